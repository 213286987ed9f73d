/*
 * Gives answer listeners a base for choice answers, in which every visit method defined here only
 * passes the tag "SelectedChoiceVisitor" and "Unexpected: " plus the visited type's simple name to
 * Log.d. It defines no handler for SelectedChoiceData, LocationRecord, TrailerSelection or
 * CancelCurrentQpData, so those four types are left to the subclass. Final handlers keep their
 * types logged only, in every subclass. Non-final ones may be overridden.
 */
package app.ui.visitors;

import app.form.entry.DoubleData;
import app.form.entry.DocumentData;
import app.form.entry.EmptyData;
import app.form.entry.FormattedTextData;
import app.form.entry.HiddenStringData;
import app.form.entry.IntData;
import app.form.entry.IntRange;
import app.form.entry.JumpData;
import app.form.entry.LinkClickedData;
import app.form.entry.MapRecord;
import app.form.entry.NfcScan;
import app.form.entry.PictureList;
import app.form.entry.ProblemReport;
import app.form.entry.ProductScan;
import app.form.entry.Remark;
import app.form.entry.SelectedJob;
import app.form.entry.SelectedProduct;
import app.form.entry.SignatureRecord;
import app.form.entry.TagList;
import app.form.entry.TextRecord;

import com.galdavik.txflexapp.logging.Log;

import app.form.visitor.AnswerListener;

/**
 * Partial implementation of the answer.AnswerListener interface
 * Default implementations of most methods are provided
 */
public abstract class SelectedChoiceVisitor implements AnswerListener {
    /**
     * The argument is ignored and the class literal names the type, so the message is the same for
     * null or subclassed answers.
     */
    @Override
    public void visitSignatureRecord(SignatureRecord answer) {
        Log.d("SelectedChoiceVisitor", "Unexpected: " + SignatureRecord.class.getSimpleName());
    }

    @Override
    public final void visitFormattedTextData(FormattedTextData answer) {
        Log.d("SelectedChoiceVisitor", "Unexpected: " + FormattedTextData.class.getSimpleName());
    }

    @Override
    public final void visitHiddenStringData(HiddenStringData hiddenStringData) {
        Log.d("SelectedChoiceVisitor", "Unexpected: " + HiddenStringData.class.getSimpleName());
    }

    @Override
    public void visitProblemReport(ProblemReport answer) {
        Log.d("SelectedChoiceVisitor", "Unexpected: " + ProblemReport.class.getSimpleName());
    }

    @Override
    public void visitMapRecord(MapRecord answer) {
        Log.d("SelectedChoiceVisitor", "Unexpected: " + MapRecord.class.getSimpleName());
    }

    @Override
    public void visitProductScan(ProductScan answer) {
        Log.d("SelectedChoiceVisitor", "Unexpected: " + ProductScan.class.getSimpleName());
    }

    @Override
    public void visitDocument(DocumentData document) {
        Log.d("SelectedChoiceVisitor", "Unexpected: " + DocumentData.class.getSimpleName());
    }

    @Override
    public void visitRemark(Remark remark) {
        Log.d("SelectedChoiceVisitor", "Unexpected: " + Remark.class.getSimpleName());
    }

    @Override
    public void visitLinkClickedData(LinkClickedData linkClickedData) {
        Log.d("SelectedChoiceVisitor", "Unexpected: " + LinkClickedData.class.getSimpleName());
    }

    /**
     * Final, so empty answers can never reach subclass code through this base.
     */
    @Override
    public final void visitEmptyData(EmptyData emptyData) {
        Log.d("SelectedChoiceVisitor", "Unexpected: " + EmptyData.class.getSimpleName());
    }

    @Override
    public void visitNfcScan(NfcScan answer) {
        Log.d("SelectedChoiceVisitor", "Unexpected: " + NfcScan.class.getSimpleName());
    }

    @Override
    public final void visitJumpData(JumpData jumpData) {
        Log.d("SelectedChoiceVisitor", "Unexpected: " + JumpData.class.getSimpleName());
    }

    /**
     * IntData stays overridable while DoubleData is final, which lets a subclass accept integer
     * answers but not double ones.
     */
    @Override
    public void visitIntData(IntData intData) {
        Log.d("SelectedChoiceVisitor", "Unexpected: " + IntData.class.getSimpleName());
    }

    @Override
    public final void visitDoubleData(DoubleData doubleData) {
        Log.d("SelectedChoiceVisitor", "Unexpected: " + DoubleData.class.getSimpleName());
    }

    @Override
    public void visitTagList(TagList tagList) {
        Log.d("SelectedChoiceVisitor", "Unexpected: " + TagList.class.getSimpleName());
    }

    @Override
    public void visitIntRange(IntRange intRange) {
        Log.d("SelectedChoiceVisitor", "Unexpected: " + IntRange.class.getSimpleName());
    }

    @Override
    public void visitPictureList(PictureList signatureRecord) {
        Log.d("SelectedChoiceVisitor", "Unexpected: " + PictureList.class.getSimpleName());
    }

    @Override
    public final void visitTextRecord(TextRecord textRecord) {
        Log.d("SelectedChoiceVisitor", "Unexpected: " + TextRecord.class.getSimpleName());
    }

    @Override
    public void visitSelectedJob(SelectedJob selectedJob) {
        Log.d("SelectedChoiceVisitor", "Unexpected: " + SelectedJob.class.getSimpleName());
    }

    /**
     * The log tag is a literal repeated in each handler, so it does not follow a rename of the
     * class.
     */
    @Override
    public final void visitSelectedProduct(SelectedProduct selectedProduct) {
        Log.d("SelectedChoiceVisitor", "Unexpected: " + SelectedProduct.class.getSimpleName());
    }
}
