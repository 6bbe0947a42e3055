package com.valvirio.android_googleplay.dq1_gpmod;

import java.util.ArrayList;

public class Command extends SLObject
{
	public Dq1 app;                    //アプリクラス

	public boolean[] subflg = new boolean[2];
	public boolean[] subdraw = new boolean[2];

	public int[] id = new int[5];                  //処理の段階を記録する変数
	
	public CCtrlView[] mpUi = new CCtrlView[40];
	ArrayList<CUIView> windowConnectList = new ArrayList<CUIView>();

	public CCtrlView  mpDataUi;
	public CUIView    mpBackUi;
	public CUIView    mpGoldUi;
	public CUIView    mpTyudan;

	public boolean flg;							//ゲームの状態を記録する変数
	public boolean drawflg;						//イベント時にマップを動かすか動かさないかを判別する変数
	public boolean mbChange;
	

	public int cmdno;                         //選択しているコマンドのNo.を記録する変数

	public int selectid;                      //選択している項目を記録する変数
	public int use;                              //何を使用中かを記録する変数
	public int page;                             //選択しているページを記録する変数

	
	/*************************************
	 * 中断コマンドの処理
	 **************************************/
	public void tyudan( int no )
	{
		int num=0;
		String datatext = "";

		// tyudan is a state machine stepped once per frame with id[0] as its state; each state
		// waits for the message window to close (mpMessage.flg false) before reading val[0], where
		// 0 means the first choice was picked.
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
				app.redrawflg = true;
				// State 10 is never set in this method. It reads the file, and if slot 3 already
				// holds data (checkfile returns 1) it names that hero and asks again via state 20.
				// Otherwise it saves straight away.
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
				// GameSys and mpMask both get a 300-length fade, and state 999 waits on
				// mpMask.mbMaskEnd, so the reset only fires after the fade has finished.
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

				// Setting proc to 1 with reset true hands control away from the command menu, so
				// this path never returns to state 200 or 300.
				app.proc = 1;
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
				// Both cancel paths rebuild the command menu. no==1 also reopens the sakusen page
				// at page 0 with no selection, hides the suspend window and shows mpUi[6].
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
				// The message window is force-closed here because no further prompt follows.
				// Leaving flg true would block every wait state above.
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

	public void updateConnectView()
	{
		CUIView mainui = null;
		CUIView subui = null;
		// The main view is taken from the first non-null of mpUi[13], [11] and [17], in that
		// priority. mpUi[20] is the optional sub view.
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

		// mpBackUi is detached and registered again at layer 0 before reconnecting, so every link
		// is rebuilt from scratch.
		mpBackUi.removeFromParent();
		APP.S_registView( 0, mpBackUi );

		// Old links are cleared on all four views before any new link is made. Reconnecting first
		// would leave stale links mixed in.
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
		// connectViewUpdate runs only after every connection exists, so each view sees the full
		// link set.
		for( int i=0; i<ui.length; i++ )
		{
			if( ui[i] != null ) ui[i].connectViewUpdate();
		}
	}
	
	public void updateConnectWindow(){
		// Each queued window is updated once and then disconnected. The list is then emptied, so a
		// window is handled at most once per call.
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
	
	public void updateScroll( int i ) {
		if(mpBackUi.isSelectL()) {
			app.sound.setSe( 32, 5 );
			// Each press moves the page by one when getPageMax is 2 and by two otherwise, so
			// two-column lists step a whole spread. L goes forward and R goes back.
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
		// Returns the message index to show, or -1 when the spell gives no immediate message. use
		// is set to the spell number when a later step must carry it out, and -1 otherwise.
		int msg2=-1;

		use = -1;

		if( no == 0 )
		{
			app.mpPlayerData.addHp(SLFunc.GetRand(25,30));   //プレイヤーのHPを回復

			msg2 = 2;
			app.mpMessage.setNumWord(0, app.mpPlayerData.hp);               //回復後のＨＰをメッセージの単語にセット

			// A full HP bar switches to message 11 instead of the HP amount, for example when
			// 25–30 healing reaches maxhp.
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
			// Bit 8 of the map type allows spell 5 here, and bit 1 in the check below allows spell
			// 3.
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
