// Stand-in for the missing SDK's auto focus result event: carries whether focusing succeeded.
package com.cyvaren.kmc.kui.uicontrols;

import java.util.EventObject;

public class AutoFocusResultEvent extends EventObject {

    private final boolean success;

    public AutoFocusResultEvent(Object source, boolean success) {
        super(source);
        this.success = success;
    }

    public boolean getSuccess() { return success; }
}
