/*
 * Composes and sends a new text message, or a reply when the intent carries a
 * "MessageReplyServerId" other than -1. The addressee is picked in a Popup list started with
 * request code 1003, where index 0 is a "select addressee" placeholder and index n maps to
 * listAddressees().get(n - 1). Send builds an outbox TextMessage, hands it to
 * mailService.markReplied and finishes with RESULT_OK; cancel finishes with RESULT_CANCELED. Each
 * onResume rebuilds the views and listeners through renderView and updateUi. The chosen
 * addressee's id is saved and looked up again after recreation.
 */
package com.galdavik.txflexapp.activities;

import app.mail.MailService;
import app.model.enums.MailboxType;
import app.textmessage.MessageStatus;
import app.textmessage.TextMessage;
import app.textmessage.TextMessageFields;
import app.util.NotificationSoundPlayer;
import app.util.TimeUtility;
import app.util.Utility;
import app.util.ViewClickUtility;

import app.ui.EditCallbacks;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.galdavik.txflexapp.R;
import com.galdavik.txflexapp.core.views.activities.BaseActivity;
import com.galdavik.txflexapp.logging.Log;
import com.galdavik.txflexapp.logging.LogLevel;
import com.galdavik.txflexapp.logging.LogType;
import com.galdavik.txflexapp.logging.LogUtility;
import com.galdavik.txflexapp.tpi.dto.Addressee;

import java.util.ArrayList;
import java.util.List;

public final class TextmessagesNewActivity extends BaseActivity implements View.OnClickListener, EditCallbacks,
        View.OnLongClickListener, ViewTreeObserver.OnGlobalLayoutListener {
    private static final String TAG = "TextmessagesNewActivity";

    //Session data
    public Addressee selectedAddressee = null;

    public MailService mailService;
    public long replyToServerId = -1; // new message, no reply

    //ui components
    public TextView messageInput;

    @Override
    public boolean canNavigateBack() {
        return false;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case 1003:
                if (resultCode == Activity.RESULT_OK) {
                    // PopupValue must be a decimal string; 0 is the placeholder row. For example,
                    // with rows [placeholder, A, B], choosing B returns "2" and selects
                    // addressees.get(1), which is B, so the list must have the same order as when
                    // the popup was built.
                    final long addresseeIndex = Long.parseLong(data.getStringExtra("PopupValue"));

                    if (0 == addresseeIndex) {
                        selectedAddressee = null;
                    } else {
                        List<Addressee> addressees = mailService.listAddressees();
                        selectedAddressee = addressees.get((int) (addresseeIndex - 1));
                    }

                    updateAddresseeLabel();

                    //Keep the keyboard visible
                    getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                } else {
                    //Open the keyboard again
                    final InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
                    if (imm != null) {
                        imm.showSoftInput(messageInput, InputMethodManager.SHOW_IMPLICIT);
                    }
                }
                break;
            default:
                break;
        }
    }

    public void onClick(View view) {
        Intent intent;

        switch (view.getId()) {
            case R.id.textmessages_new_addressee_button:
            case R.id.textmessages_new_addressee_default_value:
            {
                Log.v(TAG, "addressee button pressed");
                // Stays 0, the placeholder row, unless the current addressee is found in the list.
                int index = 0;
                List<String> values = new ArrayList<>();

                // add default string "select addressee"
                values.add(getResources().getString(R.string.textmessage_select_addressee_button));

                // add all addressee to it
                for (Addressee addressee : mailService.listAddressees()) {
                    values.add(addressee.getName());

                    if (selectedAddressee != null && selectedAddressee.getId() == addressee.getId()) {
                        // Example: if the selected addressee is B in [A, B], values is
                        // [placeholder, A, B] and index becomes 2.
                        index = values.size() - 1; // address or shift by one because of default string in the list
                    }
                }

                intent = new Intent(TextmessagesNewActivity.this, Popup.class);
                intent.putExtra("POPUP_TYPE", Popup.PopupType.POPUP_TYPE_LIST.getCode());
                intent.putStringArrayListExtra("POPUP_LIST", (ArrayList<String>) values);
                intent.putExtra("POPUP_TITLE", getResources().getString(R.string.popup_title_select_addressee));
                intent.putExtra("POPUP_TEXT", getResources().getString(R.string.popup_text_select_addressee));
                intent.putExtra("NO_EMPTY_COMMENT", 1);
                intent.putExtra("POPUP_LIST_PREVIOUSSELECTION", (long) index);
                intent.putExtra("NO_EMPTY_COMMENT", 0);
                startActivityForResult(intent, 1003);

                break;
            }
            case R.id.textmessages_new_home_button:
                LogUtility.log(LogLevel.LOGLEVEL_MAXIMUM, LogType.UI, "Textmessage new fragment home pressed");
                startHomeActivity();
                break;
            case R.id.textmessages_new_cancel_button:
                Log.v(TAG, "cancel button pressed");

                //Close the keyboard
                InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
                // The window token comes from the focused view, so the keyboard is hidden only
                // when a view has focus.
                if (imm != null && getCurrentFocus() != null) {
                    imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
                }

                //clear the input text
                messageInput.setText("");

                setResult(RESULT_CANCELED);

                NotificationSoundPlayer.stopNotificationSound();
                finish(); //finish this pane
                break;
            case R.id.textmessages_new_send_button:
                Log.d(TAG, "send button pressed Reply Id:: " + replyToServerId);
                String messageText = messageInput.getText().toString();

                // Empty text only shows a toast and keeps the activity open.
                if (messageText.length() > 0) {
                    //Close the keyboard
                   imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
                    if (imm != null && getCurrentFocus() != null) {
                        imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
                    }

                    // Builds an outbox message with status SENT, the synced time in seconds since
                    // 2000, the typed text and replyToServerId; the addressee is set before
                    // markReplied receives it.
                    TextMessage message = new TextMessage(TimeUtility.getSecondsSince2000Synced(), -1L, replyToServerId, MailboxType.OUTBOX.getCode(), new TextMessageFields(MessageStatus.SENT, 0L,
                            TimeUtility.getSecondsSince2000Synced(), messageText, 0L));
                    message.setAddressee(selectedAddressee);
                    mailService.markReplied(message);

                    //clear the input text
                    messageInput.setText("");

                    setResult(RESULT_OK);

                    NotificationSoundPlayer.stopNotificationSound();
                    finish(); //finish this pane
                } else {
                    Log.d(TAG, "send is pressed without any text!");
                    runOnUiThread(this::showNoTextToast);
                }

                break;
            default:
                // Do nothing
        }
    }

    public void onCreate(Bundle savedInstanceState) {
        Log.v(TAG, "onCreate");

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_textmessages_new_content);

        if (savedInstanceState != null) {
            //Restore the selected addressee
            final long addresseeId = savedInstanceState.getLong("addressee");
            selectedAddressee = mailService.findAddressee(addresseeId);
        }

        Intent intent = getIntent();
        // -1 when the extra is absent, meaning a new message.
        replyToServerId = intent.getLongExtra("MessageReplyServerId", -1);
    }

    public void onGlobalLayout() {
    }

    @Override
    public void onGoToHomeClearFb() {
        super.onGoToHomeClearFb();

        startHomeActivity();
    }

    @Override
    public void onGoToTechnicalConfigurationPopup() {
        Utility.parseTechnicalConfig(this, 15);
    }

    public boolean onLongClick(View view) {
        return false;
    }

    public void onResume() {
        super.onResume();

        // Runs on every resume, so the listeners and visibility rules in updateUi are applied
        // again each time.
        renderView();
    }

    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);

        if (selectedAddressee != null) {
            savedInstanceState.putLong("addressee", selectedAddressee.getId());
        }
    }

    public void renderView() {
        super.renderView();

        updateUi();
    }

    /**
     * Show a toast that there was no text written.
     */
    public final void showNoTextToast() {
        final Toast toast = Toast.makeText(getApplicationContext(), getResources().getString(R.string.textmessage_no_text_com), Toast.LENGTH_SHORT);
        toast.show();
    }

    public void updateUi() {
        TextView textview = findViewById(R.id.textmessages_new_textview_com);
        setMarqueeText(getResources().getString(R.string.textmessage_new_com), textview);

        //Add on click listener
        compositeDisposable.add(ViewClickUtility.setClickListener(findViewById(R.id.textmessages_new_home_button), this));
        compositeDisposable.add(ViewClickUtility.setClickListener(findViewById(R.id.textmessages_new_addressee_button), this));

        Button button = findViewById(R.id.textmessages_new_send_button);
        setButtonColor(button);
        button.setOnClickListener(this);
        button.setText(getResources().getString(R.string.button_send_com));

        button = findViewById(R.id.textmessages_new_cancel_button);
        setButtonColor(button);
        button.setOnClickListener(this);
        button.setText(getResources().getString(R.string.button_cancel_com));

        findViewById(R.id.textmessages_new_addressee_default_value).setOnClickListener(this);

        setTopBarColor(findViewById(R.id.textmessages_new_top_bar));

        // Handlers such as onActivityResult use the field value set here during the latest resume.
        messageInput = findViewById(R.id.textmessages_new_input);

        messageInput.setHint(getResources().getString(R.string.textmessages_new_text_hint));

        // With no addressees the picker controls are hidden, so the popup can't be opened on an
        // empty list.
        if (mailService.listAddressees().isEmpty()) {
            findViewById(R.id.textmessages_new_addressee_button).setVisibility(View.GONE);
            findViewById(R.id.textmessages_new_addressee_hint_textview).setVisibility(View.GONE);
            findViewById(R.id.textmessages_new_addressee_default_value).setVisibility(View.GONE);
        } else {
            findViewById(R.id.textmessages_new_addressee_button).setVisibility(View.VISIBLE);
            findViewById(R.id.textmessages_new_addressee_hint_textview).setVisibility(View.VISIBLE);
            findViewById(R.id.textmessages_new_addressee_default_value).setVisibility(View.VISIBLE);
        }

        textview = findViewById(R.id.textmessages_new_addressee_hint_textview);
        setTextColor(textview);
        updateAddresseeLabel();

        // home is always visible
        findViewById(R.id.textmessages_new_home_button).setVisibility(View.VISIBLE);
    }

    public final void updateAddresseeLabel() {
        // update view with default value if none is selected
        String label = getResources().getString(R.string.textmessage_addressee) + " ";
        label += (selectedAddressee == null ? getResources().getString(R.string.textmessage_select_addressee_button)
                : selectedAddressee.getName());

        TextView addresseeName = findViewById(R.id.textmessages_new_addressee_hint_textview);
        addresseeName.setText(label);
    }
}
