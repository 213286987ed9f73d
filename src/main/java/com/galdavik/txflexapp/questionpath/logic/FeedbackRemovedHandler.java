/*
 * Reacts to a removed question path feedback. It logs a description of the feedback's problem when
 * one can be built, then passes that problem entry back through this visitor via accept. Of all
 * the entry kinds, only document entries lead to an action: they end the document session on the
 * picture controller keyed by the entry's timestamp. Every other visit method leaves state
 * untouched, and the handler keeps no mutable state, so one instance can serve repeated removals.
 */
package com.galdavik.txflexapp.questionpath.logic;

import app.form.entry.CancelCurrentQpData;
import app.form.entry.DoubleData;
import app.form.entry.DocumentData;
import app.form.entry.EmptyData;
import app.form.entry.FormattedTextData;
import app.form.entry.HiddenStringData;
import app.form.entry.IntData;
import app.form.entry.IntRange;
import app.form.entry.JumpData;
import app.form.entry.LinkClickedData;
import app.form.entry.LocationRecord;
import app.form.entry.MapRecord;
import app.form.entry.NfcScan;
import app.form.entry.PictureList;
import app.form.entry.ProblemReport;
import app.form.entry.ProductScan;
import app.form.entry.Remark;
import app.form.entry.SelectedChoiceData;
import app.form.entry.SelectedJob;
import app.form.entry.SelectedProduct;
import app.form.entry.SignatureRecord;
import app.form.entry.TagList;
import app.form.entry.TextRecord;
import app.form.entry.TrailerSelection;
import app.picture.PictureController;
import app.planning.PlanningRepository;
import app.questionpath.QuestionPathFeedback;

import com.galdavik.txflexapp.logging.LogLevel;
import com.galdavik.txflexapp.logging.LogMessageCreatorKt;
import com.galdavik.txflexapp.logging.LogType;
import com.galdavik.txflexapp.logging.LogUtility;

/**
 * An evidence visitor that handles removed feedback.
 */
public final class FeedbackRemovedHandler implements FeedbackRemovedListener {
  /**
   * Picture controller whose document sessions are ended when a removed feedback carried a
   * document entry.
   */
  public final PictureController screen;

  /**
   * Planning repository supplied at construction and kept for the handler's lifetime.
   */
  public final PlanningRepository pathManager;

  public FeedbackRemovedHandler(PictureController screen, PlanningRepository pathManager) {
    this.screen = screen;
    this.pathManager = pathManager;
  }

  /**
   * Entry kinds other than documents need no cleanup on removal, so this and the following empty
   * visit methods do nothing; adding a body to one makes that entry kind react to removal.
   */
  @Override
  public void visitSignatureRecord(SignatureRecord signatureRecord) {
  }

  @Override
  public void visitFormattedTextData(FormattedTextData formattedTextData) {
  }

  @Override
  public void visitHiddenStringData(HiddenStringData hiddenStringData) {
  }

  @Override
  public void visitProblemReport(ProblemReport problemReport) {
  }

  @Override
  public void visitLocationRecord(LocationRecord location) {
  }

  @Override
  public void visitMapRecord(MapRecord mapRecord) {

  }

  @Override
  public void visitProductScan(ProductScan productScan) {
  }

  /**
   * The document's timestamp is the key passed to removeDocumentSession, so the session removed is
   * the one identified by that timestamp.
   */
  @Override
  public void visitDocument(DocumentData document) {
    screen.removeDocumentSession(document.getTimestamp(), true);
  }

  @Override
  public void visitRemark(Remark remark) {
  }

  @Override
  public void visitLinkClickedData(LinkClickedData linkClicked) {
  }

  @Override
  public void visitEmptyData(EmptyData emptyData) {
  }


  @Override
  public void visitNfcScan(NfcScan nfcScan) {

  }

  @Override
  public void visitJumpData(JumpData jump) {

  }

  @Override
  public void visitIntData(IntData integer) {

  }

  @Override
  public void visitDoubleData(DoubleData doubleData) {

  }

  @Override
  public void visitSelectedChoiceData(SelectedChoiceData selectedChoice) {

  }

  @Override
  public void visitTagList(TagList tagList) {

  }

  @Override
  public void visitIntRange(IntRange intRange) {

  }

  @Override
  public void visitPictureList(PictureList pictureList) {

  }

  @Override
  public void visitTextRecord(TextRecord textRecord) {

  }

  @Override
  public void visitSelectedJob(SelectedJob job) {

  }

  @Override
  public void visitCancelCurrentQpData(CancelCurrentQpData answerEvent) {

  }

  @Override
  public void visitSelectedProduct(SelectedProduct selectedProduct) {

  }

  @Override
  public void visitTrailerSelection(TrailerSelection trailerSelection) {

  }

  @Override
  public void onFeedbackRemoved(QuestionPathFeedback feedback) {
    // The helper can return null when no text is built for this feedback, so logging happens only
    // when a message comes back.
    final String message = LogMessageCreatorKt.getLogMessageForQPathProblemOrNull(feedback);
    if (message != null) {
      LogUtility.log("FeedbackRemovedHandler", LogLevel.LOGLEVEL_NORMAL,
          LogType.QP, message);
    }
    // A feedback without a problem entry has nothing to undo, so the dispatch is skipped rather
    // than calling accept on null.
    if (feedback.getProblem() != null) {
      // Double dispatch: accept calls back the visit method that matches the entry's concrete
      // type, and of those only visitDocument does any work here.
      feedback.getProblem().accept(this);
    }
  }

}
