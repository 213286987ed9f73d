package activity;

/**
 * One row of the trailer temperature list: a group header or a name/value entry of that group.
 */
public abstract class PlanningProduct {

    /**
     * Group title (string resource) with an optional icon (drawable resource, null for none).
     */
    public static final class Header extends PlanningProduct {
        public final int titleRes;
        public final Integer iconRes;

        public Header(int titleRes, Integer iconRes) {
            this.titleRes = titleRes;
            this.iconRes = iconRes;
        }
    }

    /**
     * A sensor reading. darkIcon tells whether the value is drawn dark (true) or in the theme
     * colour (false).
     */
    public static final class Item extends PlanningProduct {
        public final String name;
        public final String value;
        public final Boolean darkIcon;

        public Item(String name, String value, Boolean darkIcon) {
            this.name = name;
            this.value = value;
            this.darkIcon = darkIcon;
        }
    }
}
