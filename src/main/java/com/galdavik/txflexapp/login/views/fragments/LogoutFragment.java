/*
 * Shows a logout screen with a status text picked from the arguments and a badge showing a
 * pending-message count. The count is read once from the injected RestControl when the view is
 * built. After that, it is updated from ValueHolder events posted on EventBus and delivered on the
 * main thread. The fragment subscribes in registerComponents during onCreateView and unsubscribes
 * in onDestroyView, so events arrive only while the views exist.
 */
package com.galdavik.txflexapp.login.views.fragments;

import app.request.RestControl;

import value.holder.ValueHolder;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Group;

import com.galdavik.txflexapp.R;
import com.galdavik.txflexapp.activities.SettingActivity;
import com.galdavik.txflexapp.core.views.fragments.BaseFragment;
import com.galdavik.txflexapp.logging.LogLevel;
import com.galdavik.txflexapp.logging.LogType;
import com.galdavik.txflexapp.logging.LogUtility;

public class LogoutFragment extends BaseFragment {

    public static final String TAG = "LogoutFragment";

    /**
     * View references are filled by registerComponents from the inflated screen and used by the
     * color and count updates.
     */
    protected View				screen 				= null;
    protected View				topBar 				= null;
    protected TextView			disclaimerLabel		= null;
    protected TextView			messageCountText	= null;
    protected Group 			messageCountContainer = null;
    protected ImageView			messageIcon			= null;
    protected Bundle			savedInstanceState	= null;

    private TextView logoutText = null;

    /**
     * Injected by LogoutFragment_MembersInjector; it must be set before onCreateView, which reads
     * its pending count.
     */
    RestControl restCommunicationControl = null;

    public LogoutFragment() {
    }

    private void registerComponents() {

        logoutText = screen.findViewById(R.id.logoutTextView);

        topBar				= screen.findViewById(R.id.topBar);
        disclaimerLabel		= screen.findViewById(R.id.disclaimerLabel);
        messageCountContainer = screen.findViewById(R.id.idGrpMessageCountContainer);
        messageCountText	= screen.findViewById(R.id.idTxtMessageCount);
        messageIcon			= screen.findViewById(R.id.messageIcon);

        // EventBus rejects a second registration of the same subscriber, so this check guards
        // against repeated view creation.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    private void setLogoutText(){
        // Arguments must be present. Missing keys default to the type LOGOUT_AND_EXIT and the
        // reason 1.
        Bundle args 		= getArguments();

        String logoutType 	= args.getString("KEY_LOGOUT", "LOGOUT_AND_EXIT");
        int logoutReason 	= args.getInt("KEY_LOGOUT_REASON", 1);

        String trace_out =  "setLogoutText(): logoutReason : " + logoutReason +
            " logoutType : " + logoutType + " isClearAppCacheActive : " + SettingActivity.exiting;
        LogUtility.log(TAG, LogLevel.LOGLEVEL_NORMAL, LogType.LOGIN, trace_out);

        // Only forced logouts use the reason. Codes 1 to 5 each map to a status string, and any
        // other value, such as 7, falls to logout_data_sent. Every other logout type shows
        // logout_sending_data.
        if (logoutType.equals("FORCED_LOGGED_OUT")) {
            switch (logoutReason) {
                case 1:
                    logoutText.setText(R.string.logout_in_progress);
                    break;
                case 2:
                    logoutText.setText(R.string.logout_clearing_data);
                    break;
                case 3:
                    logoutText.setText(R.string.logout_waiting_connection);
                    break;
                case 4:
                    logoutText.setText(R.string.logout_done);
                    break;
                case 5:
                    logoutText.setText(R.string.logout_sending_data);
                    break;
                default:
                    logoutText.setText(R.string.logout_data_sent);
                    break;
            }
        }else {
            logoutText.setText(R.string.logout_sending_data);
        }

    }

    private void unregisterComponents() {
        if(EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    private void updateColors() {

        int color = getThemeColorCompat();

        setTopBarColor(topBar);

        disclaimerLabel.setTextColor(color);
        messageIcon.setBackgroundColor(color);
    }

    private void updateMessageCount() {
        updateMessageCount(restCommunicationControl.getPendingCount());
    }

    @Override
    public void initView(View view) {

        // Views are looked up first because setting the text, colors and count all use them.
        registerComponents();
        setLogoutText();
        updateColors();
        updateMessageCount();
    }

    @Nullable
	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_logout, null);
        this.screen = view;
        this.savedInstanceState = savedInstanceState;
        initView(screen);

		return screen;
	}

    @Override
    public void onDestroyView() {
        unregisterComponents();
        super.onDestroyView();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageCountChanged(ValueHolder messageCount) {
        updateMessageCount(messageCount.getValue());
    }

    private void updateMessageCount(int messageCount) {
        LogUtility.log(TAG, LogLevel.LOGLEVEL_NORMAL, LogType.UI,
                String.format("updateMessageCount (%d)", messageCount));
        // A zero count hides the badge with GONE. Any other value, negatives included, is shown as
        // its decimal text, so 3 shows "3".
        if (messageCount == 0) {
            messageCountContainer.setVisibility(View.GONE);
        }
        else {
            messageCountText.setText(Integer.toString(messageCount));
            messageCountContainer.setVisibility(View.VISIBLE);
        }
    }
}
