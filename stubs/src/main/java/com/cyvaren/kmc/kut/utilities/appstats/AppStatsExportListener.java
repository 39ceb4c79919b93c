// Stand-in for the missing SDK's listener of app-statistics exports.
package com.cyvaren.kmc.kut.utilities.appstats;

public interface AppStatsExportListener {

    enum ExportStatus { COMPLETE, FAILED }

    void exportStatusEvent(AppStatsExportEvent event);
}
