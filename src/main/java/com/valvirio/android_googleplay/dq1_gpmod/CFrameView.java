package com.valvirio.android_googleplay.dq1_gpmod;

/**
 * Frame of a window or button, drawn plainly: a fill of the base colour (RRGGBBAA) inside a light
 * border, both faded by the view's alpha. The frame image, type, cell, title and the frame cache
 * only change the look and are not used.
 */
class CFrameView extends SLView {
	private static final int BORDER_COLOR = 0xF0F0F0FF;
	private static final float BORDER_W = 2.0f;

	/**
	 * RRGGBBAA: black at alpha 0x80, about half opaque.
	 */
	private int miBaseColor = 0x00000080;

	public CFrameView(SLImage image) {
	}

	public static void CreateFrameImage(SLImage image, int[] height, int num) {
	}

	public static void ReleaseFrameImage() {
	}

	public void clipRectOff() {
	}

	private int fadeColor(int color) {
		// Only the low (alpha) byte is scaled, with integer division. For example, 0x80 at view
		// alpha 128 gives 128 * 128 / 255 = 64; RGB is unchanged.
		return (color & 0xFFFFFF00) | ((color & 0xFF) * getAlpha() / 255);
	}

	public void render(float x, float y) {
		float w = mSize.x * mDrawScale.x;
		float h = mSize.y * mDrawScale.y;
		int border = fadeColor(BORDER_COLOR);

		// The fill is drawn first so the border lands on top of its edge.
		SLRender3D.DrawFillRect(x, y, w, h, fadeColor(miBaseColor));
		SLRender3D.DrawFillRect(x, y, w, BORDER_W, border);
		SLRender3D.DrawFillRect(x, y + h - BORDER_W, w, BORDER_W, border);
		// The side bars are drawn only if there is room between the top and bottom bars. At h of 4
		// or less they would get zero or negative height.
		if (h > BORDER_W * 2) {
			SLRender3D.DrawFillRect(x, y + BORDER_W, BORDER_W, h - BORDER_W * 2, border);
			SLRender3D.DrawFillRect(x + w - BORDER_W, y + BORDER_W, BORDER_W, h - BORDER_W * 2, border);
		}
	}

	public void setBaseColor(int color, boolean light) {
		// light is not used.
		miBaseColor = color;
	}

	public void setFrameIdx(int idx) {
	}

	public void setType(SLImage image, int type) {
	}

	public void useTitle(boolean use) {
	}
}
