package com.galdavik.txflexapp.questionpath.logic;

import app.questionpath.QuestionPathFeedback;

import app.form.visitor.AnswerListener;

/**
 * An interface for classes that handle a canceled question path.
 */
public interface QuestionPathCanceledListener extends AnswerListener {

  /**
   * Called when the question path of {@code feedback} has been canceled.
   *
   * @param feedback The feedback of the canceled question path.
   */
  void onQuestionPathCanceled(QuestionPathFeedback feedback);
}
