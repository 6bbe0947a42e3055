/*
 * Shows an image button cut into frames, with a text label centered over it. Pressed state is
 * shown by the frame index and gray state by the image alpha, and updateColor recomputes both
 * whenever the touch or gray state changes.
 */
package com.valvirio.android_googleplay.dq1_gpmod;

class CUIImageButton extends CUIViewBase {
	private SLImage mpImage = null;
	private SLImageView mpView = null;
	private CTextView mpTextView = null;
	private int mId = -1;
	private int mMax;

	public CUIImageButton(SLImage image, int max, int frameIdx) {
		mMax = max;
		mpImage = image;
		mpView = new SLImageView(image);

		mpView.setCutDataIndex(mMax, 2, frameIdx);
		SLVec2 size = new SLVec2(mpView.getSize());
		setSize(size);

		mpTextView = new CTextView("", -252647169);
		mpTextView.setPos(size.x / 2.0f, size.y / 2.0f);

		addChild(mpView);
		addChild(mpTextView);

		initialize();
	}

	@Override
	public void changeTouchState() {
		updateColor();
	}

	@Override
	public int getId() {
		return mId;
	}

	public void initialize() {
		mpTextView.setName("");
		mpTextView.useSubText(false);
		mpTextView.setFontSize(11.0f);
		mpTextView.offsetTypeCenter();

		setTouchAction(true);
	}

	@Override
	public boolean isGray() {
		boolean flag;
		if (mpView.getAlpha() != 0xFF) {
			flag = true;
		} else {
			flag = false;
		}

		return flag;
	}

	@Override
	public void setFontSize(float size) {
		mpTextView.setFontSize(size);
	}

	@Override
	public void setGray(boolean gray) {
		mpView.setAlpha(gray ? 0xC0 : 0xFF);

		updateColor();
	}

	public void setId(int id) {
		mId = id;
	}

	public void setText(String str) {
		mpTextView.setText(str);
	}

	public void updateColor() {
		boolean gray = isGray();

		mpTextView.setTextColor(gray ? -1734831873 : -252647169);

		int base_no = mpView.getCutIndex();

		// While gray, the cut index is left unchanged.
		if (!gray) {
			if (isTouch()) {
				// Cuts 0 to mMax-1 are the normal frames and the next mMax are the pressed ones;
				// with mMax 4 and current cut 6, touching gives 6 and releasing gives 2.
				mpView.setCutIndex(base_no % mMax + mMax);
			} else {
				mpView.setCutIndex(base_no % mMax);
			}
		}
	}
}
