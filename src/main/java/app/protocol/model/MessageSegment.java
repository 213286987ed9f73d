/*
 * Immutable value for one piece of a message, compared only by its order, so a list of segments
 * can be sorted into display order.
 */
package app.protocol.model;

import app.form.model.FontStyle;

/**
 * One styled element of an info message: its order, a fixed text id (0 or less for none), a
 * text buffer reference to translate (null for none), the font style, and whether a line break
 * follows it. Segments sort by their order.
 */
public final class MessageSegment implements Comparable<MessageSegment> {
    public final int order;
    public final long textId;
    public final BufferInfo translationRef;
    public final FontStyle fontStyle;
    public final boolean lineBreak;

    public MessageSegment(int order, long textId, BufferInfo translationRef, FontStyle fontStyle, boolean lineBreak) {
        this.order = order;
        this.textId = textId;
        this.translationRef = translationRef;
        this.fontStyle = fontStyle;
        this.lineBreak = lineBreak;
    }

    /**
     * Returns the order value, the same field compareTo uses.
     */
    public int getOffset() {
        return order;
    }

    public long getTextId() {
        return textId;
    }

    public BufferInfo getTranslationRef() {
        return translationRef;
    }

    public FontStyle getFontStyle() {
        return fontStyle;
    }

    public FontStyle getStyle() {
        return fontStyle;
    }

    public boolean hasLineBreak() {
        return lineBreak;
    }

    public boolean isHighlighted() {
        return lineBreak;
    }

    /**
     * Integer.compare cannot overflow the way a subtraction could. For orders 2 and 5 it returns a
     * negative number, so 2 sorts first. Equal orders compare as 0, and a stable sort such as
     * Collections.sort keeps their existing order.
     */
    @Override
    public int compareTo(MessageSegment other) {
        return Integer.compare(order, other.order);
    }
}
