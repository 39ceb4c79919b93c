package com.cyvaren.nfc.data;

/**
 * Told once per read: the tag data, or the exception that ended the read.
 */
public interface INFCTagReadListener {
  /**
   * Check e before using tagData. The reader in g always passes null tagData.
   */
  void onTagRead(ITagData tagData, Exception e);
}
