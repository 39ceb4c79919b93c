/*
 * Exercises the klo plugin actions through a PluginHost under Robolectric. It covers local
 * document types, documents and pages, and then the capture server and server extractor against an
 * HTTP server started for each test on a temporary folder. Most steps use host.call, whose Reply
 * status and message are checked by assertReply. Where replies arrive later, a step uses host.send
 * and reads them back with host.reply or repliesTo on the returned callback id. setUp lays out
 * users, a document type and empty folders under the temporary root, so tests can check the
 * server's side effects as files under capture. Test images live in the static ImageArray, which
 * tearDown empties.
 */
package com.cyvaren.hybrid.cordova.klo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.cyvaren.hybrid.cordova.PluginHost;
import com.cyvaren.hybrid.cordova.PluginHost.Reply;
import com.cyvaren.hybrid.cordova.ked.ImageArray;
import com.cyvaren.kmc.ken.engines.data.Image;
import com.cyvaren.stubs.server.StandInServer;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import org.apache.cordova.PluginResult.Status;
import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Native graphics mode gives Bitmap real pixels and real PNG encoding, which the extractor's
 * reported size and byte count and the PNG files written for submissions depend on.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LogisticsTest {

    /**
     * JUnit makes a fresh folder for each test and deletes it afterwards, so users, devices and
     * job folders never carry from one test to the next.
     */
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();
    private PluginHost host;
    private StandInServer server;
    /**
     * Root the capture server works in: tests look for devices.txt and jobs/<jobID> folders here.
     */
    private File capture;
    /**
     * Base address only; tests append /capture or /extract to pick which data folder the server
     * uses.
     */
    private String url;

    @Before
    public void setUp() throws Exception {
        host = new PluginHost();
        File data = temp.getRoot();
        capture = new File(data, "capture");
        // Document types the capture server offers are the files in documenttypes; with
        // Invoice.json the only one, a capture login lists just ["Invoice"].
        new File(capture, "documenttypes").mkdirs();
        new File(data, "extract").mkdirs();
        // The capture path accepts ann/pw and the extract path accepts bob/pw2, each from its own
        // users.json.
        Files.writeString(new File(capture, "users.json").toPath(), "{\"ann\": \"pw\"}");
        Files.writeString(new File(data, "extract/users.json").toPath(), "{\"bob\": \"pw2\"}");
        Files.writeString(new File(capture, "documenttypes/Invoice.json").toPath(),
                "{\"displayName\": \"Invoice\", \"fieldTypes\": [{\"name\": \"Total\", \"dataType\": \"FLOAT\", \"defaultValue\": \"0\"}]}");
        // Port 0 asks for any free port, so the URL is built from server.port() only after start.
        server = new StandInServer(0, data);
        server.start();
        url = "http://127.0.0.1:" + server.port();
    }

    @After
    public void tearDown() {
        server.stop();
        ImageArray.cleanUp();   // the image store is static: leave it empty for other tests
    }

    /**
     * A null message becomes "null" through String.valueOf, and an empty messagePart matches any
     * message. The reply is parsed as JSON only when it starts with "{", so callers that chain
     * getString need an object reply, and get null otherwise.
     */
    private static JSONObject assertReply(Reply reply, Status status, String messagePart) throws Exception {
        assertEquals(reply.toString(), status, reply.status);
        assertTrue(reply.toString(), String.valueOf(reply.message).contains(messagePart));
        return reply.message != null && reply.message.startsWith("{") ? new JSONObject(reply.message) : null;
    }

    /**
     * Makes a 5x3 blue bitmap, registers it in the shared ImageArray and returns its id; the
     * extractor test expects exactly these width and height values back.
     */
    private static String image() {
        Bitmap bitmap = Bitmap.createBitmap(5, 3, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        Image image = new Image(bitmap);
        ImageArray.getInstance().addImage(image);
        return image.getImageID();
    }

    /**
     * Fails the test unless the type exists, since an error reply is not Status.OK.
     */
    private String document(String type) throws Exception {
        return assertReply(host.call("kloCreateDocumentWithDocumentType", type), Status.OK, "").getString("documentID");
    }

    /**
     * The page is made with side BACK; the reply of adding the image is not checked here.
     */
    private String pageWithImage() throws Exception {
        String page = assertReply(host.call("kloCreatePageObject", "BACK"), Status.OK, "BACK").getString("pageID");
        host.call("kloAddImageToPage", new JSONObject().put("pageID", page).put("imageID", image()));
        return page;
    }

    @Test
    public void documentTypesAndDocuments() throws Exception {
        // A field type with every key the action reads; its defaultValue "1" becomes the value of
        // the Amount field in a new document of this type.
        JSONObject field = new JSONObject().put("name", "Amount").put("displayName", "Amount").put("label", "A")
                .put("required", true).put("dataType", "int").put("hidden", false).put("readOnly", false)
                .put("options", new JSONArray()).put("forceMatch", false).put("min", "0").put("max", "9")
                .put("defaultValue", "1").put("customTag", "t");
        // dataType "int" is sent lower case and the reply must contain "INT". The type name is not
        // given but taken from the reply.
        JSONObject type = assertReply(host.call("kloCreateDocumentTypeWithFieldTypes", new JSONArray().put(field)), Status.OK, "INT");
        String name = type.getString("typeName");
        // A type created locally carries no sourceServer key.
        assertFalse(type.has("sourceServer"));
        assertReply(host.call("kloGetDocumentTypes"), Status.OK, name);
        assertReply(host.call("kloGetDocumentTypeProperties", name), Status.OK, "Amount");

        assertReply(host.call("kloCreateDocumentWithDocumentType", name), Status.OK, "\"value\":\"1\"");
        JSONObject ask = new JSONObject().put("documentTypeName", name).put("documentID", "doc-7");
        // The given documentID is kept as the document's id.
        assertEquals("doc-7", assertReply(host.call("kloCreateDocumentWithDocumentTypeAndId", ask), Status.OK, "").getString("documentID"));
        assertReply(host.call("kloGetDocumentIds"), Status.OK, "doc-7");
        // Fields are matched by fieldType name; value and valid are stored and read back through
        // the document properties.
        JSONObject update = new JSONObject().put("documentID", "doc-7").put("fields", new JSONArray().put(new JSONObject()
                .put("fieldType", new JSONObject().put("name", "Amount")).put("value", "42").put("valid", true).put("errorDescription", "")));
        assertReply(host.call("kloUpdateFields", update), Status.OK, "");
        JSONObject amount = assertReply(host.call("kloGetDocumentProperties", "doc-7"), Status.OK, "").getJSONArray("fields").getJSONObject(0);
        assertEquals("42", amount.getString("value"));
        assertTrue(amount.getBoolean("valid"));

        String page = pageWithImage();
        JSONObject pageInDoc = new JSONObject().put("documentID", "doc-7").put("pageID", page);
        // Adding a page to a document also sets that page's documentID.
        JSONObject doc = assertReply(host.call("kloAddPageToDocument", pageInDoc), Status.OK, page);
        assertEquals("doc-7", doc.getJSONArray("pages").getJSONObject(0).getString("documentID"));
        assertEquals(0, assertReply(host.call("kloRemovePageFromDocument", pageInDoc), Status.OK, "").getJSONArray("pages").length());

        // Deleting one id removes just that document; removing all leaves an empty list "[]"
        // rather than an error, unlike the page ids later on.
        assertReply(host.call("kloDeleteDocuments", new JSONArray().put("doc-7")), Status.OK, "");
        assertFalse(host.call("kloGetDocumentIds").message.contains("doc-7"));
        assertReply(host.call("kloRemoveAllDocuments"), Status.OK, "");
        assertReply(host.call("kloGetDocumentIds"), Status.OK, "[]");
        assertReply(host.call("kloDeleteDocumentTypes", new JSONArray().put(name)), Status.OK, "");
        assertFalse(host.call("kloGetDocumentTypes").message.contains(name));
        assertReply(host.call("kloRemoveAllDocumentTypes"), Status.OK, "");
        assertReply(host.call("kloGetDocumentTypes"), Status.OK, "[]");
    }

    @Test
    public void pagesAndTheirImages() throws Exception {
        // The side is accepted in lower case and reported upper case.
        String page = assertReply(host.call("kloCreatePageObject", "back"), Status.OK, "BACK").getString("pageID");
        assertReply(host.call("kloSetPageProperties", new JSONObject().put("pageID", page).put("side", "FRONT")), Status.OK, "");
        assertReply(host.call("kloGetPageProperties", page), Status.OK, "FRONT");
        assertReply(host.call("kloGetPageIds"), Status.OK, page);
        String image = image();
        JSONObject pageImage = new JSONObject().put("pageID", page).put("imageID", image);
        JSONObject got = assertReply(host.call("kloAddImageToPage", pageImage), Status.OK, image);
        assertEquals(0, got.getInt("currentImageIndex"));
        // Removing the page's only image leaves an empty images array.
        assertEquals(0, assertReply(host.call("kloRemoveImageFromPage", pageImage), Status.OK, "").getJSONArray("images").length());
        assertReply(host.call("kloDeletePages", new JSONArray().put(page)), Status.OK, "");
        // A deleted page is no longer known, so its properties are an error.
        assertReply(host.call("kloGetPageProperties", page), Status.ERROR, "");
        // A page made with no argument gives RemoveAllPages something to remove; the next test
        // shows such a page defaults to FRONT.
        host.call("kloCreatePageObject");
        assertReply(host.call("kloRemoveAllPages"), Status.OK, "");
        // With no pages left, listing ids is an error with this message, not an empty array.
        assertReply(host.call("kloGetPageIds"), Status.ERROR, "No Pages available");
    }

    @Test
    public void unknownTypeDocumentPageOrImageIsAnError() throws Exception {
        // Unknown type names and document ids are answered with the "Wrong Parameters" error.
        assertReply(host.call("kloGetDocumentTypeProperties", "NoSuchType"), Status.ERROR, "Wrong Parameters");
        assertReply(host.call("kloCreateDocumentWithDocumentType", "NoSuchType"), Status.ERROR, "Wrong Parameters");
        assertReply(host.call("kloGetDocumentProperties", "no-doc"), Status.ERROR, "Wrong Parameters");
        String page = assertReply(host.call("kloCreatePageObject"), Status.OK, "FRONT").getString("pageID");
        // A real page still cannot be added to an unknown document.
        assertReply(host.call("kloAddPageToDocument", new JSONObject().put("documentID", "no-doc").put("pageID", page)), Status.ERROR, "");
        // An empty field list is enough to create a type, which the checks below use for a real
        // document.
        String type = assertReply(host.call("kloCreateDocumentTypeWithFieldTypes", new JSONArray()), Status.OK, "").getString("typeName");
        String doc = document(type);
        assertReply(host.call("kloAddPageToDocument", new JSONObject().put("documentID", doc).put("pageID", "no-page")), Status.ERROR, "No page");
        assertReply(host.call("kloAddImageToPage", new JSONObject().put("pageID", page).put("imageID", "no-image")), Status.ERROR, "No image");
        // A real image cannot be added to an unknown page either.
        assertReply(host.call("kloAddImageToPage", new JSONObject().put("pageID", "no-page").put("imageID", image())), Status.ERROR, "");
    }

    @Test
    public void captureServerLogsInServesTypesAndStoresSubmissions() throws Exception {
        // The server type is given in lower case here and accepted; the next test shows a bare
        // "KFS" is refused.
        JSONObject create = new JSONObject().put("serverUrl", url + "/capture").put("serverType", "server_kfs");
        assertReply(host.call("kloCaptureServerCreate", create), Status.OK, "");
        assertReply(host.call("kloCaptureServerSetProperties", new JSONObject().put("serverTimeout", 7)), Status.OK, "");
        assertEquals(7, assertReply(host.call("kloCaptureServerGetProperties"), Status.OK, "").getInt("serverTimeout"));
        assertReply(host.call("kloCaptureServerRegisterDevice"), Status.OK, "");
        // Registering the device leaves devices.txt in the capture folder.
        assertTrue(new File(capture, "devices.txt").isFile());
        // A successful login replies with the names of the server's document types.
        assertReply(host.call("kloCaptureServerLogin", new JSONObject().put("userName", "ann").put("password", "pw")), Status.OK, "[\"Invoice\"]");
        JSONObject type = assertReply(host.call("kloCaptureServerGetDocumentType", "Invoice"), Status.OK, "SERVER_KFS");
        assertEquals("Total", type.getJSONArray("fieldTypes").getJSONObject(0).getString("name"));
        String doc = document("Invoice");
        host.call("kloAddPageToDocument", new JSONObject().put("documentID", doc).put("pageID", pageWithImage()));

        // The job id arrives as a quoted JSON string; the quotes are stripped to use it as a
        // folder name and as a parameter.
        String job = host.call("kloCaptureServerStartJobService").message.replace("\"", "");
        JSONObject send = new JSONObject().put("submissionJobID", job).put("documentID", doc).put("imageID", image())
                .put("imageIndex", 3).put("isLastImage", true);
        assertReply(host.call("kloCaptureServerSendImageService", send), Status.OK, "");
        assertTrue(new File(capture, "jobs/" + job + "/image-3.png").isFile());
        assertTrue(Files.readString(new File(capture, "jobs/" + job + "/document.json").toPath()).contains("\"Total\":\"0\""));

        // The listener stays open through send so that progress events raised by later submits can
        // be read from its callback id.
        String progress = host.send("kloCaptureServeraddProgressListener");
        assertReply(host.call("kloCaptureServerSubmitDocument", doc), Status.OK, "KMC_SUCCESS");
        // The progress event reports 100 percent and the submission's job id, whose folder holds
        // the page image as image-0.png.
        JSONObject done = assertReply(host.reply(progress), Status.OK, "eventRaised");
        assertEquals(100, done.getInt("ProgressPercent"));
        assertTrue(new File(capture, "jobs/" + done.getString("submissionJobID") + "/image-0.png").isFile());
        // Counting replies before removing the listener lets the second submit prove that no
        // further events are delivered.
        int events = host.repliesTo(progress).size();
        assertReply(host.call("kloCaptureServerremoveProgressListener"), Status.OK, "");
        assertReply(host.call("kloCaptureServerSubmitDocument", doc), Status.OK, "KMC_SUCCESS");
        assertEquals(events, host.repliesTo(progress).size());

        job = host.call("kloCaptureServerStartJobService").message.replace("\"", "");
        // Cancelling deletes the job folder, and later sends or cancels for that job fail with
        // KMC_LO_REQUEST_FAILED.
        assertReply(host.call("kloCaptureServerCancelSubmission", job), Status.OK, "KMC_SUCCESS");
        assertFalse(new File(capture, "jobs/" + job).exists());
        assertReply(host.call("kloCaptureServerSendImageService", send.put("submissionJobID", job)), Status.ERROR, "KMC_LO_REQUEST_FAILED");
        assertReply(host.call("kloCaptureServerCancelSubmission", job), Status.ERROR, "KMC_LO_REQUEST_FAILED");

        assertReply(host.call("kloCaptureServerLogout"), Status.OK, "");
        // After logout, type requests are refused until an anonymous login, which again lists
        // Invoice.
        assertReply(host.call("kloCaptureServerGetDocumentType", "Invoice"), Status.ERROR, "KMC_LO_LOGIN_REFUSED");
        assertReply(host.call("kloCaptureServerLoginAnonymously"), Status.OK, "Invoice");
        // Receipt is not among the server's types, so the request fails.
        assertReply(host.call("kloCaptureServerGetDocumentType", "Receipt"), Status.ERROR, "KMC_LO_REQUEST_FAILED");
        assertReply(host.call("kloCaptureServerCleanCaptureServer"), Status.OK, "");
        // Cleaning removes the server object, so later property reads and cancels are errors.
        assertReply(host.call("kloCaptureServerGetProperties"), Status.ERROR, "");
        assertReply(host.call("kloCaptureServerCancelSubmission", job), Status.ERROR, "");
    }

    @Test
    public void captureServerRefusesBadTypeWrongLoginAndAbsentServer() throws Exception {
        JSONObject create = new JSONObject().put("serverUrl", url + "/capture").put("serverType", "KFS");
        // "KFS" without the SERVER_ prefix is an unknown type, while SERVER_KTA with the same URL
        // is accepted.
        assertReply(host.call("kloCaptureServerCreate", create), Status.ERROR, "Unknown capture server type");
        assertReply(host.call("kloCaptureServerCreate", create.put("serverType", "SERVER_KTA")), Status.OK, "");
        // A wrong password is refused with KMC_LO_LOGIN_REFUSED.
        assertReply(host.call("kloCaptureServerLogin", new JSONObject().put("userName", "ann").put("password", "no")), Status.ERROR, "KMC_LO_LOGIN_REFUSED");

        int port;
        // The socket is closed before use, so the port is free and nothing listens on it when the
        // submit connects.
        try (ServerSocket free = new ServerSocket(0)) {
            port = free.getLocalPort();
        }
        // The reply of recreating the server is not checked; only the later submit is.
        host.call("kloCaptureServerCreate", create.put("serverUrl", "http://127.0.0.1:" + port + "/capture"));
        String type = assertReply(host.call("kloCreateDocumentTypeWithFieldTypes", new JSONArray()), Status.OK, "").getString("typeName");
        // The submit to a port with no listener fails with KMC_LO_SERVER_UNREACHABLE.
        assertReply(host.call("kloCaptureServerSubmitDocument", document(type)), Status.ERROR, "KMC_LO_SERVER_UNREACHABLE");
    }

    @Test
    public void serverExtractorLogsInExtractsAndCancels() throws Exception {
        JSONObject create = new JSONObject().put("serverUrl", url + "/extract").put("serverType", "SERVER_RTTI");
        assertReply(host.call("kloServerExtractorCreate", create), Status.OK, "");
        assertReply(host.call("kloServerExtractorSetOptions", new JSONObject().put("serverTimeout", 5)), Status.OK, "");
        assertEquals(5, assertReply(host.call("kloServerExtractorGetOptions"), Status.OK, "").getInt("serverTimeout"));
        JSONObject login = assertReply(host.call("kloServerExtractorLogin", new JSONObject().put("username", "bob").put("password", "no")),
                Status.ERROR, "Wrong user name or password");
        // The failed login's reply carries ErrorCode 403 besides the message.
        assertEquals(403, login.getInt("ErrorCode"));
        assertReply(host.call("kloServerExtractorLogin", new JSONObject().put("username", "bob").put("password", "pw2")), Status.OK, "");
        // params are given as a JSON object with a string and a number; both come back as field
        // values.
        JSONObject ask = new JSONObject().put("imageIDs", new JSONArray().put(image())).put("params", new JSONObject().put("Country", "NL").put("Pages", 2));
        Reply extracted = host.call("kloServerExtractorExtractData", ask);
        assertReply(extracted, Status.OK, "RTTI");
        // The message is a JSON string whose text is itself a JSON object, so it is first unquoted
        // with JSONTokener and then parsed.
        JSONArray list = new JSONObject((String) new JSONTokener(extracted.message).nextValue()).getJSONArray("fields");
        Map<String, String> fields = new HashMap<>();
        for (int i = 0; i < list.length(); i++) fields.put(list.getJSONObject(i).getString("name"), list.getJSONObject(i).getString("value"));
        // The byte count depends on PNG encoding, so it is only checked to be positive and is
        // removed before the exact comparison. In the rest, Pages 2 comes back as the string "2",
        // and width 5 and height 3 are the size of image().
        assertTrue(Integer.parseInt(fields.remove("Image1.Bytes")) > 0);
        assertEquals(Map.of("Country", "NL", "Pages", "2", "Image1.MimeType", "image/png", "Image1.Width", "5", "Image1.Height", "3"), fields);

        // An unknown server type is refused with the generic parameter error.
        assertReply(host.call("kloServerExtractorCreate", create.put("serverType", "SERVER_XYZ")), Status.ERROR, "check parameters");
        // This socket stays open but never accepts, so the extraction sent to it cannot finish
        // before the cancel below, which ends it with "Extraction cancelled".
        try (ServerSocket silent = new ServerSocket(0)) {
            host.call("kloServerExtractorCreate", create.put("serverUrl", "http://127.0.0.1:" + silent.getLocalPort()).put("serverType", "SERVER_KTA"));
            String extraction = host.send("kloServerExtractorExtractData", ask);
            assertReply(host.call("kloServerExtractorCancelExtraction"), Status.OK, "");
            assertReply(host.reply(extraction), Status.ERROR, "Extraction cancelled");
        }
        assertReply(host.call("kloServerExtractorClean"), Status.OK, "");
        // After cleaning, the options read back serverTimeout -1, and a login fails with a message
        // asking to create the server.
        assertEquals(-1, assertReply(host.call("kloServerExtractorGetOptions"), Status.OK, "").getInt("serverTimeout"));
        assertReply(host.call("kloServerExtractorLogin", new JSONObject().put("username", "bob").put("password", "pw2")), Status.ERROR, "create server");
    }
}
