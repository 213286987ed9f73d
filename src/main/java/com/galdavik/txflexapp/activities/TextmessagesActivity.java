/*
 * Hosts the text message screens, a message overview list and a message detail, in either one pane
 * or two panes as reported by hasTwoPanes(). Fragments are added with addFragment, and
 * onAttachFragment records them in weak references that the other methods read back. A
 * TextToSpeech engine is created at the end of onCreate, serves the detail fragment through the
 * Host methods and is shut down in onDestroy. The one-shot startTts flag comes from the
 * "start_tts" extra or saved state and is consumed by whichever of onInit or onResume first finds
 * the needed fragments. Connection changes and new messages refresh both fragments.
 */
package com.galdavik.txflexapp.activities;

import app.mail.MailService;
import app.textmessages.TextMessageDetailFragment;
import app.textmessages.TextMessagesOverviewFragment;
import app.uievent.UiEvent;
import app.util.NotificationSoundPlayer;
import app.util.Utility;

import android.app.Activity;
import android.content.Intent;
import android.nfc.NfcAdapter;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.galdavik.txflexapp.R;
import com.galdavik.txflexapp.core.views.activities.FragmentBaseActivity.PaneSide;
import com.galdavik.txflexapp.core.views.activities.LoggedBaseActivity;
import com.galdavik.txflexapp.logging.Log;
import com.galdavik.txflexapp.logging.LogLevel;
import com.galdavik.txflexapp.logging.LogType;
import com.galdavik.txflexapp.logging.LogUtility;

import java.lang.ref.WeakReference;
import java.util.Locale;

public final class TextmessagesActivity extends LoggedBaseActivity
        implements TextToSpeech.OnInitListener, TextMessageDetailFragment.Host, TextMessagesOverviewFragment.Navigator {
    private static final String TAG = "TextmessagesActivity";

    /**
     * Set from the "start_tts" extra and cleared right after onTtsStart is called, so speech is
     * started at most once per request.
     */
    public boolean startTts = false;
    public Bundle extras;
    public MailService messageRepository;
    /**
     * Weak references let a detached fragment be collected; every reader null-checks the result of
     * get().
     */
    public WeakReference<TextMessagesOverviewFragment> overviewFragmentRef;
    public WeakReference<TextMessageDetailFragment> detailFragmentRef;
    public TextToSpeech tts = null;

    @Override
    public boolean isTtsAvailable() {
        return tts != null;
    }

    @Override
    public boolean isSpeaking() {
        return tts != null && tts.isSpeaking();
    }

    @Override
    public int checkLanguageSupport(Locale locale) {
        if (tts != null) {
            return tts.setLanguage(locale);
        }
        return TextToSpeech.LANG_NOT_SUPPORTED;
    }

    @Override
    public void speak(String text, int queueMode, Bundle params) {
        if (tts != null) {
            // Every utterance uses the same id, so the progress listener in onInit cannot tell
            // utterances apart.
            tts.speak(text, queueMode, params, "MessageId");
        }
    }

    @Override
    public void stopSpeaking() {
        if (tts != null) {
            tts.stop();
        }
    }

    public final TextMessagesOverviewFragment getOverviewFragment() {
        return overviewFragmentRef != null ? overviewFragmentRef.get() : null;
    }

    @Override
    public boolean isReadOnly() {
        // The detail is treated as read-only exactly when it is shown beside the overview.
        return hasTwoPanes();
    }

    @Override
    public void showMessageDetail(long serverId, long obcId) {
        // Cleared so no old detail fragment is used; onAttachFragment sets the reference again
        // once the new fragment attaches.
        detailFragmentRef = null;
        try {
            Bundle detailParams = new Bundle();
            detailParams.putLong("MessageDetailServerId", serverId);
            detailParams.putLong("MessageDetailObcId", obcId);

            // Goes to the right pane and onto the back stack.
            addFragment(TextMessageDetailFragment.class, detailParams, true, PaneSide.RIGHT);
        } catch (Exception e) {
            Log.e(TAG, "Exception while loading right pane" , e);
        }
    }

    @Override
    public void openComposer() {
        // -1 asks TextmessagesNewActivity for a new message rather than a reply.
        startNewMessageActivity(-1L);
    }

    @Override
    public void goHome() {
        startHomeActivity();
    }

    @Override
    public void onMessageDeleted() {
        if (!hasTwoPanes()) {
            // Single-pane: pop back to messages screen after a delete from detail.
            onBackPressed();
        } else {
            // Two-pane: refresh the overview list.
            TextMessagesOverviewFragment overviewFragment = getOverviewFragment();
            if (overviewFragment != null) {
                overviewFragment.reloadMessages();
            }
        }
    }

    @Override
    public void openRelatedItem(long messageServerId) {
        startNewMessageActivity(messageServerId);
    }

    /**
     * The id travels as "MessageReplyServerId"; any failure to start the activity is logged and
     * swallowed.
     */
    public final void startNewMessageActivity(long messageServerId) {
        try {
            Intent intent = new Intent(TextmessagesActivity.this, TextmessagesNewActivity.class);
            intent.putExtra("MessageReplyServerId", messageServerId);
            startActivity(intent);
        } catch (Exception e) {
            Log.e(TAG, "Exception while starting text message activity", e);
        }
    }

    public final void refreshFragments() {
        TextMessageDetailFragment detailFragment = getDetailFragment();
        // isAdded guards against a reference that still points to a fragment no longer attached.
        if (detailFragment != null && detailFragment.isAdded()) {
            detailFragment.refreshIfVisible();
        }
        TextMessagesOverviewFragment overviewFragment = getOverviewFragment();
        if (overviewFragment != null && overviewFragment.isAdded()) {
            overviewFragment.reloadMessages();
        }
    }

    @Nullable
    public final TextMessageDetailFragment getDetailFragment() {
        return detailFragmentRef != null ? detailFragmentRef.get() : null;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Both request codes start the planning overview on RESULT_OK; code 800 clears the
            // planning tables first, whatever the result.
            case 793:
                if (resultCode == Activity.RESULT_OK) {
                    startPlanningOverview();
                }
                break;
            case 800:
                Utility.clearPlanningTables();
                if (resultCode == RESULT_OK) {
                    startPlanningOverview();
                }
                break;
            default:
                Log.e(TAG, "request code we do not handle: " + requestCode);
        }
    }

    @Override
    public void onGoToTechnicalConfigurationPopup() {
        Utility.parseTechnicalConfig(this, 15);
    }

    @Override
    public void onGoToHomeClearFb() {
        super.onGoToHomeClearFb();
        startHomeActivity();
    }

    /**
     * Fills the weak references that every other method uses to reach the two fragments.
     */
    public void onAttachFragment(Fragment fragment) {
        super.onAttachFragment(fragment);

        if (fragment instanceof TextMessagesOverviewFragment) {
            overviewFragmentRef = new WeakReference<>((TextMessagesOverviewFragment) fragment);
        }

        if (fragment instanceof TextMessageDetailFragment) {
            detailFragmentRef = new WeakReference<>((TextMessageDetailFragment) fragment);
        }
    }

    public void onBackPressed() {
        // Fragment back-stack entries are popped one per press; the activity itself goes back only
        // when that stack is empty.
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            Log.d(TAG, "Popping fragment from stack, current count " + getSupportFragmentManager().getBackStackEntryCount());
            getSupportFragmentManager().popBackStack();
        } else {
            super.onBackPressed();
        }
    }

    public void onCreate(Bundle savedInstanceState) {
        // The layout is set before super.onCreate, so it already exists while the base class is
        // created.
        setContentView(R.layout.activity_textmessages);

        super.onCreate(savedInstanceState);

        // Opening from a notification silences its sound.
        if (getIntent().getBooleanExtra("KEY_CALL_FROM_NOTIFICATION", false)) {
            NotificationSoundPlayer.stopNotificationSound();
        }

        //Identify if it is a new start of the activity or not
        if (savedInstanceState == null) {
            Log.v(TAG, "onCreate(), savedInstanceState is null");

            //Get the extra bundle data if it exists
            extras = getIntent().getExtras();
            if (extras == null) {
                overviewFragmentRef = null;
                try {
                    addFragment(TextMessagesOverviewFragment.class, null, false, PaneSide.LEFT);
                } catch (Exception e) {
                    Log.e(TAG, "Exception while loading TextmessagesOverviewFragment" , e);
                }
            } else {
                // The name is compared ignoring case; any other value, or none, shows the
                // overview.
                final String name = (String) extras.get("loadFragment");
                if (name != null && name.equalsIgnoreCase("TextmessagesDetailFragment")) {
                    Bundle detailParams = new Bundle();
                    // The detail arguments carry messageRepository.count() as server id and 0 as
                    // OBC id.
                    detailParams.putLong("MessageDetailServerId", messageRepository.count());
                    detailParams.putLong("MessageDetailObcId", 0L);
                    startTts = extras.getBoolean("start_tts");
                    Log.v(TAG, "onCreate() - startTTS=" + startTts);

                    // With two panes the overview gets the detail arguments; with one pane the
                    // detail fragment itself fills the left pane, without a back-stack entry.
                    if (hasTwoPanes()) {
                        overviewFragmentRef = null;
                        detailFragmentRef = null;
                        try {
                            addFragment(TextMessagesOverviewFragment.class, detailParams, false, PaneSide.LEFT);
                        } catch (Exception e) {
                            Log.e(TAG, "Exception while loading TextmessagesOverviewFragment", e);
                        }
                    } else {
                        overviewFragmentRef = null;
                        try {
                            addFragment(TextMessageDetailFragment.class, detailParams, false, PaneSide.LEFT);
                        } catch (Exception e) {
                            Log.e(TAG, "Exception while loading TextmessagesDetailFragment", e);
                        }
                    }
                } else {
                    overviewFragmentRef = null;
                    try {
                        addFragment(TextMessagesOverviewFragment.class, null, false, PaneSide.LEFT);
                    } catch (Exception e) {
                        Log.e(TAG, "Exception while loading TextmessagesOverviewFragment" ,e);
                    }
                }
            }
        } else
        {
            Log.v(TAG, "onCreate(), savedInstanceState is NOT null");
            // On recreation fragments are rebuilt here only in two-pane mode, and only when
            // onSaveInstanceState stored a non-null "loadFragment".
            if (hasTwoPanes()) {
                clearBackStack();

                final String name = savedInstanceState.getString("loadFragment");
                if (name != null) {
                    overviewFragmentRef = null;
                    detailFragmentRef = null;
                    try {
                        Bundle detailParams = new Bundle();
                        detailParams.putLong("MessageDetailServerId", messageRepository.count());
                        detailParams.putLong("MessageDetailObcId", 0L);
                        startTts = savedInstanceState.getBoolean("start_tts");

                        addFragment(TextMessagesOverviewFragment.class, detailParams, false, PaneSide.LEFT);
                    } catch (Exception e) {
                        Log.e(TAG, "Exception while loading TextmessagesOverviewFragment" ,e);
                    }
                }
            }
        }

        // Created last; onInit is called later, by which time the fragments added above may be
        // attached.
        tts = new TextToSpeech(this, this);
    }

    public void onDestroy() {
        if (tts != null) {
            tts.stop();
            tts.shutdown();
        }

        super.onDestroy();
    }

    public void onInit(int status) {
        if (status == TextToSpeech.SUCCESS) {
            // Set the Utterance listener
            tts.setOnUtteranceProgressListener(new UtteranceProgressListener() {
                @Override
                public void onStart(String utteranceId) {
                }

                @Override
                public void onDone(String utteranceId) {
                    // Utterance callbacks are not on the UI thread, so the fragment label update
                    // is posted to it.
                    runOnUiThread(this::notifySpeechFinished);
                }

                @Override
                public void onError(String utteranceId) {
                    LogUtility.log(LogLevel.LOGLEVEL_NORMAL, LogType.UI, "Text to speech had an error.");
                }

                @Override
                public void onError(String utteranceId, int errorCode) {
                    LogUtility.log(LogLevel.LOGLEVEL_NORMAL, LogType.UI,
                            "Text to speech had an error." + errorCode);
                }

                public final void notifySpeechFinished() {
                    TextMessageDetailFragment detailFragment = getDetailFragment();
                    if (detailFragment != null) {
                        detailFragment.updateTypeLabel();
                    }
                }
            });

            // If the detail fragment is not attached yet, onResume repeats this hand-off.
            TextMessageDetailFragment detailFragment = getDetailFragment();
            if (detailFragment != null) {
                detailFragment.onTtsInit();
                if (startTts) {
                    detailFragment.onTtsStart();
                    startTts = false;
                }
            }
        } else {
            LogUtility.log(LogLevel.LOGLEVEL_CRITICAL, LogType.UI, "Text to speech could not be initialized.");
        }
    }

    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // If it is the start of application via NFC, ignore it
        if (NfcAdapter.ACTION_NDEF_DISCOVERED.equals(intent.getAction())) {
            return;
        }
        //Get the extra bundle data if it exists
        extras = intent.getExtras();

        if (extras == null || extras.get("loadFragment") == null) {
            LogUtility.log(LogLevel.LOGLEVEL_NORMAL, LogType.UI, "No value available for KEY_LOAD_FRAGMENT in extras");
            return;
        }

        final String name = (String) extras.get("loadFragment");
        // Removes the back-stack entry named by the left container id plus the detail class name,
        // and all entries above it, before any new fragment is added; this happens for every
        // intent carrying "loadFragment".
        getSupportFragmentManager().popBackStack(
                getContainerId(PaneSide.LEFT) + TextMessageDetailFragment.class.getCanonicalName(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
        if (name != null && name.equalsIgnoreCase("TextmessagesDetailFragment")) {
            Bundle detailParams = new Bundle();
            detailParams.putLong("MessageDetailServerId", messageRepository.count());
            detailParams.putLong("MessageDetailObcId", 0L);
            startTts = extras.getBoolean("start_tts");

            Log.v(TAG, "onNewIntent() - startTTS: " + startTts);

            // Single pane pushes the detail onto the back stack, so back returns to the overview;
            // two panes reload the overview with the detail arguments.
            if (!hasTwoPanes()) {
                try {
                    addFragment(TextMessageDetailFragment.class, detailParams, true, PaneSide.LEFT);
                } catch (Exception e) {
                    Log.e(TAG, "Exception while loading TextmessagesDetailFragment" ,e);
                }
            } else {
                try {
                    addFragment(TextMessagesOverviewFragment.class, detailParams, false, PaneSide.LEFT);
                } catch (Exception e) {
                    Log.e(TAG, "Exception while loading TextmessagesOverviewFragment", e);
                }
            }
        }
    }

    public void onResume() {
        super.onResume();

        TextMessagesOverviewFragment overviewFragment = getOverviewFragment();
        TextMessageDetailFragment detailFragment = getDetailFragment();

        // Requires both fragments attached before starting speech, then clears startTts as onInit
        // does.
        if (overviewFragment != null && detailFragment != null) {
            detailFragment.onTtsInit();
            if (startTts) {
                detailFragment.onTtsStart();
                startTts = false;
            }
        }
    }

    public void onSaveInstanceState(Bundle savedInstanceState) {
        if (extras != null) {
            // extras.getString may yield null here, in which case onCreate will not rebuild
            // fragments after recreation.
            savedInstanceState.putString("loadFragment",
                    extras.getString("loadFragment"));
        }
        savedInstanceState.putBoolean("start_tts", startTts);
        super.onSaveInstanceState(savedInstanceState);
    }

    @Override
    public void updateConnectionState() {
        super.updateConnectionState();
        refreshFragments();
    }

    @Override
    public void onNewMessageArrived(final UiEvent event) {
        // Fragments are refreshed before the base class handles the event.
        refreshFragments();
        super.onNewMessageArrived(event);
    }
}
