/*
 * Holds a document id and a file path until the path completes and then passes both to the host's
 * sendDocument. Its action type is SEND_DOCS, and it dispatches itself to onFeature. The parcel
 * layout is feedback id, document id, file path, and writeToParcel and the parcel constructor must
 * keep that order.
 */
package operations;

import android.os.Parcel;

import app.feedback.FeedbackEntry;
import app.form.type.ActionType;
import host.QuestionPathHost;
import listeners.AnswerListenerAdapter;

/**
 * Sends the document (id and file path) when the question path completes.
 */
public final class Feature extends FeedbackEntry {
    public final long documentId;
    public final String filePath;

    /**
     * Unlike EcmrEntry and SendSignature, this class keeps identity equality, so two instances
     * with the same fields are both kept in a set.
     */
    public Feature(int feedbackId, long documentId, String filePath) {
        super(feedbackId);
        this.documentId = documentId;
        this.filePath = filePath;
    }

    Feature(Parcel in) {
        super(in.readInt());
        this.documentId = in.readLong();
        // A null file path comes back from the parcel as null.
        this.filePath = in.readString();
    }

    public long getDocumentId() {
        return documentId;
    }

    public String getFilePath() {
        return filePath;
    }

    @Override
    public ActionType getOperationType() {
        return ActionType.SEND_DOCS;
    }

    @Override
    public void accept(AnswerListenerAdapter listener) {
        listener.onFeature(this);
    }

    @Override
    public void apply(QuestionPathHost host) {
        host.sendDocument(documentId, filePath);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(feedbackId);
        dest.writeLong(documentId);
        dest.writeString(filePath);
    }

    public static final Creator<Feature> CREATOR = new Creator<Feature>() {
        @Override
        public Feature createFromParcel(Parcel in) {
            return new Feature(in);
        }

        @Override
        public Feature[] newArray(int size) {
            return new Feature[size];
        }
    };
}
