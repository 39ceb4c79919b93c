// Stand-in for the missing SDK's passport detection settings: those of DetectionSettingsBase.
package com.cyvaren.kmc.ken.engines.data;

public class PassportDetectionSettings extends DetectionSettingsBase {
}
