/*
 * Defines a cross-process callback for a service-time request. onUpdate and onSuccess each carry a
 * message, an optional RemoteWarning and an optional FlexServiceTime; onError carries an optional
 * RemoteError. Stub.asInterface returns the local object for a binder in the same process and a
 * Proxy otherwise. Proxy writes each call into a Parcel and sends it with transact, and
 * Stub.onTransact reads it back by code and calls the subclass's method. Parcelable arguments
 * travel both ways: the receiver writes them into the reply, and Proxy reads them back into the
 * caller's objects. When transact returns false, a single default implementation in
 * Proxy.sDefaultImpl serves the call.
 */
package com.galdavik.txflexapp.tpi.callbacks;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.galdavik.txflexapp.tpi.dto.FlexServiceTime;
import com.galdavik.txflexapp.tpi.dto.RemoteError;
import com.galdavik.txflexapp.tpi.dto.RemoteWarning;

public interface IServiceTimeCallback extends IInterface {
    void onError(RemoteError remoteError) throws RemoteException;

    void onSuccess(String message, RemoteWarning remoteWarning, FlexServiceTime flexServiceTime) throws RemoteException;

    void onUpdate(String message, RemoteWarning remoteWarning, FlexServiceTime flexServiceTime) throws RemoteException;

    /**
     * The receiver subclasses this; registering under DESCRIPTOR in the constructor lets
     * asInterface return the object itself to callers in the same process.
     */
    public static abstract class Stub extends Binder implements IServiceTimeCallback {
        private static final String DESCRIPTOR = "com.galdavik.txflexapp.tpi.callbacks.IServiceTimeCallback";
        /**
         * Here onSuccess is 1, onUpdate is 2 and onError is 3, unlike ISendTextMessageCallback and
         * IStartActivityCallback, where onError is 2. The literal codes in onTransact and Proxy
         * must match these values.
         */
        static final int TRANSACTION_onError = 3;
        static final int TRANSACTION_onSuccess = 1;
        static final int TRANSACTION_onUpdate = 2;

        public IBinder asBinder() {
            return this;
        }

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * A null binder gives null. An object registered under DESCRIPTOR in this process is
         * returned as is. Any other binder is wrapped in a new Proxy.
         */
        public static IServiceTimeCallback asInterface(IBinder iBinder) {
            if (iBinder == null) {
                return null;
            }
            IInterface queryLocalInterface = iBinder.queryLocalInterface(DESCRIPTOR);
            if (queryLocalInterface == null || !(queryLocalInterface instanceof IServiceTimeCallback)) {
                return new Proxy(iBinder);
            }
            return (IServiceTimeCallback) queryLocalInterface;
        }

        /**
         * Codes 1 and 2 share one layout: the token, the message string, then a warning and a
         * service time, each preceded by an int marker in which 0 means null. Code 3, the error,
         * is handled in the final else branch.
         */
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code == 1) {
                // Throws if the token Proxy wrote does not match DESCRIPTOR, before anything else
                // is read.
                data.enforceInterface(DESCRIPTOR);
                String message = data.readString();
                RemoteWarning remoteWarning = data.readInt() != 0 ? RemoteWarning.CREATOR.createFromParcel(data) : null;
                // This must be read after the warning because Proxy writes the warning first;
                // reading in another order would misparse the parcel.
                FlexServiceTime flexServiceTime = data.readInt() != 0 ? FlexServiceTime.CREATOR.createFromParcel(data) : null;
                onSuccess(message, remoteWarning, flexServiceTime);
                reply.writeNoException();
                // After onSuccess returns, both objects go back in the order they arrived, each
                // with its marker, so Proxy can read them in that same order; flag 1 marks them as
                // return values.
                if (remoteWarning != null) {
                    reply.writeInt(1);
                    remoteWarning.writeToParcel(reply, 1);
                } else {
                    reply.writeInt(0);
                }
                if (flexServiceTime != null) {
                    reply.writeInt(1);
                    flexServiceTime.writeToParcel(reply, 1);
                } else {
                    reply.writeInt(0);
                }
                return true;
            } else if (code == 2) {
                data.enforceInterface(DESCRIPTOR);
                String message = data.readString();
                RemoteWarning remoteWarning = data.readInt() != 0 ? RemoteWarning.CREATOR.createFromParcel(data) : null;
                FlexServiceTime flexServiceTime = data.readInt() != 0 ? FlexServiceTime.CREATOR.createFromParcel(data) : null;
                // Same read and write-back sequence as code 1, but it calls onUpdate.
                onUpdate(message, remoteWarning, flexServiceTime);
                reply.writeNoException();
                if (remoteWarning != null) {
                    reply.writeInt(1);
                    remoteWarning.writeToParcel(reply, 1);
                } else {
                    reply.writeInt(0);
                }
                if (flexServiceTime != null) {
                    reply.writeInt(1);
                    flexServiceTime.writeToParcel(reply, 1);
                } else {
                    reply.writeInt(0);
                }
                return true;
            } else if (code != 3) {
                // The interface transaction reports the descriptor; unknown
                // codes go to Binder's default handling.
                if (code != IBinder.INTERFACE_TRANSACTION) {
                    return super.onTransact(code, data, reply, flags);
                }
                // Interface transaction: answer with the descriptor
                reply.writeString(DESCRIPTOR);
                return true;
            } else {
                // Error path: reads one optional RemoteError with the same 0-for-null marker and
                // writes it back in the reply after the no-exception header.
                data.enforceInterface(DESCRIPTOR);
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
            }
        }

        public static class Proxy implements IServiceTimeCallback {
            /**
             * Static and shared by every Proxy in the process; it is assigned only by
             * Stub.setDefaultImpl.
             */
            public static IServiceTimeCallback sDefaultImpl;
            private IBinder mRemote;

            public IBinder asBinder() {
                return this.mRemote;
            }

            public Proxy(IBinder iBinder) {
                this.mRemote = iBinder;
            }

            public String getInterfaceDescriptor() {
                return "com.galdavik.txflexapp.tpi.callbacks.IServiceTimeCallback";
            }

            /**
             * Writes the message, then the warning and the service time, each behind a 1 or 0
             * marker, sends code 1 and waits for the reply.
             */
            public void onSuccess(String message, RemoteWarning remoteWarning, FlexServiceTime flexServiceTime) throws RemoteException {
                String descriptor = DESCRIPTOR;
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(descriptor);
                    data.writeString(message);
                    if (remoteWarning != null) {
                        data.writeInt(1);
                        remoteWarning.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    if (flexServiceTime != null) {
                        data.writeInt(1);
                        flexServiceTime.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    // A false return from transact means the receiver did not handle the code;
                    // only then, and only if a default is set, does the local default run instead.
                    if (!this.mRemote.transact(1, data, reply, 0) && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().onSuccess(message, remoteWarning, flexServiceTime);
                        return;
                    }
                    // readException rethrows an exception the receiver recorded. After it, each
                    // nonzero marker means the receiver sent that object back, and it is read into
                    // the caller's own instance.
                    reply.readException();
                    if (reply.readInt() != 0) {
                        remoteWarning.readFromParcel(reply);
                    }
                    // The second marker belongs to the service time, matching the order in which
                    // Stub.onTransact writes the two objects.
                    if (reply.readInt() != 0) {
                        flexServiceTime.readFromParcel(reply);
                    }
                } finally {
                    // Both parcels go back to the pool whether the call returns, falls back or
                    // throws.
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Uses the same wire layout as onSuccess, but sends code 2, so the receiver calls
             * onUpdate.
             */
            public void onUpdate(String message, RemoteWarning remoteWarning, FlexServiceTime flexServiceTime) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.galdavik.txflexapp.tpi.callbacks.IServiceTimeCallback");
                    data.writeString(message);
                    if (remoteWarning != null) {
                        data.writeInt(1);
                        remoteWarning.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    if (flexServiceTime != null) {
                        data.writeInt(1);
                        flexServiceTime.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    if (!this.mRemote.transact(2, data, reply, 0) && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().onUpdate(message, remoteWarning, flexServiceTime);
                        return;
                    }
                    reply.readException();
                    if (reply.readInt() != 0) {
                        remoteWarning.readFromParcel(reply);
                    }
                    if (reply.readInt() != 0) {
                        flexServiceTime.readFromParcel(reply);
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Sends code 3 with one optional RemoteError and, on a normal reply, reads the
             * receiver's returned copy into the caller's object.
             */
            public void onError(RemoteError remoteError) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.galdavik.txflexapp.tpi.callbacks.IServiceTimeCallback");
                    if (remoteError != null) {
                        data.writeInt(1);
                        remoteError.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    if (!this.mRemote.transact(3, data, reply, 0) && Stub.getDefaultImpl() != null) {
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
        }

        /**
         * Can take effect once per process: a second call after a non-null set throws. Null
         * returns false and leaves the slot empty.
         */
        public static boolean setDefaultImpl(IServiceTimeCallback iServiceTimeCallback) {
            if (Proxy.sDefaultImpl != null) {
                throw new IllegalStateException("setDefaultImpl() called twice");
            } else if (iServiceTimeCallback == null) {
                return false;
            } else {
                Proxy.sDefaultImpl = iServiceTimeCallback;
                return true;
            }
        }

        public static IServiceTimeCallback getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }
    }

    /**
     * A no-op implementation whose callbacks do nothing and whose asBinder returns null.
     */
    class Default implements IServiceTimeCallback {
        public IBinder asBinder() {
            return null;
        }

        public void onError(RemoteError remoteError) throws RemoteException {
        }

        public void onSuccess(String message, RemoteWarning remoteWarning, FlexServiceTime flexServiceTime) throws RemoteException {
        }

        public void onUpdate(String message, RemoteWarning remoteWarning, FlexServiceTime flexServiceTime) throws RemoteException {
        }
    }
}
