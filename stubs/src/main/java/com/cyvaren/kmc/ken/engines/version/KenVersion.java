// Stand-in for the missing SDK's engines version: the version of this stand-in.
package com.cyvaren.kmc.ken.engines.version;

import com.cyvaren.kmc.kut.utilities.SdkVersion;

public final class KenVersion {

    public static String getPackageVersion() {
        return SdkVersion.STAND_IN_VERSION;
    }
}
