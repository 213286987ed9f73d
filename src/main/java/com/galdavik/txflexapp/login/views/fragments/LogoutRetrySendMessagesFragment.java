/*
 * Shows a screen with retry and exit buttons and forwards each button click to the host through
 * the nested OnClickListener interface. Both onAttach overloads check that the host implements
 * that interface and throw ClassCastException if it does not. The buttons get this fragment as
 * their click listener when initView builds the view, and lose it in onDestroyView.
 */
package com.galdavik.txflexapp.login.views.fragments;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.galdavik.txflexapp.R;
import com.galdavik.txflexapp.core.views.fragments.BaseFragment;
import com.galdavik.txflexapp.logging.Log;

/**
 * Fragment displayed when some messages are still pending and should be sent by the user
 *
 */
public class LogoutRetrySendMessagesFragment extends BaseFragment implements
	View.OnClickListener {
	
	public static final String TAG = "LogoutRetrySendMessagesFragment";
	
	/**
	 * Host callbacks; the attached context must implement this interface.
	 */
	public interface OnClickListener {
		void onLogoutSendMessagesRetryClicked();
		void onLogoutSendMessagesExitClicked();
	}
	
	protected View			topBar				= null;
	protected TextView		warningLabel		= null;
	private Button			retryButton			= null;
	private Button			exitButton			= null;
	private ImageView		communicationIcon	= null;

    /**
     * Null until handleOnAttach sets it; onClick checks it before each call.
     */
    private OnClickListener onClickListener = null;
	
	public LogoutRetrySendMessagesFragment() {
	}
	
	private void handleOnAttach(Context context) {
        Log.d(TAG, "onAttach");
        // The check runs before the cast so that a host lacking the interface fails with a message
        // naming it.
        if (!(context instanceof LogoutRetrySendMessagesFragment.OnClickListener)) {
            throw new ClassCastException(context.toString()
                + " must implement LogoutRetrySendMessagesFragment.OnClickListener");
        }

		onClickListener = (OnClickListener)context;
	}
	
	private void registerComponents(View screen)  {
		topBar = screen.findViewById(R.id.topBar);
		warningLabel = screen.findViewById(R.id.warningLabel);	
		retryButton	= screen.findViewById(R.id.retryButton); 
		// Clicks from both buttons go to onClick, which dispatches on the view id.
		retryButton.setOnClickListener(this);
		exitButton = screen.findViewById(R.id.exitButton);
		exitButton.setOnClickListener(this);
		communicationIcon = screen.findViewById(R.id.communicationIcon);		
	}

	private void unregisterComponents() {
		// Detaching the listeners keeps clicks on a view being torn down from reaching the host.
		retryButton.setOnClickListener(null);
		exitButton.setOnClickListener(null);
	}
	
	/**
	 * Must run after registerComponents, since it styles the views found there.
	 */
	private void updateColors(View screen) {
		int color = getThemeColorCompat();
		
		setTopBarColor(topBar);
		warningLabel.setTextColor(color);
		setButtonColor(retryButton);
		setButtonColor(exitButton);
		communicationIcon.setBackgroundColor(color);
	}
	
	@Override
	public void initView(View view) {
		registerComponents(view);
		updateColors(view);
	}
	
	@Override
	public void onAttach(@NonNull Context context) {
		Log.d(TAG, "onAttach");
		super.onAttach(context);
        handleOnAttach(context);
	}

	@Override
	public void onClick(View v) {
		// Unknown ids fall to the empty default and are ignored.
		switch (v.getId()) {			
			case R.id.retryButton:
                if(onClickListener != null)
				    onClickListener.onLogoutSendMessagesRetryClicked();
				break;
			case R.id.exitButton:
                if(onClickListener != null)
				    onClickListener.onLogoutSendMessagesExitClicked();
				break;
			default:
		}	
	}

	@Nullable
	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle bundle) {
		View screen = inflater.inflate(R.layout.fragment_logout_retry, null);
		initView(screen);
		
		return screen;
	}

	@Override
	public void onDestroyView() {
		unregisterComponents();
		super.onDestroyView();
	}

	/**
	 * The older attach callback that takes an Activity; it applies the same host check through
	 * handleOnAttach.
	 */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		handleOnAttach(activity);
	}

}
