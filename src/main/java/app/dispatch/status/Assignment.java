/*
 * Bundles a start time, an OkHttp Response, a slot number, a code and a label, all set together by
 * the constructor; every field is public and can be changed afterwards.
 */
package app.dispatch.status;

import okhttp3.Response;

public class Assignment {

    public long startTime;
    public Response driver;
    public int slot;
    public String code;
    public String label;

    public Assignment(long startTime, Response driver, int slot, String code, String label) {
        this.startTime = startTime;
        this.driver = driver;
        this.slot = slot;
        this.code = code;
        this.label = label;
    }

    public String getLabel() {
        return label;
    }

    public long getStartTime() {
        return startTime;
    }

    public Response getDriver() {
        return driver;
    }

    public String getCode() {
        return code;
    }
}
