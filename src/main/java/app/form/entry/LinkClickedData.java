/*
 * Holds the list of clicked links as a form answer, dispatches to the listener's link visit, and
 * parcels the list with Parcel's list methods after the superclass fields.
 */
package app.form.entry;

import app.form.visitor.AnswerListener;
import app.form.type.FieldType;
import app.util.CollectionUtils;

import android.os.Parcel;

import java.util.List;

public final class LinkClickedData extends DataValue {

    public List<String> links;

    public LinkClickedData(boolean visible) {
        super(FieldType.LINK_CLICKED, visible);
    }

    /**
     * Delegates to the boolean constructor with false, so a value built from links starts out not
     * visible.
     */
    public LinkClickedData(List<String> links) {
        this(false);
        this.links = links;
    }

    /**
     * readArrayList returns a raw ArrayList, so assigning it to List<String> is an unchecked
     * conversion.
     */
    @SuppressWarnings("unchecked")
    public LinkClickedData(Parcel source) {
        super(FieldType.LINK_CLICKED, source);
        // yields null when a null list was written
        links = source.readArrayList(null);
    }

    public List<String> getLinks() {
        return links;
    }

    public void setLinks(List<String> links) {
        this.links = links;
    }

    @Override
    public void accept(AnswerListener listener) {
        listener.visitLinkClickedData(this);
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof LinkClickedData)) {
            return false;
        }
        LinkClickedData k = (LinkClickedData) o;
        return CollectionUtils.hasSameElements(k.links, this.links);
    }

    @Override
    public int hashCode() {
        // Uses the list's own hash, which depends on element order, and 0 for a null list.
        return links != null ? links.hashCode() : 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        super.writeToParcel(out, flags);
        out.writeList(links);
    }
}
