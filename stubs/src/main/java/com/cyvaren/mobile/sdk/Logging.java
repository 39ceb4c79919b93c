// Stand-in for the missing SDK's logging switch: keeps whether the SDK logs to the console.
package com.cyvaren.mobile.sdk;

public final class Logging {

    private static volatile boolean consoleLogging;

    public static void enableConsoleLogging(boolean enabled) {
        consoleLogging = enabled;
    }
}
