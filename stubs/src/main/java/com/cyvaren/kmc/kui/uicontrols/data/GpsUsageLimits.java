// Stand-in for the missing SDK's GPS use of captured images: the two limits the plugin names.
package com.cyvaren.kmc.kui.uicontrols.data;

public enum GpsUsageLimits { NEVER_USE, ALWAYS_USE_IF_ENABLED }
