/*
 * A visitor that flattens any answer type into one string. decodeValue resets the shared value
 * field, lets the answer dispatch itself to its visit method through accept, then returns what
 * that method stored. Each visit method simply overwrites the field. List-like answers are
 * serialized with a new Gson instance on every call. Because the field is the only channel between
 * decodeValue and the visit methods, decodeValue is synchronized: two calls on one instance never
 * interleave their use of it.
 */
package feedback;

import app.form.entry.CancelCurrentQpData;
import app.form.entry.DataValue;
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
import app.form.entry.TextSpan;
import app.form.entry.TrailerSelection;
import app.form.visitor.AnswerListener;

import com.google.gson.Gson;

import java.util.List;

/**
 * Turns the answer of a question path into the text value sent in an entry feedback: plain values
 * as text, choices and selected items by index or id (as planning entries store them), lists as
 * JSON arrays (as EntryDataEncoder stores them). A missing text gives "".
 */
public final class FeedbackValueProvider implements AnswerListener {

    /**
     * Holds the result of the most recent visit; it is written by the visit method that accept
     * calls.
     */
    private String value;

    /** Not safe to share between threads: the value of the visited answer is kept in a field. */
    public synchronized String decodeValue(DataValue dataValue) {
        // Reset first, so a null answer, or an accept that reaches no visit method, yields ""
        // instead of the previous answer's text.
        value = "";
        if (dataValue != null) {
            dataValue.accept(this);
        }
        // A visit method may store null, for instance when a getter returns null; that is mapped
        // to "" here.
        return value != null ? value : "";
    }

    /**
     * Concatenates span texts with no separator, skipping spans whose text is null; a null list
     * gives "". Example: spans "Hello ", null and "world" give "Hello world".
     */
    private static String joinSpans(List<TextSpan> spans) {
        StringBuilder text = new StringBuilder();
        if (spans != null) {
            for (TextSpan span : spans) {
                if (span.text != null) {
                    text.append(span.text);
                }
            }
        }
        return text.toString();
    }

    @Override
    public void visitSignatureRecord(SignatureRecord data) {
        // the name of the signer
        value = data.getData();
    }

    @Override
    public void visitFormattedTextData(FormattedTextData data) {
        value = joinSpans(data.getItems());
    }

    @Override
    public void visitHiddenStringData(HiddenStringData data) {
        value = data.getText();
    }

    @Override
    public void visitProblemReport(ProblemReport data) {
        // Gson writes the list as a JSON array, and a null list gives the text "null".
        value = new Gson().toJson(data.getProblems());
    }

    @Override
    public void visitLocationRecord(LocationRecord data) {
        value = data.getLabel();
    }

    @Override
    public void visitMapRecord(MapRecord data) {
        value = data.getName();
    }

    @Override
    public void visitProductScan(ProductScan data) {
        // Only the quantity is sent; for example, a quantity of 3 gives "3".
        value = String.valueOf(data.getQuantity());
    }

    @Override
    public void visitDocument(DocumentData data) {
        // the id of the document session, as planning document entries store it
        value = String.valueOf(data.getTimestamp());
    }

    @Override
    public void visitRemark(Remark data) {
        value = data.getCode();
    }

    @Override
    public void visitLinkClickedData(LinkClickedData data) {
        value = new Gson().toJson(data.getLinks());
    }

    @Override
    public void visitEmptyData(EmptyData data) {
        value = "";
    }

    @Override
    public void visitNfcScan(NfcScan data) {
        value = data.getTagId();
    }

    @Override
    public void visitJumpData(JumpData data) {
        // The boolean becomes "1" or "0" rather than "true" or "false".
        value = data.isJumped() ? "1" : "0";
    }

    @Override
    public void visitIntData(IntData data) {
        value = String.valueOf(data.getValue());
    }

    @Override
    public void visitDoubleData(DoubleData data) {
        // String.valueOf on a double always shows a decimal part, so a value of 5 gives "5.0", not
        // "5".
        value = String.valueOf(data.getValue());
    }

    @Override
    public void visitSelectedChoiceData(SelectedChoiceData data) {
        // The choice index, not the choice text, is sent; for example, index 2 gives "2".
        value = String.valueOf(data.getChoiceIndex());
    }

    @Override
    public void visitTagList(TagList data) {
        value = new Gson().toJson(data.getTags());
    }

    @Override
    public void visitIntRange(IntRange data) {
        // Example: min 10 and max 20 give "10-20". A negative min of -5 gives "-5-20", so the text
        // cannot simply be split at its first hyphen.
        value = data.getMin() + "-" + data.getMax();
    }

    @Override
    public void visitPictureList(PictureList data) {
        value = new Gson().toJson(data.getPictureIds());
    }

    @Override
    public void visitTextRecord(TextRecord data) {
        value = data.getValue();
    }

    @Override
    public void visitSelectedJob(SelectedJob data) {
        value = String.valueOf(data.getId());
    }

    @Override
    public void visitCancelCurrentQpData(CancelCurrentQpData data) {
        // A cancelled path carries no value, so the empty text is sent, the same as for EmptyData.
        value = "";
    }

    @Override
    public void visitSelectedProduct(SelectedProduct data) {
        value = String.valueOf(data.getId());
    }

    @Override
    public void visitTrailerSelection(TrailerSelection data) {
        value = data.getLabel();
    }
}
