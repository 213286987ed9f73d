/*
 * Provides static string helpers for the app's UI: null-tolerant comparison and substring,
 * joining, splitting, number parsing, case folding and styled text. Links are handled in two
 * steps. findWebLinks extracts URL and www spans and keeps those that a web-URL pattern accepts,
 * then buildLinkedText swaps each one for a colored, enlarged placeholder. When clicks are
 * registered, taps on a placeholder reach UriClickSpan, which opens the address if an app can view
 * it.
 */
package app.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.BlendMode;
import android.graphics.BlendModeColorFilter;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.text.style.RelativeSizeSpan;
import android.util.Patterns;
import android.view.View;
import android.widget.Toast;

import com.galdavik.txflexapp.R;

import app.context.FlexApplication;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Pattern;

/**
 * Collection of various String utilities.
 */

public final class TextUtility {
    /**
     * An index from 0 to 15 gives its uppercase hex digit; for example, 10 gives 'A'.
     */
    public static final char[] HEX_DIGITS = "0123456789ABCDEF".toCharArray();

    /**
     * Appends one space and draws the tinted icon over exactly that character, so icons can follow
     * earlier text in the same builder.
     */
    public static void appendTintedIcon(Context context, SpannableStringBuilder spanPreference, int icon, int color) {
        spanPreference.append(" ");

        Drawable drawable = androidx.core.content.ContextCompat.getDrawable(context, icon);

        final int dimension100DP = (int) context.getResources().getDimension(R.dimen.dimension_100dp);
        // Gives this drawable its own state, so the tint does not carry over to other uses of the
        // same icon.
        drawable.mutate();
        // Q and later take a BlendMode filter; older versions get the equivalent PorterDuff
        // multiply.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q) {
            drawable.setColorFilter(new BlendModeColorFilter(color, BlendMode.MODULATE));
        } else {
            drawable.setColorFilter(color, PorterDuff.Mode.MULTIPLY);
        }

        drawable.setBounds(0, 0, dimension100DP, dimension100DP);

        int length = spanPreference.toString().length();
        spanPreference.setSpan(new ImageSpan(drawable), length-1, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    /**
     * Returns spans in extraction order as indexes into text; email addresses are not among the
     * requested types.
     */
    public static List<org.nibor.autolink.LinkSpan> findWebLinks(String text) {
        Set<org.nibor.autolink.LinkType> linkTypes = new HashSet<>();
        linkTypes.add(org.nibor.autolink.LinkType.URL);
        linkTypes.add(org.nibor.autolink.LinkType.WWW);

        Iterable<org.nibor.autolink.LinkSpan> links = org.nibor.autolink.LinkExtractor.builder().linkTypes(linkTypes).build().extractLinks(text);

        List<org.nibor.autolink.LinkSpan> wellFormedLinks = null;
        if (links != null) {
            wellFormedLinks = new ArrayList<>();
            for (org.nibor.autolink.LinkSpan link : links) {
                // Only keep spans that match a web URL
                if (isWebUrl(text.substring(link.getBeginIndex(), link.getEndIndex()))) {
                    wellFormedLinks.add(link);
                }
            }
        }

        return wellFormedLinks;
    }

    /**
     * Upper-cases only the first char and lower-cases the rest, so "hELLO" gives "Hello". The text
     * needs at least one char, since substring(0, 1) throws on empty text.
     */
    public static String capitalize(String text) {
        return text.substring(0, 1).toUpperCase() + text.substring(1).toLowerCase();
    }

    /**
     * Spans must be in ascending, non-overlapping order, as findWebLinks returns them. Each link's
     * text is replaced by the placeholder, and the link target goes into a span.
     */
    public static SpannableStringBuilder buildLinkedText(String text,  List<org.nibor.autolink.LinkSpan> linkSpans, int linkColor, boolean registerClick) {
        SpannableStringBuilder newText = new SpannableStringBuilder();
        String placeholder = FlexApplication.getAppContext().getResources().getString(R.string.text_link_text);
        int currentPosition = 0;
        for (org.nibor.autolink.LinkSpan span : linkSpans) {
            String text1 = text.substring(currentPosition, span.getBeginIndex());
            String text2 = text.substring(span.getBeginIndex(), span.getEndIndex());
            // Form feeds fence the placeholder. The span offsets below count back from the
            // builder's end, which is the placeholder's end.
            newText.append(text1).append("\f").append(placeholder);
            if(registerClick) {
                UriClickSpan clickableSpan = new UriClickSpan(Uri.parse(span.getType() == org.nibor.autolink.LinkType.WWW ? "http://" + text2 : text2));
                newText.setSpan(clickableSpan, newText.length() - placeholder.length(), newText.length(), 0);
            } else {
                newText.setSpan(Uri.parse(text2), newText.length() - placeholder.length(), newText.length(), 0);
            }
            newText.setSpan(new RelativeSizeSpan(1.2f), newText.length() - placeholder.length(), newText.length(), 0);
            newText.setSpan(new ForegroundColorSpan(linkColor), newText.length() - placeholder.length(), newText.length(), 0);
            newText.append("\f");
            currentPosition = span.getEndIndex() + 1;
        }
        // A link ending at the last char leaves currentPosition past the end, so nothing is
        // appended after it.
        if(currentPosition < text.length()) {
            newText.append(text.substring(currentPosition));
        }
        return newText;
    }

    /**
     * Null text gives null, and a start outside the text gives "". A negative or too long length
     * takes the rest, so ("abcdef", 2, 10) gives "cdef".
     */
    public static String safeSubstring(String text, int start, int length) {
        if (text == null) {
            return null;
        }
        if (start >= 0 && start < text.length()) {
            if (length >= 0 && length <= text.length() - start) {
                return text.substring(start, start + length);
            }
            return text.substring(start, text.length());
        }
        return "";
    }

    /**
     * Folds each code point as equalsIgnoreCase compares it (upper case, then lower case), so
     * strings that are equal ignoring case fold to the same string and hash alike.
     */
    public static String foldCase(String s) {
        StringBuilder sb = new StringBuilder(s.length());
        for (int i = 0; i < s.length(); ) {
            int cp = s.codePointAt(i);
            sb.appendCodePoint(Character.toLowerCase(Character.toUpperCase(cp)));
            i += Character.charCount(cp);
        }
        return sb.toString();
    }

    /**
     * trim drops leading and trailing chars up to space, so "\t " counts as blank.
     */
    public static boolean isBlank(String str) {
        return str == null || str.trim().isEmpty();
    }

    public static boolean equalsNonNull(String str1, String str2) {
        return str1 != null && str2 != null && str1.equals(str2);
    }

    /**
     * A null on either side counts as a match, and two nulls match as well.
     */
    public static boolean eitherNullOrEqual(String str1, String str2) {
        return str1 == null || str2 == null || str1.equals(str2);
    }

    /**
     * A null or empty collection gives null, not "", and null elements append as "null". For
     * example, [a, b, c] with ", " gives "a, b, c".
     */
    public static String joinWithSeparator(Collection<?> collection, String separator) {
        if (collection == null || collection.isEmpty()) {
            return null;
        } else if (collection.size() == 1) {
            return String.valueOf(collection.iterator().next());
        }
        int offset = 0;
        int last = collection.size() - 1;
        StringBuilder joined = new StringBuilder();
        for (Object it : collection) {
            joined.append(it);
            // Comparing with size - 1 keeps a separator from following the last element.
            if (offset != last) {
                joined.append(separator);
            }
            offset++;
        }
        return joined.toString();
    }

    /**
     * Accepts 0x, # and leading-zero octal forms, so "0x10" gives 16 and "010" gives 8.
     */
    public static int decodeIntOrDefault(String string, int defaultValue) {
        try {
            return Integer.decode(string);
        } catch (NumberFormatException nfe) {
            return defaultValue;
        }
    }

    /**
     * delimiter is a regex, and trailing empty pieces are dropped: "a,,b," split on "," gives [a,
     * "", b].
     */
    public static List<String> splitToList(String text, String delimiter) {
        return com.annimon.stream.Stream.of(text.split(delimiter))
                .map(String::new)
                .collect(com.annimon.stream.Collectors.toList());
    }

    public static boolean isWebUrl(String value) {
        Pattern pattern = Patterns.WEB_URL;
        // find succeeds if any part of value matches, not only the whole string.
        return pattern.matcher(value).find();
    }

    public static int parseIntOrZero(String value) {
        return parseIntOrDefault(value, 0);
    }

    /**
     * Null and "" skip parsing. Only decimal text parses, so "0x10" also yields the default.
     */
    public static int parseIntOrDefault(String value, int defaultValue) {
        if (value == null || value.isEmpty()) {
            return defaultValue;
        }
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException nfe) {
            return defaultValue;
        }
    }

    public static class UriClickSpan extends ClickableSpan {
        public final Uri uri;

        public UriClickSpan(Uri uri) {
            super();
            this.uri = uri;
        }

        @Override
        public void onClick(View widget) {
            final Context context = widget.getContext();
            final Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            final PackageManager packageManager = context.getPackageManager();
            // resolveActivity first checks that some app can view the Uri, because startActivity
            // would throw without one; otherwise a short toast is shown.
            if (intent.resolveActivity(packageManager) != null) {
                context.startActivity(intent);
            } else {
                Toast.makeText(context, context.getText(R.string.text_missing_activity), Toast.LENGTH_SHORT).show();
            }
        }
    }
}
