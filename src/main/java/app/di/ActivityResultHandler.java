package app.di;

/**
 * Handles the results of activities a screen starts. HomeActivity holds one, set by
 * HomeActivityMembersInjector; no caller uses members of it yet.
 */
public interface ActivityResultHandler {
}
