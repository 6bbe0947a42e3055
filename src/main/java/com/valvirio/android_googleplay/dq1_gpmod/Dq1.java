package com.valvirio.android_googleplay.dq1_gpmod;

import android.graphics.Paint;

/*
アプリクラス
*/
public class Dq1 extends GameMain {
	
	/**
	 * Message command codes run from 0 to 115 and are matched by number, so an existing value must
	 * not be renumbered or reused.
	 */
	public static final int DQ_MESCMD_VAL_M_NAME	= 0;			// 主人公 */	           PLR_M_NAME 相当
	public static final int DQ_MESCMD_VAL_I_NAME	= 1;			//! 固有名詞（ 例「やくそう」「どらごんきらー」） SGL_I_NAME
	public static final int DQ_MESCMD_VAL_I_NAME2	= 2;			//! 固有名詞（ 例「やくそう」「どらごんきらー」） SGL_I_NAME2
	public static final int DQ_MESCMD_VAL_VALUE	= 3;				//! 固有値（ 例「３」「１３５」） val
	public static final int DQ_MESCMD_VAL_WORD		= 4;			//! 固有単語（ 例「こうげき」「てきの」） SGL_WORD
	public static final int DQ_MESCMD_VAL_ACTOR	= 5;				//! 動作主
	public static final int DQ_MESCMD_VAL_TARGET	= 6;			//! 作用対象
	public static final int DQ_MESCMD_VAL_HERO		= 7;			//! 勇者	*/                 PLR_I_NAME 相当・プレイヤーの名前
	public static final int DQ_MESCMD_VAL_NAME		= 8;			//! 人の名前 */
	public static final int DQ_MESCMD_VAL_LEVEL	= 9;				//! レベル（-1 = 値なし) */
	public static final int DQ_MESCMD_VAL_DAMAGE	= 10;			//! ダメージ（-1:ミス, -2:その他/初回) */
	public static final int DQ_MESCMD_END			= 11;			//! 終了処理
	//「用法 END」
	public static final int DQ_MESCMD_KEY_WAIT		= 12;			//! key_wait を行う。
	//「用法 KEY_WAIT」
	public static final int DQ_MESCMD_WAIT			= 13;			//! wait を行う。
	//「用法 WAIT」
	public static final int DQ_MESCMD_PAGE			= 14;			//! ページを改めて show()する。
	//「用法 PAGE」
	public static final int DQ_MESCMD_CLEAR		= 15;				//! clear() を行う。
	//「用法 CLEAR」
	public static final int DQ_MESCMD_DAMAGE		= 16;			//! イベントから D 所持の数値をテーブルから読み出す。
	//「用法 DAMAGE」
	public static final int DQ_MESCMD_EV_NAME		= 17;			//! イベントから名前登録された名前を読み出す。
	//「用法 EV_NAME イベント番号」
	public static final int DQ_MESCMD_EV_NONAME	= 18;			//! イベントから名前登録がない名前文指示語を読み出す。
	//「用法 EV_NONAME イベント番号」
	public static final int DQ_MESCMD_BGM_XX		= 19;			//! BGM 番号を変える。
	//「用法 BGM_XX BGM 番号」
	public static final int DQ_MESCMD_BGM_CONTINUE	= 20;			//! BGM を継続する。
	//「用法 BGM_CONTINUE」
	public static final int DQ_MESCMD_BGM_WAIT		= 21;			//! BGM の終了を待つ。
	//「用法 BGM_WAIT」
	public static final int DQ_MESCMD_CHECK_ITEM2	= 22;			//! 物語章に応じて使えるようになったアイテム番号を見つける。
	//「用法 CHECK_ITEM2」
	public static final int DQ_MESCMD_CHECK_ITEM	= 23;			//! 持ち物に指定アイテムがあるかどうか判定する。
	//「用法 CHECK_ITEM アイテム番号・戦利品番号ヘのジャンプ」
	public static final int DQ_MESCMD_CHECK_SOUBI	= 24;			//! 指定された装備品が装備済みならジャンプする。
	public static final int DQ_MESCMD_CHECK_TURUGI	= 25;			//! 指定された道具剣が装備済みならジャンプする。
	//「用法 CHECK_TURUGI 剣の id・ジャンプ番号」
	public static final int DQ_MESCMD_CSR			= 26;			//! 牧師にフォーカスを移す。
	//「用法 CSR」
	public static final int DQ_MESCMD_EVTMODE		= 27;			//! メッセージログを記録するかのフラグ操作
	//「用法 EVTMODE 設定値」(0～2)
	public static final int DQ_MESCMD_FLASH		= 28;				//! フラッシュする。
	//「用法 flash カラー」
	public static final int DQ_MESCMD_FLASH_WAIT	= 29;			//! フラッシュするとともに、終了を待つ。
	//「用法 FLASH_WAIT カラー」
	public static final int DQ_MESCMD_FLG			= 30;			//! ジャンプテーブルを読み、該当するフラグを調べる。
	//「用法 FLG フラグ番号」
	public static final int DQ_MESCMD_FLG_RESET	= 31;			//! イベントフラグを復帰させる。
	//「用法 FLG_RESET」
	public static final int DQ_MESCMD_FLG_SET		= 32;			//! イベントフラグをセットする。
	//「用法 FLG_SET フラグ番号」
	public static final int DQ_MESCMD_FLUSH		= 33;				//! イベントフラグを保存する。
	//「用法 NULL」
	public static final int DQ_MESCMD_FLG_RESET2	= 34;			//! 指定イベントフラグの値を変更する。
	//「用法 FLG_RESET2 Ｘ座標 Ｙ座標」
	public static final int DQ_MESCMD_FLG_SET2		= 35;			//! 指定イベントフラグの値を変更する。
	//「用法 FLG_SET2 フラグ番号・ＮＵＬＬデータ」
	public static final int DQ_MESCMD_FLUSH2		= 36;			//! 指定イベントの値をファイルへ保存する。
	//「用法 FLUSH2 Ｘ座標 Ｙ座標」
	public static final int DQ_MESCMD_HPMAX		= 37;			//! 勇者の現在の体と心そしてＧ所持を調べる。
	//「用法 HPMAX Ｈ Ｍ」
	public static final int DQ_MESCMD_JP			= 38;			//! 指定したラベルへ飛ぶ。
	//「用法 JP ラベル」
	public static final int DQ_MESCMD_JPNZ			= 39;			//! ゼロでないときだけ、指定したラベルへ飛ぶ。
	//「用法 JPNZ ラベル」
	public static final int DQ_MESCMD_JPZ			= 40;			//! ゼロのときだけ、指定したラベルへ飛ぶ。
	//「用法 JPZ ラベル」
	public static final int DQ_MESCMD_JSR			= 41;			//! サブルーチンを呼ぶ( スタック２段対応）。
	//「用法 JSR ラベル」
	public static final int DQ_MESCMD_LONG_JPNZ	= 42;			//! フラグを NULL チェックし「真」ならファイルヘジャンプする。
	//「用法 LONG_JPNZ ジャンプ番号・Ｘ座標・Ｙ座標」
	public static final int DQ_MESCMD_LONG_JPZ		= 43;			//! フラグを NULL チェックし「偽」ならファイルヘジャンプする。
	//「用法 LONG_JPZ ジャンプ番号・Ｘ座標・Ｙ座標」
	public static final int DQ_MESCMD_LONG_JP		= 44;			//! ファイルヘジャンプする。
	//「用法 LONG_JP Ｘ座標 Ｙ座標」
	public static final int DQ_MESCMD_LONG_JSR		= 45;			//! ファイルを呼び出す。
	//「用法 LONG_JSR Ｘ座標 Ｙ座標」
	public static final int DQ_MESCMD_ENDHEISI		= 46;			//! 競技終了処理。漢字数そして、Ｇの上乗せを行う。
	public static final int DQ_MESCMD_MAPBGM		= 47;			//! この場所専用のＢＧＭを流す
	//「用法 MAPBGM」点スクリプトデバッグ用
	public static final int DQ_MESCMD_MESSE			= 48;			//! この場所専用のメッセージを流す
	//「用法 MESSE」//点スクリプトデバッグ用
	public static final int DQ_MESCMD_MPMAX			= 49;			//! 勇者のＭＰを最大値に戻す。引数はない。
	//「用法 MPMAX」
	public static final int DQ_MESCMD_REMOVE_NOROI	= 50;			//! かかっている呪文を解除する。
	//「用法 REMOVE_NOROI HP・MP 回復・クリアフラグ」
	public static final int DQ_MESCMD_ROLLPAGE		= 51;			//! 次の行を新ページに表示する
	//「用法 ROLLPAGE」
	public static final int DQ_MESCMD_ROLLPAGE2	= 52;				//! イベントフラグを見て自動ページ送りを行う。
	//「用法 ROLLPAGE2 フラグ番号」
	public static final int DQ_MESCMD_ROLLUP		= 53;			//! 下の行が空の場合最上行にあわせておく。
	//「用法 ROLLUP」
	public static final int DQ_MESCMD_SE			= 54;			//! 効果音番号を変更。
	//「用法 SE FXXR 効果音番号」
	public static final int DQ_MESCMD_SE_WAIT		= 55;			//! 効果音の終了を待つ。
	//「用法 SE_WAIT」
	public static final int DQ_MESCMD_SHOP			= 56;			//! おみせの雰囲気のする効果音。
	//「用法 SHOP」
	public static final int DQ_MESCMD_STALK		= 57;				//! 選んだ項目の硬貨をプラスする。
	//「用法 STALK」
	public static final int DQ_MESCMD_SUBGOLD		= 58;			//! Ｇからマイナスする。
	//「用法 SUBGOLD」
	public static final int DQ_MESCMD_YESNO		= 59;				//! WINDOW_YESNO
	
	public static final int DQ_MESCMD_LFE			= 60;			//! 操作禁止 下画面No
	public static final int DQ_MESCMD_CENTER		= 61;			//! メッセージを中央そろえ
	public static final int DQ_MESCMD_CENTER_LINE	= 62;			//! メッセージを中央そろえ（中央に合わせてWideされる。竜王が復活した。）
	public static final int DQ_MESCMD_CAP			= 63;			//! ウインドウのサイズを強制的に変更する
	public static final int DQ_MESCMD_D			= 64;				//! イベントから名前登録された名前をテーブルから読み出す。（弟）
	public static final int DQ_MESCMD_MD			= 65;			//! イベントから名前登録された名前ウインドウから読み出す。（兄弟）
	
	public static final int DQ_MESCMD_SGL_I_NAME	= 66;			//! 固有名詞（ 例「やくそう」「どらごんきらー」） SGL_I_NAME & INDEF_ART
	public static final int DQ_MESCMD_SGL_I_NAME2	= 67;			//! 固有名詞（ 例「やくそう」「どらごんきらー」） SGL_I_NAME2& INDEF_ART
	public static final int DQ_MESCMD_SGL_WORD		= 68;			//! 単語（ 例「だめ」「すがたが」「へんか」） SGL_WORD & INDEF_ART・ＫＥＹ＿ＷＡＩＴ
	public static final int DQ_MESCMD_PLR_I_NAME	= 69;			//！ 主人公 */	          PLR_I_NAME
	public static final int DQ_MESCMD_PLR_I_NAME2	= 70;			//！ 主人公 */	          PLR_I_NAME2
	public static final int DQ_MESCMD_PLR_WORD		= 71;			//! 固有単語（ 例「こうげき」「てきの」） PLR_WORD
	public static final int DQ_MESCMD_SGL_M_NAME	= 72;			//! 固有単語（ 例「アレフ」「ロト」） SGL_M_NAME INDEF_ART
	public static final int DQ_MESCMD_PLR_M_NAME	= 73;			//！ 主人公 */	           PLR_M_NAME
	public static final int DQ_MESCMD_INDEF_ART_SGL_I_NAME	= 74;	//! SGL_I_NAME に不定冠詞をはりつける。( 既にはってある場合は省略。）
	public static final int DQ_MESCMD_INDEF_ART_SGL_I_NAME2	= 75;	//! SGL_I_NAME
	public static final int DQ_MESCMD_INDEF_ART_SGL_WORD		= 76;	//! SGL_WORD
	public static final int DQ_MESCMD_DEF_ART_SGL_I_NAME		= 77;	//! SGL_I_NAME の name の頭に定冠詞をつける。
	public static final int DQ_MESCMD_DEF_ART_SGL_I_NAME2		= 78;	//! SGL_I_NAME
	public static final int DQ_MESCMD_DEF_ART_SGL_WORD			= 79;	//! SGL_WORD
	public static final int DQ_MESCMD_INDEF_ART_SGL_M_NAME		= 80;	//! SGL_M_NAME に不定冠詞をつける。
	public static final int DQ_MESCMD_DEF_ART_SGL_M_NAME		= 81;	//! SGL_M_NAME の name の頭に定冠詞をつける。
	public static final int DQ_MESCMD_INDEF_ART_PLR_M_NAME		= 82;	//! PLR_Ｍ＿ＮＡＭＥの頭に不定冠詞をつける。勇者などの場合は省略。
	public static final int DQ_MESCMD_DEF_ART_PLR_M_NAME		= 83;	//! PLR_Ｍ＿ＮＡＭＥの頭に定冠詞をつける。勇者などの場合は省略。
	public static final int DQ_MESCMD_DEF_ART_ACTOR			= 84;	//! 動作主の頭に定冠詞をつける
	public static final int DQ_MESCMD_DEF_ART_TARGET			= 85;	//! 作用対象の頭に定冠詞をつける
	public static final int DQ_MESCMD_INDEF_ART_TARGET			= 86;	//! 作用対象の頭に不定冠詞をつける
	
	public static final int DQ_MESCMD_IF_SOLO					= 87;			//! 単独かどうかで条件分岐
	public static final int DQ_MESCMD_IF_LEADER_HERO			= 88;			//! 主人公がリーダーかどうかで条件分岐
	public static final int DQ_MESCMD_IF_HERO_MALE				= 89;			//! 主人公の性別で条件分岐
	public static final int DQ_MESCMD_IF_SING_VALUE			= 90;			//! 単数of複数？
	public static final int DQ_MESCMD_IF_SING_VALUE2			= 91;			//! 単数of複数？ 複数扱いを反映 最大数やＤＡＭＡＧＥ
	public static final int DQ_MESCMD_IF_SING_DAMAGE			= 92;			//! DAMAGE_VALUE付き
	public static final int DQ_MESCMD_IF_TARGET_SOLO			= 93;			//! 作用対象が専用かどうかで条件分岐
	public static final int DQ_MESCMD_IF_ACTOR_MFN				= 94;			//! 動作主の性別がfemale or male or neuter?
	public static final int DQ_MESCMD_IF_ACTOR_M				= 95;
	public static final int DQ_MESCMD_IF_ACTOR_F				= 96;
	public static final int DQ_MESCMD_IF_ACTOR_N				= 97;
	public static final int DQ_MESCMD_IF_TARGET_MFN			= 98;			//! 作用対象の性別
	public static final int DQ_MESCMD_IF_TARGET_M				= 99;
	public static final int DQ_MESCMD_IF_TARGET_F				= 100;
	public static final int DQ_MESCMD_IF_TARGET_N				= 101;
	public static final int DQ_MESCMD_IF_LEADER_M				= 102;			//! 現在、ファンファーレのリーダーの性別で条件分岐
	public static final int DQ_MESCMD_IF_LEADER_F				= 103;
	public static final int DQ_MESCMD_IF_LEADER_N				= 104;
	public static final int DQ_MESCMD_IF_I_NAME_PLRNOUN			= 105;			//! SGL_I_NAMEが勇者ユーザー固有名かどうかで条件分岐
	public static final int DQ_MESCMD_IF_VOWEL_HERO				= 106;			//! 主人公の文字が母音かどうで分岐(an,anの条件分岐)
	public static final int DQ_MESCMD_IF_VOWEL_NAME				= 107;			//! ＮＡＭＥの頭が母音かどうで分岐(an,anの条件分岐)
	public static final int DQ_MESCMD_IF_VOWEL_I_NAME			= 108;			//! SGL_I_NAMEの頭が母音かどうで分岐(an,anの条件分岐)／人のＩ名前
	public static final int DQ_MESCMD_IF_VOWEL_I_NAME2			= 109;			//! SGL_I_NAME2の頭が母音かどうで分岐(an,anの条件分岐)
	public static final int DQ_MESCMD_IF_VOWEL_M_NAME			= 110;			//! SGL_M_NAMEの頭が母音かどうで分岐(an,anの条件分岐)
	public static final int DQ_MESCMD_IF_VOWEL_VALUE			= 111;			//! VALUEの頭が母音かどうで分岐(an,anの条件分岐)
	public static final int DQ_MESCMD_ELSE						= 112;			//! ELSE
	public static final int DQ_MESCMD_ENDIF						= 113;			//! ENDIF
	
	public static final int DQ_MESCMD_CAP_M						= 114;			//! ウインドウのサイズを強制的に変更する
	public static final int DQ_MESCMD_ROLLPAGE_SKIP				= 115;			//! 次の行を新ページに表示する(キーウェイトを抑制)
	
	/**
	 * Top-level states stepped by OnTimer; a change of proc during one frame sets initflg, so the
	 * new state's init runs at the start of the next frame.
	 */
	public static final int PROC_INIT  		= 0;        //< 初期化
	public static final int PROC_TITLE  	= 1;        //< タイトル画面

	public static final int PROC_GAME  		= 2;        //< メインゲーム処理
	public static final int PROC_ENDING 	= 3;        //< エンディング
	public static final int PROC_ERROR  	= 4;        //< エラー
	public static final int PROC_CLOSE  	= 5;        //< 終了

	//開発デバッグ用
	public static final int PROC_DEBUG		= 6;     	//< デバッグ用
	
	
	/**
	 * Indices into the string tables, one per kind of text.
	 */
	public static final int STRTBL_SYSTEM				= 0;	//! System_String */
	public static final int STRTBL_BTLMES				= 1;	//! BattleText */
	public static final int STRTBL_SYSCMD_MES			= 2;	//! Sys_Cmd_Msg */
	public static final int STRTBL_MES					= 3;	//! Msg */
	public static final int STRTBL_OPEN_MES			= 4;	//! OpMsg */
	public static final int STRTBL_ITEMMES				= 5;	//! ItmMsg */
	public static final int STRTBL_JUMONMES			= 6;	//! JmnMsg */
	public static final int STRTBL_ITEMTBL				= 7;	//! ItemTbl */
	public static final int STRTBL_ITEMTBL_MES			= 8;	//! Item_Msg */
	public static final int STRTBL_ITEMTBL_INFO		= 9;	//! Item_Info */
	public static final int STRTBL_JUMONTBL			= 10;	//! JumonTbl */
	public static final int STRTBL_JUMONTBL_INFO		= 11;	//! Jumon_Info */
	public static final int STRTBL_MONSTERTBL			= 12;	//! MonsterTbl */
	public static final int STRTBL_NAME				= 13;	//! Name */
	public static final int STRTBL_STAFF				= 14;	//! Staff */
	public static final int STRTBL_CYOSAKU				= 15;	//! Cyosaku */
	public static final int STRTBL_SOURCE				= 16;	//! Source */
 
	
	
	public int proc;
	public int oldproc;
	public int retproc;
	/**
	 * Singleton held by getInstance and created on the first call.
	 */
	protected static Dq1 mApp;
	public boolean initflg;
	
	public Title title;
	public Ending ending;
	public PlayerData playerdata;
	public GameData gamedata;
	
	public DataFile datafile;
	
	public boolean reset;
	public int error;			//0:正常 1-:エラー
	public int errorwait;

	public Dq1Variable v = new Dq1Variable();

	public int synctime;

	public Paint DefaultObj;				//初期設定フォント
	public SLFont DefaultFont;
	public SLResData mpRes;						//ロードリソース
	
	public boolean fontflg;					//フォント状態
	
	public int browseflg;						//選択肢分岐フラグ
	public int dialog_no;						//選択ダイアログNo

	public Sound sound;
	public boolean end;

	public SLFps fps;
	public SLTouchPanel panel;
	
	/**
	 * Protected so that instances come through getInstance.
	 */
	protected Dq1() {
		v = new Dq1Variable();
	}
	
	/**
	 * インスタンスの取得
	 */
	public static Dq1 getInstance() {
		// The check and the creation are not synchronized, so the first call is expected from a
		// single thread.
		if (null == mApp) {
			mApp = new Dq1();			
		}	
		return mApp;
	}
	
	@Override
	public void init() {
		// Objects placed earlier are released before rebuilding, so a second init does not stack a
		// new set on the old one.
		deleteAll();				//配置ObjのRelease
		initData();
		initView();
	}
	
	
	/**
	 * Builds every subsystem in order. Each later step runs only while error is still 0, but the
	 * method returns true whatever error holds.
	 */
	public boolean initData() {
		float wh = getHeight();
		
		//変数初期化
		v.valiableInit(wh);
		
		// Every subsystem reference is cleared first, so a step skipped after an error leaves null
		// rather than an object from the previous run.
		error = 0;
		errorwait = 0;
		title = null;
		ending = null;
		gamedata = null;
		playerdata = null;
		datafile = null;
		event = null;
		sound = null;
		DefaultFont = null;
		fontflg = false;
		browseflg = 0;
		// -1 means no selection dialog is open.
		dialog_no = -1;
		
		//リソース読み込み
		loadResorce();
		
		// loadResorce sets only mpRes, so DefaultFont is still null here and a fresh anti-aliased
		// default font is always built.
		if (DefaultFont == null) {
			DefaultObj = new Paint();
			DefaultObj.reset();
			DefaultObj.setAntiAlias(true);
			DefaultFont = new SLFont(DefaultObj);
		}
		
		// Sound is created before the error check, so it exists even when later setup is skipped.
		// Its init runs only on the success path.
		sound = new Sound();
		
		if (error == 0) {
			
			// The DataFile constructor receives this, and error is checked again straight after
			// it.
			datafile = new DataFile(this);
			
			if (error == 0) {
				//各種システム初期化
				GameSys.initFade();					//フェード処理初期化
		        // Fade and soft-label state are reset before gameInit and the command UI are set
		        // up.
		        GameSys.initSoftLabel();				//ソフトラベル初期化
				
				//各種管理クラス初期化
				sound.init();
				
		        //コマンドクラス
				app = this;
				// app must refer to this instance before gameInit, and setApp follows before
				// mpCommand.InitUi.
				gameInit();
				setApp(this);
				mpCommand.InitUi();
				(this.datafile).app = this;
				
				//プレイヤーデータ
				this.playerdata = mpPlayerData;
				(datafile).player = mpPlayerData;
				(datafile).init();
				(datafile).check();				//セーブデータチェック
				
					
				// initflg is raised before Title is built. The Title constructor receives this and
				// may read it.
				initflg = true;
				if (error == 0) {
					this.title = new Title(this);
					((this.title).openwin).initflg = false;
					
					if (error == 0) {
						this.ending = new Ending();
						if (error == 0) {
							// With no error, the state machine starts at PROC_INIT, and the next
							// OnTimer moves it to PROC_TITLE.
							this.proc = PROC_INIT;
							this.initflg = true;
							this.reset = false;
						}
					}
				}
			}
		}
		// Callers cannot learn of a failure from this value and must read error instead.
		return true;
	}
	
	void loadResorce() {
		// The resource file name and the number are passed unchanged to SLResData.CreateObject.
		mpRes = SLResData.CreateObject("retro1_res_en.dat", 358840390);
	}
	
	// 毎フレーム処理
	public static void OnTimer(Dq1 mApp) {
		// Sound is synced before the state logic runs and stored after it, so a state's sound
		// requests land between the two calls. Both calls are skipped while sound is null.
		if (mApp.sound != null) {
			mApp.sound.sync();
		}
		
		// oldproc records the state at the start of the frame. Comparing it with proc at the end
		// shows whether any case switched state.
		mApp.oldproc = mApp.proc;
		switch (mApp.proc) {
		case PROC_INIT:				//!< 初期化
			// PROC_INIT does no work itself and only moves to the title on the first frame.
			mApp.proc = PROC_TITLE;
			break;

		case PROC_TITLE:			//!< タイトル画面
			// True only on the first frame after entering this state, so title.init runs once per
			// entry and sync runs every frame.
			if (mApp.initflg) {
				(mApp.title).init();
			}
			mApp.title.sync();
			break;

		case PROC_GAME:				//!< メインゲーム処理
			if (mApp.initflg) {
				// The game data is loaded only on the first frame after entering PROC_GAME.
				mApp.load();
			}
			mApp.main();
			
			// resetGame rebuilds everything through initData, which sets proc to PROC_INIT.
			// PROC_TITLE is set after it so that the title is entered directly. Because oldproc
			// was PROC_GAME, initflg turns true and title.init runs next frame.
			if (mApp.reset) {
				mApp.reset = false;
				mApp.resetGame();				
				mApp.proc = PROC_TITLE;					//タイトルへ移動
			}
			break;

		case PROC_ENDING:			//!< エンディング
			if (mApp.initflg) {
				(mApp.ending).init();
			}
			(mApp.ending).sync();
			break;

		// The error and close states do nothing per frame, so the app stays in them until proc is
		// changed elsewhere.
		case PROC_ERROR:			//!< エラー
			break;

		case PROC_CLOSE:			//!< 終了
			break;
		}
		
		// Only a state change during this frame raises initflg. Setting proc to its current value
		// does not rerun init.
		if (mApp.proc != mApp.oldproc) {
			mApp.initflg = true;
		} else {
			mApp.initflg = false;
		}
		
		if (mApp.sound != null) {
			mApp.sound.store();
		}
	}
	
	//アプリ初期化
	public void OnAppStart(Dq1 mApp) {
	}
	
	//アプリ復帰
	public void OnAppResume(Dq1 mApp) {
	}
	
	/**
	 * Releases title, datafile and sound, then repeats the steps of init. ending, gamedata and
	 * playerdata are not released here but are cleared to null inside initData.
	 */
	public void resetGame() {
		if (title != null) {
			SLFunc.ObjRelease(title); title = null;
		}
		if (datafile != null) {
			SLFunc.ObjRelease(datafile); datafile = null;
		}
		if (sound != null) {
			// Playback is stopped before release so no sound keeps playing from a released object.
			sound.stopAll();
			SLFunc.ObjRelease(sound); sound = null;
		}
		
		// The release and rebuild order matches init, so a reset leaves the same state as a fresh
		// start, except that initData sets proc to PROC_INIT.
		deleteAll();				//配置ObjのRelease
		initData();
		initView();
	}
	
	/**
	 * The frame-rate object is kept here and also handed to the base class, which gets its own
	 * reference.
	 */
	public void setFps(SLFps inst) {
		this.fps = inst;
		super.setFpsObj(inst);
	}
	@Override
	public void setTouchPanel(SLTouchPanel inst) {
		// The touch panel is kept here as well as in the base class, so panel and the base class
		// refer to the same instance.
		this.panel = inst;
		super.setTouchPanel(inst);
	}
}
