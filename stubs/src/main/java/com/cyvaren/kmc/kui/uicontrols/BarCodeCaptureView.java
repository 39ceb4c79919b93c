// Stand-in for the missing SDK's barcode view: a real Android ViewGroup that the plugin lays over the web
// view. Its camera is a device stand-in (CameraFrames): once attached, a frame that cannot be read is
// reported to the initialization-failed listeners. readBarcode decodes the current frame with ZXing in the
// symbologies set (CameraFrames.read) and tells the barcode found listeners about a barcode read in one of
// the directions searched, with the frame as a new Image. Its options are stored and returned.
package com.cyvaren.kmc.kui.uicontrols;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.FrameLayout;

import com.cyvaren.kmc.ken.engines.data.BarCodeResult;
import com.cyvaren.kmc.ken.engines.data.Image;
import com.cyvaren.kmc.kui.uicontrols.data.GuidingLine;
import com.cyvaren.kmc.kui.uicontrols.data.SearchDirection;
import com.cyvaren.kmc.kui.uicontrols.data.Symbology;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class BarCodeCaptureView extends FrameLayout {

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
        List<String> types = new ArrayList<>();
        for (Symbology s : symbologies) if (s != null) types.add(s.name());
        BarCodeResult result = CameraFrames.read(frame, types);
        if (result == null || !Arrays.asList(searchDirection).contains(SearchDirection.valueOf(result.getDirection().name()))) return;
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
