/*
 * Immutable key made of vehicle, name and extension for a document. Equality and hash both come
 * from the toString text, so two instances with the same three field values compare equal and hash
 * alike. Fields go to a Parcel in vehicle, name, extension order, and the Parcel constructor reads
 * them in that order.
 */
package app.data;

import android.os.Parcel;

public final class DocumentIdentification {

    public final String                 vehicle;
    public final String                 name;
    public final String                 extension;

    public DocumentIdentification (String vehicle, String name, String extension) {

        this.vehicle = vehicle;
        this.name = name;
        this.extension = extension;
    }

    public String getExtension () {
        return extension;
    }

    public String getName () {
        return name;
    }

    public String getVehicle () {
        return vehicle;
    }

    public void writeFields (Parcel outParcel) {

        outParcel.writeString(vehicle);
        outParcel.writeString(name);
        outParcel.writeString(extension);
    }

    @Override
    public boolean equals (Object o) {

        // Compares the rendered strings, so ("V1","doc","pdf") matches any other instance built
        // from those three values; for any other type Object.equals gives false.
        if (o instanceof DocumentIdentification)
            return ((DocumentIdentification) o).toString().equals(toString());
        else
            return super.equals(o);
    }

    @Override
    public int hashCode () {
        return toString().hashCode();
    }

    @Override
    public String toString () {
        return "DocumentIdentification{" +
                "vehicle='" + vehicle + '\'' +
                ", name='" + name + '\'' +
                ", extension='" + extension + '\'' +
                '}';
    }

    /**
     * Reads in the order writeFields writes, so the two must change together.
     */
    public DocumentIdentification (Parcel inParcel) {

        this.vehicle = inParcel.readString();
        this.name = inParcel.readString();
        this.extension = inParcel.readString();
    }
}
