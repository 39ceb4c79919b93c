/* Stands in for the SDK's native library KfxEVRS, which cannot be had.
 * Empty: NativeLibrary only loads it, before commonextractionengine. */
