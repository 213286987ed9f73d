/*
 * Gives answer listeners a base for NFC scan answers, in which every visit method defined here
 * only passes the tag "ScanNfcEntryDataVisitor" and "Unexpected: " plus the visited type's simple
 * name to Log.d. It defines no visitNfcScan, leaving that type to the subclass. Eight handlers are
 * final: formatted text, hidden string, empty, jump, double, selected choice, text record and
 * selected product. Those types are only logged in every subclass, while the rest may be
 * overridden.
 */
package app.ui.visitors;

import app.form.entry.CancelCurrentQpData;
import app.form.entry.DoubleData;
import app.form.entry.DocumentData;
import app.form.entry.EmptyData;
import app.form.entry.FormattedTextData;
import app.form.entry.HiddenStringData;
import app.form.entry.IntData;
import app.form.entry.IntRange;
import app.form.entry.JumpData;
import app.form.entry.LinkClickedData;
import app.form.entry.LocationRecord;
import app.form.entry.MapRecord;
import app.form.entry.PictureList;
import app.form.entry.ProblemReport;
import app.form.entry.ProductScan;
import app.form.entry.Remark;
import app.form.entry.SelectedChoiceData;
import app.form.entry.SelectedJob;
import app.form.entry.SelectedProduct;
import app.form.entry.SignatureRecord;
import app.form.entry.TagList;
import app.form.entry.TextRecord;
import app.form.entry.TrailerSelection;

import com.galdavik.txflexapp.logging.Log;

import app.form.visitor.AnswerListener;

/**
 * Partial implementation of the AnswerListener interface
 * Default implementations of most methods are provided
 */
public abstract class ScanNfcEntryDataVisitor implements AnswerListener {
    /**
     * The answer is never read and the class literal supplies the name, so a null or subclassed
     * SignatureRecord produces the same message.
     */
    @Override
    public void visitSignatureRecord(SignatureRecord answer) {
        Log.d("ScanNfcEntryDataVisitor", "Unexpected: " + SignatureRecord.class.getSimpleName());
    }

    @Override
    public final void visitFormattedTextData(FormattedTextData answer) {
        Log.d("ScanNfcEntryDataVisitor", "Unexpected: " + FormattedTextData.class.getSimpleName());
    }

    @Override
    public final void visitHiddenStringData(HiddenStringData hiddenStringData) {
        Log.d("ScanNfcEntryDataVisitor", "Unexpected: " + HiddenStringData.class.getSimpleName());
    }

    @Override
    public void visitProblemReport(ProblemReport answer) {
        Log.d("ScanNfcEntryDataVisitor", "Unexpected: " + ProblemReport.class.getSimpleName());
    }

    @Override
    public void visitLocationRecord(LocationRecord answer) {
        Log.d("ScanNfcEntryDataVisitor", "Unexpected: " + LocationRecord.class.getSimpleName());
    }

    @Override
    public void visitMapRecord(MapRecord answer) {
        Log.d("ScanNfcEntryDataVisitor", "Unexpected: " + MapRecord.class.getSimpleName());
    }

    /**
     * ProductScan is another scanned answer, but here it is only logged unless a subclass
     * overrides this handler.
     */
    @Override
    public void visitProductScan(ProductScan answer) {
        Log.d("ScanNfcEntryDataVisitor", "Unexpected: " + ProductScan.class.getSimpleName());
    }

    @Override
    public void visitDocument(DocumentData document) {
        Log.d("ScanNfcEntryDataVisitor", "Unexpected: " + DocumentData.class.getSimpleName());
    }

    @Override
    public void visitRemark(Remark remark) {
        Log.d("ScanNfcEntryDataVisitor", "Unexpected: " + Remark.class.getSimpleName());
    }

    @Override
    public void visitLinkClickedData(LinkClickedData linkClickedData) {
        Log.d("ScanNfcEntryDataVisitor", "Unexpected: " + LinkClickedData.class.getSimpleName());
    }

    /**
     * EmptyData is final here, so a subclass gets no callback it can use when an empty answer
     * arrives. The answer is only logged.
     */
    @Override
    public final void visitEmptyData(EmptyData emptyData) {
        Log.d("ScanNfcEntryDataVisitor", "Unexpected: " + EmptyData.class.getSimpleName());
    }

    @Override
    public final void visitJumpData(JumpData jumpData) {
        Log.d("ScanNfcEntryDataVisitor", "Unexpected: " + JumpData.class.getSimpleName());
    }

    /**
     * Unlike the final DoubleData handler, IntData may be overridden by a subclass that also
     * accepts integer answers.
     */
    @Override
    public void visitIntData(IntData intData) {
        Log.d("ScanNfcEntryDataVisitor", "Unexpected: " + IntData.class.getSimpleName());
    }

    @Override
    public final void visitDoubleData(DoubleData doubleData) {
        Log.d("ScanNfcEntryDataVisitor", "Unexpected: " + DoubleData.class.getSimpleName());
    }

    @Override
    public final void visitSelectedChoiceData(SelectedChoiceData choiceData) {
        Log.d("ScanNfcEntryDataVisitor", "Unexpected: " + SelectedChoiceData.class.getSimpleName());
    }

    @Override
    public void visitTagList(TagList tagList) {
        Log.d("ScanNfcEntryDataVisitor", "Unexpected: " + TagList.class.getSimpleName());
    }

    @Override
    public void visitIntRange(IntRange intRange) {
        Log.d("ScanNfcEntryDataVisitor", "Unexpected: " + IntRange.class.getSimpleName());
    }

    @Override
    public void visitPictureList(PictureList signatureRecord) {
        Log.d("ScanNfcEntryDataVisitor", "Unexpected: " + PictureList.class.getSimpleName());
    }

    @Override
    public final void visitTextRecord(TextRecord textRecord) {
        Log.d("ScanNfcEntryDataVisitor", "Unexpected: " + TextRecord.class.getSimpleName());
    }

    @Override
    public void visitTrailerSelection(TrailerSelection trailerSelection) {
        Log.d("ScanNfcEntryDataVisitor", "Unexpected: " + TrailerSelection.class.getSimpleName());
    }

    @Override
    public void visitSelectedJob(SelectedJob selectedJob) {
        Log.d("ScanNfcEntryDataVisitor", "Unexpected: " + SelectedJob.class.getSimpleName());
    }

    @Override
    public void visitCancelCurrentQpData(CancelCurrentQpData answerEvent) {
        // The literal tag is repeated in each handler rather than taken from the class, so a
        // rename leaves the old tag text in the log.
        Log.d("ScanNfcEntryDataVisitor", "Unexpected: " + CancelCurrentQpData.class.getSimpleName());
    }

    @Override
    public final void visitSelectedProduct(SelectedProduct selectedProduct) {
        Log.d("ScanNfcEntryDataVisitor", "Unexpected: " + SelectedProduct.class.getSimpleName());
    }
}
