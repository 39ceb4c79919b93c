/*
 * Drives the Cordova utilities plugin through PluginHost by action name and checks each reply's
 * status and message. Synchronous calls are made with call, while send registers a listener whose
 * later replies are read back with reply and counted with repliesTo. The tests cover a licence
 * that is always refused, the licence server and its arguments, volume-licence acquisition with
 * and without a custom acquisition listener, SDK versions and logging, and the whole AppStats
 * cycle from options through recording, writing, exporting and purging. Each test builds a fresh
 * host in setUp, so listeners do not carry over between tests.
 */
package com.cyvaren.hybrid.cordova.kut;

import static com.cyvaren.hybrid.cordova.PluginHost.assertReply;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.cyvaren.hybrid.cordova.PluginHost;
import com.cyvaren.hybrid.cordova.PluginHost.Reply;

import java.io.File;
import java.nio.file.Files;

import org.apache.cordova.PluginResult.Status;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UtilitiesTest {

    private PluginHost host;

    @Before
    public void setUp() throws Exception {
        host = new PluginHost();
    }

    @Test
    public void licenceIsRefusedAndCountsAreZero() throws Exception {
        // Any key is refused, so the day and volume counts that follow are expected to be "0".
        assertReply(host.call("kutSetMobileSDKLicense", "any key"), Status.ERROR, "KMC_EV_LICENSING");
        assertReply(host.call("kutGetDaysRemaining"), Status.OK, "0");
        assertReply(host.call("kutGetRemainingVolumeCount", "IMAGE_CAPTURE"), Status.OK, "0");
        // An unknown feature type is rejected, and the error names the type that was passed.
        assertReply(host.call("kutGetRemainingVolumeCount", "NO_SUCH_TYPE"), Status.ERROR, "NO_SUCH_TYPE");
        // With no argument the plugin cannot read the key, so the call fails with a JSONException
        // instead of a licensing error.
        assertReply(host.call("kutSetMobileSDKLicense"), Status.ERROR, "JSONException");
        assertReply(host.call("abcUnknownAction"), Status.INVALID_ACTION, "");
    }

    @Test
    public void licenceServerIsSetOrRefusedForBadArguments() throws Exception {
        JSONObject server = new JSONObject().put("serverUrl", "http://127.0.0.1:1/licence").put("serverType", "CLOUD");
        assertReply(host.call("kutSetMobileSDKLicenceServer", server), Status.OK, "KMC_SUCCESS");
        // JSONObject.put changes server in place and returns it, so this call sends the same URL
        // with serverType set to "BOTH", and the error is expected to name that type.
        assertReply(host.call("kutSetMobileSDKLicenceServer", server.put("serverType", "BOTH")), Status.ERROR, "BOTH");
        assertReply(host.call("kutSetMobileSDKLicenceServer"), Status.ERROR, "check parameters");
    }

    @Test
    public void volumeAcquisitionIsRefusedByTheLicenceServer() throws Exception {
        // The listener's first reply only confirms registration; the acquisition result comes
        // later on the same callback.
        String listener = host.send("kutAddAcquireVolumeLicenseListener");
        assertReply(host.reply(listener), Status.OK, "eventRegistered");
        JSONObject ask = new JSONObject().put("licenseVolume", 5).put("licenseFeatureType", "IMAGE_PROCESSING");
        // The acquisition call itself answers OK with an empty message, while the licence server's
        // refusal arrives on the listener.
        assertReply(host.call("kutAcquireVolumeLicenses", ask), Status.OK, "");
        assertReply(host.reply(listener), Status.ERROR, "KMC_EV_LICENSING");
        assertReply(host.call("kutAcquireVolumeLicenses"), Status.ERROR, "check parameters");

        listener = host.send("kutAddAcquireVolumeLicenseListener");
        assertReply(host.call("kutRemoveAcquireVolumeLicenseListener"), Status.OK, "");
        host.call("kutAcquireVolumeLicenses", ask);
        // The registered listener holds one reply, so the acquisition made after removal posted
        // nothing to it.
        assertEquals(1, host.repliesTo(listener).size());
    }

    @Test
    public void customAcquisitionRaisesTheRequestAndRefusesTheAnswer() throws Exception {
        JSONObject answer = new JSONObject().put("statusCode", 200).put("result", "{\"licenses\":5}");
        // No custom request is pending yet, so supplying an answer fails with a
        // NullPointerException.
        assertReply(host.call("kutUpdateCustomAcquireLicenseVolumeCount", answer), Status.ERROR, "NullPointerException");

        String volume = host.send("kutAddAcquireVolumeLicenseListener");
        String custom = host.send("kutAddCustomAcquireVolumeLicenseListener");
        host.call("kutAcquireVolumeLicenses", new JSONObject().put("licenseVolume", 2).put("licenseFeatureType", "IMAGE_CAPTURE"));
        Reply request = host.reply(custom);
        assertReply(request, Status.OK, "eventRaised");
        // The raised request carries the asked volume (2) as requestBody.count.
        assertEquals(2, new JSONObject(request.message).getJSONObject("requestBody").getInt("count"));
        // With a custom listener in place, the volume listener holds one reply, so no result has
        // reached it yet.
        assertEquals(1, host.repliesTo(volume).size());
        assertReply(host.call("kutUpdateCustomAcquireLicenseVolumeCount", answer), Status.OK, "");
        // The answer is accepted, but the volume listener still ends with the licensing refusal.
        assertReply(host.reply(volume), Status.ERROR, "KMC_EV_LICENSING");

        volume = host.send("kutAddAcquireVolumeLicenseListener");
        assertReply(host.call("kutRemoveCustomAcquireVolumeLicenseListener"), Status.OK, "");
        host.call("kutAcquireVolumeLicenses", new JSONObject().put("licenseVolume", 2).put("licenseFeatureType", "IMAGE_CAPTURE"));
        // The custom listener keeps its two replies (registration and the one raised request), so
        // after removal the acquisition no longer asks it.
        assertEquals(2, host.repliesTo(custom).size());
        assertReply(host.reply(volume), Status.ERROR, "KMC_EV_LICENSING");
    }

    @Test
    public void versionsAndLogging() throws Exception {
        JSONObject versions = new JSONObject(host.call("kutGetSDKVersions").message);
        for (String key : new String[] {"Package", "EVRS", "Classifier", "Engine", "UIControl", "SDK"}) {
            // Passing key as the message makes a failure name the missing version entry.
            assertTrue(key, versions.has(key));
        }
        assertReply(host.call("kutEnableLogging"), Status.OK, "");
        assertReply(host.call("kutDisableLogging"), Status.OK, "");
    }

    @Test
    public void appStatsRecordsSessionsWritesAndExports() throws Exception {
        File dir = Files.createTempDirectory("appstats").toFile();
        File stats = new File(dir, "stats.log");
        JSONObject options = new JSONObject().put("deviceId", "device-1").put("ramSizeThreshold", 10).put("filePath", stats.getPath());
        assertReply(host.call("kutAppStatsSetOptions", options), Status.OK, "");
        JSONObject got = new JSONObject(host.call("kutAppStatsGetOptions").message);
        assertEquals("device-1", got.getString("deviceId"));
        assertEquals(10, got.getInt("ramSizeThreshold"));
        assertEquals(stats.getPath(), got.getString("filePath"));

        String threshold = host.send("kutAppStatsAddAppThresholdListener");
        String written = host.send("kutAppStatsAddAppStatsWriteFileListener");
        String exported = host.send("kutAppStatsAddAppStatsExportListener");
        assertReply(host.call("kutAppStatsIsRecording"), Status.OK, "false");
        // This session starts before recording, so it is expected to leave no record; the
        // three-line file and four exported entries below depend on that.
        host.call("kutAppStatsBeginSession", new JSONObject().put("category", "ignored"));
        assertReply(host.call("kutAppStatsStartRecord"), Status.OK, "");
        assertReply(host.call("kutAppStatsIsRecording"), Status.OK, "true");
        assertReply(host.call("kutAppStatsBeginSession", new JSONObject().put("category", "capture")), Status.OK, "");
        assertReply(host.call("kutAppStatsLogSessionEvent", new JSONObject().put("type", "tap").put("response", "ok")), Status.OK, "");
        assertReply(host.call("kutAppStatsEndSession", new JSONObject().put("success", true)), Status.OK, "");
        // A session call with no argument fails while reading its JSON rather than being ignored.
        assertReply(host.call("kutAppStatsBeginSession"), Status.ERROR, "JSONException");
        // With ramSizeThreshold 10, the records made above are expected to raise RAM_THRESHOLD on
        // the threshold listener.
        assertReply(host.reply(threshold), Status.OK, "RAM_THRESHOLD");

        assertReply(host.call("kutAppStatsWriteToFile"), Status.OK, "");
        assertReply(host.reply(written), Status.OK, "WRITE_STATUS_COMPLETE");
        // The file holds one line per recorded entry: session begin, the "tap" event and session
        // end.
        assertEquals(3, Files.readAllLines(stats.toPath()).size());
        // This event is logged after the write, so it reaches only the export, which makes four
        // entries.
        host.call("kutAppStatsLogSessionEvent", new JSONObject().put("type", "late"));

        File json = new File(dir, "export.json");
        assertReply(host.call("kutAppStatsExport", new JSONObject().put("filePath", json.getPath()).put("format", "JSON")), Status.OK, "KMC_SUCCESS");
        JSONArray all = new JSONArray(new String(Files.readAllBytes(json.toPath())));
        assertEquals(4, all.length());
        // Index 1 is the "tap" event, so index 0 is the session begin.
        assertEquals("tap", all.getJSONObject(1).getString("type"));
        assertReply(host.reply(exported), Status.OK, "COMPLETE");
        File sql = new File(dir, "export.sql");
        host.call("kutAppStatsExport", new JSONObject().put("filePath", sql.getPath()).put("format", "SQL"));
        assertTrue(new String(Files.readAllBytes(sql.toPath())).startsWith("INSERT INTO [AppStats]"));
        // The parent folder "none" does not exist, so the path is refused.
        assertReply(host.call("kutAppStatsExport", new JSONObject().put("filePath", dir + "/none/x.json")), Status.ERROR, "File path is Invalid");
        // Without a filePath the call is refused as having wrong parameters.
        assertReply(host.call("kutAppStatsExport", new JSONObject()), Status.ERROR, "Wrong Parameters");

        assertReply(host.call("kutAppStatsRemoveAppStatsExportListener"), Status.OK, "");
        host.call("kutAppStatsExport", new JSONObject().put("filePath", json.getPath()));
        // The export made after removal adds nothing, leaving the listener at three replies.
        assertEquals(3, host.repliesTo(exported).size());
        host.call("kutAppStatsRemoveAppStatsWriteFileListener");
        host.call("kutAppStatsRemoveAppStatsThresholdListener");
        assertReply(host.call("kutAppStatsPurge"), Status.OK, "");
        // Purge deletes the stats file that WriteToFile created.
        assertFalse(stats.exists());
        assertReply(host.call("kutAppStatsStopRecord"), Status.OK, "");
        assertReply(host.call("kutAppStatsIsRecording"), Status.OK, "false");
    }
}
