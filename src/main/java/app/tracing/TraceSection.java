/*
 * Static wrappers over Android Trace; each begin needs a matching end on the same thread.
 */
package app.tracing;

import android.os.Trace;

public final class TraceSection
{
    public static void end()
    {
        Trace.endSection();
    }

    public static void begin(String name)
    {
        Trace.beginSection(name);
    }
}
