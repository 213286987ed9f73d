/*
 * Six status constants: one waiting, one done and four error values. allValues returns a new array
 * of them in declaration order on every call, so callers may change it freely.
 */
package app.update;

public enum UpdateStatus {
    WAITINGFORUPDATE,
    UPDATEDONE,
    FILEREADERROR,
    STOREFILEERROR,
    UNCOMPRESSERROR,
    PARSINGERROR,
    ;

    public static UpdateStatus[] allValues(){
        return new UpdateStatus[]{
                WAITINGFORUPDATE,
                UPDATEDONE,
                FILEREADERROR,
                STOREFILEERROR,
                UNCOMPRESSERROR,
                PARSINGERROR
        };
    }
}
