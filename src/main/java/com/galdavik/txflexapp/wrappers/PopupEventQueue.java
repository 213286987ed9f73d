/*
 * Keeps one app-wide queue of ScanRecord popups, matched by start time or timestamp. postEvent
 * replaces a matching queued record or appends a new one, and also sends the record to the
 * main-thread bus. dispatchHighestPriority re-sends the queued record with the largest count.
 * removeMatchingEvents drops records by id and announces the removal on the bus.
 */
package com.galdavik.txflexapp.wrappers;

import app.uievent.RemovePopupEvent;
import app.uievent.ScanRecord;

import com.galdavik.txflexapp.logging.Log;

import java.util.Comparator;
import java.util.Iterator;

public final class PopupEventQueue extends EventQueue<ScanRecord> {

    public static final class InstanceHolder {
        public static final PopupEventQueue instance = new PopupEventQueue();
    }

    private PopupEventQueue() {
        super();
    }

    public static PopupEventQueue getInstance() {
        return PopupEventQueue.InstanceHolder.instance;
    }

    /**
     * Returns 0 (match) when the first record's start time is set (not -1) and equals the
     * second's, or when its timestamp is set and equal; e.g. start times 5 and 5 match even if the
     * timestamps differ.
     */
    public static int isSameEvent (ScanRecord event1, ScanRecord event2) {
        return ((( event1.getStartTime() != -1 ) && ( event2.getStartTime() == event1.getStartTime())) ||
                (( event1.getTimestamp() != -1 ) && ( event2.getTimestamp() == event1.getTimestamp())))? 0 : -1;
    }

    public Comparator<ScanRecord> m_PopupEventComp = (ScanRecord o1, ScanRecord o2) -> isSameEvent(o1, o2);

    public void dispatchHighestPriority() {
        if(!hasEvents())
            return;
        Iterator<ScanRecord> iter = iterator();
        ScanRecord scanRecord = null;
        int highestCount = -1;
        while (iter.hasNext()) {

            ScanRecord tempRecord = iter.next();
            // The strict comparison keeps the earliest record on ties, and a record whose count is
            // -1 or lower is never picked.
            if(tempRecord.getCount() > highestCount) {
                highestCount = tempRecord.getCount();
                scanRecord = tempRecord;
            }
        }
        if(scanRecord != null) {
            Log.d("PopupEventBusWrapper", "checkEvents launching "+scanRecord.getLabel());
            postToBus(scanRecord);
        }
    }


    public void postEvent(ScanRecord event)
    {
        Log.d("PopupEventBusWrapper", "postEvent "+event.getLabel());
        // The bus post below runs whether the record replaced a queued one or was appended.
        if(!replaceMatching(m_PopupEventComp, event)) {
            enqueueEvent(event);
        }
        postToBus(event);
    }

    public void addToFront(ScanRecord event){
        insertAt(0, event);
    }

    public void removeMatchingEvents(long rideId, long tripId, long objectId) {
        if(hasEvents()) {
            Iterator<ScanRecord> iter = iterator();
            while (iter.hasNext()) {
                removeIfMatches(rideId, tripId, objectId, iter);
            }
        }
        MainThreadBus.getInstance().postOnMainThread(new RemovePopupEvent(rideId,tripId,objectId));
    }

    /**
     * Advances the iterator once, so callers must check hasNext first. An id of -1 is ignored;
     * otherwise rideId matches start time, tripId matches end time and objectId matches timestamp.
     * Removing inside the loop works because the iterator walks a snapshot of the list.
     */
    public final void removeIfMatches(long rideId, long tripId, long objectId, Iterator<ScanRecord> iter) {
        ScanRecord scanRecord = iter.next();
        boolean isToRemove = false;
        if((rideId != -1)&&(rideId == scanRecord.getStartTime()))
            isToRemove = true;
        if((tripId != -1)&&(tripId == scanRecord.getEndTime())) {
            isToRemove = true;
        }
        if((objectId != -1)&&(objectId == scanRecord.getTimestamp())) {
            isToRemove = true;
        }
        if(isToRemove) {
            remove(scanRecord);
        }
    }
}
