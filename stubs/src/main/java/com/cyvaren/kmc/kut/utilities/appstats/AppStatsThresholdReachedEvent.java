// Stand-in for the missing SDK's event of an app-statistics threshold reached: which store and its size in bytes.
package com.cyvaren.kmc.kut.utilities.appstats;

public class AppStatsThresholdReachedEvent {

    public enum ThresholdType { RAM_THRESHOLD, FILE_THRESHOLD }

    private final ThresholdType thresholdType;
    private final long size;

    public AppStatsThresholdReachedEvent(ThresholdType thresholdType, long size) {
        this.thresholdType = thresholdType;
        this.size = size;
    }

    public ThresholdType getThresholdType() {
        return thresholdType;
    }

    public long getSize() {
        return size;
    }
}
