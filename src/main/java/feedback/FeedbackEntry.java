/*
 * A mutable bean for one stored answer, filled through setters. All numeric fields default to 0,
 * value to null and deleted to false. An entry built without setters therefore has no track number
 * and no value.
 */
package feedback;

/**
 * One answer of a planning entry feedback: a row of the Entry table, kept under the track number of
 * its feedback and the level it was given on.
 */
public class FeedbackEntry {

    private long isEntryId;
    private long isEntryIdRegistration;
    private long isInstruction;
    /**
     * The answer as text. It stays null until set, since no default is given.
     */
    private String value;
    private long trackNumber;
    private long sequenceId;
    /**
     * entryTime, entryIndex, level and actionId are ints, while trackNumber, sequenceId and
     * selectionTime are longs. A long narrowed to fit the int setters loses its high bits; for
     * example, 4294967297L cast to int becomes 1.
     */
    private int entryTime;
    private int entryIndex;
    private int level;
    private int actionId;
    private long selectionTime;
    /**
     * A boolean here, whereas Feedback keeps its delete mark as a long flag of 0 or 1; code moving
     * between the two must convert.
     */
    private boolean deleted;

    public long getIsEntryId() {
        return isEntryId;
    }

    public void setIsEntryId(long isEntryId) {
        this.isEntryId = isEntryId;
    }

    public long getIsEntryIdRegistration() {
        return isEntryIdRegistration;
    }

    public void setIsEntryIdRegistration(long isEntryIdRegistration) {
        this.isEntryIdRegistration = isEntryIdRegistration;
    }

    public long getIsInstruction() {
        return isInstruction;
    }

    public void setIsInstruction(long isInstruction) {
        this.isInstruction = isInstruction;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public long getTrackNumber() {
        return trackNumber;
    }

    public void setTrackNumber(long trackNumber) {
        this.trackNumber = trackNumber;
    }

    public long getSequenceId() {
        return sequenceId;
    }

    public void setSequenceId(long sequenceId) {
        this.sequenceId = sequenceId;
    }

    public int getEntryTime() {
        return entryTime;
    }

    public void setEntryTime(int entryTime) {
        this.entryTime = entryTime;
    }

    public int getEntryIndex() {
        return entryIndex;
    }

    public void setEntryIndex(int entryIndex) {
        this.entryIndex = entryIndex;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public int getActionId() {
        return actionId;
    }

    public void setActionId(int actionId) {
        this.actionId = actionId;
    }

    public long getSelectionTime() {
        return selectionTime;
    }

    public void setSelectionTime(long selectionTime) {
        this.selectionTime = selectionTime;
    }

    public boolean isDeleted() {
        return deleted;
    }

    public void setDeleted(boolean deleted) {
        this.deleted = deleted;
    }
}
