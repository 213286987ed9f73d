/*
 * Has one method with no arguments or result; implementers send the request themselves.
 */
package comm;

/**
 * Asks for the trailer temperature data (the TrailerSensorData message), once the settings turn a
 * trailer sensor on.
 */
public interface TrailerTemperatureTarget {

    void sendTrailerTemperature();
}
