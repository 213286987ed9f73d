/*
 * Wraps the system wall clock behind the Clock interface through one shared instance.
 */
package app.timing;

/**
 * Provides access to timing related information.
 */
public class SystemClock implements Clock
{
    /**
     * Single instance of the SystemClock that should be used in the App.
     */
    public static SystemClock instance;


    /**
     * Access to the single SystemClock's instance of this class.
     *
     * @return The single instance of this class
     */
    public static SystemClock getInstance()
    {
        // The instance is created lazily without a lock, so two threads calling this at the same
        // time may each create a separate clock.
        if (instance == null)
        {
            instance = new SystemClock();
        }

        return instance;
    }


    @Override
    public long currentTimeMillis()
    {
        // Returns milliseconds since the Unix epoch from the device clock, so values jump when the
        // device time is changed.
        return System.currentTimeMillis();
    }
}
