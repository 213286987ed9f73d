/*
 * Mutable record of one text message: its ids, type, status, time, text, priority, addressee,
 * language, validity limit and treated time. Constructors take the three ids and the type directly
 * and copy the other core values from a TextMessageFields; addressee, language and treated time
 * are filled in afterwards through setters. equals and hashCode cover all thirteen fields, while
 * ordering looks only at validUntil.
 */
package app.textmessage;

import com.galdavik.txflexapp.tpi.dto.Addressee;

import java.util.Objects;

public final class TextMessage implements Comparable<TextMessage> {

    public long obcMsgId = 0;
    public long serverMsgId = 0;
    public long msgRelatedId = 0;
    public long type = 0;
    /**
     * Starts as NONE rather than null, but setStatus accepts null.
     */
    public MessageStatus status = MessageStatus.NONE;
    public long personal = 0;
    public long time = 0;
    public String text = "";
    public long priority = 0;
    /**
     * Null until setAddressee is called; equals and hashCode handle null through Objects.
     */
    public Addressee addressee = null;

    public String language = "";
    public long validUntil = 0;
    public long treatedTime = 0;

    /**
     * Leaves every field at its default: zero numbers, NONE status, empty text and language, null
     * addressee.
     */
    public TextMessage() {
    }

    /**
     * fields must be non-null or a NullPointerException is thrown; validUntil stays 0, language
     * stays empty and addressee stays null.
     */
    public TextMessage(long obcMsgId, long serverMsgId, long msgRelatedId, long type, TextMessageFields fields) {
        this.obcMsgId = obcMsgId;
        this.serverMsgId = serverMsgId;
        this.msgRelatedId = msgRelatedId;
        this.type = type;
        this.status = fields.getStatus();
        this.personal = fields.getPersonal();
        this.time = fields.getTime();
        this.text = fields.getText();
        this.priority = fields.getPriority();
    }

    /**
     * Same as the five-argument constructor, but also sets validUntil.
     */
    public TextMessage(long obcMsgId, long serverMsgId, long msgRelatedId, long type, TextMessageFields fields, long validUntil) {
        this.obcMsgId = obcMsgId;
        this.serverMsgId = serverMsgId;
        this.msgRelatedId = msgRelatedId;
        this.type = type;
        this.status = fields.getStatus();
        this.personal = fields.getPersonal();
        this.time = fields.getTime();
        this.text = fields.getText();
        this.priority = fields.getPriority();
        this.validUntil = validUntil;
    }

    public long getType() {
        return type;
    }

    public long getValidUntil() {
        return validUntil;
    }

    public void setAddressee(Addressee addressee) {
        this.addressee = addressee;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public void setPersonal(long personal) {
        this.personal = personal;
    }

    public void setServerMsgId(long serverMsgId) {
        this.serverMsgId = serverMsgId;
    }

    public void setStatus(MessageStatus status) {
        this.status = status;
    }

    public void setTreatedTime(long treatedTime) {
        this.treatedTime = treatedTime;
    }

    public void setType(long type) {
        this.type = type;
    }

    /**
     * Sorts by validUntil ascending, for example 100 before 200; Long.compare avoids the overflow
     * a subtraction could hit. Two messages with equal validUntil compare as 0 even when other
     * fields differ.
     */
    @Override
    public int compareTo(TextMessage that) {
        return Long.compare(this.getValidUntil(), that.getValidUntil());
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        // getClass comparison, so only exact TextMessage instances can be equal.
        if (other == null || TextMessage.class != other.getClass()) return false;
        TextMessage that = (TextMessage) other;

        // Status is compared by identity, which is sufficient for enum constants; text, addressee
        // and language use null-safe Objects.equals.
        return this.getObcMsgId() == that.getObcMsgId()
                && this.getServerMsgId() == that.getServerMsgId()
                && this.getMsgRelatedId() == that.getMsgRelatedId()
                && this.getType() == that.getType()
                && this.getPersonal() == that.getPersonal()
                && this.getTime() == that.getTime()
                && this.getPriority() == that.getPriority()
                && this.getValidUntil() == that.getValidUntil()
                && this.getTreatedTime() == that.getTreatedTime()
                && this.getStatus() == that.getStatus()
                && Objects.equals(this.getText(), that.getText())
                && Objects.equals(this.getAddressee(), that.getAddressee())
                && Objects.equals(this.getLanguage(), that.getLanguage());
    }

    public Addressee getAddressee() {
        return addressee;
    }

    @Override
    public int hashCode() {
        // Hashes the same thirteen fields that equals compares, so equal messages share a hash
        // code.
        return Objects.hash(
                getObcMsgId(),
                getServerMsgId(),
                getMsgRelatedId(),
                getType(),
                getStatus(),
                getPersonal(),
                getTime(),
                getText(),
                getPriority(),
                getAddressee(),
                getLanguage(),
                getValidUntil(),
                getTreatedTime());
    }

    public String getLanguage() {
        return language;
    }

    public long getMsgRelatedId() {
        return msgRelatedId;
    }

    public long getObcMsgId() {
        return obcMsgId;
    }

    public long getPersonal() {
        return personal;
    }

    @Override
    public String toString() {
        // Prints every field except treatedTime.
        return "TextMessage{" +
                "addressee=" + addressee +
                ", obcMsgId=" + obcMsgId +
                ", serverMsgId=" + serverMsgId +
                ", msgRelatedId=" + msgRelatedId +
                ", type=" + type +
                ", status='" + status + '\'' +
                ", personal=" + personal +
                ", time=" + time +
                ", text='" + text + '\'' +
                ", priority=" + priority +
                ", language='" + language + '\'' +
                ", validUntil='" + validUntil + '\'' +
                '}';
    }

    public long getPriority() {
        return priority;
    }

    public long getServerMsgId() {
        return serverMsgId;
    }

    public MessageStatus getStatus() {
        return status;
    }

    public long getTreatedTime() {
        return treatedTime;
    }

    public String getText() {
        return text;
    }

    public long getTime() {
        return time;
    }
}
