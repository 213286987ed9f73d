package com.galdavik.txflexapp.jsonmessages;

import com.google.gson.annotations.SerializedName;

/**
 * Login at home request for a driver of a customer.
 */
public final class LoginAtHome extends BaseMessage {

    /**
     * Sent under lowercase JSON keys, unlike the capitalised keys used by the device messages.
     */
    @SerializedName("customerId") private long customerId;
    @SerializedName("driver") private String driver;
    @SerializedName("country") private String country;
    @SerializedName("type") private String type;

    /**
     * Creates a new LoginAtHome request.
     * @param customerId The id of the customer.
     * @param driver The driver.
     * @param country The country.
     * @param type The type of this request.
     */
    public LoginAtHome(long customerId, String driver, String country, String type) {

        super();

        // Values are stored as given, with no checks; null strings are left out of the JSON by
        // Gson's default settings.
        this.customerId = customerId;
        this.driver = driver;
        this.country = country;
        this.type = type;
    }

    /**
     * Public getter for field country.
     * @return the private field country
     */
    public String getCountry(){

        return this.country;
    }

    /**
     * Public getter for field customerId.
     * @return the customer identification.
     */

    public long getCustomerId() {
        return this.customerId;
    }

    /**
     * Public getter for field driver.
     * @return the driver identification
     */

    public String getDriver() {
        return this.driver;
    }

    /**
     * Public getter for field type.
     * @return the type of this request.
     */

    public String getType() {
        return this.type;
    }
}
