/*
 * Extends Logback's rolling file appender with one call that moves the size limit of an attached
 * size-based triggering policy while logging continues.
 */
package com.galdavik.txflexapp.logging;

import ch.qos.logback.core.rolling.RollingFileAppender;
import ch.qos.logback.core.rolling.SizeBasedTriggeringPolicy;
import ch.qos.logback.core.rolling.TriggeringPolicy;
import ch.qos.logback.core.util.FileSize;

/**
 * Rolling file appender whose size limit can be changed while it runs, when the log level of its
 * log type changes.
 */
public class TimestampedRollingFileAppender<E> extends RollingFileAppender<E> {

    /**
     * Sets the maximum file size of the size-based triggering policy; other policies are left as
     * they are.
     */
    public void setNewLogFileSize(FileSize fileSize) {
        TriggeringPolicy<E> policy = getTriggeringPolicy();
        // Any other kind of policy has no size limit to set here, so the call then changes
        // nothing.
        if (policy instanceof SizeBasedTriggeringPolicy) {
            ((SizeBasedTriggeringPolicy<E>) policy).setMaxFileSize(fileSize);
        }
    }
}
