/*
 * Mailbox filters, each with a fixed integer code readable through the field or getCode.
 */
package app.model.enums;

public enum MailboxType
{
    INBOX(0),
    ALL(1),
    OUTBOX(2);

    public final int code;

    MailboxType(int code){
        this.code = code;
    }

    public int getCode(){
        return code;
    }
}
