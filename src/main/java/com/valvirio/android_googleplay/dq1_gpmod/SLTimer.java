/*
 * Runs a frame timer that counts up or down: set fixes the length in frames and the direction by
 * speed 1 or -1 and leaves the timer paused. start unpauses it, getRatio gives mFrame / mFrameMax,
 * and setSec multiplies seconds by SLFps.MAX_FPS.
 */
package com.valvirio.android_googleplay.dq1_gpmod;

class SLTimer extends SLFrameCtrl {
	protected SLFps mFpsObj = null;

	public SLTimer(SLFps fps) {
		setFpsObj(fps);
	}

	public float getRatio() {
		return mFrame / mFrameMax;
	}

	public SLTimer set(float max, boolean is_reverse) {
		setFrameMax(max);
		if (is_reverse) {
			setSpeed(-1);
		} else {
			setSpeed(1);
		}
		set();
		setPause(true);

		return this;
	}

	public void setFpsObj(SLFps fps) {
		mFpsObj = fps;
		setFrameRatio(mFpsObj.getFrameRatio());
		setPause(true);
	}

	public SLTimer setSec(float sec, boolean is_reverse) {
		return set(sec * SLFps.MAX_FPS, is_reverse);
	}

	public void start() {
		setPause(false);
	}
}
