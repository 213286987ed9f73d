package app.model;

import com.google.gson.Gson;

/**
 * Plain record mapped by Gson, so the field names must match the JSON keys. A key missing from the
 * JSON leaves its field at the default.
 */
public final class JsonRecord {

    public long id = 0;
    public String name = "";
    public String description = "";
    public String reference = "";
    public String status = "";

    /**
     * Uses Gson's usual behaviour: null or empty input returns null, and malformed JSON throws
     * instead of returning a record.
     */
    public static JsonRecord fromJson(final String jString) {
        final Gson gson = new Gson();
        return gson.fromJson(jString, JsonRecord.class);
    }

    /**
     * Get the status.
     *
     * @return the status.
     */
    public String getStatus() {
        return status;
    }

    /**
     * Get the description.
     *
     * @return the description.
     */
    public String getDescription() {
        return description;
    }

    /**
     * Get the id.
     *
     * @return the id.
     */
    public long getId() {
        return id;
    }

    /**
     * Get the reference.
     *
     * @return the reference.
     */
    public String getReference() {
        return reference;
    }

    /**
     * Set the status.
     *
     * @param status The status to set.
     */
    public void setStatus(final String status) {
        this.status = status;
    }

    /**
     * Set the description.
     *
     * @param description The description to set.
     */
    public void setDescription(final String description) {
        this.description = description;
    }

    /**
     * Set the id.
     *
     * @param id The id to set.
     */
    public void setId(final long id) {
        this.id = id;
    }

    /**
     * Set the name.
     *
     * @param name The name to set.
     */
    public void setName(final String name) {
        this.name = name;
    }

    /**
     * Set the reference.
     *
     * @param reference The reference to set.
     */
    public void setReference(final String reference) {
        this.reference = reference;
    }

    @Override
    public String toString() {
        // Returns the JSON form of this record rather than a debug string, so callers may rely on
        // it round-tripping through fromJson.
        final Gson gson = new Gson();
        return gson.toJson(this);
    }

}
