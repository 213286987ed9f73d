package app.form.entry;

import android.os.Parcel;

import app.form.type.FieldType;
import app.form.visitor.AnswerListener;
import app.util.CollectionUtils;
import app.util.ParcelUtility;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/**
 * Problem report.
 */
public final class ProblemReport extends DataValue
{
    /**
     * Problem labels.
     */
    public List<String> problems;

    /**
     * Resolved indicator.
     */
    public boolean resolved;

    /**
     * Initializes a new instance.
     * @param required Question required.
     */
    public ProblemReport(boolean required)
    {
        super(FieldType.PROBLEMS, required);
        // Starts with an empty list, so getProblems is non-null until null is stored.
        problems = new ArrayList<>();
    }

    @Override
    public void accept(AnswerListener visitor)
    {
        visitor.visitProblemReport(this);
    }

    /**
     * Stored labels of problem descriptions.
     * @return List of labels.
     */
    public List<String> getProblems() { return problems; }

    /**
     * Resolved indicator.
     * @return True if resolved.
     */
    public boolean isResolved() { return resolved; }

    /**
     * Sets the stored problem labels.
     * @param value Labels.
     */
    public void setProblems(List<String> value) { problems = value;}

    /**
     * Sets the resolved indicator.
     * @param value True if resolved.
     */
    public void setResolved(boolean value) { resolved = value; }

    /**
     * Initializes a new instance.
     * @param problems List of problem descriptions.
     * @param resolved Resolved indicator.
     * @param required Question required.
     */
    public ProblemReport(List<String> problems, boolean resolved, boolean required)
    {
        // Calls the base constructor directly, so the caller's list replaces nothing and no empty
        // list is created first.
        super(FieldType.PROBLEMS, required);
        this.problems = problems;
        this.resolved = resolved;
    }

    @Override
    public int hashCode()
    {
        // Hashes the labels as a set, so order and duplicates do not change it; ["x","y"] and
        // ["y","x"] hash alike.
        int code = 31 + (problems != null ? new HashSet<>(problems).hashCode() : 0);
        code = 31 * code + (resolved ? 1 : 0);
        return code;
    }

    @Override
    public boolean equals(Object obj)
    {
        if (!(obj instanceof ProblemReport)) return false;
        ProblemReport report = (ProblemReport)obj;

        // Label order is ignored through hasSameElements, in step with the set-based hash.
        return CollectionUtils.hasSameElements(report.problems, problems) && report.resolved == resolved;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags)
    {
        super.writeToParcel(parcel, flags);
        // A null list is written as a marker and comes back as null from createStringArrayList.
        parcel.writeStringList(problems);
        ParcelUtility.writeBoolean(resolved, parcel);
    }

    public ProblemReport(Parcel in)
    {
        super(FieldType.PROBLEMS, in);
        // Reads the labels before the resolved flag, matching the write order.
        problems = in.createStringArrayList();
        resolved = ParcelUtility.readBoolean(in);
    }
}
