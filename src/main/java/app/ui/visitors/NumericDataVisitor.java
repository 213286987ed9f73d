/*
 * Gives answer listeners a base in which every visit method defined here only passes the tag
 * "NumericDataVisitor" and "Unexpected: " with the visited type's simple name to Log.d, ignoring
 * the answer itself. No handler for IntData, DoubleData or EmptyData is defined here, so those
 * types are left to a subclass. The final handlers fix the logging for their types in every
 * subclass. The others may be overridden to accept more answer types.
 */
package app.ui.visitors;

import app.form.entry.CancelCurrentQpData;
import app.form.entry.DocumentData;
import app.form.entry.FormattedTextData;
import app.form.entry.HiddenStringData;
import app.form.entry.IntRange;
import app.form.entry.JumpData;
import app.form.entry.LinkClickedData;
import app.form.entry.LocationRecord;
import app.form.entry.MapRecord;
import app.form.entry.NfcScan;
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
 * Partial implementation of the answer.AnswerListener interface
 * Default implementations of most methods are provided
 */
public abstract class NumericDataVisitor implements AnswerListener {
    /**
     * The class literal, not the runtime type of answer, names the type in the message. The
     * argument is never read, so a null answer is logged the same way.
     */
    @Override
    public void visitSignatureRecord(SignatureRecord answer) {
        Log.d("NumericDataVisitor", "Unexpected: " + SignatureRecord.class.getSimpleName());
    }

    @Override
    public final void visitFormattedTextData(FormattedTextData answer) {
        Log.d("NumericDataVisitor", "Unexpected: " + FormattedTextData.class.getSimpleName());
    }

    /**
     * Final, so a subclass of this base cannot take hidden string answers. HiddenStringDataVisitor
     * is the base that leaves that type undefined.
     */
    @Override
    public final void visitHiddenStringData(HiddenStringData hiddenStringData) {
        Log.d("NumericDataVisitor", "Unexpected: " + HiddenStringData.class.getSimpleName());
    }

    @Override
    public void visitProblemReport(ProblemReport answer) {
        Log.d("NumericDataVisitor", "Unexpected: " + ProblemReport.class.getSimpleName());
    }

    @Override
    public void visitLocationRecord(LocationRecord answer) {
        Log.d("NumericDataVisitor", "Unexpected: " + LocationRecord.class.getSimpleName());
    }

    @Override
    public void visitMapRecord(MapRecord answer) {
        Log.d("NumericDataVisitor", "Unexpected: " + MapRecord.class.getSimpleName());
    }

    @Override
    public void visitProductScan(ProductScan answer) {
        Log.d("NumericDataVisitor", "Unexpected: " + ProductScan.class.getSimpleName());
    }

    @Override
    public void visitDocument(DocumentData document) {
        Log.d("NumericDataVisitor", "Unexpected: " + DocumentData.class.getSimpleName());
    }

    @Override
    public void visitRemark(Remark remark) {
        Log.d("NumericDataVisitor", "Unexpected: " + Remark.class.getSimpleName());
    }

    @Override
    public void visitLinkClickedData(LinkClickedData linkClickedData) {
        Log.d("NumericDataVisitor", "Unexpected: " + LinkClickedData.class.getSimpleName());
    }

    /**
     * NfcScan stays overridable here, whereas ScanNfcEntryDataVisitor leaves it undefined for its
     * subclasses.
     */
    @Override
    public void visitNfcScan(NfcScan answer) {
        Log.d("NumericDataVisitor", "Unexpected: " + NfcScan.class.getSimpleName());
    }

    @Override
    public final void visitJumpData(JumpData jumpData) {
        Log.d("NumericDataVisitor", "Unexpected: " + JumpData.class.getSimpleName());
    }

    /**
     * Choice answers are closed to subclasses by final. SelectedChoiceVisitor is the base that
     * leaves them undefined.
     */
    @Override
    public final void visitSelectedChoiceData(SelectedChoiceData choiceData) {
        Log.d("NumericDataVisitor", "Unexpected: " + SelectedChoiceData.class.getSimpleName());
    }

    @Override
    public void visitTagList(TagList tagList) {
        Log.d("NumericDataVisitor", "Unexpected: " + TagList.class.getSimpleName());
    }

    @Override
    public void visitIntRange(IntRange intRange) {
        Log.d("NumericDataVisitor", "Unexpected: " + IntRange.class.getSimpleName());
    }

    @Override
    public void visitPictureList(PictureList signatureRecord) {
        Log.d("NumericDataVisitor", "Unexpected: " + PictureList.class.getSimpleName());
    }

    @Override
    public final void visitTextRecord(TextRecord textRecord) {
        Log.d("NumericDataVisitor", "Unexpected: " + TextRecord.class.getSimpleName());
    }

    @Override
    public void visitTrailerSelection(TrailerSelection trailerSelection) {
        Log.d("NumericDataVisitor", "Unexpected: " + TrailerSelection.class.getSimpleName());
    }

    @Override
    public void visitSelectedJob(SelectedJob selectedJob) {
        Log.d("NumericDataVisitor", "Unexpected: " + SelectedJob.class.getSimpleName());
    }

    /**
     * Each handler repeats the literal tag string, so renaming the class does not rename the log
     * tag.
     */
    @Override
    public void visitCancelCurrentQpData(CancelCurrentQpData answerEvent) {
        Log.d("NumericDataVisitor", "Unexpected: " + CancelCurrentQpData.class.getSimpleName());
    }

    @Override
    public final void visitSelectedProduct(SelectedProduct selectedProduct) {
        Log.d("NumericDataVisitor", "Unexpected: " + SelectedProduct.class.getSimpleName());
    }
}
