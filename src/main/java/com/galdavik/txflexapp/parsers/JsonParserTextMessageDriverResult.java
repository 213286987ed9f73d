/*
 * Handles a pushed result for a driver text message. Only ObcMsgId and ServerMsgId are taken from
 * the push and wrapped in a TextMessage whose other fields are placeholders. That message is
 * passed to the mail service's delete, followed by UI event 11121, and the method always returns
 * true.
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

public final class JsonParserTextMessageDriverResult extends BaseMessagePush
{
    MailService textMessageController;
    
	//*******************************
	// settings
	//*******************************
    @SerializedName("ObcMsgId")   
    private int obcMsgId = 0;
        
    /**
     * Both ids default to 0 when missing from the push, and 0 is then passed to delete as is.
     */
    @SerializedName("ServerMsgId")   
    private int serverMsgId = 0;
       
	public JsonParserTextMessageDriverResult()
	{
		FlexApplication.getInstance().getAppComponent().inject(this);
	}

	
    public int getObcMsgId() {
		return obcMsgId;
	}

	
	public int getServerMsgId() {
		return serverMsgId;
	}


	
	// -------------------------------------------------// 
	// -------  process message -----------------------// 
	// -------------------------------------------------// 
    @Override
    public boolean processMessage()
    {
		// The -1 values, empty text and status NONE only fill the constructor; just the two ids
		// carry data from the push.
		TextMessage driverTextMessage = new TextMessage(obcMsgId, serverMsgId, -1, -1, new TextMessageFields(
						MessageStatus.NONE, -1, -1, "", 0 ));
		
        // then delete the message
        textMessageController.delete(driverTextMessage);

        UiEventQueue.getInstance().postEventCode( 11121 );

        return true;
    }
    
}
