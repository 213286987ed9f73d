package com.galdavik.txflexapp.jsonmessages;

import com.google.gson.annotations.SerializedName;

/**
 * Requests the at home planning of a customer.
 */
public final class PlanningAtHomeRequest extends BaseMessage {

    /**
     * Same fields and keys as LoginAtHome, sent as a separate request type.
     */
    @SerializedName("customerId") private long customerId;
    @SerializedName("driver") private String driver;
    @SerializedName("country") private String country;
    @SerializedName("type") private String type;

    /**
     * Creates a new PlanningAtHome request.
     * @param customerId The id of the customer for which we want the planning.
     * @param driver The driver for which we want the planning.
     * @param country The country.
     * @param type The type of this request.
     */
    public PlanningAtHomeRequest(long customerId, String driver, String country, String type) {

        super();

        // Values are stored unchecked; null strings are left out of the JSON.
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
