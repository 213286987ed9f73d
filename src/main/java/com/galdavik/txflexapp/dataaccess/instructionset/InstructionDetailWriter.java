/*
 * Stores the settings of instruction-set entries as rows of the IS_EntryDetail table, one row per
 * property, by visiting each entry kind and reading its getters. Each visit method writes through
 * a small set of typed helpers, which turn the value into a string and end in insertDetail or
 * insertKeyedDetail; those build a ContentValues row keyed by the entry's EntryId and the
 * parameter's value. Optional references, buffers and hints are skipped when null, so a missing
 * row stands for a missing value, while plain numbers and flags are always written. The class
 * opens no transaction itself, so each insert commits on its own unless the caller already holds
 * one on the same database.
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
import app.form.model.PlanningTargetType;
import app.question.ListQuestion;
import app.question.Question;
import app.question.TrailerQuestion;
import app.form.state.AddStringEntry;
import app.form.state.ConvertEntry;
import app.form.state.CopyNumberEntry;
import app.form.state.CopyStringEntry;
import app.form.state.CopyStringVarEntry;
import app.form.state.NumericOperationEntry;
import app.form.state.SetNumberEntry;
import app.form.state.SetStringEntry;
import app.form.state.StringLengthEntry;
import app.model.ParcelablePayload;
import app.protocol.model.ActivityEntry;
import app.protocol.model.BufferInfo;
import app.protocol.model.EventRef;
import app.protocol.model.NamedRef;
import app.protocol.model.TimedEntry;
import app.protocol.model.TypedBuffer;
import app.session.DocumentSession;
import app.session.ScanStateSession;
import app.session.SignatureSession;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.google.gson.Gson;

import java.util.List;

/**
 * Rows carry only EntryId, PropertyType, PropertyValue and sometimes PropertyKey, never the entry
 * kind, so several kinds reuse the same parameters (RECURSIVE, SINGLE_ITEM_ID,
 * DISPLAY_BUFFER_INDEX) and only the entry's own type tells their meaning apart.
 */
public final class InstructionDetailWriter implements EntryVisitor {
    /**
     * Every row goes to this database, so it must be open and writable whenever a visit method
     * runs.
     */
    public SQLiteDatabase database;
    /**
     * Used only by toJsonOrNull, that is, only when visitLtc gets a non-null entry list.
     */
    public Gson gson;

    /**
     * Neither argument is checked: a null database fails at the first insert, and a null gson
     * fails only when a non-null list reaches toJsonOrNull.
     */
    public InstructionDetailWriter(SQLiteDatabase database, Gson gson) {
        this.database = database;
        this.gson = gson;
    }

    /**
     * Writes no rows at all for this entry kind.
     */
    @Override
    public void visitUnspecified(UnspecifiedOperation entry) {}

    @Override
    public void visitSetString(SetStringEntry entry) {
        // The indices here are bare ints, so unlike writeDestinationBuffer no
        // DESTINATION_BUFFER_TYPE row is written; this entry always yields four rows.
        writeLongProperty(entry, InstructionSetParameter.TEXT_ID, entry.getStringId());
        writeIntProperty(entry, InstructionSetParameter.DESTINATION_BUFFER_INDEX, entry.getTargetIndex());
        writeIntProperty(entry, InstructionSetParameter.START_INDEX, entry.getStartIndex());
        writeIntProperty(entry, InstructionSetParameter.LENGTH, entry.getEndIndex());
    }

    @Override
    public void visitSetNumber(SetNumberEntry entry) {
        // A double goes through String.valueOf, so 2 is stored as "2.0" and ten million as
        // "1.0E7".
        writeDoubleProperty(entry, InstructionSetParameter.NUMERIC_VALUE, entry.getValue());
        writeDestinationBuffer(entry);
    }

    @Override
    public void visitCopyString(CopyStringEntry entry) {
        // Same four rows as visitSetString apart from the first, which here is a source buffer
        // index rather than a text id.
        writeIntProperty(entry, InstructionSetParameter.SOURCE_1_BUFFER_INDEX, entry.getSourceIndex());
        writeIntProperty(entry, InstructionSetParameter.DESTINATION_BUFFER_INDEX, entry.getTargetIndex());
        writeIntProperty(entry, InstructionSetParameter.START_INDEX, entry.getStartIndex());
        writeIntProperty(entry, InstructionSetParameter.LENGTH, entry.getEndIndex());
    }

    @Override
    public void visitCopyStringVar(CopyStringVarEntry entry) {
        // Uses the same getters as visitCopyString, but start and length go under
        // START_INDEX_BUFFER_INDEX and LENGTH_BUFFER_INDEX instead of START_INDEX and LENGTH,
        // which is what tells the two kinds' rows apart.
        writeIntProperty(entry, InstructionSetParameter.SOURCE_1_BUFFER_INDEX, entry.getSourceIndex());
        writeIntProperty(entry, InstructionSetParameter.DESTINATION_BUFFER_INDEX, entry.getTargetIndex());

        writeIntProperty(entry, InstructionSetParameter.START_INDEX_BUFFER_INDEX, entry.getStartIndex());
        writeIntProperty(entry, InstructionSetParameter.LENGTH_BUFFER_INDEX, entry.getEndIndex());
    }

    @Override
    public void visitConvert(ConvertEntry entry) {
        writeSourceBuffer(entry);
        writeDestinationBuffer(entry);
    }

    @Override
    public void visitCopyNumber(CopyNumberEntry entry) {
        writeSourceBuffer(entry);
        writeDestinationBuffer(entry);
    }

    @Override
    public void visitNumericOperation(NumericOperationEntry entry) {
        // The operator is stored by its code; each operand is then written as an optional
        // index/type pair, so an operation with only one operand set yields no SOURCE_2 rows.
        writeIntProperty(entry, InstructionSetParameter.OPERATION_TYPE, entry.getOperator().getCode());
        writeBufferIndexAndType(entry, entry.getFirstOperand(), InstructionSetParameter.SOURCE_1_BUFFER_INDEX,
                InstructionSetParameter.SOURCE_1_BUFFER_TYPE);
        writeBufferIndexAndType(entry, entry.getSecondOperand(), InstructionSetParameter.SOURCE_2_BUFFER_INDEX,
                InstructionSetParameter.SOURCE_2_BUFFER_TYPE);
        writeDestinationBuffer(entry);
    }

    @Override
    public void visitDecrementAndJump(DecrementAndJumpOperation entry) {
        writeSourceBuffer(entry);
        writeBranchInstructions(entry);
    }

    @Override
    public void visitCompareAndJump(CompareAndJumpOperation entry) {
        // COMPARE_VALUE is always inserted, even when getCompareValue is null, while the compare
        // buffer pair is written only when present; a comparison can therefore carry a literal, a
        // buffer, or both.
        writeIntProperty(entry, InstructionSetParameter.COMPARE_TYPE, entry.getComparison().getCode());
        writeSourceBuffer(entry);
        insertDetail(entry, InstructionSetParameter.COMPARE_VALUE, entry.getCompareValue());
        writeBufferIndexAndType(entry, entry.getCompareOperand(), InstructionSetParameter.COMPARE_BUFFER_INDEX,
                InstructionSetParameter.COMPARE_BUFFER_TYPE);
        writeBranchInstructions(entry);
    }

    @Override
    public void visitAddString(AddStringEntry entry) {
        writeIntProperty(entry, InstructionSetParameter.SOURCE_1_BUFFER_INDEX, entry.getFirstIndex());
        writeIntProperty(entry, InstructionSetParameter.SOURCE_2_BUFFER_INDEX, entry.getSecondIndex());
        writeIntProperty(entry, InstructionSetParameter.DESTINATION_BUFFER_INDEX, entry.getResultIndex());
    }

    @Override
    public void visitStringLength(StringLengthEntry entry) {
        // The source is a bare index, while the destination goes through writeDestinationBuffer
        // and may add its type row or write nothing.
        writeIntProperty(entry, InstructionSetParameter.SOURCE_1_BUFFER_INDEX, entry.getSourceIndex());
        writeDestinationBuffer(entry);
    }

    /**
     * Trailer disconnections store no details, so readers find no rows for their entry id.
     */
    @Override
    public void visitListQuestion(ListQuestion entry) {}

    @Override
    public void visitChoice(ChoiceOperation entry) {
        writeBufferDetails(entry);
        writeBooleanProperty(entry, InstructionSetParameter.RECURSIVE, entry.isValid());
        writeIntProperty(entry, InstructionSetParameter.REPORT_TYPE, entry.getChoiceStatus().getCode());
    }

    @Override
    public void visitScanState(ScanStateSession entry) {
        // Stored exactly like a ChoiceOperation.
        visitChoice(entry);
    }

    @Override
    public void visitChoiceVar(ChoiceVarOperation entry) {
        // Stored exactly like a ChoiceOperation.
        visitChoice(entry);
    }

    @Override
    public void visitDocumentSession(DocumentSession entry) {
        writeIntProperty(entry, InstructionSetParameter.REPORT_TYPE, entry.getAssignment().getCode());
        writeInstructionReference(entry, entry.getDocument(), InstructionSetParameter.INSTRUCTION_REFERENCE_TYPE,
                InstructionSetParameter.INSTRUCTION_REFERENCE_ID);

        writeIntProperty(entry, InstructionSetParameter.SELECT_METHOD, entry.getStatus().getCode());
        writeIntProperty(entry, InstructionSetParameter.PLANNING_LEVEL, entry.getMode().getCode());
    }

    /**
     * A single row: the view index as a plain int.
     */
    @Override
    public void visitSetNextView(SetNextViewOperation entry) {
        writeIntProperty(entry, InstructionSetParameter.VIEW, entry.getViewIndex());
    }

    @Override
    public void visitSetNextQp(SetNextQpOperation entry) {
        if (entry.getNextQp() != null) {
            writeIntProperty(entry, InstructionSetParameter.NEXT_QP_ACTION_ID, entry.getNextQp().getCode());
            writeIntProperty(entry, InstructionSetParameter.NEXT_QP_ACTION_TYPE, entry.getNextQp().getCategory().getCode());
        }
        writeBooleanProperty(entry, InstructionSetParameter.CANCEL_CURRENT_QP, entry.isEnabled());
    }

    @Override
    public void visitSetSignature(SetSignatureMessage entry) {
        writeLandingPageLink(entry);
    }

    @Override
    public void visitSetProblem(SetProblemMessage entry) {
        writeLandingPageLink(entry);
        writeLongProperty(entry, InstructionSetParameter.SINGLE_ITEM_ID, entry.getProblemId());
        writeBufferIndexAndType(entry, entry.getProblem(), InstructionSetParameter.DISPLAY_BUFFER_INDEX,
                InstructionSetParameter.DISPLAY_BUFFER_TYPE);
    }

    @Override
    public void visitTrailerQuestion(TrailerQuestion entry) {
        writeDestinationBuffer(entry);
        writeInstructionReference(entry, entry.getInstructionReference(), InstructionSetParameter.INSTRUCTION_REFERENCE_TYPE,
                InstructionSetParameter.INSTRUCTION_REFERENCE_ID);

        writeInstructionReference(entry, entry.getOther(), InstructionSetParameter.OTHER_TYPE, InstructionSetParameter.OTHER_ID);
    }

    @Override
    public void visitScanNfc(ScanNfcOperation entry) {
        writeBufferDetails(entry);

        writeBufferIndexAndType(entry, entry.getReadTarget(), InstructionSetParameter.STORE_SCAN_COUNT_BUFFER_INDEX,
                InstructionSetParameter.STORE_SCAN_COUNT_BUFFER_TYPE);

        writeBufferIndexAndType(entry, entry.getWriteTarget(), InstructionSetParameter.STORE_SCANS_BUFFER_INDEX,
                InstructionSetParameter.STORE_SCANS_BUFFER_TYPE);
        writeNfcScanType(entry);
        writeHintAndRegex(entry);
    }

    @Override
    public void visitLtc(LtcMessage entry) {
        writeEnumProperty(entry, InstructionSetParameter.PLANNING_LEVEL, entry.getKind());
        writeEnumProperty(entry, InstructionSetParameter.PLANNING_PARENT_LEVEL, entry.getStatus());

        writeBooleanProperty(entry, InstructionSetParameter.LOAD_FINISHED, entry.isFlagA());
        writeIntProperty(entry, InstructionSetParameter.ACTION_ID_BASED, entry.getOrder());
        writeBooleanProperty(entry, InstructionSetParameter.START_ACTION_BASED, entry.isFlagB());
        writeBooleanProperty(entry, InstructionSetParameter.END_ACTION_BASED, entry.isFlagC());
        writeBooleanProperty(entry, InstructionSetParameter.CLEAR_BUFFER, entry.isFlagD());

        // The SEARCH_ARGUMENTS row is written even for a null list, with a null value; an empty
        // list is stored as "[]".
        insertDetail(entry, InstructionSetParameter.SEARCH_ARGUMENTS, toJsonOrNull(entry.getEntries()));

        // The result count store is written inline rather than with writeBufferIndexAndType, but
        // with the same two values and the same skip on null.
        if (entry.getContainer() != null) {
            writeIntProperty(entry, InstructionSetParameter.RESULT_COUNT_STORE_INDEX, entry.getContainer().getLength());
            writeIntProperty(entry, InstructionSetParameter.RESULT_COUNT_STORE_TYPE, entry.getContainer().getBufferType().getValue());
        }
    }

    @Override
    public void visitEcmr(EcmrMessage entry) {
        for (ParcelablePayload ecmrObject : entry.getItems()) {
            writeKeyedBufferIndexAndType(entry, ecmrObject.text, ecmrObject.item,
                    InstructionSetParameter.DISPLAY_BUFFER_INDEX, InstructionSetParameter.DISPLAY_BUFFER_TYPE);
        }
    }

    @Override
    public void visitCopyBufToPlan(CopyBufToPlanMessage entry) {
        // The first three rows are optional or filtered: the source pair may be absent, and the
        // planning level is dropped when null or UNDEFINED.
        writeLongProperty(entry, InstructionSetParameter.FIXED_TEXT_ID, entry.getTime());
        writeSourceBuffer(entry);
        writePlanningLevel(entry, entry.getKind());
        writeIntProperty(entry, InstructionSetParameter.PLANNING_COLUMN_ID_TYPE, entry.getState().getCode());
    }

    @Override
    public void visitCopyPlanToBuf(CopyPlanToBufMessage entry) {
        // The DELIMITER row is always inserted, even when getText is null.
        writePlanningLevel(entry, entry.getKind());
        writeIntProperty(entry, InstructionSetParameter.PLANNING_COLUMN_ID_TYPE, entry.getState().getCode());
        writeDestinationBuffer(entry);
        writeIntProperty(entry, InstructionSetParameter.COMMENT_PART_ID, entry.getSlot());
        insertDetail(entry, InstructionSetParameter.DELIMITER, entry.getText());
    }

    @Override
    public void visitFinishPlanning(FinishPlanningMessage entry) {
        writePlanningLevel(entry, entry.getKind());
        writeBooleanProperty(entry, InstructionSetParameter.FINISH_CURRENT_SELECTED, entry.isFlagA());
        writeBooleanProperty(entry, InstructionSetParameter.FINISH_TEMPORARY_FINISHED, entry.isFlagB());
    }

    @Override
    public void visitSetTransaction(SetTransactionMessage entry) {
        insertDetail(entry, InstructionSetParameter.LTC_REFERENCES, TextUtils.join(",", entry.getIds()));

        // Without a card, no OTHER_TEXT_ID, hint or OTHER reference rows are written; the hint
        // pair is nested so it also needs a card.
        if (entry.getCard() != null) {
            writeLongProperty(entry, InstructionSetParameter.OTHER_TEXT_ID, entry.getCard().getTextId());

            if (entry.getCard().getHint() != null) {
                writeLongProperty(entry, InstructionSetParameter.HINT_TEXT_ID,
                        entry.getCard().getHint().getKey());
                insertDetail(entry, InstructionSetParameter.REGEX_MASK, entry.getCard().getHint().getName());
            }

            writeInstructionReference(entry, entry.getCard().getReference(),
                    InstructionSetParameter.OTHER_TYPE, InstructionSetParameter.OTHER_ID);
        }

        // These five flags are written on every call whatever the optional parts hold, and
        // LTC_REFERENCES is too, so a transaction always has at least six rows.
        writeBooleanProperty(entry, InstructionSetParameter.CHECKOFF_TEMPORARY, entry.isCancelled());
        writeBooleanProperty(entry, InstructionSetParameter.SHOW_CHECKED_OFF, entry.isRefunded());
        writeBooleanProperty(entry, InstructionSetParameter.START_RECORD, entry.isVoided());
        writeInstructionReference(entry, entry.getPayment(), InstructionSetParameter.INSTRUCTION_REFERENCE_TYPE,
                InstructionSetParameter.INSTRUCTION_REFERENCE_ID);

        writeInstructionReference(entry, entry.getChange(), InstructionSetParameter.ON_OTHER_DESCRIPTION_TYPE,
                InstructionSetParameter.ON_OTHER_DESCRIPTION_ID);
        writeBooleanProperty(entry, InstructionSetParameter.DISPLAY_OTHER, entry.isTipped());

        writeBufferIndexAndType(entry, entry.getReceipt(), InstructionSetParameter.STORAGE_BUFFER_INDEX,
                InstructionSetParameter.STORAGE_BUFFER_TYPE);
        writeBooleanProperty(entry, InstructionSetParameter.CHECK_MAX_TIME, entry.isPrinted());
    }

    @Override
    public void visitSetJob(SetJobMessage entry) {
        writeBooleanProperty(entry, InstructionSetParameter.RECURSIVE, entry.isFlag());
        writeInstructionReference(entry, entry.getJob(), InstructionSetParameter.INSTRUCTION_REFERENCE_TYPE,
                InstructionSetParameter.INSTRUCTION_REFERENCE_ID);
        writeIntProperty(entry, InstructionSetParameter.COMMENT_LINES_AMOUNT, entry.getCount());
    }

    @Override
    public void visitSetProduct(SetProductMessage entry) {
        writeBooleanProperty(entry, InstructionSetParameter.RECURSIVE, entry.isActive());
        writeInstructionReference(entry, entry.getProduct(), InstructionSetParameter.INSTRUCTION_REFERENCE_TYPE,
                InstructionSetParameter.INSTRUCTION_REFERENCE_ID);
        writeIntProperty(entry, InstructionSetParameter.COMMENT_LINES_AMOUNT, entry.getQuantity());
        writeBooleanProperty(entry, InstructionSetParameter.SCANNABLE_VIA_DEDICATED_SCANNER,
                entry.isDiscounted());
    }

    @Override
    public void visitSetDocument(SetDocumentMessage entry) {
        writeLandingPageLink(entry);
        writeLongProperty(entry, InstructionSetParameter.SINGLE_ITEM_ID, entry.getDocumentId());
        writeBufferIndexAndType(entry, entry.getContainer(), InstructionSetParameter.DISPLAY_BUFFER_INDEX,
                InstructionSetParameter.DISPLAY_BUFFER_TYPE);
    }

    @Override
    public void visitSetShare(SetShareMessage entry) {
        writeLandingPageLink(entry);
        writeLongProperty(entry, InstructionSetParameter.SINGLE_ITEM_ID, entry.getShareId());
        writeIntProperty(entry, InstructionSetParameter.SELECT_METHOD, entry.getShareMode().getCode());
    }

    @Override
    public void visitSetPictureEdit(SetPictureEditMessage entry) {
        writeLandingPageLink(entry);
        writeLongProperty(entry, InstructionSetParameter.SINGLE_ITEM_ID, entry.getPictureId());
        writeBufferIndexAndType(entry, entry.getContainer(), InstructionSetParameter.DISPLAY_BUFFER_INDEX,
                InstructionSetParameter.DISPLAY_BUFFER_TYPE);
    }

    @Override
    public void visitSetPicture(SetPictureMessage entry) {
        writeLandingPageLink(entry);
        writeBufferIndexAndType(entry, entry.getPicture(), InstructionSetParameter.DISPLAY_BUFFER_INDEX,
                InstructionSetParameter.DISPLAY_BUFFER_TYPE);
    }

    @Override
    public void visitSetPallet(SetPalletMessage entry) {
        writeLandingPageLink(entry);
        writeLongProperty(entry, InstructionSetParameter.SINGLE_ITEM_ID, entry.getPalletId());
        writeBufferIndexAndType(entry, entry.getContainerA(), InstructionSetParameter.DISPLAY_BUFFER_INDEX_LOAD,
                InstructionSetParameter.DISPLAY_BUFFER_TYPE_LOAD);
        writeBufferIndexAndType(entry, entry.getContainerB(), InstructionSetParameter.DISPLAY_BUFFER_INDEX_UNLOAD,
                InstructionSetParameter.DISPLAY_BUFFER_TYPE_UNLOAD);
    }

    @Override
    public void visitSetScan(SetScanMessage entry) {
        writeLandingPageLink(entry);
    }

    @Override
    public void visitSetExtraInfo(SetExtraInfoMessage entry) {
        writeLandingPageLink(entry);
        writeLongProperty(entry, InstructionSetParameter.SINGLE_ITEM_ID, entry.getInfoId());
        writeBufferIndexAndType(entry, entry.getContainer(), InstructionSetParameter.DISPLAY_BUFFER_INDEX,
                InstructionSetParameter.DISPLAY_BUFFER_TYPE);
    }

    @Override
    public void visitSetHyperlink(SetHyperlinkMessage entry) {
        writeLandingPageLink(entry);
        writeLongProperty(entry, InstructionSetParameter.SINGLE_ITEM_ID, entry.getLinkId());
        writeIntProperty(entry, InstructionSetParameter.SELECT_METHOD, entry.getMode().getCode());
    }

    @Override
    public void visitCopySystemToBuf(CopySystemToBufOperation entry) {
        writeIntProperty(entry, InstructionSetParameter.SYSTEM_PARAMETER_TYPE, entry.getTimeFormat().getCode());
        writeDestinationBuffer(entry);
    }

    @Override
    public void visitSetDocValvono(SetDocValvonoOperation entry) {
        writeLongProperty(entry, InstructionSetParameter.SINGLE_ITEM_ID, entry.getValvonoValue());
        writeBufferIndexAndType(entry, entry.getTarget(), InstructionSetParameter.DISPLAY_BUFFER_INDEX,
                InstructionSetParameter.DISPLAY_BUFFER_TYPE);
    }

    @Override
    public void visitSetDocPicture(SetDocPictureOperation entry) {
        writeBufferIndexAndType(entry, entry.getTarget(), InstructionSetParameter.DISPLAY_BUFFER_INDEX,
                InstructionSetParameter.DISPLAY_BUFFER_TYPE);
    }

    @Override
    public void visitNumeric(NumericOperation entry) {
        writeBufferDetails(entry);
        writeMod97(entry);
        writeScanFlag(entry);

        writeBooleanProperty(entry, InstructionSetParameter.CAN_BE_ZERO, entry.isZeroPadded());
        writeBooleanProperty(entry, InstructionSetParameter.CAN_BE_NEGATIVE, entry.isNegativeAllowed());
        writeIntProperty(entry, InstructionSetParameter.NUMERIC_NUMBERS, entry.getIntegerDigits());
        writeIntProperty(entry, InstructionSetParameter.NUMERIC_DECIMALS, entry.getDecimalDigits());

        // The compare kind is written whenever format info exists, but its buffer pair needs
        // getBuffer to be non-null too.
        TypedBuffer storageBuffer = entry.getFormatInfo();
        if (storageBuffer != null) {
            writeIntProperty(entry, InstructionSetParameter.COMPARE_TYPE, storageBuffer.getKind().getCode());
            writeBufferIndexAndType(entry, storageBuffer.getBuffer(), InstructionSetParameter.COMPARE_BUFFER_INDEX,
                    InstructionSetParameter.COMPARE_BUFFER_TYPE);
        }
    }

    @Override
    public void visitAlphanumeric(AlphanumericOperation entry) {
        writeBufferDetails(entry);

        writeMod97(entry);
        writeScanFlag(entry);
        writeHintAndRegex(entry);
        writeCharset(entry);

        writeIntProperty(entry, InstructionSetParameter.TRAILER_COUPLING_TYPE, entry.getInputType().getCode());
    }

    @Override
    public void visitDateTime(DateTimeOperation entry) {
        writeBufferDetails(entry);
        writeMod97(entry);

        writeHintAndRegex(entry);
        writeBooleanProperty(entry, InstructionSetParameter.PROPOSE_TIME_IN_ACTIVITY, entry.isShowDate());
        writeBooleanProperty(entry, InstructionSetParameter.PROPOSE_CURRENT, entry.isShowTime());
        writeBooleanProperty(entry, InstructionSetParameter.CONVERT_TO_UTC, entry.isUtc());

        writeIntProperty(entry, InstructionSetParameter.PLANNING_ENTRY, entry.getFormat());
    }

    @Override
    public void visitInfoMessage(InfoMessageOperation entry) {
        writeIntProperty(entry, InstructionSetParameter.INFO_MESSAGE_TYPE, entry.getMessageType().getCode());
        writeIntProperty(entry, InstructionSetParameter.INFO_MESSAGE_VISUALIZATION, entry.getMessageLevel().getCode());

        insertDetail(entry, InstructionSetParameter.TEXT_PARTS_TITLE, entry.getMessageCode());
        insertDetail(entry, InstructionSetParameter.TEXT_PARTS_BODY, entry.getMessageText());
    }

    @Override
    public void visitSendTextMessage(SendTextMessageOperation entry) {
        writeIntProperty(entry, InstructionSetParameter.SEND_METHOD, entry.getSendMode().getCode());
        insertDetail(entry, InstructionSetParameter.TEXT_PARTS_MESSAGE, entry.getText());
    }

    @Override
    public void visitSignatureSession(SignatureSession entry) {
        writeInstructionReference(entry, entry.getDocument(), InstructionSetParameter.INSTRUCTION_REFERENCE_TYPE,
                InstructionSetParameter.INSTRUCTION_REFERENCE_ID);
    }

    @Override
    public void visitQuestion(Question entry) {
        writeSourceBuffer(entry);
    }

    /**
     * The status code is the only value stored; it is shared by all the message kinds that have a
     * landing page.
     */
    public final void writeLandingPageLink(ActionMessage entry) {
        writeIntProperty(entry, InstructionSetParameter.LANDING_PAGE_LINK_TYPE, entry.getStatus().getCode());
    }

    /**
     * Writes up to five rows: the start detail becomes the storage pair, the end detail the
     * display pair, and then the planning level when it is neither null nor UNDEFINED.
     */
    public final void writeBufferDetails(ActivityEntry entry) {
        writeBufferIndexAndType(entry, entry.getStartDetail(), InstructionSetParameter.STORAGE_BUFFER_INDEX,
                InstructionSetParameter.STORAGE_BUFFER_TYPE);
        
        writeBufferIndexAndType(entry, entry.getEndDetail(), InstructionSetParameter.DISPLAY_BUFFER_INDEX,
                InstructionSetParameter.DISPLAY_BUFFER_TYPE);
        
        writePlanningLevel(entry, entry.getKind());
    }

    /**
     * Like the other generic helpers, the bound asks for an entry that is both a TimedEntry,
     * giving the EntryId, and a holder of the getter that is read.
     */
    public final <T extends TimedEntry & CharsetHolder> void writeCharset(T entry) {
        writeIntProperty(entry, InstructionSetParameter.KEYBOARD_TYPE, entry.getCharset().getCode());
    }

    /**
     * The two branches are independent, so a jump with no else-target stores only TRUE rows and a
     * reader finds no FALSE ones.
     */
    public final <T extends TimedEntry & JumpOperation> void writeBranchInstructions(T entry) {
        if (entry.getJumpTarget() != null) {
            writeInstructionReference(entry, entry.getJumpTarget(), InstructionSetParameter.TRUE_INSTRUCTION_TYPE,
                    InstructionSetParameter.TRUE_INSTRUCTION_ID);
        }

        if (entry.getElseTarget() != null) {
            writeInstructionReference(entry, entry.getElseTarget(), InstructionSetParameter.FALSE_INSTRUCTION_TYPE,
                    InstructionSetParameter.FALSE_INSTRUCTION_ID);
        }
    }

    /**
     * The output buffer is optional; null leaves out both destination rows.
     */
    public final <T extends TimedEntry & TimeFormatHolder> void writeDestinationBuffer(T entry) {
        writeBufferIndexAndType(entry, entry.getOutput(), InstructionSetParameter.DESTINATION_BUFFER_INDEX,
                InstructionSetParameter.DESTINATION_BUFFER_TYPE);
    }

    /**
     * Stores the operand under SOURCE_1, the same parameter pair that visitNumericOperation uses
     * for its first operand.
     */
    public final <T extends TimedEntry & JumpTargetHolder> void writeSourceBuffer(T entry) {
        writeBufferIndexAndType(entry, entry.getOperand(), InstructionSetParameter.SOURCE_1_BUFFER_INDEX,
                InstructionSetParameter.SOURCE_1_BUFFER_TYPE);
    }

    /**
     * Hint id and mask come from the same payload and are skipped together, so a reader finds
     * either both rows or neither.
     */
    public final <T extends TimedEntry & PayloadHolder> void writeHintAndRegex(T entry) {
        NamedRef payload = entry.getPayload();
        if (payload != null) {
            writeLongProperty(entry, InstructionSetParameter.HINT_TEXT_ID, payload.getKey());
            insertDetail(entry, InstructionSetParameter.REGEX_MASK, payload.getName());
        }
    }

    /**
     * The SCAN row takes its value from isOptional and is always written.
     */
    public final <T extends TimedEntry & OptionalHolder> void writeScanFlag(T entry) {
        writeBooleanProperty(entry, InstructionSetParameter.SCAN, entry.isOptional());
    }

    /**
     * The MOD97 row takes its value from isHidden and is always written.
     */
    public final <T extends TimedEntry & FlaggedPayload> void writeMod97(T entry) {
        writeBooleanProperty(entry, InstructionSetParameter.MOD97, entry.isHidden());
    }

    /**
     * A single row holding the code of the entry's mode.
     */
    public final <T extends TimedEntry & ModeHolder> void writeNfcScanType(T entry) {
        writeIntProperty(entry, InstructionSetParameter.NFC_SCAN_TYPE, entry.getMode().getCode());
    }

    /**
     * A thin wrapper that fixes the parameter to PLANNING_LEVEL, so the null and UNDEFINED
     * filtering applies to every caller.
     */
    public final void writePlanningLevel(TimedEntry entry, PlanningTargetType planningLevel) {
        writeEnumProperty(entry, InstructionSetParameter.PLANNING_LEVEL, planningLevel);
    }

    // Undefined planning levels are not stored.
    public final void writeEnumProperty(TimedEntry entry, InstructionSetParameter parameter,
            PlanningTargetType value) {

        // A null value is skipped as well; visitLtc also uses this for PLANNING_PARENT_LEVEL.
        if (value != null && value != PlanningTargetType.UNDEFINED) {
            writeIntProperty(entry, parameter, value.getCode());
        }
    }

    /**
     * For example, 42 is stored as "42" and -1 as "-1".
     */
    public final void writeIntProperty(TimedEntry entry, InstructionSetParameter parameter, int value) {
        insertDetail(entry, parameter, String.valueOf(value));
    }

    /**
     * For example, 123L is stored as "123", with no suffix.
     */
    public final void writeLongProperty(TimedEntry entry, InstructionSetParameter parameter, long value) {
        insertDetail(entry, parameter, String.valueOf(value));
    }

    public final void writeDoubleProperty(TimedEntry entry, InstructionSetParameter parameter, double value) {
        insertDetail(entry, parameter, String.valueOf(value));
    }

    /**
     * Booleans are stored as "1" or "0", never as "true" or "false".
     */
    public final void writeBooleanProperty(TimedEntry entry, InstructionSetParameter parameter, boolean value) {
        insertDetail(entry, parameter, value ? "1" : "0");
    }

    /**
     * One call inserts one row. Nothing here prevents duplicates, so visiting the same entry twice
     * stores every row twice, and PropertyKey is not put, leaving it to the column's default.
     */
    public final void insertDetail(TimedEntry entry, InstructionSetParameter parameter, String value) {
        ContentValues detail = new ContentValues();
        detail.put("EntryId", entry.getEntryId());
        detail.put("PropertyType", parameter.getValue());
        detail.put("PropertyValue", value);

        database.insert("IS_EntryDetail", null, detail);
    }

    /**
     * The index row takes getLength() and the type row takes getBufferType().getValue(). A null
     * buffer writes neither, so the pair is always both or nothing.
     */
    public final void writeBufferIndexAndType(TimedEntry entry, BufferInfo bufferInfo,
            InstructionSetParameter indexParameter, InstructionSetParameter typeParameter) {

        if (bufferInfo != null) {
            writeIntProperty(entry, indexParameter, bufferInfo.getLength());
            writeIntProperty(entry, typeParameter, bufferInfo.getBufferType().getValue());
        }
    }

    /**
     * Identical to insertDetail except that PropertyKey is set, which lets several rows with the
     * same parameter be told apart within one entry.
     */
    public final void insertKeyedDetail(TimedEntry entry, String key, InstructionSetParameter parameter, String value) {
        ContentValues detail = new ContentValues();
        detail.put("EntryId", entry.getEntryId());
        detail.put("PropertyKey", key);
        detail.put("PropertyType", parameter.getValue());
        detail.put("PropertyValue", value);

        database.insert("IS_EntryDetail", null, detail);
    }

    // Same as writeBufferIndexAndType, but the rows carry a property key.
    public final void writeKeyedBufferIndexAndType(TimedEntry entry, String key, BufferInfo bufferInfo,
            InstructionSetParameter indexParameter, InstructionSetParameter typeParameter) {

        // The values are turned into strings inline because writeIntProperty has no key argument.
        if (bufferInfo != null) {
            insertKeyedDetail(entry, key, indexParameter, String.valueOf(bufferInfo.getLength()));
            insertKeyedDetail(entry, key, typeParameter, String.valueOf(bufferInfo.getBufferType().getValue()));
        }
    }

    /**
     * The type code and the timestamp are written as a pair, and a null reference writes neither,
     * so a reader never sees a type without its id.
     */
    public final void writeInstructionReference(TimedEntry entry, EventRef eventRef,
            InstructionSetParameter typeParameter, InstructionSetParameter idParameter) {

        if (eventRef != null) {
            writeIntProperty(entry, typeParameter, eventRef.getType().getCode());
            writeLongProperty(entry, idParameter, eventRef.getTimestamp());
        }
    }

    /**
     * Null gives null, so the caller's row stores a null value; any list, even an empty one,
     * becomes a JSON array string.
     */
    public final <T> String toJsonOrNull(List<T> items) {
        if (items != null) {
            return gson.toJson(items);
        }

        return null;
    }
}
