/*
 * Lays out and draws a block of text split into lines at line breaks. setText splits the text and
 * counts its characters. When just-fit sizing is on, calc sizes the view to the widest line and
 * the stacked line heights. calcRedraw places each line by the offset type bits, and render draws
 * the lines in order but stops after mDrawCnt characters. Setters that change layout turn on mFlag
 * bits 32 and 64 (96), while color and draw-count changes turn on only 64.
 */
package com.valvirio.android_googleplay.dq1_gpmod;

class SLTextView extends SLView {
	static final int TEXT_FLAG_DEFAULT = 1;
	/**
	 * TEXT_FLAG_JUSTFIT_SIZE equals TEXT_FLAG_DEFAULT, so a new view starts with just-fit sizing
	 * on.
	 */
	static final int TEXT_FLAG_JUSTFIT_SIZE = 1;
	static final int TEXT_FLAG_CHAR_OFS = 16;
	private static final String TAG = "SLib/SLTextView";

    // クラスメンバ
	protected int mStrLen;
	protected int mDrawCnt;
	protected float mCharOfs;
	protected String mText;
	protected String[] mDrawText;
	protected SLVec2[] mDrawTextPos;
	protected float mDrawWidth;
	protected float mDrawHeight;
	protected float mMargin;
	protected int mTextOffsetType;
	protected SLPaint mTextPaint = new SLPaint();
	private SLBit mLocalFlag = new SLBit();

	public SLTextView() {
        mDrawText = new String[0];
        mDrawTextPos = new SLVec2[0];

		init();

		setSize(320, 480);
	}

	public SLTextView(String string, int color) {
        mDrawText = new String[0];
        mDrawTextPos = new SLVec2[0];

		init();

		setSize(320, 480);
		setText(string);
		setTextColor(color);
	}

	private void init() {

		// テクストの基準は左上
		mTextPaint.setColor(0, 0, 0);	// デフォルトカラーは黒
		mTextPaint.setTextSize(14);
		mText = null;
		mLocalFlag.set(TEXT_FLAG_DEFAULT);
		setTextOffsetType(0);
		mMargin = mTextPaint.getUIFont().lineHeight - getFont().getHeight();
		mCharOfs = 0;

		mDrawHeight = 0;
		mDrawWidth = 0;

		mStrLen = 0;
		mDrawCnt = 0;

		mFlag.on(128);
	}

	public void addDrawCount(int add) {
		setDrawCount(mDrawCnt + add);
	}

	public void addText(String add_text) {
		// With no text yet, the added text stands alone.
		setText(mText == null ? add_text : mText + "\n" + add_text);
	}

	@Override
	public void calc() {
		if (isJustfitSize()) {
			int i;
			String text;
			float width = 0.0f, lineWidth;
			SLFont ui = mTextPaint.getUIFont();
			// Height is one font height per line plus mMargin between lines: 3 lines of height 14
			// with margin 4 give 42 + 8 = 50. With char offsets on, each character adds mCharOfs
			// to its line's width.
			float height = (mDrawText.length - 1) * mMargin;
			float lineHeight = getFont().getHeight();

			for (i = 0; i < mDrawText.length; i++) {
				text = mDrawText[i];
				height += lineHeight;
				if (mLocalFlag.isOn(TEXT_FLAG_CHAR_OFS)) {
					lineWidth = SLFunc.TextWidthEx(text, ui) + text.length()
							* mCharOfs;
				} else {
					lineWidth = SLFunc.TextWidth(text, ui);
				}
				if (width < lineWidth) {
					width = lineWidth;
				}
			}

			// A negative margin can drive the total below zero, so it is clamped.
			if (height < 0) {
				height = 0;
			}

			mDrawHeight = height;
			mDrawWidth = width;
			setSize(width, height);
			mFlag.on(64);
		}

		super.calc();
	}

	@Override
	public void calcRedraw() {
		float startX = 0, startY = 0;
		String text;
		boolean is_ofs = mLocalFlag.isOn(TEXT_FLAG_CHAR_OFS);
		SLFont ui = mTextPaint.getUIFont();
		float totalStrWidth = mDrawWidth;
		float totalStrHeight = mDrawHeight;
		float deltaY = getFont().getHeight() + mMargin;

		// Vertical placement: bit 0x01 aligns to the top, 0x02 aligns to the bottom, and otherwise
		// the block is centered; the result is then shifted down by 1.
		if ((mTextOffsetType & 0x01) != 0) {
			startY = 0;
		} else if ((mTextOffsetType & 0x02) != 0) {
			startY = mSize.y - totalStrHeight;
		} else {
			startY = (mSize.y - totalStrHeight) / 2;
		}

		startY += 1;

		if ((mTextOffsetType & 0x10) == 0) {
			if ((mTextOffsetType & 0x20) != 0) {
				startX = mSize.x - totalStrWidth;
			} else {
				startX = (mSize.x - totalStrWidth) / 2;
			}
		}

		for (int i = 0; i < mDrawText.length; i++) {
			text = mDrawText[i];

			float dx = 0;
			if ((mTextOffsetType & 0x20) != 0) {
				dx = is_ofs ? totalStrWidth
						- (SLFunc.TextWidthEx(text, ui) + text.length()
								* mCharOfs) : totalStrWidth
						- SLFunc.TextWidth(text, ui);
			} else if ((mTextOffsetType & 0x10) == 0) {
				dx = is_ofs ? (totalStrWidth - (SLFunc.TextWidthEx(text, ui) + text
						.length() * mCharOfs)) / 2
						: (totalStrWidth - SLFunc.TextWidth(text, ui)) / 2;
			}
			mDrawTextPos[i].set(startX + dx, startY);

			startY += deltaY;
		}
	}

	public float getCharOfsSize() {
		return mCharOfs;
	}

	public int getDrawCount() {
		return mDrawCnt;
	}

	public SLFont getFont() {
		return mTextPaint.getFont();
	}

	public float getFontSize() {
		return mTextPaint.getTextSize();
	}

	public int getLength() {
		return mStrLen;
	}

	public float getLineHeight() {
		// Uses the font size, while the layout in calc and calcRedraw steps by the font height.
		return getFontSize() + getMargin();
	}

	public float getMargin() {
		return mMargin;
	}

	public String getText() {
		// Returns a new String copy, or an empty one before any text is set.
		return mText == null ? "" : new String(mText);
	}

	public int getTextColor() {
		return mTextPaint.getColor().color;
	}

	public int getTextOffsetType() {
		return mTextOffsetType;
	}

	public boolean isCharOfs() {
		return mLocalFlag.isOn(TEXT_FLAG_CHAR_OFS);
	}

	public boolean isJustfitSize() {
		return mLocalFlag.isOn(TEXT_FLAG_JUSTFIT_SIZE);
	}

	@Override
	public void render(float scroll_x, float scroll_y) {
		boolean is_ofs = mLocalFlag.isOn(TEXT_FLAG_CHAR_OFS);
		// cnt counts down by each line's length; a line that fits is drawn whole, and the first
		// line that overruns is cut to the remainder and ends the loop. With lines abc and defg
		// and a draw count of 5, abc is drawn whole and defg is drawn as de.
		int cnt = mDrawCnt;

		// 描画
		SLRender3D.SetTextSize(mTextPaint.getFont().getSize());
		for (int i = 0; i < mDrawText.length; i++) {
			SLRender3D.SetColor(mTextPaint.getColor().color);
			String text = mDrawText[i];
			SLVec2 pos = mDrawTextPos[i];
			int len = text.length();
			cnt -= len;

			if (cnt >= 0) {
				if (is_ofs) {
					SLRender3D.DrawTextEx(text, pos.x + scroll_x, pos.y
							+ scroll_y, mCharOfs, mTextPaint);
				} else {
					SLRender3D.DrawText(text, pos.x + scroll_x, pos.y
							+ scroll_y);
				}
			} else {
				len += cnt;
				if (len > 0) {
					text = text.substring(0, len);

					if (is_ofs) {
						SLRender3D.DrawTextEx(text, pos.x + scroll_x, pos.y
								+ scroll_y, mCharOfs, mTextPaint);
					} else {
						SLRender3D.DrawText(text, pos.x + scroll_x, pos.y
								+ scroll_y);
					}
				}
				break;
			}
		}
	}

	public void setCharOfs(boolean is_char_ofs) {
		if (mLocalFlag.isOn(TEXT_FLAG_CHAR_OFS) != is_char_ofs) {
			mFlag.on(96);
			mLocalFlag.setBool(TEXT_FLAG_CHAR_OFS, is_char_ofs);
		}
	}

	public void setCharOfs(boolean is_char_ofs, float size) {
		setCharOfs(is_char_ofs);
		setCharOfsSize(size);
	}

	public void setCharOfsSize(float size) {
		if (mCharOfs != size) {
			mCharOfs = size;
			if (isCharOfs()) {
				mFlag.on(96);
			}
		}
	}

	public void setDrawCount(int cnt) {
		int old = mDrawCnt;

		mDrawCnt = cnt;
		// Clamped to 0 through mStrLen; only a real change sets bit 64.
		if (mDrawCnt < 0) {
			mDrawCnt = 0;
		} else if (mDrawCnt > mStrLen) {
			mDrawCnt = mStrLen;
		}

		if (old != mDrawCnt) {
			mFlag.on(64);
		}
	}

	public void setFontSize(float size) {
		mFlag.on(96);
		mTextPaint.setTextSize(size);
	}

	public void setJustfitSize(boolean is_justfit) {
		if (mLocalFlag.isOn(TEXT_FLAG_JUSTFIT_SIZE) != is_justfit) {
			mFlag.on(96);
			mLocalFlag.setBool(TEXT_FLAG_JUSTFIT_SIZE, is_justfit);
		}
	}

	public void setMargin(float margin) {
		if (mMargin != margin) {
			mFlag.on(96);
		}
		mMargin = margin;
	}

	public void setText(String s) {
		if (null == s) {
			s = "";
		}
		// Nothing happens when the text is unchanged; null counts as empty.
		if (mText == null || !mText.equals(s)) {
			if (mText != null) {
				SLFunc.ObjRelease(mText);
				mText = null;
			}

			mText = new String(s);

			// mStrLen counts the characters of the split lines, so line breaks are not counted,
			// and the draw count is reset to show all of them; the new position vectors are filled
			// by calcRedraw.
			mDrawText = mText.split(SLFunc.GetEscapeString("\n"));

			mDrawTextPos = new SLVec2[mDrawText.length];
			int cnt = 0;
			for (int i = 0; i < mDrawText.length; i++) {
				cnt += mDrawText[i].length();
				mDrawTextPos[i] = new SLVec2();
			}
			mStrLen = cnt;
			mDrawCnt = cnt;

			mFlag.on(32);

			mFlag.on(64);
		}
	}

	public void setTextColor(int color) {
		if (mTextPaint.setColor(color)) {
			mFlag.on(64);
		}
	}

	public void setTextColor(int r, int g, int b) {
		if (mTextPaint.setColor(r, g, b)) {
			mFlag.on(64);
		}
	}

	public void setTextOffsetType(int text_ofs_type) {
		if (mTextOffsetType != text_ofs_type) {
			mFlag.on(96);
		}
		mTextOffsetType = text_ofs_type;
	}
}
