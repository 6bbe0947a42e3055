/*
 * Holds a color both as four 0-255 channels and as one packed int, with red in the top byte down
 * to alpha in the lowest (RGBA), unlike Android's ARGB ints. Each set overload updates both forms
 * together. conv exports the channels as bytes or as floats from 0 to 1.
 */
package com.valvirio.android_googleplay.dq1_gpmod;

class SLColor
{
	public final static int COLOR_WHITE = 0xffffffff;
	/**
	 * The constants use the same RGBA layout, so 0x000000ff is black with full alpha.
	 */
	public final static int COLOR_BLACK = 0x000000ff;
	public final static int COLOR_RED =   0xff0000ff;
	public final static int COLOR_GREEN = 0x00ff00ff;
	public final static int COLOR_BLUE =  0x0000ffff;
	public int r = 0;
	public int g = 0;
	public int b = 0;
	public int a = 0;
	public int color = 0;

	public SLColor()
	{
		set(0, 0, 0);
	}

	public SLColor(int color)
	{
		set(color);
	}

	public SLColor(int red, int green, int blue)
	{
		set(red, green, blue);
	}

	public SLColor(int red, int green, int blue, int alpha)
	{
		set(red, green, blue, alpha);
	}

	public static SLColor[] CreateArray(int len)
	{
		SLColor[] color = new SLColor[len];
		for (int i = 0; i < len; i++) color[i] = new SLColor();
		return color;
	}

	public static int RGB(int red, int green, int blue)
	{
		return RGBA(red, green, blue, 0xff);
	}

	/**
	 * Each channel is masked to 8 bits before shifting; RGBA(255, 128, 0, 255) gives 0xff8000ff.
	 */
	public static int RGBA(int red, int green, int blue, int alpha)
	{
		return ((red & 0xff) << 24) | ((green & 0xff) << 16) | ((blue & 0xff) << 8) | (alpha & 0xff);
	}

	public void conv(byte[] res)
	{
		res[0] = (byte)(r & 0xff);
		res[1] = (byte)(g & 0xff);
		res[2] = (byte)(b & 0xff);
		res[3] = (byte)(a & 0xff);
	}

	/**
	 * Dividing by 255 maps 255 to 1.0 and 128 to about 0.502.
	 */
	public void conv(float[] res)
	{
		res[0] = (float)r / 255;
		res[1] = (float)g / 255;
		res[2] = (float)b / 255;
		res[3] = (float)a / 255;
	}

	public void set(int color)
	{
		// The arithmetic shift copies the sign bit and the mask removes it, so red taken from
		// 0xff0000ff is 255, not -1.
		r = (color >> 24) &         0xff;
		g = (color >> 16) &         0xff;
		b = (color >> 8) &          0xff;
		a = (color) &               0xff;
		this.color = color;
	}

	public void set(int red, int green, int blue)
	{
		set(red, green, blue, 0xff);
	}

	/**
	 * color is packed from the raw arguments, and RGBA masks them the same way, so the fields and
	 * color agree even for values over 255: red 256 stores 0 in both.
	 */
	public void set(int red, int green, int blue, int alpha)
	{
		this.r = red   & 0xff;
		this.g = green & 0xff;
		this.b = blue  & 0xff;
		this.a = alpha & 0xff;
		this.color = RGBA(red, green, blue, alpha);
	}

}
