/*
 * Runs one NFC document read or one document-signer certificate check at a time by delegating to
 * an injected INFCTagReader. A shared BusyGuard is checked and set under its own monitor before
 * each delegation, and a second call made while it is set throws KMC_NFC_BUSY. The wrapping
 * listeners pass results back through onTagRead or onComplete, which clear the flag and then
 * notify the caller. Only readTag checks the image-capture license.
 */
package com.cyvaren.nfc;

import androidx.appcompat.app.AppCompatActivity;

import com.cyvaren.b.g;
import com.cyvaren.kmc.kut.utilities.AppContextProvider;
import com.cyvaren.kmc.kut.utilities.Licensing;
import com.cyvaren.kmc.kut.utilities.error.ErrorInfo;
import com.cyvaren.kmc.kut.utilities.error.KmcRuntimeException;
import com.cyvaren.mobile.sdk.extract.id.ICompletionListener;
import com.cyvaren.nfc.data.INFCTagReadListener;
import com.cyvaren.nfc.data.ITagData;
import com.cyvaren.nfc.data.NFCTagParameters;

import javax.inject.Inject;

import org.apache.commons.lang3.StringUtils;

public class NFCTagReader implements INFCTagReader {

  private final BusyGuard busyGuard = new BusyGuard();
  @Inject
  INFCTagReader _tagReader;

  public NFCTagReader() {
    g.a(AppContextProvider.getContext()).injectMembers(this);
  }

  @Override
  public void readTag(final NFCTagParameters parameters, final AppCompatActivity activity) {
    checkLicense();
    // The check and the set share one synchronized block, so two threads calling at once cannot
    // both see the flag as clear.
    synchronized (busyGuard) {
      if (busyGuard.isBusy()) {
        throw new KmcRuntimeException(ErrorInfo.KMC_NFC_BUSY);
      } else {
        busyGuard.setBusy(true);
      }
    }

    // The parameters are rebuilt around a wrapping listener so the busy flag is cleared before the
    // caller's listener runs; a read that fails to start clears it at once.
    try {
      // The incoming idNumber is already at least 9 characters long, so the constructor's padding
      // changes nothing when it runs again here.
      _tagReader.readTag(new NFCTagParameters(parameters.getIdNumber(), parameters.getDateOfBirth(),
          parameters.getExpirationDate(), new INFCTagReadListener() {
        @Override
        public void onTagRead(ITagData tagData, Exception e) {
          NFCTagReader.this.onTagRead(parameters, tagData, e);
        }
      }, parameters.getTagDetectedListener()), activity);
    } catch (RuntimeException e) {
      synchronized (busyGuard) {
        busyGuard.setBusy(false);
      }
      throw e;
    }
  }

  @Override
  public void verifyDocumentSignerCertificate(final byte[] documentSecurityObject, final String masterListPath, final ICompletionListener<Boolean> completionListener) {
    // The null and empty checks come before the busy flag is touched, so rejected arguments never
    // leave the reader marked busy.
    if (documentSecurityObject == null || StringUtils.isEmpty(masterListPath) || completionListener == null) {
      throw new com.cyvaren.kmc.kut.utilities.error.IllegalArgumentException("parameters cannot be null or empty") ;
    } else {
      synchronized (busyGuard) {
        if (busyGuard.isBusy()) {
          throw new KmcRuntimeException(ErrorInfo.KMC_NFC_BUSY);
        } else {
          busyGuard.setBusy(true);
        }
      }

      // The wrapper's complete method routes through the outer onComplete, which clears the busy
      // flag before the caller's listener sees the result.
      _tagReader.verifyDocumentSignerCertificate(documentSecurityObject, masterListPath, new ICompletionListener<Boolean>() {
        public void complete(Boolean isCertificateVerified, Exception exception) {
          NFCTagReader.this.onComplete(completionListener, isCertificateVerified, exception);
        }

        @Override
        public void onComplete(final Boolean aBoolean, final Exception e) {
          complete(aBoolean, e);
        }
      });
    }
  }

  /**
   * The caller's listener runs while the lock is held. Because Java monitors are reentrant, a
   * listener can start a new read on the same thread and will find the flag already cleared.
   */
  protected void onTagRead(final NFCTagParameters parameters, final ITagData tagData, final Exception e) {
    synchronized (busyGuard) {
      busyGuard.setBusy(false);
      parameters.getTagReadListener().onTagRead(tagData, e);
    }
  }

  protected void onComplete(final ICompletionListener<Boolean> completionListener, final Boolean certVerified, final Exception e) {
    synchronized (busyGuard) {
      busyGuard.setBusy(false);
      completionListener.onComplete(certVerified, e);
    }
  }

  /**
   * Failing this check throws before the busy flag is set, so an unlicensed call leaves the reader
   * free.
   */
  private static void checkLicense() {
    if (!Licensing.isSdkLicensed(Licensing.LicenseType.IMAGE_CAPTURE)) {
      throw new KmcRuntimeException(ErrorInfo.KMC_UT_LICENSE_IMAGE_CAPTURE);
    }
  }

  /**
   * The flag is read and written only inside blocks synchronized on the guard instance, which
   * makes the lock the only thing that orders access to it.
   */
  private static class BusyGuard {
    private boolean busy = false;

    private void setBusy(boolean busy) {
      this.busy = busy;
    }

    private boolean isBusy() {
      return busy;
    }
  }
}
