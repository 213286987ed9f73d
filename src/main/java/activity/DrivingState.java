/*
 * Five named driving states; the history classes shown here use int codes rather than this type.
 */
package activity;

public enum DrivingState{
    ROLLING, STANDSTILL, DRIVING, STOPPING, UNKNOWN
}
