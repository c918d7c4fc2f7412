/*
 * Binder plumbing for a callback that reports the end of an uninstall: a package name and an int
 * result code. A subclass of Stub receives the call through onTransact, which unpacks the parcel
 * and calls onUninstallComplete. Proxy sends the call from another process, writing the string and
 * then the int. The code is forwarded unchanged in both directions, so its meaning is left to
 * whoever implements the Stub.
 */
package com.amazon.tv.settings.core;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface UninstallPackageCallback extends IInterface {

    abstract class Stub extends Binder implements UninstallPackageCallback {
        private static final String DESCRIPTOR = "com.amazon.tv.settings.core.UninstallPackageCallback";
        static final int TRANSACTION_onUninstallComplete = 1;

        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        public static UninstallPackageCallback asInterface(IBinder iBinder) {
            if (iBinder == null) {
                return null;
            }
            IInterface localInterface = iBinder.queryLocalInterface(DESCRIPTOR);
            // A same-process binder returns the local Stub directly, so no parceling happens;
            // otherwise calls go through a Proxy.
            return localInterface != null && localInterface instanceof UninstallPackageCallback ? (UninstallPackageCallback) localInterface : new Proxy(iBinder);
        }

        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code != TRANSACTION_onUninstallComplete) {
                if (code != IBinder.INTERFACE_TRANSACTION) {
                    return super.onTransact(code, data, reply, flags);
                }
                // The system's interface query gets DESCRIPTOR back, while any other unknown code
                // is passed to super.onTransact.
                reply.writeString(DESCRIPTOR);
                return true;
            }
            data.enforceInterface(DESCRIPTOR);
            // Reads the string before the int, in Proxy's write order; resultCode is passed as
            // read, with no range check.
            this.onUninstallComplete(data.readString(), data.readInt());
            reply.writeNoException();
            return true;
        }

        public IBinder asBinder() {
            return this;
        }

        private static class Proxy implements UninstallPackageCallback {
            private IBinder mRemote;

            Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            public IBinder asBinder() {
                return this.mRemote;
            }

            public void onUninstallComplete(String packageName, int resultCode) throws RemoteException {
                Parcel sent = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    sent.writeInterfaceToken(DESCRIPTOR);
                    sent.writeString(packageName);
                    sent.writeInt(resultCode);
                    this.mRemote.transact(TRANSACTION_onUninstallComplete, sent, reply, 0);
                    // Rethrows here any exception the Stub side recorded, so a failure in the
                    // receiver reaches the caller.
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

    void onUninstallComplete(String packageName, int resultCode) throws RemoteException;
}
