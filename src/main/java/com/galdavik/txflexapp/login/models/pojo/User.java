/*
 * Profile of a logged-in user: ids, given and family names, language and locale. getName builds a
 * display name from the two name parts. hasDriverId treats 0 as no driver, and isEmtpy treats a
 * null userId as no user.
 */
package com.galdavik.txflexapp.login.models.pojo;

public class User {
    private int driverId;
    private String familyName;
    private String givenName;
    private String language;
    private String locale;
    private String userId;
    private String username;

    public int getDriverId() {
        return driverId;
    }

    public String getLanguage() {
        return language;
    }

    public String getLocale() {
        return locale;
    }

    public String getName() {
        // Given "Ann" and family "Lee" give "Ann Lee"; only "Ann" gives "Ann"; only "Lee" gives
        // "Lee"; both null give an empty string.
        StringBuilder builder = new StringBuilder();

        if (this.givenName != null && !this.givenName.isEmpty()) {
            builder.append(this.givenName);
            if (this.familyName != null && !this.familyName.isEmpty()) {
                // The space is added only when a non-empty family name follows, so the result
                // never ends in a space.
                builder.append(" ");
            }
        }
        // An empty family name appends nothing, so only null needs to be excluded here.
        if (this.familyName != null) {
            builder.append(this.familyName);
        }

        return builder.toString();
    }

    public String getUserId() {
        return userId;
    }

    public String getUsername() {
        return username;
    }

    public boolean hasDriverId() {
        // Zero is the int default, so a driver id that was never set reads as absent.
        return driverId != 0;
    }

    public boolean isEmtpy() {
        return userId == null;
    }

    public void setDriverId(int driverId) {
        this.driverId = driverId;
    }

    public void setFamilyName(String familyName) {
        this.familyName = familyName;
    }

    public void setGivenName(String givenName) {
        this.givenName = givenName;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public void setLocale(String locale) {
        this.locale = locale;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setUsername(String username) {
        this.username = username;
    }
}
