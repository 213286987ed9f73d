/*
 * Gives each AnswerListener answer type it defines a default that writes one debug entry,
 * "Unexpected: " plus the answer's simple class name, under its own tag and changes nothing else.
 * The trailer selection visit is not defined, so a concrete subclass must implement it, and may
 * also override any non-final visit such as the DocumentData one. Final visits fix log-only
 * behaviour for formatted text, hidden strings, empty, jump, double, choice and text answers. No
 * state is kept, so the order and number of calls do not matter.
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

import app.form.visitor.AnswerListener;

import com.galdavik.txflexapp.logging.Log;

/**
 * Abstract because visitTrailerSelection is absent; the other three bases in this package instead
 * make that visit final.
 */
public abstract class TrailerSelectionVisitor implements AnswerListener{
    /**
     * Own tag, so entries from this base can be filtered apart from the other visitor bases that
     * log the same text.
     */
    private static final String TAG ="TrailerSelectionVisitor";

    /**
     * Non-final default; without an override a signature yields the entry "Unexpected:
     * SignatureRecord" and is otherwise ignored.
     */
    @Override
    public void visitSignatureRecord(SignatureRecord signatureRecord) {
        Log.d(TAG,"Unexpected: "+ SignatureRecord.class.getSimpleName());
    }

    /**
     * Final, so a subclass cannot take formatted text here, nor hidden strings in the next visit.
     */
    @Override
    public final void visitFormattedTextData(FormattedTextData formattedTextData) {
        Log.d(TAG,"Unexpected: "+FormattedTextData.class.getSimpleName());
    }

    @Override
    public final void visitHiddenStringData(HiddenStringData hiddenStringData) {
        Log.d(TAG,"Unexpected: "+HiddenStringData.class.getSimpleName());
    }

    /**
     * Problem reports, locations, maps and product scans keep overridable defaults that only log.
     */
    @Override
    public void visitProblemReport(ProblemReport problemReport){
        Log.d(TAG,"Unexpected: "+ProblemReport.class.getSimpleName());
    }

    @Override
    public void visitLocationRecord(LocationRecord locationRecord){
        Log.d(TAG,"Unexpected: "+LocationRecord.class.getSimpleName());
    }

    @Override
    public void visitMapRecord(MapRecord mapRecord) {
        Log.d(TAG,"Unexpected: "+MapRecord.class.getSimpleName());
    }

    @Override
    public void visitProductScan(ProductScan productScan) {
        Log.d(TAG,"Unexpected: " + ProductScan.class.getSimpleName());
    }

    /**
     * Non-final, so a subclass may accept DocumentData answers.
     */
    @Override
    public void visitDocument(DocumentData document) {
        // Unless a subclass overrides this visit, a DocumentData answer stops at this single debug
        // line.
        Log.d(TAG,"Unexpected: " + DocumentData.class.getSimpleName());
    }

    @Override
    public void visitRemark(Remark remark) {
        Log.d(TAG,"Unexpected: "+Remark.class.getSimpleName());
    }

    @Override
    public void visitLinkClickedData(LinkClickedData linkClickedData){
        Log.d(TAG,"Unexpected: "+ LinkClickedData.class.getSimpleName());
    }

    /**
     * Final, like the jump, double, choice and text visits: these types cannot reach a subclass.
     */
    @Override
    public final void visitEmptyData(EmptyData emptyData){
        Log.d(TAG,"Unexpected: "+ EmptyData.class.getSimpleName());
    }

    /**
     * The argument is not read, so a null scan logs the same message and throws nothing.
     */
    @Override
    public void visitNfcScan(NfcScan nfcScan) {
        Log.d(TAG,"Unexpected: "+ NfcScan.class.getSimpleName());
    }

    @Override
    public final void visitJumpData(JumpData jumpData){
        Log.d(TAG,"Unexpected: "+ JumpData.class.getSimpleName());
    }

    /**
     * Integer answers stay overridable, while the double visit below is final.
     */
    @Override
    public void visitIntData(IntData intData) {
        Log.d(TAG,"Unexpected: "+IntData.class.getSimpleName());
    }

    @Override
    public final void visitDoubleData(DoubleData doubleData){
        Log.d(TAG,"Unexpected: "+DoubleData.class.getSimpleName());
    }

    @Override
    public final void visitSelectedChoiceData(SelectedChoiceData selectedChoiceData) {
        Log.d(TAG,"Unexpected: "+SelectedChoiceData.class.getSimpleName());
    }

    /**
     * Tag lists, ranges and picture lists only log unless a subclass overrides them.
     */
    @Override
    public void visitTagList(TagList tagList) {
        Log.d(TAG,"Unexpected: "+TagList.class.getSimpleName());
    }

    @Override
    public void visitIntRange(IntRange intRange) {
        Log.d(TAG,"Unexpected: "+IntRange.class.getSimpleName());
    }

    @Override
    public void visitPictureList(PictureList pictureList) {
        Log.d(TAG,"Unexpected: " + PictureList.class.getSimpleName());
    }

    /**
     * Final here, unlike StringUserInputVisitor, which defines no TextRecord visit at all.
     */
    @Override
    public final void visitTextRecord(TextRecord textRecord) {
        Log.d(TAG,"Unexpected: "+ TextRecord.class.getSimpleName());
    }

    /**
     * Selected jobs default to one debug entry per call, with nothing remembered between calls.
     */
    @Override
    public void visitSelectedJob(SelectedJob selectedJob) {
        Log.d(TAG,"Unexpected: "+ SelectedJob.class.getSimpleName());
    }

    /**
     * The oddly named parameter is unused; cancellations only log unless overridden.
     */
    @Override
    public void visitCancelCurrentQpData(CancelCurrentQpData answerEventA){
        Log.d(TAG,"Unexpected: "+ CancelCurrentQpData.class.getSimpleName());
    }
    /**
     * Product selections stay overridable and log under this class's tag by default.
     */
    @Override
    public void visitSelectedProduct(SelectedProduct selectedProduct) {
        Log.d(TAG, "Unexpected: " + SelectedProduct.class.getSimpleName());
    }

}
