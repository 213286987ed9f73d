/*
 * Defines a cross-process callback through which a remote side reports a text-message send as
 * updates, a final success with a string, or an error carried as a RemoteError. A caller turns an
 * IBinder into this interface with Stub.asInterface, which returns an object in the same process
 * as is and otherwise wraps the binder in a Proxy. Proxy packs each call into a Parcel and sends
 * it with transact; Stub.onTransact unpacks it by transaction code and calls the matching abstract
 * method of its subclass. When transact returns false, Proxy hands the call to one process-wide
 * default implementation, if one has been set.
 */
package com.galdavik.txflexapp.tpi.callbacks;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.galdavik.txflexapp.tpi.dto.RemoteError;

public interface ISendTextMessageCallback extends IInterface {
    void onSuccess(String message) throws RemoteException;

    void onError(RemoteError remoteError) throws RemoteException;

    void onUpdate(String message) throws RemoteException;

    /**
     * The receiver subclasses this; the constructor registers the object under DESCRIPTOR, which
     * is what lets asInterface find it through queryLocalInterface in the same process.
     */
    public static abstract class Stub extends Binder implements ISendTextMessageCallback {
        private static final String DESCRIPTOR = "com.galdavik.txflexapp.tpi.callbacks.ISendTextMessageCallback";
        /**
         * onTransact and Proxy write the codes 1 to 3 as literals, so changing a value here means
         * changing it there and on every peer too.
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
         * A null binder gives null. A local object registered under DESCRIPTOR is returned
         * directly, with no parceling. Any other binder, including one whose local interface has
         * another type, gets a new Proxy.
         */
        public static ISendTextMessageCallback asInterface(IBinder iBinder) {
            if (iBinder == null) {
                return null;
            }
            IInterface queryLocalInterface = iBinder.queryLocalInterface(DESCRIPTOR);
            if (queryLocalInterface == null || !(queryLocalInterface instanceof ISendTextMessageCallback)) {
                return new Proxy(iBinder);
            }
            return (ISendTextMessageCallback) queryLocalInterface;
        }

        /**
         * Reads each call in the order Proxy writes it, interface token first and then the
         * payload, and returns true for every code it handles.
         */
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code == 1) {
                // Checks the token Proxy wrote with writeInterfaceToken; a mismatch throws before
                // any argument is read.
                data.enforceInterface(DESCRIPTOR);
                onSuccess(data.readString());
                reply.writeNoException();
                return true;
            } else if (code == 2) {
                String descriptor = DESCRIPTOR;
                data.enforceInterface(descriptor);
                // A leading int of 0 means null; any other value means a RemoteError follows in
                // the parcel.
                RemoteError remoteError = data.readInt() != 0 ? RemoteError.CREATOR.createFromParcel(data) : null;
                onError(remoteError);
                reply.writeNoException();
                // The error is written after the no-exception header so that Proxy.onError can
                // copy the receiver's state of it back into the caller's object; flag 1 marks it
                // as a return value.
                if (remoteError != null) {
                    reply.writeInt(1);
                    remoteError.writeToParcel(reply, 1);
                } else {
                    reply.writeInt(0);
                }
                return true;
            } else if (code != 3) {
                // For the Binder interface transaction, answering with the descriptor
                // lets peers check which interface this object serves.
                if (code != IBinder.INTERFACE_TRANSACTION) {
                    return super.onTransact(code, data, reply, flags);
                }
                // Interface transaction: answer with the descriptor
                reply.writeString(DESCRIPTOR);
                return true;
            } else {
                data.enforceInterface(DESCRIPTOR);
                onUpdate(data.readString());
                reply.writeNoException();
                return true;
            }
        }

        public static class Proxy implements ISendTextMessageCallback {
            /**
             * Static, so one fallback serves every Proxy in the process; it is set only through
             * Stub.setDefaultImpl.
             */
            public static ISendTextMessageCallback sDefaultImpl;
            private IBinder mRemote;

            public IBinder asBinder() {
                return this.mRemote;
            }

            public Proxy(IBinder iBinder) {
                this.mRemote = iBinder;
            }

            public String getInterfaceDescriptor() {
                return "com.galdavik.txflexapp.tpi.callbacks.ISendTextMessageCallback";
            }

            public void onSuccess(String message) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.galdavik.txflexapp.tpi.callbacks.ISendTextMessageCallback");
                    data.writeString(message);
                    // Flag 0 makes the call wait for the reply. If transact returns false and a
                    // default implementation is set, the call is served locally; otherwise
                    // readException rethrows any exception the receiver wrote into the reply.
                    if (!this.mRemote.transact(1, data, reply, 0) && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().onSuccess(message);
                    } else {
                        reply.readException();
                    }
                } finally {
                    // Recycling in finally returns both parcels to the pool even when transact or
                    // readException throws.
                    reply.recycle();
                    data.recycle();
                }
            }

            public void onError(RemoteError remoteError) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.galdavik.txflexapp.tpi.callbacks.ISendTextMessageCallback");
                    // The marker int tells the receiver whether an error object follows: 1 means
                    // it does, 0 means null.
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
                    // A nonzero marker means the receiver sent the error back, and it is read into
                    // the same object the caller passed in.
                    if (reply.readInt() != 0) {
                        remoteError.readFromParcel(reply);
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            public void onUpdate(String message) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.galdavik.txflexapp.tpi.callbacks.ISendTextMessageCallback");
                    data.writeString(message);
                    if (!this.mRemote.transact(3, data, reply, 0) && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().onUpdate(message);
                    } else {
                        reply.readException();
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }

        /**
         * Only one default can be set per process: a second call after a non-null set throws.
         * Passing null returns false and changes nothing, so a later call can still set a default.
         */
        public static boolean setDefaultImpl(ISendTextMessageCallback iSendTextMessageCallback) {
            if (Proxy.sDefaultImpl != null) {
                throw new IllegalStateException("setDefaultImpl() called twice");
            } else if (iSendTextMessageCallback == null) {
                return false;
            } else {
                Proxy.sDefaultImpl = iSendTextMessageCallback;
                return true;
            }
        }

        public static ISendTextMessageCallback getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }
    }

    /**
     * A no-op implementation: every callback is ignored, and asBinder returns null, so the object
     * has no Binder identity.
     */
    class Default implements ISendTextMessageCallback {
        public IBinder asBinder() {
            return null;
        }

        public void onError(RemoteError remoteError) throws RemoteException {
        }

        public void onSuccess(String message) throws RemoteException {
        }

        public void onUpdate(String message) throws RemoteException {
        }
    }
}
