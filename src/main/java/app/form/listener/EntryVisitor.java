/*
 * Declares one visit method for each of 49 operation kinds, drawn from dispatch messages, form
 * events, form state entries, questions and sessions, so one implementation can handle every kind
 * of entry in one place. Each method takes its concrete type and returns nothing, so a visitor
 * keeps any result in its own fields. Every method has its own name instead of being an overload,
 * so the code holding an entry has to call the matching method itself, and the order of
 * declaration carries no meaning. Every method is abstract, so adding one forces each implementing
 * class to add it too.
 */
package app.form.listener;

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
import app.form.event.DateTimeOperation;
import app.form.event.DecrementAndJumpOperation;
import app.form.event.InfoMessageOperation;
import app.form.event.NumericOperation;
import app.form.event.ScanNfcOperation;
import app.form.event.SendTextMessageOperation;
import app.form.event.SetDocValvonoOperation;
import app.form.event.SetDocPictureOperation;
import app.form.event.SetNextQpOperation;
import app.form.event.SetNextViewOperation;
import app.form.event.UnspecifiedOperation;
import app.form.state.AddStringEntry;
import app.form.state.ConvertEntry;
import app.form.state.CopyNumberEntry;
import app.form.state.CopyStringEntry;
import app.form.state.CopyStringVarEntry;
import app.form.state.NumericOperationEntry;
import app.form.state.SetNumberEntry;
import app.form.state.SetStringEntry;
import app.form.state.StringLengthEntry;
import app.question.ListQuestion;
import app.question.Question;
import app.question.TrailerQuestion;
import app.session.DocumentSession;
import app.session.ScanStateSession;
import app.session.SignatureSession;

/**
 * Interface definition for a callback to be invoked when a specific type is to be visited.
 */

public interface EntryVisitor {
    /**
     * Message types from app.dispatch.message, such as this one, are mixed in with form events and
     * state entries rather than grouped by package.
     */
    void visitSetTransaction(SetTransactionMessage operation);
    void visitSetPicture(SetPictureMessage operation);
    void visitDateTime(DateTimeOperation operation);
    void visitSetDocPicture(SetDocPictureOperation operation);
    /**
     * Plain questions have their own method, separate from visitListQuestion and
     * visitTrailerQuestion, so the method the caller invokes decides which of the three runs, not
     * the argument's runtime type.
     */
    void visitQuestion(Question operation);
    void visitChoiceVar(ChoiceVarOperation operation);
    void visitSetNextView(SetNextViewOperation operation);
    void visitInfoMessage(InfoMessageOperation operation);
    void visitSetSignature(SetSignatureMessage operation);
    void visitNumeric(NumericOperation operation);
    /**
     * Sessions (scan state here, plus document and signature sessions further down) are visited
     * like any other operation.
     */
    void visitScanState(ScanStateSession operation);
    void visitSetHyperlink(SetHyperlinkMessage operation);
    void visitCopyPlanToBuf(CopyPlanToBufMessage operation);
    void visitSetJob(SetJobMessage operation);
    /**
     * The nine app.form.state entry types, this one included, are scattered through the list
     * rather than grouped.
     */
    void visitSetNumber(SetNumberEntry operation);
    void visitSetDocValvono(SetDocValvonoOperation operation);
    void visitDecrementAndJump(DecrementAndJumpOperation operation);
    void visitConvert(ConvertEntry operation);
    void visitSetShare(SetShareMessage operation);
    void visitSetNextQp(SetNextQpOperation operation);
    void visitNumericOperation(NumericOperationEntry operation);
    void visitSetPallet(SetPalletMessage operation);
    void visitSetProduct(SetProductMessage operation);
    void visitSetString(SetStringEntry operation);
    void visitTrailerQuestion(TrailerQuestion operation);
    void visitCopySystemToBuf(CopySystemToBufOperation operation);
    void visitCopyString(CopyStringEntry operation);
    void visitScanNfc(ScanNfcOperation operation);
    void visitCopyBufToPlan(CopyBufToPlanMessage operation);
    void visitAddString(AddStringEntry operation);
    void visitCompareAndJump(CompareAndJumpOperation operation);
    void visitSetProblem(SetProblemMessage operation);
    void visitCopyStringVar(CopyStringVarEntry operation);
    void visitLtc(LtcMessage operation);
    void visitChoice(ChoiceOperation operation);
    void visitAlphanumeric(AlphanumericOperation operation);
    void visitSetDocument(SetDocumentMessage operation);
    /**
     * UnspecifiedOperation gets its own method too, so an implementation has to handle it
     * explicitly like the other kinds.
     */
    void visitUnspecified(UnspecifiedOperation operation);
    void visitSetPictureEdit(SetPictureEditMessage operation);
    void visitDocumentSession(DocumentSession operation);
    void visitCopyNumber(CopyNumberEntry operation);
    void visitSignatureSession(SignatureSession operation);
    void visitListQuestion(ListQuestion operation);
    void visitSendTextMessage(SendTextMessageOperation operation);
    void visitFinishPlanning(FinishPlanningMessage operation);
    void visitSetExtraInfo(SetExtraInfoMessage operation);
    void visitEcmr(EcmrMessage operation);
    void visitStringLength(StringLengthEntry operation);
    void visitSetScan(SetScanMessage operation);
}
