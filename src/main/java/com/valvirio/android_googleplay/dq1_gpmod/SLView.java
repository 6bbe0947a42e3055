package com.valvirio.android_googleplay.dq1_gpmod;

import java.util.ArrayList;

/**
 * A node of the 2D view tree (not an android View). Children are placed relative to the parent's
 * top-left corner and drawn in insertion order, later ones on top.
 * mFlag: 0x20 = calc() needed, 0x40 = calcRedraw() needed, 0x80 = has own render.
 */
class SLView extends SLObject {
	private static final String TAG = "SLib/SLView";

	protected SLBit mFlag = new SLBit();
	protected SLVec2 mPos = new SLVec2();
	protected SLVec2 mSize = new SLVec2();
	protected SLVec2 mScale = new SLVec2(1.0f, 1.0f);
	protected SLVec2 mDrawScale = new SLVec2(1.0f, 1.0f);	// 親から積算したスケール
	protected SLVec2 mDrawPos = new SLVec2();				// 画面上の左上
	protected float mRotate = 0.0f;
	protected SLPaint mPaint = new SLPaint();

	private int mOffsetType = 0x11;
	private boolean mVisible = true;
	private boolean mAutoDelete = true;
	private boolean mClip = false;
	private SLView mpParent = null;
	private ArrayList<SLView> mpChildList = new ArrayList<SLView>();

	// タッチ状態
	private boolean mTouchAction = false;
	private boolean mTouchActionChild = true;
	private boolean mTouch = false;
	private boolean mTouchTrig = false;
	private boolean mSelect = false;
	private boolean mCaptured = false;

	// Constructors set fields directly: subclasses override setSize and others.
	public SLView() {
	}

	public SLView(float x, float y, float w, float h) {
		mPos.set(x, y);
		mSize.set(w, h);
		// Both flags are set so the first calcCheckAll runs calc and calcRedraw.
		mFlag.on(0x20 | 0x40);
	}

	//---------------- ツリー
	public boolean addChild(SLView v) {
		// Detaching first keeps a view in only one child list; adding it again to the same parent
		// moves it to the top.
		if (v.mpParent != null) {
			v.removeFromParent();
		}
		mpChildList.add(v);
		v.mpParent = this;
		return true;
	}

	public boolean removeChild(SLView v) {
		if (!mpChildList.remove(v)) {
			return false;
		}
		v.mpParent = null;
		// A detached branch loses its touch state so that no stale select stays behind.
		v.resetTouchStateTree();
		return true;
	}

	// Children with autoDelete are released, the others only detached.
	public void removeChildAll() {
		// This iterates over a copy, because removeChild changes the list.
		SLView[] list = getChildList();
		for (int i = 0; i < list.length; i++) {
			removeChild(list[i]);
			if (list[i].mAutoDelete) {
				list[i].release();
			}
		}
	}

	public boolean removeFromParent() {
		if (mpParent == null) {
			return false;
		}
		return mpParent.removeChild(this);
	}

	public boolean hasParent() {
		return (mpParent != null);
	}

	public SLView[] getChildList() {
		return mpChildList.toArray(new SLView[mpChildList.size()]);
	}

	public void setAutoDelete(boolean flag) {
		mAutoDelete = flag;
	}

	@Override
	public void release() {
		// Release detaches the view first and then clears its children.
		removeFromParent();
		removeChildAll();
	}

	//---------------- 位置・サイズ
	public void setPos(float x, float y) {
		mPos.set(x, y);
	}

	public void setPos(SLVec2 pos) {
		mPos.set(pos);
	}

	public SLVec2 getPos() {
		return new SLVec2(mPos);
	}

	// A pending calc() runs first, so a justfit text reports its real size.
	public SLVec2 getSize() {
		// The flag is cleared before calc so a getSize call inside calc does not recurse.
		if (mFlag.isOn(0x20)) {
			mFlag.off(0x20);
			calc();
		}
		return new SLVec2(mSize);
	}

	public void setSize(float w, float h) {
		// The flags are set only on a real change.
		if (mSize.x != w || mSize.y != h) {
			mSize.set(w, h);
			mFlag.on(0x20 | 0x40);
		}
	}

	public void setSize(SLVec2 size) {
		setSize(size.x, size.y);
	}

	public void setScale(float scale) {
		setScale(scale, scale);
	}

	public void setScale(float x, float y) {
		mScale.set(x, y);
	}

	public SLVec2 getScale() {
		return new SLVec2(mScale);
	}

	// Anchor bits as in SLTextView: 0x01 top, 0x02 bottom, 0x10 left, 0x20 right, else centre.
	public void setOffsetType(int type) {
		mOffsetType = type;
	}

	public void offsetTypeCenter() {
		setOffsetType(0);
	}

	// Works out mDrawScale and mDrawPos from the parent's values.
	protected void calcDrawPos() {
		// Default 0x11 anchors the top-left, giving ax and ay of 0; centred, pos x 100 with width
		// 40 gives draw x 80.
		float ax = ((mOffsetType & 0x10) != 0) ? 0.0f : (((mOffsetType & 0x20) != 0) ? 1.0f : 0.5f);
		float ay = ((mOffsetType & 0x01) != 0) ? 0.0f : (((mOffsetType & 0x02) != 0) ? 1.0f : 0.5f);
		float px = 0, py = 0, sx = 1, sy = 1;
		if (mpParent != null) {
			px = mpParent.mDrawPos.x;		py = mpParent.mDrawPos.y;
			sx = mpParent.mDrawScale.x;		sy = mpParent.mDrawScale.y;
		}
		mDrawScale.set(sx * mScale.x, sy * mScale.y);
		// The parent's scale moves the position; the view's own size is scaled by the whole
		// accumulated scale.
		mDrawPos.set(px + mPos.x * sx - ax * mSize.x * mDrawScale.x,
				py + mPos.y * sy - ay * mSize.y * mDrawScale.y);
	}

	private void calcDrawPosAll() {
		if (mpParent != null) {
			// The chain is recomputed from the root so the hit test never uses stale values from
			// the last render.
			mpParent.calcDrawPosAll();
		}
		calcDrawPos();
	}

	//---------------- 表示
	public void setVisible(boolean visible) {
		mVisible = visible;
	}

	public boolean isVisible() {
		return mVisible;
	}

	public void visible() {
		setVisible(true);
	}

	public void hide() {
		setVisible(false);
	}

	public void setAlpha(int alpha) {
		if (alpha < 0) {
			alpha = 0;
		} else if (alpha > 255) {
			alpha = 255;
		}
		SLColor col = mPaint.getColor();
		// RGB is kept and only the alpha changes, clamped to 0..255.
		mPaint.setColor(col.r, col.g, col.b, alpha);
	}

	public int getAlpha() {
		return mPaint.getColor().a;
	}

	public void setClip(boolean clip) {
		mClip = clip;
	}

	//---------------- 更新・描画
	public void updateAnimAll() {
		SLView[] list = getChildList();
		for (int i = 0; i < list.length; i++) {
			list[i].updateAnimAll();
		}
	}

	public void calcCheckAll() {
		if (mFlag.isOn(0x20)) {
			calc();
		}
		if (mFlag.isOn(0x40)) {
			calcRedraw();
		}
		// The flags are cleared after both steps, so a 0x20 set inside calcRedraw is dropped.
		mFlag.off(0x20 | 0x40);

		SLView[] list = getChildList();
		for (int i = 0; i < list.length; i++) {
			list[i].calcCheckAll();
		}
	}

	public void calc() {
		mFlag.off(0x20);
	}

	public void calcRedraw() {
	}

	// Draws this view and its children; a hidden view hides its whole branch.
	public void renderAll() {
		if (!mVisible) {
			return;
		}
		// Parents are handled before children, so the parent's draw values are current here.
		calcDrawPos();
		// The transform is reset for each view so that one view's rotation does not reach the
		// next.
		SLRender3D.InitTransform();
		render(mDrawPos.x, mDrawPos.y);

		SLView[] list = getChildList();
		for (int i = 0; i < list.length; i++) {
			list[i].renderAll();
		}
	}

	// x, y: absolute top-left on the logical screen
	public void render(float x, float y) {
	}

	//---------------- タッチ
	public void setTouchAction(boolean flag) {
		mTouchAction = flag;
	}

	public void setTouchActionChild(boolean flag) {
		mTouchActionChild = flag;
	}

	public boolean isTouch() {
		return mTouch;
	}

	public boolean isTouchTrig() {
		return mTouchTrig;
	}

	public boolean isSelect() {
		return mSelect;
	}

	// Touch on, visible, and every parent visible and letting touches through to its children.
	public boolean isTouchActive() {
		if (!mTouchAction || !mVisible) {
			return false;
		}
		for (SLView p = mpParent; p != null; p = p.mpParent) {
			if (!p.mVisible || !p.mTouchActionChild) {
				return false;
			}
		}
		return true;
	}

	public void resetTouchState() {
		// The callback fires only when a reported flag changes; mCaptured alone does not count.
		boolean changed = mTouch || mTouchTrig || mSelect;
		mTouch = false;
		mTouchTrig = false;
		mSelect = false;
		mCaptured = false;
		if (changed) {
			changeTouchState();
		}
	}

	private void resetTouchStateTree() {
		resetTouchState();
		for (int i = 0; i < mpChildList.size(); i++) {
			mpChildList.get(i).resetTouchStateTree();
		}
	}

	// Called when this view's touch flags have changed.
	public void changeTouchState() {
	}

	public boolean checkHit(SLVec2 p) {
		calcDrawPosAll();
		return hit(p);
	}

	private boolean hit(SLVec2 p) {
		float x0 = mDrawPos.x, x1 = mDrawPos.x + mSize.x * mDrawScale.x;
		float y0 = mDrawPos.y, y1 = mDrawPos.y + mSize.y * mDrawScale.y;
		// Min and max allow a negative size or scale, and the right and bottom edges are excluded.
		return (p.x >= Math.min(x0, x1) && p.x < Math.max(x0, x1)
				&& p.y >= Math.min(y0, y1) && p.y < Math.max(y0, y1));
	}

	// A touch that starts on the view captures it; a release inside it is a select.
	public void updateTouchState(SLTouchPanel tp, int touchId) {
		if (!mVisible) {
			resetTouchStateTree();
			return;
		}
		calcDrawPos();

		if (mTouchAction) {
			boolean old_touch = mTouch, old_trig = mTouchTrig, old_select = mSelect;
			boolean hit = hit(tp.getPos(touchId));
			// A trigger needs a fresh press inside the view.
			mTouchTrig = tp.isTouchTrig(touchId) && hit;
			if (mTouchTrig) {
				mCaptured = true;
			}
			// While captured, sliding out clears mTouch and sliding back in restores it.
			mTouch = mCaptured && tp.isTouch(touchId) && hit;
			// A select needs a press that started inside and a release inside.
			mSelect = mCaptured && tp.isRelease(touchId) && hit;
			// Capture ends as soon as the pointer is up.
			if (!tp.isTouch(touchId)) {
				mCaptured = false;
			}
			if (old_touch != mTouch || old_trig != mTouchTrig || old_select != mSelect) {
				changeTouchState();
			}
		} else {
			resetTouchState();
		}

		SLView[] list = getChildList();
		for (int i = 0; i < list.length; i++) {
			if (mTouchActionChild) {
				list[i].updateTouchState(tp, touchId);
			} else {
				// Children of a view that blocks touch get a full reset instead of an update.
				list[i].resetTouchStateTree();
			}
		}
	}
}
