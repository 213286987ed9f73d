/*
 * Processes each answer in a running question path. recordAnswer keeps the entry and answer under
 * their feedback id, writes the answer into the path buffer through storeAnswer, and then passes a
 * fresh AnswerVisitor to the entry. The visitor either runs buffer instructions and trailer calls
 * at once, or queues a completion operation on the sink. Those operations later call back into
 * finishPlanning, copyBufferToPlanning, sendTextMessage, sendDocument and the eCMR methods. Shared
 * state is the pair of SparseArrays keyed by feedback id, the two index-paired pending planning
 * lists, and the eCMR flag, which is also mirrored in shared preferences.
 */
package com.galdavik.txflexapp.questionpath.logic;

import android.util.SparseArray;

import app.config.AppSettings;
import app.context.FlexApplication;
import app.control.DriverController;
import app.control.RepositoryContract;
import app.control.TrailerRepository;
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
import app.document.PictureInfo;
import app.enums.LocationLevel;
import app.enums.RouteSource;
import app.enums.StopStatus;
import app.feedback.FeedbackEntry;
import app.form.entry.DataValue;
import app.form.entry.DocumentData;
import app.form.entry.DoubleData;
import app.form.entry.HiddenStringData;
import app.form.entry.TrailerSelection;
import app.form.entry.IntData;
import app.form.entry.SelectedChoiceData;
import app.form.entry.TextRecord;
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
import app.form.event.SetDocPictureOperation;
import app.form.event.SetDocValvonoOperation;
import app.form.event.SetNextQpOperation;
import app.form.event.SetNextViewOperation;
import app.form.event.UnspecifiedOperation;
import app.form.listener.EntryVisitor;
import app.form.model.ExecutionTrigger;
import app.form.model.PlanningField;
import app.form.provider.ActionListener;
import app.form.state.AddStringEntry;
import app.form.state.ConvertEntry;
import app.form.state.CopyNumberEntry;
import app.form.state.CopyStringEntry;
import app.form.state.CopyStringVarEntry;
import app.form.state.NumericOperationEntry;
import app.form.state.SetNumberEntry;
import app.form.state.SetStringEntry;
import app.form.state.StringLengthEntry;
import app.helpers.ScanTypeMapper;
import app.instructionset.InstructionSetApi;
import app.mail.MailService;
import app.model.enums.MailboxType;
import app.picture.PictureController;
import app.planning.PlanningRepository;
import app.planning.PlanningTaskExecutor;
import app.planning.PlanItem;
import app.planning.ProductPlanningItem;
import app.protocol.model.ActivityEntry;
import app.protocol.model.BufferInfo;
import app.protocol.model.DriverActivity;
import app.protocol.model.TimedEntry;
import app.question.ListQuestion;
import app.question.Question;
import app.question.TrailerQuestion;
import app.questionpath.QuestionPathBuffer;
import app.session.DocumentSession;
import app.session.ScanStateSession;
import app.session.SignatureSession;
import app.textmessage.MessageStatus;
import app.textmessage.TextMessage;
import app.textmessage.TextMessageFields;
import app.ui.StringLookup;
import app.util.SharedPreferencesUtility;
import app.util.TimeUtility;

import com.galdavik.txflexapp.domainmodel.instructionset.enums.BufferType;
import com.galdavik.txflexapp.logging.LogLevel;
import com.galdavik.txflexapp.logging.LogType;
import com.galdavik.txflexapp.logging.LogUtility;

import dagger.Lazy;

import events.AnswerFinishedEvent;

import host.QuestionPathHost;

import item.store.ItemRepository;

import login.LoginSessionHandler;

import obtalia.ObtaLiaLauncher;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Processes the answers of a running question path: an answer is written to the entry's storage
 * buffer, buffer instructions are carried out, and entries that act when the path completes
 * (next view, next question path, finish planning, delayed text message, documents, signature,
 * eCMR) queue their operation on the {@link AnswerSink}. The queued operations call back into this
 * handler (through the traverser) for the work that needs the app's services.
 */
public final class AnswerHandler implements AnswerProcessor {

    /**
     * Log tag used by every LogUtility call in this class.
     */
    private static final String TAG = "AnswerHandler";

    /**
     * The running path as the handler needs it: where completion operations are queued and which
     * planning item it works on.
     */
    public interface AnswerSink extends QuestionPathHost {
    }

    /**
     * Takes queued completion operations and supplies the current place, which resolvePlanItem and
     * visitLtc start from.
     */
    public final AnswerSink sink;
    /**
     * getBuffer may return null. Every writer here checks for that and skips the write.
     */
    public final ActionListener bufferProvider;
    /**
     * Turns a choice's duration into text in storeAnswer, and is passed to SetStringEntry
     * instructions.
     */
    public final StringLookup stringLookup;
    public final AppSettings settings;

    // Injected (see AnswerHandlerMembersInjector)
    public Lazy<DriverController> driverSource;
    public Lazy<LoginSessionHandler> driverNameSource;
    public Lazy<RepositoryContract> documentSessions;
    public Lazy<PictureController> docSessionStore;
    public Lazy<ItemRepository> vehicleConfigs;
    public Lazy<InstructionSetApi> ecmrStore;
    public Lazy<ObtaLiaLauncher> obtaLiaConfig;
    public Lazy<TrailerRepository> trailerCoupler;
    public Lazy<MailService> messageService;
    /**
     * Used to find the planning item at a level (resolveAction) and the product items at a place
     * (findItemsFor).
     */
    public Lazy<PlanningRepository> planningService;
    /**
     * Runs the status change for finishPlanning and for status copies in copyBufferToPlanning.
     */
    public Lazy<PlanningTaskExecutor> planningStateService;

    /** The entries answered so far, by feedback id, so an answer can be processed again. */
    public final SparseArray<TimedEntry> entriesByFeedbackId = new SparseArray<>();
    /**
     * Kept in step with entriesByFeedbackId: recordAnswer puts into both and deleteAnswer removes
     * from both, so a lookup finds both or neither.
     */
    public final SparseArray<DataValue> answersByFeedbackId = new SparseArray<>();

    /** Copy-buffer-to-planning entries answered, applied when the path completes. */
    public final List<CopyBufToPlanMessage> pendingPlanningCopies = new ArrayList<>();

    /** The planning item that each pending copy resolved to, in the same order. */
    private final List<PlanItem> pendingPlanningItems = new ArrayList<>();

    /** True while the ObtaLia app is open for the eCMR entry. */
    public boolean ecmrAnswerPending;

    /**
     * Hands this instance to the application component first. None of the Lazy fields are set by
     * this constructor.
     */
    public AnswerHandler(AnswerSink sink, ActionListener bufferProvider, StringLookup stringLookup, AppSettings settings) {
        FlexApplication.getInstance().getAppComponent().setAnswerHandler(this);
        this.sink = sink;
        this.bufferProvider = bufferProvider;
        this.stringLookup = stringLookup;
        this.settings = settings;
    }

    @Override
    public void recordAnswer(TimedEntry entry, DataValue answer, int feedbackId) {
        // A null entry or answer is dropped before anything is recorded, so updateOperation has
        // nothing to replay for that id.
        if (entry == null || answer == null) {
            return;
        }
        // A second answer with the same feedback id replaces the first in both maps.
        entriesByFeedbackId.put(feedbackId, entry);
        answersByFeedbackId.put(feedbackId, answer);

        // Only an ActivityEntry carries a storage buffer. Other entries skip storing but still
        // reach the visitor below.
        if (entry instanceof ActivityEntry) {
            storeAnswer((ActivityEntry) entry, answer);
        }
        // storeAnswer runs before the visit, so instructions that read the buffer see this answer.
        // The visitor carries the answer and id so queued operations can be tagged with that id.
        entry.accept(new AnswerVisitor(answer, feedbackId));
    }

    /**
     * Writes the answer into the entry's storage buffer, if it has one: text as it is, numbers as
     * numbers, and a choice as its text into a string buffer or as its index otherwise.
     */
    public final void storeAnswer(ActivityEntry entry, DataValue answer) {
        // The entry's start detail names the buffer slot. Without a slot or a buffer, nothing is
        // written.
        final BufferInfo storage = entry.getStartDetail();
        final QuestionPathBuffer buffer = bufferProvider.getBuffer();
        if (storage == null || buffer == null) {
            return;
        }

        // Answer types outside this chain, such as TrailerSelection or DocumentData, write nothing
        // here.
        if (answer instanceof TextRecord) {
            buffer.assignString(storage, ((TextRecord) answer).getValue());
        } else if (answer instanceof HiddenStringData) {
            buffer.assignString(storage, ((HiddenStringData) answer).getText());
        } else if (answer instanceof IntData) {
            buffer.assignInt(storage, ((IntData) answer).getValue());
        } else if (answer instanceof DoubleData) {
            buffer.assignDouble(storage, ((DoubleData) answer).getValue());
        } else if (answer instanceof SelectedChoiceData && entry instanceof ChoiceOperation) {
            final int index = ((SelectedChoiceData) answer).getChoiceIndex();
            final DriverActivity choice = ((ChoiceOperation) entry).getChoice(index);
            // Example: index 2 into a STRING slot stores the looked-up text of choice 2's
            // duration. Into any other slot, or when getChoice(2) returns null, the number 2 is
            // written with assignInt.
            if (BufferType.STRING.equals(storage.getBufferType()) && choice != null) {
                buffer.assignString(storage, stringLookup.getString(choice.getDuration()));
            } else {
                buffer.assignInt(storage, index);
            }
        }
    }

    /** The planning item at the entry's level, seen from the path's current place. */
    public final PlanItem resolvePlanItem(app.form.model.PlanningTargetType kind) {
        // With no current place, this returns null, and visitFinishPlanning and visitCopyBufToPlan
        // then queue nothing.
        final PlanItem place = sink.getCurrentPlace();
        if (place == null) {
            return null;
        }
        final LocationLevel level = ScanTypeMapper.toEntityTypeFromKind(kind);
        final PlanItem item = planningService.get().resolveAction(place, level);
        // When nothing is found at the requested level, the current place itself is used.
        return item != null ? item : place;
    }

    /**
     * The operation waits on the sink. For work that needs the app's services, it calls back into
     * this handler.
     */
    public final void queue(FeedbackEntry operation) {
        sink.addCompletionOperation(operation);
    }

    // ---------------------------------------------------------------------------------------------
    // Events from outside the question screen
    // ---------------------------------------------------------------------------------------------

    @Override
    public void launchObtaLiaApp() {
        // The flag lives both in memory and in shared preferences. finishAnswer clears only the
        // memory flag; endEcmrEntry clears both.
        ecmrAnswerPending = true;
        SharedPreferencesUtility.setEcmrEntry(FlexApplication.getAppContext(), true);
    }

    @Override
    public void updateOperation(int feedbackId) {
        // A replay goes through recordAnswer again. The answer is rewritten to the buffer, buffer
        // instructions run again, and completion operations are queued again for the same id.
        final TimedEntry entry = entriesByFeedbackId.get(feedbackId);
        final DataValue answer = answersByFeedbackId.get(feedbackId);
        if (entry != null && answer != null) {
            recordAnswer(entry, answer, feedbackId);
        }
    }

    @Override
    public void finishAnswer(AnswerFinishedEvent event) {
        // The event's content is not read. Clearing the flag before queueing means a second event
        // queues no second EcmrEntry.
        if (ecmrAnswerPending) {
            ecmrAnswerPending = false;
            queue(new operations.EcmrEntry());
        }
    }

    @Override
    public void reset() {
        // Only the in-memory eCMR flag is reset. The answer maps, pending copies and shared
        // preference stay as they are.
        ecmrAnswerPending = false;
    }

    @Override
    public void updateAnswerValue(int feedbackId, DataValue value) {
        // The entry is read before deleteAnswer removes it. If value is null, recordAnswer returns
        // early, and the id stays removed from both maps.
        final TimedEntry entry = entriesByFeedbackId.get(feedbackId);
        deleteAnswer(feedbackId);
        if (entry != null) {
            recordAnswer(entry, value, feedbackId);
        }
    }

    @Override
    public void applyAnswerUpdate(int feedbackId, DataValue value) {
        // Unlike updateAnswerValue, nothing is removed first. A null value leaves the previous
        // entry and answer in place.
        final TimedEntry entry = entriesByFeedbackId.get(feedbackId);
        if (entry != null) {
            recordAnswer(entry, value, feedbackId);
        }
    }

    @Override
    public void deleteAnswer(int feedbackId) {
        // Buffer values already written and completion operations already queued for this id are
        // not undone.
        entriesByFeedbackId.remove(feedbackId);
        answersByFeedbackId.remove(feedbackId);
    }

    // ---------------------------------------------------------------------------------------------
    // Completion operations
    // ---------------------------------------------------------------------------------------------

    @Override
    public void finishPlanning(PlanItem planItem, StopStatus stopStatus) {
        // A null item, which resolvePlanItem can return, ends the call with no task run.
        if (planItem == null) {
            return;
        }
        // Passes the item's level and id with the requested status, and marks the question path as
        // the source.
        planningStateService.get().runTask(planItem.getType(), planItem.getId(), stopStatus, null, false, RouteSource.QUESTION_PATH);
    }

    /**
     * Only the status can be written into a planning item; the other planning fields are logged
     * and left as they are.
     */
    @Override
    public void copyBufferToPlanning(long planningId, LocationLevel level) {
        // The buffer is fetched once for all copies handed to this planning item.
        final QuestionPathBuffer buffer = bufferProvider.getBuffer();
        final List<CopyBufToPlanMessage> copies = new ArrayList<>();
        // Walking backwards keeps unvisited indices valid after each removal, and inserting at the
        // front restores answer order. Example: pending targets [A, B, A] with A requested gives
        // copies [c0, c2] and leaves [B] pending.
        for (int i = pendingPlanningCopies.size() - 1; i >= 0; i--) {
            final PlanItem target = pendingPlanningItems.get(i);
            // Both the id and the level must match. An item with the same id at another level is
            // left pending.
            if (target.getId() == planningId && target.getType() == level) {
                pendingPlanningItems.remove(i);
                copies.add(0, pendingPlanningCopies.remove(i));
            }
        }
        for (CopyBufToPlanMessage copy : copies) {
            // A copy with no operand, or with no buffer, has already been taken off the pending
            // lists and is dropped without effect.
            if (copy.getOperand() == null || buffer == null) {
                continue;
            }
            if (copy.getState() == PlanningField.STATUS) {
                // The buffer's integer value is read as a stop status code and applied like
                // finishPlanning.
                final StopStatus status = StopStatus.fromCode(buffer.resolveInt(copy.getOperand()));
                planningStateService.get().runTask(level, planningId, status, null, false, RouteSource.QUESTION_PATH);
            } else {
                LogUtility.log(TAG, LogLevel.LOGLEVEL_NORMAL, LogType.QP, "copyBufferToPlanning: field " + copy.getState()
                        + " cannot be written to planning " + planningId);
            }
        }
    }

    @Override
    public void sendTextMessage(String message) {
        // Null or empty text is logged at the always level and nothing is sent.
        if (message == null || message.isEmpty()) {
            LogUtility.log(TAG, LogLevel.LOGLEVEL_ALWAYS, LogType.QP, "sendTextMessage: not sending empty or null text message");
            return;
        }
        // One synced seconds value is used for both timestamps of the message.
        final long now = TimeUtility.getSecondsSince2000Synced();
        final TextMessage textMessage = new TextMessage(now, -1, -1, MailboxType.OUTBOX.getCode(),
                new TextMessageFields(MessageStatus.SENT, 0, now, message, 0));
        // The message is built as an outbox message with status SENT and handed to the mail
        // service's markReplied.
        messageService.get().markReplied(textMessage);
    }

    @Override
    public void sendDocument(long documentId, String filePath) {
        final PictureController pictures = docSessionStore.get();
        // The picture is found by its file path. An unknown path is logged, and nothing is sent.
        final PictureInfo picture = pictures.getPictureByPath(filePath);
        if (picture == null) {
            LogUtility.log(TAG, LogLevel.LOGLEVEL_NORMAL, LogType.QP, "sendDocument: no picture for " + filePath);
            return;
        }
        // The picture goes out with the document session that matches documentId, with an empty
        // string argument.
        pictures.sendPictures(Collections.singletonList(picture), "", pictures.getDocumentSessionById(documentId));
    }

    @Override
    public void sendPicture(String filePath) {
        // Same lookup as sendDocument, but the send goes through the repository with no document
        // session.
        final PictureInfo picture = docSessionStore.get().getPictureByPath(filePath);
        if (picture == null) {
            LogUtility.log(TAG, LogLevel.LOGLEVEL_NORMAL, LogType.QP, "sendPicture: no picture for " + filePath);
            return;
        }
        documentSessions.get().notifyPicturesToSend(Collections.singletonList(picture), "", null, false);
    }

    @Override
    public void endEcmrEntry() {
        // Clears both the memory flag and the shared preference that launchObtaLiaApp set.
        ecmrAnswerPending = false;
        SharedPreferencesUtility.setEcmrEntry(FlexApplication.getAppContext(), false);
    }

    /**
     * Carries out, for one answer, what its entry does besides storing the answer.
     */
    public final class AnswerVisitor implements EntryVisitor {
        /**
         * Inner class: the visit methods use the handler's buffer provider, lookups, repositories
         * and queue directly.
         */
        public final DataValue answer;
        public final int feedbackId;

        public AnswerVisitor(DataValue answer, int feedbackId) {
            this.answer = answer;
            this.feedbackId = feedbackId;
        }

        // Buffer instructions

        @Override
        public void visitSetString(SetStringEntry operation) {
            // Only SetString instructions also get the string lookup. The other instructions below
            // get just the buffer provider.
            operation.performOperation(bufferProvider, stringLookup);
        }

        @Override
        public void visitSetNumber(SetNumberEntry operation) {
            operation.performOperation(bufferProvider);
        }

        @Override
        public void visitConvert(ConvertEntry operation) {
            operation.performOperation(bufferProvider);
        }

        @Override
        public void visitNumericOperation(NumericOperationEntry operation) {
            operation.performOperation(bufferProvider);
        }

        @Override
        public void visitCopyString(CopyStringEntry operation) {
            operation.performOperation(bufferProvider);
        }

        @Override
        public void visitAddString(AddStringEntry operation) {
            operation.performOperation(bufferProvider);
        }

        @Override
        public void visitCopyStringVar(CopyStringVarEntry operation) {
            operation.performOperation(bufferProvider);
        }

        @Override
        public void visitCopyNumber(CopyNumberEntry operation) {
            operation.performOperation(bufferProvider);
        }

        @Override
        public void visitStringLength(StringLengthEntry operation) {
            operation.performOperation(bufferProvider);
        }

        // Trailer entries: the selected trailer goes into the destination buffer, from which the
        // connect entry reads the trailer that the server is asked to couple.

        @Override
        public void visitTrailerQuestion(TrailerQuestion operation) {
            // Only a TrailerSelection answer is written, as its label, and only when there is an
            // output slot and a buffer.
            if (answer instanceof TrailerSelection && operation.getOutput() != null && bufferProvider.getBuffer() != null) {
                bufferProvider.getBuffer().assignString(operation.getOutput(), ((TrailerSelection) answer).getLabel());
            }
        }

        @Override
        public void visitQuestion(Question operation) {
            if (answer instanceof HiddenStringData) {
                // Any plain Question answered with HiddenStringData asks the trailer repository to
                // connect the trailer named by that text.
                trailerCoupler.get().connectTrailer(((HiddenStringData) answer).getText());
            }
        }

        @Override
        public void visitListQuestion(ListQuestion operation) {
            // Runs for every ListQuestion answer, whatever its value.
            trailerCoupler.get().disconnectTrailer();
        }

        @Override
        public void visitCopySystemToBuf(CopySystemToBufOperation operation) {
            // Same guard as the trailer question, but it copies HiddenStringData text instead.
            if (answer instanceof HiddenStringData && operation.getOutput() != null && bufferProvider.getBuffer() != null) {
                bufferProvider.getBuffer().assignString(operation.getOutput(), ((HiddenStringData) answer).getText());
            }
        }

        // Entries that act when the path completes

        @Override
        public void visitSetNextView(SetNextViewOperation operation) {
            // Only the view index is carried. The change happens when the path completes.
            queue(new operations.SetNextView(operation.getViewIndex()));
        }

        @Override
        public void visitSetNextQp(SetNextQpOperation operation) {
            // An enabled entry cancels the path (see AutomaticAnswerProvider); otherwise the next
            // question path starts once this one is closed.
            if (!operation.isEnabled() && operation.getNextQp() != null) {
                queue(new operations.NextQp(feedbackId, operation.getNextQp().getCode()));
            }
        }

        @Override
        public void visitFinishPlanning(FinishPlanningMessage operation) {
            // The target item is resolved now, from the place at answer time, not when the
            // operation runs.
            final PlanItem item = resolvePlanItem(operation.getKind());
            if (item != null) {
                queue(new operations.FinishPlanning(feedbackId, item, StopStatus.FINISHED));
            }
        }

        @Override
        public void visitCopyBufToPlan(CopyBufToPlanMessage operation) {
            final PlanItem item = resolvePlanItem(operation.getKind());
            if (item != null) {
                // Both lists grow together so that index i pairs a copy with its item.
                // copyBufferToPlanning depends on that pairing.
                pendingPlanningCopies.add(operation);
                pendingPlanningItems.add(item);
                // The queued operation carries only the item's id and level code.
                // copyBufferToPlanning uses them to pick the matching pending pairs.
                queue(new operations.CopyBufferToPlanning(item.getId(), item.getType().getCode()));
            }
        }

        @Override
        public void visitSendTextMessage(SendTextMessageOperation operation) {
            // A HiddenStringData answer replaces the entry's own text. With any other answer, the
            // configured text is sent.
            final String message = (answer instanceof HiddenStringData) ? ((HiddenStringData) answer).getText() : operation.getText();
            // UPON_FINISHING_QP defers the send to completion. Every other send mode sends right
            // away through sendTextMessage.
            if (operation.getSendMode() == ExecutionTrigger.UPON_FINISHING_QP) {
                queue(new operations.DelayedTextMessage(feedbackId, message));
            } else {
                sendTextMessage(message);
            }
        }

        @Override
        public void visitEcmr(EcmrMessage operation) {
            // finishAnswer queues the same operation after the ObtaLia app returns.
            queue(new operations.EcmrEntry());
        }

        @Override
        public void visitSetSignature(SetSignatureMessage operation) {
            // Both signature entry kinds queue the same SendSignature operation, keyed by this
            // answer's feedback id.
            queue(new operations.SendSignature(feedbackId));
        }

        @Override
        public void visitSignatureSession(SignatureSession operation) {
            queue(new operations.SendSignature(feedbackId));
        }

        @Override
        public void visitSetDocument(SetDocumentMessage operation) {
            // Only a DocumentData answer queues a document send. Its path and the entry's document
            // id go with it.
            if (answer instanceof DocumentData) {
                queue(new operations.Feature(feedbackId, operation.getDocumentId(), ((DocumentData) answer).getPath()));
            }
        }

        @Override
        public void visitLtc(LtcMessage operation) {
            // Without a current place there are no items to check, and the sink is not notified.
            final PlanItem place = sink.getCurrentPlace();
            if (place == null) {
                return;
            }
            final List<ProductPlanningItem> items = planningService.get().findItemsFor(place);
            final List<Long> affectedIds = new ArrayList<>();
            if (items != null) {
                for (ProductPlanningItem item : items) {
                    // An item is affected only if it matches every argument of the entry, as
                    // evaluated against the buffer.
                    if (operation.matchesAllArgs(item, bufferProvider)) {
                        affectedIds.add(item.getPlanningId());
                    }
                }
            }
            // The sink is told only when at least one planning id matched.
            if (!affectedIds.isEmpty()) {
                sink.notifyLocationChange(operation, affectedIds);
            }
        }

        // Entries whose answer needs nothing more than storing it

        @Override public void visitSetTransaction(SetTransactionMessage operation) { }
        @Override public void visitSetPicture(SetPictureMessage operation) { }
        @Override public void visitDateTime(DateTimeOperation operation) { }
        @Override public void visitSetDocPicture(SetDocPictureOperation operation) { }
        @Override public void visitChoiceVar(ChoiceVarOperation operation) { }
        @Override public void visitInfoMessage(InfoMessageOperation operation) { }
        @Override public void visitNumeric(NumericOperation operation) { }
        @Override public void visitScanState(ScanStateSession operation) { }
        @Override public void visitSetHyperlink(SetHyperlinkMessage operation) { }
        @Override public void visitCopyPlanToBuf(CopyPlanToBufMessage operation) { }
        @Override public void visitSetJob(SetJobMessage operation) { }
        @Override public void visitSetDocValvono(SetDocValvonoOperation operation) { }
        @Override public void visitDecrementAndJump(DecrementAndJumpOperation operation) { }
        @Override public void visitSetShare(SetShareMessage operation) { }
        @Override public void visitSetPallet(SetPalletMessage operation) { }
        @Override public void visitSetProduct(SetProductMessage operation) { }
        @Override public void visitScanNfc(ScanNfcOperation operation) { }
        @Override public void visitCompareAndJump(CompareAndJumpOperation operation) { }
        @Override public void visitSetProblem(SetProblemMessage operation) { }
        @Override public void visitChoice(ChoiceOperation operation) { }
        @Override public void visitAlphanumeric(AlphanumericOperation operation) { }
        @Override public void visitUnspecified(UnspecifiedOperation operation) { }
        @Override public void visitSetPictureEdit(SetPictureEditMessage operation) { }
        @Override public void visitDocumentSession(DocumentSession operation) { }
        @Override public void visitSetExtraInfo(SetExtraInfoMessage operation) { }
        @Override public void visitSetScan(SetScanMessage operation) { }
    }
}
