/*
 * A view that draws one solid rectangle at its on-screen corner.
 */
package com.valvirio.android_googleplay.dq1_gpmod;

/**
 * A filled rectangle of one colour (RRGGBBAA).
 */
class SLRectView extends SLView {
	private int mColor;

	public SLRectView(int w, int h, int color) {
		this(0, 0, w, h, color);
	}

	public SLRectView(float x, float y, float w, float h, int color) {
		super(x, y, w, h);
		mColor = color;
	}

	public void setColor(int color) {
		mColor = color;
	}

	public void render(float x, float y) {
		// The colour goes with the call, so SLRender3D's current colour is not used; e.g. size
		// 100x20 under an accumulated scale of 2 draws 200x40.
		SLRender3D.DrawFillRect(x, y, mSize.x * mDrawScale.x, mSize.y * mDrawScale.y, mColor);
	}
}
