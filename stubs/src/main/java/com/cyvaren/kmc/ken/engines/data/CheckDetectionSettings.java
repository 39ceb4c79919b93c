// Stand-in for the missing SDK's check detection settings: those of DetectionSettingsBase and the side of
// the check (front unless set), stored and returned as given.
package com.cyvaren.kmc.ken.engines.data;

public class CheckDetectionSettings extends DetectionSettingsBase {

    private CheckSide side = CheckSide.FRONT;

    public CheckSide getSide() { return side; }
    public void setSide(CheckSide side) { this.side = side; }
}
