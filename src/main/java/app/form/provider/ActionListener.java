/*
 * Single-method interface; implementers return the buffer of the path that is running.
 */
package app.form.provider;

import app.questionpath.QuestionPathBuffer;

/**
 * Gives access to the buffer of the running question path, whose values the operations read,
 * compare and assign.
 */
public interface ActionListener {
    QuestionPathBuffer getBuffer();
}
