package com.valvirio.android_googleplay.dq1_gpmod;

// This file holds one section of the Command class. The section handles the
// per-menu input and message flow for items, jumon and equipment.
public class Command extends SLObject
{
	public Dq1 app;// マプリより参照する
	public int menuno; // どのメニューにいるか
	public int miKeyNum;
	public int miUseNum; //選択されたコマンド（使う・捨てる・装備）
	
	//-----------------メインメニューが開いた場合
	public int page; //開いているページ
	public boolean drawflg;
	public CUIView mpPageUi;//ページ変更のuI
	public CCtrlView mpDataUi;//表示用のUI
	public CUIView mpModoruUi;
	public CUIView mpBackUi;
	public int[] useno = new int[3];
	public boolean[] subdraw = new boolean[2]; //再描画用のフラグ
	
	public int[] id = new int[5];	//メインメニュー処理用
	public int[] tbl = new int[10];
	public int[] temptbl = new int[10]; //装備の解除確認用
	
	public int use;
	public int lastuse;
	public int selectid;//選択しているアイテム
	
	//-----------------アイテムメニュー画面に行っている場合
	public CCtrlView[] mpUi = new CCtrlView[40];
	public CCtrlView[] mpText = new CCtrlView[40];  //テキスト用UI
	public CCtrlView[] mpUseUi = new CCtrlView[3]; //選択されたアイテムを使う用に開放
	
	
	public boolean flg;
	
	public boolean[] subflg = new boolean[2]; //コマンドが開いているかどうか終了用
	
	
	//装備用
	public int miSoubiMode; //装備画面の段階（0:武器 1:防具 2:盾 3:その他）
	public boolean mbSort; //ソートのテーブルにもう一度戻らないようにするもの
	
	/**
	 * Per-frame input handler for the open command menu. menuno picks the menu: 0 items, 1 jumon,
	 * 2 info pages, 3 equipment. Within items and jumon, id[0] is a step number that advances only
	 * once app.mpMessage.flg goes false, so each message finishes before the next step runs.
	 */
	public void normal()
	{
		
		// When subflg[0] is false, only the miKeyNum==0 branch at the end runs and closes the
		// command.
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
								// Only two pages exist, so this toggles between 0 and 1.
								page= (page==0?1:0);
								removeUiAll();
								drawDougu(true);
								
							}
							else
							{
								drawDouguInfo(!subflg[1]);
							}
							updateScroll();
													
							if(selectid!=-1)
							{
								if(subflg[0])
								{
									// Item flow begins at step 0, and id[1] keeps the raw item
									// value, flag bits included, until an action masks it.
									id[0]=0;
									id[1]=(int)(app.mpPlayerData.item[selectid]);
									subflg[1]=true;
									DrawUseorDiscard(); //捨てるか使うかの選択
									
									// Gray everything, then ungray only what stays usable while
									// the use/discard choice is open: the description, the
									// character panel, Modoru and the back UI.
									SetGrayAll(true);
									mpUi[13].setGray(false);
									
									setCharaGray(false);
									setModoruGray(false);
									mpBackUi.setGray(false);
									mpBackUi.setPageMax(1,0);
									mpBackUi.deleteLRButton();
									
									// The table lookup takes only the low 8 bits, the item id,
									// because higher bits such as 0x100 mark the item as equipped.
									APP.mpData().getTableStringEx(7,id[1]&0xff); //アイテムの説明文を取得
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
						if(id[0]==0)
						{							
							CheckUse();
					
					        
					        // miKeyNum 0 cancels the choice and resets id[0], id[1] and selectid,
					        // so the next frame is back in list mode.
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
								
								mpUi[13].setGray(true);
								
								mpText[5].setGray(true);
								mpText[6].setGray(true);
								setModoruGray(true);
								mpBackUi.setGray(true);
								
								setCharaGray(true);
								id[0]=20;
								// From here id[1] is the masked item id. Later steps (10, 900)
								// compare it to fixed ids such as 30, 22 and 27.
								id[1]=((int)(app.mpPlayerData.item[selectid]))&0xff;//アイテムＩＤ（下位8ビット）
								
								app.mpMessage.setItemID(id[1]);
								lastuse=(int)id[1];
								// useItem fills useno: [0] is the first message index, [1] a
								// follow-up message, [2] an extra result read in step 900. A
								// negative value means no message.
								Window.useItem(selectid, app.mpMessage, useno, app); //使うアイテムの効果振り分け	
								
								RemoveUse();
								// Item 30 uses an event message instead of useno. It shows the exp
								// left to the next level, or a fixed text at level 30 or above.
								// For example, level 5 with exp 100 shows levelup_exp[5]-100. The
								// level guard keeps the index inside levelup_exp.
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
								
								id[1]=((int)(app.mpPlayerData.item[selectid]))&0xff;//アイテムＩＤ（下位8ビット）
								
								app.mpMessage.setItemID(id[1]);
								
								int mesno;
								// An item can be dropped only when type bit 0x100 is clear, and
								// item 22 cannot be dropped while miCurrentMap is 3. Otherwise
								// step 999 just shows the refusal.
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
								SetGrayAll(true);
								setCharaGray(true);
								for(int i=0;i<3;i++)
								{
									mpUseUi[i].setGray(true);
									mpUseUi[i].setTouchActionChild(false);
								}
								id[1]=((int)(app.mpPlayerData.item[selectid])&0xff);
								lastuse=(app.mpPlayerData.item[selectid]);
								int tid; //装備用の値
								//外す装備か
								if((int)(app.mpPlayerData.item[selectid]&0x100)!=0)
								{
									// Type bit 0x20 marks a cursed item. It stays equipped and
									// only the message is shown.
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
										// lastuse is set to -1 once the item is no longer
										// equipped.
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
							app.mpMessage.setContinuelocal(app.mpData.getMessageItem(useno[1]),true);
							id[0]=5;
							// The curse event runs only after the second message has been queued.
							checkNoroiEvent(); //メッセージを表示してから呪いか処理
						}
						else if(id[0]==5&&!app.mpMessage.flg) //装備系メッセージを表示していた場合
						{
							subflg[1]=false;
							app.mpMessage.mpTextView.hide();
							selectid=-1;
							drawDougu(false);
							id[0]=0;
						}
						else if(id[0]==10&&!app.mpMessage.flg) //使ったアイテムのメッセージ表示が終わった場合
						{
							// The data view is released and built again so that HP and MP changes
							// from the item show up.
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
								
								// Only on map 0 does item 30 report a position. The offset from
								// the fixed point (752,760) is divided by the tile size, 16 or 8
								// depending on MOVE_TYPE. Map position Y gives the first value and
								// X the second. For example, miMapPosY 720 with 16-pixel tiles
								// gives 2.
								if(app.mpMap.miCurrentMap==0)
								{
									int tx,ty;
									if(APP.v().MOVE_TYPE){
									tx=(752-app.mpChara.miMapPosY)/16;
									ty=(760-app.mpChara.miMapPosX)/16;
									}else{
									tx=(752-app.mpChara.miMapPosY)/8;
									ty=(760-app.mpChara.miMapPosX)/8;
									}
									// A value of zero or less takes text 7 and is made positive,
									// so the word carries the direction and the number is always 0
									// or more. The same rule applies to ty below.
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
							
							
							// These item ids need the inventory rebuilt in step 800. All others go
							// to step 900.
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
							// val[0]==0 is the yes answer of the confirm. Any other answer goes
							// back to step 0 and redraws the list.
							if(app.mpMessage.val[0]==0) //捨てる場合
							{
								mpModoruUi.setGray(true);
								mpModoruUi.setTouchAction(false);
								
								
								app.mpMessage.rollpage=true;
								// Equipped cursed items are checked again here and refused, so a
								// cursed item cannot be dropped while worn.
								if(((int)(app.mpPlayerData.item[selectid] & 0x100)!=0)&&((GameData.itemtbl[id[1]].type & 0x20)!=0)) //装備しており呪われている場合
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
							// Every drop outcome sets 999, so this block runs only after a no
							// answer.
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
								
								SetGrayAll(true);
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
							// tbl is packed with the items whose value is positive, in order, and
							// -1 fills the rest. tbl[0]==-1 therefore means the bag is empty.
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
							
							
							app.redrawflg=true;
							
							//アイテムの場合
							if(id[1]==22)
							{
								// A useno[2] of 0 or more is a door index for the current map.
								// Step 910 waits id[1] frames, here 5, before opening it.
								if(useno[2]>=0) //扉をつかった場合
								{
									
									id[0]=910;
									id[1]=5;
									flg=true;
								}
							}
							else
							{
								// useno[2] values 21 and 32 leave the menu at once through a demo
								// or a map event. They return so that no later step touches the UI
								// after it is closed.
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
							// Item 27 with no follow-up message forces an encounter and closes the
							// menu.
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
								// A pending door in step 910 must keep the message and the
								// selection, so no redraw happens here.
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
								id[1]--;
							}
							else
							{
								// The door opens only after the countdown, and the menu is then
								// closed in full.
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
								
								// When MP is short, the cost message is shown, use is set to -1
								// and the flow jumps to the final step 999 without casting.
								if (app.mpPlayerData.mp < GameData.jumontbl[id[1]].syouhimp)//呪文のコストが足りないかどうか
								{
									app.mpMessage.set3(app.mpData.getMessageJumon(8));//MPが足りません。
									SetGrayAll(true);
									use=-1;
									id[0]=999;
									
								} 								
								else{
									APP.v().NOUNTYPE=0;
									app.mpMessage.setValueName(app.mpData.getTableStringEx(10,id[1]));
									id[2] = 10;
									app.mpMessage.set3(app.mpData.getMessageJumon(id[2]));
									
									SetGrayAll(true);
								}
						}
						else if(mpPageUi.isSelect()) //ページ変更
						{
							page = page != 0 ? 0 : 1;
							drawJumonInfo(false);
							
						}
					}
					else
					{
						if (id[0]==0&&!app.mpMessage.flg) {
							// id[2] set to 0 skips the cast effect. Otherwise a flash of 8 frames
							// plays in step 10, and step 10 moves on only when flashcnt reaches 0.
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
							
							// Jumon 0 and 8 go to step 800, which rebuilds the jumon UI. All
							// others go to 999.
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
							
								// The use values set by useJumon decide the exit. 6 and 5 start a
								// demo, 7 and 3 close the command, and any other value goes back
								// to the jumon list.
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
				// The L and R buttons move the page of mpBackUi. setPage receives getPage() plus
				// or minus 1.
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
				SelectId();
				
				if(miSoubiMode==0)
					updateScroll(1);
				
				//キャンセルボタンを押した場合の処理
				if(mpModoruUi.isSelect()||app.mpTouchPanel.pushBackKey())
				{
					subLabelText();
					CheckRemove(mpPageUi);
					
					// Cancel steps back one equipment stage: weapon, armor, shield, others. At
					// stage 0 it reopens the command menu.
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
								mbSort=false;
								DrawEquimp();
								break;
							}
						} 
						else //装備欄がタッチされた場合
						{
							if(selectid!=-1)
							{
								
								// selectid 12 is the remove entry. Any other value equips at the
								// current stage and moves on to the next one.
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
										// mbSort is true only on the first entry into stage 3 (set
										// by the shield step), where the inventory value is read
										// directly. After that, temptbl tracks the equipped state,
										// bit 0x100, for each slot.
										if(mbSort)
										{
											if((int)(app.mpPlayerData.item[selectid]&0x100)!=0) //外す場合
											{
												itemid=app.mpPlayerData.item[selectid]&0xff;
												// Cursed ids 33 and 34 are never removed. Only the
												// message is shown.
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
					
					int itemid=tbl[0];
					
					// This older selection path runs only when id[1] is 0 and a selection is still
					// set. It uses id[0] as the stage counter.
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
							itemid=(int)(app.mpPlayerData.item[selectid]);

							if(itemid!=-1)
							{
								itemid=(int)(app.mpPlayerData.item[selectid])&0xff;
								app.mpMessage.setItemID(itemid);
								int i=selectid;
								if(itemid==33||itemid==34) //呪われた装備の場合
								{
									if((int)(app.mpPlayerData.item[i]&0x100)!=0) //外す場合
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
										// Equipping a cursed item sets the equipped bit, sets the
										// curse flag and changes the BGM.
										app.mpPlayerData.item[i]|=0x100;
										
										app.mpPlayerData.noroi=true;
										app.sound.setBgm(8);
										id[1]=10;
										id[2]=6; //呪いかのメッセージ
										
									}
									
								}
								else
								{
									
									if ((int)(app.mpPlayerData.item[i]&0x100)!=0) {//外す場合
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
			// With no command open, key 0 clears miKeyNum to -1, so the close happens only once.
			if(miKeyNum==0)
			{
				miKeyNum=-1;
				flg=false;
				CloseCommand();
				
			}
		}
					
		
	}
}
