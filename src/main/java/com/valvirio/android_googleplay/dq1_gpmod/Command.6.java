package com.valvirio.android_googleplay.dq1_gpmod;

public class Command extends SLObject {
	public int[] id = new int[5];
	public int[] tbl = new int[10];
	public int[] index = new int[10];
	public int[] temptbl = new int[10];
	public boolean[] mbUiEnable = new boolean[40];
	public Dq1 app;
	public int activeid;
	public int miSoubiMode;
	public boolean mbSort;
	public CCtrlView mpKetteiUi;
	public CCtrlView[] mpUi = new CCtrlView[40];
	public CCtrlView[] mpText = new CCtrlView[40];
	public int tblcnt;
	public int miTextFlg;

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
			// The low 8 bits of an item entry are its type, used to index itemtbl and the item
			// name table; bit 0x100 is tested separately below.
			soubiData = app.mpPlayerData.item[activeid];
			soubiType = app.mpPlayerData.item[activeid] & 0xff;

			// In mode 3 with no sort pending, the selected entry comes from temptbl instead of the
			// player's item list, so the shown item follows the candidate list being browsed.
			if ((miSoubiMode == 3) && !mbSort) {
				soubiData = temptbl[activeid];
				soubiType = soubiData & 0xff;
			}
		}

		String itemStr;
		// Type 0 means an empty slot, so a fixed text is shown instead of a table lookup.
		if (soubiType != 0) {
			itemStr = APP.mpData().getTableStringEx(7, soubiType);
		} else {
			itemStr = APP.gamedata().getTextEx(34);
		}

		if (miSoubiMode == 0) {
			int atk,max;

			atk = app.mpPlayerData.kougeki;
			// The right-hand value previews strength plus the selected weapon's bonus; with
			// strength 20 and an addval of 10 the preview is 30.
			max = app.mpPlayerData.tikara+GameData.itemtbl[soubiType].addval;

			// When bit 0x100 is clear, both the current and the preview value are drawn (num = 1);
			// when it is set, only the current value is shown.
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

			// Mode 1 and mode 2 each add the bonus of the other equipped defensive slot (2 or 1)
			// to the selected item's bonus, so the preview matches the total with the swap made.
			if (miSoubiMode == 1) {
				max = app.mpPlayerData.minomamori + GameData.itemtbl[
						app.mpPlayerData.getSoubiItem(2)].addval + GameData.itemtbl[soubiType].addval;
				// Item 20's bonus is added whenever it is equipped, since it counts toward defense
				// on top of the two slots.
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

		// Text slots 8 to 13 belong to this info panel; they are cleared first so repeated calls
		// do not stack text views.
		int del_index = 8;

		for (i = del_index;i < del_index+6;i++) {
			removeText(i);
		}
		// Modes 0 to 2 index hpStr by miSoubiMode, so only those modes may reach this branch;
		// hpStr has four entries.
		if (miSoubiMode != 3) {
			removeUi(17);
			addCommandUi(ofsx,(int)(mpBackUi.getPos().y-50+3),320,50,"",false,14,miTextFlg,17);
			mpUi[17].setTouchAction(false);

			{
				float text_x = 8;
				float text_y = 9;

				CreateTextUi(itemStr,(int)text_x,(int)text_y,1,miTextFlg,del_index);
			}
			CreateTextUi(explainStr,8,31,1,miTextFlg,del_index+1);
			CreateTextUi(hpStr[miSoubiMode],165,9,1,miTextFlg,del_index+4);

			if (num == 1) {
				CreateTextUi(nameStr[0],160,31,1,miTextFlg|0x1000000,del_index+2);
				CreateTextUi(nameStr[1],205,31,1,miTextFlg|0x1000000,del_index+3);
				// An empty text at x 202, placed between the two values at 160 and 205, acts as
				// the separator.
				CreateTextUi("",202,31,1,miTextFlg|0x20,del_index+5);
				mpUi[17].addChildSub(mpText[del_index+5]);
				mpUi[17].addChildSub(mpText[del_index+2]);
				mpUi[17].addChildSub(mpText[del_index+3]);
			} else {
				CreateTextUi(nameStr[0],205,31,1,miTextFlg|0x1000000,del_index+3);
				// With a single value, an auto-deleting placeholder view takes the place the left
				// value would fill.
				CCtrlView ctrlView = new CCtrlView();
				float sized_x = 176;
				float sized_y = 31;
				ctrlView.setParam(1,sized_x,sized_y,0,0,"",16);
				ctrlView.setAutoDelete(true);
				mpUi[17].addChildSub(ctrlView);
				mpUi[17].addChildSub(mpText[del_index+3]);
			}
			mpUi[17].addChildSub(mpText[del_index]);
			mpUi[17].addChildSub(mpText[del_index+1]);
			mpUi[17].addChildSub(mpText[del_index+4]);
			addRect(mpUi[17],.0f,25);
		} else {
			// Mode 3 uses only slots 8 and 9, with item and explanation placed the other way
			// round; slot 12 is cleared because other modes put the label there.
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

			// Eight speed buttons sit in two rows of four, 45 px apart; for example, i = 5 goes to
			// column 1 of the second row.
			int i_2 = i >= 4 ? i - 4 : i;
			pos.x = 25 + (i_2) * 45.0f;
			pos.y = bpos + ((i >= 4) ? 1 : 0) * 45.0f;

			mpUi[i] = new CCtrlView();
			{
				float w = 40;
				float h = 40;

				// Buttons are labelled 1 to 8, while disp_speed is compared with the 0-based
				// index.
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

	public void drawSysMain(boolean bInit) {
	}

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
				soubi[i] = APP.mpData().getTableStringEx(7, app.mpPlayerData.getSoubiItem(i));
			}
		}

		removeTextAll();
		removeUiAll();
		changeBackSize(1);

		// Slots 4 to 21 are cleared again explicitly, because this page fills exactly that range.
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
			// Each left-column line moves down by its measured text height plus 6, so multi-line
			// labels do not overlap.
			tuyosa_text_make_y += 6+mpText[num].getTextView().getSize().y;
		}

		tuyosa_text_make_y = APP.v().TSUYOSA_Y1;
		float tuyosa_text_make_x2 = APP.v().TSUYOSA_X1 + APP.v().BACK_W / 2.0f;

		{
			float talk_width = APP.v().BACK_W/2.0f-APP.v().TSUYOSA_X1*2.0f;
			for (int i = 0;i < str2.length;i++) {

				// The eight stat lines use text slots 9 to 16; the equipment labels use 17 to 19
				// and the item names 20 to 22.
				int num = i+9;
				CreateTextUi(str2[i],(int)tuyosa_text_make_x2,(int)tuyosa_text_make_y,
						1,miTextFlg, num);
				mpBackUi.addScrollChild(mpText[num]);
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

		// The equipment column starts one BACK_W to the right, so it is laid out on the second
		// scroll page.
		float status_text_make_x = APP.v().TSUYOSA_X3 + APP.v().BACK_W;
		float status_text_make_y = APP.v().TSUYOSA_Y1;

		{
			for (int i = 0;i < str3.length;i++) {
				int num = i+17;
				CreateTextUi(str3[i],(int)status_text_make_x,(int)status_text_make_y,1,miTextFlg,num);
				mpBackUi.addScrollChild(mpText[num]);
				if (soubi[i] != null) {
					int num2 = i+20;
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
			// Three pages: stats, equipment at x + BACK_W, and spells at x + 2 * BACK_W.
			mpBackUi.setPageMax(3,.0f,0);
			mpBackUi.setPageTextPos(APP.v().PAGETEXT_X,APP.v().PAGETEXT_Y);
		}

		drawTuyosa2(true);
	}

	public void drawTuyosa2(boolean bInit) {
		String str[] = new String[10];
		String str2[] = new String[10];
		String [] jumonStr = {
			APP.gamedata().getTextEx(43),
			APP.gamedata().getTextEx(44),
		};

		// tbl is reset to -1 so that unused entries read as empty; the spell list can show at most
		// six names per group.
		for (int i = 0;i < 10;i++) {
			tbl[i] = -1;
		}

		int cnt = 0;

		for (int i = 0;i < 10;i++) {
			// Type bit 2 and bit 1 pick the two spell groups; a spell is listed only once the
			// player's level reaches the spell's level.
			if ((GameData.jumontbl[i].type & 2) != 0) {
				if (GameData.jumontbl[i].level <= app.mpPlayerData.level) {
					tbl[cnt++] = i;
				}
			}
		}

		for (int i = 0;i < 6;i++) {
			if (tbl[i] >= 0) {
				APP.v().NOUNTYPE = 0;
				str[i] = APP.mpData().getTableStringEx(10, tbl[i]);
			} else {
				str[i] = APP.gamedata().getTextEx(4);
			}
		}

		int pos_index = 0;
		float ofsx = APP.v().BACK_W/2.0f;
		float magicpos_x = APP.v().BACK_W*2.0f;
		float locked_ofsx = APP.v().TSUYOSA_X1+10;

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

		// The first spell group uses text slots 23 to 28 and the second uses 29 to 34; the headers
		// use 35 and 36.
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
				str2[i] = APP.mpData().getTableStringEx(10, tbl[i]);
			} else {
				str2[i] = APP.gamedata().getTextEx(4);
			}
		}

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
			// The condition starts with 0 > 0, so it is always false: tblcnt stays 0 and tbl and
			// index remain -1.
			if (0 > 0 && (GameData.itemtbl[0].type & tagtbl[type]) != 0) {
				tbl[tblcnt] = 0;
				index[tblcnt] = i;
				tblcnt++;
			}
		}
	}

	public SLImage mpCancel;
	public SLImage[] mpMapImage = new SLImage[2];
	public SLImage mpWingImage;

	public CUIView mpBackUi;

	public CUIImageView mpMapImageUi;
	public CUIImageView mpMapWingUi;

	public void initImage( )
	{
		mpCancel = SLImage.CreateImage( APP.mpRes().getData("cancel_icon.png"),4 );

		// Nearest-neighbour filtering keeps the pixel art sharp when it is scaled.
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
	}
}
