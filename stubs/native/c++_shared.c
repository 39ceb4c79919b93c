/* Stands in for the C++ runtime that NativeLibrary loads first (an Android NDK library, not loadable here).
 * Empty: NativeLibrary only loads it, before commonextractionengine. */
