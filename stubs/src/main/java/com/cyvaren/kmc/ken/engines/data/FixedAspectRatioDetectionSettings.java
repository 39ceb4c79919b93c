// Stand-in for the missing SDK's fixed aspect ratio detection settings: the target frame's centre, aspect
// ratio and padding of DetectionSettingsBase.
package com.cyvaren.kmc.ken.engines.data;

public class FixedAspectRatioDetectionSettings extends DetectionSettingsBase {
}
