package app.callbacks;

/**
 * A screen that shows a title above its fragments. An Activity fulfils this with its own
 * getTitle().
 */
public interface ViewCallbacks {
    CharSequence getTitle();
}
