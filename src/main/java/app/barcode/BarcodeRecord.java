/*
 * Plain mutable record whose fields are public and also exposed through getters. Its two
 * constructors fill different fields, so which one built an instance decides whether options,
 * maxLength and timeoutMs, or flags, hold real values.
 */
package app.barcode;

import java.util.ArrayList;
import java.util.List;

public final class BarcodeRecord {
    /**
     * Only the five-argument constructor sets flags, so records from the seven-argument one keep
     * 0.
     */
    public int flags;

    public long timeoutMs;
    public long createdAt;
    public String hint;
    public long id;
    public List<FormOption> options;
    public String label;
    public int maxLength;

    public BarcodeRecord(long id, String label, String hint, int maxLength, long createdAt, long timeoutMs, List<FormOption> options) {
        this.id = id;
        this.label = label;
        this.hint = hint;
        this.maxLength = maxLength;
        this.createdAt = createdAt;
        this.timeoutMs = timeoutMs;
        // A null list becomes a new empty ArrayList, so records built here never have null
        // options.
        this.options = options != null ? options : new ArrayList<>();
    }

    public long getTimeoutMs() {
        return timeoutMs;
    }

    public long getId() {
        return id;
    }

    /**
     * Returns the stored list itself, so changes made by a caller show up in this record.
     */
    public List<FormOption> getOptions() {
        return options;
    }

    public int getFlags() {
        return flags;
    }

    public int getMaxLength() {
        return maxLength;
    }

    public String getLabel() {
        return label;
    }


    public String getHint() {
        return hint;
    }

    public long getCreatedAt() {
        return createdAt;
    }

    /**
     * Leaves options null and maxLength and timeoutMs at 0, so getOptions callers must handle null
     * for these records.
     */
    public BarcodeRecord(String hint, String label, int flags, long id, long createdAt) {
        this.id = id;
        this.label = label;
        this.hint = hint;
        this.createdAt = createdAt;
        this.flags = flags;
    }

}
