// Stand-in for the missing SDK's barcode view: a real Android ViewGroup that the plugin lays over the web
// view. Its camera is a device stand-in (CameraFrames): once attached, a frame that cannot be read is
// reported to the initialization-failed listeners. readBarcode decodes the current frame with ZXing, in the
// formats of the symbologies set, and tells the barcode found listeners about a barcode read in one of the
// directions searched (from its first to its last result point), with its bounding box and the frame as a
// new Image. Its options are stored and returned.
package com.cyvaren.kmc.kui.uicontrols;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.widget.FrameLayout;

import com.cyvaren.kmc.ken.engines.data.BarCodeDataFormat;
import com.cyvaren.kmc.ken.engines.data.BarCodeDirection;
import com.cyvaren.kmc.ken.engines.data.BarCodeResult;
import com.cyvaren.kmc.ken.engines.data.BarCodeType;
import com.cyvaren.kmc.ken.engines.data.BoundingTetragon;
import com.cyvaren.kmc.ken.engines.data.Image;
import com.cyvaren.kmc.kui.uicontrols.data.GuidingLine;
import com.cyvaren.kmc.kui.uicontrols.data.SearchDirection;
import com.cyvaren.kmc.kui.uicontrols.data.Symbology;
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
import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class BarCodeCaptureView extends FrameLayout {

    private static final Map<BarcodeFormat, Symbology> FORMATS = new EnumMap<>(BarcodeFormat.class);
    static {
        String[] pairs = ("AZTEC AZTEC CODABAR CODABAR ITF CODE25 CODE_39 CODE39 CODE_93 CODE93 CODE_128 CODE128 DATA_MATRIX DATAMATRIX "
                + "EAN_13 EAN EAN_8 EAN PDF_417 PDF417 QR_CODE QR UPC_A UPC UPC_E UPC").split(" ");
        for (int i = 0; i < pairs.length; i += 2) FORMATS.put(BarcodeFormat.valueOf(pairs[i]), Symbology.valueOf(pairs[i + 1]));
    }
    private final List<BarCodeFoundListener> found = new CopyOnWriteArrayList<>();
    private final List<CameraInitializationFailedListener> failed = new CopyOnWriteArrayList<>();
    private SearchDirection[] searchDirection = SearchDirection.values();
    private Symbology[] symbologies = Symbology.values();
    private GuidingLine guidingLine = GuidingLine.NONE;

    public BarCodeCaptureView(Context context) {
        super(context);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        try {
            CameraFrames.frame(1, 1);
        } catch (IOException e) {
            for (CameraInitializationFailedListener l : failed) l.onCameraInitializationFailed(new CameraInitializationFailedEvent(this, e));
        }
    }

    public void readBarcode() {
        Bitmap frame;
        try {
            frame = CameraFrames.frame(1280, 720);
        } catch (IOException e) {
            for (CameraInitializationFailedListener l : failed) l.onCameraInitializationFailed(new CameraInitializationFailedEvent(this, e));
            return;
        }
        List<BarcodeFormat> formats = new ArrayList<>();
        for (Map.Entry<BarcodeFormat, Symbology> e : FORMATS.entrySet()) if (Arrays.asList(symbologies).contains(e.getValue())) formats.add(e.getKey());
        int w = frame.getWidth(), h = frame.getHeight();
        int[] pixels = new int[w * h];
        frame.getPixels(pixels, 0, w, 0, 0, w, h);
        Result read;
        try {
            read = new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, pixels))),
                    Map.of(DecodeHintType.POSSIBLE_FORMATS, formats, DecodeHintType.TRY_HARDER, true));
        } catch (ReaderException e) {
            return;
        }
        ResultPoint[] points = read.getResultPoints();
        float minX = Float.MAX_VALUE, minY = Float.MAX_VALUE, maxX = 0, maxY = 0;
        for (ResultPoint p : points) {
            minX = Math.min(minX, p.getX()); minY = Math.min(minY, p.getY());
            maxX = Math.max(maxX, p.getX()); maxY = Math.max(maxY, p.getY());
        }
        float dx = points[points.length - 1].getX() - points[0].getX(), dy = points[points.length - 1].getY() - points[0].getY();
        BarCodeDirection direction = Math.abs(dx) >= Math.abs(dy) ? (dx >= 0 ? BarCodeDirection.LEFT_RIGHT : BarCodeDirection.RIGHT_LEFT)
                : (dy >= 0 ? BarCodeDirection.TOP_DOWN : BarCodeDirection.BOTTOM_UP);
        if (!Arrays.asList(searchDirection).contains(SearchDirection.valueOf(direction.name()))) return;
        BarCodeResult result = new BarCodeResult();
        result.setType(BarCodeType.valueOf(FORMATS.get(read.getBarcodeFormat()).name()));
        result.setValue(read.getText());
        result.setDirection(direction);
        result.setDataFormat(BarCodeDataFormat.ASCII);
        result.setBoundingBox(new BoundingTetragon(new Point((int) minX, (int) minY), new Point((int) maxX, (int) minY),
                new Point((int) minX, (int) maxY), new Point((int) maxX, (int) maxY)));
        Image image = new Image(frame);
        for (BarCodeFoundListener l : found) l.barCodeFound(new BarCodeFoundEvent(this, result, image));
    }

    public void addBarCodeFoundEventListener(BarCodeFoundListener l) { found.add(l); }
    public void removeBarCodeFoundEventListener(BarCodeFoundListener l) { found.remove(l); }
    public void addCameraInitializationFailedListener(CameraInitializationFailedListener l) { failed.add(l); }
    public void removeCameraInitializationFailedListener(CameraInitializationFailedListener l) { failed.remove(l); }

    public SearchDirection[] getSearchDirection() { return searchDirection; }
    public void setSearchDirection(SearchDirection[] searchDirection) { this.searchDirection = searchDirection; }
    public Symbology[] getSymbologies() { return symbologies; }
    public void setSymbologies(Symbology[] symbologies) { this.symbologies = symbologies; }
    public GuidingLine getGuidingLine() { return guidingLine; }
    public void setGuidingLine(GuidingLine guidingLine) { this.guidingLine = guidingLine; }
}
