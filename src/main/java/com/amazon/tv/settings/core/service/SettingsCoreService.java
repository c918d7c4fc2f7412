/*
 * Hosts the settings binder for bound clients. On bind it builds the data alert, network
 * statistics and app settings helpers from the default library implementation, passing the service
 * as the context, and hands them to a new binder that serves all remote calls.
 */
package com.amazon.tv.settings.core.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.amazon.tv.sysappsinternal.AppSettings;
import com.amazon.tv.sysappsinternal.DataAlertSettings;
import com.amazon.tv.sysappsinternal.FireTvSysappsLibFactory;
import com.amazon.tv.sysappsinternal.NetworkStatsCollector;

/**
 * The main service class to be launched when a client application
 * attempts to bind to it.
 *
 */
public class SettingsCoreService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        final DataAlertSettings dataAlertSettings = FireTvSysappsLibFactory.getInstance("defaultImpl")
                .createDataAlertSettings(this);
        final NetworkStatsCollector networkStatsCollector = FireTvSysappsLibFactory.getInstance("defaultImpl")
                .createNetworkStatsHandler(this);
        final AppSettings appSettings = FireTvSysappsLibFactory.getInstance("defaultImpl")
        .createAppSettingsDelegate(this);
        // The service itself is passed in as the context, so activities started by the binder need
        // the new-task flag.
        return new SettingsCoreBinder(this, dataAlertSettings, networkStatsCollector, appSettings);
    }
}
