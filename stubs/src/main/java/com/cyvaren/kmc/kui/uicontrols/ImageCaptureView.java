// Stand-in for the missing SDK's camera view: a real Android ViewGroup that the plugin lays over the web
// view. There is no camera here (CameraFrames gives the frame): once attached it reports CAMERA_VIEW_CREATED,
// or the failure when its frame cannot be read. A capture delivers the current frame, in the resolution set,
// as a new Image to the image-captured listeners, after an auto focus result when it focuses again and with
// the frame's mean luminance to the torch luminance listeners. While attached, levelness (pitch and roll
// from gravity) and stability (100 when the acceleration did not change, less the more it did) come from
// the accelerometer, when the device has one. The flash is supported on the back camera only (front: OFF);
// the other options are stored and returned.
package com.cyvaren.kmc.kui.uicontrols;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.widget.FrameLayout;

import com.cyvaren.kmc.ken.engines.data.Image;
import com.cyvaren.kmc.kui.uicontrols.data.CameraType;
import com.cyvaren.kmc.kui.uicontrols.data.Flash;
import com.cyvaren.kmc.kui.uicontrols.data.GpsUsageLimits;
import com.cyvaren.kmc.kut.utilities.Size;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ImageCaptureView extends FrameLayout implements SensorEventListener {

    private static final List<Size> RESOLUTIONS = Arrays.asList(new Size(1920, 1080), new Size(1280, 720), new Size(640, 480));
    private final List<ImageCapturedListener> captured = new CopyOnWriteArrayList<>();
    private final List<AutoFocusResultListener> focused = new CopyOnWriteArrayList<>();
    private final List<LevelnessListener> levelness = new CopyOnWriteArrayList<>();
    private final List<StabilityDelayListener> stability = new CopyOnWriteArrayList<>();
    private final List<CameraInitializationListener> initialized = new CopyOnWriteArrayList<>();
    private final List<CameraInitializationFailedListener> failed = new CopyOnWriteArrayList<>();
    private final List<TorchLuminanceListener> torch = new CopyOnWriteArrayList<>();
    private int pitch, roll;
    private boolean useVideoFrame;
    private GpsUsageLimits gpsUsage = GpsUsageLimits.ALWAYS_USE_IF_ENABLED;
    private Flash flash = Flash.OFF;
    private CameraType cameraType = CameraType.BACK;
    private Size resolution = RESOLUTIONS.get(1);
    private List<Rect> focusAreas = new ArrayList<>();
    private float[] lastAcceleration;

    public ImageCaptureView(Context context) {
        super(context);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        try {
            CameraFrames.frame(1, 1);
            for (CameraInitializationListener l : initialized)
                l.onCameraInitialized(new CameraInitializationEvent(this, CameraInitializationEvent.CameraInitStatus.CAMERA_VIEW_CREATED));
        } catch (IOException e) {
            for (CameraInitializationFailedListener l : failed) l.onCameraInitializationFailed(new CameraInitializationFailedEvent(this, e));
        }
        SensorManager sensors = (SensorManager) getContext().getSystemService(Context.SENSOR_SERVICE);
        Sensor accelerometer = sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        if (accelerometer != null) sensors.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_UI);
    }

    @Override
    protected void onDetachedFromWindow() {
        ((SensorManager) getContext().getSystemService(Context.SENSOR_SERVICE)).unregisterListener(this);
        super.onDetachedFromWindow();
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        float[] a = event.values.clone();
        double change = 0;
        for (int i = 0; lastAcceleration != null && i < 3; i++) change += Math.pow(a[i] - lastAcceleration[i], 2);
        lastAcceleration = a;
        for (LevelnessListener l : levelness)
            l.onLevelness(new LevelnessEvent(this, (int) Math.round(Math.toDegrees(Math.atan2(a[1], a[2]))), (int) Math.round(Math.toDegrees(Math.atan2(a[0], a[2])))));
        int steady = (int) Math.max(0, 100 - Math.round(100 * Math.sqrt(change) / SensorManager.GRAVITY_EARTH));
        for (StabilityDelayListener l : stability) l.onStabilityDelay(new StabilityDelayEvent(this, steady));
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    public void forceTakePicture() {
        forceTakePicture(false);
    }

    public void forceTakePicture(boolean focusAgain) {
        Bitmap frame;
        try {
            frame = CameraFrames.frame(resolution.width, resolution.height);
        } catch (IOException e) {
            throw new IllegalStateException(e.getMessage(), e);
        }
        if (focusAgain) for (AutoFocusResultListener l : focused) l.onAutoFocus(new AutoFocusResultEvent(this, true));
        if (!torch.isEmpty()) {
            int[] pixels = new int[frame.getWidth() * frame.getHeight()];
            frame.getPixels(pixels, 0, frame.getWidth(), 0, 0, frame.getWidth(), frame.getHeight());
            long sum = 0;
            for (int c : pixels) sum += (299 * Color.red(c) + 587 * Color.green(c) + 114 * Color.blue(c)) / 1000;
            for (TorchLuminanceListener l : torch) l.onTorchLuminance(new TorchLuminanceEvent(this, (int) (sum / pixels.length)));
        }
        Image image = new Image(frame);
        for (ImageCapturedListener l : captured) l.onImageCaptured(new ImageCapturedEvent(this, image));
    }

    public void addOnImageCapturedListener(ImageCapturedListener l) { captured.add(l); }
    public void removeOnImageCapturedListener(ImageCapturedListener l) { captured.remove(l); }
    public void addOnAutoFocusResultListener(AutoFocusResultListener l) { focused.add(l); }
    public void removeOnAutoFocusResultListener(AutoFocusResultListener l) { focused.remove(l); }
    public void addLevelnessListener(LevelnessListener l) { levelness.add(l); }
    public void removeLevelnessListener(LevelnessListener l) { levelness.remove(l); }
    public void addStabilityDelayListener(StabilityDelayListener l) { stability.add(l); }
    public void removeStabilityDelayListener(StabilityDelayListener l) { stability.remove(l); }
    public void addCameraInitializationListener(CameraInitializationListener l) { initialized.add(l); }
    public void removeCameraInitializationListener(CameraInitializationListener l) { initialized.remove(l); }
    public void addCameraInitializationFailedListener(CameraInitializationFailedListener l) { failed.add(l); }
    public void removeCameraInitializationFailedListener(CameraInitializationFailedListener l) { failed.remove(l); }
    public void addTorchLuminanceListener(TorchLuminanceListener l) { torch.add(l); }
    public void removeTorchLuminanceListener(TorchLuminanceListener l) { torch.remove(l); }

    public int getDeviceDeclinationPitch() { return pitch; }
    public void setDeviceDeclinationPitch(int pitch) { this.pitch = pitch; }
    public int getDeviceDeclinationRoll() { return roll; }
    public void setDeviceDeclinationRoll(int roll) { this.roll = roll; }
    public boolean getUseVideoFrame() { return useVideoFrame; }
    public void setUseVideoFrame(boolean useVideoFrame) { this.useVideoFrame = useVideoFrame; }
    public GpsUsageLimits getGpsUsage() { return gpsUsage; }
    public void setGpsUsage(GpsUsageLimits gpsUsage) { this.gpsUsage = gpsUsage; }
    public boolean isFlashSupported(Flash flash) { return flash == Flash.OFF || cameraType == CameraType.BACK; }
    public Flash getFlash() { return flash; }
    public void setFlash(Flash flash) { this.flash = flash; }
    public void setCameraType(CameraType cameraType) { this.cameraType = cameraType; }
    public List<Size> getAllowableImageResolutions() { return RESOLUTIONS; }
    public void setImageResolution(Size resolution) { this.resolution = resolution; }
    public int getMaxFocusAreas() { return 4; }
    public void setFocusAreas(List<Rect> focusAreas) { this.focusAreas = focusAreas; }
}
