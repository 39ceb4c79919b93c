// Stand-in for the missing SDK's stability event: carries how steady the device is, 0 to 100.
package com.cyvaren.kmc.kui.uicontrols;

import java.util.EventObject;

public class StabilityDelayEvent extends EventObject {

    private final int stability;

    public StabilityDelayEvent(Object source, int stability) {
        super(source);
        this.stability = stability;
    }

    public int getStability() { return stability; }
}
