/*
 * Handles a log file request push. It copies the requested file names into a LogRequestPushMessage
 * as feature texts. The request is posted as an event on the default EventBus only when that
 * message reports log features. processMessage returns true whether or not an event was posted.
 */
package com.galdavik.txflexapp.parsers;

import org.greenrobot.eventbus.EventBus;

import com.google.gson.annotations.SerializedName;
import com.galdavik.txflexapp.logging.Log;
import com.galdavik.txflexapp.logging.LogRequestPushMessage;
import com.galdavik.txflexapp.logging.LogRequestPushMessageEvent;
import com.galdavik.txflexapp.parsers.pushin.BaseMessagePush;

import java.util.ArrayList;

public final class JsonParserLogfileRequest extends BaseMessagePush
{
	//////////////////////////////////////////////
	// Variables
	//-------------------------------------------------------------------
	private static final String TAG = "JsonParserLogfileRequest";

	//-------------------------------------------------------------------
	// Json Mapped Fields
	//-------------------------------------------------------------------

	@SerializedName( "FileNames" )
	private ArrayList<String> fileNames;

	/////////////////////////////////////////////
	// Constructors
	//-------------------------------------------------------------------
	public JsonParserLogfileRequest()
	{
	}

	/////////////////////////////////////////////
	// overriden from BaseMessagePush
	//-----------------------------------------------------------------------
	@Override
	public boolean processMessage()
	{
		Log.d(
				JsonParserLogfileRequest.TAG,
				"Processing message FlexRequestLogging");

		final LogRequestPushMessage message = new LogRequestPushMessage();
		// The whole list is handed over as feature texts; no filtering happens in this class.
		message.setFeatureTexts(this.fileNames);

		// Any filtering by feature happens inside hasLogFeatures, which decides below whether an
		// event is sent.
		this.processRequestedFeatures( message );
		// Returns true even when no event is posted, so parseJson still reports the message as
		// handled.
		return true;
	}

	/**
	 * Posts only when hasLogFeatures is true, so subscribers never receive a request without log
	 * features.
	 */
	private void processRequestedFeatures(final LogRequestPushMessage message )
	{
		if ( message.hasLogFeatures() )
		{
			// Forward the log request as an event.
			EventBus.getDefault()
					.post(new LogRequestPushMessageEvent(message));
		}
	}
}
