/*
 * Plain holder for one inspection query: seven public mutable fields filled by a single
 * constructor, whose parameter order (start, end, timestamp, min, max, offset, limit) differs from
 * the field declaration order.
 */
package app.database;

import app.settings.KpiTableNames.MetricType;
import app.settings.KpiTableNames.SignalKind;

public class InspectionTaskInfo {
    public SignalKind startEvent;
    public int minValue;
    public int maxValue;
    public long timestamp;
    public MetricType endEvent;
    public int offset;
    public int limit;

    public InspectionTaskInfo(SignalKind startEvent, MetricType endEvent, long timestamp, int minValue, int maxValue, int offset, int limit) {
        this.startEvent = startEvent;
        this.endEvent = endEvent;
        this.timestamp = timestamp;
        this.minValue = minValue;
        this.maxValue = maxValue;
        this.offset = offset;
        this.limit = limit;
    }
}
