/*
 * Holds a list of PictureInfo entries as given, without any accessor.
 */
package app.uievent;

import app.document.PictureInfo;

import java.util.List;

public final class EntryList {

    private final List<PictureInfo> entries;

    public EntryList(List<PictureInfo> entries) {
        this.entries = entries;
    }
}
