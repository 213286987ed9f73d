/*
 * Session for a document event that records its event reference, cardinality status, planning
 * target mode and assignment, and dispatches to the visitor's document-session handler. Its Parcel
 * form appends these four values after the base session data.
 */
package app.session;

import android.os.Parcel;

import app.form.listener.EntryVisitor;
import app.form.model.AssignmentType;
import app.form.model.Cardinality;
import app.form.model.PlanningTargetType;
import app.form.model.ScriptOpcode;
import serialization.OperandSerializer;
import app.protocol.model.EventRef;

public final class DocumentSession extends BaseSession {
    public EventRef document;
    /**
     * These defaults mean a fresh session never hands null to writeToParcel, which calls getCode
     * on status, mode and assignment.
     */
    public Cardinality status = Cardinality.UNDEFINED;
    public PlanningTargetType mode = PlanningTargetType.UNDEFINED;
    public AssignmentType assignment = AssignmentType.UNASSIGNED;

    public DocumentSession(long id) {
        super(ScriptOpcode.DOCUMENT_SESSION, id);
    }

    @Override
    public void accept(final EntryVisitor visitor) {
        visitor.visitDocumentSession(this);
    }

    public EventRef getDocument() {
        return document;
    }

    public PlanningTargetType getMode() {
        return mode;
    }

    public AssignmentType getAssignment() {
        return assignment;
    }

    public Cardinality getStatus() {
        return status;
    }

    public void setDocument(final EventRef document) {
        this.document = document;
    }

    public void setMode(PlanningTargetType mode) {
        this.mode = mode;
    }

    public void setAssignment(AssignmentType assignment) {
        this.assignment = assignment;
    }

    public void setStatus(Cardinality status) {
        this.status = status;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);

        // Enums travel as integer codes in the order assignment, document, status, mode; the
        // Parcel constructor must read them in this same order.
        dest.writeInt(assignment.getCode());
        OperandSerializer.writeEventRef(document, dest, flags);
        dest.writeInt(status.getCode());
        dest.writeInt(mode.getCode());
    }

    public DocumentSession(Parcel in) {
        super(ScriptOpcode.DOCUMENT_SESSION, in);
        // Codes are turned back into enums with fromCode, in the order they were written.
        assignment = AssignmentType.fromCode(in.readInt());
        document = OperandSerializer.readEventRef(in);
        status = Cardinality.fromCode(in.readInt());
        mode = PlanningTargetType.fromCode(in.readInt());
    }
}
