/*
 * Mutable holder for an alarm's label and its create and alert times, exposed both as public
 * fields and through getters and setters.
 */
package app.alarm;

public class AlarmRecord {
    public long createTime;

    public long getCreateTime() {
        return createTime;
    }

    public String label;

    public String getLabel() {
        return label;
    }

    public long alertTime;

    public long getAlertTime() {
        return alertTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setAlertTime(long alertTime) {
        this.alertTime = alertTime;
    }
}
