/*
 * Mutable float x, y pair starting at zero; the copy constructor and set(SLVec2) copy values,
 * leaving the two independent.
 */
package com.valvirio.android_googleplay.dq1_gpmod;

class SLVec2 {
	public float x;
	public float y;

	public SLVec2() {
		set(0.0f, 0.0f);
	}

	public SLVec2(float x, float y) {
		set(x, y);
	}

	public SLVec2(SLVec2 v) {
		set(v);
	}

	public void set(float x, float y) {
		this.x = x;
		this.y = y;
	}

	public void set(SLVec2 v) {
		set(v.x, v.y);
	}
}
