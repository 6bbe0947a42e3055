package com.valvirio.android_googleplay.dq1_gpmod;

public class Command extends SLObject {

	public boolean mbFirst;
	public Dq1 app;
	public int cmdno;
	public int menuno;
	public int activeid;
	public int oldactiveid;
	public int selectid;
	public int oldselectid;
	public int lastuse;
	public boolean[] subflg = new boolean[2];
	public boolean[] subdraw = new boolean[2];
	public int[] id = new int[5];
	public boolean[] mbUiEnable = new boolean[40];
	public CCtrlView[] mpUi = new CCtrlView[40];
	public boolean[] mbTextEnable = new boolean[40];
	public CCtrlView[] mpText = new CCtrlView[40];
	public SLVec2[] UI_BASE_POS = new SLVec2[12];
	public SLVec2[] UI_S_BASE_POS = new SLVec2[12];

	// Windows
	public CUIView mpBackUi;

	public CUIView mpTyudan;

	public CCtrlView[] mpDataChild = new CCtrlView[5];
	public CCtrlView mpDataUi;
	public CUIImageView mpDataImg;
	public SLImageView mpCancelView;
	public CUIView mpModoruUi;
	public CUIView mpGoldUi;
	public SLTextView mpGoldText;
	public CUIView mpPageUi;
	public CCtrlView[] mpUseUi = new CCtrlView[3];


	public SLImage mpCancel;

	public CCtrlView[] mpLabelText = new CCtrlView[2];


	// Flags
	public boolean mbMapDraw;
	public int miSoubiMode;
	public int miKeyNum;

	public void DrawUseorDiscard() {
		boolean flg = false;

		removeUiAll();
		removeText(5);
		removeText(6);

		DrawDouguInfo();

		int type;

		// These item types, like flagged items, also get the third button
		type = GameData.itemtbl[app.mpPlayerData.item[selectid] & 0xff].type;
		// Bits 0x10, 1, 4 and 2 of the item type, or bit 0x100 on the held item, give the item a
		// third button. Otherwise only two are shown.
		if ((type & 0x10) != 0
				|| (type & 1) != 0 
				|| (type & 4) != 0 
				|| (type & 2) != 0){
			flg = true;
		}
		if ((app.mpPlayerData.item[selectid] & 0x100) == 0 && !flg) {
			// With two buttons, they sit 30 px above and below the vertical centre of BACK_H2. For
			// example, with BACK_H2 = 200 and USE_UI_HEIGHT = 40, the y values are 50 and 110.
			mpBackUi.addChild(mpUseUi[0]);
			mpBackUi.addChild(mpUseUi[1]);
			mpUseUi[0].setTouchActionChild(true);
			mpUseUi[1].setTouchActionChild(true);
			mpUseUi[0].setPos(APP.v().BACK_W / 2.0f - APP.v().USE_UI_WIDTH / 2.0f
							, APP.v().BACK_H2 / 2.0f - 30.0f - APP.v().USE_UI_HEIGHT / 2.0f);
			mpUseUi[1].setPos(APP.v().BACK_W / 2.0f - APP.v().USE_UI_WIDTH / 2.0f
							, APP.v().BACK_H2 / 2.0f + 30.0f - APP.v().USE_UI_HEIGHT / 2.0f);
		} else {
			mpBackUi.addChild(mpUseUi[0]);
			mpBackUi.addChild(mpUseUi[1]);
			mpUseUi[0].setTouchActionChild(true);
			mpUseUi[1].setTouchActionChild(true);
			// With three buttons, the outer two move out to ±40 px so the third fits at the exact
			// centre.
			mpBackUi.addChild(mpUseUi[2]);
			mpUseUi[2].setTouchActionChild(true);
			mpUseUi[0].setPos(APP.v().BACK_W / 2.0f - APP.v().USE_UI_WIDTH / 2.0f
					, APP.v().BACK_H2 / 2.0f - 40.0f - APP.v().USE_UI_HEIGHT / 2.0f);
			mpUseUi[1].setPos(APP.v().BACK_W / 2.0f - APP.v().USE_UI_WIDTH / 2.0f
					, APP.v().BACK_H2 / 2.0f + 40.0f - APP.v().USE_UI_HEIGHT / 2.0f);
			mpUseUi[2].setPos(APP.v().BACK_W / 2.0f - APP.v().USE_UI_WIDTH / 2.0f
					, APP.v().BACK_H2 / 2.0f - 0.0f - APP.v().USE_UI_HEIGHT / 2.0f);
		}
		// The page arrow is taken off while the use/discard buttons are up.
		app.removeView(mpPageUi);

	}

	public void GetSoubiString(CCtrlView string) {
		String str = app.mpPlayerData.nameStr;
		String w_yaku = null;
		String t_yaku = null;
		String b_yaku = null;
		// Each of the three equipment slots (0 to 2) shows text 34 when its value is 0. Otherwise
		// it shows its entry from table 7.
		if (app.mpPlayerData.getSoubiItem(0) == 0) {
			w_yaku = APP.gamedata().getTextEx(34);
		} else {
			w_yaku = APP.mpData().getTableStringEx(7, app.mpPlayerData.getSoubiItem(0));
		}

		if (app.mpPlayerData
				.getSoubiItem(1) == 0) {
			t_yaku = APP.gamedata().getTextEx(34);
		} else {
			t_yaku = APP.mpData().getTableStringEx(7, app.mpPlayerData
					.getSoubiItem(1));
		}
		if (app.mpPlayerData
				.getSoubiItem(2) == 0) {
			b_yaku = APP.gamedata().getTextEx(34);
		} else {
			b_yaku = APP.mpData().getTableStringEx(7, app.mpPlayerData
					.getSoubiItem(2));
		}

		removeText(5);
		removeText(6);
		removeText(7);
		removeText(11);
		SLVec2 size = string.getCtrlView().getSize();

		// Text slots 5, 6, 7 and 11 are removed just above before being recreated, so repeated
		// calls do not stack views.
		CreateTextUi(w_yaku, 20, 35, 1, 16, 5);
		CreateTextUi(t_yaku, 20, 55, 1, 16, 6);
		CreateTextUi(b_yaku, 20, 75, 1, 16, 7);
		// This centres the name roughly, assuming about 10 px per character. For example, with a
		// width of 200 and a 4-character name, x = 100 - 20 = 80.
		CreateTextUi(str, (int)((float)(size.x) / 2.0f - str.length() * 5), 10, 1, 0, 11);

		string.addChild(mpText[5]);
		string.addChild(mpText[6]);
		string.addChild(mpText[7]);
		string.addChild(mpText[11]);
	}

	public void GetSoubiString(CUIView string) {
		String str = app.mpPlayerData.nameStr + "\n";
		String w_yaku = null;
		String t_yaku = null;
		String b_yaku = null;

		if (app.mpPlayerData.getSoubiItem(0) == 0) {
			w_yaku = APP.gamedata().getTextEx(34);
		} else {
			// This form prefixes each equipped name with "E ". It passes the plain width centre
			// with a different alignment argument instead of estimating the name width.
			w_yaku = "E " + APP.mpData().getTableStringEx(7, app.mpPlayerData.getSoubiItem(0));
		}

		if (app.mpPlayerData
				.getSoubiItem(1) == 0) {
			t_yaku = APP.gamedata().getTextEx(34);
		} else {
			t_yaku = "E " + APP.mpData().getTableStringEx(7, app.mpPlayerData.getSoubiItem(
					1));
		}

		if (app.mpPlayerData
				.getSoubiItem(2) == 0) {
			b_yaku = APP.gamedata().getTextEx(34);
		} else {
			b_yaku = "E " + APP.mpData().getTableStringEx(7, app.mpPlayerData.getSoubiItem(
					2));
		}

		removeText(5);
		removeText(6);
		removeText(7);
		removeText(11);
		SLVec2 size = string.getSize();

		CreateTextUi(w_yaku, 5, 35, 1, 16, 5);
		CreateTextUi(t_yaku, 5, 55, 1, 16, 6);
		CreateTextUi(b_yaku, 5, 75, 1, 16, 7);
		CreateTextUi(str, (int) ((float) (size.x) / 2.0f), 9, 1, 1, 11);

		string.addChild(mpText[5]);
		string.addChild(mpText[6]);
		string.addChild(mpText[7]);
		string.addChild(mpText[11]);
	}

	public void InitUi() {

		// This must run first, because mpCancel is read below when the cancel image view is built.
		initImage();

		mpBackUi = new CUIView();
		mpBackUi.setSize(APP.v().BACK_W, APP.v().BACK_H);
		mpBackUi.setPos(APP.v().DATAUI_W, APP.v().BACK_Y);
		mpBackUi.setTouchAction(false);
		mpBackUi.setOffsetY(-APP.v().CMD_MARGIN_Y);

		for (int i = 0; i < mpLabelText.length; i++) {
			mpLabelText[i] = new CCtrlView();
			mpLabelText[i].setParam(
					1,
					160.0f,
					4.0f,
					0.0f,
					0.0f,
					"",
					0);
			mpLabelText[i].setOffsetType(17);
			mpBackUi.addChild(mpLabelText[i]);
			if (i != 0) {
				mpLabelText[i].hide();
			}
		}
		// Back button window
		mpModoruUi = new CUIView();
		mpModoruUi.setFrameType(1);
		mpModoruUi
				.setSize(APP.v().BACK_VIEW_W, APP.v().BACK_VIEW_H);
		mpModoruUi.setPos(320 - APP.v().BACK_VIEW_W, APP.v().DISP_HEIGHT - APP.v().BACK_VIEW_H);
		mpCancelView = new SLImageView();
		// Only the left half of the mpCancel image (width / 2) is drawn.
		mpCancelView.setImage(mpCancel, 0.0f, 0.0f,
				mpCancel.getWidth() / 2, mpCancel.getHeight());
		mpCancelView.setOffsetType(0);
		mpCancelView.setPos(mpModoruUi.getSize().x / 2.0f, mpModoruUi.getSize().y / 2.0f);
		mpModoruUi.addChild(mpCancelView);
		// Gold window
		mpGoldUi = new CUIView();
		mpGoldUi.setSize(APP.v().WINDOW_GOLD_W, APP.v().WINDOW_GOLD_H);
		mpGoldUi.setTouchAction(false);
		mpGoldText = new SLTextView();
		mpGoldUi.addChild(mpGoldText);

		mpPageUi = new CUIView();
		mpPageUi.setSize(50.0f, 50.0f);
		mpPageUi.setPos(270.0f, UI_BASE_POS[2].y);
		mpPageUi.setText("\u2192");

		mpUseUi[0] = new CCtrlView();
		mpUseUi[1] = new CCtrlView();
		mpUseUi[2] = new CCtrlView();
		mpUseUi[0].setParam(
				2,
				APP.v().BACK_W / 2.0f - APP.v().USE_UI_WIDTH / 2.0f
				, APP.v().BACK_H2 / 2.0f - 40.0f - APP.v().USE_UI_HEIGHT / 2.0f,
				APP.v().USE_UI_WIDTH, APP.v().USE_UI_HEIGHT,
				APP.gamedata().getTextEx(5),
				1);
		mpUseUi[1].setParam(
				2,
				APP.v().BACK_W / 2.0f - APP.v().USE_UI_WIDTH / 2.0f
				, APP.v().BACK_H2 / 2.0f + 40.0f - APP.v().USE_UI_HEIGHT / 2.0f,
				APP.v().USE_UI_WIDTH, APP.v().USE_UI_HEIGHT,
				APP.gamedata().getTextEx(19),
				1);
		mpUseUi[2].setParam(
				2,
				APP.v().BACK_W / 2.0f - APP.v().USE_UI_WIDTH / 2.0f
				, APP.v().BACK_H2 / 2.0f - APP.v().USE_UI_HEIGHT / 2.0f,
				APP.v().USE_UI_WIDTH, APP.v().USE_UI_HEIGHT,
				APP.gamedata().getTextEx(6),
				1);
		float cmd_map_w_h = APP.v().MAP_CMD_WIDTH/2.0f;
		float cmd_map_h_m = APP.v().MAP_CMD_H + APP.v().MAP_CMD_MARGIN_H;
		float cmd_s_w_h = APP.v().BATTLE_CMD_WIDTH/2.0f;
		float cmd_s_h_m = APP.v().BATTLE_CMD_H + APP.v().BATTLE_CMD_MARGIN_H;
		// The entries of UI_BASE_POS and UI_S_BASE_POS must already be non-null, since only their
		// x and y are written here.
		for (int i = 0; i < 6; i++) {
			// Six slots form a 2-column, 3-row grid. Bit (i & 1) picks the column and i / 2 picks
			// the row. For example, i = 3 gives column 1, row 1.
			UI_BASE_POS[i].x = -125.0f + APP.v().MAP_CMD_X
					+ (i & 1)
					* cmd_map_w_h
					+ (cmd_map_w_h - APP.v().MAP_CMD_MARGIN_W);
			UI_BASE_POS[i].y = 230.0f + APP.v().MAP_CMD_Y + (i / 2)
					* cmd_map_h_m + APP.v().MAP_CMD_H;
			// Entries 6 to 11 repeat entries 0 to 5 shifted 320 px to the right, one screen width.
			UI_BASE_POS[i + 6].x = -125.0f + APP.v().MAP_CMD_X
					+ (i & 1)
					* cmd_map_w_h
					+ (cmd_map_w_h - APP.v().MAP_CMD_MARGIN_H) + 320.0f;
			UI_BASE_POS[i + 6].y = 230.0f + APP.v().MAP_CMD_Y + (i / 2)
					* cmd_map_h_m + APP.v().MAP_CMD_H;
			UI_S_BASE_POS[i].x = 0.0f
					+ (i & 1)
					* cmd_s_w_h
					+ (cmd_s_w_h - APP.v().BATTLE_CMD_MARGIN_W);
			UI_S_BASE_POS[i].y = 0.0f + (i / 2)
					* cmd_s_h_m + APP.v().BATTLE_CMD_H;
			UI_S_BASE_POS[i + 6].x = 0.0f
					+ (i & 1)
					* cmd_s_w_h
					+ (cmd_s_w_h - APP.v().BATTLE_CMD_MARGIN_W) + 320.0f;
			// The y of the shifted battle entries is copied from the first six, so they always
			// share rows.
			UI_S_BASE_POS[i + 6].y = UI_S_BASE_POS[i].y;
		}
		// Suspend window
		mpTyudan = new CUIView();
		mpTyudan.setFrameType(1);
		mpTyudan.setSize(
				APP.v().BACK_VIEW_W,
				APP.v().BACK_VIEW_H);
		mpTyudan.setPos(
				0.0f,
				APP.v().DISP_HEIGHT - APP.v().BACK_VIEW_H);
		mpTyudan.setText(APP.gamedata().getTextEx(98));
	}

	public void OpenCommand() {
		removeUiAll();
		mpBackUi.setPageMax(1, 0.0f);
		mpBackUi.updatePageText();
		mpBackUi.setPage(0);
		mpBackUi.deleteLRButton();

		float cmd_map_w_h = (APP.v().MAP_CMD_WIDTH - APP.v().MAP_CMD_MARGIN_W) / 2.0f;
		float cmd_map_center_w_h = cmd_map_w_h + APP.v().MAP_CMD_MARGIN_W / 2.0f;
		float cmd_map_h_m = APP.v().MAP_CMD_H + APP.v().MAP_CMD_MARGIN_H;

		String[] string = new String[4];

		string[0] = APP.gamedata().getTextEx(3);
		string[1] = APP.gamedata().getTextEx(1);
		string[2] = APP.gamedata().getTextEx(13);
		string[3] = APP.gamedata().getTextEx(115);
		float map_cmd_center = (APP.v().MAP_CMD_WINDOW_W	- APP.v().MAP_CMD_WIDTH) / 2.0f;

		// The four commands fill a 2 by 2 grid, columns by (i & 1) and rows by i / 2. Column 1 is
		// offset by half the width plus half the margin, so the margin separates the two columns.
		for (int i = 0; i < string.length; i++) {
			addScrollCommandUi(
					(int) ((map_cmd_center) + (i & 1) * cmd_map_center_w_h),
					(int) (APP.v().MAP_CMD_Y + (i / 2) * cmd_map_h_m),
					(int) cmd_map_w_h, (int) APP.v().MAP_CMD_H, string[i], true,
					2, 0, i);
		}

		UpDateGoldText();
		mpGoldUi.setPos(
				320 - mpGoldUi.getSize().x,
				0 + APP.v().DISP_Y);
		// Back and gold views are registered on layer 1 and the main window on layer 0.
		changeBackSize(0);
		setModoruGray(false);
		mpBackUi.visible();
		mpGoldUi.visible();
		mpModoruUi.visible();
		mpTyudan.visible();
		mpTyudan.setGray(false);
		mpTyudan.setTouchActionChild(true);
		app.registView(0, mpBackUi);
		app.registView(1, mpModoruUi);
		app.registView(1, mpGoldUi);
		DrawData();
		app.mpCKeyView.hide();
		app.mpUIView.hide();
		set(0);
		subflg[0] = false;
		subflg[1] = false;
		subdraw[0] = false;
		subdraw[1] = false;
		// The value -1 means nothing is active or selected, so the next touch in SelectId always
		// counts as a change.
		selectid = -1;
		activeid = -1;
		lastuse = -1;
		updateConnectView();

		setSubFrame(true, 0);
		mbMapDraw = false;
		miKeyNum = -1;
	}

	public void RemoveUse() {
		// The buttons may not be built or attached yet, so each one is checked first.
		for (int i = 0; i < 3; i++) {
			if (mpUseUi[i] != null && mpUseUi[i].hasParent()) {
				mpUseUi[i].removeFromParent();
			}
		}
	}

	public void SelectId() {
		int i;
		int no = -1;

		int sel = 0;
		if (app.mpMessage.flg == false) {
			// Only the first enabled control that reacts is taken, because every path out of the
			// check breaks.
			for (i = 0; i < 40; i++) {
				if (mbUiEnable[i] == true) {
					CUIView active = mpUi[i].getCtrlView();
					if (active.isTouchTrig())
						app.sound.setSe(32, 5);
					// Controls i and i + 20 are treated as a pair. A touch on either one, when its
					// pair is already active, is handled as a select instead of a new activation.
					if (i == activeid || i - 20 == activeid
							|| !active.isActive()) {
						if (active.isSelect()) {
							no = i;
							break;
						}
						continue;
					}
					mpUi[i].setTouchActive();
					if (menuno == 4 && (cmdno != 1 || menuno != 4)) {
						no = i;
						break;
					} else if (miSoubiMode == 3
							&& i == 12) {
						no = i;
						break;
					} else if (cmdno == 1
							&& menuno == 4
							&& (id[3] == 100 && miSoubiMode == 3)) {
						SetActiveAll(i);
						no = i;
						sel = 1;
						break;
					}
					sel = 1;
					SetActiveAll(i);
					no = i;
					break;
				}
			}
			// Nothing is recorded until mbFirst is set.
			if (no != -1 && mbFirst == true) {
				// A non-zero sel means a new control became active, and the info panel for the
				// current menu is redrawn. Zero means a second touch on the active control, which
				// becomes the selection.
				if (sel != 0) {
					if (activeid != no) {
						// The old selection, not the old active id, is kept here.
						oldactiveid = selectid;
						activeid = no;
						if (cmdno != 1 || menuno != 4) {
							for (i = 0; i < 40; i++) {
								if (mbUiEnable[i] != true || i == no || i == -1)
									continue;
								mpUi[i].resetTouchStateAll(0);
							}
						}

						if (cmdno == 0) {
							if (menuno == 0) {
								DrawDouguInfo();
							} else if (menuno == 1) {
								UpDateJumonText();
							} else if (menuno == 3) {
								drawSoubiInfo(true);
							}
						} else if (subflg[0] == true) {
							if (menuno == 0
									&& id[3] != 100)
								drawSoubiInfo(true);
							else if (menuno == 0
									&& (id[3] == 100)) {
								drawSoubiInfo(true);
							}
						}
					}

				} else {
					oldselectid = selectid;
					selectid = no;
				}
			}
		}
	}

	public void SetActiveAll(int no) {
		for (int i = 0; i < 40; i++) {
			// The chosen control and its +20 partner keep their touch state. In menu 0 nothing is
			// reset.
			if (mbUiEnable[i] == true && i != no && menuno != 0) {
				if ((i != no + 20))
					mpUi[i].resetTouchStateAll(0);
			}
		}

	}

	public void SetGame(Dq1 game) {
		app = game;
	}

	public void SetGrayAll(boolean b) {
		mpBackUi.setGray(b);
		setModoruGray(b);
		mpLabelText[0].setGray(b);
		mpDataUi.setGray(b);
		mpTyudan.setGray(b);
		mpTyudan.setTouchActionChild(!b);
		// mpDataUi, mpDataChild and mpDataImg must already exist before this is called.
		for (int i = 0; i < 5; i++) {
			mpDataChild[i].setGray(b);
		}
		mpDataImg.setGray(b);

		for (int i = 0; i < 40; i++) {
			if (mbUiEnable[i] == true){
				// Controls whose label equals text 4 stay gray whatever b is, and their touch
				// action is left unchanged.
				if (mpUi[i].getCtrlView().getTextView().getText().equals(APP.gamedata().getTextEx(4))) {
					mpUi[i].setGray(true);
					continue;
				}
				mpUi[i].setGray(b);
				// Graying also disables touch, so gray controls cannot be pressed.
				if (b) {
					mpUi[i].getCtrlView().setTouchAction(false);
				} else {
					mpUi[i].getCtrlView().setTouchAction(true);
				}
			}
			if (mbTextEnable[i] == true){

				mpText[i].setGray(b);
			}
		}
	}

	public void UISetting() {
		// These are the same parameters InitUi sets, applied again so the button labels and layout
		// follow the current text.
		mpUseUi[0].setParam(
				2,
				APP.v().BACK_W / 2.0f - APP.v().USE_UI_WIDTH / 2.0f
				, APP.v().BACK_H2 / 2.0f - 40.0f - APP.v().USE_UI_HEIGHT / 2.0f,
				APP.v().USE_UI_WIDTH, APP.v().USE_UI_HEIGHT,
				APP.gamedata().getTextEx(5),
				1);
		mpUseUi[1].setParam(
				2,
				APP.v().BACK_W / 2.0f - APP.v().USE_UI_WIDTH / 2.0f
				, APP.v().BACK_H2 / 2.0f + 40.0f - APP.v().USE_UI_HEIGHT / 2.0f,
				APP.v().USE_UI_WIDTH, APP.v().USE_UI_HEIGHT,
				APP.gamedata().getTextEx(19),
				1);
		mpUseUi[2].setParam(
				2,
				APP.v().BACK_W / 2.0f - APP.v().USE_UI_WIDTH / 2.0f
				, APP.v().BACK_H2 / 2.0f - APP.v().USE_UI_HEIGHT / 2.0f,
				APP.v().USE_UI_WIDTH, APP.v().USE_UI_HEIGHT,
				APP.gamedata().getTextEx(6),
				1);
		mpTyudan.setText(APP.gamedata().getTextEx(98));
	}
}
