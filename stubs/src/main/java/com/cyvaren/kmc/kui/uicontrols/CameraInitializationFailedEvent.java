// Stand-in for the missing SDK's camera initialization failure event: carries its cause.
package com.cyvaren.kmc.kui.uicontrols;

import java.util.EventObject;

public class CameraInitializationFailedEvent extends EventObject {

    private final Exception cause;

    public CameraInitializationFailedEvent(Object source, Exception cause) {
        super(source);
        this.cause = cause;
    }

    public Exception getCause() { return cause; }
}
