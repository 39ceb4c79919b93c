// Stand-in for the missing SDK's event of a write of app statistics to file: status, error and progress.
package com.cyvaren.kmc.kut.utilities.appstats;

import com.cyvaren.kmc.kut.utilities.error.ErrorInfo;

public class AppStatsWritetoFileEvent {

    private final AppStatsWriteFileListener.WriteFileStatus status;
    private final ErrorInfo errorInfo;
    private final float percentComplete;

    public AppStatsWritetoFileEvent(AppStatsWriteFileListener.WriteFileStatus status, ErrorInfo errorInfo, float percentComplete) {
        this.status = status;
        this.errorInfo = errorInfo;
        this.percentComplete = percentComplete;
    }

    public AppStatsWriteFileListener.WriteFileStatus getWritetoFileStatus() {
        return status;
    }

    public ErrorInfo getErrorInfo() {
        return errorInfo;
    }

    public float getPercentComplete() {
        return percentComplete;
    }
}
