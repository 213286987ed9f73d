/*
 * Pulls a location out of an answer entry by double dispatch. extractResult clears result, lets
 * the entry call back its matching visit method, and returns whatever that method stored. Only
 * location records set result, so every other entry kind yields null. Because result is shared
 * between calls, one instance must not run two extractions at the same time.
 */
package com.galdavik.txflexapp.questionpath.logic;

import app.form.entry.CancelCurrentQpData;
import app.form.entry.DataValue;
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
import app.planning.PlanItem;

import app.form.visitor.AnswerListener;

/**
 * An {@link AnswerListener} that is able to capture a DataValue's location result.
 */
public final class ResultCapturingVisitor implements AnswerListener {

  /**
   * Scratch slot written during dispatch; being public, it also keeps the last extracted location
   * until the next extractResult call clears it.
   */
  public PlanItem result;

  // ================================================================================================
  // Convenience
  // ================================================================================================

  /**
   * Extract the location contained in {@code dataValue}.
   *
   * <p>Resets the visitor.
   *
   * @param dataValue The input DataValue
   * @return The location of the input, or {@code null} if it has none
   */
  public PlanItem extractResult(DataValue dataValue) {
    // Clearing first stops a location from an earlier call from leaking into the result for a
    // non-location entry.
    result = null;
    // For example, a LocationRecord lands in visitLocationRecord and sets result, while a Remark
    // lands in visitRemark and leaves it null.
    dataValue.accept(this);
    return result;
  }

  // ================================================================================================
  // AnswerListener Implementation
  // ================================================================================================

  @Override
  public void visitSignatureRecord(SignatureRecord signatureRecord) {

  }

  /**
   * Entry kinds other than location records carry nothing to capture here, so these visit methods
   * leave result at null.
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
    // This can still store null if the record holds no location, so a null return does not prove
    // the entry was not a location record.
    result = location.getLocation();
  }

  @Override
  public void visitMapRecord(MapRecord mapRecord) {

  }

  @Override
  public void visitProductScan(ProductScan productScan) {

  }

  @Override
  public void visitDocument(DocumentData document) {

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

  /**
   * Selected jobs and products carry ids but are not turned into a location here, so result stays
   * null for them.
   */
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
}
