/*
 * Mutable float x, y, z triple starting at zero; the copy constructor and set(SLVec3) copy values,
 * leaving the two independent.
 */
package com.valvirio.android_googleplay.dq1_gpmod;

class SLVec3 {
	public float x;
	public float y;
	public float z;

	public SLVec3() {
		set(0.0f, 0.0f, 0.0f);
	}

	public SLVec3(SLVec3 v) {
		set(v);
	}

	public void set(float x, float y, float z) {
		this.x = x;
		this.y = y;
		this.z = z;
	}

	public void set(SLVec3 v) {
		set(v.x, v.y, v.z);
	}
}
