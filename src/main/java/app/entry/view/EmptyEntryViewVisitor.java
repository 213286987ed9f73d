/*
 * Gives empty bodies to the visits it declares and splits them into final ones, which a subclass
 * can never handle, and non-final ones, which it may override. Nothing is logged, so unlike
 * BaseEntryViewVisitor a skipped entry leaves no trace. The final set repeats
 * BaseEntryViewVisitor's final visits and adds trailer questions, info messages, unspecified
 * operations, numeric operation entries, document pictures and set-string entries.
 * visitSetProduct, visitSetJob, visitChoice and visitChoiceVar are stubbed in
 * DefaultEntryViewVisitor but get no body here, so a subclass of this class does not inherit a
 * no-op for them from it.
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
import app.dispatch.message.SetPalletMessage;
import app.dispatch.message.SetPictureEditMessage;
import app.dispatch.message.SetPictureMessage;
import app.dispatch.message.SetProblemMessage;
import app.dispatch.message.SetScanMessage;
import app.dispatch.message.SetShareMessage;
import app.dispatch.message.SetSignatureMessage;
import app.dispatch.message.SetTransactionMessage;
import app.form.event.AlphanumericOperation;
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
 * Visitor that ignores every entry; only the non-final visits may be overridden.
 */
public abstract class EmptyEntryViewVisitor implements EntryVisitor {

    /**
     * Final, so no subclass can receive Question objects through this visitor. Handling them would
     * mean removing the modifier, which affects every other subclass too.
     */
    @Override
    public final void visitQuestion(Question quest) {
    }

    /**
     * Overridable. The navigation operations SetNextView and SetNextQp are both left open to
     * subclasses.
     */
    @Override
    public void visitSetNextView(SetNextViewOperation op) {
    }

    /**
     * The three session visits, for scan state, documents and signatures, are all overridable.
     */
    @Override
    public void visitScanState(ScanStateSession scan) {
    }

    @Override
    public void visitCopyPlanToBuf(CopyPlanToBufMessage msg) {
    }

    /**
     * Every entry type from the form state package gets a final empty visit here, so a subclass of
     * this class never acts on set, copy, add, convert, length or numeric-operation entries.
     */
    @Override
    public final void visitSetNumber(SetNumberEntry entry) {
    }

    @Override
    public final void visitDecrementAndJump(DecrementAndJumpOperation operation) {
    }

    @Override
    public final void visitConvert(ConvertEntry entry) {
    }

    @Override
    public void visitSetNextQp(SetNextQpOperation op) {
    }

    @Override
    public final void visitDateTime(DateTimeOperation op) {
    }

    @Override
    public final void visitSetDocValvono(SetDocValvonoOperation op) {
    }

    /**
     * Overridable in DefaultEntryViewVisitor but closed here, along with the other question
     * visits.
     */
    @Override
    public final void visitTrailerQuestion(TrailerQuestion quest) {
    }

    @Override
    public void visitCopySystemToBuf(CopySystemToBufOperation op) {
    }

    @Override
    public final void visitCopyString(CopyStringEntry entry) {
    }

    @Override
    public void visitCopyBufToPlan(CopyBufToPlanMessage msg) {
    }

    @Override
    public final void visitAddString(AddStringEntry entry) {
    }

    @Override
    public final void visitCompareAndJump(CompareAndJumpOperation op) {
    }

    @Override
    public final void visitCopyStringVar(CopyStringVarEntry entry) {
    }

    /**
     * Every dispatch message visit, LtcMessage included, stays overridable, so a subclass can
     * react to any of them.
     */
    @Override
    public void visitLtc(LtcMessage msg) {
    }

    @Override
    public void visitDocumentSession(DocumentSession doc) {
    }

    @Override
    public final void visitCopyNumber(CopyNumberEntry entry) {
    }

    @Override
    public void visitSignatureSession(SignatureSession sig) {
    }

    @Override
    public final void visitListQuestion(ListQuestion quest) {
    }

    @Override
    public final void visitSendTextMessage(SendTextMessageOperation op) {
    }

    @Override
    public void visitFinishPlanning(FinishPlanningMessage msg) {
    }

    @Override
    public final void visitStringLength(StringLengthEntry entry) {
    }

    @Override
    public final void visitInfoMessage(InfoMessageOperation operation) {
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

    @Override
    public void visitSetSignature(SetSignatureMessage msg) {
    }

    @Override
    public void visitSetScan(SetScanMessage msg) {
    }

    /**
     * ScanNfc, Numeric and Alphanumeric operations stay open, while the Unspecified, InfoMessage,
     * SendTextMessage and SetDocPicture operations are final.
     */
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
    public final void visitUnspecified(UnspecifiedOperation operation) {
    }

    @Override
    public void visitNumeric(NumericOperation operation) {
    }

    @Override
    public void visitAlphanumeric(AlphanumericOperation operation) {
    }

    /**
     * Takes the form-state NumericOperationEntry and is final, whereas visitNumeric, which takes
     * the NumericOperation event, stays overridable.
     */
    @Override
    public final void visitNumericOperation(NumericOperationEntry entry) {
    }

    @Override
    public void visitSetPictureEdit(SetPictureEditMessage msg) {
    }

    @Override
    public final void visitSetDocPicture(SetDocPictureOperation operation) {
    }

    @Override
    public final void visitSetString(SetStringEntry entry) {
    }

    /**
     * Overridable like the other dispatch messages. An override replaces the empty body entirely,
     * since there is nothing here to call through super.
     */
    @Override
    public void visitEcmr(EcmrMessage msg) {
    }
}
