/*
 * Holds a permission name as a constant, so code can refer to it without repeating the string.
 */
package com.amazon.tv.settings.core;

public final class Manifest {
    public static final class permission {
        public static final String INVOKE_CORE_SETTINGS = "com.amazon.tv.settings.permission.INVOKE_CORE_SETTINGS";

    }
}
