/*
 * Drives the NFC actions through a PluginHost: tag reading, which is refused for lack of a
 * licence, and verification of a document security object against a master list file. The helpers
 * build real EC certificates and CMS SignedData with Bouncy Castle, so the plugin checks a genuine
 * signature chain. That chain is a CSCA root in the master list and a document signer issued by
 * it, alongside tampered and foreign variants that must fail. Listener actions are registered with
 * send and their results counted through repliesTo, and each removal is checked against the static
 * callback id map in ResponseUtil.
 */
package com.cyvaren.hybrid.cordova.ken;

import static com.cyvaren.hybrid.cordova.PluginHost.assertReply;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.cyvaren.hybrid.cordova.PluginHost;
import com.cyvaren.hybrid.cordova.kut.ResponseUtil;

import java.io.File;
import java.math.BigInteger;
import java.nio.file.Files;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.util.Base64;
import java.util.Date;

import org.apache.cordova.PluginManager;
import org.apache.cordova.PluginResult.Status;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.cert.X509CertificateHolder;
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.bouncycastle.cms.CMSProcessableByteArray;
import org.bouncycastle.cms.CMSSignedDataGenerator;
import org.bouncycastle.cms.jcajce.JcaSimpleSignerInfoGeneratorBuilder;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NFCTagReaderActionTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private PluginHost host;

    @Before
    public void setUp() throws Exception {
        host = new PluginHost();
    }

    private static X509CertificateHolder certificate(String subject, PublicKey key, String issuer, PrivateKey issuerKey) throws Exception {
        // Serial one and a validity window that starts at the epoch and runs far ahead keep the
        // test independent of the current date; when subject and issuer match, the certificate is
        // self-signed.
        return new JcaX509v3CertificateBuilder(new X500Name(issuer), BigInteger.ONE, new Date(0), new Date(4102444800000L),
                new X500Name(subject), key).build(new JcaContentSignerBuilder("SHA256withECDSA").build(issuerKey));
    }

    /** CMS SignedData over some data, signed with the key and carrying the certificate, in Base64. */
    private static String securityObject(KeyPair signer, X509CertificateHolder certificate) throws Exception {
        CMSSignedDataGenerator generator = new CMSSignedDataGenerator();
        generator.addSignerInfoGenerator(new JcaSimpleSignerInfoGeneratorBuilder().build("SHA256withECDSA", signer.getPrivate(), certificate));
        generator.addCertificate(certificate);
        // Passing true encapsulates the three content bytes in the structure, which lets the test
        // later find and change them.
        return Base64.getEncoder().encodeToString(generator.generate(new CMSProcessableByteArray("LDS".getBytes()), true).getEncoded());
    }

    @Test
    public void readingATagIsRefusedForWantOfALicence() throws Exception {
        String read = host.send("kenNFCAddReadTagListener");
        host.send("kenNFCAddDetectTagListener");
        assertReply(host.reply(read), Status.OK, "eventRegistered");
        JSONObject tag = new JSONObject("{idNumber:'AB123',dateOfBirth:'900101',expirationDate:'300101'}");
        // With all three fields present the request reaches the licence check, while an empty
        // idNumber is refused earlier with a null-field message.
        assertReply(host.call("kenNFCReadTag", tag), Status.ERROR, "KMC_UT_LICENSE_IMAGE_CAPTURE");
        assertReply(host.call("kenNFCReadTag", tag.put("idNumber", "")), Status.ERROR, "cannot be null");
        // The Remove replies arrive, and the Add ids are dropped.
        assertReply(host.call("kenNFCRemoveReadTagListener"), Status.OK, "Ok");
        assertReply(host.call("kenNFCRemoveDetectTagListener"), Status.OK, "Ok");
        // callbackIDs is keyed by the Add action's name, and removing the listener deletes that
        // entry.
        assertFalse(ResponseUtil.callbackIDs.containsKey("kenNFCAddReadTagListener"));
        assertFalse(ResponseUtil.callbackIDs.containsKey("kenNFCAddDetectTagListener"));
    }

    @Test
    public void documentSignerCertificateIsCheckedAgainstTheMasterList() throws Exception {
        KeyPairGenerator ec = KeyPairGenerator.getInstance("EC");
        // csca signs the root and the valid signer certificate, and stranger signs the invalid
        // one.
        KeyPair csca = ec.generateKeyPair(), signer = ec.generateKeyPair(), stranger = ec.generateKeyPair();
        File masterList = tmp.newFile();
        // The master list holds only the DER-encoded self-signed root.
        Files.write(masterList.toPath(), certificate("CN=CSCA", csca.getPublic(), "CN=CSCA", csca.getPrivate()).getEncoded());
        String valid = securityObject(signer, certificate("CN=DS", signer.getPublic(), "CN=CSCA", csca.getPrivate()));
        // Same subject and key as the valid certificate, but issued under another name and key, so
        // no chain leads back to the root.
        String invalid = securityObject(signer, certificate("CN=DS", signer.getPublic(), "CN=Other", stranger.getPrivate()));
        byte[] tampered = Base64.getDecoder().decode(valid);
        // Changes the last letter of every "LDS" run in the DER bytes, altering the signed content
        // while keeping the encoding's length.
        for (int i = 0; i + 2 < tampered.length; i++) if (new String(tampered, i, 3).equals("LDS")) tampered[i + 2] = 'X';
        // One request object is reused: each put replaces documentSecurityObject, and the master
        // list path stays.
        JSONObject ask = new JSONObject().put("androidMasterListPath", masterList.getPath());

        String listener = host.send("kenNFCAddDocumentSecurityObjectVerificationListener");
        // The call itself only answers Ok; the verdict arrives as the listener's second reply.
        assertReply(host.call("kenNFCVerifyDocumentSecurityObject", ask.put("documentSecurityObject", valid)), Status.OK, "Ok");
        assertReply(host.repliesTo(listener).get(1), Status.OK, "\"isCertificateValid\":true");
        // Content changed after signing does not match its digest: not valid, rather than an error.
        host.call("kenNFCVerifyDocumentSecurityObject", ask.put("documentSecurityObject", Base64.getEncoder().encodeToString(tampered)));
        assertReply(host.repliesTo(listener).get(2), Status.OK, "\"isCertificateValid\":false");
        host.call("kenNFCVerifyDocumentSecurityObject", ask.put("documentSecurityObject", invalid));
        assertReply(host.repliesTo(listener).get(3), Status.OK, "\"isCertificateValid\":false");

        // A second check before the first one has answered finds the reader busy.
        PluginManager plugins = host.webView.getPluginManager();
        // exec with fixed callback ids sends both requests before the first has answered.
        plugins.exec("HybridPlugin", "kenNFCVerifyDocumentSecurityObject", "first", new JSONArray().put(ask).toString());
        plugins.exec("HybridPlugin", "kenNFCVerifyDocumentSecurityObject", "second", new JSONArray().put(ask).toString());
        assertReply(host.reply("second"), Status.ERROR, "KMC_NFC_BUSY");
        assertReply(host.reply("first"), Status.OK, "Ok");
        host.settle();
        // Registration, three verdicts and the one from 'first' make five: the busy call raised no
        // event.
        assertEquals(5, host.repliesTo(listener).size());

        // The master list can no longer be parsed, so the verdict reply becomes an error.
        Files.writeString(masterList.toPath(), "not a certificate");
        host.call("kenNFCVerifyDocumentSecurityObject", ask);
        assertReply(host.repliesTo(listener).get(5), Status.ERROR, "Exception");
        // A second registration just before removal: removal still drops the action's id.
        host.send("kenNFCAddDocumentSecurityObjectVerificationListener");
        assertReply(host.call("kenNFCRemoveDocumentSecurityObjectVerificationListener"), Status.OK, "Ok");
        assertFalse(ResponseUtil.callbackIDs.containsKey("kenNFCAddDocumentSecurityObjectVerificationListener"));
    }
}
