/*
 * Receives an address book push message, turns its contacts into Addressee objects, and hands them
 * to the mail service together with a clean flag. It then posts a fixed event code to the UI event
 * queue. The mail service field is filled during construction through the application component,
 * so it must be set before processMessage runs.
 */
package com.galdavik.txflexapp.parsers;

import app.context.FlexApplication;

import app.mail.MailService;

import com.google.gson.annotations.SerializedName;
import com.galdavik.txflexapp.parsers.pushin.BaseMessagePush;
import com.galdavik.txflexapp.parsers.pushin.PushAddressee;
import com.galdavik.txflexapp.tpi.dto.Addressee;
import com.galdavik.txflexapp.wrappers.UiEventQueue;

import java.util.ArrayList;

public final class JsonParserAddressBook extends BaseMessagePush 
{

	////////////////////////////////////////
	// Variables
	//------------------------------------------
	// Json Mapped Fields
	//------------------------------------------
	@SerializedName("Contacts")
	private ArrayList<PushAddressee> contacts;

	@SerializedName("Sync")
	private long sync;

	/**
	 * Read only as a flag: any nonzero value, such as 1, gives true when saving, while 0 or an
	 * absent field gives false.
	 */
	@SerializedName("Clean")
	private long clean;


	//------------------------------------------
	// Dependency Injection
	//------------------------------------------
    MailService textMessageController;

	//////////////////////////////////////////
	// Constructors
	//------------------------------------------
	public JsonParserAddressBook()
	{
		// Asks the application's component to inject dependencies; the matching injector in this
		// package assigns textMessageController.
		FlexApplication.getInstance().getAppComponent().inject( this );

		}
		
		//////////////////////////////////////
		// Members functions
		//----------------------------------------
	@Override
	public boolean processMessage() {

		ArrayList<Addressee> addressees = new ArrayList<>();
		// A message without a Contacts field leaves contacts null; the list then stays empty.
		if (contacts != null) {
			for (PushAddressee pushAddr : contacts) {
				// Only the id and name of each pushed contact are copied across; the Addressee
				// list keeps the order of the message.
				addressees.add(new Addressee(pushAddr.getId(),
						pushAddr.getName()));
			}
		}

		// Also called when there are no contacts, so an empty list still reaches the service,
		// together with the clean flag.
		textMessageController.saveAddressees(addressees, (clean != 0));
		// Posted after the save call returns, whatever number of contacts arrived.
		UiEventQueue.getInstance().postEventCode(11121);
		// Always reports the message as handled, so parseJson returns true for this type unless an
		// exception escapes.
		return true;
	}
	
}
