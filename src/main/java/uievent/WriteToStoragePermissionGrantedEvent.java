package uievent;

/**
 * Posted on the event bus once the driver has granted the storage write permission.
 */
public class WriteToStoragePermissionGrantedEvent {
}
