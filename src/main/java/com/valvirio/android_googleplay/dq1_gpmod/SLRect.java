/*
 * Mutable float x, y, w, h holder; the empty constructor leaves all four at zero.
 */
package com.valvirio.android_googleplay.dq1_gpmod;

class SLRect {
	public float x;
	public float y;
	public float w;
	public float h;

	public SLRect() {
	}

	public void set(float x, float y, float w, float h) {
		this.x = x;
		this.y = y;
		this.w = w;
		this.h = h;
	}
}
