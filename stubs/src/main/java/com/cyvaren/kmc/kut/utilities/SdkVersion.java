// Stand-in for the missing SDK's version report: the versions of this stand-in.
package com.cyvaren.kmc.kut.utilities;

public final class SdkVersion {

    public static final String STAND_IN_VERSION = "0.0.0-stand-in";

    public static String getPackageVersion() {
        return STAND_IN_VERSION;
    }

    public static String getIpVersion() {
        return STAND_IN_VERSION;
    }

    public static String getClassifierVersion() {
        return STAND_IN_VERSION;
    }

    public static String getSdkVersion() {
        return STAND_IN_VERSION;
    }
}
