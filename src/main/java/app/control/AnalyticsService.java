package app.control;

import app.callback.RequestCallback;
import app.planning3.PlanningItemBase;

import java.util.Map;

public interface AnalyticsService {

    /**
     * The event, message, notice and batch senders each carry a caller-supplied time.
     */
    void sendEvent(int type, long time);
    void sendMessage(String key, String value, long time);
    void sendNotice(String message, long time, String details);
    /**
     * sendPacket and sendReport share one signature, so swapping them still compiles.
     */
    void sendPacket(long recordId, int type, PlanningItemBase item, RequestCallback callback);
    void sendReport(long recordId, int type, PlanningItemBase item, RequestCallback callback);
    void sendBatch(int type, long time, Map<Short, String> values);
}
