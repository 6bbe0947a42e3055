package com.valvirio.android_googleplay.dq1_gpmod;

public class Command extends SLObject
{
	public Dq1 app;
	public int mMapAlpha;
	public boolean mbMapDraw;
	public boolean mbMapMode;
	public CUIView		mpBackUi;			///<	mainUi
	public SLImage		mpCancel;			///<	キャンセルボタン
	public SLImageView	mpCancelView;		///<	キャンセルボタン
	public CCtrlView	mpKetteiUi;
	public CKeyView		mpKeyUi;			///<	keyUi
	public CUIView		mpModoruUi;			///<	戻る
	public int[] id = new int[5];
	public boolean[] mbUiEnable = new boolean[40];
	public CCtrlView[] mpUi = new CCtrlView[40];
	public CCtrlView[] mpText = new CCtrlView[40];
	public CCtrlView[] mpSettingUi = new CCtrlView[2];
	public boolean flg;
	public int activeid;
	public int selectid;
	public CUIImageView mpMapImageUi;
	public CUIImageView mpMapWingUi;

	/**
	 * 言語サブメニューの表示
	 */
	public void drawLangauge()
	{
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
			// Each row is spaced by button height plus SAKUSEN_M_Y and starts half a height down;
			// ax is computed but not used in this layout.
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
    public void drawSekaichizu()
    {
		// id[0] steps through the world-map sequence one stage per call: 0 fade out, 1 show back
		// button and fade in, 2 show and blink the map, 3 fade out, 4 fade in and tear down.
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
			APP.S_registView(0, mpMapImageUi);
			APP.S_registView(0, mpMapWingUi);
			
		}else if(id[0] == 2 && !APP.mpMask().mbEnable){
			mbMapDraw = true;
			// Leaving the map needs either the back button or the device back key; the views are
			// removed before the closing fade starts.
			if(mpModoruUi.isSelect() || app.mpTouchPanel.pushBackKey()){
				id[0] = 3;
				app.removeView(mpMapImageUi);
				app.removeView(mpMapWingUi);
			}
			
			//alphaを上下させて点滅
			mbMapDraw = true;
			// The alpha moves 15 per call between the limits, so it can pass to 255 or drop to 0
			// before the direction flips; one full blink takes about 34 calls.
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
			// Returning id[0] to 0 and clearing flg lets the next call start the sequence afresh.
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
    	
    	// The page max is reset before removeUiAll so the settings screen starts as a single page.
    	mpBackUi.setPageMax(0, 0.0f ,0);
		removeUiAll();
		changeBackSize(1);
		for(int i=0;i<str.length;i++)
		{
			addScrollCommandUi((int)(pos[i].x),(int)(pos[i].y),(int)(i >= 4 ? 65.0f: sizex), (int)sizey, str[i], true, 7,0,i);
			// Exactly one of buttons 0-3 is marked active from key_pos and one of buttons 4-6 from
			// key_scale, so both stored settings show as selected.
			if((i <= 3 && app.mpData.key_pos == i) )
			{
				mpUi[i].setTouchActive();
			}
			else if((i >= 4 && app.mpData.key_scale == i-4))
			{
				mpUi[i].setTouchActive();
			}
			
		}
		for(int i=0;i<st.length;i++)
		{
			// Text views 0 and 1 label the position group and the size group; they must be added
			// to mpBackUi after CreateTextUi fills mpText[i].
			CreateTextUi(st[i], (int)(skey[i].x), (int)(skey[i].y), 1, 1, i);
			mpBackUi.addChild(mpText[i]);
		}

		float height  = APP.v().STG_BACK_H;

		//その下
		mpUi[20] = new CCtrlView();
		mpUi[20].setParam(14, mpBackUi.getPos().x, mpBackUi.getPos().y-height+3.0f, APP.v().BACK_W , height, "", 0);		
		APP.S_registView(0, mpUi[20]);
		mbUiEnable[20] = true;
		key_pos = app.mpData.key_pos;
		scale = app.mpData.key_scale;
		mpKeyUi = new CKeyView(app.mpKeyImage,app.getTouchPanel());
		// STG_POS and KEY_SIZE are indexed directly by the stored key_pos and key_scale, so those
		// values must stay within the table sizes.
		mpKeyUi.setPos(APP.v().STG_POS[key_pos].x,height-APP.v().STG_POS[key_pos].y+APP.v().DISP_Y);
		mpKeyUi.setScale(APP.v().KEY_SIZE[scale]*0.6f);

		//十字の大きさ 大の時
		if((key_pos % 2 == 0 || key_pos == 0) && scale == 2)
		{
			float sx = 0.0f;
			if(key_pos == 0){
				sx = sx + APP.v().KEY_X+mpKeyUi.getRealSize().x/2;
				
			}else{
				sx = APP.v().BACK_W - APP.v().KEY_X - mpKeyUi.getRealSize().x/2;
			}
			mpKeyUi.setPos(sx,height-APP.v().STG_POS[key_pos].y+APP.v().DISP_Y);
		}
		mpSettingUi[0] = new CCtrlView();
		// The 32.4 button is positioned from the right edge using STG_POS2, so it mirrors with the
		// key position.
		mpSettingUi[0].setParam(14, APP.v().BACK_W- APP.v().STG_POS2[key_pos].x,height-APP.v().STG_POS2[key_pos].y -32.4f + APP.v().DISP_Y, 32.4f,32.4f, "", 0);
		mpSettingUi[0].getCtrlView().setFrameType(1);
		mpSettingUi[0].getCtrlView().setSize(32.4f,32.4f);
		
		SLImageView adview = new SLImageView();
		adview.setImage(app.mpUIImage);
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
		// The icon is centred on the 0.75 point of the button size, before the 0.6 scale is
		// applied.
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
				ut_str[i] = APP.mpData().getTableStringEx(7,no & 0xFF);
				ut[i]       = 1;
				uid[i]      = 0x10;
			}else{
				// No equipped item in this slot, so the button shows the slot's own label instead;
				// it stays shown (ut=1) with uid 0 rather than 0x10.
				ut_str[i] = _str[i];
				ut[i]       = 1;
				uid[i]		= 0;
			}
		}
		
		//所持品からtnoの番号のものを探す
		cnt = 3;
		// Slots 0-2 are the equipped items, so carried matches start at slot 3; the scan stops at
		// the first empty entry (no <= 0), at a matching entry without bit 0x100, or once slot 7
		// is reached, so at most four carried items are listed.
		for(int i=0;i<10;i++)
		{
			boolean ft = false;
			ut[cnt] = 0;
			uid[cnt]      = 0;
			int no = app.mpPlayerData.item[i];
			for(int j=0;j<tno.length;j++)
			{			
				// Only the low byte is compared, so the item table index ignores flag bits such as
				// 0x100 held in the upper bits.
				if((no & 0xFF) == tno[j])ft = true;
			}
			if(ft == true)
			{
				if(no != 0 && (no & 0xFF) > 0)
				{				
					if((no & 0x100) != 0)
					{
						ut_str[cnt] = APP.mpData().getTableStringEx(7,no & 0xFF);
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
		// When no flagged item was found, slot cnt (3 on that path) gets the fallback label so the
		// list is never left with only the equipped slots.
		if(flg == false)
		{
			ut[cnt] = 1;
			ut_str[cnt] = _str[3];
			uid[cnt]	= 0;
		}
		// Slots 0-4 go on the first page and 5-6 on the second, offset by BACK_W; e.g. i=6 sits at
		// row 1, y = (size_y+5)*1+15.
		for(int i=0;i<7;i++)
		{
			if(ut[i] == 0)continue;
			pos[i] = new SLVec2();
			float sx=0.0f;
			float sy=0.0f;
			sx = (APP.v().BACK_W/2 - size_x/2+(i >4 ?APP.v().BACK_W:0.0f));
			sy = (size_y+5.0f)*((i >4? i-5:i)<<0)+15.0f;
			pos[i].set(sx,sy);				
			addScrollCommandUi((int)(pos[i].x),(int)(pos[i].y),(int)size_x, (int)size_y, ut_str[i], true,2 ,uid[i] |0x01);
		}	
		// With six or more entries a second page is set up, and each enabled button is duplicated
		// two page widths away (left for indices 5-9, right for 0-4) so scrolling past either edge
		// shows a copy.
		if(cnt >= 6)
		{
			mpBackUi.setPageMax(2, 0.0f ,0);
		    mpBackUi.setPageTextPos(APP.v().PAGETEXT_X,APP.v().PAGETEXT_Y);
		    
			for(int i=20;i<30;i++)
			{
				// mbUiEnable[i-20] is read after the first loop, so only buttons that loop
				// actually created are copied.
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
	
}
