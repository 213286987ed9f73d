/*
 * Gson mapping of a user profile. It holds company and customer identity, display and structured
 * names, emails, language, locale and timezone, accessible companies, locations, permissions,
 * password state and an impersonator id. Every field is private and read through a getter, and a
 * missing JSON key leaves its field null.
 */
package com.galdavik.txflexapp.login.serviceaccess.mobileauthservice.datacontracts;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class MobileAuthProfile {

    /**
     * The key is spelled accessableCompanies, and this spelling must match the JSON exactly for
     * Gson to fill the list.
     */
    @SerializedName("accessableCompanies")
    private List<String> accessableCompanies;

    @SerializedName("company")
    private String company;

    @SerializedName("companyName")
    private String companyName;

    @SerializedName("customerId")
    private String customerId;

    @SerializedName("customerName")
    private String customerName;

    @SerializedName("displayName")
    private String displayName;

    @SerializedName("emails")
    private List<String> emails;

    @SerializedName("id")
    private String id;

    @SerializedName("impersonatorId")
    private String impersonatorId;

    /**
     * isIntegrator is a boxed Boolean, so a missing key makes getIsIntegrator return null, and
     * unboxing that null throws a NullPointerException.
     */
    @SerializedName("isIntegrator")
    private Boolean isIntegrator;

    @SerializedName("language")
    private String language;

    @SerializedName("locale")
    private String locale;

    /**
     * locations is a plain list of strings, not a list of MobileAuthLocations objects.
     */
    @SerializedName("locations")
    private List<String> locations;

    @SerializedName("name")
    private MobileAuthName name;

    /**
     * passwordState is kept as a raw string; this class does not interpret its values.
     */
    @SerializedName("passwordState")
    private String passwordState;

    @SerializedName("permissions")
    private List<String> permissions;

    @SerializedName("timezone")
    private String timezone;

    /**
     * The list getters return the stored list itself, so a caller who changes the returned list
     * changes this profile too.
     */
    public List<String> getAccessableCompanies() {
        return accessableCompanies;
    }

    public String getCompany() {
        return company;
    }

    public String getCompanyName() {
        return companyName;
    }

    public String getCustomerId() {
        return customerId;
    }

    public String getCustomerName() {
        return customerName;
    }

    public String getDisplayName() {
        return displayName;
    }

    public List<String> getEmails() {
        return emails;
    }

    public String getId() {
        return id;
    }

    public String getImpersonatorId() {
        return impersonatorId;
    }

    public Boolean getIsIntegrator() {
        return isIntegrator;
    }

    public String getLanguage() {
        return language;
    }

    public String getLocale() {
        return locale;
    }

    public List<String> getLocations() {
        return locations;
    }

    public MobileAuthName getName() {
        return name;
    }

    public String getPasswordState() {
        return passwordState;
    }

    public List<String> getPermissions() {
        return permissions;
    }

    public String getTimezone() {
        return timezone;
    }
}
