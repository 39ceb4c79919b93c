// Stand-in for the missing SDK's local project provider: reads projects and their variants (format in
// ProjectSource) from a bundle, a zip file of that tree that the app passes as a stream (and keeps: it is
// not closed here), unpacked into the bundle cache's folder on the first request. Without a bundle it reads
// the app's own folder files/projects.
package com.cyvaren.mobile.sdk.extract.id;

import android.content.Context;

import com.cyvaren.mobile.sdk.extract.id.bundle.BundleCacheProvider;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Arrays;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class LocalProjectProvider extends ProjectSource {

    private InputStream bundle;

    public LocalProjectProvider(Context context) {
        super(new File(context.getFilesDir(), "projects"));
    }

    public LocalProjectProvider(Context context, InputStream bundle, BundleCacheProvider cache) {
        super(cache.getDirectory());
        this.bundle = bundle;
    }

    private synchronized void unpack() throws IOException {
        if (bundle == null) return;
        ZipInputStream zip = new ZipInputStream(bundle);
        bundle = null;
        for (ZipEntry entry; (entry = zip.getNextEntry()) != null; ) {
            File file = new File(root, entry.getName());
            if (entry.isDirectory()) continue;
            file.getParentFile().mkdirs();
            Files.copy(zip, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
    }

    @Override
    File fetch(String path) throws IOException {
        unpack();
        File file = new File(root, path);
        if (!file.isFile()) throw new FileNotFoundException("No project file " + path);
        return file;
    }

    @Override
    InputStream open(String path) throws IOException {
        unpack();
        return new FileInputStream(new File(root, path));
    }

    @Override
    List<String> list(String path) throws IOException {
        unpack();
        String[] names = new File(root, path).list();
        if (names == null) throw new FileNotFoundException("No project folder " + path);
        return Arrays.asList(names);
    }
}
