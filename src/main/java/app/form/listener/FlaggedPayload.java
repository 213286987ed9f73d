/*
 * Lets a payload be flagged hidden and the flag read back.
 */
package app.form.listener;

public interface FlaggedPayload {
    void setHidden(boolean hidden);
    boolean isHidden();
}
