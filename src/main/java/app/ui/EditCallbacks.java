package app.ui;

/**
 * A screen that decides itself what the back key does.
 */
public interface EditCallbacks {
    /**
     * @return true when the screen handled the back press itself (for example because an input is
     * still invalid); false lets the host activity close it
     */
    boolean canNavigateBack();
}
