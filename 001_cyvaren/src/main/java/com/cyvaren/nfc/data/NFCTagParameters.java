/*
 * Immutable set of the document number, birth date and expiry date plus listeners for one NFC
 * read. The constructor validates and normalizes the values once, and the getters return them
 * unchanged.
 */
package com.cyvaren.nfc.data;

import org.apache.commons.lang3.StringUtils;

public class NFCTagParameters {
  private final String idNumber;
  private final String dateOfBirth;
  private final String expirationDate;
  private final INFCTagReadListener tagReadListener;
  private final INFCTagDetectedListener tagDetectedListener;

  public NFCTagParameters(String idNumber, String dateOfBirth, String expirationDate, INFCTagReadListener tagReadListener, INFCTagDetectedListener tagDetectedListener) {
    // Null or empty strings and a null read listener are rejected. The detected listener may be
    // null, and the dates are not checked for format.
    if (StringUtils.isEmpty(idNumber)
        || StringUtils.isEmpty(dateOfBirth)
        || StringUtils.isEmpty(expirationDate)
        || tagReadListener == null) {
      throw new com.cyvaren.kmc.kut.utilities.error.IllegalArgumentException("IdTagParameters cannot be null");
    } else {
      // Numbers shorter than 9 characters are padded on the right with '<', so "AB123" becomes
      // "AB123<<<<". Longer numbers are kept as given.
      if (idNumber.length() < 9) {
        this.idNumber = StringUtils.rightPad(idNumber, 9, "<");
      } else {
        this.idNumber = idNumber;
      }
      this.dateOfBirth = dateOfBirth;
      this.expirationDate = expirationDate;
      this.tagReadListener = tagReadListener;
      this.tagDetectedListener = tagDetectedListener;
    }
  }

  public String getIdNumber() {
    return idNumber;
  }

  public String getDateOfBirth() {
    return dateOfBirth;
  }

  public String getExpirationDate() {
    return expirationDate;
  }

  public INFCTagReadListener getTagReadListener() {
    return tagReadListener;
  }

  public INFCTagDetectedListener getTagDetectedListener() {
    return tagDetectedListener;
  }
}
