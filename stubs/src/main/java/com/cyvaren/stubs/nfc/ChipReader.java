// Stand-in for the NFC chip reader of the missing SDK (the device behind com.cyvaren.b.g). There is no chip
// reader here, so every read fails. Checking a document signer certificate is computation and is done for
// real with BouncyCastle: the document security object is CMS SignedData; it is valid when its signature
// verifies with its signer certificate (content changed after signing does not) and that certificate is
// signed by a certificate of the master list file (X.509 certificates, PEM or DER, one after another; a file
// with none is an error). Results and failures go to the listener on the main thread, never by throwing.
package com.cyvaren.stubs.nfc;

import android.content.Context;
import android.os.Handler;

import com.cyvaren.mobile.sdk.extract.id.ICompletionListener;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Collection;

import org.bouncycastle.cert.X509CertificateHolder;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.cms.CMSSignedData;
import org.bouncycastle.cms.CMSSignerDigestMismatchException;
import org.bouncycastle.cms.SignerInformation;
import org.bouncycastle.cms.jcajce.JcaSimpleSignerInfoVerifierBuilder;

public final class ChipReader {

    private final Handler mainThread;

    public ChipReader(Context context) {
        mainThread = new Handler(context.getMainLooper());
    }

    public <T> void read(ICompletionListener<T> listener) {
        mainThread.post(() -> listener.onComplete(null, new IOException("There is no NFC chip reader on this device")));
    }

    public void verifyDocumentSignerCertificate(byte[] documentSecurityObject, String masterListPath, ICompletionListener<Boolean> listener) {
        Boolean valid = null;
        Exception error = null;
        try {
            valid = verify(documentSecurityObject, masterListPath);
        } catch (Exception e) {
            error = e;
        }
        Boolean result = valid;
        Exception failure = error;
        mainThread.post(() -> listener.onComplete(result, failure));
    }

    private static boolean verify(byte[] documentSecurityObject, String masterListPath) throws Exception {
        CMSSignedData signedData = new CMSSignedData(documentSecurityObject);
        SignerInformation signer = signedData.getSignerInfos().getSigners().iterator().next();
        X509CertificateHolder holder = (X509CertificateHolder) signedData.getCertificates().getMatches(signer.getSID()).iterator().next();
        X509Certificate signerCertificate = new JcaX509CertificateConverter().getCertificate(holder);
        try {
            if (!signer.verify(new JcaSimpleSignerInfoVerifierBuilder().build(holder))) return false;
        } catch (CMSSignerDigestMismatchException tampered) {
            return false;
        }
        try (InputStream in = new FileInputStream(masterListPath)) {
            Collection<? extends Certificate> masters = CertificateFactory.getInstance("X.509").generateCertificates(in);
            if (masters.isEmpty()) throw new CertificateException("No certificate in the master list " + masterListPath);
            for (Certificate master : masters) {
                try {
                    signerCertificate.verify(master.getPublicKey());
                    return true;
                } catch (Exception notThisOne) {
                    // signed by another certificate
                }
            }
        }
        return false;
    }
}
