// Stand-in for the missing SDK's listener told just before a capture experience takes a picture.
package com.cyvaren.kmc.kui.uicontrols;

public interface AboutToCaptureListener {
    void imageIsAboutToCapture();
}
