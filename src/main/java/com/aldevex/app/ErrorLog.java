/*
 * Static hooks that take a message, optionally with a throwable, and do nothing.
 */
package com.aldevex.app;

public class ErrorLog {
    public static void logMessage(String str) {
    }

    public static void logException(String str, Throwable e) {
    }
}
