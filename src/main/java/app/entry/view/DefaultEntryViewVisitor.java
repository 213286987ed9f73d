/*
 * Provides an empty body for each visit it declares, so a concrete visitor can extend it and
 * override just the entry kinds it cares about. No method is final and none returns a value. An
 * overridden visit fully replaces the no-op, and a visit left alone gives the caller no sign that
 * the item was skipped. Unlike BaseEntryViewVisitor, nothing is logged and no lookups are
 * forwarded, and this class declares no fields.
 */
package app.entry.view;

import app.dispatch.message.CopyBufToPlanMessage;
import app.dispatch.message.CopyPlanToBufMessage;
import app.dispatch.message.EcmrMessage;
import app.dispatch.message.FinishPlanningMessage;
import app.dispatch.message.LtcMessage;
import app.dispatch.message.SetDocumentMessage;
import app.dispatch.message.SetExtraInfoMessage;
import app.dispatch.message.SetHyperlinkMessage;
import app.dispatch.message.SetJobMessage;
import app.dispatch.message.SetPalletMessage;
import app.dispatch.message.SetPictureEditMessage;
import app.dispatch.message.SetPictureMessage;
import app.dispatch.message.SetProblemMessage;
import app.dispatch.message.SetProductMessage;
import app.dispatch.message.SetScanMessage;
import app.dispatch.message.SetShareMessage;
import app.dispatch.message.SetSignatureMessage;
import app.dispatch.message.SetTransactionMessage;
import app.form.event.AlphanumericOperation;
import app.form.event.ChoiceOperation;
import app.form.event.ChoiceVarOperation;
import app.form.event.CompareAndJumpOperation;
import app.form.event.CopySystemToBufOperation;
import app.form.event.DecrementAndJumpOperation;
import app.form.event.InfoMessageOperation;
import app.form.event.NumericOperation;
import app.form.state.NumericOperationEntry;
import app.form.event.ScanNfcOperation;
import app.form.event.SendTextMessageOperation;
import app.form.event.SetDocPictureOperation;
import app.form.event.SetNextQpOperation;
import app.form.event.SetNextViewOperation;
import app.form.state.SetStringEntry;
import app.form.event.UnspecifiedOperation;
import app.form.listener.EntryVisitor;
import app.form.state.AddStringEntry;
import app.form.state.ConvertEntry;
import app.form.state.CopyNumberEntry;
import app.form.state.CopyStringEntry;
import app.form.state.CopyStringVarEntry;
import app.form.event.DateTimeOperation;
import app.form.event.SetDocValvonoOperation;
import app.form.state.SetNumberEntry;
import app.form.state.StringLengthEntry;
import app.session.DocumentSession;
import app.session.ScanStateSession;
import app.session.SignatureSession;

import app.question.ListQuestion;
import app.question.Question;
import app.question.TrailerQuestion;

/**
 * Visitor that ignores every entry; subclasses override the visits they handle.
 */
public abstract class DefaultEntryViewVisitor implements EntryVisitor {

    /**
     * Does nothing, so a subclass override receives the Question and has no behavior here that it
     * would need to keep by calling super.
     */
    @Override
    public void visitQuestion(Question quest) {
    }

    @Override
    public void visitSetNextView(SetNextViewOperation op) {
    }

    /**
     * TrailerQuestion has its own visit, separate from visitQuestion and visitListQuestion, so a
     * subclass that wants every question kind handled overrides each of them.
     */
    @Override
    public void visitTrailerQuestion(TrailerQuestion quest) {
    }

    @Override
    public void visitScanState(ScanStateSession scan) {
    }

    @Override
    public void visitCopyPlanToBuf(CopyPlanToBufMessage msg) {
    }

    /**
     * Like every visit here, the argument is never dereferenced, so a null argument passes without
     * error.
     */
    @Override
    public void visitSetNumber(SetNumberEntry entry) {
    }

    @Override
    public void visitDecrementAndJump(DecrementAndJumpOperation op) {
    }

    @Override
    public void visitConvert(ConvertEntry entry) {
    }

    @Override
    public void visitSetNextQp(SetNextQpOperation op) {
    }

    @Override
    public void visitDateTime(DateTimeOperation op) {
    }

    @Override
    public void visitSetDocValvono(SetDocValvonoOperation op) {
    }

    @Override
    public void visitCopySystemToBuf(CopySystemToBufOperation op) {
    }

    @Override
    public void visitCopyString(CopyStringEntry entry) {
    }

    @Override
    public void visitCopyBufToPlan(CopyBufToPlanMessage msg) {
    }

    @Override
    public void visitAddString(AddStringEntry entry) {
    }

    @Override
    public void visitCompareAndJump(CompareAndJumpOperation op) {
    }

    @Override
    public void visitCopyStringVar(CopyStringVarEntry entry) {
    }

    @Override
    public void visitLtc(LtcMessage msg) {
    }

    @Override
    public void visitDocumentSession(DocumentSession doc) {
    }

    @Override
    public void visitCopyNumber(CopyNumberEntry entry) {
    }

    @Override
    public void visitSignatureSession(SignatureSession sig) {
    }

    @Override
    public void visitListQuestion(ListQuestion quest) {
    }

    @Override
    public void visitSendTextMessage(SendTextMessageOperation op) {
    }

    @Override
    public void visitFinishPlanning(FinishPlanningMessage msg) {
    }

    @Override
    public void visitStringLength(StringLengthEntry entry) {
    }

    /**
     * BaseEntryViewVisitor defines none of the visits from here down. They cover info messages,
     * the Set dispatch messages and the input operations.
     */
    @Override
    public void visitInfoMessage(InfoMessageOperation operation) {
    }

    @Override
    public void visitSetShare(SetShareMessage msg) {
    }

    @Override
    public void visitSetTransaction(SetTransactionMessage msg) {
    }

    @Override
    public void visitSetProblem(SetProblemMessage msg) {
    }

    @Override
    public void visitSetPicture(SetPictureMessage msg) {
    }

    @Override
    public void visitSetPallet(SetPalletMessage msg) {
    }

    /**
     * visitSetProduct is stubbed here, as are visitSetJob, visitChoice and visitChoiceVar, but
     * EmptyEntryViewVisitor gives these four no body. A subclass of this class inherits a no-op
     * for them, while a subclass of EmptyEntryViewVisitor does not.
     */
    @Override
    public void visitSetProduct(SetProductMessage msg) {
    }

    @Override
    public void visitSetJob(SetJobMessage msg) {
    }

    @Override
    public void visitSetSignature(SetSignatureMessage msg) {
    }

    @Override
    public void visitSetScan(SetScanMessage msg) {
    }

    @Override
    public void visitScanNfc(ScanNfcOperation operation) {
    }

    @Override
    public void visitSetDocument(SetDocumentMessage msg) {
    }

    @Override
    public void visitSetHyperlink(SetHyperlinkMessage msg) {
    }

    @Override
    public void visitSetExtraInfo(SetExtraInfoMessage msg) {
    }

    @Override
    public void visitUnspecified(UnspecifiedOperation operation) {
    }

    /**
     * ChoiceVarOperation values go to visitChoiceVar, not here, so each type needs its own
     * override.
     */
    @Override
    public void visitChoice(ChoiceOperation operation) {
    }

    @Override
    public void visitChoiceVar(ChoiceVarOperation operation) {
    }

    /**
     * Receives the NumericOperation event, while a NumericOperationEntry from the form state goes
     * to visitNumericOperation, so the two similarly named visits take different types.
     */
    @Override
    public void visitNumeric(NumericOperation operation) {
    }

    @Override
    public void visitAlphanumeric(AlphanumericOperation operation) {
    }

    @Override
    public void visitNumericOperation(NumericOperationEntry entry) {
    }

    @Override
    public void visitSetPictureEdit(SetPictureEditMessage msg) {
    }

    @Override
    public void visitSetDocPicture(SetDocPictureOperation operation) {
    }

    /**
     * Handles SetStringEntry only. The CopyString, CopyStringVar and AddString entries each arrive
     * through their own visit.
     */
    @Override
    public void visitSetString(SetStringEntry entry) {
    }

    /**
     * Last of the no-op visits. A new EntryVisitor method needs a matching empty override here if
     * subclasses are to keep inheriting a no-op for it.
     */
    @Override
    public void visitEcmr(EcmrMessage msg) {
    }

}
