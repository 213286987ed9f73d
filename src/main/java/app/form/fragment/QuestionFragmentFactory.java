/*
 * Chooses which BaseFragment subclass displays a given TimedEntry by visitor dispatch.
 * getFragmentClass resets fragmentClass, hands this visitor to entry.accept, and returns whatever
 * a visit overload stored. Overloads for entries that have no screen of their own leave the field
 * null, and getFragmentClass logs that case before returning null. These include the copy, set,
 * convert, jump, planning and session entries. The result passes through one shared field, so a
 * single instance must not serve two lookups at the same time.
 */
package app.form.fragment;

import app.form.event.ChoiceOperation;
import app.form.event.ChoiceVarOperation;
import app.form.event.CompareAndJumpOperation;
import app.form.event.CopySystemToBufOperation;
import app.form.event.DateTimeOperation;
import app.form.event.DecrementAndJumpOperation;
import app.form.event.InfoMessageOperation;
import app.form.event.NumericOperation;
import app.form.event.ScanNfcOperation;
import app.form.event.SetDocValvonoOperation;
import app.form.event.SetDocPictureOperation;
import app.form.event.SetNextQpOperation;
import app.form.event.SetNextViewOperation;
import app.form.event.AlphanumericOperation;
import app.form.event.SendTextMessageOperation;
import app.form.event.UnspecifiedOperation;

import app.question.Question;
import app.question.TrailerQuestion;
import app.question.ListQuestion;

import app.form.listener.EntryVisitor;

import app.form.state.AddStringEntry;
import app.form.state.ConvertEntry;
import app.form.state.CopyNumberEntry;
import app.form.state.CopyStringEntry;
import app.form.state.CopyStringVarEntry;
import app.form.state.NumericOperationEntry;
import app.form.state.SetNumberEntry;
import app.form.state.SetStringEntry;
import app.form.state.StringLengthEntry;

import app.protocol.model.TimedEntry;

import app.session.DocumentSession;
import app.session.ScanStateSession;
import app.session.SignatureSession;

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

import app.ui.entry.SpinnerQuestionFragment;
import app.ui.entry.SetPictureEntryFragment;
import app.ui.entry.DateTimeFragment;
import app.ui.entry.ChoiceVarFragment;
import app.ui.entry.InfoMessageEntryFragment;
import app.ui.entry.SetSignatureEntryFragment;
import app.ui.entry.NumberEntryFragment;
import app.ui.entry.HyperlinkEntryFragment;
import app.ui.entry.PlaceEntryFragment;
import app.ui.entry.ShareLinkFragment;
import app.ui.entry.PalletEntryFragment;
import app.ui.entry.ProductSpinnerFragment;
import app.ui.entry.ScanNfcEntryFragment;
import app.ui.entry.TrailerSelectFragment;
import app.ui.entry.AnomalyEntryFragment;
import app.ui.entry.ChoiceEntryFragment;
import app.ui.entry.BarcodeEntryFragment;
import app.ui.entry.DocumentEntryFragment;
import app.ui.entry.SetDocumentEntryFragment;
import app.ui.entry.UnsupportedEntryFragment;
import app.ui.entry.PictureEditEntryFragment;
import app.ui.entry.ExtraInfoEntryFragment;
import app.ui.entry.ScanEntryFragment;

import com.galdavik.txflexapp.core.views.fragments.BaseFragment;
import com.galdavik.txflexapp.logging.LogLevel;
import com.galdavik.txflexapp.logging.LogType;
import com.galdavik.txflexapp.logging.LogUtility;

/** Resolves the fragment class that renders an entry; the visit overloads set {@link #fragmentClass}. */
public final class QuestionFragmentFactory<T extends BaseFragment> implements EntryVisitor
{
    /**
     * Shared result slot that the visit overloads write and getFragmentClass reads. It keeps the
     * last lookup's result until the next call clears it. Because it is public, callers can also
     * read or overwrite it between lookups.
     */
    public Class<T> fragmentClass;


    @Override public void visitAlphanumeric(AlphanumericOperation alphanumericOperation)
    {
        // Each of these casts is unchecked and erased at run time. Nothing here verifies that the
        // stored fragment class really is a T.
        fragmentClass = (Class<T>) BarcodeEntryFragment.class;
    }

    @Override public void visitSetTransaction(SetTransactionMessage setTransactionMessage)
    {
        // Transaction messages get the generic spinner screen, while product messages use
        // ProductSpinnerFragment further down.
        fragmentClass = (Class<T>) SpinnerQuestionFragment.class;
    }

    /** Sent without a screen: AutomaticAnswerProvider always answers it. */
    @Override public void visitSendTextMessage(SendTextMessageOperation sendTextMessageOperation)
    {
    }

    /**
     * These state entries only change stored values and have no screen. The empty body keeps
     * fragmentClass null, so getFragmentClass logs the request and returns null.
     */
    @Override public final void visitCopyNumber(CopyNumberEntry copyNumberEntry)
    {
    }

    /**
     * Flow-control operations such as this one and visitSetNextView set no fragment class.
     */
    @Override public void visitSetNextQp(SetNextQpOperation setNextQpOperation)
    {
    }

    @Override public void visitSetPicture(SetPictureMessage setPictureMessage)
    {
        // Setting a picture and editing one use different screens; picture edits go to
        // PictureEditEntryFragment.
        fragmentClass = (Class<T>) SetPictureEntryFragment.class;
    }

    @Override public void visitDateTime(DateTimeOperation dateTimeOperation)
    {
        fragmentClass = (Class<T>) DateTimeFragment.class;
    }

    /**
     * Copying system values into the buffer needs no screen, so no fragment class is stored.
     */
    @Override public void visitCopySystemToBuf(CopySystemToBufOperation copySystemToBufOperation)
    {
    }

    /**
     * Unlike visitSetPicture, the document-picture operation maps to no fragment.
     */
    @Override public final void visitSetDocPicture(SetDocPictureOperation setDocPictureOperation)
    {
    }

    @Override public final void visitCopyStringVar(CopyStringVarEntry copyStringVarEntry)
    {
    }

    @Override public void visitChoiceVar(ChoiceVarOperation choiceVarOperation)
    {
        // Choice operations have two screens: variable-driven choices use ChoiceVarFragment, and
        // plain choices use ChoiceEntryFragment in visitChoice.
        fragmentClass = (Class<T>) ChoiceVarFragment.class;
    }

    /**
     * Compare-and-jump and decrement-and-jump only redirect flow, so neither gets a screen.
     */
    @Override public final void visitCompareAndJump(CompareAndJumpOperation compareAndJumpOperation)
    {
    }

    @Override public final void visitDecrementAndJump(DecrementAndJumpOperation decrementAndJumpOperation)
    {
    }

    @Override public final void visitAddString(AddStringEntry addStringEntry)
    {
    }

    @Override public void visitSetNextView(SetNextViewOperation setNextViewOperation)
    {
    }

    @Override public void visitInfoMessage(InfoMessageOperation infoMessageOperation)
    {
        fragmentClass = (Class<T>) InfoMessageEntryFragment.class;
    }

    @Override public void visitSetSignature(SetSignatureMessage setSignatureMessage)
    {
        fragmentClass = (Class<T>) SetSignatureEntryFragment.class;
    }

    @Override public void visitNumeric(NumericOperation numericOperation)
    {
        fragmentClass = (Class<T>) NumberEntryFragment.class;
    }

    @Override public void visitSetDocValvono(SetDocValvonoOperation setDocValvonoOperation)
    {
        // This operation reuses DocumentEntryFragment, while SetDocumentMessage gets its own
        // SetDocumentEntryFragment.
        fragmentClass = (Class<T>) DocumentEntryFragment.class;
    }

    @Override public final void visitNumericOperation(NumericOperationEntry numericOperationEntry)
    {
    }

    @Override public final void visitSetString(SetStringEntry setStringEntry)
    {
    }

    @Override public final void visitCopyString(CopyStringEntry copyStringEntry)
    {
    }

    @Override public void visitScanNfc(ScanNfcOperation scanNfcOperation)
    {
        // NFC scans and plain scans, the latter in visitSetScan, go to separate fragment classes.
        fragmentClass = (Class<T>) ScanNfcEntryFragment.class;
    }

    @Override public final void visitDocumentSession(DocumentSession documentSession)
    {
    }

    @Override public final void visitScanState(ScanStateSession scanStateSession)
    {
    }

    @Override public void visitUnspecified(UnspecifiedOperation unspecifiedOperation)
    {
        // Unspecified operations still get a non-null class, so they reach a fallback screen
        // instead of being logged as unexpected.
        fragmentClass = (Class<T>) UnsupportedEntryFragment.class;
    }

    /**
     * Plain Question and ListQuestion map to no fragment. Of the question types, only
     * TrailerQuestion has a screen.
     */
    @Override public void visitQuestion(Question question)
    {
    }

    @Override public void visitSetHyperlink(SetHyperlinkMessage setHyperlinkMessage)
    {
         fragmentClass = (Class<T>) HyperlinkEntryFragment.class;
    }

    /**
     * Plan and buffer copy messages, FinishPlanning, Ecmr and Ltc messages all leave fragmentClass
     * null.
     */
    @Override public void visitCopyPlanToBuf(CopyPlanToBufMessage copyPlanToBufMessage)
    {
    }

    @Override public void visitTrailerQuestion(TrailerQuestion question)
    {
        fragmentClass = (Class<T>) TrailerSelectFragment.class;
    }

    @Override public final void visitSetNumber(SetNumberEntry entry)
    {
    }

    @Override public void visitSetJob(SetJobMessage setJobMessage)
    {
        // Job messages are shown by PlaceEntryFragment.
        fragmentClass = (Class<T>) PlaceEntryFragment.class;
    }

    @Override public void visitSetDocument(SetDocumentMessage setDocumentMessage)
    {
        fragmentClass = (Class<T>) SetDocumentEntryFragment.class;
    }

    @Override public void visitFinishPlanning(FinishPlanningMessage finishPlanningMessage)
    {
    }

    @Override public void visitChoice(ChoiceOperation choiceOperation)
    {
        fragmentClass = (Class<T>) ChoiceEntryFragment.class;
    }

    @Override public void visitSetProduct(SetProductMessage setProductMessage)
    {
        fragmentClass = (Class<T>) ProductSpinnerFragment.class;
    }

    @Override public void visitSetShare(SetShareMessage setShareMessage)
    {
        fragmentClass = (Class<T>) ShareLinkFragment.class;
    }

    @Override public void visitSetPictureEdit(SetPictureEditMessage setPictureEditMessage)
    {
        fragmentClass = (Class<T>) PictureEditEntryFragment.class;
    }

    @Override public void visitSetPallet(SetPalletMessage setPalletMessage)
    {
        // Pallet messages have a dedicated screen, PalletEntryFragment.
        fragmentClass = (Class<T>) PalletEntryFragment.class;
    }

    @Override public void visitEcmr(EcmrMessage ecmrMessage)
    {
    }

    @Override public final void visitConvert(ConvertEntry entry)
    {
    }

    @Override public void visitSetExtraInfo(SetExtraInfoMessage setExtraInfoMessage)
    {
        fragmentClass = (Class<T> ) ExtraInfoEntryFragment.class;
    }

    @Override public void visitSetProblem(SetProblemMessage setProblemMessage)
    {
        // Problem messages are shown by AnomalyEntryFragment.
        fragmentClass = (Class<T>) AnomalyEntryFragment.class;
    }

    @Override public void visitLtc(LtcMessage ltcMessage)
    {
    }

    @Override public void visitSetScan(SetScanMessage setScanMessage)
    {
        fragmentClass = (Class<T>) ScanEntryFragment.class;
    }

    @Override public void visitListQuestion(ListQuestion question)
    {
    }

    @Override public final void visitStringLength(StringLengthEntry stringLengthEntry)
    {
    }

    /**
     * No session maps to a fragment: AutomaticAnswerProvider always answers the signature session,
     * and document and scan-state sessions stay null.
     */
    @Override public void visitSignatureSession(SignatureSession signatureSession)
    {
    }

    @Override public void visitCopyBufToPlan(CopyBufToPlanMessage copyBufToPlanMessage)
    {
    }

    /** Returns the fragment class for the entry, or null when the entry type has none. */
    public Class<T> getFragmentClass(TimedEntry entry)
    {
        // The reset is required. Without it, an entry whose overload stores nothing would get the
        // class left by the previous lookup.
        fragmentClass = null;
        // A null entry throws NullPointerException here. If accept throws, the field may still be
        // null and the exception reaches the caller.
        entry.accept(this);
        // Null means the entry type has no screen. The case is logged at LOGLEVEL_ALWAYS under the
        // QP log type, and null is still returned, so callers must check before using it.
        if (fragmentClass == null) {
            LogUtility.log("QuestionFragmentFactory", LogLevel.LOGLEVEL_ALWAYS, LogType.QP,
                    "Unexpected: fragment requested for entry type: " + entry.getType());
        }
        return fragmentClass;
    }
}
