package com.galdavik.txflexapp.wrappers;

import java.util.Comparator;
import java.util.Iterator;
import java.util.concurrent.CopyOnWriteArrayList;

public abstract class EventQueue<T> {
    /**
     * Copy-on-write, so iterators are snapshots: they never throw on concurrent change, but they
     * also do not see later edits, and writes copy the whole array.
     */
    public CopyOnWriteArrayList<T> items = null;


    public EventQueue() {
        items = new CopyOnWriteArrayList<T>();
    }

    public boolean hasEvents() {
        return !items.isEmpty();
    }

    public void clear() {
        items.clear();
    }

    public Iterator<T> iterator() {
        return items.iterator();
    }


    public void replaceAt(int atPosition, T event) {
        items.set(atPosition, event);
    }

    public void insertAt(int atPosition, T event) {
        items.add(atPosition, event);
    }

    public void remove(T event) {
        items.remove(event);
    }

    public void enqueueEvent(T event) {
        items.add(event);
    }

    /**
     * if a matching event is already in queue
     * replace it by the new request
     *
     * @param cmp returns 0 for matching events
     * @param event the new event
     * @return true if a queued event was replaced
     */
    public boolean replaceMatching(Comparator<T> cmp,
                                      T event) {
        // Only the first match is replaced, and it keeps its queue position. Because the index
        // counts over a snapshot, a concurrent removal could shift the slot that gets replaced.
        if (hasEvents()) {
            // loop through the queue trying to find a matching event
            Iterator<T> iter = iterator();
            int queueIndex = 0;
            while (iter.hasNext()) {
                if (cmp.compare(event, iter.next()) == 0) {
                    // found. replace (dont insert)
                    replaceAt(queueIndex, event);
                    return true;
                }
                ++queueIndex;
            }
        }
        return false;
    }

    public void postToBus(T event) {
        MainThreadBus.getInstance().postOnMainThread(event);
    }
}
