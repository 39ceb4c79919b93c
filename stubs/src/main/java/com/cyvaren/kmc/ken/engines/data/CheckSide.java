// Stand-in for the missing SDK's side of a check.
package com.cyvaren.kmc.ken.engines.data;

public enum CheckSide { NONE, FRONT, BACK }
