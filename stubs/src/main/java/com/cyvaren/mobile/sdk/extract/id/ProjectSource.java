// The shared part of the stand-in project providers (ServerProjectProvider, LocalProjectProvider), for the
// missing SDK's providers. One plain project format for all: a tree of folders
//   <project>/<version>/project              the project file
//   <project>/<version>/variants/<variant>   its variant files
//   <project>/<version>/sdkVersion           optional: the lowest SDK version this project version needs
// Versions are dotted numbers, compared part by part. Files asked for are copied into the provider's folder
// (the bundle cache's, if it has one) and answered from there; each copy is written beside the file and moved
// into place whole, so requests for one file at once each get a finished file. Each request runs on a thread of
// its own and its listener is told on the main thread.
package com.cyvaren.mobile.sdk.extract.id;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.List;
import java.util.concurrent.Callable;

abstract class ProjectSource {

    final File root;

    ProjectSource(File root) {
        this.root = root;
    }

    /** Opens a file of the tree; FileNotFoundException if it is not there. */
    abstract InputStream open(String path) throws IOException;

    /** The names in a folder of the tree; FileNotFoundException if it is not there. */
    abstract List<String> list(String path) throws IOException;

    public void getHighestVersion(String projectName, String sdkVersion, ICompletionListener<String> listener) {
        run(listener, () -> highestVersion(projectName, sdkVersion));
    }

    public void getProject(String projectName, String version, ICompletionListener<File> listener) {
        run(listener, () -> fetch(projectName + "/" + version(projectName, version) + "/project"));
    }

    public void getVariant(String projectName, String variantName, String version, ICompletionListener<File> listener) {
        run(listener, () -> fetch(projectName + "/" + version(projectName, version) + "/variants/" + variantName));
    }

    File fetch(String path) throws IOException {
        File file = new File(root, path);
        if (!file.isFile()) {
            try (InputStream in = open(path)) {
                file.getParentFile().mkdirs();
                File part = File.createTempFile(file.getName(), ".part", file.getParentFile());
                try {
                    Files.copy(in, part.toPath(), StandardCopyOption.REPLACE_EXISTING);
                    Files.move(part.toPath(), file.toPath(), StandardCopyOption.ATOMIC_MOVE);
                } finally {
                    part.delete();
                }
            }
        }
        return file;
    }

    String version(String projectName, String version) throws IOException {
        return version.isEmpty() ? highestVersion(projectName, "") : version;
    }

    String highestVersion(String projectName, String sdkVersion) throws IOException {
        String highest = null;
        for (String version : list(projectName)) {
            if (!sdkVersion.isEmpty() && compare(needs(projectName + "/" + version + "/sdkVersion"), sdkVersion) > 0) continue;
            if (highest == null || compare(version, highest) > 0) highest = version;
        }
        if (highest == null) throw new FileNotFoundException("No version of project " + projectName + " for SDK " + sdkVersion);
        return highest;
    }

    private String needs(String path) throws IOException {
        try (InputStream in = open(path)) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8).trim();
        } catch (FileNotFoundException e) {
            return "";
        }
    }

    static int compare(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int d = Long.compare(i < x.length && !x[i].isEmpty() ? Long.parseLong(x[i]) : 0,
                    i < y.length && !y[i].isEmpty() ? Long.parseLong(y[i]) : 0);
            if (d != 0) return d;
        }
        return 0;
    }

    /** Does the work on a thread of its own and tells the listener on the main thread. */
    static <T> void run(ICompletionListener<T> listener, Callable<T> work) {
        Handler mainThread = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            try {
                T result = work.call();
                mainThread.post(() -> listener.onComplete(result, null));
            } catch (Exception e) {
                mainThread.post(() -> listener.onComplete(null, e));
            }
        }).start();
    }
}
