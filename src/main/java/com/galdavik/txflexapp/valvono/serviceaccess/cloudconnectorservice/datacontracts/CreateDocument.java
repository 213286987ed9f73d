/*
 * Request body for creating a document from pictures. CreateDocumentTypeAdapter writes it member
 * by member. The SerializedName annotations give the same names if plain reflection is used
 * instead.
 */
package com.galdavik.txflexapp.valvono.serviceaccess.cloudconnectorservice.datacontracts;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * Request that creates a document from scanned pictures; built by DocumentFactory and sent by
 * DocumentSender.
 */
public class CreateDocument implements Serializable {

    /**
     * A primitive, so it defaults to 0 and is always written.
     */
    @SerializedName("vehicleId")
    private int vehicleId;

    /** Stays null (not sent) unless a document type is known. */
    @SerializedName("docType")
    private Integer docType;

    @SerializedName("uid")
    private String uid;

    @SerializedName("comment")
    private String comment;

    @SerializedName("images")
    private List<Image> images;

    public int getVehicleId() {
        return vehicleId;
    }

    public void setVehicleId(int vehicleId) {
        this.vehicleId = vehicleId;
    }

    public Integer getDocType() {
        return docType;
    }

    /**
     * Takes an int and boxes it, so once docType is set it cannot be cleared back to null through
     * this setter.
     */
    public void setDocType(int docType) {
        this.docType = docType;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public List<Image> getImages() {
        return images;
    }

    public void setImages(List<Image> images) {
        // The list is kept as given. A null list is serialized by the adapter as an empty array.
        this.images = images;
    }
}
