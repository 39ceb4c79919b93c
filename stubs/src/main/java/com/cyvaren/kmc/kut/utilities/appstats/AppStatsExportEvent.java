// Stand-in for the missing SDK's event of an app-statistics export: status, error and progress.
package com.cyvaren.kmc.kut.utilities.appstats;

import com.cyvaren.kmc.kut.utilities.error.ErrorInfo;

public class AppStatsExportEvent {

    private final AppStatsExportListener.ExportStatus status;
    private final ErrorInfo errorInfo;
    private final int percentComplete;

    public AppStatsExportEvent(AppStatsExportListener.ExportStatus status, ErrorInfo errorInfo, int percentComplete) {
        this.status = status;
        this.errorInfo = errorInfo;
        this.percentComplete = percentComplete;
    }

    public AppStatsExportListener.ExportStatus getExportStatus() {
        return status;
    }

    public ErrorInfo getErrorInfo() {
        return errorInfo;
    }

    public int getPercentComplete() {
        return percentComplete;
    }
}
