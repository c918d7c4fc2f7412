/*
 * Binder plumbing for a callback that reports storage totals: total bytes, free bytes, and whether
 * an action is in progress. A subclass of Stub receives the values through onTransact. Proxy sends
 * them from another process as two longs followed by an int. The write order in Proxy and the read
 * order in onTransact must stay identical, because the parcel carries no field names.
 */
package com.amazon.tv.settings.core;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface StorageMeasurementResult extends IInterface {

    abstract class Stub extends Binder implements StorageMeasurementResult {
        private static final String DESCRIPTOR = "com.amazon.tv.settings.core.StorageMeasurementResult";
        static final int TRANSACTION_onStorageDetailsUpdated = 1;

        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        public static StorageMeasurementResult asInterface(IBinder iBinder) {
            if (iBinder == null) {
                return null;
            }
            IInterface localInterface = iBinder.queryLocalInterface(DESCRIPTOR);
            // A same-process binder returns the local Stub directly; any other binder is wrapped
            // in a Proxy.
            return localInterface != null && localInterface instanceof StorageMeasurementResult ? (StorageMeasurementResult) localInterface : new Proxy(iBinder);
        }

        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code != TRANSACTION_onStorageDetailsUpdated) {
                if (code != IBinder.INTERFACE_TRANSACTION) {
                    return super.onTransact(code, data, reply, flags);
                }
                // Answers the system's interface query with DESCRIPTOR, so callers can check which
                // interface this binder serves.
                reply.writeString(DESCRIPTOR);
                return true;
            }
            data.enforceInterface(DESCRIPTOR);
            // Reads total bytes, then free bytes, then the flag, where any nonzero int means true.
            // If the two longs were swapped on one side, nothing would flag it, since both have
            // the same type.
            this.onStorageDetailsUpdated(data.readLong(), data.readLong(), data.readInt() != 0);
            reply.writeNoException();
            return true;
        }

        public IBinder asBinder() {
            return this;
        }

        private static class Proxy implements StorageMeasurementResult {
            private IBinder mRemote;

            Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            public IBinder asBinder() {
                return this.mRemote;
            }

            public void onStorageDetailsUpdated(long totalSizeInBytes, long freeSizeInBytes, boolean compActionInProgress) throws RemoteException {
                Parcel sent = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    sent.writeInterfaceToken(DESCRIPTOR);
                    sent.writeLong(totalSizeInBytes);
                    sent.writeLong(freeSizeInBytes);
                    // A boolean is sent as an int: true as 1, false as 0.
                    sent.writeInt(compActionInProgress ? 1 : 0);
                    this.mRemote.transact(TRANSACTION_onStorageDetailsUpdated, sent, reply, 0);
                    // Rethrows here any exception the Stub side wrote into the reply.
                    reply.readException();
                } finally {
                    // Recycled in finally, so the parcels are released even if transact throws.
                    reply.recycle();
                    sent.recycle();
                }
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }
        }
    }

    void onStorageDetailsUpdated(long totalSizeInBytes, long freeSizeInBytes, boolean compActionInProgress) throws RemoteException;
}
