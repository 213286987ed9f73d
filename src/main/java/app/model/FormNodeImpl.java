/*
 * Mutable implementation of FormNode that keeps each property in a public field behind plain
 * getters and setters. Children are held as a list of lists of nodes, and the node counts as a
 * leaf when that outer list is null or empty. The enabled flag is stored as an int. clone returns
 * a shallow copy whose children, parent, flags, syncState and other object fields point to the
 * same objects as the original. The parent link is transient, so Java serialization leaves it out.
 */
package app.model;

import app.form.model.InputType;
import app.model.enums.QuestionType;
import app.model.enums.ReasonType;
import app.validation.InputValidator;

import java.util.List;

public class FormNodeImpl implements FormNode, Cloneable {

    /**
     * Starts at 0, and nothing here derives it from the parent, so callers set it through
     * setLevel.
     */
    public int level = 0;

    /**
     * Stays 0 until setId assigns a value.
     */
    public long id = 0;

    /** The value. */
    public String value = "";

    /** The title. */
    public String title = "";

    /** The code. */
    public String code = "";

    /** The children. */
    public List<List<FormNode>> children = null;

    /** The planningData. */
    public QuestionType planningData = null;

    /** The window. */
    public ReasonType window = null;

    /** The question. */
    public InputType question = null;

    /** The parent. */
    public transient FormNode parent = null;

    /** The startTime. */
    public long startTime = 0;

    /** The endTime. */
    public long endTime = 0;

    /** The description. */
    public String description = "";

    /** The flags. */
    public RepeatFlags flags = null;

    /** The syncState. */
    public InputValidator syncState = null;

    /** The sequence. */
    public long sequence = -1;

    /** The enabled. */
    public int enabled = 1;

    /**
     * Instantiates a new form node.
     */
    public FormNodeImpl() {

    }

    @Override
    public long getEndTime() {
        return endTime;
    }

    @Override
    public List<List<FormNode>> getChildren() {
        return children;
    }

    @Override
    public void setPlanningData(final QuestionType planningData) {
        this.planningData = planningData;
    }

    @Override
    public void setLevel(int level) {
        this.level = level;
    }

    @Override
    public InputType getQuestion() {
        return question;
    }

    @Override
    public boolean isEnabled() {
        // Any nonzero value counts as enabled, including values written straight into the public
        // field rather than through setEnabled.
        return enabled != 0;
    }

    @Override
    public void setWindow(final ReasonType window) {
        this.window = window;
    }

    @Override
    public void setTitle(final String title) {
        this.title = title;
    }

    @Override
    public int getLevel() {
        return level;
    }

    @Override
    public ReasonType getWindow() {
        return window;
    }

    @Override
    public QuestionType getPlanningData() {
        return planningData;
    }

    @Override
    public void setEnabled(final boolean isEnabled) {
        // Only 1 or 0 is ever written here, keeping the int field in the form isEnabled reads.
        if (isEnabled) {
            this.enabled = 1;
        }
        else {
            this.enabled = 0;
        }
    }

    @Override
    public void setSyncState(final InputValidator state) {
        this.syncState = state;
    }

    @Override
    public long getStartTime() {
        return startTime;
    }

    @Override
    public void setStartTime(final long sTime) {
        this.startTime = sTime;
    }

    @Override
    public void setEndTime(final long sTime) {
        this.endTime = sTime;
    }

    @Override
    public void setCode(final String code) {
        this.code = code;
    }

    @Override
    public void setQuestion(final InputType question) {
        this.question = question;
    }

    @Override
    public String getDescription() {
        return description;
    }

    @Override
    public void setFlags(final RepeatFlags flags) {
        this.flags = flags;
    }

    @Override
    public void setDescription(final String info) {
        this.description = info;
    }


    @Override
    public boolean isLeaf() {
        // Only the outer list is checked, so a node whose children hold a single empty inner list
        // is not a leaf.
        return children == null || children.isEmpty();
    }

    @Override
    public String getCode() {
        return code;
    }

    @Override
    public void setValue(final String value) {
        this.value = value;
    }

    @Override
    public void setParent(final FormNode parent) {
        // Only this node's link changes; the parent's children list is not updated to include this
        // node.
        this.parent = parent;
    }

    @Override
    public void setChildren(final List<List<FormNode>> children) {
        // Stores the caller's list itself, so later changes to it show up in this node, and the
        // children's parent links are not set here.
        this.children = children;
    }

    @Override
    public long getId() {
        return id;
    }

    @Override
    public FormNode getParent() {
        return parent;
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public String getValue() {
        return value;
    }

    @Override
    public FormNodeImpl clone() {
        try {
            // Object.clone copies each field as is, so the clone gets its own level, id, times,
            // sequence and enabled values. Any list, flags or parent reference is still shared
            // with the original, so editing the clone's children lists also changes the
            // original's.
            return (FormNodeImpl) super.clone();
        }
        catch (CloneNotSupportedException e) {
            // Not reached in practice because the class implements Cloneable; the exception is
            // wrapped unchecked so callers need not handle it.
            throw new RuntimeException(e);
        }
    }

    @Override
    public InputValidator getSyncState() {
        return syncState;
    }

    @Override
    public long getSequence() {
        // Returns -1 until setSequence is called, since that is the field's initial value.
        return sequence;
    }

    @Override
    public RepeatFlags getFlags() {
        return flags;
    }

    @Override
    public void setId(long id) {
        this.id = id;
    }

    @Override
    public void setSequence(long sRank) {
        this.sequence = sRank;
    }

}
