/*
 * Describes a serializable pallet identified by its scanned value, with optional loaded and
 * unloaded values held as nullable Longs. Equality and hashing use scanValue only. So two pallets
 * with the same scan value are equal whatever their loaded or unloaded values.
 */
package app.planning3;

import java.io.Serializable;

public class SpecialPallet implements Serializable {

    public String           scanValue;
    public Long             loadedValue;
    public Long             unloadedValue;


    public SpecialPallet () {

        // A non-null scanValue keeps equals and hashCode from throwing on a default instance.
        scanValue = "";
        loadedValue = null;
        unloadedValue = null;
    }

    public SpecialPallet (String value) {

        this.scanValue = value;
        this.loadedValue = null;
        this.unloadedValue = null;
    }

    /**
     * Reuses the one-argument constructor for scanValue, then overwrites the two null defaults.
     */
    public SpecialPallet (String scanValue, Long loadedValue, Long unloadedValue) {

        this(scanValue);

        this.loadedValue = loadedValue;
        this.unloadedValue = unloadedValue;
    }


    public Long getLoadedValue () {
        return loadedValue;
    }

    public Long getUnloadedValue () {
        return unloadedValue;
    }

    public void setLoadedValue (Long value) {
        loadedValue = value;
    }

    public void setScanValue (String value) {

        scanValue = value;
    }

    @Override
    public boolean equals (Object obj) {

        if (this == obj)
            return true;

        // instanceof also admits subclasses, and a null obj fails this test.
        if (!(obj instanceof SpecialPallet))
            return false;

        SpecialPallet item = (SpecialPallet) obj;

        return scanValue.equals(item.scanValue);
    }

    public void setUnloadedValue (Long value) {
        unloadedValue = value;
    }

    public String getName () {
        return scanValue;
    }

    @Override
    public int hashCode () {

        // Hashes only scanValue, matching equals; a null scanValue throws here.
        return scanValue.hashCode();
    }

    @Override
    public String toString () {
        return "SpecialPallets{" +
                "scanValue='" + scanValue + '\'' +
                ", loadedValue=" + loadedValue +
                ", unloadedValue=" + unloadedValue +
                '}';
    }
}
