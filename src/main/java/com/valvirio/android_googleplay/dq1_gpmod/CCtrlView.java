package com.valvirio.android_googleplay.dq1_gpmod;

/**
 * A control built by setParam around one CUIView, which sits at (0,0) inside it. Types: 1 text
 * label, 2 and 13 button, 3 separator line, 7 button that stays active (radio), 8 list entry
 * (first tap activates, a tap on the active entry selects), 14 panel. The control passes touches
 * to its CUIView only after setTouchActionChild(true).
 */
class CCtrlView extends CUIViewBase {
	// 0 icon_e, 1 icon_arrow, 2 icon_status, 3 cursor
	private static SLImage[] mpImage = new SLImage[4];

	/**
	 * Same value as the page text colour in CUIView, so plain labels and page numbers match.
	 */
	private static final int TEXT_COLOR = -252647169;
	private static final int TEXT_COLOR_LOW = 0xFFFF40FF;	// style 256: low HP
	private static final int TEXT_COLOR_DEAD = 0xFF4040FF;	// style 512: dead or status

	private CUIView mpCtrlView;
	private CTextView mpSubText = null;

	public CCtrlView() {
		mpCtrlView = new CUIView();
		addChild(mpCtrlView);
		// Touches reach the inner CUIView only after setTouchActionChild(true).
		setTouchActionChild(false);
	}

	public static void SetImage(int no, SLImage image) {
		mpImage[no] = image;
	}

	private static int GetTextColor(int style) {
		// When both bits are set, the dead colour (512) wins over the low one (256).
		if ((style & 512) != 0) {
			return TEXT_COLOR_DEAD;
		}
		if ((style & 256) != 0) {
			return TEXT_COLOR_LOW;
		}
		return TEXT_COLOR;
	}

	public void setParam(int type, float x, float y, float w, float h, String text, int style) {
		setPos(x, y);
		// A separator (type 3) is always 2 high, whatever h is given.
		mpCtrlView.setSize(w, (type == 3) ? 2.0f : h);
		mpCtrlView.setText(text);
		mpCtrlView.setTextColor(GetTextColor(style));
		mpCtrlView.setTransparent(type == 1);
		mpCtrlView.setFrameType((type == 14) ? 0 : 1);
		// Labels, separators and panels take no touches.
		mpCtrlView.setTouchAction(type == 2 || type == 7 || type == 8 || type == 13);
		mpCtrlView.setActiveMode((type == 7) ? 1 : ((type == 8) ? 2 : 0));

		if (type == 1) {
			// The text hangs from the control's position: style 1 centres it, 2 right-aligns it,
			// otherwise it starts there.
			CTextView text_view = mpCtrlView.getTextView();
			text_view.setPos(0.0f, 0.0f);
			// When style has both bits 1 and 2, right alignment wins.
			text_view.setOffsetType(((style & 2) != 0) ? 0x21 : (((style & 1) != 0) ? 0x01 : 0x11));
		}

		// Style 0x10 on a list entry marks an equipped item.
		if (type == 8 && (style & 0x10) != 0 && mpImage[0] != null) {
			// The icon sits 2 in from the entry's left edge and halfway down it (h / 2).
			SLImageView equip = new SLImageView(mpImage[0]);
			equip.setOffsetType(0x10);
			equip.setPos(2.0f, h / 2.0f);
			mpCtrlView.addChild(equip);
		}
	}

	public CUIView getCtrlView() {
		return mpCtrlView;
	}

	public CTextView getTextView() {
		return mpCtrlView.getTextView();
	}

	public boolean addChildSub(SLView view) {
		return mpCtrlView.addChild(view);
	}

	// A second text at (x, y) in the control, anchored by offsetType (33: right, top).
	public void setSubText(String text, float x, float y, int offsetType, int style) {
		// Created on the first call only. Its font size is copied from the main text then; later
		// changes arrive through setFontSize.
		if (mpSubText == null) {
			mpSubText = new CTextView("", TEXT_COLOR);
			mpSubText.setFontSize(getTextView().getFontSize());
			mpCtrlView.addChild(mpSubText);
		}
		mpSubText.setText(text);
		mpSubText.setTextColor(GetTextColor(style));
		mpSubText.setPos(x, y);
		mpSubText.setOffsetType(offsetType);
	}

	// Makes this the active (highlighted) entry.
	public void setTouchActive() {
		mpCtrlView.setActive(true);
	}

	@Override
	public void resetTouchStateAll(int touchId) {
		// touchId is ignored. The reset also drops the active highlight.
		mpCtrlView.resetTouchState(true);
	}

	@Override
	public void setFontSize(float size) {
		mpCtrlView.setFontSize(size);
		if (mpSubText != null) {
			mpSubText.setFontSize(size);
		}
	}

	@Override
	public void setGray(boolean gray) {
		mpCtrlView.setGray(gray);
	}
}
