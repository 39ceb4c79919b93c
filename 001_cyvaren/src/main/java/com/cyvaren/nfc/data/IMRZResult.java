/*
 * Declares string accessors for the machine-readable zone fields of a document that has been read,
 * together with the MRZ text itself.
 */
package com.cyvaren.nfc.data;

public interface IMRZResult {
  String getDocumentCode();

  String getIssuingStateCode();

  String getDocumentNumber();

  String getPersonalNumber();

  String getGender();

  String getGivenNames();

  String getSurname();

  String getNationalityCode();

  String getDateOfBirth();

  String getDateOfExpiry();

  String getMRZ();
}
