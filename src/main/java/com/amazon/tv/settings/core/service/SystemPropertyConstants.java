/*
 * Names the persistent system property keys the binder writes, plus the two string values that
 * stand for USB debugging on and off. Keys with the "persist." prefix are kept across reboots by
 * Android.
 */
package com.amazon.tv.settings.core.service;

/**
 * Constants for system properties.
 *
 */
class SystemPropertyConstants {
    static final String PROPERTY_LOW_LATENCY_SETTING = "persist.sys.hdmi.ll.mode";
    static final String PROPERTY_COLOR_FORMAT = "persist.sys.open.pixfmt";
    static final String PROPERTY_COLOR_DEPTH = "persist.sys.open.deepcolor";
    static final String USB_DEBUGGING_PROP = "persist.sys.usb.debugging";
    /**
     * setUsbDebuggingFlag writes one of these two values.
     */
    static final String USB_DEBUGGING_ENABLED = "y";
    static final String USB_DEBUGGING_DISABLED = "n";
    static final String PROPERTY_HDR_SETTING = "persist.sys.hdmi.hdr.enable";
    static final String PROPERTY_MAXIMIZE_HDMI_RESOLUTION_SETTING =
            "persist.sys.hdmi.passthrough";

    /**
     * Prevents the constants holder from being instantiated.
     */
    private SystemPropertyConstants() {
        // prevent instantiation
    }
}
