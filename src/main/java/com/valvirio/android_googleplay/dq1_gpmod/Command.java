/*
 * Runs the in-game command menu: it builds buttons, text labels and info panels as CCtrlView and
 * CUIView objects, attaches them to the app (Dq1) or to the scrolling window mpBackUi, and
 * advances the menu logic once per frame. sync() is the entry point; while flg is true it
 * dispatches on cmdno to normal(), system(), tyudan() or drawSekaichizu(), and those route further
 * by menuno, miSoubiMode and the step counters in id[]. Buttons live in the 40-slot
 * mpUi/mbUiEnable table and labels in mpText/mbTextEnable, and a slot number doubles as an
 * inventory index, spell index or menu choice, which SelectId() turns into activeid (highlight)
 * and selectid (confirmed choice). SetGame() and InitUi() must run before OpenCommand().
 * OpenCommand() calls DrawData(), and SetGrayAll(), setCharaGray() and updateConnectView()
 * dereference the panel that DrawData() creates.
 */
package com.valvirio.android_googleplay.dq1_gpmod;

import java.util.ArrayList;

public class Command extends SLObject{
	public static final int KEY_NONE = -1;
	public static final int KEY_CANCEL = 0;
	public static final int KEY_OK= 2;
	public static final int KEY_TAP= 3;
	
	/**
	 * Slot counts for the mpUi/mbUiEnable and mpText/mbTextEnable/mpRect tables. Many loops in
	 * this class use the literal 40 instead of these names, and the constructor indexes mpText
	 * with MAX_UI, so both values must stay equal to 40 unless those loops change as well.
	 */
	public static final int MAX_UI = 40;
	public static final int MAX_TEXT = 40;
	
	private static final float STG_SIZE = 32.4f;
	private static final float STG_SCALE = 0.6f;
	
	/**
	 * addCommandUi and addScrollCommandUi fall back to these same values, written as the literals
	 * 128 and 42, when a caller passes -1 for w or h.
	 */
	public static final int UI_WIDTH = 128;
	public static final int UI_HEIGHT = 42;

	
	public static final int MAX_EQUIP = 7;
	/**
	 * AddPageUi threshold: with menuno 0 or 3 the right page arrow appears only when uiCount is at
	 * least this value.
	 */
	public static final int COM_JUMON_MAX = 6;
	
	public static final String ques_mes_string = "?????";
	
	// color 0:white
	public static final int COMMAND_COLOR_WHITE = 0;

	// メインメニューUI
	public static final int MAIN_UI = 4;
	// 状態ウィンドウ
	public static final int SINFO_MODE = 1;
	
	public static final int SPEED_UI = 8;

	// 音色
	public static final int NEIRO_UI = 5;

	// 装備アイテム
	private static final int SOUBI_WEAPON = 0;
	
	private static final int CUI_S_BACK = 20;

	/**
	 * mpUi slot 11 holds the panel built by UpDateJumonText and slot 13 the one built by
	 * DrawDouguInfo; ScreenTapAllClose treats taps inside either one as taps on the menu.
	 */
	private static final int UI_SPELL_INFO = 11;
	// 装備UI
	private static final int UI_ITEM_INFO = 13;
	
	private static final boolean ADD_LANGAUGEMENU = false;	
	
	private static final int MAP_SPEED = 15;
	
	public static final int UICHANGE_ENABLE = 1;
	
	private static final boolean MENU_ALLCLOSE = true;
	
	/**
	 * subflg[0] is true while a submenu chosen from the current menu is open, and subflg[1] while
	 * a second-level step inside it runs, such as the use/discard buttons, a spell's message chain
	 * or a hint message. normal(), system() and draw() branch on these flags before anything else.
	 */
	public boolean[] subflg = new boolean[2];
	/**
	 * Redraw requests that draw() consumes and clears: subdraw[0] for the submenu list, subdraw[1]
	 * for its follow-up panel.
	 */
	public boolean[] subdraw = new boolean[2];
	/**
	 * Step counters and scratch values shared by the multi-frame state machines. id[0] is the
	 * current step (0, 10, 20, 100, 999 and so on) of whichever flow is running, id[1] usually
	 * holds the chosen item word or spell index, id[2] a message number or the equipment stage
	 * soubiMenu started from, and id[3] the soubiMenu phase (0 while choosing a category, 100
	 * inside one). Because the flows share the array, each one resets id[0] before it starts.
	 */
	public int[] id = new int[5];
	/**
	 * Scratch list of item words or spell indices, with -1 meaning empty. drawTuyosa2 and the item
	 * flow in normal() refill it and getSoubiTbl resets it, so its contents last only until the
	 * next of those calls.
	 */
	public int[] tbl = new int[10];
	public int[] index = new int[10];
	/**
	 * Message numbers that Window.useItem fills when an item is used. useno[0] is shown first and
	 * useno[1] is the follow-up (-1 for none). useno[2] selects the special follow-up handled at
	 * step 900 of normal(): a door index, or the codes 21 and 32.
	 */
	public int[] useno = new int[3];
	/**
	 * Snapshot of the ten inventory words taken by DrawEquimp while mbSort is true. While mbSort
	 * is false the list is drawn from this snapshot instead, so rows keep their order after
	 * equipping, and soubiMenu writes it back into the inventory when leaving. temptbl2 receives
	 * the live words during those redraws.
	 */
	public int[] temptbl = new int[10];
	public int[] temptbl2 = new int[10];
	/**
	 * Set by WaitAllCommand and cleared by ActiveAllCommand; those two methods also switch touch
	 * handling on mpModoruUi and on every enabled slot.
	 */
	public boolean mbMessageWait;
	public int tblcnt;
	/**
	 * Submenu number inside the current cmdno, equal to the slot index of the button that opened
	 * it. -1 means no submenu; BackMainMenu and AllCloseMenu set that value.
	 */
	public int menuno;
	/**
	 * Result of useJumon: -1 for no follow-up, otherwise the spell index (3, 5, 6 or 7) whose
	 * after-effect step 999 of the spell flow in normal() carries out.
	 */
	public int use;
	/**
	 * Top-level mode read by sync(): 0 main menu, 1 the menu from drawSakusen, 2 the flow run by
	 * tyudan(0), 3 waiting for a message to end before the main menu is reopened, 4
	 * drawSekaichizu. draw() handles only 0 and 1.
	 */
	public int cmdno;
	/**
	 * Whole-command active flag. set() turns it on and sync() does nothing while it is false;
	 * flows end the command by clearing it, usually together with a CloseCommand call.
	 */
	public boolean flg;
	/**
	 * Request for draw() to run drawMain or drawSysMain on its next call; set() raises it.
	 */
	public boolean drawflg;
	
	/**
	 * Text style bits that sync() recomputes every frame from HP: 512 at 0 HP, 256 at or below a
	 * quarter of max HP, 0 otherwise. The info panels pass it to every label so their colouring
	 * matches the character panel.
	 */
	public int miTextFlg;
	
	/**
	 * Slot table for buttons and panels, with mbUiEnable[i] marking slot i as occupied.
	 * addCommandUi and addScrollCommandUi refuse to overwrite an occupied slot, so a slot must be
	 * freed with removeUi before it is rebuilt. Some slots have fixed roles: 11, 13 and 17 hold
	 * info panels, 12 the last row of an equipment list, 20 the panel above mpBackUi.
	 */
	public boolean mbUiEnable[] = new boolean[MAX_UI];
	public CCtrlView mpUi[] = new CCtrlView[MAX_UI]; 
	/**
	 * Label table. CreateTextUi fills a slot only while mbTextEnable is false, and it does not
	 * attach the label to anything, so callers add mpText[i] to a parent themselves.
	 */
	public boolean mbTextEnable[] = new boolean[MAX_TEXT];
	public CCtrlView mpText[] = new CCtrlView[MAX_TEXT];
	/**
	 * Frame rectangles created by addRect, one per call.
	 */
	public CCtrlView mpRect[] = new CCtrlView[MAX_TEXT];

	/**
	 * Only color[0] (COMMAND_COLOR_WHITE) is given a value; UpDateGoldText uses it for the gold
	 * label.
	 */
	public SLColor color[] = new SLColor[5]; 
	/**
	 * Copied from mpBackUi by sync() at the end of every frame; the item and spell flows flip it
	 * between 0 and 1.
	 */
	public int page;
	
	/**
	 * Twelve positions computed in InitUi. Entries 0-5 form a two-column, three-row grid and
	 * entries 6-11 repeat it 320 units to the right. InitUi and AddPageUi read entry 2 for the y
	 * of the page arrow.
	 */
	public SLVec2 UI_BASE_POS[] = new SLVec2[12];
	public SLVec2 UI_S_BASE_POS[] = new SLVec2[12];
	
	/**
	 * Created by DrawData: the character panel and its five labels (name, HP, MP and the two level
	 * parts). SetGrayAll, setCharaGray and updateConnectView dereference these, so DrawData must
	 * have run before any of them.
	 */
	public CCtrlView mpDataUi;
	public CCtrlView mpDataChild[] = new CCtrlView[5];
	
	/**
	 * Confirm button of the settings sub screens and the key preview of drawSettingUi. settingMenu
	 * and AllCloseMenu release them and set them to null.
	 */
	public CCtrlView mpKetteiUi;
	public CKeyView mpKeyUi;
	
	/**
	 * Built once in InitUi; later code registers, hides and grays it but never recreates it.
	 */
	public CUIView mpModoruUi;
	
	/**
	 * Three choice buttons built in InitUi and attached to mpBackUi by DrawUseorDiscard. CheckUse
	 * maps a selection of index 0, 1 and 2 to miUseNum 1, 2 and 5.
	 */
	public CCtrlView mpUseUi[] = new CCtrlView[3];
	
	/**
	 * The cancel image is drawn as two side-by-side halves: setModoruGray shows the left half
	 * normally and the right half while grayed.
	 */
	public SLImage mpCancel;
	public SLImageView mpCancelView;

	/**
	 * Two labels that InitUi adds to mpBackUi; only the first one stays visible.
	 */
	public CCtrlView[] mpLabelText = new CCtrlView[2];
	
	/**
	 * Page arrow created once by InitUi. AddPageUi registers it again when needed and CheckRemove
	 * detaches it.
	 */
	public CUIView mpPageUi;

	public CUIImageView mpDataImg;
	
	/**
	 * Key-layout helpers created by drawSettingUi and moved by settingMenu when the key position
	 * changes.
	 */
	public CCtrlView[] mpSettingUi = new CCtrlView[2];

	/**
	 * Loaded by initImage; only mpMapImage[1] is wrapped into mpMapImageUi.
	 */
	public SLImage[] mpMapImage = new SLImage[2];

	/**
	 * Button at the left end of the row whose right end mpModoruUi occupies; selecting it in the
	 * main menu calls set(2), which runs tyudan(0).
	 */
	public CUIView mpTyudan;
	
	/**
	 * Gold window and its label; UpDateGoldText replaces the label on every update instead of
	 * editing its text.
	 */
	public CUIView mpGoldUi;
	public SLTextView mpGoldText;
	
	public CUIView mpBackUi;
	
	/**
	 * Game object set by SetGame, used for view registration, sound, messages and player data
	 * throughout the class.
	 */
	public Dq1 app;
	
	/**
	 * activeid is the highlighted slot and selectid the confirmed one, -1 meaning none. SelectId
	 * writes them and keeps the previous values in oldactiveid and oldselectid. Several draw
	 * methods set activeid to a row only for the length of one info-panel call and then put it
	 * back to -1.
	 */
	public int activeid;
	public int oldactiveid;
	public int selectid;
	public int oldselectid;
	/**
	 * Item or spell last used or toggled, so that a redrawn list can preselect it; -1 preselects
	 * the first row. Depending on the flow it holds a spell index, a low-eight-bit item number or
	 * a whole item word, and the list that reads it compares in the same form.
	 */
	public int lastuse;
	/**
	 * A value of 0 tells normal() to leave the current level: it returns to the main menu, or
	 * closes the command when no submenu is open. -1 means nothing is pending. AllCloseMenu sets
	 * it to 0.
	 */
	public int miKeyNum;
	/**
	 * Equipment stage: 0 is DrawBuki, 1 DrawBougu, 2 DrawTate and 3 DrawEquimp. drawSoubiInfo
	 * chooses which numbers to show from it, and soubiMenu moves through the stages in that order.
	 */
	public int miSoubiMode;
	public boolean mbTouch;
	public boolean mbMapMode;
	public boolean mbChange;
	/**
	 * True when DrawEquimp should snapshot the live inventory into temptbl; false while a toggled
	 * list is redrawn from that snapshot.
	 */
	public boolean mbSort;
	/**
	 * Blink alpha of the map view in drawSekaichizu, stepped by 15 between 0 and 255; mbMapMode
	 * gives the direction.
	 */
	public int mMapAlpha;
	/**
	 * SelectId applies its results only while this is true; sync() sets it at the end of every
	 * frame.
	 */
	public boolean mbFirst;
	public int windowNestCnt;
	public boolean mbMapDraw;
	/**
	 * Choice reported by CheckUse: 0 for none, or 1, 2 or 5 for the three mpUseUi buttons.
	 */
	public int miUseNum;

	/**
	 * Views stored by setWindowConnectList; updateConnectWindow refreshes and disconnects each
	 * one, then empties the list.
	 */
	ArrayList<CUIView> windowConnectList = new ArrayList<>();
	
	final String sewaitkey_mes_str = "<37<1A<0C\n"; 
	
	/**
	 * Hold tracking for ModoruAllClose: whether mpModoruUi was already held in the previous frame,
	 * and the system time at which the hold began.
	 */
	private boolean mpBKeyTouch = false;
	private long mpBKeyTouchTime = 0;
	public SLImage mpWingImage;
	public CUIImageView mpMapImageUi;
	public CUIImageView mpMapWingUi;

	/**
	 * Allocates the vector and colour objects so later code can write their fields. The menu
	 * starts with no slots enabled and no selection, and mbSort starts true so the first
	 * DrawEquimp snapshots the inventory.
	 */
	public Command(){
		int i;
		for(i = 0;i < UI_BASE_POS.length;i++){
			UI_BASE_POS[i] = new SLVec2();
		}
		for(i = 0;i < UI_S_BASE_POS.length;i++){
			UI_S_BASE_POS[i] = new SLVec2();
		}
		flg = false;
		drawflg = false;
		
		for(i = 0;i < color.length;i++){
			color[i] = new SLColor();
		}
		color[COMMAND_COLOR_WHITE].set(0xff, 0xff, 0xff);
		
		
		// This loop also indexes mpText and mbTextEnable with MAX_UI, which relies on MAX_TEXT
		// having the same value.
		for(i = 0;i < MAX_UI;i++){
			mpUi[i] = null;
			mbUiEnable[i] = false;
			mpText[i] = null;
			mbTextEnable[i] = false;
		}
		page = 0;
		activeid = 0;
		oldactiveid = 0;
		selectid = 0;
		oldselectid = 0;
		lastuse = -1;
		miKeyNum = -1;
		miSoubiMode = 0;
		mbTouch = false;
		mbChange = false;
		mbSort = true;
		windowNestCnt = 0;
		for(i = 0; i < mpMapImage.length; i++){
			mpMapImage[i] = null;
		}
		mpWingImage = null;
		mpMapImageUi = null;
		mpMapWingUi = null;
	}
	
	/**
	 * Closes every menu level at once, unless a message is showing or a submenu is open whose
	 * menuno lies outside 0-4. It does not call CloseCommand itself. It clears subflg[0] and sets
	 * miKeyNum to 0, then calls normal(); normal's no-submenu branch sees miKeyNum 0, resets it to
	 * -1, clears flg and calls CloseCommand.
	 */
	private void AllCloseMenu(){
		
		// メッセージかサブメニュー表示中は、終了しない
		if(!APP.mpMessage().flg &&
				( 
				  ( !subflg[0] )
				  ||
				  ( menuno == 0 || menuno == 1 || menuno == 2 || menuno == 3 || menuno == 4 )
				 )
		  )
		{
			removeTextAll();
			// 決定、キーUIを無効化
			if(mpKetteiUi != null){
				SLFunc.ObjRelease(mpKetteiUi);
				mpKetteiUi = null;
			}
			if(mpKeyUi != null){
				SLFunc.ObjRelease(mpKeyUi);
				mpKeyUi = null;
			}

			// The choice buttons belong to mpBackUi rather than to the slot table, so they are
			// detached separately.
			RemoveUse();
			menuno = -1;

			miKeyNum = 0;
			mpBKeyTouch = false;
			subflg[0] = false;
			normal();
		} 
		
	}

	/**
	 * Right-aligns num in a field keta characters wide by prefixing five spaces and keeping the
	 * last keta characters, then puts ps in front. For num 42 and keta 3, "     42" has length 7
	 * and substring(4) gives " 42". Extra digits are cut from the left (1234 with keta 3 gives
	 * "234"). A keta longer than the padded string throws StringIndexOutOfBoundsException.
	 */
	public static String CreateNumString(String ps,int num,int keta){
    	String lstr = "     " + num;
    	int ls = lstr.length();
    	lstr = lstr.substring(ls-keta);

		lstr = String.format("%s%s", ps,lstr);
		return lstr;

	}
	
	/**
	 * Same as DrawDataUi(0), the variant that fills in the level number.
	 */
	public static CCtrlView DrawDataUi() {
		return DrawDataUi(0);
	}
	
	/**
	 * Builds a standalone character panel (name, HP, MP, and the level or a status word),
	 * registers it with registView(2, …) and returns it to the caller. The level slot shows a
	 * status text with tmpcolor 512 instead when HP is 0, or in battle when player_sleep is
	 * nonzero or player_mahoton is set. With a nonzero fastward and no status, lvStr[1] stays
	 * null.
	 */
	public static CCtrlView DrawDataUi(int fastward) {

		Dq1 lpDq1 = APP.getInstance();
		CCtrlView lpUi;
		CCtrlView[] lpChild = new CCtrlView[2];
		CCtrlView[] lpChild2 = new CCtrlView[2];
		CCtrlView[] lpChild3 = new CCtrlView[4];
		CCtrlView lpText;
		SLColor color = new SLColor();

		color.set(255, 255, 255);

		int tmpcolor = 16777216;
		String str,str2;
		String[] lvStr = new String[2];
		final int OFFSET_Y = 1 - 1;
		
		str = CreateNumString("", lpDq1.mpPlayerData.hp, 3);
		str2 = CreateNumString("", lpDq1.mpPlayerData.mp, 3);

		lvStr[0] = "Lv :";
		
		if(lpDq1.mpPlayerData.hp == 0){
			lvStr[1] = APP.gamedata().getTextEx(121);
			tmpcolor = 512;
		}else
		if(lpDq1.battle.flg && (lpDq1.battle.player_sleep) != 0){
			lvStr[1] = APP.gamedata().getTextEx(122);
			tmpcolor = 512;
		}else
		if(lpDq1.battle.flg && lpDq1.battle.player_mahoton){
			lvStr[1] = APP.gamedata().getTextEx(123);
			tmpcolor = 512;
		}else{
			if(fastward == 0){
				lvStr[1] = GameData.format(lpDq1.mpPlayerData.level, 2);
			}
		}
		
		
		// Style for the whole panel, read from playerdata while the numbers come from
		// mpPlayerData. The quarter uses integer division: with maxhp 30 the limit is 7, so HP 7
		// gives 256 and HP 8 gives 0.
		int style = 0;
		if(lpDq1.playerdata.hp == 0)
		{
			style = 512;
		}
		else
		if(lpDq1.playerdata.hp <= lpDq1.playerdata.maxhp/4)
		{
			style = 256;
		}

		lpUi = new CCtrlView();
		lpUi.setParam(14, 0, 0, 85, 70, "", 0x00);
	    // Long names shrink: when the name is wider than 70 in the default font, the size becomes
	    // 70 divided by the character count, so 10 characters give 7.0.
	    float nameScale = 11f;
		if(SLFunc.TextWidth(APP.mpPlayerData().nameStr, APP.DefaultFont()) > 70){
			nameScale = 70/(float)APP.mpPlayerData().nameStr.length();
		}
		lpText = new CCtrlView();
		lpText.setParam(1, 44, 6+OFFSET_Y, 0, 0, APP.mpPlayerData().nameStr, 1 | style);
		lpText.setFontSize(nameScale);
		
		lpChild[0] = new CCtrlView();
		lpChild[0].setParam(1, 22, 25+OFFSET_Y, 0, 0, "HP:", 4 | style );	
		lpChild[0].setFontSize(11);	
		
		lpChild[1] = new CCtrlView();
		lpChild[1].setParam(1, 64, 25+OFFSET_Y, 0, 0, str, 2 | style );
		lpChild[1].setFontSize(11);
		
		lpChild2[0] = new CCtrlView();
		lpChild2[0].setParam(1, 22, 39+OFFSET_Y, 0, 0, "MP:", 4 | style );	
		lpChild2[0].setFontSize(11);
		
		lpChild2[1] = new CCtrlView();
		lpChild2[1].setParam(1, 64, 39+OFFSET_Y, 0, 0, str2, 2 | style );
		lpChild2[1].setFontSize(11);
		
		
		lpChild3[0] = new CCtrlView();
		lpChild3[0].setParam(1, 22, 53+OFFSET_Y, 0, 0, lvStr[0], 4 | style );	
		lpChild3[0].setFontSize(11);
		lpChild3[1] = new CCtrlView();
		// English status words start at x 68 instead of 64.
		if(tmpcolor == 512 && APP.v().LANGAUGE == GameDefine.LANGAUGE_EN){
			lpChild3[1].setParam(1, 68, 53+OFFSET_Y, 0, 0, lvStr[1], tmpcolor | 2 | style );
		}else{
			lpChild3[1].setParam(1, 64, 53+OFFSET_Y, 0, 0, lvStr[1], tmpcolor | 2 | style );
		}
		lpChild3[1].setFontSize(11);
		
		
		lpDq1.registView(2,lpUi);
		
		lpUi.addChild(lpText);
		lpUi.addChild(lpChild[0]);
		lpUi.addChild(lpChild2[0]);
		lpUi.addChild(lpChild[1]);
		lpUi.addChild(lpChild2[1]);
		lpUi.addChild(lpChild3[0]);
		lpUi.addChild(lpChild3[1]);
		
		// White rule two units high under the name, 83 of the panel's 85 units wide.
		lpUi.addChild(new SLRectView(0, 20+OFFSET_Y, 83, 2, color.color));
		
		return lpUi;
	}
	
	/**
	 * A long press on mpModoruUi closes everything. The first touched frame records the time, and
	 * every later frame that is still touched more than 750 ms after it calls AllCloseMenu.
	 * Releasing the button, or mpModoruUi not being touch-active, resets the tracking.
	 */
	private void ModoruAllClose(){
		if(mpModoruUi.isTouchActive()){
			if(mpModoruUi.isTouch()){
				if(!mpBKeyTouch){
					mpBKeyTouchTime = SLFunc.GetSysTime();
					mpBKeyTouch = true;
				}else{
					if( (SLFunc.GetSysTime() - mpBKeyTouchTime) > 750 ){
						AllCloseMenu();
					}
				}

			} else {
				mpBKeyTouch = false;
			}
		} else {
			mpBKeyTouch = false;
		}
	}
	/**
	 * Closes the menu when a tap lands off it. This applies only while mpModoruUi is visible: a
	 * new touch that is outside mpModoruUi, the gold, back, key and data views, and the visible
	 * panels in slots 11, 13 and 6 calls AllCloseMenu.
	 */
	private void ScreenTapAllClose(){
		if(mpModoruUi.isVisible()){
			if(APP.mbTouchTrig()){
				SLVec2 pos = APP.mvTouchVec();
				if(!mpModoruUi.checkHit(pos)){
					boolean bMenuHit = false;
					if(mpGoldUi != null && mpGoldUi.checkHit(pos)){
						bMenuHit = true;
					}else 
					if(mpBackUi != null && mpBackUi.checkHit(pos)){
						bMenuHit = true;
					}else 
					if(mpKeyUi != null && mpKeyUi.checkHit(pos)){
						bMenuHit = true;
					}else
					if(mpDataUi != null){
						CUIView lpData = mpDataUi.getCtrlView();
						if(lpData != null && lpData.isVisible() && lpData.checkHit(pos)){
							bMenuHit = true;
						}
					}
					
					if(!bMenuHit){
						// Slots 11 and 13 are the spell and item info panels; slot 6 is the fixed
						// button that drawSakusen adds outside the scroll area.
						int setting1[] = {UI_SPELL_INFO,UI_ITEM_INFO,6};
						for(int i = 0;i < setting1.length;i++){
							if(mpUi[setting1[i]] != null && mpUi[setting1[i]].isVisible()){
								CUIView lpCtrl = mpUi[setting1[i]].getCtrlView();
								if(lpCtrl != null && lpCtrl.isVisible() && lpCtrl.checkHit(pos)){
									bMenuHit = true;
									break;
								}
							}
						}
					}
					
					if(!bMenuHit){
						AllCloseMenu();
					}
				}
			}
		}
	}	
	
	/**
	 * Reverses WaitAllCommand by switching touch handling back on for mpModoruUi and for every
	 * enabled slot.
	 */
	public void ActiveAllCommand(){
		int i;
		mpModoruUi.setTouchAction(true);
		for(i = 0;i < Command.MAX_UI;i++){
			if(mbUiEnable[i]){
				mpUi[i].setTouchAction(true);
			}
		}
		
		mbMessageWait = false;
	}
	
	/**
	 * Places the page arrow: a right arrow at x 270 when a next page exists, a left arrow at x 0
	 * on page 1. With menuno 0 the right arrow needs page 0 and at least COM_JUMON_MAX entries;
	 * with menuno 3 any page other than 1 qualifies given that count; other menus decide by page
	 * alone. A page other than 0 or 1 shows no arrow.
	 */
	public void AddPageUi(int uiCount){
		// コマンドのページにより表示を変更する
		CheckRemove(mpPageUi);
		if(menuno == 0){
			if((page == 0) && uiCount >= Command.COM_JUMON_MAX){
	    		mpPageUi.setText("→");
	    		mpPageUi.setPos(270, UI_BASE_POS[2].y);
	    		app.registView(2,mpPageUi);
			}else if(page == 1){
	           	mpPageUi.setText("←");
	        	mpPageUi.setPos(0, UI_BASE_POS[2].y);
	    		app.registView(2,mpPageUi);
			}
			
		}else if(menuno == 3){
			if(page == 1){
	           	mpPageUi.setText("←");
	        	mpPageUi.setPos(0, UI_BASE_POS[2].y);
	    		app.registView(2,mpPageUi);
			}else if(uiCount >= Command.COM_JUMON_MAX){
	    		mpPageUi.setText("→");
	    		mpPageUi.setPos(270, UI_BASE_POS[2].y);
	    		app.registView(2,mpPageUi);
			}
		}else{
			if(page == 0){
	    		mpPageUi.setText("→");
	    		mpPageUi.setPos(270, UI_BASE_POS[2].y);
	    		app.registView(2,mpPageUi);
			}else if(page == 1){
	           	mpPageUi.setText("←");
	        	mpPageUi.setPos(0, UI_BASE_POS[2].y);
	    		app.registView(2,mpPageUi);
			}
		}
	}
	
	// メインメニューに戻る
	public void BackMainMenu(){
		// Rebuilds the main menu from scratch. OpenCommand itself resets subflg and miKeyNum;
		// menuno is set to -1 afterwards because OpenCommand leaves it unchanged.
		miKeyNum = -1;
		CloseCommand();
		OpenCommand();
		
		subflg[0] = false;
		subflg[1] = false;
		menuno = -1;
	}
	public void CheckRemove(CUIView object) {
		CheckRemove(object, false);
	}
	/**
	 * Detaches object from its parent and, when isReleaseObject is true, releases it. Both steps
	 * happen only when object has a parent, so an unattached object is neither detached nor
	 * released.
	 */
	public void CheckRemove(CUIView object, boolean isReleaseObject) {
		if (object != null && object.hasParent()) {
			object.removeFromParent();
			if (isReleaseObject) {
				SLFunc.ObjRelease(object);
			}
		}
	}
	/**
	 * Plays the select sound on a new touch of any of the buttons, then reports the first selected
	 * button in the order 0, 1, 2 as miUseNum 1, 2 or 5, or 0 for none. Button 2 counts only while
	 * attached, because DrawUseorDiscard adds it only for some items.
	 */
	public void CheckUse(){
		if(mpUseUi[0].getCtrlView().isTouchTrig()){
	    	app.sound.setSe(32,5);
		}else if(mpUseUi[1].getCtrlView().isTouchTrig()){
	    	app.sound.setSe(32,5);
		}else if(mpUseUi[2].hasParent()){
			if(mpUseUi[2].getCtrlView().isTouchTrig()){
		    	app.sound.setSe(32,5);
			}
		}
		if(mpUseUi[0].getCtrlView().isSelect()){
			mpUseUi[0].resetTouchStateAll(0);
			miUseNum = 1;
		}else if(mpUseUi[1].getCtrlView().isSelect()){
			mpUseUi[1].resetTouchStateAll(0);
			miUseNum = 2;
		}else if(mpUseUi[2].hasParent() && mpUseUi[2].getCtrlView().isSelect()){
			mpUseUi[2].resetTouchStateAll(0);
			miUseNum = 5;
		}else{
			miUseNum = 0;
		}
		
	}
	
	/**
	 * Tears down what OpenCommand and the submenus built. Enabled labels are marked for auto
	 * delete and their flags cleared, all slots are released, the persistent windows are removed
	 * from the app, and the key and UI views that OpenCommand hid are shown again. The persistent
	 * views themselves survive for the next OpenCommand.
	 */
	public void CloseCommand(){
		int i;
		// 表示されたテキストを解除
		for(i = 0;i < Command.MAX_TEXT;i++){
			if(mbTextEnable[i]){
				mpText[i].setAutoDelete(true);
			}
			mbTextEnable[i] = false;
		}
		
		// 表示されたUIを解除
		removeUiAll();
		
		app.removeView(mpBackUi);
		app.removeView(mpModoruUi);
		app.removeView(mpDataUi);
		app.removeView(mpGoldUi);
		app.removeView(mpPageUi);
		app.removeView(mpTyudan);
		app.mpCKeyView.visible();
		app.mpUIView.visible();
	}


	/**
	 * Creates label slot id unless it is already in use; in that case the call does nothing and
	 * the old text stays. With id -1 it takes the first free slot and leaves auto delete on; with
	 * an explicit id it turns auto delete off. If no slot is free the search ends at 40 and the
	 * array access throws.
	 */
	public void CreateTextUi(String str,int x,int y,int type,int attr,int id){
		boolean bAutoDeleteFlag = false;
		if(id == -1){
			for(id = 0;id < Command.MAX_TEXT;id++){
				if(mbTextEnable[id] == false){
					bAutoDeleteFlag = true; // 新規追加したものは、オートで消す
					break;
				}
			}
		}
		if(!mbTextEnable[id]){
			mpText[id] = new CCtrlView();
			mpText[id].setParam(type, x, y, 0, 0, str, attr);
			if(bAutoDeleteFlag == false){
				mpText[id].setAutoDelete(false);
			}
			mbTextEnable[id] = true;
		}
	}

	
	/**
	 * Lists inventory entries whose item type has bit 4 as one-row buttons, five per page. The
	 * slot number equals the inventory index, so selectid can index item[] directly. Equipped
	 * entries (bit 0x100 of the item word) get style 0x10 and their info panel drawn. A final
	 * entry with getTextEx(83) in slot 12 follows the list and is highlighted when nothing of this
	 * kind is equipped.
	 */
	public void DrawBougu(){
		int i,j;
		boolean bEquipCheck = false;

		// 現在使える装備をリストにいれる
		SLVec2 pos = new SLVec2();
		int drawTableSize = 0;

		j = 0;
		
		removeUiAll();
		
		changeBackSize(1);

		float width = APP.v().MAINUI_W;
		float height = APP.v().BATTLE_CMD_H;
		
		// ウィンドウ
		pos.set(((APP.v().BACK_W/2)-(width/2)), 
				15+((height+5)*(0))
				);
		
		// Scans all ten inventory entries; j counts only the listed ones and so decides the page
		// and the row.
		for(i = 0;i < 10;i++){
			int item = app.mpPlayerData.item[i];
			boolean eq_flg = false;

			pos.set(0,0);
			// アイテムの場合
			// 武器、盾、鎧、兜、アクセサリ
			if((GameData.itemtbl[item & 0xff].type & 4) == 0){
				continue;
			}else{
				if((item & 0x0100) != 0){
					eq_flg = true;
				}				

			}
			if(eq_flg == false){
				// The page column is j/5 times BACK_W and the row is j%5. For j = 7 that is the
				// second page (x + BACK_W), third row, y = 15 + 2 * (height + 5).
				pos.set(((APP.v().BACK_W/2)-(width/2)) + ((j/5)*APP.v().BACK_W), // 左の方の疑似画面位置 
						15+((height+5)*(j%5))
						);
				addScrollCommandUi((int)pos.x,(int)pos.y,(int)width,(int)height, APP.mpData().getTableStringEx(Dq1.STRTBL_ITEMTBL,item & 0xff), true, 8, 0x00,i);
			}else{
				bEquipCheck = true;
				pos.set(((APP.v().BACK_W/2)-(width/2)) + ((j/5)*APP.v().BACK_W), // 左の方の疑似画面位置 
						15+((height+5)*(j%5))
						);

				addScrollCommandUi((int)pos.x,(int)pos.y,(int)width,(int)height, APP.mpData().getTableStringEx(Dq1.STRTBL_ITEMTBL,item & 0xff), true, 8, 0x10 ,i);
					
				// activeid is set only so drawSoubiInfo reads this entry, then cleared so SelectId
				// starts with no highlight.
				mpUi[i].setTouchActive();
				this.activeid = i;
				drawSoubiInfo(true);
				this.activeid = -1;
					
			}
			j++;

		}// end for
		// はずす
		pos.set(((APP.v().BACK_W/2)-(width/2)) + ((j/5)*APP.v().BACK_W), // 左の方の疑似画面位置 
				15+((height+5)*(j%5)));

		// The slot-12 entry takes the next free position, so it can open a new page by itself.
		addScrollCommandUi((int)pos.x,(int)pos.y,(int)width,(int)height, APP.gamedata().getTextEx(83), true, 8, 0x00 ,10+2);
		// 装備しているアイテムが無い場合を判定
		if(bEquipCheck == false){
			mpUi[10+2].setTouchActive();
			this.activeid = 10+2;
			drawSoubiInfo(true);
			this.activeid = -1;
		}

		drawTableSize = j;
		
		// j does not count the slot-12 entry. Five listed items give j = 5 and two pages, because
		// the extra entry lands at position 5 on page two.
		if(drawTableSize >= 10){
			mpBackUi.setPageMax(3, 0);
			mpBackUi.setPageTextPos(APP.v().PAGETEXT_X,APP.v().PAGETEXT_Y);
			mpBackUi.setPage(0);

		}else if(drawTableSize >= 5){
			mpBackUi.setPageMax(2, 0);
			mpBackUi.setPageTextPos(APP.v().PAGETEXT_X,APP.v().PAGETEXT_Y);
			mpBackUi.setPage(0);

		}else{
			mpBackUi.setPageMax(1, 0);
			mpBackUi.setPageTextPos(APP.v().PAGETEXT_X,APP.v().PAGETEXT_Y);
			mpBackUi.setPage(0);

		}

		updateConnectView();

		setSubFrame(true,0);
	}

	////////////////////////////////////	public					/////////////////////////////////////////////

	public	void	DrawTate(){
		// Same layout as DrawBougu, for items with type bit 2; it also clears lastuse.
		int		i, j, slvl=0, cnt=0;
		boolean	bequip = false;
		SLVec2	pos = new SLVec2();

		removeUiAll();
	
		changeBackSize( 1 );
		float mx = APP.v().MAINUI_W;
		float my = APP.v().BATTLE_CMD_H;

		for( i = 0; i < 10; ++i )	{
			pos.set( 0, 0 );
			
			j  = app.mpPlayerData.item[i];
			slvl = j & 0xff;
			// j holds the item word first and is then reused as a 0/1 equipped flag.
			if( ( GameData.itemtbl[slvl].type & 2 ) == 0 )	continue;
			
			// 0x100: 装備中フラグ
			if( (j&0x100) != 0 )	{ j =  1; bequip = true; }
			else			{ j =  0; }

			if ( j == 0 )	// 装備してない。
			{
				pos.set( APP.v().BACK_W/2.0f-mx/2+cnt/5*APP.v().BACK_W, 15+(5+my)*(cnt%5) );
				addScrollCommandUi( (int)pos.x, (int)pos.y, (int)mx, (int)my, APP.mpData().getTableStringEx(Dq1.STRTBL_ITEMTBL, slvl), true, 8, 0, i );
			}
			else // 装備している
			{
				pos.set( APP.v().BACK_W/2.0f-mx/2+cnt/5*APP.v().BACK_W, 15+(5+my)*(cnt%5) );
				addScrollCommandUi( (int)pos.x, (int)pos.y, (int)mx, (int)my, APP.mpData().getTableStringEx(Dq1.STRTBL_ITEMTBL, slvl), true, 8, 16, i );
				mpUi[i].setTouchActive();
				activeid = i;
				drawSoubiInfo(true);
				activeid = -1;
			}
			++cnt;
		}

		pos.set( APP.v().BACK_W/2.0f-mx/2+cnt/5*APP.v().BACK_W, 15+(5+my)*(cnt%5) );

		addScrollCommandUi( (int)pos.x, (int)pos.y, (int)mx, (int)my, APP.gamedata().getTextEx(83), true, 8, 0, 12 );
		if ( !bequip )
		{
			mpUi[12].setTouchActive();
			activeid = 12;
			drawSoubiInfo(true);
			activeid = -1;
		}

		if( cnt >= 10 )	{ mpBackUi.setPageMax( 3, 0.0f ); mpBackUi.setPageTextPos( APP.v().PAGETEXT_X, APP.v().PAGETEXT_Y ); mpBackUi.setPage(0); }
		else if( cnt >= 5 )	{ mpBackUi.setPageMax( 2, 0.0f ); mpBackUi.setPageTextPos( APP.v().PAGETEXT_X, APP.v().PAGETEXT_Y ); mpBackUi.setPage(0); }
		else				{ mpBackUi.setPageMax( 1, 0.0f ); mpBackUi.setPageTextPos( APP.v().PAGETEXT_X, APP.v().PAGETEXT_Y ); mpBackUi.setPage(0); }

		updateConnectView();
		setSubFrame( true, 0 );
		lastuse = -1;
	};
	
	/**
	 * Same layout, for items with type bit 1, and it hides the gold window first. When nothing is
	 * equipped, miSoubiMode is forced to 0 before the slot-12 info is drawn, so the panel shows
	 * the attack values.
	 */
	public void	DrawBuki(){
		boolean			bequip = false, slvl_flg;
		int				i, j, slvl=0, cnt=0;
		String			str[] = new String[11];
		SLVec2			pos[] = new SLVec2[11];
		int				touch_active_id[] = new int[11];
		int				item_idx[] = new int[11];

		removeUiAll();

		mpGoldUi.hide();
	
		for( i = 0; i < 11; ++i )	{ str[i] = ""; }
	
		changeBackSize( 1 );
		float mx = APP.v().MAINUI_W;
		float my = APP.v().BATTLE_CMD_H;
		
		for( i = 0; i < 10; ++i )	{
			pos[cnt] = new SLVec2();
			pos[cnt].set( 0, 0 );
			touch_active_id[cnt] = 0;
			
			j = app.mpPlayerData.item[i];
			slvl = j & 0xff;
			if( (GameData.itemtbl[slvl].type & 0x1 ) == 0 )	continue;

			// 0x100: 装備中フラグ
			if( (j&0x100) != 0 )	{ slvl_flg = true; }
			else			{ slvl_flg = false; }

			if ( slvl_flg == false ) // 装備してない。
			{
				pos[cnt].set( APP.v().BACK_W/2.0f-mx/2+cnt/5*APP.v().BACK_W, 15+(5+my)*(cnt%5) );
				str[cnt] = APP.mpData().getTableStringEx(Dq1.STRTBL_ITEMTBL, slvl);
				item_idx[cnt] = 8;
				touch_active_id[cnt] = 0;
				addScrollCommandUi( (int)pos[cnt].x, (int)pos[cnt].y, (int)mx, (int)my, str[cnt], true, 8, 0, i );
			}
			else // 装備している
			{
				pos[cnt].set( APP.v().BACK_W/2.0f-mx/2+cnt/5*APP.v().BACK_W, 15+(5+my)*(cnt%5) );
				str[cnt] = APP.mpData().getTableStringEx(Dq1.STRTBL_ITEMTBL, slvl);
				item_idx[cnt] = 8;
				touch_active_id[cnt] = 16;
				addScrollCommandUi( (int)pos[cnt].x, (int)pos[cnt].y, (int)mx, (int)my, str[cnt], true, 8, 16, i );
				
				bequip = true;
				mpUi[i].setTouchActive();
				activeid = i;
				drawSoubiInfo(true);
				activeid = -1;
			}
			++cnt;
		}

		pos[cnt] = new SLVec2();
		pos[cnt].set( APP.v().BACK_W/2.0f-mx/2+cnt/5*APP.v().BACK_W, 15+(5+my)*(cnt%5) );

		// pos[10] refers to the same vector object as pos[cnt].
		pos[10] = pos[cnt];
		item_idx[10] = 8;
		touch_active_id[10] = 0;

		addScrollCommandUi( (int)pos[cnt].x, (int)pos[cnt].y, (int)mx, (int)my, APP.gamedata().getTextEx(83), true, 8, 0, 12 );
		if ( bequip == false )
		{
			mpUi[12].setTouchActive();
			miSoubiMode = 0;
			activeid = 12;
			drawSoubiInfo(true);
			activeid = -1;
		}

		if( cnt >= 10 )	{ mpBackUi.setPageMax( 3, 0.0f ); mpBackUi.setPageTextPos( APP.v().PAGETEXT_X, APP.v().PAGETEXT_Y ); mpBackUi.setPage(0); }
		else if( cnt >= 5 )	{ mpBackUi.setPageMax( 2, 0.0f ); mpBackUi.setPageTextPos( APP.v().PAGETEXT_X, APP.v().PAGETEXT_Y ); mpBackUi.setPage(0); }
		else				{ mpBackUi.setPageMax( 1, 0.0f ); mpBackUi.setPageTextPos( APP.v().PAGETEXT_X, APP.v().PAGETEXT_Y ); mpBackUi.setPage(0); }
		
		updateConnectView();
		setSubFrame( true, 0 );
	};
	
	/**
	 * Builds the character panel most other methods rely on and registers it with registView(0,
	 * …). The panel, its five labels and the image are kept in fields so SetGrayAll and
	 * setCharaGray can gray them. A repeated call replaces the fields without releasing the old
	 * panel; normal() releases mpDataUi itself before it calls this again.
	 */
	public void	DrawData(){
		int		num;
		String	str1[] = new String[2], str2[] = new String[2], str3[] = new String[4];
		CCtrlView	pLeftUi, pNameUi, pHpUi, pMpUi, pLvlUi[] = new CCtrlView[2];

		new SLColor().set( 255, 255, 255 );
		
		str1[0] = "HP:" ; str1[1]=SLFunc.ValueToStr( app.mpPlayerData.hp );
		str2[0] = "MP:" ; str2[1]=SLFunc.ValueToStr( app.mpPlayerData.mp );
		str3[0] = ":";

		// A status word replaces the level number when HP is 0 or, in battle, when player_sleep is
		// nonzero or player_mahoton is set.
		if( app.mpPlayerData.hp == 0 )	{ str3[1] = APP.gamedata().getTextEx(121); }
		else if( app.battle.flg && app.battle.player_sleep != 0 )	{ str3[1] = APP.gamedata().getTextEx(122); }
		else if( app.battle.flg && app.battle.player_mahoton )	{ str3[1] = APP.gamedata().getTextEx(123); }
		else if( app.mpPlayerData.level >= 10 )	{ str3[1] = SLFunc.ValueToStr( app.mpPlayerData.level ); }
		else	{ str3[1] = SLFunc.ValueToStr( app.mpPlayerData.level ); }

		// HP状態による文字フラグ
		if( app.playerdata.hp == 0 )	{ num = 512; }
		else if( app.playerdata.hp <= app.playerdata.maxhp/4 )	{ num = 256; }
		else	{ num = 0; }


		pLeftUi = new CCtrlView();
		// The panel's bottom edge is at DISP_HEIGHT - BACK_VIEW_H, the top of the row that holds
		// mpModoruUi and mpTyudan.
		pLeftUi.setParam( 14, 0, APP.v().DISP_HEIGHT-APP.v().BACK_VIEW_H-APP.v().DATAUI_H, APP.v().DATAUI_W+3, APP.v().DATAUI_H, "", 0 );
		
		pNameUi = new CCtrlView();
		pNameUi.setParam( 1, 50, 8, 0, 0, app.mpPlayerData.nameStr, num|1 );	// 名前
		pNameUi.setFontSize( 11 );
		pNameUi.setName("name");
		
		// 画像
		SLImageView	pImg = new SLImageView( app.mpChara.mpImage, 0, 0, 20, 30 );
		CUIImageView img = new CUIImageView( pImg );
		img.setPos( 10, 30 );
		img.setName("img");

		pHpUi = new CCtrlView();	// HP
		pHpUi.setParam( 1, 35, 25, 0, 0, str1[0], num );
		// The number is a sub text placed 52 units to the right of the caption.
		pHpUi.setSubText( str1[1], 52, 0, 33, 0 );
		pHpUi.setFontSize( 11 );
		pHpUi.setName("hp");

		pMpUi = new CCtrlView();	// MP
		pMpUi.setParam( 1, 35, 40, 0, 0, str2[0], num );
		pMpUi.setSubText( str2[1], 52, 0, 33, 0 );
		pMpUi.setFontSize( 11 );

		pMpUi.setName("mp");


		str3[0] = "Lv:";
		pLvlUi[0] = new CCtrlView();	// LV
		pLvlUi[0].setParam( 1, 50, 55, 0, 0, str3[0], num|2 );
		pLvlUi[0].setFontSize( 11 );
		pLvlUi[0].setName("lev0");
		pLvlUi[1] = new CCtrlView();
		pLvlUi[1].setParam( 1, 87, 55, 0, 0, str3[1], num|2 );
		pLvlUi[1].setFontSize( 11 );
		pLvlUi[1].setName("lev1");

		app.registView( 0, pLeftUi );

		// 追加
		pLeftUi.addChildSub(pNameUi);	// name
		pLeftUi.addChildSub(pHpUi);	// hp
		pLeftUi.addChildSub(pMpUi);	// mp
		pLeftUi.addChildSub(pLvlUi[0]);
		pLeftUi.addChildSub(pLvlUi[1]);
		pLeftUi.addChildSub(img);
		// 個別保持

		mpDataChild[0] = pNameUi;
		mpDataChild[1] = pHpUi;
		mpDataChild[2] = pMpUi;
		mpDataChild[3] = pLvlUi[0];
		mpDataChild[4] = pLvlUi[1];
		mpDataImg = img;
		mpDataUi = pLeftUi;

		// The sub frame and the view links are refreshed only after the new panel exists.
		setSubFrame( true, 0 );
		updateConnectView();
	}
	
	/**
	 * Builds the info panel in slot 13 for the inventory entry at activeid, which must be 0-9.
	 * Label 5 holds the item description; label 6 holds getTextEx(15) when the item type has bit
	 * 0x80 and getTextEx(16) otherwise. Any earlier panel and labels are removed first, because
	 * addCommandUi and CreateTextUi leave occupied slots untouched.
	 */
	public void DrawDouguInfo()
	{
		String strOn = APP.gamedata().getTextEx(15);
		String strOff = APP.gamedata().getTextEx(16);
		String str;
		int i = app.mpPlayerData.item[ activeid ];
		
		str = APP.mpData().getTableStringEx(Dq1.STRTBL_ITEMTBL_INFO, (i&0xff) );

		if( mbUiEnable[13] )	{
			removeText( 5 );
			removeText( 6 );
			if( mpUi[13] != null ) { SLFunc.ObjRelease( mpUi[13] ); mpUi[13] = null; }
			mbUiEnable[13] = false;
		}

		// This only ever raises miTextFlg to 256; sync() recomputes the value every frame.
		if( app.playerdata.hp <= app.playerdata.maxhp/4 )	{ miTextFlg = 256; }

		// The panel's top is 47 units above mpBackUi's top, so its height of 50 overlaps mpBackUi
		// by 3.
		addCommandUi( 0, (int)( mpBackUi.getPos().y-50+3 ), 320, 50, "", false, 14, miTextFlg, 13 );
		CreateTextUi( str, 8, 7, 1, miTextFlg, 5 );
		mpText[5].setAutoDelete( false );

		i = GameData.itemtbl[ i&0xff ].type;
		float yoff = 7+ ( 16 +7); // 情報
		if( (i & 0x80) != 0 )
		{
			CreateTextUi( strOn, 8, (int)yoff, 1, miTextFlg, 6 );
			mpText[6].setAutoDelete( false );
		}
		else
		{
			CreateTextUi( strOff, 8, (int)yoff, 1, miTextFlg, 6 );
			mpText[6].setAutoDelete( false );
		}

		mpUi[13].addChildSub( mpText[5] );
		mpUi[13].addChildSub( mpText[6] );
		// Divider at y 24, one less than half the panel height of 50.
		addRect( mpUi[13], 0, (float)50/2-1.0f );
		// Ungrays everything, including slots left gray by an earlier use/discard step.
		SetGrayAll( false );
		updateConnectView();
	}
	
	/**
	 * Lists items with type bit 0x10 for equipment stage 3. Rows are placed by ui_cnt while the
	 * slot number stays the inventory index, and a finishing entry is added in slot 12. While
	 * mbSort is true the live inventory is copied into temptbl; while it is false the rows come
	 * from that copy, so toggling a row does not reorder the list.
	 */
	public void DrawEquimp()
	{
		int i, j, u = 0, s = -1, ui_cnt = 0, startPos = -1, firstPos = -1;
		boolean b = false, b2 = false;
		String[]	str = new String[10];
		SLVec2[]		pos = new SLVec2[10];
		int		touch_active_id[] = new int[10];

		for( i = 0; i < 10; ++i )	{ str[i] = ""; }

		changeBackSize( 1 );
		float mx = APP.v().MAINUI_W;
		float my = APP.v().BATTLE_CMD_H;
		
		// The page count is cleared before the slots are rebuilt and set again once the number of
		// rows is known.
		mpBackUi.setPageMax( 0, 0.0f, 0 );
		removeUiAll();
		for( i = 0; i < 10; ++i )	{
			pos[i] = new SLVec2();
			pos[i].set( 0, 0 );
			j = app.mpPlayerData.item[i];
			s = j & 0xff;
			u = GameData.itemtbl[s].type;

			// 並び替えしない時は保存済みの並びを使う
			if( mbSort == false )
			{
				temptbl2[i] = j;
				j = temptbl[i];
				s = j & 0xff;
				u = GameData.itemtbl[s].type;
			}
			else	{ temptbl[i] = j; }

			// Only items with type bit 0x10 are listed; b picks up this row's equipped bit.
			if( (u & 0x10) != 0 )
			{
				// 0x100: 装備中フラグ
				if( (j&0x100) != 0 ) { b = true; }
				if( mbSort )	{}

				if ( b == false ) // 装備してない。
				{
					str[i] = APP.mpData().getTableStringEx(Dq1.STRTBL_ITEMTBL, s);
					pos[i].set( APP.v().BACK_W/2.0f-mx/2+ui_cnt/5*APP.v().BACK_W, 15+(5+my)*(ui_cnt%5) );
					addScrollCommandUi( (int)pos[i].x, (int)pos[i].y, (int)mx, (int)my, str[i], true, 8, 0, i );
					mbUiEnable[i] = true;
					touch_active_id[i] = 0;
					if( ui_cnt == 0 )	{ firstPos = i; }
				}
				else // 装備している
				{
					str[i] = APP.mpData().getTableStringEx(Dq1.STRTBL_ITEMTBL, s);
					pos[i].set( APP.v().BACK_W/2.0f-mx/2+ui_cnt/5*APP.v().BACK_W, 15+(5+my)*(ui_cnt%5) );
					addScrollCommandUi( (int)pos[i].x, (int)pos[i].y, (int)mx, (int)my, str[i], true, 8, 16, i );
					mbUiEnable[i] = true;
					touch_active_id[i] = 16;
					if( ui_cnt == 0 )	{ firstPos = i; }
				}

				// 前回使用したアイテムを選択状態にする
				if( lastuse != -1 && lastuse == j && startPos == -1 )
				{
					startPos = i;
					activeid = i;
				}

				++ui_cnt;
				if( b2 == false && activeid != -1 && startPos != -1 )
				{
					activeid = startPos;

					mpUi[startPos].setTouchActive();
					drawSoubiInfo(false);
					b2 = true;
				}
			}
			// Reset for each row so one equipped row does not mark the rows after it.
			b = false;
		}

		// Without a lastuse, any preselection is dropped.
		if( lastuse == -1 )	{ b2 = false; activeid = -1; }
		// When rows exist the first listed one is highlighted and shown with miSoubiMode 3; ui_cnt
		// must be nonzero here, otherwise firstPos would still be -1.
		if( b2 == false && activeid == -1 && ui_cnt != 0 )
		{
			activeid = firstPos;
			mpUi[activeid].setTouchActive();
			SetActiveAll( activeid );
			miSoubiMode = 3;
			drawSoubiInfo(true);
		}

		SLVec2 vec = new SLVec2( APP.v().BACK_W/2.0f-mx/2+ui_cnt/5*APP.v().BACK_W, 15+(5+my)*(ui_cnt%5) );

		// Slot 12 is added to the scroll area directly, without addScrollCommandUi, and marked as
		// enabled by hand.
		mpUi[12] = new CCtrlView();
		mpUi[12].setParam( 7, vec.x, vec.y, mx, my, APP.gamedata().getTextEx(25), 0 );
		mpUi[12].setTouchActionChild( true );
		mbUiEnable[12] = true;
		mpBackUi.addScrollChild( mpUi[12] );

		// ui_cnt now includes the slot-12 entry, which is why the comparisons are strict: 5 items
		// plus the entry give 6 and two pages.
		++ui_cnt;

		if( ui_cnt > 10 )	{ mpBackUi.setPageMax(3, 0.0f); mpBackUi.setPageTextPos( APP.v().PAGETEXT_X, APP.v().PAGETEXT_Y ); mpBackUi.setPage(0); }
		else if( ui_cnt > 5 )	{ mpBackUi.setPageMax(2, 0.0f); mpBackUi.setPageTextPos( APP.v().PAGETEXT_X, APP.v().PAGETEXT_Y ); mpBackUi.setPage(0); }
		else				{ mpBackUi.setPageMax(1, 0.0f); mpBackUi.setPageTextPos( APP.v().PAGETEXT_X, APP.v().PAGETEXT_Y ); mpBackUi.setPage(0); }
		
		mpBackUi.setPageTextPos( APP.v().PAGETEXT_X, APP.v().PAGETEXT_Y );
		// An unsorted redraw keeps the current page.
		if( mbSort )	{ mpBackUi.setPage( 0 ); }
		updateConnectView();
		setSubFrame( true, 0 );
	}

	/**
	 * Switches the lower window to the choice buttons for inventory entry selectid. An equipped
	 * entry, or any item whose type has bit 0x10, 1, 4 or 2, gets all three buttons, 40 units
	 * apart around the centre with mpUseUi[2] in the middle. Any other item gets the first two
	 * buttons, 30 units above and below the centre.
	 */
	public void DrawUseorDiscard() {
		boolean flg = false;

		removeUiAll();
		removeText(5);
		removeText(6);

		// DrawDouguInfo reads activeid, not selectid, so activeid must still hold a valid row at
		// this point.
		DrawDouguInfo();

		int type;

		// These item types, like flagged items, also get the third button
		type = GameData.itemtbl[app.mpPlayerData.item[selectid] & 0xff].type;
		if ((type & 0x10) != 0
				|| (type & 1) != 0 
				|| (type & 4) != 0 
				|| (type & 2) != 0){
			flg = true;
		}
		if ((app.mpPlayerData.item[selectid] & 0x100) == 0 && !flg) {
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
			mpBackUi.addChild(mpUseUi[2]);
			mpUseUi[2].setTouchActionChild(true);
			mpUseUi[0].setPos(APP.v().BACK_W / 2.0f - APP.v().USE_UI_WIDTH / 2.0f
					, APP.v().BACK_H2 / 2.0f - 40.0f - APP.v().USE_UI_HEIGHT / 2.0f);
			mpUseUi[1].setPos(APP.v().BACK_W / 2.0f - APP.v().USE_UI_WIDTH / 2.0f
					, APP.v().BACK_H2 / 2.0f + 40.0f - APP.v().USE_UI_HEIGHT / 2.0f);
			mpUseUi[2].setPos(APP.v().BACK_W / 2.0f - APP.v().USE_UI_WIDTH / 2.0f
					, APP.v().BACK_H2 / 2.0f - 0.0f - APP.v().USE_UI_HEIGHT / 2.0f);
		}
		// The page arrow stays removed while the choice buttons are shown.
		app.removeView(mpPageUi);

	}

	/**
	 * Fills the view string with the three equipment names in labels 5-7 (getTextEx(34) for an
	 * empty slot) and the character name in label 11, replacing earlier labels. The name is
	 * roughly centred by allowing five units per character: a width of 200 and a 4-character name
	 * give x = 100 - 20 = 80.
	 */
	public void GetSoubiString(CCtrlView string) {
		String str = app.mpPlayerData.nameStr;
		String w_yaku = null;
		String t_yaku = null;
		String b_yaku = null;
		if (app.mpPlayerData.getSoubiItem(0) == 0) {
			w_yaku = APP.gamedata().getTextEx(34);
		} else {
			w_yaku = APP.mpData().getTableStringEx(Dq1.STRTBL_ITEMTBL, app.mpPlayerData.getSoubiItem(0));
		}

		if (app.mpPlayerData
				.getSoubiItem(1) == 0) {
			t_yaku = APP.gamedata().getTextEx(34);
		} else {
			t_yaku = APP.mpData().getTableStringEx(Dq1.STRTBL_ITEMTBL, app.mpPlayerData
					.getSoubiItem(1));
		}
		if (app.mpPlayerData
				.getSoubiItem(2) == 0) {
			b_yaku = APP.gamedata().getTextEx(34);
		} else {
			b_yaku = APP.mpData().getTableStringEx(Dq1.STRTBL_ITEMTBL, app.mpPlayerData
					.getSoubiItem(2));
		}

		removeText(5);
		removeText(6);
		removeText(7);
		removeText(11);
		SLVec2 size = string.getCtrlView().getSize();

		CreateTextUi(w_yaku, 20, 35, 1, 16, 5);
		CreateTextUi(t_yaku, 20, 55, 1, 16, 6);
		CreateTextUi(b_yaku, 20, 75, 1, 16, 7);
		CreateTextUi(str, (int)(size.x / 2.0f - str.length() * 5), 10, 1, 0, 11);

		string.addChild(mpText[5]);
		string.addChild(mpText[6]);
		string.addChild(mpText[7]);
		string.addChild(mpText[11]);
	}

	/**
	 * CUIView variant: item names get an "E " prefix and sit at x 5, and the name label is placed
	 * at the exact centre with style 1 instead of being shifted left.
	 */
	public void GetSoubiString(CUIView string) {
		String str = app.mpPlayerData.nameStr + "\n";
		String w_yaku = null;
		String t_yaku = null;
		String b_yaku = null;

		if (app.mpPlayerData.getSoubiItem(0) == 0) {
			w_yaku = APP.gamedata().getTextEx(34);
		} else {
			w_yaku = "E " + APP.mpData().getTableStringEx(Dq1.STRTBL_ITEMTBL, app.mpPlayerData.getSoubiItem(0));
		}

		if (app.mpPlayerData
				.getSoubiItem(1) == 0) {
			t_yaku = APP.gamedata().getTextEx(34);
		} else {
			t_yaku = "E " + APP.mpData().getTableStringEx(Dq1.STRTBL_ITEMTBL, app.mpPlayerData.getSoubiItem(
					1));
		}

		if (app.mpPlayerData
				.getSoubiItem(2) == 0) {
			b_yaku = APP.gamedata().getTextEx(34);
		} else {
			b_yaku = "E " + APP.mpData().getTableStringEx(Dq1.STRTBL_ITEMTBL, app.mpPlayerData.getSoubiItem(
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
		CreateTextUi(str, (int) (size.x / 2.0f), 9, 1, 1, 11);

		string.addChild(mpText[5]);
		string.addChild(mpText[6]);
		string.addChild(mpText[7]);
		string.addChild(mpText[11]);
	}

	/**
	 * Creates the persistent views once: mpBackUi and its labels, mpModoruUi, the gold window, the
	 * page arrow, the three choice buttons and mpTyudan; it also computes UI_BASE_POS and
	 * UI_S_BASE_POS. initImage runs first because mpCancelView needs mpCancel. OpenCommand and
	 * most draw methods assume this has already run.
	 */
	public void InitUi() {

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
		// Right edge at x 320 and bottom edge at DISP_HEIGHT.
		mpModoruUi.setPos(320 - APP.v().BACK_VIEW_W, APP.v().DISP_HEIGHT - APP.v().BACK_VIEW_H);
		mpCancelView = new SLImageView();
		// Only the left half of the cancel image is shown; setModoruGray swaps the halves.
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
		// For i from 0 to 5 the column is i & 1 and the row is i / 2. i = 3 is column 1, row 1, so
		// x adds one MAP_CMD_WIDTH/2 and y adds one MAP_CMD_H + MAP_CMD_MARGIN_H. Entries i + 6
		// repeat the grid 320 units to the right. UI_S_BASE_POS follows the same pattern with the
		// BATTLE_CMD values and no base offset.
		for (int i = 0; i < 6; i++) {
			UI_BASE_POS[i].x = -125.0f + APP.v().MAP_CMD_X
					+ (i & 1)
					* cmd_map_w_h
					+ (cmd_map_w_h - APP.v().MAP_CMD_MARGIN_W);
			UI_BASE_POS[i].y = 230.0f + APP.v().MAP_CMD_Y + (i / 2)
					* cmd_map_h_m + APP.v().MAP_CMD_H;
			UI_BASE_POS[i + 6].x = -125.0f + APP.v().MAP_CMD_X
					+ (i & 1)
					* cmd_map_w_h
					+ (cmd_map_w_h - APP.v().MAP_CMD_MARGIN_W) + 320.0f;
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
			UI_S_BASE_POS[i + 6].y = UI_S_BASE_POS[i].y;
		}
		// Suspend window
		mpTyudan = new CUIView();
		mpTyudan.setFrameType(1);
		mpTyudan.setSize(
				APP.v().BACK_VIEW_W,
				APP.v().BACK_VIEW_H);
		// Same row as mpModoruUi, but at the left end.
		mpTyudan.setPos(
				0.0f,
				APP.v().DISP_HEIGHT - APP.v().BACK_VIEW_H);
		mpTyudan.setText(APP.gamedata().getTextEx(98));
	}

	/**
	 * Builds the main menu and restarts the command: four buttons in slots 0-3 (getTextEx 3, 1, 13
	 * and 115) plus the gold, back, data and mpTyudan views. sync() maps those slot numbers to the
	 * item list, the spell list, drawTuyosa and drawSakusen. set(0) makes cmdno 0 and sets flg,
	 * and all selection state is cleared so the next SelectId starts fresh.
	 */
	public void OpenCommand() {
		removeUiAll();
		mpBackUi.setPageMax(1, 0.0f);
		mpBackUi.updatePageText();
		mpBackUi.setPage(0);
		mpBackUi.deleteLRButton();

		// Each column is half of MAP_CMD_WIDTH less one margin, and the second column starts one
		// column width plus half a margin after the first. map_cmd_center offsets the grid by half
		// the difference between MAP_CMD_WINDOW_W and MAP_CMD_WIDTH.
		float cmd_map_w_h = (APP.v().MAP_CMD_WIDTH - APP.v().MAP_CMD_MARGIN_W) / 2.0f;
		float cmd_map_center_w_h = cmd_map_w_h + APP.v().MAP_CMD_MARGIN_W / 2.0f;
		float cmd_map_h_m = APP.v().MAP_CMD_H + APP.v().MAP_CMD_MARGIN_H;

		String[] string = new String[4];

		string[0] = APP.gamedata().getTextEx(3);
		string[1] = APP.gamedata().getTextEx(1);
		string[2] = APP.gamedata().getTextEx(13);
		string[3] = APP.gamedata().getTextEx(115);
		float map_cmd_center = (APP.v().MAP_CMD_WINDOW_W	- APP.v().MAP_CMD_WIDTH) / 2.0f;

		// Slot i sits in column i & 1 and row i / 2, so slot 2 is the first button of the second
		// row.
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
		// DrawData must come before updateConnectView below, which dereferences mpDataUi.
		DrawData();
		app.mpCKeyView.hide();
		app.mpUIView.hide();
		set(0);
		subflg[0] = false;
		subflg[1] = false;
		subdraw[0] = false;
		subdraw[1] = false;
		selectid = -1;
		activeid = -1;
		lastuse = -1;
		updateConnectView();

		setSubFrame(true, 0);
		mbMapDraw = false;
		miKeyNum = -1;
	}

	/**
	 * Detaches the three choice buttons from mpBackUi; they stay allocated for reuse.
	 */
	public void RemoveUse() {
		for (int i = 0; i < 3; i++) {
			if (mpUseUi[i] != null && mpUseUi[i].hasParent()) {
				mpUseUi[i].removeFromParent();
			}
		}
	}

	/**
	 * Turns touches on enabled slots into activeid (highlight) and selectid (confirmed choice),
	 * and does nothing while a message is showing. Slots are checked in order. A slot that already
	 * is activeid (or its partner 20 above), or whose control is not active, counts only when
	 * isSelect() reports it, and then becomes the confirmed choice. The first active slot that is
	 * not activeid is made touch-active and becomes the new highlight, except in the cases below.
	 * Results are applied only while mbFirst is true.
	 */
	public void SelectId() {
		int i;
		int no = -1;

		int sel = 0;
		if (app.mpMessage.flg == false) {
			for (i = 0; i < 40; i++) {
				if (mbUiEnable[i] == true) {
					CUIView active = mpUi[i].getCtrlView();
					if (active.isTouchTrig())
						app.sound.setSe(32, 5);
					if (i == activeid || i - 20 == activeid
							|| !active.isActive()) {
						if (active.isSelect()) {
							no = i;
							break;
						}
						continue;
					}
					mpUi[i].setTouchActive();
					// Cases that confirm in one step: menuno 4 outside cmdno 1, and the slot-12
					// entry in equipment stage 3.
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
			if (no != -1 && mbFirst == true) {
				if (sel != 0) {
					// On a new highlight, the other slots' touch states are reset and the info
					// panel of the current list is rebuilt: the item, spell or equipment info for
					// cmdno 0 depending on menuno, or the equipment info inside the cmdno 1
					// equipment submenu.
					if (activeid != no) {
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
					// A confirmed choice only records selectid; the caller consumes it and sets it
					// back to -1.
					oldselectid = selectid;
					selectid = no;
				}
			}
		}
	}

	/**
	 * Resets the touch state of every enabled slot except no and its partner no + 20. With menuno
	 * 0 it does nothing.
	 */
	public void SetActiveAll(int no) {
		for (int i = 0; i < 40; i++) {
			if (mbUiEnable[i] == true && i != no && menuno != 0) {
				if ((i != no + 20))
					mpUi[i].resetTouchStateAll(0);
			}
		}

	}

	public void SetGame(Dq1 game) {
		app = game;
	}

	/**
	 * Grays or ungrays every window and, for enabled slots, switches touch handling off while gray
	 * and back on otherwise. It needs the views from InitUi and DrawData. A slot whose text equals
	 * getTextEx(4), the placeholder drawJumonInfo uses for spells above the player's level, stays
	 * gray either way.
	 */
	public void SetGrayAll(boolean b) {
		mpBackUi.setGray(b);
		setModoruGray(b);
		mpLabelText[0].setGray(b);
		mpDataUi.setGray(b);
		mpTyudan.setGray(b);
		mpTyudan.setTouchActionChild(!b);
		for (int i = 0; i < 5; i++) {
			mpDataChild[i].setGray(b);
		}
		mpDataImg.setGray(b);

		for (int i = 0; i < 40; i++) {
			if (mbUiEnable[i] == true){
				if (mpUi[i].getCtrlView().getTextView().getText().equals(APP.gamedata().getTextEx(4))) {
					mpUi[i].setGray(true);
					continue;
				}
				mpUi[i].setGray(b);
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

	/**
	 * Reapplies the texts of the three choice buttons and mpTyudan so they follow a language
	 * change; settingMenu calls this after reloading the messages.
	 */
	public void UISetting() {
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
	

	 /**
	  * Replaces the gold label with a new one showing the gold amount followed by G (120 gold
	  * gives "120G"), placed 10 units in from the window's right edge at half its height.
	  */
	 public void UpDateGoldText() {
    	SLVec2	size = mpGoldUi.getSize();
		mpGoldUi.removeChild( mpGoldText );
		SLFunc.ObjRelease( mpGoldText );
		mpGoldText = new SLTextView();
		mpGoldText.setTextColor( color[ 0 ].r, color[ 0 ].g, color[ 0 ].b );
		mpGoldText.setPos( size.x - 10, size.y / 2 );
		mpGoldText.setOffsetType( 32 );
		mpGoldText.setCharOfs( true );
		mpGoldText.setFontSize(  11 );
		String value = String.format( "%dG", app.mpPlayerData.gold );
		mpGoldText.setText( value);
		mpGoldUi.addChild( mpGoldText );  
    }
	  public void drawDouguDousuru(boolean backsize)
	    {
	    }
	  public void drawDouguInfo(boolean backsize)
	    {
	       
	    }
	  /**
	   * Replaces the list with a single message row (getTextEx(63)) registered directly with the
	   * app at y 360, and grays everything else.
	   */
	  public void drawDougunai(){
		  	String  str=APP.gamedata().getTextEx(63);
	        removeUiAll();
	        SetGrayAll(true);
	        addCommandUi( 0,360,320,30,str,false,0,0);
	    }
	  /**
	   * Builds the item list for menuno 0. Rows keep the inventory index: indices 0-4 in the first
	   * column and 5-9 one BACK_W to the right, so slot i is item[i]. Equipped entries get style
	   * 17 and the others style 1; item numbers 22 and 18 show the counts kagi and yakusou in
	   * their unequipped row. Returns to the main menu when item[0] is 0.
	   */
	  public void drawDougu(boolean backsize)
	    {
		  SLVec2	pos[] = new SLVec2[ 10 ];
		  int			typeno[] = new int[ 10 ];
		  String		str[] = new String[ 10];
		  boolean		flg[] = new boolean[ 10 ];
		  float		w = APP.v().MAINUI_W, h = APP.v().BATTLE_CMD_H;
		  int			type;
		  int			no;
		  int			equip = 0;
		  int			count = 0;
		  
		  int			line = 0;

		  changeBackSize(1);
		  mpBackUi.setPageMax( 0, 0, 0 );
		  mpBackUi.setPage(0);
		  RemoveUse();
		  
		  if( APP.mpPlayerData().item[ 0 ]==0){
			  BackMainMenu();    //　アイテムがないので戻す
			  return;
		  }
		  
		      for( int col = 0, i = 0 ; i < 10 ; i++ ){					// アイテム数分ループ
		    	pos[ i ] = new SLVec2();
		    	pos[ i ].set( 0, 0 );
		    	typeno[ i ]   = 0;
		    	str[ i ]    = "";
		    	flg[ i ] = false;

		        type = app.mpPlayerData.item[ i ];

		        if( type > 0 ){
		            // An equipped entry is drawn here, and equip makes the unequipped branch below
		            // skip it.
		            if( ( type & 0x100 ) != 0 ){
		                no = type & 0xff;
		            	col = ( i <= 4 )?0:1;
	                	line = ( i >= 5 )?( i - 5 ):i;
	                    pos[ i ].set( APP.v().BACK_W/2.0f - w/2 + APP.v().BACK_W*col, line*(h+5)+15);
	                    typeno[ i ] = 16;
	                    addScrollCommandUi( (int)(pos[ i ].x), (int)(pos[ i ].y), (int)(w),(int)(h),APP.mpData().getTableStringEx(Dq1.STRTBL_ITEMTBL, no), true, 8, 17, i );
	                    equip = 1;
	                }else{
	                    no = type & 0xff;
	                }
		            if( no == 22 ){
	                    flg[ i ]   = true;
	                    str[ i ] = SLFunc.ValueToStr( app.mpPlayerData.kagi );
	                    app.checkKagi();
	                }else if( no == 18 ){
	                    flg[ i ]   = true;
	                    str[ i ] = SLFunc.ValueToStr( app.mpPlayerData.yakusou );
	                }
		            if( equip == 0 ){
		            	col = ( i <= 4 )?0:1;
		            	line = ( i >= 5 )?( i - 5 ):i;
	                    pos[ i ].set( APP.v().BACK_W/2.0f - w/2 + APP.v().BACK_W*col, line*(h+5)+15);
	                    typeno[ i ] = 0;
	                    addScrollCommandUi( (int)(pos[ i ].x), (int)(pos[ i ].y), (int)(w),(int)(h),APP.mpData().getTableStringEx(Dq1.STRTBL_ITEMTBL, no), true, 8, 1, i );
	                   
	                    if(flg[ i ]==true)
	                    	mpUi[i].setSubText( str[i], w-2, h-20, 33, 0x12000000);
	                }

	                // DrawDouguInfo runs once per listed item and each call rebuilds slot 13, so
	                // the panel left on screen comes from the last listed item's branch. With
	                // lastuse -1 and three items, items 1 and 2 both take the branch that
	                // highlights slot 0, so item 0's info remains. A lastuse equal to a later
	                // item's number highlights that row, but any non-matching item after it
	                // switches back to slot 0.
	                if( i == 0 && lastuse == -1 ){
	                	mpUi[ 0 ].setTouchActive();
	                	activeid = 0;
	                    DrawDouguInfo();
	                    activeid = -1;
	                }else{
	                	if( lastuse != no && lastuse != ( no & 0xff ) ){
	                		mpUi[ 0 ].setTouchActive();
	                		activeid = 0;
	                        DrawDouguInfo();
	                        activeid = -1;
	                	}else{
	                        mpUi[ i ].setTouchActive();
	                        activeid = i;
	                        DrawDouguInfo();
	                        activeid = -1;
	                	}
	                }
	                
		             equip = 0;
		             count++;
	            }
	        }

	        // Six or more listed items open a second page.
	        if( count >= 6 ){
	            mpBackUi.setPageMax( 2, 0 );
	            mpBackUi.setPageTextPos(APP.v().PAGETEXT_X,APP.v().PAGETEXT_Y);
	        }    

	        SetGrayAll( false );
	        lastuse = -1;
	        addLabelText( APP.gamedata().getTextEx(3), true );
	    }
	  
	  public void addLabelText( String str, boolean btnflg )
	    {
	    }
	  public void addRect( CCtrlView parent ,float x, float y )
	    {
	        addRect( parent, x, y,- 1);
	    }
	  /**
	   * Adds a frame rectangle the size of parent at offset (x, y); with id -1 it goes into the
	   * first null mpRect slot.
	   */
	  public void addRect( CUIView parent, float x, float y,int id )
	    {
	    	int retID = 0;

	        if( id == -1 ){
	            for( int no = 0 ; no < 40 ; no++ ){
	                if( mpRect[ no ] == null ){
	                	retID = no;
	                    break;
	                }
	            }
	        }
	        SLVec2  size = parent.getSize();

	        mpRect[ retID ] = new CCtrlView();
	        mpRect[ retID ].setParam( 3, x, y, size.x, size.y, "", 0 );
	        parent.addChild( mpRect[ retID ] );
	        mpRect[ retID ].visible();
	        mpRect[ retID ].setName( "rect" );
	    }
	  
	  /**
	   * Same as the CUIView overload, but it attaches to and takes its size from the view returned
	   * by parent.getCtrlView().
	   */
	  public void addRect( CCtrlView parent ,float x, float y,int id)
	    {
	        CUIView	ctrl = parent.getCtrlView();
	    	int retID = 0;

	        if( id == -1 ){
	            for( int no = 0 ; no < 40 ; no++ ){
	                if( mpRect[ no ] == null ){
	                	retID = no;
	                    break;
	                }
	            }
	        }
	        SLVec2  size = ctrl.getSize();

	        mpRect[ retID ] = new CCtrlView();
	        mpRect[ retID ].setParam( 3, x, y, size.x, size.y, "", 0 );
	        ctrl.addChild( mpRect[ retID ] );
	        mpRect[ retID ].visible();
	    }
	  public void addCommandUi( int x, int y, int w, int h, String str, boolean selectflg, int type, int style )
	    {
	        addCommandUi( x, y, w, h, str, selectflg, type, style, - 1 );
	    }

	    /**
	     * Creates a button or panel in slot id, or in the first free slot for -1, and registers it
	     * directly with the app through registView(1, …), so it does not move when mpBackUi
	     * scrolls. An occupied slot is left as it is and the call returns silently. A width or
	     * height of -1 falls back to 128 or 42. With id -1 and no free slot, retId stays -1 and
	     * the array access throws.
	     */
	    public void addCommandUi( int x, int y, int w, int h, String str, boolean selectflg, int type, int style, int id )
	    {
	    	SLVec2	size;
	    	int       retId = -1;
	       
	    	if( id == -1 ){
	            for( int no = 0 ; no < 40 ; no++ ){
	                if( !mbUiEnable[ no ] ){
	                	retId = no;
	                    break;
	                }
	            }
	        }else retId = id;

	        if( mbUiEnable[ retId ] ) return;

	        mpUi[ retId ] = new CCtrlView();

	        if( w != -1 && h != -1 ) size = new SLVec2( w, h );
	        else if( w == -1 && h != -1 ) size = new SLVec2( 128, h );
	        else if( w != -1 && h == -1 ) size = new SLVec2( w, 42 );
	        else size = new SLVec2( 128, 42 );

	        mpUi[ retId ].setParam( type, x, y, size.x, size.y, str, style  );
	        if( selectflg ){
	        	mpUi[ retId ].setTouchActionChild( true );
	        }

	        app.registView( 1, mpUi[ retId ] );

	        mbUiEnable[ retId ] = true;
	    }
	    public void addScrollCommandUi( int x, int y, int w, int h, String str, boolean selectflg, int type, int style )
	    {
	        addScrollCommandUi( x, y, w, h, str, selectflg, type, style, - 1 );
	    }

	    /**
	     * Same as addCommandUi, except that the view goes into mpBackUi's scroll area and moves
	     * with the page.
	     */
	    public void addScrollCommandUi( int x, int y, int w, int h, String str, boolean selectflg, int type, int style, int id )
	    {
	    	SLVec2	size;
	    	int       retId = -1;
	       
	    	if( id == -1 ){
	            for( int no = 0 ; no < 40 ; no++ ){
	                if( !mbUiEnable[ no ] ){
	                	retId = no;
	                    break;
	                }
	            }
	        }else retId = id;

	        if( mbUiEnable[ retId ] ) return;

	        mpUi[ retId ] = new CCtrlView();

	        if( w != -1 && h != -1 ) size = new SLVec2( w, h );
	        else if( w == -1 && h != -1 ) size = new SLVec2( 128, h );
	        else if( w != -1 && h == -1 ) size = new SLVec2( w, 42 );
	        else size = new SLVec2( 128, 42 );

	        mpUi[ retId ].setParam( type, x, y, size.x, size.y, str, style  );
	        if( selectflg ){
	        	mpUi[ retId ].setTouchActionChild( true );
	        }

	        mpBackUi.addScrollChild( mpUi[ retId ] );

	        mbUiEnable[ retId ] = true;
	    }
	    public void drawJumon(boolean backsize)
	    {
	     
	    }
	    /**
	     * Builds the spell info panel in slot 11 for spell activeid: the description, and an MP
	     * line whose sub text is cost/current with each number padded to three characters (cost 4
	     * and MP 12 give "  4/ 12"). Slot 11 is removed from the app and its flag cleared first,
	     * because addCommandUi will not rebuild an enabled slot.
	     */
	    public void UpDateJumonText(){
	    	APP.v().NOUNTYPE=0;
	        String jumon = APP.mpData().getTableStringEx(Dq1.STRTBL_JUMONTBL_INFO, activeid );
	        String mp=APP.gamedata().getTextEx(29);
	        String need=CreateNumString("",GameData.jumontbl[activeid].syouhimp,3)+"/"+CreateNumString("",app.mpPlayerData.mp,3);
	        
	       if(mbUiEnable[ 11 ]==true){
	    	   app.removeView( mpUi[ 11 ] );
	           mbUiEnable[ 11 ] = false;
	       }
	          
	       removeText(5);
	       removeText(6);
	       float x,y;
	       x = 0;
	       y = mpBackUi.getPos().y - 50+3;
	       int width   = 320;
	       int height  = 50;
	       
	       addCommandUi((int)x,(int)y,width,height,"",false,14,miTextFlg,11);
	       mpUi[ 11 ].setTouchAction(false);
	       x   = 8;
	       y   = 7;      
	       
	       CreateTextUi(jumon,(int)x,(int)y,1,miTextFlg,5);
	       mpText[ 5 ].setAutoDelete( false );
	       
	       x   = 8;
	       y   = 7+23;
	       CreateTextUi(mp,(int)x,(int)y,1,miTextFlg,6);

	       mpText[ 6 ].setSubText(need, 140, 0, 33, 16777216  );
	       mpText[ 6 ].setAutoDelete( false );
	       
	       mpUi[11].addChildSub(mpText[5]);
	       mpUi[11].addChildSub(mpText[6]);
	       
	       // 枠
	       addRect( mpUi[ 11 ], 0, height/2-1);
	       updateConnectView();
	       
	    }
	    public void UpDateLabelText( String str ){
	    }
	    
	    /**
	     * Freezes input while a message runs by switching touch off for mpModoruUi and every
	     * enabled slot; ActiveAllCommand reverses it.
	     */
	    public void WaitAllCommand()
	    {
	        mpModoruUi.setTouchAction( false );

	        for( int no = 0; no < 40 ; no++ ){
	            if( mbUiEnable[ no ] ) mpUi[ no ].setTouchAction( false );
	        }

	        mbMessageWait = true;
	    }

	    
	    /**
	     * When noroi is set in the player data and the current map is 1 or 2, calls
	     * event().setMap() with mpMap.no temporarily set to 1 and restored afterwards, then closes
	     * the command. It runs after equipment changes and at the end of several item steps.
	     */
	    public void checkNoroiEvent(){
	        if(APP.mpPlayerData().noroi==true && (APP.mpMap().miCurrentMap==1 || APP.mpMap().miCurrentMap==2)){
	        	int pre_map = APP.mpMap().miCurrentMap;
	            APP.mpMap().no=1;
	            APP.event().setMap();
	            APP.mpMap().no=pre_map;
	            RemoveUse();
				CloseCommand();
				flg=false;
	        }
	    }
	    /**
	     * Multi-frame confirmation for menuno 6, driven by id[0]. Step 0 shows the question and
	     * step 1 waits for it: an answer other than 1 starts a 300 fade and moves to step 2, while
	     * answer 1 returns to the drawSakusen menu. Step 2 waits for the fade to end, then sets
	     * app.proc to the title with reset and calls datafile().kill(4).
	     */
	    public void backTitle(){ //セーブをしないでゲームオーバーにする処理。
	        if(id[0]==0){
	            APP.mpMessage().set3(APP.mpData().getMessageData(2,0,4));  //確認
	            id[0]=1;
	        }else if(id[0]==1){
	        	if(APP.mpMessage().flg==false){
	        		if(APP.mpMessage().val[0]!=1){
	        			 app.mpMask.setFade( 300, 0,true );
	        			 id[0]=2;
	        		}else{
						CloseCommand();
						OpenCommand();
						CheckRemove( mpGoldUi );  
						cmdno=1;
						mbChange=false; 
						subflg[0]=false;
						subdraw[0]=false;
						removeUiAll();
						page=0;
						drawSakusen();
						selectid=-1;
						// Slot 6 is the fixed button added by drawSakusen.
						mpUi[ 6 ].visible();
						APP.mpMessage().mpTextView.hide();
	        		}
	        		
	        	}
	        }else if(id[0]==2){
	        	if(APP.mpMask().mbMaskEnd){
		            flg=false;
		            app.proc=Dq1.PROC_TITLE;
					app.reset=true;
		            //削除
		           APP.datafile().kill(4);
	        	}
	        }
	        
	    }
	    
	    /**
	     * Four rows from getTextEx 49-52, with the third wrapped to MAINUI_W + 5 by
	     * getConvLFString. The rows take the first free slots, so after removeUiAll they are 0-3,
	     * and system() uses the chosen slot as the message index.
	     */
	    public void drawKokoroe(boolean backsize){
	    	removeUiAll();
	    	String str[] = { APP.gamedata().getTextEx(49), APP.gamedata().getTextEx(50),
	    			Main_Function.getConvLFString( APP.gamedata().getTextEx(51), APP.DefaultFont(), APP.v().MAINUI_W + 5 ),
	    			APP.gamedata().getTextEx(52) };
	    	float w = APP.v().MAINUI_W, h = APP.v().BATTLE_CMD_H;
	    	changeBackSize(1);
	    	for( int i = 0 ; i < 4 ; i++ ){
	    		addScrollCommandUi( (int)(APP.v().SAKUSEN_X - w/2), (int)(35 + (APP.v().SAKUSEN_M_Y + h)*i), (int)(w), (int)(h), str[ i ], true, 2, 1 );
	    	}
	    }
	    /**
	     * Builds the spell list from spells with type bit 1, in table order, packed into
	     * consecutive rows; each row's slot equals its spell index, so selectid is the spell
	     * index. Spells whose level exceeds the player's show getTextEx(4), grayed and not
	     * touchable. The lastuse row is highlighted with its info shown; with lastuse -1 slot 0 is
	     * highlighted instead, which assumes spell 0 is listed.
	     */
	    public void drawJumonInfo(boolean backsize){
	    	int line = 0;
	    	removeUiAll();
	    	float w = APP.v().MAINUI_W, h = APP.v().BATTLE_CMD_H;
	    	changeBackSize(1);
	    	for( int i = 0 ; i < 10 ; i++ ){
	    		SLVec2 pos = new SLVec2();
	    		pos.set( APP.v().BACK_W/2.0f - w/2, APP.v().JUMONUI_Y + (APP.v().JUMONUI_MERGIN_H + h)*line );
	    		if( ( GameData.jumontbl[ i ].type & 1 ) != 0 ){
	    			if( GameData.jumontbl[ i ].level <= app.mpPlayerData.level ){
	    				APP.v().NOUNTYPE=0;
	    				addScrollCommandUi( (int)(pos.x), (int)(pos.y), (int)(w), (int)(h), APP.mpData().getTableStringEx(Dq1.STRTBL_JUMONTBL, i), true, 8, 1, i );
	    			}else{
	    				// 未習得の呪文はグレー表示で選択不可
	    				addScrollCommandUi( (int)(pos.x), (int)(pos.y), (int)(w), (int)(h), APP.gamedata().getTextEx(4), true, 7, 1, i );
	    				mpUi[ i ].setGray( true );
	    				mpUi[ i ].getCtrlView().setTouchAction( false );
	    			}
	    			if( i == lastuse ){
	    				mpUi[ i ].setTouchActive();
	    				activeid = i;
	    				UpDateJumonText();
	    				// Here activeid is left at lastuse, unlike the other preselect paths.
	    				activeid = lastuse;
	    			}
	    			line++;
	    		}
	    	}
	    	if( lastuse == -1 ){
	    		mpUi[ 0 ].setTouchActive();
	    		activeid = 0;
	    		UpDateJumonText();
	    		activeid = -1;
	    	}
	    	lastuse = -1;
	    	mpGoldUi.hide();
	    	addLabelText( APP.gamedata().getTextEx(1), true );
	    }

	    /**
	     * Type 0 gives the full-height window at BACK_Y. Types 1 and 2 give the same result: the
	     * shorter BACK_H2 window, whose bottom edge meets the row holding mpModoruUi at y =
	     * DISP_HEIGHT - BACK_VIEW_H - BACK_H2.
	     */
	    public void changeBackSize(int type){
	        if(mpBackUi!=null){
	            switch(type){
	                case 0:
	                	mpBackUi.setSize( APP.v().BACK_W, APP.v().BACK_H );
						mpBackUi.setPos( APP.v().DATAUI_W,APP.v().BACK_Y); break;
	                case 1:
	                	mpBackUi.setSize( APP.v().BACK_W, APP.v().BACK_H2 );
						mpBackUi.setPos( APP.v().DATAUI_W,APP.v().DISP_HEIGHT-APP.v().BACK_VIEW_H-APP.v().BACK_H2 ); break;
	                case 2:
	            	mpBackUi.setSize( APP.v().BACK_W, APP.v().BACK_H2 );
					mpBackUi.setPos( APP.v().DATAUI_W,APP.v().DISP_HEIGHT-APP.v().BACK_VIEW_H-APP.v().BACK_H2 ); break;
	            }
	        }
	    }
	    
	     /**
	      * Removes the first entry that is the same object as delobj. setWindowConnectList calls
	      * this before adding, so a view added only through that method appears once in the list.
	      */
	     public void deleteWindowConnectList( CUIView delobj ){
	         for(int i=0;i<windowConnectList.size();i++){
	             if(delobj==windowConnectList.get(i)){
	                 windowConnectList.remove(i);
	                 break;
	             }
	         }
	     }
	    /**
	     * Consumes redraw requests: drawflg runs the top-level draw for cmdno 0 or 1, and
	     * subdraw[0] and subdraw[1] run the submenu draws, each flag cleared before its draw runs.
	     * In both cases menuno is set to 0 before the branch test.
	     */
	    public void draw(){
	        switch( cmdno ){
	            case 0:
	                if( drawflg ){
	                    drawflg = false;
	                    drawMain( !subflg[ 0 ] );
	                }

	                if( subflg[ 0 ] ){
	                    menuno = 0;

	                    if( menuno == 0 ){					// どうぐ
	                    	if( subdraw[ 0 ] ){
	                            subdraw[ 0 ] = false;
	                            drawDougu( !subflg[ 1 ] );
	                            drawDouguInfo( !subflg[ 1 ] );
	                        }

	                        if( subdraw[ 1 ] ){
	                            subdraw[ 1 ] = false;
	                            drawDouguDousuru( true );
	                        }

	                    }else if( menuno == 1 ){					// じゅもん
	                    	if( subdraw[ 0 ] ){
	                            subdraw[ 0 ] = false;
	                            drawJumon( !subflg[ 1 ] );
	                            drawJumonInfo( !subflg[ 1 ] );
	                        }

	                    }else if( menuno == 2 ){					// つよさ
	                    	if( subdraw[ 0 ] ){
	                            subdraw[ 0 ] = false;
	                            drawTuyosa(!subflg[1]);                 //つよさウィンドウ
	                        }

	                        if( subdraw[ 1 ] ){
	                            subdraw[ 1 ] = false;
	                            drawTuyosa2( true );
	                        }

	                    }else{										// そうび
	                    	if( subdraw[ 0 ] ){
	                            subdraw[ 0 ] = false;
	                            drawSoubi(!subflg[1]);
	                            drawSoubiInfo(!subflg[1]);
	                        }
	                    }
	                }
	                break;

	            case 1:
	                if( drawflg ){
	                    drawflg = false;
	                    drawSysMain( !subflg[ 0 ] );
	                }

	                if( subflg[ 0 ] ){
	                    menuno = 0;
	                    if( menuno == 1 ){					// 冒険の書
	                    	if( subdraw[ 0 ] ){
	                            subdraw[ 0 ] = false;
	                        }
	                    }else if( menuno == 2 ){			// ゲーム設定
	                    	if( subdraw[ 0 ] ){
	                            subdraw[ 0 ] = false;
	                        }
	                    }else if( menuno == 3 ){			// こころえ
	                    	if( subdraw[ 0 ] ){
	                            subdraw[ 0 ] = false;
	                            drawKokoroe( !subflg[ 1 ] );
	                        }
	                    }
	                }

	                break;

	            default:
	                
	                break;
	        }
	    }
	    /**
	     * Adds a copy of oldctrl's control as a sub child of oldctrl, with the same width and
	     * height at y 0. The copy is shifted three BACK_W to the right of the control's x for flag
	     * 0, and three BACK_W to the left otherwise. With BACK_W 200 and x 20, flag 0 places it at
	     * x 620.
	     */
	    public CCtrlView createUiCopy(CCtrlView oldctrl,String str,int type,int style,int flag)
	    {
	        CUIView ctrl = oldctrl.getCtrlView();
	        CCtrlView newctrl;

	        if(flag==0){
	            newctrl=new CCtrlView();
	            newctrl.setParam(type,ctrl.getPos().x+APP.v().BACK_W*3,0,ctrl.getSize().x,ctrl.getSize().y,str,style);
	            oldctrl.addChildSub(newctrl);
	        }else{
	            newctrl=new CCtrlView();
	            newctrl.setParam(type,ctrl.getPos().x-APP.v().BACK_W*3,0,ctrl.getSize().x,ctrl.getSize().y,str,style);
	            oldctrl.addChildSub(newctrl);
	        }
	        return newctrl;
	    }

	/**
	 * 言語サブメニューの表示
	 */
	public void drawLangauge()
	{
		// Five fixed language labels in slots 0-4, whose order settingMenu maps to LANGAUGE_JA,
		// EN, KO, CH_1 and CH_2. Row i sits at y = (BATTLE_CMD_H + SAKUSEN_M_Y) * i + BATTLE_CMD_H
		// / 2. The sub frame is removed rather than set.
		SLVec2 pos[]	= new SLVec2[6];
		float size_x	= APP.v().MAINUI_W;
		float size_y	= APP.v().BATTLE_CMD_H;
		float ax		= APP.v().SAKUSEN_Y + APP.v().BATTLE_CMD_H/2 +5.0f;
		float ay		= APP.v().SAKUSEN_M_Y;
		String text[]	= new String[5];

		text[0]		= "日本語";
		text[1]		= "英語";
		text[2]		= "韓国語";
		text[3]		= "中国語(繁体字)";
		text[4]		= "中国語(簡体字)";
		
		//アドバンスメニュー特殊
		removeUiAll();
		changeBackSize(2);
		mpBackUi.setPageMax(0, 0.0f ,0);
		mpBackUi.setPage(0);

		//自動生成
		for(int i=0;i<text.length;i++)
		{
			pos[i] = new SLVec2();
			pos[i].set(APP.v().SAKUSEN_X - size_x/2,(size_y+ay)*i+size_y/2);
			addScrollCommandUi((int)(pos[i].x),(int)(pos[i].y),(int)size_x,(int)size_y,text[i], true, 2,1);
		}
		//サブフレーム
		resetSubFrame();
	}
	
	public void drawMain(boolean flg)
    {
    }
	/*
	 * 作戦
	 */
    public void drawSakusen()
    {
    	// Builds the cmdno 1 menu: four scroll rows in slots 0-3, which system() reads as menuno
    	// 0-3, plus a fixed button in slot 6 outside the scroll area at the top right, which
    	// system() reads as menuno 6 and hands to backTitle.
    	String []str 		= new String[4];
		str[0]				= APP.gamedata().getTextEx(6);
		str[1]				= APP.gamedata().getTextEx(82);
		str[2]				= APP.gamedata().getTextEx(48);
		str[3]				= APP.gamedata().getTextEx(98);
		
		SLVec2 pos[] = new SLVec2[6];
		float size_x = APP.v().MAINUI_W;
		float size_y = APP.v().BATTLE_CMD_H;
		float sy     = APP.v().SAKUSEN_Y;
		float ay     = APP.v().SAKUSEN_M_Y;

		removeUiAll();
		changeBackSize(2);
		mpBackUi.setPageMax(0, 0.0f ,0);
		mpBackUi.setPage(0);
		for(int i=0;i<str.length;i++)
		{
			pos[i] = new SLVec2();
			pos[i].set(APP.v().SAKUSEN_X - size_x/2,sy + (size_y+ay)*i);
		}
		for(int i=0;i<str.length;i++)
		{
			addScrollCommandUi((int)(pos[i].x),(int)(pos[i].y),(int)size_x,(int)size_y,str[i], true, 2,1);
		}
		//スクロール外の固定ボタン
		addCommandUi((int)(320.0f-size_x),(int)(APP.v().DISP_Y + size_y),(int)size_x,(int)size_y,APP.gamedata().getTextEx(97), true, 2,0,6);

		//サブフレーム
		resetSubFrame();
		
    }
    /**
     * Map screen as a multi-frame state machine on id[0], run by sync() for cmdno 4. Step 0 fades
     * out and resets the blink. Step 1 waits for the fade, registers mpModoruUi and fades back in.
     * Step 2 shows the map and wing views and, once the fade is over, blinks the map until back is
     * chosen. Steps 3 and 4 fade out and back in, then end the command.
     */
    public void drawSekaichizu()
    {
		if(id[0] == 0){
			APP.mpMask().setFade(500,0,true);
			id[0] = 1;

			mpModoruUi.setGray(false);
			mpCancelView.setCutData(0.0f,0.0f,mpCancel.getWidth()/2,mpCancel.getHeight());
			//alpha値設定
			mMapAlpha = 0;
			mpMapImageUi.getView().setAlpha(mMapAlpha);
			mbMapMode = true;
		}else if(id[0] == 1 && APP.mpMask().mbMaskEnd){
			if(mpModoruUi != null)	{
				APP.S_registView(0, mpModoruUi);
				mpModoruUi.visible();
				mpModoruUi.setGray(false);
				mpModoruUi.setTouchAction(true);
			}
			APP.mpMask().setFade(-500,0,false);
			id[0] = 2;
			
		}else if(id[0] == 2 && APP.mpMask().mbEnable){
			mbMapDraw = true;
			// These views are registered again on every frame while the fade-in runs.
			APP.S_registView(0, mpMapImageUi);
			APP.S_registView(0, mpMapWingUi);
			
		}else if(id[0] == 2 && !APP.mpMask().mbEnable){
			mbMapDraw = true;
			if(mpModoruUi.isSelect() || app.mpTouchPanel.pushBackKey()){
				id[0] = 3;
				app.removeView(mpMapImageUi);
				app.removeView(mpMapWingUi);
			}
			
			//alphaを上下させて点滅
			mbMapDraw = true;
			// Blink: alpha climbs 15 per frame from 0 and reaches exactly 255 after 17 frames (17
			// * 15), then falls back to 0 in the same steps, so it never leaves the range 0-255.
			if(mbMapMode == true){
				mMapAlpha += 15;
				if(mMapAlpha >= 255){
					mbMapMode = false;
				}
			}else{
				mMapAlpha -= 15;
				if(mMapAlpha <= 0){
					mbMapMode = true;
				}
			}
			mpMapImageUi.getView().setAlpha(mMapAlpha);
		}else if(id[0] == 3){
			mbMapDraw = true;
			APP.mpMask().setFade(500,0,true);
			id[0] = 4;
			
		}else if(id[0] == 4 && !APP.mpMask().mbMaskEnd){
			mbMapDraw = true;
		}else if(id[0] == 4 && APP.mpMask().mbMaskEnd){
			APP.mpMask().setFade(-500,0,false);
			// id[0] goes back to 0 so the next entry starts again with the first fade.
			id[0] = 0;

			mpModoruUi.removeFromParent();
			mpModoruUi.hide();
			flg = false;
		}
    }
    /**
     * 項設定
     */
    public void drawSetting()
    {
		// Three rows (getTextEx 116, 81 and 47) for settingMenu choices 0-2, starting half a
		// button height plus 5 below SAKUSEN_Y.
		SLVec2 pos[] = new SLVec2[6];
		float size_x = APP.v().MAINUI_W;
		float size_y = APP.v().BATTLE_CMD_H;
		float ax     = APP.v().SAKUSEN_Y + APP.v().BATTLE_CMD_H/2 +5.0f;
		float ay     = APP.v().SAKUSEN_M_Y;
		//アドバンスメニュー特殊
		removeUiAll();
		changeBackSize(2);
		mpBackUi.setPageMax(0, 0.0f ,0);
		mpBackUi.setPage(0);
		
		String []str = new String[3];
		str[0] = APP.gamedata().getTextEx(116);
		str[1] = APP.gamedata().getTextEx(81);
		str[2] = APP.gamedata().getTextEx(47);
		
		for(int i=0;i<str.length;i++)
		{
			pos[i] = new SLVec2();
			pos[i].set(APP.v().SAKUSEN_X - size_x/2,ax+(size_y+ay)*i);
			addScrollCommandUi((int)(pos[i].x),(int)(pos[i].y),(int)size_x,(int)size_y,str[i], true, 2,1);
		}
		//サブフレーム
		resetSubFrame();
    }
    
    /**
     * @brief	画面ぽちぽちの設定
     */
    public void drawSettingUi()
    {
    	// Key layout screen: slots 0-3 choose key_pos and slots 4-6 choose key_scale, each with
    	// the current setting highlighted. Slot 20 holds a panel above mpBackUi with a key preview
    	// and two markers placed from STG_POS and STG_POS2 for the current key_pos, and mpKetteiUi
    	// confirms. settingMenu moves these views when a choice changes.
    	int scale;
    	int key_pos;
		String []str = new String[7];
		String []st = new String[2];
		str[0] = APP.gamedata().getTextEx(117);
		str[1] = APP.gamedata().getTextEx(102);
		str[2] = APP.gamedata().getTextEx(118);
		str[3] = APP.gamedata().getTextEx(103);
		str[4] = APP.gamedata().getTextEx(104);
		str[5] = APP.gamedata().getTextEx(105);
		str[6] = APP.gamedata().getTextEx(106);
		st[0]  = APP.gamedata().getTextEx(119);
		st[1]  = APP.gamedata().getTextEx(120);
		
		float sizex      = APP.v().MAP_CMD_W_S;
		float sizey		 = APP.v().MAP_CMD_H;
		float ax = 13;
		float ay = 35;
		float bx = 18 + sizex;
		float by = 40 + sizey;
		float cx = 6;
		float dx = 78;
		float ex = 150;
		float fy = 140;
		

		SLVec2[] pos = {new SLVec2(ax,ay),new SLVec2(ax,by),new SLVec2(bx,ay)
		,new SLVec2(bx,by),new SLVec2(cx,fy),new SLVec2(dx,fy)
		,new SLVec2(ex,fy)};
		SLVec2[] skey = {new SLVec2(APP.v().BACK_W/2,10),new SLVec2(APP.v().BACK_W/2,120)};
    	
    	mpBackUi.setPageMax(0, 0.0f ,0);
		removeUiAll();
		changeBackSize(1);
		for(int i=0;i<str.length;i++)
		{
			// Buttons are 65 units wide for the scale choices (i >= 4) and MAP_CMD_W_S wide for
			// the position choices.
			addScrollCommandUi((int)(pos[i].x),(int)(pos[i].y),(int)(i >= 4 ? 65.0f: sizex), (int)sizey, str[i], true, 7,0,i);
			if((i <= 3 && app.mpData.key_pos == i) )
			{
				mpUi[i].setTouchActive();
			}
			else if((i >= 4 && app.mpData.key_scale == i-4))
			{
				mpUi[i].setTouchActive();
			}
			
		}
		// Labels 0 and 1 head the two groups of buttons.
		for(int i=0;i<st.length;i++)
		{
			CreateTextUi(st[i], (int)(skey[i].x), (int)(skey[i].y), 1, 1, i);
			mpBackUi.addChild(mpText[i]);
		}

		float height  = APP.v().STG_BACK_H;

		//その下
		mpUi[20] = new CCtrlView();
		// The panel starts STG_BACK_H above mpBackUi's top, plus 3, so it overlaps mpBackUi by 3.
		mpUi[20].setParam(14, mpBackUi.getPos().x, mpBackUi.getPos().y-height+3.0f, APP.v().BACK_W , height, "", 0);		
		APP.S_registView(0, mpUi[20]);
		mbUiEnable[20] = true;
		key_pos = app.mpData.key_pos;
		scale = app.mpData.key_scale;
		mpKeyUi = new CKeyView(app.mpKeyImage,app.getTouchPanel());
		mpKeyUi.setPos(APP.v().STG_POS[key_pos].x,height-APP.v().STG_POS[key_pos].y+APP.v().DISP_Y);
		// The preview is scaled to 60% of the chosen KEY_SIZE.
		mpKeyUi.setScale(APP.v().KEY_SIZE[scale]*0.6f);

		//十字の大きさ 大の時
		if((key_pos % 2 == 0 || key_pos == 0) && scale == 2)
		{
			// With the largest scale (2) and an even key_pos, the preview is pinned to an edge:
			// KEY_X in from the left edge for key_pos 0, KEY_X in from the right edge otherwise,
			// each offset by half the preview's real width so it stays inside.
			float sx = 0.0f;
			if(key_pos == 0){
				sx = sx + APP.v().KEY_X+mpKeyUi.getRealSize().x/2;
				
			}else{
				sx = APP.v().BACK_W - APP.v().KEY_X - mpKeyUi.getRealSize().x/2;
			}
			mpKeyUi.setPos(sx,height-APP.v().STG_POS[key_pos].y+APP.v().DISP_Y);
		}
		mpSettingUi[0] = new CCtrlView();
		mpSettingUi[0].setParam(14, APP.v().BACK_W- APP.v().STG_POS2[key_pos].x,height-APP.v().STG_POS2[key_pos].y -32.4f + APP.v().DISP_Y, 32.4f,32.4f, "", 0);
		mpSettingUi[0].getCtrlView().setFrameType(1);
		mpSettingUi[0].getCtrlView().setSize(32.4f,32.4f);
		
		SLImageView adview = new SLImageView();
		adview.setImage(app.mpUIImage);
		// 16.2 is half of the 32.4 frame size used for mpSettingUi[0].
		adview.setScale(0.42000002f);
		adview.setPos(16.2f, 16.2f);
		adview.setOffsetType(0);
		mpSettingUi[0].addChildSub(adview);
		
		mpSettingUi[1] = new CCtrlView();
		mpSettingUi[1].setParam(14, mpSettingUi[0].getPos().x+5.67f, height-APP.v().STG_POS2[key_pos].y+50f + APP.v().DISP_Y, 22.68f,16.2f, "", 0);	
		mpSettingUi[1].getCtrlView().setFrameType(1);
		mpSettingUi[1].getCtrlView().setSize(22.68f,16.2f);
		
		SLImageView up_dflt = new SLImageView();
		up_dflt.setImage(app.mpChangeImage, 0.0f, 0.0f, app.mpChangeImage.getWidth(), app.mpChangeImage.getHeight());
		up_dflt.setPos( mpSettingUi[1].getCtrlView().getSize().x*(0.75f)-app.mpChangeImage.getWidth()/2, mpSettingUi[1].getCtrlView().getSize().y*(0.75f)-app.mpChangeImage.getHeight()/2);
		up_dflt.setScale(0.6f);
		mpSettingUi[1].addChildSub(up_dflt);
		
		mpUi[20].addChildSub(mpKeyUi);
		mpUi[20].addChildSub(mpSettingUi[0]);
		mpUi[20].addChildSub(mpSettingUi[1]);
		//決定ボタンだけのせーっと
		mpKetteiUi = new CCtrlView();
		mpKetteiUi.setParam(7,mpBackUi.getSize().x/2 - APP.v().KETTEI_W/2,mpBackUi.getSize().y-APP.v().KETTEI_Y,APP.v().KETTEI_W, APP.v().KETTEI_H, APP.gamedata().getTextEx(85), 1);	
		mpKetteiUi.setTouchActionChild(true);
		mpBackUi.addChild(mpKetteiUi);
		
    	updateConnectView();
    }
	/**
	 * Equipment overview for the cmdno 1 equipment menu. Rows 0-2 show the item in equipment slots
	 * 0-2, or the category text when a slot is empty. The inventory is then scanned for item
	 * numbers 35, 34, 33 and 20 that are equipped, listed from row 3; the scan stops at the first
	 * matching unequipped one, the first empty entry, or row 7. When none are found, row 3 shows
	 * _str[3]. soubiMenu turns a chosen row into miSoubiMode, with rows 3 and above all meaning
	 * stage 3.
	 */
	public void drawSoubi()
    {
    	int ut[]	= new int[10];
    	int uid[]	= new int[10];
       	String []ut_str = new String[10];
       	boolean flg = false;
		SLVec2 pos[] = new SLVec2[10];
		String []str = new String[8];
		str							= new String[8];
		str[0]						= APP.gamedata().getTextEx(20);
		str[1]						= APP.gamedata().getTextEx(21);
		str[2]						= APP.gamedata().getTextEx(22);
		str[3]						= APP.gamedata().getTextEx(108);
		str[4]						= "ぶき";
		str[5]						= "よろい";
		str[6]						= "たて";
		str[7]						= "そうしょくひん";

		String []_str = new String[8];
		_str[0]						= APP.gamedata().getTextEx(20);
		_str[1]						= APP.gamedata().getTextEx(21);
		_str[2]						= APP.gamedata().getTextEx(22);
		_str[3]						= APP.gamedata().getTextEx(108);
		_str[4]						= "ぶき";
		_str[5]						= "よろい";
		_str[6]						= "たて";
		_str[7]						= "そうしょくひん";
		
		int tno[] = new int[4];
		tno[0] = 35;
		tno[1] = 34;
		tno[2] = 33;
		tno[3] = 20;

		removeUiAll();
		changeBackSize(1);
		float size_x = APP.v().MAINUI_W;
		float size_y = APP.v().BATTLE_CMD_H;

		for(int i=0;i<10;i++)
		{
			ut_str[i] = APP.gamedata().getTextEx(34); 
			ut[i] = 0;
		}
		int cnt = 0;
	
		for(int i=0;i<3;i++)
		{
			if(app.mpPlayerData.getSoubiItem(i) != 0)
			{
				int no = app.mpPlayerData.getSoubiItem(i);
				ut_str[i] = APP.mpData().getTableStringEx(Dq1.STRTBL_ITEMTBL,no & 0xFF);
				ut[i]       = 1;
				uid[i]      = 0x10;
			}else{
				ut_str[i] = _str[i];
				ut[i]       = 1;
				uid[i]		= 0;
			}
		}
		
		//所持品からtnoの番号のものを探す
		cnt = 3;
		for(int i=0;i<10;i++)
		{
			boolean ft = false;
			ut[cnt] = 0;
			uid[cnt]      = 0;
			int no = app.mpPlayerData.item[i];
			for(int j=0;j<tno.length;j++)
			{			
				if((no & 0xFF) == tno[j])ft = true;
			}
			if(ft == true)
			{
				if(no != 0 && (no & 0xFF) > 0)
				{				
					if((no & 0x100) != 0)
					{
						ut_str[cnt] = APP.mpData().getTableStringEx(Dq1.STRTBL_ITEMTBL,no & 0xFF);
						ut[cnt]       = 1;
						flg = true;
						uid[cnt]      = 0x10;
						cnt++;
						
					}else{
						break;
					}
				}else{
					break;
				}
				if(cnt == 7)break;
			}else if(no <= 0){
				break;
			}
		}
		if(flg == false)
		{
			ut[cnt] = 1;
			ut_str[cnt] = _str[3];
			uid[cnt]	= 0;
		}
		for(int i=0;i<7;i++)
		{
			if(ut[i] == 0)continue;
			pos[i] = new SLVec2();
			float sx=0.0f;
			float sy=0.0f;
			// Rows 0-4 go on the first page; rows 5 and 6 go one BACK_W to the right, in positions
			// 0 and 1.
			sx = (APP.v().BACK_W/2 - size_x/2+(i >4 ?APP.v().BACK_W:0.0f));
			sy = (size_y+5.0f)*((i >4? i-5:i)<<0)+15.0f;
			pos[i].set(sx,sy);				
			addScrollCommandUi((int)(pos[i].x),(int)(pos[i].y),(int)size_x, (int)size_y, ut_str[i], true,2 ,uid[i] |0x01);
		}	
		// With cnt at six or more the page count becomes two, and copies of the enabled rows are
		// added two BACK_W to the right (rows 0-4) or to the left (rows 5 and up).
		if(cnt >= 6)
		{
			mpBackUi.setPageMax(2, 0.0f ,0);
		    mpBackUi.setPageTextPos(APP.v().PAGETEXT_X,APP.v().PAGETEXT_Y);
		    
			for(int i=20;i<30;i++)
			{
				if(mbUiEnable[i-20] == false)continue;
				pos[i-20].x+=(i>=25?-APP.v().BACK_W*2:APP.v().BACK_W*2);
				addScrollCommandUi((int)(pos[i-20].x),(int)(pos[i-20].y),(int)size_x,(int)size_y,ut_str[i-20], true,2 ,0x11);
			}
		}else{
			mpBackUi.setPageMax(1, 0.0f ,0);
		    mpBackUi.setPage(0);
		}
	    setSubFrame(true,0);
	    activeid = -1;
	    selectid = -1;
		updateConnectView();
    }

	public void drawSoubi(boolean bInit) {
		int i;

		if (id[0] != 0 && id[0] != 1) {
			i = id[0];
		}

		for (i = 0;i < 5;i++) {
			if (tbl[0] > 0) {
			}
		}

		i = id[0];
		if (tblcnt > 5) {
		}
	}

	/**
	 * Builds the equipment info panel in slot 17 for the row at activeid (0-10), reading the
	 * temptbl snapshot in stage 3 when unsorted; any other activeid, such as the slot-12 entry,
	 * means no item and shows getTextEx(34). Stages 0-2 compare the current value with the value
	 * after equipping: attack in stage 0, defence in stages 1 and 2. Stage 3 shows only the name
	 * and getTextEx(26).
	 */
	public void drawSoubiInfo(boolean bInit) {
		int ofsx = 0;
		int i;

		String [] hpStr = { APP.gamedata().getTextEx(20),
							APP.gamedata().getTextEx(21),
							APP.gamedata().getTextEx(22),
							APP.gamedata().getTextEx(108)};

		String explainStr = "";
		String [] nameStr = new String[2];

		int soubiType = 0;
		int soubiData = 0;
		int num = 2;
		if (((activeid >= 0) && (activeid <= 10)) ) {
			soubiData = app.mpPlayerData.item[activeid];
			soubiType = app.mpPlayerData.item[activeid] & 0xff;

			if ((miSoubiMode == 3) && !mbSort) {
				soubiData = temptbl[activeid];
				soubiType = soubiData & 0xff;
			}
		}

		String itemStr;
		if (soubiType != 0) {
			itemStr = APP.mpData().getTableStringEx(Dq1.STRTBL_ITEMTBL, soubiType);
		} else {
			itemStr = APP.gamedata().getTextEx(34);
		}

		if (miSoubiMode == 0) {
			int atk,max;

			atk = app.mpPlayerData.kougeki;
			max = app.mpPlayerData.tikara+GameData.itemtbl[soubiType].addval;

			// An unequipped candidate shows both numbers (num 1), an equipped one only the current
			// value. Example: kougeki 12, tikara 10 and addval 8 give " 12" and " 18".
			if ((soubiData & 0x100) == 0) {
				nameStr[0] = CreateNumString("",atk,3);
				nameStr[1] = CreateNumString("",max,3);
				num = 1;
			} else {
				nameStr[0] = CreateNumString("",atk,3);
			}

			explainStr = APP.gamedata().getTextEx(27);

		} else if (miSoubiMode == 1 || miSoubiMode == 2) {
			int defen,max;

			defen = app.mpPlayerData.syubi;

			if (miSoubiMode == 1) {
				// Defence after equipping is minomamori plus the item in the other of equipment
				// slots 1 and 2, plus the candidate's addval, plus item 20's addval when item 20
				// is equipped.
				max = app.mpPlayerData.minomamori + GameData.itemtbl[
						app.mpPlayerData.getSoubiItem(2)].addval + GameData.itemtbl[soubiType].addval;
				if(APP.mpPlayerData().checkSoubiItem(20)){
					max += GameData.itemtbl[20].addval;
				}
			} else {
				max = app.mpPlayerData.minomamori + GameData.itemtbl[
						app.mpPlayerData.getSoubiItem(1)].addval + GameData.itemtbl[soubiType].addval;
				if(APP.mpPlayerData().checkSoubiItem(20)){
					max += GameData.itemtbl[20].addval;
				}
			}

			if ((soubiData & 0x100) == 0) {
				nameStr[0] = CreateNumString("",defen,3);
				nameStr[1] = CreateNumString("",max,3);
				num = 1;
			} else {
				nameStr[0] = CreateNumString("",defen,3);
			}

			explainStr = APP.gamedata().getTextEx(28);

		} else {
			if (soubiType != 0) {
				explainStr = APP.gamedata().getTextEx(26);
				nameStr[0] = "";
			}
		}

		// Labels 8-13 belong to this panel and are cleared first; panel slot 17 is rebuilt
		// together with them.
		int del_index = 8;

		for (i = del_index;i < del_index+6;i++) {
			removeText(i);
		}
		if (miSoubiMode != 3) {
			removeUi(17);
			addCommandUi(ofsx,(int)(mpBackUi.getPos().y-50+3),320,50,"",false,14,miTextFlg,17);
			mpUi[17].setTouchAction(false);

			CreateTextUi(itemStr,8,9,1,miTextFlg,del_index);
			CreateTextUi(explainStr,8,31,1,miTextFlg,del_index+1);
			// hpStr is indexed by miSoubiMode, which is 0-2 on this branch.
			CreateTextUi(hpStr[miSoubiMode],165,9,1,miTextFlg,del_index+4);

			if (num == 1) {
				CreateTextUi(nameStr[0],160,31,1,miTextFlg|0x1000000,del_index+2);
				CreateTextUi(nameStr[1],205,31,1,miTextFlg|0x1000000,del_index+3);
				CreateTextUi("",202,31,1,miTextFlg|0x20,del_index+5);
				mpUi[17].addChildSub(mpText[del_index+5]);
				mpUi[17].addChildSub(mpText[del_index+2]);
				mpUi[17].addChildSub(mpText[del_index+3]);
			} else {
				CreateTextUi(nameStr[0],205,31,1,miTextFlg|0x1000000,del_index+3);
				CCtrlView ctrlView = new CCtrlView();
				ctrlView.setParam(1,176,31,0,0,"",16);
				ctrlView.setAutoDelete(true);
				mpUi[17].addChildSub(ctrlView);
				mpUi[17].addChildSub(mpText[del_index+3]);
			}
			mpUi[17].addChildSub(mpText[del_index]);
			mpUi[17].addChildSub(mpText[del_index+1]);
			mpUi[17].addChildSub(mpText[del_index+4]);
			addRect(mpUi[17],.0f,25);
		} else {
			removeUi(17);
			removeText(8);
			removeText(9);
			removeText(12);
			addCommandUi(ofsx,(int)(mpBackUi.getPos().y-50+3),320,50,"",false,14,miTextFlg,17);
			mpUi[17].setTouchAction(false);

			CreateTextUi(explainStr,8,29,1,miTextFlg,del_index);
			CreateTextUi(itemStr,8,6,1,miTextFlg,del_index+1);
			mpUi[17].addChildSub(mpText[del_index]);
			mpUi[17].addChildSub(mpText[del_index+1]);
			addRect(mpUi[17],.0f,25);
		}
		updateConnectView();
	}

	/**
	 * Speed screen: eight buttons labelled 1-8 in two rows of four, at x = 25 + column * 45 and y
	 * = bpos, plus 45 for the second row. Button 6 (i = 5) is therefore at x 70 in the lower row.
	 * The button for app.mpData.disp_speed is highlighted, while settingMenu writes a choice to
	 * app.gamedata.disp_speed.
	 */
	public void drawSpeed() {

		SLVec2 pos = new SLVec2();

		String strs[] = {
			APP.gamedata().getTextEx(81),
			APP.gamedata().getTextEx(79),
			APP.gamedata().getTextEx(80),
		};

		float bpos = APP.v().BACK_H2/2.0f - 40;

		removeUiAll();
		changeBackSize(1);

		for (int i = 0;i < 8;i++) {

			int column = i >= 4 ? i - 4 : i;
			pos.x = 25 + (column) * 45.0f;
			pos.y = bpos + ((i >= 4) ? 1 : 0) * 45.0f;

			mpUi[i] = new CCtrlView();
			{
				float w = 40;
				float h = 40;

				mpUi[i].setParam(7,pos.x,pos.y,w,h,CreateNumString("",i+1,1),1);
			}

			mpBackUi.addChild(mpUi[i]);
			mbUiEnable[i] = true;
			mpUi[i].setTouchActionChild(true);

			if (i == app.mpData.disp_speed) {
				mpUi[i].setTouchActive();
			}
		}

		{
			CreateTextUi(strs[0], (int)(APP.v().BACK_W/2.0f),30,1,1,0);
			{
				CreateTextUi(strs[1],25,(int)(bpos-20),1,0,1);
			}
			CreateTextUi(strs[2],(int)(APP.v().BACK_W-50.0f),(int)(bpos+90),1,0, 2);
		}

		mpBackUi.addChild(mpText[0]);
		mpBackUi.addChild(mpText[1]);
		mpBackUi.addChild(mpText[2]);

		{
			float w = APP.v().KETTEI_W;
			float h = APP.v().KETTEI_H;
			mpKetteiUi = new CCtrlView();
			{
				float pos_x = (mpBackUi.getSize().x/2.0f)-APP.v().KETTEI_W/2.0f;
				float pos_y = mpBackUi.getSize().y-APP.v().KETTEI_Y;
				mpKetteiUi.setParam(2,pos_x,pos_y,w,h,APP.gamedata().getTextEx(85),1);
			}
			mpKetteiUi.setTouchActionChild(true);
		}
		mpBackUi.addChild(mpKetteiUi);
	}

	// Volume screen: music volume (mpUi 0..4) and effect volume (mpUi 5..9), each 0..100 in steps of 25
	public void drawNeiro() {

		// The button whose column equals the current volume divided by 25 is highlighted: volume
		// 75 lights column 3, the fourth button, and volume 60 lights column 2 by integer
		// division. settingMenu writes column * 25, so the button labelled 1 sets 0 and the one
		// labelled 5 sets 100.
		SLVec2 pos = new SLVec2();

		float bpos = APP.v().BACK_H2/2.0f - 40;

		removeUiAll();
		changeBackSize(1);

		for (int i = 0;i < 10;i++) {

			int column = i >= 5 ? i - 5 : i;
			// Five columns 40 units apart starting at x 12; the effects row sits 70 units below
			// the music row.
			pos.x = 12 + (column) * 40.0f;
			pos.y = bpos + ((i >= 5) ? 1 : 0) * 70.0f;

			mpUi[i] = new CCtrlView();
			mpUi[i].setParam(7,pos.x,pos.y,36,36,CreateNumString("",column+1,1),1);

			mpBackUi.addChild(mpUi[i]);
			mbUiEnable[i] = true;
			mpUi[i].setTouchActionChild(true);

			if (column == (i >= 5 ? app.sound.getSeVolume() : app.sound.getBgmVolume()) / 25) {
				mpUi[i].setTouchActive();
			}
		}

		CreateTextUi(APP.gamedata().getTextEx(47), (int)(APP.v().BACK_W/2.0f),30,1,1,0);
		CreateTextUi("Music",12,(int)(bpos-20),1,0,1);
		CreateTextUi("Effects",12,(int)(bpos+50),1,0,2);

		mpBackUi.addChild(mpText[0]);
		mpBackUi.addChild(mpText[1]);
		mpBackUi.addChild(mpText[2]);

		mpKetteiUi = new CCtrlView();
		mpKetteiUi.setParam(2,(mpBackUi.getSize().x/2.0f)-APP.v().KETTEI_W/2.0f,mpBackUi.getSize().y-APP.v().KETTEI_Y,APP.v().KETTEI_W,APP.v().KETTEI_H,APP.gamedata().getTextEx(85),1);
		mpKetteiUi.setTouchActionChild(true);
		mpBackUi.addChild(mpKetteiUi);
	}

	public void drawSysMain(boolean bInit) {
	}

	/**
	 * Status screen spread over three pages of mpBackUi. The name and two captions (labels 4-6,
	 * the last carrying the level as sub text) run down the left half and eight stats (labels
	 * 9-16) down the right half. Equipment captions and names (labels 17-22) are one page to the
	 * right, and drawTuyosa2 adds the spell lists two pages to the right. Fixed label slots mean
	 * each rebuild replaces the same entries.
	 */
	public void drawTuyosa(boolean bInit) {
		String str[] = {
			app.mpPlayerData.nameStr,
			Main_Function.getConvLFString(APP.gamedata().getTextEx(30), APP.DefaultFont(), 100.0f),
			APP.gamedata().getTextEx(31)
		};

		String str2[] = {
			APP.gamedata().getTextEx(35),APP.gamedata().getTextEx(36),
			APP.gamedata().getTextEx(37),APP.gamedata().getTextEx(38),
			APP.gamedata().getTextEx(39),APP.gamedata().getTextEx(40),
			APP.gamedata().getTextEx(41),APP.gamedata().getTextEx(42)
		};

		String str3[] = {
			APP.gamedata().getTextEx(20),
			APP.gamedata().getTextEx(21),
			APP.gamedata().getTextEx(22)
		};

		String status[] = new String[3];
		status[2] = GameData.format(app.mpPlayerData.level,2);

		String status2[] = new String[8];
		status2[0] = GameData.format(app.mpPlayerData.tikara,3);
		status2[1] = GameData.format(app.mpPlayerData.subayasa,3);
		status2[2] = GameData.format(app.mpPlayerData.minomamori,3);
		status2[3] = GameData.format(app.mpPlayerData.maxhp,3);
		status2[4] = GameData.format(app.mpPlayerData.maxmp,3);
		status2[5] = GameData.format(app.mpPlayerData.kougeki,3);
		status2[6] = GameData.format(app.mpPlayerData.syubi,3);
		status2[7] = GameData.format(app.mpPlayerData.exp,5);

		String soubi[] = new String[3];

		for (int i = 0;i < 3;i++) {
			if (app.mpPlayerData.getSoubiItem(i) == 0) {
				soubi[i] = APP.gamedata().getTextEx(34);
			} else {
				soubi[i] = APP.mpData().getTableStringEx(Dq1.STRTBL_ITEMTBL, app.mpPlayerData.getSoubiItem(i));
			}
		}

		removeTextAll();
		removeUiAll();
		changeBackSize(1);

		for (int i = 4;i < 22;i++) {
			removeText(i);
		}

		int del_index = 4;
		float tuyosa_text_make_x = APP.v().TSUYOSA_X1;
		float tuyosa_text_make_y = APP.v().TSUYOSA_Y1;

		for (int i = 0;i < str.length;i++) {
			int num = i+del_index;
			CreateTextUi(str[i],(int)tuyosa_text_make_x,(int)tuyosa_text_make_y,
					1,miTextFlg,num);
			mpBackUi.addScrollChild(mpText[num]);

			if (status[i] != null) {
				mpText[num].setSubText(status[i],60,.0f,
						33,0x1000000|miTextFlg);
			}
			// Each row starts 6 units below the height of the text just placed, so a wrapped
			// caption pushes the following rows down.
			tuyosa_text_make_y += 6+mpText[num].getTextView().getSize().y;
		}

		tuyosa_text_make_y = APP.v().TSUYOSA_Y1;
		float tuyosa_text_make_x2 = APP.v().TSUYOSA_X1 + APP.v().BACK_W / 2.0f;

		{
			float talk_width = APP.v().BACK_W/2.0f-APP.v().TSUYOSA_X1*2.0f;
			for (int i = 0;i < str2.length;i++) {

				int num = i+9;
				CreateTextUi(str2[i],(int)tuyosa_text_make_x2,(int)tuyosa_text_make_y,
						1,miTextFlg, num);
				mpBackUi.addScrollChild(mpText[num]);
				// Each stat row also gets a copy three BACK_W to the right through createUiCopy.
				CCtrlView ctrlView2 = createUiCopy(mpText[num],str2[i],1,miTextFlg,0);

				if (status2[i] != null) {
					mpText[num].setSubText(":" + status2[i],
							talk_width,.0f,33,miTextFlg|0x1000000);
					ctrlView2.setSubText(":" + status2[i],
							talk_width,.0f,33,0x1000000|miTextFlg);
				}
				tuyosa_text_make_y += 20;
			}
		}

		float status_text_make_x = APP.v().TSUYOSA_X3 + APP.v().BACK_W;
		float status_text_make_y = APP.v().TSUYOSA_Y1;

		{
			for (int i = 0;i < str3.length;i++) {
				int num = i+17;
				CreateTextUi(str3[i],(int)status_text_make_x,(int)status_text_make_y,1,miTextFlg,num);
				mpBackUi.addScrollChild(mpText[num]);
				if (soubi[i] != null) {
					int num2 = i+20;
					// The equipped item's name sits 10 units right of and 14 units below its
					// caption, with style bit 0x10 added.
					CreateTextUi(soubi[i],
							(int)((status_text_make_x+10)),
							(int)((status_text_make_y+14)),
							1,miTextFlg|0x10,num2);
					mpBackUi.addScrollChild(mpText[num2]);
				}

				status_text_make_y += 34;
			}
		}

		{
			mpBackUi.setPageMax(3,.0f,0);
			mpBackUi.setPageTextPos(APP.v().PAGETEXT_X,APP.v().PAGETEXT_Y);
		}

		drawTuyosa2(true);
	}

	/**
	 * Adds two spell lists two pages to the right in mpBackUi: spells with type bit 2 in labels
	 * 23-28 and spells with type bit 1 in labels 29-34. Each list keeps table order, includes only
	 * spells at or below the player's level, and is padded with getTextEx(4) up to six entries.
	 * Headings go to labels 35 and 36, each with a copy three BACK_W to the left. tbl is used as
	 * scratch and ends up holding the second list.
	 */
	public void drawTuyosa2(boolean bInit) {
		String str[] = new String[10];
		String str2[] = new String[10];
		String [] jumonStr = {
			APP.gamedata().getTextEx(43),
			APP.gamedata().getTextEx(44),
		};

		for (int i = 0;i < 10;i++) {
			tbl[i] = -1;
		}

		int cnt = 0;

		for (int i = 0;i < 10;i++) {
			if ((GameData.jumontbl[i].type & 2) != 0) {
				if (GameData.jumontbl[i].level <= app.mpPlayerData.level) {
					tbl[cnt++] = i;
				}
			}
		}

		for (int i = 0;i < 6;i++) {
			if (tbl[i] >= 0) {
				APP.v().NOUNTYPE = 0;
				str[i] = APP.mpData().getTableStringEx(Dq1.STRTBL_JUMONTBL, tbl[i]);
			} else {
				str[i] = APP.gamedata().getTextEx(4);
			}
		}

		int pos_index = 0;
		float ofsx = APP.v().BACK_W/2.0f;
		float magicpos_x = APP.v().BACK_W*2.0f;
		float locked_ofsx = APP.v().TSUYOSA_X1+10;

		// Six positions in two columns half a BACK_W apart and three rows 20 units apart; entry 3
		// is the right column of the second row, at TSUYOSA_Y4 + 25.
		SLVec2 pos[] = {
			new SLVec2(locked_ofsx,APP.v().TSUYOSA_Y4+5),
			new SLVec2(locked_ofsx+ofsx,APP.v().TSUYOSA_Y4+5),
			new SLVec2(locked_ofsx,APP.v().TSUYOSA_Y4+25),
			new SLVec2(locked_ofsx+ofsx,APP.v().TSUYOSA_Y4+25),
			new SLVec2(locked_ofsx,APP.v().TSUYOSA_Y4+45),
			new SLVec2(locked_ofsx+ofsx,APP.v().TSUYOSA_Y4+45),
		};

		CreateTextUi(jumonStr[0],(int)(pos[pos_index].x+magicpos_x),(int)(pos[pos_index].y-20),
			1,miTextFlg, 35);
		mpBackUi.addScrollChild(mpText[35]);
		createUiCopy(mpText[35],jumonStr[0],1,0,1);

		int add_index = 23;
		int sub_index = 0;
		int temp = 0;
		for (sub_index = 0;sub_index < 6;sub_index++) {
			temp = sub_index+add_index;
			removeText(temp);
			CreateTextUi(str[temp-23],(int)(pos[sub_index].x+magicpos_x),(int)(pos[sub_index].y),1,miTextFlg, temp);
			mpBackUi.addScrollChild(mpText[temp]);
		}

		for (int i = 0;i < tbl.length;i++) {
			tbl[i] = -1;
		}

		cnt = 0;

		int next_index = 0;
		for (next_index = 0;next_index < 10;next_index++) {
			if ((GameData.jumontbl[next_index].type & 1) != 0) {
				if (GameData.jumontbl[next_index].level <= app.mpPlayerData.level) {
					tbl[cnt++] = next_index;
				}
			}
		}

		for (int i = 0;i < 6;i++) {
			if (tbl[i] >= 0) {
				APP.v().NOUNTYPE = 0;
				str2[i] = APP.mpData().getTableStringEx(Dq1.STRTBL_JUMONTBL, tbl[i]);
			} else {
				str2[i] = APP.gamedata().getTextEx(4);
			}
		}

		// The second list uses the same grid moved down by TSUYOSA_Y5.
		CreateTextUi(jumonStr[1],(int)(pos[0].x+magicpos_x),(int)(pos[0].y+APP.v().TSUYOSA_Y5-20),
			1,miTextFlg, 36);
		mpBackUi.addScrollChild(mpText[36]);
		createUiCopy(mpText[36],jumonStr[1],1,0,1);

		int add_index2 = 29;
		int sub_index2 = 0;
		int sub_index3 = 0;

		for (sub_index2 = 0;sub_index2 < 6;sub_index2++) {
			sub_index3 = sub_index2+add_index2;
			removeText(sub_index3);

			CreateTextUi(str2[sub_index2],(int)(pos[sub_index2].x+magicpos_x),(int)(pos[sub_index2].y+APP.v().TSUYOSA_Y5),1,miTextFlg, sub_index3);

			mpBackUi.addScrollChild(mpText[sub_index3]);
		}

	}

	/**
	 * Resets tbl and index to -1 and tblcnt to 0. tagtbl holds the item-type masks the stage
	 * screens use: 1 for DrawBuki, 4 for DrawBougu, 2 for DrawTate and 16 for DrawEquimp.
	 */
	public void getSoubiTbl(int type) {
		// item type mask for each equipment kind
		int tagtbl[] = {
			1,4,2,16
		};

		tblcnt = 0;

		for (int i = 0;i < 10;i++) {
			tbl[i] = -1;
			index[i] = -1;
		}

		tblcnt = 0;

		for (int i = 0;i < 10;i++) {
			if (0 > 0 && (GameData.itemtbl[0].type & tagtbl[type]) != 0) {
				tbl[tblcnt] = 0;
				index[tblcnt] = i;
				tblcnt++;
			}
		}
	}

	/**
	 * Loads the cancel image, both map images and the wing image with nearest filtering, and wraps
	 * the second map image and the wing image into the views drawSekaichizu registers. release()
	 * frees all of these.
	 */
	public void initImage( )
	{
		mpCancel = SLImage.CreateImage( APP.mpRes().getData("cancel_icon.png"),4 );

		mpCancel.setNearest( true );
		mpMapImage[0] = SLImage.CreateImage( APP.mpRes().getData("DQ1_tizu.png"),4 );
		mpMapImage[1] = SLImage.CreateImage( APP.mpRes().getData("DQ1_tizu2.png"),4 );
		mpWingImage = SLImage.CreateImage( APP.mpRes().getData("hane.png"),4 );

		{
			mpMapImage[0].setNearest( true );
			mpMapImage[1].setNearest( true );
			mpWingImage.setNearest( true );
		}
		{
			mpMapImageUi = new CUIImageView( new SLImageView(mpMapImage[1]));
			mpMapWingUi = new CUIImageView( new SLImageView(mpWingImage));
		}
	} //ソートのテーブルにもう一度戻らないようにするもの
	
	/**
	 * Per-frame logic for cmdno 0, called from sync() and from AllCloseMenu. With a submenu open
	 * it runs the flow for menuno: 0 the item list, 1 the spell list, 2 the status pages, 3 an
	 * equipment flow. Each flow keeps its step in id[0] and usually moves on only after
	 * app.mpMessage.flg shows the last message has closed. With no submenu open, miKeyNum 0 closes
	 * the whole command.
	 */
	public void normal()
	{
		
		if(subflg[0])
		{
			if(menuno==0)
			{			
					SelectId();
					//--------------------アイテムツリーの領域をタッチしている場合
					if(!subflg[1])
					{
						if(miKeyNum==0)
						{
							BackMainMenu();
							app.redrawflg=true;
							
						}
						else
						{
							//ページ変更がタッチされているか
							if(mpPageUi.isSelect())
							{
								// The arrow flips between the two pages and the list is rebuilt.
								page= (page==0?1:0);
								removeUiAll();
								drawDougu(true);
								
							}
							else
							{
								drawDouguInfo(!subflg[1]);
							}
							updateScroll();
													
							// A confirmed row opens the choice step: the item word goes into id[1]
							// and subflg[1] switches to the branch below. Everything is grayed
							// except the info panel, the character panel, the back button and
							// mpBackUi, and paging is turned off.
							if(selectid!=-1)
							{
								if(subflg[0])
								{
									id[0]=0;
									id[1]=app.mpPlayerData.item[selectid];
									subflg[1]=true;
									DrawUseorDiscard(); //捨てるか使うかの選択
									
									SetGrayAll(true);
									mpUi[13].setGray(false);
									
									setCharaGray(false);
									setModoruGray(false);
									mpBackUi.setGray(false);
									mpBackUi.setPageMax(1,0);
									mpBackUi.deleteLRButton();
									
									APP.mpData().getTableStringEx(Dq1.STRTBL_ITEMTBL,id[1]&0xff); //アイテムの説明文を取得
									mpText[5].visible();
									mpText[6].visible();
									mpText[5].setGray(false);
									mpText[6].setGray(false);
								}
							}
						}
						
					}
					else // 捨てる使う確定の選択がある場合
					{
						// Step 0 waits for a choice button or a back request.
						if(id[0]==0)
						{							
							CheckUse();
					
					        
					        // Back leaves the choice step and rebuilds the list on the current
					        // page.
					        if(miKeyNum==0)
							{
								subflg[1]=false;
								subdraw[0]=true;//キャラクターのテキストを消す
								drawflg=true; //おなじくキャラクター情報
								selectid=-1;
								id[1]=0;
								id[0]=0; //前の位置に戻る
								RemoveUse();
								drawDougu(page==0); //せっかく削除したんだし ｕi表示するぜ
								app.redrawflg=true;
								SetGrayAll(false);
							}
							else if(miUseNum==1) //使うが選ばれている場合
							{
								
								// Use grays the screen, keeps the item number in lastuse and lets
								// Window.useItem apply the item and fill useno. Item 30 instead
								// reports a fixed message at level 30 or above, or else the
								// experience still needed: levelup_exp[level] 500 with exp 420
								// gives 80. Step 10 follows.
								mpUi[13].setGray(true);
								
								mpText[5].setGray(true);
								mpText[6].setGray(true);
								setModoruGray(true);
								mpBackUi.setGray(true);
								
								setCharaGray(true);
								id[0]=20;
								id[1]=app.mpPlayerData.item[selectid]&0xff;//アイテムＩＤ（下位8ビット）
								
								app.mpMessage.setItemID(id[1]);
								lastuse=id[1];
								Window.useItem(selectid, app.mpMessage, useno, app); //使うアイテムの効果振り分け	
								
								RemoveUse();
								if(id[1]==30){
									useno[0]=useno[2]=useno[1]=-1;
									app.mpMessage.evtmode=true;
									app.mpMessage.messe=1;
									if(app.mpPlayerData.level >= 30){
										app.mpMessage.set(0,5,1,false);
									}else{
										int tempexp = PlayerData.levelup_exp[app.mpPlayerData.level] - app.mpPlayerData.exp;
										app.mpMessage.setNumWord(0, tempexp);
										app.mpMessage.set(0,5,0,false);
									}
								}else if(useno[0]>=0){
									app.mpMessage.set3(app.mpData.getMessageItem(useno[0]));
								}
								id[0]=10;
							}
						
							else if(miUseNum==2)//捨てる場合
							{	
								RemoveUse(); //UIなどの削除
								mpUi[13].setGray(true);
								mpText[5].setGray(true);
								mpText[6].setGray(true);
								mpBackUi.setGray(true);
								setCharaGray(true);
								
								id[1]=app.mpPlayerData.item[selectid]&0xff;//アイテムＩＤ（下位8ビット）
								
								app.mpMessage.setItemID(id[1]);
								
								int mesno;
								// Items whose type has bit 0x100 cannot be discarded, nor can item
								// 22 while the current map is 3; those show message 10 and go to
								// step 999. All other items ask for confirmation with message 9 at
								// step 20.
								if((GameData.itemtbl[id[1]].type & 0x100)==0&&(id[1]!=22||app.mpMap.miCurrentMap!=3)) //捨てられる場合
								{
									mesno=9;
									id[0]=20;
								}
								else //大事な物の場合
								{
									mesno=10;
									id[0]=999;
								}
								app.mpMessage.set3(app.mpData.getMessageItem(mesno)); 
								
								
								//捨てるメッセージを表示
								//アイテムの消去は後でyesNoをしたときに行う
							
							}
							
							else if(miUseNum==5) //装備 装備品の場合
							{
								// Equip choice. An equipped item is removed unless its type has
								// bit 0x20, which gives message 12 instead. An unequipped item is
								// refused with message 43 when the same item number is already
								// equipped. Items 33 and 34 are equipped with the two-message
								// sequence 28 then 27 through step 4; any other item is simply
								// equipped with message 2. Step 5 then waits and rebuilds the
								// list.
								SetGrayAll(true);
								setCharaGray(true);
								for(int i=0;i<3;i++)
								{
									mpUseUi[i].setGray(true);
									mpUseUi[i].setTouchActionChild(false);
								}
								id[1]=(app.mpPlayerData.item[selectid]&0xff);
								lastuse=(app.mpPlayerData.item[selectid]);
								int tid; //装備用の値
								//外す装備か
								if((app.mpPlayerData.item[selectid]&0x100)!=0)
								{
									if((GameData.itemtbl[id[1]].type & 0x20)!=0) //呪われている場合
									{
										tid=12;
										app.mpMessage.setContinuelocal(app.mpData.getMessageItem(tid),true);
									}
									else
									{
										tid=3;
										app.mpMessage.setItemID(id[1]); 
										app.mpPlayerData.removeSoubiItem(id[1]);
										lastuse=-1;
									}
									
									
								}
								else //装備する
								{
									
									//装備するアイテムを既に装備しているか
									if(app.mpPlayerData.checkSoubiItem(id[1]))
									{
										//している場合何もせず終了
										app.mpMessage.setItemID(id[1]);
										tid=43;
									}
									else if(id[1]==33||id[1]==34)//呪われた装備の場合
									{
										tid=2;
										app.mpPlayerData.equipSoubiItem(selectid); //装備
										app.mpMessage.setItemID(id[1]);
										
										useno[0]=28;
										useno[1]=27; //のろわれた
										
										app.mpMessage.set3(app.mpData.getMessageItem(useno[0]));
										id[0]=4; //呪いかの後続処理を記述
										
										return; //先にパターンを抜ける
									}
									else
									{
										tid=2; //装備する場合
										app.mpMessage.setItemID(id[1]);
										app.mpPlayerData.equipSoubiItem(selectid); //装備
									}
									
								}
								app.mpMessage.set3(app.mpData.getMessageItem(tid));
								id[0]=5; 
								return;
							}
						}						
						else if(id[0]==4&&!app.mpMessage.flg) //メッセージの待機
						{
							// Step 4 shows the follow-up message, runs checkNoroiEvent and
							// continues at step 5.
							app.mpMessage.setContinuelocal(app.mpData.getMessageItem(useno[1]),true);
							id[0]=5;
							checkNoroiEvent(); //メッセージを表示してから呪いか処理
						}
						else if(id[0]==5&&!app.mpMessage.flg) //装備系メッセージを表示していた場合
						{
							// Step 5 returns to the list once the message closes.
							subflg[1]=false;
							app.mpMessage.mpTextView.hide();
							selectid=-1;
							drawDougu(false);
							id[0]=0;
						}
						else if(id[0]==10&&!app.mpMessage.flg) //使ったアイテムのメッセージ表示が終わった場合
						{
							// Step 10 releases and rebuilds the data panel, since the item may
							// have changed HP or MP.
							if(mpDataUi!=null) //データ画面を再描画
							{
								SLFunc.ObjRelease(mpDataUi);
								mpDataUi=null;
							}
							DrawData();
							setCharaGray(true);
							
							String str;
							if(id[1]==30){
								app.mpMessage.evtmode=true;
								app.mpMessage.messe=1;
								
								if(app.mpMap.miCurrentMap==0)
								{
									int tx,ty;
									// Item 30 on map 0 reports offsets from 752 and 760 in units
									// of 16 or 8 depending on MOVE_TYPE. Java division truncates
									// toward zero: miMapPosY 720 gives (752 - 720) / 16 = 2 with
									// getText(8), 800 gives -3, shown as 3 with getText(7), and
									// 760 gives -8 / 16 = 0, which also takes getText(7).
									if(APP.v().MOVE_TYPE){
									tx=(752-app.mpChara.miMapPosY)/16;
									ty=(760-app.mpChara.miMapPosX)/16;
									}else{
									tx=(752-app.mpChara.miMapPosY)/8;
									ty=(760-app.mpChara.miMapPosX)/8;
									}
									if(tx<=0)//たてがマイナスか
									{
										str=APP.gamedata().getText(7);
										tx=-tx;	
									}
									else
									{
										str=APP.gamedata().getText(8);
									}
									app.mpMessage.setWord(0,str); // たてはばん
									app.mpMessage.setNumWord(0,tx);
									if(ty<=0)
									{
										str=APP.gamedata().getText(9);
										ty=-ty;
									}
									else
									{
										str=APP.gamedata().getText(10);
									}
									app.mpMessage.setWord(1,str); //よこは
									app.mpMessage.setNumWord(1,ty);
									app.mpMessage.setContinuelocal(5);
								}else{
									app.mpMessage.setContinuelocal(6);
								}
							}else if(useno[1]>=0){
								app.mpMessage.rollpage=true;
								app.mpMessage.setContinuelocal(app.mpData.getMessageItem(useno[1]),true);
							}	
							
							
							// Items 18 and 36-40 return to the list through step 800; all other
							// items go through step 900, which handles the special follow-ups.
							if(id[1]==18||id[1]==36||id[1]==37||id[1]==38||id[1]==39||id[1]==40)
							{
								id[0]=800;
							}
							else
							{
								id[0]=900;
								
							}
						}
						else if(id[0]==20&&!app.mpMessage.flg) //本当にすてるのか確認かの場合
						{
							// Step 20: answer 0 discards. An equipped item with type bit 0x20 is
							// kept and message 12 is shown; any other item shows message 11 and is
							// deleted with delItem. Both cases end at step 999, while any other
							// answer returns to the list at once.
							if(app.mpMessage.val[0]==0) //捨てる場合
							{
								mpModoruUi.setGray(true);
								mpModoruUi.setTouchAction(false);
								
								
								app.mpMessage.rollpage=true;
								if(((app.mpPlayerData.item[selectid] & 0x100)!=0)&&((GameData.itemtbl[id[1]].type & 0x20)!=0)) //装備しており呪われている場合
								{
									app.mpMessage.setContinuelocal(app.mpData.getMessageItem(12),true);
									id[0]=999;
							
								}
								else
								{
								
									app.mpMessage.setContinuelocal(app.mpData.getMessageItem(11),true);
									app.mpPlayerData.delItem(selectid,false);// アイテムの削除
									id[0]=999;
								}
							}
							else
							{
							     id[0]=0;
							    
							}
							if(id[0]!=999)
							{
								drawflg=true;
								subdraw[0]=true;//キャラクターのテキストを消す
								subflg[1]=false;
								drawDougu(page==0?true:false); //せっかく削除したんだし ｕi表示するぜ
								selectid=-1;
								app.redrawflg=true;
								app.mpMessage.mpTextView.hide();
								app.mpMessage.setTextVisible(true);
								
								app.mpMessage.removeYesNo(); //選択も解除されるはず
								
								SetGrayAll(false);
							}
						}
						else if(id[0]==800&&!app.mpMessage.flg)
						{
							subflg[1]=false;
							subdraw[0]=true;//キャラクターのテキストを消す
							drawflg=true;
							app.redrawflg=true;
							//ドウグの再作成
							int k=0;
							// Step 800: tbl collects the remaining nonzero item words in order;
							// when none remain, drawDougunai shows the empty message before the
							// list is rebuilt.
							for(int j=0;j<10;j++)
							{
								tbl[j]=-1;
								if(app.mpPlayerData.item[j]>0)
								{
									tbl[k++]=app.mpPlayerData.item[j];	
								}
							}
							
							if(tbl[0]==-1) //道具がなくなった場合
							{
								subflg[1]=false;
								drawDougunai();
								app.redrawflg=true;
							}
							else
							{
								int lastid=tbl[0];
							}
							subflg[1]=false;
							drawDougu(page==0?true:false);
						
							selectid=-1;	
							
							app.mpMessage.mpTextView.hide();
							
							checkNoroiEvent();
							
						}
						
						else if(id[0]==900&&!app.mpMessage.flg)
						{							
							
							
							// Step 900: item 22 with a door index in useno[2] waits at step 910.
							// useno[2] 21 starts changeDemoStart(-1, …) at the character's
							// position and 32 starts event.set; both close the command. Item 27
							// with no follow-up message forces an encounter and closes the
							// command.
							app.redrawflg=true;
							
							//アイテムの場合
							if(id[1]==22)
							{
								if(useno[2]>=0) //扉をつかった場合
								{
									
									id[0]=910;
									id[1]=5;
									flg=true;
								}
							}
							else
							{
								if(useno[2]==21)
								{
									app.mpMap.changeDemoStart(-1, (int)app.mpChara.mfPosNumX, (int)app.mpChara.mfPosNumY);
									removeUiAll();
									if(mpUi[13]!=null)
									{
										SLFunc.ObjRelease(mpUi[13]);
										mpUi[13]=null;
									}
									
									CloseCommand();
									flg=false;
									
									return;
									
								}
								else if(useno[2]==32)
								{
									app.event.set(app.gamedata.event_map,0,1,0);
									flg=false;
									removeUiAll();
									CloseCommand();
									return;			
									
								}
							}
							if(id[1]==27&&useno[1]==-1)
							{
								//強制エンカウントするため
								APP.S_setEncount();
								flg=false;
								removeUiAll();
								CloseCommand();
								
							}
							else
							{
								if(id[0]!=910)
								{
									subflg[1]=false;
									drawDougu(page==0?true:false); //せっかく削除したんだし ｕi表示するぜ
									
									selectid=-1;
									app.mpMessage.mpTextView.hide();
								}
							}
							checkNoroiEvent();
						}
						//ドアの場合
						else if(id[0]==910&&!app.mpMessage.flg)
						{
							//ドアを開ける処理
							if(id[1]>0) //数フレーム待ってから開ける
							{
								// Step 910 counts id[1] down from 5, so the door opens on the
								// sixth frame after the message closes, using door entry useno[2]
								// of the current map.
								id[1]--;
							}
							else
							{
								app.gamedata.eventSetDoor(app.gamedata.map[app.mpMap.no].door[useno[2]]);
								subflg[0]=false;
								subflg[1]=false;
								selectid=-1;
								app.mpMessage.mpTextView.hide();
								CloseCommand();
								flg=false;
							}
						}
						else if(id[0]==999&&!app.mpMessage.flg)
						{
							// Step 999 returns to the list once the message is gone.
							subflg[1]=false;
							drawDougu(page==0?true:false); //せっかく削除したんだし ｕi表示するぜ
							selectid=-1;
							app.mpMessage.mpTextView.hide();
								
							checkNoroiEvent();
						}						
					}					
			}
			//---------------------ジュモンに選択の場合
			else if(menuno==1)
			{			
					// Spell list. A confirmed spell is checked against its MP cost: too little MP
					// shows message 8 and jumps to step 999. Otherwise message 10 announces the
					// spell, and id[2] = 10 makes step 0 play the flash.
					SelectId();
					//-----------------ジュモンツリーの領域をタッチしている場合
					if(!subflg[1])
					{
						if(miKeyNum==0)
						{
							BackMainMenu();
							app.redrawflg=true;
							
						}
						
						else if(selectid!=-1&&selectid!=-12)
						{
								subdraw[0] = true;
								subflg[1] = true; //呪文をタッチしたフラグ
								id[0] = 0;
								id[1] = selectid; //選択された呪文
								lastuse=selectid;
								selectid = -1;
								
								if (app.mpPlayerData.mp < GameData.jumontbl[id[1]].syouhimp)//呪文のコストが足りないかどうか
								{
									app.mpMessage.set3(app.mpData.getMessageJumon(8));//MPが足りません。
									SetGrayAll(true);
									use=-1;
									id[0]=999;
									
								} 								
								else{
									APP.v().NOUNTYPE=0;
									app.mpMessage.setValueName(app.mpData.getTableStringEx(Dq1.STRTBL_JUMONTBL,id[1]));
									id[2] = 10;
									app.mpMessage.set3(app.mpData.getMessageJumon(id[2]));
									
									SetGrayAll(true);
								}
						}
						else if(mpPageUi.isSelect()) //ページ変更
						{
							// The arrow flips the page and the list is rebuilt.
							page = page != 0 ? 0 : 1;
							drawJumonInfo(false);
							
						}
					}
					else
					{
						// Step 0 waits for the announcement to close. id[2] 0 skips straight to
						// step 100; otherwise 8 flash frames run in step 10.
						if (id[0]==0&&!app.mpMessage.flg) {
							if(id[2]==0){
								id[0]=100;
							}else{
								app.flashcnt=8;
								app.mpMessage.drawflg=true;
								drawflg = true;
								subdraw[0] = true;
								id[0]=10;
							}
						}
						else if (id[0]==10){//唱える演出
								// Step 10 keeps the message redrawn until app.flashcnt reaches 0,
								// then continues the text and moves to step 100.
								app.mpMessage.drawflg=true;
								drawflg = true;
								subdraw[0] = true;
								if (app.flashcnt==0) {
								app.mpMessage.setContinuelocal("<37<1A<0C\n");
								id[0]=100;
								}
						}
						else if (id[0]==100 && !app.mpMessage.flg)//テキスト終了から各じゅもんに移る
						{
							// Step 100 applies the spell, rebuilds the data panel for the new HP
							// or MP, and shows useJumon's message if there is one. Spells 0 and 8
							// return to the list through step 800; the rest go to step 999, which
							// acts on use.
							int no=useJumon(id[1]);
							if(mpDataUi!=null) //データ画面を再描画
							{
								SLFunc.ObjRelease(mpDataUi);
								mpDataUi=null;
							}
							DrawData();
							
							setCharaGray(true);
							
							if(no>=0)
							{
								app.mpMessage.rollpage=true;
								app.mpMessage.setContinuelocal(app.mpData.getMessageJumon(no),true);
								
							}
							
							if(id[1]==0||id[1]==8)
							{
								id[0]=800;
							}else{
								id[0] = 999;
							}
						}
						
						else if(id[0]==800&&!app.mpMessage.flg)
						{
							subflg[1]=false;
							subdraw[0]=true;//キャラクターのテキストを消す
							drawflg=true;
							app.redrawflg=true;
							removeUiAll();
							SetGrayAll(false);
							drawJumonInfo(false);
							UpDateJumonText();
							
							app.mpMessage.mpTextView.hide();

							app.mpMessage.clearText();
							
							
						}
					
						else if(id[0]==999&&!app.mpMessage.flg)
						{
							
								// use 6 and use 5 start changeDemoStart with -1 and 999 at the
								// character's position and close the command; use 7 and use 3 just
								// close it; any other value returns to the list.
								if (use==6)
								{
									
									app.mpMap.changeDemoStart(-1, app.mpChara.x, app.mpChara.y);
									app.mpMessage.drawflg=false;
									
									flg=false;
									
									removeUiAll();
									
									CloseCommand();
									
									
									
								}
								else if(use==5){
									app.mpMap.changeDemoStart(999, app.mpChara.x, app.mpChara.y);
									app.mpMessage.drawflg=false;
									
									flg=false;
									
									removeUiAll();
									
									CloseCommand();
								}
								else if (!(use==7||use==3))
								{
									subflg[1]=false;
									subdraw[0]=true;
									drawflg=true;
									app.redrawflg=true;
									
									SetGrayAll(false);
									drawJumonInfo(false);
									UpDateJumonText();
									
									app.mpMessage.mpTextView.hide();
									
									app.mpMessage.clearText();
								}
								else
								{
									app.mpMessage.drawflg=false;
									
									flg=false;
									
									removeUiAll();
									
									CloseCommand();
									
									
									
								}
									
						}
					}					
			}
			//----------------------各種メニューが表示されている場合
			else if(menuno==2)
			{
				// Status pages: the left and right arrows move mpBackUi one page down or up.
				if(mpBackUi.isSelectL()){
					mpBackUi.setPage(mpBackUi.getPage() - 1);
					app.sound.setSe(32,5);
				}else if(mpBackUi.isSelectR()){
					mpBackUi.setPage(mpBackUi.getPage() + 1);
					app.sound.setSe(32,5);
				}
				mpBackUi.updatePageText();
				
				
				if(!subflg[1])
				{
						if(miKeyNum==0)
						{

							removeTextAll();
							removeUiAll();
							BackMainMenu();
							app.redrawflg=true;
							
						}
				}
				
			}
			
			//---------------------装備用画面が表示されている場合
			else if(menuno==3)
			{
				// Equipment flow for menuno 3, with the same stage logic soubiMenu uses under
				// cmdno 1. Back goes one stage back, and reopens the main menu from stage 0. A
				// confirmed row equips and moves to the next stage, or toggles the row in stage 3.
				// Slot 12 removes the current kind and moves on, or reopens the main menu from
				// stage 3.
				SelectId();
				
				if(miSoubiMode==0)
					updateScroll(1);
				
				//キャンセルボタンを押した場合の処理
				if(mpModoruUi.isSelect()||app.mpTouchPanel.pushBackKey())
				{
					subLabelText();
					CheckRemove(mpPageUi);
					
					switch(miSoubiMode) //ひとつ前の段階に戻る
					{
					case 0:
						CloseCommand();
						OpenCommand();
						break;
					case 1:
						miSoubiMode=0;
						DrawBuki();
						
						break;
					case 2:
						miSoubiMode=1;
						DrawBougu();
						
						break;
					case 3:
						miSoubiMode=2;
						DrawTate();
						
						break;
						
					}
					
				}
				else
				{
						if (mpBackUi.isSelectR() || mpBackUi.isSelectL()) {
							//ページ変更時は現在の段階を描き直す
							switch(miSoubiMode)
							{
							case 0:
								DrawBuki();
								break;
							case 1:
								DrawBougu();
								break;
							case 2:
								DrawTate();
								break;
							case 3:
								// A page change in stage 3 redraws from the snapshot so the rows
								// keep their order.
								mbSort=false;
								DrawEquimp();
								break;
							}
						} 
						else //装備欄がタッチされた場合
						{
							if(selectid!=-1)
							{
								
								if(selectid!=12)
								{
									CheckRemove(mpPageUi);
									page=0; //1ページ目にしないといけないみたいだ
									
									switch(miSoubiMode)
									{
										case 0: //武器
										app.mpPlayerData.equipSoubiItem(selectid);
										DrawBougu();
										miSoubiMode=1;
										break;
										case 1: //防具
										app.mpPlayerData.equipSoubiItem(selectid);
										DrawTate();
										miSoubiMode=2;
										break;
										case 2: //タテ
										app.mpPlayerData.equipSoubiItem(selectid);
										mbSort=true;
										lastuse=-1;
										DrawEquimp();
										miSoubiMode=3;
										break;
										case 3: //その他
										int itemid= app.mpPlayerData.item[selectid];
										// Stage 3 toggle. The first toggle after a sorted draw
										// reads the live inventory word and then clears mbSort;
										// later toggles read the temptbl snapshot. Items 33 and 34
										// cannot be removed (message 12); otherwise removing or
										// equipping updates both the player data and the 0x100 bit
										// in the snapshot.
										if(mbSort)
										{
											if((app.mpPlayerData.item[selectid]&0x100)!=0) //外す場合
											{
												itemid=app.mpPlayerData.item[selectid]&0xff;
												if(itemid==33||itemid==34) //呪われているので外せない
												{
													app.mpMessage.set3(app.mpData.getMessageItem(12));
												}
												else
												{
													app.mpPlayerData.removeSoubiItem(itemid);
													temptbl[selectid]=itemid; //装備から解除
												}
											}
											else //装備する場合
											{
											
												app.mpPlayerData.equipSoubiItem(selectid);
												temptbl[selectid]|=0x100;
											
											}
											
											mbSort=false;
										}
										else
										{
											itemid=temptbl[selectid];
											if((temptbl[selectid]&0x100)!=0) //外す場合
											{
												itemid=temptbl[selectid]&0xff;
												if(itemid==33||itemid==34) //呪われているので外せない
												{
													app.mpMessage.set3(app.mpData.getMessageItem(12));
												}
												else
												{
													app.mpPlayerData.removeSoubiItem(itemid);
													temptbl[selectid]=itemid; //装備から解除
												}
											}
											else //装備する場合
											{
											
												app.mpPlayerData.equipSoubiItem(selectid);
												temptbl[selectid]|=0x100;
											
											}
											
										}
										
										lastuse=itemid;
										DrawEquimp();

										break;
									}
								}
								else //外す指定
								{
									CheckRemove(mpPageUi);
									page=0; //1ページ目にしないといけないみたいだ
									switch(miSoubiMode)
									{
										case 0: //武器
											app.mpPlayerData.removeSoubiItem(app.mpPlayerData.getSoubiItem(0));
											DrawBougu();
											miSoubiMode=1;		
											break;
										case 1: //防具
											app.mpPlayerData.removeSoubiItem(app.mpPlayerData.getSoubiItem(1));
											DrawTate();
											miSoubiMode=2;
											break;
										case 2: //タテ
											app.mpPlayerData.removeSoubiItem(app.mpPlayerData.getSoubiItem(2));
											DrawEquimp();		
											miSoubiMode=3;	
											break;
										case 3: //その他
										
											CloseCommand();
											OpenCommand();
                                            miSoubiMode=0;
											
											break;
									}
								
								}
								
								
								
								
								selectid=-1;
								
							}
						
						}
					}	
				
				
				
				//------------------------------装備したっけ
				if(!subflg[1])
				{
					
					// Runs when id[1] is 0 and a selection is still pending. Stages below 3 equip
					// the row or reset the slot and advance id[0]. Slot 12 in stage 3 sorts the
					// inventory, recomputes the status and returns to the main menu. Otherwise the
					// row's 0x100 bit is toggled; equipping item 33 or 34 sets noroi and switches
					// to BGM 8, and removing them is refused.
					int itemid=tbl[0];
					
					if(id[1]==0&&selectid!=-1) //装備の場合
					{
						id[0]=miSoubiMode;
						if(id[0]<3)
						{
							if(selectid==12)
							{
								app.mpPlayerData.resetSoubiItem(id[0]);
							}
							else
							{
								app.mpPlayerData.equipSoubiItem(selectid);
							}
							id[0]=id[0]+1;
						}
						else if(selectid==12)
						{
							app.mpPlayerData.sortItem();
							app.mpPlayerData.calcStatus();
							BackMainMenu();
						}
						else
						{
							itemid=app.mpPlayerData.item[selectid];

							if(itemid!=-1)
							{
								itemid=app.mpPlayerData.item[selectid]&0xff;
								app.mpMessage.setItemID(itemid);
								int i=selectid;
								if(itemid==33||itemid==34) //呪われた装備の場合
								{
									if((app.mpPlayerData.item[i]&0x100)!=0) //外す場合
									{
										app.mpMessage.set3(app.mpData.getMessageItem(12));
										subflg[1]=true;
										
									}
									//装備する場合
									else if(app.mpPlayerData.checkSoubiItem(itemid))
									{
										//している場合何もせず終了
										app.mpMessage.set3(app.mpData.getMessageItem(43));
										subflg[1]=true;
									}
									else
									{
										app.mpPlayerData.item[i]|=0x100;
										
										app.mpPlayerData.noroi=true;
										app.sound.setBgm(8);
										id[1]=10;
										id[2]=6; //呪いかのメッセージ
										
									}
									
								}
								else
								{
									
									if ((app.mpPlayerData.item[i]&0x100)!=0) {//外す場合
										app.mpPlayerData.item[i]&=0xff;
										app.mpPlayerData.calcStatus();
									} else {//装備する場合														
										//装備するアイテムを既に装備しているか
										if(app.mpPlayerData.checkSoubiItem(itemid))
										{
											//している場合何もせず終了
											app.mpMessage.set3(app.mpData.getMessageItem(43));
											subflg[1]=true;
										}
										else
										{
											app.mpPlayerData.item[i]|=0x100;
											app.mpPlayerData.calcStatus();
										}
									}
								}
								
							}
						}
						subdraw[0]=true;
						
						getSoubiTbl(id[0]); //現在の装備を表示
						
					}	
					
					app.redrawflg=true;
					
					
				}
				
			}
		}
		else
		{
			// With no submenu open, a back request closes the command completely; AllCloseMenu
			// depends on this branch.
			if(miKeyNum==0)
			{
				miKeyNum=-1;
				flg=false;
				CloseCommand();
				
			}
		}
					
		
	}
	
	// Releases the images and image views held by the command
	@Override
	public void release() {
		// Frees the images and views created by initImage; each field is set to null, so a second
		// call skips it.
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
		// Releases slot no only when its flag marks it as in use. A slot whose flag was already
		// cleared, as UpDateJumonText does after removeView, is left alone.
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
		// Covers all 40 slots, including the info panels in 11, 13 and 17 and the panel in 20.
		for (int i=0; i < this.mbUiEnable.length; i++) {
			this.removeUi(i);
		}
	}
	
	/**
	 * Releases and clears label slot no only when it is marked as in use.
	 */
	public void removeText(int no)
	{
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
			if (this.mbTextEnable[i]) {
				this.removeText(i);
			}
		}
	}
	
	/**
	 * Starts command mode command: flg and drawflg go up so sync() and draw() act on the next
	 * frame. For 2, subflg[0] is set and id[0] reset so that sync() runs tyudan(0) from its first
	 * step.
	 */
	public void set(int command)
	{
		cmdno = command;
		flg   = true;
		drawflg = true;
		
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
			// Right half of the cancel image while grayed.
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
		// Needs DrawData to have filled mpDataUi, all five mpDataChild entries and mpDataImg.
		mpDataUi.setGray(isOn);
		for (int i=0; i < this.mpDataChild.length; i++) {
			this.mpDataChild[i].setGray(isOn);
		}
		mpDataImg.setGray(isOn);
	}

	// Sets the sub frame of the back window for the given row
	public void setSubFrame(boolean isOpen, int scroll) {
		// Row offset: start at MAP_CMD_CHAR_OFS_Y - MAP_CMD_CHAR_MARGIN + 48 and add one row
		// height, (int)(DATAUI_H - 7) + MAP_CMD_CHAR_MARGIN, for each of scroll + 2 rows. Every
		// call in this class passes (true, 0), which adds two rows and, because open is 1, passes
		// true for scroll == 0 and false for scroll == open.
		int open = isOpen ? 1 : 0;
		int df = 2;
		
		int h     = (int)(APP.v().DATAUI_H - 7.0F);
		float ofs = APP.v().MAP_CMD_CHAR_OFS_Y - APP.v().MAP_CMD_CHAR_MARGIN;
		ofs += 48;
		float margin = h + APP.v().MAP_CMD_CHAR_MARGIN;  // height of one row
		float w = h;
		float x = APP.v().MAP_CMD_CHAR_WINDOW_W - 6.0F;
		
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

	/**
	 * Keeps at most one entry for view by removing any earlier entry before adding.
	 */
	public void setWindowConnectList(CUIView view) {
		deleteWindowConnectList(view);
		windowConnectList.add(view);
	}

	// Settings menu state machine
	public void settingMenu() {
		// Choosing an entry of the settings menu
		if (id[0] == 0) {
			// Step 0 picks a sub screen; SelectId's highlight is taken directly as the choice, so
			// a single tap selects.
			SelectId();
			if (activeid != -1) {
				selectid = activeid;
				activeid = -1;
			}
			// Back leaves the settings list; with subflg[0] cleared, system() handles the
			// drawSakusen menu again.
			if (mpModoruUi.isSelect() || app.mpTouchPanel.pushBackKey()) {
				subflg[0] = false;
				drawSakusen();
			}
			if (selectid != -1) {
				id[1] = selectid;
				selectid = -1;

				// Choices 0-3 map to drawSettingUi, drawSpeed, drawNeiro and drawLangauge, and
				// id[1] keeps the choice for step 10.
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
				id[0] = 10;
			}
		}
		// Inside a settings sub screen
		else if (id[0] == 10){
			// Key position and size
			if (id[1] == 0) {
				if (mpKetteiUi.getCtrlView().isTouchTrig()) app.sound.setSe(32, 5);
				
				// Back releases the preview views and the confirm button and redraws the settings
				// list; confirm closes the whole command.
				if (mpModoruUi.isSelect() || app.mpTouchPanel.pushBackKey()) {
					if (mpKeyUi != null) {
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
					for (int i=0; i < 4; i++) {
						if (mpUi[i].getCtrlView().isTouchTrig()) app.sound.setSe(32, 5);
						if (mpUi[i].getCtrlView().isSelect()) {
							id = i;
							app.mpData.key_pos = id;
							float saveScaleX = app.mpCKeyView.getScale().x;
								
							// The live UI view moves to COM_UI_POS for the new position, and
							// mpUiChange is centred under it, 54 units below its bottom edge:
							// widths of 100 and 40 give an inset of 30.
							app.mpUIView.setPos(APP.v().COM_UI_POS[id].x, APP.v().COM_UI_POS[id].y);
							// Center the change button under the UI view
							float realW = (app.mpUIView.getSize().x - app.mpUiChange.getCtrlView().getSize().x) / 2;
							app.mpUiChange.setPos(app.mpUIView.getPos().x + realW, app.mpUIView.getPos().y + app.mpUIView.getSize().y + 54f);
							app.updateUiParam(1);
								
							float tmpy = APP.v().STG_POS[id].y;
							// Same edge-pinning rule as drawSettingUi for even positions at scale
							// 2. The preview's scale is set to 1 and calc() is called before it is
							// moved, then the previous scale is restored.
							float real_x = (id % 2 != 0 && id != 0) || app.mpData.key_scale != 2 ? APP.v().STG_POS[id].x : id == 0 ? APP.v().KEY_X + mpKeyUi.getRealSize().x / 2 : mpUi[20].getCtrlView().getSize().x - APP.v().KEY_X - mpKeyUi.getRealSize().x / 2;
							float tmp = mpKeyUi.getScale().x;
							mpKeyUi.setScale(1, 1);
							mpKeyUi.calc();
							mpKeyUi.setPos(real_x, (APP.v().STG_BACK_H - tmpy) + APP.v().DISP_Y);
							mpKeyUi.setScale(tmp);
							// The markers follow STG_POS2 for the new position, the second one 6
							// units right of the first one's x.
							mpSettingUi[0].setPos(APP.v().BACK_W - APP.v().STG_POS2[id].x, (APP.v().STG_BACK_H - APP.v().STG_POS2[id].y) + APP.v().DISP_Y - 32.4f);
							mpSettingUi[1].setPos(APP.v().BACK_W - APP.v().STG_POS2[id].x + 6f, (APP.v().STG_BACK_H - APP.v().STG_POS2[id].y) + 50f + APP.v().DISP_Y);
							mpUi[i].setTouchActive();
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
							// The scale index is the button index minus 4; the preview uses 60% of
							// KEY_SIZE, as in drawSettingUi.
							app.mpData.key_scale = i - 4;
							app.updateUiParam(0);

							float size_x = APP.v().KEY_SIZE[i - 4];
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
					for (int i=0; i < 8; i++) {
						if (mpUi[i].getCtrlView().isTouchTrig()) app.sound.setSe(32, 5);
						if (mpUi[i].getCtrlView().isSelect()) {
							// Writes app.gamedata.disp_speed, while drawSpeed highlights from
							// app.mpData.disp_speed.
							app.gamedata.disp_speed = i;
							for (int j=0; j < 8; j++) {
								if (i != j) {
									mpUi[j].resetTouchStateAll(0);
								}
							}
							break;
						}
					}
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
							// Music volume 0, 25, 50, 75 or 100 for buttons 0-4; buttons 5-9 set
							// the effects volume the same way.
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

				if (mpModoruUi.isSelect() || app.mpTouchPanel.pushBackKey()) {
					id[0] = 0;
					id[1] = 0;
					drawflg = true;
					app.redrawflg = true;
					removeUiAll();
					removeTextAll();
					drawSetting();
				}
				// The chosen row maps to a language constant in drawLangauge's order. The messages
				// are then reloaded, the font is set, and UISetting reapplies the persistent
				// button texts before the list is redrawn.
				if (selectid != -1) {
					id[1] = selectid;
					selectid = -1;

					switch (id[1]) {
					case 0:
						APP.v().LANGAUGE = GameDefine.LANGAUGE_JA;
						break;
					case 1:
						APP.v().LANGAUGE = GameDefine.LANGAUGE_EN;
						break;
					case 2:
						APP.v().LANGAUGE = GameDefine.LANGAUGE_KO;
						break;
					case 3:
						APP.v().LANGAUGE = GameDefine.LANGAUGE_CH_1;
						break;
					case 4:
						APP.v().LANGAUGE = GameDefine.LANGAUGE_CH_2;
						break;
					}
					// Reload the messages for the chosen language
					APP.gamedata().setMessageLocalData();
					// Every language gets the same font name and size.
					switch (APP.v().LANGAUGE) {
					case GameDefine.LANGAUGE_JA:
					case GameDefine.LANGAUGE_KO:
					case GameDefine.LANGAUGE_CH_1:
					case GameDefine.LANGAUGE_CH_2:
						APP.DefaultFont().setFontName("HiraKakuProN-W6");
						APP.DefaultFont().setSize(14.0F);
						break;
					case GameDefine.LANGAUGE_EN:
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

	/** 毎フレームの更新処理 */
	public void sync()
	{
		// Per-frame entry point that does nothing until set() raises flg. Each frame it hides the
		// key and UI views, handles the long press on mpModoruUi and recomputes miTextFlg from HP
		// (with maxhp 40, HP 10 gives 256 and HP 11 gives 0). It then runs the handler for cmdno,
		// sets mbFirst, copies mpBackUi's page into page and checks for a tap outside the menu.
		int found = 0;
		if(flg)
		{
			app.mpCKeyView.hide();
			app.mpUIView.hide();
			ModoruAllClose();
			if(app.playerdata.hp == 0)
			{
				miTextFlg = 512;
			}
			else if(app.playerdata.hp <= app.playerdata.maxhp/4)
			{
				miTextFlg = 256;
			}
			else
			{
				miTextFlg = 0;
			}
			switch(cmdno)
			{
			case 0:
				normal();
				// The main-menu buttons are read only when no submenu is open, the command is
				// still active and no message is showing.
				if(!subflg[0]&&flg&&!app.mpMessage.flg)
				{
					for(int i=0;i<4;i++)
					{
						if(mpUi[i].getCtrlView().isTouchTrig())
						{
							app.sound.setSe(32,5);
							break;
						}
					}
					if(mpTyudan.isTouchTrig())
					{
						app.sound.setSe(32,5);
					}
					mpBackUi.setGray(false);
					if(!mpModoruUi.isSelect()&&!app.mpTouchPanel.pushBackKey())
					{
						// Slot 0 needs checkItem to report true for some number in 0-40. Otherwise
						// message 8 is shown, the four buttons are disabled, and cmdno 3 reopens
						// the main menu once the message closes.
						if(mpUi[0].getCtrlView().isSelect())
						{
							// 所持アイテムの有無を確認
							for(int i=0;i<41;i++)
							{
								if(APP.mpPlayerData().checkItem(i))
								{
									found = 1;
									break;
								}
							}
							if(found == 0)
							{
								app.mpMessage.set3(app.mpData.getMessageItem(8));
								SetGrayAll(true);
								for(int i=0;i<4;i++)
								{
									mpUi[i].getCtrlView().setTouchAction(false);
								}
								subdraw[0] = false;
								cmdno = 3;
								// break leaves the switch, so no other button is checked in this
								// frame.
								break;
							}
							CheckRemove(mpGoldUi);
							menuno = 0;
							mbChange = false;
							subflg[0] = true;
							subdraw[0] = false;
							removeUiAll();
							page = 0;
							drawDougu(true);
							selectid = -1;
							mpTyudan.hide();
							break;
						}
						// Slot 1 needs at least one spell with type bit 1 at or below the player's
						// level; otherwise message 7 is shown and the same cmdno 3 wait follows.
						if(mpUi[1].getCtrlView().isSelect())
						{
							// 使用可能な呪文の有無を確認
							for(int i=0;i<10;i++)
							{
								if((GameData.jumontbl[i].type&1)!=0
										&&GameData.jumontbl[i].level<=app.mpPlayerData.level)
								{
									found = 1;
								}
							}
							if(found == 0)
							{
								SetGrayAll(true);
								for(int i=0;i<4;i++)
								{
									mpUi[i].getCtrlView().setTouchAction(false);
								}
								subdraw[0] = false;
								app.mpMessage.set3(app.mpData.getMessageJumon(7));
								cmdno = 3;
								break;
							}
							CheckRemove(mpGoldUi);
							page = 0;
							menuno = 1;
							mbChange = false;
							subflg[0] = true;
							subdraw[0] = false;
							selectid = -1;
							drawJumonInfo(true);
							mbFirst = false;
							mpTyudan.hide();
							break;
						}
						if(mpUi[2].getCtrlView().isSelect())
						{
							menuno = 2;
							mbChange = false;
							subflg[0] = true;
							subdraw[0] = false;
							drawTuyosa(true);
							setModoruGray(false);
							mpTyudan.hide();
							break;
						}
						if(mpUi[3].getCtrlView().isSelect())
						{
							CheckRemove(mpGoldUi);
							cmdno = 1;
							mbChange = false;
							subflg[0] = false;
							subdraw[0] = false;
							removeUiAll();
							page = 0;
							drawSakusen();
							selectid = -1;
							mpTyudan.hide();
							break;
						}
						// mpTyudan hides the menu windows and, through set(2), starts tyudan(0) on
						// the next frame.
						if(mpTyudan.isSelect())
						{
							set(2);
							mpBackUi.hide();
							mpDataUi.hide();
							mpModoruUi.hide();
							mpTyudan.hide();
							mpTyudan.setActive(false);
							mpTyudan.resetTouchState(true);
						}
					}
				}
				break;

			case 1:
				system();
				break;

			case 2:
				if(subflg[0])
				{
					tyudan(0);
				}
				else
				{
					// cmdno 2 without subflg[0] just ends the command.
					flg = false;
				}
				break;

			case 3:
				// cmdno 3 waits for the message set by the empty item or spell check, then
				// rebuilds the main menu.
				if(!app.mpMessage.flg)
				{
					CloseCommand();
					OpenCommand();
					app.mpMessage.mpTextView.hide();
					cmdno = 0;
				}
				break;

			case 4:
				drawSekaichizu();
				break;
			}
			mbFirst = true;
			page = mpBackUi.getPage();
			ScreenTapAllClose();
		}
	}

	/** システム */
	public void system()
	{
		// Handler for cmdno 1. At the top level the highlight is taken as the choice: rows 0, 1
		// and 2 open drawSoubi, the settings list and drawKokoroe, while 3 and 6 hide the windows
		// and run tyudan(1) and backTitle. Back returns to the main menu: flg is cleared here, but
		// OpenCommand calls set(0), which sets it again. Inside a submenu, menuno selects the
		// handler.
		if(!subflg[0])
		{
			SelectId();
			if(activeid != -1)
			{
				selectid = activeid;
				activeid = -1;
			}
			if(!mpModoruUi.isSelect()&&!app.mpTouchPanel.pushBackKey())
			{
				if(selectid != -1)
				{
					drawflg=true;
					subflg[0] = true;
					subdraw[0] = true;
					menuno = selectid;
					selectid = -1;
					// id[0] is reset so the handler for the chosen menuno starts at its first
					// step.
					id[0] = 0;
					if(menuno == 0)
					{
						removeUiAll();
						drawSoubi();
						id[3] = 0;
					}
					else if(menuno == 1)
					{
						id[0] = 0;
						id[1] = 0;
						drawSetting();
					}
					else if(menuno == 2)
					{
						drawKokoroe(false);
					}
					else if(menuno == 3)
					{
						mpBackUi.hide();
						mpModoruUi.hide();
						mpDataUi.hide();
						mpUi[6].hide();
					}
					else if(menuno == 6)
					{
						mpBackUi.hide();
						mpModoruUi.hide();
						mpDataUi.hide();
						mpUi[6].hide();
					}
					updateConnectView();
				}
			}
			else
			{
				flg = false;
				CloseCommand();
				OpenCommand();
			}
		}
		else
		{
			if(menuno == 4)
			{
				tyudan(0);
			}
			else
			{
				if(menuno == 1)
				{
					settingMenu();
				}
				else if(menuno == 2)
				{
					SelectId();
					if(activeid != -1)
					{
						selectid = activeid;
						activeid = -1;
					}
					if(id[0] == 0)
					{
						if(!mpModoruUi.isSelect()&&!app.mpTouchPanel.pushBackKey())
						{
							if(selectid != -1)
							{
								subdraw[0]= true;
								subflg[1] = true;
								// Step 0 of drawKokoroe: a row shows message (2, 2, row) with the
								// windows hidden and moves to step 10; back returns to the
								// drawSakusen menu.
								app.mpMessage.set3(app.gamedata.getMessageData(2,2,selectid));
								removeUiAll();
								mpBackUi.hide();
								mpDataUi.hide();
								selectid = -1;
								activeid = -1;
								id[0] = 10;
							}
						}
						else
						{
							subflg[0] = false;
							removeUiAll();
							removeTextAll();
							selectid = -1;
							activeid = -1;
							drawSakusen();
						}
					}
					else if(id[0] == 10)
					{
						// Step 10 restores the list when the message closes, or at once on back,
						// which also resets app.mpMessage.
						if(!app.mpMessage.flg)
						{
							app.redrawflg=true;
							drawKokoroe(false);
							mpBackUi.visible();
							mpDataUi.visible();
							app.mpMessage.mpTextView.hide();
							id[0] = 0;
							selectid = -1;
							activeid = -1;
						}
						else
						{
							if(mpModoruUi.isSelect()||app.mpTouchPanel.pushBackKey())
							{
								app.mpMessage.init();
								app.mpMessage.flg = false;
								app.mpMessage.mpTextView.hide();
								drawKokoroe(false);
								mpBackUi.visible();
								mpDataUi.visible();
								id[0] = 0;
								selectid = -1;
								activeid = -1;
							}
						}
					}
				}
				else if(menuno == 0)
				{
					soubiMenu();
				}
				else if(menuno == 3)
				{
					tyudan(1);
				}
				else if(menuno == 6)
				{
					backTitle();
				}
			}
		}
	}
	public void subLabelText(){
	}
	/** 装備設定処理 */
	public void soubiMenu()
	{
		// Equipment menu under cmdno 1. In phase id[3] 0 a drawSoubi row becomes miSoubiMode (rows
		// 3 and above all mean 3), id[2] keeps it and that stage is drawn. Phase 100 handles the
		// stage screens. updateScroll handles paging on every call.
		updateScroll();
		if(id[3] == 0)
		{
			{
				SelectId();
				if(activeid != -1)
				{
					selectid = activeid;
					activeid = -1;
				}
				if(!mpModoruUi.isSelect()&&!app.mpTouchPanel.pushBackKey())
				{
					if(selectid != -1)
					{
						miSoubiMode = selectid;
						selectid = -1;
						if(miSoubiMode>=4)
						{
							miSoubiMode = 3;
						}
						id[2] = miSoubiMode;
						switch(miSoubiMode)
						{
						case 0:
							DrawBuki();
							break;

						case 1:
							DrawBougu();
							break;

						case 2:
							DrawTate();
							break;

						case 3:
							mbSort=true;
							DrawEquimp();
							break;
						}
						id[3] = 100;
					}
				}
				else
				{
					removeUiAll();
					subflg[0] = false;
					drawSakusen();
				}
			}
		}
		else if(id[3] == 100)
		{
			{
				SelectId();
				if(!app.mpMessage.flg&&(mpModoruUi.isSelect()||app.mpTouchPanel.pushBackKey()))
				{
					selectid = -1;
					subLabelText();
					CheckRemove(mpPageUi);
					// Back from a stage no further than the one entered from returns to the
					// overview, writing the snapshot back when in stage 3. From a later stage it
					// steps back one stage, and leaving an unsorted stage 3 writes the snapshot
					// back and sorts the inventory.
					if(miSoubiMode<=id[2])
					{
						if(miSoubiMode==3)
						{
							for(int i=0;i<10;i++)
							{
								APP.mpPlayerData().item[i] = temptbl[i];
							}
						}
						removeUiAll();
						drawSoubi();
						id[3] = 0;
						checkNoroiEvent();
					}
					else
					{
						switch(miSoubiMode)
						{
						case 0:
							removeUiAll();
							drawSoubi();
							checkNoroiEvent();
							id[3] = 0;
							break;

						case 1:
							miSoubiMode = 0;
							DrawBuki();
							break;

						case 2:
							miSoubiMode = 1;
							DrawBougu();
							break;

						case 3:
							if(!mbSort)
							{
								for(int i=0;i<10;i++)
								{
									APP.mpPlayerData().item[i] = temptbl[i];
								}
								APP.mpPlayerData().sortItem();
							}
							miSoubiMode = 2;
							DrawTate();
							break;
						}
					}
				}
				else if (selectid != -1 && id[0] != 200)
				{
					// Selection is handled only while step 200 is not waiting for its message.
					if(selectid != 12)
					{
						CheckRemove(mpPageUi);
						page = 0;
						switch(miSoubiMode)
						{
						case 0:
							app.mpPlayerData.equipSoubiItem(selectid);
							DrawBougu();
							miSoubiMode = 1;
							break;
	
						case 1:
							app.mpPlayerData.equipSoubiItem(selectid);
							DrawTate();
							miSoubiMode = 2;
							break;
	
						case 2:
							app.mpPlayerData.equipSoubiItem(selectid);
							mbSort=true;
							DrawEquimp();
							miSoubiMode = 3;
							break;
	
						case 3:
							// Stage 3 toggle. Equipping is refused with message 43 when another
							// row of the snapshot already has the same item number equipped. Items
							// 33 and 34 are equipped with messages 28 then 27 through steps 310
							// and 300, and removing them is refused (message 12, step 200). Each
							// toggle updates the 0x100 bit in temptbl and stores the new word in
							// lastuse so DrawEquimp reselects the row.
							int temp = app.mpPlayerData.item[selectid];
							activeid=selectid;
							if(mbSort)
							{
								if((app.mpPlayerData.item[selectid]&0x100)==0)
								{
									int tempno = (temptbl[selectid]&0xff);
									boolean gensyo=false;
									for(int i=0;i<10;i++)
									{
										if((temptbl[i]>0)&&(temptbl[i]&0x100)!=0&&(temptbl[i]&0xff)==tempno)
										{
											gensyo=true;
										}
									}
									if(!gensyo)
									{
										app.mpPlayerData.equipSoubiItem(selectid);
										mpUi[selectid].setTouchActive();
										temptbl[selectid] |= 0x100;
										lastuse = temptbl[selectid];
										if(tempno==33||tempno==34)
										{
											id[0] = 310;
											SetGrayAll(true);
											app.mpMessage.setItemID(temptbl[selectid]&0xff);
											useno[0] = 28;
											useno[1] = 27;
											app.mpMessage.set3(app.mpData.getMessageItem(useno[0]));
										}	
									}else{
										app.mpMessage.setItemID(temptbl[selectid]&0xff);
										app.mpMessage.set3(app.mpData.getMessageItem(43));
										lastuse = temptbl[selectid];
										selectid = -1;
										id[0] = 200;
									}
								}
								else
								{
									int tempno = (temp&0xff);
									// ここで呪いのアイテムを排除する
									if(tempno==33||tempno==34)
									{
										app.mpMessage.set3(app.mpData.getMessageItem(12));
										id[0] = 200;
										SetGrayAll(true);
									}else{
										app.mpPlayerData.removeSoubiItem(tempno);
										temptbl[selectid] = tempno;
										mpUi[selectid].resetTouchStateAll(0);
										lastuse = temptbl[selectid];
									}
								}
								mbSort = false;
							}
							else
							{
								int temp2 = temptbl[selectid];
								int tempno = temptbl[selectid];
								if((temptbl[selectid]&0x100)==0)
								{
									tempno = (temptbl[selectid]&0xff);
									boolean gensyo=false;
									for(int i=0;i<10;i++)
									{
										if((temptbl[i]>0)&&(temptbl[i]&0x100)!=0&&(temptbl[i]&0xff)==tempno)
										{
											gensyo=true;
										}
									}
									if(!gensyo)
									{
										app.mpPlayerData.equipSoubiItem(selectid);
										mpUi[selectid].setTouchActive();
										temptbl[selectid] |= 0x100;
										lastuse = temptbl[selectid];
										if(tempno==33||tempno==34)
										{
											id[0] = 310;
											SetGrayAll(true);
											app.mpMessage.setItemID(temptbl[selectid]&0xff);
											useno[0] = 28;
											useno[1] = 27;
											app.mpMessage.set3(app.mpData.getMessageItem(useno[0]));
										}
									}
									else
									{
										app.mpMessage.setItemID(temptbl[selectid]&0xff);
										app.mpMessage.set3(app.mpData.getMessageItem(43));
										lastuse = temptbl[selectid];
										selectid = -1;
										id[0] = 200;
									}
								}
								else
								{
									tempno = (temp2&0xff);
									// ここで呪いのアイテムを排除する
									if(tempno==33||tempno==34)
									{
										app.mpMessage.set3(app.mpData.getMessageItem(12));
										id[0] = 200;
										SetGrayAll(true);
									}
									else
									{
										app.mpPlayerData.removeSoubiItem(tempno);
										mpUi[selectid].resetTouchStateAll(0);
										temptbl[selectid] = tempno;
										lastuse = temptbl[selectid];
									}
								}
							}
							// While one of the message steps is pending, the redraw is left to
							// that step.
							if(id[0]!=200&&id[0]!=300&&id[0]!=310)
							{
								DrawEquimp();
							}
							break;
						}
					}
					else
					{
						// Slot 12 removes the current stage's kind and moves on. In stage 3 it
						// reopens the main menu, writes the snapshot back if unsorted and sorts
						// the inventory.
						CheckRemove(mpPageUi);
						switch(miSoubiMode)
						{
						case 0:
							app.mpPlayerData.removeSoubiItem(app.mpPlayerData.getSoubiItem(0));
							DrawBougu();
							miSoubiMode = 1;
							break;
	
						case 1:
							app.mpPlayerData.removeSoubiItem(app.mpPlayerData.getSoubiItem(1));
							DrawTate();
							miSoubiMode = 2;
							break;
	
						case 2:
							app.mpPlayerData.removeSoubiItem(app.mpPlayerData.getSoubiItem(2));
							mbSort=true;
							DrawEquimp();
							miSoubiMode = 3;
							break;
	
						case 3:
							CloseCommand();
							OpenCommand();
							miSoubiMode = 0;
							checkNoroiEvent();
							if(!mbSort)
							{
								for(int i=0;i<10;i++)
								{
									APP.mpPlayerData().item[i] = temptbl[i];
								}
							}
							APP.mpPlayerData().sortItem();
							break;
						}
					}
					selectid = -1;
				}
				else if(id[0] == 200)
				{
					if(!app.mpMessage.flg)
					{
						app.mpMessage.mpTextView.hide();
						selectid = -1;
						SetGrayAll(false);
						DrawEquimp();
						id[0] = 0;
					}
				}
				else if(id[0] == 300)
				{
					// Step 300 restores the map BGM with S_setMapBgm once the follow-up message
					// closes, then redraws the list.
					if(!app.mpMessage.flg)
					{
						if(!app.mpMessage.flg)
						{
							APP.S_setMapBgm(false,true);
							app.mpMessage.mpTextView.hide();
							selectid = -1;
							SetGrayAll(false);
							DrawEquimp();
							id[0] = 0;
						}
					}
				}
				else if(id[0] == 310)
				{
					// Step 310 shows follow-up message useno[1], runs checkNoroiEvent and waits in
					// step 300.
					if(!app.mpMessage.flg)
					{
						APP.mpMessage().setContinuelocal(app.mpData.getMessageItem(useno[1]),true);
						
						id[0] = 300;
						checkNoroiEvent();
					}
				}
			}
		}
	}                             //選択しているページを記録する変数

	
	/*************************************
	 * 中断コマンドの処理
	 **************************************/
	public void tyudan( int no )
	{
		// Save-and-quit flow driven by id[0]; no is 0 when started from the main menu and 1 from
		// the drawSakusen menu. Step 0 asks with message (2,0,1). Answer 0 saves to file 3 and
		// reports it (steps 100 and 105), then asks again at step 110. There, answer 0 just closes
		// the command (step 300), and any other answer shows message 7, fades out and goes to the
		// title (steps 115 and 999). Declining the first question reopens the menu it came from
		// (step 200).
		int num=0;
		String datatext = "";

		if( id[0] == 0 )
		{
			//中断しますか？
			datatext = app.mpData.getMessageData( 2, 0, 1 );
			app.mpMessage.set3( datatext );
			id[0] = 20;
		}
		else if( id[0] == 10 )
		{
			//メッセージが消えたトキだけ実行
			if( app.mpMessage.flg == false )
			{
				// Step 10 reads the save data; when checkfile(3) returns 1 it shows the question
				// with the stored name, otherwise it goes straight to saving.
				app.redrawflg = true;
				if(app.mpMessage.val[0]==0)
				{
					app.datafile.read();                               //ファイルを読み込み
					num = app.datafile.checkfile(3);
					if(num == 1)
					{
						app.mpMessage.setHero( app.datafile.getNameString(3));
						datatext = app.mpData.getMessageData( 2, 0, 1 );
						app.mpMessage.setContinuelocal( datatext,true);
						id[0] = 20;
					}
					else id[0] = 100;
				}
				else id[0] = 200;
			}
		}
		else if( id[0] == 20 )                                        //１回目の確認文章が開いているかを獲得
		{
			//メッセージが消えたトキだけ実行
			if( app.mpMessage.flg == false )
			{
				drawflg = true;
				app.redrawflg = true;
				if(app.mpMessage.val[0]==0)
				{
					id[0] = 100;
				}
				else id[0] = 200;
			}
		}
		else if( id[0] == 100 )
		{
			//保存するファイル
			app.datafile.fileno = 3;

			app.datafile.save();                                   //データ保存

			//ゲームの状況を保存しました
			datatext = app.mpData.getMessageData( 2, 0, 5 );
			app.mpMessage.set3( datatext );
			id[0] = 105;
		}
		else if( id[0] == 105 )
		{
			//メッセージが消えたトキだけ実行
			if( app.mpMessage.flg == false )
			{
				datatext = app.mpData.getMessageData( 2, 0, 6 );
				app.mpMessage.set3( datatext );
				id[0] = 110;
			}
		}
		else if( id[0] == 110 )
		{
			//メッセージが消えたトキだけ実行
			if( app.mpMessage.flg == false )
			{
				drawflg = true;
				app.redrawflg = true;

				if(app.mpMessage.val[0]==0)                     //はいを選択したかを判別
				{
					id[0] = 300;
				}
				else
				{
					datatext = app.mpData.getMessageData( 2, 0, 7 );
					app.mpMessage.set3( datatext );
					id[0] = 115;
				}
			}
		}
		else if( id[0] == 115 )
		{
			//メッセージが消えたトキだけ実行
			if( app.mpMessage.flg == false )
			{
				// The global fade and the mask fade both start at 300.
				GameSys.setFade(300);
				
				app.mpMask.setFade(300,0,true);                            //フェードアウト

				id[0] = 999;                     //フェードアウトへ
			}
		}
		else if( id[0] == 999 )
		{
			//メッセージが消えてフェードが終わったトキだけ実行
			if( ( (app.mpMessage.flg == false)) && app.mpMask.mbMaskEnd )
			{
				flg = false;

				// Setting proc to PROC_TITLE with reset true hands control away from the command menu, so
				// this path never returns to state 200 or 300.
				app.proc = Dq1.PROC_TITLE;
				app.reset = true;
			}
		}
		else if( id[0] == 200 )
		{
			//メッセージが消えたトキだけ実行
			if(app.mpMessage.flg == false )
			{
				drawflg = true;
				app.redrawflg = true;
				if(no==0)
				{
					CloseCommand();
					OpenCommand();
				}
				else if( no == 1 )
				{
					CloseCommand();
					OpenCommand();
					{
						//さくせんを開く
						CheckRemove(mpGoldUi);

						cmdno = 1;                       //コマンドを指す

						mbChange = false;              //アイテム装備選択となっているを判別
						subflg[0] = false;                     //選択した数字のコマンドが開いているを判別
						subdraw[0] = false;

						removeUiAll();
						page=0;
						drawSakusen();
						selectid = -1;
						mpTyudan.hide();
						mpUi[6].visible();
					}
				}
				APP.mpMessage().clearText();
				APP.mpMessage().flg = false;
				APP.mpMessage().mpTextView.hide();
			}
		}
		else if( id[0] == 300 )
		{
			//メッセージが消えたトキだけ実行
			if(app.mpMessage.flg == false )
			{
				drawflg = true;
				app.redrawflg = true;

				CloseCommand();

				flg = false;
				APP.mpMessage().clearText();
				APP.mpMessage().flg = false;
				APP.mpMessage().mpTextView.hide();
			}
		}
	}

	/**
	 * Rebuilds the links between windows. The info panel is taken from slot 13, 11 or 17 in that
	 * order, slot 20 is the secondary panel, and mpBackUi is removed and registered again. All
	 * links are dropped; then the data panel and the secondary panel link to mpBackUi, the info
	 * panel links to mpBackUi, the data panel and the secondary panel, and each view is updated.
	 * Needs mpDataUi.
	 */
	public void updateConnectView()
	{
		CUIView mainui = null;
		CUIView subui = null;
		if( mpUi[13] != null )
		{
			mainui = mpUi[13].getCtrlView();
		}
		else if( mpUi[11] != null )
		{
			mainui = mpUi[11].getCtrlView();
		}
		else if( mpUi[17] != null )
		{
			mainui = mpUi[17].getCtrlView();
		}

		if( mpUi[20] != null  )
		{
			subui = mpUi[20].getCtrlView();
		}

		CUIView[] ui = new CUIView[4];
		ui[0] = mpDataUi.getCtrlView();
		ui[1] = mpBackUi;
		ui[2] = mainui;
		ui[3] = subui;

		mpBackUi.removeFromParent();
		APP.S_registView( 0, mpBackUi );

		for( int i=0; i<ui.length; i++ )
		{
			if( ui[i] != null ) ui[i].disconnectViewAll();
		}

		mpDataUi.getCtrlView().connectView( true, mpBackUi);

		if( subui != null )
		{
			subui.connectView( true, mpBackUi );
			subui.connectViewUpdate();
		}
		if( mainui    != null )
		{
			mainui.connectView( true, mpBackUi );
			mainui.connectView( true, mpDataUi.getCtrlView() );
			if(subui!=null) mainui.connectView( true, subui );
		}
		for( int i=0; i<ui.length; i++ )
		{
			if( ui[i] != null ) ui[i].connectViewUpdate();
		}
	}
	
	/**
	 * Refreshes each listed view, then disconnects it, and finally empties the list.
	 */
	public void updateConnectWindow(){
		for( int i=0; i < windowConnectList.size(); i++ ){
			CUIView ui = windowConnectList.get(i);
			ui.connectViewUpdate();
			ui.disconnectViewAll();
		}
		
		windowConnectList.clear();
	}
	
	public void updateScroll() {
		this.updateScroll( 0 );
	}
	
	/**
	 * The left arrow advances the page by 1 when there are two pages and by 2 otherwise; the right
	 * arrow goes back by the same amount. With three pages, page 0 and a left press give page 2.
	 */
	public void updateScroll( int i ) {
		if(mpBackUi.isSelectL()) {
			app.sound.setSe( 32, 5 );
			if( mpBackUi.getPageMax() == 2 ) mpBackUi.setPage(mpBackUi.getPage() + 1);
			else                                   mpBackUi.setPage(mpBackUi.getPage() + 2);
		}
		else if(mpBackUi.isSelectR()) {
		    app.sound.setSe( 32, 5 );
			   if( mpBackUi.getPageMax() == 2 ) mpBackUi.setPage(mpBackUi.getPage() - 1);
			   else                                   mpBackUi.setPage(mpBackUi.getPage() - 2);
		}
		mpBackUi.updatePageText();
	}

	/*****************************
	 * 呪文の使用処理
	 *****************************/
	public int useJumon( int no )
	{
		// Applies spell no and returns the message number for the spell flow, or -1 for none; use
		// is set for spells whose effect step 999 of normal() completes. Spells 0 and 8 heal by
		// SLFunc.GetRand(25,30) or (85,100) and report the new HP, or message 11 at full HP. Spell
		// 5 needs map type bit 8; 7 works only on map 0 and sets toheros_cnt 128; 3 needs map type
		// bit 1 and sets lemira_cnt 768. Refusals return message 1. The MP cost is always
		// subtracted.
		int msg2=-1;

		use = -1;

		if( no == 0 )
		{
			app.mpPlayerData.addHp(SLFunc.GetRand(25,30));   //プレイヤーのHPを回復

			msg2 = 2;
			app.mpMessage.setNumWord(0, app.mpPlayerData.hp);               //回復後のＨＰをメッセージの単語にセット

			if( app.mpPlayerData.hp == app.mpPlayerData.maxhp ) msg2=11;     //HP満タンの場合のみ１１の文章を開く
		}

		else if( no == 8 )
		{
			app.mpPlayerData.addHp(SLFunc.GetRand(85,100));
			msg2 = 2;
			app.mpMessage.setNumWord(0, app.mpPlayerData.hp);

			if( app.mpPlayerData.hp == app.mpPlayerData.maxhp ) msg2=11;
		}

		else if( no == 5 )
		{
			if( ( GameData.maptbl[app.mpMap.miCurrentMap].type & 8) > 0 )                         //使える場所かを確認
			{
				use = 5;
			}
			else
			{
				//ここでは使えない
				msg2 = 1;
			}
		}

		else if( no == 6 )
		{
			use = 6;
		}

		//トヘロスの文章セット
		else if( no == 7 )
		{
			if( app.mpMap.miCurrentMap == 0 )
			{
				//Tohelosの処理へ進む
				app.mpPlayerData.toheros_cnt = 128;
				use = 7;
				msg2 = 3;
			}
			else
			{
				//ここでは使えない
				msg2 = 1;
			}
		}
		//レミーラの文章セット
		else if( no == 3 )
		{
			if( (GameData.maptbl[app.mpMap.miCurrentMap].type & 1) > 0 )    //レミーラが使えるかを判別
			{
				//Remiraを使用する
				use = 3;
				app.mpPlayerData.lemira_cnt = 768;
			}
			else
			{
				//ここでは使えない
				msg2 = 1;
			}
		}

		//MPを消費
		app.mpPlayerData.subMp(GameData.jumontbl[no].syouhimp);

		return msg2;
	}
	
	/**
	 * Choice codes; CheckUse writes the values of KEY_USE, KEY_DIS and KEY_EQUIP (1, 2 and 5) into
	 * miUseNum as plain numbers.
	 */
	public static class KEYNUM
	{
		public static final int KEY_WAIT        = 0;
		public static final int KEY_USE         = 1;
		public static final int KEY_DIS         = 2;
		public static final int KEY_YES         = 3;
		public static final int KEY_NO          = 4;
		public static final int KEY_EQUIP       = 5;
	};
}
