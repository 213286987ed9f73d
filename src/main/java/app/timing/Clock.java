package app.timing;

/**
 * Generic interface to create clocks.
 */
public interface Clock
{
    /**
     * Current system time in milliseconds.
     *
     * @return Current time in milliseconds
     */
    long currentTimeMillis();
}
