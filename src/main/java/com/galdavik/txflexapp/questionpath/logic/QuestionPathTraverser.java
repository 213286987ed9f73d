/*
 * Walks a tree of timed question entries one question at a time, records each answer as numbered
 * feedback, and decides where to go next. restartPath or restoreQuestionPath must run before any
 * answer is taken, because initialize creates the collections that every answer path reads. An
 * answer enters through answerCurrentQuestion, which stores the feedback and hands it to the
 * AnswerProcessor. It then visits the answer with a QuestionPathNavigationVisitor built on this
 * object, whose NavigationActions this class implements. Nested levels are kept as a stack of
 * QuestionPathSession snapshots and resumed when a child level runs out. Completion operations
 * queued while answering run when the path completes, while a cancel by the driver deletes the
 * feedback instead.
 */
package com.galdavik.txflexapp.questionpath.logic;

import static com.galdavik.txflexapp.logging.LogLevel.LOGLEVEL_INCREASED;
import static com.galdavik.txflexapp.logging.LogLevel.LOGLEVEL_NORMAL;
import static com.galdavik.txflexapp.logging.LogType.FLEX;
import static com.galdavik.txflexapp.logging.LogType.QP;
import static com.galdavik.txflexapp.logging.LogType.SERVER;
import static app.enums.LocationLevel.PRODUCT;

import app.planning.PlanningEntryController;
import app.planning.PlanningRepository;
import app.planning.BusySelectionTimeStore;

import app.util.SharedPreferencesUtility;

import dagger.Lazy;

import app.dispatch.message.LtcMessage;
import app.dispatch.message.SetJobMessage;
import app.dispatch.message.SetProductMessage;

import android.text.TextUtils;
import android.util.SparseArray;

import app.form.entry.DataValue;
import app.form.entry.EmptyData;
import app.form.entry.HiddenStringData;
import app.form.entry.Remark;
import app.form.entry.TextRecord;

import com.galdavik.txflexapp.logging.ICrashlyticsLogger;
import com.galdavik.txflexapp.logging.LogMessageCreatorKt;
import com.galdavik.txflexapp.logging.LogUtility;
import com.galdavik.txflexapp.wrappers.SharedPreferencesWrapper;

import app.control.DriverController;

import login.LoginSessionHandler;

import host.QuestionPathHost;
import app.config.AppSettings;

import visitor.AnswerEventListener;
import app.form.visitor.AnswerListener;

import app.form.provider.ActionListener;
import app.callbacks.BaseCallback;
import app.ui.StringLookup;

import tracking.DocumentResultCallbacks;

import analytics.AnalyticsEvent;
import analytics.AnalyticsEventType;
import analytics.AnalyticsParam;

import app.context.FlexApplication;

import app.protocol.model.ActivityRecord;
import app.protocol.model.EventRef;
import app.protocol.model.TimedEntry;

import app.form.model.QuestionPathType;
import app.form.model.RecordType;
import app.form.model.ScriptOpcode;

import app.planning.Job;
import app.planning.Place;
import app.planning.PlanItem;
import app.planning.ProductPlanningItem;
import app.planning.ProductScanInfo;

import app.enums.LocationLevel;
import app.enums.StopStatus;

import app.contact.EntrySource;

import app.questionpath.QuestionPathFeedback;

import events.AnswerDeletedEvent;
import events.AnswerFinishedEvent;
import events.AnswerUpdateEvent;
import events.CancelledEvent;
import events.CompletedEvent;
import events.DigiCmrLaunchEvent;
import app.feedback.FeedbackEntry;
import events.FeedbackRemovedEvent;
import events.OperationUpdateEvent;

import app.form.type.ClosureReason;

import attributes.ItemAttributes;

import app.form.event.ChoiceOperation;
import app.form.event.ChoiceVarOperation;
import app.form.event.DateTimeOperation;

import app.entry.view.EmptyEntryViewVisitor;

import app.planning.PlanningConfig;
import app.planning.PlanningEntryManager;

import planning.PlanningTimestamps;

import app.model.enums.ScanState;

import com.annimon.stream.Collectors;
import com.annimon.stream.Stream;

import javax.inject.Inject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.Stack;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Acts as host, answer event listener and navigation target for the helpers it builds, so all of
 * them drive the same position fields below.
 */
public final class QuestionPathTraverser implements QuestionPathHost, AnswerEventListener, BaseCallback,
        QuestionPathNavigationVisitor.NavigationActions, AnswerHandler.AnswerSink {

    private static final String TAG = "QuestionPathTraverser";

    // Operation types that are added to the completion list at most once.
    public static ArrayList<String> SKIPPED_OPERATION_NAMES;

    static {
        // Entries are compared with the operation's class simple name in addCompletionOperation;
        // an equal queued operation is then found with contains, while operations of other classes
        // may be queued any number of times.
        SKIPPED_OPERATION_NAMES = new ArrayList<>();
        SKIPPED_OPERATION_NAMES.add("SendSignature");
        SKIPPED_OPERATION_NAMES.add("EcmrEntry");
    }

    public final ActivityRecord questionPathData;
    /**
     * Stays -1 until setStartTimestamp is called; pushLocation copies whatever value it holds at
     * that moment into the place attributes, so the constructor's own pushLocation stamps -1.
     */
    public long startTimestamp = -1;
    public final QuestionPathType pathOrigin;
    /**
     * Place given at construction, null when built by createWithoutPlace; initialize makes it the
     * current place again on every restart.
     */
    public final PlanItem initialPlace;
    public final AutomaticAnswerProvider autoAnswerer;
    public final AnswerListener answerListener;
    /**
     * Pulls a PlanItem out of an answer; answerCurrentQuestion ties feedback to that place and
     * falls back to currentPlace when this yields null.
     */
    public final ResultCapturingVisitor placeLookup;
    public final AnswerProcessor answerHandler;
    public final TraverserCallbacks callbacks;
    /**
     * Every recorded feedback keyed by its feedback id; null until initialize, and getFeedbackList
     * returns its values sorted.
     */
    public SparseArray<QuestionPathFeedback> feedbacksById;


    /**
     * Id given to the next feedback: initialize starts it at 10000, each live answer adds one, and
     * a restore continues from the last replayed feedback.
     */
    public int currentFeedbackId;

    /**
     * Snapshots of the enclosing levels, pushed by enterNextLevel and popped by
     * returnToPreviousLevel; an empty stack means the top level.
     */
    public Stack<QuestionPathSession> levelStack;
    /**
     * Operations queued while answering; runCompletionOperations runs them once when the path
     * completes other than by cancel.
     */
    public List<FeedbackEntry> completionOperations;
    /**
     * Feedback from an earlier pass that waits to be matched: the first element is compared with
     * each new answer and consumed when equal.
     */
    public ArrayList<QuestionPathFeedback> pendingFeedbacks;
    /**
     * Snapshot of the current level (nodes, index, current entry, location), kept in step by
     * updateLevelState.
     */
    public QuestionPathSession levelState;
    @Inject
    public PlanningRepository questionDataSource;
    public List<TimedEntry> levelQuestions;
    /**
     * Null once the traversal is done or before the first initialize on a path without children.
     */
    public TimedEntry currentQuestion;
    public PlanItem currentPlace;
    public int questionIndex;
    /**
     * Set through setEnabled; while true, the next valid choice reached in finishCurrent does not
     * hold the traverser, and the flag is cleared right after.
     */
    public boolean justSkipped;
    @Inject
    public PlanningEntryController scanDispatcher;
    @Inject
    public DocumentResultCallbacks analyticsTracker;
    @Inject
    public ICrashlyticsLogger crashlytics;

    @Inject
    public Lazy<DriverController> sessionProvider;

    @Inject
    public Lazy<LoginSessionHandler> settingsProvider;

    @Inject
    public FeedbackRemovedListener feedbackRecorder;

    @Inject
    public QuestionPathCanceledListener feedbackRemover;

    /**
     * Represents feedback for the {@link Remark} question.
     */
    public QuestionPathFeedback pendingSignatureFeedback = null;
    /**
     * Start times of DateTimeOperation questions answered so far, without duplicates; the whole
     * list is written to shared preferences under ENTRY_ID_LIST after each such answer.
     */
    public final List<Long> entryIds = new ArrayList<>();

    public QuestionPathTraverser(ActivityRecord qpData, QuestionPathType type, PlanItem place,
                                 TraverserCallbacks callbacks) {
        FlexApplication.getInstance().getAppComponent().showPath(this);
        this.questionPathData = qpData;
        this.pathOrigin = type;
        this.initialPlace = place;
        // Tags the initial place with the record id and the start timestamp, still -1 here;
        // setStartTimestamp overwrites the timestamp later.
        this.pushLocation(place);
        // The AnswerHandler and AutomaticAnswerProvider receive the same callbacks object for
        // several of their parameters, plus this traverser as their sink.
        this.answerHandler = new AnswerHandler(this, callbacks, callbacks, callbacks);
        this.autoAnswerer = new AutomaticAnswerProvider(callbacks, callbacks, callbacks, this);
        this.answerListener = new QuestionPathNavigationVisitor(this);
        this.placeLookup = new ResultCapturingVisitor();
        this.callbacks = callbacks;
    }

    /**
     * Resets all traversal state so the path starts again at its first top-level question. The
     * level stack is emptied, so any nested position is lost, and recorded, pending and queued
     * data are replaced by empty collections.
     */
    private void initialize() {
        LogUtility.log(TAG, LOGLEVEL_INCREASED, QP, "initialize");
        currentFeedbackId = 10000;
        feedbacksById = new SparseArray<>();
        levelStack = new Stack<>();
        completionOperations = new ArrayList<>();
        pendingFeedbacks = new ArrayList<>();
        levelQuestions = questionPathData.getChildren();

        questionIndex = 0;
        // Re-entering the initial place undoes any location pushed during a previous traversal.
        pushLocation(initialPlace);


        // With a missing or empty child list, no session is created and currentQuestion is not set
        // here, so on a fresh traverser it stays null and the path counts as done.
        if (levelQuestions != null && !levelQuestions.isEmpty()) {
            currentQuestion = levelQuestions.get(questionIndex);
            levelState = new QuestionPathSession(currentQuestion, questionIndex, levelQuestions, currentPlace);
            logQp("INIT cQ=" + currentQuestion.getClass().getSimpleName() + " index=" + questionIndex + " questions=" + joinQuestionNames(levelQuestions));

            // Any ECMR entry among the top-level questions sets the ECMR flag in shared
            // preferences; nested levels are not scanned, and nothing here clears the flag.
            for (TimedEntry timedEntry : levelQuestions) {
                if (timedEntry.getType() == ScriptOpcode.ECMR) {
                    SharedPreferencesUtility.setEcmrEntry(FlexApplication.getAppContext(), true);
                }

            }
        }
    }

    /**
     * Builds a pipe-separated list of the entries' class names for logs; three entries give A|B|C
     * with no trailing separator, and an empty list gives an empty string.
     */
    public final String joinQuestionNames(List<TimedEntry> timedEntries) {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < timedEntries.size(); i++) {
            builder.append(timedEntries.get(i).getClass().getSimpleName());

            if (i < timedEntries.size() - 1) {
                builder.append("|");
            }
        }
        return builder.toString();
    }

    /**
     * Must run after each index or question change that should survive a later return to this
     * level, since returnToPreviousLevel reads the position back from the snapshot.
     */
    public final void updateLevelState() {
        levelState.setCurrent(currentQuestion);
        levelState.setIndex(questionIndex);
    }

    /**
     * For a valid choice with the skip flag off, marks the question as still needing input so
     * finishCurrent stays put; the flag is cleared either way, so one skip covers one question.
     */
    public final void updateSkipState(ChoiceOperation op, AtomicBoolean feedbackPending) {
        if (op.isValid()) {
            if (!justSkipped) {
                feedbackPending.set(true);
            }
            justSkipped = false;
        }
    }

    /**
     * Moves to the next sibling. At the end of a level with a parent, it pops back and calls
     * finishCurrent on the entry that opened the child level, which can climb several levels. With
     * three questions at index 2 and an empty stack, currentQuestion becomes null and the path is
     * done.
     */
    public final void advanceToNextQuestion() {
        if (questionIndex < levelQuestions.size() - 1) {
            questionIndex++;
            logQp("QP index increased " + questionIndex);
            currentQuestion = levelQuestions.get(questionIndex);
        } else if (!levelStack.isEmpty()) {
            logQp("Resume questions from a higher level in the tree");
            returnToPreviousLevel();
            finishCurrent();
        } else {
            logQp("Done traversing the tree");
            currentQuestion = null;
        }
    }

    public final void incrementFeedbackId() {
        currentFeedbackId++;
    }

    /**
     * Records an answer for the current question without moving on. Unlike answerCurrentQuestion,
     * it uses currentPlace, saves through saveAnswer and does not bump the feedback id or run
     * navigation or auto-answering. A later call for the same question therefore overwrites the
     * same map entry. It does nothing once the traversal is done.
     */
    public void updateCurrentAnswer(DataValue res, long timestamp) {
        final boolean isNewFeedback;
        if (currentQuestion != null) {
            LogUtility.log(TAG, LOGLEVEL_INCREASED, QP, "updateAnswerCurrentQuestion: " + currentQuestion.getStartTime());
            DataValue entryData = getCurrentEntryData();

            // Equal to the first pending feedback means the earlier answer is repeated, so that
            // entry is consumed and the feedback counts as not new; otherwise the earlier answers
            // no longer apply and are discarded.
            if (entryData != null && entryData.equals(res)) {
                isNewFeedback = false;
                removeFirstPendingFeedback();
            } else {
                discardPendingFeedbacks(pendingFeedbacks);
                pendingFeedbacks.clear();
                isNewFeedback = true;
            }

            LogUtility.log(TAG, LOGLEVEL_INCREASED, QP, "updateAnswerCurrentQuestion, is new feedback: " + isNewFeedback);

            final QuestionPathFeedback feedback = new QuestionPathFeedback(
                    questionPathData.getRecordId(),
                    startTimestamp,
                    currentFeedbackId,
                    timestamp,
                    currentPlace == null ? -1 : currentPlace.getId(),
                    pathOrigin,
                    EntrySource.NONE,
                    currentQuestion,
                    res);

            this.feedbacksById.put(currentFeedbackId, feedback);
            callbacks.saveAnswer(feedback, isNewFeedback);
            answerHandler.recordAnswer(currentQuestion, res, currentFeedbackId);
        }
    }

    /**
     * Records the answer, moves the state on, and lets the navigation visitor react. It ends by
     * trying to answer the next question automatically. The UI is refreshed only when that fails,
     * because an automatic answer calls this method again and refreshes at the end of that chain.
     */
    public void answerCurrentQuestion(DataValue res, long timestamp) {
        final boolean isNewFeedback;
        DataValue entryData = getCurrentEntryData();

        if (entryData != null && entryData.equals(res)) {
            isNewFeedback = false;
            removeFirstPendingFeedback();
        } else {
            discardPendingFeedbacks(pendingFeedbacks);
            pendingFeedbacks.clear();
            isNewFeedback = true;
        }

        LogUtility.log(TAG, LOGLEVEL_INCREASED, QP, "answerCurrentQuestion, is new feedback: " + isNewFeedback);


        // A place chosen in the answer takes precedence over the current place for the feedback's
        // place id; -1 is stored when neither exists.
        PlanItem id = placeLookup.extractResult(res);
        if (id == null) {
            id = currentPlace;
        }

        String customerId = settingsProvider.get().getCustomerName(FlexApplication.getAppContext());
        DataValue data = res;
        // With no driver name set and an empty answer, the customer name from the login session is
        // stored instead as hidden text.
        if (TextUtils.isEmpty(sessionProvider.get().getDriverName())) {
            if (currentFeedbackId != 0) {
                if (customerId != null) {
                    if (data instanceof EmptyData) {
                        data = new HiddenStringData(customerId);
                    }
                }
            }
        }

        final QuestionPathFeedback feedback = new QuestionPathFeedback(
                questionPathData.getRecordId(),
                startTimestamp,
                currentFeedbackId,
                timestamp,
                (id == null) ? -1 : id.getId(),
                pathOrigin,
                EntrySource.NONE,
                currentQuestion,
                data);

        this.feedbacksById.put(this.currentFeedbackId, feedback);

        // A Remark answer is held until answerWithSignature supplies the signature file path and
        // is persisted only then; all other answers are persisted at once.
        if (data instanceof Remark) {
            pendingSignatureFeedback = feedback;
        } else {
            callbacks.persistFeedback(feedback, isNewFeedback);
        }

        if (currentQuestion instanceof DateTimeOperation) {
            if (!entryIds.contains(currentQuestion.getStartTime())) {
                entryIds.add(currentQuestion.getStartTime());
            }
            SharedPreferencesWrapper.getInstance(FlexApplication.getAppContext()).putLongList("ENTRY_ID_LIST", entryIds);
        }

        // Order matters: the processor gets this answer's id before it is bumped, and the snapshot
        // is updated before the visitor runs, so entering a child level pushes a snapshot that
        // points at this question.
        answerHandler.recordAnswer(currentQuestion, data, currentFeedbackId);
        this.incrementFeedbackId();
        this.updateLevelState();
        data.accept(answerListener);

        if (!this.autoAnswerIfPossible(timestamp)) {
            callbacks.refreshUi();
        }
    }

    /**
     * Asks the automatic provider for an answer to the current question. When one exists, the
     * first pending earlier answer, if any, replaces it, and the question goes through
     * answerCurrentQuestion. Returns false when there is no current question or no automatic
     * answer.
     */
    public final boolean autoAnswerIfPossible(long timestamp) {
        DataValue res = autoAnswerer.resolveQuestion(currentQuestion);
        if (res != null && currentQuestion != null) {
            DataValue currentAnswer = getCurrentEntryData();
            if (currentAnswer != null) {
                res = currentAnswer;
            }

            LogUtility.log(TAG, LOGLEVEL_INCREASED, QP, "automatically answering " +
                    currentQuestion.getClass().getSimpleName() + ": " + currentQuestion.getStartTime());

            answerCurrentQuestion(res, timestamp);
            return true;
        }

        return false;
    }

    /**
     * Returns a new list in QuestionPathFeedback's natural order, empty before initialize.
     */
    public ArrayList<QuestionPathFeedback> getFeedbackList() {
        if (feedbacksById == null) {
            return new ArrayList<>();
        }
        ArrayList<QuestionPathFeedback> feedbackArrayList = new ArrayList<>();
        for (int i = 0; i < feedbacksById.size(); i++) {
            QuestionPathFeedback feedback = feedbacksById.valueAt(i);
            feedbackArrayList.add(feedback);
        }

        Collections.sort(feedbackArrayList);
        return feedbackArrayList;
    }

    public ArrayList<FeedbackEntry> getCompletionOperations() {
        // A copy, so callers cannot change the queue; null before initialize.
        return completionOperations == null ? null : new ArrayList<>(completionOperations);
    }

    public ArrayList<QuestionPathFeedback> getPendingFeedbacks() {
        if (pendingFeedbacks != null) {
            // Sorts the live list in place and returns that list itself.
            Collections.sort(pendingFeedbacks);
        }
        return pendingFeedbacks;
    }

    /**
     * Reads the answer of the first pending feedback, the one expected for the current question;
     * returns null when nothing is pending or that feedback has no data, and logs either case.
     */
    public DataValue getCurrentEntryData() {
        final QuestionPathFeedback currentFeedback = pendingFeedbacks.isEmpty() ? null : pendingFeedbacks.get(0);
        final String qpFeedbackMessage = LogMessageCreatorKt.getLogMessageForQPathProblemOrNull(currentFeedback);
        if (qpFeedbackMessage != null) {
            LogUtility.log(TAG, LOGLEVEL_NORMAL, QP, qpFeedbackMessage);
        }

        DataValue dataValue = (currentFeedback != null) ? currentFeedback.getEntryData() : null;
        if (dataValue == null) {
            Integer id = (pendingFeedbacks != null && !pendingFeedbacks.isEmpty()) ? pendingFeedbacks.get(0).getFeedbackId() : null;
            LogUtility.log(TAG, LOGLEVEL_NORMAL, QP, "getEntryData() is null for QPFeedbackId : " + id);
        }

        return dataValue;
    }

    @Override
    public PlanItem getCurrentPlace() {
        return currentPlace;
    }

    public ActivityRecord getQuestionPathData() {
        return questionPathData;
    }

    public boolean isCompletionOperationQueued(FeedbackEntry operation) {
        return !(completionOperations == null || completionOperations.isEmpty()) && completionOperations.contains(operation);
    }

    /**
     * Keeps only the operations whose feedback id is below id; with operations for 10001 and 10003
     * and id 10002, only the first is returned.
     */
    public final List<FeedbackEntry> getCompletionOpsBefore(int id) {
        if (completionOperations == null || completionOperations.isEmpty()) {
            return Collections.emptyList();
        }
        List<FeedbackEntry> list = new ArrayList<>();
        for (FeedbackEntry operation : completionOperations) {
            if (operation.getFeedbackId() < id) {
                list.add(operation);
            }
        }
        return list;
    }

    public final void removeFirstPendingFeedback() {
        if (!pendingFeedbacks.isEmpty()) {
            pendingFeedbacks.remove(0);
        }
    }

    /**
     * Reports each given feedback to the cancel listener; a null list is ignored.
     */
    public final void deleteFeedbacks(List<QuestionPathFeedback> feedbacks) {
        if (feedbacks == null) {
            return;
        }
        for (QuestionPathFeedback feedback : feedbacks) {
            feedbackRemover.onQuestionPathCanceled(feedback);
        }
    }

    /**
     * The first element is dropped without notice and each remaining one is reported to the
     * removal listener, so three entries give two reports; callers clear the list afterwards.
     */
    public final void discardPendingFeedbacks(List<QuestionPathFeedback> feedbacks) {
        if (feedbacks == null) {
            return;
        }

        if (!feedbacks.isEmpty()) {
            feedbacks.remove(0);
        }

        for (QuestionPathFeedback feedback : feedbacks) {
            feedbackRecorder.onFeedbackRemoved(feedback);
        }
    }

    /**
     * Before the completion operations run, marks products at the current place that were not
     * scanned exactly once. It goes on only for a PLACE location and only when the fourth planning
     * value for key "201" is "1". The stored customer id must also match the one checked below.
     * The analytics event is logged whenever scanning is enabled, even for other customers.
     */
    public final void handleUnscannedBarcodes() {
        if (currentPlace == null) {
            return;
        }
        if (currentPlace.getType() != LocationLevel.PLACE) {
            return;
        }

        // Stays 0 when the preference is empty or not a number; a parse failure is reported but
        // not thrown.
        long customerId = 0;
        String customerIdString = SharedPreferencesWrapper
                .getInstance(FlexApplication.getAppContext())
                .readString("CustomerID", "");

        // Registering the unscanned products is only done for customer 5342.
        boolean isScanCheckCustomer = false;
        try {
            if (!customerIdString.isEmpty()) {
                customerId = Long.valueOf(customerIdString);
                if (customerId == 5342) {
                    isScanCheckCustomer = true;
                }
            }
        } catch (NumberFormatException exc) {
            if (crashlytics != null) {
                crashlytics.logException("QuestionPathTraverser", FLEX, "Error while converting customer id when checking on handleScanStateForNotScannedBarcodes, only allowed for customer Examplecorp (5342)", exc);
            }
        }

        String barcodeScanningEnabled = PlanningConfig.getInstance().getPlanningValues("201", currentPlace.getId(), currentPlace.getType())[3];

        if (!barcodeScanningEnabled.equals("1")) {
            return;
        }

        logCustomerIdScan(customerId);
        if (!isScanCheckCustomer) {
            return;
        }

        // Products are covered twice: those under each busy job of the place, passed with the job
        // id, and those attached directly to the place, passed with the place id.
        Place place = questionDataSource.getPlaceById(currentPlace.getId());
        List<Job> items = questionDataSource.getBusyItems(place.getPlaceId());
        if (items != null && !items.isEmpty()) {
            for (Job job : items) {
                List<ProductPlanningItem> tasks = job.getTasks();
                if (tasks != null && !tasks.isEmpty()) {
                    registerProductScans(tasks, job.getJobId());
                }
            }
        }

        List<ProductPlanningItem> products = place.getProducts();
        if (products != null && !products.isEmpty()) {
            registerProductScans(products, place.getPlaceId());
        }
    }

    /**
     * A product scanned zero times or more than once gets a NO_CHECK_OFF update built from its own
     * planning id at PRODUCT level.
     */
    public final void registerProductScans(List<ProductPlanningItem> products, long planningId) {
        if (products == null || products.isEmpty()) {
            return;
        }
        for (ProductPlanningItem product : products) {
            ProductScanInfo scanInfo = PlanningEntryManager.getInstance().getScanState(product);
            if (scanInfo.getScanCount() != 1) {
                PlanItem item = PlanningTimestamps.createState(FlexApplication.getAppContext(), product.getPlanningId(), PRODUCT);
                scanDispatcher.applyPlanningUpdate(item, scanInfo.getProductInfo(), ScanState.NO_CHECK_OFF, "", -1);
            }
        }
    }

    /**
     * True unless the location is a PLACE with a busy job not yet visited for the current
     * question; finishCurrent uses this to keep a flagged set-job question open.
     */
    public final boolean hasAllRequiredPlaceItems() {
        if (currentPlace != null && currentPlace.getType() == LocationLevel.PLACE) {
            List<Job> items = questionDataSource.getBusyItems(currentPlace.getId());
            Set<Long> activeJobs = levelState.getVisitedIdsFor(currentQuestion.getStartTime());
            for (Job item : items) {
                if (!activeJobs.contains(item.getJobId())) {
                    return false;
                }
            }
        }

        return true;
    }

    /**
     * Same check for products at a PLACE or JOB location, with canceled products ignored; true
     * when there is no current place.
     */
    public final boolean hasAllRequiredItems() {
        if (currentPlace == null) {
            return true;
        }

        if (currentPlace.getType() == LocationLevel.PLACE
                || currentPlace.getType() == LocationLevel.JOB) {

            List<ProductPlanningItem> items
                    = Stream.of(questionDataSource.findItemsFor(currentPlace))
                    .filter(q -> q.getExternalStatus() != StopStatus.CANCELED)
                    .collect(Collectors.toList());

            Set<Long> activeProducts = levelState.getVisitedIdsFor(currentQuestion.getStartTime());
            for (ProductPlanningItem item : items) {
                if (!activeProducts.contains(item.getItemId())) {
                    return false;
                }
            }
        }

        return true;
    }

    /**
     * Decides whether the current question is finished. The visitor sets a flag when the question
     * still needs input, and only an unset flag moves on through advanceToNextQuestion. Set-job
     * and set-product questions stay until all their items are visited, and valid choices stay
     * unless a skip was signalled. Requires a non-null current question.
     */
    @Override
    public void finishCurrent() {
        AtomicBoolean feedbackPending = new AtomicBoolean(false);
        currentQuestion.accept(new EmptyEntryViewVisitor() {
            @Override
            public void visitSetJob(SetJobMessage op) {
                if (op.isFlag() && !hasAllRequiredPlaceItems()) {
                    feedbackPending.set(true);
                }
            }

            @Override
            public void visitSetProduct(SetProductMessage op) {
                if (op.isActive() && !hasAllRequiredItems()) {
                    feedbackPending.set(true);
                }
            }

            @Override
            public void visitChoice(ChoiceOperation op) {
                updateSkipState(op, feedbackPending);
            }

            // A choice-var question that the provider answers with empty data counts as resolved
            // and never holds the traverser; otherwise it follows the same skip rule as a plain
            // choice.
            @Override
            public void visitChoiceVar(ChoiceVarOperation op) {
                DataValue res = autoAnswerer.resolveQuestion(currentQuestion);
                final boolean isResolved;
                if (res != null) {
                    isResolved = (autoAnswerer.resolveQuestion(currentQuestion) instanceof EmptyData);
                } else {
                    isResolved = false;
                }

                if (op.isValid() && !isResolved) {
                    if (!justSkipped) {
                        feedbackPending.set(true);
                    }
                    justSkipped = false;
                }
            }
        });

        logQp("NEXT_SIBLING cQ=" + currentQuestion.getClass().getSimpleName());

        if (feedbackPending.get()) {
            logQp("STAY ON CURRENT QUESTION");
            return;
        }
        advanceToNextQuestion();
    }

    /**
     * Completes the held Remark feedback with the signature path and persists it as new; does
     * nothing when no Remark answer is waiting.
     */
    public void answerWithSignature(String path) {
        if (pendingSignatureFeedback != null) {
            pendingSignatureFeedback.setAnswer(new TextRecord(path, false));
            callbacks.persistFeedback(pendingSignatureFeedback, true);
            pendingSignatureFeedback = null;
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        justSkipped = enabled;
    }

    /**
     * Clears the position first, then closes as CLOSED_BY_DRIVER, which runs the queued completion
     * operations.
     */
    @Override
    public void finish() {
        this.currentQuestion = null;
        this.completeQuestionPath(ClosureReason.CLOSED_BY_DRIVER);
    }

    public void setStartTimestamp(long timestamp) {
        this.startTimestamp = timestamp;

        if (initialPlace != null) {
            currentPlace.getAttributes().setTimestamp(timestamp);
        }
        if (currentPlace != null) {
            currentPlace.getAttributes().setTimestamp(timestamp);
        }
    }

    /**
     * Gives the place new attributes tied to this record and the current start timestamp; a null
     * place is accepted and clears the current place.
     */
    @Override
    public void pushLocation(PlanItem place) {
        if (place != null && questionPathData != null) {
            place.setAttributes(new ItemAttributes(questionPathData.getRecordId(), startTimestamp));
        }
        currentPlace = place;
    }

    /**
     * Rebuilds the position by replaying stored feedback from the start. Each feedback, in sorted
     * order, must belong to the question reached, takes over its id, and goes to the navigation
     * visitor just as a live answer would. Pending feedback and completion operations are then
     * added back, and an automatic answer is tried where the replay stopped. A start-time mismatch
     * throws IndexOutOfBoundsException.
     */
    public void restoreQuestionPath(List<QuestionPathFeedback> feedbacks,
                                    List<QuestionPathFeedback> pendingFeedbacks,
                                    List<FeedbackEntry> completionOperations,
                                    long timestamp) throws IndexOutOfBoundsException {
        LogUtility.log(TAG, LOGLEVEL_INCREASED, QP, "restoring question path");
        this.initialize();
        Collections.sort(feedbacks);
        for (QuestionPathFeedback qPF : feedbacks) {
            if (currentQuestion != null) {
                // While the current question is ECMR, the feedback is passed over without being
                // stored and without moving the position.
                if (currentQuestion.getType() != ScriptOpcode.ECMR) {
                    TimedEntry entry = qPF.getEntry();
                    if (entry == null) {
                        logQp("questionPathFeedback.getEntry() is null");
                    } else if (entry.getStartTime() != currentQuestion.getStartTime()) {
                        throw new IndexOutOfBoundsException("Could not restore the entry feedback. Entry id mismatch; expected "
                                + currentQuestion.getStartTime() + ", got " + entry.getStartTime() + " for QPFeedbackId : " + qPF.getFeedbackId());
                    }

                    // The next id ends one above the last replayed feedback; replaying 10000 and
                    // 10001 leaves currentFeedbackId at 10002.
                    currentFeedbackId = qPF.getFeedbackId();
                    // Re-points the feedback at the live entry object, so later lookups use the
                    // current tree.
                    qPF.setEntry(currentQuestion);
                    this.feedbacksById.put(currentFeedbackId, qPF);

                    final String qpFeedbackMessage = LogMessageCreatorKt.getLogMessageForQPathProblemOrNull(qPF);
                    if (qpFeedbackMessage != null) {
                        LogUtility.log(TAG, LOGLEVEL_NORMAL, QP, qpFeedbackMessage);
                    } else {
                        logQp("Current feedback id: " + currentFeedbackId);
                    }

                    this.incrementFeedbackId();
                    this.updateLevelState();

                    DataValue data = qPF.getEntryData();
                    logQp("RESTORE cQ=" + currentQuestion.getClass().getName() + " index=" + questionIndex + " qPF=" + (data == null ? "null" : data.getClass().getName()));
                    data.accept(answerListener);
                }
            } else {
                // Feedback left over after the path has ended is only logged.
                final String qpFeedbackMessage = LogMessageCreatorKt.getLogMessageForQPathProblem(qPF);
                logQp("currentQuestion is null, qpFeedbackLogs : " + qpFeedbackMessage);
            }
        }
        if (pendingFeedbacks != null && !pendingFeedbacks.isEmpty()) {
            Collections.sort(pendingFeedbacks);
            this.pendingFeedbacks.addAll(pendingFeedbacks);
        }
        if (completionOperations != null && !completionOperations.isEmpty()) {
            this.completionOperations.addAll(completionOperations);
        }

        this.autoAnswerIfPossible(timestamp);
    }

    /**
     * The event handlers below only forward to the callbacks or to the answer processor.
     */
    @Override
    public void onCompletionRequested(CompletedEvent event) {
        callbacks.onFeedbackIdChanged(event.getStatus());
    }

    @Override
    public void onLaunchObtaLia(DigiCmrLaunchEvent event) {
        callbacks.launchObtaLiaApp();
        answerHandler.launchObtaLiaApp();
    }

    @Override
    public void onOperationUpdate(OperationUpdateEvent event) {
        answerHandler.updateOperation(event.getId());
    }

    @Override
    public void onAnswerFinished(AnswerFinishedEvent event) {
        answerHandler.finishAnswer(event);
    }

    @Override
    public void onAnswerCancelled(CancelledEvent event) {
        answerHandler.reset();
    }

    @Override
    public void onAnswerValueChanged(FeedbackRemovedEvent event) {
        answerHandler.updateAnswerValue(event.getFeedbackId(), event.getValue());
    }

    @Override
    public void onAnswerUpdate(AnswerUpdateEvent event) {
        answerHandler.applyAnswerUpdate(event.getId(), event.getValue());
    }

    @Override
    public void onAnswerDeleted(AnswerDeletedEvent event) {
        answerHandler.deleteAnswer(event.getId());
    }

    /**
     * Rolls back to just before targetId: feedback below it is replayed, the rest becomes pending
     * so re-answers can reuse it, and only completion operations below it remain. With feedback
     * 10000 to 10003 and target 10002, two are replayed and 10002 and 10003 become pending. With
     * keepPending, the already pending feedback joins the new pending list, which restore sorts.
     */
    public void rewindToFeedback(int targetId, long timestamp, boolean keepPending) throws IndexOutOfBoundsException {
        LogUtility.log(TAG, LOGLEVEL_INCREASED, QP, "rewind to feedback id: " + targetId);

        List<QuestionPathFeedback> current = getFeedbackList();
        if (current == null) {
            LogUtility.log(TAG, LOGLEVEL_INCREASED, QP, "rewind: current feedback list not initialized");
            return;
        }

        List<QuestionPathFeedback> keep = new ArrayList<>();
        List<QuestionPathFeedback> discard = (keepPending && pendingFeedbacks != null) ? new ArrayList<>(pendingFeedbacks) : new ArrayList<>();

        for (QuestionPathFeedback feedback : current) {
            if (feedback.getFeedbackId() < targetId) {
                keep.add(feedback);
            } else {
                discard.add(feedback);
            }
        }

        restoreQuestionPath(keep, discard, getCompletionOpsBefore(targetId), timestamp);
    }

    /**
     * The NavigationActions requests below forward to the callbacks or to the answer processor.
     */
    @Override
    public void notifyLocationChange(LtcMessage message, List<Long> affectedIds) {
        callbacks.notifyFeedbackUpdate(message, affectedIds);
    }

    @Override
    public void setNextView(int viewId) {
        callbacks.launchSetNextViewAtEndOfQP(viewId);
    }

    @Override
    public void setNextQuestionPath(int questionPathId) {
        callbacks.setPendingActionId(questionPathId);
    }

    @Override
    public void finishPlanning(PlanItem planItem, StopStatus stopStatus) {
        answerHandler.finishPlanning(planItem, stopStatus);
    }

    @Override
    public void copyBufferToPlanning(long planningId, LocationLevel level) {
        answerHandler.copyBufferToPlanning(planningId, level);
    }

    @Override
    public void sendTextMessage(String message) {
        answerHandler.sendTextMessage(message);
    }

    @Override
    public void sendDocument(long documentId, String filePath) {
        answerHandler.sendDocument(documentId, filePath);
    }

    /**
     * The signature file is the text answer that answerWithSignature put on the feedback.
     */
    @Override
    public void sendSignature(int feedbackId) {
        // An unknown id or a map not yet built leads to no action, and only text answers are sent.
        QuestionPathFeedback feedback = feedbacksById == null ? null : feedbacksById.get(feedbackId);
        DataValue answer = feedback == null ? null : feedback.getEntryData();
        if (answer instanceof TextRecord) {
            answerHandler.sendPicture(((TextRecord) answer).getValue());
        }
    }

    @Override
    public void endEcmrEntry() {
        answerHandler.endEcmrEntry();
    }

    @Override
    public TimedEntry getCurrentEntity() {
        return currentQuestion;
    }

    @Override
    public QuestionPathSession getSession() {
        return levelState;
    }

    /**
     * Null before initialize or once the traversal is done.
     */
    public Set<Long> getCurrentLevelSet() {
        if (levelState != null && currentQuestion != null) {
            return levelState.getVisitedIdsFor(currentQuestion.getStartTime());
        }

        return null;
    }

    /**
     * Discards all progress, including recorded feedback, and starts again at the first question.
     */
    public void restartPath(long timestamp) {
        initialize();
        autoAnswerIfPossible(timestamp);
    }

    /**
     * Replays everything from the start with the pending feedback merged into the replayed list
     * instead of kept pending, so each of those entries must match the question it reaches.
     */
    public void restorePathFromCurrent(long timestamp) {
        List<QuestionPathFeedback> feedbacks = getFeedbackList();
        if (feedbacks == null) {
            feedbacks = new ArrayList<>();
        }

        if (pendingFeedbacks != null) {
            feedbacks.addAll(pendingFeedbacks);
        }

        Collections.sort(feedbacks);
        this.restoreQuestionPath(feedbacks, null, completionOperations, timestamp);
    }

    /**
     * The queue is created in initialize, so this needs it to have run; callbacks hear of each
     * operation accepted.
     */
    @Override
    public void addCompletionOperation(FeedbackEntry operation) {
        if (SKIPPED_OPERATION_NAMES.contains(operation.getClass().getSimpleName())) {
            if (isCompletionOperationQueued(operation)) {
                return;
            }
        }

        completionOperations.add(operation);
        callbacks.onCompletionOperationAdded(operation);
    }

    /**
     * Marks unscanned products first, then runs every queued operation in order with this
     * traverser as target, starts an empty queue and notifies the callbacks.
     */
    public void runCompletionOperations() {
        if (completionOperations == null) {
            return;
        }
        handleUnscannedBarcodes();

        for (FeedbackEntry operation : completionOperations) {
            LogUtility.log(TAG, LOGLEVEL_NORMAL, QP, "Executing question path complete operation: " + operation.getDescription());
            operation.apply(this);
        }
        completionOperations = new ArrayList<>();
        callbacks.refreshCompletionOps();
    }

    /**
     * A cancel by the driver deletes all recorded and pending feedback and skips the queue, while
     * any other reason runs it. The completion time is then taken for the busy place stored under
     * BusyPlaceId. With no busy place, or when the store lacks a time for this record, the current
     * time is stored and used; otherwise the stored time is reused.
     */
    public void completeQuestionPath(ClosureReason reason) {
        LogUtility.log(TAG, LOGLEVEL_INCREASED, QP, "question path completed, reason: " + reason);
        if (reason.equals(ClosureReason.CANCELED_BY_DRIVER)) {
            this.deleteFeedbacks(getFeedbackList());
            this.deleteFeedbacks(pendingFeedbacks);
        } else {
            this.runCompletionOperations();
        }

        long planningId = SharedPreferencesWrapper.getInstance(FlexApplication.getAppContext()).getLong("BusyPlaceId", 0);
        long getTimestamp;

        try {
            if (planningId == 0) {
                LogUtility.log(TAG, LOGLEVEL_NORMAL, FLEX, "PlanningId==0 so resetting timestamp - actionId - " + questionPathData.getRecordId());
                getTimestamp = BusySelectionTimeStore.getInstance().now();
                BusySelectionTimeStore.getInstance().putTimeStamp(planningId, questionPathData.getRecordId(), getTimestamp);

            } else {
                LogUtility.log(TAG, LOGLEVEL_NORMAL, FLEX, " GetTimeStamp from timestamp map for planningId - " + planningId + ", actionId - " + questionPathData.getRecordId());
                getTimestamp = BusySelectionTimeStore.getInstance().getTimeStampForId(planningId, questionPathData.getRecordId());
            }
        } catch (Exception exception) {
            LogUtility.log(TAG, LOGLEVEL_NORMAL, FLEX, " ActionKey not found exception received from GetTimeStampForId for planningId - " + planningId + ", actionId - " + questionPathData.getRecordId());

            getTimestamp = BusySelectionTimeStore.getInstance().now();
            BusySelectionTimeStore.getInstance().putTimeStamp(planningId, questionPathData.getRecordId(), getTimestamp);
        }

        LogUtility.log(LOGLEVEL_NORMAL, SERVER, "QuestionPathCompleted, complete: Planning ID - " + planningId + ", actionId - " + questionPathData.getRecordId() + ", timestamp - " + getTimestamp);
        callbacks.onQuestionPathCompleted(questionPathData.getRecordId(), questionPathData.getCategory(), getTimestamp, reason);
    }

    /**
     * Saves the current snapshot and starts the given list at its first entry, keeping the current
     * place; the list must not be empty, which navigateTo checks.
     */
    public void enterNextLevel(List<TimedEntry> newLevel) {
        levelStack.push(levelState);
        levelQuestions = newLevel;
        questionIndex = 0;
        currentQuestion = levelQuestions.get(0);
        levelState = new QuestionPathSession(currentQuestion, questionIndex, levelQuestions, currentPlace);
        logQp("NEXT_LEVEL cQ=" + currentQuestion.getClass().getSimpleName());
    }

    @Override
    public void navigateTo(EventRef event) {
        // An empty child list for the event leaves nothing to enter, so the current question is
        // treated as finished instead.
        List<TimedEntry> entries = callbacks.getLevelQuestions(event);

        if (entries == null || entries.isEmpty()) {
            finishCurrent();
        } else {
            enterNextLevel(entries);
        }
    }

    /**
     * Restores the parent level from its snapshot, including its place, so places pushed inside
     * the child level are undone; the stack must not be empty.
     */
    public void returnToPreviousLevel() {
        levelState = levelStack.pop();

        levelQuestions = levelState.getNodes();
        questionIndex = levelState.getIndex();
        currentQuestion = levelState.getCurrent();
        pushLocation(levelState.getLocation());
        logQp("PREVIOUS_LEVEL cQ=" + currentQuestion.getClass().getSimpleName());
    }

    public final void logQp(String message) {
        // Logs at normal level and also to crash reporting.
        LogUtility.logWithCrashlytics(TAG, LOGLEVEL_NORMAL, QP, message);
    }

    public final void logCustomerIdScan(long customerId) {
        // Skipped when no tracker was injected.
        if (analyticsTracker == null) {
            return;
        }
        analyticsTracker.track(
                new AnalyticsEvent.Builder(AnalyticsEventType.BARCODE_SCAN_6_IS_ENABLED)
                        .put(AnalyticsParam.CUSTOMER_ID, customerId)
                        .build());
    }

    /**
     * Everything the traverser needs from its host; the same object is also passed to the answer
     * processor and the automatic provider.
     */
    public interface TraverserCallbacks extends ActionListener, StringLookup, AppSettings {
        void notifyFeedbackUpdate(LtcMessage message, List<Long> affectedIds);

        void saveAnswer(QuestionPathFeedback feedback, boolean newFeedback);

        void persistFeedback(QuestionPathFeedback feedback, boolean newFeedback);

        void onQuestionPathCompleted(int activityId, RecordType category, long timestamp, ClosureReason reason);

        List<TimedEntry> getLevelQuestions(EventRef event);

        void onFeedbackIdChanged(int feedbackId);

        void launchObtaLiaApp();

        void refreshCompletionOps();

        void refreshUi();

        void onCompletionOperationAdded(FeedbackEntry operation);

        void launchSetNextViewAtEndOfQP(int launchCode);

        void setPendingActionId(int actionId);
    }

    public static class QuestionPathTraverserFactory {
        /**
         * Returns a traverser only for a path that has at least one child or is marked required;
         * otherwise it returns null, so callers must check.
         */
        public static QuestionPathTraverser createWithoutPlace(ActivityRecord qpData,
                                                               QuestionPathType type,
                                                               TraverserCallbacks callbacks) {
            if (qpData != null && ((qpData.getChildren() != null && !qpData.getChildren().isEmpty()) || qpData.isRequired())) {
                return new QuestionPathTraverser(qpData, type, null, callbacks);
            }
            return null;
        }

        public static QuestionPathTraverser createWithPlace(ActivityRecord qpData,
                                                            QuestionPathType type,
                                                            PlanItem place,
                                                            TraverserCallbacks callbacks) {
            if (qpData != null && ((qpData.getChildren() != null && !qpData.getChildren().isEmpty()) || qpData.isRequired())) {
                // A non-null place is expected here, since its attributes are written before
                // construction.
                place.getAttributes().setActionId(qpData.getRecordId());
                return new QuestionPathTraverser(qpData, type, place, callbacks);
            }
            return null;
        }
    }
}
