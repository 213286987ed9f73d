/*
 * Decides where a question path goes after a question is answered. The answer entry is dispatched
 * to this visitor, which casts the current entity from NavigationActions to the question type that
 * produced that answer and reads its branch targets. When a target exists it navigates there;
 * otherwise it falls back to finishing the current node. Job and product selections also record
 * the chosen id in the session and push a location before navigating, and a cancel answer finishes
 * the whole path. All effects go through the NavigationActions passed in, so the visitor holds no
 * state of its own.
 */
package com.galdavik.txflexapp.questionpath.logic;

import app.dispatch.message.SetJobMessage;
import app.dispatch.message.SetProductMessage;
import app.dispatch.message.SetTransactionMessage;
import app.enums.LocationLevel;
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
import app.form.event.ChoiceOperation;
import app.form.listener.JumpOperation;
import app.planning.PlanItem;
import app.protocol.model.DriverActivity;
import app.protocol.model.EventRef;
import app.protocol.model.TimedEntry;

import app.form.visitor.AnswerListener;

import app.question.TrailerQuestion;

/**
 * An {@link AnswerListener} that chooses what to do next if the end of a question is reached
 * (e.g. a set message, a question or the questionpath is finished).
 *
 * <p> If no next node is set by the question, the current node is finished.
 */
public final class QuestionPathNavigationVisitor implements AnswerListener {

  /**
   * The actions performed to navigate through a questionpath.
   */
  public interface NavigationActions {
    /**
     * @return The current question.
     */
    TimedEntry getCurrentEntity();

    /**
     * Used for resolving {@link SetJobMessage} and {@link SetProductMessage}.
     *
     * @param jobId The location of the selected job or product.
     */
    void pushLocation(PlanItem jobId);

    /** Finishes the current node. */
    void finishCurrent();

    /** Navigates to the node with the given {@code id}. */
    void navigateTo(EventRef id);

    /**
     * @return The current question path session.
     */
    QuestionPathSession getSession();

    /**
     * Ends the question path as a whole; it is called when the answer is a cancel entry.
     */
    void finish();

    /**
     * Receives the outcome computed for a choice answer, just before navigating to the chosen
     * target.
     */
    void setEnabled(boolean enabled);
  }

  /**
   * Callback that supplies the current entity and session and carries out every navigation step.
   */
  public final NavigationActions actions;

  public QuestionPathNavigationVisitor(NavigationActions actions) {
    this.actions = actions;
  }

  // ================================================================================================
  // Utility
  // ================================================================================================

  public final TimedEntry currentEntity() {
    return actions.getCurrentEntity();
  }

  /**
   * Default for answers that carry no branch of their own: it finishes the current node instead of
   * jumping anywhere.
   */
  public final void navigateFallback() {
    actions.finishCurrent();
  }

  // ================================================================================================
  // AnswerListener Implementation
  // ================================================================================================

  @Override
  public void visitSignatureRecord(SignatureRecord signatureRecord) {
    navigateFallback();
  }

  @Override
  public void visitFormattedTextData(FormattedTextData formattedTextData) {
    navigateFallback();
  }

  @Override
  public void visitHiddenStringData(HiddenStringData hiddenStringData) {
    navigateFallback();
  }

  @Override
  public void visitProblemReport(ProblemReport problemReport) {
    navigateFallback();
  }

  @Override
  public void visitLocationRecord(LocationRecord location) {
    // The cast assumes the current entity is a SetTransactionMessage whenever a location answer
    // arrives; any other type throws ClassCastException. With a payment target set, navigation
    // follows it; otherwise the node finishes.
    final SetTransactionMessage current = (SetTransactionMessage) currentEntity();
    if (current.getPayment() != null) {
      actions.navigateTo(current.getPayment());
    } else {
      navigateFallback();
    }
  }

  @Override
  public void visitMapRecord(MapRecord mapRecord) {
    navigateFallback();
  }

  @Override
  public void visitProductScan(ProductScan productScan) {
    navigateFallback();
  }

  @Override
  public void visitDocument(DocumentData document) {
    navigateFallback();
  }

  @Override
  public void visitRemark(Remark remark) {
    navigateFallback();
  }

  @Override
  public void visitLinkClickedData(LinkClickedData linkClicked) {
    navigateFallback();
  }

  @Override
  public void visitEmptyData(EmptyData emptyData) {
    navigateFallback();
  }

  @Override
  public void visitNfcScan(NfcScan nfcScan) {
    navigateFallback();
  }

  /*
   * If jumped, go to jump target, otherwise to fallback target.
   */
  @Override
  public void visitJumpData(JumpData jumpData) {
    // For example, a jumped answer goes to getJumpTarget and a not-jumped one to getElseTarget; if
    // the chosen one is null the node finishes, even when the other branch has a target.
    final JumpOperation jump = (JumpOperation) currentEntity();
    final EventRef target = jumpData.isJumped() ? jump.getJumpTarget() : jump.getElseTarget();
    if (target == null) {
      navigateFallback();
    } else {
      actions.navigateTo(target);
    }
  }

  @Override
  public void visitIntData(IntData integer) {
    navigateFallback();
  }

  @Override
  public void visitDoubleData(DoubleData doubleData) {
    navigateFallback();
  }

  @Override public void visitSelectedChoiceData(SelectedChoiceData selectedChoice) {
    // getChoice is indexed by the answer's choice index, so that index has to address one of this
    // question's choices.
    final ChoiceOperation question = (ChoiceOperation) currentEntity();
    final DriverActivity choice = question.getChoice(selectedChoice.getChoiceIndex());
    // Enabled only when the question is valid and the chosen option's paused flag is set; this
    // branch always calls navigateTo and never the fallback.
    actions.setEnabled(question.isValid() && choice.getPaused());
    actions.navigateTo(choice.getEventRef());
  }

  @Override
  public void visitTagList(TagList tagList) {
    navigateFallback();
  }

  @Override
  public void visitIntRange(IntRange intRange) {
    navigateFallback();
  }

  @Override
  public void visitPictureList(PictureList pictureList) {
    navigateFallback();
  }

  @Override
  public void visitTextRecord(TextRecord textRecord) {
    navigateFallback();
  }


  @Override
  public void visitSelectedJob(SelectedJob job) {
    final SetJobMessage currentEntity = (SetJobMessage) currentEntity();
    final long timestamp = job.getId();

    final QuestionPathSession path = actions.getSession();
    // The job id is recorded under the current entity's start time before the branch decision, so
    // the visit is kept even when there is no job target and the node just finishes.
    path.recordVisit(currentEntity, timestamp);

    if (currentEntity.getJob() != null) {
      // The selected id is pushed at JOB level only when a job target exists; without a target no
      // location is pushed.
      actions.pushLocation(new PlanItem(timestamp, LocationLevel.JOB));
      actions.navigateTo(currentEntity.getJob());
    } else {
      navigateFallback();
    }
  }

  @Override
  public void visitCancelCurrentQpData(CancelCurrentQpData answerEvent) {
    // A cancel answer ends the path directly, with no node fallback and no recorded visit.
    actions.finish();
  }

  @Override
  public void visitSelectedProduct(SelectedProduct selectedProduct) {
    final SetProductMessage currentEntity = (SetProductMessage) currentEntity();
    final long timestamp = selectedProduct.getId();

    final QuestionPathSession path = actions.getSession();
    // Same order as for jobs: record the visit first, then push a PRODUCT-level location only when
    // a product target exists.
    path.recordVisit(currentEntity, timestamp);

    if (currentEntity.getProduct() != null) {
      actions.pushLocation(new PlanItem(timestamp, LocationLevel.PRODUCT));
      actions.navigateTo(currentEntity.getProduct());
    } else {
      navigateFallback();
    }
  }

  @Override
  public void visitTrailerSelection(TrailerSelection trailerSelection) {
    final TrailerQuestion question = (TrailerQuestion) currentEntity();
    // A selection with an instruction reference goes there; otherwise, including a selection
    // without that reference, getOther is tried before falling back.
    if (trailerSelection.isSelected() && question.getInstructionReference() != null) {
      actions.navigateTo(question.getInstructionReference());
    } else {
      if (question.getOther() != null) {
        actions.navigateTo(question.getOther());
      } else {
        navigateFallback();
      }
    }
  }

}
