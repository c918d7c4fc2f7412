/*
 * Builds SettingsCoreService, registers a plain Binder for its component that forwards every
 * transaction to the service's own binder, binds, runs the main looper and returns the client
 * interface. The registered Binder has no local interface attached, so asInterface returns a
 * proxy, and every call is parcelled and unparcelled as between processes. This is what
 * SettingsCoreServiceTest checks when it asserts the result is not a SettingsCoreBinder.
 */
package com.amazon.tv.settings.core.service;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Binder;
import android.os.IBinder;
import android.os.Looper;
import android.os.Parcel;
import android.os.RemoteException;

import com.amazon.tv.settings.core.ISettingsCoreService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Binds SettingsCoreService as a client app in another process does. */
final class ClientConnection {

    private ClientConnection() {
    }

    static ISettingsCoreService bind() {
        final Application app = RuntimeEnvironment.getApplication();
        final Intent intent = new Intent().setComponent(
                new ComponentName(app, SettingsCoreService.class));
        final IBinder service = Robolectric.buildService(SettingsCoreService.class, intent)
                .create().get().onBind(intent);
        // Every call is parcelled and handed over as it would be between processes
        shadowOf(app).setComponentNameAndServiceForBindService(intent.getComponent(),
                new Binder() {
                    @Override
                    protected boolean onTransact(int code, Parcel data, Parcel reply, int flags)
                            throws RemoteException {
                        // Forwarding through transact sends the already parcelled data into the
                        // service binder's onTransact, and the reply parcel comes back to the
                        // proxy.
                        return service.transact(code, data, reply, flags);
                    }
                });
        // A one-element array lets the anonymous connection hand the binder out, because a local
        // variable it captures must be effectively final.
        final IBinder[] bound = new IBinder[1];
        app.bindService(intent, new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder binder) {
                bound[0] = binder;
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
            }
        }, Context.BIND_AUTO_CREATE);
        // onServiceConnected is posted to the main looper, so without this idle bound[0] would
        // still be null, and asInterface would return null.
        shadowOf(Looper.getMainLooper()).idle();
        return ISettingsCoreService.Stub.asInterface(bound[0]);
    }
}
