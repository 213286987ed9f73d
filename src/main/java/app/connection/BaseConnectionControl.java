/*
 * Base for connection controls that hold a ConnectionState and send every change to registered
 * StateListener objects. Subclasses supply startAction and stopAction, and start and stop block on
 * them. setState also keeps a PubNub KPI listener registered only while the state is CONNECTED.
 */
package app.connection;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import app.database.KpiTracker;
import app.settings.KpiTableNames;

public abstract class BaseConnectionControl implements ConnectionControl {
    public ConnectionState state = ConnectionState.NONE;
    /**
     * Copy-on-write list, so notifyListeners walks a snapshot and a listener may add or remove
     * listeners inside its callback.
     */
    public List<StateListener> listeners = new CopyOnWriteArrayList<>();

    public void addListener(StateListener listener) {
        // A listener that is already registered (by equals) is ignored. A new one is called at
        // once with the current state, so it does not wait for the next change.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
            listener.onStateChanged(state);
        }
    }

    public ConnectionState getState() {
        return state;
    }

    public final void notifyListeners() {
        for (StateListener listener : listeners) {
            listener.onStateChanged(state);
        }
    }

    public void onInit(){
        // To be implemented by subclasses
    }

    public void removeListener(StateListener listener) {
        listeners.remove(listener);
    }

    public void setState(ConnectionState newState) {
        if (state != newState) {
            // Only moves into CONNECTED from NONE or SEARCHING add the KPI listener, and only
            // moves out of CONNECTED to those states remove it. NONE to SEARCHING touches neither.
            if(((state == ConnectionState.NONE) || (state == ConnectionState.SEARCHING)) && (newState == ConnectionState.CONNECTED)){
                KpiTracker.getInstance().addListener(KpiTableNames.MetricType.PubNub);
            }
            else if((state == ConnectionState.CONNECTED ) && ((newState == ConnectionState.NONE)|| (newState == ConnectionState.SEARCHING))) {
                KpiTracker.getInstance().removeListener(KpiTableNames.MetricType.PubNub);
            }
            state = newState;

            notifyListeners();
        }
    }
    @Override
    public boolean start(){
        // blockingSingle waits for exactly one value. It throws if startAction completes empty or
        // emits more than one value.
        return this.startAction().blockingSingle();
    }
    @Override
    public void stop(){
        stopAction().blockingSubscribe();
    }

    @Override
    public abstract io.reactivex.Observable<Boolean> startAction();
    @Override
    public abstract io.reactivex.Observable<Boolean> stopAction();
}
