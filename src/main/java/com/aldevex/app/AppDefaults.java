/*
 * Holds app-wide constants: every disabled flag resolves to Boolean.FALSE through a chain of
 * aliases, and the default region is a fixed string.
 */
package com.aldevex.app;

public class AppDefaults {
    public static final Boolean DEFAULT_DISABLED = Boolean.FALSE;

    public static final Boolean FALLBACK_DISABLED = DEFAULT_DISABLED;

    public static final Boolean SECONDARY_FALLBACK_DISABLED = FALLBACK_DISABLED;

    public static final Boolean DISABLED = DEFAULT_DISABLED;


    public static String getDefaultRegion() {
        return "Kerala";
    }

}
