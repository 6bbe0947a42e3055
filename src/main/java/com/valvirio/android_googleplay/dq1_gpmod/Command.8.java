package com.valvirio.android_googleplay.dq1_gpmod;

import java.util.ArrayList;

public class Command extends SLObject
{
	public Dq1 app;
	
	public int cmdno;
	
	public boolean[] subflg = new boolean[2];
	public int[]     id     = new int[5];
	
	public boolean flg;
	public boolean drawflg;
	
	public boolean[] mbUiEnable = new boolean[40];
	public CCtrlView[] mpUi     = new CCtrlView[40];
	
	public boolean[] mbTextEnable = new boolean[40];
	public CCtrlView[] mpText     = new CCtrlView[40];
	
	public CCtrlView mpKetteiUi ;
	public CUIView   mpBackUi ;
	public CUIView   mpModoruUi;

	public CCtrlView   mpDataUi;
	public CUIImageView    mpDataImg;
	public SLImageView mpCancelView;
	public SLImage     mpCancel; 
	public CCtrlView[] mpDataChild = new CCtrlView[5];

	public CCtrlView[]  mpSettingUi = new CCtrlView[2];
	public CKeyView     mpKeyUi;
	
	public int selectid; 
	public int activeid;
	
	public SLImage[] mpMapImage = new SLImage[2];
	public SLImage mpWingImage;
	public CUIImageView mpMapImageUi;
	public CUIImageView mpMapWingUi;
	
	// Releases the images and image views held by the command
	@Override
	public void release() {
		if (mpCancel != null) {
			SLFunc.ObjRelease(mpCancel);
			mpCancel = null;
		}
		for (int i=0; i < mpMapImage.length; i++) {
			if (mpMapImage[i] != null) {
				SLFunc.ObjRelease(mpMapImage[i]);
				mpMapImage[i] = null;
			}
		}
		if (mpWingImage != null) {
			SLFunc.ObjRelease(mpWingImage);
			mpWingImage = null;
		}
		if (mpMapImageUi != null) {
			SLFunc.ObjRelease(mpMapImageUi);
			mpMapImageUi = null;
		}
		if (mpMapWingUi != null) {
			SLFunc.ObjRelease(mpMapWingUi);
			mpMapWingUi = null;
		}
	}
	
	// Releases one UI element
	public void removeUi(int no)
	{
		// A slot whose flag is false is left as is even if it still holds a view.
		if (this.mbUiEnable[no]) {
			if (this.mpUi[no] != null) {
				SLFunc.ObjRelease(this.mpUi[no]);
				this.mpUi[no] = null;
			}
			mbUiEnable[no] = false;
		}
	}
	
	// Releases all UI elements
	public void removeUiAll()
	{
		for (int i=0; i < this.mbUiEnable.length; i++) {
			this.removeUi(i);
		}
	}
	
	public void removeText(int no)
	{
		// The flag alone is not enough here: a slot is released and cleared only when it is
		// enabled and still holds a view.
		if (this.mbTextEnable[no] && this.mpText[no] != null) {
			if (this.mpText[no] != null) {
				SLFunc.ObjRelease(this.mpText[no]);
				this.mpText[no] = null;
			}
			mbTextEnable[no] = false;
		}
	}

	public void removeTextAll()
	{
		for (int i=0; i < this.mbTextEnable.length; i++) {
			// Disabled slots are skipped, so a text view whose flag is false is left untouched.
			if (this.mbTextEnable[i]) {
				this.removeText(i);
			}
		}
	}
	
	public void set(int command)
	{
		cmdno = command;
		flg   = true;
		drawflg = true;
		
		// Only command 2 enters the settings menu; any other number just stores cmdno and raises
		// flg and drawflg.
		switch (cmdno) {
		case 2:
			// Open the settings menu
			subflg[0] = true;
			id[0] = 0;
			break;
		}
	}

	// Grays out the back button and toggles its touch handling
	public void setModoruGray(boolean isOn) {
		mpModoruUi.setGray(isOn);
		if (isOn) {
			mpModoruUi.setTouchAction(false);
			mpModoruUi.setTouchActionChild(false);
			// The cancel image holds two frames side by side; the right half is shown while gray
			// and the left half otherwise.
			mpCancelView.setCutData(mpCancel.getWidth()/2, 0, mpCancel.getWidth()/2, mpCancel.getHeight());
		}
		else {
			mpModoruUi.setTouchAction(true);
			mpModoruUi.setTouchActionChild(true);
			mpCancelView.setCutData(0, 0, mpCancel.getWidth()/2, mpCancel.getHeight());
		}
	}
	
	// Grays out the character data panel
	public void setCharaGray(boolean isOn) {
		mpDataUi.setGray(isOn);
		for (int i=0; i < this.mpDataChild.length; i++) {
			// Every entry of mpDataChild must be set before this is called, since each one is
			// dereferenced without a null check.
			this.mpDataChild[i].setGray(isOn);
		}
		mpDataImg.setGray(isOn);
	}

	// Sets the sub frame of the back window for the given row
	public void setSubFrame(boolean isOpen, int scroll) {
		// open is 1 when the window is open, so the last flag passed to setSubFrame is true only
		// when scroll matches that value.
		int open = isOpen ? 1 : 0;
		int df = 2;
		
		int h     = (int)(APP.v().DATAUI_H - 7.0F);
		float ofs = APP.v().MAP_CMD_CHAR_OFS_Y - APP.v().MAP_CMD_CHAR_MARGIN;
		ofs += 48;
		float margin = h + APP.v().MAP_CMD_CHAR_MARGIN;  // height of one row
		float w = h;
		float x = APP.v().MAP_CMD_CHAR_WINDOW_W - 6.0F;
		
		// The frame is pushed down one row per scrolled row plus df extra rows; with scroll 1 and
		// df 2 it moves 3 rows.
		for (int i=0; i < scroll + df; i++) {
			ofs += margin;
		}
		float a_y = APP.v().MAP_CMD_CHAR_OFS_Y + APP.v().DATAUI_H_ADD * 3;
		mpBackUi.setSubFrame(ofs, x, w, a_y, scroll == 0, scroll == open);
	}

	// Removes the sub frame of the back window
	public void resetSubFrame() {
		mpBackUi.removeSubFrame();
		mpBackUi.getFrameView().clipRectOff();
	}

	ArrayList<CUIView> windowConnectList = new ArrayList<CUIView>();

	public void setWindowConnectList(CUIView view) {
		// The view is removed before it is added, so it is never listed twice and moves to the end
		// of the list.
		deleteWindowConnectList(view);
		windowConnectList.add(view);
	}

	// Settings menu state machine
	public void settingMenu() {
		// Choosing an entry of the settings menu
		if (id[0] == 0) {
			SelectId();
			// A pending activeid is moved into selectid and cleared, so each selection is handled
			// only once.
			if (activeid != -1) {
				selectid = activeid;
				activeid = -1;
			}
			// Back leaves the settings menu but does not return, so a selection made in the same
			// frame is still handled below.
			if (mpModoruUi.isSelect() || app.mpTouchPanel.pushBackKey()) {
				subflg[0] = false;
				drawSakusen();
			}
			if (selectid != -1) {
				id[1] = selectid;
				selectid = -1;

				switch (id[1]) {
				case 0:
					drawSettingUi();
					break;
				case 1:
					drawSpeed();
					break;
				case 2:
					drawNeiro(); 
					break;
				case 3:
					drawLangauge();
					break;
				}
				// id[0] switches to the sub screen only when a selection arrived, so no choice
				// keeps the menu waiting.
				id[0] = 10;
			}
		}
		// Inside a settings sub screen
		else if (id[0] == 10){
			// Key position and size
			if (id[1] == 0) {
				// The confirm button plays the touch sound on its trigger frame, apart from
				// whether it is selected.
				if (mpKetteiUi.getCtrlView().isTouchTrig()) app.sound.setSe(32, 5);
				
				if (mpModoruUi.isSelect() || app.mpTouchPanel.pushBackKey()) {
					if (mpKeyUi != null) {
						// Everything the key screen built is released before drawSetting rebuilds
						// the settings menu.
						SLFunc.ObjRelease(mpKeyUi );
						mpKeyUi  = null;
					}
					if (mpSettingUi[0] != null) {
						SLFunc.ObjRelease(mpSettingUi[0]);
						mpSettingUi[0] = null;
					}
					if (mpSettingUi[1] != null) {
						SLFunc.ObjRelease(mpSettingUi[1]);
						mpSettingUi[1] = null;
					}
					removeUiAll();
					removeTextAll();
					
					drawSetting();
					updateConnectView();
					
					if (mpKetteiUi != null) {
						SLFunc.ObjRelease(mpKetteiUi);
						mpKetteiUi = null;
					}
				
					id[0] = 0;
					id[1] = 0;
				}
				else if (mpKetteiUi.getCtrlView().isSelect()) {
					removeUiAll();
					removeTextAll();

					if (mpKetteiUi != null) {
						SLFunc.ObjRelease(mpKetteiUi);
						mpKetteiUi = null;
					}

					this.CloseCommand();
					flg = false;
				}
				else {
					// Key position buttons
					int id = 0;
					// Slots 0 to 3 are the four key positions; the chosen index is stored in
					// key_pos.
					for (int i=0; i < 4; i++) {
						if (mpUi[i].getCtrlView().isTouchTrig()) app.sound.setSe(32, 5);
						if (mpUi[i].getCtrlView().isSelect()) {
							id = i;
							app.mpData.key_pos = id;
							float saveScaleX = app.mpCKeyView.getScale().x;
								
							app.mpUIView.setPos(APP.v().COM_UI_POS[id].x, APP.v().COM_UI_POS[id].y);
							// Center the change button under the UI view
							float realW = (app.mpUIView.getSize().x - app.mpUiChange.getCtrlView().getSize().x) / 2;
							app.mpUiChange.setPos(app.mpUIView.getPos().x + realW, app.mpUIView.getPos().y + app.mpUIView.getSize().y + 54f);
							app.updateUiParam(1);
								
							float tmpy = APP.v().STG_POS[id].y;
							// The stored position is used unless key_scale is 2 and the position
							// is 0 or even; then x comes from the edge: KEY_X from the left for 0,
							// and the same inset from the right edge of mpUi[20] otherwise.
							float real_x = (id % 2 != 0 && id != 0) || app.mpData.key_scale != 2 ? APP.v().STG_POS[id].x : id == 0 ? APP.v().KEY_X + mpKeyUi.getRealSize().x / 2 : mpUi[20].getCtrlView().getSize().x - APP.v().KEY_X - mpKeyUi.getRealSize().x / 2;
							float tmp = mpKeyUi.getScale().x;
							// The scale is set to 1 while the position is applied and then put
							// back, so the position is set at unscaled size.
							mpKeyUi.setScale(1, 1);
							mpKeyUi.calc();
							mpKeyUi.setPos(real_x, (APP.v().STG_BACK_H - tmpy) + APP.v().DISP_Y);
							mpKeyUi.setScale(tmp);
							mpSettingUi[0].setPos(APP.v().BACK_W - APP.v().STG_POS2[id].x, (APP.v().STG_BACK_H - APP.v().STG_POS2[id].y) + APP.v().DISP_Y - 32.4f);
							mpSettingUi[1].setPos(APP.v().BACK_W - APP.v().STG_POS2[id].x + 6f, (APP.v().STG_BACK_H - APP.v().STG_POS2[id].y) + 50f + APP.v().DISP_Y);
							mpUi[i].setTouchActive();
							// The other position buttons are reset so only one stays active.
							for (int j=0; j < 4; j++) {
								if (id != j) {
									mpUi[j].resetTouchStateAll(0);
								}
							}
							break;
						}
					}
					// Key size buttons
					for (int i=4; i < 7; i++) {
						if (mpUi[i].getCtrlView().isTouchTrig()) app.sound.setSe(32, 5);
						if (mpUi[i].getCtrlView().isSelect()) {
							id = i;
							app.mpData.key_scale = i - 4;
							app.updateUiParam(0);

							float size_x = APP.v().KEY_SIZE[i - 4];
							// The preview key is shown at 60% of the real key size.
							size_x *= (float)0.60;
							mpKeyUi.setScale(size_x);

							int ii = app.mpData.key_pos;
							float real_x = (ii % 2 != 0 && ii != 0) || app.mpData.key_scale != 2 ? APP.v().STG_POS[ii].x : ii == 0 ? APP.v().KEY_X + mpKeyUi.getRealSize().x / 2 : mpUi[20].getCtrlView().getSize().x - APP.v().KEY_X - mpKeyUi.getRealSize().x / 2;
							mpKeyUi.setPos(real_x, (APP.v().STG_BACK_H - APP.v().STG_POS[app.mpData.key_pos].y) + APP.v().DISP_Y);
							mpUi[i].setTouchActive();
							for (int j=4; j < 7; j++) {
								if (i != j) {
									mpUi[j].resetTouchStateAll(0);
								}
							}
							break;
						}
					}
				}
			}
			// Message speed
			else if (id[1] == 1) {
				if (mpKetteiUi.getCtrlView().isTouchTrig()) app.sound.setSe(32, 5);
				
				if (mpModoruUi.isSelect() || app.mpTouchPanel.pushBackKey()) {
					id[0] = 0;
					id[1] = 0;
					
					if (mpKetteiUi != null) {
						SLFunc.ObjRelease(mpKetteiUi);
						mpKetteiUi = null;
					}
					
					removeUiAll();
					removeTextAll();
					drawSetting();
					app.redrawflg = true;
				}
				else if (mpKetteiUi.getCtrlView().isSelect()) {
					removeUiAll();
					removeTextAll();
					this.CloseCommand();
					
					if (mpKetteiUi != null) {
						SLFunc.ObjRelease(mpKetteiUi);
						mpKetteiUi = null;
					}
					
					flg = false;
				}
				else {
					// Slots 0 to 7 are the speed choices; the slot index is stored directly as
					// disp_speed.
					for (int i=0; i < 8; i++) {
						if (mpUi[i].getCtrlView().isTouchTrig()) app.sound.setSe(32, 5);
						if (mpUi[i].getCtrlView().isSelect()) {
							app.gamedata.disp_speed = i;
							for (int j=0; j < 8; j++) {
								if (i != j) {
									mpUi[j].resetTouchStateAll(0);
								}
							}
							break;
						}
					}
					// This runs every frame on this screen, selection or not.
					app.redrawflg = true;
				}
			}
			// BGM and sound effect volume
			else if (id[1] == 2) {
				if (mpKetteiUi.getCtrlView().isTouchTrig()) app.sound.setSe(32, 5);
					
				if (mpModoruUi.isSelect() || app.mpTouchPanel.pushBackKey()) {
					id[0] = 0;
					id[1] = 0;
					drawflg = true;
						
					if (mpKetteiUi != null) {
						SLFunc.ObjRelease(mpKetteiUi);
						mpKetteiUi = null;
					}
						
					app.redrawflg = true;
					removeUiAll();
					removeTextAll();
					drawSetting();
				}
				else if (mpKetteiUi.getCtrlView().isSelect()) {
					removeUiAll();
					removeTextAll();
					this.CloseCommand();
						
					if (mpKetteiUi != null) {
						SLFunc.ObjRelease(mpKetteiUi);
						mpKetteiUi = null;
					}
						
					flg = false;
				}
				else {
					for (int i=0; i < 5; i++) {
						if (mpUi[i].getCtrlView().isTouchTrig()) app.sound.setSe(32, 5);
						if (mpUi[i].getCtrlView().isSelect()) {
							// Slots 0 to 4 give BGM volume in steps of 25, so slot 4 gives 100.
							app.sound.setBgmVolume(i * 25);
							for (int j=0; j < 5; j++) {
								if (i != j) {
									mpUi[j].resetTouchStateAll(0);
								}
							}
							break;
						}
					}
					for (int i=5; i < 10; i++) {
						if (mpUi[i].getCtrlView().isTouchTrig()) app.sound.setSe(32, 5);
						if (mpUi[i].getCtrlView().isSelect()) {
							int id = i;
							id = id - 5;
							// Slots 5 to 9 map the same way for sound effects; slot 7 gives 50.
							app.sound.setSeVolume(id * 25);
							for (int j=5; j < 10; j++) {
								if (i != j) {
									mpUi[j].resetTouchStateAll(0);
								}
							}
							break;
						}
					}
				}
			}
			// Language
			else if (id[1] == 3) {
				SelectId();
				if (activeid != -1) {
					selectid = activeid;
					activeid = -1;
				}

				// Back does not return, so a language picked in the same frame is still applied
				// below and the settings menu is rebuilt again.
				if (mpModoruUi.isSelect() || app.mpTouchPanel.pushBackKey()) {
					id[0] = 0;
					id[1] = 0;
					drawflg = true;
					app.redrawflg = true;
					removeUiAll();
					removeTextAll();
					drawSetting();
				}
				if (selectid != -1) {
					// id[1] briefly holds the language index before it is reset to 0 below.
					id[1] = selectid;
					selectid = -1;

					switch (id[1]) {
					case 0:
						APP.v().LANGAUGE = 0;
						break;
					case 1:
						APP.v().LANGAUGE = 1;
						break;
					case 2:
						APP.v().LANGAUGE = 2;
						break;
					case 3:
						APP.v().LANGAUGE = 3;
						break;
					case 4:
						APP.v().LANGAUGE = 4;
						break;
					}
					// Reload the messages for the chosen language
					APP.gamedata().setMessageLocalData();
					// Both branches set the same font and size for now.
					switch (APP.v().LANGAUGE) {
					case 0:
					case 2:
					case 3:
					case 4:
						APP.DefaultFont().setFontName("HiraKakuProN-W6");
						APP.DefaultFont().setSize(14.0F);
						break;
					case 1:
						APP.DefaultFont().setFontName("HiraKakuProN-W6");
						APP.DefaultFont().setSize(14.0F);
						break;
					}

					// Rebuild the UI for the chosen language
					APP.mpCommand().UISetting();		
					id[0] = 0;
					id[1] = 0;
					drawflg = true;
					app.redrawflg = true;
					removeUiAll();
					removeTextAll();
					drawSetting();
				}
			}
		}
	}
};
