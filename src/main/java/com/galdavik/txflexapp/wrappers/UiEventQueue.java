/*
 * Holds one app-wide list of UiEvent objects and forwards them to the main-thread bus unless
 * posting is paused by the delayed flag. Every posted event is added to the list first and stays
 * there. flushQueuedEvents later re-sends all stored events, including those already delivered.
 */
package com.galdavik.txflexapp.wrappers;

import app.settings.AppFlags;
import app.uievent.UiEvent;

import com.galdavik.txflexapp.logging.LogLevel;
import com.galdavik.txflexapp.logging.LogType;
import com.galdavik.txflexapp.logging.LogUtility;

import java.util.Iterator;

public final class UiEventQueue extends EventQueue<UiEvent> {

    public static final class InstanceHolder {
        public static final UiEventQueue instance = new UiEventQueue();
    }

    /**
     * Set by delayAllEvents and cleared by allowAllEvents; while it is true, events are only
     * queued.
     */
    public boolean delayed;

    private UiEventQueue() {
        super();
    }

    public static UiEventQueue getInstance() {
        return InstanceHolder.instance;
    }

    public void delayAllEvents() {
        delayed = true;
        LogUtility.log(LogLevel.LOGLEVEL_ALWAYS,LogType.UI,"delayAllUIEvent() - All UI events are temporary delayed");
    }

    public void allowAllEvents() {
        delayed = false;
        LogUtility.log(LogLevel.LOGLEVEL_ALWAYS,LogType.UI,"allowAllDelayedEvent() - All UI events are allowed");
    }

    public boolean hasEventCode(int EventCode) {
        if(hasEvents()) {
            Iterator<UiEvent> it = iterator();
            while (it.hasNext()) {
                if(it.next().getType() == EventCode) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Unlike postEvent, this sends only when offline mode is on, and code 11136 bypasses the
     * delayed flag; the event is queued either way.
     */
    public void postEventCode(int EventCode) {
        UiEvent Event = new UiEvent(EventCode);
        enqueueEvent(Event);

        // event code 11136 is posted even while events are delayed
        if((canPost() || EventCode==11136) && AppFlags.isOfflineMode())
        {
            postToBus(Event);
        }
    }

    public void postEventWithValue(int EventCode,int subject) {
        postEvent(new UiEvent(EventCode,subject));
    }

    public void postEvent(UiEvent Event) {
        enqueueEvent(Event);

        if(canPost()) {
            postToBus(Event);
        }
    }

    public void flushQueuedEvents(){
        if(canPost()){
            if(hasEvents()){
                Iterator<UiEvent> it = iterator();
                while (it.hasNext()) {
                    postToBus(it.next());
                }
            }
        }
    }

    /**
     * Each refusal is logged, so posting while delayed produces one log line per attempt.
     */
    public final boolean canPost() {
        if(delayed) {
            LogUtility.log(LogLevel.LOGLEVEL_ALWAYS,LogType.UI,"verifyPostAllEvent() - All UI events are temporary delayed");
            return false;
        }
        return true;
    }
}
