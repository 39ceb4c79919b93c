// Stand-in for the missing SDK's bundle cache: a folder in the app's cache where the project providers keep
// the projects and variants they fetched or unpacked, so a file once there is not fetched again.
package com.cyvaren.mobile.sdk.extract.id.bundle;

import android.content.Context;

import java.io.File;

public class BundleCacheProvider {

    private final File directory;

    public BundleCacheProvider(Context context) {
        directory = new File(context.getCacheDir(), "bundles");
        directory.mkdirs();
    }

    public File getDirectory() {
        return directory;
    }
}
