// Stand-in for the missing SDK's listener of auto focus results.
package com.cyvaren.kmc.kui.uicontrols;

public interface AutoFocusResultListener {
    void onAutoFocus(AutoFocusResultEvent event);
}
