/*
 * Turns a pushed dispatcher text message into an inbox TextMessage, drops it if it has already
 * expired, stores it through the mail service and then alerts the driver. The alert path depends
 * on offline mode and foreground state. When online or visible, it goes through the inherited
 * showNotificationOrAppFront. Otherwise it only posts a UI event, and only for a message that was
 * not in the database before this call.
 */
package com.galdavik.txflexapp.parsers;

import app.context.FlexApplication;

import app.database.TextMessageDatabase;

import app.mail.MailService;

import app.model.enums.MailboxType;

import app.settings.AppFlags;

import app.textmessage.MessageStatus;
import app.textmessage.TextMessage;
import app.textmessage.TextMessageFields;

import app.util.SharedPreferencesUtility;
import app.util.TimeUtility;

import com.google.gson.annotations.SerializedName;
import com.galdavik.txflexapp.logging.Log;
import com.galdavik.txflexapp.wrappers.UiEventQueue;

import java.util.ArrayList;

import lifecycle.AppLifecycle;

public final class JsonParserTextMessageDispatcher extends JsonParserTextMessageBase {

	private static final String TAG = "JsonParserTextMessageDi";
	
	MailService textMessageController;

	@SerializedName("Priority")
	public long priority;

	@SerializedName("ServerMsgId")
	public long serverMsgId;

	@SerializedName("Sync")
	public long sync;

	@SerializedName("Text")
	public String text;

	@SerializedName("Time")
	public long time;
	
	/**
	 * Both 0 and -1 mean the message never expires; any other value is compared with the current
	 * time in seconds since 2000.
	 */
	@SerializedName("ValidUntil")
	public long validUntil;

	public JsonParserTextMessageDispatcher() {
		FlexApplication.getInstance().getAppComponent().inject(this);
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
	
	/**
	 * True means expired. For example, ValidUntil 100 against a current value of 500 gives true,
	 * so processMessage returns false without storing anything.
	 */
	private boolean isValidMessage(TextMessage textMessage){
		if(textMessage.getValidUntil() != 0 &&
				textMessage.getValidUntil() != -1 &&
				textMessage.getValidUntil() < TimeUtility.getSecondsSince2000()){
			return true;
		}
		
		return false;
	}

	@Override
	public boolean processMessage() {

		ArrayList<TextMessage> messages = new ArrayList<TextMessage>();
		
		TextMessage textMessage = new TextMessage(0L, serverMsgId, sync,
				MailboxType.INBOX.getCode(), new TextMessageFields(
						MessageStatus.DELIVERED, 0, time, text,
						priority), validUntil);
		
		// No need to store and process in case of an expired message.
		if(isValidMessage(textMessage)) return false;
		
		messages.add(textMessage);
		
		boolean isAlreadyNotified = false;
		
		// This lookup runs before the message is stored below, so it reports whether this server
		// id was already known from an earlier delivery.
		if (TextMessageDatabase.getInstance().findMessage(serverMsgId) != null) {
			Log.v(TAG, "processMessage: Already Notified " + textMessage.getServerMsgId());
			isAlreadyNotified = true;
		}else{
			Log.v(TAG, "processMessage: NOT Already Notified " + textMessage.getServerMsgId());
			isAlreadyNotified = false;
		}
		
		if(SharedPreferencesUtility.isSkyDeviceInFlexGroupDefault(true)){						
			textMessage.setStatus(MessageStatus.DELIVERED);		
			textMessageController.updateMessage(textMessage, true, true);
		}
		textMessageController.removeMessages(messages, false);
		

		// Only Priority 1 counts as high. The resulting 1 or 0 is passed both to the notification
		// sound and as the event value.
		boolean highPriority = (priority == 1);

		// Offline with the app not visible: only notify when not notified before.
		if((!AppFlags.isOfflineMode() || AppLifecycle.isInForeground()) ? !showNotificationOrAppFront(highPriority ? 1 : 0, true) : !isAlreadyNotified){
			// Example: online with location not allowed, showNotificationOrAppFront brings the app
			// forward and returns false, so event 11120 is posted. Offline but in the foreground,
			// it also brings the app forward and returns false, again posting the event.
			UiEventQueue.getInstance()
			.postEventWithValue(11120,
					highPriority ? 1 : 0);
		}

		return true;
	}
}
