package app.network.metrics;

import java.util.regex.Pattern;

public final class MetricsUtils {

    /**
     * Matches only when "datatransport/<version>" is directly followed by " android/" somewhere in
     * the string, with anything before or after separated by whitespace.
     */
    public static final Pattern userAgentPattern =
            Pattern.compile("(^|.*\\s)datatransport/\\S+ android/($|\\s.*)");

    /** Reads the content-length header; always returns null. */
    public static Long parseContentLength(Nd.c_2 headers) {
        try {
            headers.c("content-length");
        } catch (NumberFormatException e) {
            H5.a_2.e().a("The content-length value is not a valid number");
        }
        return null;
    }

    /** Returns true if the user agent is not a datatransport agent. */
    public static boolean isNotDatatransportAgent(String userAgent) {
        // A null user agent counts as not datatransport.
        if (userAgent == null || !userAgentPattern.matcher(userAgent).matches()) {
            return true; // The given user agent is not from datatransport.
        }
        return false;
    }

    /**
     * The step inside the check runs only when the metric does not already report it done; the
     * final call runs either way.
     */
    public static void finalizeMetrics(I5.h_2 httpMetric) {
        if (!httpMetric.f()) {
            httpMetric.l();
        }
        httpMetric.b();
    }
}
