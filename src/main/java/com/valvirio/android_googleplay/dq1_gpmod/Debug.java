/*
 * A developer menu drawn over the running game lets the tester warp between maps, rewrite level,
 * gold and items, start a chosen battle, audition sounds and tune or save their volumes, toggle
 * convenience modes and, once unlocked, flip internal debug flags. init() builds the touch keys
 * and must run before sync() and draw(), which both switch on the same two-level state in proc:
 * proc[0] picks the main menu (10) or a submenu (20), and proc[1] drives that submenu's setup (0)
 * and run (10) steps. Each submenu pairs a logic method with a drawing method that share the
 * cursor csrnum and the scratch array val. Leaving the screen releases the OK key and clears flg,
 * while going back to the main menu is done by setting proc[0] to 0.
 */
package com.valvirio.android_googleplay.dq1_gpmod;

import android.os.Environment;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

//デバッグクラス
public class Debug
{
	/**
	 * Index of each key in mpKey; the seven values 0 to 6 are why DEBUG_MAX_KEY is 7.
	 */
	private static class debugkey{
		public static final int DEBUG_UP 		= 0;
		public static final int DEBUG_RIGHT 	= 1;
		public static final int DEBUG_DOWN 		= 2;
		public static final int DEBUG_LEFT 		= 3;
		public static final int DEBUG_BACK		= 4;
		public static final int DEBUG_OK		= 5;
		public static final int DEBUG_RAPID		= 6;
	};

	public static final int	DEBUG_MAX_KEY = 7;
	/**
	 * Size of mpUi, which init() only clears to null.
	 */
	public static final int	DEBUG_MAX_UI = 60;

	/**
	 * 0 shows the seven-row main menu whose row 6 exits; 1 adds the hidden debug-command row at 6
	 * and moves exit to row 7. It is reset to 0 whenever proc[0] passes through 0.
	 */
	private	 int	DEBUG_COMMAND = 0;

	public int ret_proc;					//main部おける基本処理ループのインデックス番号
	/**
	 * proc[0]: 0 resets the main menu, 10 runs it, 20 runs submenu subproc; proc[1]: 0 is the
	 * submenu's setup step, 10 its running step.
	 */
	public int[] proc = new int[2];				//内部処理のインデックス番号
	private static final int	MENU_MAX	=	7;							//メインメニュー項目数
	private static final int	BENRI_MAX	=	12;			//便利機能メニュー最大数
	/**
	 * One cursor is shared by the main menu and every submenu, so each transition between them
	 * sets it back to a known row.
	 */
	public	 int	csrnum;							//カーソル用の引数
	public	 int	subproc;						//選択されたサブメニュー


	private	static final int RAPID_WAIT			= 2;				//連打の間隔
	public int		wait;						//連打の待ちカウンタ
	/**
	 * The first 22 debugData entries are played as music and the entries from this offset on as
	 * sound effects.
	 */
	private	static final int SE_OFS = 22;					//debugData中のSEの開始位置

	public int old_map;						//マップ番号記憶用
	public int old_level;					//プレイヤーのレベル開始情報記憶
	public int x,y,ofsx;						//描画用のオフセットxと、yの0地点と、原点
	public int playcount,repcount,rapidcount;	//サウンドテスト用カウンタ

	/**
	 * Slots in use: game() uses 0 map, 1 level minus one, 2 gold, 3 to 12 item ids; battle() uses
	 * 0 monster and 1 level minus one; sound() uses 0 and 1 as list positions; benri() uses 10 for
	 * the key count.
	 */
	public int [] val = new int [15];				//データ入力した時の値保存用

	public int testLangauge = 0;

	/**
	 * Several methods loop with this field instead of a local, so its value is not meaningful
	 * between calls.
	 */
	public int i;							//ループ用

	CCtrlView[] mpUi = new CCtrlView[DEBUG_MAX_UI];
	CCtrlView[] mpKey = new CCtrlView[DEBUG_MAX_KEY];

	/**
	 * Set true at the end of init() and cleared on every path that leaves the debug screen.
	 */
	public boolean flg = false; //動作フラグ

	//データ用
	public int col1 = SLColor.RGB(255, 255, 255);//白色
	public int col2 = SLColor.RGB(255, 200, 0);//黄色

	/**
	 * Thirty-five names for indices 0 to 34, the same range of map numbers that roora() lets the
	 * cursor select.
	 */
	private static final String[] mapname = {
		"ＷＭ ワールド",					//0
		"Ｍ10 ラダトームの城 1Ｆ",			//1
		"Ｍ11 ラダトームの城 2Ｆ",			//2
		"Ｍ11ＯＰ ラダトームの城 2Ｆ",			//3
		"Ｍ12 ラダトームの城 Ｂ1Ｆ",			//4
		"Ｍ20 ラダトームの町",				//5
		"Ｍ30 リムルダールの町",			//6
		"Ｍ40 ガライの町",					//7
		"Ｍ50 マイラの村",					//8
		"Ｍ60 メルキドの町 1Ｆ",			//9
		"Ｍ61 メルキドの町 2Ｆ左",			//10
		"Ｍ62 メルキドの町 2Ｆ右",			//11
		"Ｍ70 ドムドーラの町",				//12
		"Ｈ10 雨のほこら 1Ｆ",			//13
		"Ｈ11 雨のほこら Ｂ1Ｆ",			//14
		"Ｈ20 聖なるほこら 1Ｆ",			//15
		"Ｈ21 聖なるほこら Ｂ1Ｆ",			//16
		"Ｄ10 ロトの洞窟 Ｂ1Ｆ",		//17
		"Ｄ11 ロトの洞窟 Ｂ2Ｆ",		//18
		"Ｄ20 岩山の洞窟 Ｂ1Ｆ",		//19
		"Ｄ21 岩山の洞窟 Ｂ2Ｆ",		//20
		"Ｄ30 沼地の洞窟 Ｂ1Ｆ",			//21
		"Ｄ40 ガライの墓 Ｂ1Ｆ",		//22
		"Ｄ41 ガライの墓 Ｂ2Ｆ",		//23
		"Ｄ42 ガライの墓 Ｂ3Ｆ",		//24
		"Ｄ43 ガライの墓 Ｂ4Ｆ",		//25
		"Ｄ50 竜王の城 1Ｆ",			//26
		"Ｄ51 竜王の城 Ｂ1Ｆ",			//27
		"Ｄ52 竜王の城 Ｂ2Ｆ",			//28
		"Ｄ53 竜王の城 Ｂ3Ｆ",			//29
		"Ｄ54 竜王の城 Ｂ4Ｆ",			//30
		"Ｄ55 竜王の城 Ｂ5Ｆ",			//31
		"Ｄ56 竜王の城 Ｂ6Ｆ",			//32
		"Ｄ57 竜王の城 Ｂ7Ｆ",			//33
		"Ｍ10ＥＤ ラダトームの城 1Ｆ"	//34
	};

	//アイテム名（日本語）
	public static final String[] itemNameJa = {
		"なし", "たけざお", "こんぼう", "どうのつるぎ", "てつのおの",
		"はがねのつるぎ", "ほのおのつるぎ", "ロトのつるぎ", "ぬののふく", "かわのふく",
		"くさりかたびら", "てつのよろい", "はがねのよろい", "まほうのよろい", "ロトのよろい",
		"かわのたて", "てつのたて", "みかがみのたて", "薬草", "たいまつ",
		"りゅうのうろこ", "キメラのつばさ", "かぎ", "せいすい", "ひかりのたま",
		"没ID", "ようせいのふえ", "ぎんのたてごと", "あまぐものつえ", "たいようのいし",
		"おうじょのあい", "ロトのしるし", "にじのしずく", "のろいのベルト", "しのくびかざり",
		"せんしのゆびわ", "すばやさのたね", "ふしぎなきのみ", "いのちのきのみ", "ちからのたね",
		"まもりのたね"
	};

	/**
	 * Returns the highlight colour for the row whose index equals csrnum and the normal colour for
	 * every other row.
	 */
	public	int checkColor(int num)
	{
		if( num == csrnum )
			return col2;
		else
			return col1 ;
	}

	//システム関数
	public	void init(int _ret_proc)
	{

		GameSys.setSoftLabel(0, 0);
		GameSys.setSoftLabel(2, 0);
		GameSys.clearFade();

		// Starting at step 0 makes the first sync() clear DEBUG_COMMAND before the menu is shown.
		proc[0] = 0;
		proc[1] = 0;

		ret_proc	= _ret_proc;
		old_map = -1;
		old_level = -1;
		csrnum = 0;

		// Snapshot the character's position, facing and current map into the save data so the
		// submenus work from the live location.
		APP.datafile().x = APP.mpChara().x;
		APP.datafile().y = APP.mpChara().y;
		APP.datafile().muki = APP.mpChara().muki;
		APP.datafile().map =APP.mpMap().no;

		old_map 	= APP.mpMap().no;
		old_level	= APP.datafile().player.level;


		// Keys left from an earlier run are released first, so repeated init() calls start from an
		// empty key array.
		for(int i = 0; i < mpKey.length; i++)
		{
			if( mpKey[i] != null )
			{
				SLFunc.ObjRelease( mpKey[i] );
				mpKey[i] = null;
			}
		}
		for(int i = 0; i < DEBUG_MAX_UI; i++)
		{
			mpUi[i] = null;
		}

		//デバッグの主メニュー

		mpKey[debugkey.DEBUG_UP] 	=  	new CCtrlView();
		mpKey[debugkey.DEBUG_UP].setParam(13, 0, -60, 60,  60, "↑",  0);

		mpKey[debugkey.DEBUG_RIGHT] 	=  	new CCtrlView();
		mpKey[debugkey.DEBUG_RIGHT].setParam(13, 60, 0, 60, 60, "→", 0);

		mpKey[debugkey.DEBUG_DOWN] 	=  	new CCtrlView();
		mpKey[debugkey.DEBUG_DOWN].setParam(13, 0, 60, 60, 60, "↓", 0);

		mpKey[debugkey.DEBUG_LEFT] 	=  	new CCtrlView();
		mpKey[debugkey.DEBUG_LEFT].setParam(13, -60, 0, 60, 60, "←", 0);

		//YES
		mpKey[debugkey.DEBUG_OK] 	=  	new CCtrlView();
		mpKey[debugkey.DEBUG_BACK] 	=  	new CCtrlView();
		mpKey[debugkey.DEBUG_RAPID] =  	new CCtrlView();

		// The OK, back and rapid keys take their labels from text entries 136 to 138.
		mpKey[debugkey.DEBUG_OK].setParam(13, 200, APP.v().DISP_HEIGHT - 120, 60, 60, APP.gamedata().getTextEx(136), 0);
        mpKey[debugkey.DEBUG_BACK].setParam(13, -60, 60, 60, 60, APP.gamedata().getTextEx(137), 0);
		mpKey[debugkey.DEBUG_RAPID].setParam(13, 60, 60, 60, 60, APP.gamedata().getTextEx(138), 0);

		//確定ボタンにカーソル移動系ボタンを子として登録する

		for(int i = 0; i < DEBUG_MAX_KEY; i++)
		{
			// Up, right, down, left and back become touch children of OK; the rapid key is skipped
			// along with OK itself.
			if(i == debugkey.DEBUG_OK || i == debugkey.DEBUG_RAPID)
				continue;
			mpKey[i].setTouchActionChild( true );

			mpKey[debugkey.DEBUG_OK].addChildSub( mpKey[i] );
		}

		mpKey[debugkey.DEBUG_OK].setTouchActionChild( true );
		// Only the OK key is handed to APP.S_registView; the other keys reach the screen through
		// it or not at all.
		APP.S_registView(2, mpKey[debugkey.DEBUG_OK]);

		flg = true;

		// Hide the regular key and UI views while the debug keys are up.
		APP.mpCKeyView().hide();
		APP.mpUIView().hide();

	}

	public void sync( )
	{
		// Step 0 hides the debug-command row again and moves straight to the menu step.
		if(proc[0] == 0)//メインメニュー項目変更などの処理を行う
		{
			proc[0] = 10;
			DEBUG_COMMAND = 0;

		}else if(proc[0] == 10)
		{
			// Back on the main menu leaves the debug screen entirely.
			if( mpKey[ debugkey.DEBUG_BACK ].getCtrlView().isSelect() || APP.mpTouchPanel().pushBackKey() )
			{
				if(mpKey[debugkey.DEBUG_OK] != null){
					SLFunc.ObjRelease( mpKey[debugkey.DEBUG_OK] );
					mpKey[debugkey.DEBUG_OK] = null;
				}

				flg = false;
				return;
			}
			// OK opens the submenu under the cursor; proc[1] is zeroed so that submenu runs its
			// setup step on the next frame.
			if( mpKey[ debugkey.DEBUG_OK ].getCtrlView().isSelect() )//選択中の項目に合わせたページ・変数初期化
			{
				proc[0] = 20; //メイン処理に変更
				proc[1] = 0; //処理リセット
				//メインメニューの、どの項目が選ばれたかを保持、またメインメニュー選択状態を元に戻す
				subproc 	= csrnum;
				csrnum 		= 0;
			}else
			{
				//選択処理
				if( mpKey[ debugkey.DEBUG_DOWN ].getCtrlView().isSelect() )
				{
					// Wrapping depends on the row count: with DEBUG_COMMAND 0, down from 6 gives 7
					// and wraps to 0; with 1, down from 7 wraps to 0.
					csrnum++;
					if(DEBUG_COMMAND == 0 && csrnum >= 7) csrnum = 0;
					if(DEBUG_COMMAND == 1 && csrnum >= 8) csrnum = 0;
				}
				if( mpKey[ debugkey.DEBUG_UP ].getCtrlView().isSelect() )
				{
					csrnum--;
					if(DEBUG_COMMAND == 0 && csrnum <= -1) csrnum = 6;
					if(DEBUG_COMMAND == 1 && csrnum <= -1) csrnum = 7;
				}

				//6番目の項目で左右を押すとデバッグコマンドが出る
				if( csrnum == 6)
				{
					// Pressing left or right on row 6 sets DEBUG_COMMAND to 1, so row 6 becomes
					// the debug-command entry and exit moves to row 7.
					if( mpKey[ debugkey.DEBUG_RIGHT ].getCtrlView().isSelect()
					 || mpKey[ debugkey.DEBUG_LEFT ].getCtrlView().isSelect())
					{
						DEBUG_COMMAND = 1;
					}
				}
			}
		}
		else if(proc[0] == 20)
		{
			// Runs one frame of the chosen submenu; each one returns here by setting proc[0] back
			// to 0.
			switch(subproc)
			{
				case 0: roora(); break;
				case 1: game(); break;
				case 2: battle(); break;
				case 3: sound(); break;
				case 4: benri(); break;
				case 5: langauge(); break;
				// With the hidden row shown, 6 opens debug() and 7 exits; otherwise row 6 is the
				// exit row and row 7 cannot be reached, so both land in the exit branch.
				case 6:
				case 7:
					if(DEBUG_COMMAND == 1 && subproc == 6)
					{
						debug();
					}else
					{
						if(mpKey[debugkey.DEBUG_OK] != null){
							SLFunc.ObjRelease( mpKey[debugkey.DEBUG_OK] );
							mpKey[debugkey.DEBUG_OK] = null;
						}
						flg = false;
						return;
					}
					break;
				default: break;
			}
		}

	}
	public	void draw	(SLCanvas canvas)
	{
		// Menu rows start at 40 below DISP_Y and sit 18 pixels apart, one per cursor index.
		if( proc[0] == 10 )
		{
			//メインメニュー描画
			x = 40;
			SLDraw.DrawText(canvas, APP.gamedata().getTextEx( 139 ), 30, 25 + APP.v().DISP_Y, col1);
			SLDraw.DrawText(canvas, APP.gamedata().getTextEx( 140 ), x 	, 40 + APP.v().DISP_Y,  	(csrnum == 0)? col2 : col1);
			SLDraw.DrawText(canvas, APP.gamedata().getTextEx( 141 ), x 	, 40 + APP.v().DISP_Y+18, (csrnum == 1)? col2 : col1);
			SLDraw.DrawText(canvas, APP.gamedata().getTextEx( 142 ), x 	, 40 + APP.v().DISP_Y+36, (csrnum == 2)? col2 : col1);
			SLDraw.DrawText(canvas, APP.gamedata().getTextEx( 143 ), x 	, 40 + APP.v().DISP_Y+54, (csrnum == 3)? col2 : col1);
			SLDraw.DrawText(canvas, APP.gamedata().getTextEx( 144 ), x 	, 40 + APP.v().DISP_Y+72, (csrnum == 4)? col2 : col1);
			SLDraw.DrawText(canvas, APP.gamedata().getTextEx( 188 ), x 	, 40 + APP.v().DISP_Y+90, (csrnum == 5)? col2 : col1);
			// The debug-command row appears only while DEBUG_COMMAND is set, pushing the exit row
			// down one place.
			if(DEBUG_COMMAND != 0)
			{
				SLDraw.DrawText(canvas, APP.gamedata().getTextEx( 145 ), x 	, 40 + APP.v().DISP_Y+108, (csrnum == 6) ? col2 : col1);
				SLDraw.DrawText(canvas, APP.gamedata().getTextEx( 137 ), x 	, 40 + APP.v().DISP_Y+126, (csrnum == 7) ? col2 : col1);
			}
			else
			{
				SLDraw.DrawText(canvas, APP.gamedata().getTextEx( 137 ), x 	, 40 + APP.v().DISP_Y+108,  (csrnum == 6) ? col2 : col1);
			}

		}else if( proc[0] == 20 )
		{
			switch(subproc)
			{
				case 0: roora_draw(canvas); break;
				case 1: game_draw(canvas); break;
				case 2: battle_draw(canvas); break;
				case 3: sound_draw(canvas); break;
				case 4: benri_draw(canvas); break;
				case 5: langauge_draw(canvas); break;
				// Row 6 is the exit row when DEBUG_COMMAND is 0, so nothing is drawn for it in
				// that case.
				case 6:
					if(DEBUG_COMMAND != 0)
					{
						debug_draw(canvas);
					}
					break;
				case 7:
					break;
				default: break;
			}
		}
	}

	/**
	 * Pairs a display name with the sound number passed to the playback and volume calls.
	 */
	private static class debugSound
	{
		public String  name;
		public int num;
		public debugSound(String _name, int _num)
		{
			name = _name;
			num = _num;
		}
	};
	/**
	 * Fifty-one entries: indices 0 to 21 are played with setBgm and indices from SE_OFS on with
	 * setSe; sound() reaches 0 to 21 and 22 to 48 through its modulo wraps.
	 */
	private static debugSound[] debugData =
	{
		new debugSound(GameData.SOUND_NAME[ 18 ] , 18 ),
		new debugSound(GameData.SOUND_NAME[ 17 ] , 17 ),
		new debugSound(GameData.SOUND_NAME[ 20 ] , 20 ),
		new debugSound(GameData.SOUND_NAME[ 16 ] , 16 ),
		new debugSound(GameData.SOUND_NAME[ 24 ] , 24 ),
		new debugSound(GameData.SOUND_NAME[ 0 ] , 0 ),
		new debugSound(GameData.SOUND_NAME[ 11 ] , 11),
		new debugSound(GameData.SOUND_NAME[ 22 ] , 22),
		new debugSound(GameData.SOUND_NAME[ 2 ] , 2 ),
		new debugSound(GameData.SOUND_NAME[ 14 ] , 14 ),
		new debugSound(GameData.SOUND_NAME[ 25 ] , 25),
		new debugSound(GameData.SOUND_NAME[ 7 ] , 7 ),
		new debugSound(GameData.SOUND_NAME[ 8 ] , 8 ),
		new debugSound(GameData.SOUND_NAME[ 9 ] , 9 ),
		new debugSound(GameData.SOUND_NAME[ 12 ] , 12 ),
		new debugSound(GameData.SOUND_NAME[ 15 ] , 15 ),
		new debugSound(GameData.SOUND_NAME[ 38 ] , 38 ),
		new debugSound(GameData.SOUND_NAME[ 10 ] , 10 ),
		new debugSound(GameData.SOUND_NAME[ 19 ] , 19 ),
		new debugSound(GameData.SOUND_NAME[ 23 ] , 23 ),
		new debugSound(GameData.SOUND_NAME[ 21 ] , 21 ),
		new debugSound(GameData.SOUND_NAME[ 13 ] , 13 ),
		new debugSound(GameData.SOUND_NAME[ 26 ] , 26 ),
		new debugSound(GameData.SOUND_NAME[ 27 ] , 27 ),
		new debugSound(GameData.SOUND_NAME[ 28 ] , 28 ),
		new debugSound(GameData.SOUND_NAME[ 29 ] , 29 ),
		new debugSound(GameData.SOUND_NAME[ 30 ] , 30 ),
		new debugSound(GameData.SOUND_NAME[ 31 ] , 31 ),
		new debugSound(GameData.SOUND_NAME[ 32 ] , 32 ),
		new debugSound(GameData.SOUND_NAME[ 35 ] , 35 ),
		new debugSound(GameData.SOUND_NAME[ 36 ] , 36 ),
		new debugSound(GameData.SOUND_NAME[ 37 ] , 37 ),
		new debugSound(GameData.SOUND_NAME[ 39 ] , 39 ),
		new debugSound(GameData.SOUND_NAME[ 40 ] , 40 ),
		new debugSound(GameData.SOUND_NAME[ 41 ] , 41 ),
		new debugSound(GameData.SOUND_NAME[ 42 ] , 42 ),
		new debugSound(GameData.SOUND_NAME[ 43 ] , 43 ),
		new debugSound(GameData.SOUND_NAME[ 44 ] , 44 ),
		new debugSound(GameData.SOUND_NAME[ 45 ] , 45 ),
		new debugSound(GameData.SOUND_NAME[ 46 ] , 46 ),
		new debugSound(GameData.SOUND_NAME[ 47 ] , 47 ),
		new debugSound(GameData.SOUND_NAME[ 48 ] , 48 ),
		new debugSound(GameData.SOUND_NAME[ 49 ] , 49 ),
		new debugSound(GameData.SOUND_NAME[ 50 ] , 50 ),
		new debugSound(GameData.SOUND_NAME[ 51 ] , 51 ),
		new debugSound(GameData.SOUND_NAME[ 52 ] , 52 ),
		new debugSound(GameData.SOUND_NAME[ 53 ] , 53 ),
		new debugSound(GameData.SOUND_NAME[ 54 ] , 54 ),
		new debugSound(GameData.SOUND_NAME[ 55 ] , 55 ),
		new debugSound(GameData.SOUND_NAME[ 56 ] , 56 ),
		new debugSound(GameData.SOUND_NAME[ 57 ] , 57 ),
	};

	//音量テンプレートの読み込み（先頭56行がリソース音量、続く行がトラック音量）
	public static void loadVolumes()
	{
		// Reads the file that the save row in sound() writes, applying one volume per line that
		// starts with a number; a missing file or read error is only printed, leaving current
		// volumes as they are.
		File sdcard = Environment.getExternalStorageDirectory();
		File file = new File(sdcard, "retro1/volume.txt");
		try {
			FileInputStream stream = new FileInputStream(file);
			InputStreamReader reader = new InputStreamReader(stream, "UTF-8");
			BufferedReader br = new BufferedReader(reader);
			int count = 0;
			for(String line = br.readLine(); line != null; line = br.readLine())
			{
				// Only the leading run of digits after optional whitespace is taken, so
				// "75,//name" yields 75 and lines without a leading number are skipped and not
				// counted.
				Matcher matcher = Pattern.compile("^\\s*(\\d+)").matcher(line);
				if(matcher.find() && matcher.groupCount() >= 1)
				{
					String num = matcher.group(1);
					// The digit run can still fail to parse when it exceeds int range, such as
					// 99999999999, in which case 80 is used.
					int volume = 80;
					try {
						volume = Integer.parseInt(num);
					} catch (NumberFormatException e) {
						//読めない値は既定の80のまま
					}
					if(count < 56)
						APP.sound().setResourceVolume(count, volume);
					else
						APP.sound().setTrackVolume(count - 56, volume);
					count++;
				}
			}
			br.close();
			return;
		}catch (FileNotFoundException e) {
			e.printStackTrace();
		}catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}catch (IOException e) {
			e.printStackTrace();
		}
	}

	public	void sound( )
	{
		// Setup starts both sound lists at position 0 and clears the play counters.
		if(proc[1] == 0)//初期処理
		{
			val[0] = 0;	//選択されたサウンド番号
			val[1] = 0;	//選択されたSE番号
			csrnum = 0;
			proc[1] = 10;
			playcount 	= 0;
			rapidcount 	= 0;	//数値初期化
		}
		else if(proc[1] == 10) //メイン処理
		{
			// Only proc[0] is reset; sync() zeroes proc[1] the next time any submenu is entered.
			if( mpKey[ debugkey.DEBUG_BACK  ].getCtrlView().isSelect() )
			{
				proc[0] = 0;
				csrnum = 0;
			}
			else
			{
				// Eleven rows, wrapped with modulo: up from 0 gives (0 - 1 + 11) % 11 = 10.
				if(mpKey[ debugkey.DEBUG_UP ].getCtrlView().isSelect()){ csrnum = (csrnum - 1 + 11) % 11; }
				if(mpKey[ debugkey.DEBUG_DOWN   ].getCtrlView().isSelect()){ csrnum = (csrnum + 1 + 11) % 11; }

				int	flag = 0;
				// Left and right use isTouch, true while held, so holding a key repeats under the
				// gate below.
				if(mpKey[ debugkey.DEBUG_LEFT ].getCtrlView().isTouch())
				{
					flag = -1;
				}
				if(mpKey[ debugkey.DEBUG_RIGHT  ].getCtrlView().isTouch())
				{
					flag = 1;
				}

				// Repeat gate trace: on the first held frame repcount is 0 so the step applies;
				// frames with repcount 1 to 9 are blocked; from the eleventh held frame on it
				// applies every frame.
				if (flag == 0)
				{
					//左右ボタンが押されていない場合は、リピートカウンタをリセット
					repcount = 0;
				}
				else
				{
					//キーが一度押されたら、その後一定カウントの間は入力を許可しない
					if (repcount > 0 && repcount < 10)
					{
						flag = 0;
					}
					repcount += 1;
				}

				// OK or a paced rapid press triggers the row's action; the rapid key only fires
				// once wait has reached RAPID_WAIT, then zeroes it and counts the play in
				// playcount.
				boolean okFlag = mpKey[ debugkey.DEBUG_OK  ].getCtrlView().isSelect();

				if(mpKey[ debugkey.DEBUG_RAPID ].getCtrlView().isTouch())
				{
					if(wait >= RAPID_WAIT)
					{
						okFlag = true; //連打ボタン
						wait = 0;
						playcount++;
					}
				}


				switch(csrnum)
				{
					case 0:	//選択サウンドの変更
					{
						// Wraps over the 22 music entries: 21 plus 1 gives 0, and 0 minus 1 gives
						// (0 - 1 + 22) % 22 = 21.
						val[csrnum] = (val[0] + flag + 22) % 22;
						if(okFlag)
							APP.sound().setBgm(debugData[val[0]].num);
					}
					break;
					case 1: //選択サウンドの音量変更
					{
						// The selected music's volume moves by one step and is clamped to 0 to
						// 100, so 100 plus 1 stays 100.
						APP.sound().setResourceVolume(debugData[val[0]].num, SLMath.Min( SLMath.Max( APP.sound().getResourceVolume(debugData[val[0]].num) + flag , 0), 100));
						if(okFlag)
							APP.sound().setBgm(debugData[val[0]].num);
					}
					break;
					case 2:	//ｓｅ選択変更
					{
						// Wraps over 27 effect positions, so the list index val[1] + SE_OFS stays
						// between 22 and 48.
						val[1] = (val[1] + flag + 27) % 27;
						if(okFlag)
							APP.sound().setSe(debugData[val[1] + SE_OFS].num, 4);
					}
					break;
					case 3: //選択SEの音量変更
					{
						APP.sound().setResourceVolume(debugData[val[1] + SE_OFS].num, SLMath.Min( SLMath.Max( APP.sound().getResourceVolume(debugData[val[1] + SE_OFS].num) + flag , 0), 100));
						if(okFlag)
							APP.sound().setSe(debugData[val[1] + SE_OFS].num, 4);
					}
					break;
					case 4:		//ＢＧＭｔｒａｃｋ
					{
						// Track 0 volume moves one step per gated press, clamped to 0 to 100.
						APP.sound().setTrackVolume(0, SLMath.Min( SLMath.Max( APP.sound().getTrackVolume(0) + flag , 0), 100));
					}
					break;
					case 5:		//ＳＥｔｒａｃｋ
					{
						APP.sound().setTrackVolume(1, SLMath.Min( SLMath.Max( APP.sound().getTrackVolume(1) + flag , 0), 100));
					}
					break;
					// Master volumes step in fives levels of 25: 100 plus one gives ((4 + 1 + 5) %
					// 5) * 25 = 0, and 0 minus one gives 100.
					case 6:
					{
						//BGMマスター音量調整
						APP.sound().setBgmVolume(  ( (APP.sound().getBgmVolume() / 25 + flag + 5) % 5 ) * 25 );
					}
					break;
					case 7:
					{
						//SEマスター音量調整
						APP.sound().setSeVolume( ( (APP.sound().getSeVolume() / 25 + flag + 5) % 5 ) * 25 );

					}
					break;
					case 8://全停止

						// Stops every playing sound when this row is confirmed.
						if(okFlag)
							APP.sound().stopAll();
						break;
					case 9://音量テンプレ保存
					{
						if(okFlag)
						{
							// The folder is created before writing, since opening the file fails
							// if it is missing.
							File sdcard = Environment.getExternalStorageDirectory();
							File dir = new File(sdcard, "retro1");
							if(!dir.exists()) {
								dir.mkdirs();
							}
							File file = new File(dir, "volume.txt");

							try {
								FileOutputStream stream = new FileOutputStream(file, false);
								OutputStreamWriter writer = new OutputStreamWriter(stream, "UTF-8");
								BufferedWriter br = new BufferedWriter(writer);

									//文字列で見えるように値を出す
									for(int i = 0; i < 56; i++)
									{
										// Each line is "volume,//name", so the loader reads the
										// number and ignores the trailing name.
										br.write(String.format("%d,//%s", APP.sound().getResourceVolume(i), GameData.SOUND_NAME[i]));

										br.newLine();
									}

									// The blank line has no leading number, so the loader skips it
									// and the two track lines become its counts 56 and 57.
									br.newLine();
									br.write(String.format("%d,//bgm track", APP.sound().getTrackVolume(0)));
									br.newLine();

									br.write(String.format("%d,//se track", APP.sound().getTrackVolume(1)));
									br.newLine();

										br.close();

							}catch (FileNotFoundException e) {
								e.printStackTrace();
							}catch (IOException e) {
								e.printStackTrace();
				        	}
						}
					}
					break;
					case 10://音量テンプレ読み込み
						if(okFlag)
						{
			                // Reloads volumes from the saved file, overwriting any unsaved edits
			                // made on this screen.
			                loadVolumes();
			            }
						break;
				}
			}
		}
	}

	public	void sound_draw( SLCanvas canvas )
	{
		// Before setup finishes only a background and the title are drawn.
		if(proc[1] == 0)//初期処理
		{
			x = 40;
			y = 60;
			Window.setBaseColor(true);
			Window.fillRect(0, 0, 240, 240);

			Window.setColor(0, 255, 255);
			SLDraw.DrawText(canvas, APP.gamedata().getTextEx( 158 ), 30, 25);
		}
		else if(proc[1] == 10) //メイン処理
		{
			x = 40;
			y = (int)(60 + APP.v().DISP_Y);

			Window.setBaseColor(true);
			Window.fillRect(x, y - 13, 200, (13 * 4) + 2);

			Window.setColor(255, 255, 255);

			SLDraw.DrawText(canvas, APP.gamedata().getTextEx( 158 ), 30, 25, col1);

			// Rows are 18 pixels apart, with a 36-pixel gap between the list, track and master
			// groups; each row uses the cursor index that sound() acts on.
			SLDraw.DrawText(canvas, APP.gamedata().getTextEx( 159 ), x-14 , y,col1);
			y += 18;
			SLDraw.DrawText(canvas, APP.gamedata().getTextEx( 160 ), x    , y,						checkColor(0));
			SLDraw.DrawText(canvas, SLFunc.ValueToStr( val[0]), x + 48, y,								checkColor(0));
			SLDraw.DrawText(canvas, debugData[ val[0] ].name, 			x + 72, y,									checkColor(0));
			y += 18;
			SLDraw.DrawText(canvas, String.format(" vol : %d", APP.sound().getResourceVolume(debugData[ val[0] ].num )), 			x, y, checkColor(1));
			y += 18;
			SLDraw.DrawText(canvas, APP.gamedata().getTextEx( 162 ), x   , y,						checkColor(2));
			SLDraw.DrawText(canvas, SLFunc.ValueToStr( val[1] ), x + 48, y,									checkColor(2));
			SLDraw.DrawText(canvas, debugData[ val[1] + SE_OFS ].name, x + 72, y,									checkColor(2));
			y += 18;
			SLDraw.DrawText(canvas,  String.format(" vol : %d", APP.sound().getResourceVolume(debugData[ val[1] + SE_OFS ].num )) , x, y, checkColor(3));
			y += 36;

			SLDraw.DrawText(canvas, APP.gamedata().getTextEx( 163 ), x-14,					y,	col1);
			y += 18;
			SLDraw.DrawText(canvas, String.format("ＢＧＭ vol : %d", APP.sound().getTrackVolume(0)), 			x, y, checkColor(4));
			y += 18;
			SLDraw.DrawText(canvas, String.format("ＳＥ    vol : %d", APP.sound().getTrackVolume(1)),				x, y, checkColor(5));
			y += 36;

			SLDraw.DrawText(canvas, APP.gamedata().getTextEx( 166 ), x-14,					y,	col1);
			y += 18;
			// Master volumes 0, 25, 50, 75, 100 are shown as levels 1 to 5.
			SLDraw.DrawText(canvas, String.format("ＢＧＭ: %d", APP.sound().getBgmVolume() / 25 + 1), 			x, y, checkColor(6));
			y += 18;
			SLDraw.DrawText(canvas, String.format("ＳＥ　: %d", APP.sound().getSeVolume() / 25 + 1),			x, y, checkColor(7));
			y += 36;

			SLDraw.DrawText(canvas, APP.gamedata().getTextEx( 169 ), x-0,					y,	checkColor(8));
			y += 18;
			SLDraw.DrawText(canvas, APP.gamedata().getTextEx( 170 ), x-0,					y,	checkColor(9));
			y += 18;
			SLDraw.DrawText(canvas, APP.gamedata().getTextEx( 171 ), x-0,					y,	checkColor(10));
			y += 18;


		}
	}


	public	void game( )
	{
		// Wrap limits indexed by csrnum + 1: val[1] level index up to 29, val[2] gold up to 99999,
		// val[3] to val[12] item ids up to 40; slot 0 is not reached here.
		final int[] maxs = { 34, 29, 99999, 40, 40 , 40, 40, 40, 40, 40, 40 , 40 ,40 };

		if(proc[1] == 0)//初期処理を兼ねた
		{
			// Setup copies the current map, level, gold and ten item slots into val for editing.
			val[0] = APP.datafile().map;//マップデータ
			val[1] = APP.playerdata().level - 1;
			val[2] = APP.playerdata().gold;
			for(i = 0; i < 10; i ++)
			{
				// Only the low byte of each item slot is kept as the item id.
				val[i+3] = (APP.playerdata().item[i]) & 0xFF;
			}

			proc[1] = 10; //メイン処理に変更
			return;
		}
		else if(proc[1] == 10) //メイン処理
		{
			if(mpKey[ debugkey.DEBUG_OK 	].getCtrlView().isSelect())
			{
				// The two relemit values are saved before init() and written back afterwards, so
				// the reset leaves them as they were.
				int relx = (int) APP.mpPlayerData().relemit_x;
				int rely = (int) APP.mpPlayerData().relemit_y;
				APP.datafile().player.init();//プレイヤーの各項目初期化を行う

				APP.datafile().player.gold 			= val[2];
				for(i = 0; i < 10; i ++)
				{
					APP.datafile().player.addItem(val[i+3]);
				}

				// Level is rebuilt from experience: start at 1, set exp to the table value for the
				// chosen index, and level up until checkLevelup() says no more is due.
				APP.datafile().player.level = 1;
				APP.datafile().player.exp 	= PlayerData.levelup_exp[val[1]];

				//経験値に見合うレベルまでレベルアップさせる
				while(APP.datafile().player.checkLevelup())
				{
					APP.datafile().player.setLevelup();
				}
				// HP and MP are refilled to the new maximums after levelling.
				APP.datafile().player.hp 			= APP.datafile().player.maxhp;
				APP.datafile().player.mp 			= APP.datafile().player.maxmp;

				APP.mpPlayerData().relemit_x 		= relx;
				APP.mpPlayerData().relemit_y 		= rely;

				if(mpKey[debugkey.DEBUG_OK] != null){
					SLFunc.ObjRelease( mpKey[debugkey.DEBUG_OK] );
					mpKey[debugkey.DEBUG_OK] = null;
				}
				flg = false;

				return;
			}

			//キャンセルで、表示のリセット
			if( mpKey[ debugkey.DEBUG_BACK  ].getCtrlView().isSelect() || APP.mpTouchPanel().pushBackKey() )
			{
				proc[0] = 0;
				proc[1] = 0;
				csrnum = 0;
			}

			//選択処理
			if( mpKey[ debugkey.DEBUG_LEFT ].getCtrlView().isSelect() )
			{
				// Gold moves in steps of 1000 and wraps: 0 minus 1000 is below 0, so it becomes
				// 99999; 99000 plus 1000 exceeds 99999 and becomes 0.
				i = csrnum + 1;
				if(i ==  2)
				{
					val[i] -= 1000;
				}else{ val[i] -= 1; }
				if(val[i] < 0) val[i] = maxs[i];
			}
			else if( mpKey[ debugkey.DEBUG_RIGHT ].getCtrlView().isSelect() )
			{
				i = csrnum + 1;
				if(i == 2)
				{
					val[i] += 1000;
				}
				else
				{
					val[i] += 1;
				}
				if(val[i] > maxs[i]) val[i] = 0;
			}
			else if( mpKey[ debugkey.DEBUG_UP ].getCtrlView().isSelect() )
			{
				// Twelve rows, 0 to 11: level, gold and ten item slots.
				csrnum--;
				if( csrnum < 0) csrnum = 11;
			}
			else if( mpKey[ debugkey.DEBUG_DOWN ].getCtrlView().isSelect() )
			{
				csrnum++;
				if( csrnum >= 12) csrnum = 0;
				//項目を増やす場合はこの上限も変更すること
			}
		}
	}

	public	void game_draw	(SLCanvas canvas)
	{
		if(proc[1] == 0)//初期処理を兼ねた
		{
			Window.setBaseColor(true);
			Window.fillRect(0, 0, 240, 240);

			Window.setColor(0, 255, 255);
		}
		else if(proc[1] == 10)//メイン処理
		{
			// The header occupies fixed y positions 25 to 55, then editable rows follow 15 pixels
			// apart.
			x = 40;
			y = (int)(50 + APP.v().DISP_Y);

			Window.setBaseColor(true);
			Window.fillRect(x, y - 13, 200, (13 * 15));

			Window.setColor(255, 255, 255);

			y = 25;
			SLDraw.DrawText(canvas, APP.gamedata().getTextEx( 149 ), 30, y,col1);
			y+=15;
			SLDraw.DrawText(canvas, APP.gamedata().getTextEx( 150 ), 30, y,col1);
			y+=15;
			SLDraw.DrawText(canvas, APP.gamedata().getTextEx( 151 ), 30, y,col1);
			y+=30;

			SLDraw.DrawText(canvas, APP.gamedata().getTextEx( 152 ), x, y, (csrnum == 0)? col2 : col1);
			// Level is stored as index val[1] and shown as val[1] + 1.
			SLDraw.DrawText(canvas, String.format("%d", (val[1] + 1)), x+72, y);
			y+=15;
			SLDraw.DrawText(canvas, APP.gamedata().getTextEx( 153 ), x, y,	(csrnum == 1)? col2 : col1);
			SLDraw.DrawText(canvas, String.format("%d", (val[2])), x+72, y);
			y+=15;
			SLDraw.DrawText(canvas, APP.gamedata().getTextEx( 154 ), x, y, col1);
			y+=15;

			for(i = 0; i < 10; i ++)
			{
				// drawValue(i) draws the slot number before each item name.
				GameSys.drawValue(i, x + 24, y);
				// Item id 25 is drawn as a blank name.
				if(val[i+3] == 25){
					SLDraw.DrawText(canvas, "", x + 48, y,	(csrnum == i+2)? col2 : col1);
					y+=15;
				}
				else if(val[i+3] != 0)
				{
					// Outside Japanese, the localized name is followed by the Japanese name from
					// itemNameJa, whose 41 entries cover ids 0 to 40.
					if(APP.v().LANGAUGE == GameDefine.LANGAUGE_JA)
					{
						SLDraw.DrawText(canvas, APP.mpData().getTableStringEx(Dq1.STRTBL_ITEMTBL, val[i+3]) , x + 48, y,	(csrnum == i+2)? col2 : col1);
						y+=15;
					}else{
						SLDraw.DrawText(canvas, APP.mpData().getTableStringEx(Dq1.STRTBL_ITEMTBL, val[i+3]) + ":(" + itemNameJa[val[i+3]] , x + 48, y,	(csrnum == i+2)? col2 : col1);
						y+=15;
					}
				}
				else{
					SLDraw.DrawText(canvas, APP.gamedata().getTextEx( 155 ), x + 48, y,	(csrnum == i+2)? col2 : col1);
					y+=15;
				}
			}
		}
	}


	//マップ移動
	public	void roora( )
	{
		if(proc[1] == 0)//初期処理を兼ねた
		{
			// Setup fills the same fields as game(); only val[0], the target map, is read later
			// here.
			val[0] = APP.datafile().map;//マップデータ
			val[1] = APP.playerdata().level - 1;
			val[2] = APP.playerdata().gold;
			for(int i = 0; i < 10; i ++)
			{
				val[i+3] = (APP.playerdata().item[i]) & 0xFF;
			}
			proc[1] = 10; //メイン処理に変更
			return;
		}

		//キャンセルで、表示のリセット
		if( mpKey[ debugkey.DEBUG_BACK  ].getCtrlView().isSelect() || APP.mpTouchPanel().pushBackKey() )
		{
			proc[0] = 0;
			proc[1] = 0;
			csrnum = 0;
		}else
		{
			if(proc[1] == 10) //マップロード
			{
				if(mpKey[ debugkey.DEBUG_OK ].getCtrlView().isSelect())
				{
					// Confirming sets the chosen map as the next map and leaves the debug screen.
					APP.mpMap().miNextMap = val[0];

					//移動先マップへのリンクから出現位置と向きを決める
					for( int iMap = 34; iMap >= 0; iMap-- )
					{
						for( int iLoop = APP.gamedata().map[iMap].link_cnt - 1; iLoop >=0; iLoop-- )
						{
							if( APP.mpMap().miNextMap == APP.gamedata().map[iMap].link[iLoop].next)
							{
								APP.mpMap().miNextPosX2 = APP.gamedata().map[iMap].link[iLoop].nextx;
								APP.mpMap().miNextPosY2 = APP.gamedata().map[iMap].link[iLoop].nexty;
								APP.mpMap().miNextDir = 	APP.gamedata().map[iMap].link[iLoop].muki;
								break;
							}
						}

					}

					// Reset the mask and set the map's change flags so the move to the next map
					// starts.
					APP.mpMask().InitFlag(false);
					APP.mpMap().mbChanging = true;
					APP.mpMap().mbChange = false;

					if(mpKey[debugkey.DEBUG_OK] != null){
						SLFunc.ObjRelease( mpKey[debugkey.DEBUG_OK] );
						mpKey[debugkey.DEBUG_OK] = null;
					}

					flg = false;
					return;
				}


				// Left and right jump a whole 15-row column: 20 minus 15 gives 5, while 5 minus 15
				// is negative and wraps to 34, the last map.
				if(	mpKey[ debugkey.DEBUG_LEFT ].getCtrlView().isSelect() )
				{
					csrnum-=15;
					if( csrnum < 0) csrnum = 34;
					val[0] = csrnum;
					// Each column is 320 pixels wide, so cursor 20 gives (20 / 15) * -320 = -320
					// and scrolls the second column into view.
					ofsx = (csrnum / 15) * -320;
				}
				else if( mpKey[ debugkey.DEBUG_RIGHT ].getCtrlView().isSelect() )
				{
					csrnum+=15;
					if( csrnum >= 35) csrnum = 0;
					val[0] = csrnum;
					ofsx = (csrnum / 15) * -320;
				}
				else if( mpKey[ debugkey.DEBUG_UP ].getCtrlView().isSelect() )
				{
					csrnum--;
					if( csrnum < 0) csrnum = 34;
					val[0] = csrnum;
					ofsx = (csrnum / 15) * -320;
				}
				else if( mpKey[ debugkey.DEBUG_DOWN ].getCtrlView().isSelect() )
				{
					csrnum++;
					if( csrnum >= 35) csrnum = 0;
					val[0] = csrnum;
					ofsx = (csrnum / 15) * -320;
				}
			}
		}
	}

	public	void roora_draw( SLCanvas canvas)
	{
		if(proc[1] == 10)//メイン処理
		{
			float y = 25 + APP.v().DISP_Y;
			SLDraw.DrawText(canvas, APP.gamedata().getTextEx( 147 ), 30, y,col1);
			y+= 15;
			SLDraw.DrawText(canvas, APP.gamedata().getTextEx( 148 ), x, y,col1);
			y+= 15;

			x = 25;
			//15件ごとに横へ列を分けて表示
			for(i = 0; i < 35; i++)
			{
				// Map names come from text entries 195 to 229; column i / 15 is placed 320 pixels
				// further right, shifted by ofsx.
				SLDraw.DrawText(canvas, APP.gamedata().getTextEx( i + 195 ), ofsx + x + (i/15) * 320 , y, (csrnum == i)? col2 : col1);
				y+= 15;
				// Fifteen rows from y 55 reach exactly 280, so y wraps back to 55 just as index 15
				// moves into the next column.
				if(y >= 280 + APP.v().DISP_Y) y = 55 + APP.v().DISP_Y;
			}
		}
	}


	public	void battle( )
	{
		// Wrap limits: monster number 0 to 39, level index 0 to 29.
		final int[] maxs = { 39, 29 };

		if(proc[1] == 0)//初期処理を兼ねた
		{
			// Monster starts at 0 and level at the player's current one.
			val[0] = 0;				//モンスター初期値
			val[1] = APP.playerdata().level - 1;
			csrnum = 0;
			proc[1] = 10; //メイン処理に変更
			return;
		}
		else if(proc[1] == 10) //メイン処理
		{
			//キャンセルで、表示のリセット
			if( mpKey[ debugkey.DEBUG_BACK  ].getCtrlView().isSelect() || APP.mpTouchPanel().pushBackKey() )
			{
				proc[0] = 0;
				csrnum = 0;
			}
			else
			{
				if(mpKey[ debugkey.DEBUG_OK ].getCtrlView().isSelect())
				{
					// The player is reset, then the chosen monster and level are applied before
					// the battle is started.
					APP.datafile().player.init();//プレイヤーの各項目初期化を行う

					APP.S_setDebugMonster(val[0]);
					APP.datafile().player.level = 1;
					// Same rebuild as game(): level 1, table experience for index val[1], then
					// level up while checkLevelup() allows.
					APP.datafile().player.exp 	= PlayerData.levelup_exp[val[1]];

					//経験値に見合うレベルまでレベルアップさせる
					while(APP.datafile().player.checkLevelup())
					{
						APP.datafile().player.setLevelup();
					}
					APP.datafile().player.hp 			= APP.datafile().player.maxhp;
					APP.datafile().player.mp 			= APP.datafile().player.maxmp;

					APP.battle().set(val[0]);         //戦闘開始

					flg = false;

					// mpKey[5] is the DEBUG_OK slot, released as on the other exit paths.
					if(mpKey[5] != null){
						SLFunc.ObjRelease( mpKey[5] );
						mpKey[5] = null;
					}

					return;
				}else if(mpKey[ debugkey.DEBUG_LEFT   ].getCtrlView().isSelect() )
				{
					// csrnum selects which val slot the left and right keys change.
					i = csrnum;
					val[i]--;
					if(val[i] < 0) val[i] = maxs[i];
				}
				else if(mpKey[ debugkey.DEBUG_RIGHT  ].getCtrlView().isSelect() )
				{
					i = csrnum;
					val[i]++;
					if(val[i] > maxs[i]) val[i] = 0;
				}
				else if(mpKey[ debugkey.DEBUG_UP ].getCtrlView().isSelect() )
				{
					csrnum--;
					if(csrnum < 0) csrnum = 1;
				}
				else if(mpKey[ debugkey.DEBUG_DOWN   ].getCtrlView().isSelect() )
				{
					csrnum++;
					if(csrnum > 1) csrnum = 0;
				}
			}
		}
	}
	public	void battle_draw(SLCanvas canvas )
	{
		// Drawing also advances setup, and the run step shows monster number, its table name and
		// the level as val[1] + 1.
		if(proc[1] == 0)
		{
			proc[1] = 10;//初期処理を兼ねた
		}
		else if(proc[1] == 10)//メイン処理
		{
			x = 40;
			y = (int)(60 + APP.v().DISP_Y);

			Window.setBaseColor(true);
			Window.fillRect(x, y - 13, 200, 13*4 + 2);

			Window.setColor(255, 255, 255);

			//モンスター選択
			SLDraw.DrawText(canvas, APP.gamedata().getTextEx( 156 ), x    , y,	(csrnum == 0)? col2 : col1);
			SLDraw.DrawText(canvas, String.format("%d", (val[0])), x + 72, y,	(csrnum == 0)? col2 : col1);
			SLDraw.DrawText(canvas, APP.mpData().getMonsterTable(val[0],false), x + 96, y,	(csrnum == 0)? col2 : col1);

			y += 18;
			SLDraw.DrawText(canvas, APP.gamedata().getTextEx( 157 ), x   , y,	(csrnum == 1)? col2 : col1);
			SLDraw.DrawText(canvas, String.format("%d", (val[1] + 1)), x + 120, y);
			y += 18;
		}
	}

	public	void benri( )
	{
		// After a back press has set proc[0] to 0, nothing runs until sync() resets the menu.
		if(proc[0] == 0)
		{
			return;
		}
		if(proc[1] == 0)//初期処理
		{
			// Setup copies the key count into val[10] for editing with left and right.
			val[10] = APP.mpPlayerData().kagi;	//鍵
			proc[1] = 10;
		}

		boolean cancel = false;
		//キャンセルで、表示のリセット
		if( mpKey[ debugkey.DEBUG_BACK  ].getCtrlView().isSelect() || APP.mpTouchPanel().pushBackKey() )
		{
			// Back is handled by forcing the cursor to row 11 so the switch below takes the return
			// branch.
			cancel = true;
			csrnum = 11;
		}
		if( mpKey[ debugkey.DEBUG_OK  ].getCtrlView().isSelect() || cancel )
        {
        	// The current save slot is remembered so saving to slot 3 does not change it.
        	int preSaveNo = APP.datafile().fileno;
            switch(csrnum)
            {
                case 0:	//レベル最大
                    // Levels up one step at a time to 30, then experience is set to 70000.
                    while(APP.playerdata().level < 30)
                    	APP.playerdata().setLevelup();

                    APP.playerdata().exp 			= 70000;
                    break;
                case 1:	//ゴールド最大
                    APP.playerdata().gold 				= 99999;
                    APP.playerdata().azuke_gold        = 99999;
                    break;
                case 2:	//預けアイテム最大
                {
					// All 41 stored-item slots are set to 99.
					for( int i = 0; i < 41; i++ )
						APP.playerdata().azuke_item[i] = 99;
                    break;
				}
				case 3:	//デバッグ用スロットにセーブ
				{
					APP.datafile().fileno = 3;
					APP.datafile().save();
					// Restore the remembered slot after saving so later saves go to the player's
					// own slot.
					APP.datafile().fileno = preSaveNo;
                    break;
                }
                case 4:	//デバッグ用スロットからロード
                {

					// Loading from slot 3 sets fileno and loadflg, starts the load and leaves the
					// debug screen, returning before the cursor code below.
					APP.datafile().fileno = 3;
					APP.datafile().loadflg = true;

					APP.S_load();
					flg = false;
					if(mpKey[5] != null){
						SLFunc.ObjRelease( mpKey[5] );
						mpKey[5] = null;
					}

                    return;
                }
                case 5: //LIGHT_MODE切替
                {
                	if(APP.v().LIGHT_MODE)
                		APP.v().LIGHT_MODE = false;
                	else
                		APP.v().LIGHT_MODE = true;
                	break;
                }
                case 6: //WALLHACK_MODE切替
                {
                	if(APP.v().WALLHACK_MODE)
                		APP.v().WALLHACK_MODE = false;
                	else
                		APP.v().WALLHACK_MODE = true;
                	break;
                }

                case 7: //PEACEFUL_MODE切替
                {
                	if(APP.v().PEACEFUL_MODE)
                		APP.v().PEACEFUL_MODE = false;
                	else
                		APP.v().PEACEFUL_MODE = true;
                	break;
                }
                case 8: //移動速度リセット
    			{
    				// Resets the move speed to 0.5, which benri_draw shows as 50.
    				APP.v().MOV_DEF_SPE 			= 0.5f;	//マップ移動アニメーション速度
    				break;
    			}
                case 9: //ENC_DRAW切替
    			{
                	if(APP.v().ENC_DRAW)
                		APP.v().ENC_DRAW = false;
                	else
                		APP.v().ENC_DRAW = true;
                	break;
                }
                case 10:
                {
                	// Only confirming on row 10 writes the edited count back; changes with left
                	// and right alone are not applied.
                	APP.mpPlayerData().kagi 	= val[10];		//鍵
                	break;
                }
                case 11: //戻る
                {
                   	proc[0] = 0;
                   	csrnum = 0;

                   	break;
                }
                default: break;
            }
        }

		// Rows wrap over BENRI_MAX, 12 rows numbered 0 to 11.
		if(mpKey[ debugkey.DEBUG_DOWN ].getCtrlView().isSelect() )
		{
			csrnum++;
			if(csrnum >= BENRI_MAX) csrnum = 0;
		}
		if(mpKey[ debugkey.DEBUG_UP ].getCtrlView().isSelect() )
		{
			csrnum--;
			if(csrnum <= -1) csrnum = BENRI_MAX-1;
		}

        //移動速度変更
        if(mpKey[ debugkey.DEBUG_RIGHT ].getCtrlView().isSelect() && csrnum == 8)
        {
        	// On row 8, speed steps by 0.05 and wraps: above 3 becomes 0, below 0 becomes 3.
        	APP.v().MOV_DEF_SPE += 0.05f;
        	if(APP.v().MOV_DEF_SPE > 3) APP.v().MOV_DEF_SPE = 0;
        }
        if(mpKey[ debugkey.DEBUG_LEFT ].getCtrlView().isSelect() && csrnum == 8)
        {
        	APP.v().MOV_DEF_SPE -= 0.05;
        	if(APP.v().MOV_DEF_SPE < 0) APP.v().MOV_DEF_SPE = 3;
        }
        if( mpKey[ debugkey.DEBUG_RIGHT  ].getCtrlView().isSelect() && csrnum == 10)
        {
			// On row 10, the key count cycles 0 to 6: 6 plus 1 gives 0, 0 minus 1 gives 6.
			val[csrnum]++;
			if(val[csrnum] > 6) val[csrnum] = 0;
        }
        if( mpKey[ debugkey.DEBUG_LEFT ].getCtrlView().isSelect() && csrnum == 10)
        {
			val[csrnum]--;
			if(val[csrnum] < 0) val[csrnum] = 6;
        }
	}
	public	void benri_draw(SLCanvas canvas )
	{
		// Row labels in cursor order, rows 0 to 11; the last reuses text 137.
		String ITEM_NAME_TEXT[] = {
			APP.gamedata().getTextEx( 173 ),
			APP.gamedata().getTextEx( 174 ),
			APP.gamedata().getTextEx( 175 ),
			APP.gamedata().getTextEx( 176 ),
			APP.gamedata().getTextEx( 177 ),
			APP.gamedata().getTextEx( 178 ),
			APP.gamedata().getTextEx( 179 ),
			APP.gamedata().getTextEx( 180 ),
			APP.gamedata().getTextEx( 181 ),
			APP.gamedata().getTextEx( 182 ),
			APP.gamedata().getTextEx( 183 ),
			APP.gamedata().getTextEx( 137 )
		};

		// Text for the on and off states of the toggle rows.
		String ITEM_TRUE_TXT[] = {
			APP.gamedata().getTextEx( 185 ),
			APP.gamedata().getTextEx( 186 ),
		};

		if(proc[0] == 0)
		{
			return;
		}
		else
		{
			float y = 25 + APP.v().DISP_Y;

			SLDraw.DrawText(canvas, APP.gamedata().getTextEx( 172 ), 0, y,col1);
			y+= 18;

			int i = 0 ;
				SLDraw.DrawText(canvas, ITEM_NAME_TEXT[i++],      					30, y,	(csrnum == 0)? col2 : col1);
				y += 18;
				SLDraw.DrawText(canvas, ITEM_NAME_TEXT[i++],       						30, y,	(csrnum == 1)? col2 : col1);
				y += 18;
				SLDraw.DrawText(canvas, ITEM_NAME_TEXT[i++],      						30, y,	(csrnum == 2)? col2 : col1);
				y += 18;
				SLDraw.DrawText(canvas, ITEM_NAME_TEXT[i++],         					30, y,	(csrnum == 3)? col2 : col1);
				y += 18;
                SLDraw.DrawText(canvas, ITEM_NAME_TEXT[i++],         					30, y,	(csrnum == 4)? col2 : col1);
				y += 18;
                SLDraw.DrawText(canvas, ITEM_NAME_TEXT[i++]
                		+		(APP.v().LIGHT_MODE 		? ITEM_TRUE_TXT[0] : ITEM_TRUE_TXT[1])
                								,     				30, y,	(csrnum == 5)? col2 : col1);
                y += 18;
                SLDraw.DrawText(canvas, ITEM_NAME_TEXT[i++]
                		+		(APP.v().WALLHACK_MODE 		? ITEM_TRUE_TXT[0] : ITEM_TRUE_TXT[1])
                								,     				30, y,	(csrnum == 6)? col2 : col1);
                y += 18;
                SLDraw.DrawText(canvas, ITEM_NAME_TEXT[i++]
                		+		(APP.v().PEACEFUL_MODE 		? ITEM_TRUE_TXT[0] : ITEM_TRUE_TXT[1])
                								,     				30, y,	(csrnum == 7)? col2 : col1);
                y += 18;
                SLDraw.DrawText(canvas, ITEM_NAME_TEXT[i++]
                		+		String.format("%d", (int)(APP.v().MOV_DEF_SPE * 100)) 		,     				30, y,	(csrnum == 8)? col2 : col1);
                y += 18;
                SLDraw.DrawText(canvas, ITEM_NAME_TEXT[i++]
                		+		(APP.v().ENC_DRAW  		? ITEM_TRUE_TXT[0] : ITEM_TRUE_TXT[1])
                								,     				30, y,	(csrnum == 9)? col2 : col1);
                y += 18;

                // Shows the edited key count in val[10], not the stored value.
                SLDraw.DrawText(canvas, ITEM_NAME_TEXT[i++]
                		+		String.format("%d", val[10]),									30, y,	(csrnum == 10)? col2 : col1);
                y += 18;
                SLDraw.DrawText(canvas, ITEM_NAME_TEXT[i++],     						30, y,	(csrnum == 11)? col2 : col1);
                y += 18;
		}
	}
	public	void langauge( )
	{
		if(proc[0] == 0)
		{
			return;
		}
		if(proc[1] == 0)//初期処理を兼ねた
		{
			// Setup copies the current language index, used only for display here.
			testLangauge = APP.v().LANGAUGE;

			proc[1] = 10;
			return;
		}
		//キャンセルで、表示のリセット
		else if(proc[1] == 10)
		{
			boolean cancel = false;
			if( mpKey[ debugkey.DEBUG_BACK  ].getCtrlView().isSelect() || APP.mpTouchPanel().pushBackKey() )
			{
				// Back is handled by forcing the cursor to row 1 so the switch takes the return
				// branch.
				cancel = true;
				csrnum = 1;
			}
			if( mpKey[ debugkey.DEBUG_OK  ].getCtrlView().isSelect() || cancel )
	        {
				int preSaveNo = APP.datafile().fileno;
	        	switch(csrnum)
	        	{
	        	// Row 0 only displays the language and has no action.
	        	case 0:
	        		break;
	        	case 1:	// cancel
	        		proc[0] = 0;
	        		csrnum = 0;
	        		break;
	        	}
	        }


			// Two rows, wrapping between 0 and 1.
			if(mpKey[ debugkey.DEBUG_DOWN ].getCtrlView().isSelect() )
			{
				csrnum++;
				if(csrnum >= 2) csrnum = 0;
			}
			if(mpKey[ debugkey.DEBUG_UP ].getCtrlView().isSelect() )
			{
				csrnum--;
				if(csrnum <= -1) csrnum = 1;
			}

		}
	}
	public	void langauge_draw(SLCanvas canvas)
	{
		String ITEM_NAME_TEXT2[] = {
			APP.gamedata().getTextEx( 188 ),
			APP.gamedata().getTextEx( 137 )
			};

		// Five language names indexed by testLangauge.
		String nameLangauge[] = {
			APP.gamedata().getTextEx( 190 ),
			APP.gamedata().getTextEx( 191 ),
			APP.gamedata().getTextEx( 192 ),
			APP.gamedata().getTextEx( 193 ),
			APP.gamedata().getTextEx( 194 ),
		};


		if(proc[0] == 0)
		{
			return;
		}
		else if(proc[1] == 10)
		{
			float y = 25 + APP.v().DISP_Y;

			SLDraw.DrawText(canvas, APP.gamedata().getTextEx( 187 ), 0, y,col1);
			y+= 18;

			// Row 0 shows the label followed by the name of the current language.
			SLDraw.DrawText(canvas, ITEM_NAME_TEXT2[0] + nameLangauge[testLangauge],      					30, y,	checkColor(0));
			y += 18;
			SLDraw.DrawText(canvas, ITEM_NAME_TEXT2[1],     						30, y,	checkColor(1));
			y += 18;
		}
	}
	public	void debug( )
	{

		// After a return has set proc[0] to 0, nothing runs until sync() resets the menu.
		if(proc[0] == 0)
		{
			return;
		}
		else
		{
			// Nine rows, 0 to 8; the cursor moves before OK is checked, so a move and a confirm in
			// one frame act on the new row.
			if(mpKey[ debugkey.DEBUG_DOWN ].getCtrlView().isSelect() )
			{
				csrnum++;
				if(csrnum >= 9) csrnum = 0;
			}
			if(mpKey[ debugkey.DEBUG_UP ].getCtrlView().isSelect() )
			{
				csrnum--;
				if(csrnum <= -1) csrnum = 8;
			}
		}

		boolean cancel = false;
		//キャンセルで、表示のリセット
		if( mpKey[ debugkey.DEBUG_BACK  ].getCtrlView().isSelect() || APP.mpTouchPanel().pushBackKey() )
		{
			// Back forces row 8 so the switch takes the return branch.
			cancel = true;
			csrnum = 8;
		}
		if( mpKey[ debugkey.DEBUG_OK  ].getCtrlView().isSelect() || cancel )
        {
            switch(csrnum)
            {
                case 0:	//判定拡大
                {
                	// Turning the extended check off also turns off its drawing, so drawing is
                	// never left on without it.
                	if(APP.v().CHECK_EVENT_EX)
                	{
                		APP.v().CHECK_EVENT_EX = false;	//当たり判定モード
                		APP.v().COLLISION_DRAW = false;//当たり判定描画
                	}else
                	{
                		APP.v().CHECK_EVENT_EX = true;	//当たり判定モード
                	}
                }
                break;
                case 1:	//判定範囲表示
                {
                	// Drawing can only be switched on while the extended check is on.
                	if(APP.v().COLLISION_DRAW)
                	{
                		APP.v().COLLISION_DRAW = false;	//当たり判定描画
                	}
                	else if(APP.v().CHECK_EVENT_EX)
                	{
                		APP.v().COLLISION_DRAW = true;	//当たり判定描画
                	}
                }
                break;
                case 2:	//一歩移動
                {
                	// MOVE_TEST and MOVE_TYPE are always switched together.
                	if(APP.v().MOVE_TEST)
                	{
                		APP.v().MOVE_TEST = false;
                		APP.v().MOVE_TYPE = false;
                	}else
                	{
                		APP.v().MOVE_TEST = true;
                		APP.v().MOVE_TYPE = true;
                	}
                }
                break;
                case 3:	//デバッグフラグ
                case 4:
                case 5:
                case 6:
                case 7:
                {
                	// Rows 3 to 7 toggle DEBUG_FLG[0] to DEBUG_FLG[4].
                	if( APP.v().DEBUG_FLG[csrnum - 3] )APP.v().DEBUG_FLG[csrnum - 3] = false;
                	else APP.v().DEBUG_FLG[csrnum - 3] = true;

                }
                break;
                case 8:	//戻る
                    // Returning also clears DEBUG_COMMAND, so the debug-command row is hidden
                    // again.
                    proc[0] 	= 0;
                    csrnum 		= 0;
                    DEBUG_COMMAND 	= 0;
                    break;
                default: break;
            }
        }
	}
	public	 void debug_draw( SLCanvas canvas  )
	{
		// Nine labels in cursor order, matching the nine rows that debug() handles.
		String ITEM_NAME_TEXT[] = {
				"判定拡大",
				"判定範囲表示",
				"一歩移動",
				"DEBUG1[接触情報表示]",
				"DEBUG2[持ち物表示]",
				"DEBUG3[NPCｺﾘｼﾞｮﾝ表示]",
				"DEBUG4[なし]",
				"DEBUG5[なし]",
				"戻る"
			};


		if(proc[0] != 0)
		{
			float y = 25 + APP.v().DISP_Y;

			SLDraw.DrawText(canvas, "***デバッグコマンド***", 0, y,col1);
			y += 18;

			// Notes use size 12 and rows use size 14; the size is set back to 14 after each note
			// so the rows keep it.
			SLDraw.SetTextSize(12);
			SLDraw.DrawText(canvas, "※開発者用のデバッグフラグ置き場", 0, y,col1);
			y+= 13;
			SLDraw.DrawText(canvas, "注)切り替えに伴い挙動がおかしくなる可能性あり",0, y,col1);
			y+= 18;
			SLDraw.DrawText(canvas, "※機能系", 		30, y,col1);
			y+= 13;
			SLDraw.SetTextSize(14);

			SLDraw.DrawText(canvas, ITEM_NAME_TEXT[0]
					+ (APP.v().CHECK_EVENT_EX ? ":ON" : ":OFF(旧ver)") ,   	35,  y,	(csrnum == 0)? col2 : col1);
			y += 18;
			SLDraw.DrawText(canvas, ITEM_NAME_TEXT[1]
					+ (APP.v().COLLISION_DRAW ? ":ON" : ":OFF") ,   	35,  y,	(csrnum == 1)? col2 : col1);
			y += 18;
			SLDraw.DrawText(canvas, ITEM_NAME_TEXT[2]
					+ (APP.v().MOVE_TEST ? ":ON" : ":OFF"),     				35,  y,	(csrnum == 2)? col2 : col1);
			y += 18+10;
			SLDraw.SetTextSize(12);
			SLDraw.DrawText(canvas, "※情報表示デバッグ系", 30, y,col1);
			y+= 13;
			SLDraw.SetTextSize(14);
			SLDraw.DrawText(canvas, ITEM_NAME_TEXT[3]
					+ (APP.v().DEBUG_FLG[0] ? ":ON" : ":OFF") ,   	35,  y,	(csrnum == 3)? col2 : col1);
			y += 18;
			SLDraw.DrawText(canvas, ITEM_NAME_TEXT[4]
					+ (APP.v().DEBUG_FLG[1] ? ":ON" : ":OFF") ,   	35,  y,	(csrnum == 4)? col2 : col1);
			y += 18;
			SLDraw.DrawText(canvas, ITEM_NAME_TEXT[5]
					+ (APP.v().DEBUG_FLG[2] ? ":ON" : ":OFF") ,   	35,  y,	(csrnum == 5)? col2 : col1);
			y += 18;
			SLDraw.DrawText(canvas, ITEM_NAME_TEXT[6]
					+ (APP.v().DEBUG_FLG[3] ? ":ON" : ":OFF") ,   	35,  y,	(csrnum == 6)? col2 : col1);
			y += 18;
			SLDraw.DrawText(canvas, ITEM_NAME_TEXT[7]
					+ (APP.v().DEBUG_FLG[4] ? ":ON" : ":OFF") ,   	35,  y,	(csrnum == 7)? col2 : col1);
			y += 18;


			SLDraw.DrawText(canvas, ITEM_NAME_TEXT[8], 	35, y,	(csrnum == 8)? col2 : col1);
			y += 18;
		}
	}
}
