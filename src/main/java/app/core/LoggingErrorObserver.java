/*
 * A ResultObserver that logs errors through LogUtility.logException, using a tag, log type and
 * message fixed at construction.
 */
package app.core;

import com.galdavik.txflexapp.logging.LogType;
import com.galdavik.txflexapp.logging.LogUtility;

public class LoggingErrorObserver<T> extends ResultObserver<T> {

    public String tag;
    public String message;
    public LogType logType;

    public LoggingErrorObserver(String tag, LogType logType, String message) {
        this.tag = tag;
        this.logType = logType;
        this.message = message;
    }

    @Override
    public void onError(Throwable e) {
        LogUtility.logException(tag, logType, message, e);
    }
}
