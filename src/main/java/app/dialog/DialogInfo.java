package app.dialog;

/**
 * What the question path screen is asked to show as a dialog (QuestionPathView.showDialog).
 * No caller reads any of its contents yet, so it carries none.
 */
public final class DialogInfo {
}
