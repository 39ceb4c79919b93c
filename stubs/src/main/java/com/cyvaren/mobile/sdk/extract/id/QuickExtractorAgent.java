// Stand-in for the missing SDK's quick extractor agent: until destroyed it is fed the frames of the running
// capture experience (CaptureExperienceBase.FRAME_TAPS). For each frame it tells its listener the fields read:
// a field for the barcode of a type its settings ask for (CameraFrames.read), as QuickExtractor makes them;
// and, when Android's FaceDetector finds a face, that face cut out of the frame (a square of twice the eyes'
// distance, widened by the settings' paddings as fractions of it). Not licence-gated.
package com.cyvaren.mobile.sdk.extract.id;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.PointF;
import android.media.FaceDetector;

import com.cyvaren.kmc.ken.engines.data.BarCodeResult;
import com.cyvaren.kmc.ken.engines.data.BarCodeType;
import com.cyvaren.kmc.ken.engines.data.Image;
import com.cyvaren.kmc.kui.uicontrols.CameraFrames;
import com.cyvaren.kmc.kui.uicontrols.captureanimations.CaptureExperienceBase;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

public class QuickExtractorAgent implements Consumer<Image> {

    private final QuickExtractorSettings settings;
    private final QuickExtractorAgentListener listener;

    public QuickExtractorAgent(Context context, QuickExtractorSettings settings, QuickExtractorAgentListener listener) {
        this.settings = settings;
        this.listener = listener;
        CaptureExperienceBase.FRAME_TAPS.add(this);
    }

    public void destroy() {
        CaptureExperienceBase.FRAME_TAPS.remove(this);
    }

    @Override
    public void accept(Image frame) {
        Bitmap bitmap = frame.getImageBitmap();
        List<String> types = new ArrayList<>();
        for (BarCodeType type : settings.getBarcodes()) types.add(type.name());
        List<DataField> fields = new ArrayList<>();
        BarCodeResult barcode = CameraFrames.read(bitmap, types);
        if (barcode != null) {
            Point a = barcode.getBoundingBox().getTopLeft(), b = barcode.getBoundingBox().getBottomRight();
            fields.add(new DataField(barcode.getType().name(), barcode.getValue(), 1.0, new DataField.Rect(a.x, a.y, b.x - a.x, b.y - a.y)));
        }
        listener.onFieldsExtracted(fields, frame);
        Bitmap even = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth() & ~1, bitmap.getHeight()).copy(Bitmap.Config.RGB_565, false);
        FaceDetector.Face[] faces = new FaceDetector.Face[1];
        if (new FaceDetector(even.getWidth(), even.getHeight(), 1).findFaces(even, faces) == 0) return;
        PointF mid = new PointF();
        faces[0].getMidPoint(mid);
        float size = 2 * faces[0].eyesDistance();
        int left = (int) Math.max(0, mid.x - size * (0.5f + settings.getFaceLeftPadding()));
        int top = (int) Math.max(0, mid.y - size * (0.5f + settings.getFaceTopPadding()));
        int right = (int) Math.min(bitmap.getWidth(), mid.x + size * (0.5f + settings.getFaceRightPadding()));
        int bottom = (int) Math.min(bitmap.getHeight(), mid.y + size * (0.5f + settings.getFaceBottomPadding()));
        listener.onFaceExtracted(new Image(Bitmap.createBitmap(bitmap, left, top, right - left, bottom - top)), frame);
    }
}
