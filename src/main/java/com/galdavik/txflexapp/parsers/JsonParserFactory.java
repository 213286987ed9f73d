/*
 * Entry point for incoming server messages. parseJson accepts only strings. It trims the text and
 * uses Gson with MessageAdapterPush registered for BaseMessagePush, which produces a concrete
 * message subclass. For error messages it first copies the top-level Type into the object, then
 * calls processMessage and returns its result. Any exception is logged and yields false. parse()
 * separately reads a list-of-errors wrapper.
 */
package com.galdavik.txflexapp.parsers;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.SerializedName;
import com.galdavik.txflexapp.logging.Log;
import com.galdavik.txflexapp.logging.LogType;
import com.galdavik.txflexapp.logging.LogUtility;
import com.galdavik.txflexapp.parsers.pushin.BaseMessagePush;
import com.galdavik.txflexapp.parsers.pushin.MessageAdapterPush;

import java.util.List;

import org.json.JSONObject;

public final class JsonParserFactory implements JsonParser
 {
	private final static String TAG = "JsonParserFactory";
	
	//--------------------------------------------
	// Constructors
	//--------------------------------------------
	public JsonParserFactory()
	{
	}
	
	//----------------------------------------
	public ErrorMessage parse(String message)
	{
		// A Gson failure on malformed input is caught here, and the method then returns null.
		try
		{
			Gson gson = new Gson();
			return gson.fromJson(message, ErrorMessage.class);
		} catch (Exception e)
		{	
		}
		
		return null;
	}
	
	@Override
	public boolean parseJson( final Object message )
	{

		boolean handled = false;

		// A message that is not a String skips all parsing, so handled stays false.
		if ( message instanceof String )
		{
			GsonBuilder gsonBuilder = new GsonBuilder();
			// The registered adapter decides which BaseMessagePush subclass a message becomes; the
			// default Gson in parse() does not have it.
			gsonBuilder.registerTypeAdapter( BaseMessagePush.class, new MessageAdapterPush() );

			final Gson gson = gsonBuilder.create();
			try
			{
				String serverMsgData = ( (String) message ).trim();

				Log.v(TAG, "Parsing message: " + serverMsgData );
				final BaseMessagePush baseMessagePush = gson.fromJson( serverMsgData, BaseMessagePush.class );
				// Compares the fully qualified runtime class name as text, so renaming or moving
				// JsonParserErrors would stop this branch from matching.
				if ( baseMessagePush.getClass().toString().equals("class com.galdavik.txflexapp.parsers.JsonParserErrors") )
				{
					// Reparses the raw text with org.json to read the capitalised Type key.
					// getString throws when the key is missing, and that exception is caught
					// below, so the method returns false.
					JSONObject jsonObject = new JSONObject( serverMsgData );
					String messageType = jsonObject.getString( "Type" );
					( (JsonParserErrors) baseMessagePush ).setType( messageType );
				}

				// Whatever processMessage returns becomes the result of parseJson; for example,
				// JsonParserFlexRequestLogging returns false.
				handled = baseMessagePush.processMessage();
			} catch ( Exception e )
			{
				// Logs the exception class together with the original untrimmed message.
				final String fullMessage = e.getClass().getSimpleName() + " for message: " + message;
				LogUtility.logException( TAG, LogType.SERVER, fullMessage, e );
			}
		}

		return handled;
	}
	
	/**
	 * 
	 * <p>Simple base error message</p>
	 *
	 */
	public class ErrorMessage 
	{
		/**
		 * The top-level Type key, mapped but not exposed by any getter.
		 */
		@SerializedName("Type")
		private String errorType;
		
		/**
		 * Each element is parsed as a JsonParserErrors with the plain Gson from parse(), without
		 * the push adapter.
		 */
		@SerializedName("Errors")
		private List<JsonParserErrors> errors;
		
		public List<JsonParserErrors> getErrors()
		{
			return this.errors;
		}
	}

}
