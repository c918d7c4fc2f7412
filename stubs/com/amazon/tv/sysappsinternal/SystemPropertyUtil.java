/*
 * Stand-in replacement of the system apps library (com.amazon.tv.sysappsinternal), which can't
 * be had: it does the library's work through Android's own APIs.
 */
package com.amazon.tv.sysappsinternal;

import android.os.SystemProperties;

public class SystemPropertyUtil {

    private SystemPropertyUtil() {
    }

    public static void setProperty(String key, String value) {
        SystemProperties.set(key, value);
    }
}
