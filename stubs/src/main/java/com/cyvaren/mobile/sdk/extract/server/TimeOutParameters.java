// Stand-in for the missing SDK's server time-out: an amount in a unit.
package com.cyvaren.mobile.sdk.extract.server;

import java.util.concurrent.TimeUnit;

public class TimeOutParameters {

    private final int timeOut;
    private final TimeUnit unit;

    public TimeOutParameters(int timeOut, TimeUnit unit) {
        this.timeOut = timeOut;
        this.unit = unit;
    }

    /** Milliseconds, for a connection's time-outs; 0 waits for ever. */
    static int millis(TimeOutParameters t) {
        return t == null ? 0 : (int) t.unit.toMillis(t.timeOut);
    }
}
