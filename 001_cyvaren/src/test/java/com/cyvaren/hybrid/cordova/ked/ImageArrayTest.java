/*
 * Robolectric tests of the image store actions, driven through a real PluginHost. Each test makes
 * images from base64 or files, sends ked actions as the page would, and checks the status and
 * message of each reply along with files in the activity's files directory. Because the store is
 * static, tearDown empties it between tests. newImage and properties wrap the two most used calls.
 */
package com.cyvaren.hybrid.cordova.ked;

import static com.cyvaren.hybrid.cordova.PluginHost.assertReply;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.util.Base64;

import com.cyvaren.hybrid.cordova.PluginHost;
import com.cyvaren.hybrid.cordova.PluginHost.Reply;
import com.cyvaren.kmc.ken.engines.data.Image;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

import org.apache.cordova.PluginResult.Status;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Native graphics mode gives real bitmap encoding and decoding, which the pixel and size checks
 * rely on.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageArrayTest {

    /**
     * Compared exactly only after PNG or TIFF round trips, never after JPEG, which is lossy.
     */
    private static final int RED = Color.rgb(200, 40, 90);
    private PluginHost host;
    private File dir;

    @Before
    public void setUp() throws Exception {
        host = new PluginHost();
        dir = host.activity.getFilesDir();
    }

    @After
    public void tearDown() {
        // The store is static and keeps its first host; cleanUp lets it go only when it holds an image.
        ImageArray.getInstance().addImage(new Image((Bitmap) null));
        ImageArray.cleanUp();
    }

    private static Bitmap bitmap() {
        // 4 by 3 pixels: small, but with distinct width and height, so swapped dimensions would
        // fail the checks.
        Bitmap bitmap = Bitmap.createBitmap(4, 3, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(RED);
        return bitmap;
    }

    /** A new image from a PNG given in base64; returns its properties. */
    private JSONObject newImage() throws Exception {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        bitmap().compress(Bitmap.CompressFormat.PNG, 100, png);
        // NO_WRAP keeps the base64 on one line, as a single JSON string argument.
        Reply reply = host.call("kedGetImageFromBase64", Base64.encodeToString(png.toByteArray(), Base64.NO_WRAP));
        // The mime type is expected to come from the decoded picture, not from the caller.
        assertReply(reply, Status.OK, "MIMETYPE_PNG");
        return new JSONObject(reply.message);
    }

    private JSONObject properties(String id) throws Exception {
        return new JSONObject(host.call("kedGetImageProperties", id).message);
    }

    @Test
    public void imagesComeFromBase64AndFilesAndAreCountedListedAndRemoved() throws Exception {
        JSONObject fromBase64 = newImage();
        assertEquals(4, fromBase64.getInt("width"));
        assertEquals("IMAGE_REP_BITMAP", fromBase64.getString("representation"));
        try (FileOutputStream out = new FileOutputStream(new File(dir, "in.jpg"))) {
            bitmap().compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The bare name is expected to resolve in the activity's files directory, where the file
        // was just written.
        JSONObject fromFile = new JSONObject(host.call("kedGetImageFromFilePath", "in.jpg").message);
        assertEquals("MIMETYPE_JPEG", fromFile.getString("mimeType"));
        assertEquals("IMAGE_REP_FILE", fromFile.getString("representation"));
        // 3 is the bitmap's height as stored in the JPEG file.
        assertEquals(3, fromFile.getInt("fileHeight"));

        // assertReply checks only that the message contains 2; the exact id list is checked
        // further down.
        assertReply(host.call("kedGetTotalImages"), Status.OK, "2");
        assertReply(host.call("kedGetImageIds"), Status.OK, fromFile.getString("ID"));
        // An id the store does not hold is skipped without making the call fail.
        assertReply(host.call("kedRemoveImages", new JSONArray().put(fromBase64.getString("ID")).put("unknown")), Status.OK, "");
        assertEquals("[\"" + fromFile.getString("ID") + "\"]", host.call("kedGetImageIds").message);
        assertReply(host.call("kedRemoveAllImages"), Status.OK, "");
        assertReply(host.call("kedGetTotalImages"), Status.OK, "0");
        // Removing all images is expected to delete the file behind the file image as well.
        assertFalse(new File(dir, "in.jpg").exists());
    }

    @Test
    public void propertiesThatAreGotCanBeSetAgain() throws Exception {
        String id = newImage().getString("ID");
        // Sets one field of each kind (plain values, an enum name, a date text and nested arrays)
        // in the same shape the getter writes them.
        JSONObject set = new JSONObject().put("imageID", id).put("tag", "front").put("dpi", 300)
                .put("mimeType", "MIMETYPE_JPEG").put("createDateTime", "2024-01-02 03:04:05")
                .put("classificationResults", new JSONArray().put(new JSONObject("{confidence:87,orientation:90,classId:'id card'}")))
                .put("barcodes", new JSONArray().put(new JSONObject("{type:'QR',boundingBox:{TopLeft:{x:1,y:2},"
                        + "TopRight:{x:3,y:2},BottomLeft:{x:1,y:4},BottomRight:{x:3,y:4}},value:'v',direction:'TOP_DOWN',dataFormat:'ASCII'}")));
        assertReply(host.call("kedSetImageProperties", set), Status.OK, "");
        JSONObject got = properties(id);
        assertEquals("front", got.getString("tag"));
        assertEquals(300, got.getInt("dpi"));
        assertEquals("2024-01-02 03:04:05", got.getString("createDateTime"));
        // Absent rather than null: the getter writes no outputColor key for an unprocessed image.
        assertFalse(got.has("outputColor"));   // no processing produced it
        assertEquals(set.getJSONArray("barcodes").toString(), got.getJSONArray("barcodes").toString());
        assertEquals(set.getJSONArray("classificationResults").getJSONObject(0).toString(),
                got.getJSONArray("classificationResults").getJSONObject(0).toString());

        // The getter's own output, with imageID added, must be accepted as input, so get and set
        // share one format.
        assertReply(host.call("kedSetImageProperties", got.put("imageID", id).put("tag", "back")), Status.OK, "");
        JSONObject again = properties(id);
        assertEquals("back", again.getString("tag"));
        assertEquals(got.getJSONArray("barcodes").toString(), again.getJSONArray("barcodes").toString());
        assertEquals(got.getString("mimeType"), again.getString("mimeType"));
        // A bare file name has no folder to check: it is ignored, as a path into a missing folder is.
        assertReply(host.call("kedSetImageProperties", new JSONObject().put("imageID", id).put("filePath", "bare.png")), Status.OK, "");
    }

    @Test
    public void imageIsGivenAsBase64BlobAndSize() throws Exception {
        String id = newImage().getString("ID");
        // The message is a quoted JSON string, so wrapping it in brackets lets JSONArray unquote
        // it.
        String base64 = new JSONArray("[" + host.call("kedGetImageToBase64", id).message + "]").getString(0);
        byte[] png = Base64.decode(base64, Base64.DEFAULT);
        Bitmap decoded = BitmapFactory.decodeByteArray(png, 0, png.length);
        assertEquals(RED, decoded.getPixel(3, 2));
        // Unlike kedGetImageToBase64, the blob reply carries the bare base64 without quotes.
        assertEquals(base64, host.call("kedGetImageAsBlob", id).message);
        // With no file, the size is the bitmap's: 4 × 3 pixels × 4 bytes in ARGB_8888 gives 48.
        assertReply(host.call("kedGetImageSize", id), Status.OK, "48");
    }

    @Test
    public void imageIsWrittenReadClearedAndDeleted() throws Exception {
        String id = newImage().getString("ID");
        assertReply(host.call("kedImageWriteToFile", new JSONObject().put("imageID", id).put("filePath", "out")), Status.OK, "");
        // The expected name gets .png from the image's mime type and lands in the files directory.
        File file = new File(dir, "out.png");
        assertEquals(file.getAbsolutePath(), properties(id).getString("filePath"));
        assertEquals("IMAGE_REP_BOTH", properties(id).getString("representation"));
        // Once a file exists, the reported size is the file's length rather than the bitmap's 48
        // bytes.
        assertReply(host.call("kedGetImageSize", id), Status.OK, String.valueOf(file.length()));
        assertEquals(Base64.encodeToString(Files.readAllBytes(file.toPath()), Base64.NO_WRAP), host.call("kedGetImageAsBlob", id).message);

        assertReply(host.call("kedClearimageBitMap", id), Status.OK, "");
        // Clearing the bitmap leaves width 0, so the pixel check below proves the bitmap was read
        // back from the file.
        assertEquals(0, properties(id).getInt("width"));
        assertReply(host.call("kedImageReadFromFile", id), Status.OK, "");
        assertEquals(RED, ImageArray.getInstance().getImagefromID(id).getImageBitmap().getPixel(0, 0));
        assertReply(host.call("kedDeleteFileFromDisk", id), Status.OK, "");
        assertFalse(file.exists());
        // With the file gone, only the bitmap is left.
        assertEquals("IMAGE_REP_BITMAP", properties(id).getString("representation"));

        // Switching the mime type to TIFF makes .tif the extension the write below must match.
        host.call("kedSetImageProperties", new JSONObject().put("imageID", id).put("mimeType", "MIMETYPE_TIFF"));
        File tiff = new File(dir, "out.tif");
        assertReply(host.call("kedImageWriteToFile", new JSONObject().put("imageID", id).put("filePath", tiff.getPath())), Status.OK, "");
        assertEquals(4, properties(id).getInt("fileWidth"));
        assertEquals(3, properties(id).getInt("fileHeight"));
        host.call("kedClearimageBitMap", id);
        assertReply(host.call("kedImageReadFromFile", id), Status.OK, "");
        // (3, 2) is the bottom-right pixel of the 4 by 3 bitmap, so the read gives back the full
        // dimensions.
        assertEquals(RED, ImageArray.getInstance().getImagefromID(id).getImageBitmap().getPixel(3, 2));
    }

    @Test
    public void wrongIdsBase64ExtensionsAndFoldersAreRefused() throws Exception {
        assertReply(host.call("kedGetImageToBase64", "unknown"), Status.ERROR, "Wrong ImageID");
        assertReply(host.call("kedGetImageSize", "unknown"), Status.ERROR, "Wrong ImageID");
        assertReply(host.call("kedImageReadFromFile", "unknown"), Status.ERROR, "check parameters");
        // An unknown id gives an empty object with OK status, unlike the other getters, which
        // answer ERROR.
        assertReply(host.call("kedGetImageProperties", "unknown"), Status.OK, "{}");
        // An empty string is refused with the store's wrong-id message, not the decoder's.
        assertReply(host.call("kedGetImageFromBase64", ""), Status.ERROR, "Wrong ImageID");
        // Valid base64 whose bytes are no picture reaches the decoder and gets its message.
        assertReply(host.call("kedGetImageFromBase64", "QUJD"), Status.ERROR, "holds no image");
        assertReply(host.call("kedGetImageFromFilePath", "missing.png"), Status.ERROR, "check parameters");

        String id = newImage().getString("ID");
        // A new image made from base64 has no file yet, so reading from file fails.
        assertReply(host.call("kedImageReadFromFile", id), Status.ERROR, "KMC_ED_FILE_IO");
        File jpg = new File(dir, "x.jpg");
        // A .jpg name for a PNG image is refused before anything is written.
        assertReply(host.call("kedImageWriteToFile", new JSONObject().put("imageID", id).put("filePath", jpg.getPath())),
                Status.ERROR, "extension is different");
        assertFalse(jpg.exists());
        assertEquals("", properties(id).getString("filePath"));
        // A folder that does not exist is refused the same way, leaving filePath empty.
        assertReply(host.call("kedImageWriteToFile", new JSONObject().put("imageID", id).put("filePath", dir + "/no/x.png")),
                Status.ERROR, "File path is Invalid");
        assertEquals("", properties(id).getString("filePath"));
    }
}
