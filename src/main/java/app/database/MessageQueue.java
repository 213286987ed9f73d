/*
 * Stores and returns driving-state history records through the registration history database, held
 * by one lazily created instance. Saving ignores null or empty lists and adds each record
 * separately; clear empties the table.
 */
package app.database;

import activity.DrivingStateHistory;

import java.util.List;

public class MessageQueue implements ItemCache {

    private MessageQueue()  {
        this.queue = RegistrationHistoryDatabase.getInstance();
    }

    private static final class InstanceHolder {
        static ItemCache instance = new MessageQueue();
    }

    public static ItemCache getInstance() {
        return InstanceHolder.instance;
    }

    private RegistrationHistoryDatabase queue;

    @Override
    public void saveItems(List<DrivingStateHistory> msgs) {
        if (msgs == null || msgs.isEmpty()) {
            return;
        }

        for (DrivingStateHistory item : msgs) {
            queue.addRecord(item);
        }
    }

    @Override
    public List<DrivingStateHistory> getItems() {
        return queue.getRecords();
    }

    @Override
    public void clear() {
        queue.resetTable();
    }

}
