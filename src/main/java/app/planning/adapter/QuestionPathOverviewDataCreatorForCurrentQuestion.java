/*
 * Turns one timed entry into a PlanningItem for the planning overview through double dispatch.
 * createResult clears the result field and calls entry.accept(this), the matching visit method
 * stores a PlanningItem in result, and createResult returns it. Most visit methods hand off to
 * showResult, which labels the item with the entry's formatted end time. Info messages instead
 * build spannable title and detail text, and unspecified operations get a prefixed label. The
 * result field is instance state overwritten on every createResult call, and each item takes its
 * visibility flag from the callbacks at the moment it is built.
 */
package app.planning.adapter;

import app.entry.view.BaseEntryViewVisitor;
import app.dispatch.message.EcmrMessage;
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
import app.form.state.NumericOperationEntry;
import app.form.event.InfoMessageOperation;
import app.form.event.NumericOperation;
import app.form.event.ScanNfcOperation;
import app.form.state.SetStringEntry;
import app.form.event.SetDocPictureOperation;
import app.form.event.UnspecifiedOperation;
import app.question.TrailerQuestion;
import app.protocol.model.MessageSegment;
import app.protocol.model.TimedEntry;
import util.SpannableBuilder;

import android.text.Spannable;

import com.galdavik.txflexapp.logging.Log;

import java.util.List;

public final class QuestionPathOverviewDataCreatorForCurrentQuestion extends BaseEntryViewVisitor {
    /**
     * The same callbacks object passed to the superclass; used here to resolve info message text
     * and to read the visibility flag for every item built.
     */
    public final PlanningOverviewAdapter.PlanningCallbacks creatorContext;
    /**
     * Written by the visit methods and read back by createResult; it stays null when the visited
     * entry produced no item.
     */
    public PlanningItem result;

    public QuestionPathOverviewDataCreatorForCurrentQuestion(PlanningOverviewAdapter.PlanningCallbacks context) {
        super(context);
        this.creatorContext = context;
    }

    /**
     * Passes this visitor to SpannableBuilder along with the base text and its segments.
     */
    private Spannable resolveSpannable(String alarm, List<MessageSegment> messageSpans) {
        return SpannableBuilder.buildSpannable(alarm, messageSpans, this);
    }

    @Override
    public void visitSetTransaction(SetTransactionMessage statusEntry) {
        this.showResult(statusEntry);
    }

    @Override
    public void visitSetPicture(SetPictureMessage messageEntry) {
        this.showResult(messageEntry);
    }

    @Override
    public void visitNumericOperation(NumericOperationEntry detailEntry) {
        this.showResult(detailEntry);
    }

    @Override
    public void visitSetDocPicture(SetDocPictureOperation groupEntry) {
        this.showResult(groupEntry);
    }

    /**
     * A choice-var entry is handled exactly as a plain choice, so it also gets the end-time label.
     */
    @Override
    public void visitChoiceVar(ChoiceVarOperation commentEntry) {
        this.visitChoice(commentEntry);
    }

    @Override
    public void visitInfoMessage(InfoMessageOperation infoMessageEntry) {
        Spannable r = null;
        Spannable l = null;
        // TITLE builds only the title from the resolved message and code segments. TITLE_AND_POPUP
        // also builds the detail from the text segments with no base text. POPUP builds nothing,
        // and any other level is only logged.
        switch (infoMessageEntry.getMessageLevel()) {
            case TITLE:
                r = resolveSpannable(infoMessageEntry.resolveMessage(creatorContext), infoMessageEntry.getCodeSegments());
                break;
            case TITLE_AND_POPUP:
                r = resolveSpannable(infoMessageEntry.resolveMessage(creatorContext), infoMessageEntry.getCodeSegments());
                l = resolveSpannable(null, infoMessageEntry.getTextSegments());
                break;
            case POPUP:
                break;
            default:
                Log.e("QuestionPathOverviewDataCreatorForCurrentQuestion", "InfoMessageEntry visualization we don't handle: " + infoMessageEntry.getMessageLevel());
        }
        // An item is stored only for a non-empty title. For example, a POPUP message leaves r
        // null, so result keeps the null set by createResult and the caller receives null.
        if (r != null && !r.toString().isEmpty()) {
            this.result = new PlanningItem(r, l, creatorContext.isVisible());
        }

    }

    @Override
    public void visitSetSignature(SetSignatureMessage signatureEntry) {
        this.showResult(signatureEntry);
    }

    @Override
    public void visitNumeric(NumericOperation stopEntry) {
        this.showResult(stopEntry);
    }

    @Override
    public void visitSetHyperlink(SetHyperlinkMessage imageEntry) {
        this.showResult(imageEntry);
    }

    @Override
    public void visitSetJob(SetJobMessage weightEntry) {
        this.showResult(weightEntry);
    }

    @Override
    public void visitSetString(SetStringEntry zoneEntry) {
        this.showResult(zoneEntry);
    }

    @Override
    public void visitSetShare(SetShareMessage barcodeEntry) {
        this.showResult(barcodeEntry);
    }

    @Override
    public void visitSetPallet(SetPalletMessage expressionEntry) {
        this.showResult(expressionEntry);

    }

    @Override
    public void visitSetProduct(SetProductMessage entryListEntry) {
        this.showResult(entryListEntry);
    }

    @Override
    public void visitTrailerQuestion(TrailerQuestion formEntry) {
        this.showResult(formEntry);
    }

    @Override
    public void visitScanNfc(ScanNfcOperation linkEntry) {
        this.showResult(linkEntry);
    }

    @Override
    public void visitSetProblem(SetProblemMessage locationEntry) {
        this.showResult(locationEntry);
    }

    @Override
    public void visitChoice(ChoiceOperation checkEntry) {
        this.showResult(checkEntry);
    }

    @Override
    public void visitAlphanumeric(AlphanumericOperation alarmEntry) {
        this.showResult(alarmEntry);
    }

    @Override
    public void visitSetDocument(SetDocumentMessage gaugeEntry) {
        this.showResult(gaugeEntry);
    }

    @Override
    public void visitUnspecified(UnspecifiedOperation unspecifiedEntry) {
        // Gives a label such as "UNSUPPORTED: " followed by the formatted end time, so the entry
        // still appears in the overview.
        String label = "UNSUPPORTED: " + formatTimestamp(unspecifiedEntry.getEndTime());
        this.result = new PlanningItem(label, creatorContext.isVisible());
    }

    @Override
    public void visitSetPictureEdit(SetPictureEditMessage placeEntry) {
        this.showResult(placeEntry);
    }

    public PlanningItem createResult(TimedEntry entry) {
        // Cleared before the null check, so a null entry, or a visit that stores nothing, can
        // never return the item left from the previous call.
        this.result = null;
        if (entry == null) return null;
        // The entry picks the visit method, which fills result synchronously before the return
        // below.
        entry.accept(this);
        return result;
    }

    public final void showResult(TimedEntry entry) {
        // Builds the default item: the only text is the formatted end time, with no detail part.
        this.result = new PlanningItem(formatTimestamp(entry.getEndTime()), creatorContext.isVisible());
    }

    @Override
    public void visitSetExtraInfo(SetExtraInfoMessage unitEntry) {
        this.showResult(unitEntry);
    }

    @Override
    public void visitSetScan(SetScanMessage textEntry) {
        this.showResult(textEntry);
    }

    /**
     * eCMR messages use the same end-time label as the other message types.
     */
    @Override
    public void visitEcmr(EcmrMessage dateEntry) {
        this.showResult(dateEntry);
    }
}
