/*
 * Keeps static frame timings in microseconds. TimeInit marks a start, and CalcTimeEnd and
 * Draw2DTimeEnd each record the time elapsed since that mark, so both must come after TimeInit in
 * the same frame. Draw shows the two times as overlapping bars, but only when the FPS flag bit is
 * on. Initialize sets the default flags, and the FPS bit is off in them.
 */
package com.valvirio.android_googleplay.dq1_gpmod;

final class SLDebug
{
	private final static String TAG = "SLib/SLDebug";

	private final static int DRAW_FLAG_DEFAULT = 0x00000000;
	private final static int DRAW_FLAG_FPS     = 0x00000001;

	private static SLBit mDrawFlag = new SLBit();

	private static long mOldTime; 
	private static int mDrawCnt;
	private static long mCalcTime;
	private static long m2DDrawTime;

	public static void CalcTimeEnd()
	{
		mCalcTime = (SLFunc.GetSysTimeMicro() - mOldTime);
	}

	public static void Draw(SLCanvas c)
	{
		float frameTime;

		if (!mDrawFlag.isOn(DRAW_FLAG_FPS)) return;

		/* draw timing bars */
		SLDraw.DrawFillRect(c, 10, 10, 200, 10, 0xff000000);
		// Reference time for scaling the bars: a time equal to it fills 100 pixels of the
		// 200-pixel frame, so 16666 µs gives 50 pixels.
		frameTime = 33333.3333f;
		SLDraw.DrawFillRect(c, 10, 10, 100 * (m2DDrawTime / frameTime), 10, 0xffff0000);
		SLDraw.DrawFillRect(c, 10, 10, 100 * (mCalcTime / frameTime), 10, 0xff00ff00);
		// A thin marker at the 100-pixel point shows where the reference time ends.
		SLDraw.DrawFillRect(c, 100 + 10 - 1, 10, 2, 10, 0xff0000ff);
		SLDraw.DrawRect(c, 10 - 1, 10 - 1, 200 + 2, 10 + 2, 0xff000000);
	}

	public static void Draw2DTimeEnd()
	{
		m2DDrawTime = SLFunc.GetSysTimeMicro() - mOldTime;
	}

	public static long GetCalcTime()
	{
		return mCalcTime;
	}
	public static long GetDraw2DTime()
	{
		return m2DDrawTime;
	}

	public static void Initialize()
	{
		mDrawFlag.set(DRAW_FLAG_DEFAULT);

		mOldTime = 0;
		m2DDrawTime = 0;
		mCalcTime = 0;
	}

	public static void TimeInit()
	{
		mOldTime = SLFunc.GetSysTimeMicro();
	}
}
