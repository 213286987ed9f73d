package alarm;

/**
 * One FlexCommand element of a FlexCommand message: its command type, reference id and the raw
 * FlexCommandData text (for type 1, an alarm clock definition).
 */
public class CommandData {

    private long commandType;
    private long referenceId;
    private String flexCommandData;

    public long getCommandType() {
        return commandType;
    }

    public void setCommandType(long commandType) {
        this.commandType = commandType;
    }

    public long getReferenceId() {
        return referenceId;
    }

    public void setReferenceId(long referenceId) {
        this.referenceId = referenceId;
    }

    public String getFlexCommandData() {
        return flexCommandData;
    }

    public void setFlexCommandData(String flexCommandData) {
        this.flexCommandData = flexCommandData;
    }
}
