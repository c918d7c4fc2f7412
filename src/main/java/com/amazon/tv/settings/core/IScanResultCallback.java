package com.amazon.tv.settings.core;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.List;

/**
 * Binder plumbing for a callback that delivers a list of WifiScanResult objects across processes.
 * A subclass of Stub receives the list through onTransact, which rebuilds it and calls
 * onScanCompleted. Proxy sends the list from another process. The list travels as a typed list, so
 * WifiScanResult must stay Parcelable with a working CREATOR on both sides.
 */
public interface IScanResultCallback extends IInterface {

    abstract class Stub extends Binder implements IScanResultCallback {
        private static final String DESCRIPTOR = "com.amazon.tv.settings.core.IScanResultCallback";
        static final int TRANSACTION_onScanCompleted = 1;

        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        public static IScanResultCallback asInterface(IBinder iBinder) {
            if (iBinder == null) {
                return null;
            }
            IInterface localInterface = iBinder.queryLocalInterface(DESCRIPTOR);
            // A same-process binder returns the local Stub directly; otherwise calls go through a
            // Proxy that parcels every argument.
            return localInterface != null && localInterface instanceof IScanResultCallback ? (IScanResultCallback) localInterface : new Proxy(iBinder);
        }

        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code != TRANSACTION_onScanCompleted) {
                if (code != IBinder.INTERFACE_TRANSACTION) {
                    return super.onTransact(code, data, reply, flags);
                }
                reply.writeString(DESCRIPTOR);
                return true;
            }
            data.enforceInterface(DESCRIPTOR);
            // createTypedArrayList rebuilds each element with WifiScanResult.CREATOR, mirroring
            // writeTypedList in Proxy; a null list sent by Proxy arrives here as null.
            this.onScanCompleted(data.createTypedArrayList(WifiScanResult.CREATOR));
            reply.writeNoException();
            return true;
        }

        public IBinder asBinder() {
            return this;
        }

        private static class Proxy implements IScanResultCallback {
            private IBinder mRemote;

            Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            public IBinder asBinder() {
                return this.mRemote;
            }

            public void onScanCompleted(List<WifiScanResult> results) throws RemoteException {
                Parcel sent = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    sent.writeInterfaceToken(DESCRIPTOR);
                    sent.writeTypedList(results);
                    this.mRemote.transact(TRANSACTION_onScanCompleted, sent, reply, 0);
                    // Rethrows here any exception the Stub side recorded in the reply; a normal
                    // return only reads the writeNoException marker.
                    reply.readException();
                } finally {
                    // Both parcels are recycled in finally, so they go back to the pool even when
                    // transact or readException throws.
                    reply.recycle();
                    sent.recycle();
                }
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }
        }
    }

    void onScanCompleted(List<WifiScanResult> results) throws RemoteException;
}
