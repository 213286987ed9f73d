/*
 * Shows one stored text message and its actions. onCreate reads a server id and an on-board id
 * from the arguments or from saved state, then loads the message through the injected MailService,
 * marking an unread inbox message as read. For that reason messageRepository must be injected
 * before onCreate, and accessChecker before the view is created. initView binds the views and
 * calls updateUi, which reloads the message, applies the access mode and fills the screen, closing
 * it when the message is missing. Speech and leaving the screen go through the Host activity,
 * deletion through a Popup result under request code 1004, and navigation through coordinates
 * parsed from the message JSON.
 */
package app.textmessages;

import app.util.ViewClickUtility;
import app.util.TextUtility;
import app.util.ToastUtility;
import app.util.Utility;

import app.textmessage.MessageStatus;
import app.textmessage.TextMessage;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Paint;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.model.enums.MailboxType;
import app.mail.MailService;
import app.util.DrivingEventToggle;
import app.control.LanguageRegistry;
import app.context.FlexApplication;
import app.flexconfig.AtWorkConfig;
import org.nibor.autolink.LinkSpan;
import app.ui.EditCallbacks;

import com.galdavik.txflexapp.R;
import com.galdavik.txflexapp.activities.Popup;
import com.galdavik.txflexapp.core.ui.CustomNestedScrollView;
import com.galdavik.txflexapp.core.views.fragments.BaseFragment;
import com.galdavik.txflexapp.logging.Log;
import com.galdavik.txflexapp.logging.LogLevel;
import com.galdavik.txflexapp.logging.LogType;
import com.galdavik.txflexapp.logging.LogUtility;
import com.galdavik.txflexapp.parsers.NavigationParser;
import com.galdavik.txflexapp.tpi.dto.Addressee;

import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

public final class TextMessageDetailFragment extends BaseFragment implements View.OnClickListener, EditCallbacks,
            View.OnLongClickListener, ViewTreeObserver.OnGlobalLayoutListener {
	
	/**
	 * Bundle keys used both for the fragment arguments and for saved instance state, so one reader
	 * (bindExtraInfo) serves both.
	 */
	private static final String SERVER_ID_KEY = "MessageDetailServerId";
	private static final String OBC_MSG_ID_KEY = "MessageDetailObcId";
	
	/**
	 * -1 marks an id as unknown; loadMessage looks a message up only when at least one of obcId
	 * and serverId is not -1.
	 */
	public long obcId = -1;
	public long serverId = -1;
	/**
	 * True while no speech has been started from this screen; toggleTextToSpeech stops speech when
	 * this is false and starts it when true, and the TTS button icon mirrors it.
	 */
	public boolean ttsIdle = true;
	/**
	 * Set by onTtsInit; until then onTtsStart does nothing.
	 */
	public boolean ttsInitialized = false;
	/**
	 * Set when recreated from saved state; stops updateUi from leaving the screen when the
	 * message is not found after recreation.
	 */
	public boolean restoredFromState = false;
	
	/**
	 * Filled by loadNavigation from the message's Coordinate object and read again when the
	 * navigation link is tapped.
	 */
	public double latitude;
	public double longitude;
	
	public View topBar;
	public TextView headerText;
	public CustomNestedScrollView scrollView;
	
	/**
	 * Null when no id is set or the repository has no matching message; updateUi then hides the
	 * content.
	 */
	public TextMessage message;
	public boolean viewInitialized;
	/**
	 * The view fields are bound only once initView has run, so refreshes before that are skipped;
	 * onResume relies on this.
	 */
	public void refreshIfVisible() {
		if (viewInitialized) {
			updateUi();
		}
	}
	
	public ImageView homeButton;
	public ImageView deleteButton;
	public ImageView replyButton;
	public Button backButton;
	public ImageView ttsButton;
	public View statusIcon;
	public TextView titleText;
	public TextView typeLabel;
	public TextView contentText;
	public TextView addresseeText;
	public TextView commentText;
	public TextView addressText;
	public TextView extraLabel;
	/**
	 * The attached activity, cast in attachHost; attaching fails with ClassCastException if the
	 * activity is not a Host.
	 */
	public Host listener;
	/**
	 * Both flags are recomputed by applyPermissions on each updateUi; actionsEnabled gates the
	 * reply and delete buttons.
	 */
	public boolean readOnly = false;
	public boolean actionsEnabled = false; 
	
	/**
	 * Both are set from outside through TextMessageDetailInjector; the fragment never creates
	 * them.
	 */
	public DrivingEventToggle accessChecker;
	public MailService messageRepository;
	/**
	 * Callbacks the hosting activity supplies: leaving the screen, opening a related item,
	 * rotation lock, read-only state and text-to-speech, which the fragment only drives through
	 * this interface.
	 */
	public interface Host {
		
		void onMessageDeleted();
		
		void goHome();
		
		void openRelatedItem(long aMessageId);
		
		void onBackPressed();
		
		boolean isRotationLocked();
		
		int checkLanguageSupport(Locale aLocale);
		
		void speak(String text, int aQueueMode, Bundle someParams);
		
		boolean isTtsAvailable();
		
		boolean isSpeaking();
		
		void stopSpeaking();
		
		boolean isReadOnly();
	}
	
	@Override
	public boolean onLongClick(View view) {
		// Returning false leaves long clicks unconsumed.
		return false;
	}
	
	@Override
	public boolean canNavigateBack() {
		return false;
	}
	
	@Override
	public void onGlobalLayout() 
	{
	}
	
	/**
	 * Puts the name into the main text view and the address and comment into their own views, all
	 * read from the Message object; optString yields an empty string for a missing key, and a
	 * parse failure is only logged, leaving the views unchanged.
	 */
	public final void showAddressDetails(String addressJSON)
	{
		
		try
		{
			JSONObject jsonObj = new JSONObject(addressJSON);
			JSONObject jsonMessage = jsonObj.optJSONObject("Message");
			if(jsonMessage!=null)
			{
				String msgName = jsonMessage.optString("Name");
				String msgAddress = jsonMessage.optString("Address");
				String msgComment = jsonMessage.optString("Comment");
				
				contentText.setText(msgName);
				
				addressText.setText(msgAddress);
				
				commentText.setText(msgComment);
				
			}
			
		}
		catch (Exception e)
		{
			LogUtility.log(LogLevel.LOGLEVEL_NORMAL, "Exception while setting address details"+e.getMessage());
		}
		
	}
	
	/**
	 * Adds one row to the navigation list, styled as an underlined link; the tag "navigation" set
	 * here is what onClick checks before opening a map.
	 */
	public final void addNavigationItem(View view)
	{
		LayoutInflater li = LayoutInflater.from(view.getContext());
		LinearLayout messageNavigationList = (LinearLayout)view.findViewById(R.id.tmd_navigation_list);
		// attachToRoot is false, so the parent's layout params apply while the row is added
		// explicitly at the end.
		View v = li.inflate(R.layout.tmd_navigation_list_item,messageNavigationList,false);
		
		final TextView navigationText = v.findViewById(R.id.tmd_navigation_text);
		setTextColor(navigationText);
		navigationText.setOnClickListener(this);
		navigationText.setText(getString(R.string.navigation_link));
		navigationText.setPaintFlags(navigationText.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
		navigationText.setAutoLinkMask(Linkify.ALL);
		navigationText.setTag(R.id.key,"navigation");
		
		layerView(v.findViewById(R.id.tmd_navigation_icon), R.drawable.ic_form_navigation_icon);
		
		messageNavigationList.addView(v);
	}
	
	/**
	 * Clears the navigation list and adds one link only when the message JSON has a Coordinate
	 * with both Lat and Long present and not both zero. A non-JSON body just throws, which is
	 * logged, so plain messages show no link.
	 */
	public final void loadNavigation(View view)
	{
		try{
				LinearLayout messageNavigationList = (LinearLayout)view.findViewById(R.id.tmd_navigation_list);
				
				// Cleared first so that a second call never leaves two links.
				messageNavigationList.removeAllViews();
				
				String messageJSON = message.getText();
				
				JSONObject jsonObj = new JSONObject(messageJSON);
				
				
				JSONObject jsonMessage = jsonObj.optJSONObject("Message");
				if(jsonMessage!=null)
				{
					JSONObject jsonCoordinate = jsonMessage.optJSONObject("Coordinate");
					if(jsonCoordinate!=null)
					{
						// optDouble gives NaN when a key is missing, so a missing key also
						// suppresses the link.
						latitude = jsonCoordinate.optDouble("Lat");
						longitude = jsonCoordinate.optDouble("Long");
						
						// Example: Lat 0 and Long 0 count as no position and give no link; Lat 0
						// with Long 5 gives one.
						if(!Double.isNaN(latitude) && !Double.isNaN(longitude) && (latitude!=0 || longitude!=0))
						{
							addNavigationItem(view);
						}
					}
				}

				
			}
			catch(Exception e)
			{
				LogUtility.log(LogLevel.LOGLEVEL_NORMAL, "Exception while generating navigation data"+e.getMessage());
			}
		
	}
	
	
	/**
	 * Looks the message up by both ids at once and, for an inbox message still DELIVERED or SENT,
	 * stores it as READ. Because updateUi calls this on every refresh, opening the screen is what
	 * marks the message read.
	 */
	public final void loadMessage() {
		Log.v("TextmessagesDetailFragment", "getTextMsg()");
		
		if ((serverId != -1) || (obcId != -1)) {
			MailService mailService = messageRepository;
			message = mailService.findMessage(serverId, obcId);
			
			if (message == null) {
				// Returns with message null, and updateUi then hides the content.
				return;
			}
			
			if ((message.getType() == MailboxType.INBOX.getCode()) && (message.getStatus().equals(MessageStatus.DELIVERED) || message.getStatus().equals(MessageStatus.SENT))) {
				message.setStatus(MessageStatus.READ);
				mailService.updateMessage(message, true, true);
			}
		} else {
			message = null;
		}
	}
	
	/**
	 * Runs after setContentVisibility(VISIBLE) in updateUi, so a line hidden here is shown again
	 * on the next update before being re-evaluated. The extra label always ends hidden.
	 */
	public final void showAddresseeInfo() {
		List<Addressee> addressees = messageRepository.listAddressees();
		
		// The inbox type is treated here as the non-addressed case; the addressee line is shown only for
		// other types that have an addressee while the addressee list is not empty.
		if ((MailboxType.INBOX.getCode() != message.getType()) && !addressees.isEmpty() && message.getAddressee() != null) {
			String addresseeStr = getResources().getString(R.string.wf_priority_addressed_label) + " " + message.getAddressee().getName();
			addresseeText.setText(addresseeStr);
		} else {
			addresseeText.setVisibility(View.GONE);
		}
		
		Log.i("TextmessagesDetailFragment", "current time=" + System.currentTimeMillis());
		extraLabel.setVisibility(View.GONE); 
	}
	
	@Override
	public void initView(View view) {
		topBar = view.findViewById(R.id.title_bar);
		headerText = view.findViewById(R.id.title_text);
		scrollView = view.findViewById(R.id.textmessage_detail_scrollview);
		
		homeButton = view.findViewById(R.id.button_textmessages_detail_back);
		compositeDisposable.add(ViewClickUtility.setClickListener(homeButton, this));
		
		deleteButton = view.findViewById(R.id.button_textmessages_detail_delete);
		compositeDisposable.add(ViewClickUtility.setClickListener(deleteButton, this));
		
		replyButton = view.findViewById(R.id.button_textmessages_detail_reply);
		compositeDisposable.add(ViewClickUtility.setClickListener(replyButton, this));
		
		backButton = view.findViewById(R.id.button_textmessage_detail_close);
		backButton.setOnClickListener(this);
		
		ttsButton = view.findViewById(R.id.button_textmessage_detail_tts);
		ttsButton.setOnClickListener(this);
		
		statusIcon = view.findViewById(R.id.textmessage_detail_status);
		titleText = view.findViewById(R.id.textmessage_detail_title);
		typeLabel = view.findViewById(R.id.textmessage_detail_type);
		contentText = view.findViewById(R.id.textmessage_detail_text);
		
		addresseeText = view.findViewById(R.id.textmessage_detail_addressee);
		commentText = view.findViewById(R.id.textmessage_detail_comment);
		addressText = view.findViewById(R.id.textmessage_detail_address);
		extraLabel = view.findViewById(R.id.textmessage_detail_extra_label);

		
		// Set before updateUi so that later refreshIfVisible calls go through.
		viewInitialized = true;
		updateUi();
		
		// Runs after updateUi because it reads the message that updateUi has just loaded.
		loadNavigation(view);
	}
	
		@Override
		public void onCreate(Bundle savedInstanceState)
		{
			Log.v("TextmessagesDetailFragment", ": entered onCreate()");
			super.onCreate(savedInstanceState);
			
			// Fresh creation takes the ids from the arguments. Recreation takes them from saved
			// state and sets restoredFromState, so a missing message does not close the screen.
			if (savedInstanceState == null) {
				Log.v("TextmessagesDetailFragment", ": entered onCreate() - savedInstanceState == null");
				Bundle args = getArguments();
				if (args != null) {
					bindExtraInfo(args);
				}
			} else {
				Log.v("TextmessagesDetailFragment", ": entered onCreate() - savedInstanceState != null");
				restoredFromState = true;
				bindExtraInfo(savedInstanceState);
			}
		}
	
	private void bindExtraInfo(Bundle info)
	{
		if (info != null)
		{
			// Missing keys default to -1, the unknown marker.
			serverId = info.getLong(SERVER_ID_KEY, -1);
			obcId = info.getLong(OBC_MSG_ID_KEY, -1);
			
			Log.v("TextmessagesDetailFragment", "bindExtraInfo(), serverId=" + serverId + ", obcId=" + obcId);
		}	
		// Loads even when info is null, using whatever ids the fields already hold.
		loadMessage();
	}
	
	private void updateUi()
	{
		Log.v("TextmessagesDetailFragment", "updateUi()");
		
		// getString and getResources need an attached fragment, so nothing is done while it is not
		// added.
		if (!isAdded()) {
			Log.d("TextmessagesDetailFragment", "updateUi(): fragment is not added!");
			return;
		}
		
		applyPermissions();
		
		// Reloaded on every update so that status changes in the repository show on resume.
		loadMessage();
		
		setTopBarColor(topBar);
		
		setButtonColor(backButton);
		backButton.setText(getString(R.string.back_button_text));
		scrollView.setScrollBarColor(getThemeColorCompat());
		
		if (message == null)
		{
			setContentVisibility(View.GONE);
			
			// Leaves the screen for a missing message unless the host is read-only or the fragment
			// was recreated from saved state.
			if (!listener.isReadOnly() && !restoredFromState) {
				listener.onBackPressed();
			}
			 
			return;
		}
		
		setContentVisibility(View.VISIBLE);
		
		updateStatusIcon();
		
		setTextColor(titleText);
		
		String msgTitle = messageRepository.formatTimestamp(message.getTime());
		titleText.setText(msgTitle);
		
		updateTypeLabel();
		
		setBodyContent(contentText, message.getText());
		
		// Reply shows only for inbox messages, and delete only when the server id is neither 0 nor
		// -1; both also need actionsEnabled. Example: a serverMsgId of 0 hides delete even with
		// actions enabled.
		replyButton.setVisibility((MailboxType.INBOX.getCode() == message.getType() && actionsEnabled) ? View.VISIBLE : View.GONE);
		
		deleteButton.setVisibility((0 != message.getServerMsgId() && -1 != message.getServerMsgId() && actionsEnabled) ? View.VISIBLE : View.GONE);
		
		// These override the VISIBLE that setContentVisibility set whenever the host is read-only.
		homeButton.setVisibility(!listener.isReadOnly() ? View.VISIBLE : View.GONE);
		backButton.setVisibility(!listener.isReadOnly() ? View.VISIBLE : View.GONE);
		
		setMarqueeText(getResources().getString(R.string.text_messages_title), headerText);

		showAddresseeInfo();
		
	}
		
	/**
	 * Starts from both flags false and returns at the first matching case. Disabled mode, or an
	 * idle event from accessChecker, gives readOnly and actionsEnabled true; enabled gives both
	 * false; view_only gives only readOnly true; any other mode keeps the defaults. accessChecker
	 * is refreshed only when the mode is not disabled.
	 */
	private void applyPermissions() {
		readOnly = false;
		actionsEnabled = false;
		
		final AtWorkConfig atWorkConfig = AtWorkConfig.getInstance();
		AtWorkConfig.AccessMode accessMode = atWorkConfig.getAccessMode();
		
		if (accessMode == AtWorkConfig.AccessMode.disabled) {
			readOnly = true;
			actionsEnabled = true;
			return;
		}
		
		accessChecker.refresh();
		if (accessChecker.isEventIdle()) {
			readOnly = true;
			actionsEnabled = true;
			return;
		}
		
		if (accessMode == AtWorkConfig.AccessMode.enabled) {
			readOnly = false;
			actionsEnabled = false;
			return;
		}
		
		if (accessMode == AtWorkConfig.AccessMode.view_only) {
			readOnly = true;
			actionsEnabled = false;
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		View rootView = inflater.inflate(R.layout.activity_detail_textmessage, container, false);
		
		// Bundle.getLong without a default gives 0 for an absent key, not the -1 that
		// bindExtraInfo uses.
		if (savedInstanceState != null) {
			serverId = savedInstanceState.getLong(SERVER_ID_KEY);
			obcId = savedInstanceState.getLong(OBC_MSG_ID_KEY);
			loadMessage();
		}
		
		initView(rootView);
		
		return rootView;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		refreshIfVisible();
	}
	
	@Override
	public void onPause() {
		Log.v("TextmessagesDetailFragment", "onPause()");
		// Speech started here stops when the fragment pauses, and the icon is reset so it shows
		// the start state on return.
		if (listener.isSpeaking()) {
			listener.stopSpeaking();
			resetTtsIcon();
		}
		super.onPause();
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Saved under the same keys that onCreate and onCreateView read back.
		outState.putLong(SERVER_ID_KEY, serverId);
		outState.putLong(OBC_MSG_ID_KEY, obcId);
	}
	
	@Override
	public void onClick(View view) {
                int id = view.getId();
                if (id == R.id.button_textmessage_detail_close)
                {
                    listener.onBackPressed();
                }
                else if (id == R.id.button_textmessages_detail_delete)
                {
                          // The confirmation runs as a Popup activity; its answer arrives in
                          // onActivityResult under request code 1004.
                          Intent deleteMsg = new Intent(this.getActivity(), Popup.class);
                          deleteMsg.putExtra("POPUP_TITLE", getResources().getString(R.string.attention_title));
                          deleteMsg.putExtra("POPUP_TEXT", getResources().getString(R.string.delete_message_prompt));
                          deleteMsg.putExtra("POPUP_TYPE",Popup.PopupType.POPUP_TYPE_EMPTY.getCode());
                          
                          boolean manualFlagState = listener.isRotationLocked();
                         
                          if(manualFlagState) //if the flag is true
                          {
                                     //pass it to popup 
                                     deleteMsg.putExtra("DISALLOWROTATE", 1);
                          }
                                    
                          startActivityForResult(deleteMsg, 1004);
                }
                else if (id == R.id.button_textmessages_detail_back)
                {
                          LogUtility.log(LogLevel.LOGLEVEL_MAXIMUM, LogType.UI, "Textmessage detail fragment home pressed");
                          listener.goHome();
                }
                else if (id == R.id.button_textmessages_detail_reply)
                {
                          long targetDriver = message.getServerMsgId();
                          listener.openRelatedItem(targetDriver); 
                }
                else if (id == R.id.button_textmessage_detail_tts)
                {
                         toggleTextToSpeech();
                }
                else if (id == R.id.tmd_navigation_text)
				{
                	String address = message.getText();

                	// This tag was set to "navigation" in addNavigationItem.
                	String tagName = (String)view.getTag(R.id.key);

                	if(tagName.equalsIgnoreCase("navigation")){

                		Intent navigationIntent = null;


                		if(message!=null)
                		{
                			// Uses the coordinates stored by loadNavigation, not the message text.
                			navigationIntent = NavigationParser.getNavigationIntent(String.valueOf(latitude), String.valueOf(longitude), true);
                		}

                		if(navigationIntent!=null) 
                		{        
                			// Checking resolveActivity first turns the no-app case into a toast
                			// instead of a failed start.
                			if( FlexApplication.getAppContext().getPackageManager().resolveActivity(navigationIntent, PackageManager.MATCH_DEFAULT_ONLY) != null)
                			{
                				getActivity().startActivity(navigationIntent);
                			}
                			else 
                			{
                				ToastUtility.showToastText(getActivity(), getString(R.string.navigation_no_map_app));
                			}
                		}   
                		else 
                		{
                			ToastUtility.showToastText(getActivity(), getString(R.string.navigation_geolocation_failed));
                		}
                	}

				}
	}
        
        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent messageDetail)
        {
                   // Beyond the delete result, every return also resets the TTS icon once the host
                   // is no longer speaking.
                   super.onActivityResult(requestCode, resultCode, messageDetail);
                   
                   // 1004 matches the delete popup started in onClick; on confirmation the message
                   // is stored as DELETED and the host is notified.
                   if (requestCode == 1004)
                   {
                             if (resultCode == Activity.RESULT_OK)
                             {
                                        message.setStatus(MessageStatus.DELETED);
                                        
                                        MailService mailService = messageRepository;
                                        mailService.updateMessage(message, true, true);
                                        
                                        listener.onMessageDeleted();
                             }
                   }
                   
                   //check if activity is still speaking
                   if(!listener.isSpeaking()) //if not, then change to tts icon
                   {
                             //set start tts icon
                   		ttsButton.setImageResource(R.drawable.ic_menu_tts);
                   		ttsIdle = true;
                   }
                   
        }
        
        // TTS service

        @Override
        public void onAttach(Context context) {
            super.onAttach(context);
            // Both onAttach overloads route to attachHost, so the Host is set whichever one the
            // framework calls.
            attachHost(context);
        }

        @Override
        public void onAttach(Activity aActivity) {
            super.onAttach(aActivity);
            attachHost(aActivity);
        }

        private void attachHost(Object host) {
            try {
                // An activity that is not a Host fails here at attach time rather than at the
                // first callback.
                listener = (Host) host;
            } catch (ClassCastException e) {
                throw new ClassCastException(activity.toString()
                        + " must implement " + Host.class.getName());
            }
        }
        
        /**
         * Marks the engine ready; onTtsStart toggles speech only after this.
         */
        public void onTtsInit() {
    		Log.v("TextmessagesDetailFragment", "ttsInit()");
    		ttsInitialized = true;
    	}
      	  

    	public void onTtsStart() {
    		Log.v("TextmessagesDetailFragment", "ttsStart()");
    		
    		if (ttsInitialized) {
    			toggleTextToSpeech();
    		}
    	}
        
        // TTS service end
        
        
        public final void updateStatusIcon()
	{
		// Inbox icons follow READ, REPLIED or otherwise received. Every other type is treated as
		// outbox, with SENT, TREATED or otherwise delivered.
		if (message.getType() == MailboxType.INBOX.getCode())
		{ // Inbox
			if (message.getStatus().equals(MessageStatus.READ))
			{
				layerView(statusIcon, R.drawable.ic_message_read);
			}
			else if (message.getStatus().equals(MessageStatus.REPLIED))
			{
				layerView(statusIcon, R.drawable.ic_message_replied);
			}
			else
			{
				layerView(statusIcon, R.drawable.ic_message_received);
			}
		}
		else
		{ // Outbox
			if (message.getStatus().equals(MessageStatus.SENT))
			{
				layerView(statusIcon, R.drawable.ic_message_sent);
			}
			else if (message.getStatus().equals(MessageStatus.TREATED))
			{
				layerView(statusIcon, R.drawable.ic_message_treated);
			}
			else
			{
				layerView(statusIcon, R.drawable.ic_message_delivered);
			}
		}
	}
        
        public final void setBodyContent(TextView textView, String content)
		{
			// A body containing "SendDestination" is taken as address JSON and parsed by
			// showAddressDetails; anything else is shown as plain text.
			if(!content.contains("SendDestination")) //it is normal message
			{
				addressText.setVisibility(View.GONE);
				commentText.setVisibility(View.GONE);
				
				// LinkMovementMethod lets the link spans built below respond to taps.
				textView.setMovementMethod(LinkMovementMethod.getInstance());
				List<LinkSpan> webLinks = TextUtility.findWebLinks(content);
				if (webLinks != null && !webLinks.isEmpty()) {
					// Web links are coloured with the theme colour; when there are none, the raw
					// text is shown.
					CharSequence styledContent = TextUtility.buildLinkedText(content, webLinks, getThemeColorCompat(), true);
					textView.setText(styledContent);
				} else {
					textView.setText(content);
				}
			}
			else //is address details about!
			{
				showAddressDetails(content);
			}
		}
        
        public final void updateTypeLabel() {
		// A personal value of 1 shows the manual label whatever the mailbox; otherwise the label
		// follows inbox versus outbox.
		if (message.getPersonal() == 1) {
			typeLabel.setText(getResources().getString(R.string.textmessage_type_manual));
		} else {
			typeLabel.setText(message.getType() == MailboxType.INBOX.getCode()
					? getResources().getString(R.string.text_messages_inbox)
							: getResources().getString(R.string.text_messages_outbox));
		}
	}
	
	/**
	 * Shows or hides every content view together. On VISIBLE, the TTS button is shown only when
	 * the "general" config value equals 1; otherwise it takes the given visibility.
	 */
	public final void setContentVisibility(int visibility) {
		homeButton.setVisibility(visibility);
		backButton.setVisibility(visibility);
		statusIcon.setVisibility(visibility);
		titleText.setVisibility(visibility);
		typeLabel.setVisibility(visibility);
		contentText.setVisibility(visibility);
		replyButton.setVisibility(visibility);
		headerText.setVisibility(visibility);
		addresseeText.setVisibility(visibility);
		deleteButton.setVisibility(visibility);
		extraLabel.setVisibility(visibility);
		
		if (visibility == View.VISIBLE) {
			if (Utility.getConfigInt("general", 5) == 1) {
				ttsButton.setVisibility(View.VISIBLE);
			} else {
				ttsButton.setVisibility(View.GONE);
			}
		} else {
			ttsButton.setVisibility(visibility);
		}
	}
	
	public final void toggleTextToSpeech() {
		Log.v("TextmessagesDetailFragment", "startTextToSpeech()");

		try {
			// A second tap while speaking, or a host without TTS, stops speech and resets the
			// button instead of starting.
			if (!ttsIdle || !listener.isTtsAvailable()) {
				listener.stopSpeaking();
				ttsButton.setImageResource(R.drawable.ic_menu_tts);
				ttsIdle = true;
				return;
			}

			String messageText = message.getText();
			String lang = message.getLanguage();
			
			Locale messageLanguage;
			
			// An empty message language falls back to the app's current language code.
			if (lang.isEmpty()) {
				messageLanguage = new Locale(LanguageRegistry.getInstance().getLanguageCode());
			} else {
				messageLanguage = new Locale(lang);
			}
			
			int result = listener.checkLanguageSupport(messageLanguage);
			
			// For missing data or an unsupported language the user gets a toast and a log entry,
			// and ttsIdle stays true so the next tap tries again.
			if ((result == TextToSpeech.LANG_MISSING_DATA) || (result == TextToSpeech.LANG_NOT_SUPPORTED)) {
				Toast.makeText(getActivity(), messageLanguage.getDisplayLanguage() + " " + activity.getResources().getString(R.string.tts_language_not_installed), Toast.LENGTH_LONG).show();
				LogUtility.log(LogLevel.LOGLEVEL_NORMAL, LogType.UI, messageLanguage.getDisplayLanguage() + " language is not available for text to speech");
				return;
			}
			
			Bundle params = new Bundle();
			
			params.putString(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, "MessageId");
			
			// QUEUE_FLUSH drops anything already queued so that only this message is spoken; the
			// utterance id "MessageId" is fixed.
			listener.speak(messageText, TextToSpeech.QUEUE_FLUSH, params);
			ttsButton.setImageResource(R.drawable.ic_menu_tts_stop);
			ttsIdle = false;
		} catch (Exception e) {
			// A failure is only logged; ttsIdle and the icon keep whatever state they had when it
			// was thrown.
			Log.e("TextmessagesDetailFragment", "Exception while starting TTS", e);
		}
	}
	
	/**
	 * Puts the button back to its start state without stopping speech; onPause stops speech before
	 * calling this.
	 */
	public void resetTtsIcon() {
		ttsButton.setImageResource(R.drawable.ic_menu_tts);
		ttsIdle = true;
	}
}
