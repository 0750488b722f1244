/*
 * Derives a log tag from the class that called getTag by reading the call stack and dropping the
 * package part of that class's name.
 */
package com.norrara.sdk.utils;

/**
 * Log tags named after the calling class, e.g. "AdManager" when called from AdManager.
 */
public class AppTag {

    public static String getTag() {
        // Frame 0 is getTag itself, so frame 1 is its caller; from a static initializer such as
        // CacheUtil's TAG this is that class's initializer frame.
        return tagOf(new Throwable().getStackTrace()[1]);
    }

    private static String tagOf(StackTraceElement caller) {
        String className = caller.getClassName();
        // "com.norrara.sdk.utils.CacheUtil" gives "CacheUtil"; a name with no dot gives
        // lastIndexOf -1, so the whole name is kept.
        return className.substring(className.lastIndexOf('.') + 1);
    }
}
