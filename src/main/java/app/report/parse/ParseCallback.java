package app.report.parse;

/**
 * Told by the instruction set parser when a parse has finished.
 */
public interface ParseCallback {

    /**
     * @param success true when the parse produced a correct instruction set
     */
    void onParseFinished(boolean success);
}
