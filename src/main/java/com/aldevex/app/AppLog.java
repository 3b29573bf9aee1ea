package com.aldevex.app;

/**
 * Every method has an empty body, so these calls write nothing anywhere.
 */
public class AppLog {

    public static void logInfo(String tag, String msg) {
    }

    public static void logWarning(String tag, String msg, Throwable throwable) {
    }

    public static void logDebug(String tag, String msg) {
    }

    public static void logError(String tag, String msg, Throwable throwable) {
    }

    public static void logVerbose(String tag, String msg) {
    }

}
