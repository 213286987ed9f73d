package app.model;

import app.form.model.InputType;
import app.model.enums.QuestionType;
import app.model.enums.ReasonType;
import app.validation.InputValidator;

import java.util.List;

/**
 * Simple Form node model that can tell if it is a leaf (last child) or not.
 *
 */
public interface FormNode {

    /**
     * Returns <code>true</code> if this node is a leaf, <code>false</code> otherwise.
     *
     * @return <code>true</code> if this node is a leaf, <code>false</code> otherwise
     */
    boolean isLeaf();

    /**
     * Titles and the other tree data are exposed through getters and setters, so implementations
     * decide how to store them.
     */
    String getTitle();

    String getDescription();

    /** NUMERIC IDENTIFIER */
    long getId();

    RepeatFlags getFlags();

    String getCode();

    String getValue();

    QuestionType getPlanningData();

    ReasonType getWindow();
    int getLevel();
    long getSequence();
    long getStartTime();
    long getEndTime();

    InputType getQuestion();

    InputValidator getSyncState();

    void setId(long id);

    FormNode getParent();

    boolean isEnabled();

    /**
     * Children are grouped as a list of lists; null or empty means the node is a leaf.
     */
    List<List<FormNode>> getChildren();

    void setPlanningData(QuestionType planningData);

    void setValue(String value);

    void setTitle(String title);

    void setCode(String code);

    void setChildren(List<List<FormNode>> children);

    void setWindow(ReasonType reason);

    void setParent(FormNode node);

    void setEnabled(boolean enabled);

    void setLevel(int level);

    void setStartTime(long sTime);

    void setEndTime(long sTime);
    void setSequence(long sRank);

    void setQuestion(InputType question);

    void setFlags(RepeatFlags flags);

    void setSyncState(InputValidator state);

    void setDescription(String info);

    /**
     * Returns the concrete type so callers get a FormNodeImpl without casting.
     */
    FormNodeImpl clone();
}
