/*
 * Base for the UI views, with no-op defaults: id -1, never gray, and empty font, gray and
 * touch-reset hooks.
 */
package com.valvirio.android_googleplay.dq1_gpmod;

class CUIViewBase extends SLView {
	public CUIViewBase() {
	}

	public int getId() {
		return -1;
	}

	public boolean isGray() {
		return false;
	}

	public void resetTouchStateAll(int touchId) {
	}

	public void setFontSize(float size) {
	}

	public void setGray(boolean gray) {
	}
}
