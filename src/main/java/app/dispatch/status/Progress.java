/*
 * Tracks an OkHttp Request together with its code, label, note and start time, and counts attempts
 * against a fixed maximum.
 */
package app.dispatch.status;

import okhttp3.Request;

public class Progress {
    public String note;
    public String label;
    public long startTime;
    public Request assignment;
    public final int maxAttempts;
    public int attempts=0;
    public String code;

    public Progress(long startTime, Request assignment, int maxAttempts, String code, String label, String note) {
        this.startTime = startTime;
        this.assignment = assignment;
        this.maxAttempts = maxAttempts;
        this.code = code;
        this.label = label;
        this.note = note;

    }

    public void increment(){
        this.attempts ++;
    }

    /**
     * attempts starts at 0 and only increment raises it. With maxAttempts 3 this stays true until
     * the third increment; with 0 it is false from the start.
     */
    public boolean hasAttemptsLeft(){
        return this.attempts < maxAttempts;
    }

    public String getNote() {
        return note;
    }

    public String getLabel() {
        return label;
    }

    public long getStartTime() {
        return startTime;
    }

    public int getMaxAttempts() {
        return maxAttempts;
    }

    public Request getAssignment() {
        return assignment;
    }

    public int getAttempts() {
        return attempts;
    }

    public String getCode() {
        return code;
    }
}
