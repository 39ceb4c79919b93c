// Stand-in for the missing SDK's barcode search directions: the barcode view reports only barcodes read
// in one of the directions it searches.
package com.cyvaren.kmc.kui.uicontrols.data;

public enum SearchDirection { LEFT_RIGHT, RIGHT_LEFT, TOP_DOWN, BOTTOM_UP }
