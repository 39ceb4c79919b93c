/* Stands in for the SDK's native library sol_isg_mobile, which cannot be had.
 * Empty: NativeLibrary only loads it, before commonextractionengine. */
