/*
 * Drives the kui plugin actions through a PluginHost under Robolectric: the camera view, barcode
 * view, image review view, the five capture experiences and the quick extractor agent. The system
 * property cyvaren.camera.frame names the image file the camera reads as its frame. A path to a
 * missing file makes view initialization fail, so every test clears the property on entry and
 * exit. Listeners are opened with host.send and their replies are counted with repliesTo. Each
 * count the tests check is one more than the events raised, and the first reply of the
 * initialization listener is "eventRegistered". Removing a listener stops further replies to it.
 */
package com.cyvaren.hybrid.cordova.kui;

import static com.cyvaren.hybrid.cordova.PluginHost.assertReply;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.FaceDetector;

import com.cyvaren.hybrid.cordova.PluginHost;
import com.cyvaren.hybrid.cordova.PluginHost.Reply;
import com.cyvaren.hybrid.cordova.ked.ImageArray;
import com.cyvaren.kmc.kui.uicontrols.ImageCaptureView;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import org.apache.cordova.PluginResult.Status;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/**
 * Native graphics mode gives real Bitmap pixels and PNG files, which the QR frames drawn here and
 * their decoding need.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class UiControlsTest {

    /**
     * Generic error text the actions return when their parameters cannot be applied.
     */
    private static final String FAILED = "Failed to complete Action - check parameters passed";
    private PluginHost host;
    /**
     * Id of the camera view added by addCameraView, kept for the reflective focus-area check.
     */
    private String cameraId;

    @Before
    public void setUp() throws Exception {
        // A frame path left behind by another test would otherwise change what this test's camera
        // sees.
        System.clearProperty("cyvaren.camera.frame");
        host = new PluginHost();
    }

    @After
    public void tearDown() {
        System.clearProperty("cyvaren.camera.frame");
        // Destroying the plugins and then settling the host means no work left over from this test
        // runs during the next one.
        host.webView.getPluginManager().onDestroy();
        host.settle();
    }

    /**
     * Reads the next reply on an open listener and requires it to be an event before parsing it.
     */
    private JSONObject event(String callbackId) throws Exception {
        Reply reply = host.reply(callbackId);
        assertReply(reply, Status.OK, "eventRaised");
        return new JSONObject(reply.message);
    }

    /** Sends a call from another thread, as the page's bridge does, so the work it hands to the UI thread runs later. */
    private String sendFromBridge(String action) throws Exception {
        // The callback id is fixed per action, so the reply can be read back with host.reply; join
        // only waits for exec to return, not for the UI work.
        String callbackId = "Bridge" + action;
        Thread bridge = new Thread(() -> host.webView.getPluginManager().exec("HybridPlugin", action, callbackId, "[]"));
        bridge.start();
        bridge.join();
        return callbackId;
    }

    /**
     * A 320x240 visible layout at the origin, used for every view this file adds.
     */
    private static JSONObject layout() throws Exception {
        return new JSONObject().put("x", 0).put("y", 0).put("width", 320).put("height", 240).put("visibility", true);
    }

    /**
     * Wrapping the reply in brackets lets getString read the single value it carries.
     */
    private String cameraId() throws Exception {
        return new JSONArray("[" + host.call("kuiGetImageCaptureControlID").message + "]").getString(0);
    }

    /**
     * The control id is read before the view is added, and the view added here is the one that id
     * refers to in later binds.
     */
    private String addCameraView() throws Exception {
        cameraId = cameraId();
        assertReply(host.call("kuiAddCameraView", layout()), Status.OK, "");
        return cameraId;
    }

    /**
     * The 400x400 code is drawn centred in a 640x480 white frame, offset by (640-400)/2 = 120 and
     * (480-400)/2 = 40, and saved as PNG to a temporary file.
     */
    private static File qrFrame(String text) throws Exception {
        BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 400, 400);
        Bitmap frame = Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888);
        frame.eraseColor(Color.WHITE);
        for (int x = 0; x < 400; x++) for (int y = 0; y < 400; y++) if (matrix.get(x, y)) frame.setPixel(120 + x, 40 + y, Color.BLACK);
        File file = File.createTempFile("frame", ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            frame.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    @Test
    public void cameraViewCapturesTheFrameAndReportsItsEvents() throws Exception {
        // The initialization listener is opened before the view exists; its first reply must be
        // "eventRegistered", and the event itself comes once the view is added.
        String init = host.send("kuiAddCameraInitializationListener");
        assertReply(host.reply(init), Status.OK, "eventRegistered");
        // The view is fetched by id before it is added to the page, so the accelerometer can be
        // installed in its context's sensor manager first.
        ImageCaptureView view = ImageCaptureViewAction.getImageCaptureView(cameraId());
        ShadowSensorManager sensors = shadowOf((SensorManager) view.getContext().getSystemService(SensorManager.class));
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        sensors.addSensor(accelerometer);
        String[] listeners = {"ImageCaptured", "Focus", "TorchLuminance", "Levelness", "StablityDelay"};
        String[] ids = new String[listeners.length];
        // ids follows the order of listeners, so ids[0] is ImageCaptured, ids[3] Levelness and
        // ids[4] StablityDelay, spelt as the action names are.
        for (int i = 0; i < ids.length; i++) ids[i] = host.send("kuiAdd" + listeners[i] + "Listener");
        addCameraView();
        event(init);

        // standing upright: pitched 90 degrees
        sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[] {0, 9.81f, 0}).setTimestamp(1).build());
        assertEquals(90, event(ids[3]).getInt("levelPitch"));
        assertEquals(100, event(ids[4]).getInt("stabilityDelay"));

        // With focusAgain true, one forced picture raises the image, focus and torch luminance
        // events read below.
        assertReply(host.call("kuiForceTakePictureFocusAgain", new JSONObject().put("focusAgain", true)), Status.OK, "");
        JSONObject image = event(ids[0]);
        assertEquals(1280, image.getInt("width"));
        // The captured image is stored in ImageArray under the ID the event reports, with a
        // bitmap.
        assertNotNull(ImageArray.getInstance().getImagefromID(image.getString("ID")).getImageBitmap());
        assertTrue(event(ids[1]).getBoolean("focus"));
        assertEquals(136, event(ids[2]).getInt("TorchLuminance"));   // Color.GRAY

        for (int i = 0; i < ids.length; i++) assertReply(host.call("kuiRemove" + listeners[i] + "Listener"), Status.OK, "");
        host.call("kuiForceTakePicture");
        // Each listener saw its opening reply and one event; the picture taken after removal adds
        // nothing.
        for (String id : ids) assertEquals(2, host.repliesTo(id).size());
        assertReply(host.call("kuiRemoveCameraInitializationListener"), Status.OK, "");
        // Pointing the frame at a missing file makes the next camera view fail to initialize with
        // a reason naming the path, and forced pictures then fail with a message naming it too.
        System.setProperty("cyvaren.camera.frame", "/no/such/frame.png");
        String failed = host.send("kuiAddCameraInitializationFailedListener");
        host.call("kuiAddCameraView", layout());
        assertTrue(event(failed).getString("cameraInitializationFailedReason").contains("/no/such/frame.png"));
        assertReply(host.call("kuiForceTakePicture"), Status.ERROR, "frame.png");
        assertReply(host.call("kuiRemoveCameraInitializationFailedListener"), Status.OK, "");
        assertReply(host.call("kuiRemoveCameraView"), Status.OK, "");
        // Removing a listener still succeeds once no camera view is left.
        assertReply(host.call("kuiRemoveTorchLuminanceListener"), Status.OK, "");   // no view
    }

    @Test
    public void cameraOptionsResolutionsFocusAreasAndCameraType() throws Exception {
        addCameraView();
        // Leveling and capture options are set together; the round trip checks a value from each
        // section and then flips gpsUsage to confirm it is not stuck.
        JSONObject options = new JSONObject()
                .put("LevelingOptions", new JSONObject().put("deviceDeclinationPitch", 5).put("deviceDeclinationRoll", 7))
                .put("CaptureOptions", new JSONObject().put("videoFrame", true).put("gpsUsage", false).put("FlashMode", "TORCH"));
        assertReply(host.call("kuiSetImageCaptureOptions", options), Status.OK, "");
        JSONObject got = new JSONObject(host.call("kuiGetImageCaptureOptions").message);
        assertEquals(7, got.getJSONObject("LevelingOptions").getInt("deviceDeclinationRoll"));
        assertEquals("TORCH", got.getJSONObject("CaptureOptions").getString("FlashMode"));
        assertEquals(false, got.getJSONObject("CaptureOptions").getBoolean("gpsUsage"));
        options.getJSONObject("CaptureOptions").put("gpsUsage", true);
        host.call("kuiSetImageCaptureOptions", options);
        assertEquals(true, new JSONObject(host.call("kuiGetImageCaptureOptions").message).getJSONObject("CaptureOptions").getBoolean("gpsUsage"));

        assertReply(host.call("kuiSetImageResolution", new JSONObject().put("resolutionAndroid", new JSONObject().put("width", 640).put("height", 480))),
                Status.ERROR, "Failed to perform");   // before a listing
        // Listing the allowable sizes, three of them, is what lets a resolution be set: 640x481 is
        // not listed and fails, 640x480 is and succeeds.
        assertEquals(3, new JSONArray(host.call("kuiGetAllowableResolutions").message).length());
        assertReply(host.call("kuiSetImageResolution", new JSONObject().put("resolutionAndroid", new JSONObject().put("width", 640).put("height", 481))),
                Status.ERROR, FAILED);
        assertReply(host.call("kuiSetImageResolution", new JSONObject().put("resolutionAndroid", new JSONObject().put("width", 640).put("height", 480))),
                Status.OK, "");
        String captured = host.send("kuiAddImageCapturedListener");
        host.call("kuiForceTakePicture");
        // The picture then has the chosen height of 480.
        assertEquals(480, event(captured).getInt("height"));

        assertReply(host.call("kuiGetMaxFocusAreas"), Status.OK, "4");
        // x, y, width and height become a Rect with right 10+110 = 120 and bottom 20+220 = 240,
        // read here through the view's private focusAreas field.
        JSONArray areas = new JSONArray().put(new JSONObject().put("x", 10).put("y", 20).put("width", 110).put("height", 220));
        assertReply(host.call("kuiSetFocusAreas", new JSONObject().put("focusAreasAndroid", areas)), Status.OK, "");
        java.lang.reflect.Field field = ImageCaptureView.class.getDeclaredField("focusAreas");
        field.setAccessible(true);
        assertEquals(new Rect(10, 20, 120, 240), ((List<?>) field.get(ImageCaptureViewAction.getImageCaptureView(cameraId))).get(0));
        // An empty list of focus areas is refused.
        assertReply(host.call("kuiSetFocusAreas", new JSONObject().put("focusAreasAndroid", new JSONArray())), Status.ERROR, FAILED);
        assertReply(host.call("kuiSetCameraType", "FRONT"), Status.OK, "");
        // An unknown camera type is refused with a message naming it.
        assertReply(host.call("kuiSetCameraType", "SIDE"), Status.ERROR, "SIDE");
    }

    @Test
    public void barcodeViewReadsTheFramesBarcode() throws Exception {
        // The frame holds a QR code with the text "kui-barcode", so reading a barcode with QR
        // enabled finds it.
        System.setProperty("cyvaren.camera.frame", qrFrame("kui-barcode").getPath());
        String found = host.send("kuiBCAddEventListener");
        JSONObject options = new JSONObject().put("symbologies", new JSONArray().put("QR")).put("guidingLine", "HORIZONTAL")
                .put("searchDirection", new JSONArray().put("LEFT_RIGHT").put("TOP_DOWN"));
        assertReply(host.call("kuiBCSetOptions", options), Status.OK, "");
        assertReply(host.call("kuiBCAddView", layout()), Status.OK, "");
        JSONObject got = new JSONObject(host.call("kuiBCGetOptions").message);
        assertEquals("[\"QR\"]", got.getJSONArray("symbologies").toString());
        assertEquals("HORIZONTAL", got.getString("guidingLine"));
        // The read call itself replies OK; the barcode, its type and the image it was found in
        // arrive as an event on the listener.
        assertReply(host.call("kuiBCReadBarcode"), Status.OK, "");
        JSONObject barcode = event(found);
        assertEquals("kui-barcode", barcode.getString("value"));
        assertEquals("QR", barcode.getString("type"));
        assertNotNull(ImageArray.getInstance().getImagefromID(barcode.getJSONObject("image").getString("ID")));

        host.call("kuiBCSetOptions", new JSONObject().put("symbologies", new JSONArray().put("PDF417")));
        host.call("kuiBCReadBarcode");   // no PDF417 in the frame
        // Two replies means the opening one and the QR event only; the PDF417 read raised nothing.
        assertEquals(2, host.repliesTo(found).size());
        assertReply(host.call("kuiBCSetOptions", new JSONObject().put("symbologies", new JSONArray().put("").put("QR"))
                .put("searchDirection", new JSONArray().put("TOP_DOWN").put(""))), Status.OK, "");
        got = new JSONObject(host.call("kuiBCGetOptions").message);   // empty names are skipped
        assertEquals("[\"QR\"]", got.getJSONArray("symbologies").toString());
        assertEquals("[\"TOP_DOWN\"]", got.getJSONArray("searchDirection").toString());
        String bad = host.send("kuiBCSetOptions", new JSONObject().put("symbologies", new JSONArray().put("NOPE")));
        // The error for an unknown symbology is the first reply to that send.
        assertReply(host.repliesTo(bad).get(0), Status.ERROR, FAILED);

        System.setProperty("cyvaren.camera.frame", "/no/such/frame.png");
        String failed = host.send("kuiBCAddInitializationFailedListener");
        host.call("kuiBCAddView", layout());
        // A missing frame makes the barcode view fail to initialize, with the reason naming the
        // path.
        assertTrue(event(failed).getString("BarcodeInitializationFailedReason").contains("/no/such/frame.png"));
        assertReply(host.call("kuiBCRemoveInitializationFailedListener"), Status.OK, "");
        assertReply(host.call("kuiBCRemoveEventListener"), Status.OK, "");
        assertReply(host.call("kuiBCRemoveView"), Status.OK, "");
    }

    @Test
    public void imageReviewIsRefusedAnImageButKeepsItsOptions() throws Exception {
        addCameraView();
        String captured = host.send("kuiAddImageCapturedListener");
        host.call("kuiForceTakePicture");
        String imageId = event(captured).getString("ID");
        assertReply(host.call("kuiAddImageReviewView", layout()), Status.OK, "");
        // Setting an image is refused with KMC_IP_LICENSE_INVALID, and with none set, reading the
        // image fails with a NullPointerException message.
        assertReply(host.call("kuiSetImage", imageId), Status.ERROR, "KMC_IP_LICENSE_INVALID");
        assertReply(host.call("kuiGetImage"), Status.ERROR, "NullPointerException");

        JSONObject point = new JSONObject().put("x", 1).put("y", 2);
        JSONObject tetragon = new JSONObject().put("TopLeft", point).put("TopRight", point).put("BottomLeft", point)
                .put("BottomRight", point).put("show", true);
        JSONObject crop = new JSONObject().put("lineStyle", "LINE_STYLE_DOTTED").put("lineColor", "#FF0000").put("cornerColor", "#00FF00");
        assertReply(host.call("kuiSetImageReviewEditOptions", new JSONObject().put("Tetragon", tetragon).put("Crop", crop)), Status.OK, "");
        JSONObject got = new JSONObject(host.call("kuiGetImageReviewEditOptions").message);
        // A hex colour string is read back as an int, so "#FF0000" comes back equal to Color.RED.
        assertEquals(Color.RED, got.getJSONObject("Crop").getInt("lineColor"));
        assertEquals(2, got.getJSONObject("Tetragon").getJSONObject("BottomRight").getInt("y"));
        String bad = host.send("kuiSetImageReviewEditOptions", new JSONObject().put("Crop", crop.put("lineColor", "reddish")));
        // A colour that is not a colour code is refused with a message asking for a valid one.
        assertReply(host.repliesTo(bad).get(0), Status.ERROR, "Please enter valid color code");

        JSONArray rects = new JSONArray().put(new JSONObject().put("left", 1).put("top", 1).put("width", 10).put("height", 10));
        assertReply(host.call("kuiShowHighlights", rects), Status.OK, "");
        // A highlight rectangle with no fields is refused.
        assertReply(host.call("kuiShowHighlights", new JSONArray().put(new JSONObject())), Status.ERROR, FAILED);
        assertReply(host.call("kuiClearHighlights"), Status.OK, "");
        assertReply(host.call("kuiClearImage"), Status.OK, "");
        assertReply(host.call("kuiRemoveImageReviewView"), Status.OK, "");
        // Sent from another thread after the view is gone, clearing the image and the highlights
        // fails with a NullPointerException message.
        assertReply(host.reply(sendFromBridge("kuiClearImage")), Status.ERROR, "NullPointerException");   // no view
        assertReply(host.reply(sendFromBridge("kuiClearHighlights")), Status.ERROR, "NullPointerException");
    }

    @Test
    public void everyCaptureExperienceTakesPicturesIntoTheImageStore() throws Exception {
        String id = addCameraView();
        // The same steps run for each experience prefix, sharing one camera view.
        for (String p : new String[] {"kuiCHE", "kuiDC", "kuiPC", "kuiSC", "kuiFCE"}) {
            // Taking a picture before any bind fails with a message starting "No ", and binding a
            // control id that does not exist is refused.
            assertReply(host.call(p + "TakePicture"), Status.ERROR, "No ");
            assertReply(host.call(p + "BindCaptureControl", "nope"), Status.ERROR, "Invalid Capture Control ID");
            assertReply(host.call(p + "BindCaptureControl", id), Status.OK, "");
            String captured = host.send(p + "AddImageCapturedListener");
            assertReply(host.call(p + "TakePicture"), Status.OK, "");
            assertNotNull(p, ImageArray.getInstance().getImagefromID(event(captured).getString("ID")));
            assertReply(host.call(p + "BindCaptureControl", id), Status.OK, "");   // a second bind keeps the experience
            host.call(p + "TakePicture");
            // Three replies are the opening one and the two pictures, so the second bind kept the
            // listener working.
            assertEquals(p, 3, host.repliesTo(captured).size());

            JSONObject options = new JSONObject(host.call(p + "GetOptions").message);
            assertReply(host.call(p + "SetOptions", options), Status.OK, "");
            assertReply(host.call(p + "BindCaptureControlWithOptions",
                    new JSONObject().put("ImageCaptureControlID", id).put("CaptureExperienceOptions", options)), Status.OK, "");
            // Options read, set and bound back unchanged must give the same JSON text again.
            assertEquals(p, options.toString(), host.call(p + "GetOptions").message);
            // Continuous capture is not called for kuiSC.
            if (!p.equals("kuiSC")) assertReply(host.call(p + "TakePictureContinually"), Status.OK, "");
            assertReply(host.call(p + "StopCapture"), Status.OK, "");
            assertReply(host.call(p + "RemoveImageCapturedListener"), Status.OK, "");
            assertReply(host.call(p + "Destroy"), Status.OK, "");
        }
    }

    @Test
    public void documentAndPassportListenersGlareAndMessages() throws Exception {
        String id = addCameraView();
        for (String p : new String[] {"kuiDC", "kuiPC"}) {
            host.call(p + "BindCaptureControl", id);
            String[] listeners = {"ImageAboutToCapture", "ImageJustCaptured", "ImageCapturedEvent"};
            String[] ids = new String[listeners.length];
            for (int i = 0; i < ids.length; i++) ids[i] = host.send(p + "Add" + listeners[i] + "Listener");
            host.call(p + "TakePicture");
            // Each picture raises about-to-capture, just-captured and captured events in turn, and
            // the captured event's primary image is the one just captured.
            event(ids[0]);
            String justCaptured = event(ids[1]).getString("ID");
            assertEquals(justCaptured, event(ids[2]).getJSONObject("primaryImage").getString("ID"));
            for (String listener : listeners) assertReply(host.call(p + "Remove" + listener + "Listener"), Status.OK, "");
            host.call(p + "TakePicture");
            // Two replies each are the opening one and the first picture's event; the picture
            // taken after removal adds none.
            for (String listenerId : ids) assertEquals(p, 2, host.repliesTo(listenerId).size());
        }
        assertReply(host.call("kuiDCGetDefaultGlareThreshold"), Status.OK, "0.1");
        host.call("kuiFCEBindCaptureControl", id);
        assertReply(host.call("kuiFCEGetDefaultGlareThreshold"), Status.OK, "0.1");

        JSONObject options = new JSONObject(host.call("kuiDCGetOptions").message);
        assertEquals("Hold steady", options.getJSONObject("HoldSteadyMessage").getString("message"));
        // Each pair is the message sent and the message read back: the first two come back as
        // "Hold steady", while "Stay still" is kept.
        for (String[] sent : new String[][] {{"Fique parado", "Hold steady"}, {"Ne bougez plus", "Hold steady"}, {"Stay still", "Stay still"}}) {
            options.getJSONObject("HoldSteadyMessage").put("message", sent[0]);
            host.call("kuiDCSetOptions", options);
            assertEquals(sent[1], new JSONObject(host.call("kuiDCGetOptions").message).getJSONObject("HoldSteadyMessage").getString("message"));
        }
        options.getJSONObject("HoldSteadyMessage").put("textColor", "greenish");
        // A text colour that is not a colour code makes the whole set fail.
        assertReply(host.call("kuiDCSetOptions", options), Status.ERROR, FAILED);

        assertReply(host.call("kuiRemoveCameraView"), Status.OK, "");
        // With the camera view removed, its id is no longer a valid capture control.
        assertReply(host.call("kuiDCBindCaptureControl", id), Status.ERROR, "Invalid Capture Control ID");   // no camera view
    }

    /** Capture criteria with the experience's detection settings section holding the given settings. */
    private static JSONObject criteria(String section, JSONObject detection) throws Exception {
        // Selfie detection settings hold the values directly, the others nest them under
        // DetectionSettings, and check settings also need checkSide.
        JSONObject settings = section.equals("SelfieDetectionSettings") ? detection : new JSONObject().put("DetectionSettings", detection);
        if (section.equals("CheckDetectionSettings")) settings.put("checkSide", "FRONT");
        return new JSONObject().put("focusEnabled", true).put(section, settings);
    }

    @Test
    public void captureExperienceOptionsGivenInPartsKeepTheRest() throws Exception {
        String id = addCameraView();
        String[][] kinds = {{"kuiCHE", "CheckDetectionSettings"}, {"kuiDC", "DocumentDetectionSettings"},
                {"kuiPC", "PassportDetectionSettings"}, {"kuiSC", "SelfieDetectionSettings"}, {"kuiFCE", "FarDetectionSettings"}};
        for (String[] kind : kinds) {
            String p = kind[0], section = kind[1];
            host.call(p + "BindCaptureControl", id);
            JSONObject options = new JSONObject(host.call(p + "GetOptions").message);
            // The first set gives only the hold-steady message, and the other sets below give only
            // capture criteria.
            assertReply(host.call(p + "SetOptions", new JSONObject().put("HoldSteadyMessage", options.getJSONObject("HoldSteadyMessage"))), Status.OK, "");
            // no centerPoint, then only the padding, then no detection settings at all
            assertReply(host.call(p + "SetOptions", new JSONObject().put("CaptureCriteria", criteria(section, new JSONObject().put("aspectRatio", 1.5)))), Status.OK, "");
            assertReply(host.call(p + "SetOptions", new JSONObject().put("CaptureCriteria", criteria(section, new JSONObject().put("padding", 5)))), Status.OK, "");
            // kuiCHE still gets a section with checkSide, while the others get criteria with no
            // detection settings.
            JSONObject bare = p.equals("kuiCHE") ? new JSONObject().put(section, new JSONObject().put("checkSide", "FRONT")) : new JSONObject();
            assertReply(host.call(p + "SetOptions", new JSONObject().put("CaptureCriteria", bare.put("focusEnabled", true))), Status.OK, "");
            JSONObject detection = new JSONObject(host.call(p + "GetOptions").message).getJSONObject("CaptureCriteria").getJSONObject(section);
            if (!p.equals("kuiSC")) detection = detection.getJSONObject("DetectionSettings");
            // aspectRatio 1.5 and padding 5 are both still there after the later partial sets, so
            // each part kept the values it did not name.
            assertEquals(p, 1.5, detection.getDouble("aspectRatio"), 0);
            assertEquals(p, 5, detection.getDouble("padding"), 0);
        }
        for (String p : new String[] {"kuiDC", "kuiPC"}) {
            JSONObject options = new JSONObject(host.call(p + "GetOptions").message);
            // A colour with alpha is read back as the same "#AARRGGBB" string.
            options.getJSONObject("UserInstructionMessage").put("backgroundColor", "#803366CC");
            host.call(p + "SetOptions", options);
            assertEquals(p, "#803366CC", new JSONObject(host.call(p + "GetOptions").message).getJSONObject("UserInstructionMessage").getString("backgroundColor"));
        }
        // edge thresholds are set and read as percentages
        JSONObject options = new JSONObject(host.call("kuiDCGetOptions").message);
        options.getJSONObject("CaptureCriteria").getJSONObject("DocumentDetectionSettings").put("shortEdgeThreshold", 50);
        // Feeding the value read back into a second set must still read 50, so the percentage
        // conversion on set and get do not compound.
        for (int round = 0; round < 2; round++) {
            host.call("kuiDCSetOptions", options);
            options = new JSONObject(host.call("kuiDCGetOptions").message);
            assertEquals(50, options.getJSONObject("CaptureCriteria").getJSONObject("DocumentDetectionSettings").getDouble("shortEdgeThreshold"), 1e-9);
        }
    }

    @Test
    public void quickExtractorAgentReadsTheRunningExperiencesFrames() throws Exception {
        // The frame holds a QR code with "ID-4711", which the agent should report as a QR field.
        System.setProperty("cyvaren.camera.frame", qrFrame("ID-4711").getPath());
        String id = addCameraView();
        JSONObject settings = new JSONObject().put("captureExperinceType", "DocumentExperience")
                .put("quickExtractionSettings", new JSONObject().put("barcodes", new JSONArray().put("QR")));
        // Before an experience is bound, the agent refuses a document experience.
        assertReply(host.call("kuiQEASetCaptureExperienceAndQuickExtractionSettings", settings), Status.ERROR, "Document experience is not available");
        host.call("kuiDCBindCaptureControl", id);
        String fields = host.send("kuiQEAAddQuickExtractionFieldsListener");
        String face = host.send("kuiQEAAddQuickExtractionFaceListener");
        // The settings are copied first so the bad barcode list does not change the ones set
        // below.
        String bad = host.send("kuiQEASetCaptureExperienceAndQuickExtractionSettings", new JSONObject(settings.toString())
                .put("quickExtractionSettings", new JSONObject().put("barcodes", new JSONArray().put("NOPE"))));
        assertEquals(1, host.repliesTo(bad).size());
        assertReply(host.reply(bad), Status.ERROR, FAILED);
        host.call("kuiDCTakePicture");
        // Only the opening reply: the refused settings left no agent to report fields.
        assertEquals(1, host.repliesTo(fields).size());   // no agent was made

        assertReply(host.call("kuiQEASetCaptureExperienceAndQuickExtractionSettings", settings), Status.OK, "");
        host.call("kuiDCTakePicture");
        JSONObject field = event(fields).getJSONObject("extractionResults").getJSONArray("fields").getJSONObject(0);
        assertEquals("ID-4711", field.getString("fieldValue"));
        assertEquals("QR", field.getString("fieldName"));
        // Only the opening reply, so no face event was raised for this frame.
        assertEquals(1, host.repliesTo(face).size());   // a QR code has no face
        assertReply(host.call("kuiQEARemoveQuickExtractionFieldsListener"), Status.OK, "");
        assertReply(host.call("kuiQEARemoveQuickExtractionFaceListener"), Status.OK, "");
        assertReply(host.call("kuiQEADestroy"), Status.OK, "");
    }

    /** A face detector that finds one face, its eyes 100 pixels apart, in the middle of a 1280x720 frame. */
    @Implements(FaceDetector.class)
    public static class ShadowFaceDetectorWithAFace {
        /**
         * The real detector is needed because a Face is built with its detector as constructor
         * argument.
         */
        @RealObject private FaceDetector detector;

        @Implementation
        protected int findFaces(Bitmap bitmap, FaceDetector.Face[] faces) {
            faces[0] = ReflectionHelpers.callConstructor(FaceDetector.Face.class, ClassParameter.from(FaceDetector.class, detector));
            // Private fields of the Face are set directly: midpoint (640, 360), the centre of
            // 1280x720, and eye distance 100.
            ReflectionHelpers.setField(faces[0], "mMidPointX", 640f);
            ReflectionHelpers.setField(faces[0], "mMidPointY", 360f);
            ReflectionHelpers.setField(faces[0], "mEyesDist", 100f);
            return 1;
        }
    }

    @Test
    @Config(shadows = ShadowFaceDetectorWithAFace.class)
    public void quickExtractorAgentWidensTheFaceByItsPaddings() throws Exception {
        String id = addCameraView();
        host.call("kuiDCBindCaptureControl", id);
        String face = host.send("kuiQEAAddQuickExtractionFaceListener");
        // Left and right paddings are fractions of the face width and top and bottom of its
        // height, starting from a box twice the eye distance, 200x200.
        JSONObject paddings = new JSONObject().put("faceLeftPadding", 0.25).put("faceRightPadding", 0.25)
                .put("faceTopPadding", 0.5).put("faceBottomPadding", 0.5);
        assertReply(host.call("kuiQEASetCaptureExperienceAndQuickExtractionSettings", new JSONObject()
                .put("captureExperinceType", "DocumentExperience").put("quickExtractionSettings", paddings)), Status.OK, "");
        host.call("kuiDCTakePicture");
        JSONObject faceImage = event(face).getJSONObject("extractionResults").getJSONObject("faceImage");
        assertEquals(300, faceImage.getInt("width"));   // twice the eyes' distance, and a quarter of it on each side
        // 200 plus half of 200 above and below gives 400.
        assertEquals(400, faceImage.getInt("height"));
        assertReply(host.call("kuiQEADestroy"), Status.OK, "");
    }
}
