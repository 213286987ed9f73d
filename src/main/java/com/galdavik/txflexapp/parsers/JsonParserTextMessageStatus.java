/*
 * Gson-mapped status update for one text message, applied to the local message store. The
 * constructor asks the application component to inject the mail service, Gson fills the four
 * serialized fields, and processMessage turns them into a TextMessage. That message carries the
 * server id, sync value, status label and personal value, and goes to the mail service for update
 * before UI event 11121 is posted. Injection must have run before processMessage, since that
 * method dereferences the injected service.
 */
package com.galdavik.txflexapp.parsers;

import app.context.FlexApplication;

import app.mail.MailService;

import app.textmessage.MessageStatus;
import app.textmessage.TextMessage;
import app.textmessage.TextMessageFields;

import com.google.gson.annotations.SerializedName;
import com.galdavik.txflexapp.parsers.pushin.BaseMessagePush;
import com.galdavik.txflexapp.wrappers.UiEventQueue;

public final class JsonParserTextMessageStatus extends BaseMessagePush {

    /**
     * Package-private so the members injector in this package can assign it; the constructor
     * triggers that assignment.
     */
    MailService textMessageController;

    @SerializedName("Personal")
    public long personal;

    @SerializedName("ServerMsgId")
    public long serverMsgId;

    @SerializedName("Status")
    public String status;

    @SerializedName("Sync")
    public long sync;

    public JsonParserTextMessageStatus() {
       FlexApplication.getInstance()
                .getAppComponent()
                .inject(this);
    }

    public long getPersonal() {
        return personal;
    }

    public long getServerMsgId() {
        return serverMsgId;
    }

    public String getStatus() {
        return status;
    }

    public long getSync() {
        return sync;
    }

    @Override
    public boolean processMessage() {

        MessageStatus status = MessageStatus.fromLabel(this.status);
        // Local id 0, mailbox -1 and empty time, text and priority; only the server id, sync,
        // status and personal value come from the payload.
        TextMessage textMessage = new TextMessage(0,serverMsgId,sync,-1,
                new TextMessageFields(status,personal,0,"",0));
        textMessageController.updateMessage(textMessage,false,true);
        UiEventQueue.getInstance().postEventCode(11121);
        return true;
    }
}
