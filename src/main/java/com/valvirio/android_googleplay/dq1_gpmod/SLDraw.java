/*
 * Sends drawing to SLRender3D rather than to the Android canvas. Each call refreshes the canvas's
 * cached matrix with updateValue and adds its translation to the given position, so canvas
 * translate calls still move the output. Color, stroke width and text size are kept in one shared
 * static SLPaint, so a color passed to one call stays in effect for later calls that don't pass
 * one. Initialize turns on anti-aliasing and sets black and width 1.
 */
package com.valvirio.android_googleplay.dq1_gpmod;

class SLDraw
{
	private final static String TAG = "SLib/SLDraw";

	/**
	 * Shared by every caller; changes made through it last across calls.
	 */
	public static SLPaint mPaint = new SLPaint();

	public static void DrawFillRect(SLCanvas canvas, float x, float y, float w, float h)
	{
		// Must come before getX and getY, which read the values it copies; only translation is
		// applied, not scale or rotation.
		canvas.updateValue();
		SLRender3D.SetColor(mPaint.getColor().color);
		SLRender3D.DrawFillRect(canvas.getX() + x, canvas.getY() + y, w, h);
	}

	public static void DrawFillRect(SLCanvas canvas, float x, float y, float w, float h, int color)
	{
		SetColor(color);
		DrawFillRect(canvas, x, y, w, h);
	}

	public static void DrawFillRectEx(SLCanvas canvas, float x, float y, float w, float h, float line_w)
	{
		SetLineWidth(line_w);
		DrawFillRect(canvas, x, y, w, h);
	}

	public static void DrawFillRectEx(SLCanvas canvas, float x, float y, float w, float h, int color, float line_w)
	{
		SetColor(color);
		DrawFillRectEx(canvas, x, y, w, h, line_w);
	}

	public static void DrawImage(SLCanvas canvas, SLBitmap bitmap, float x, float y)
	{
		canvas.updateValue();
		// Images always use white here, whatever the paint color is.
		SLRender3D.SetColor(SLColor.COLOR_WHITE);
		SLRender3D.DrawImage(bitmap, canvas.getX() + x, canvas.getY() + y);
	}

	public static void DrawLine(SLCanvas canvas, float line_x1, float line_y1, float line_x2, float line_y2)
	{
		float x, y;

		canvas.updateValue();
		x = canvas.getX();
		y = canvas.getY();

		SLRender3D.SetLineWidth(mPaint.getStrokeWidth());
		SLRender3D.SetColor(mPaint.getColor().color);
		SLRender3D.DrawLine(x + line_x1, y + line_y1, x + line_x2, y + line_y2);
	}

	/**
	 * Stores color in the shared paint, then draws the same way as the five-argument form.
	 */
	public static void DrawLine(SLCanvas canvas, float line_x1, float line_y1, float line_x2, float line_y2, int color)
	{
		SetColor(color);

		float x, y;

		canvas.updateValue();
		x = canvas.getX();
		y = canvas.getY();

		SLRender3D.SetLineWidth(mPaint.getStrokeWidth());
		SLRender3D.SetColor(mPaint.getColor().color);
		SLRender3D.DrawLine(x + line_x1, y + line_y1, x + line_x2, y + line_y2);
	}

	/**
	 * width is stored in the shared paint and read back from it, so it stays in effect for later
	 * lines.
	 */
	public static void DrawLineEx(SLCanvas canvas, float line_x1, float line_y1, float line_x2, float line_y2, float width)
	{
		SetLineWidth(width);

		float x, y;

		canvas.updateValue();
		x = canvas.getX();
		y = canvas.getY();

		SLRender3D.SetLineWidth(mPaint.getStrokeWidth());
		SLRender3D.SetColor(mPaint.getColor().color);
		SLRender3D.DrawLine(x + line_x1, y + line_y1, x + line_x2, y + line_y2);
	}

	public static void DrawLineEx(SLCanvas canvas, float line_x1, float line_y1, float line_x2, float line_y2, int color, float width)
	{
		SetColor(color);
		DrawLineEx(canvas, line_x1, line_y1, line_x2, line_y2, width);
	}

	public static void DrawRect(SLCanvas canvas, float x, float y, float w, float h)
	{
	}

	public static void DrawRect(SLCanvas canvas, float x, float y, float w, float h, int color)
	{
		SetColor(color);
		DrawRect(canvas, x, y, w, h);
	}

	public static void DrawRectEx(SLCanvas canvas, float x, float y, float w, float h, float line_w)
	{
		SetLineWidth(line_w);
		DrawRect(canvas, x, y, w, h);
	}

	public static void DrawRectEx(SLCanvas canvas, float x, float y, float w, float h, int color, float line_w)
	{
		SetColor(color);
		DrawRectEx(canvas, x, y, w, h, line_w);
	}

	public static void DrawText(SLCanvas canvas, String str, float x, float y)
	{
		canvas.updateValue();
		// Text size comes from the shared paint, as set by SetTextSize.
		SLRender3D.SetTextSize(mPaint.getTextSize());
		SLRender3D.SetColor(mPaint.getColor().color);
		SLRender3D.DrawText(str, canvas.getX() + x, canvas.getY() + y);
	}

	public static void DrawText(SLCanvas canvas, String str, float x, float y, int color)
	{
		SetColor(color);
		DrawText(canvas, str, x, y);
	}

	public static void Initialize()
	{
		mPaint.get().setAntiAlias(true);
		SetColor(0, 0, 0);
		SetLineWidth(1);
	}

	public static void SetColor(int color)
	{
		mPaint.setColor(color);
	}

	public static void SetColor(int red, int green, int blue)
	{
		mPaint.setColor(red, green, blue);
	}

	public static void SetLineWidth(float width)
	{
		mPaint.setStrokeWidth(width);
	}

	public static void SetTextSize(float size)
	{
		mPaint.setTextSize(size);
	}

}
