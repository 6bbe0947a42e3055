/*
 * Mutable integer width and height pair; the constructor stores through set.
 */
package com.valvirio.android_googleplay.dq1_gpmod;

class SLSizeS {
	public int w;
	public int h;

	public SLSizeS(int w, int h) {
		set(w, h);
	}

	public void set(int w, int h) {
		this.w = w;
		this.h = h;
	}
}
