/*
 * Fills the fields of instruction entries and messages from string parameter tables, acting as the
 * visitor that accept drives one TimedEntry at a time. accept first picks the entry's table out of
 * textsByEntryId into the shared texts field, then lets the entry dispatch back to its matching
 * visit method, which reads parameters through the typed getters and calls the entry's setters.
 * Every getter reads from texts, so a visit method gives meaningful results only after loadTexts
 * has run for that same entry; a missing table or missing key yields the getter's default. Shared
 * helpers turn paired index and type parameters into BufferInfo, paired type and id parameters
 * into EventRef, and common flag groups onto entries bound by holder interfaces.
 */
package com.galdavik.txflexapp.dataaccess.instructionset;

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

import app.form.listener.CharsetHolder;
import app.form.listener.EntryVisitor;
import app.form.listener.FlaggedPayload;
import app.form.listener.JumpOperation;
import app.form.listener.JumpTargetHolder;
import app.form.listener.ModeHolder;
import app.form.listener.OptionalHolder;
import app.form.listener.PayloadHolder;
import app.form.listener.TimeFormatHolder;

import app.form.model.ArithmeticOperator;
import app.form.model.AssignmentType;
import app.form.model.Cardinality;
import app.form.model.ComparisonOperator;
import app.form.model.CouplingMode;
import app.form.model.DisplayMode;
import app.form.model.ExecutionTrigger;
import app.form.model.ItemViewMode;
import app.form.model.PlanningField;
import app.form.model.PlanningTargetType;
import app.form.model.RecordType;
import app.form.model.ReportParameter;
import app.form.model.RequirementLevel;
import app.form.model.ScriptOpcode;
import app.form.model.Severity;

import app.question.Question;
import app.question.ListQuestion;
import app.question.TrailerQuestion;

import app.protocol.model.ActivityEntry;
import app.protocol.model.BufferInfo;
import app.protocol.model.CardInfo;
import app.protocol.model.EventRef;
import app.protocol.model.NamedRef;
import app.protocol.model.SearchArgument;
import app.protocol.model.TimedEntry;
import app.protocol.model.TypedBuffer;
import app.protocol.model.ActionRef;

import app.session.DocumentSession;
import app.session.ScanStateSession;
import app.session.SignatureSession;

import app.form.state.AddStringEntry;
import app.form.state.ConvertEntry;
import app.form.state.CopyNumberEntry;
import app.form.state.CopyStringEntry;
import app.form.state.CopyStringVarEntry;
import app.form.state.NumericOperationEntry;
import app.form.state.SetNumberEntry;
import app.form.state.SetStringEntry;
import app.form.state.StringLengthEntry;

import android.text.TextUtils;
import android.util.LongSparseArray;
import android.util.SparseArray;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.galdavik.txflexapp.domainmodel.instructionset.enums.BufferType;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The instance is stateful: texts is replaced on every accept call, so one populator must not be
 * used for two entries at the same time.
 */
public final class EntryPropertyPopulator implements InstructionSetConsumer, EntryVisitor
{
    /**
     * Used only by getSearchArguments to deserialize the JSON list held under SEARCH_ARGUMENTS.
     */
    public Gson gson;
    /**
     * Outer key is the value returned by an entry's getStartTime; inner key is an
     * InstructionSetParameter's getValue; the value is the raw parameter text.
     */
    public LongSparseArray<SparseArray<String>> textsByEntryId;
    /**
     * Table for the entry currently being populated; null before the first accept and whenever the
     * entry has no table, in which case every getter returns its default.
     */
    public SparseArray<String> texts;

    /**
     * texts is not set here, so any getter called before accept returns its default.
     */
    public EntryPropertyPopulator(Gson gson, LongSparseArray<SparseArray<String>> textsByEntryId)
    {
        this.textsByEntryId = textsByEntryId;
        this.gson = gson;
    }

    /**
     * Missing and empty values both give defaults; non-numeric text makes Long.valueOf throw
     * NumberFormatException, e.g. "12" gives 12, "" gives defaultValue, "x" throws.
     */
    public final long getLongProperty(InstructionSetParameter parameter, long defaultValue)
    {
        String longString = getStringProperty(parameter);
        return longString.isEmpty() ? defaultValue : Long.valueOf(longString);
    }

    /**
     * Only the exact text "1" is true; "0", "true", empty or missing all give false.
     */
    public final boolean getBooleanProperty(InstructionSetParameter parameter)
    {
        String b = getStringProperty(parameter);
        return "1".equalsIgnoreCase(b);
    }

    public final int getIntProperty(InstructionSetParameter parameter)
    {
        return getIntProperty(parameter, 0);
    }

    /**
     * Same empty-to-default rule as getLongProperty; callers pass -1 where they must tell a
     * missing value apart from 0.
     */
    public final int getIntProperty(InstructionSetParameter parameter, int defaultValue)
    {
        String intString = getStringProperty(parameter);
        return intString.isEmpty() ? defaultValue : Integer.valueOf(intString);
    }

    public final double getDoubleProperty(InstructionSetParameter parameter, double defaultValue)
    {
        String dblString = getStringProperty(parameter);
        return dblString.isEmpty() ? defaultValue : Double.valueOf(dblString);
    }

    public final long getLongProperty(InstructionSetParameter parameter)
    {
        return getLongProperty(parameter, 0);
    }

    public final String getStringProperty(InstructionSetParameter parameter)
    {
        return getStringProperty(parameter, "");
    }

    /**
     * Looks the parameter up by its getValue key in the current entry's table; a stored empty
     * string is returned as is, so only a missing key or a null table falls back to defaultValue.
     */
    public final String getStringProperty(InstructionSetParameter parameter, String defaultValue)
    {
        String result = texts != null ? texts.get(parameter.getValue()) : null;
        return result != null ? result : defaultValue;
    }

    /**
     * Double counterpart of getIntProperty(parameter) with a default of 0.
     */
    public final double getDoubleValue(InstructionSetParameter parameter)
    {
        return getDoubleProperty(parameter, 0);
    }

    // Returns the hint text id and regex mask, or null when neither is set
    public final NamedRef getRegexMask()
    {
        // Example: HINT_TEXT_ID "0" and no REGEX_MASK give null, while HINT_TEXT_ID "0" with mask
        // "[0-9]+" gives NamedRef(0, "[0-9]+").
        long singleItemId = getLongProperty(InstructionSetParameter.HINT_TEXT_ID);
        String regexMask = getStringProperty(InstructionSetParameter.REGEX_MASK);
        return singleItemId > 0 || !regexMask.isEmpty() ? new NamedRef(singleItemId, regexMask) : null;
    }

    public final void populateLandingPageLink(ActionMessage action)
    {
        // -1 is passed to ItemViewMode.fromCode when LANDING_PAGE_LINK_TYPE is absent, so the
        // mapping of a missing value is left to fromCode.
        int status = getIntProperty(InstructionSetParameter.LANDING_PAGE_LINK_TYPE, -1);
        action.setStatus(ItemViewMode.fromCode(status));
    }

    /**
     * The type parameter decides whether a buffer exists at all; the index is read only when it
     * does.
     */
    public final BufferInfo getBufferProperty(InstructionSetParameter index, InstructionSetParameter type)
    {
        // Example: type "2" with no index parameter gives BufferInfo(0, BufferType.fromValue(2));
        // no type parameter gives null even if an index is present.
        int bufferType = getIntProperty(type, -1);
        return bufferType == -1 ? null : new BufferInfo(getIntProperty(index), BufferType.fromValue(bufferType));
    }

    /**
     * Sets start detail from the storage buffer, end detail from the display buffer and kind from
     * the planning level; visitEcmr later overwrites the end detail.
     */
    public final void populateBufferFields(ActivityEntry accept)
    {
        accept.setStartDetail(getBufferProperty(InstructionSetParameter.STORAGE_BUFFER_INDEX, InstructionSetParameter.STORAGE_BUFFER_TYPE));
        accept.setEndDetail(getBufferProperty(InstructionSetParameter.DISPLAY_BUFFER_INDEX, InstructionSetParameter.DISPLAY_BUFFER_TYPE));
        accept.setKind(getPlanningLevel());
    }

    public final EventRef getInstructionReferenceProperty(InstructionSetParameter type, InstructionSetParameter id)
    {
        // Missing type means no reference; a present type with a missing id gives an EventRef with
        // id 0, and the third constructor argument is always 0 here.
        int instructionType = getIntProperty(type, -1);
        return instructionType == -1 ? null : new EventRef(ScriptOpcode.fromCode(instructionType), getLongProperty(id), 0);
    }

    public final List<SearchArgument> getSearchArguments()
    {
        // The anonymous TypeToken subclass keeps the generic element type so Gson builds
        // SearchArgument objects rather than untyped maps.
        Type searchArgType = new TypeToken<ArrayList<SearchArgument>>(){}.getType();
        String jsonString = getStringProperty(InstructionSetParameter.SEARCH_ARGUMENTS);
        // Gson returns null for empty input, so a missing SEARCH_ARGUMENTS parameter yields null,
        // not an empty list.
        return gson.fromJson(jsonString, searchArgType);
    }

    /**
     * Example: "4,17,9" gives [4, 17, 9]; null or "" gives an immutable empty list; Long.parseLong
     * does not trim, so "4, 17" throws NumberFormatException.
     */
    public final List<Long> parseLongList(String values)
    {

        if (TextUtils.isEmpty(values))
        {
            return Collections.emptyList();
        }
        List<Long> longList = new ArrayList<>();
        String [] longValues = values.split(",");
        for (String longValue : longValues)
        {
            longList.add(Long.parseLong(longValue));
        }
        return longList;
    }

    /**
     * The intersection bound limits these setters to entries that also implement the named holder
     * interface, so each visit method can reuse them across unrelated entry types.
     */
    public final <T extends TimedEntry & CharsetHolder> void setKeyboardType(T holder)
    {
        holder.setCharsetCode(getIntProperty(InstructionSetParameter.KEYBOARD_TYPE));
    }

    /**
     * MOD97 is read as a flag and passed to setHidden.
     */
    public final <T extends TimedEntry & FlaggedPayload> void setMod97Flag(T holder)
    {
        holder.setHidden(getBooleanProperty(InstructionSetParameter.MOD97));
    }

    public final <T extends TimedEntry & OptionalHolder> void setScanFlag(T holder)
    {
        holder.setOptional(getBooleanProperty(InstructionSetParameter.SCAN));
    }

    public final <T extends TimedEntry & ModeHolder> void setNfcScanType(T holder)
    {
        holder.setMode(getIntProperty(InstructionSetParameter.NFC_SCAN_TYPE));
    }

    public final <T extends TimedEntry & PayloadHolder> void setHintPart(T holder)
    {
        holder.setPayload(getRegexMask());
    }

    /**
     * DESTINATION buffer goes through setOutput; the holder gets null when no destination type is
     * configured.
     */
    public final <T extends TimedEntry & TimeFormatHolder> void setDestinationBuffer(T holder)
    {
        holder.setOutput(getBufferProperty(InstructionSetParameter.DESTINATION_BUFFER_INDEX, InstructionSetParameter.DESTINATION_BUFFER_TYPE));
    }

    /**
     * SOURCE_1 buffer goes through setOperand; null when no source type is configured.
     */
    public final <T extends TimedEntry & JumpTargetHolder> void setSourceBuffer(T holder)
    {
        holder.setOperand(getBufferProperty(InstructionSetParameter.SOURCE_1_BUFFER_INDEX, InstructionSetParameter.SOURCE_1_BUFFER_TYPE));
    }

    /**
     * Each branch is resolved separately, so one target may be set while the other is null.
     */
    public final <T extends TimedEntry & JumpOperation> void setTrueFalseInstructions(T holder)
    {
        holder.setJumpTarget(getInstructionReferenceProperty(InstructionSetParameter.TRUE_INSTRUCTION_TYPE, InstructionSetParameter.TRUE_INSTRUCTION_ID));
        holder.setElseTarget(getInstructionReferenceProperty(InstructionSetParameter.FALSE_INSTRUCTION_TYPE, InstructionSetParameter.FALSE_INSTRUCTION_ID));
    }

    public final PlanningTargetType getPlanningLevel()
    {
        // A missing PLANNING_LEVEL is passed to fromCode as 0.
        return PlanningTargetType.fromCode(getIntProperty(InstructionSetParameter.PLANNING_LEVEL));
    }

    @Override
    public void visitChoice(ChoiceOperation question)
    {
        // Choice operations share the storage/display buffer and planning-level fields with the
        // input operations.
        populateBufferFields(question);
        // RECURSIVE is read as a flag and passed to setValid.
        question.setValid(getBooleanProperty(InstructionSetParameter.RECURSIVE));
        question.setChoiceStatus(AssignmentType.fromCode(getIntProperty(InstructionSetParameter.REPORT_TYPE)));
    }

    @Override
    public void visitUnspecified(UnspecifiedOperation question)
    {
        // Nothing to populate
    }

    @Override
    public void visitSetTransaction(SetTransactionMessage ltcSearchActionMessage)
    {
        // Comma-separated LTC references, if any
        if (!getStringProperty(InstructionSetParameter.LTC_REFERENCES).isEmpty())
        {
            // The emptiness guard leaves ids unset when there are no references, rather than
            // setting an empty list.
            ltcSearchActionMessage.setIds(parseLongList(getStringProperty(InstructionSetParameter.LTC_REFERENCES)));
        }
        // Default -1 marks a missing text id, so an explicit "0" still counts as set and triggers
        // building the card.
        long singleItemId = getLongProperty(InstructionSetParameter.OTHER_TEXT_ID, -1);
        NamedRef regexMask = getRegexMask();
        EventRef instructionReference = getInstructionReferenceProperty(InstructionSetParameter.OTHER_TYPE, InstructionSetParameter.OTHER_ID);

        // if there is either reference or static text or regex mask we construct member, otherwise it is left unset
        if (singleItemId != -1 || regexMask != null || instructionReference != null)
        {
            // Example: OTHER_TEXT_ID missing, no hint or mask, but OTHER_TYPE "3" gives
            // CardInfo(-1, null, EventRef) because the reference alone is enough.
            ltcSearchActionMessage.setCard(new CardInfo(singleItemId, regexMask, instructionReference));
        }
        ltcSearchActionMessage.setCancelled(getBooleanProperty(InstructionSetParameter.CHECKOFF_TEMPORARY));
        ltcSearchActionMessage.setRefunded(getBooleanProperty(InstructionSetParameter.SHOW_CHECKED_OFF));
        ltcSearchActionMessage.setVoided(getBooleanProperty(InstructionSetParameter.START_RECORD));
        ltcSearchActionMessage.setPayment(getInstructionReferenceProperty(InstructionSetParameter.INSTRUCTION_REFERENCE_TYPE, InstructionSetParameter.INSTRUCTION_REFERENCE_ID));
        ltcSearchActionMessage.setChange(getInstructionReferenceProperty(InstructionSetParameter.ON_OTHER_DESCRIPTION_TYPE, InstructionSetParameter.ON_OTHER_DESCRIPTION_ID));
        ltcSearchActionMessage.setTipped(getBooleanProperty(InstructionSetParameter.DISPLAY_OTHER));
        ltcSearchActionMessage.setReceipt(getBufferProperty(InstructionSetParameter.STORAGE_BUFFER_INDEX, InstructionSetParameter.STORAGE_BUFFER_TYPE));
        ltcSearchActionMessage.setPrinted(getBooleanProperty(InstructionSetParameter.CHECK_MAX_TIME));
    }

    @Override
    public void visitSetPicture(SetPictureMessage document)
    {
        populateLandingPageLink(document);
        // The picture buffer is null when DISPLAY_BUFFER_TYPE is absent.
        document.setPicture(getBufferProperty(InstructionSetParameter.DISPLAY_BUFFER_INDEX, InstructionSetParameter.DISPLAY_BUFFER_TYPE));
    }

    @Override
    public void visitStringLength(StringLengthEntry entry)
    {
        // Only the plain source index is read here, without a buffer type.
        entry.setSourceIndex(getIntProperty(InstructionSetParameter.SOURCE_1_BUFFER_INDEX));
        setDestinationBuffer(entry);
    }

    @Override
    public void visitSetShare(SetShareMessage selectMessageAction)
    {
        populateLandingPageLink(selectMessageAction);
        // -1 marks a missing share id.
        selectMessageAction.setShareId(getLongProperty(InstructionSetParameter.SINGLE_ITEM_ID, -1));
        // A missing SELECT_METHOD falls back to OPTIONAL's code before conversion.
        int rawSelectMethod = getIntProperty(InstructionSetParameter.SELECT_METHOD, RequirementLevel.OPTIONAL.getCode());
        selectMessageAction.setShareMode(RequirementLevel.fromCode(rawSelectMethod));
    }

    @Override
    public void visitSetSignature(SetSignatureMessage signatureAction)
    {
        populateLandingPageLink(signatureAction);
    }

    @Override
    public void visitScanState(ScanStateSession dynamicListManager)
    {
        // Scan-state sessions are populated exactly like choice operations.
        visitChoice(dynamicListManager);
    }

    @Override
    public void visitDocumentSession(DocumentSession documentSession)
    {
        documentSession.setAssignment(AssignmentType.fromCode(getIntProperty(InstructionSetParameter.REPORT_TYPE)));
        documentSession.setDocument(getInstructionReferenceProperty(InstructionSetParameter.INSTRUCTION_REFERENCE_TYPE, InstructionSetParameter.INSTRUCTION_REFERENCE_ID));
        // Unlike visitSetShare, a missing SELECT_METHOD here is passed to Cardinality.fromCode as
        // 0.
        documentSession.setStatus(Cardinality.fromCode(getIntProperty(InstructionSetParameter.SELECT_METHOD)));
        documentSession.setMode(getPlanningLevel());
    }

    @Override
    public void visitSignatureSession(SignatureSession dynamicListManager){
        dynamicListManager.setDocument(getInstructionReferenceProperty(InstructionSetParameter.INSTRUCTION_REFERENCE_TYPE, InstructionSetParameter.INSTRUCTION_REFERENCE_ID));
    }

    @Override
    public void visitListQuestion(ListQuestion noOp)
    {

    }

    @Override
    public void visitNumeric(NumericOperation question)
    {
        populateBufferFields(question);
        setMod97Flag(question);
        setScanFlag(question);
        // CAN_BE_ZERO is read as a flag and passed to setZeroPadded.
        question.setZeroPadded(getBooleanProperty(InstructionSetParameter.CAN_BE_ZERO));
        question.setNegativeAllowed(getBooleanProperty(InstructionSetParameter.CAN_BE_NEGATIVE));
        // Missing digit counts become 0.
        question.setIntegerDigits(getIntProperty(InstructionSetParameter.NUMERIC_NUMBERS));
        question.setDecimalDigits(getIntProperty(InstructionSetParameter.NUMERIC_DECIMALS));
        BufferInfo compareBuffer = getBufferProperty(InstructionSetParameter.COMPARE_BUFFER_INDEX, InstructionSetParameter.COMPARE_BUFFER_TYPE);
        // COMPARE_TYPE is read only when a compare buffer exists, so formatInfo stays unset
        // otherwise.
        if (compareBuffer != null)
        {
            ComparisonOperator type = ComparisonOperator.fromCode(getIntProperty(InstructionSetParameter.COMPARE_TYPE));
            question.setFormatInfo(new TypedBuffer(type, compareBuffer));
        }

    }

    @Override
    public void visitConvert(ConvertEntry stringify)
    {
        // Both ends are BufferInfo values that may each be null when their type parameter is
        // missing.
        setSourceBuffer(stringify);
        setDestinationBuffer(stringify);
    }

    @Override
    public void visitCopyString(CopyStringEntry field)
    {
        // Start and end come from the plain START_INDEX and LENGTH parameters, while
        // visitCopyStringVar reads the buffer-index variants.
        field.setSourceIndex(getIntProperty(InstructionSetParameter.SOURCE_1_BUFFER_INDEX));
        field.setTargetIndex(getIntProperty(InstructionSetParameter.DESTINATION_BUFFER_INDEX));
        field.setStartIndex(getIntProperty(InstructionSetParameter.START_INDEX));
        field.setEndIndex(getIntProperty(InstructionSetParameter.LENGTH));
    }

    @Override
    public void visitSendTextMessage(SendTextMessageOperation printerQuestion)
    {
        // A missing SEND_METHOD is converted from 0.
        printerQuestion.setSendMode(ExecutionTrigger.fromCode( getIntProperty(InstructionSetParameter.SEND_METHOD)));
        // Missing message text becomes "".
        printerQuestion.setText(getStringProperty(InstructionSetParameter.TEXT_PARTS_MESSAGE));
    }

    @Override
    public void visitFinishPlanning(FinishPlanningMessage finishAction)
    {
        finishAction.setKind(getPlanningLevel());
        finishAction.setFlagA(getBooleanProperty(InstructionSetParameter.FINISH_CURRENT_SELECTED));
        finishAction.setFlagB(getBooleanProperty( InstructionSetParameter.FINISH_TEMPORARY_FINISHED));
    }

    @Override
    public void visitChoiceVar(ChoiceVarOperation mApp)
    {
        // Variable choice operations reuse the plain choice population.
        visitChoice(mApp);
    }

    @Override
    public void visitQuestion(Question question)
    {
        // Only the source buffer is populated for a generic question.
        setSourceBuffer(question);
    }

    @Override
    public void visitAlphanumeric(AlphanumericOperation question)
    {
        populateBufferFields(question);
        setMod97Flag(question);
        setScanFlag(question);
        setHintPart(question);
        setKeyboardType(question);
        // TRAILER_COUPLING_TYPE is converted to a CouplingMode and passed to setInputType.
        question.setInputType(CouplingMode.fromCode(getIntProperty(InstructionSetParameter.TRAILER_COUPLING_TYPE)));
    }

    @Override
    public void visitCopyStringVar(CopyStringVarEntry field)
    {
        field.setSourceIndex(getIntProperty(InstructionSetParameter.SOURCE_1_BUFFER_INDEX));
        field.setTargetIndex(getIntProperty(InstructionSetParameter.DESTINATION_BUFFER_INDEX));
        // These read buffer indices for start and length, unlike visitCopyString which reads
        // literal positions.
        field.setStartIndex(getIntProperty(InstructionSetParameter.START_INDEX_BUFFER_INDEX));
        field.setEndIndex(getIntProperty(InstructionSetParameter.LENGTH_BUFFER_INDEX));
    }

    @Override
    public void visitScanNfc(ScanNfcOperation nfcAccess)
    {
        // Scan count buffer becomes the read target and scans buffer the write target; each is
        // null without its type parameter.
        nfcAccess.setReadTarget(getBufferProperty(InstructionSetParameter.STORE_SCAN_COUNT_BUFFER_INDEX, InstructionSetParameter.STORE_SCAN_COUNT_BUFFER_TYPE));
        nfcAccess.setWriteTarget(getBufferProperty(InstructionSetParameter.STORE_SCANS_BUFFER_INDEX, InstructionSetParameter.STORE_SCANS_BUFFER_TYPE));
        setNfcScanType(nfcAccess);
        setHintPart(nfcAccess);
    }

    @Override
    public void visitInfoMessage(InfoMessageOperation infoMessage)
    {
        // Type and visualization are converted from their codes, 0 when missing.
        infoMessage.setMessageType(Severity.fromCode( getIntProperty(InstructionSetParameter.INFO_MESSAGE_TYPE)));
        infoMessage.setMessageLevel(DisplayMode.fromCode( getIntProperty(InstructionSetParameter.INFO_MESSAGE_VISUALIZATION)));
        // Title and body become the message code and text, each "" when missing.
        infoMessage.setMessageCode(getStringProperty(InstructionSetParameter.TEXT_PARTS_TITLE));
        infoMessage.setMessageText(getStringProperty(InstructionSetParameter.TEXT_PARTS_BODY));
    }

    @Override
    public void visitSetNumber(SetNumberEntry numberEntry)
    {
        // A missing NUMERIC_VALUE sets 0.0.
        numberEntry.setValue(getDoubleValue(InstructionSetParameter.NUMERIC_VALUE));
        setDestinationBuffer(numberEntry);
    }

    @Override
    public void visitAddString(AddStringEntry arithmeticEntry)
    {
        // All three indices default to 0 when missing.
        arithmeticEntry.setFirstIndex(getIntProperty(InstructionSetParameter.SOURCE_1_BUFFER_INDEX));
        arithmeticEntry.setSecondIndex(getIntProperty(InstructionSetParameter.SOURCE_2_BUFFER_INDEX));
        arithmeticEntry.setResultIndex(getIntProperty(InstructionSetParameter.DESTINATION_BUFFER_INDEX));
    }

    @Override
    public void visitLtc(LtcMessage ltcMessage)
    {
        // Reads PLANNING_LEVEL directly, giving the same result as getPlanningLevel.
        ltcMessage.setKind(PlanningTargetType.fromCode(getIntProperty(InstructionSetParameter.PLANNING_LEVEL)));
        ltcMessage.setStatus(PlanningTargetType.fromCode( getIntProperty(InstructionSetParameter.PLANNING_PARENT_LEVEL)));
        ltcMessage.setFlagA(getBooleanProperty( InstructionSetParameter.LOAD_FINISHED));
        // ACTION_ID_BASED is read as an integer, not a flag, and passed to setOrder.
        ltcMessage.setOrder( getIntProperty( InstructionSetParameter.ACTION_ID_BASED));
        ltcMessage.setFlagB(getBooleanProperty( InstructionSetParameter.START_ACTION_BASED));
        ltcMessage.setFlagC( getBooleanProperty( InstructionSetParameter.END_ACTION_BASED));
        ltcMessage.setFlagD(getBooleanProperty( InstructionSetParameter.CLEAR_BUFFER));
        // May be null when no search arguments are stored, as getSearchArguments returns null for
        // empty JSON.
        ltcMessage.setEntries(getSearchArguments());
        ltcMessage.setContainer(getBufferProperty(InstructionSetParameter.RESULT_COUNT_STORE_INDEX, InstructionSetParameter.RESULT_COUNT_STORE_TYPE));
    }

    @Override
    public void visitCompareAndJump(CompareAndJumpOperation compareEntry)
    {
        compareEntry.setComparison(ComparisonOperator.fromCode(getIntProperty( InstructionSetParameter.COMPARE_TYPE)));
        setSourceBuffer(compareEntry);
        // The literal compare value and compare buffer are both set; either may be empty or null.
        compareEntry.setCompareValue(getStringProperty( InstructionSetParameter.COMPARE_VALUE));
        compareEntry.setCompareOperand(getBufferProperty(InstructionSetParameter.COMPARE_BUFFER_INDEX, InstructionSetParameter.COMPARE_BUFFER_TYPE));
        // Both branch targets are resolved after the comparison and operand are set.
        setTrueFalseInstructions(compareEntry);
    }

    @Override
    public void visitSetDocPicture(SetDocPictureOperation question)
    {
        question.setTarget(getBufferProperty(InstructionSetParameter.DISPLAY_BUFFER_INDEX, InstructionSetParameter.DISPLAY_BUFFER_TYPE));
    }

    @Override
    public void visitDecrementAndJump(DecrementAndJumpOperation decrementEntry)
    {
        setSourceBuffer(decrementEntry);
        // Reads the same source buffer and true/false targets as compare-and-jump, without a
        // comparison.
        setTrueFalseInstructions(decrementEntry);
    }

    @Override
    public void visitEcmr(EcmrMessage archiveAction)
    {
        // populateBufferFields first sets the end detail from the display buffer; the next line
        // replaces it with the storage buffer, so this order decides the final value.
        populateBufferFields(archiveAction);
        archiveAction.setEndDetail(getBufferProperty(InstructionSetParameter.STORAGE_BUFFER_INDEX, InstructionSetParameter.STORAGE_BUFFER_TYPE));
    }

    @Override
    public void visitSetNextQp(SetNextQpOperation nextProcedureAction)
    {
        // Example: missing NEXT_QP_ACTION_ID and NEXT_QP_ACTION_TYPE give ActionRef(0,
        // RecordType.fromCode(0)).
        ActionRef label = new ActionRef(getIntProperty(InstructionSetParameter.NEXT_QP_ACTION_ID),
                RecordType.fromCode(getIntProperty(InstructionSetParameter.NEXT_QP_ACTION_TYPE)));
        nextProcedureAction.setNextQp(label);
        // CANCEL_CURRENT_QP is read as a flag and passed to setEnabled.
        nextProcedureAction.setEnabled(getBooleanProperty( InstructionSetParameter.CANCEL_CURRENT_QP));
    }

    @Override
    public void visitCopyBufToPlan(CopyBufToPlanMessage setPlanningMessage)
    {
        // FIXED_TEXT_ID is read as a long, 0 when missing, and passed to setTime.
        setPlanningMessage.setTime(getLongProperty(InstructionSetParameter.FIXED_TEXT_ID));
        setSourceBuffer(setPlanningMessage);
        setPlanningMessage.setKind(getPlanningLevel());
        setPlanningMessage.setState(PlanningField.fromCode(getIntProperty(InstructionSetParameter.PLANNING_COLUMN_ID_TYPE)));
    }

    /**
     * Loads respective texts for entry
     *
     * @param beta Entry
     */
    public final void loadTexts(TimedEntry beta)
    {
        // When the entry has no table, LongSparseArray.get returns null, so texts is cleared
        // rather than keeping the previous entry's values.
        texts = textsByEntryId.get(beta.getStartTime());
    }

    @Override
    public void accept(TimedEntry beta)
    {
        // Texts must be loaded before dispatch, because every visit method reads through texts.
        loadTexts(beta);
        // Double dispatch: the entry calls back the visit method matching its own type.
        beta.accept(this);
    }

    @Override
    public void visitSetHyperlink(SetHyperlinkMessage instructionWithParameter)
    {
        populateLandingPageLink(instructionWithParameter);
        // -1 marks a missing link id, as in the other landing-page messages.
        instructionWithParameter.setLinkId(getLongProperty(InstructionSetParameter.SINGLE_ITEM_ID, -1));
        // When the select method is missing, the mode falls back to OPTIONAL's code, as in
        // visitSetShare.
        instructionWithParameter.setMode(RequirementLevel.fromCode(
                getIntProperty(InstructionSetParameter.SELECT_METHOD, RequirementLevel.OPTIONAL.getCode())));
    }

    @Override
    public void visitSetDocument(SetDocumentMessage instructionWithParameter)
    {
        populateLandingPageLink(instructionWithParameter);
        // -1 marks a missing document id; container is null without DISPLAY_BUFFER_TYPE.
        instructionWithParameter.setDocumentId(getLongProperty(InstructionSetParameter.SINGLE_ITEM_ID, -1));
        instructionWithParameter.setContainer(getBufferProperty(InstructionSetParameter.DISPLAY_BUFFER_INDEX, InstructionSetParameter.DISPLAY_BUFFER_TYPE));
    }

    @Override
    public void visitSetPallet(SetPalletMessage loadUnload)
    {
        populateLandingPageLink(loadUnload);
        loadUnload.setPalletId(getLongProperty(InstructionSetParameter.SINGLE_ITEM_ID, -1));
        // Load and unload sides use separate index and type parameters, so either container can be
        // null on its own.
        loadUnload.setContainerA(getBufferProperty(InstructionSetParameter.DISPLAY_BUFFER_INDEX_LOAD, InstructionSetParameter.DISPLAY_BUFFER_TYPE_LOAD));
        loadUnload.setContainerB(getBufferProperty(InstructionSetParameter.DISPLAY_BUFFER_INDEX_UNLOAD, InstructionSetParameter.DISPLAY_BUFFER_TYPE_UNLOAD));
    }

    @Override
    public void visitSetString(SetStringEntry stringify)
    {
        // TEXT_ID is a long, 0 when missing; positions default to 0.
        stringify.setStringId(getLongProperty(InstructionSetParameter.TEXT_ID));
        stringify.setTargetIndex(getIntProperty(InstructionSetParameter.DESTINATION_BUFFER_INDEX));
        stringify.setStartIndex(getIntProperty(InstructionSetParameter.START_INDEX));
        stringify.setEndIndex(getIntProperty(InstructionSetParameter.LENGTH));
    }

    @Override
    public void visitNumericOperation(NumericOperationEntry operation)
    {
        // Operands and destination are each null when their buffer type parameter is missing.
        operation.setOperator(ArithmeticOperator.fromCode(getIntProperty(InstructionSetParameter.OPERATION_TYPE)));
        operation.setFirstOperand(getBufferProperty(InstructionSetParameter.SOURCE_1_BUFFER_INDEX, InstructionSetParameter.SOURCE_1_BUFFER_TYPE));
        operation.setSecondOperand(getBufferProperty(InstructionSetParameter.SOURCE_2_BUFFER_INDEX, InstructionSetParameter.SOURCE_2_BUFFER_TYPE));
        setDestinationBuffer(operation);
    }

    @Override
    public void visitSetProblem(SetProblemMessage setProblemMessage)
    {
        populateLandingPageLink(setProblemMessage);
        // -1 marks a missing problem id.
        setProblemMessage.setProblemId(getLongProperty(InstructionSetParameter.SINGLE_ITEM_ID, -1));
        setProblemMessage.setProblem(getBufferProperty(InstructionSetParameter.DISPLAY_BUFFER_INDEX, InstructionSetParameter.DISPLAY_BUFFER_TYPE));
    }

    @Override
    public void visitSetDocValvono(SetDocValvonoOperation question)
    {
        // Unlike the message visitors, no landing-page link is read here.
        question.setValvonoValue(getLongProperty(InstructionSetParameter.SINGLE_ITEM_ID, -1));
        question.setTarget(getBufferProperty(InstructionSetParameter.DISPLAY_BUFFER_INDEX,InstructionSetParameter.DISPLAY_BUFFER_TYPE ));
    }

    @Override
    public void visitSetNextView(SetNextViewOperation operation)
    {
        // A missing VIEW gives index 0.
        operation.setViewIndex(getIntProperty(InstructionSetParameter.VIEW));
    }

    @Override
    public void visitCopySystemToBuf(CopySystemToBufOperation entry)
    {
        // SYSTEM_PARAMETER_TYPE is converted to a ReportParameter and passed to setTimeFormat.
        entry.setTimeFormat(ReportParameter.fromCode( getIntProperty( InstructionSetParameter.SYSTEM_PARAMETER_TYPE)));
        setDestinationBuffer(entry);
    }

    @Override
    public void visitSetScan(SetScanMessage view)
    {
        // Only the landing-page link is populated for scan messages.
        populateLandingPageLink(view);
    }

    @Override
    public void visitTrailerQuestion(TrailerQuestion question)
    {
        setDestinationBuffer(question);
        // Both references are read from separate type/id pairs and may each be null.
        question.setInstructionReference(getInstructionReferenceProperty(InstructionSetParameter.INSTRUCTION_REFERENCE_TYPE, InstructionSetParameter.INSTRUCTION_REFERENCE_ID));
        question.setOther(getInstructionReferenceProperty(InstructionSetParameter.OTHER_TYPE, InstructionSetParameter.OTHER_ID));
    }

    @Override
    public void visitCopyNumber(CopyNumberEntry stringify)
    {
        // Same source-and-destination population as visitConvert.
        setSourceBuffer(stringify);
        setDestinationBuffer(stringify);
    }

    @Override
    public void visitSetJob(SetJobMessage presetJobNumber)
    {
        presetJobNumber.setFlag(getBooleanProperty( InstructionSetParameter.RECURSIVE));
        presetJobNumber.setJob(getInstructionReferenceProperty(InstructionSetParameter.INSTRUCTION_REFERENCE_TYPE, InstructionSetParameter.INSTRUCTION_REFERENCE_ID));
        // COMMENT_LINES_AMOUNT gives the count, 0 when missing.
        presetJobNumber.setCount(getIntProperty( InstructionSetParameter.COMMENT_LINES_AMOUNT));
    }

    @Override
    public void visitSetProduct(SetProductMessage proceedActualOrderAction)
    {
        proceedActualOrderAction.setActive(getBooleanProperty( InstructionSetParameter.RECURSIVE));
        proceedActualOrderAction.setProduct(getInstructionReferenceProperty(InstructionSetParameter.INSTRUCTION_REFERENCE_TYPE, InstructionSetParameter.INSTRUCTION_REFERENCE_ID));
        proceedActualOrderAction.setQuantity(getIntProperty(InstructionSetParameter.COMMENT_LINES_AMOUNT));
        // SCANNABLE_VIA_DEDICATED_SCANNER is read as a flag and passed to setDiscounted.
        proceedActualOrderAction.setDiscounted(getBooleanProperty( InstructionSetParameter.SCANNABLE_VIA_DEDICATED_SCANNER));
    }

    @Override
    public void visitDateTime(DateTimeOperation question)
    {
        // Unlike numeric and alphanumeric operations, no scan flag or keyboard type is set here.
        populateBufferFields(question);
        setMod97Flag(question);
        setHintPart(question);
        question.setShowDate(getBooleanProperty( InstructionSetParameter.PROPOSE_TIME_IN_ACTIVITY));
        question.setShowTime(getBooleanProperty( InstructionSetParameter.PROPOSE_CURRENT));
        question.setUtc(getBooleanProperty( InstructionSetParameter.CONVERT_TO_UTC));
        // PLANNING_ENTRY is read as an integer and passed to setFormat.
        question.setFormat(getIntProperty( InstructionSetParameter.PLANNING_ENTRY));
    }

    @Override
    public void visitSetExtraInfo(SetExtraInfoMessage actionMessage)
    {
        populateLandingPageLink(actionMessage);
        // -1 marks a missing info id.
        actionMessage.setInfoId(getLongProperty(InstructionSetParameter.SINGLE_ITEM_ID, -1));
        actionMessage.setContainer(getBufferProperty(InstructionSetParameter.DISPLAY_BUFFER_INDEX, InstructionSetParameter.DISPLAY_BUFFER_TYPE));
    }

    @Override
    public void visitSetPictureEdit(SetPictureEditMessage actionMessage)
    {
        populateLandingPageLink(actionMessage);
        // -1 marks a missing picture id; container is null without DISPLAY_BUFFER_TYPE.
        actionMessage.setPictureId(getLongProperty(InstructionSetParameter.SINGLE_ITEM_ID, -1));
        actionMessage.setContainer(getBufferProperty(InstructionSetParameter.DISPLAY_BUFFER_INDEX, InstructionSetParameter.DISPLAY_BUFFER_TYPE));
    }

    @Override
    public void visitCopyPlanToBuf(CopyPlanToBufMessage loadOperation)
    {
        loadOperation.setKind(getPlanningLevel());
        loadOperation.setState(PlanningField.fromCode( getIntProperty( InstructionSetParameter.PLANNING_COLUMN_ID_TYPE)));
        setDestinationBuffer(loadOperation);
        loadOperation.setSlot(getIntProperty( InstructionSetParameter.COMMENT_PART_ID));
        // A missing DELIMITER sets "" as the text.
        loadOperation.setText(getStringProperty( InstructionSetParameter.DELIMITER));
    }
}
