package com.valvirio.android_googleplay.dq1_gpmod;

import java.util.ArrayList;

public class Command extends SLObject{
	public static final int KEY_NONE = -1;
	public static final int KEY_CANCEL = 0;
	public static final int KEY_OK= 2;
	public static final int KEY_TAP= 3;
	
	public static final int MAX_UI = 40;
	public static final int MAX_TEXT = 40;
	
	private static final float STG_SIZE = 32.4f;
	private static final float STG_SCALE = 0.6f;
	
	public static final int UI_WIDTH = 128;
	public static final int UI_HEIGHT = 42;

	
	public static final int MAX_EQUIP = 7;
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

	private static final int UI_SPELL_INFO = 11;
	// 装備UI
	private static final int UI_ITEM_INFO = 13;
	
	private static final boolean ADD_LANGAUGEMENU = false;	
	
	private static final int MAP_SPEED = 15;
	
	public static final int UICHANGE_ENABLE = 1;
	
	private static final boolean MENU_ALLCLOSE = true;
	
	public boolean[] subflg = new boolean[2];
	public boolean[] subdraw = new boolean[2];
	public int[] id = new int[5];
	public int[] tbl = new int[10];
	public int[] index = new int[10];
	public int[] useno = new int[3];
	public int[] temptbl = new int[10];
	public int[] temptbl2 = new int[10];
	public boolean mbMessageWait;
	public int tblcnt;
	public int menuno;
	public int use;
	public int cmdno;
	public boolean flg;
	public boolean drawflg;
	
	public int miTextFlg;
	
	public boolean mbUiEnable[] = new boolean[MAX_UI];
	public CCtrlView mpUi[] = new CCtrlView[MAX_UI]; 
	public boolean mbTextEnable[] = new boolean[MAX_TEXT];
	public CCtrlView mpText[] = new CCtrlView[MAX_TEXT];
	public CCtrlView mpRect[] = new CCtrlView[MAX_TEXT];

	public SLColor color[] = new SLColor[5]; 
	public int page;
	
	public SLVec2 UI_BASE_POS[] = new SLVec2[12];
	public SLVec2 UI_S_BASE_POS[] = new SLVec2[12];
	
	public CCtrlView mpDataUi;
	public CCtrlView mpDataChild[] = new CCtrlView[5];
	
	public CCtrlView mpKetteiUi;
	public CKeyView mpKeyUi;
	
	public CUIView mpModoruUi;
	
	public CCtrlView mpUseUi[] = new CCtrlView[3];
	
	public SLImage mpCancel;
	public SLImageView mpCancelView;

	public CCtrlView[] mpLabelText = new CCtrlView[2];
	
	public CUIView mpPageUi;

	public CUIImageView mpDataImg;
	
	public CCtrlView[] mpSettingUi = new CCtrlView[2];

	public SLImage[] mpMapImage = new SLImage[2];

	public CUIView mpTyudan;
	
	public CUIView mpGoldUi;
	public SLTextView mpGoldText;
	
	public CUIView mpBackUi;
	
	public Dq1 app;
	
	public int activeid;
	public int oldactiveid;
	public int selectid;
	public int oldselectid;
	public int lastuse;
	public int miKeyNum;
	public int miSoubiMode;
	public boolean mbTouch;
	public boolean mbMapMode;
	public boolean mbChange;
	public boolean mbSort;
	public int mMapAlpha;
	public boolean mbFirst;
	public int windowNestCnt;
	public boolean mbMapDraw;
	public int miUseNum;

	ArrayList<CUIView> windowConnectList = new ArrayList<>();
	
	final String sewaitkey_mes_str = "<37<1A<0C\n"; 
	
	private boolean mpBKeyTouch = false;
	private long mpBKeyTouchTime = 0;
	public SLImage mpWingImage;
	public CUIImageView mpMapImageUi;
	public CUIImageView mpMapWingUi;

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
	 * Closes the whole menu only when no message is shown and either no submenu is open or menuno
	 * is 0 to 4.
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

			RemoveUse();
			// menuno -1 marks no menu open; subflg and touch state are reset so the next open
			// starts clean.
			menuno = -1;

			miKeyNum = 0;
			mpBKeyTouch = false;
			subflg[0] = false;
			normal();
		} 
		
	}

	public static String CreateNumString(String ps,int num,int keta){
    	// Left-pads num to keta chars, e.g. num=7, keta=3 gives "  7"; keta above the number's
    	// length plus 5 makes substring throw, and a longer number is cut to its last keta digits.
    	String lstr = "     " + num;
    	int ls = lstr.length();
    	lstr = lstr.substring(ls-keta);

		lstr = String.format("%s%s", ps,lstr);
		return lstr;

	}
	
	public static CCtrlView DrawDataUi() {
		return DrawDataUi(0);
	}
	
	public static CCtrlView DrawDataUi(int fastward) {

		Dq1 lpDq1 = APP.getInstance();
		CCtrlView lpUi;
		CCtrlView[] lpChild = new CCtrlView[2];
		CCtrlView[] lpChild2 = new CCtrlView[2];
		CCtrlView[] lpChild3 = new CCtrlView[4];
		CCtrlView lpText;
		SLColor color = new SLColor();

		color.set(255, 255, 255);

		// Colour flag passed with the level text; replaced by 512 when a status word is shown
		// instead of the level.
		int tmpcolor = 16777216;
		String str,str2;
		String[] lvStr = new String[2];
		// Always 0; kept so each row's y can be shifted by one value.
		final int OFFSET_Y = 1 - 1;
		
		str = CreateNumString("", lpDq1.mpPlayerData.hp, 3);
		str2 = CreateNumString("", lpDq1.mpPlayerData.mp, 3);

		lvStr[0] = "Lv :";
		
		// Order matters: zero HP wins over sleep, sleep over mahoton, so only one status word is
		// shown.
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
			// With fastward != 0 and no status, lvStr[1] stays null and the level cell gets a null
			// text.
			if(fastward == 0){
				lvStr[1] = GameData.format(lpDq1.mpPlayerData.level, 2);
			}
		}
		
		
		int style = 0;
		// Style 512 at zero HP, 256 at a quarter of max HP or less (integer division, e.g. maxhp
		// 30 gives 7), else 0; it is OR-ed into every row.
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
	    float nameScale = 11f;
		// Long names are shrunk: font size becomes 70 divided by the character count, e.g. 10
		// chars gives 7.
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
		// With a status word and LANGAUGE 1 the value column moves right by 4.
		if(tmpcolor == 512 && APP.v().LANGAUGE == 1){
			lpChild3[1].setParam(1, 68, 53+OFFSET_Y, 0, 0, lvStr[1], tmpcolor | 2 | style );
		}else{
			lpChild3[1].setParam(1, 64, 53+OFFSET_Y, 0, 0, lvStr[1], tmpcolor | 2 | style );
		}
		lpChild3[1].setFontSize(11);
		
		
		// Registered before its children are added; caller gets the same view back.
		lpDq1.registView(2,lpUi);
		
		lpUi.addChild(lpText);
		lpUi.addChild(lpChild[0]);
		lpUi.addChild(lpChild2[0]);
		lpUi.addChild(lpChild[1]);
		lpUi.addChild(lpChild2[1]);
		lpUi.addChild(lpChild3[0]);
		lpUi.addChild(lpChild3[1]);
		
		lpUi.addChild(new SLRectView(0, 20+OFFSET_Y, 83, 2, color.color));
		
		return lpUi;
	}
	
	/**
	 * Called each frame: holding the back button past 750 ms closes every menu; any release or
	 * inactive state restarts the timer.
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
	 * A tap outside the back button, gold, back window, key UI, status panel and the spell, item
	 * and slot 6 info windows closes every menu.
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
						// Info windows that count as part of the menu, so tapping them does not
						// close it.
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
	 * Re-enables touch on the back button and each enabled UI slot and clears the message wait.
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
	 * Shows a page arrow: "→" at x 270 for the next page, "←" at x 0 for the previous one. Menus 0
	 * and 3 show "→" only when uiCount reaches COM_JUMON_MAX; other menus always show an arrow for
	 * page 0 or 1.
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
		// Reset before closing and reopening so the reopened main menu has no key selection.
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
	 * Does nothing for null or detached views; release happens only after detaching.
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
	 * Plays the touch sound once per trigger; the third button counts only while attached.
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
		// miUseNum becomes 1, 2 or 5 for the selected button, or 0; the button's touch state is
		// cleared so one tap selects once.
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
	 * id -1 takes the first free slot and marks it auto delete; a given id is not auto deleted. If
	 * no slot is free, id ends at MAX_TEXT and indexing throws. An enabled slot is left unchanged.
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
	 * Lists only the armour-type items (type bit 4) from the 10 item slots, then a remove entry at
	 * slot 12.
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
		pos.set((((float)APP.v().BACK_W/2)-(width/2)), 
				15+((height+5)*(0))
				);
		
		for(i = 0;i < 10;i++){
			// Low byte is the item table index; bit 0x0100 marks it as equipped.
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
				// Five entries per page; each page of five is placed one BACK_W to the right, e.g.
				// j=7 goes on page 1, row 2.
				pos.set((((float)APP.v().BACK_W/2)-(width/2)) + ((int)(j/5)*APP.v().BACK_W), // 左の方の疑似画面位置 
						15+((height+5)*(j%5))
						);
				addScrollCommandUi((int)pos.x,(int)pos.y,(int)width,(int)height, APP.mpData().getTableStringEx(7,item & 0xff), true, 8, 0x00,i);
			}else{
				bEquipCheck = true;
				pos.set((((float)APP.v().BACK_W/2)-(width/2)) + ((int)(j/5)*APP.v().BACK_W), // 左の方の疑似画面位置 
						15+((height+5)*(j%5))
						);

				addScrollCommandUi((int)pos.x,(int)pos.y,(int)width,(int)height, APP.mpData().getTableStringEx(7,item & 0xff), true, 8, 0x10 ,i);
					
				// activeid is set only while drawSoubiInfo runs for the equipped item, then reset
				// to -1.
				mpUi[i].setTouchActive();
				this.activeid = i;
				drawSoubiInfo(true);
				this.activeid = -1;
					
			}
			j++;

		}// end for
		// はずす
		pos.set((((float)APP.v().BACK_W/2)-(width/2)) + ((int)(j/5)*APP.v().BACK_W), // 左の方の疑似画面位置 
				15+((height+5)*(j%5)));

		addScrollCommandUi((int)pos.x,(int)pos.y,(int)width,(int)height, APP.gamedata().getTextEx(83), true, 8, 0x00 ,10+2);
		// 装備しているアイテムが無い場合を判定
		if(bEquipCheck == false){
			mpUi[10+2].setTouchActive();
			this.activeid = 10+2;
			drawSoubiInfo(true);
			this.activeid = -1;
		}

		// Counts armour items only, not the remove entry.
		drawTableSize = j;
		
		// Pages: 10 or more items gives 3, 5 to 9 gives 2, else 1, so the remove entry always has
		// a page.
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



}
