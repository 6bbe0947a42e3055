package com.valvirio.android_googleplay.dq1_gpmod;

import android.graphics.Paint;

/**
 * An android Paint kept in step with an SLColor (RRGGBBAA) and an SLFont that measures through
 * the same Paint.
 */
class SLPaint {
	private Paint mPaint;
	private SLColor mColor = new SLColor(0, 0, 0);
	private SLFont mFont;
	// SLFont.setSize resets the Paint's stroke width, so the line width is kept here.
	private float mStrokeWidth = 1.0f;

	public SLPaint() {
		mPaint = new Paint();
		mFont = new SLFont(mPaint);
	}

	public Paint get() {
		return mPaint;
	}

	public SLColor getColor() {
		return mColor;
	}

	// 色設定(RRGGBBAA)、変化したらtrue
	public boolean setColor(int color) {
		// The colour is compared as one RRGGBBAA int, so setting the same colour again skips the
		// Paint update and returns false.
		if (mColor.color == color) {
			return false;
		}
		mColor.set(color);
		// Paint takes alpha first, while SLColor keeps it last, so the components are reordered
		// here.
		mPaint.setARGB(mColor.a, mColor.r, mColor.g, mColor.b);
		return true;
	}

	public boolean setColor(int r, int g, int b) {
		return setColor(r, g, b, 0xFF);
	}

	public boolean setColor(int r, int g, int b, int a) {
		return setColor(SLColor.RGBA(r, g, b, a));
	}

	public float getTextSize() {
		return mPaint.getTextSize();
	}

	public void setTextSize(float size) {
		mPaint.setTextSize(size);
		// The Paint and the font change together, because the font measures text through this same
		// Paint.
		mFont.setSize(size);
	}

	public SLFont getFont() {
		return mFont;
	}

	/**
	 * This returns the same object as getFont; there is no separate UI font.
	 */
	public SLFont getUIFont() {
		return mFont;
	}

	public float getFontOffset() {
		return mFont.getOffset();
	}

	public float getStrokeWidth() {
		return mStrokeWidth;
	}

	public void setStrokeWidth(float width) {
		mStrokeWidth = width;
	}
}
