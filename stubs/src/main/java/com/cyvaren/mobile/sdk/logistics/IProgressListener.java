// Stand-in for the missing SDK's listener of a document submission's upload progress.
package com.cyvaren.mobile.sdk.logistics;

public interface IProgressListener {
    void onProgress(int percent, String submissionJobID);
}
