/*
 * Interprets scripted game events stored as short arrays. One of the set overloads, or setMap,
 * picks a command table and a starting script, and each later sync call executes commands through
 * getDataInc until one of them ends that call's work. Commands drive messages, shops, fades, map
 * changes and tile writes, puppet and player movement, items, battles, sound and screen effects
 * through the APP accessors and the Dq1 reference given to setGame. Waiting commands step the read
 * position back so they run again on a later call, and flg stays true until an EVT_END is read.
 * Three effect slots are started by EVT_EFFECT and advanced by effect_draw, whose images are
 * loaded in the constructor and freed by release.
 */
package com.valvirio.android_googleplay.dq1_gpmod;

import android.util.Log;

public class Event extends SLObject
{
	/**
	 * Commands for sound, the touch panel back key, the map size check and the ending go through
	 * this reference, so setGame must have been called before a script reaches them.
	 */
	public Dq1 app;
	/**
	 * Four-level source given to the first set overload; ptr is taken from its [evt0][evt1] entry.
	 */
	public short[][][][] evt;
	/**
	 * Three-level source given to the second set overload; ptr is then evt2[evt1] and evt0 is -1.
	 */
	public short[][][] evt2;
	/**
	 * Table of scripts being executed: ptr[no0] is the current script and no1 the index of the
	 * next short to read in it.
	 */
	public short[][] ptr;
	/**
	 * Up to three concurrent screen effects; effect_draw clears a slot when its animation has run
	 * out.
	 */
	public boolean[] effect = new boolean[3];
	/**
	 * Per-slot call counter for effect_draw, reset to 0 when EVT_EFFECT starts the slot.
	 */
	public int[] effecttime = new int[3];
	/**
	 * Row of Battle.effect_tbl whose column 1 gives the slot's frame count.
	 */
	public int[] effectno = new int[3];
	/**
	 * Unscaled position; effect_draw multiplies x and y by 1.3333 and adds DISP_Y to y.
	 */
	public int[] effectx = new int[3];
	public int[] effecty = new int[3];
	/**
	 * First index given to the four-level set, or -1 after the three-level set; message commands
	 * pass it to set2, and use set with 0 instead when it is -1.
	 */
	public int evt0;
	public int evt1;
	/**
	 * Index of the current script within ptr; jump commands replace it with a value read from the
	 * script.
	 */
	public int no0;
	/**
	 * Read position in ptr[no0]: getDataInc advances it, waiting commands decrement it to repeat,
	 * and conditional jumps increment it to skip an unread target operand.
	 */
	public int no1;
	/**
	 * Countdown set by EVT_WAIT and lowered by 30 on each sync call before any command runs.
	 */
	public int wait;
	/**
	 * Incremented on each sync call that passes the blocking checks.
	 */
	public int cnt;
	/**
	 * Number most recently requested by EVT_BGMSET; a negative value means playback was stopped.
	 */
	public int bgmno;
	/**
	 * BGM that was playing when EVT_BGMSET ran, restored by EVT_BGM_CONTINUE.
	 */
	public int bgmno_old;
	/**
	 * Grace countdown set to 6 by EVT_BGMSET and EVT_SESET and lowered once per sync call;
	 * EVT_SEWAIT keeps waiting while it is above 0.
	 */
	public int setwait;
	/**
	 * True while a script runs; set by both set overloads and cleared only by EVT_END, including
	 * the EVT_END that getDataInc returns when no script is present.
	 */
	public boolean flg = false;

	/**
	 * Effect frames loaded in the constructor; effect_draw picks one by its frame number tex.
	 */
	public SLImage mpEffect[] = new SLImage[6];

	//イベントコマンド
	public static final int EVT_NULL = 0;
	public static final int EVT_MESINIT = 1;
	public static final int EVT_MES = 2;
	public static final int EVT_EVTMES = 3;
	public static final int EVT_EVTMES2 = 4;
	public static final int EVT_MESDRAW = 5;
	public static final int EVT_REDRAW = 6;
	public static final int EVT_KEYWAIT = 7;
	public static final int EVT_EVTMES_RND3 = 8;
	public static final int EVT_FLG_SET = 10;
	public static final int EVT_FLG_RESET = 11;
	public static final int EVT_JP_FLG = 12;
	public static final int EVT_JPZ_FLG = 13;
	public static final int EVT_JP_NOROI = 14;
	public static final int EVT_JP = 15;
	public static final int EVT_SHOP = 20;
	public static final int EVT_FADEWAIT = 21;
	public static final int EVT_FADESET = 22;
	public static final int EVT_FADESET2 = 23;
	public static final int EVT_MAPCHG = 24;
	public static final int EVT_WAIT = 25;
	public static final int EVT_MAP_WRITE = 26;
	public static final int EVT_MAP_RESET = 27;
	public static final int EVT_DEAD = 28;
	public static final int EVT_MAP_WRITE2 = 29;
	//パペット
	public static final int EVT_MOVE_WAIT = 30;			//パペット移動待ち
	public static final int EVT_PLAYER_MUKI = 31;		//主人公向き変更
	public static final int EVT_PUPPET_MUKI = 40;		//指定向き変更
	public static final int EVT_PUPPET_MOVEX = 41;
	public static final int EVT_PUPPET_MOVEY = 42;
	public static final int EVT_PUPPET_MODE = 43;
	public static final int EVT_PUPPET_MEETX = 44;		//マップと同じX座標に変更
	public static final int EVT_CHK_PUPPET_POS = 45;
	public static final int EVT_PUPPET_OFFSETX = 46;	//X位置を指定位置分変更
	public static final int EVT_PUPPET_LOCK = 47;
	public static final int EVT_PUPPET_POS = 48;
	public static final int EVT_PUPPET_GOX = 49;		//X位置変更
	public static final int EVT_CHK_PLAYER_POS = 50;		//主人公が指定座標にいるかどうかチェック
	public static final int EVT_PUPPET_MUKILOCK = 51;
	public static final int EVT_PUPPET_MOVEX2 = 52;
	public static final int EVT_PUPPET_MOVEY2 = 53;
	//主人公
	public static final int EVT_PLAYER_MOVEX = 54;
	public static final int EVT_PLAYER_MOVEY = 55;
	public static final int EVT_PLAYER_GOY = 56;
	//主人公処理
	public static final int EVT_CHECK_ITEM = 60;
	public static final int EVT_ITEM_ADD = 61;
	public static final int EVT_ITEM_DEL = 62;
	public static final int EVT_EFFECT = 63;
	public static final int EVT_BATTLE = 64;
	//マップ処理
	public static final int EVT_BGMSET = 65;
	public static final int EVT_BGM_CONTINUE = 66;
	public static final int EVT_BGMWAIT = 67;
	public static final int EVT_MESBUF_WEAPON = 68;
	public static final int EVT_FLASH = 69;
	public static final int EVT_FLASHWAIT = 70;
	public static final int EVT_BLACK_OUT = 71;
	public static final int EVT_MAPYURE = 72;
	public static final int EVT_MAPYUREWAIT = 73;
	public static final int EVT_SESET = 74;
	public static final int EVT_SEWAIT = 75;
	public static final int EVT_MESSE = 76;
	public static final int EVT_EFFECT_WAIT = 77;		//エフェクト待ち
	//デモ
	public static final int EVT_HIME_DEMO = 90;
	public static final int EVT_RAPPA_DEMO = 91;
	public static final int EVT_ENDING = 92;
	/**
	 * Largest short value; getDataInc also returns it for a missing table or script, which stops
	 * the script.
	 */
	public static final int EVT_END = 0x7fff;

	/**
	 * Clears the three effect slots and loads six frames from eff_TexName entries 65 through 70,
	 * one per mpEffect slot.
	 */
	public Event() {
		effect[0] = false;
		effect[1] = false;
		effect[2] = false;

		for (int i  = 0; i < 6; i++) {
			mpEffect[i] = SLImage.CreateImage(APP.mpRes().getData(GameData.eff_TexName[65 + i]), 4);
		}
	}

	/**
	 * Advances slot no by one call and draws its current frame at 4/3 scale, then restores scale
	 * 1. With a frame count of 3 the limit is 7: over seven calls effecttime goes 1 to 7, giving
	 * tex 0,1,1,2,2,3,3. Frame 0 is drawn once, frames 1 and 2 twice each, nothing is drawn for
	 * tex 3, and the eighth call clears the slot.
	 */
	public void effect_draw(int no) {
		SLRender3D.SetScale(1.3333F, 1.3333F);
		if (effecttime[no] < Battle.effect_tbl[effectno[no]][1] * 2 + 1) {
			effecttime[no]++;
			int tex = effecttime[no] / 2;
			if (tex < Battle.effect_tbl[effectno[no]][1]) {
				int frame = Battle.effect_tbl[effectno[no]][0] + tex;
				SLRender3D.DrawImage(mpEffect[tex], effectx[no] * 1.3333F, effecty[no] * 1.3333F + APP.v().DISP_Y);
			}
		} else {
			effect[no] = false;
		}
		SLRender3D.SetScale(1,1);
	}

	/**
	 * Returns the next short of the current script and advances no1. A null table or null script
	 * yields EVT_END without moving, so sync ends the script.
	 */
	public int getDataInc() {
		int ret = EVT_END;
		if (ptr == null || ptr[no0] == null) {
			// 不正な番号のときはEVT_ENDを返す
		} else {
			ret = ptr[no0][no1++];
		}
		return ret;
	}
	/**
	 * Frees each loaded effect image and nulls its slot, so a second call does nothing.
	 */
	@Override
	public void release() {
		for (int i = 0; i < 6; i++) {
			if (mpEffect[i] != null) {
				SLFunc.ObjRelease(mpEffect[i]);
				mpEffect[i] = null;
			}
		}
	}
	/**
	 * Starts script no2 of pEvt[no0][no1] at its first command, and does nothing when any level of
	 * that path is null. The parameter names shadow the fields: the field no0 receives no2, and
	 * evt0 receives the parameter no0, which later selects the message group.
	 */
	public void set(short [][][][] pEvt, int no0, int no1, int no2) {
		if (pEvt == null || pEvt[no0] == null || pEvt[no0][no1] == null || pEvt[no0][no1][no2] == null) {
			return;
		}
		evt = pEvt;
		evt0 = no0;
		evt1 = no1;
		this.no0 = no2;
		this.no1 = 0;

		ptr = evt[evt0][evt1];
		// Clearing both countdowns keeps a leftover EVT_WAIT or sound grace period from delaying
		// the new script.
		wait = 0;
		setwait = 0;
		flg = true;

	}

	/**
	 * Starts script no1 of pEvt[no0], and does nothing when either is null; evt0 becomes -1, so
	 * message commands call set with 0 instead of set2.
	 */
	public void set(short [][][] pEvt, int no0, int no1) {
		if (pEvt == null || pEvt[no0] == null || pEvt[no0][no1] == null) return;
		evt2 = pEvt;
		evt0 = -1;
		evt1 = no0;
		this.no0 = no1;
		this.no1 = 0;

		ptr = evt2[evt1];
		wait = 0;
		setwait = 0;
		flg = true;
	}
	public void setGame(Dq1 g) {
		app = g;
	}
	/**
	 * Starts script 0 of table 0 in the current map's event_map entry when that entry, the table
	 * and the script all exist.
	 */
	public void setMap() {
		if (APP.mpData().event_map[APP.mpMap().no] == null) return;
		if (APP.mpData().event_map[APP.mpMap().no][0] == null) return;
		set(APP.mpData().event_map, APP.mpMap().no, 0, 0);
	}

	/**
	 * Runs one step of the interpreter: does nothing unless flg is set, hides the key, UI-change
	 * and UI views, then stops early while something blocks the script. Commands run in a loop
	 * that goes on only while the last command set ljump, so chaining commands run together in one
	 * call and all others end it.
	 */
	public void sync() {
		if (flg) {
			int j, k;
			int data0[] = new int[4];

			if (APP.mpCKeyView() != null) APP.mpCKeyView().hide();
			if (APP.mpUiChange() != null) APP.mpUiChange().hide();
			if (APP.mpUIView() != null)APP.mpUIView().hide();
			while(APP.battle().flg || APP.mpMessage().flg || effect[0] || effect[1] || effect[2]) {return;};
			// Example: after EVT_WAIT 90, two calls return with 60 and 30 left, and the third
			// reaches 0, resets and continues with the next command in that same call.
			if (wait > 0) {
				wait -= 30;
				if (wait > 0) return;
				wait = 0;
			}
			cnt++;
			// Keeps cnt in 0..0xffff.
			cnt &= 0xffff;

			// Lowered before any command runs, so a value of 6 set in one call reaches 0 six calls
			// later.
			if (setwait > 0) setwait--;	//猶予時間があるものは、大抵この辺を使ってる
			boolean ljump = true;
			while(ljump) {
				ljump = false;
				int command = getDataInc();
				// getDataInc has already moved past the command, so waiting commands use no1-- to
				// read the same command again on the next call.
				switch(command) {		//ここで進むからこれないとinc処理へ進むので注意・・・
				// Reads nothing else and ends the call, so the script pauses for one sync.
				case EVT_NULL:
					break;
				case  EVT_EVTMES_RND3:			//3つのうち一つをランダムに表示
					// The random offset is added to the whole id before it is split, so base
					// 0x01FF plus 1 becomes high part 2 and low part 0.
					j = getDataInc() + SLFunc.GetRand(3);
					if (evt0 == -1) {
						APP.mpMessage().evtmode = true;
						APP.mpMessage().set(0,(j) / 256, (j) & 0xFF, true);
					} else {
						APP.mpMessage().evtmode = true;
						APP.mpMessage().set2(evt0, (j) / 256, (j) & 0xFF, true);
					}
					break;
				case EVT_SHOP:						//ショップ処理リクエスト
					// The operand goes to the shop window; ljump stays false, so the next command
					// waits for a later call.
					APP.shopwin().set(getDataInc());
					break;
				case EVT_MESINIT:					//メッセージ初期化
					APP.mpMessage().init();
			        APP.mpMessage().clearText();
			        ljump = true;
					break;

				case EVT_EVTMES:
					// The operand packs two values as high*256 + low, so 0x0305 gives 3 and 5.
					// evtmode is set before the message, unlike EVT_MES.
					j = getDataInc();
					if (evt0 == -1) {
						APP.mpMessage().evtmode = true;
						APP.mpMessage().set(0, j / 256, j & 0xFF, true);
					} else {
						APP.mpMessage().evtmode = true;
						APP.mpMessage().set2(evt0, j / 256, j & 0xFF, true);
					}
					break;
				case EVT_MES:
					j = getDataInc();
					if (evt0 == -1) {
						APP.mpMessage().set(0, j / 256, j & 0xFF, true);
					} else {
						APP.mpMessage().set2(evt0, j / 256, j & 0xFF, true);
					}
					break;
				case EVT_EVTMES2:
					// Reads an explicit first argument for set2 instead of using evt0, then the
					// packed message id.
					j = getDataInc();
					k = getDataInc();
					APP.mpMessage().evtmode = true;
					APP.mpMessage().set2(j, k / 256, k & 0xFF, true);
					break;
				case EVT_MESDRAW:
					APP.mpMessage().drawflg = true;
					ljump = true;
					break;
				case EVT_REDRAW:
					APP.S_setRedrawFlg(true);
					APP.S_setDisp(true);
					ljump = true;
					break;
				case EVT_KEYWAIT:
					// Repeats until a touch trigger or the back key; the back key is read through
					// app, so setGame must have run.
					if (!APP.mbTouchTrig() && !app.mpTouchPanel.pushBackKey()) {
						no1--;
					}
					break;
				case EVT_FLG_SET:		//イベントフラグON
					APP.mpData().eventflg[getDataInc()] = true;
			        ljump = true;
					break;
				case EVT_FLG_RESET:	//イベントフラグOFF
					APP.mpData().eventflg[getDataInc()] = false;
			        ljump = true;
					break;
				// Layout is flag index, then target script. A set flag jumps to the start of that
				// script; otherwise no1++ skips the unread target so the next command lines up.
				case EVT_JP_FLG:
					if (APP.mpData().eventflg[getDataInc()]) {
						no0 = getDataInc();
						no1 = 0;
					} else {
						no1++;
					}
					ljump = true;
					break;
				case EVT_JPZ_FLG:
					// Same layout with the condition inverted: it jumps when the flag is false.
					if (!APP.mpData().eventflg[getDataInc()]) {
						no0 = getDataInc();
						no1 = 0;
					} else {
						no1++;
					}
					ljump = true;
					break;
				case EVT_JP_NOROI:
					// Has no condition operand, only the target, which is taken when the player's
					// noroi flag is set.
					if (APP.mpPlayerData().noroi) {
						no0 = getDataInc();
						no1 = 0;
					} else {
						no1++;
					}
					ljump = true;
					break;
				case EVT_JP:
					no0  = getDataInc();
					no1 = 0;
					ljump = true;
					break;
				case EVT_CHECK_ITEM:
					// Layout is item id, then target; it jumps when checkItem returns true.
					if (APP.mpPlayerData().checkItem(getDataInc())) {
						no0 = getDataInc();
						no1 = 0;
					} else {
						no1++;
					}
					ljump = true;
					break;
				case EVT_ITEM_ADD:													//アイテム追加
					// Jumps to the target only when addItem returns false; on success the target
					// is skipped.
					if (!APP.mpPlayerData().addItem(getDataInc())) {
						no0  = getDataInc();
						no1 = 0;
					} else {
						no1++;
					}
					ljump = true;
					break;
				case EVT_ITEM_DEL:													//アイテム削除
					APP.mpPlayerData().delItem(getDataInc());
					ljump = true;
					break;
				case EVT_FADESET:			//フェード状態設定
					// Fades with 0 as the second argument, where EVT_FADESET2 passes 1; the call
					// ends here.
					APP.mpMask().setFade(getDataInc(), 0, true);
					break;
				case EVT_FADESET2:			//フェード状態設定
					APP.mpMask().setFade(getDataInc(), 1, true);
					break;
				case EVT_FADEWAIT:			//フェード待ち
					if (APP.fadeflg()) no1--;
					break;
				case EVT_MAPCHG:			//マップ変更
					// Stepping back one position is enough because only the command has been read;
					// the operands are read once the fade is over.
					if (APP.fadeflg()) {
						no1--;
						break;
					}
					data0[0] = getDataInc();	//マップNo
					data0[1] = getDataInc();	//X位置
					data0[2] = getDataInc();	//Y位置
					data0[3] = getDataInc();	//向き

					// miNextMap must be set before ChangeMap. Puppets are deleted and re-created
					// after the change, and the character is placed last.
					APP.mpMap().miNextMap = data0[0];
					APP.mpMap().ChangeMap();
					APP.S_DeletePuppet();
					APP.S_InitPuppet();
					APP.mpMap().SetCharaPos(data0[1], data0[2], data0[3]);
					APP.mpMessage().mpTextView.hide();
					APP.mpMessage().mbHideText = true;
					APP.mpData().allInitDoor();
					ljump = true;
					break;
				case EVT_WAIT:				//指定された時間待つ
					// Ends the call; the countdown is handled at the top of sync.
					wait = getDataInc();
					break;
				case EVT_MAP_WRITE:			//マップ書き換え
					data0[0] = getDataInc();
					data0[1] = getDataInc();

					// Map cells take 4 bytes each after a 0x100 header: with miMapSizeX 20, x 3
					// and y 2, the offset is 12 + 160 + 256 = 428.
					j = data0[0] * 4 + (data0[1] * (APP.mpMap().miMapSizeX * 4)) + 0x100;
					k = getDataInc();
					// The low byte of the value goes to cell byte 0 and the high byte to byte 3,
					// each mapped into -128..127, so 0x8105 writes 5 and -127.
					APP.mpMap().miMapData[j + 0] = (byte)((k & 0xFF) >= 0x80 ? (k & 0xFF)- 0x100 : (k & 0xFF));
					APP.mpMap().miMapData[j + 3] = (byte)((k / 256) >= 0x80 ? (k / 256) - 0x100: (k / 256));
					ljump = true;
					break;
				case EVT_MAP_WRITE2:			//マップ属性書き換え
					if (app.mpMap.miMapSize == 0) break;
					data0[0] = getDataInc();
					data0[1] = getDataInc();

					// Uses the same cell offset as EVT_MAP_WRITE, but stores only the high byte of
					// the value, into cell byte 1; the low byte is ignored.
					j = data0[0] * 4 + (data0[1] * (APP.mpMap().miMapSizeX * 4)) + 0x100;
					k = getDataInc();
					APP.mpMap().miMapData[j + 1] = (byte)((k / 256) >= 0x80 ? (k / 256) - 0x100: (k / 256));
					ljump = true;
					break;
				case EVT_MAP_RESET:			//マップリセット
					APP.mpMap().reset();
					ljump = true;
					break;
				case EVT_DEAD:				//戦闘不能時処理
					// Restores full HP and MP, halves gold with integer division (35 becomes 17),
					// and shows the character again.
					APP.mpPlayerData().hp = APP.mpPlayerData().maxhp;
					APP.mpPlayerData().mp = APP.mpPlayerData().maxmp;
					APP.mpPlayerData().gold /= 2;
					APP.mpChara().disp = true;
					ljump = true;
					break;
				case EVT_MOVE_WAIT:			//パペット移動待ち
					// ORs every pending move of the character and the current map's puppets; any
					// non-zero distance repeats this command on the next call.
					data0[0] = 0;
					data0[0] |= APP.mpChara().evtmove_x;
					data0[0] |= APP.mpChara().evtmove_y;

					j = (APP.mpData().map[APP.mpMap().no]).puppet_cnt;
					for (k=0;k<j;k++) {
						data0[0] |= APP.mpPuppet()[k].evtmove_x;
						data0[0] |= APP.mpPuppet()[k].evtmove_y;
					}
					if ( data0[0] != 0) no1--;
					break;
				case EVT_PUPPET_MUKI:		//パペット向き
					data0[0] = getDataInc();
					data0[1] = getDataInc();
					APP.mpPuppet()[data0[0]].muki = data0[1];
					ljump = true;
					break;

//パペット
				case EVT_PUPPET_MOVEX:
					j = getDataInc();		//パペット番号
					// The tile distance is scaled by DRAW_SIZE and evtwait is fixed at 500, where
					// EVT_PUPPET_MOVEX2 and MOVEY2 read the wait from the script.
					APP.mpPuppet()[j].evtwait = 500;
					APP.mpPuppet()[j].evtmove_x = (int)(getDataInc() * GameInclude.DRAW_SIZE);		//移動距離
					ljump = true;
					break;
				case EVT_PUPPET_MOVEY:		//パペット移動Y
					j = getDataInc();		//パペット番号
					APP.mpPuppet()[j].evtwait = 500;
					APP.mpPuppet()[j].evtmove_y = (int)(getDataInc() * GameInclude.DRAW_SIZE);		//移動距離
					ljump = true;
					break;
				case EVT_PUPPET_MODE:				//パペットモード
					data0[0] = getDataInc();		//パペット番号
					data0[1] = getDataInc();
					APP.mpPuppet()[data0[0]].mode = data0[1];
					ljump = true;
					break;
				case EVT_PUPPET_MEETX:		//マップと同じX位置へ移動
					data0[0] = getDataInc();						//パペット番号
					j = getDataInc();
					// The distance is negated when the player's column in pixels is at or left of
					// the puppet, so a positive operand moves the puppet toward the player's
					// column.
					if (APP.mpChara().miMapPosX * GameInclude.DRAW_SIZE <= APP.mpPuppet()[data0[0]].x) {
						j = -j;
					}
					APP.mpPuppet()[data0[0]].evtwait = 500;
					APP.mpPuppet()[data0[0]].evtmove_x =  (int)(j * GameInclude.DRAW_SIZE);		//主人公の位置で移動方向を決める
					ljump = true;
					break;
				case EVT_CHK_PUPPET_POS:		//パペットが指定座標に居るかどうかチェック
					data0[0] = getDataInc();		//パペット番号
					data0[1] = getDataInc();		//X座標
					data0[2] = getDataInc();		//Y座標

					// Compares pixel positions with tile coordinates times DRAW_SIZE; the target
					// is read only on a match, and otherwise no1++ skips it.
					if (APP.mpPuppet()[data0[0]].x == data0[1] * GameInclude.DRAW_SIZE && APP.mpPuppet()[data0[0]].y == data0[2] * GameInclude.DRAW_SIZE) {
						no0 = getDataInc();	//OKなら指定位置へ
						no1 = 0;
					} else {
						no1++;
					}
					ljump = true;
					break;
				case EVT_PUPPET_OFFSETX:		//パペットを指定位置分移動
					data0[0] = getDataInc();
					data0[1] = getDataInc();

					// The offset is added as given, without DRAW_SIZE scaling.
					APP.mpPuppet()[data0[0]].x += data0[1];
					ljump = true;
					break;
				case EVT_PUPPET_LOCK:			//パペットロック
					if (getDataInc() == 0) {
						APP.S_setPuppetLock(false);
					} else {
						APP.S_setPuppetLock(true);
					}
					ljump = true;
					break;
				case EVT_PUPPET_POS:			//パペット座標セット
					j = getDataInc();		//パペット番号
					APP.mpPuppet()[j].x = (int)(getDataInc() * GameInclude.DRAW_SIZE); //X,Y位置セット
					APP.mpPuppet()[j].y = (int)(getDataInc() * GameInclude.DRAW_SIZE);
					ljump = true;
					break;
				case EVT_PUPPET_GOX:			//パペットを指定X位置へ移動
					j = getDataInc();
					APP.mpPuppet()[j].evtwait = 500;
					// Turns an absolute target column into a distance relative to the puppet's
					// current pixel x.
					APP.mpPuppet()[j].evtmove_x = (int)((getDataInc() * GameInclude.DRAW_SIZE - APP.mpPuppet()[j].x));	//現在位置から移動量を計算
					ljump = true;
					break;
				case EVT_CHK_PLAYER_POS:		//主人公が指定座標に居るかどうかチェック
					data0[0] = getDataInc();		//X座標
					data0[1] = getDataInc();		//Y座標

					// Compares tile coordinates directly, where the puppet check compares pixels.
					if (APP.mpChara().miMapPosX == data0[0] && APP.mpChara().miMapPosY == data0[1]) {
						no0 = getDataInc();	//OKなら指定位置へ
						no1 = 0;
					} else {
						no1++;
					}
					ljump = true;
					break;
				case EVT_PUPPET_MUKILOCK:		//パペット向きロック
					data0[0] = getDataInc();
					j = getDataInc();
					if (j == 0) {
						APP.mpPuppet()[data0[0]].muki_lock = false;
					} else {
						APP.mpPuppet()[data0[0]].muki_lock = true;
					}
					ljump = true;
					break;
				case EVT_PUPPET_MOVEX2:		//パペット移動X
					data0[0] = getDataInc();						//パペット番号
					data0[1] = getDataInc();
					APP.mpPuppet()[data0[0]].evtmove_x = (int)(data0[1] * GameInclude.DRAW_SIZE);	//移動距離
					APP.mpPuppet()[data0[0]].evtwait = getDataInc();		//待ち時間
					ljump = true;
					break;
				case EVT_PUPPET_MOVEY2:
					data0[0] = getDataInc();						//パペット番号
					data0[1] = getDataInc();
					APP.mpPuppet()[data0[0]].evtmove_y = (int)(data0[1] * GameInclude.DRAW_SIZE);	//移動距離
					APP.mpPuppet()[data0[0]].evtwait = getDataInc();		//待ち時間
					ljump = true;
					break;
				case EVT_PLAYER_MUKI:
					APP.mpChara().miDir = getDataInc();
					ljump = true;
					break;
				case EVT_PLAYER_MOVEX:
					// Player distances are used as given, not scaled by DRAW_SIZE as the puppet
					// moves are.
					APP.mpChara().evtmove_x = getDataInc();		//移動距離
					ljump = true;
					break;
				case EVT_PLAYER_MOVEY:
					APP.mpChara().evtmove_y = getDataInc();		//移動距離
					ljump = true;
					break;
				case EVT_PLAYER_GOY:
					// Target y minus the current y gives the relative distance.
					APP.mpChara().evtmove_y = getDataInc() - APP.mpChara().y;		//移動距離
					ljump = true;
					break;
				case EVT_BLACK_OUT:
					// Hides the display and fades with value 0; the call ends here.
					APP.S_setDisp(false);
					APP.mpMask().setFade(0, 0, true);
					break;
				case EVT_BATTLE:							//戦闘
					// ljump stays true, so the next command runs in this same call; later calls
					// return at the top of sync while battle().flg is set.
					APP.battle().set(getDataInc());
					APP.mpChara().hosuu = 0;
					ljump = true;
					break;
				case EVT_EFFECT:							//エフェクト開始
					// Mode 0 starts slot 0 alone, mode 1 fills all three slots, and any other
					// value starts nothing; effectno selects the effect_tbl row that effect_draw
					// uses.
					j = getDataInc();
					if (j == 0) {
						effect[0] = true;
						effectno[0] = 20;
						effecttime[0] = 0;
						effectx[0] = 48;
						effecty[0] = -8;
					} else if (j == 1) {
						effect[0] = true;
						effectno[0] = 16;
						effecttime[0] = 0;
						effectx[0] = 48;
						effecty[0] = 0;
						effect[1] = true;
						effectno[1] = 20;
						effecttime[1] = 0;
						effectx[1] = 40;
						effecty[1] = 24;
						effect[2] = true;
						effectno[2] = 16;
						effecttime[2] = 0;
						effectx[2] = 40;
						effecty[2] = 56;
					}
					ljump = true;
					break;
				case EVT_EFFECT_WAIT:				//エフェクト待ち
					if (effect[0] || effect[1] || effect[2]) {
						no1--;
					}
					break;
				case EVT_BGMSET:						//BGM変更
					bgmno = getDataInc();
					// Records the BGM that was playing so EVT_BGM_CONTINUE can restore it; a
					// negative request stops playback.
					bgmno_old = app.sound.getBgm();
					if (bgmno >= 0) {
						app.sound.setBgm(bgmno);
					} else {
						app.sound.stopBgm();
					}
					setwait = 6;	//猶予時間
					ljump = true;
					break;
				case EVT_BGM_CONTINUE:
					// Restores the saved BGM with both extra flags true, or stops playback when
					// the saved number is negative.
					if (bgmno_old < 0) {
						app.sound.stopBgm();
					} else {
						app.sound.setBgm(bgmno_old, true, true);
					}
					ljump = true;
					break;
				case EVT_BGMWAIT:						//BGM待ち
					// Repeats only while the requested number is negative and sound.check of it is
					// non-negative; a non-negative request never waits.
					if (bgmno < 0 && app.sound.check(bgmno) >= 0) {
						no1--;
					}
					break;
				case EVT_MESBUF_WEAPON:					//装備中武器文字コード
					// Passes the item in equipment slot 0 to the message.
					APP.mpMessage().setItemID(APP.mpPlayerData().getSoubiItem(0));
					ljump = true;
					break;
				case EVT_FLASH:										//フラッシュ
					// The flash count is the operand times 4; EVT_FLASHWAIT repeats while it is
					// above 0.
					APP.S_setFlashCnt(getDataInc() * 4);
					ljump = true;
					break;
				case EVT_FLASHWAIT:									//フラッシュ待ち
					if (APP.flashcnt() > 0) no1--;
					break;
				case EVT_MAPYURE:
					// EVT_MAPYUREWAIT repeats while this shake counter is above 0.
					APP.mpMap().yurecnty = getDataInc();
					ljump = true;
					break;
				case EVT_MAPYUREWAIT:
					if (APP.mpMap().yurecnty > 0) no1--;
					break;
				case EVT_SESET:							//SE変更
					j = getDataInc();
					// Stops the current SE first, so a negative operand only silences it.
					app.sound.stopSe();
					if (j >= 0) {
						app.sound.setSe(j, 2);
					}
					setwait = 6;		//猶予時間
					ljump = true;
					break;
				case EVT_SEWAIT:						//SE待ち
					// Waits at least until setwait has counted down, so an SE set just before gets
					// six calls to start before isSePlaying is relied on.
					if (app.sound.isSePlaying() || setwait > 0) no1--;
					break;
				case EVT_MESSE:							//メッセージ時のＳＥ設定
					j = getDataInc();
					APP.mpMessage().messe = j;
					ljump = true;
					break;
				case EVT_HIME_DEMO:						//王女追従
					j = getDataInc();		//パペット番号
					// Places the puppet at the character's x and y times 20 and gives it a 20-unit
					// move with wait 500; ljump stays false, so the call ends.
					APP.mpPuppet()[j].mode = 0;
					APP.mpPuppet()[j].x = APP.mpChara().x * 20;
					APP.mpPuppet()[j].y = APP.mpChara().y * 20;
					APP.mpPuppet()[j].evtwait = 500;
					APP.mpPuppet()[j].evtmove_x  = 20;
					break;
				case EVT_RAPPA_DEMO:					//ラッパ演奏
					// Puppets 2 to 9 get number 0xFF and a new sdTex_Name[21] image with nearest
					// filtering; each old image is released first.
					APP.mpPuppet()[2].no = 0xFF;
					APP.mpPuppet()[3].no = 0xFF;
					APP.mpPuppet()[4].no = 0xFF;
					APP.mpPuppet()[5].no = 0xFF;
					APP.mpPuppet()[6].no = 0xFF;
					APP.mpPuppet()[7].no = 0xFF;
					APP.mpPuppet()[8].no = 0xFF;
					APP.mpPuppet()[9].no = 0xFF;

					for (int i = 2; i < 10; i++) {
						if (APP.mpPuppet()[i].img != null) {
							SLFunc.ObjRelease(APP.mpPuppet()[i].img);
						}
						APP.mpPuppet()[i].img = SLImage.CreateImage(APP.mpRes().getData(GameData.sdTex_Name[21]), 4);
						APP.mpPuppet()[i].img.setNearest(true);
					}
					// Rebuilds draw data, then at once updates every enabled, unmasked puppet of
					// the current map and draws the character.
					APP.S_InitDrawData();
					for (int i = 0; i < (APP.mpData().map[APP.mpMap().miCurrentMap]).puppet_cnt; i++) {
						if (!APP.mpPuppet()[i].mask) {
							if (APP.mbPuppetEnable()[i]) APP.mpPuppet()[i].sync();
						}
					}
					APP.mpChara().Draw();
					ljump = true;
					break;
				case EVT_ENDING:						//エンディング
					// Switches app.proc to 3 and hides the text view; the call ends here.
					app.proc = 3;
					app.mpMessage.mpTextView.hide();
					break;
				case EVT_END:
					// Stops the interpreter: later sync calls do nothing until set runs again.
					flg = false;
					break;
				default:
					// Unknown commands are logged, and the call ends with no1 already past the
					// command.
					Log.e("Event", "Event コマンドが理解できません " + command);
					break;
				}
			}
		}
	}

}
