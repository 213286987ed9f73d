/*
 * Describes a piece of text with its offset, font style and highlight flag, parceled as four
 * values in a fixed order. Spans sort by offset through compareTo, while equals and hashCode use
 * all four fields.
 */
package app.form.entry;

import app.form.model.FontStyle;
import app.protocol.model.MessageSegment;
import app.util.ParcelUtility;

import android.os.Parcel;

import java.util.Objects;

public final class TextSpan implements Comparable<TextSpan> {
    public FontStyle style;
    public String text;
    public int offset;
    public boolean highlighted;

    public TextSpan(
            final String text,
            final int offset,
            final FontStyle style,
            final boolean highlighted) {
        this.text = text;
        this.offset = offset;
        this.style = style;
        this.highlighted = highlighted;
    }

    public TextSpan(Parcel in) {
        // Java evaluates arguments left to right, so text, offset, style code and highlight flag
        // are read in the order writeToParcel writes them; the style comes back through
        // FontStyle.fromCode.
        this(ParcelUtility.readNullableString(in), in.readInt(), FontStyle.fromCode(in.readInt()), ParcelUtility.readBoolean(in));
    }

    public TextSpan(String text, MessageSegment s) {
        this(text, s.getOffset(), s.getStyle(), s.isHighlighted());
    }

    @Override
    public int compareTo(final TextSpan other) {
        // Only the offset is compared, so two spans at offset 5 with different text compare as 0
        // while equals returns false.
        return Double.compare(offset, other.offset);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (o == null || getClass() != o.getClass())
            return false;
        final TextSpan span = (TextSpan) o;
        return getOffset() == span.getOffset() &&
                isHighlighted() == span.isHighlighted() &&
                Objects.equals(getText(), span.getText()) && getStyle() == span.getStyle();
    }

    public FontStyle getStyle() {
        return style;
    }

    @Override
    public int hashCode() {
        return Objects.hash(getText(), getOffset(), getStyle(), isHighlighted());
    }

    public int getOffset() {
        return offset;
    }

    public String getText() {
        return text;
    }

    public boolean isHighlighted() {
        return highlighted;
    }

    public void writeToParcel(Parcel out) {
        ParcelUtility.writeNullableString(text, out);
        out.writeInt(offset);
        // The style is written as its integer code, so style must be set before parceling.
        out.writeInt(style.getCode());
        ParcelUtility.writeBoolean(highlighted, out);
    }
}
