/*
 * Turns a numeric script opcode into a new TimedEntry subclass instance, built either from an id
 * or from a Parcel. Both paths first translate the integer with ScriptOpcode.fromCode, and when no
 * opcode matches they log and return null. The two switches cover mostly the same opcodes and map
 * each to the same class, but they differ on the unsupported ones. Building from an id,
 * STC_RECURSIVE, VARIABLE_LIST, SET_NAVIGATION_PREVIEW, REGISTER_ALLOWANCE, PAUSE_TRIP and MUTE
 * become an UnspecifiedOperation, while from a parcel they become null. Opcodes with no case
 * return null from an id but throw from a parcel. Every log line goes through logEntryMessage.
 */
package planning;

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
import app.form.model.ScriptOpcode;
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
import app.question.Question;
import app.question.ListQuestion;
import app.question.TrailerQuestion;

import android.os.Parcel;

import com.galdavik.txflexapp.logging.LogLevel;
import com.galdavik.txflexapp.logging.LogType;
import com.galdavik.txflexapp.logging.LogUtility;

/**
 * Bundles various actions from {@link ScriptOpcode} into {@link TimedEntry} abstraction
 *
 */
public final class EntryFactory {
    /**
     * This method can return null, if the given id wasn't translated.
     */
    public static TimedEntry createEntry(int typeId, long id) {
        // fromCode turns the raw number into an opcode. A null result means the number matches no
        // defined opcode.
        ScriptOpcode type = ScriptOpcode.fromCode(typeId);

        // Callers must handle null here, because an unknown number is logged and yields no entry
        // rather than an exception.
        if (type == null) {
            logEntryMessage("From id. InstructionType is null, returning null BaseEntry");
            return null;
        }

        // This stays null for the three load opcodes and for any opcode not named in the switch,
        // so those calls also return null.
        TimedEntry entry = null;

        switch (type) {
            // The three load opcodes fall through to one shared branch that only logs, so entry
            // remains null for them.
            case LOAD_QUESTIONPATH:
            case LOAD_ACTIVITY:
            case LOAD_REGISTRATION:
                logEntryMessage("Not supported value=" + type + " returning null BaseEntry");
                break;
            // Each remaining case builds its class from the id alone. Adding an opcode means
            // adding a case here and a matching case in createEntryFromParcel, or the entry cannot
            // be restored from a parcel.
            case NUMERIC:
                entry = new NumericOperation(id);
                break;
            case ALPHA_NUMERIC:
                entry = new AlphanumericOperation(id);
                break;
            case DATE_TIME:
                entry = new DateTimeOperation(id);
                break;
            case CHOICE:
                entry = new ChoiceOperation(id);
                break;
            case CONVERT:
                entry = new ConvertEntry(id);
                break;
            case NUMERIC_OPERATION:
                entry = new NumericOperationEntry(id);
                break;
            case SET_NUMBER:
                entry = new SetNumberEntry(id);
                break;
            case COPY_NUMBER:
                entry = new CopyNumberEntry(id);
                break;
            case SET_STRING:
                entry = new SetStringEntry(id);
                break;
            case STRING_LEN:
                entry = new StringLengthEntry(id);
                break;
            case COPY_STRING:
                entry = new CopyStringEntry(id);
                break;
            case COPY_STRING_VAR:
                entry = new CopyStringVarEntry(id);
                break;
            case ADD_STRING:
                entry = new AddStringEntry(id);
                break;
            case DECREMENT_AND_JUMP:
                entry = new DecrementAndJumpOperation(id);
                break;
            case COMPARE_AND_JUMP:
                entry = new CompareAndJumpOperation(id);
                break;
            case LTC:
                entry = new LtcMessage(id);
                break;
            case STC:
                entry = new SetTransactionMessage(id);
                break;
            // STC_RECURSIVE has no dedicated class. UnspecifiedOperation stores the opcode
            // together with the id, so the entry still knows its type. Restoring this opcode from
            // a parcel gives null instead.
            case STC_RECURSIVE:
                entry = new UnspecifiedOperation(type, id);
                break;
            case IT_COPY_PLAN_TO_BUF:
                entry = new CopyPlanToBufMessage(id);
                break;
            case IT_FINISH_PLANNING:
                entry = new FinishPlanningMessage(id);
                break;
            case SET_NEXT_VIEW:
                entry = new SetNextViewOperation(id);
                break;
            case DOCUMENT_SESSION:
                entry = new DocumentSession(id);
                break;
            // The three trailer opcodes map to three different question classes. The parcel switch
            // maps them the same way, and the two mappings must stay aligned or a restored entry
            // would have a different class than the one created.
            case TRAILER_SELECT:
                entry = new TrailerQuestion(id);
                break;
            case TRAILER_CONNECT:
                entry = new Question(id);
                break;
            case TRAILER_DISCONNECT:
                entry = new ListQuestion(id);
                break;
            case SEND_TEXT_MESSAGE:
                entry = new SendTextMessageOperation(id);
                break;
            case SIGNATURE:
                entry = new SignatureSession(id);
                break;
            case SCAN_STATE:
                entry = new ScanStateSession(id);
                break;
            case SET_NEXT_QP:
                entry = new SetNextQpOperation(id);
                break;
            // VARIABLE_LIST is likewise kept as an UnspecifiedOperation here, although restoring
            // it from a parcel yields null.
            case VARIABLE_LIST:
                entry = new UnspecifiedOperation(type, id);
                break;
            case COPY_SYSTEM_TO_BUF:
                entry =  new CopySystemToBufOperation(id);
                break;
            case INFO_MESSAGE:
                entry  = new InfoMessageOperation(id);
                break;
            // These four opcodes share one UnspecifiedOperation branch, and each instance keeps
            // its own opcode.
            case SET_NAVIGATION_PREVIEW:
            case REGISTER_ALLOWANCE:
            case PAUSE_TRIP:
            case MUTE:
                entry = new UnspecifiedOperation(type, id);
                break;
            case SET_EXTRA_INFO:
                entry = new SetExtraInfoMessage(id);
                break;
            case SET_PROBLEM:
                entry = new SetProblemMessage(id);
                break;
            case SET_PALLET:
                entry = new SetPalletMessage(id);
                break;
            case SET_DOCUMENT:
                entry = new SetDocumentMessage(id);
                break;
            case SET_PICTURE:
                entry = new SetPictureMessage(id);
                break;
            case SET_SIGNATURE:
                entry = new SetSignatureMessage(id);
                break;
            case SET_SCAN:
                entry = new SetScanMessage(id);
                break;
            case SET_JOB:
                entry = new SetJobMessage(id);
                break;
            case SET_PRODUCT:
                entry = new SetProductMessage(id);
                break;
            case SET_SHARE:
                entry = new SetShareMessage(id);
                break;
            // This builds the SetHyperlinkMessage whose single-item flag and link id
            // ActionParser.filterActions reads to pick one action.
            case SET_HYPERLINK:
                entry = new SetHyperlinkMessage(id);
                break;
            case SET_DOC_VALVONO:
                entry = new SetDocValvonoOperation(id);
                break;
            case SET_DOC_PICTURE:
                entry = new SetDocPictureOperation(id);
                break;
            case SCAN_NFC:
                entry = new ScanNfcOperation(id);
                break;
            case SET_PICTURE_EDIT:
                entry = new SetPictureEditMessage(id);
                break;
            case CHOICE_VAR:
                entry = new ChoiceVarOperation(id);
                break;
            case IT_COPY_BUF_TO_PLAN:
                entry = new CopyBufToPlanMessage(id);
                break;
            case ECMR:
                entry = new EcmrMessage(id);
                break;
            // Any opcode without a case returns null here with no log line, unlike the load
            // opcodes above.
            default:
                break;
        }

        // The result is null for an unknown number, a load opcode or an unlisted opcode; otherwise
        // it is a new entry that holds only the id.
        return entry;
    }

    /**
     * Creates entry from Parcelable.
     *
     * @param in parcel source, containing data for entry
     * @return created entry, or null if the type is not supported
     */
    public static TimedEntry createEntryFromParcel(Parcel in) {
        // No initializer is needed, because every case either assigns entry or throws.
        TimedEntry entry;
        // The first int of the parcel must be the opcode code. The chosen constructor then reads
        // the rest of the parcel from the position after it, so whatever wrote the parcel must put
        // the code before the entry's own data.
        int typeOrdinal = in.readInt();

        ScriptOpcode type = ScriptOpcode.fromCode(typeOrdinal);

        // As in createEntry, an unknown number is logged and returns null before any constructor
        // touches the parcel.
        if (type == null) {
            logEntryMessage("From parcel source. InstructionType is null, returning null BaseEntry");
            return null;
        }

        // Each case restores the same class that createEntry builds for that opcode, passing the
        // parcel instead of an id.
        switch (type) {
            case NUMERIC:
                entry = new NumericOperation(in);
                break;
            case ALPHA_NUMERIC:
                entry = new AlphanumericOperation(in);
                break;
            case CHOICE:
                entry = new ChoiceOperation(in);
                break;
            case COPY_NUMBER:
                entry = new CopyNumberEntry(in);
                break;
            case SET_NUMBER:
                entry = new SetNumberEntry(in);
                break;
            case COMPARE_AND_JUMP:
                entry = new CompareAndJumpOperation(in);
                break;
            case DECREMENT_AND_JUMP:
                entry = new DecrementAndJumpOperation(in);
                break;
            case DATE_TIME:
                entry = new DateTimeOperation(in);
                break;
            case NUMERIC_OPERATION:
                entry = new NumericOperationEntry(in);
                break;
            case CONVERT:
                entry = new ConvertEntry(in);
                break;
            case SET_STRING:
                entry = new SetStringEntry(in);
                break;
            case COPY_STRING:
                entry = new CopyStringEntry(in);
                break;
            case COPY_STRING_VAR:
                entry = new CopyStringVarEntry(in);
                break;
            case STRING_LEN:
                entry = new StringLengthEntry(in);
                break;
            case ADD_STRING:
                entry = new AddStringEntry(in);
                break;
            case STC:
                entry = new SetTransactionMessage(in);
                break;
            case LTC:
                entry = new LtcMessage(in);
                break;
            // createEntry wraps this opcode in an UnspecifiedOperation, but restoring it gives
            // null with a log line.
            case STC_RECURSIVE:
                entry = null;
                logEntryMessage("Not supported value=" + type + " returning null BaseEntry");
                break;
            case IT_COPY_PLAN_TO_BUF:
                entry = new CopyPlanToBufMessage(in);
                break;
            case IT_FINISH_PLANNING:
                entry = new FinishPlanningMessage(in);
                break;
            case SET_NEXT_VIEW:
                entry = new SetNextViewOperation(in);
                break;
            case DOCUMENT_SESSION:
                entry = new DocumentSession(in);
                break;
            case TRAILER_SELECT:
                entry = new TrailerQuestion(in);
                break;
            case TRAILER_CONNECT:
                entry = new Question(in);
                break;
            case TRAILER_DISCONNECT:
                entry = new ListQuestion(in);
                break;
            case SEND_TEXT_MESSAGE:
                entry = new SendTextMessageOperation(in);
                break;
            case SIGNATURE:
                entry = new SignatureSession(in);
                break;
            case SCAN_STATE:
                entry = new ScanStateSession(in);
                break;
            case SET_NEXT_QP:
                entry = new SetNextQpOperation(in);
                break;
            // REGISTER_ALLOWANCE, MUTE, VARIABLE_LIST, SET_NAVIGATION_PREVIEW and PAUSE_TRIP below
            // also restore as null even though createEntry builds them, so code reading a parcel
            // must expect null for these.
            case REGISTER_ALLOWANCE:
                entry = null;
                logEntryMessage("Not supported value=" + type + " returning null BaseEntry");
                break;
            case COPY_SYSTEM_TO_BUF:
                entry = new CopySystemToBufOperation(in);
                break;
            case INFO_MESSAGE:
                entry = new InfoMessageOperation(in);
                break;
            case MUTE:
                entry = null;
                logEntryMessage("Not supported value=" + type + " returning null BaseEntry");
                break;
            case VARIABLE_LIST:
                entry = null;
                logEntryMessage("Not supported value=" + type + " returning null BaseEntry");
                break;
            case SET_NAVIGATION_PREVIEW:
                entry = null;
                logEntryMessage("Not supported value=" + type + " returning null BaseEntry");
                break;
            case PAUSE_TRIP:
                entry = null;
                logEntryMessage("Not supported value=" + type + " returning null BaseEntry");
                break;
            case SET_EXTRA_INFO:
                entry = new SetExtraInfoMessage(in);
                break;
            case SET_PROBLEM:
                entry = new SetProblemMessage(in);
                break;
            case SET_PALLET:
                entry = new SetPalletMessage(in);
                break;
            case SET_DOCUMENT:
                entry = new SetDocumentMessage(in);
                break;
            case SET_PICTURE:
                entry = new SetPictureMessage(in);
                break;
            case SET_SIGNATURE:
                entry = new SetSignatureMessage(in);
                break;
            case SET_SCAN:
                entry = new SetScanMessage(in);
                break;
            case SET_JOB:
                entry = new SetJobMessage(in);
                break;
            case SET_PRODUCT:
                entry = new SetProductMessage(in);
                break;
            case SET_SHARE:
                entry = new SetShareMessage(in);
                break;
            case SET_HYPERLINK:
                entry = new SetHyperlinkMessage(in);
                break;
            case SET_DOC_VALVONO:
                entry = new SetDocValvonoOperation(in);
                break;
            case SET_DOC_PICTURE:
                entry = new SetDocPictureOperation(in);
                break;
            case SCAN_NFC:
                entry = new ScanNfcOperation(in);
                break;
            case SET_PICTURE_EDIT:
                entry = new SetPictureEditMessage(in);
                break;
            case CHOICE_VAR:
                entry = new ChoiceVarOperation(in);
                break;
            case IT_COPY_BUF_TO_PLAN:
                entry = new CopyBufToPlanMessage(in);
                break;
            case ECMR:
                entry = new EcmrMessage(in);
                break;
            // Opcodes with no case here throw instead of returning null, and the message includes
            // the raw number. This includes the three load opcodes, for which createEntry returns
            // null.
            default:
                throw new UnsupportedOperationException("Invalid InstructionType: " + typeOrdinal);
        }

        // The result is null only for an unknown number or one of the logged unsupported opcodes
        // above.
        return entry;
    }

    /**
     * Every message goes out under one fixed tag, at normal level and with the QP log type, so all
     * entry-creation failures appear together in the log.
     */
    public static void logEntryMessage(String message) {
        LogUtility.logWithCrashlytics("EntryFactory", LogLevel.LOGLEVEL_NORMAL, LogType.QP, message);
    }
}
