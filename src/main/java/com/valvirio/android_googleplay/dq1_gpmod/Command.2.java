package com.valvirio.android_googleplay.dq1_gpmod;

public class Command extends SLObject {

	public Dq1 app;

	public CUIView mpGoldUi, mpBackUi;
	public CCtrlView mpDataUi;

	public CUIImageView mpDataImg;
	public	int	temptbl[] = new int[10], temptbl2[] = new int[10];
	public boolean		mbUiEnable[] = new boolean[40];
	public	int			miTextFlg, activeid, lastuse, miSoubiMode;
	public	boolean		mbSort;
	public CCtrlView	mpUi[] = new CCtrlView[40], mpText[] = new CCtrlView[40], mpDataChild[] = new CCtrlView[5];

	////////////////////////////////////	public					/////////////////////////////////////////////

	public	void	DrawTate(){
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
			// Only slots whose item type has bit 2 set are listed here. Skipped slots do not
			// advance cnt, so the on-screen rows stay packed while the UI index stays the
			// inventory slot i.
			if( ( GameData.itemtbl[slvl].type & 2 ) == 0 )	continue;
			
			// 0x100: 装備中フラグ
			if( (j&0x100) != 0 )	{ j =  1; bequip = true; }
			else			{ j =  0; }

			if ( j == 0 )	// 装備してない。
			{
				// Buttons fill columns of five: cnt 0-4 sit in the first page column, cnt 5-9 are
				// shifted right by BACK_W. For example, cnt 7 gives x offset 1*BACK_W and row 7%5
				// = 2, so y = 15+2*(5+my).
				pos.set( APP.v().BACK_W/2.0f-mx/2+cnt/5*APP.v().BACK_W, 15+(5+my)*(cnt%5) );
				addScrollCommandUi( (int)pos.x, (int)pos.y, (int)mx, (int)my, APP.mpData().getTableStringEx(7, slvl), true, 8, 0, i );
			}
			else // 装備している
			{
				pos.set( APP.v().BACK_W/2.0f-mx/2+cnt/5*APP.v().BACK_W, 15+(5+my)*(cnt%5) );
				addScrollCommandUi( (int)pos.x, (int)pos.y, (int)mx, (int)my, APP.mpData().getTableStringEx(7, slvl), true, 8, 16, i );
				// An equipped item starts out selected, and its info is drawn right away. activeid
				// is set only for the drawSoubiInfo call and is then reset to -1.
				mpUi[i].setTouchActive();
				activeid = i;
				drawSoubiInfo(true);
				activeid = -1;
			}
			++cnt;
		}

		pos.set( APP.v().BACK_W/2.0f-mx/2+cnt/5*APP.v().BACK_W, 15+(5+my)*(cnt%5) );

		// The trailing "none" entry always uses UI index 12. Inventory slots use 0-9, so index 12
		// can never clash with them. It is placed at the next free cell after the listed items.
		addScrollCommandUi( (int)pos.x, (int)pos.y, (int)mx, (int)my, APP.gamedata().getTextEx(83), true, 8, 0, 12 );
		// The "none" entry starts out selected only when nothing is equipped.
		if ( !bequip )
		{
			mpUi[12].setTouchActive();
			activeid = 12;
			drawSoubiInfo(true);
			activeid = -1;
		}

		// The page count comes from the number of listed items, excluding the "none" entry. 10 or
		// more items give 3 pages, 5-9 give 2, and fewer than 5 give 1.
		if( cnt >= 10 )	{ mpBackUi.setPageMax( 3, 0.0f ); mpBackUi.setPageTextPos( APP.v().PAGETEXT_X, APP.v().PAGETEXT_Y ); mpBackUi.setPage(0); }
		else if( cnt >= 5 )	{ mpBackUi.setPageMax( 2, 0.0f ); mpBackUi.setPageTextPos( APP.v().PAGETEXT_X, APP.v().PAGETEXT_Y ); mpBackUi.setPage(0); }
		else				{ mpBackUi.setPageMax( 1, 0.0f ); mpBackUi.setPageTextPos( APP.v().PAGETEXT_X, APP.v().PAGETEXT_Y ); mpBackUi.setPage(0); }

		updateConnectView();
		setSubFrame( true, 0 );
		// Setting lastuse to -1 clears the last-used marker that DrawEquimp uses for its
		// preselection.
		lastuse = -1;
	};
	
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
			// Only slots whose item type has bit 1 set are listed. This uses the same layout and
			// slot-index rules as DrawTate.
			if( (GameData.itemtbl[slvl].type & 0x1 ) == 0 )	continue;

			// 0x100: 装備中フラグ
			if( (j&0x100) != 0 )	{ slvl_flg = true; }
			else			{ slvl_flg = false; }

			if ( slvl_flg == false ) // 装備してない。
			{
				pos[cnt].set( APP.v().BACK_W/2.0f-mx/2+cnt/5*APP.v().BACK_W, 15+(5+my)*(cnt%5) );
				str[cnt] = APP.mpData().getTableStringEx(7, slvl);
				item_idx[cnt] = 8;
				touch_active_id[cnt] = 0;
				addScrollCommandUi( (int)pos[cnt].x, (int)pos[cnt].y, (int)mx, (int)my, str[cnt], true, 8, 0, i );
			}
			else // 装備している
			{
				pos[cnt].set( APP.v().BACK_W/2.0f-mx/2+cnt/5*APP.v().BACK_W, 15+(5+my)*(cnt%5) );
				str[cnt] = APP.mpData().getTableStringEx(7, slvl);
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

		// Slot 10 of the local arrays holds the "none" entry. Its position is shared with
		// pos[cnt].
		pos[10] = pos[cnt];
		item_idx[10] = 8;
		touch_active_id[10] = 0;

		addScrollCommandUi( (int)pos[cnt].x, (int)pos[cnt].y, (int)mx, (int)my, APP.gamedata().getTextEx(83), true, 8, 0, 12 );
		if ( bequip == false )
		{
			mpUi[12].setTouchActive();
			// Clearing miSoubiMode before drawing the "none" entry's info keeps an earlier mode
			// from carrying over.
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
	
	public void	DrawData(){
		int		num;
		String	str1[] = new String[2], str2[] = new String[2], str3[] = new String[4];
		CCtrlView	pLeftUi, pNameUi, pHpUi, pMpUi, pLvlUi[] = new CCtrlView[2];

		new SLColor().set( 255, 255, 255 );
		
		str1[0] = "HP:" ; str1[1]=SLFunc.ValueToStr( app.mpPlayerData.hp );
		str2[0] = "MP:" ; str2[1]=SLFunc.ValueToStr( app.mpPlayerData.mp );
		str3[0] = ":";

		// The status text has a fixed priority: dead, then asleep, then spell-sealed in battle,
		// and only then the level number.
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

		// The panel is registered before its children are added. The children are also kept in
		// mpDataChild so they can be updated later without rebuilding.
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

		setSubFrame( true, 0 );
		updateConnectView();
	}
	
	public void DrawDouguInfo()
	{
		String strOn = APP.gamedata().getTextEx(15);
		String strOff = APP.gamedata().getTextEx(16);
		String str;
		// activeid must be a valid inventory slot 0-9 when this is called. The low byte of the
		// slot is the item id.
		int i = app.mpPlayerData.item[ activeid ];
		
		str = APP.mpData().getTableStringEx(9, (i&0xff) );

		// Any earlier info box at UI 13 and its texts 5 and 6 are released first, so that repeated
		// calls do not stack boxes.
		if( mbUiEnable[13] )	{
			removeText( 5 );
			removeText( 6 );
			if( mpUi[13] != null ) { SLFunc.ObjRelease( mpUi[13] ); mpUi[13] = null; }
			mbUiEnable[13] = false;
		}

		// miTextFlg is only ever raised to 256 here, never cleared. A low-HP colour therefore
		// stays until something else resets it.
		if( app.playerdata.hp <= app.playerdata.maxhp/4 )	{ miTextFlg = 256; }

		addCommandUi( 0, (int)( mpBackUi.getPos().y-50+3 ), 320, (int)50, "", false, 14, miTextFlg, 13 );
		CreateTextUi( str, 8, 7, 1, miTextFlg, 5 );
		// The text is kept from auto-deleting because it is owned by mpUi[13] as a child. It is
		// removed explicitly above on the next call.
		mpText[5].setAutoDelete( false );

		i = GameData.itemtbl[ i&0xff ].type;
		float yoff = 7+ ( 16 +7); // 情報
		// Type bit 0x80 chooses which of the two texts is shown on the second line.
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
		addRect( mpUi[13], 0, (float)50/2-1.0f );
		SetGrayAll( false );
		updateConnectView();
	}
	
	public void DrawEquimp()
	{
		// The flag b is the equipped flag for the current slot and is reset at the end of each
		// pass. The flag b2 records that the last-used item has already been selected.
		int i, j, u = 0, s = -1, ui_cnt = 0, startPos = -1, firstPos = -1;
		boolean b = false, b2 = false;
		String[]	str = new String[10];
		SLVec2[]		pos = new SLVec2[10];
		int		touch_active_id[] = new int[10];

		for( i = 0; i < 10; ++i )	{ str[i] = ""; }

		changeBackSize( 1 );
		float mx = APP.v().MAINUI_W;
		float my = APP.v().BATTLE_CMD_H;
		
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

			if( (u & 0x10) != 0 )
			{
				// 0x100: 装備中フラグ
				if( (j&0x100) != 0 ) { b = true; }
				if( mbSort )	{}

				if ( b == false ) // 装備してない。
				{
					str[i] = APP.mpData().getTableStringEx(7, s);
					pos[i].set( APP.v().BACK_W/2.0f-mx/2+ui_cnt/5*APP.v().BACK_W, 15+(5+my)*(ui_cnt%5) );
					addScrollCommandUi( (int)pos[i].x, (int)pos[i].y, (int)mx, (int)my, str[i], true, 8, 0, i );
					mbUiEnable[i] = true;
					touch_active_id[i] = 0;
					if( ui_cnt == 0 )	{ firstPos = i; }
				}
				else // 装備している
				{
					str[i] = APP.mpData().getTableStringEx(7, s);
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
			b = false;
		}

		// Without a last-used item, the first listed item is selected instead. ui_cnt != 0 ensures
		// that firstPos is a real slot.
		if( lastuse == -1 )	{ b2 = false; activeid = -1; }
		if( b2 == false && activeid == -1 && ui_cnt != 0 )
		{
			activeid = firstPos;
			mpUi[activeid].setTouchActive();
			SetActiveAll( activeid );
			miSoubiMode = 3;
			drawSoubiInfo(true);
		}

		SLVec2 vec = new SLVec2( APP.v().BACK_W/2.0f-mx/2+ui_cnt/5*APP.v().BACK_W, 15+(5+my)*(ui_cnt%5) );

		// This close entry is built directly as UI 12 rather than through addScrollCommandUi.
		mpUi[12] = new CCtrlView();
		mpUi[12].setParam( 7, vec.x, vec.y, mx, my, APP.gamedata().getTextEx(25), 0 );
		mpUi[12].setTouchActionChild( true );
		mbUiEnable[12] = true;
		mpBackUi.addScrollChild( mpUi[12] );

		++ui_cnt;

		// The threshold here is > rather than >=, because ui_cnt already counts the close entry.
		// For example, 5 items plus close gives 6, which means 2 pages.
		if( ui_cnt > 10 )	{ mpBackUi.setPageMax(3, 0.0f); mpBackUi.setPageTextPos( APP.v().PAGETEXT_X, APP.v().PAGETEXT_Y ); mpBackUi.setPage(0); }
		else if( ui_cnt > 5 )	{ mpBackUi.setPageMax(2, 0.0f); mpBackUi.setPageTextPos( APP.v().PAGETEXT_X, APP.v().PAGETEXT_Y ); mpBackUi.setPage(0); }
		else				{ mpBackUi.setPageMax(1, 0.0f); mpBackUi.setPageTextPos( APP.v().PAGETEXT_X, APP.v().PAGETEXT_Y ); mpBackUi.setPage(0); }
		
		mpBackUi.setPageTextPos( APP.v().PAGETEXT_X, APP.v().PAGETEXT_Y );
		if( mbSort )	{ mpBackUi.setPage( 0 ); }
		updateConnectView();
		setSubFrame( true, 0 );
	}
	
}
