/*
 * Caches up to eight rectangles, each keyed by its exact float position and size. A used slot
 * holds its own index in idx, and a free slot holds -1. setRect stores into the first free slot,
 * and checkRect returns the index of the slot that matches exactly, or -1. When all eight slots
 * are taken, setRect empties every slot and reuses slot 0.
 */
package com.valvirio.android_googleplay.dq1_gpmod;

class SLClipObj
{
	public SLRect[] rect;
	public int[] idx;

	public SLClipObj()
	{
		rect = new SLRect[8];
		idx = new int[8];

		for (int i = 0; i < rect.length; i++) {
			rect[i] = new SLRect();
			idx[i] = -1;
		}
	}

	public static SLClipObj[] CreateArray(int len)
	{
		SLClipObj[] obj = new SLClipObj[len];
		for (int i = 0; i < len; i++) obj[i] = new SLClipObj();
		return obj;
	}

	/**
	 * Matching uses exact float equality, so a rectangle that differs only by rounding is not
	 * found.
	 */
	public int checkRect(float x, float y, float w, float h)
	{
		int n = -1;

		for (int i = 0; i < rect.length; i++) {
			if	((idx[i] == -1)       ||
					 (rect[i].x != x) ||
					 (rect[i].y != y) ||
					 (rect[i].w != w) ||
					 (rect[i].h != h)) continue;

			n = idx[i];
			break;
		}

		return n;
	}

	public void clear()
	{
		for (int i = 0; i < rect.length; i++) {
			idx[i] = -1;
		}
	}

	/**
	 * Returns the free slot it found, or -1 when the table was full and slot 0 was reused after
	 * the reset, so a caller can get -1 even though the rectangle was stored.
	 */
	public int setRect(float x, float y, float w, float h)
	{
		int slot, n = -1;
		for (int i = 0; i < rect.length; i++) {
			if (idx[i] == -1) {
				n = i;
				break;
			}
		}
		if (n != -1) slot = n;
		else {
			slot = 0;
			for (int i = 0; i < rect.length; i++) {
				idx[i] = -1;
			}
		}
		rect[slot].set(x, y, w, h);
		idx[slot] = slot;

		return n;
	}

}
