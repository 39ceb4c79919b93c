// Stand-in for the missing SDK's listener of app-statistics size thresholds.
package com.cyvaren.kmc.kut.utilities.appstats;

public interface AppstatsThresholdReachedListener {

    void thresholdReached(AppStatsThresholdReachedEvent event);
}
