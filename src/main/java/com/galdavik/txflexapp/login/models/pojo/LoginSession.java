/*
 * Mutable record of a login session, filled through setters: token, session id, login time,
 * permissions, password state, an environment name and several service URLs. Only the token and
 * session id decide its state. isEmpty looks at the token alone, and isValid also requires a
 * session id, so a session can be non-empty yet still invalid.
 */
package com.galdavik.txflexapp.login.models.pojo;

import java.util.Date;
import java.util.List;

public class LoginSession {
    private String cloudConnectorUrl;
    private String deviceCloudConnectorUrl;
    private String environmentName;
    private String loggsProxyUrl;
    /**
     * Kept as epoch milliseconds, so the Date values passed in and handed out are never shared
     * with the caller.
     */
    private long loginTime;
    private String mobileAuthUrl;
    private String myGaldavikUrl;
    private String passwordState;
    private List<String> permissions;
    private String sessionId;
    private String token;

    public LoginSession() {}

    public String getCloudConnectorUrl() {
        return cloudConnectorUrl;
    }

    public String getDeviceCloudConnectorUrl() {
        return deviceCloudConnectorUrl;
    }

    public String getEnvironmentName() {
        return environmentName;
    }

    public String getLoggsProxyUrl() {
        return loggsProxyUrl;
    }

    /**
     * Returns a new Date on each call. Changing it leaves the session untouched, and a time that
     * was never set reads as the epoch.
     */
    public Date getLoginTime() { return new Date(loginTime); }

    public String getMobileAuthUrl() {
        return mobileAuthUrl;
    }

    public String getMyGaldavikUrl() {
        return myGaldavikUrl;
    }

    public String getPasswordState() {
        return passwordState;
    }

    public List<String> getPermissions() {
        return permissions;
    }

    public String getSessionId() { return sessionId; }

    public String getToken() { return token; }

    /**
     * Checks whether the session has a token
     *
     * @return empty or not
     */
    public boolean isEmpty() {
        // A null token and an empty token both count as empty.
        return (token == null || token.isEmpty());
    }

    public boolean isValid() {
        // The null check on sessionId runs before isEmpty on it, so a null id gives false rather
        // than an exception.
        return !isEmpty() && (sessionId != null && !sessionId.isEmpty());
    }

    public void setCloudConnectorUrl(String cloudConnectorUrl) {
        this.cloudConnectorUrl = cloudConnectorUrl;
    }

    public void setDeviceCloudConnectorUrl(String deviceCloudConnectorUrl) {
        this.deviceCloudConnectorUrl = deviceCloudConnectorUrl;
    }

    public void setEnvironmentName(String environmentName) {
        this.environmentName = environmentName;
    }

    public void setLoggsProxyUrl(String loggsProxyUrl) {
        this.loggsProxyUrl = loggsProxyUrl;
    }

    /**
     * Only the millisecond value is kept; a null argument throws a NullPointerException here.
     */
    public void setLoginTime(Date loginTime) { this.loginTime = loginTime.getTime(); }

    public void setMobileAuthUrl(String baseMobileAuthUrl) {
        this.mobileAuthUrl = baseMobileAuthUrl;
    }

    public void setMyGaldavikUrl(String myGaldavikUrl) {
        this.myGaldavikUrl = myGaldavikUrl;
    }

    public void setPasswordState(String passwordState) {
        this.passwordState = passwordState;
    }

    public void setPermissions(List<String> permissions) {
        // Stores the given list reference itself, and the getter returns that same list, so
        // changes made through either one show in both.
        this.permissions = permissions;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
