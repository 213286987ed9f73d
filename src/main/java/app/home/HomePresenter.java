/*
 * Relays the connection status published on the EventBus to the attached HomeView, which gets
 * onCommunicationReady whenever the status is connected or searching. The presenter subscribes
 * when a view attaches and unsubscribes when it detaches, so it receives events only while a view
 * is attached. On attach it also replays the last sticky ConnectionStatus, so a status posted
 * before attachment still reaches the view.
 */
package app.home;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import app.core.BasePresenter;
import app.uievent.ConnectionStatus;

import com.galdavik.txflexapp.logging.LogLevel;
import com.galdavik.txflexapp.logging.LogType;
import com.galdavik.txflexapp.logging.LogUtility;

public class HomePresenter extends BasePresenter<HomeView> {

    public final void handleCommunicationState(ConnectionStatus uiConnectionStatus) {
        // Other statuses trigger no call, so the view is never told that communication became
        // unavailable.
        if (uiConnectionStatus.isConnectedOrSearching()) {
            whenAttached(HomeView::onCommunicationReady);
        }
    }

    @Override
    public void onViewAttached(HomeView view) {
        super.onViewAttached(view);

        // EventBus throws if the same subscriber registers twice, so a repeated attach is logged
        // instead of crashing.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        } else {
            LogUtility.log("com.galdavik.txflexapp.home.presenter.HomePresenter", LogLevel.LOGLEVEL_NORMAL, LogType.LOGIN, "wants to register eventbus but was already registered!");
        }

        // Null when no ConnectionStatus has been posted sticky yet.
        final ConnectionStatus lastStickyEvent = EventBus.getDefault().getStickyEvent(ConnectionStatus.class);
        if (lastStickyEvent != null) {
            handleCommunicationState(lastStickyEvent);
        }
    }

    @Override
    public void onViewDetached(HomeView view) {
        super.onViewDetached(view);
        EventBus.getDefault().unregister(this);
    }
    
    @Subscribe(sticky = true)
    public void onCommunicationEvent(ConnectionStatus uiConnectionStatus) {
        LogUtility.log("com.galdavik.txflexapp.home.presenter.HomePresenter", LogLevel.LOGLEVEL_NORMAL, LogType.LOGIN, String.format("onCommunicationEvent(available = %b)", uiConnectionStatus.isConnectedOrSearching()));
        handleCommunicationState(uiConnectionStatus);
    }
}
