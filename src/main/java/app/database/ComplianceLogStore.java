package app.database;

import app.model.ServiceTime;
import app.model.ServiceTimesData;

import java.util.List;

/**
 * Singleton queue of the service times logs, kept in ServiceTimesStore; a position is the user
 * type of the log (1 driver, 2 co-driver).
 */
public final class ComplianceLogStore implements EventQueue {

    public static final class InstanceHolder {
        public static final ComplianceLogStore instance = new ComplianceLogStore();
    }

    public static EventQueue getInstance() {
        return InstanceHolder.instance;
    }

    @Override
    public void enqueue(ServiceTimesData location) {
        ServiceTimesStore.getInstance().saveServiceTimes(location);
    }

    /**
     * Null when no rows are stored for the user type.
     */
    @Override
    public ServiceTimesData dequeue(int position) {
        List<ServiceTime> rows = ServiceTimesStore.getInstance().getServiceTimes(position);
        if (rows == null) {
            return null;
        }
        ServiceTimesData log = new ServiceTimesData();
        log.setUserType(position);
        log.setDataRows(rows);
        return log;
    }

    @Override
    public void clearQueue() {
        ServiceTimesStore.getInstance().clear();
    }

    @Override
    public void removeAt(int index) {
        ServiceTimesStore.getInstance().deleteByUserType(index);
    }
}
