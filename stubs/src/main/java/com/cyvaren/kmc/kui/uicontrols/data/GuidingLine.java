// Stand-in for the missing SDK's guiding line of the barcode view.
package com.cyvaren.kmc.kui.uicontrols.data;

public enum GuidingLine { NONE, HORIZONTAL, VERTICAL }
