/*
 * Answers question-path entries automatically so that some of them never need input from the
 * driver. resolveQuestion clears the shared answer field and then dispatches the entry to the
 * matching visit method through accept. It returns whatever that method stored: an empty or hidden
 * value to skip the entry, a jump result, or a prefilled text or choice. When no visit method
 * stores a value, the result is null. Several visitors first resolve the planning item with
 * findPlanningContext, which can itself store a skip answer. The pallet, problem and extra-info
 * visitors also build and save report form data before they answer.
 */
package com.galdavik.txflexapp.questionpath.logic;

import app.context.FlexApplication;

import app.dispatch.message.ActionMessage;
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

import app.form.entry.CancelCurrentQpData;
import app.form.entry.DataValue;
import app.form.entry.EmptyData;
import app.form.entry.HiddenStringData;
import app.form.entry.JumpData;
import app.form.entry.Remark;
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
import app.form.event.SetDocValvonoOperation;
import app.form.event.SetDocPictureOperation;
import app.form.event.SetNextQpOperation;
import app.form.event.SetNextViewOperation;
import app.form.event.UnspecifiedOperation;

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

import app.model.FormNode;
import app.model.enums.ReportItemType;

import app.protocol.model.BufferInfo;
import app.protocol.model.NamedRef;
import app.protocol.model.DriverActivity;
import app.protocol.model.NamedTimeEntry;
import app.protocol.model.SortKey;
import app.protocol.model.TimedEntry;

import app.session.DocumentSession;
import app.session.ScanStateSession;
import app.session.SignatureSession;

import app.question.TrailerQuestion;
import app.question.Question;
import app.question.ListQuestion;

import app.inputs.AnomalyExtraInfoHelper;
import app.enums.LocationLevel;
import app.helpers.ScanTypeMapper;
import app.formelement.FormElementProcessor;
import app.instructionset.InstructionSetApi;
import app.control.TrailerRepository;
import app.questionpath.QuestionPathFeedbackRepositoryImpl;
import app.questionpath.QuestionPathBuffer;
import app.planning.PlanningRepository;
import app.planning.PlanningSyncer;
import planning.ActionParser;
import app.planning.PlanningConfig;
import app.planning.CodedDescription;
import app.planning.Job;
import app.planning.PlanItem;
import app.planning.PlanningItemBase;
import app.planning.ProductPlanningItem;
import app.planning3.SpecialPallet;
import app.planning.FinishedItemsUtility;
import app.planning.FilterUtility;
import app.settings.TextEncoding;
import app.config.AppSettings;
import app.util.Utility;
import app.util.FormatPatterns;
import app.util.TimeUtility;
import app.files.AppDirectories;
import app.files.FilesUtility;
import app.report.parse.FormElementAssembler;
import app.form.provider.ActionListener;
import app.callbacks.BaseCallback;
import app.ui.StringLookup;

import com.galdavik.txflexapp.domainmodel.instructionset.enums.BufferType;
import com.galdavik.txflexapp.logging.Log;
import com.galdavik.txflexapp.logging.LogLevel;
import com.galdavik.txflexapp.logging.LogType;
import com.galdavik.txflexapp.logging.LogUtility;

import android.content.pm.PackageManager;
import android.text.TextUtils;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.inject.Inject;

import org.json.JSONArray;

/**
 * Implements both the resolver entry point and the visitor over every entry type, so each visit
 * method's only output is the answer field. The pallet and feedback visitors also write planning
 * and form data as a side effect.
 */
public final class AutomaticAnswerProvider implements QuestionPathResolver, EntryVisitor {

    /**
     * Supplies the current time used for date-only prefills.
     */
    public final AppSettings settings;
    /**
     * Gives access to the question-path buffer through getDataAccess, from which operands and
     * sources are resolved.
     */
    public final ActionListener dataAccess;
    /**
     * Provides the current planning place that most planning checks start from.
     */
    public final BaseCallback planningContext;
    /**
     * Turns numeric string ids into text, for choice labels, share filters and message segments.
     */
    public final StringLookup stringLookup;

    /**
     * Shared result slot for one resolveQuestion call. Each visitor writes it, and
     * findPlanningContext may too. A later write in the same call replaces an earlier one.
     */
    public DataValue answer;

    /**
     * The injected services are dagger Lazy handles, so each one is created only on its first
     * get() during a visit.
     */
    @Inject
    public dagger.Lazy<QuestionPathFeedbackRepositoryImpl> itemIdService;

    @Inject
    public dagger.Lazy<PlanningSyncer> formElementService;

    @Inject
    public dagger.Lazy<TrailerRepository> trailerService;

    @Inject
    public dagger.Lazy<InstructionSetApi> docTypeService;

    @Inject
    public dagger.Lazy<FormElementProcessor> elementSaver;

    @Inject
    public dagger.Lazy<PlanningRepository> planningService;

    public AutomaticAnswerProvider(
            ActionListener dataAccess,
            StringLookup stringLookup,
            AppSettings settings,
            BaseCallback planningContext
    ) {
        // Injection runs before the constructor assigns its final fields, so nothing reached from
        // the injection should depend on those fields.
        FlexApplication.getInstance().getAppComponent().showQuestion(this);

        this.dataAccess = dataAccess;
        this.stringLookup = stringLookup;
        this.settings = settings;
        this.planningContext = planningContext;
    }

    /**
     * Fetches the buffer again on each call instead of caching it, so visitors always see the
     * listener's current buffer.
     */
    private QuestionPathBuffer getDataAccess() {
        return dataAccess.getBuffer();
    }

    private String resolveString(long id) {
        return stringLookup.getString(id);
    }

    @Override
    public void visitSetTransaction(final SetTransactionMessage entry) {
        // Maps the entry's ids to known item ids. When there are none, the entry is skipped with a
        // hidden empty answer.
        final List<Long> matchedIds = itemIdService.get().findIds(entry.getIds());

        if ((matchedIds == null) || (matchedIds.isEmpty())) {
            answer = new HiddenStringData("");
            return;
        }

        final List<PlanningItemBase> activities = planningService.get().getActivitiesByIds(matchedIds);
        // Unless the transaction is marked refunded, finished activities are filtered out first. A
        // list that held only finished items therefore leads to a skip as well.
        if (!entry.isRefunded()) {
            FinishedItemsUtility.removeFinished(activities);
        }

        // When any activity remains, the answer stays null and the question is shown.
        if ((activities == null) || (activities.isEmpty())) {
            answer = new HiddenStringData("");
        }
    }

    @Override
    public void visitSetPicture(final SetPictureMessage entry) {
        // findPlanningContext has already set a hidden empty answer when no current place exists.
        // This branch also covers the case where the place exists but no item was found at the
        // entry's level.
        final PlanItem planningItem = findPlanningContext(entry);

        if (planningItem == null) {
            LogUtility.log(
                    "AutomaticAnswerProvider", LogLevel.LOGLEVEL_NORMAL, LogType.QP,
                    "Planning context mismatch for SetPicture entry " + entry.getName() + ". Skipping question."
            );
            answer = new HiddenStringData("");
        }
    }

    @Override
    public void visitSetDocPicture(final SetDocPictureOperation entry) {
    }

    @Override
    public void visitDateTime(final DateTimeOperation entry) {
        // Only prefilled date or time fields get an automatic answer. Any other such field stays
        // null and is shown.
        if (!entry.isPrefilled()) {
            return;
        }

        final NamedRef format = entry.getPayload();
        String value = null;
        final String pattern;
        // With no mask or mask regex there is no pattern, and the prefilled date stays
        // unanswered.
        if ((format != null) && (format.getName() != null)) {
            pattern = FormatPatterns.toPattern(format.getName());
        } else {
            pattern = null;
        }

        if (pattern == null) {
            return;
        }

        // The source buffer wins over the clock. Without one, showTime formats seconds since 2000,
        // and only then does showDate format the settings' current time with the same pattern.
        if (entry.getSource() != null) {
            value = getDataAccess().resolveString(entry.getSource());
        } else if (entry.isShowTime()) {
            value = Utility.formatTimestamp(TimeUtility.getSecondsSince2000(), pattern);
        } else if (entry.isShowDate()) {
            value = Utility.formatTimestamp(settings.getCurrentTime(), pattern);
        }

        // The value may still be null here, for example with no source and neither flag set, so no
        // answer is stored.
        if (value != null) {
            answer = new TextRecord(value, true);
        }
    }

    @Override
    public void visitQuestion(final Question state) {
        // The operand is read from the buffer and passed on as a hidden answer, so this question
        // is always resolved without user input.
        final String idSearchedFor = getDataAccess().resolveString(state.getOperand());
        Log.d("AutomaticAnswerProvider", "trailer connect: " + idSearchedFor);

        answer = new HiddenStringData(idSearchedFor);
    }

    @Override
    public void visitInfoMessage(final InfoMessageOperation entry) {
    }

    @Override
    public void visitScanState(final ScanStateSession state) {
        // Scan-state entries are always skipped automatically.
        answer = new EmptyData(true);
    }

    @Override
    public void visitSetHyperlink(final SetHyperlinkMessage entry) {
        final PlanItem planningItem = findPlanningContext(entry);
        if (planningItem == null) {
            LogUtility.log(
                    "AutomaticAnswerProvider", LogLevel.LOGLEVEL_NORMAL, LogType.QP,
                    "Planning context mismatch for SetHyperlink entry " + entry.getName() + ". Skipping entry."
            );

            answer = new HiddenStringData("");
            return;
        }
        // Reads the planning configuration kept under key "202" for this item. A null or empty
        // result means there is nothing to link, so the entry is skipped.
        final String[] filterParams = PlanningConfig.getInstance().getPlanningConfiguration("202", planningItem);
        if ((filterParams == null) || (filterParams.length == 0)) {
            LogUtility.log("AutomaticAnswerProvider", LogLevel.LOGLEVEL_NORMAL, LogType.QP, "No hyperlinks found for planning: " + planningItem.getId());
            answer = new HiddenStringData("");
            return;
        }

        // The configuration is matched against the entry's actions. Only when at least one remains
        // does the answer stay null, so the entry is shown.
        final List<CodedDescription> filteredEntries = ActionParser.filterActions(entry, filterParams, stringLookup);
        if ((filteredEntries == null) || (filteredEntries.isEmpty())) {
            LogUtility.log("AutomaticAnswerProvider", LogLevel.LOGLEVEL_NORMAL, LogType.QP, "No hyperlinks found for SetHyperlink entry " + entry.getName());
            answer = new HiddenStringData("");
        }
    }

    @Override
    public void visitSetNumber(final SetNumberEntry instruction) {
        answer = new EmptyData(true);
    }

    @Override
    public void visitSetDocValvono(final SetDocValvonoOperation entry) {
        // A valvono value of -1 means no specific doc type was requested, and this flag is also
        // passed to getActions as its filter.
        final boolean hasDocType = ((entry.getValvonoValue() != -1));
        final List<NamedTimeEntry> matchingEntries = docTypeService.get().getActions(hasDocType);
        if ((matchingEntries == null) || (matchingEntries.isEmpty())) {
            LogUtility.log("AutomaticAnswerProvider", LogLevel.LOGLEVEL_NORMAL, LogType.QP, "No AtWork doc types found for Document entry: " + entry.getName() + ". Skipping entry.");
            answer = new HiddenStringData("");
            return;
        }

        if (hasDocType) {
            NamedTimeEntry requestedEntry = null;
            // Linear search that keeps the first entry whose id equals the requested value. A
            // duplicate id later in the list is ignored.
            for (NamedTimeEntry tmp: matchingEntries) {
                if (tmp.getId() == entry.getValvonoValue()) {
                    requestedEntry = tmp;
                    break;
                }
            }

            // With no requested doc type, or with a match, the answer stays null and the document
            // entry is shown.
            if (requestedEntry == null) {
                LogUtility.log(
                        "AutomaticAnswerProvider", LogLevel.LOGLEVEL_NORMAL, LogType.QP,
                        "AtWork doc type with unique id " + entry.getValvonoValue() + " not found for Document entry "
                                + entry.getName() + ". Skipping entry."
                );
                answer = new HiddenStringData("");
            }
        }
    }

    @Override
    public void visitDecrementAndJump(final DecrementAndJumpOperation entry) {
        // The buffer decrements the operand and reports whether it reached zero. That boolean
        // becomes the jump decision.
        boolean isDecrementedToZero = getDataAccess().decrementAndCheckZero(entry.getOperand());
        answer = new JumpData(isDecrementedToZero);
    }

    @Override
    public void visitConvert(final ConvertEntry state) {
        answer = new EmptyData(true);
    }

    @Override
    public DataValue resolveQuestion(final TimedEntry source) {
        // A null source returns null without resetting answer, so the field keeps the previous
        // call's value.
        if (source == null)
            return null;

        // Cleared before dispatch so that an answer from the previous entry cannot be returned for
        // an entry whose visitor stores nothing.
        answer = null;
        source.accept(this);

        return answer;
    }

    @Override
    public void visitSetShare(final SetShareMessage entry) {
        final PlanItem planningItem = findPlanningContext(entry);
        if (planningItem == null) {
            LogUtility.log("AutomaticAnswerProvider", LogLevel.LOGLEVEL_NORMAL, LogType.QP, "Planning context mismatch for SetShare entry " + entry.getName());
            answer = new HiddenStringData("");
            return;
        }

        String filterText = null;
        // A share id of -1 means no specific share was chosen. In that case, and for multi-item
        // entries, the filter stays null and is passed that way to the configuration lookup.
        if (entry.isSingleItem() && (entry.getShareId() != -1)) {
            filterText = resolveString(entry.getShareId());
        }

        // A null or empty JSON array means no shares are configured for this item and filter, so
        // the entry is skipped.
        final JSONArray shares = PlanningConfig.getInstance().getThirdPartyConfiguration(planningItem, filterText);
        if ((shares == null) || (shares.length() == 0)) {
            LogUtility.log(
                    "AutomaticAnswerProvider", LogLevel.LOGLEVEL_NORMAL, LogType.QP, "No shares found for SetShare entry "
                    + entry.getName() + ", current planning: " + planningItem.getId() + ", filter: " + filterText
            );
            answer = new HiddenStringData("");
        }
    }

    /**
     * Writes the resolved container counts into the first two nodes of the node's first child row,
     * as decimal strings; for example, a count of 3 becomes "3". That row needs two nodes when
     * both containers are set, and one when only A is set. The node is then saved back onto the
     * planning item.
     */
    public final void updateLandingPageValues(final SetPalletMessage entry, final PlanItem planningItem, final FormNode rootElement) {
        //set the value for container a, if available
        if (entry.getContainerA() != null) {
            final int countA = getDataAccess().resolveInt(entry.getContainerA());
            rootElement.getChildren().get(0).get(0).setValue(String.valueOf(countA));
        }

        //set the value for container b, if available
        if (entry.getContainerB() != null) {
            final int countB = getDataAccess().resolveInt(entry.getContainerB());
            rootElement.getChildren().get(0).get(1).setValue(String.valueOf(countB));
        }

        elementSaver.get().copyChildValues(planningItem, Collections.singletonList(rootElement));
    }

    @Override
    public void visitSetNextQp(final SetNextQpOperation state) {
        // The flag cancels the current question path: a distinct answer type lets the navigation
        // end the path without input.
        if (state.isEnabled()) {
            answer = new CancelCurrentQpData(true);
        } else {
            answer = new EmptyData(true);
        }
    }

    @Override
    public void visitNumericOperation(final NumericOperationEntry state) {
        answer = new EmptyData(true);
    }

    @Override
    public void visitSetPallet(final SetPalletMessage entry) {
        final PlanItem planningItem = findPlanningContext(entry);
        if (planningItem == null) {
            LogUtility.log("AutomaticAnswerProvider", LogLevel.LOGLEVEL_NORMAL, LogType.QP, "Planning context mismatch for SetPallet entry " + entry.getName() + ". Skipping entry.");
            answer = new HiddenStringData("");
            return;
        }

        // Automatic pallet handling needs the flag, a single item and a real pallet id (not -1).
        // Otherwise the answer stays null and the pallet question is shown.
        if (entry.isFlag() && entry.isSingleItem() && (entry.getPalletId() != -1)) {
            // Builds the pallet registration form for this planning item. A null result means its
            // form definition disappeared during evaluation.
            final FormNode rootElement = formElementService.get().buildRegistration(planningItem, ReportItemType.PALLET);
            if (rootElement == null) {
                LogUtility.log(
                        "AutomaticAnswerProvider", LogLevel.LOGLEVEL_ALWAYS, LogType.QP,
                        "Timing issue: feedback got removed while evaluating SetPallet entry " + entry.getName() + ". Skipping entry."
                );
                answer = new HiddenStringData("");
                return;
            }

            final long palletId = entry.getPalletId();
            // Marks the choice whose id equals the pallet id and returns whether one was found.
            // The pallet data is written only in that case.
            final boolean allMarked = FormElementAssembler.selectMatchingChoice(rootElement, palletId);
            if (allMarked) {
                applyPalletEntry(entry, planningItem, rootElement);
            } else {
                LogUtility.log(
                        "AutomaticAnswerProvider", LogLevel.LOGLEVEL_ALWAYS, LogType.QP,
                        "Single item with id " + palletId + " could not be found for SetPallet entry " + entry.getName()
                );
            }

            // The entry is skipped whether or not the pallet was found, because the outcome has
            // already been handled or logged.
            answer = new HiddenStringData("");
        }
    }

    @Override
    public void visitSetProduct(final SetProductMessage entry) {
        // Unlike the other planning visitors, this one uses the current place directly and does
        // not resolve it to the entry's level.
        final PlanItem planningItem = planningContext.getCurrentPlace();
        if (planningItem == null) {
            LogUtility.log(
                    "AutomaticAnswerProvider", LogLevel.LOGLEVEL_NORMAL, LogType.QP,
                    "No planning context for SetProduct entry " + entry.getName() + ". Skipping question."
            );

            answer = new HiddenStringData("");
            return;
        }

        // Products are looked up only under a place or a job. Any other level skips the question.
        if ((planningItem.getType() != LocationLevel.PLACE) && (planningItem.getType() != LocationLevel.JOB)) {
            LogUtility.log(
                    "AutomaticAnswerProvider", LogLevel.LOGLEVEL_NORMAL, LogType.QP,
                    "Planning context mismatch for SetProduct entry " + entry.getName()
                            + ", expecting a place or job, got: " + planningItem.getType()
                            + " (id: " + planningItem.getId() + "). Skipping question."
            );

            answer = new HiddenStringData("");
            return;
        }

        // The question is shown only when the item has product children. An empty or null list
        // skips it.
        final List<ProductPlanningItem> productChildren = planningService.get().findItemsFor(planningItem);
        if ((productChildren == null) || productChildren.isEmpty()) {
            LogUtility.log(
                    "AutomaticAnswerProvider", LogLevel.LOGLEVEL_NORMAL, LogType.QP,
                    "No product children found for planning " + planningItem.getId()
                            + " (" + planningItem.getType() + ") for SetProduct entry: " + entry.getName()
                            + ". Skipping question."
            );

            answer = new HiddenStringData("");
        }
    }

    @Override
    public void visitSetString(final SetStringEntry grp) {
        answer = new EmptyData(true);
    }

    @Override
    public void visitTrailerQuestion(final TrailerQuestion entry) {
        // The trailer question stays open when trailers exist or when an onOther branch is
        // defined. A skip needs both to be absent.
        List<String> trailers = trailerService.get().getAll();
        if (((trailers != null) && !trailers.isEmpty()) || (entry.getOther() != null)) {
            return;
        }

        // trailer select without a list of trailers and without onOther selection: skip this entry
        LogUtility.log("AutomaticAnswerProvider", LogLevel.LOGLEVEL_NORMAL, LogType.QP, "Trailer select without list of trailers and onOther selection. Skipping entry: " + entry.getName());
        answer = new EmptyData(true);
    }

    /**
     * The first node of the first child row decides the mode. With its matchesM flag set, a new
     * pallet row is appended; without it, that node's existing counts are overwritten.
     */
    public final void applyPalletEntry(final SetPalletMessage entry, final PlanItem planningItem, final FormNode rootElement) {
        FormNode pallets = rootElement.getChildren().get(0).get(0);
        if (pallets.getFlags().getMatchesM()) {
            addPalletChildren(entry, planningItem, pallets);
        } else {
            updateLandingPageValues(entry, planningItem, pallets);
        }
    }

    @Override
    public void visitCopySystemToBuf(final CopySystemToBufOperation entry) {
        // TextUtils.isEmpty treats null and "" alike. Either case skips the entry, and any other
        // text is passed on as a hidden answer.
        String value = getDataAccess().resolveString(entry.getOutput());
        if (!TextUtils.isEmpty(value)) {
            answer = new HiddenStringData(value);
        } else {
            answer = new EmptyData(true);
        }
    }

    public final void addPalletChildren(final SetPalletMessage entry, final PlanItem planningItem, final FormNode rootElement) {
        // A missing container gives a null count, not zero, so the pallet row can tell an absent
        // count from a count of 0.
        final Long countA = (entry.getContainerA() != null) ? Long.valueOf(getDataAccess().resolveInt(entry.getContainerA())) : null;
        final Long countB = (entry.getContainerB() != null) ? Long.valueOf(getDataAccess().resolveInt(entry.getContainerB())) : null;

        // The pallet's name is taken from the title of the first node in the first child row, so
        // that node must exist.
        final String palletName = rootElement.getChildren().get(0).get(0).getTitle();
        final SpecialPallet section = new SpecialPallet(palletName, countA, countB);
        final List<FormNode> sublist = FormElementAssembler.buildHeaderRow(rootElement, section);

        // The new header row is appended after the existing rows, and the whole node is then saved
        // to the planning item.
        rootElement.getChildren().add(sublist);

        elementSaver.get().copyChildValues(planningItem, Collections.singletonList(rootElement));
    }

    @Override
    public void visitDocumentSession(final DocumentSession state) {
        answer = new EmptyData(true);
    }

    @Override
    public void visitScanNfc(final ScanNfcOperation state) {
        final PlanItem planningItem = planningContext.getCurrentPlace();
        // Without a current place, the id -1 is used for the "205" configuration lookup.
        long planningId = -1;
        if (planningItem != null) {
            planningId = planningItem.getId();
        }

        final String[] values = PlanningConfig.getInstance().getPlanningValues(
                "205",
                planningId,
                LocationLevel.NONE
        );

        // Only the sixth element of the configuration values is read. A shorter or null array
        // keeps the default "0", which disables NFC.
        String available = "0";
        if ((values != null) && values.length > 5) {
            available = values[5];
        }

        //nfc - check if it's available on this device
        if (available.equalsIgnoreCase("1") &&
                FlexApplication.getAppContext().getPackageManager().hasSystemFeature(PackageManager.FEATURE_NFC)) {
            return;
        }

        answer = new EmptyData(true);
    }

    @Override
    public void visitCopyBufToPlan(final CopyBufToPlanMessage entry) {
        // Copying the buffer to the plan never needs input, so a hidden empty answer always
        // completes it.
        answer = new HiddenStringData("");
    }

    /**
     * Returns null for a null list. Otherwise the caller's list is sorted in place by its natural
     * order before the texts are joined.
     */
    public final String joinDisplayValues(List<SortKey> values) {
        if (values == null) {
            return null;
        }

        final StringBuilder buffer = new StringBuilder();
        Collections.sort(values);

        String val;
        for (SortKey v : values) {
            // A positive timestamp is used as a string id and has priority over the detail buffer.
            // A key with neither contributes "".
            if (v.getTimestamp() > 0) {
                val = resolveString(v.getTimestamp());
            } else if (v.getDetail() != null) {
                val = getDataAccess().resolveString(v.getDetail());
            } else {
                val = "";
            }

            buffer.append(val);

            // A reversed key adds a line separator after its own text. For example, keys giving
            // "A" (reversed) and "B" produce "A", a separator, then "B".
            if (v.getReversed()) {
                buffer.append(TextEncoding.getLineSeparator());
            }
        }

        return buffer.toString();
    }

    @Override
    public void visitAddString(final AddStringEntry state) {
        answer = new EmptyData(true);
    }

    @Override
    public void visitCompareAndJump(final CompareAndJumpOperation entry) {
        final boolean result;
        // With a second operand, the comparison runs buffer against buffer. Otherwise the operand
        // is compared with the entry's literal value.
        if (entry.getCompareOperand() != null) {
            result = getDataAccess().compareOperands(
                    entry.getOperand(),
                    entry.getComparison(),
                    entry.getCompareOperand()
            );
        } else {
            result = getDataAccess().compareWithString(
                    entry.getOperand(),
                    entry.getComparison(),
                    entry.getCompareValue()
            );
        }

        answer = new JumpData(result);
    }

    @Override
    public void visitSetProblem(final SetProblemMessage entry) {
        final PlanItem planningItem = findPlanningContext(entry);
        if (planningItem == null) {
            LogUtility.log(
                    "AutomaticAnswerProvider", LogLevel.LOGLEVEL_NORMAL, LogType.QP,
                    "Planning context mismatch for SetProblem entry " + entry.getName() + ". Skipping question."
            );

            answer = new HiddenStringData("");
            return;
        }

        // Automatic recording needs a solved, single-item problem with an id other than -1.
        // Otherwise the answer stays null and the question is shown.
        if (entry.isSolved() && entry.isSingleItem() && (entry.getProblemId() != -1L)) {
            processFeedbackEntry(entry, planningItem, entry.getProblem(), entry.getProblemId(), ReportItemType.ANOMALY);
        }
    }

    @Override
    public void visitCopyStringVar(final CopyStringVarEntry state) {
        answer = new EmptyData(true);
    }

    @Override
    public void visitCopyNumber(final CopyNumberEntry instruction) {
        answer = new EmptyData(true);
    }

    @Override
    public void visitChoice(final ChoiceOperation entry) {
        // Prefilling needs both the prefilled flag and a source buffer. Without them, the answer
        // stays null.
        if (!entry.isPrefilled() || (entry.getSource() == null)) {
            return;
        }

        String strValue = null;
        int intValue = -1;
        // A string buffer is matched against each choice's label text, and an int or double buffer
        // is matched against choice indexes. For any other type, both values stay unset and
        // nothing matches.
        switch(entry.getSource().getBufferType()) {
            case STRING: strValue = getDataAccess().resolveString(entry.getSource()); break;
            case INT:
            case DOUBLE:
                intValue = getDataAccess().resolveInt(entry.getSource()); break;
            default: Log.e("AutomaticAnswerProvider", "Choice Type we don't handle: " + entry.getSource().getBufferType());
        }

        // The loop does not stop at a match, so the last matching choice wins. If choices 2 and 4
        // both have the label "A", index 4 is selected.
        for (DriverActivity key : entry.getChoices()) {
            String localizedDuration = resolveString(key.getDuration());
            if (((strValue != null) && strValue.equals(localizedDuration)) || ((intValue != -1) && (key.getIndex() == intValue))) {
                answer = new SelectedChoiceData(key.getIndex(), true);
            }
        }
    }

    @Override
    public void visitAlphanumeric(final AlphanumericOperation entry) {
        if (!entry.isPrefilled() || (entry.getSource() == null)) {
            return;
        }

        // The source's string value is stored as prefilled text, even when the buffer yields an
        // empty string.
        final String value = getDataAccess().resolveString(entry.getSource());
        answer = new TextRecord(value, true);
    }

    @Override
    public void visitNumeric(final NumericOperation entry) {
        // Numeric prefills are also read as strings, so the buffer's text form is kept as it is.
        if (entry.isPrefilled() && (entry.getSource() != null)) {
            final String value = getDataAccess().resolveString(entry.getSource());
            answer = new TextRecord(value, true);
        }
    }

    @Override
    public void visitSetDocument(final SetDocumentMessage entry) {
        final PlanItem planningItem = findPlanningContext(entry);
        if (planningItem == null) {
            LogUtility.log("AutomaticAnswerProvider", LogLevel.LOGLEVEL_NORMAL, LogType.QP, "Planning context mismatch for SetDocument entry " + entry.getName() + ". Skipping entry.");
            answer = new HiddenStringData("");
        }
    }

    @Override
    public void visitUnspecified(final UnspecifiedOperation state) {
        answer = new EmptyData(true);
    }

    @Override
    public void visitSetPictureEdit(final SetPictureEditMessage entry) {
        String uuid = null;
        // The container must be a string buffer. A value beginning with "[EditPic]" has that
        // 9-character prefix removed, so "[EditPic]ab12" becomes "ab12".
        if ((entry.getContainer() != null) && entry.getContainer().getBufferType().equals(BufferType.STRING)) {
            final String attachment = getDataAccess().resolveString(entry.getContainer());
            if (attachment.startsWith("[EditPic]")) {
                uuid = attachment.substring(9);
            }
        }

        //check if the image exists
        final File picDir = AppDirectories.getDocumentsDir(FlexApplication.getAppContext());
        // uuid stays null when there is no suitable container or prefix, and the lookup in the
        // documents directory then decides whether a file is found.
        final File imageFile = FilesUtility.findFileByName(picDir, uuid, 0);

        final PlanItem planningItem = findPlanningContext(entry);
        // The entry is skipped when either the planning item or the image file is missing. Both
        // must be present for the edit question to be shown.
        if (planningItem == null || imageFile == null) {
            LogUtility.log(
                    "AutomaticAnswerProvider", LogLevel.LOGLEVEL_NORMAL, LogType.QP,
                    "Planning context mismatch for SetDocument entry " + entry.getName() + ". Skipping entry.");
            answer = new EmptyData(true);
        }
    }

    @Override
    public void visitLtc(final LtcMessage entry) {
        answer = new EmptyData(true);
    }

    @Override
    public void visitCopyString(final CopyStringEntry state) {
        answer = new EmptyData(true);
    }

    @Override
    public void visitSignatureSession(final SignatureSession session) {
        answer = new EmptyData(true);
    }

    @Override
    public void visitListQuestion(final ListQuestion session) {
        answer = new EmptyData(true);
    }

    /**
     * Resolves the buffer text (or "" when there is no buffer), builds the report form for this
     * type, selects the choice whose id equals singleId, records the text on the helper's first
     * item and commits it. The hidden answer then carries the recorded text, or "" on any failure.
     */
    public final void processFeedbackEntry(
            final ActionMessage entry,
            final PlanItem planningItem,
            final BufferInfo buffer,
            final long singleId,
            final ReportItemType type
    ) {
        String bufferValue = "";
        if (buffer != null) {
            bufferValue = getDataAccess().resolveString(buffer);
        }

        final FormNode rootElement = formElementService.get().buildRegistration(planningItem, type);
        if (rootElement == null) {
            LogUtility.log(
                    "AutomaticAnswerProvider", LogLevel.LOGLEVEL_ALWAYS, LogType.QP,
                    "Could not find landing page form element definition for "
                            + type + " entry " + entry.getName()
            );

            answer = new HiddenStringData("");
            return;
        }

        boolean matchFound = FormElementAssembler.selectMatchingChoice(rootElement, singleId);
        if (matchFound) {
            //we have found a match, add a new record
            final AnomalyExtraInfoHelper helper = new AnomalyExtraInfoHelper(
                    planningItem, type,
                    rootElement, null,
                    formElementService.get()
            );

            // The helper must expose at least one item, and only the first one receives the buffer
            // text.
            final FormNode element = helper.getItems().get(0);
            helper.recordInput(element, bufferValue);

            helper.commitPending(false);
            answer = new HiddenStringData(bufferValue);
        } else {
            LogUtility.log(
                    "AutomaticAnswerProvider", LogLevel.LOGLEVEL_ALWAYS, LogType.QP,
                    "Single item with id " + singleId + " could not be found for "
                            + type + " entry " + entry.getName()
            );

            answer = new HiddenStringData("");
        }
    }

    /**
     * Shared by visitChoiceVar, and matches the same way visitChoice does inline. It sets answer
     * only when a choice matches, so a miss leaves any earlier value in place.
     */
    public final void matchChoice(final List<DriverActivity> choices, final int intValue, final String strValue) {
        for (DriverActivity key : choices) {
            String localizedDuration = resolveString(key.getDuration());
            // Same rule as in visitChoice: the last matching choice wins, and an intValue of
            // -1 disables index matching.
            if (((strValue != null) && strValue.equals(localizedDuration)) || ((intValue != -1) && (key.getIndex() == intValue))) {
                answer = new SelectedChoiceData(key.getIndex(), true);
            }
        }
    }

    /**
     * Maps the entry's status to a planning level and resolves that level starting from the
     * current place. With no current place, it also stores a hidden empty answer. When only the
     * lookup fails, it returns null without touching answer.
     */
    public final PlanItem findPlanningContext(final ActionMessage entry) {
        final PlanningRepository handler = planningService.get();
        final PlanItem planningItem = planningContext.getCurrentPlace();
        if (planningItem == null) {
            LogUtility.log("AutomaticAnswerProvider", LogLevel.LOGLEVEL_NORMAL, LogType.QP, "No planning context for entry " + entry.getName());
            answer = new HiddenStringData("");
            return null;
        }

        // The status chooses the target level, for example place or job, and resolveAction then
        // finds the matching item related to the current place.
        LocationLevel targetType = ScanTypeMapper.toEntityType(entry.getStatus());
        PlanItem foundItem = handler.resolveAction(planningItem, targetType);
        if (foundItem == null) {
            LogUtility.log("AutomaticAnswerProvider", LogLevel.LOGLEVEL_NORMAL, LogType.QP, "No planning context found for entry " + entry.getName()
                    + " (current planning context: " + planningItem.getType()
                    + " " + planningItem.getId() + ", target level: " + targetType + ")"
            );
        }

        return foundItem;
    }

    @Override
    public void visitSetScan(final SetScanMessage entry) {
        final PlanItem planningItem = findPlanningContext(entry);
        if (planningItem == null) {
            LogUtility.log("AutomaticAnswerProvider", LogLevel.LOGLEVEL_NORMAL, LogType.QP, "Planning context mismatch for SetScan entry: " + entry.getName());
            answer = new HiddenStringData("");
        } else if ((planningItem.getType() != LocationLevel.PLACE) && (planningItem.getType() != LocationLevel.JOB)) {
            LogUtility.log("AutomaticAnswerProvider", LogLevel.LOGLEVEL_NORMAL, LogType.QP, "Planning context for SetScan entry " + entry.getName() + " is not a place or job.");
            answer = new HiddenStringData("");
        }
    }

    @Override
    public void visitSetSignature(final SetSignatureMessage entry) {
        final PlanItem planningItem = findPlanningContext(entry);
        if (planningItem == null) {
            LogUtility.log("AutomaticAnswerProvider", LogLevel.LOGLEVEL_NORMAL, LogType.QP, "Planning context mismatch for SetSignature entry " + entry.getName());
            answer = new HiddenStringData("");
            return;
        }

        // Two configuration arrays, under keys "201" and "200", are checked together against the
        // item. The signature question is skipped when the filter rejects the item.
        final String[] planningParams = PlanningConfig.getInstance().getPlanningConfiguration("201", planningItem);
        final String[] companyParams = PlanningConfig.getInstance().getPlanningConfiguration("200", planningItem);
        if (!FilterUtility.matchesFilter(planningItem, planningParams, companyParams)) {
            LogUtility.log("AutomaticAnswerProvider", LogLevel.LOGLEVEL_NORMAL, LogType.QP,
                            "Signature disabled for planning item " + planningItem.describe()
                                    + ". Process: " + Arrays.toString(planningParams)
                                    + ", signature: " + Arrays.toString(companyParams));
            answer = new HiddenStringData("");
        }
    }

    @Override
    public void visitCopyPlanToBuf(final CopyPlanToBufMessage state) {
        // Copying plan data to the buffer always completes without input, through a hidden empty
        // answer.
        answer = new HiddenStringData("");
    }

    @Override
    public void visitSetNextView(final SetNextViewOperation entry) {
        answer = new EmptyData(true);
    }

    @Override
    public void visitSetJob(final SetJobMessage entry) {
        final PlanItem planningItem = planningContext.getCurrentPlace();
        if (planningItem == null) {
            LogUtility.log(
                    "AutomaticAnswerProvider", LogLevel.LOGLEVEL_NORMAL, LogType.QP,
                    "No planning context for SetJob entry: " + entry.getName() + ". Skipping entry."
            );

            answer = new HiddenStringData("");
            return;
        }

        // Only a place is accepted here, not a job.
        if (planningItem.getType() != LocationLevel.PLACE) {
            LogUtility.log("AutomaticAnswerProvider", LogLevel.LOGLEVEL_NORMAL, LogType.QP, "Planning context mismatch for SetJob entry "
                    + entry.getName() + ", expecting a place or job, got: " + planningItem.getType()
                    + " (id: " + planningItem.getId() + "). Skipping entry."
            );

            answer = new HiddenStringData("");
            return;
        }

        // Jobs are looked up by the place's id. Without any, there is nothing to choose, so the
        // entry is skipped.
        final List<Job> jobChildren = planningService.get().getBusyItems(planningItem.getId());
        if ((jobChildren == null) || jobChildren.isEmpty()) {
            LogUtility.log(
                    "AutomaticAnswerProvider", LogLevel.LOGLEVEL_NORMAL, LogType.QP,
                    "No job children found for planning " + planningItem.getId()
                            + " (" + planningItem.getType() + ") for SetJob entry "
                            + entry.getName() + ". Skipping entry."
            );

            answer = new HiddenStringData("");
        }
    }

    @Override
    public void visitEcmr(final EcmrMessage entry) {
        // An eCMR entry is always answered with a Remark and never shown as a question.
        answer = new Remark();
    }

    @Override
    public void visitStringLength(final StringLengthEntry state) {
        answer = new EmptyData(true);
    }

    @Override
    public void visitSetExtraInfo(final SetExtraInfoMessage entry) {
        final PlanItem planningItem = findPlanningContext(entry);
        if (planningItem == null) {
            LogUtility.log(
                    "AutomaticAnswerProvider", LogLevel.LOGLEVEL_NORMAL, LogType.QP,
                    "Planning context mismatch for SetExtraInfo entry " + entry.getName() + ". Skipping entry."
            );

            answer = new HiddenStringData("");
            return;
        }

        // Automatic recording needs the flag, a single item and an id other than -1. The
        // container's text is then saved as an extra-info record.
        if (entry.isFlag() && entry.isSingleItem() && (entry.getInfoId() != -1L)) {
            processFeedbackEntry(entry, planningItem, entry.getContainer(), entry.getInfoId(), ReportItemType.EXTRA_INFO);
        }
    }

    @Override
    public void visitFinishPlanning(final FinishPlanningMessage entry) {
        answer = new HiddenStringData("");
    }
    @Override
    public void visitSendTextMessage(final SendTextMessageOperation entry) {
        // The segments are sorted and joined by joinDisplayValues. A null segment list gives a
        // null hidden value.
        final String value = joinDisplayValues(entry.getTextSegments());
        answer = new HiddenStringData(value);
    }

    @Override
    public void visitChoiceVar(final ChoiceVarOperation operation) {
        final List<DriverActivity> choices = operation.getChoices();
        // The prefill works as in visitChoice, through matchChoice, but runs before the emptiness
        // check below, which can replace the selection.
        if (operation.isPrefilled() && (operation.getSource() != null)) {
            int intValue = -1;
            String strValue = null;

            switch (operation.getSource().getBufferType()) {
                case STRING:
                    strValue = getDataAccess().resolveString(operation.getSource());
                    break;
                case INT:
                case DOUBLE:
                    intValue = getDataAccess().resolveInt(operation.getSource());
                    break;
                default: Log.e("AutomaticAnswerProvider", "ChoiceVar Type we don't handle: " + operation.getSource().getBufferType());
            }

            matchChoice(choices, intValue, strValue);
        }

        // Counts choices that have a buffer whose text is blank after trimming and that are not
        // marked by getNeedsReview. A choice with no buffer, or a buffer returning null, is never
        // counted.
        int emptyCount = 0;
        String bufferValue;
        for (final DriverActivity key: choices) {
            bufferValue = null;
            final BufferInfo buffer = key.getDetail();
            final boolean showIfEmpty = key.getNeedsReview();

            if (buffer != null) {
                bufferValue = getDataAccess().getString(buffer.getLength());
            }

            if ((buffer != null) && (bufferValue != null) && bufferValue.trim().isEmpty() && !showIfEmpty) {
                emptyCount++;
            }
        }

        // When every choice counts as empty, the entry is skipped and any prefilled selection is
        // replaced. With three blank, unmarked choices, 3 equals 3 and EmptyData is stored; if one
        // is marked, 2 differs from 3. An empty choice list also gives 0 equals 0.
        if ((emptyCount == choices.size())) {
            //All string choices are empty and showIfEmpty is false.
            LogUtility.log("AutomaticAnswerProvider", LogLevel.LOGLEVEL_NORMAL, LogType.QP, "All TextBuffer values are empty and ShowBufferIf Empty entry is false.");
            answer = new EmptyData(true);
        }
    }

}
