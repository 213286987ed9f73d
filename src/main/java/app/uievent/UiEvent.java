/*
 * Value object for a UI event: an int type plus a subtype that defaults to 0, with equality over
 * both.
 */
package app.uievent;

public final class UiEvent {

    private final int type;
    private final int subtype;

    public UiEvent(int type) {
        this(type, 0);
    }

    public UiEvent(int type, int subtype) {
        this.type = type;
        this.subtype = subtype;
    }

    public int getSubtype() {
        return subtype;
    }

    public int getType() {
        return type;
    }

    @Override
    public boolean equals(Object object) {
        if (this == object) return true;
        if (object == null || getClass() != object.getClass()) return false;

        UiEvent uiEvent = (UiEvent) object;

        if (type != uiEvent.type) return false;
        return subtype == uiEvent.subtype;

    }

    @Override
    public int hashCode() {
        // Hashes on subtype alone, so events that differ only in type share a hash; this stays
        // consistent with equals because equal events always have equal subtypes.
        return subtype;
    }
}
