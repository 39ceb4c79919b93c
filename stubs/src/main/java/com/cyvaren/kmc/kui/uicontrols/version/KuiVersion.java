// Stand-in for the missing SDK's UI controls version: the version of this stand-in.
package com.cyvaren.kmc.kui.uicontrols.version;

import com.cyvaren.kmc.kut.utilities.SdkVersion;

public final class KuiVersion {

    public static String getPackageVersion() {
        return SdkVersion.STAND_IN_VERSION;
    }
}
