/*
 * Drives the back navigation of a scanning screen. When the soft keyboard is showing, back calls
 * the subclass's onLastRowReached. Otherwise the subclass's loadPalletData runs on a new
 * background thread and the screen then finishes. The same check lives both in onBackPressed and
 * in a dispatcher callback registered in onCreate. Nothing here assigns the public view, helper or
 * repository fields.
 */
package com.galdavik.txflexapp.planning.views.activities;

import app.planning.ActivityDialogHandler;
import app.planning.PlanningRepository;
import app.planning.PlanningSyncer;
import app.planning.scanning.DedicatedScanningActivity;

import app.formelement.FormElementProcessor;

import app.planning.PlanItem;

import app.util.KeyboardUtils;
import app.util.ViewUtils;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Process;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.activity.OnBackPressedCallback;

import com.galdavik.txflexapp.R;
import com.galdavik.txflexapp.logging.Log;

public abstract class PalletsActivityBase extends DedicatedScanningActivity
{
	public enum FeedbackAction {
		
		NOTHING,
		FINISH,
		GO_TO_PLANNING_OVERVIEW,
		GO_TO_HOME;

		/**
		 * Builds a new array on each call, in declaration order, so a caller can change it without
		 * affecting other callers.
		 */
		public static FeedbackAction[] allActions() {
			return new FeedbackAction[]{
				NOTHING,
				FINISH,
				GO_TO_PLANNING_OVERVIEW,
				GO_TO_HOME
			};
		}
	};

	
	public View contentLayer = null;
	public View footerLayer = null;
	public View overlayLayer = null;

	public FormElementProcessor dialogHelper;

	public Button actionButton;

	public ActivityDialogHandler syncManager;

	public PlanItem selectionState;

	public PlanningRepository planningRepository;
	public PlanningSyncer dataHolder;

	public View toolbarLayer = null;

	public abstract void loadPalletData();

	public abstract void onLastRowReached();

	/**
	 * Reports whether the soft keyboard is showing over the content view, and gives false when
	 * that view is not found.
	 */
	public boolean hasVisibleContent() {
		boolean open = false;
		View view = findViewById(android.R.id.content);

		if (view != null) {
			open = KeyboardUtils.isKeyboardVisible(view);
		}

		return open;
	}

	/**
	 * Runs on the thread started by dispatchFeedback. The thread is tagged and lowered to
	 * background priority before loadPalletData. Because the switch sits in the finally block, the
	 * chosen navigation still happens when loading throws. NOTHING has no case of its own, so it
	 * reaches the default branch and is only logged.
	 */
	public final void processFeedback(FeedbackAction action) {
		String threadName = Thread.currentThread().getName();

		Thread.currentThread().setName("PalletsProcessFeedback_" + threadName);

		try {
			Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);

			loadPalletData();
		} catch (Exception t) {
			Log.e("PalletsActivityBase", t.getMessage(), t);
		} finally {
			switch (action) {
				case FINISH:
					finish();
					break;
				case GO_TO_PLANNING_OVERVIEW:
					startPlanningOverview();
					break;
				case GO_TO_HOME:
					startHomeActivity();
					break;
				default:
					Log.e("PalletsActivityNew", "Feedback action we don't handle: " + action);
					break;
			}
		}
	}

	/**
	 * Each call starts its own thread and returns at once; the navigation happens only when that
	 * thread's load has ended.
	 */
	public void dispatchFeedback(final FeedbackAction action) {
		new Thread(() -> processFeedback(action)).start();
	}

	public void setupPlaceTitle() {
		TextView placeNameTextView = findViewById(R.id.place_name);
		ViewUtils.setLeftOf(placeNameTextView, R.id.action_button);
		placeNameTextView.setText(getIntent().getStringExtra("PlaceName"));
		placeNameTextView.setHorizontalFadingEdgeEnabled(true);
		// A limit of -1 repeats the marquee without end, and the setSelected(true) call below is
		// what lets it start scrolling.
		placeNameTextView.setMarqueeRepeatLimit(-1);
		placeNameTextView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
		placeNameTextView.setSingleLine(true);
		placeNameTextView.setSelected(true);
	}

	@SuppressLint("MissingSuperCall")
	@Override
	public void onBackPressed() {
		if (hasVisibleContent()) {
			onLastRowReached();
		} else {
			dispatchFeedback(FeedbackAction.FINISH);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Enabled from the start and tied to this activity's lifecycle, so back presses through
		// the dispatcher get the same keyboard check as onBackPressed.
		OnBackPressedCallback onBackPressedCallback =
			new OnBackPressedCallback(true) {
                @Override
                public void handleOnBackPressed() {
                    if (hasVisibleContent()) {
                        onLastRowReached();
                    } else {
                        dispatchFeedback(FeedbackAction.FINISH);
                    }
                }
            };

		getOnBackPressedDispatcher().addCallback(this, onBackPressedCallback);
	}
}
