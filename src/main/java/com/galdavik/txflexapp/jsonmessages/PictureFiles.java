package com.galdavik.txflexapp.jsonmessages;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Defines a picture file.
 */
public final class PictureFiles implements Serializable {

    private static final long serialVersionUID = 1L;

    @SerializedName("type") private long type;
    @SerializedName("lastChangedTime") private long lastChangedTime;
    @SerializedName("imageFile") private String imageFile;

    /**
     * Creates a new picture file.
     * @param type the picture type
     * @param lastChangedTime the time of the last change
     * @param imageFile the image file in a string
     */
    public PictureFiles(long type, long lastChangedTime, String imageFile) {

        super();

        this.type = type;
        this.lastChangedTime = lastChangedTime;
        this.imageFile = imageFile;
    }

    /**
     * Public getter for field imageFile.
     *
     * @return the imagefile in a string.
     */

    public String getImageFile(){

        return imageFile;
    }

    public long getLastChangedTime(){

        return lastChangedTime;
    }

    public long getType(){

        return type;
    }


    /**
     * Shows at most the first 10 characters of the image string; a null imageFile throws here.
     */
    @Override public String toString(){

        return "PictureFiles{" +
                "type=" + type +
                ", lastChangedTime=" + lastChangedTime +
                ", imageFile='" + imageFile.substring(0, Math.min(10, imageFile.length())) + "'" +
                '}';
    }

}
