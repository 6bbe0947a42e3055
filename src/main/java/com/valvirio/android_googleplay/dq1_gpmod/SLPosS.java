/*
 * Mutable integer x, y pair; the constructor stores through set.
 */
package com.valvirio.android_googleplay.dq1_gpmod;

class SLPosS {
	public int x;
	public int y;

	public SLPosS(int x, int y) {
		set(x, y);
	}

	public void set(int x, int y) {
		this.x = x;
		this.y = y;
	}
}
