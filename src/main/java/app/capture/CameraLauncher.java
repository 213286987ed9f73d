package app.capture;

/**
 * Remembers whether a document screen has sent the user to the camera and waits for its picture.
 */
public final class CameraLauncher {

    private boolean launchPending;

    /** Called right before the camera is started. */
    public void prepare() {
        launchPending = true;
    }

    /** Forgets an earlier launch. */
    public void reset() {
        launchPending = false;
    }
}
