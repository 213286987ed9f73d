/*
 * Immutable login input: username, password, vehicle code, company code, a mobile auth URL and two
 * flags, all fixed by the constructor. equals compares all seven fields, and hashCode mixes the
 * same seven, so two instances that are equal always hash alike and can share a set or map key.
 */
package com.galdavik.txflexapp.login.models.pojo;

public class LoginInfo {

    private final String companyCode;
    private final String mobileAuthUrl;
    private final String password;
    private final boolean passwordEntered;
    private final boolean rememberMeEnabled;
    private final String username;
    private final String vehicleCode;

    public LoginInfo() {
        // Defaults are every string empty, passwordEntered false and rememberMeEnabled true, which
        // leaves no string field null.
        this("", false, "", "", true, "", "");
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof LoginInfo) {
            LoginInfo li = (LoginInfo) obj;
            // Each string check calls equals on the other object's value, so that object's strings
            // must not be null; a null on this side just yields false.
            return li.getUsername().equals(this.username) &&
                    li.isPasswordEntered() == this.passwordEntered &&
                    li.getPassword().equals(this.password) &&
                    li.getVehicleCode().equals(this.vehicleCode) &&
                    li.isRememberMeEnabled() == this.rememberMeEnabled &&
                    li.getCompanyCode().equals(this.companyCode) &&
                    li.getMobileAuthUrl().equals(this.mobileAuthUrl);
        }
        // Any non-LoginInfo argument, null included, reaches the identity check from Object and so
        // gives false.
        return super.equals(obj);
    }

    public String getCompanyCode() {
        return companyCode;
    }

    public String getMobileAuthUrl() {
        return mobileAuthUrl;
    }

    public String getPassword() {
        return password;
    }

    public String getUsername() {
        return username;
    }

    public String getVehicleCode() {
        return vehicleCode;
    }

    @Override
    public int hashCode() {
        // Starts at 31 plus the username hash, then each step multiplies by 31 and adds the next
        // field, with booleans as 1 or 0 and null strings as 0. With the defaults, empty strings
        // hash to 0, so the sequence is 31, 961, 29791, and so on.
        int result = 31 + (username != null ? username.hashCode() : 0);
        result = 31 * result + (passwordEntered ? 1 : 0);
        result = 31 * result + (password != null ? password.hashCode() : 0);
        result = 31 * result + (vehicleCode != null ? vehicleCode.hashCode() : 0);
        result = 31 * result + (rememberMeEnabled ? 1 : 0);
        result = 31 * result + (companyCode != null ? companyCode.hashCode() : 0);
        result = 31 * result + (mobileAuthUrl != null ? mobileAuthUrl.hashCode() : 0);
        return result;
    }

    public boolean isPasswordEntered() {
        return passwordEntered;
    }

    public boolean isRememberMeEnabled() {
        return rememberMeEnabled;
    }

    /**
     * The argument order (username, passwordEntered, password, vehicleCode, rememberMeEnabled,
     * companyCode, mobileAuthUrl) differs from the field order, and the no-argument constructor
     * depends on it.
     */
    public LoginInfo(String username, boolean passwordEntered, String password, String vehicleCode,
                     boolean rememberMeEnabled, String companyCode, String mobileAuthUrl) {
        this.username = username;
        this.passwordEntered = passwordEntered;
        this.password = password;
        this.vehicleCode = vehicleCode;
        this.rememberMeEnabled = rememberMeEnabled;
        this.companyCode = companyCode;
        this.mobileAuthUrl = mobileAuthUrl;
    }
}
