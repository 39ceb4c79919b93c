// Stand-in for the missing SDK's levelness event: carries the device's pitch and roll in degrees.
package com.cyvaren.kmc.kui.uicontrols;

import java.util.EventObject;

public class LevelnessEvent extends EventObject {

    private final int pitch, roll;

    public LevelnessEvent(Object source, int pitch, int roll) {
        super(source);
        this.pitch = pitch;
        this.roll = roll;
    }

    public int getPitch() { return pitch; }
    public int getRoll() { return roll; }
}
