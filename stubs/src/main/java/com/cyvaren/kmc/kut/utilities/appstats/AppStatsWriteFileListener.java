// Stand-in for the missing SDK's listener of app-statistics writes to file.
package com.cyvaren.kmc.kut.utilities.appstats;

public interface AppStatsWriteFileListener {

    enum WriteFileStatus { WRITE_STATUS_COMPLETE, WRITE_STATUS_FAILED }

    void writeFileStatusEvent(AppStatsWritetoFileEvent event);
}
