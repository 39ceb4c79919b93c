// Stand-in plumbing of the five capture experiences (no SDK API of its own). An experience takes pictures
// through the camera view it is bound to: takePicture tells the about-to-capture listeners and has the view
// take its current frame; that image goes to the just-captured listeners, the image-captured listeners, the
// image-captured-event listeners (as the primary image of a successful capture: no glare-free image) and to
// FRAME_TAPS, the quick extractor agents. takePictureContinually takes one now and then one a second until
// stopCapture; destroy stops and lets the view go. Its look and criteria are stored and returned; each
// message starts with the app's guidance text (the cap_guide_* string of its name).
package com.cyvaren.kmc.kui.uicontrols.captureanimations;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.cyvaren.kmc.ken.engines.data.Image;
import com.cyvaren.kmc.kui.uicontrols.AboutToCaptureListener;
import com.cyvaren.kmc.kui.uicontrols.IImagesCaptured;
import com.cyvaren.kmc.kui.uicontrols.ImageCaptureView;
import com.cyvaren.kmc.kui.uicontrols.ImageCapturedEvent;
import com.cyvaren.kmc.kui.uicontrols.ImageCapturedEventListener;
import com.cyvaren.kmc.kui.uicontrols.ImageCapturedListener;
import com.cyvaren.kmc.kui.uicontrols.JustCapturedListener;
import com.cyvaren.kmc.kut.utilities.error.ErrorInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

public abstract class CaptureExperienceBase<C> implements ImageCapturedListener {

    /** What the frames of the running experiences are fed to. */
    public static final List<Consumer<Image>> FRAME_TAPS = new CopyOnWriteArrayList<>();
    private final ImageCaptureView view;
    private final String userInstruction, center;
    private final Map<String, CaptureMessage> messages = new HashMap<>();
    private final List<AboutToCaptureListener> aboutToCapture = new CopyOnWriteArrayList<>();
    private final List<JustCapturedListener> justCaptured = new CopyOnWriteArrayList<>();
    private final List<ImageCapturedListener> captured = new CopyOnWriteArrayList<>();
    private final List<ImageCapturedEventListener> capturedEvents = new CopyOnWriteArrayList<>();
    private final Runnable next = this::takePicture;
    private boolean capturing, continual, vibration, animationTutor, diagnosticsView;
    private int guidanceFrameThickness, outerViewFinderColor = 0x80000000, guidanceFrameColor = Color.WHITE;
    private C criteria;
    protected Bitmap sampleImage;

    protected CaptureExperienceBase(ImageCaptureView view, C criteria, String userInstruction, String center) {
        this.view = view;
        this.criteria = criteria;
        this.userInstruction = userInstruction;
        this.center = center;
        view.addOnImageCapturedListener(this);
    }

    public void takePicture() {
        capturing = true;
        for (AboutToCaptureListener l : aboutToCapture) l.imageIsAboutToCapture();
        view.forceTakePicture();
    }

    public void takePictureContinually() {
        continual = true;
        takePicture();
    }

    public void stopCapture() {
        capturing = continual = false;
        view.removeCallbacks(next);
    }

    public void destroy() {
        stopCapture();
        view.removeOnImageCapturedListener(this);
    }

    @Override
    public void onImageCaptured(ImageCapturedEvent event) {
        if (!capturing) return;
        capturing = false;
        Image image = event.getImage();
        for (JustCapturedListener l : justCaptured) l.imageJustCaptured(image);
        for (ImageCapturedListener l : captured) l.onImageCaptured(new ImageCapturedEvent(this, image));
        IImagesCaptured images = new IImagesCaptured() {
            public Image getPrimaryImage() { return image; }
            public Image getGlareFreeImage() { return null; }
            public ErrorInfo getErrorInfo() { return ErrorInfo.KMC_SUCCESS; }
        };
        for (ImageCapturedEventListener l : capturedEvents) l.onImageCapturedEvent(images);
        for (Consumer<Image> tap : FRAME_TAPS) tap.accept(image);
        if (continual) view.postDelayed(next, 1000);
    }

    protected CaptureMessage message(String name) {
        return messages.computeIfAbsent(name, n -> {
            Context context = view.getContext();
            int id = context.getResources().getIdentifier(n, "string", context.getPackageName());
            return new CaptureMessage(id == 0 ? "" : context.getString(id));
        });
    }

    protected void setMessage(String name, CaptureMessage message) { messages.put(name, message); }

    public void addAboutToCaptureListener(AboutToCaptureListener l) { aboutToCapture.add(l); }
    public void removeAboutToCaptureListener(AboutToCaptureListener l) { aboutToCapture.remove(l); }
    public void addJustCapturedListener(JustCapturedListener l) { justCaptured.add(l); }
    public void removeJustCapturedListener(JustCapturedListener l) { justCaptured.remove(l); }
    public void addOnImageCapturedListener(ImageCapturedListener l) { captured.add(l); }
    public void removeOnImageCapturedListener(ImageCapturedListener l) { captured.remove(l); }
    public void addOnImageCapturedEventListener(ImageCapturedEventListener l) { capturedEvents.add(l); }
    public void removeOnImageCapturedEventListener(ImageCapturedEventListener l) { capturedEvents.remove(l); }

    public C getCaptureCriteria() { return criteria; }
    public void setCaptureCriteria(C criteria) { this.criteria = criteria; }
    public boolean isVibrationEnabled() { return vibration; }
    public void setVibrationEnabled(boolean enabled) { vibration = enabled; }
    public boolean isAnimationTutorEnable() { return animationTutor; }
    public void enableAnimationTutor(boolean enable) { animationTutor = enable; }
    public boolean isDiagnosticsViewEnabled() { return diagnosticsView; }
    public void setDiagnosticsViewEnabled(boolean enabled) { diagnosticsView = enabled; }
    public int getGuidanceFrameThickness() { return guidanceFrameThickness; }
    public void setGuidanceFrameThickness(int thickness) { guidanceFrameThickness = thickness; }
    public int getOuterViewFinderColor() { return outerViewFinderColor; }
    public void setOuterViewFinderColor(int color) { outerViewFinderColor = color; }
    public int getGuidanceFrameColor() { return guidanceFrameColor; }
    public void setGuidanceFrameColor(int color) { guidanceFrameColor = color; }

    public CaptureMessage getUserInstructionMessage() { return message(userInstruction); }
    public void setUserInstructionMessage(CaptureMessage m) { setMessage(userInstruction, m); }
    public CaptureMessage getCenterMessage() { return message(center); }
    public void setCenterMessage(CaptureMessage m) { setMessage(center, m); }
    public CaptureMessage getHoldSteadyMessage() { return message("cap_guide_hold_steady"); }
    public void setHoldSteadyMessage(CaptureMessage m) { setMessage("cap_guide_hold_steady", m); }
    public CaptureMessage getCapturedMessage() { return message("cap_guide_done"); }
    public void setCapturedMessage(CaptureMessage m) { setMessage("cap_guide_done", m); }
    public CaptureMessage getZoomInMessage() { return message("cap_guide_move_closer"); }
    public void setZoomInMessage(CaptureMessage m) { setMessage("cap_guide_move_closer", m); }
    public CaptureMessage getZoomOutMessage() { return message("cap_guide_move_back"); }
    public void setZoomOutMessage(CaptureMessage m) { setMessage("cap_guide_move_back", m); }
    public CaptureMessage getRotateMessage() { return message("cap_guide_rotate"); }
    public void setRotateMessage(CaptureMessage m) { setMessage("cap_guide_rotate", m); }
    public CaptureMessage getHoldParallelMessage() { return message("cap_guide_hold_parallel"); }
    public void setHoldParallelMessage(CaptureMessage m) { setMessage("cap_guide_hold_parallel", m); }
    public CaptureMessage getTutorialDismissMessage() { return message("cap_guide_tap_to_dismiss"); }
    public void setTutorialDismissMessage(CaptureMessage m) { setMessage("cap_guide_tap_to_dismiss", m); }
    public CaptureMessage getTiltForwardDeviceMessage() { return message("cap_guide_tilt_forward"); }
    public void setTiltForwardDeviceMessage(CaptureMessage m) { setMessage("cap_guide_tilt_forward", m); }
    public CaptureMessage getTiltUpDeviceMessage() { return message("cap_guide_tilt_up"); }
    public void setTiltUpDeviceMessage(CaptureMessage m) { setMessage("cap_guide_tilt_up", m); }
}
