package app.answer;

import app.form.provider.ActionListener;

/**
 * The question screen as its input watchers see it: the question path buffer, and the error line
 * under the answer.
 */
public interface AnswerStore extends ActionListener {

    void showError(String error);

    void clearError();

    /**
     * Shows the error and disables the answer until the input is valid again.
     */
    void showErrorAndDisable(String error);

    /**
     * Clears the error and enables the answer again.
     */
    void onReload();
}
