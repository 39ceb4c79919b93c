/*
 * Drives the image-processing and quick-extraction actions of the hybrid plugin through a
 * PluginHost, using one white image that setUp registers in the static ImageArray and tearDown
 * clears. Plain actions go through call, and the status and message of each reply are checked.
 * Listener actions start with send, which returns a callback id, and repliesTo on that id later
 * shows which events were raised. Options, the processed-image path and quick analysis are checked
 * end to end, while the licence-bound steps are expected to be refused without raising any event.
 */
package com.cyvaren.hybrid.cordova.ken;

import static com.cyvaren.hybrid.cordova.PluginHost.assertReply;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.cyvaren.hybrid.cordova.PluginHost;
import com.cyvaren.hybrid.cordova.PluginHost.Reply;
import com.cyvaren.hybrid.cordova.ked.ImageArray;
import com.cyvaren.kmc.ken.engines.data.Image;

import org.apache.cordova.PluginResult.Status;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Native graphics mode gives the Bitmap made in setUp real pixel storage, so eraseColor and later
 * reads of the image act on actual pixels.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EnginesTest {

    /**
     * A new host for each test; the image it refers to lives in the static ImageArray, not in the
     * host.
     */
    private PluginHost host;
    /**
     * The key the actions use to find the test image, read back once the image is registered.
     */
    private String imageId;

    @Before
    public void setUp() throws Exception {
        host = new PluginHost();
        // A uniform white 64×48 image, so every test starts from the same content.
        Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.WHITE);
        Image image = new Image(bitmap);
        // Registering the image is what lets the actions resolve imageId; tearDown removes it
        // again.
        ImageArray.getInstance().addImage(image);
        imageId = image.getImageID();
    }

    @After
    public void tearDown() {
        ImageArray.cleanUp();   // the image store is static: leave it empty for other tests
    }

    @Test
    public void optionsAndProcessedImagePathRoundTrip() throws Exception {
        JSONObject options = new JSONObject("{ProcessedImage:{representation:'IMAGE_REP_BOTH',mimeType:'MIMETYPE_PNG',jpegQuality:80},"
                + "ImageProcessorConfiguration:{configurationOptions:{rotateType:'ROTATE_90',outputColorDepth:'GRAYSCALE',"
                + "DocumentDimensions:{shortEdge:2.125,longEdge:3.375},outputDPI:300},advancedConfiguration:{ippString:'_DoCrop_'}}}");
        // The set call must succeed before the get below, which returns the stored options as JSON
        // text.
        assertReply(host.call("kenImageProcessorSetOptions", options), Status.OK, "");
        JSONObject got = new JSONObject(host.call("kenImageProcessorGetOptions").message);
        assertEquals("MIMETYPE_PNG", got.getJSONObject("ProcessedImage").getString("mimeType"));
        JSONObject configuration = got.getJSONObject("ImageProcessorConfiguration");
        assertEquals("ROTATE_90", configuration.getJSONObject("configurationOptions").getString("rotateType"));
        assertEquals("_DoCrop_", configuration.getJSONObject("advancedConfiguration").getString("ippString"));
        // Feeding the returned options straight back must be accepted and produce the same text
        // again, so set and get agree on this shape.
        assertReply(host.call("kenImageProcessorSetOptions", got), Status.OK, "");
        assertEquals(got.toString(), host.call("kenImageProcessorGetOptions").message);

        // A profile replaces the configuration; a bad value or no options is refused.
        assertReply(host.call("kenImageProcessorSetOptions", new JSONObject("{ImagePerfectionProfile:{name:'ipp'}}")), Status.OK, "");
        // After a profile is set, get reports only the profile by name and drops the configuration
        // given earlier.
        got = new JSONObject(host.call("kenImageProcessorGetOptions").message);
        assertFalse(got.has("ImageProcessorConfiguration"));
        assertEquals("ipp", got.getJSONObject("ImagePerfectionProfile").getString("name"));
        // An unknown representation is refused with a message that names the bad value.
        assertReply(host.call("kenImageProcessorSetOptions", new JSONObject("{ProcessedImage:{representation:'NO_REP'}}")), Status.ERROR, "NO_REP");
        // With no argument at all, the call is refused with the generic parameter message.
        assertReply(host.call("kenImageProcessorSetOptions"), Status.ERROR, "check parameters");

        // A bare file name goes into the files folder and comes back as given.
        assertReply(host.call("kenSpecifyProcessedImageFilePath", "processed.jpg"), Status.OK, "");
        // The reply message is JSON text, hence the quotes around the name.
        assertEquals("\"processed.jpg\"", host.call("kenGetProcessedImageFilePath").message);
        // A folder that does not exist makes the path invalid.
        assertReply(host.call("kenSpecifyProcessedImageFilePath", "/no/such/folder/processed.jpg"), Status.ERROR, "File path is Invalid");
    }

    @Test
    public void processingIsRefusedForWantOfALicence() throws Exception {
        // Each send returns the listener's callback id, and the replies to these ids are counted
        // at the end.
        String imageOut = host.send("kenImageProcessorAddImageOutEventListener");
        String progress = host.send("kenImageProcessorAddProcessProgressListener");
        // Registration answers at once with its own reply.
        assertReply(host.reply(imageOut), Status.OK, "eventRegistered");
        // The known image reaches the licence check and is refused there, while an unknown id is
        // refused with a different message.
        assertReply(host.call("kenProcessImage", imageId), Status.ERROR, "KMC_IP_LICENSE_INVALID");
        assertReply(host.call("kenProcessImage", "no-such-image"), Status.ERROR, "Image not available");
        assertReply(host.call("kenCancelImageProcess"), Status.OK, "");
        assertReply(host.call("kenImageProcessorRemoveImageOutEventListener"), Status.OK, "");
        assertReply(host.call("kenImageProcessorRemoveProcessProgressListener"), Status.OK, "");
        // Only one reply each: neither refused run raised an image-out or progress event.
        assertEquals(1, host.repliesTo(imageOut).size());
        assertEquals(1, host.repliesTo(progress).size());
    }

    @Test
    public void quickAnalysisReportsProgressAndFeedback() throws Exception {
        String complete = host.send("kenImageProcessorAddAnalysisCompleteListener");
        String progress = host.send("kenImageProcessorAddAnalysisProgressListener");
        // The same request object is later given settings, so each later call carries everything
        // put on it before.
        JSONObject ask = new JSONObject().put("imageID", imageId).put("generateOutputImage", true);
        assertReply(host.call("kenImageProcessorDoQuickAnalysis", ask), Status.OK, "");
        // Index 1, the second reply, carries the analysis result for the image asked about.
        JSONObject event = new JSONObject(host.repliesTo(complete).get(1).message);
        assertTrue(event.getJSONObject("QuickAnalysisFeedback").has("viewBoundariesImage"));
        assertEquals(imageId, event.getJSONObject("image").getString("ID"));
        // The third progress reply reports completion at 100 percent.
        assertReply(host.repliesTo(progress).get(2), Status.OK, "\"AnalysisProgressPercent\":100");

        JSONObject settings = new JSONObject("{enableGlareDetection:true,glareDetectionIntensityFraction:0.1,glareDetectionIntensityThreshold:200,"
                + "glareDetectionMinimumGlareAreaFraction:0.5,glareDetectionNumberOfTiles:4,glareDetectedThreshold:0.5,blurThreshold:8,"
                + "legacyBlurThreshold:8,blurCountPercentThreshold:50}");
        // With every setting given, the analysis runs and its completion reply mentions glare
        // detection.
        assertReply(host.call("kenImageProcessorDoQuickAnalysisWithSettings", ask.put("settings", settings)), Status.OK, "");
        assertReply(host.repliesTo(complete).get(2), Status.OK, "glareDetected");
        // Dropping one setting makes the next call fail, with the error naming the missing key.
        settings.remove("blurThreshold");
        assertReply(host.call("kenImageProcessorDoQuickAnalysisWithSettings", ask), Status.ERROR, "blurThreshold");
        // Both analysis actions check the id the same way: an unknown id and an empty one give
        // different errors.
        for (String action : new String[] {"kenImageProcessorDoQuickAnalysis", "kenImageProcessorDoQuickAnalysisWithSettings"}) {
            assertReply(host.call(action, new JSONObject().put("imageID", "no-such-image")), Status.ERROR, "Image not available");
            assertReply(host.call(action, new JSONObject().put("imageID", "")), Status.ERROR, "check parameters");
        }

        assertReply(host.call("kenImageProcessorRemoveAnalysisCompleteListener"), Status.OK, "");
        assertReply(host.call("kenImageProcessorRemoveAnalysisProgressListener"), Status.OK, "");
        // With the listeners removed, a further analysis adds no reply, so the count stays at
        // three; this also shows that the failing calls above raised no completion event.
        host.call("kenImageProcessorDoQuickAnalysis", ask);
        assertEquals(3, host.repliesTo(complete).size());
    }

    @Test
    public void quickExtractionIsRefusedForWantOfALicence() throws Exception {
        // Two known barcode names and a padding value are accepted.
        JSONObject settings = new JSONObject("{quickExtractionSettings:{barcodes:['PDF417','QR'],faceLeftPadding:1}}");
        assertReply(host.call("kenQESetQuickExtractionSettings", settings), Status.OK, "");
        int replies = host.replies.size();   // an unknown barcode name is refused, and nothing else is answered
        assertReply(host.call("kenQESetQuickExtractionSettings", new JSONObject("{quickExtractionSettings:{barcodes:['NO']}}")),
                Status.ERROR, "check parameters");
        assertEquals(replies + 1, host.replies.size());
        // The same pattern as processing: register, then check that the refused extractions raise
        // no event.
        String listener = host.send("kenQEAddQuickExtractionListener");
        assertReply(host.reply(listener), Status.OK, "eventRegistered");
        // Three refusals in order: licence for a known image, availability for an unknown one, and
        // parameters when no id is given.
        assertReply(host.call("kenQEQuickExtract", imageId), Status.ERROR, "KMC_IP_LICENSE_INVALID");
        assertReply(host.call("kenQEQuickExtract", "no-such-image"), Status.ERROR, "Image not available");
        assertReply(host.call("kenQEQuickExtract"), Status.ERROR, "check parameters");
        assertReply(host.call("kenQERemoveQuickExtractionListener"), Status.OK, "");
        assertReply(host.call("kenQEDestroy"), Status.OK, "");
        // Only one reply: none of the three refused extractions reached the listener.
        assertEquals(1, host.repliesTo(listener).size());
    }
}
