// Stand-in for the missing SDK's regions that issue identity documents; each names the extraction project
// of its region.
package com.cyvaren.mobile.sdk.extract.id;

public enum IdRegion {
    UnitedStates("UnitedStates"), Europe("Europe");

    private final String regionName;

    IdRegion(String regionName) {
        this.regionName = regionName;
    }

    public String getRegionName() {
        return regionName;
    }
}
