/*
 * Receiving side of a Binder callback. Stub attaches itself under a descriptor, then onTransact
 * checks the interface token and unpacks the arguments for codes 1, 2 and 3. It passes them to
 * onEvent, onStateChanged or onMessage, which subclasses supply.
 */
package brilabex.remote;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface RemoteServiceCallback extends IInterface {
    void onEvent(int i, String str) throws RemoteException;

    void onMessage(String str) throws RemoteException;

    void onStateChanged(boolean z) throws RemoteException;

    public static abstract class Stub extends Binder implements RemoteServiceCallback {
        
        public Stub() {
            // Attaching under this descriptor lets queryLocalInterface hand this object back
            // directly to callers in the same process.
            attachInterface(this, "com.brilabex.sdk.aidl.IRemoteServiceCallback");
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int i, Parcel parcel, Parcel parcel2, int i2) throws RemoteException {
            // Codes 1 to 16777215 must begin with the interface token; other codes, such as the
            // one checked next, skip the check.
            if (i >= 1 && i <= 16777215) {
                parcel.enforceInterface("com.brilabex.sdk.aidl.IRemoteServiceCallback");
            }
            // For this code the stub writes its descriptor string into the reply and calls no
            // method.
            if (i != 1598968902) {
                if (i != 1) {
                    if (i != 2) {
                        if (i != 3) {
                            // Unknown codes fall back to Binder's default handling.
                            return super.onTransact(i, parcel, parcel2, i2);
                        }
                        onMessage(parcel.readString());
                    } else {
                        onStateChanged(parcel.readInt() != 0);
                    }
                } else {
                    // Reads the int before the string, the order in which the sender must write
                    // them.
                    onEvent(parcel.readInt(), parcel.readString());
                }
                // Returning true marks the code as handled; the three callbacks write no reply
                // data.
                return true;
            }
            parcel2.writeString("com.brilabex.sdk.aidl.IRemoteServiceCallback");
            return true;
        }
    }
}
