/*
 * Static helpers for form rows: summing two numeric columns across rows, and building, parsing and
 * applying edit-view keys of the form index||column.
 */
package app.inputs;

import app.model.FormNode;

import app.util.TextUtility;

import android.text.Editable;
import android.util.Pair;

import java.util.List;
import java.util.regex.Pattern;

public final class InputUtils {
    /**
     * Rows without flags or children are skipped. Rows whose flags report getMatchesM add columns
     * 1 and 2 of every child row; other rows add columns 0 and 1 of their first child row only.
     */
    public static Pair<Integer, Integer> sumTotals(List<FormNode> formItems) {
        int total1 = 0, total2 = 0;

        for (FormNode item : formItems) {
            if (item.getFlags() == null || item.getChildren() == null) continue;

            if (item.getFlags().getMatchesM()) {
                for (List<FormNode> dupR : item.getChildren()) {
                    int v1 = TextUtility.parseIntOrZero(dupR.get(1).getValue());
                    int v2 = TextUtility.parseIntOrZero(dupR.get(2).getValue());

                    total1 += v1;
                    total2 += v2;
                }

            } else {
                int v1 = TextUtility.parseIntOrZero(item.getChildren().get(0).get(0).getValue());
                int v2 = TextUtility.parseIntOrZero(item.getChildren().get(0).get(1).getValue());

                total1 += v1;
                total2 += v2;
            }
        }

        return new Pair<>(total1, total2);
    }

    public static String encodeFirstKey(int itemIndex) {
        // Example: index 3 gives "3||1"; setEditedValue reads the suffix as the column index.
        return itemIndex + "||1";
    }

    public static String encodeSecondKey(int itemIndex) {
        return itemIndex + "||2";
    }

    public static String[] splitKey(String editViewKey) {
        // Pattern.quote is needed because a bare | means alternation in a regex and would split
        // between characters.
        return editViewKey.split(Pattern.quote("||"));
    }

    public static boolean isFirstKey(String key) {
        if (key == null) return false;

        String[] split = splitKey(key);

        if (split.length != 2) return false;

        // Example: "5||1" gives true, while "5||2" and "5" give false.
        return split[1].equals("1");
    }

    public static void setEditedValue(List<FormNode> formItems, String key, Editable editable) {
        String[] split = splitKey(key);

        if (split.length == 2) {
            // get positions
            int i = Integer.parseInt(split[0]);
            int j = Integer.parseInt(split[1]);

            String newVal = editable != null ? editable.toString().trim() : null;

            FormNode formNode = formItems.get(i).getChildren().get(0).get(j);
            formNode.setValue(newVal);
        }
    }
}
