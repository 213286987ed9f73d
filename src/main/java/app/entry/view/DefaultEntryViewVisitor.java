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

/**
 * Visitor that ignores every entry; subclasses override the visits they handle.
 */
public abstract class DefaultEntryViewVisitor implements EntryVisitor {

    /**
     * Every visit here is non-final and empty, so a subclass overrides only what it handles and
     * all other entries pass through with no effect.
     */
    @Override
    public void visitQuestion(Question quest) {
    }

    @Override
    public void visitSetNextViewOperation(SetNextViewOperation op) {
    }

    @Override
    public void visitScanStateSession(ScanStateSession scan) {
    }

    @Override
    public void visitCopyPlanToBufMessage(CopyPlanToBufMessage msg) {
    }

    /**
     * Unlike the Empty and Base visitors, this class lets subclasses override the entry-state
     * visits too.
     */
    @Override
    public void visitSetNumberEntry(SetNumberEntry entry) {
    }

    @Override
    public void visitDecrementAndJumpOperation(DecrementAndJumpOperation op) {
    }

    @Override
    public void visitConvertEntry(ConvertEntry entry) {
    }

    @Override
    public void visitSetNextQpOperation(SetNextQpOperation op) {
    }

    @Override
    public void visitDateTimeOperation(DateTimeOperation op) {
    }

    @Override
    public void visitSetDocValvonoOperation(SetDocValvonoOperation op) {
    }

    @Override
    public void visitCopySystemToBufOperation(CopySystemToBufOperation op) {
    }

    @Override
    public void visitCopyStringEntry(CopyStringEntry entry) {
    }

    @Override
    public void visitCopyBufToPlanMessage(CopyBufToPlanMessage msg) {
    }

    @Override
    public void visitAddStringEntry(AddStringEntry entry) {
    }

    @Override
    public void visitCompareAndJumpOperation(CompareAndJumpOperation op) {
    }

    @Override
    public void visitCopyStringVarEntry(CopyStringVarEntry entry) {
    }

    @Override
    public void visitLtcMessage(LtcMessage msg) {
    }

    @Override
    public void visitDocumentSession(DocumentSession doc) {
    }

    @Override
    public void visitCopyNumberEntry(CopyNumberEntry entry) {
    }

    @Override
    public void visitSignatureSession(SignatureSession sig) {
    }

    @Override
    public void visitListQuestion(ListQuestion quest) {
    }

    @Override
    public void visitSendTextMessageOperation(SendTextMessageOperation op) {
    }

    @Override
    public void visitFinishPlanningMessage(FinishPlanningMessage msg) {
    }

    @Override
    public void visitStringLengthEntry(StringLengthEntry entry) {
    }

    @Override
    public void visitInfoMessageOperation(InfoMessageOperation operation) {
    }

    @Override
    public void visitSetShareMessage(SetShareMessage msg) {
    }

    @Override
    public void visitSetTransactionMessage(SetTransactionMessage msg) {
    }

    @Override
    public void visitSetProblemMessage(SetProblemMessage msg) {
    }

    @Override
    public void visitSetPictureMessage(SetPictureMessage msg) {
    }

    @Override
    public void visitSetPalletMessage(SetPalletMessage msg) {
    }

    /**
     * Product and job messages have visits here but not in the Empty visitor shown.
     */
    @Override
    public void visitSetProductMessage(SetProductMessage msg) {
    }

    @Override
    public void visitSetJobMessage(SetJobMessage msg) {
    }

    @Override
    public void visitSetSignatureMessage(SetSignatureMessage msg) {
    }

    @Override
    public void visitSetScanMessage(SetScanMessage msg) {
    }

    @Override
    public void visitScanNfcOperation(ScanNfcOperation operation) {
    }

    @Override
    public void visitSetDocumentMessage(SetDocumentMessage msg) {
    }

    @Override
    public void visitSetHyperlinkMessage(SetHyperlinkMessage msg) {
    }

    @Override
    public void visitSetExtraInfoMessage(SetExtraInfoMessage msg) {
    }

    @Override
    public void visitUnspecifiedOperation(UnspecifiedOperation operation) {
    }

    /**
     * Choice and choice-variable operations have visits here but not in the Empty visitor shown.
     */
    @Override
    public void visitChoiceOperation(ChoiceOperation operation) {
    }

    @Override
    public void visitChoiceVarOperation(ChoiceVarOperation operation) {
    }

    @Override
    public void visitNumericOperation(NumericOperation operation) {
    }

    @Override
    public void visitAlphanumericOperation(AlphanumericOperation operation) {
    }

    @Override
    public void visitNumericOperationEntry(NumericOperationEntry entry) {
    }

    @Override
    public void visitSetPictureEditMessage(SetPictureEditMessage msg) {
    }

    @Override
    public void visitSetDocPictureOperation(SetDocPictureOperation operation) {
    }

    @Override
    public void visitSetStringEntry(SetStringEntry entry) {
    }

    /**
     * eCMR messages are ignored unless a subclass overrides this visit.
     */
    @Override
    public void visitEcmrMessage(EcmrMessage msg) {
    }

}
