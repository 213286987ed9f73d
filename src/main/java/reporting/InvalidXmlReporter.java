/*
 * The report is deferred: every subscription to report records one more exception, and the message
 * carries both the length and the full XML text.
 */
package reporting;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import io.reactivex.Completable;

/**
 * Reports XML that failed validation and was therefore not sent, as a non-fatal Crashlytics
 * report; nothing happens until report is subscribed.
 */
public final class InvalidXmlReporter {

    public final Completable report;

    public InvalidXmlReporter(String xml) {
        report = Completable.fromAction(() -> FirebaseCrashlytics.getInstance()
                .recordException(new IllegalArgumentException("Invalid XML of length " + xml.length() + ": " + xml)));
    }
}
