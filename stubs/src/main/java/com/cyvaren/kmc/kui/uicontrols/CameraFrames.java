// Stand-in plumbing of the camera views (no SDK API): there is no camera here, so the current frame is the
// picture file named by the system property cyvaren.camera.frame, else a plain grey frame of the size asked.
package com.cyvaren.kmc.kui.uicontrols;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;

import java.io.IOException;

final class CameraFrames {

    static Bitmap frame(int width, int height) throws IOException {
        String path = System.getProperty("cyvaren.camera.frame", "");
        Bitmap frame = path.isEmpty() ? Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888) : BitmapFactory.decodeFile(path);
        if (frame == null) throw new IOException("Camera frame cannot be read: " + path);
        if (path.isEmpty()) frame.eraseColor(Color.GRAY);
        return frame;
    }
}
