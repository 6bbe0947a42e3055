package com.valvirio.android_googleplay.dq1_gpmod;

/**
 * Text of a UI control. A control's second text (CCtrlView.setSubText) is kept by the control
 * itself, so a plain text has no sub text to switch.
 */
class CTextView extends SLTextView {
	public CTextView(String text, int color) {
		super(text, color);
	}

	/**
	 * Does nothing; the argument is ignored.
	 */
	public void useSubText(boolean use) {
	}
}
