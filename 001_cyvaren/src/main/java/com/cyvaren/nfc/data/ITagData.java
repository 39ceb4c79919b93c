/*
 * Result of one tag read, carrying the MRZ fields, the face image and the security object bytes.
 */
package com.cyvaren.nfc.data;

import com.cyvaren.kmc.ken.engines.data.Image;

public interface ITagData {
  IMRZResult getMRZInformation();

  Image getFaceImage();

  byte[] getDocumentSecurityObject();
}
