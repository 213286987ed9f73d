/*
 * Holds process-wide static switches for offline and demo mode, read and written through plain
 * static getters and setters, plus one shared Point.
 */
package app.settings;

import android.graphics.Point;

public class AppFlags {
        public static boolean offlineMode;

        public static boolean demoMode;

        public static boolean isOfflineMode() {
            return offlineMode;
        }

        public static boolean isDemoMode() {
            return demoMode;
        }

        public static void setOfflineMode(final boolean offlineMode) {
            AppFlags.offlineMode = offlineMode;
        }

        public static void setDemoMode(final boolean demoMode) {
            AppFlags.demoMode = demoMode;
        }

        /**
         * One Point instance, so every caller shares its coordinates.
         */
        public static final Point sharedPoint = new Point();
    }
