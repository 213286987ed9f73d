/*
 * Assigns the injected picture loader and viewer fields of a PictureEditEntryFragment from the
 * given instances.
 */
package app.ui.entry;

import app.picture.PictureController;
import app.planning.PlanningChangeListener;

public final class PictureEditEntryInjector {
    public static void injectPictureLoader(PictureEditEntryFragment instance, PictureController loader) {
        instance.pictureLoader = loader;
    }

    public static void injectPictureViewer(PictureEditEntryFragment instance, PlanningChangeListener viewer) {
        instance.pictureViewer = viewer;
    }
}
