// Stand-in for the missing SDK's flash modes.
package com.cyvaren.kmc.kui.uicontrols.data;

public enum Flash { OFF, ON, AUTO, TORCH }
