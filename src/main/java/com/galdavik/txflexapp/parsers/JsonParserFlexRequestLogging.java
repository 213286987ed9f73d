/*
 * Maps a FlexRequestLogging push message. processMessage writes a debug log line and returns
 * false. The mapped fields are filled from JSON but never read, and no dependency is injected.
 */
package com.galdavik.txflexapp.parsers;

import com.google.gson.annotations.SerializedName;
import com.galdavik.txflexapp.logging.Log;
import com.galdavik.txflexapp.parsers.pushin.BaseMessagePush;

 public final class JsonParserFlexRequestLogging extends BaseMessagePush
{
	//////////////////////////////////////////////
	// Variables
	//-------------------------------------------------------------------
	private static final String TAG = "JsonParserFlexRequestLogging";
	
	//-------------------------------------------------------------------
	// Json Mapped Fields
	//-------------------------------------------------------------------
	@SerializedName("Version")
	private int version = 0;

	/**
	 * SyncId, Feature and Data keep their null defaults when the keys are absent.
	 */
	@SerializedName("SyncId")
	private String syncId = null;

	@SerializedName("Feature")
	private String feature = null;

	@SerializedName("Data")
	private String data = null;

	/////////////////////////////////////////////
	// Constructors
	//-------------------------------------------------------------------
	public JsonParserFlexRequestLogging()
	{
		
	}
	
	/////////////////////////////////////////////
	// overriden from BaseMessagePush
	//-----------------------------------------------------------------------
	@Override
	public boolean processMessage()
	{
		Log.d(
				JsonParserFlexRequestLogging.TAG,
				"Processing message FlexRequestLogging");
		
		// Returning false makes JsonParserFactory.parseJson report this message type as not
		// handled.
		return false;
	}
}
