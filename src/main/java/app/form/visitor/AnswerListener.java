/*
 * Double-dispatch contract: an answer's accept passes itself to the method for its class, so a
 * handler gets the concrete type without instanceof checks. Each method takes exactly one answer
 * type, and every implementation must define all of them. A new answer type needs a method here,
 * which every implementing class must then add, and the new type's accept must call it.
 */
package app.form.visitor;

import app.form.entry.CancelCurrentQpData;
import app.form.entry.DocumentData;
import app.form.entry.DoubleData;
import app.form.entry.EmptyData;
import app.form.entry.FormattedTextData;
import app.form.entry.HiddenStringData;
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

/**
 * Visitor over the answer values of form fields: each {@link app.form.entry.DataValue} subclass
 * calls the one method for its own type from its accept method.
 */
public interface AnswerListener {
    void visitSignatureRecord(SignatureRecord value);
    void visitFormattedTextData(FormattedTextData value);
    void visitHiddenStringData(HiddenStringData value);
    void visitProblemReport(ProblemReport value);
    void visitLocationRecord(LocationRecord value);
    void visitMapRecord(MapRecord value);
    void visitProductScan(ProductScan value);
    /**
     * DocumentData calls this one; unlike most methods here, its name leaves out the type's Data
     * suffix.
     */
    void visitDocument(DocumentData value);
    void visitRemark(Remark value);
    void visitLinkClickedData(LinkClickedData value);
    void visitEmptyData(EmptyData value);
    void visitNfcScan(NfcScan value);
    void visitJumpData(JumpData value);
    void visitIntData(IntData value);
    void visitDoubleData(DoubleData value);
    void visitSelectedChoiceData(SelectedChoiceData value);
    void visitTagList(TagList value);
    void visitIntRange(IntRange value);
    void visitPictureList(PictureList value);
    void visitTextRecord(TextRecord value);
    void visitSelectedJob(SelectedJob value);
    /**
     * The answer carries no value, so an implementation acts on the call itself.
     */
    void visitCancelCurrentQpData(CancelCurrentQpData value);
    void visitSelectedProduct(SelectedProduct value);
    void visitTrailerSelection(TrailerSelection value);
}
