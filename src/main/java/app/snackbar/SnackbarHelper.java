package app.snackbar;

/**
 * Shows short messages at the bottom of a screen. HomeActivity holds one, set by
 * HomeActivityMembersInjector; no caller uses members of it yet.
 */
public interface SnackbarHelper {
}
