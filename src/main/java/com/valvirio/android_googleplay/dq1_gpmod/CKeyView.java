package com.valvirio.android_googleplay.dq1_gpmod;

/**
 * The on-screen pad, placed by its centre. A touch that starts on the pad holds it; while held,
 * the touch position gives the key: GameDefine.KEY_LEFT/UP/RIGHT/DOWN by the larger offset from
 * the centre, KEY_SELECT inside the centre circle (a sixth of the pad's size across).
 * img: 0 base, 1 arrow, 2 centre.
 */
class CKeyView extends SLView {
	private SLTouchPanel mpTouchPanel;
	private SLImageView mpArrow;
	private int miKeyState = 0;
	private boolean mbTouch = false;
	private boolean mbTap = false;

	public CKeyView(SLImage[] img, SLTouchPanel tp) {
		mpTouchPanel = tp;
		SLImageView base = new SLImageView(img[0]);
		SLImageView center = new SLImageView(img[2]);
		mpArrow = new SLImageView(img[1]);
		SLVec2 size = base.getSize();
		setSize(size.x, size.y);
		center.offsetTypeCenter();
		center.setPos(size.x / 2.0f, size.y / 2.0f);
		mpArrow.offsetTypeCenter();
		mpArrow.hide();
		addChild(base);
		addChild(center);
		addChild(mpArrow);
		offsetTypeCenter();
		setTouchAction(true);
	}

	// Called once a frame; a hidden or touch-off pad gives no key.
	public void checkState() {
		// Cleared on every call, so a key lasts only while the touch is held and a tap lasts one
		// call.
		miKeyState = 0;
		mbTap = false;
		if (!isTouchActive()) {
			mbTouch = false;
		} else {
			SLVec2 pos = mpTouchPanel.getPos(0);
			if (mpTouchPanel.isTouchTrig(0)) {
				// Only a touch that starts on the pad takes hold of it. A drag that slides onto
				// the pad does not.
				mbTouch = checkHit(pos);
			}
			// On release the tap is recorded, and no key is given on this call.
			if (mbTouch && !mpTouchPanel.isTouch(0)) {
				mbTap = mpTouchPanel.isTap(0);
				mbTouch = false;
			}
			if (mbTouch) {
				float w = mSize.x * mDrawScale.x;
				float h = mSize.y * mDrawScale.y;
				float dx = pos.x - (mDrawPos.x + w / 2.0f);
				float dy = pos.y - (mDrawPos.y + h / 2.0f);
				// Radius of the centre circle. For example, a pad drawn 120 by 120 gives r = 20, a
				// circle 40 across.
				float r = Math.min(w, h) / 6.0f;
				if (dx * dx + dy * dy < r * r) {
					miKeyState = GameDefine.KEY_SELECT;
				} else if (Math.abs(dx) >= Math.abs(dy)) {
					miKeyState = (dx < 0) ? GameDefine.KEY_LEFT : GameDefine.KEY_RIGHT;
				} else {
					miKeyState = (dy < 0) ? GameDefine.KEY_UP : GameDefine.KEY_DOWN;
				}
			}
		}
		updateArrow();
	}

	// The arrow marks the held direction.
	private void updateArrow() {
		float dx = 0.0f, dy = 0.0f;
		switch (miKeyState) {
		case GameDefine.KEY_LEFT:	dx = -1.0f;	break;
		case GameDefine.KEY_UP:		dy = -1.0f;	break;
		case GameDefine.KEY_RIGHT:	dx = 1.0f;	break;
		case GameDefine.KEY_DOWN:	dy = 1.0f;	break;
		}
		mpArrow.setVisible(dx != 0.0f || dy != 0.0f);
		// The arrow sits a third of the size off centre, in local units. At width 120 that is x 20
		// for left or x 100 for right.
		mpArrow.setPos(mSize.x * (0.5f + dx / 3.0f), mSize.y * (0.5f + dy / 3.0f));
	}

	public int getKeyState() {
		return miKeyState;
	}

	@Override
	public boolean isTouch() {
		return mbTouch;
	}

	// A short press that started on the pad was released this frame.
	public boolean isTap() {
		return mbTap;
	}

	/**
	 * This also hides the arrow, since miKeyState is now 0.
	 */
	public void resetState() {
		miKeyState = 0;
		mbTouch = false;
		mbTap = false;
		updateArrow();
	}

	public SLVec2 getRealSize() {
		// Uses mScale, not the mDrawScale that checkState measures with.
		return new SLVec2(mSize.x * mScale.x, mSize.y * mScale.y);
	}

	// Blinking and draw priority only change the look.
	public void setBlink(boolean blink) {
	}

	public void setPriority(int priority) {
	}
}
