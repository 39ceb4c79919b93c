// Stand-in for the missing SDK's extraction request: server URL, images, a session id to use instead
// of the login's, a process name, the parameters (name to value) and the time-out, stored as given.
package com.cyvaren.mobile.sdk.extract.server;

import com.cyvaren.kmc.ken.engines.data.Image;

import java.util.List;
import java.util.Map;

public class ServerExtractionParameters {

    final String url, sessionId, processName;
    final List<Image> images;
    final Map<String, String> params;
    final TimeOutParameters timeOut;

    public ServerExtractionParameters(String url, List<Image> images, String sessionId, String processName,
            Map<String, String> params, TimeOutParameters timeOut) {
        this.url = url;
        this.images = images;
        this.sessionId = sessionId;
        this.processName = processName;
        this.params = params;
        this.timeOut = timeOut;
    }
}
