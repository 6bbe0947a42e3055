package com.valvirio.android_googleplay.dq1_gpmod;

/**
 * Layout values and switches read through APP.v(). The layout is for a 320-wide screen; values
 * tied to the bottom edge follow DISP_HEIGHT, the rest is a 480-high layout moved down by DISP_Y.
 */
class Dq1Variable {

	// Movement and debug switches
	public boolean MOVE_TYPE = true;			// true: 1 tile per step, false: half steps
	public boolean MOVE_TEST = false;			// several steps per frame
	public boolean CHECK_EVENT_EX = true;		// priority probe mode for events
	public boolean COLLISION_DRAW = false;
	public boolean ENC_DRAW = false;
	public boolean LIGHT_MODE = false;			// true: no dark overlay
	public boolean PEACEFUL_MODE = false;		// true: no encounters
	public boolean WALLHACK_MODE = false;		// true: walls do not stop the player
	public boolean[] DEBUG_FLG = new boolean[5];

	public int LANGAUGE = 1;
	public int NOUNTYPE = 0;
	public int CNT_VALUE = 1;					// repel/light decrement per step
	public float MOV_DEF_SPE = 0.5f;			// start speed of a move

	// Screen
	public float DISP_HEIGHT;
	public float DISP_Y;

	// Menu screens
	public float BACK_W;
	public float BACK_H;
	public float BACK_H2;
	public float BACK_Y;
	public float BACK_VIEW_W;
	public float BACK_VIEW_H;
	public float DATAUI_W;
	public float DATAUI_H;
	public float DATAUI_H_ADD;
	public float MAINUI_W;
	public float CMD_MARGIN_Y;
	public float CMD_VIEW_H;
	public float MAP_VIEW_H;
	public float WINDOW_GOLD_W;
	public float WINDOW_GOLD_H;
	public float PAGETEXT_X;
	public float PAGETEXT_Y;
	public float USE_UI_WIDTH;
	public float USE_UI_HEIGHT;
	public float KETTEI_W;
	public float KETTEI_H;
	public float KETTEI_Y;
	public float JUMONUI_Y;
	public float JUMONUI_MERGIN_H;
	public float SAKUSEN_X;
	public float SAKUSEN_Y;
	public float SAKUSEN_M_Y;
	public float TSUYOSA_X1;
	public float TSUYOSA_X3;
	public float TSUYOSA_Y1;
	public float TSUYOSA_Y4;
	public float TSUYOSA_Y5;
	public float STG_BACK_H;

	// Map command menu
	public float MAP_CMD_X;
	public float MAP_CMD_Y;
	public float MAP_CMD_H;
	public float MAP_CMD_WIDTH;
	public float MAP_CMD_WINDOW_W;
	public float MAP_CMD_W_S;
	public float MAP_CMD_MARGIN_W;
	public float MAP_CMD_MARGIN_H;
	public float MAP_CMD_CHAR_H;
	public float MAP_CMD_CHAR_MARGIN;
	public float MAP_CMD_CHAR_OFS_Y;
	public float MAP_CMD_CHAR_WINDOW_W;
	public float MAP_CMD_BAG_H;

	// Battle commands
	public float BATTLE_CMD_X2;
	public float BATTLE_CMD_Y;
	public float BATTLE_CMD_H;
	public float BATTLE_CMD_WIDTH;
	public float BATTLE_CMD_MARGIN_W;
	public float BATTLE_CMD_MARGIN_H;
	public float BATTLE_CMD_WINDOW_H;
	public float BATTLE_CMD_WINDOW_H2;

	// Pad and command button (index: key_pos 0-3, KEY_SIZE: key_scale 0-2)
	public float KEY_X;
	public float[] KEY_SIZE = new float[3];
	public SLVec2[] KEY_POS = new SLVec2[4];
	public SLVec2[] COM_UI_POS = new SLVec2[4];
	public SLVec2[] STG_POS = new SLVec2[4];
	public SLVec2[] STG_POS2 = new SLVec2[4];

	/**
	 * wh is the logical screen height (480 or more); the width is always 320.
	 */
	public void valiableInit(float wh) {
		// Call this before reading any layout value. Until then the floats are 0 and the KEY_POS,
		// COM_UI_POS and STG_POS entries are null.
		DISP_HEIGHT = wh;
		// Centres the 480-high layout: wh 560 gives DISP_Y 40, wh 480 gives 0. A wh below 480
		// makes it negative.
		DISP_Y = (wh - 480.0f) / 2.0f;

		// Left status panel, right menu panel (DATAUI_W + BACK_W = 320), bottom button strip
		BACK_VIEW_W = 80.0f;
		BACK_VIEW_H = 40.0f;
		DATAUI_W = 100.0f;
		DATAUI_H = 110.0f;
		DATAUI_H_ADD = 10.0f;
		BACK_W = 220.0f;
		BACK_H = 124.0f;
		BACK_H2 = 220.0f;
		WINDOW_GOLD_W = 100.0f;
		WINDOW_GOLD_H = 30.0f;
		// Below the gold window with a gap of 6, so 36 at wh 480.
		BACK_Y = DISP_Y + WINDOW_GOLD_H + 6.0f;
		MAINUI_W = 134.0f;
		CMD_MARGIN_Y = 0.0f;
		// The command view is as tall as the menu panel.
		CMD_VIEW_H = BACK_H;
		MAP_VIEW_H = 160.0f;
		// The middle of the right panel, 110.
		PAGETEXT_X = BACK_W / 2.0f;
		// 22 above the bottom of the 220-high panel, so 198.
		PAGETEXT_Y = BACK_H2 - 22.0f;
		USE_UI_WIDTH = 120.0f;
		USE_UI_HEIGHT = 30.0f;
		KETTEI_W = 100.0f;
		KETTEI_H = 30.0f;
		KETTEI_Y = 38.0f;
		JUMONUI_Y = 15.0f;
		JUMONUI_MERGIN_H = 5.0f;
		SAKUSEN_X = BACK_W / 2.0f;
		SAKUSEN_Y = 20.0f;
		SAKUSEN_M_Y = 8.0f;
		TSUYOSA_X1 = 10.0f;
		TSUYOSA_X3 = 10.0f;
		TSUYOSA_Y1 = 15.0f;
		TSUYOSA_Y4 = 35.0f;
		TSUYOSA_Y5 = 80.0f;
		STG_BACK_H = 150.0f;

		// Menu buttons: 2 columns in the right panel, below its title label
		MAP_CMD_X = 125.0f;
		MAP_CMD_Y = 28.0f;
		MAP_CMD_H = 36.0f;
		MAP_CMD_WIDTH = 200.0f;
		// The menu window spans the right panel and the character window spans the left.
		MAP_CMD_WINDOW_W = BACK_W;
		MAP_CMD_W_S = 90.0f;
		MAP_CMD_MARGIN_W = 8.0f;
		MAP_CMD_MARGIN_H = 8.0f;
		MAP_CMD_CHAR_H = 50.0f;
		MAP_CMD_CHAR_MARGIN = 4.0f;
		MAP_CMD_CHAR_OFS_Y = 10.0f;
		MAP_CMD_CHAR_WINDOW_W = DATAUI_W;
		MAP_CMD_BAG_H = 40.0f;

		// Battle buttons: 2 columns of Battle.B_UI_WIDTH (134) across the screen
		BATTLE_CMD_X2 = 20.0f;
		BATTLE_CMD_Y = 10.0f;
		BATTLE_CMD_H = 30.0f;
		BATTLE_CMD_WIDTH = 280.0f;
		BATTLE_CMD_MARGIN_W = 12.0f;
		BATTLE_CMD_MARGIN_H = 8.0f;
		BATTLE_CMD_WINDOW_H = 100.0f;
		BATTLE_CMD_WINDOW_H2 = 210.0f;

		// Pad: 0/1 left (low/high), 2/3 right; the command button on the other side
		KEY_X = 10.0f;
		// key_scale 0..2 picks one of these sizes.
		KEY_SIZE[0] = 0.8f;
		KEY_SIZE[1] = 1.0f;
		KEY_SIZE[2] = 1.2f;
		// y counts up from the bottom: at wh 480 the low and high pads sit at 390 and 310. x 250
		// mirrors 70 across the 320 width.
		KEY_POS[0] = new SLVec2(70.0f, wh - 90.0f);
		KEY_POS[1] = new SLVec2(70.0f, wh - 170.0f);
		KEY_POS[2] = new SLVec2(250.0f, wh - 90.0f);
		KEY_POS[3] = new SLVec2(250.0f, wh - 170.0f);
		// Pad positions 0/1 (left) put the button at x 256, and 2/3 at x 10. At wh 480 its y is
		// 220.
		COM_UI_POS[0] = new SLVec2(256.0f, wh - 260.0f);
		COM_UI_POS[1] = new SLVec2(256.0f, wh - 260.0f);
		COM_UI_POS[2] = new SLVec2(10.0f, wh - 260.0f);
		COM_UI_POS[3] = new SLVec2(10.0f, wh - 260.0f);

		// Settings preview (y from the bottom of the preview panel, STG_POS2.x from its right)
		STG_POS[0] = new SLVec2(45.0f, 40.0f);
		STG_POS[1] = new SLVec2(45.0f, 80.0f);
		// Mirrored inside the 220-wide panel: 220 - 45 = 175.
		STG_POS[2] = new SLVec2(BACK_W - 45.0f, 40.0f);
		STG_POS[3] = new SLVec2(BACK_W - 45.0f, 80.0f);
		STG_POS2[0] = new SLVec2(45.0f, 100.0f);
		STG_POS2[1] = new SLVec2(45.0f, 100.0f);
		// 220 - 13 = 207.
		STG_POS2[2] = new SLVec2(BACK_W - 13.0f, 100.0f);
		STG_POS2[3] = new SLVec2(BACK_W - 13.0f, 100.0f);
	}
}
