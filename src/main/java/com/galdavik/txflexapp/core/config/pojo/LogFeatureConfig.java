package com.galdavik.txflexapp.core.config.pojo;

import com.galdavik.txflexapp.logging.LogLevel;

/**
 * numberOfDaysStart is in epoch seconds and is 0 whenever no day count is running.
 */
public class LogFeatureConfig {

    private LogLevel level;
    private String name;
    private int numberOfDays = 0;
    private long numberOfDaysStart = 0;

    public LogFeatureConfig(String name, LogLevel logLevel, Integer numberOfDays) {
        this.name = name;
        this.level = logLevel;
        // Because numberOfDays starts at 0, a positive count passed here always records the
        // current time as the start.
        setNumberOfDays(numberOfDays);
    }

    public LogLevel getLevel() {
        return level;
    }

    public int getLevelNumber() {
        return level.getValue();
    }

    public String getName() {
        return name;
    }

    public int getNumberOfDays() {
        return numberOfDays;
    }

    public long getNumberOfDaysStart() {
        return numberOfDaysStart;
    }

    public void setLevel(LogLevel level) {
        this.level = level;
    }

    /**
     * @param days expected value:
     *             'null' or '0': reset the day count and its start time
     *             value > 0 : set the day count; the start time is set now
     *                         when the previous day count was 0
     */
    public void setNumberOfDays(Integer days) {
        if (days == null) {
            numberOfDays = 0;
            numberOfDaysStart = 0;
        } else {
            // Only a change from 0 to a positive count records a start; moving from 5 to 7 days,
            // or to 0 or a negative count, resets the start to 0.
            if (numberOfDays == 0 && days > 0) {
                // change from 0 to some positive day count value
                setNumberOfDaysStart(System.currentTimeMillis() / 1000L);
            } else {
                // stop logging or change from some positive day count to another positive day count
                setNumberOfDaysStart(0L);
            }
            // The count is stored as given, so a negative value is kept while the start is 0.
            numberOfDays = days;
        }
    }

    public void setNumberOfDaysStart(long time) {
        this.numberOfDaysStart = time;
    }
}
