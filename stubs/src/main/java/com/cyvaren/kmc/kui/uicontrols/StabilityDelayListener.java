// Stand-in for the missing SDK's listener of the device's stability.
package com.cyvaren.kmc.kui.uicontrols;

public interface StabilityDelayListener {
    void onStabilityDelay(StabilityDelayEvent event);
}
