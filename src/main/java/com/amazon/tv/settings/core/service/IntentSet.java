/*
 * Holds the fixed intents the binder uses to launch activities and send factory-reset broadcasts.
 * All are static singletons shared by every caller, so any change made to them persists for later
 * calls.
 */
package com.amazon.tv.settings.core.service;

import android.content.ComponentName;
import android.content.Intent;

/**
 * Intent constants.
 */
class IntentSet {
    /** Intent for Network Status app. */
    static final Intent NETWORK_STATUS_INTENT = new Intent(Intent.ACTION_MAIN) {
        {
            // Runs inside an instance initializer of an anonymous Intent subclass, so the category
            // and component are set once, when the class loads.
            addCategory(Intent.CATEGORY_LAUNCHER);
            // The component string is package and class joined by a slash; unflattenFromString
            // returns null when it cannot be parsed.
            setComponent(
                    ComponentName.unflattenFromString("com.amazon.ssm/com.amazon.ssm.NSAActivity"));
        }
    };

    /** Intent for Display Mirroring app. */
    static final Intent DISPLAY_MIRRORING_INTENT = new Intent(Intent.ACTION_MAIN)
        .setComponent(ComponentName
                .unflattenFromString("com.amazon.wcast.sink/com.amazon.wcast.sink.WhisperCastConnectActivity"));

    /** Intent to send when factory reset is canceled. */
    static final Intent FACTORY_RESET_CANCELED =
        new Intent("com.amazon.tv.settings.BACKUP_AND_RESET_CANCELED");

    /** Intent to send when factory reset is triggered through Settings Menu. */
    static final Intent FACTORY_RESET_INITIATED =
        new Intent("com.amazon.tv.settings.BACKUP_AND_RESET_SETTINGS_FROM_REMOTE");

    /**
     * Private so the class serves only as a holder of constants.
     */
    private IntentSet() {
    }
}
