// Stand-in for androidx.webkit's WebViewAssetLoader (not served as a jar): routes a request whose scheme, domain
// and path prefix match a registered path handler to that handler, as Cordova's web view client asks.
package androidx.webkit;

import android.net.Uri;
import android.webkit.WebResourceResponse;

import java.util.ArrayList;
import java.util.List;

public final class WebViewAssetLoader {

    public interface PathHandler {
        WebResourceResponse handle(String path);
    }

    private final String domain;
    private final boolean httpAllowed;
    private final List<String> prefixes;
    private final List<PathHandler> handlers;

    private WebViewAssetLoader(Builder builder) {
        domain = builder.domain;
        httpAllowed = builder.httpAllowed;
        prefixes = new ArrayList<>(builder.prefixes);
        handlers = new ArrayList<>(builder.handlers);
    }

    public WebResourceResponse shouldInterceptRequest(Uri url) {
        if (url == null || !domain.equals(url.getAuthority())) return null;
        if (!"https".equals(url.getScheme()) && !(httpAllowed && "http".equals(url.getScheme()))) return null;
        String path = url.getPath() == null ? "" : url.getPath();
        for (int i = 0; i < prefixes.size(); i++) {
            if (path.startsWith(prefixes.get(i))) {
                WebResourceResponse response = handlers.get(i).handle(path.substring(prefixes.get(i).length()));
                if (response != null) return response;
            }
        }
        return null;
    }

    public static final class Builder {
        private String domain = "appassets.androidplatform.net";
        private boolean httpAllowed;
        private final List<String> prefixes = new ArrayList<>();
        private final List<PathHandler> handlers = new ArrayList<>();

        public Builder setDomain(String domain) { this.domain = domain; return this; }

        public Builder setHttpAllowed(boolean httpAllowed) { this.httpAllowed = httpAllowed; return this; }

        /**
         * Unlike androidx.webkit, which throws IllegalArgumentException when the path does not
         * start and end with "/", this stub accepts any prefix.
         */
        public Builder addPathHandler(String path, PathHandler handler) {
            prefixes.add(path);
            handlers.add(handler);
            return this;
        }

        public WebViewAssetLoader build() { return new WebViewAssetLoader(this); }
    }
}
