/*
 * Builds a touchable text button from a frame image view and a centered text view, both held under
 * an inner parent view that initialize detaches and adds back. Each state setter stores its flag
 * and calls updateColor only when the value changes. updateColor derives the frame color, alpha,
 * frame index and text color from the light, touch, gray and active flags, and changeTouchState
 * runs the same recalculation when the touch state moves.
 */
package com.valvirio.android_googleplay.dq1_gpmod;

class CUIButton extends CUIViewBase {
	private SLImage mpFrameImg = null;
	private CTextView mpTextView = null;
	private SLView mpParentView = null;
	private CFrameView mpFrameView = null;
	private boolean mActive = false;
	private boolean mLight = true;
	private boolean mGray = false;
	private int mBaseFrameIdx = 0;
	private int mTextColor = 0;

	public CUIButton() {
		mpFrameImg = CUIView.GetImage(3);

		mpTextView = new CTextView("", -252647169);
		mpFrameView = new CFrameView(mpFrameImg);
		mpFrameView.setType(mpFrameImg, 1);

		// The overridden setSize sizes the frame and recenters the text, so both views must exist
		// before this call; 50 by 100 puts the text at (25, 50).
		setSize(50.0f, 100.0f);

		mpParentView = new SLView();
		// Auto-delete is switched off on the inner view because initialize removes all children
		// and then adds this one back.
		mpParentView.setAutoDelete(false);
		mpParentView.addChild(mpFrameView);
		mpParentView.addChild(mpTextView);

		initialize();
	}

	@Override
	public void changeTouchState() {
		updateColor();
	}

	private void updateColor() {
		boolean flag;
		// The pressed color applies only when lighting is on and the button is both touch-active
		// and touched.
		if (!mLight || !isTouchActive() || !isTouch()) {
			flag = false;
		} else {
			flag = true;
		}

		if (flag) {
			mpFrameView.setBaseColor(0x808080C0, true);
		} else {
			if (mGray)
				mpFrameView.setBaseColor(0x80, false);
			else {
				mpFrameView.setBaseColor(0x80, false);
			}
		}

		// Gray buttons get the lower alpha and skip the frame-index and text-color update below,
		// so the text keeps its earlier color.
		mpFrameView.setAlpha(mGray ? 0xC0 : 0xFF);

		if (!mGray) {

			// An active button overrides the pressed color above with its own base color and a
			// fixed highlight text color.
			if (isActive()) {
				mpFrameView.setFrameIdx(mBaseFrameIdx);
				mpFrameView.setBaseColor(0x808080C0, true);
				mpTextView.setTextColor(SLColor.RGB(0xFF, 0xC0, 0x00));
			} else {
				mpTextView.setTextColor(mTextColor);
				mpFrameView.setFrameIdx(mBaseFrameIdx);
			}
		}
	}

	public CTextView getTextView() {
		return mpTextView;
	}

	/**
	 * initializemethod <BR>
	 * [Name] initialize <BR>
	 * [Summary] Setup <BR>
	 * [Argument]<BR>
	 * [Return] <BR>
	 */
	public void initialize() {
		setClip(false);
		setLight(true);

		mpFrameView.useTitle(false);

		removeChildAll();

		mTextColor = -252647169;

		mpTextView.setName("");
		mpTextView.useSubText(false);
		mpTextView.setFontSize(14.0f);
		mpTextView.offsetTypeCenter();

		setBaseFrameIdx(0);

		addChild(mpParentView);

		setBaseVisible(true); 

		setTouchAction(true); 
		setVisible(true);
		setTransparent(false);
		setGray(false);
		// On a fresh button the setters above find no change and skip updateColor, so the colors
		// are computed here explicitly.
		updateColor();

		resetTouchState();

		setTouchActionChild(false);
		mFlag.on((short) 0x20);
	}

	public boolean isActive() {
		return mActive;
	}

	@Override
	public boolean isGray() {
		return mGray;
	}

	public boolean isLight() {
		return mLight;
	}

	/**
	 * The result is read back from the frame's visibility, which setBaseVisible also changes.
	 */
	public boolean isTransparent() {
		boolean flag;
		if (!mpFrameView.isVisible()) {
			flag = true;
		} else {
			flag = false;
		}

		return flag;
	}

	public void setActive(boolean active) {
		boolean flag = mActive;
		mActive = active;
		if (flag != active) {
			updateColor();
		}
	}

	public void setBaseFrameIdx(int baseframeidx) {
		if (baseframeidx != mBaseFrameIdx) {
			mBaseFrameIdx = baseframeidx;
			updateColor();
		}
	}

	public void setBaseVisible(boolean v) {
		mpFrameView.setVisible(v);
	}

	public void setDefaultTextColor() {
		setTextColor(-252647169);
	}

	@Override
	public void setFontSize(float size) {
		mpTextView.setFontSize(size);
	}

	@Override
	public void setGray(boolean gray) {

		if (gray != mGray) {
			mGray = gray;
			updateColor();
		}

		// Gray state is passed to each direct child that is a CUIViewBase; the inner parent view
		// is a plain SLView and is skipped.
		SLView child_list[] = getChildList();
		for (int i = 0; i < child_list.length; ++i) {
			final CUIViewBase child = ((child_list[i] instanceof CUIViewBase))
					? (CUIViewBase) child_list[i]
					: null;
			if (child != null) {
				child.setGray(mGray);
			}
		}
	}

	public void setLight(boolean light) {
		if (mLight != light) {
			mLight = light;
			updateColor();
		}
	}

	@Override
	public void setSize(float width, float height) {
		super.setSize(width, height);

		mpFrameView.setSize(width, height);
		mpTextView.setPos(width / 2.0f, height / 2.0f);
	}

	public void setText(String str) {
		mpTextView.setText(str);
	}

	public void setTextColor(int col) {
		if (mTextColor != col) {
			mTextColor = col;
			updateColor();
		}
	}

	public void setTransparent(boolean trans) {
		mpFrameView.setVisible(!trans);
	}
}
