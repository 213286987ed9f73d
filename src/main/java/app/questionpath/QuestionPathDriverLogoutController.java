/*
 * Single callback for handling driver logout in the question path code.
 */
package app.questionpath;

public interface QuestionPathDriverLogoutController {
    void onLogout();
}
