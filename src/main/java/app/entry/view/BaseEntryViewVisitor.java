/*
 * Serves as a base for entry views that handle only a few visits. Each visit defined here writes a
 * debug log line under the tag BaseEntryViewVisitor naming the unexpected type, then returns
 * without touching the visited object. Final visits cannot be overridden, so a subclass can take
 * over only the non-final ones. Other EntryVisitor methods, such as visitTrailerQuestion, have no
 * body in this class. The constructor stores one object twice under two interface types, and
 * getBuffer and formatTime forward to it, so those lookups are answered by the wrapped entry
 * rather than by the visitor.
 */
package app.entry.view;

import app.dispatch.message.CopyBufToPlanMessage;
import app.dispatch.message.CopyPlanToBufMessage;
import app.dispatch.message.FinishPlanningMessage;
import app.dispatch.message.LtcMessage;
import app.form.event.CompareAndJumpOperation;
import app.form.event.CopySystemToBufOperation;
import app.form.event.DecrementAndJumpOperation;
import app.form.event.SendTextMessageOperation;
import app.form.event.SetNextQpOperation;
import app.form.event.SetNextViewOperation;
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
import app.questionpath.QuestionPathBuffer;
import app.session.DocumentSession;
import app.session.ScanStateSession;
import app.session.SignatureSession;

import com.galdavik.txflexapp.logging.Log;

import app.question.ListQuestion;
import app.question.Question;

import app.form.provider.ActionListener;
import app.ui.StringLookup;

/**
 * Logs every visited entry type that an entry view does not expect and
 * delegates the remaining lookups to the wrapped entry.
 */
public abstract class BaseEntryViewVisitor implements EntryVisitor, StringLookup, ActionListener {

    /**
     * Same object as typedEntry, held as a StringLookup, and only formatTime reads it. Both fields
     * are public and non-final, so reassigning just one makes the two lookups answer from
     * different objects.
     */
    public StringLookup entry;
    /**
     * Same object as entry, held as an ActionListener, and only getBuffer reads it.
     */
    public ActionListener typedEntry;

    /**
     * The intersection bound T extends StringLookup & ActionListener makes the compiler reject any
     * argument that lacks either interface, which lets one object fill both fields without a cast.
     */
    public <T extends StringLookup & ActionListener> BaseEntryViewVisitor(T entry) {
        this.entry = entry;
        this.typedEntry = entry;
    }

    /**
     * Final, so a subclass cannot replace this logging visit, and a Question reaching this visitor
     * is only ever logged.
     */
    @Override
    public final void visitQuestion(Question quest) {
        Log.d("BaseEntryViewVisitor", "Unexpected: " + Question.class.getSimpleName());
    }

    /**
     * Not final, so a subclass may override this visit to handle the operation instead of logging
     * it.
     */
    @Override
    public void visitSetNextView(SetNextViewOperation op) {
        Log.d("BaseEntryViewVisitor", "Unexpected: " + SetNextViewOperation.class.getSimpleName());
    }

    @Override
    public void visitScanState(ScanStateSession scan) {
        Log.d("BaseEntryViewVisitor", "Unexpected: " + ScanStateSession.class.getSimpleName());
    }

    @Override
    public void visitCopyPlanToBuf(CopyPlanToBufMessage msg) {
        Log.d("BaseEntryViewVisitor", "Unexpected: " + CopyPlanToBufMessage.class.getSimpleName());
    }

    /**
     * Inside this method the parameter named entry shadows the field entry. Code added here that
     * means the wrapped lookup must write this.entry.
     */
    @Override
    public final void visitSetNumber(SetNumberEntry entry) {
        Log.d("BaseEntryViewVisitor", "Unexpected: " + SetNumberEntry.class.getSimpleName());
    }

    @Override
    public final void visitDecrementAndJump(DecrementAndJumpOperation operation) {
        Log.d("BaseEntryViewVisitor", "Unexpected: " + DecrementAndJumpOperation.class.getSimpleName());
    }

    @Override
    public final void visitConvert(ConvertEntry entry) {
        Log.d("BaseEntryViewVisitor", "Unexpected: " + ConvertEntry.class.getSimpleName());
    }

    /**
     * Forwards to the wrapped object held as an ActionListener, and whatever buffer it returns is
     * passed back unchanged.
     */
    @Override
    public QuestionPathBuffer getBuffer() {
        return typedEntry.getBuffer();
    }

    @Override
    public void visitSetNextQp(SetNextQpOperation op) {
        Log.d("BaseEntryViewVisitor", "Unexpected: " + SetNextQpOperation.class.getSimpleName());
    }

    @Override
    public final void visitDateTime(DateTimeOperation op) {
        Log.d("BaseEntryViewVisitor", "Unexpected: " + DateTimeOperation.class.getSimpleName());
    }

    @Override
    public final void visitSetDocValvono(SetDocValvonoOperation op) {
        Log.d("BaseEntryViewVisitor", "Unexpected: " + SetDocValvonoOperation.class.getSimpleName());
    }

    @Override
    public void visitCopySystemToBuf(CopySystemToBufOperation op) {
        Log.d("BaseEntryViewVisitor", "Unexpected: " + CopySystemToBufOperation.class.getSimpleName());
    }

    @Override
    public final void visitCopyString(CopyStringEntry entry) {
        Log.d("BaseEntryViewVisitor", "Unexpected: " + CopyStringEntry.class.getSimpleName());
    }

    @Override
    public void visitCopyBufToPlan(CopyBufToPlanMessage msg) {
        Log.d("BaseEntryViewVisitor", "Unexpected: " + CopyBufToPlanMessage.class.getSimpleName());
    }

    @Override
    public final void visitAddString(AddStringEntry entry) {
        Log.d("BaseEntryViewVisitor", "Unexpected: " + AddStringEntry.class.getSimpleName());
    }

    @Override
    public final void visitCompareAndJump(CompareAndJumpOperation op) {
        Log.d("BaseEntryViewVisitor", "Unexpected: " + CompareAndJumpOperation.class.getSimpleName());
    }

    @Override
    public final void visitCopyStringVar(CopyStringVarEntry entry) {
        Log.d("BaseEntryViewVisitor", "Unexpected: " + CopyStringVarEntry.class.getSimpleName());
    }

    /**
     * Overridable, like the other message and session visits here. Each logs the simple class
     * name, for example "Unexpected: LtcMessage".
     */
    @Override
    public void visitLtc(LtcMessage msg) {
        Log.d("BaseEntryViewVisitor", "Unexpected: " + LtcMessage.class.getSimpleName());
    }

    @Override
    public void visitDocumentSession(DocumentSession doc) {
        Log.d("BaseEntryViewVisitor", "Unexpected: " + DocumentSession.class.getSimpleName());
    }

    @Override
    public final void visitCopyNumber(CopyNumberEntry entry) {
        Log.d("BaseEntryViewVisitor", "Unexpected: " + CopyNumberEntry.class.getSimpleName());
    }

    @Override
    public void visitSignatureSession(SignatureSession sig) {
        Log.d("BaseEntryViewVisitor", "Unexpected: " + SignatureSession.class.getSimpleName());
    }

    @Override
    public final void visitListQuestion(ListQuestion quest) {
        Log.d("BaseEntryViewVisitor", "Unexpected: " + ListQuestion.class.getSimpleName());
    }

    @Override
    public final void visitSendTextMessage(SendTextMessageOperation op) {
        Log.d("BaseEntryViewVisitor", "Unexpected: " + SendTextMessageOperation.class.getSimpleName());
    }

    @Override
    public void visitFinishPlanning(FinishPlanningMessage msg) {
        Log.d("BaseEntryViewVisitor", "Unexpected: " + FinishPlanningMessage.class.getSimpleName());
    }

    @Override
    public final void visitStringLength(StringLengthEntry entry) {
        Log.d("BaseEntryViewVisitor", "Unexpected: " + StringLengthEntry.class.getSimpleName());
    }


    /**
     * Passes the millisecond timestamp to the wrapped entry's formatTimestamp, so the output
     * format is decided there.
     */
    @Override
    public String formatTime(long timestampInMillis) {
        return entry.formatTimestamp(timestampInMillis);
    }

}
