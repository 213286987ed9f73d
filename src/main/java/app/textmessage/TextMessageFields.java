/*
 * Holds the five values that TextMessage constructors copy into a new message: status, personal,
 * time, text and priority.
 */
package app.textmessage;

/**
 * Fields of a text message, excluding obcMsgId, serverMsgId, msgRelatedId and type.
 */
public class TextMessageFields {
    public MessageStatus status;
    public long personal;
    public long time;
    public String text;
    public long priority;

    /**
     * Stores the arguments without checks, so a null status or text passes straight into the
     * message; the public fields can still be changed after construction.
     */
    public TextMessageFields(MessageStatus status, long personal, long time, String text, long priority) {
        this.status = status;
        this.personal = personal;
        this.time = time;
        this.text = text;
        this.priority = priority;
    }

    public long getPersonal() {
        return personal;
    }

    public long getPriority() {
        return priority;
    }

    public MessageStatus getStatus() {
        return status;
    }

    public String getText() {
        return text;
    }

    public long getTime() {
        return time;
    }
}
