/*
 * Defines a cross-process callback through which a remote side reports starting an activity:
 * onUpdate and onSuccess each carry an optional ActivityInfo, and onError an optional RemoteError.
 * Stub.asInterface returns the local object for a binder in the same process and a Proxy
 * otherwise. Proxy serialises each call into a Parcel and sends it with transact; Stub.onTransact
 * decodes it by code, calls the subclass, and writes the parcelable argument back into the reply.
 * Proxy then reads that returned state into the caller's object. Calls the remote side does not
 * handle can fall back to one process-wide default implementation.
 */
package com.galdavik.txflexapp.tpi.callbacks;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.galdavik.txflexapp.tpi.dto.ActivityInfo;
import com.galdavik.txflexapp.tpi.dto.RemoteError;

public interface IStartActivityCallback extends IInterface {
    void onError(RemoteError remoteError) throws RemoteException;

    void onSuccess(ActivityInfo activityInfo) throws RemoteException;

    void onUpdate(ActivityInfo activityInfo) throws RemoteException;

    /**
     * Subclasses implement the three callbacks; the constructor's attachInterface registration is
     * what queryLocalInterface finds in asInterface.
     */
    public static abstract class Stub extends Binder implements IStartActivityCallback {
        private static final String DESCRIPTOR = "com.galdavik.txflexapp.tpi.callbacks.IStartActivityCallback";
        /**
         * onSuccess is 1, onError is 2 and onUpdate is 3; onTransact and Proxy use these numbers
         * as literals, so all three places must agree.
         */
        static final int TRANSACTION_onError = 2;
        static final int TRANSACTION_onSuccess = 1;
        static final int TRANSACTION_onUpdate = 3;

        public IBinder asBinder() {
            return this;
        }

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * A null binder gives null. An object registered under DESCRIPTOR in the same process is
         * returned directly, with no parceling. Anything else gets a new Proxy.
         */
        public static IStartActivityCallback asInterface(IBinder iBinder) {
            if (iBinder == null) {
                return null;
            }
            IInterface queryLocalInterface = iBinder.queryLocalInterface(DESCRIPTOR);
            if (queryLocalInterface == null || !(queryLocalInterface instanceof IStartActivityCallback)) {
                return new Proxy(iBinder);
            }
            return (IStartActivityCallback) queryLocalInterface;
        }

        /**
         * Each handled code checks the interface token, decodes one marker-prefixed parcelable,
         * calls the subclass, and echoes the object back after the no-exception header.
         */
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code == 1) {
                data.enforceInterface(DESCRIPTOR);
                // A marker of 0 yields null; any other value means an ActivityInfo follows and is
                // built through its CREATOR.
                ActivityInfo activityInfo = data.readInt() != 0 ? ActivityInfo.CREATOR.createFromParcel(data) : null;
                onSuccess(activityInfo);
                reply.writeNoException();
                // Writing the object back with flag 1, which marks it as a return value, lets
                // Proxy copy any change the receiver made into the caller's ActivityInfo.
                if (activityInfo != null) {
                    reply.writeInt(1);
                    activityInfo.writeToParcel(reply, 1);
                } else {
                    reply.writeInt(0);
                }
                return true;
            } else if (code == 2) {
                String descriptor = DESCRIPTOR;
                data.enforceInterface(descriptor);
                RemoteError remoteError = data.readInt() != 0 ? RemoteError.CREATOR.createFromParcel(data) : null;
                onError(remoteError);
                reply.writeNoException();
                if (remoteError != null) {
                    reply.writeInt(1);
                    remoteError.writeToParcel(reply, 1);
                } else {
                    reply.writeInt(0);
                }
                return true;
            } else if (code != 3) {
                // The interface transaction is answered with the descriptor; other
                // unknown codes go to Binder.
                if (code != IBinder.INTERFACE_TRANSACTION) {
                    return super.onTransact(code, data, reply, flags);
                }
                // Interface transaction: answer with the descriptor
                reply.writeString(DESCRIPTOR);
                return true;
            } else {
                // Update path: same layout as code 1, but it calls onUpdate.
                data.enforceInterface(DESCRIPTOR);
                ActivityInfo activityInfo = data.readInt() != 0 ? ActivityInfo.CREATOR.createFromParcel(data) : null;
                onUpdate(activityInfo);
                reply.writeNoException();
                if (activityInfo != null) {
                    reply.writeInt(1);
                    activityInfo.writeToParcel(reply, 1);
                } else {
                    reply.writeInt(0);
                }
                return true;
            }
        }

        public static class Proxy implements IStartActivityCallback {
            /**
             * One static fallback for every Proxy in the process, set through Stub.setDefaultImpl.
             */
            public static IStartActivityCallback sDefaultImpl;
            private IBinder mRemote;

            public IBinder asBinder() {
                return this.mRemote;
            }

            public Proxy(IBinder iBinder) {
                this.mRemote = iBinder;
            }

            public String getInterfaceDescriptor() {
                return "com.galdavik.txflexapp.tpi.callbacks.IStartActivityCallback";
            }

            /**
             * Sends code 1 with the ActivityInfo behind a 1 or 0 marker and waits, since flag 0 is
             * passed, for the receiver's reply.
             */
            public void onSuccess(ActivityInfo activityInfo) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.galdavik.txflexapp.tpi.callbacks.IStartActivityCallback");
                    if (activityInfo != null) {
                        data.writeInt(1);
                        activityInfo.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    // The default implementation runs only when transact returns false and a
                    // default has been set; the method then returns without reading the reply.
                    if (!this.mRemote.transact(1, data, reply, 0) && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().onSuccess(activityInfo);
                        return;
                    }
                    // Rethrows any exception the receiver wrote; only after that is the marker for
                    // the returned ActivityInfo read.
                    reply.readException();
                    if (reply.readInt() != 0) {
                        activityInfo.readFromParcel(reply);
                    }
                } finally {
                    // Recycling in finally gives both parcels back to the pool even if transact or
                    // readException throws.
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Sends code 2 with an optional RemoteError and reads the receiver's returned copy
             * into the caller's object when the reply marker is nonzero.
             */
            public void onError(RemoteError remoteError) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.galdavik.txflexapp.tpi.callbacks.IStartActivityCallback");
                    if (remoteError != null) {
                        data.writeInt(1);
                        remoteError.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    if (!this.mRemote.transact(2, data, reply, 0) && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().onError(remoteError);
                        return;
                    }
                    reply.readException();
                    if (reply.readInt() != 0) {
                        remoteError.readFromParcel(reply);
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Sends code 3 with the same wire layout as onSuccess, so the receiver calls onUpdate.
             */
            public void onUpdate(ActivityInfo activityInfo) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.galdavik.txflexapp.tpi.callbacks.IStartActivityCallback");
                    if (activityInfo != null) {
                        data.writeInt(1);
                        activityInfo.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    if (!this.mRemote.transact(3, data, reply, 0) && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().onUpdate(activityInfo);
                        return;
                    }
                    reply.readException();
                    if (reply.readInt() != 0) {
                        activityInfo.readFromParcel(reply);
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }

        /**
         * Only the first non-null default is kept: a second call after one is set throws
         * IllegalStateException, and null returns false without setting anything.
         */
        public static boolean setDefaultImpl(IStartActivityCallback iStartActivityCallback) {
            if (Proxy.sDefaultImpl != null) {
                throw new IllegalStateException("setDefaultImpl() called twice");
            } else if (iStartActivityCallback == null) {
                return false;
            } else {
                Proxy.sDefaultImpl = iStartActivityCallback;
                return true;
            }
        }

        public static IStartActivityCallback getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }
    }

    /**
     * A no-op implementation: all three callbacks do nothing, and asBinder returns null.
     */
    class Default implements IStartActivityCallback {
        public IBinder asBinder() {
            return null;
        }

        public void onError(RemoteError remoteError) throws RemoteException {
        }

        public void onSuccess(ActivityInfo activityInfo) throws RemoteException {
        }

        public void onUpdate(ActivityInfo activityInfo) throws RemoteException {
        }
    }
}
