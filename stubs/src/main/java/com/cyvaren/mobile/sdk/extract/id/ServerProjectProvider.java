// Stand-in for the missing SDK's server project provider: fetches projects and their variants (format in
// ProjectSource) over HTTP from the project server at the URL the app passes (the stand-in server serves
// them under /projects): GET <url>/<path> gives a file, GET <url>/<folder>/ the names in it, one a line.
// Fetched files are kept in the bundle cache when it is given one, else in a folder of its own.
package com.cyvaren.mobile.sdk.extract.id;

import android.content.Context;
import android.net.ConnectivityManager;

import com.cyvaren.mobile.sdk.extract.id.bundle.BundleCacheProvider;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CancellationException;
import java.util.concurrent.TimeUnit;

public class ServerProjectProvider extends ProjectSource {

    private final URL url;
    private volatile int timeoutMillis = 30000;
    private volatile boolean loadCancelled;

    public ServerProjectProvider(Context context, String url) throws MalformedURLException {
        this(context, null, url, null);
    }

    public ServerProjectProvider(Context context, BundleCacheProvider cache, String url, ConnectivityManager connectivityManager)
            throws MalformedURLException {
        super(cache != null ? cache.getDirectory() : newFolder(context));
        this.url = new URL(url == null || url.endsWith("/") ? url : url + "/");
    }

    private static File newFolder(Context context) {
        try {
            return Files.createTempDirectory(context.getCacheDir().toPath(), "projects").toFile();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public void setRequestTimeout(int duration, TimeUnit unit) {
        timeoutMillis = (int) unit.toMillis(duration);
    }

    /** Fetches every variant of the project's highest version; cancelLoadAllVariants stops it between files. */
    public void loadAllVariantsForProject(String projectName, ICompletionListener<Void> listener) {
        loadCancelled = false;
        run(listener, () -> {
            String folder = projectName + "/" + highestVersion(projectName, "") + "/variants/";
            for (String variant : list(folder)) {
                if (loadCancelled) throw new CancellationException("Loading the variants of " + projectName + " was cancelled");
                fetch(folder + variant);
            }
            return null;
        });
    }

    public void cancelLoadAllVariants() {
        loadCancelled = true;
    }

    @Override
    InputStream open(String path) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url, path).openConnection();
        connection.setConnectTimeout(timeoutMillis);
        connection.setReadTimeout(timeoutMillis);
        return connection.getInputStream();
    }

    @Override
    List<String> list(String path) throws IOException {
        List<String> names = new ArrayList<>();
        try (InputStream in = open(path.endsWith("/") ? path : path + "/")) {
            for (String name : new String(in.readAllBytes(), StandardCharsets.UTF_8).split("\n")) {
                if (!name.isEmpty()) names.add(name);
            }
        }
        return names;
    }
}
