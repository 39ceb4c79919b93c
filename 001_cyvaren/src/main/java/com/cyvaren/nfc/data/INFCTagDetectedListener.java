package com.cyvaren.nfc.data;

/**
 * Told when a tag comes into the reader's field.
 */
public interface INFCTagDetectedListener {
  /**
   * Takes no arguments: it only signals that a tag is present.
   */
  void onTagDetected();
}
