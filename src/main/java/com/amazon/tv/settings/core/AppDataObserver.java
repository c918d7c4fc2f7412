/*
 * Binder plumbing for a callback that reports a package name and a success flag across processes.
 * A subclass of Stub receives the call: onTransact unpacks each incoming parcel into
 * onDataRemoved. Proxy sends the call when the binder lives in another process, writing the fields
 * in the exact order Stub reads them.
 */
package com.amazon.tv.settings.core;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface AppDataObserver extends IInterface {

    abstract class Stub extends Binder implements AppDataObserver {
        private static final String DESCRIPTOR = "com.amazon.tv.settings.core.AppDataObserver";
        /**
         * Transaction code shared by Proxy and onTransact; both sides must agree on it, or
         * incoming calls fall through to super.onTransact.
         */
        static final int TRANSACTION_onDataRemoved = 1;

        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        public static AppDataObserver asInterface(IBinder iBinder) {
            if (iBinder == null) {
                return null;
            }
            IInterface localInterface = iBinder.queryLocalInterface(DESCRIPTOR);
            // A binder from this same process yields the Stub itself, so calls skip parceling; any
            // other binder is wrapped in a new Proxy.
            return localInterface != null && localInterface instanceof AppDataObserver ? (AppDataObserver) localInterface : new Proxy(iBinder);
        }

        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code != TRANSACTION_onDataRemoved) {
                if (code != IBinder.INTERFACE_TRANSACTION) {
                    return super.onTransact(code, data, reply, flags);
                }
                reply.writeString(DESCRIPTOR);
                return true;
            }
            // Throws unless the parcel starts with the token that Proxy writes with
            // writeInterfaceToken.
            data.enforceInterface(DESCRIPTOR);
            // Reads the string first, then the int, matching Proxy's write order; any nonzero int
            // becomes true.
            this.onDataRemoved(data.readString(), data.readInt() != 0);
            reply.writeNoException();
            return true;
        }

        public IBinder asBinder() {
            return this;
        }

        private static class Proxy implements AppDataObserver {
            private IBinder mRemote;

            Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            public IBinder asBinder() {
                return this.mRemote;
            }

            public void onDataRemoved(String packageName, boolean succeeded) throws RemoteException {
                Parcel sent = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    sent.writeInterfaceToken(DESCRIPTOR);
                    sent.writeString(packageName);
                    sent.writeInt(succeeded ? 1 : 0);
                    this.mRemote.transact(TRANSACTION_onDataRemoved, sent, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    sent.recycle();
                }
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }
        }
    }

    void onDataRemoved(String packageName, boolean succeeded) throws RemoteException;
}
