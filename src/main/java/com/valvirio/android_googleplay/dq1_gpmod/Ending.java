package com.valvirio.android_googleplay.dq1_gpmod;

/**
 * The ending (PROC_ENDING): the staff roll from string tables 14-16 scrolls up over the title art,
 * the logo comes up at its end, and a tap then starts again from the title as a reset does.
 * GameMain.draw3D draws the fields below.
 */
public class Ending {
	private static final String[] IMAGE_NAME = { "DQ1_dragon.png", "DQ1_rogo.png" };
	// entries of the string tables STRTBL_STAFF, STRTBL_CYOSAKU, STRTBL_SOURCE
	private static final int[] ROLL_COUNT = { 3, 1, 1 };
	private static final int TEXT_MAX = 100;
	private static final float LINE_H = 24.0f;

	public boolean[] mbDraw3D = new boolean[IMAGE_NAME.length];
	public SLImage[] mpImage = new SLImage[IMAGE_NAME.length];
	public SLVec2[] mpDrawScale = new SLVec2[IMAGE_NAME.length];
	public SLVec2[] mpDrawPos = new SLVec2[IMAGE_NAME.length];
	public boolean[] mbDrawText = new boolean[TEXT_MAX];
	public int[] miTextColor = new int[TEXT_MAX];
	public String[] mpStr = new String[TEXT_MAX];
	public int[] mTextIndex = new int[TEXT_MAX];
	public int[] mTextCount = new int[TEXT_MAX];
	public SLVec2[] mTextPos = new SLVec2[TEXT_MAX];
	public int miLine;
	public int miScroll;

	public void init() {
		for (int i = 0; i < IMAGE_NAME.length; i++) {
			mpImage[i] = SLImage.CreateImage(APP.mpRes().getData(IMAGE_NAME[i]), 4);
			mpDrawScale[i] = new SLVec2(0.55f, 0.55f);
		}
		// the art where the title has it, the logo under the end of the roll
		mpDrawPos[0] = new SLVec2(20, 184 + APP.v().DISP_Y / 0.55f);
		// Divided by the 0.55 draw scale. DISP_HEIGHT 480 gives (240 + 40) / 0.55, about 509.
		mpDrawPos[1] = new SLVec2(39, (APP.v().DISP_HEIGHT / 2 + 40) / 0.55f);
		mbDraw3D[0] = true;
		miLine = 0;
		for (int t = 0; t < ROLL_COUNT.length; t++) {
			for (int i = 0; i < ROLL_COUNT[t]; i++) {
				mpStr[miLine] = APP.gamedata().getTableString(Dq1.STRTBL_STAFF + t, i);
				mTextIndex[miLine] = 0;
				mTextCount[miLine] = mpStr[miLine].length();
				miTextColor[miLine] = -1;
				// Centred on the 320 width.
				mTextPos[miLine] = new SLVec2((320 - SLFunc.TextWidth(mpStr[miLine], APP.DefaultFont())) / 2, 0);
				miLine++;
			}
			// a blank line after each table
			miLine++;
		}
		miScroll = 0;
		APP.sound().setBgm(17);
		APP.mpMask().setFade(-1000, 0, true);
	}

	public void sync() {
		APP.mpMask().Control();
		float h = APP.v().DISP_HEIGHT;
		// one pixel a frame, until the last line is at the middle
		if (h + (miLine - 2) * LINE_H - miScroll > h / 2) {
			// The last text line is miLine - 2, because the final line is blank. With 8 lines at h
			// 480 the roll stops at miScroll 384: 480 + 6 * 24 - 384 = 240.
			miScroll++;
		} else {
			mbDraw3D[1] = true;
			// A tap or Back counts only once the roll has stopped.
			if (APP.mpTouchPanel().isTap() || APP.mpTouchPanel().pushBackKey()) {
				for (int i = 0; i < mpImage.length; i++) {
					// The images are released here; the next init creates them again.
					SLFunc.ObjRelease(mpImage[i]);
				}
				Dq1 app = APP.getInstance();
				app.resetGame();
				app.proc = Dq1.PROC_TITLE;
				// Returning skips placing lines for a game that has just been reset.
				return;
			}
		}
		for (int i = 0; i < miLine; i++) {
			// Blank lines keep a null string and no position, so they are skipped.
			if (mpStr[i] != null) {
				mTextPos[i].y = h + i * LINE_H - miScroll;
				// A line is drawn while any part of it is on screen, that is while y is between
				// -24 and h.
				mbDrawText[i] = mTextPos[i].y > -LINE_H && mTextPos[i].y < h;
			}
		}
	}
}
