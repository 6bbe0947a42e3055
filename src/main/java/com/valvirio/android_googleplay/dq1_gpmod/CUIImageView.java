/*
 * Wraps an image view so that it takes part in the CUIViewBase gray and touch-reset hooks, showing
 * gray as half alpha.
 */
package com.valvirio.android_googleplay.dq1_gpmod;

class CUIImageView extends CUIViewBase {
	private SLImageView mpImgView = null;

	public CUIImageView(SLImageView view) {         
		mpImgView = view;
		addChild(view);
	}

	public SLImageView getView() {
		return mpImgView;
	}

	@Override
	public boolean isGray() {
		boolean flag;
		if (mpImgView.getAlpha() != 0xFF) {
			flag = true;
		} else {
			flag = false;
		}

		return flag;
	}

	@Override
	public void resetTouchStateAll(int touchId) {
		super.resetTouchState();
	}

	@Override
	public void setGray(boolean gray) {
		mpImgView.setAlpha(gray ? 0x80 : 0xFF);
	}
}
