/*
 * Builds log text for a question-path feedback problem. The OrNull variant returns null when both
 * entry and entryData are present. In every other case it calls the full formatter. That formatter
 * lists the feedback's fields, or gives a fixed notice when the feedback is null.
 */
package com.galdavik.txflexapp.logging

import app.questionpath.QuestionPathFeedback

fun getLogMessageForQPathProblemOrNull(questionPathFeedback: QuestionPathFeedback?): String? {
  // A null feedback fails this test and goes on to produce the null notice.
  if (questionPathFeedback?.entry != null && questionPathFeedback?.entryData != null) return null
  return getLogMessageForQPathProblem(questionPathFeedback)
}

fun getLogMessageForQPathProblem(questionPathFeedback: QuestionPathFeedback?): String {
  var feedbackAsString: String? = ""

  if (questionPathFeedback != null) {
    with(questionPathFeedback) {
      feedbackAsString =
        "QuestionPath - " +
            "actionId : ${actionId}, " +
            "actionTimeStamp : ${actionTimeStamp}, " +
            "entry : ${entry}, " +
            "feedbackId : ${feedbackId}, " +
            "feedbackTimestamp : ${feedbackTimestamp}, " +
            "entryData : ${entryData}, " +
            "planningId : ${planningId}, " +
            "qpType : ${qpType}, " +
            "idOrigin : ${idOrigin}"
    }

    if (feedbackAsString == null)
      feedbackAsString = "QuestionPathFeedback is null so no logs additional info"
  } else feedbackAsString = "QuestionPathFeedback is null so no logs additional info"

  // For null feedback the result is "QPFeedbackProblem : QuestionPathFeedback is null so no logs
  // additional info".
  return "QPFeedbackProblem : $feedbackAsString"
}
