/*
 * Runs the title sequence as a state machine that sync() advances once per frame: proc[0] picks
 * the phase (0 start, 5 publisher logo, 10 credit images, 20 title screen with the opening window,
 * 999 hand-off to the game), proc[1] the step inside it and proc[2] a sub-index. Each frame sync()
 * first clears every draw flag and then re-flags, through setFlg, only the images and positions
 * wanted this frame. Step timing compares SLFunc.GetSysTime() against waitcount, fades go through
 * APP.mpMask(), and images loaded into img are released as their phase ends. init() must run
 * before sync() because it allocates the drawpos and mTextPos vectors that setFlg and setTextData
 * write into.
 */
package com.valvirio.android_googleplay.dq1_gpmod;

public class Title {
	/**
	 * proc[0] is the phase, proc[1] the step within it, proc[2] the credit image index in phase 10
	 * or a sub-state (0 or 10) in phase 20.
	 */
	public int[] proc = new int[3];
	public Open openwin = new Open();
	public Dq1 app;
	public static final int TITLE_IMG = 5;
	public static final int TITLE_TEXT = 2;
	public boolean[] mbDrawText = new boolean[TITLE_TEXT];
	public String[] mpStr = new String[TITLE_TEXT];
	public SLVec2[] mTextPos = new SLVec2[TITLE_TEXT];
	public int[] miTextColor = new int[TITLE_TEXT];
	/**
	 * drawimg and drawpos share img's indices and are rebuilt every frame, so a flag set in one
	 * frame does not carry into the next.
	 */
	public boolean[] drawimg = new boolean[TITLE_IMG];
	public SLVec2[] drawpos = new SLVec2[TITLE_IMG];
	public SLImage[] img = new SLImage[TITLE_IMG];
	public int time;
	public SLImage efeimg;
	public int imgnum;
	/**
	 * Frame-time countdown: sync() subtracts app.synctime and clamps it at 0; phase 20 instead
	 * uses it as a 1/0 flag.
	 */
	public int wait;
	/**
	 * Start time in system-time units for the timed steps (LOGO_TIME, NAME_TIME, INTRO_TIME,
	 * INTRO_TIME2).
	 */
	public long waitcount;
	private static final boolean near = true;

	private static final int LOGO_OFSX = 20;
	private static final int LOGO_OFSX2 = 60;
	private static final int LOGO_OFSY = 120;
	private static final int LOGO_OFSY2 = 40;
	private static final int LOGO_OFSY3 = 184;
	private static final int NAME_OFSY = 24;
	private static final int NAME_OFSY2 = 53;
	private static final int NAME_TIME = 2700;
	private static final int LOGO_TIME = 3500;
	
	/**
	 * Loaded in order into img[0..4], so index i here matches img[i], drawimg[i] and logoPos[i].
	 */
	private static final String[] title_texname = {
		"DQ1_dragon.png",
		"DQ1_rogo.png",
		"DQ1_kira.png",
		"DQ1_sub.png",
		"DQ1_TM.png"
	};
	/**
	 * proc[2] (0 to 2) selects which credit image phase 10 shows.
	 */
	private final String[] nameFile = { "CREDIT_A.png",
			"CREDIT_B.png", "CREDIT_C.png" };

	private static final String[] title_locallogo = {
		"DQ1_sub_jp.png",
		"DQ1_sub_English.png",
		"DQ1_sub_Korea.png",
		"DQ1_sub_China1.png",
		"DQ1_sub_China2.png"
	};
	private static final SLVec2[] logoPos = {
		new SLVec2(0.0f, 0.0f),
		new SLVec2(19.0f, 37.0f),
		new SLVec2(0.0f, 0.0f),
		new SLVec2(163.0f, 27.0f),
		new SLVec2(440.0f, 155.0f)
	};
	/**
	 * INTRO_TIME is how long phase 20 waits after starting BGM 18 before loading the title images;
	 * INTRO_TIME2 is how long effect(0) runs before the opening window appears.
	 */
	protected static final long INTRO_TIME = 11500L;
	protected static final long INTRO_TIME2 = 7800L;


	public Message message;
	public boolean skip;
	public boolean caution;

	public Title(Dq1 pDq1) {
		setApp(pDq1);
		openwin.setApp(pDq1);
		message = APP.mpMessage();
		caution = false;
		for (int i = 0; i < TITLE_IMG; i++) {
			img[i] = null;
			drawimg[i] = false;
		}
		logocnt = 0;
		skip = false;
	}

	private static String[] copyright = new String[] {
		"EXAMPLE WORKS/SAMPLE STUDIO/DEMO SOFT/PLACEHOLDER GAMES",
		"All Rights Reserved.",
		"EXAMPLE MUSIC OFFICE"
	};
	public void drawCopyright() {

		int y = (int)(APP.v().DISP_HEIGHT-59);

		SLRender3D.SetTextSize(9.0F);
		SLFont font = new SLFont(9.0f);
		float wtext1 = SLFunc.TextWidth(copyright[0], font);
		float wtext2 = SLFunc.TextWidth("\u00A9", font);
		float x = (320.0f - wtext1 - wtext2) / 2.0f;

		SLRender3D.DrawText("\u00A9", x, y);
		SLRender3D.DrawText("\u00A9", x, y + 30);
		SLRender3D.DrawText(copyright[0], x + wtext2, y);
		SLRender3D.DrawText(copyright[1], x + wtext2, y + 15);
		SLRender3D.DrawText(copyright[2], x + wtext2, y + 30);

		SLFunc.ObjRelease(font);

	}

	float logocnt;

	/**
	 * flg 0 flags images 1 and 4, flg 1 or more adds images 0 and 3, and flg 2 also queries the
	 * opening window's rectangle; all sit at logoPos plus the LOGO_OFSX/LOGO_OFSY3 offsets.
	 */
	public void effect(int flg) {

		final String[] filename = {
				"title_2_01.png",
				"title_2_02.png",
				"title_2_03.png",
				"title_2_04.png",
				"title_2_05.png"
		};
		int kirai = 12 - time;

		logocnt += 0.75f;

		setFlg(1, (logoPos[1].x + LOGO_OFSX), logoPos[1].y + LOGO_OFSY3);
		setFlg(4, (logoPos[4].x + LOGO_OFSX), logoPos[4].y + LOGO_OFSY3);

		if (flg >= 1) {
			setFlg(0, (logoPos[0].x + LOGO_OFSX), logoPos[0].y + LOGO_OFSY3);
			setFlg(3, (logoPos[3].x + LOGO_OFSX), logoPos[3].y + LOGO_OFSY3);
		}

		if (flg == 2 && openwin.mpRect != null) {
			openwin.mpRect.isVisible();
		}

		// A negative time is redrawn as a random value from GetRand(20, 139).
		if (time < 0) {
			time = SLFunc.GetRand(20, 139);
		}
	}

	/**
	 * Resets every phase counter to 0, so the next sync() restarts the whole sequence from the
	 * caution step; openwin.sync() returning 2 relies on this.
	 */
	public void init() {
		GameSys.initSoftLabel();

		proc[0] = 0;
		proc[1] = 0;
		proc[2] = 0;
		for (int i = 0; i < TITLE_IMG; i++) img[i] = null;
		Window.setColor(0, 0, 0);
		Window.fillRect(0, 0, 240, 240);
		wait = 0;
		imgnum = 0;
		efeimg = null;
		skip = false;

		for (int i = 0; i < TITLE_IMG; i++)
			drawpos[i] = new SLVec2();

		for (int i = 0; i < TITLE_TEXT; i++)
			mTextPos[i] = new SLVec2();

		initFlg();
	}


	public void initFlg() {
		for (int i = 0; i < TITLE_IMG; i++)
			drawimg[i] = false;
		for (int i = 0; i < TITLE_TEXT; i++)
			mbDrawText[i] = false;
	}

	public void setApp(Dq1 pDq1) {
		app = pDq1;
	}

	/**
	 * Indices of TITLE_IMG or above are ignored, while a negative index throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public void setFlg(int cnt, float px, float py) {
		if (cnt < TITLE_IMG) {
			drawimg[cnt] = true;
			drawpos[cnt].set(px, py);
		}
	}

	/**
	 * Takes the first slot not yet used this frame; with both slots used, the text is dropped.
	 */
	public void setTextData(String pStr, float px, float py, int color) {
		for (int i = 0; i < TITLE_TEXT; i++) {
			if (!mbDrawText[i]) {
				mpStr[i] = pStr;
				mTextPos[i].set(px, py);
				miTextColor[i] = color;

				mbDrawText[i] = true;
				break;
			}
		}
	}

	public void sync() {
		initFlg();

		wait -= app.synctime;
		if (wait < 0) {
			wait = 0;
		}

		// The caution message is queued at most once, because caution is cleared as soon as it is
		// shown.
		if (proc[0] == 0) {
			if (caution) {
				message.set(0, 6, 0, false);
				caution = false;
			}
			proc[0] = 5;
		} else if (proc[0] == 5 && !message.flg) {
			// Centres a 26.95-tall image drawn at scale 0.55 and converts back to unscaled units;
			// with DISP_HEIGHT 480 and DISP_Y 0: (480 - 26.95) / 2 = 226.525, / 0.55 = 411.86,
			// giving 411.
			int logoY = (int)(((APP.v().DISP_HEIGHT - 26.95f) / 2.0f - APP.v().DISP_Y) / 0.55f);
			// set when the logo is skipped before it was shown
			int skippedEarly = 0;
			// A tap or back key during the logo skips straight to the fade-out state (30). skippedEarly is
			// set only when the logo had not been loaded yet, so the step at 20 can go on without
			// waiting for the mask.
			if ((app.getTouchPanel().isTap() || app.getTouchPanel().pushBackKey()) && skip == false) {
				// Skipping works only up to step 20; the logo is loaded if missing so that the
				// fade-out in step 30 still has an image to draw.
				if (proc[1] <= 20) {
					if (img[0] == null)
					{
						img[0] = SLImage.CreateImage(app.mpRes.getData("squeni_logo.png"), 4);
						img[0].setNearest(true);
					}

					if (proc[1] < 10) {
						skippedEarly = 1;
					}
					skip = true;
					waitcount = 0;
					setFlg(0, LOGO_OFSX2, logoY);
					proc[1] = 30;
					APP.mpMask().setFade(75, 0, true);
				}
			}
			if (proc[1] == 0) {
				proc[1] = 10;
				wait = 0;
			} else if (proc[1] == 10 && wait == 0) {
				img[0] = SLImage.CreateImage(app.mpRes.getData("squeni_logo.png"), 4);
				img[0].setNearest(true);
				APP.mpMask().setFade(-500, 0, true);
				proc[1] = 20;
				waitcount = SLFunc.GetSysTime();
			} else if (proc[1] == 20) {
				setFlg(0, LOGO_OFSX2, logoY);

				// Moves on once the mask fade has ended and either LOGO_TIME (3500) has passed or
				// skip is set.
				if ((APP.mpMask().mbMaskEnd || skippedEarly != 0) && (SLFunc.GetSysTime() - waitcount >= LOGO_TIME || skip == true)) {
					waitcount = 0;

					wait = 0;
					proc[1] = 25;
				}
			} else if (proc[1] == 25) {
				setFlg(0, LOGO_OFSX2, logoY);

				if ((wait == 0)) {
					APP.mpMask().setFade(500, 0, true);
					proc[1] = 30;
				}
			} else if (proc[1] == 30) {
				// The logo stays flagged until app.fadeflg clears; only then is it released and
				// the credit phase entered with all counters at 0.
				if (!app.fadeflg) {
					if (img[0] != null) {
						SLFunc.ObjRelease(img[0]);
						img[0] = null;
					}
					proc[0] = 10;
					proc[1] = 0;
					proc[2] = 0;
				} else {
					setFlg(0, LOGO_OFSX2, logoY);
				}
			}
		} else if (proc[0] == 10) {
			// A tap before step 20 releases every image and fades out over 75, while a tap during
			// the fade-out snaps the mask alpha to 0; both jump to title step 40 with BGM 18.
			if ((app.getTouchPanel().isTap() || app.getTouchPanel().pushBackKey()) && skip == false) {
				if (proc[1] < 20) {
					proc[0] = 20;
					proc[1] = 40;
					proc[2] = 0;
					for (int i = 0; i < TITLE_IMG; i++) {
						if (img[i] != null)
						{
							SLFunc.ObjRelease(img[i]);
							img[i] = null;
						}
					}
					app.sound.setBgm(18);
					APP.mpMask().setFade(75, 0, true);
				} else {
					proc[0] = 20;
					proc[1] = 40;
					proc[2] = 0;
					app.sound.setBgm(18);
					APP.mpMask().miAlpha = 0;
				}
				skip = true;
				// Returning here also skips mask Control() and message drawing for this frame.
				return;
			}
			// Each credit image passes through step 0, which restarts the fade-in and waitcount,
			// so every image gets its own NAME_TIME window.
			if (proc[1] == 0) {
				Window.setColor(0, 0, 0);
				Window.fillRect(0, 0, 240, 240);
				GameSys.setFade(-500);
				app.mpMask.InitFlag(false);
				APP.mpMask().setFade(-500, 0, true);
				proc[1] = 10;
				wait = 0;
				waitcount = SLFunc.GetSysTime();
				skip = false;
			} else if (proc[1] == 10) {
				Window.setColor(255, 255, 255);
				if (img[0] != null)
				{
					SLFunc.ObjRelease(img[0]);
				}
				img[0] = SLImage.CreateImage(app.mpRes
						.getData(nameFile[proc[2]]), 4);
				img[0].setNearest(true);
				// Centres the credit image vertically in the same way as logoY, and horizontally on
				// a 581.8182-wide area, which is 320/0.55.
				int y = (int)(((APP.v().DISP_HEIGHT - img[0].getHeight() * 0.55f) / 2.0f - APP.v().DISP_Y) / 0.55f);
				// For example, an image 400 wide is placed at x = (581.8182 - 400) / 2 = 90.91.
				setFlg(0, (581.8182f - img[0].getWidth()) / 2.0f, y);
				proc[1] = 15;
			} else if (proc[1] == 15) {
				int y = (int)(((APP.v().DISP_HEIGHT - img[0].getHeight() * 0.55f) / 2.0f - APP.v().DISP_Y) / 0.55f);
				setFlg(0, (581.8182f - img[0].getWidth()) / 2.0f, y);
				// After NAME_TIME (2700) since step 0, both fades start and step 20 waits for the
				// mask to finish.
				if ((SLFunc.GetSysTime()     - waitcount >= NAME_TIME)) {
					GameSys.setFade(500);
					APP.mpMask().setFade(500, 0, true);

					proc[1] = 20;
				}
			} else if (proc[1] == 20) {
				Window.setColor(255, 255, 255);
				if (proc[1] == 20 && app.mpMask.mbMaskEnd) {
					// Shows credits 0, 1 and 2 in turn, then enters the title phase; a skip set
					// during this phase goes straight to step 40.
					if (proc[2] < 2 && skip == false) {
						proc[2]++;
						proc[1] = 0;
					} else {
						proc[0] = 20;
						proc[1] = 0;
						proc[2] = 0;
						if(skip){
							proc[1] = 40;
						}
					}
				} else {
					int y = (int)(((APP.v().DISP_HEIGHT - img[0].getHeight() * 0.55f) / 2.0f - APP.v().DISP_Y) / 0.55f);
					setFlg(0, (581.8182f - img[0].getWidth()) / 2.0f, y);
				}
			}
		} else if (proc[0] == 20) {
			// A tap before step 40 jumps there with proc[2] 0, so step 40 loads the images and the
			// window itself; skip is cleared so later taps still register.
			if (proc[1] < 40 && (app.getTouchPanel().isTap() || app.getTouchPanel().pushBackKey()) && skip == false) {
				proc[0] = 20;
				proc[1] = 40;
				proc[2] = 0;
				openwin.initflg = false;
				app.mpMask.InitFlag(false);

				skip = false;
			}
			if (proc[1] == 0) {
				app.sound.setBgm(18);
				// wait here is only a flag meaning the INTRO_TIME delay is still running.
				wait = 1;
				waitcount = SLFunc.GetSysTime();
				proc[1] = 10;
				app.mpMask.InitFlag(false);
				skip = false;
			} else if (proc[1] == 10 && wait != 0) {
				if (SLFunc.GetSysTime() - waitcount >= INTRO_TIME) {
					wait = 0;
					waitcount = 0;
				}
			} else if (proc[1] == 10 && wait == 0) {
				// Releases any previous image in each slot before loading all five title images,
				// so repeated passes through this step keep one image per slot.
				for (int i = 0; i < TITLE_IMG; i++) {
					if (img[i] != null)
						SLFunc.ObjRelease(img[i]);
					img[i] = SLImage.CreateImage(app.mpRes
							.getData(title_texname[i]), 4);
					img[i].setNearest(true);
				}
				GameSys.setFade(-1000);
				app.mpMask.setFade(-1000, 0, false);
				proc[1] = 20;
			} else if (proc[1] == 20) {
				proc[1] = 30;
				waitcount = SLFunc.GetSysTime();
				time = 0;
			} else if (proc[1] == 30) {
				effect(0);
				if (SLFunc.GetSysTime() - waitcount >= INTRO_TIME2) {
					setFlg(0, logoPos[0].x + LOGO_OFSX, logoPos[0].y
							+ LOGO_OFSY3);
					setFlg(3, logoPos[3].x + LOGO_OFSX, logoPos[3].y
							+ LOGO_OFSY3);
					proc[1] = 40;
					openwin.initflg = false;
					// The opening window is built here but kept hidden; proc[2] = 10 keeps step 40
					// from rebuilding it.
					openwin.set();
					openwin.mpRect.hide();
					proc[2] = 10;
				}
			} else if (proc[1] == 40) {
				// proc[2] is still 0 here only when a tap jumped ahead, so the images and window
				// are created now.
				if (proc[2] == 0)

				{
					for (int i = 0; i < TITLE_IMG; i++) {
						if (img[i] != null)
							SLFunc.ObjRelease(img[i]);
						img[i] = SLImage.CreateImage(app.mpRes
								.getData(title_texname[i]), 4);
						img[i].setNearest(true);
					}
					openwin.initflg = false;
					openwin.set();
					effect(1);
					if (openwin.mpRect != null) {
						openwin.mpRect.hide();
					}
					openwin.sync();
					proc[2] = 10;
					app.mpMask.InitFlag(false);
					effect(1);
				} else if (proc[2] == 10) {
					effect(2);
					
					// openwin.sync() returning 0 ends the title and starts the game; returning 2
					// restarts the whole sequence through init().
					int y = openwin.sync();
					if (y == 0) {
						proc[0] = 999;
					} else if (y == 2) {
						init();
					}
				}
				// When neither BGM 18 nor 17 is playing (check returns below 0), the title fades
				// out in step 50 and then replays the credits.
				if (APP.sound().check(18) < 0 &&
						APP.sound().check(17) < 0) {
					proc[1] = 50;
					APP.mpMask().setFade(1000, 0, true);
				}
			} else if (proc[1] == 50) {
				if (app.mpMask.mbMaskEnd) {
					proc[0] = 10;
					proc[1] = 0;
					proc[2] = 0;
					APP.sound().stopBgm();
					openwin.deleteUiAll();
					openwin.deleteBaseUi();
				} else {
					effect(1);
				}
			}
		} else if (proc[0] == 999) {
			// Frees every title image and clears message text before switching app.proc to
			// PROC_GAME with a fade of -300.
			for (int i = 0; i < TITLE_IMG; i++) {
				if (img[i] != null) {
					SLFunc.ObjRelease(img[i]);
					img[i] = null;
				}
			}
			APP.mpMessage().clearText();
			app.proc = Dq1.PROC_GAME;
			APP.mpMask().setFade(-300, 0, true);
		}

		// Mask control and message update run every frame in every phase, apart from frames that
		// return early.
		APP.mpMask().Control();
		
		message.sync(true, true);
		message.draw();
	}
}
