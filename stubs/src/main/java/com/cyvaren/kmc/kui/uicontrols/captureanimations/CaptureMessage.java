// Stand-in for the missing SDK's capture guidance message: stores and returns its text, visibility,
// colours, orientation, text size and size.
package com.cyvaren.kmc.kui.uicontrols.captureanimations;

import android.graphics.Color;

public class CaptureMessage {

    public enum KUIMessageOrientation { PORTRAIT, LANDSCAPE }

    private String message;
    private boolean visibility = true;
    private int backgroundColor = Color.TRANSPARENT, textColor = Color.WHITE, textSize, width, height;
    private KUIMessageOrientation orientation = KUIMessageOrientation.PORTRAIT;

    public CaptureMessage(String message) {
        this.message = message;
    }

    public String getMessage() { return message; }
    public void setMessage(String message) { this.message = message; }
    public boolean getVisibility() { return visibility; }
    public void setVisibility(boolean visibility) { this.visibility = visibility; }
    public int getBackgroundColor() { return backgroundColor; }
    public void setBackgroundColor(int color) { backgroundColor = color; }
    public int getTextColor() { return textColor; }
    public void setTextColor(int color) { textColor = color; }
    public KUIMessageOrientation getOrientation() { return orientation; }
    public void setOrientation(KUIMessageOrientation orientation) { this.orientation = orientation; }
    public int getTextSize() { return textSize; }
    public void setTextSize(int textSize) { this.textSize = textSize; }
    public int getWidth() { return width; }
    public void setWidth(int width) { this.width = width; }
    public int getHeight() { return height; }
    public void setHeight(int height) { this.height = height; }
}
