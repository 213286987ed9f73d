/*
 * Callback surface the question path logic uses to drive its screen: showing errors, messages,
 * dialogs and progress, opening questions or jobs, calling launchObtaLiaApp and closing the view.
 */
package com.galdavik.txflexapp.questionpath.logic;

import app.form.entry.DataValue;
import app.protocol.model.TimedEntry;

import app.dialog.DialogInfo;

public interface QuestionPathView {

  void showError(String errorText);

  void finishView();

  void openQuestion(TimedEntry timedEntry, DataValue dataValue, int requestCode);

  void showMessage(final long id, final String message);

  void showDialog(DialogInfo dialogInfo);

  void setProgress(int progress);

  void launchObtaLiaApp();

  void openJob(long groupId, int questionPathMode);
}
