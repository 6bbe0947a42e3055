package com.valvirio.android_googleplay.dq1_gpmod;

/**
 * One sprite of a batch for SLRender3D.DrawImage: position, source cut, size, priority and colour.
 */
class SLStackData {
	public float x;
	public float y;
	public float cx;
	public float cy;
	public float w;
	public float h;
	public int pri;
	public SLColor color = new SLColor();

	public SLStackData() {
	}

	static public SLStackData[] CreateArray(int size) {
		SLStackData[] a = new SLStackData[size];
		for (int i = 0; i < size; ++i) {
			a[i] = new SLStackData();
		}
		return a;
	}
}
