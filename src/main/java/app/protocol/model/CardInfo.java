/*
 * Holds a text id with an optional hint and an optional reference, and moves them to and from a
 * Parcel. Each optional part is preceded by the flag the constructor reads with readBoolean, so
 * the constructor and writeToParcel must keep the same three-step order.
 */
package app.protocol.model;

import android.os.Parcel;

import app.util.ParcelUtility;

/**
 * The "other" definition of a transaction entry: a static text id, an optional hint (text id and
 * regex mask) and an optional instruction reference. A text id of -1 means none.
 */
public final class CardInfo {
    public final long textId;
    public final NamedRef hint;
    public final EventRef reference;

    public CardInfo(long textId, NamedRef hint, EventRef reference) {
        this.textId = textId;
        this.hint = hint;
        this.reference = reference;
    }

    /** Reads the fields in writeToParcel order. */
    public CardInfo(Parcel source) {
        this.textId = source.readLong();
        this.hint = ParcelUtility.readBoolean(source) ? new NamedRef(source) : null;
        this.reference = ParcelUtility.readBoolean(source) ? new EventRef(source) : null;
    }

    public long getTextId() {
        return textId;
    }

    public NamedRef getHint() {
        return hint;
    }

    public EventRef getReference() {
        return reference;
    }

    /**
     * Example: with no hint and a reference set, the parcel holds the long, a flag saying absent,
     * a flag saying present, then the reference.
     */
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(textId);
        if (ParcelUtility.writeIsNotNull(hint, dest)) {
            hint.writeTo(dest);
        }
        if (ParcelUtility.writeIsNotNull(reference, dest)) {
            reference.writeTo(dest);
        }
    }
}
