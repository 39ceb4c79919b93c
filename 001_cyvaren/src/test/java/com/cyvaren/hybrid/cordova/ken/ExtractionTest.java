/*
 * Exercises on-device extraction and the project providers it draws on, through a PluginHost. The
 * answer helper polls the host until a callback id has the wanted number of replies, and file
 * reads the path carried by a project or variant reply; together they let the tests wait for
 * asynchronous events. Test a_ runs before any provider exists. Test b_ then builds a server
 * provider over a local HTTP server, a bundle cache provider and a local provider over a zip
 * bundle, and switches extraction between them. Because providers outlive each test, the fixed
 * name order is required.
 */
package com.cyvaren.hybrid.cordova.ken;

import static com.cyvaren.hybrid.cordova.PluginHost.assertReply;
import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;

import com.cyvaren.hybrid.cordova.PluginHost;
import com.cyvaren.hybrid.cordova.PluginHost.Reply;
import com.cyvaren.hybrid.cordova.ked.ImageArray;
import com.cyvaren.kmc.ken.engines.data.Image;
import com.cyvaren.stubs.server.StandInServer;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.apache.cordova.PluginManager;
import org.apache.cordova.PluginResult.Status;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.FixMethodOrder;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** The routers keep their providers for the life of the process: extraction runs first, without one. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ExtractionTest {

    /**
     * Holds the server's data folder and the zip bundle, and is removed after each test.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private PluginHost host;

    @Before
    public void setUp() throws Exception {
        host = new PluginHost();
    }

    @After
    public void tearDown() {
        ImageArray.cleanUp();   // the image store is static: leave it empty for other tests
    }

    /** The n-th reply to a call that answers more than once, waiting up to ten seconds for it. */
    private Reply answer(String callbackId, int n) throws InterruptedException {
        // Each pass waits 10 ms and lets the host deliver pending replies; if the count is still
        // short after the last pass, get fails rather than returning a wrong reply.
        for (int i = 0; i < 1000 && host.repliesTo(callbackId).size() < n; i++) {
            Thread.sleep(10);
            host.settle();
        }
        // n counts from 1, so the first reply is n = 1.
        return host.repliesTo(callbackId).get(n - 1);
    }

    /** Asks for a project file and returns its text. */
    private String file(String action, String request) throws Exception {
        // The second reply to the call carries the result, and its message holds the path of the
        // file written for the request.
        Reply reply = answer(host.send(action, new JSONObject(request)), 2);
        assertReply(reply, Status.OK, "eventRaised");
        return Files.readString(new File(new JSONObject(reply.message).getString("path")).toPath());
    }

    private static void write(File file, String text) throws Exception {
        // Creates any missing folders on the way, such as projects/Passports/2.0/variants.
        file.getParentFile().mkdirs();
        Files.writeString(file.toPath(), text);
    }

    @Test
    public void a_extractionOnDeviceGivesImagesAndFields() throws Exception {
        // No provider is set in this test, yet extraction still answers, and the barcode value
        // given in the request shows up in the results.
        Image front = new Image(Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888));
        ImageArray.getInstance().addImage(front);
        // The back-image listener is registered but never checked, so its id is dropped.
        String results = host.send("kenODEAddOnDeviceExtractionListener");
        String frontImages = host.send("kenODEAddFrontProcessedImageListener");
        host.send("kenODEAddBackProcessedImageListener");
        // IDType '0' needs a region; the front image is found by its id in ImageArray.
        JSONObject request = new JSONObject().put("region", "UnitedStates").put("IDType", "0").put("frontImageId", front.getImageID())
                .put("frontBarcodeArray", new JSONArray("[{value:'DL123',dataFormat:'ASCII',type:'PDF417',direction:'LEFT_RIGHT'}]"));
        assertReply(host.call("kenODEExtractData", request), Status.OK, "");
        // The second reply to each listener is the first event it receives.
        assertReply(answer(frontImages, 2), Status.OK, "eventRaised");
        assertReply(answer(results, 2), Status.OK, "DL123");

        // Removing an image listener leaves the extraction listener: results still come.
        assertReply(host.call("kenODERemoveFrontProcessedImageListener"), Status.OK, "");
        host.call("kenODEExtractData", request);
        // The third results reply comes from the second extraction.
        assertReply(answer(results, 3), Status.OK, "extractionResults");
        // Still two: the removed front-image listener got nothing from the second run.
        assertEquals(2, host.repliesTo(frontImages).size());

        // IDType '1' names its project without a region, while IDType '0' takes the region as the
        // project name and fails without one.
        assertReply(host.call("kenODEGetProjectName", new JSONObject("{IDType:'1'}")), Status.OK, "Passports");
        assertReply(host.call("kenODEGetProjectName", new JSONObject("{IDType:'0',region:'Europe'}")), Status.OK, "Europe");
        assertReply(host.call("kenODEGetProjectName", new JSONObject("{IDType:'0'}")), Status.ERROR, "specify region");
        // Extraction applies the same region rule and is refused when the region is empty.
        assertReply(host.call("kenODEExtractData", request.put("region", "")), Status.ERROR, "specify region");
        assertReply(host.call("kenODECancelExtraction"), Status.OK, "");
        host.call("kenODEExtractData", request.put("region", "UnitedStates"));   // the listener still gets results
        assertReply(answer(results, 4), Status.OK, "extractionResults");
        assertReply(host.call("kenODERemoveOnDeviceExtractionListener"), Status.OK, "");
        assertReply(host.call("kenODERemoveBackProcessedImageListener"), Status.OK, "");
    }

    @Test
    public void b_projectProvidersServeTheServersAndTheBundlesProjects() throws Exception {
        // No provider made yet.
        assertReply(host.call("kenODESetProvider", new JSONObject("{provider:'0'}")), Status.ERROR, "LocalProjectProvider Object was not created");
        // Asking the server provider to use a cache before either provider exists names the
        // missing cache provider.
        assertReply(host.call("kenServerProjectProviderUseCacheProvider"), Status.ERROR, "BundleCacheProvider Object was not created");
        // Getting a project through a local provider that was never made fails.
        assertEquals(Status.ERROR, host.call("kenLocalProjectProviderGetProject", new JSONObject("{projectName:'UnitedStates'}")).status);

        File data = tmp.newFolder();
        write(new File(data, "projects/Passports/1.0/project"), "one");
        write(new File(data, "projects/Passports/2.0/project"), "two");
        write(new File(data, "projects/Passports/2.0/variants/front"), "front");
        // Port 0 lets the server take any free port, which port() reads back; it serves the files
        // under the data folder.
        StandInServer server = new StandInServer(0, data);
        server.start();
        try {
            // A string that is not a URL is refused.
            assertReply(host.call("kenServerProjectProvider", "no url"), Status.ERROR, "valid server url");
            assertReply(host.call("kenServerProjectProvider", "http://127.0.0.1:" + server.port() + "/projects"), Status.OK, "");
            // The duration is passed as a string.
            assertReply(host.call("kenServerProjectProviderSetRequestTimeOut", new JSONObject("{duration:'5'}")), Status.OK, "");
            // Of versions 1.0 and 2.0 on the server, the higher one, 2.0, is reported.
            Reply highest = answer(host.send("kenServerProjectProviderGetHighestVersion", new JSONObject("{projectName:'Passports'}")), 2);
            assertReply(highest, Status.OK, "\"highestVersion\":\"2.0\"");
            // An explicit version picks the 1.0 file rather than the highest.
            assertEquals("one", file("kenServerProjectProviderGetProject", "{projectName:'Passports',version:'1.0'}"));
            // Only 2.0 holds variants/front, and it is returned even though no version is given.
            assertEquals("front", file("kenServerProjectProviderGetVariant", "{projectName:'Passports',variantName:'front'}"));
            // An unknown project raises an error event that names it.
            assertReply(answer(host.send("kenServerProjectProviderGetProject", new JSONObject("{projectName:'None'}")), 2), Status.ERROR, "None");
            String all = host.send("kenServerProjectProviderLoadAllVariantsForProject", new JSONObject("{projectName:'Passports'}"));
            assertReply(answer(all, 2), Status.OK, "eventRaised");
            // Cancelling after all variants have loaded still answers OK.
            assertReply(host.call("kenServerProjectProviderCancelLoadAllVariants"), Status.OK, "");

            // The cache provider must exist before the server provider can use it.
            assertReply(host.call("kenBundleCacheProvider"), Status.OK, "");
            assertReply(host.call("kenServerProjectProviderUseCacheProvider"), Status.OK, "");
            // With no version asked for, the highest, 2.0, is fetched through the cache.
            assertEquals("two", file("kenServerProjectProviderGetProject", "{projectName:'Passports'}"));
            // Extraction is switched to provider '1' for the rounds below.
            assertReply(host.call("kenODESetProvider", new JSONObject("{provider:'1'}")), Status.OK, "");
            // Two extractions at once fetch the same new project file: both get it (five rounds, as it is a race).
            Image front = new Image(Bitmap.createBitmap(6, 4, Bitmap.Config.ARGB_8888));
            ImageArray.getInstance().addImage(front);
            String results = host.send("kenODEAddOnDeviceExtractionListener");
            // exec takes its arguments as JSON array text, with one request object inside.
            String extract = new JSONArray().put(new JSONObject().put("region", "Europe").put("IDType", "0")
                    .put("frontImageId", front.getImageID())).toString();
            PluginManager plugins = host.webView.getPluginManager();
            for (int round = 1; round <= 5; round++) {
                // Each round adds a higher Europe version, 1.1 up to 1.5, so both extractions in
                // the round must fetch a project file that neither has seen.
                write(new File(data, "projects/Europe/1." + round + "/project"), "eu");
                // Both calls are issued before either is awaited, so the two fetches overlap; the
                // ids 'first' and 'second' are not read back, since results come to the listener.
                plugins.exec("HybridPlugin", "kenODEExtractData", "first", extract);
                plugins.exec("HybridPlugin", "kenODEExtractData", "second", extract);
                // One registration plus two results per round: after round r the listener has 2r +
                // 1 replies, so round 1 waits for replies 2 and 3 and round 5 for replies 10 and
                // 11.
                assertReply(answer(results, 2 * round), Status.OK, "extractionResults");
                assertReply(answer(results, 2 * round + 1), Status.OK, "extractionResults");
            }
        } finally {
            // Stopped even when an assertion fails, so the port is released.
            server.stop();
        }

        File bundle = tmp.newFile("bundle.zip");
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(bundle))) {
            // Zip entries follow the server layout without the projects folder: project name, then
            // version, then file.
            zip.putNextEntry(new ZipEntry("UnitedStates/1.0/project"));
            zip.write("us".getBytes());
            zip.putNextEntry(new ZipEntry("UnitedStates/1.0/variants/back"));
            zip.write("back".getBytes());
        }
        // A missing bundle is refused with its file name in the message.
        assertReply(host.call("kenLocalProjectProvider", "/no/such/bundle.zip"), Status.ERROR, "bundle.zip");
        assertReply(host.call("kenLocalProjectProvider", bundle.getPath()), Status.OK, "");
        Reply highest = answer(host.send("kenLocalProjectProviderGetHighestVersion", new JSONObject("{projectName:'UnitedStates'}")), 2);
        // The bundle holds only version 1.0.
        assertReply(highest, Status.OK, "\"highestVersion\":\"1.0\"");
        assertEquals("us", file("kenLocalProjectProviderGetProject", "{projectName:'UnitedStates'}"));
        assertEquals("back", file("kenLocalProjectProviderGetVariant", "{projectName:'UnitedStates',variantName:'back',version:'1.0'}"));
        assertReply(host.call("kenLocalProjectProviderUseCacheProvider"), Status.OK, "");
        // Provider '0' switches extraction to the local provider, now that it exists.
        assertReply(host.call("kenODESetProvider", new JSONObject("{provider:'0'}")), Status.OK, "");
        Reply cached = answer(host.send("kenLocalProjectProviderGetProject", new JSONObject("{projectName:'UnitedStates'}")), 2);
        // With the cache in use, the reply path points into cache/bundles; the JSON text escapes
        // each slash, hence the backslashes.
        assertReply(cached, Status.OK, "cache\\/bundles\\/UnitedStates\\/1.0\\/project");
    }
}
