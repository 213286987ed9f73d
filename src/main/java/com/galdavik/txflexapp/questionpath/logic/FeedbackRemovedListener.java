package com.galdavik.txflexapp.questionpath.logic;

import app.questionpath.QuestionPathFeedback;

import app.form.visitor.AnswerListener;

/**
 * An interface for classes that handle the removal of a question path feedback.
 */
public interface FeedbackRemovedListener extends AnswerListener {

  /**
   * Called after {@code feedback} has been removed.
   *
   * @param feedback The removed feedback.
   */
  void onFeedbackRemoved(QuestionPathFeedback feedback);
}
