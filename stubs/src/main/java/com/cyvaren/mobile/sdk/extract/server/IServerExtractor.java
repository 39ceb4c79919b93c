// Stand-in for the missing SDK's server extractor (made by ServerBuilder): logs in, extracts, cancels.
package com.cyvaren.mobile.sdk.extract.server;

import com.cyvaren.mobile.sdk.extract.id.ICompletionListener;

public interface IServerExtractor {
    void login(LoginCredentials credentials, ICompletionListener<String> listener);

    void extractData(ServerExtractionParameters parameters, ICompletionListener<String> listener);

    void cancelExtraction();
}
