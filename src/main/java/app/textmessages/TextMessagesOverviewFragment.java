/*
 * Shows the text message list from the MailService, with a debounced search bar, access rules that
 * decide between the list, an empty text and a disabled text, and a refresh every
 * refreshIntervalSeconds while the fragment is resumed. Each refresh, search result or deletion
 * goes through updateViews or searchMessages. These replace textMessages, push it into the adapter
 * and, when the Navigator's isReadOnly returns true, sync the selection shown next to the list
 * through updateUi. permissionChecker and messageRepository must be injected before onCreateView,
 * because initView and updateViews use both straight away.
 */
package app.textmessages;

import app.util.KeyboardUtils;

import app.util.ViewClickUtility;

import io.reactivex.Observable;

import app.adapters.TextMessagesAdapter;

import io.reactivex.disposables.Disposable;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import app.ui.EditCallbacks;

import app.util.DrivingEventToggle;

import app.flexconfig.AtWorkConfig;

import app.mail.MailService;

import app.textmessage.MessageStatus;
import app.textmessage.TextMessage;

import app.ui.binding.ImagePairBinding;
import app.ui.binding.RecyclerListBinding;

import com.galdavik.txflexapp.R;
import com.galdavik.txflexapp.activities.Popup;
import com.galdavik.txflexapp.core.ui.CustomRecyclerView;
import com.galdavik.txflexapp.core.views.fragments.BaseFragment;
import com.galdavik.txflexapp.logging.Log;
import com.galdavik.txflexapp.logging.LogLevel;
import com.galdavik.txflexapp.logging.LogType;
import com.galdavik.txflexapp.logging.LogUtility;

import androidx.appcompat.app.AppCompatDelegate;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

import io.reactivex.android.schedulers.AndroidSchedulers;

/**
 * A fragment showing the list of text messages.
 * In dual-pane mode the selected text message is shown in a detail pane next to the list.
 * Activities containing this fragment MUST implement the {@link Navigator} interface.
 */
public final class TextMessagesOverviewFragment extends BaseFragment implements View.OnClickListener, EditCallbacks,
        View.OnLongClickListener, ViewTreeObserver.OnGlobalLayoutListener, TextMessagesAdapter.MessageActionListener {

    public Navigator listener;
    /**
     * Item count from the previous updateUi pass; -1 means no pass yet. A drop of exactly one
     * between passes is handled as a deletion.
     */
    public int previousSize = -1;

    public TextView titleView;
    public DrivingEventToggle permissionChecker;
    public MailService messageRepository;

    /**
     * -1 in both ids means no message is selected; they are passed unchanged to
     * Navigator.showMessageDetail and saved across instance state.
     */
    public long selectedServerId = -1;
    public long selectedObcId = -1;
    /**
     * Adapter position reopened by openSelectedMessage after a deletion.
     */
    public int selectedPosition = 0;
    public EditText searchField;
    public View topBar;
    public View searchBar;
    public boolean searchBarVisible = false;
    public TextView emptyTextView;
    public TextView disabledTextView;
    public CustomRecyclerView messageList;
    public ImageView composeButton;

    public RecyclerListBinding binding;
    public ImagePairBinding toolbarBinding;
    public CountDownTimer countDownTimer;
    public SearchTextWatcher searchWatcher;

    public Disposable refreshSubscription;
    /**
     * Read each time startRefreshTimer subscribes, so a change applies from the next resume.
     */
    public static long refreshIntervalSeconds = 5;

    public TextMessagesAdapter adapter;
    public List<TextMessage> textMessages;

    /**
     * Both flags are recomputed by updateAccessState on every updateViews pass.
     */
    public boolean readOnly = false;
    public boolean fullyDisabled = false;

    /**
     * Also serves as the lock for searchMessages; only its last entry is ever searched.
     */
    public final ArrayList<String> searchQueue = new ArrayList<>();

    public interface Navigator {
        boolean isReadOnly();

        void openComposer();

        void showMessageDetail(long selectedServerId, long selectedObcId);

        void goHome();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        attachListener(context);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        attachListener(activity);
    }

    private void attachListener(Object context) {
        // Re-applies the current application locale list before the cast.
        AppCompatDelegate.setApplicationLocales(AppCompatDelegate.getApplicationLocales());
        try {
            // Casting null succeeds, so the call from onDetach clears listener.
            listener = (Navigator) context;
        } catch (final ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement " + Navigator.class.getName());
        }
    }

    @Override
    public void onGlobalLayout() {
    }

    @Override
    public void onDetach() {
        // Clears listener, so nothing may call the Navigator after this point.
        attachListener(null);
        cancelCountDown();

        // Cancels the debounce Timer, so a queued search cannot run against a detached fragment.
        searchWatcher.cancelPendingSearch();
        searchField.addTextChangedListener(null);
        super.onDetach();
    }

    @Override
    public boolean canNavigateBack() {
        return false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Keeps field state such as the selection and search flag when the activity is recreated.
        setRetainInstance(true);
        binding = RecyclerListBinding.inflate(getLayoutInflater());
        toolbarBinding = ImagePairBinding.bind(binding.getRoot());

        // initView runs before the saved state below is read. Restoring the search text therefore
        // fires SearchTextWatcher, which schedules a search 100 ms later and shows the bar if the
        // text is not empty.
        initView(binding.getRoot());
        if (savedInstanceState == null) {
            Log.v("TextmessagesOverviewFragment", "onCreateView - savedInstanceState == null");
            Bundle args = getArguments();
            if (args != null) {
                // getLong without a default returns 0 when the key is absent, not -1.
                selectedServerId = args.getLong("MessageDetailServerId");
                selectedObcId = args.getLong("MessageDetailObcId");
                Log.v("TextmessagesOverviewFragment", "onCreateView - bundle != null, selectedServerId=" + selectedServerId + ", selectedObcId=" + selectedObcId);
            }
        } else {
            Log.v("TextmessagesOverviewFragment", "onCreateView - savedInstanceState != null");
            String searchString = savedInstanceState.getString("searchbar", "");
            searchField.setText(searchString);
            selectedServerId = savedInstanceState.getLong("MessageDetailServerId", -1);
            selectedObcId = savedInstanceState.getLong("MessageDetailObcId", -1);
            // initView has already applied the search bar visibility, so this restored value is
            // used by later code rather than at this point.
            searchBarVisible = savedInstanceState.getBoolean("searchbarVisible", false);
        }
        return binding.getRoot();
    }

    @Override
    public void initView(View view) {
        topBar = binding.bottomBar;
        titleView = toolbarBinding.messageText;

        searchBar = binding.searchFrame;
        searchField = binding.searchInput;

        emptyTextView = binding.textTitle;
        disabledTextView = binding.textSubtitle;
        // The disposables returned for these click bindings are kept in compositeDisposable; the
        // two icons below use plain listeners instead.
        compositeDisposable.add(ViewClickUtility.setClickListener(toolbarBinding.rightIcon, this));
        compositeDisposable.add(ViewClickUtility.setClickListener(composeButton = binding.imageMain, this));
        binding.iconMain.setOnClickListener(this);
        binding.iconClear.setOnClickListener(this);
        if (searchBarVisible) {
            searchBar.setVisibility(View.VISIBLE);
        } else {
            searchBar.setVisibility(View.GONE);
        }

        searchWatcher = new SearchTextWatcher();
        searchField.addTextChangedListener(searchWatcher);
        searchField.setOnEditorActionListener(this::onSearchEditorAction);
        searchField.setHint(getResources().getString(R.string.text_messages_search_hint));

        // Text that is already present, for example on a retained instance, is searched at once
        // instead of waiting for a text change.
        if (searchField.getText().length() != 0) {
            searchMessages(searchField.getText().toString());
        }

        messageList = binding.listContainer;
        messageList.setHasFixedSize(false);
        // use a linear layout manager
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity().getApplicationContext());
        messageList.setLayoutManager(mLayoutManager);

        // The adapter needs a list at construction; updateViews below replaces it according to the
        // access state and search text.
        textMessages = messageRepository.listAll();
        adapter = new TextMessagesAdapter(getCurrentContext(), this, textMessages, this, this, messageRepository);

        messageList.setAdapter(adapter);
        updateViews();
    }

    @Override
    public boolean isSelectionMode() {
        return listener.isReadOnly();
    }

    /**
     * Picks which of three views is shown. If readOnly is false, the disabled text is shown. If it
     * is true and the list is empty, the empty text is shown. Otherwise the list is shown. In
     * read-only mode the list is reloaded, filtered by the search text when there is one. For
     * example, search "ab" with 3 matches gives itemCount 3 and shows the list. updateUi runs
     * before the adapter receives the new list.
     */
    public void updateViews() {

        setMarqueeText(getResources().getString(R.string.text_messages_overview_title), titleView);
        setTopBarColor(topBar);
        updateAccessState();
        int itemCount = 0;
        boolean hasItems = false;
        if (readOnly) {
            String currentSearch = searchField.getText().toString();
            textMessages = currentSearch.isEmpty() ? messageRepository.listAll() : messageRepository.search(currentSearch);
            itemCount = textMessages.size();
            hasItems = itemCount != 0;
        }
        if (!readOnly) {
            disabledTextView.setVisibility(View.VISIBLE);
            emptyTextView.setVisibility(View.GONE);
            messageList.setVisibility(View.GONE);
        } else if (!hasItems) {
            disabledTextView.setVisibility(View.GONE);
            emptyTextView.setVisibility(View.VISIBLE);
            messageList.setVisibility(View.GONE);
        } else {
            disabledTextView.setVisibility(View.GONE);
            emptyTextView.setVisibility(View.GONE);
            messageList.setVisibility(View.VISIBLE);
            messageList.setScrollBarColor(getThemeColorCompat());
        }
        // The compose button is visible only when the repository has a session and fullyDisabled
        // is set.
        if (messageRepository.hasSession() && fullyDisabled) {
            composeButton.setVisibility(View.VISIBLE);
        } else {
            composeButton.setVisibility(View.GONE);
        }
        // itemCount stays 0 when readOnly is false, so updateUi then sees an empty list.
        updateUi(itemCount);
        adapter.updateMessages(textMessages);
    }

    /**
     * Works through the rules in order. AccessMode.disabled sets both flags and returns before
     * permissionChecker is refreshed. Next, an idle event sets both flags. After that, enabled
     * clears both and view_only sets only readOnly. Any other mode keeps the false values from the
     * reset.
     */
    private void updateAccessState() {
        readOnly = false;
        fullyDisabled = false;

        AtWorkConfig.AccessMode textMessagePermission = AtWorkConfig.getInstance().getAccessMode();
        if (textMessagePermission == AtWorkConfig.AccessMode.disabled) {
            readOnly = true;
            fullyDisabled = true;
            return;
        }
        permissionChecker.refresh();
        if (permissionChecker.isEventIdle()) {
            readOnly = true;
            fullyDisabled = true;
            return;
        }

        if (textMessagePermission == AtWorkConfig.AccessMode.enabled) {
            readOnly = false;
            fullyDisabled = false;
        } else if (textMessagePermission == AtWorkConfig.AccessMode.view_only) {
            readOnly = true;
            fullyDisabled = false;
        }
    }

    /**
     * With no messages the detail is cleared with the -1 ids and the adapter selection dropped;
     * otherwise the stored selection is shown again.
     */
    public final void loadRightPane() {
        if (textMessages.isEmpty()) {
            listener.showMessageDetail(-1, -1);
            adapter.clearSelection();
            return;
        }

        Log.v("TextmessagesOverviewFragment", "loadRightPane() - textMessages size=" + textMessages.size() + ", selectedServerId=" + selectedServerId + ", selectedObcId=" + selectedObcId);

        listener.showMessageDetail(selectedServerId, selectedObcId);
    }

    /**
     * updateViews has already passed textMessages to the adapter; notifyDataSetChanged then
     * redraws every row.
     */
    public void reloadMessages() {
        updateViews();
        adapter.updateMessages(textMessages);
        adapter.notifyDataSetChanged();
    }

    public final void startRefreshTimer() {
        // The initial delay of 0 makes the first reload happen at once. Ticks are moved to the
        // main thread because reloadMessages touches views. Ticks that arrive while the fragment
        // is not visible are skipped.
        refreshSubscription = Observable.interval(0L, refreshIntervalSeconds, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(i -> {
                    if (isVisible()) {
                        reloadMessages();
                    }
                });
    }

    @Override
    public void onPause() {
        // Each onResume creates a new subscription, so disposing here keeps exactly one interval
        // running per resumed period.
        refreshSubscription.dispose();
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Restart the periodic refresh
        startRefreshTimer();
    }

    @Override
    public void onSelect(long serverId, long obcId, int position) {
        selectedServerId = serverId;
        selectedObcId = obcId;
        // A position of -1 updates the ids but keeps the previous selectedPosition.
        if (position != -1) {
            selectedPosition = position;
        }
    }

    @Override
    public void onClear() {
        KeyboardUtils.hideKeyboard(getActivity());
    }


    /**
     * Debounces typing by 100 ms. A cancelled java.util.Timer cannot schedule again, so every
     * change cancels the old Timer, which drops its pending task, and creates a new one. The task
     * runs on the Timer's own thread, which is why searchMessages hands its view work to the UI
     * thread.
     */
    public final class SearchTextWatcher implements TextWatcher {

        public Timer timer = new Timer();

        public void cancelPendingSearch() {
            if (timer != null) {
                timer.cancel();
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // A count above zero means characters were inserted, so typing into a hidden bar makes
            // it visible.
            if (count > 0 && View.GONE == searchBar.getVisibility()) {
                searchBar.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
            timer.cancel();
            timer = new Timer();
            final Editable editable = s;
            TimerTask task = new TimerTask() {
                @Override
                public void run() {
                    searchMessages(editable.toString());
                }
            };
            timer.schedule(task, 100);
        }
    }

    /**
     * Only the newest queued string is searched and the queue is then emptied; with queue ["a",
     * "ab"] only "ab" is searched. It can run on the Timer thread or, from initView, on the main
     * thread, so view updates are posted with runOnUiThread.
     */
    public final void searchMessages(String search) {
        Log.d("TextmessagesOverviewFragment", "searchTextMsgs added " + search);
        searchQueue.add(search);
        synchronized (searchQueue) {
            if (searchQueue.isEmpty()) {
                return;
            }
            String searchStr = searchQueue.get(searchQueue.size() - 1);
            searchQueue.clear();
            Log.d("TextmessagesOverviewFragment", "searching for " + searchStr);
            // The search result replaces textMessages; the next updateViews pass in read-only
            // mode reapplies the current search text.
            textMessages = messageRepository.search(searchStr);
            getActivity().runOnUiThread(this::updateEmptyState);
        }
        // adapter is still null when initView searches before creating it; then only the empty
        // state is posted.
        if (adapter != null) {
            getActivity().runOnUiThread(this::refreshAdapter);
        }
    }

    public void showKeyboard(View editText) {
        KeyboardUtils.showSoftInput(editText);
    }

    public final void cancelCountDown() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    public final void showSearchBar() {
        searchField.requestFocus();
        showKeyboard(searchField);
        searchBarVisible = true;
        searchBar.setVisibility(View.VISIBLE);
    }

    /**
     * Acts only when the Navigator's isReadOnly returns true. A drop of one from previousSize
     * counts as a deletion. For example, previousSize 5, itemCount 4 and selectedPosition 4 clamps
     * the position to 3. The reopen is posted 50 ms later, after updateViews has given the adapter
     * the new list. The first pass has previousSize -1, which can never differ by one, so it loads
     * the right pane.
     */
    public final void updateUi(int itemCount) {
        if (listener.isReadOnly()) {
            Log.v("TextmessagesOverviewFragment", "updateUi() - dual pane mode");
            adapter.setSelectedItem(selectedServerId, selectedObcId);
            if (itemCount != 0 && previousSize - itemCount == 1) {
                if (selectedPosition > itemCount - 1) { //Deleted last one
                    selectedPosition = itemCount - 1;
                }
                new Handler(Looper.getMainLooper()).postDelayed(this::openSelectedMessage, 50);
            } else {
                loadRightPane();
            }
            previousSize = itemCount;
        }
    }

    public final void closeSearchBar() {
        // Clearing the text fires SearchTextWatcher, which searches for the empty string 100 ms
        // later.
        searchField.setText("");
        onClear();
        searchBarVisible = false;
        searchBar.setVisibility(View.GONE);
    }

    @Override
    public void onMessageSelected(long serverId, long obcId) {
        listener.showMessageDetail(serverId, obcId);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.recycler_list_icon:
                LogUtility.log(LogLevel.LOGLEVEL_MAXIMUM, LogType.UI, "Textmessage overview fragment home pressed");
                onClear();
                listener.goHome();
                break;
            case R.id.logo_image:
                onClear();
                listener.openComposer();
                break;
            case R.id.right_icon:
                if (searchBar.getVisibility() == View.VISIBLE) {
                    closeSearchBar();
                } else {
                    showSearchBar();
                }
                break;
            // A first press clears the text, which triggers a new search; a press on empty text
            // closes the bar.
            case R.id.clear_image:
                if (searchField.getText().length() == 0) {
                    closeSearchBar();
                } else {
                    searchField.setText("");
                }
                break;
        }
    }

    @Override
    public boolean onLongClick(View v) {
        return false;
    }

    @Override
    public void onDelete(long serverId) {
        // The server id goes out as a string extra and comes back in onActivityResult under
        // request code 1004.
        Intent intent = new Intent(getActivity(), Popup.class);
        intent.putExtra("POPUP_TITLE", getResources().getString(R.string.text_message_delete_title));
        intent.putExtra("POPUP_TEXT", getResources().getString(R.string.text_message_delete_prompt));
        intent.putExtra("POPUP_TYPE", Popup.PopupType.POPUP_TYPE_EMPTY.getCode());
        intent.putExtra("ExtraInfo", String.valueOf(serverId));
        startActivityForResult(intent, 1004);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1004) {
            if (resultCode == Activity.RESULT_OK) {
                // Looked up with obcId -1. The message is marked DELETED rather than removed. If
                // the repository then leaves it out of its list, updateViews makes updateUi see a
                // drop of one.
                long serverId = Long.parseLong(data.getStringExtra("ExtraInfo"));
                TextMessage message = messageRepository.findMessage(serverId, -1);
                message.setStatus(MessageStatus.DELETED);
                messageRepository.updateMessage(message, true, true);
                updateViews();
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        Log.v("TextmessagesOverviewFragment", "onSaveInstanceState() selectedServerId: " + selectedServerId + " selectedObcId: " + selectedObcId);
        super.onSaveInstanceState(outState);
        // searchField is null when the view was never created, so its text is only saved when it
        // exists.
        if (searchField != null) {
            outState.putString("searchbar", searchField.getText().toString());
        }

        // Keys match those read back in onCreateView.
        outState.putLong("MessageDetailServerId", selectedServerId);
        outState.putLong("MessageDetailObcId", selectedObcId);
        outState.putBoolean("searchbarVisible", searchBarVisible);
    }

    /**
     * Returning false keeps the default editor action handling. The search itself is driven by the
     * TextWatcher, so the search key only hides the keyboard.
     */
    public final boolean onSearchEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            onClear();
        }
        return false;
    }

    /**
     * Touches only the empty text and the list, not disabledTextView.
     */
    public final void updateEmptyState() {
        if (textMessages.isEmpty()) {
            emptyTextView.setVisibility(View.VISIBLE);
            messageList.setVisibility(View.GONE);
        } else {
            emptyTextView.setVisibility(View.GONE);
            messageList.setVisibility(View.VISIBLE);
        }
    }

    public final void openSelectedMessage() {
        // The holder is null when that position is not laid out, and then nothing is opened.
        TextMessagesAdapter.MessageViewHolder holder = (TextMessagesAdapter.MessageViewHolder) messageList.findViewHolderForAdapterPosition(selectedPosition);
        if (holder != null) {
            Log.v("TextmessagesOverviewFragment", "updateUi() - dual pane mode, click on position: " + selectedPosition);
            holder.clickContainer();
        }
    }

    public final void refreshAdapter() {
        adapter.updateMessages(textMessages);
        adapter.notifyDataSetChanged();
    }
}
