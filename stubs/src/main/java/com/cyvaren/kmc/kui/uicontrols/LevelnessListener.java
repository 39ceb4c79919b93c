// Stand-in for the missing SDK's listener of the device's levelness.
package com.cyvaren.kmc.kui.uicontrols;

public interface LevelnessListener {
    void onLevelness(LevelnessEvent event);
}
