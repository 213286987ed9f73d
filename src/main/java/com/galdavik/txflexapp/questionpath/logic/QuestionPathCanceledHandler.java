/*
 * Undoes what a canceled question path left behind. onQuestionPathCanceled stores the feedback id
 * in pendingId, logs the problem description when one exists, then dispatches the problem entry to
 * this visitor. A signature entry clears the read flag for that stored id in the planning
 * repository and, when its signer path matches a picture, ends that picture's document session. A
 * document entry ends the session keyed by its timestamp, and all other entry kinds are ignored.
 * pendingId is shared between the entry point and the visit methods, so those methods rely on
 * onQuestionPathCanceled having set it first.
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

import app.document.PictureInfo;

import com.galdavik.txflexapp.logging.LogLevel;
import com.galdavik.txflexapp.logging.LogMessageCreatorKt;
import com.galdavik.txflexapp.logging.LogType;
import com.galdavik.txflexapp.logging.LogUtility;

/**
 * An evidence visitor that undoes the feedback of a canceled question path.
 */
public final class QuestionPathCanceledHandler implements QuestionPathCanceledListener {
  public final PictureController screen;

  public final PlanningRepository pathManager;

  /**
   * Id of the feedback being canceled. It is written at the start of onQuestionPathCanceled and
   * read by visitSignatureRecord, so it is 0 before the first cancellation and holds the most
   * recent one afterwards.
   */
  public long pendingId;

  public QuestionPathCanceledHandler(PictureController screen, PlanningRepository pathManager) {
    this.screen = screen;
    this.pathManager = pathManager;
  }

  @Override
  public void visitSignatureRecord(SignatureRecord signatureRecord) {
    // Runs before the path check, so the read flag is reset for pendingId even when the signer
    // path is null or empty or no picture matches it.
    pathManager.setReadFlag(pendingId, false);
    final String path = signatureRecord.getSigner();
    // A null or empty path gives nothing to look up; otherwise the picture's own id, not a
    // timestamp, keys the session to end.
    if (path != null && !path.isEmpty()) {
      final PictureInfo document = screen.getPictureByPath(path);
      // With no picture stored for this path there is no session to end, so only the flag reset
      // above takes effect.
      if (document == null) return;

      screen.removeDocumentSession(document.getId(), true);
    }
  }

  /**
   * The remaining entry kinds leave nothing to undo on cancellation, so these visit methods are
   * empty.
   */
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
   * As on feedback removal, the entry's timestamp keys the document session to end.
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
  public void onQuestionPathCanceled(QuestionPathFeedback feedback) {
    // Must be assigned before accept below, because visitSignatureRecord reads pendingId during
    // the dispatch.
    this.pendingId = feedback.getId();
    final String message = LogMessageCreatorKt.getLogMessageForQPathProblemOrNull(feedback);
    if (message != null) {
      LogUtility.log("QuestionPathCanceledHandler", LogLevel.LOGLEVEL_NORMAL,
          LogType.QP, message);
    }
    // Without a problem entry nothing is dispatched, so pendingId holds the new id but no flag is
    // reset and no session ends.
    if (feedback.getProblem() != null) {
      feedback.getProblem().accept(this);
    }
  }
}
