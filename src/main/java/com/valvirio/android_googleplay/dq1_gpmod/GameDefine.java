/*
 * Shared integer constants: language indices, directional key values, noun-form codes, font sizes,
 * control type codes and control flags. The key values and most control flags are single bits, so
 * several can be OR-ed into one int and tested with &. Language, noun and control type values are
 * plain sequential codes.
 */
package com.valvirio.android_googleplay.dq1_gpmod;

/**
 * @brief 共通で使用される定義
 */
public class GameDefine
{
	/** 言語
	 * @li LANGAUGE_JA 日本語
	 * @li LANGAUGE_EN 英語
	 * @li LANGAUGE_KO 韓国語
	 * @li LANGAUGE_CH_1 中国語(繁体字)
	 * @li LANGAUGE_CH_2 中国語(簡体字)
	 */
	public static final int 
	LANGAUGE_JA = 0,
	LANGAUGE_EN = 1,
	LANGAUGE_KO = 2,
	LANGAUGE_CH_1 = 3,
	LANGAUGE_CH_2 = 4;
	/** キー
	 * @li KEY_LEFT 左
	 * @li KEY_UP 上
	 * @li KEY_RIGHT 右
	 * @li KEY_DOWN 下
	 * @li KEY_SELECT 決定
	 */
	public static final int
	KEY_LEFT = 1,
	KEY_UP = 2,
	KEY_RIGHT = 4,
	KEY_DOWN = 8,
	KEY_SELECT = 16;

	/** その他 */
	public static final int NOUN_NONE = 0, // 無し
							NOUN_SGL_DEF = 1, // 単数定
							NOUN_SGL_INDEF = 2, // 単数不定
							NOUN_SGL = 3, // 単数
							NOUN_PLR_DEF = 4, // 複数定
							NOUN_PLR_INDEF = 5, // 複数不定
							NOUN_PLR = 6, // 複数
							NOUN_TYPE = 7;
	
	// フォントサイズ
	public static final int FONT_H = 11, // フォントサイズ大
							FONT_H2 = 10, // フォントサイズ中
							FONT_H3 = 9; // フォントサイズ小

	/** コントロール型 */
	public final static int CONTROL_TEXT = 1;
	public final static int CONTROL_SELECT = 2;
	public final static int CONTROL_LINE = 3;
	public final static int CONTROL_LINE3 = 4;
	public final static int CONTROL_BUTTON = 5;

	/**
	 * Control type codes jump from 5 to 7; 6 is not defined here.
	 */
	public final static int CONTROL_SELECT1 = 7;
	public final static int CONTROL_SELECT2 = 8;
	public final static int CONTROL_SELECT3 = 9;
	public final static int CONTROL_SELECT4 = 10;
	public final static int CONTROL_TEXT2 = 11;
	public final static int CONTROL_SELECT5 = 12;
	public final static int CONTROL_SELECT6 = 13;
	public final static int CONTROL_FRAME = 14;
	public final static int CONTROL_LINE2 = 15;

	/** コントロールフラグ */
	public final static int CONTROLFLAG_CENTER = 0x0001;
	public final static int CONTROLFLAG_RIGHT = 0x0002;
	public final static int CONTROLFLAG_LEFT = 0x0004;
	public final static int CONTROLFLAG_ARROW = 0x0020;
	/**
	 * Listed after ARROW (0x0020) but numerically lower; every flag bit here is still distinct.
	 */
	public final static int CONTROLFLAG_EQUIP = 0x0010;
	public final static int CONTROLFLAG_CURSOR_POS = 0x0040;
	public final static int CONTROLFLAG_CURSOR_OFS = 0x0080;
	public final static int CONTROLFLAG_SETTING = 0x1000;
	public final static int CONTROLFLAG_PAGE_ARROW_DOWN = 0x2000;
	public final static int CONTROLFLAG_NEAR_DEATH = 0x0100;
	public final static int CONTROLFLAG_DEAD = 0x0200;

	/**
	 * The four status icon flags occupy bits 16 to 19; CONTROLFLAG_ICON_ALL is their union.
	 */
	public final static int CONTROLFLAG_ICON_DEAD = 0x010000;
	public final static int CONTROLFLAG_ICON_POISON = 0x020000;
	public final static int CONTROLFLAG_ICON_PARALYZE = 0x040000;
	public final static int CONTROLFLAG_ICON_CURSE = 0x080000;
	/**
	 * Bit 20, outside CONTROLFLAG_ICON_ALL, so masking with ICON_ALL does not include it.
	 */
	public final static int CONTROLFLAG_ICON_CENTER = 0x0100000;

	/**
	 * Font size flags use bits 28 and 29; TEXT_INTER, SUBTEXT_NO_OFS and SCROLL below use bits 24,
	 * 25 and 26.
	 */
	public final static int CONTROLFLAG_FONT_SIZE_S = 0x10000000;
	public final static int CONTROLFLAG_FONT_SIZE_M = 0x20000000;
	public final static int CONTROLFLAG_SUBTEXT_NO_OFS = 0x02000000;
	public final static int CONTROLFLAG_TEXT_INTER = 0x01000000;
	public final static int CONTROLFLAG_SCROLL = 0x04000000;
	
	/**
	 * Bit 3, which falls between LEFT (0x0004) and EQUIP (0x0010).
	 */
	public final static int CONTROLFLAG_CENTER_UD = 0x0008;
	/**
	 * 0x0009 is CENTER (0x0001) | CENTER_UD (0x0008), not a single bit.
	 */
	public final static int CONTROLFLAG_CENTER_ALL = 0x0009;
	/**
	 * Evaluates to 0x0F0000.
	 */
	public final static int CONTROLFLAG_ICON_ALL = 0x010000 | 0x020000
			| 0x040000 | 0x080000;
}
