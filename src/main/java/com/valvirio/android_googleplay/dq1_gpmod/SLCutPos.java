/*
 * Describes a rectangle as an integer position plus size and converts it to an Android Rect, with
 * right and bottom computed as position plus size.
 */
package com.valvirio.android_googleplay.dq1_gpmod;

import android.graphics.Rect;

class SLCutPos
{
	public SLPosS pos = new SLPosS(0, 0);
	public SLSizeS size = new SLSizeS(0, 0);

	public SLCutPos()
	{
	}

	public SLCutPos(int x, int y, int w, int h)
	{
		set(x, y, w, h);
	}

	public Rect getRect()
	{
		return new Rect(pos.x, pos.y, pos.x + size.w, pos.y + size.h);
	}

	/**
	 * Fills the caller's Rect instead of creating a new one; pos (10, 20) and size (30, 40) give
	 * left 10, top 20, right 40 and bottom 60.
	 */
	public void getRect(Rect rect)
	{
		rect.top    = pos.y;
		rect.left   = pos.x;
		rect.bottom = rect.top  + size.h;
		rect.right  = rect.left + size.w;
	}

	public void set(int x, int y, int w, int h)
	{
		pos.set(x, y);
		size.set(w, h);
	}

	public void set(SLCutPos cutpos)
	{
		set(cutpos.pos.x, cutpos.pos.y, cutpos.size.w, cutpos.size.h);
	}
}
