/*
 * Shared game constants. Inner classes group UI key positions and sizes, character type ids and
 * facing directions. Top-level fields hold movement speeds, screen, window and map-chip sizes,
 * scale factors and integer switches. The inner classes contain only static final values, so code
 * reads them as GameInclude.Type.Hero and so on without creating any instance.
 */
package com.valvirio.android_googleplay.dq1_gpmod;

/**
 * @brief 共通で使用される定義
 */
public class GameInclude
{
	public class KEYUI_POSNUM
    {
    	public final static int KEYPOS_LEFT = 0, //< 左
    							KEYPOS_CENTER1 = 1, //< 中央1
    							KEYPOS_CENTER2 = 2, //< 中央2
    							KEYPOS_RIGHT = 3; //< 右
    	public final static int KEYSIZE_SMALL = 0, //< 小
								KEYSIZE_MEDIUM = 1, //< 中
								KEYSIZE_LARGE = 2; //< 大
    	/**
    	 * COMUIPOS runs right to left, the reverse of KEYPOS, where 0 is left.
    	 */
    	public final static int COMUIPOS_RIGHT = 0, //< 右
    							COMUIPOS_CENTER1 = 1, //< 中央1
    							COMUIPOS_CENTER2 = 2, //< 中央2
    							COMUIPOS_LEFT = 3; //< 左
    }
	public class Type
	{
		/**
		 * Type ids run contiguously from 0 to 21.
		 */
		public final static int Hero = 0, // 勇者
								Hime = 1, // 姫
								King = 2, // 王
								Daizin = 3, // 大臣
								Knight = 4, // 兵士
								Knight2 = 5, // 兵士
								Magician = 6, // 魔法使い
								Shounin = 7, // 商人
								Shister = 8, // シスター
								Old_M = 9, // 老人
								Child_M = 10, // 男の子
								Child_F = 11, // 女の子
								Man = 12, // 町人
								Woman = 13, // 町人
								Shizin = 14, // 詩人
								Old_F = 15, // 老婆
								Ossan = 16, // おっさん
								
								Ryuuou = 17, // 竜王
								Ryuuou2 = 18, // 竜王2
								Hime2 = 19, // 姫2
								Dragon = 20, // 竜
								Knight3 = 21; // 兵士3
	}
	public class Muki
    {
    	/**
    	 * Four facing values, 0 to 3.
    	 */
    	public final static int shita = 0,
    							migi = 1,
    							hidari = 2,
    							ue = 3;
    }
	////////////////////////////////////////////////////////////////
	public static final float   MOVE_SPEED         = 3.25f;
	public static final float   MOVE_SPEED2      = 3.0f;
	public static final float   MOVE_ADD_SPEED  = 0.90f;
	public static final float   MOVE_DEFAULT_SPEED  = 0.50f;
	public static final int		MOVE_FRAME       = 2;
	
	public static final int SEKAITIZU_TENMETU = 1;

	public static final int FULL_STATUS     = 0;
	public static final int FULL_EQUIP      = 1;
	
	/**
	 * These switches and the similar ones below are all 0 here.
	 */
	public static final int DISABLE_SOUND   = 0;						//@note ※サウンド
	public static final int DISABLE_SHOP    = 0;							//@note ※店
	public static final int DISABLE_SAVE    = 0;							//@note ※セーブ
	public static final int NO_ENCOUNT      = 0;						//@note エンカウントしない

	public static final int MAP_ANIM_SPEED  = 5;
	public static final int STATUS  = 1;
	public static final int STATYS_S  = 1;
	
	/**
	 * SCREEN_H/W and WINDOW_HEIGHT/WIDTH describe the same 320 by 480 portrait size, matching the
	 * portrait lock set in Game.
	 */
	public static final int SCREEN_H  = 480;
	public static final int SCREEN_W  = 320;
	public static final int WINDOW_WIDTH  = 320;
	public static final int WINDOW_HEIGHT  = 480;
	/**
	 * At 16 pixels per chip, 320 by 480 gives 20 columns by 30 rows.
	 */
	public static final int MAPCHIP_SIZE = 16;
	/**
	 * 256 / 16 = 16 chips along each side.
	 */
	public static final int SIZE_WM_X = 256;
	public static final int SIZE_WM_Y = 256;
	public static final int BUTTON_BASERX = 100;
	public static final int MENU_BASELY = 240;
	public static final int ADD_KEY  = 1;
	public static final int FILE_KILL  = 0;	
	public static final int WALL_HACK  = 0;
	/**
	 * 1.25 scales 320 to 400; DRAW_SIZE2 approximates 4/3, scaling 320 to about 426.7.
	 */
	public static final float DRAW_SIZE = 1.25f;
	public static final float DRAW_SIZE2 = 1.3333f;		

	public static final int PLAYERDATA_DEBUG  = 0;						//@note プレイヤーデータデバッグ
	
}
