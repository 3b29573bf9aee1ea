/*
 * A stand-in, not the real thing: the checks AnalyticsConnectorImpl runs before it passes an
 * event or user property to the measurement SDK. The real checks have no public name; these
 * are plain rules of this project's own, read from how the connector calls them.
 */
package com.google.firebase.analytics.connector.internal;

import android.os.Bundle;

/** Checks on analytics origins, event names, parameters and user property names. */
public final class AnalyticsChecks {
    /** The origin of the SDK's own events; reserved names may only come from it. */
    private static final String SDK_ORIGIN = "auto";

    private AnalyticsChecks() {
    }

    /** An origin names the part of the app that logs; it must be given. */
    public static boolean hasOrigin(String origin) {
        return origin != null && !origin.isEmpty();
    }

    /** A user property needs a well-formed name that is not reserved, unless the SDK sets it. */
    public static boolean isUserPropertyAllowed(String origin, String name) {
        return isName(name) && (!isReserved(name) || SDK_ORIGIN.equals(origin));
    }

    /** An event needs a well-formed name, and so does each of its parameters. */
    public static boolean isEventWellFormed(String name, Bundle params) {
        if (!isName(name)) {
            return false;
        }
        if (params != null) {
            for (String key : params.keySet()) {
                if (!isName(key)) {
                    return false;
                }
            }
        }
        return true;
    }

    /** A reserved event name (leading underscore) may only be logged by the SDK itself. */
    public static boolean isEventAllowed(String origin, String name, Bundle params) {
        return !isReserved(name) || SDK_ORIGIN.equals(origin);
    }

    /** Runs right before the SDK gets the event; this stand-in leaves the parameters as they are. */
    public static void prepareEvent(String origin, String name, Bundle params) {
    }

    /** Letters, digits and underscores, not starting with a digit. */
    private static boolean isName(String name) {
        if (name == null || name.isEmpty() || Character.isDigit(name.charAt(0))) {
            return false;
        }
        for (int i = 0; i < name.length(); i++) {
            char c = name.charAt(i);
            if (!(c == '_' || (c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9'))) {
                return false;
            }
        }
        return true;
    }

    private static boolean isReserved(String name) {
        return name.startsWith("_");
    }
}
