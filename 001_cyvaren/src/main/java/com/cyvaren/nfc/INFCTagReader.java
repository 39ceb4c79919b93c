package com.cyvaren.nfc;

import androidx.appcompat.app.AppCompatActivity;

import com.cyvaren.mobile.sdk.extract.id.ICompletionListener;
import com.cyvaren.nfc.data.NFCTagParameters;

/**
 * Reads a document's chip and checks its document signer certificate. Results and failures go to the
 * listeners.
 */
public interface INFCTagReader {
  /**
   * The implementation in g does not use the activity.
   */
  void readTag(NFCTagParameters parameters, AppCompatActivity activity);

  /**
   * The outcome goes to the completion listener rather than being returned.
   */
  void verifyDocumentSignerCertificate(byte[] documentSecurityObject, String masterListPath, ICompletionListener<Boolean> completionListener);
}
