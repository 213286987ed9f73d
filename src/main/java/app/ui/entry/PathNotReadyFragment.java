/*
 * Shows a waiting screen while no question path is available and drives a delayed launch once one
 * can start. A retry button forwards clicks to the host's onRetry. The fragment subscribes to the
 * main-thread bus when attached to an activity, and each TimedEvent is resolved through the
 * LaunchListener to a history entry whose start time is remembered. When a start time is known and
 * a listener exists, launchQp hands it to the listener one second after onResume, or one second
 * after an event arrives while the fragment is resumed. onDetach unregisters from the bus.
 */
package app.ui.entry;

import app.util.ViewClickUtility;
import app.util.TimeUtility;
import activity.DrivingStateHistory;
import app.callbacks.ViewCallbacks;
import app.dispatch.model.TimedEvent;
import app.uievent.UiEvent;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.galdavik.txflexapp.R;
import com.galdavik.txflexapp.core.views.fragments.BaseFragment;
import com.galdavik.txflexapp.logging.Log;
import com.galdavik.txflexapp.logging.LogLevel;
import com.galdavik.txflexapp.logging.LogType;
import com.galdavik.txflexapp.logging.LogUtility;
import com.galdavik.txflexapp.wrappers.MainThreadBus;
import com.galdavik.txflexapp.wrappers.UiEventQueue;

/**
 * Entry fragment displayed if no details are yet available.
 */

public final class PathNotReadyFragment extends BaseFragment implements View.OnClickListener {
  // ---------------------------------------------------
  // Fields
  // ---------------------------------------------------
  public View contentView;
  public PathHost host;
  public ImageView refreshButton;
  public TextView subtitleView;
  public TextView messageView;
  public TextView titleView;

  public LaunchListener launchListener;
  /**
   * Start time of the matching history entry; -1 means none has been found yet, and launchQp does
   * nothing until it changes.
   */
  public long startTime = -1;

  // ---------------------------------------------------
  // Listeners
  // ---------------------------------------------------
  private void bindHost(final Object aContext) {
    // The hosting context must implement PathHost, otherwise attaching fails with a
    // ClassCastException; LaunchListener is optional and stays null when the context does not
    // implement it.
    try {
      host = (PathHost) aContext;
    } catch (final ClassCastException e) {
      throw new ClassCastException(aContext.toString() + " must implement MyInterface ");
    }

    if (aContext instanceof LaunchListener) {
      launchListener = (LaunchListener) aContext;
    }
  }

  public final void launchQp(boolean firstLaunch) {
    // Both conditions must hold: without a listener there is nothing to call, and -1 means no
    // event has supplied a start time yet. Example: an onResume before any event leaves startTime
    // at -1, so the launch is skipped.
    if (launchListener != null && startTime != -1) {
      LogUtility.log(LogLevel.LOGLEVEL_NORMAL, LogType.QP, "refreshUIToLaunchQp() triggered, ActivityTimestamp: " + startTime);
      launchListener.onLaunchRequested(startTime, firstLaunch);
    }
  }

  public final void scheduleLaunch(boolean firstLaunch) {
    // Posted on the content view with a one-second delay, so the view bound in initView must
    // exist; the flag is passed unchanged to onLaunchRequested.
    contentView.postDelayed(() -> launchQp(firstLaunch), 1000);

  }
  // ---------------------------------------------------
  // Event Processing
  // ---------------------------------------------------

  @org.greenrobot.eventbus.Subscribe
  public void activityHistoryCurrentActivityChanged(final TimedEvent aEvent) {
    if (launchListener == null) {
      return;
    }

    // The listener decides which history entry matches the event; a null result ignores the event
    // and keeps the previous start time.
    DrivingStateHistory activitiesHistory = launchListener.findAction(aEvent);

    if (activitiesHistory == null) return;
    LogUtility.log(LogLevel.LOGLEVEL_NORMAL, LogType.QP, "activityHistoryCurrentActivityChanged : " + activitiesHistory.toString () +" Action Id :" + activitiesHistory.getId());
    // The start time is stored even when the fragment is not resumed, so the launch scheduled by
    // the next onResume can use it.
    startTime = activitiesHistory.getStartTime();

    LogUtility.log(LogLevel.LOGLEVEL_NORMAL, LogType.QP, " activityHistoryCurrentActivityChanged: startTime = " +startTime);

    // Only a resumed fragment reacts at once: it posts the UI event and schedules a launch flagged
    // as first, whereas onResume schedules with false.
    if (isResumed()) {
      LogUtility.log(LogLevel.LOGLEVEL_NORMAL, LogType.QP, " activityHistoryCurrentActivityChanged: QPNotReady fragment is visible so calling refreshUIToLaunchQp()");
      UiEventQueue.getInstance().postEvent(new UiEvent(11136));
      scheduleLaunch(true);
    }
  }

  public final void registerForEvents() {
    MainThreadBus.getInstance().register(this);
  }

  // ---------------------------------------------------
  // Public Methods
  // ---------------------------------------------------
  public void updateView() {
    // Update the title text
    subtitleView.setText(host.getTitle());
    setTextColor(subtitleView);

    // The synced seconds-since-2000 value is logged next to a note about device clocks set before
    // 2000.
    long t = TimeUtility.getSecondsSince2000Synced();
    LogUtility.log(LogLevel.LOGLEVEL_NORMAL, LogType.UI,"TimeUtility Seconds since 2000 " + t);
    LogUtility.log(LogLevel.LOGLEVEL_NORMAL, LogType.UI," Date & Time Settings on your Device set Before 2000 ");

    messageView.setText(R.string.pathIsNull);

    layerView(contentView, R.drawable.current_background);
    contentView.invalidate();
    refreshButton.invalidate();

    titleView.setText(R.string.retryPathReload);
  }

  @Override
  public void initView(final View aView) {
    Log.d("QuestionPathNotReadyFragment", "initView");
    contentView = aView.findViewById(R.id.mainLayout);
    refreshButton = (ImageView) aView.findViewById(R.id.nextButton);
    // The Disposable of the click subscription is held in compositeDisposable together with the
    // fragment's other subscriptions.
    final io.reactivex.disposables.Disposable disposable = ViewClickUtility.setClickListener(refreshButton, this);
    compositeDisposable.add(disposable);
    titleView = (TextView)aView.findViewById(R.id.marquee);
    subtitleView = (TextView) aView.findViewById(R.id.uiText);
    messageView = (TextView) aView.findViewById(R.id.message);
  }

  // ---------------------------------------------------
  // Fragment Lifecycle Methods
  // ---------------------------------------------------
  @Override
  public void onActivityCreated(final Bundle aBundle) {
    Log.d("QuestionPathNotReadyFragment", "onActivityCreated, fragment visible: " + isVisible());
    super.onActivityCreated(aBundle);

    // Update the view
    updateView();
  }

  @Override
  public void onAttach(final Context aContext) {
    Log.d("QuestionPathNotReadyFragment", "onAttach(Context)");
    super.onAttach(aContext);
    // This overload only binds the host; registration on the event bus happens in the Activity
    // overload.
    bindHost(aContext);
  }

  @Override
  public void onClick(final View aView) {
    Log.d("QuestionPathNotReadyFragment", "onClick");
    switch (aView.getId()) {
      // The refresh button is the view with id nextButton, so only its clicks reach the host's
      // retry callback.
      case R.id.nextButton:
        host.onRetry();
        break;
      default:
        // Do nothing
    }
  }

  // Called after onAttach.
  @Override
  public View onCreateView(
      final LayoutInflater anInflator, final ViewGroup aContainer, final Bundle aBundle) {
    Log.d("QuestionPathNotReadyFragment", "onCreateView");
    // The instance is not retained across configuration changes, so a recreated fragment starts
    // with fresh fields.
    setRetainInstance(false);

    // Create the view object
    final View fragmentView =
        anInflator.inflate(R.layout.question_fragment_not_ready, aContainer, false);
    initView(fragmentView);

    // Return the created view
    return fragmentView;
  }

  @Override
  public void onDetach() {
    // We no longer wish to receive event notifications;
    MainThreadBus.getInstance().unregister(this);

    super.onDetach();
  }

  @Override
  public void onResume() {
    super.onResume();

    LogUtility.log("QuestionPathNotReadyFragment", LogLevel.LOGLEVEL_NORMAL, LogType.QP, "Resume() called");

    // Each resume schedules a launch flagged as not first, one second later; it only fires if a
    // start time has already been recorded.
    scheduleLaunch(false);
  }

  @Override
  public void onAttach(final Activity aContext) {
    Log.d("QuestionPathNotReadyFragment", "onAttach(Activity)");
    super.onAttach(aContext);
    bindHost(aContext);
    // Subscribes only after binding, so event handling can use launchListener; onDetach undoes
    // this registration.
    registerForEvents();
  }

  // ---------------------------------------------------
  // Assistant/Callback Methods
  // ---------------------------------------------------
  public interface PathHost extends ViewCallbacks {
    /**
     * Called when the refresh button is clicked.
     */
    void onRetry();
  }

  public interface LaunchListener {

    /**
     * On-Launch-Requested.
     *
     * @param timestamp the start time of the activity to launch for
     * @param advance   passed on from the caller of the launch
     */
    void onLaunchRequested(long timestamp, boolean advance);

    /**
     * Find-Action. Returns the history entry to use for the given event, or null.
     *
     * @param event the event that triggered the lookup
     * @return the action found
     */
    DrivingStateHistory findAction(final TimedEvent event);

  }
}
