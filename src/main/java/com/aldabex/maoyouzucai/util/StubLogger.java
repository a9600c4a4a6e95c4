/*
 * Logging methods with empty bodies: the arguments are accepted and dropped, so nothing is ever
 * printed.
 */
package com.aldabex.maoyouzucai.util;

/**
 *
 * Description : 这是一个空的Logger 当要上线时候不需要调 Log输出的情况下
 * 只需要把这个StubLogger的类的包替原来引用的LOG类的 包名路径上就不会输出任何LOG
 */

public class StubLogger {
    private StubLogger() {

    }

    public static void logInfo(String TAG, String message) {
    }

    public static void logWarning(String TAG, String message) {
    }

}
