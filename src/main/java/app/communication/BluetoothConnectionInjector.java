/*
 * Assigns the two injectable fields of a BluetoothConnection directly, one static method per
 * field, so dependency-injection code can fill an existing instance.
 */
package app.communication;

import tracking.DocumentResultCallbacks;
import reporting.ErrorReporter;

public final class BluetoothConnectionInjector {
    public static void injectEventLogger(BluetoothConnection instance, DocumentResultCallbacks eventLogger) {
        instance.eventLogger = eventLogger;
    }

    public static void injectErrorReporter(BluetoothConnection instance, ErrorReporter errorReporter) {
        instance.errorReporter = errorReporter;
    }
}
