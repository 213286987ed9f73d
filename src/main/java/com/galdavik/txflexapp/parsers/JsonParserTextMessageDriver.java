/*
 * Handles a pushed driver text message. The fields are wrapped in an outbox TextMessage marked
 * DELIVERED, with the addressee id and an empty name, and passed as a one-element list to the mail
 * service's removeMessages. UI event 11121 is posted afterwards. Unlike the dispatcher handler
 * there is no expiry check and no notification, and the method always returns true.
 */
package com.galdavik.txflexapp.parsers;

import app.context.FlexApplication;

import app.mail.MailService;

import app.model.enums.MailboxType;

import app.textmessage.MessageStatus;
import app.textmessage.TextMessage;
import app.textmessage.TextMessageFields;

import com.google.gson.annotations.SerializedName;
import com.galdavik.txflexapp.parsers.pushin.BaseMessagePush;
import com.galdavik.txflexapp.tpi.dto.Addressee;
import com.galdavik.txflexapp.wrappers.UiEventQueue;

import java.util.ArrayList;

public final class JsonParserTextMessageDriver extends BaseMessagePush
{
    /**
     * Null until the inject call in the constructor fills it; processMessage uses it without a
     * check.
     */
    MailService textMessageController;
    
	//*******************************
	// settings
	//*******************************
    @SerializedName("Addressee")   
    private long addressee;

    @SerializedName("Priority")   
    private long priority;

    @SerializedName("ServerMsgId")   
    private long serverMsgId;

    @SerializedName("Sync")   
    private long sync;

    @SerializedName("Text")   
    private String text;

    @SerializedName("Time")   
    private long time;


	public JsonParserTextMessageDriver()
	{
		FlexApplication.getInstance().getAppComponent().inject(this);
	}


    public long getAddressee() {
        return addressee;
    }

  

    public long getPriority() {
        return priority;
    }

  

    public long getServerMsgId() {
        return serverMsgId;
    }


  

    public long getSync() {
        return sync;
    }

   

    public String getText() {
        return text;
    }


  

    public long getTime() {
        return time;
    }

	// -------------------------------------------------// 
	// -------  process message -----------------------// 
	// -------------------------------------------------// 
    @Override
    public boolean processMessage()
    {
		ArrayList<TextMessage> messages = new ArrayList<TextMessage>();

		// Built with local id 0 and no expiry value, unlike the dispatcher message. The server id
		// and sync value come from the push unchanged.
		TextMessage textMessage = new TextMessage(0,
				serverMsgId, sync, MailboxType.OUTBOX.getCode(), new TextMessageFields(
						MessageStatus.DELIVERED, 0, time, text, priority ));
        // The addressee carries only its id; its name is left empty.
        textMessage.setAddressee(new Addressee(addressee, ""));
		messages.add(textMessage);

		textMessageController.removeMessages(messages, false);
              
        // The same event code is posted by the driver result handler after a delete.
        UiEventQueue.getInstance().postEventCode( 11121 );

        return true;
    }
    
}
