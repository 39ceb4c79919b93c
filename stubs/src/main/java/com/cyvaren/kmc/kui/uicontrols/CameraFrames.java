// Stand-in plumbing of the camera views and the quick extractor agent (no SDK API): there is no camera here,
// so the current frame is the picture file named by the system property cyvaren.camera.frame, else a plain
// grey frame of the size asked; read decodes a frame's barcode with ZXing in the types named (Symbology and
// BarCodeType share their names), giving its direction from its first to its last result point.
package com.cyvaren.kmc.kui.uicontrols;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Point;

import com.cyvaren.kmc.ken.engines.data.BarCodeDataFormat;
import com.cyvaren.kmc.ken.engines.data.BarCodeDirection;
import com.cyvaren.kmc.ken.engines.data.BarCodeResult;
import com.cyvaren.kmc.ken.engines.data.BarCodeType;
import com.cyvaren.kmc.ken.engines.data.BoundingTetragon;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.ResultPoint;
import com.google.zxing.common.HybridBinarizer;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collection;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

public final class CameraFrames {

    private static final Map<BarcodeFormat, String> TYPES = new EnumMap<>(BarcodeFormat.class);
    static {
        String[] pairs = ("AZTEC AZTEC CODABAR CODABAR ITF CODE25 CODE_39 CODE39 CODE_93 CODE93 CODE_128 CODE128 DATA_MATRIX DATAMATRIX "
                + "EAN_13 EAN EAN_8 EAN PDF_417 PDF417 QR_CODE QR UPC_A UPC UPC_E UPC").split(" ");
        for (int i = 0; i < pairs.length; i += 2) TYPES.put(BarcodeFormat.valueOf(pairs[i]), pairs[i + 1]);
    }

    public static Bitmap frame(int width, int height) throws IOException {
        String path = System.getProperty("cyvaren.camera.frame", "");
        byte[] file = path.isEmpty() ? null : Files.readAllBytes(Paths.get(path));
        Bitmap frame = path.isEmpty() ? Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888) : BitmapFactory.decodeByteArray(file, 0, file.length);
        if (frame == null) throw new IOException("Camera frame cannot be read: " + path);
        if (path.isEmpty()) frame.eraseColor(Color.GRAY);
        return frame;
    }

    /** The barcode of one of the types named found in the frame, or null. */
    public static BarCodeResult read(Bitmap frame, Collection<String> types) {
        List<BarcodeFormat> formats = new ArrayList<>();
        for (Map.Entry<BarcodeFormat, String> e : TYPES.entrySet()) if (types.contains(e.getValue())) formats.add(e.getKey());
        int w = frame.getWidth(), h = frame.getHeight();
        int[] pixels = new int[w * h];
        frame.getPixels(pixels, 0, w, 0, 0, w, h);
        Result read;
        try {
            read = new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, pixels))),
                    Map.of(DecodeHintType.POSSIBLE_FORMATS, formats, DecodeHintType.TRY_HARDER, true));
        } catch (ReaderException e) {
            return null;
        }
        ResultPoint[] points = read.getResultPoints();
        float minX = Float.MAX_VALUE, minY = Float.MAX_VALUE, maxX = 0, maxY = 0;
        for (ResultPoint p : points) {
            minX = Math.min(minX, p.getX());
            minY = Math.min(minY, p.getY());
            maxX = Math.max(maxX, p.getX());
            maxY = Math.max(maxY, p.getY());
        }
        float dx = points[points.length - 1].getX() - points[0].getX(), dy = points[points.length - 1].getY() - points[0].getY();
        BarCodeResult result = new BarCodeResult();
        result.setDirection(Math.abs(dx) >= Math.abs(dy) ? (dx >= 0 ? BarCodeDirection.LEFT_RIGHT : BarCodeDirection.RIGHT_LEFT)
                : (dy >= 0 ? BarCodeDirection.TOP_DOWN : BarCodeDirection.BOTTOM_UP));
        result.setType(BarCodeType.valueOf(TYPES.get(read.getBarcodeFormat())));
        result.setValue(read.getText());
        result.setDataFormat(BarCodeDataFormat.ASCII);
        result.setBoundingBox(new BoundingTetragon(new Point((int) minX, (int) minY), new Point((int) maxX, (int) minY),
                new Point((int) minX, (int) maxY), new Point((int) maxX, (int) maxY)));
        return result;
    }
}
