/*
 * Static logging facade in which each call takes a tag and a message. info, log and debug forward
 * to logInfo or logDebug. The error and exception aliases forward to logError, with the
 * two-argument error passing a null throwable.
 */
package com.aldevex.app;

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

    public static void info(String tag, String msg) {
        logInfo(tag, msg);
    }

    public static void debug(String tag, String msg) {
        logDebug(tag, msg);
    }

    public static void log(String tag, String msg) {
        logInfo(tag, msg);
    }

    public static void error(String tag, String msg) {
        logError(tag, msg, null);
    }

    public static void error(String tag, String msg, Throwable throwable) {
        logError(tag, msg, throwable);
    }

    public static void exception(String tag, String msg, Throwable throwable) {
        logError(tag, msg, throwable);
    }

}
