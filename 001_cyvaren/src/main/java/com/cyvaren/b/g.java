/*
 * Builds a Dagger members injector for NFCTagReader whose provider wraps a ChipReader in an
 * INFCTagReader, passing reads and certificate checks straight through to it.
 */
package com.cyvaren.b;

import android.content.Context;

import androidx.appcompat.app.AppCompatActivity;

import com.cyvaren.mobile.sdk.extract.id.ICompletionListener;
import com.cyvaren.nfc.INFCTagReader;
import com.cyvaren.nfc.NFCTagReader;
import com.cyvaren.nfc.NFCTagReader_MembersInjector;
import com.cyvaren.nfc.data.NFCTagParameters;
import com.cyvaren.stubs.nfc.ChipReader;

import dagger.MembersInjector;

/**
 * Makes the injector of NFCTagReader, whose provider hands out a new chip reader for each injection.
 */
public final class g {
  public static MembersInjector<NFCTagReader> a(final Context context) {
    return NFCTagReader_MembersInjector.create(() -> new INFCTagReader() {
      private final ChipReader chip = new ChipReader(context);

      @Override
      public void readTag(NFCTagParameters parameters, AppCompatActivity activity) {
        // The listener always receives null as tag data, along with whatever exception the chip
        // reader reports, so the caller learns only whether the read failed.
        chip.read((Object none, Exception e) -> parameters.getTagReadListener().onTagRead(null, e));
      }

      @Override
      public void verifyDocumentSignerCertificate(byte[] documentSecurityObject, String masterListPath, ICompletionListener<Boolean> completionListener) {
        // Arguments and listener are handed on unchanged, and the chip reader alone decides the
        // Boolean result.
        chip.verifyDocumentSignerCertificate(documentSecurityObject, masterListPath, completionListener);
      }
    });
  }
}
