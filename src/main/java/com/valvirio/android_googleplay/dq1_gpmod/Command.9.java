package com.valvirio.android_googleplay.dq1_gpmod;

public class Command extends SLObject{
	/** アクティブＩＤ */
	public int activeid;
	/** 使用メッセージ番号 */
	public int[] useno = new int[3];
	/** ファーストフラグ */
	public boolean mbFirst;
	/** サブフラグ */
	public boolean[] subflg = new boolean[2];
	/** サブ描画フラグ */
	public boolean[] subdraw = new boolean[2];
	/** テキストフラグ */
	public int miTextFlg;
	/** サブＩＤ */
	public int[] id = new int[5];
	/** メニューＮＯ */
	public int menuno;
	/** コマンドNO */
	public int cmdno;
	/** 変化フラグ */
	public boolean mbChange;
	/** セレクトＩＤ */
	public int selectid;
	/** アプリ実態 */
	public Dq1 app;
	/** 装備モード */
	public int miSoubiMode;
	/** ソートフラグ */
	public boolean mbSort;
	/** データUI */
	public CCtrlView mpDataUi;
	/** 背景UI */
	public CUIView mpBackUi;
	/** ページUI */
	public CUIView mpPageUi;
	/** 中断UI */
	public CUIView mpTyudan;
	/** モドルUI */
	public CUIView mpModoruUi;
	/** 所持金UI */
	public CUIView mpGoldUi;
	/** ラストユースデータ */
	public int lastuse;
	/** 一時的テーブル */
	public int[] temptbl = new int[10];
	/** UIデータ */
	public CCtrlView[] mpUi = new CCtrlView[40];

	/** フラグ */
	public boolean flg;
	/** ページ */
	public int page;
	public boolean drawflg;

	/** 毎フレームの更新処理 */
	public void sync()
	{
		// found is shared by the item and spell checks. Only one of them runs per frame, because
		// each branch ends in break.
		int found = 0;
		if(flg)
		{
			app.mpCKeyView.hide();
			app.mpUIView.hide();
			ModoruAllClose();
			// Sets the text colour level from HP: 512 at 0 HP, 256 at or below a quarter of max HP
			// (integer division, so maxhp 10 gives 2), and 0 otherwise.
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
				// Touch sounds and menu picks are handled only while no sub-menu is open and no
				// message is showing.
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
						if(mpUi[1].getCtrlView().isSelect())
						{
							// 使用可能な呪文の有無を確認
							for(int i=0;i<10;i++)
							{
								// A spell counts when bit 1 of its type is set and its level is at
								// or below the player's level. Only the first 10 entries are
								// checked.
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
					flg = false;
				}
				break;

			// Waits for the message to close, then recreates the command UI and returns to the top
			// state.
			case 3:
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
			// mbFirst is set after every frame's handling, so code that clears it sees the clear
			// for only one frame.
			mbFirst = true;
			// page always follows the background UI after handling, which overrides any value set
			// above.
			page = mpBackUi.getPage();
			ScreenTapAllClose();
		}
	}

	/** システム */
	public void system()
	{
		if(!subflg[0])
		{
			SelectId();
			// activeid is taken over as the selection and reset, so a selection is handled only
			// once.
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
					// id[0] is the sub-state for the chosen menu and starts at 0 each time one
					// opens.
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
					// id[0] 0 waits for a pick and 10 shows its message. Back or close in state 10
					// returns to the list.
					if(id[0] == 0)
					{
						if(!mpModoruUi.isSelect()&&!app.mpTouchPanel.pushBackKey())
						{
							if(selectid != -1)
							{
								subdraw[0]= true;
								subflg[1] = true;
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
								// Closing the message early needs both init() and the flag
								// cleared, so the next frame does not treat it as still open.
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
		// Scrolling updates every frame, whatever the equip state.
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
						// Selections of 4 or more are clamped to the combined equipment list, mode
						// 3.
						if(miSoubiMode>=4)
						{
							miSoubiMode = 3;
						}
						// id[2] stores the mode the equip menu started from. The back handling
						// compares against it.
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
					// Backing out when miSoubiMode is at or below the mode chosen from the equip
					// menu returns to that menu. Otherwise the flow steps back one stage: weapon,
					// then armour, then shield.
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
							// temptbl is copied back and sorted only if a selection was made in
							// this mode, which cleared mbSort.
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
					// Selection 12 takes the branch that removes the current piece for this stage
					// instead of equipping one.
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
							int temp = app.mpPlayerData.item[selectid];
							activeid=selectid;
							if(mbSort)
							{
								if((app.mpPlayerData.item[selectid]&0x100)==0)
								{
									// The low 8 bits of a temptbl entry hold the item number and
									// bit 0x100 is set while that slot is equipped. Another
									// equipped entry with the same item number blocks equipping
									// this one.
									int tempno = (temptbl[selectid]&0xff);
									boolean gensyo=false;
									for(int i=0;i<10;i++)
									{
										// The temptbl[i]>0 test skips empty slots, so a zero entry
										// can never count as a duplicate.
										if((temptbl[i]>0)&&(temptbl[i]&0x100)!=0&&(temptbl[i]&0xff)==tempno)
										{
											gensyo=true;
										}
									}
									if(!gensyo)
									{
										app.mpPlayerData.equipSoubiItem(selectid);
										mpUi[selectid].setTouchActive();
										// Marks the slot equipped in temptbl. This copy is what is
										// written back to item[] when leaving this mode with
										// mbSort cleared.
										temptbl[selectid] |= 0x100;
										lastuse = temptbl[selectid];
										// Items 33 and 34 take a two-message path: useno[0] is
										// shown now, and state 310 later continues with useno[1].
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
									// temp is read from item[] before any change, so on the first
									// pass after a sort the unequip uses the player's current
									// value, not temptbl.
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
								// After the first selection, later picks go through the
								// temptbl-only branch below.
								mbSort = false;
							}
							else
							{
								// Same rules as the mbSort branch, but both the equipped bit and
								// the item number come from temptbl.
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
							// States 200, 300 and 310 redraw the list themselves once their
							// message closes, so the redraw is skipped here.
							if(id[0]!=200&&id[0]!=300&&id[0]!=310)
							{
								DrawEquimp();
							}
							break;
						}
					}
					else
					{
						CheckRemove(mpPageUi);
						switch(miSoubiMode)
						{
						case 0:
							// getSoubiItem(0), (1) and (2) match stages 0, 1 and 2, so the removed
							// piece is the one for the current stage.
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
							// Sorting runs on every exit from stage 3, even when temptbl was not
							// copied back.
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
					if(!app.mpMessage.flg)
					{
						// Second half of the two-message sequence started at 561. State 300 then
						// restores the map BGM when it closes.
						APP.mpMessage().setContinuelocal(app.mpData.getMessageItem(useno[1]),true);
						
						id[0] = 300;
						checkNoroiEvent();
					}
				}
			}
		}
	}
}
