/*
 * Client side of a Binder interface. Stub.asInterface turns an IBinder into a
 * RemoteBrilabexService, either the local object itself or a Proxy that marshals each call. Every
 * Proxy method follows the same sequence: obtain a request and a reply Parcel, write the interface
 * token and the arguments in a fixed order, transact with a per-method code, rethrow any remote
 * exception, read the result, and recycle both parcels. ParcelUtils supplies the presence-flag
 * encoding used for Bundle arguments and results. Callbacks are passed to the service as
 * RemoteServiceCallback binders.
 */
package brilabex.remote;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

/**
 * Each method is a blocking cross-process call and declares RemoteException, which transact throws
 * when the call cannot be delivered, for example after the service process has died.
 */
public interface RemoteBrilabexService extends IInterface {
    String fetchString(String str, String str2, boolean z) throws RemoteException;

    Bundle applyOptions(Bundle bundle, int flags) throws RemoteException;

    Bundle findRoute(String str, String str2, int i) throws RemoteException;

    Bundle getDetails(String str, int i) throws RemoteException;

    Bundle getInfo(int i) throws RemoteException;

    Bundle getItem(int i) throws RemoteException;

    Bundle getStatus(boolean z, int i) throws RemoteException;

    Bundle queryInfo(String str, int i, int flags) throws RemoteException;

    Bundle requestData(String str, int i, int flags) throws RemoteException;

    boolean isReady() throws RemoteException;

    void registerCallback(RemoteServiceCallback iRemoteServiceCallback) throws RemoteException;

    void setEnabled(boolean z) throws RemoteException;

    void unregisterCallback(RemoteServiceCallback iRemoteServiceCallback) throws RemoteException;

    public static abstract class Stub extends Binder implements RemoteBrilabexService {
        /**
         * Returns null for a null binder. If the binder is a local object that implements this
         * interface, it is returned as is, so calls run directly without parceling. Otherwise each
         * call wraps the binder in a new Proxy.
         */
        public static RemoteBrilabexService asInterface(IBinder iBinder) {
            if (iBinder == null) {
                return null;
            }
            // queryLocalInterface only gives a non-null result when the binder lives in this
            // process and had an interface attached under this exact descriptor string.
            IInterface queryLocalInterface = iBinder.queryLocalInterface("com.brilabex.sdk.aidl.IRemoteBrilabexService");
            if (queryLocalInterface != null && (queryLocalInterface instanceof RemoteBrilabexService)) {
                return (RemoteBrilabexService) queryLocalInterface;
            }
            return new Proxy(iBinder);
        }

        /**
         * Turns each method into a transaction on the wrapped binder. The receiving side must use
         * the same transaction codes and read arguments in the same order as they are written
         * here, or it will parse the wrong data.
         */
        public static class Proxy implements RemoteBrilabexService {
            /**
             * Every transaction goes to this binder, and asBinder returns it; the field is public
             * and non-final, so replacing it redirects all later calls.
             */
            public IBinder remote;

            public Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public Bundle applyOptions(Bundle bundle, int flags) throws RemoteException {
                // Both parcels come from the system pool and go back in the finally block, even
                // when transact or readException throws.
                Parcel parcel = Parcel.obtain();
                Parcel parcel2 = Parcel.obtain();
                // Declared outside the try so the value outlives the finally block that recycles
                // the reply it was read from.
                Bundle result;
                try {
                    // The token lets the receiver check that the transaction is meant for this
                    // interface; it must match the descriptor used in asInterface.
                    parcel.writeInterfaceToken("com.brilabex.sdk.aidl.IRemoteBrilabexService");
                    // Writes a 1 and then the bundle's contents, or only a 0 when bundle is null,
                    // so the receiver can rebuild a null argument.
                    RemoteBrilabexService.ParcelUtils.writeParcelable(parcel, bundle, 0);
                    parcel.writeInt(flags);
                    // Flags 0 makes this a two-way call: the thread blocks until the reply parcel
                    // is filled.
                    remote.transact(13, parcel, parcel2, 0);
                    // Rethrows any exception the service wrote into the reply before anything else
                    // is read, so the reads below only run on a successful reply.
                    parcel2.readException();
                    // The reply holds the returned Bundle first and the updated argument after it,
                    // so these reads must stay in this order.
                    result = (Bundle) RemoteBrilabexService.ParcelUtils.readParcelable(parcel2, Bundle.CREATOR);
                    // inout parameter: the service may send the bundle back
                    if (parcel2.readInt() != 0) {
                        bundle.readFromParcel(parcel2);
                    }
                } finally {
                    parcel2.recycle();
                    parcel.recycle();
                }
                return result;
            }

            @Override
            public Bundle queryInfo(String str, int i, int flags) throws RemoteException {
                Parcel parcel = Parcel.obtain();
                Parcel parcel2 = Parcel.obtain();
                try {
                    parcel.writeInterfaceToken("com.brilabex.sdk.aidl.IRemoteBrilabexService");
                    parcel.writeString(str);
                    parcel.writeInt(i);
                    parcel.writeInt(flags);
                    remote.transact(20, parcel, parcel2, 0);
                    parcel2.readException();
                    // Returning inside the try still runs the finally, so the parcels are recycled
                    // only after the Bundle has been built from the reply.
                    return (Bundle) RemoteBrilabexService.ParcelUtils.readParcelable(parcel2, Bundle.CREATOR);
                } finally {
                    parcel2.recycle();
                    parcel.recycle();
                }
            }

            @Override
            public void unregisterCallback(RemoteServiceCallback iRemoteServiceCallback) throws RemoteException {
                Parcel parcel = Parcel.obtain();
                Parcel parcel2 = Parcel.obtain();
                try {
                    parcel.writeInterfaceToken("com.brilabex.sdk.aidl.IRemoteBrilabexService");
                    // writeStrongInterface sends the callback's binder, so the service gets a
                    // reference to this process's object rather than a copy of its state.
                    parcel.writeStrongInterface(iRemoteServiceCallback);
                    remote.transact(4, parcel, parcel2, 0);
                    parcel2.readException();
                } finally {
                    parcel2.recycle();
                    parcel.recycle();
                }
            }

            @Override
            public String fetchString(String str, String str2, boolean z) throws RemoteException {
                Parcel parcel = Parcel.obtain();
                Parcel parcel2 = Parcel.obtain();
                try {
                    parcel.writeInterfaceToken("com.brilabex.sdk.aidl.IRemoteBrilabexService");
                    parcel.writeString(str);
                    parcel.writeString(str2);
                    parcel.writeInt(z ? 1 : 0);
                    remote.transact(97, parcel, parcel2, 0);
                    parcel2.readException();
                    return parcel2.readString();
                } finally {
                    parcel2.recycle();
                    parcel.recycle();
                }
            }

            @Override
            public void registerCallback(RemoteServiceCallback iRemoteServiceCallback) throws RemoteException {
                Parcel parcel = Parcel.obtain();
                Parcel parcel2 = Parcel.obtain();
                try {
                    parcel.writeInterfaceToken("com.brilabex.sdk.aidl.IRemoteBrilabexService");
                    parcel.writeStrongInterface(iRemoteServiceCallback);
                    remote.transact(3, parcel, parcel2, 0);
                    parcel2.readException();
                } finally {
                    parcel2.recycle();
                    parcel.recycle();
                }
            }

            @Override
            public Bundle requestData(String str, int i, int flags) throws RemoteException {
                Parcel parcel = Parcel.obtain();
                Parcel parcel2 = Parcel.obtain();
                try {
                    parcel.writeInterfaceToken("com.brilabex.sdk.aidl.IRemoteBrilabexService");
                    parcel.writeString(str);
                    parcel.writeInt(i);
                    parcel.writeInt(flags);
                    remote.transact(60, parcel, parcel2, 0);
                    parcel2.readException();
                    return (Bundle) RemoteBrilabexService.ParcelUtils.readParcelable(parcel2, Bundle.CREATOR);
                } finally {
                    parcel2.recycle();
                    parcel.recycle();
                }
            }

            @Override
            public void setEnabled(boolean z) throws RemoteException {
                Parcel parcel = Parcel.obtain();
                Parcel parcel2 = Parcel.obtain();
                try {
                    parcel.writeInterfaceToken("com.brilabex.sdk.aidl.IRemoteBrilabexService");
                    parcel.writeInt(z ? 1 : 0);
                    remote.transact(5, parcel, parcel2, 0);
                    parcel2.readException();
                } finally {
                    parcel2.recycle();
                    parcel.recycle();
                }
            }

            @Override
            public boolean isReady() throws RemoteException {
                Parcel parcel = Parcel.obtain();
                Parcel parcel2 = Parcel.obtain();
                try {
                    parcel.writeInterfaceToken("com.brilabex.sdk.aidl.IRemoteBrilabexService");
                    remote.transact(6, parcel, parcel2, 0);
                    parcel2.readException();
                    return parcel2.readInt() != 0;
                } finally {
                    parcel2.recycle();
                    parcel.recycle();
                }
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public Bundle getDetails(String str, int i) throws RemoteException {
                Parcel parcel = Parcel.obtain();
                Parcel parcel2 = Parcel.obtain();
                try {
                    parcel.writeInterfaceToken("com.brilabex.sdk.aidl.IRemoteBrilabexService");
                    parcel.writeString(str);
                    parcel.writeInt(i);
                    remote.transact(63, parcel, parcel2, 0);
                    parcel2.readException();
                    return (Bundle) RemoteBrilabexService.ParcelUtils.readParcelable(parcel2, Bundle.CREATOR);
                } finally {
                    parcel2.recycle();
                    parcel.recycle();
                }
            }

            @Override
            public Bundle getStatus(boolean z, int i) throws RemoteException {
                Parcel parcel = Parcel.obtain();
                Parcel parcel2 = Parcel.obtain();
                try {
                    parcel.writeInterfaceToken("com.brilabex.sdk.aidl.IRemoteBrilabexService");
                    parcel.writeInt(z ? 1 : 0);
                    parcel.writeInt(i);
                    remote.transact(15, parcel, parcel2, 0);
                    parcel2.readException();
                    return (Bundle) RemoteBrilabexService.ParcelUtils.readParcelable(parcel2, Bundle.CREATOR);
                } finally {
                    parcel2.recycle();
                    parcel.recycle();
                }
            }

            @Override
            public Bundle getInfo(int i) throws RemoteException {
                Parcel parcel = Parcel.obtain();
                Parcel parcel2 = Parcel.obtain();
                try {
                    parcel.writeInterfaceToken("com.brilabex.sdk.aidl.IRemoteBrilabexService");
                    parcel.writeInt(i);
                    remote.transact(18, parcel, parcel2, 0);
                    parcel2.readException();
                    return (Bundle) RemoteBrilabexService.ParcelUtils.readParcelable(parcel2, Bundle.CREATOR);
                } finally {
                    parcel2.recycle();
                    parcel.recycle();
                }
            }

            @Override
            public Bundle getItem(int i) throws RemoteException {
                Parcel parcel = Parcel.obtain();
                Parcel parcel2 = Parcel.obtain();
                try {
                    parcel.writeInterfaceToken("com.brilabex.sdk.aidl.IRemoteBrilabexService");
                    parcel.writeInt(i);
                    remote.transact(7, parcel, parcel2, 0);
                    parcel2.readException();
                    return (Bundle) RemoteBrilabexService.ParcelUtils.readParcelable(parcel2, Bundle.CREATOR);
                } finally {
                    parcel2.recycle();
                    parcel.recycle();
                }
            }

            @Override
            public Bundle findRoute(String str, String str2, int i) throws RemoteException {
                Parcel parcel = Parcel.obtain();
                Parcel parcel2 = Parcel.obtain();
                try {
                    parcel.writeInterfaceToken("com.brilabex.sdk.aidl.IRemoteBrilabexService");
                    parcel.writeString(str);
                    parcel.writeString(str2);
                    parcel.writeInt(i);
                    remote.transact(87, parcel, parcel2, 0);
                    parcel2.readException();
                    return (Bundle) RemoteBrilabexService.ParcelUtils.readParcelable(parcel2, Bundle.CREATOR);
                } finally {
                    parcel2.recycle();
                    parcel.recycle();
                }
            }
        }
    }

    /**
     * Encodes a possibly null Parcelable as a presence int followed by its contents, and both
     * sides must use this layout. For example, a null bundle becomes the single int 0; reading it
     * back consumes that int and returns null without calling the creator.
     */
    public static class ParcelUtils {
        /**
         * A raw-typed wrapper that returns Object, which is why callers cast the result to Bundle.
         */
        public static Object readParcelable(Parcel parcel, Parcelable.Creator creator) {
            return readNullableParcelable(parcel, creator);
        }

        public static void writeParcelable(Parcel parcel, Parcelable parcelable, int flags) {
            writeNullableParcelable(parcel, parcelable, flags);
        }

        public static <T> T readNullableParcelable(Parcel parcel, Parcelable.Creator<T> creator) {
            // Any nonzero flag counts as present, and the creator then reads the contents directly
            // after the flag.
            if (parcel.readInt() != 0) {
                return creator.createFromParcel(parcel);
            }
            return null;
        }

        public static <T extends Parcelable> void writeNullableParcelable(Parcel parcel, T parcelable, int flags) {
            // flags goes to writeToParcel unchanged; the one caller here passes 0.
            if (parcelable != null) {
                parcel.writeInt(1);
                parcelable.writeToParcel(parcel, flags);
                return;
            }
            parcel.writeInt(0);
        }
    }
}
