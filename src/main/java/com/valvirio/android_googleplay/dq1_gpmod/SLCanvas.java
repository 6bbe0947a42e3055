/*
 * Extends the Android Canvas with helpers that take x, y, width and height rather than edge
 * coordinates, because the four-float clipRect is overridden and used that way by clear and
 * drawImage. Text calls move the baseline down by the font ascent, so y names the top of the text,
 * and drawTextEx places each character in a fixed-width cell. A cached copy of the matrix values,
 * refreshed only by updateValue, gives getX and getY the current translation. SLDraw reads that
 * translation before it sends positions to SLRender3D.
 */
package com.valvirio.android_googleplay.dq1_gpmod;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;

class SLCanvas
	extends Canvas
{
	private static final String TAG = "SLib/SLCanvas";
	/**
	 * Holds the nine matrix values copied by updateValue; getX and getY return the old values
	 * until updateValue is called again after a translate.
	 */
	private float[] mValue = new float[9];

	public SLCanvas()
	{
		super();
	}

	public SLCanvas(Bitmap bitmap)
	{
		super(bitmap);
	}

	public void clear()
	{
		// Color 0 with CLEAR mode sets every pixel inside the current clip to transparent instead
		// of blending over it.
		drawColor(0, PorterDuff.Mode.CLEAR);
	}
	public void clear(int x, int y, int w, int h)
	{
		// Saving and restoring keeps the narrowed clip to this wipe only; w and h pass through the
		// overridden clipRect, so they are sizes.
		save();
		clipRect((float)x, (float)y, (float)w, (float)h);
		drawColor(0, PorterDuff.Mode.CLEAR);
		restore();
	}

	/**
	 * Overrides the four-float Canvas.clipRect, so any call to it on an SLCanvas reads the last
	 * two values as width and height: (10, 20, 30, 40) clips to the box from (10, 20) to (40, 60).
	 */
	public boolean clipRect(float left, float top, float width, float height)
	{
		return super.clipRect(left, top, left + width, top + height);
	}

	/**
	 * Clips to four strips that surround the box (left, top, right and bottom) inside a 320 by 480
	 * area, so later drawing lands outside the box and not inside it. For x=10, y=20, w=30, h=40
	 * the strips meet the box edges at x 10 and 40 and at y 20 and 60.
	 */
	public void clipRectEx(float x, float y, float w, float h)
	{
		Path path = new Path();

		path.moveTo(0, 0);
		path.lineTo(x, 0);
		path.lineTo(x, y + h);
		path.lineTo(0, y + h);

		path.moveTo(x, 0);
		path.lineTo(x, y);
		path.lineTo(320, y);
		path.lineTo(320, 0);

		path.moveTo(x + w, y);
		path.lineTo(320, y);
		path.lineTo(320, 480);
		path.lineTo(x + w, 480);

		path.moveTo(0, y + h);
		path.lineTo(x + w, y + h);
		path.lineTo(x + w, 480);
		path.lineTo(0, 480);

		clipPath(path);
	}

	/**
	 * Clips to the polygon made of the first pntnum points; pos[0] is read even when pntnum is 0,
	 * so pos needs at least one entry.
	 */
	public void clipRectEx(SLVec2[] pos, int pntnum)
	{
		Path path = new Path();

		path.moveTo(pos[0].x, pos[0].y);
		for(int i = 1; i < pntnum; i++) {
			path.lineTo(pos[i].x, pos[i].y);
		}

		clipPath(path);
	}

	public void drawFillRect(float left, float top, float right, float bottom, Paint paint)
	{
		// The style is set on the caller's Paint and stays changed after the call.
		paint.setStyle(Paint.Style.FILL_AND_STROKE);
		drawRect(left, top, right, bottom, paint);		
	}
	
	/**
	 * Draws the w by h part of bitmap that starts at (ox, oy), placed at (x, y). The clip limits
	 * output to the target box, and the translate shifts the bitmap so its point (ox, oy) lands on
	 * (x, y); x=100 with ox=32 puts bitmap column 32 at canvas x 100.
	 */
	public void drawImage(Bitmap bitmap, float x, float y, float ox, float oy, float w, float h, Paint paint)
	{
		save();
		clipRect(x, y, w, h);
		translate(x - ox, y - oy);
		super.drawBitmap(bitmap, 0, 0, paint);
		restore();
	}

	public void drawImage(Bitmap bitmap, float x, float y, Paint paint)
	{
		super.drawBitmap(bitmap, x, y, paint);
	}
	/**
	 * flags is not read; this draws at the origin, the same as the two-argument form.
	 */
	public void drawImage(Bitmap bitmap, int flags, Paint paint)
	{
		super.drawBitmap(bitmap, 0, 0, paint);		
	}
	public void drawImage(Bitmap bitmap, Paint paint)
	{
		super.drawBitmap(bitmap, 0, 0, paint);		
	}

	public void drawText(String str, float x, float y, Paint paint)
	{
		paint.setTextAlign(Paint.Align.LEFT);
		paint.setStyle(Paint.Style.FILL_AND_STROKE);
		// Ascent is negative above the baseline, so adding its negation turns y into the top of
		// the text; with ascent -12, y=0 puts the baseline at 12.
		super.drawText(str, x, y + -paint.getFontMetrics().ascent, paint);
	}

	public void drawText(char[] text, int index, int count, float x, float y, Paint paint)
	{
		paint.setTextAlign(Paint.Align.LEFT);
		paint.setStyle(Paint.Style.FILL_AND_STROKE);
		super.drawText(text, index, count, x, y + -paint.getFontMetrics().ascent, paint);
	}

	/**
	 * Each character gets a cell of text size plus space and is centered in it, so glyph width
	 * doesn't shift later characters: size 16, space 2 and a glyph 8 wide give advance 18 and
	 * offset 5.
	 */
	public void drawTextEx(String text, float x, float y, Paint paint, float space)
	{
		String str;
		float advance, ofsx, w;

		advance = paint.getTextSize() + space;

		for(int i = 0; i < text.length(); i++) {
			str = text.substring(i, i + 1);
			w = paint.measureText(str);
			ofsx = (advance - w) / 2;
			drawText(str, x + ofsx, y, paint);
			x += advance;
		}
	}

	public float getX()
	{
		return mValue[Matrix.MTRANS_X];
	}
	public float getY()
	{
		return mValue[Matrix.MTRANS_Y];
	}

	/**
	 * Binds the canvas to another bitmap; mValue keeps its old values until updateValue runs.
	 */
	public void setContext(Bitmap context)
	{
		setBitmap(context);
	}

	public void updateValue()
	{
		getMatrix().getValues(mValue);
	}
}
