/*
 * Static helpers that turn lists or long arrays into String arrays for bound query arguments and
 * build an IN clause with one placeholder per value.
 */
package app.sqlite;

import java.util.List;

public final class SqlArgs {

    /**
     * Uses String.valueOf, so a null element becomes the text null.
     */
    public static <T> String[] toStringArray(List<T> arr) {
        String[] strArr = new String[arr.size()];
        for (int i = 0; i < arr.size(); i++) {
            strArr[i] = String.valueOf(arr.get(i));
        }
        return strArr;
    }

    public static String[] toStringArrayFromLongs(long[] arr) {
        String[] strArr = new String[arr.length];
        for (int i = 0; i < arr.length; i++) {
            strArr[i] = String.valueOf(arr[i]);
        }
        return strArr;
    }

    /**
     * Example: base "id" and count 3 give "id IN(?,?,?)"; a count below 1 throws instead of
     * building an empty list.
     */
    public static String inPlaceholders(String baseString, int count) {
        if (count < 1) {
            throw new RuntimeException("No placeholders");
        } else {
            StringBuilder stringBuilder = new StringBuilder(baseString);
            stringBuilder.append(" IN(?");
            for (int i = 1; i < count; ++i) {
                stringBuilder.append(",?");
            }
            stringBuilder.append(")");
            return stringBuilder.toString();
        }
    }

}
