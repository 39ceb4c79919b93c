/* Stands in for the OpenCV library that NativeLibrary loads (an Android build, not to be had here).
 * Empty: NativeLibrary only loads it, before commonextractionengine. */
