/*
 * Counts calls to one named API within a window that starts at construction, with the first call
 * already counted.
 */
package com.galdavik.txflexapp.tpi;

class APIDetail {
    private String apiName;
    private long startTime;
    private int count;

    public APIDetail(String apiName) {
        this.apiName = apiName;
        this.startTime = System.currentTimeMillis();
        this.count = 1;

    }

    public void addCount(){
        this.count++;
    }

    public int currentCount(){
        return this.count;
    }

    public long getStartTime(){
        return this.startTime;
    }
    /**
     * Starts a new window from the current time in milliseconds, with the count back at 1. This
     * counts the call that opens the window, just as the constructor does.
     */
    public void resetParams(){
        this.startTime = System.currentTimeMillis();
        this.count = 1;
    }

    @Override
    public String toString() {
        return "APIDetail{" +
                "apiName='" + apiName + '\'' +
                ", startTime=" + startTime +
                ", count=" + count +
                '}';
    }
}
