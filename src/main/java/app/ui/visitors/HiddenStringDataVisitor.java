/*
 * Gives answer listeners a base in which every visit method defined here only passes the tag
 * "HiddenStringDataVisitor" and "Unexpected: " plus the simple name of the visited type to Log.d,
 * ignoring the answer itself. No visitHiddenStringData is defined here, so that answer type is
 * left to the subclass. Handlers marked final keep their types logged and nothing more in every
 * subclass. The other handlers may be overridden when a subclass also needs to accept those types.
 */
package app.ui.visitors;

import app.form.entry.CancelCurrentQpData;
import app.form.entry.DoubleData;
import app.form.entry.DocumentData;
import app.form.entry.EmptyData;
import app.form.entry.FormattedTextData;
import app.form.entry.IntData;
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
 * This hidden string data visitor provides a class which allows for the processing of hidden string data
 * by answer listeners, without the need to implement or ignore all the other possible visitors
 */
public abstract class HiddenStringDataVisitor implements AnswerListener {
    /*
        Default implementations for most answer listener visitors,
        log the unexpected type
     */

    @Override
    public void visitSignatureRecord(SignatureRecord answer) {
        // The message is built from the class literal rather than answer.getClass(), so a subclass
        // instance of SignatureRecord is still reported as SignatureRecord. Because the argument
        // is never read, a null answer produces the same text.
        Log.d("HiddenStringDataVisitor", "Unexpected: " + SignatureRecord.class.getSimpleName());
    }

    /**
     * Declared final, like the EmptyData, JumpData, DoubleData, SelectedChoiceData, TextRecord and
     * SelectedProduct handlers. A subclass that needs to react to formatted text cannot override
     * this and would have to change the modifier here.
     */
    @Override
    public final void visitFormattedTextData(FormattedTextData answer) {
        Log.d("HiddenStringDataVisitor", "Unexpected: " + FormattedTextData.class.getSimpleName());
    }

    /**
     * Non-final handlers such as this one may be overridden when a subclass also accepts that
     * answer type. Without an override the answer is only reported to Log.d.
     */
    @Override
    public void visitProblemReport(ProblemReport answer) {
        Log.d("HiddenStringDataVisitor", "Unexpected: " + ProblemReport.class.getSimpleName());
    }

    @Override
    public void visitLocationRecord(LocationRecord answer) {
        Log.d("HiddenStringDataVisitor", "Unexpected: " + LocationRecord.class.getSimpleName());
    }

    @Override
    public void visitMapRecord(MapRecord answer) {
        Log.d("HiddenStringDataVisitor", "Unexpected: " + MapRecord.class.getSimpleName());
    }

    @Override
    public void visitProductScan(ProductScan answer) {
        Log.d("HiddenStringDataVisitor", "Unexpected: " + ProductScan.class.getSimpleName());
    }

    @Override
    public void visitDocument(DocumentData document) {
        Log.d("HiddenStringDataVisitor", "Unexpected: " + DocumentData.class.getSimpleName());
    }

    @Override
    public void visitRemark(Remark remark) {
        Log.d("HiddenStringDataVisitor", "Unexpected: " + Remark.class.getSimpleName());
    }

    @Override
    public void visitLinkClickedData(LinkClickedData linkClickedData) {
        Log.d("HiddenStringDataVisitor", "Unexpected: " + LinkClickedData.class.getSimpleName());
    }

    @Override
    public final void visitEmptyData(EmptyData emptyData) {
        Log.d("HiddenStringDataVisitor", "Unexpected: " + EmptyData.class.getSimpleName());
    }

    @Override
    public void visitNfcScan(NfcScan answer) {
        Log.d("HiddenStringDataVisitor", "Unexpected: " + NfcScan.class.getSimpleName());
    }

    @Override
    public final void visitJumpData(JumpData jumpData) {
        Log.d("HiddenStringDataVisitor", "Unexpected: " + JumpData.class.getSimpleName());
    }

    /**
     * IntData is overridable here while the DoubleData handler is final, so a subclass can take
     * integer answers but not double ones.
     */
    @Override
    public void visitIntData(IntData intData) {
        Log.d("HiddenStringDataVisitor", "Unexpected: " + IntData.class.getSimpleName());
    }

    @Override
    public final void visitDoubleData(DoubleData doubleData) {
        Log.d("HiddenStringDataVisitor", "Unexpected: " + DoubleData.class.getSimpleName());
    }

    @Override
    public final void visitSelectedChoiceData(SelectedChoiceData choiceData) {
        Log.d("HiddenStringDataVisitor", "Unexpected: " + SelectedChoiceData.class.getSimpleName());
    }

    @Override
    public void visitTagList(TagList tagList) {
        Log.d("HiddenStringDataVisitor", "Unexpected: " + TagList.class.getSimpleName());
    }

    @Override
    public void visitIntRange(IntRange intRange) {
        Log.d("HiddenStringDataVisitor", "Unexpected: " + IntRange.class.getSimpleName());
    }

    @Override
    public void visitPictureList(PictureList signatureRecord) {
        Log.d("HiddenStringDataVisitor", "Unexpected: " + PictureList.class.getSimpleName());
    }

    @Override
    public final void visitTextRecord(TextRecord textRecord) {
        Log.d("HiddenStringDataVisitor", "Unexpected: " + TextRecord.class.getSimpleName());
    }

    @Override
    public void visitTrailerSelection(TrailerSelection trailerSelection) {
        Log.d("HiddenStringDataVisitor", "Unexpected: " + TrailerSelection.class.getSimpleName());
    }

    @Override
    public void visitSelectedJob(SelectedJob selectedJob) {
        Log.d("HiddenStringDataVisitor", "Unexpected: " + SelectedJob.class.getSimpleName());
    }

    @Override
    public void visitCancelCurrentQpData(CancelCurrentQpData answerEvent) {
        // The log tag is a literal string repeated in each handler, so renaming the class leaves
        // the tag text unchanged.
        Log.d("HiddenStringDataVisitor", "Unexpected: " + CancelCurrentQpData.class.getSimpleName());
    }

    @Override
    public final void visitSelectedProduct(SelectedProduct selectedProduct) {
        Log.d("HiddenStringDataVisitor", "Unexpected: " + SelectedProduct.class.getSimpleName());
    }
}
