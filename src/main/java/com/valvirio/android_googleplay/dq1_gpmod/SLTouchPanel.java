package com.valvirio.android_googleplay.dq1_gpmod;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

/**
 * Transparent view over the game view. MotionEvents arrive on the UI thread and are latched once
 * a frame by update() on the game thread; positions are on the 320-wide logical screen.
 */
class SLTouchPanel extends View {
	private static final String TAG = "SLib/SLTouchPanel";
	private static final int TOUCH_MAX = 10;
	/**
	 * A release within 500 ms of its press counts as a tap.
	 */
	private static final long TAP_TIME = 500;	// ms

	private float mScale = 1.0f;
	private int mOffsetX = 0;
	private int mOffsetY = 0;
	private float mUpdateRatio = 1.0f;

	// UI thread side (guarded by this)
	private SLTouchData[] mRaw = SLTouchData.CreateArray(TOUCH_MAX);
	/**
	 * This keeps a press that ended before the next update from being lost.
	 */
	private boolean[] mRawDown = new boolean[TOUCH_MAX];	// down since the last update
	private int mRawKey = 0;

	// game thread side
	private SLTouchData[] mNow = SLTouchData.CreateArray(TOUCH_MAX);
	private SLTouchData[] mOld = SLTouchData.CreateArray(TOUCH_MAX);
	private SLVec2[] mDownPos = new SLVec2[TOUCH_MAX];
	private boolean[] mTap = new boolean[TOUCH_MAX];
	private int mKey = 0;

	public SLTouchPanel(Context context) {
		super(context);
		for (int i = 0; i < TOUCH_MAX; i++) {
			mDownPos[i] = new SLVec2();
		}
	}

	public void setScale(float scale) {
		mScale = scale;
	}

	public void setOffset(int x, int y) {
		mOffsetX = x;
		mOffsetY = y;
	}

	public void setUpdateRatio(float ratio) {
		mUpdateRatio = ratio;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		synchronized (this) {
			int action = event.getActionMasked();
			int idx = event.getActionIndex();
			switch (action) {
			case MotionEvent.ACTION_DOWN:
			case MotionEvent.ACTION_POINTER_DOWN:
				setRaw(event, idx, true);
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_POINTER_UP:
				setRaw(event, idx, false);
				break;
			case MotionEvent.ACTION_MOVE:
				// MOVE carries every pointer, so each one is refreshed.
				for (int i = 0; i < event.getPointerCount(); i++) {
					setRaw(event, i, true);
				}
				break;
			case MotionEvent.ACTION_CANCEL:
				// CANCEL leaves mRawDown as it is, so a press made since the last update still
				// shows for one frame.
				for (int i = 0; i < TOUCH_MAX; i++) {
					mRaw[i].touch = false;
				}
				break;
			}
		}
		return true;
	}

	private void setRaw(MotionEvent event, int idx, boolean touch) {
		int id = event.getPointerId(idx);
		// Pointer ids of 10 or more are ignored.
		if (id < 0 || id >= TOUCH_MAX) {
			return;
		}
		SLTouchData d = mRaw[id];
		// The time is stamped only on the change to down, so moves keep the press time that
		// isTouchTrig compares.
		if (touch && !d.touch) {
			d.time = SLFunc.GetSysTime();
			mRawDown[id] = true;
		}
		d.touch = touch;
		// Screen to logical coordinates: with offset 40 and scale 2, x 200 becomes 80.
		d.pos.set((event.getX(idx) - mOffsetX) / mScale, (event.getY(idx) - mOffsetY) / mScale);
	}

	// 戻るキー等（UIスレッドから）
	public void setKeyPush(int key) {
		synchronized (this) {
			mRawKey |= key;
		}
	}

	// Latches the raw state into this frame. A press that began and ended between two frames
	// still counts as touched for one frame.
	public void update() {
		long now = SLFunc.GetSysTime();
		synchronized (this) {
			for (int i = 0; i < TOUCH_MAX; i++) {
				mOld[i].copy(mNow[i]);
				mNow[i].copy(mRaw[i]);
				// A press and release between two frames gives touch true now and a release on the
				// next frame.
				mNow[i].touch = mRaw[i].touch || mRawDown[i];
				if (mRawDown[i]) {
					mDownPos[i].set(mRaw[i].pos);
				}
				mRawDown[i] = false;
				// A tap means released this frame within TAP_TIME of the press.
				mTap[i] = isRelease(i) && (now - mNow[i].time) <= TAP_TIME;
			}
			mKey = mRawKey;
			// Keys pressed since the last update are ORed together and then cleared.
			mRawKey = 0;
		}
	}

	public void resume() {
		synchronized (this) {
			for (int i = 0; i < TOUCH_MAX; i++) {
				mRaw[i].init();
				mNow[i].init();
				mOld[i].init();
				mRawDown[i] = false;
				mTap[i] = false;
			}
			mRawKey = 0;
			mKey = 0;
		}
	}

	// True for the whole frame after Back was pushed, however often it is read.
	public boolean pushBackKey() {
		return (mKey & GameDefine.KEY_LEFT) != 0;
	}

	public boolean isTouch() {
		return isTouch(0);
	}

	public boolean isTouch(int id) {
		// id must be 0 to 9, or the array access throws.
		return mNow[id].touch;
	}

	public boolean isTouchTrig(int id) {
		// A changed press time means a new press began inside the same frame interval, so it still
		// triggers.
		return mNow[id].touch && (!mOld[id].touch || mNow[id].time != mOld[id].time);
	}

	public boolean isRelease(int id) {
		return !mNow[id].touch && mOld[id].touch;
	}

	public boolean isTap() {
		return isTap(0);
	}

	public boolean isTap(int id) {
		return mTap[id];
	}

	public SLVec2 getPos(int id) {
		return new SLVec2(mNow[id].pos);
	}

	public SLVec2 getMoveDist(int id) {
		// The distance is measured from where the pointer last went down.
		return new SLVec2(mNow[id].pos.x - mDownPos[id].x, mNow[id].pos.y - mDownPos[id].y);
	}

	public long getNowTime(int id) {
		return mNow[id].time;
	}
}
