package com.valvirio.android_googleplay.dq1_gpmod;

/**
 * The title menu: the adventure logs 0-2, plus the suspend log (3) and the autosave (4) when they
 * hold a good save. An empty or damaged log starts a new game through the name entry, a good one
 * continues. Built like the command menu and stepped by Title.
 */
public class Open {
	private static final String LETTER = "ABCDEFGHIJKLMNOPQRSTUVWXYZ";
	private static final int NAME_MAX = 8;
	// keys after the letters
	private static final int KEY_DEL = LETTER.length();
	/**
	 * The letters are keys 0-25, then delete 26 and end 27, 28 keys in all.
	 */
	private static final int KEY_END = LETTER.length() + 1;

	public Dq1 app;
	public boolean initflg;
	// name entry window, with the name and the letter keys
	public CUIView mpRect;
	// back button (the command menu's)
	public CUIView mpModoruUi;
	public CCtrlView[] mpUi = new CCtrlView[5];
	public CCtrlView[] mpKeyUi = new CCtrlView[KEY_END + 1];
	public CCtrlView mpNameUi;
	// -1 just opened, 0 log list, 1 name entry
	public int proc;
	public int fileno;
	public String name = "";

	public void setApp(Dq1 pDq1) {
		app = pDq1;
	}

	public void set() {
		// The windows are built once; deleteBaseUi clears initflg so the next set builds them
		// again.
		if (!initflg) {
			deleteBaseUi();
			mpModoruUi = app.mpCommand.mpModoruUi;
			app.mpCommand.setModoruGray(false);
			mpModoruUi.visible();
			app.registView(1, mpModoruUi);

			mpRect = new CUIView();
			mpRect.setSize(300, 230);
			mpRect.setPos(10, APP.v().DISP_Y + 150);
			mpRect.setTouchAction(false);
			mpNameUi = new CCtrlView();
			mpNameUi.setParam(1, 150, 16, 0, 0, "", 1);
			mpRect.addChild(mpNameUi);
			for (int i = 0; i < mpKeyUi.length; i++) {
				String str;
				if (i < KEY_DEL) {
					str = LETTER.substring(i, i + 1);
				} else {
					str = (i == KEY_DEL) ? "\u2190" : APP.gamedata().getTextEx(85);
				}
				// 7 keys a row
				mpKeyUi[i] = new CCtrlView();
				// Key 27 sits at column 6, row 3: x 3+6*42=255, y 50+3*42=176, ending at 212
				// inside the 230 high window.
				mpKeyUi[i].setParam(13, 3 + (i % 7) * 42, 50 + (i / 7) * 42, 40, 36, str, 1);
				mpKeyUi[i].setTouchActionChild(true);
				mpRect.addChild(mpKeyUi[i]);
			}
			app.registView(1, mpRect);
			initflg = true;
		}
		setList();
		proc = -1;
	}

	// The log list. checkfile: 0 empty, 1 good, 2 damaged.
	private void setList() {
		deleteUiAll();
		mpRect.hide();
		proc = 0;
		for (int i = 0; i < mpUi.length; i++) {
			int check = app.datafile.checkfile(i);
			// A suspend log or autosave that is not good gets no row, so its mpUi stays null and
			// sync checks for null.
			if (i >= 3 && check != 1) {
				continue;
			}
			String str = (i < 3) ? String.valueOf(i + 1) : APP.gamedata().getTextEx((i == 3) ? 98 : 230);
			if (check == 1) {
				str += "  " + app.datafile.getNameString(i) + "  " + "Lv" + app.datafile.getlevel(i);
			} else {
				str += "  " + APP.gamedata().getTextEx((check == 0) ? 34 : 231);
			}
			mpUi[i] = new CCtrlView();
			// Rows are placed by log number, so when log 3 is missing, the autosave row keeps its
			// own place below a gap.
			mpUi[i].setParam(2, 40, APP.v().DISP_Y + 200 + i * 42, 240, 36, str, 1);
			mpUi[i].setTouchActionChild(true);
			app.registView(1, mpUi[i]);
		}
	}

	/**
	 * 0: the game starts (new game or continue), 2: back to the start of the title, 1: stay.
	 */
	public int sync() {
		// Title goes back to its credits once music 18 and 17 are both silent.
		if (app.sound.check(18) < 0 && app.sound.check(17) < 0) {
			app.sound.setBgm(17);
		}
		if (proc < 0) {
			// the tap or Back that opened the menu is not taken again
			proc = 0;
			return 1;
		}
		boolean back = mpModoruUi.isSelect() || app.mpTouchPanel.pushBackKey();
		if (proc == 0) {
			if (back) {
				app.sound.stopBgm();
				return start(2);
			}
			for (int i = 0; i < mpUi.length; i++) {
				if (mpUi[i] != null && mpUi[i].getCtrlView().isSelect()) {
					fileno = i;
					// Checked again on the tap: an empty or damaged log 0-2 goes to the name entry
					// instead of loading.
					if (app.datafile.checkfile(i) == 1) {
						app.datafile.fileno = i;
						app.datafile.loadflg = true;
						return start(0);
					}
					deleteUiAll();
					name = "";
					mpNameUi.getTextView().setText(name);
					mpRect.visible();
					proc = 1;
					// Only one log is taken per frame.
					break;
				}
			}
		} else if (back) {
			// Back from the name entry drops the typed name and shows the list again.
			setList();
		} else {
			for (int i = 0; i < mpKeyUi.length; i++) {
				if (mpKeyUi[i].getCtrlView().isSelect()) {
					if (i < KEY_DEL) {
						// Taps past NAME_MAX letters are ignored.
						if (name.length() < NAME_MAX) {
							name += LETTER.charAt(i);
						}
					} else if (i == KEY_DEL) {
						if (name.length() > 0) {
							name = name.substring(0, name.length() - 1);
						}
					} else if (name.length() > 0) {
						// an empty name is not taken
						app.mpPlayerData.nameStr = name;
						app.datafile.fileno = fileno;
						app.datafile.saveflg = true;
						return start(0);
					}
					mpNameUi.getTextView().setText(name);
				}
			}
		}
		return 1;
	}

	// Title does not release the menu when the game starts.
	private int start(int ret) {
		deleteUiAll();
		deleteBaseUi();
		return ret;
	}

	public void deleteUiAll() {
		for (int i = 0; i < mpUi.length; i++) {
			if (mpUi[i] != null) {
				SLFunc.ObjRelease(mpUi[i]);
				mpUi[i] = null;
			}
		}
	}

	public void deleteBaseUi() {
		if (mpRect != null) {
			SLFunc.ObjRelease(mpRect);
			mpRect = null;
		}
		if (mpModoruUi != null) {
			// The back button belongs to the command menu, so it is only taken off the screen, not
			// released.
			app.removeView(mpModoruUi);
		}
		initflg = false;
	}
}
