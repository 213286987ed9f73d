/*
 * Joins text parts into one string and marks each part's range with a bold, underline, both or
 * normal span. Both builders sort their input list in place, append each part's text plus a line
 * separator where flagged, record each part's length, then walk those lengths again to place
 * spans. The span loop must skip exactly the separators the append loop added, or later ranges
 * shift.
 */
package util;

import app.form.entry.TextSpan;
import app.form.model.FontStyle;
import app.protocol.model.MessageSegment;
import app.settings.TextEncoding;
import app.form.provider.ActionListener;
import app.ui.StringLookup;

import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;

import java.util.Collections;
import java.util.List;

/**
 *
 * Builds a Spannable object enriched with different style instructions.
 * Available styles are: #normal, bold, underlined.
 */
public final class SpannableBuilder {

    /**
     * Builds message-content with rich-text support.
     *
     * @param prefix                                        Optional prefix which is displayed before message content.
     * @param segments                                      List of output segments to be added to the StringBuilder.
     * @param dictionary                                    Dictionary used to resolve the text of the segments.
     * @param <T>                                           Type of the dictionary (must implement StringLookup+ActionListener).
     */
    public static <T extends StringLookup & ActionListener> Spannable buildSpannable(
            String prefix, List<MessageSegment> segments, T dictionary) {

        // The " - " joiner is added only when there are segments to follow, so "Info" with two
        // segments becomes "Info - ".
        if (prefix != null && (segments != null && !segments.isEmpty())) {
            prefix += " - ";
        }

        StringBuilder message = new StringBuilder(prefix != null ? prefix : "");
        int[] segmentLengths = null;

        if (segments != null) {
            segmentLengths = new int[segments.size()];
            // Sorts the caller's list in place; segmentLengths is filled in this sorted order, and
            // the span loop below reads segments in the same order.
            Collections.sort(segments);
            appendTexts(segments, dictionary, message, segmentLengths);
        }

        String text = message.toString();
        Spannable result = null;

        // Empty text returns null, for example with a null prefix and no segments.
        if (!text.isEmpty()) {
            result = new SpannableString(text);

            if (segmentLengths != null) {
                int end;
                // Spans start after the prefix, joiner included. With a one-character separator,
                // prefix "Info - " and segments "ab" (line break) and "cde" give the text "Info -
                // ab" + separator + "cde", the spans [7,9) and [10,13), and start 10 after the
                // first step.
                int start = prefix != null ? prefix.length() : 0;

                for (int i = 0; i<segmentLengths.length; i++) {
                    end = start + segmentLengths[i];

                    MessageSegment segment = segments.get(i);
                    applyStyle(result, segment.getFontStyle(), start, end);

                    if (segment.hasLineBreak())
                        end += TextEncoding.getLineSeparator().length();

                    start = end;
                }
            }
        }

        return result;
    }

    /**
     * Sorts the caller's list in place. An empty list gives an empty Spannable, not null, unlike
     * buildSpannable.
     */
    public static Spannable buildSpannableFromParts(List<TextSpan> textParts) {
        Collections.sort(textParts);

        String singleNewLine = TextEncoding.getLineSeparator();
        StringBuilder message = new StringBuilder();

        int[] segmentLengths = new int[textParts.size()];
        for (int i = 0; i < textParts.size(); ++i) {
            TextSpan part = textParts.get(i);
            String text = part.getText();

            if (text != null) {
                message.append(text);
                segmentLengths[i] = text.length();
            } else {
                segmentLengths[i] = 0;
            }

            if (part.isHighlighted())
                message.append(singleNewLine);
        }

        String text = message.toString();

        // A lone "." returns null instead of a Spannable.
        if(text.equals("."))
            return null;

        Spannable spannable = new SpannableString(text);
        // A part with null text gets a zero-length span, and its separator is still skipped when
        // it is highlighted.
        int end, start = end = 0;

        for (int i = 0; i < segmentLengths.length; ++i) {
            end = start + segmentLengths[i];
            TextSpan part = textParts.get(i);
            applyStyle(spannable, part.getStyle(), start, end);

            if(part.isHighlighted())
                end += singleNewLine.length();

            start = end;
        }

        return spannable;
    }

    /**
     * A positive text id wins over the translation reference, since its lookup overwrites the
     * first result; with neither, null is returned.
     */
    public static <T extends ActionListener & StringLookup> String resolveText(
            MessageSegment currentSegment, T dictionary
    ) {
        String translatedTextContent = null;

        if (currentSegment.getTranslationRef() != null) {
            translatedTextContent = dictionary.getBuffer().resolveString(currentSegment.getTranslationRef());
        }

        if (currentSegment.getTextId() > 0) {
            translatedTextContent = dictionary.lookupString(currentSegment.getTextId());
        }

        return translatedTextContent;
    }

    /**
     * segmentLengths must have one slot per segment. A segment whose text resolves to null gets
     * length 0 but still gets its line separator, matching how buildSpannable advances.
     */
    public static <T extends StringLookup & ActionListener> void appendTexts(
            List<MessageSegment> segments, T translationDictionary,
            StringBuilder complementedMessage, int[] segmentLengths) {

        String singleNewLine = TextEncoding.getLineSeparator();

        for(int i=0; i<segments.size(); i++) {
            MessageSegment currentSegment = segments.get(i);
            String translatedTextContent = resolveText(currentSegment, translationDictionary);

            if(translatedTextContent != null) {
                complementedMessage.append(translatedTextContent);
                segmentLengths[i] = translatedTextContent.length();
            }
            else
                segmentLengths[i] = 0;

            if (currentSegment.hasLineBreak())
                complementedMessage.append(singleNewLine);
        }
    }

    /**
     * SPAN_EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge outside the span. The default
     * case covers NORMAL and any other value with an explicit normal StyleSpan.
     */
    public static void applyStyle(Spannable result, FontStyle style, int start, int end) {
        switch(style) {
            case BOLD:
                result.setSpan(new StyleSpan(Typeface.BOLD), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                break;
            case UNDERLINE:
                result.setSpan(new UnderlineSpan(), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                break;
            case BOLD_AND_UNDERLINE:
                result.setSpan(new UnderlineSpan(), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                result.setSpan(new StyleSpan(Typeface.BOLD), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                break;
            default: // FontStyle.NORMAL
                result.setSpan(new StyleSpan(Typeface.NORMAL), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                break;
        }
    }
}
