/*
 * Loads a tile map from a binary resource made of 4-byte cell records (cell number, second cell,
 * attribute, collision byte) that follow a header. Each frame it turns the visible part into four
 * sprite lists (main, shared texture, roof, mask) for a renderer, with cycling water and a roof
 * lift or drop animation around the screen centre. Control() is the per-frame update: it advances
 * the water counter, drives map transitions through the Mask fade flags and then steps scrolling
 * through Move(). MapHit and checkHit test the next tile against attributes, puppets, doors and
 * map links. A link hit sets mbChanging, so later Control frames call ChangeMap, which reloads the
 * data through RoadMap. SetGame, SetMask and SetChara must run before Control or DrawMap, because
 * those paths dereference app, mpMask and mpChara.
 */
package com.valvirio.android_googleplay.dq1_gpmod;

import android.util.Log;

public class Map extends SLObject{

	/**
	 * Per-screen-cell visibility flags indexed [column][row], 18 by 30. DrawMap writes them as it
	 * emits tiles and checkMask reads them back. Screen positions that start left of or above the
	 * screen are folded onto the last column or row.
	 */
	public boolean[][]  mask;
	private int [][] cellno;
	/**
	 * Translation table for cell numbers, filled by setCellTbl. RoadMap applies it to the first
	 * byte of each record while reading, so event-dependent tile swaps are baked into miMapData.
	 */
	private int[] celltbl;
	/**
	 * Preallocated sprite records that DrawMap overwrites from index 0 each frame. After a draw,
	 * only the first miDrawCount, miShareCount, miRoofStackCount and miMaskCount entries are
	 * meaningful.
	 */
	public SLStackData[] mStack,mShareStack,mRoofStack,mMaskStack;
	/**
	 * Capacity of each stack. Several DrawMap pushes check it and log an error instead of writing
	 * past the end.
	 */
	private static final int STACK_SIZE = 560;

	/**
	 * Mostly indexed by screen cell plus one ([nx][ny] in DrawMap), so 256 by 256 covers every
	 * column or row reached on screen.
	 */
	private boolean[][] mbRoofFlag;//屋根のフラグ
	/**
	 * Counterpart of miOldNum for tiles drawn outside the map bounds, where CheckAnim is called
	 * with out=true. ChangeMap seeds it with a fixed fill cell on maps 0 and 33.
	 */
	private int[][] miOldOutNum;//水アニメ用のオリジナル番号を記憶しておく変数
	/**
	 * Per map cell, the last cell number chosen by the staggered water animation. Cells whose turn
	 * has not come keep their previous image. ChangeMap seeds it with each cell's own number.
	 */
	private int[][] miOldNum;//水アニメ用のオリジナル番号を記憶しておく変数
	private int[][] miMapDoor;
	/**
	 * Indexed by map number 0 to 34. A nonzero entry makes DrawMap fill the screen area beyond the
	 * map edges with a tile; map 7's zero leaves that area undrawn.
	 */
	static final int[] drawOut_flg={    1,1,1,1,//0,1,2,3
    1,1,1,0,//4,5,6,7
    1,1,1,1,//8,9,10,11
    1,1,1,1,//12,13,14,15
    1,1,1,1,//16,17,18,19
    1,1,1,1,//20,21,22,23
    1,1,1,1,//24,25,26,27
    1,1,1,1,//28,29,30,31
    1,1,1};//32,33,34

	private int maxx;
	private int maxy;
	private int changedemo;
	private int changeno;
	private int changework;
	private boolean mbStop;//移動停止
	/**
	 * Set together with miAvoidDir by CheckAvoid when only one of two straddled tiles is free.
	 * CheckMove consumes both once, turning the player toward the free side instead of the
	 * requested direction.
	 */
	private boolean mbAvoid;//進むのを避けるフラグ
	private int miAvoidDir;//進むのを避けた時の方向

	/**
	 * Amount added to mfMoveCount each moving frame. Under MOVE_TYPE it is the full map speed;
	 * otherwise it grows by MOVE_ADD_SPEED per frame up to that speed.
	 */
	public float mMoveSpeed;

	/**
	 * Fixed screen Y of the player sprite before DISP_Y is added. The map scrolls under the sprite
	 * instead of the sprite moving.
	 */
	private static final int CHARA_Y = 190;

	
	/**
	 * Movement units done in the current step. Move adds 2 per call and ends the step at 8 (half a
	 * tile) or 16 (a whole tile under MOVE_TYPE).
	 */
	private float   miCount;
	
	
	/**
	 * Shake counters consumed by sync, x before y. Starting yurecntx at 4 yields offsets +4, -4,
	 * +4, -4 through yuretbl, so the net shift is zero.
	 */
	public int yurecntx;
	public int yurecnty;
	private static final int yuretbl[]={-4,4,-4,4};
	
	/**
	 * Set by the collision checks: true when the last tested tile blocked movement.
	 */
	public boolean mbHit;
	public SLImage mpImage,mpShareImage,mpStar,mpRoof;
	public int miMoveDir;
	public int miSkipNum;
	private int miDrawWmNum;
	/**
	 * Texture family chosen in ChangeMap from the texture file name: 0 to 4, or -1 on map 0.
	 * CheckAnim uses it to pick the cell range treated as animated water.
	 */
	private int miTexType;
	/**
	 * Number of chips per texture row, equal to width / 20; a 320-pixel-wide texture gives 16.
	 * DrawMap divides a cell number by it, and takes the remainder, to locate the source chip. The
	 * Y count copies X.
	 */
	private int miMapChipNumX;
	private int miMapChipNumY;
	private SLColor mpColor;

	public int miDrawCount;//マップ描画用の個数
	public int miShareCount;//マップ描画用の個数(共有画像)
	public int miRoofStackCount;//マップ描画用の個数(屋根表示)
	public int miMaskCount;//マップ描画用の個数(マスク)
	
	private int miLinkNum;

	/**
	 * Roof animation progress from 0 to 24. DrawMap steps it once per frame while mbRoofAnim is
	 * set, up in mode 0 and down in mode 1. RoofAnim ends the animation when the count reaches 24
	 * or 0.
	 */
	private int miRoofCount;
	private int miRoofMode;
	private int miRoofNum;


	/**
	 * Value of a record's third byte that CheckOut treats as a cell leading out of the map.
	 */
	private static final int  DRAW_OUT=1;

	/**
	 * Positions use 16 units per tile. HIT_LEN8 is half a tile and is added before dividing, to
	 * find the tile under the half-step point.
	 */
	private static final int HIT_LEN8 = 8;
	private static final int HIT_LEN16 = 16;
	private int px,py;
	private static final int MASK_CHANGE_SPEED = 15;//変換が終わるまでの速さ

	/**
	 * Written by sync as the base position minus 120 plus half a tile, then shifted by any shake
	 * offset.
	 */
	private int x,y;

	/**
	 * When set, the world-map cell at MAP_WM_DATA's coordinates is drawn with its texNum and
	 * tested with its hit value instead of the map data.
	 */
	private boolean mbNamda;


	private boolean mbRora;
	private int cnt;
	
	//
	//マップシステム
	//

	/* 次の表示マップ番号 */
	public int miNextMap   = 0;
	/* 次のマップの出入り口番号 */
	private int miNextIndex = 0;
	/* 現在の表示マップ番号 */
	public int miCurrentMap = -1;
	/* 過去の表示マップ番号 */
	private int miOldMap    = 2;
	/**
	 * Mirror of miCurrentMap, kept in step by ChangeMap and dataSet. drawUpper, changeDemo and
	 * changeSet read it.
	 */
	public int no=miCurrentMap;
	/**
	 * 0 on map 0 and 1 elsewhere, set by dataSet. While it is 0, getYaneNo reports no roof.
	 */
	private int type;
	/**
	 * Next position in tile units (link coordinates / 16). miNextPosX2/Y2 hold the same point in
	 * raw 16-per-tile units, and SetCharaPos uses those to place the map.
	 */
	private float miNextPosX;
	private float miNextPosY;
	public float miNextPosX2,miNextPosY2;
	/**
	 * mbMove is true while a step is in progress. Clearing mbSetPos makes the next Control call
	 * run SetCharaPos. mbChanging stays true from a link hit until the mask fade ends.
	 */
	public boolean mbMove,mbFstMove,mbSetPos,mbChanging;
	private int miWarkCount;
	/* マップの変更フラグ */
	public boolean mbChange = false;
	/**
	 * Raw map bytes. Size X is byte 0 and size Y is byte 4, both read unsigned. The 4-byte cell
	 * records follow, and tile (x, y) sits at offset miSkipNum + (miMapSizeX * y + x) * 4.
	 */
	public byte[] miMapData;
	public int miMapSize = 16;

	/* マップサイズ */
	public int miMapSizeX   = 0;
	public int miMapSizeY   = 0;
	/**
	 * Scroll offset in screen pixels, at 20 per tile. It falls as the player moves right or down,
	 * because the map moves the other way.
	 */
	public float miMapPosX    = 0;
	public float miMapPosY    = 0;
	private float miOldPosX    = 0;
	private float miOldPosY    = 0;
	
	public int miAnimNum   = 0;
	public int miAnimNum2   = 0;
	private int miChangeType   = 0;
	private int miAnimCount   = 0;
	/**
	 * Frame counter for the water and per-map tile cycles. Control advances it every second call
	 * and masks it to 16 bits.
	 */
	private int miWaterCount   = 0;
	private int miWaterCount2   = 0;

	/**
	 * Nine-slot schedule that staggers the water. CheckAnim compares each cell's slot (y % 3) * 3
	 * + (x % 3) with the entry at miWaterCount % 9. For example, cell x = 4, y = 2 has slot 7,
	 * which matches when the counter modulo 9 is 1.
	 */
	private static final int water_tbl0[]={0,7,5,3,1,8,6,4,2,0,
		                     7,5,3,1,8,6,4,2};
	/**
	 * Cell offsets added to the base cell for water phases 0 to 3, used on the world map and for
	 * tiles outside the texture's water range.
	 */
	private static final int water_ofs0[]={ 0,48,96, 48};

	private static final int water_ofs2[][]={{0,48,64,208,217},
		                         {0,48,64,208,215},
		                         {0,64,80,192,203},
		                         {0,16,32,240,251},
		                         {0,32,48,224,227}};


	/**
	 * Water phase (0 to 3) that CheckAnim computed for the last cell whose slot matched.
	 */
	private int miNowWaterAnimNum   = 0;
	/**
	 * Effect record. Every table below ends with a one-argument entry whose x is -1, marking the
	 * end of the list.
	 */
	static class MAP_EFFECT_DATA{
		private int x;
		private int y;
		private int lx;
		private int ly;
		private int t;
		private int n;
		private int ix;
		private int iy;
		private int ilx;
		private int ily;
		
		private MAP_EFFECT_DATA(int x){
			this.x=x;
		}
		
		private MAP_EFFECT_DATA(int x,int y,int lx,int ly
				,int t,int n,int ix,int iy,int ilx,int ily){
			this.x=x;
			this.y=y;
			this.lx=lx;
			this.ly=ly;
			this.t=t;
			this.n=n;
			this.ix=ix;
			this.iy=iy;
			this.ilx=ilx;
			this.ily=ily;
		}
	}

	private static final MAP_EFFECT_DATA map_effect_m30[]={
			new MAP_EFFECT_DATA(192,400,16,16,4,4,160,256,0,16),
			new MAP_EFFECT_DATA(-1),
	};

	private static final MAP_EFFECT_DATA map_effect_d10[]={
			new MAP_EFFECT_DATA(320,256,32,16,4,3,224,0,0,16),
			new MAP_EFFECT_DATA(-1),
	};

	private static final MAP_EFFECT_DATA map_effect_d21[]={
			 new MAP_EFFECT_DATA(560, 304, 16, 24,4,3,144,32,16,0),
			 new MAP_EFFECT_DATA(608, 304, 16, 24,4,3,144,32,16,0),
			 new MAP_EFFECT_DATA(560, 368, 16, 24,4,3,144,32,16,0),
			 new MAP_EFFECT_DATA(608, 368, 16, 24,4,3,144,32,16,0),
			 
			 new MAP_EFFECT_DATA(304, 544, 16, 24,4,3,144,32,16,0),
			 new MAP_EFFECT_DATA(384, 544, 16, 24,4,3,144,32,16,0),
			 new MAP_EFFECT_DATA(304, 608, 16, 24,4,3,144,32,16,0),
			 new MAP_EFFECT_DATA(384, 608, 16, 24,4,3,144,32,16,0),
			 
			new MAP_EFFECT_DATA(-1),
	};

	private static final MAP_EFFECT_DATA map_effect_d40[]={
		 new MAP_EFFECT_DATA(224,656,16,16,6,3,32,144,32,0),
		 new MAP_EFFECT_DATA(304,656,16,16,6,3,48,144,32,0),
		 new MAP_EFFECT_DATA(480,624,32,16,6,3,32,144,32,0),
		 
		new MAP_EFFECT_DATA(-1),
	};
	
	private static final MAP_EFFECT_DATA map_effect_d51[]={
		 new MAP_EFFECT_DATA(272, 16, 16, 16,6,3,224,48,16,0),
		 new MAP_EFFECT_DATA(304, 16, 16, 16,6,3,224,48,16,0),
		 new MAP_EFFECT_DATA(336, 16, 16, 16,6,3,224,48,16,0),
		 new MAP_EFFECT_DATA(368, 16, 16, 16,6,3,224,48,16,0),
		 new MAP_EFFECT_DATA(400, 16, 16, 16,6,3,224,48,16,0),
		 new MAP_EFFECT_DATA(416,160,16,16,5,3,224,32,16,0),
			new MAP_EFFECT_DATA(-1),
	};
	private static final MAP_EFFECT_DATA map_effect_d52[]={
		 new MAP_EFFECT_DATA(288,272,16,24,4,3,144,32,16,0),
		 new MAP_EFFECT_DATA(336,272,16,24,4,3,144,32,16,0),
		 new MAP_EFFECT_DATA(288,320,16,24,4,3,144,32,16,0),
		 new MAP_EFFECT_DATA(336,320,16,24,4,3,144,32,16,0),
			new MAP_EFFECT_DATA(-1),
	};
	private static final MAP_EFFECT_DATA map_effect_d54[]={
		 new MAP_EFFECT_DATA(144,272,16,16,6,3,224,48,16,0),
		 new MAP_EFFECT_DATA(176,304,16,16,6,3,224,48,16,0),
		 new MAP_EFFECT_DATA(208,336,16,16,6,3,224,48,16,0),
		 new MAP_EFFECT_DATA(240,368,16,16,6,3,224,48,16,0),
		 new MAP_EFFECT_DATA(272,368,16,16,6,3,224,48,16,0),
			new MAP_EFFECT_DATA(-1),
	};


	private static final MAP_EFFECT_DATA map_effect_d55[]={
		 new MAP_EFFECT_DATA(80,144,16,16,6,3,224,48,16,0),
		 new MAP_EFFECT_DATA(112,144,16,16,6,3,224,48,16,0),
		 new MAP_EFFECT_DATA(144,144,16,16,6,3,224,48,16,0),

		 new MAP_EFFECT_DATA(432,272,16,16,6,3,224,48,16,0),
		 new MAP_EFFECT_DATA(464,272,16,16,6,3,224,48,16,0),
		 new MAP_EFFECT_DATA(496,272,16,16,6,3,224,48,16,0),
		 new MAP_EFFECT_DATA(528,272,16,16,6,3,224,48,16,0),
		 new MAP_EFFECT_DATA(560,272,16,16,6,3,224,48,16,0),
		 new MAP_EFFECT_DATA(592,272,16,16,6,3,224,48,16,0),
		 new MAP_EFFECT_DATA(624,272,16,16,6,3,224,48,16,0),
			new MAP_EFFECT_DATA(-1),
	};

	private static final MAP_EFFECT_DATA map_effect_d56[]={
		 new MAP_EFFECT_DATA(160,96,16,24,4,3,144,32,16,0),
		 new MAP_EFFECT_DATA(304,96,16,24,4,3,144,32,16,0),
		 new MAP_EFFECT_DATA(160,272,16,24,4,3,144,32,16,0),
		 new MAP_EFFECT_DATA(304,272,16,24,4,3,144,32,16,0),

			new MAP_EFFECT_DATA(-1),
	};
	private int miFstPosX,miFstPosY;
	public int miNextDir;
	/**
	 * Fractional movement budget: Control adds mMoveSpeed each frame and every Move call consumes
	 * 2.
	 */
	public float mfMoveCount;
	
	/**
	 * Player set through SetChara. Movement, roof checks and placement all read or move it, so it
	 * must be set before Control runs.
	 */
	private Player mpChara;
	
	private boolean mbFollow,mbFollow2;
	/**
	 * Gates the water animation in CheckAnim. It stays false after a map change until DrawMap has
	 * drawn once, so the first frame shows the seeded cell numbers.
	 */
	private boolean mbFirst;

	public boolean yanedemoflg;
	public boolean changedemoflg;
	public boolean mbRoof,mbRoofAnim;
	private boolean mbDrawRoof;
	private boolean mbBeginRoofAnim,mbEndRoofAnim;
	private int yanedemo;
	
	/**
	 * Cell numbers, ended by -1, that setCellTbl remaps on maps 8 and 12 once event flag 1 is set.
	 */
	static final int setdata[]={32,33,152,153,154,155,156,170,171,172,185,186,187,188,205,206,207,223,236,237,239,246,-1};
	
	public boolean mbHitPuppet;//パペットと当たったか否かのフラグ
	
	Dq1 app=null;
	/**
	 * Tile (68, 53) of the world map, with the texture cell and hit value that replace it while
	 * mbNamda is set.
	 */
	private static final MAP_EVENT_DATA MAP_WM_DATA=new MAP_EVENT_DATA(68,53,56,0);
	private static final MAP_EVENT_DATA MAP_D50_DATA=new MAP_EVENT_DATA(15,4,63,0);
	
	
	
	/**
	 * A fixed map coordinate together with the texture cell and hit value used there.
	 */
	private static class MAP_EVENT_DATA{
		private int x;
		private int y;
		private int texNum;
		private int hit;
		
		private MAP_EVENT_DATA(int x,int y,int texNum,int hit){
			this.x=x;
			this.y=y;
			this.texNum=texNum;
			this.hit=hit;
		}
	}
	
	/**
	 * Allocates the grids and sprite stacks and sets the initial state. miCurrentMap starts at -1,
	 * so ChangeMap must run (after SetGame has set app) before any collision check reads the map
	 * data.
	 */
	public Map()
	{
		mask=new boolean[18][30];	

		cellno = new int[16][16];
		celltbl=new int[256];

		mStack = new SLStackData[STACK_SIZE];
		mShareStack = new SLStackData[STACK_SIZE];
		mRoofStack = new SLStackData[STACK_SIZE];
		mMaskStack = new SLStackData[STACK_SIZE];

		mbRoofFlag = new boolean[256][256];//屋根のフラグ
		miOldNum = new int[256][256];//水アニメ用のオリジナル番号を記憶しておく変数
		miOldOutNum = new int[256][256];//水アニメ用のオリジナル番号を記憶しておく変数

		miMapDoor= new int[22][6];

		miNextMap       = 0;
		miNextIndex     = 0;
		miCurrentMap    = -1;
		miOldMap        = 2;

		miMapData       = null;
		miMapSize       = 16;
		
		miMapSizeX = 0;
		miMapSizeY = 0;
		miMapPosX = 0;
		miMapPosY = 0;
		miOldPosX = 0;
		miOldPosY = 0;

		miAnimNum = 0;
		miAnimNum2 = 0;
		miChangeType = 0;
		miAnimCount = 0;
		miWaterCount = 0;
		miWaterCount2 = 0;
		miNowWaterAnimNum = 0;
		mfMoveCount=0;
		miFstPosX=0;
		miFstPosY=0;
		miNextDir=0;
		mpChara=null;
		
		no=miCurrentMap;
		mbNamda=false;
		mbRora=false;
		miNextPosX=45;
		miNextPosY=45;
		mbMove=false;
		mbFstMove=false;
		mbSetPos=false;
		mbChanging=false;
		miWarkCount=0;
		mbFollow=false;
		mbFollow2=false;
		mbFirst=false;
		mbRoof=false;
		mbRoofAnim=false;
		mbDrawRoof=false;
		mbBeginRoofAnim=true;
		mbEndRoofAnim=false;
		mbHitPuppet=false;
		app = null;
		
		
		for (int i=0;i<256;i++){
			for (int k=0;k<256;k++){
				miOldOutNum[i][k]=0;
				miOldNum[i][k]=0;
				mbRoofFlag[i][k]=false;
			}
		}
		// Creates every stack entry up front; DrawMap writes fields of existing entries and never
		// allocates them.
		InitStack();
		changedemoflg=false;
		yanedemoflg=false;
	}
		
	
	private int CheckAnim(int cell,int cell2,int x,int y){
		return CheckAnim(cell,cell2,x,y,false);
	}

	/**
	 * Returns the cell number to draw for a tile, or the input cell when no animation applies. On
	 * maps other than 0, tiles inside the current texture family's water range use the staggered
	 * water schedule, and other tiles use fixed per-map cycles. On map 0 every tile goes through
	 * the staggered schedule. The out flag selects the memory array used for tiles drawn outside
	 * the map bounds.
	 */
	private int CheckAnim(int cell,int cell2,int x,int y,boolean out){
		int baseCell=cell;
		int cellnum=cell;
		int use=1;
		int ofs=0;
		boolean flg;
		flg=false;
		
		
		// Each family has its own water range. For example, family 2 takes 0xc1 to 0xcb with
		// offset 0xc0, so cell 0xc5 gives cell3 = 5 further down.
		switch(miTexType){
			case 0:
				if ((cell>=0xd2)&&(cell<=0xd9)){
					ofs=0xd0;
					flg=true;
				}
			break;
			case 1:
				if ((cell>=0xd0)&&(cell<=0xd7)){
					ofs=0xd0;
					flg=true;
				}
			break;
			case 2:
				if ((cell>0xc0)&&(cell<=0xcb)){
					ofs=0xc0;
					flg=true;
				}
			break;
			case 3:
				if ((cell>0xf0)&&(cell<=0xfb)){
					ofs=0xf0;
					flg=true;
				}
			break;
			case 4:
				if ((cell>=0xe0)&&(cell<=0xe3)){
					ofs=0xe0;
					flg=true;
				}
			break;
		}
		

		// Fixed per-map cycles driven by miWaterCount. For example, on map 6 cell 156 with
		// miWaterCount 9 gives (9 / 4) % 4 = 2, so cell 282 is drawn.
		if ((miCurrentMap!=0)&&(!flg)){
				switch(miCurrentMap){
					case 6:
						if (cell==156){
							int wcnt=(miWaterCount/4)%4;
							
							
							if (wcnt==0) cellnum=156;
							else if (wcnt==1) cellnum=266;
							else if (wcnt==2) cellnum=282;
							else if (wcnt==3) cellnum=298;
						}
					break;
					case 17:
						if (cell==12){
							int wcnt=(miWaterCount/4)%3;
							
							
							if (wcnt==0) cellnum=12;
							else if (wcnt==1) cellnum=14;
							else if (wcnt==2) cellnum=30;
						}else if (cell==13){
							int wcnt=(miWaterCount/4)%3;
							
							
							if (wcnt==0) cellnum=13;
							else if (wcnt==1) cellnum=15;
							else if (wcnt==2) cellnum=31;
						}
						
					break;
					case 20:
						if (cell==40){
							int wcnt=(miWaterCount/4)%3;
							
							if (wcnt==0) cellnum=40;
							else if (wcnt==1) cellnum=41;
							else if (wcnt==2) cellnum=42;
						}else if (cell==56){
							int wcnt=(miWaterCount/4)%3;
							
							if (wcnt==0) cellnum=56;
							else if (wcnt==1) cellnum=57;
							else if (wcnt==2) cellnum=58;
						}
					break;
					case 22:
						if (cell==144){
							int wcnt=(miWaterCount/6)%3;
							
							
							if (wcnt==0) cellnum=144;
							else if (wcnt==1) cellnum=146;
							else if (wcnt==2) cellnum=148;
						}else if (cell==145){
							int wcnt=(miWaterCount/6)%3;
							
							
							if (wcnt==0) cellnum=145;
							else if (wcnt==1) cellnum=147;
							else if (wcnt==2) cellnum=149;
						}
					break;

					// Some cycles are computed arithmetically: with miWaterCount 13, cell 61
					// becomes 61 + (13 / 6) % 3 = 63.
					case 27:
						if (cell==61){
							cellnum=61+((miWaterCount/6)%3);
						}else if (cell==45){
							cellnum=45+((miWaterCount/5)%3);
						}
					break;
					case 28:
						if (cell==40){
							cellnum=40+((miWaterCount/4)%3);//41,42
						}else if (cell==56){
							cellnum=56+((miWaterCount/4)%3);//57,58
						}
					break;					

					case 30:
					case 31:
						if (cell==61){
							cellnum=61+((miWaterCount/6)%3);
						}
					break;
					case 32:
						if (cell==40){
							cellnum=40+((miWaterCount/4)%3);
						}else if (cell==56){
							cellnum=56+((miWaterCount/4)%3);
						}
					break;
				}
			cell=cellnum;
		}else{
			// On the world map, cells outside 0xd4 to 0xfe still run the schedule from base 0xf0
			// and store the result. However, use = 0 keeps their own number as the returned cell.
			if ((flg==false)&&((cell<0xd4)||(cell>0xfe))){
				use=0;
				baseCell=0xf0;
			}

			if (mbFirst){
				// Only cells whose slot matches water_tbl0[miWaterCount % 9] advance this frame.
				// The phase is (miWaterCount / 9) % 4 plus one, with 4 wrapping to 0. For example,
				// miWaterCount 10 updates slot-7 cells to phase 2.
				int n=(y%3)*3+(x%3);
				int nn=(miWaterCount%9);
				if (water_tbl0[nn]==n){
					miNowWaterAnimNum=(miWaterCount/9)%4;
					
					miNowWaterAnimNum++;
				
					if (miNowWaterAnimNum>3) miNowWaterAnimNum=0;
					
					// Water outside the texture range takes baseCell plus water_ofs0[phase]. Phase
					// 0 also sets miDrawWmNum to 0 and the other phases set it to 1.
					if (!flg){
						//カウント毎に画像が変化
						int ofs2=water_ofs0[miNowWaterAnimNum];
						if (miNowWaterAnimNum==0) {
							cellnum =baseCell+ofs2;
							miDrawWmNum=0;
						}else if (miNowWaterAnimNum==1){
							cellnum =baseCell+ofs2;
							miDrawWmNum=1;
						}else if (miNowWaterAnimNum==2){
							cellnum =baseCell+ofs2;
							miDrawWmNum=1;
						}else if (miNowWaterAnimNum==3){
							cellnum =baseCell+ofs2;
							miDrawWmNum=1;
						}
						
					}else{
						//カウント毎に画像が変化
						int cell3=cell-ofs;
						if (miNowWaterAnimNum==0) {
							cellnum =cell;
						}else if (miNowWaterAnimNum==1){
							cellnum=((miNowWaterAnimNum-1)*16+0x100)+cell3;
						}else if (miNowWaterAnimNum==2){
							cellnum=((miNowWaterAnimNum-1)*16+0x100)+cell3;
						}else if (miNowWaterAnimNum==3){
							cellnum=0x100+cell3;
						}
                     
					}
					// Storing the result lets later frames reuse it for this cell until its slot
					// comes round again.
					if (!out)
						miOldNum[x][y]=cellnum; 
					else
						miOldOutNum[x][y]=cellnum; 
					if (use==1)
					    cell=cellnum;
				}else{//水以外  マップ番号を記憶した画像を使う
					// Cell not due this frame: reuse the number stored the last time it updated.
					if (use==1){
						if(!out)
							cellnum=miOldNum[x][y];
						else
						    cellnum=miOldOutNum[x][y];
						cell=cellnum;
					}
				}
			}
		}
		return cell;
	}
	

	/**
	 * Only the record offset matters; x and y are ignored. Returns true when the third byte equals
	 * DRAW_OUT.
	 */
	private boolean CheckOut(int x,int y,int offset){
		return miMapData[offset+2]==DRAW_OUT;
	}
	
	/**
	 * Computes the cell for screen cell (x, y) during the roof animation, using a square centred
	 * on (8, 12) whose half-size follows miRoofCount. Cells with a third byte above 1 are
	 * roof-covered; those below 2 are open. isUnder picks lifting (false) or lowering; isHalf
	 * picks the second half, where cnt = 24 - miRoofCount works from the outside in. Unless out is
	 * set, it also updates mbRoofFlag. The raw signed byte is returned, and RoofAnim corrects its
	 * sign.
	 */
	private int CheckRoofFlow(int x,int y,int offset,boolean out,boolean isUnder,boolean isHalf){
		int cellno=miMapData[offset];

		int miRoofCount2=miRoofCount;
		if (miCurrentMap>7) {}

		// Lifting, first half: with miRoofCount 3 the square spans x 5 to 10 and y 9 to 14.
		// Covered cells inside it show their own cell and lose their roof flag.
		if (!isUnder){//上に戻していく
			if (!isHalf){
				if (x>=8){//右部分
					if ((x<(8+miRoofCount2))){
						if (y>=12){//右下部
							if ((y<(12+miRoofCount2))){
								if (miMapData[offset+2]>1){
									//範囲内
									cellno  =miMapData[offset];
									if (!out) mbRoofFlag[x][y]=false;
								}
							}
						}else{
							if (!(y<(12-miRoofCount2))){
								if (miMapData[offset+2]>1){
									//範囲内
									cellno  =miMapData[offset];
									if (!out) mbRoofFlag[x][y]=false;
								}
							}
						}


					}
				}else{
					if (!(x<(8-miRoofCount2))){
						if (y>=12){//左下部
							if ((y<(12+miRoofCount2))){
								if (miMapData[offset+2]>1){
									//範囲内
									cellno  =miMapData[offset];
									if (!out) mbRoofFlag[x][y]=false;
								}
							}
						}else{
							if (!(y<(12-miRoofCount2))){
								if (miMapData[offset+2]>1){
									//範囲内
									cellno  =miMapData[offset];
									if (!out) mbRoofFlag[x][y]=false;
								}
							}
						}
					}
				}
				
			}else{
				// Lifting, second half: open cells beyond cnt from the centre become 0x3f. For
				// example, miRoofCount 20 gives cnt 4, which selects x above 12, x below 4, y from
				// 16 up, or y below 8. The x test runs first, and fst skips the y test once x has
				// matched.
				int cnt=24-miRoofCount2;
				boolean fst=false;
				if (x>=8){//右部分
					if ((x>(8+cnt))){
						if (miMapData[offset+2]<2){
							//範囲外
							cellno  =0x3f;
							if (!out) mbRoofFlag[x][y]=false;

							fst=true;
						}
					}
				}else{
					if ((x<(8-cnt))){
						if (miMapData[offset+2]<2){
							//範囲外
							cellno  =0x3f;
							if (!out) mbRoofFlag[x][y]=false;
							fst=true;
						}
					}
				}

				if (!fst){
					if (y>=12){//右下部
						if ((y>=(12+cnt))){
							if (miMapData[offset+2]<2){
								//範囲外
								cellno  =0x3f;
								if (!out) mbRoofFlag[x][y]=false;

							}
						}
					}else{
						if ((y<(12-cnt))){
							if (miMapData[offset+2]<2){
								//範囲外
								cellno  =0x3f;
								if (!out) mbRoofFlag[x][y]=false;

							}
						}
					}


				}
				
				
				
			}
		}else{//下りてくる
			// Lowering, first part: covered cells with attribute 2 to 7 lying beyond miRoofCount
			// from the centre take the attribute value as their cell and regain the roof flag.
			if (!isHalf){
				if (x>=8){//右部分
					if ((x>(8+miRoofCount)) && miMapData[offset+2]>1 && miMapData[offset+2]<8){
						//範囲外
						cellno  =miMapData[offset+2];
						if (!out) mbRoofFlag[x][y]=true;
					}
				}else{
					if ((x<(8-miRoofCount)) && miMapData[offset+2]>1 && miMapData[offset+2]<8){
						//範囲外
						cellno  =miMapData[offset+2];
						if (!out) mbRoofFlag[x][y]=true;
					}
				}
				if (y>=12){//右下部
					if ((y>=(12+miRoofCount)) && miMapData[offset+2]>1 && miMapData[offset+2]<8){
						//範囲外
						cellno  =miMapData[offset+2];
						if (!out) mbRoofFlag[x][y]=true;
					}
				}else{
					if ((y<(12-miRoofCount)) && miMapData[offset+2]>1 && miMapData[offset+2]<8){
						//範囲外
						cellno  =miMapData[offset+2];
						if (!out) mbRoofFlag[x][y]=true;
					}
				}
			}else{
				// Lowering, second part: open cells inside the cnt square show their own cell, and
				// those outside become 0x3f.
				int cnt=24-miRoofCount;
				boolean inside;
				if (x>=8){//右部分
					inside=(x<(8+cnt));
				}else{
					inside=!(x<(8-cnt));
				}
				if (inside){
					if (y>=12){//右下部
						inside=(y<(12+cnt));
					}else{
						inside=!(y<(12-cnt));
					}
				}

				if (miMapData[offset+2]<2){
					if (inside){
						//範囲内
						cellno  =miMapData[offset];
						if (!out) mbRoofFlag[x][y]=false;
					}else{
						//範囲外
						cellno  =0x3f;
					}
				}
			}
		}

		return cellno;

	}

	/**
	 * Replaces the map and shared textures; the star and roof images are loaded only when absent.
	 * It then copies the data resource into miMapData, passing the first byte of each record
	 * through celltbl, so setCellTbl must already have filled that table. It ends with dataSet for
	 * miCurrentMap.
	 */
	private void RoadMap(String file1,String file2,String file3){
		SLBinary pb;
		
		if (mpImage!=null){
			SLFunc.ObjRelease(mpImage);
			mpImage=null;
		}

		mpImage = SLImage.CreateImage(APP.mpRes().getData(file1),4);
		mpImage.setNearest(true);

		if (mpShareImage!=null){
			SLFunc.ObjRelease(mpShareImage);
			mpShareImage=null;
		}

		mpShareImage = SLImage.CreateImage(APP.mpRes().getData(file2),4);
		mpShareImage.setNearest(true);

		if (mpStar==null){
			mpStar = SLImage.CreateImage(APP.mpRes().getData("star.png"),4);
		}
		if (mpRoof==null){
			mpRoof = SLImage.CreateImage(APP.mpRes().getData("yane.png"),4);
			mpRoof.setNearest(true);
		}
		
		miMapChipNumX=(int)(mpImage.getWidth()/20f);
		miMapChipNumY=miMapChipNumX;
		
		pb= APP.mpRes().getData(file3);
		
		miMapSize=pb.size();
		miMapData=new byte[miMapSize];
		pb.littleEndian();
		pb.seek(0);
		pb.size();

		for (int i=0;i<miMapSize;i++){
			byte b=pb.getByte();
			// From byte 8 on, every fourth byte is a record's cell number. It is read as unsigned
			// (for example, -1 becomes 255) to index celltbl.
			if (i>=8 && i%4==0){
				int bb=b;
				if (bb<0) bb+=256;
				miMapData[i] = b;
				miMapData[i] = (byte)celltbl[bb];
			}else
			    miMapData[i] = b;
		}
		pb.releaseBuffer();

		// The header sizes are single bytes, so values above 127 arrive negative and are corrected
		// by adding 256.
		miMapSizeX= miMapData[0];
		miMapSizeY= miMapData[4];
		
		if (miMapSizeX<0) miMapSizeX+=256;
		if (miMapSizeY<0) miMapSizeY+=256;
		dataSet(miCurrentMap);
	}
		
	
	//屋根のアニメーション中のセル番号を求める
	private int RoofAnim(int x,int y,int nOffset,boolean out){
		// Mode 0 lifts the roof: while the count is below 13 it uses the first-half rule, and
		// after that the isHalf rule; at 24 it ends the animation with mbRoof true and the player
		// at priority 6. Mode 1 runs the same rules in reverse down to 0. DrawMap steps
		// miRoofCount after each frame, so a full run starting at 0 takes 25 frames.
		int cellnum=miMapData[nOffset];
		
		if (miRoofMode==0){//上に戻していく
			if (miRoofCount<13){//前半
				cellnum=CheckRoofFlow(x,y,nOffset,out,false,false);
			}else{//後半
				cellnum=CheckRoofFlow(x,y,nOffset,out,false,true);
			}

			if (miRoofCount==24){
				mbRoofAnim     = false;
				mbEndRoofAnim = true;
				mbRoof = true;
				app.mpChara.pri=6;
			}
		}else{//下りてくる
			if (miRoofCount>13){//前半
				cellnum=CheckRoofFlow(x,y,nOffset,out,true,true);
			}else{//後半
				cellnum=CheckRoofFlow(x,y,nOffset,out,true,false);
			}

			if (miRoofCount==0) {
				mbRoofAnim     = false;
				mbEndRoofAnim = true;
				mbRoof = false;
			}

		}
		// Cell numbers taken from bytes come back signed; adding 256 restores the range 0 to 255.
		if (cellnum<0) cellnum+=256;
		return cellnum;
	}
	
	/**
	 * Places the map so the pending arrival point sits under the fixed player sprite. The offset
	 * is (7.5 - miNextPosX2 / 16) * 20, so 160 gives -50. It then records the player's map
	 * position and facing and ends any step. Finally it saves with datafile.fileno temporarily set
	 * to 4, restoring the previous number afterwards.
	 */
	private void SetCharaPos(){
		checkNextPos();
			
		SetPos((int)((7.5f-(miNextPosX2 /16f))*20f),(int)((8.5f-(miNextPosY2 /16f))*20f+APP.v().DISP_Y));
			
		mpChara.SetPosFloat(160f,CHARA_Y+APP.v().DISP_Y);
		mpChara.setPosByMap((int)miNextPosX2, (int)miNextPosY2);
		mpChara.SetDir(miNextDir);
		mbMove=false;
		mbSetPos=true;

		int n=app.datafile.fileno;
		app.datafile.fileno=4;
		app.datafile.save();
		app.datafile.fileno=n;
		System.gc();
	}
	
	/**
	 * Writes the arrival position and facing to the player directly. Entering map 0, or entering
	 * map 2 from a map numbered above 4, resets all doors. yaneflg records whether the arrival
	 * tile is under a roof.
	 */
	private void changeSet(int nextMap,int ax,int ay,int dir){
		app.mpChara.x=ax;
		app.mpChara.y=ay;
		app.mpChara.muki=dir;
		if (nextMap==0) app.mpData.allInitDoor();
		if ((nextMap==2)&&(no>4)) app.mpData.allInitDoor();
		app.mpChara.yaneflg=checkYane(ax,ay);
	}
	
	/**
	 * Tests for a roof number at the half-step cell and at the cell to its left. For example, x
	 * 24, y 40 checks columns 2 and 1 of row 3.
	 */
	private boolean checkYane(int x,int y){
		int yx=(x+HIT_LEN8)/HIT_LEN16;
		int yy=(y+HIT_LEN8)/HIT_LEN16;
		if ((getYaneNo(yx, yy)>=0)||(getYaneNo((x /HIT_LEN16), yy)>=0)){
			return true;
		}
		return false;
	}
	
	/**
	 * Applies per-map data changes after loading. On map 2 it overwrites the first and fourth
	 * bytes of three adjacent records; on map 21, event flag 1 opens door 1. It also sets no and
	 * type.
	 */
	private void dataSet(int no){
		if (no==2){
			miMapData[0x7b0]=0x1b;
			miMapData[0x7b3]=0;
			miMapData[0x7b4]=0x1b;
			miMapData[0x7b7]=0;
			miMapData[0x7b8]=0x1b;
			miMapData[0x7bb]=0;
		}else if (no==21){
			if (app.mpData.eventflg[1]==true)
			    app.mpData.doorflg[1]=true;
		}
		this.no=no;
		type=0;
		if (no!=0) type=1;
	}
	
	/**
	 * Roof number taken from the attribute's low four bits minus 2, valid only from 0 to 9. For
	 * example, attribute 0x15 gives 3 and attribute 1 gives -1.
	 */
	private int getYaneNo(int x,int y){
		if (type==0) return -1;
		int attr = (getAttribute(x, y)&0xf)-2;
		if ((attr<0)||(attr>=10))
			return -1;
		return attr;
	}
	
	/**
	 * Starts from the identity mapping. With event flag 1 set, map 0 turns cells 6-10, 22-26 and
	 * 38-42 into 0x69 and cell 54 into 0x47, while maps 8 and 12 remap every setdata cell.
	 */
	private void setCellTbl(int no){
		for (int i=0;i<256;i++){
			celltbl[i]=i;
		}
		
		if (app.mpData.eventflg[1]){
			if (no==0){
				for (int i=0;i<5;i++){
					celltbl[i+6]=0x69;
					celltbl[i+22]=0x69;
					celltbl[i+38]=0x69;
				}
				celltbl[54]=0x47;
			}else if (no==8){
				// setdata ends at -1, which stops the loop.
				for (int i=0;setdata[i]>=0;i++){					
					celltbl[setdata[i]]=0x10;
				}
			}else if (no==12){
				for (int i=0;setdata[i]>=0;i++){					
					celltbl[setdata[i]]=0x59;
				}
			}
		}
	}
	
	/**
	 * Stores the base position minus 120 plus half a tile. While shake counters remain, one
	 * counter steps per call, and the same offset, scaled by DRAW_SIZE, also moves the map. During
	 * vertical shake the player's screen Y moves the opposite way and returns to DISP_Y + 158 when
	 * the counter reaches zero.
	 */
	private void sync(int baseMapX, int baseMapY){
		x=baseMapX-120+HIT_LEN8;
		y=baseMapY-120+HIT_LEN8;
		if (yurecntx>0){
			yurecntx--;
			x+=yuretbl[yurecntx&3];
			miMapPosX+=yuretbl[yurecntx&3]*GameInclude.DRAW_SIZE;
		} else if (yurecnty>0){
			yurecnty--;
			y+=yuretbl[yurecnty&3];
			miMapPosY+=yuretbl[yurecnty&3]*GameInclude.DRAW_SIZE;

			if ( yurecnty == 0 )
			{
				app.mpChara.mfPosY = APP.v().DISP_Y+ 158f;
			} else
			{
				app.mpChara.mfPosY=158-yuretbl[yurecnty&3]*GameInclude.DRAW_SIZE+APP.v().DISP_Y;
			}
		}
	}
	
	/**
	 * Switches to miNextMap: records the old map, rebuilds celltbl, updates the return point,
	 * loads texture and data through RoadMap, picks the texture family and seeds the water
	 * memories. Maps 3 and 34 borrow map 2's and map 1's files. Control clears mbSetPos afterwards
	 * so the next frame places the player.
	 */
	void ChangeMap(){
		int fst=-1;
		
		miWarkCount=0;
		miOldMap=miCurrentMap;
		miCurrentMap=miNextMap;
		no=miCurrentMap;
		
		if (app!=null){
			if (miNextMap==0) app.mpData.allInitDoor();
			setCellTbl(miNextMap);
		}

		if (miCurrentMap==3){
			fst=3;
			miCurrentMap=2;
			no=miCurrentMap;
		}

		if (miCurrentMap==34){
			fst=34;
			miCurrentMap=1;
			no=miCurrentMap;
		}
		
		if (mpChara!=null) mpChara.ResetHistory();
		
		// Entering maps 17, 19, 21 or 26 from the world map stores the player's position as the
		// return point. Its y is half a tile lower when the tile below has attribute 0 and
		// MOVE_TYPE is off. Entering map 22 otherwise sets the return point to (96, 96).
		if (!((((miNextMap==17)||(miNextMap==19))||(miNextMap==21))||(miNextMap==26))||(miOldMap!=0)){
			if (miNextMap==22){
				app.mpPlayerData.relemit_x=96f;
				app.mpPlayerData.relemit_y=96f;
			}
		}else{
			if (getAttribute(APP.mpChara().miMapPosX / HIT_LEN16, ((APP.mpChara().miMapPosY+HIT_LEN16) / HIT_LEN16))==0 ){//0x00でドアではない通常状態
				app.mpPlayerData.relemit_x=app.mpChara.miMapPosX;
				if ( APP.v().MOVE_TYPE )
				{
					app.mpPlayerData.relemit_y=app.mpChara.miMapPosY;
				} else
				{
					app.mpPlayerData.relemit_y=app.mpChara.miMapPosY+HIT_LEN8;
				}
			}else{
				app.mpPlayerData.relemit_x=app.mpChara.miMapPosX;
				app.mpPlayerData.relemit_y=app.mpChara.miMapPosY;
			}
		}

		if ((miOldMap==5)&&(app.mpData.eventflg[31])){
			app.mpData.eventflg[31]=false;
		}
		
		if ((app!=null)&&((GameData.maptbl[no].type & 1)==0)){
			app.mpPlayerData.lemira_cnt=0;
		}
		
		// The file names are taken while 3 or 34 is still swapped for 2 or 1, so those maps load
		// the borrowed files. The real number is restored before RoadMap calls dataSet.
		String tex=GameData.mapTex_Name[ miCurrentMap ];
		String f4=GameData.map_Name[ miCurrentMap ]+".map";
					
		APP.S_initPriorityQueue();
		if (fst==3){
			miCurrentMap=fst;
			no=miCurrentMap;
		}

		if (fst==34){
			miCurrentMap=fst;
			no=miCurrentMap;
		}

		
		// Once event flag 1 is set, map 1 continues as 34 while still using map 1's files.
		if (miCurrentMap==1){
			if (app.mpData.eventflg[1]){
				miCurrentMap=34;
				no=miCurrentMap;
			}
		}

		miSkipNum=0;
		// The second texture is always the shared townmap1 image.
		RoadMap(tex,"townmap1.png",f4);
		mbChange       = true;
		mbFirst        = false;

		if (miCurrentMap!=0){
			if ( GameData.mapTex_Name[ miCurrentMap ].equals("townmap1.png") )
			{
				miTexType=0;
			}
			else if ( GameData.mapTex_Name[ miCurrentMap ].equals("townmap2.png") )
			{
				miTexType=1;
			}
			else if ( GameData.mapTex_Name[ miCurrentMap ].equals("dun1.png") )
			{
				miTexType=2;
			}
			else if (    GameData.mapTex_Name[ miCurrentMap ].equals("dun2.png") 
					  || GameData.mapTex_Name[ miCurrentMap ].equals("dun2a.png")
					  || GameData.mapTex_Name[ miCurrentMap ].equals("dun2b.png")
					)
			{
				miTexType=3;
			}			
			else if ( GameData.mapTex_Name[ miCurrentMap ].equals("dun3.png") )
			{
				miTexType=4;
			}
		}else{
			miTexType=-1;
		}

		mbFirst=true;
		int mx=0;
		int my=0;
		// Walks one record per step from byte 256, moving along rows of miMapSizeX. The outside
		// memory gets fill cell 0xf0 on map 0, 0xe0 on map 33, and otherwise the cell itself. The
		// walk stops after miMapSizeY rows or at the end of the data.
		for (int k=256;k<miMapSize;k+=4){
			
			int cell=miMapData[k];
			if (cell<0) cell+=256;
			
			if (miCurrentMap==0){
				miOldOutNum[mx][my]=0xf0;
			}else if (miCurrentMap==33){
				miOldOutNum[mx][my]=0xe0;
			}else{
				miOldOutNum[mx][my]=cell;
			}
				miOldNum[mx][my]=cell;
				
			mx++;
			if (mx>=miMapSizeX){
				mx=0;
				my++;
				if (my>=miMapSizeY) break;
			}
		}
			
		// Records start at byte 256; DrawMap enforces the same value on maps other than 0.
		miSkipNum=256;
		mbFirst=false;
		if (app!=null){
			app.mpChara.hosuu=0;

			app.setMapBgm();
		}
	}

	/**
	 * When the player's position leaves the range -8 to 264 on either axis (x checked before y),
	 * sets direction, mbMove and a next position at the opposite edge, then calls SetCharaPos.
	 * Returns false while the player is still inside.
	 */
	boolean CheckAround(){
		SLVec2 mfPos = mpChara.getPos();

		if ( mfPos.x <= -8f )
		{
			miMoveDir = 2;
			mbMove    = true;
			miNextPosX        = 263f+0.5f;
			miNextPosY        = mfPos.y;


			SetCharaPos();
		} else
			if ( mfPos.x >= 264f )
			{
				miMoveDir = 1;
				mbMove    = true;
				miNextPosX        = -7f-0.5f;
				miNextPosY        = mfPos.y;

				SetCharaPos();
			} else
				if ( mfPos.y <= -8f )
				{
					miMoveDir = 0;
					mbMove    = true;
					miNextPosX        = mfPos.x;
					miNextPosY        = 263f+0.5f;
					SetCharaPos();
				} else
					if ( mfPos.y >= 264f )
					{
						miMoveDir = 3;
						mbMove    = true;
						miNextPosX        = mfPos.x;
						miNextPosY        =-7f-0.5f;
						SetCharaPos();
					} else
					{             //移動しない
						return false;
					}
		return true;
	}

	/**
	 * Resolves a half-aligned move from the two straddled tiles b1 and b2, where true means free.
	 * Both free passes; neither free blocks. If exactly one is free, the move passes but queues a
	 * sidestep toward it: direction 2 or 1 for vertical moves (0, 3), and direction 3 or 0 for
	 * horizontal moves (1, 2).
	 */
	boolean CheckAvoid(boolean b1, boolean b2, int dir){

		switch(dir){
		case 0:
		case 3:
			if (b1 && b2){
				return true;
			}else if (b1 && !b2){
				miAvoidDir=2;
				mbAvoid=true;
				return true;
			}else if (!b1 && b2){
				miAvoidDir=1;
				mbAvoid=true;
				return true;
			}
			return false;
		case 1:
		case 2:
			if (b1 && b2){
				return true;
			}else if (b1 && !b2){
				miAvoidDir=3;
				mbAvoid=true;
				return true;
			}else if (!b1 && b2){
				miAvoidDir=0;
				mbAvoid=true;
				return true;
			}
			return false;
		}

		return false;
	}

	public int CheckMapLink2(float chara_x,float chara_y,int ntype){
		return CheckMapLink2(chara_x, chara_y, ntype,1);
	}

	/**
	 * Scans the current map's links at tile (chara_x, chara_y). Returns 1 after arming a
	 * transition, and 2 for a link tile the caller just walks onto, or on map 0 for a record with
	 * cell 57 or 59. Otherwise it returns 2 when type is below 1 and 0 in all other cases. A link
	 * at (-1, -1) fires on any DRAW_OUT tile when ntype is 0; an exact position match needs ntype
	 * 1 to start a change.
	 */
	public int CheckMapLink2(float chara_x,float chara_y,int ntype,int type){
		int link_cnt = app.mpData.map[miCurrentMap].link_cnt;
		
		// Record offset of the tested tile. For example, size X 30 at tile (2, 3) gives 256 + (30
		// * 3 + 2) * 4 = 624 when miSkipNum is 256.
		int mapLength = (int)(miSkipNum+(miMapSizeX*chara_y + chara_x)*4);
		
		for ( int i = 0; i < link_cnt; i++ )
		{
			/*マップ26の出入り口0はイベントフラグ28が立つまで使えない*/
			if ( (miCurrentMap == 26) && (i == 0) && !APP.mpData().eventflg[28] ) continue;

			float x = app.mpData.map[miCurrentMap].link[i].x;
			float y = app.mpData.map[miCurrentMap].link[i].y;
			int x2 = (int)x;
			int y2 = (int)y;

			if ( (x == -1) && (y == -1) && (ntype==0) && CheckOut( (int)chara_x, (int)chara_y,mapLength ) )
			{
				miNextMap = app.mpData.map[miCurrentMap].link[i].next;
				miNextPosX = app.mpData.map[miCurrentMap].link[i].nextx/HIT_LEN16;
				miNextPosY = app.mpData.map[miCurrentMap].link[i].nexty/HIT_LEN16;
				miNextPosX2 = app.mpData.map[miCurrentMap].link[i].nextx;
				miNextPosY2 = app.mpData.map[miCurrentMap].link[i].nexty;
				miNextDir = app.mpData.map[miCurrentMap].link[i].muki;
				miNextIndex = i;
			
				// Arms the transition that Control drives. mbChanging turns on and mbChange turns
				// off, so ChangeMap runs exactly once when the mask completes.
				mbChange         = false;
				mbChanging       = true;
				mbFstMove        = false;
				app.mpMask.InitFlag( false );

				if ( miNextMap == 0 ) miChangeType = 1;
				else                  miChangeType = 0;

				// Leaving map 1 for map 0 sets event flag 20 if it is still clear.
				if( (miCurrentMap == 1) && (miNextMap == 0) &&  !app.mpData.eventflg[20]  )
				{
					app.mpData.eventflg[20] = true;
				}

				return 1;
			}

			if ( (chara_x == x) && (chara_y == y) )
			{
				/*UIを非表示にする*/
				APP.mpUIView().hide();
				
				if ( ntype == 1 )
				{
					// Link 1 of map 11 plays the change demo instead of switching directly, and
					// reports 0.
					if ( (miCurrentMap == 11) && (i == 1)  ) {
						changeDemoStart( app.mpData.map[miCurrentMap].link[i].next, 0, 0 );
						return 0;
					}

					miNextMap = app.mpData.map[miCurrentMap].link[i].next;
					miNextPosX = app.mpData.map[miCurrentMap].link[i].nextx/HIT_LEN16;
					miNextPosY = app.mpData.map[miCurrentMap].link[i].nexty/HIT_LEN16;
					miNextPosX2 = app.mpData.map[miCurrentMap].link[i].nextx;
					miNextPosY2 = app.mpData.map[miCurrentMap].link[i].nexty;
					miNextDir = app.mpData.map[miCurrentMap].link[i].muki;
					miChangeType = 1;
					miNextIndex = i;
				
					mbChange         = false;
					mbChanging       = true;
					mbFstMove        = false;
					app.mpMask.InitFlag( false );
			
					//世界地図
					if ( miNextMap == 0 ) miChangeType = 1;
					else                  miChangeType = 0;
					return 1;
				}
				return 2;				
			}

			if(     (miCurrentMap == 0) 
				 && (ntype == 0) 
				 && ( (miMapData[mapLength]==57)||(miMapData[mapLength]==59) )
			  )
			{								
				return 2;				
			}
		}

		return ( type < 1 ) ? 2 : 0;
	}
	
	/**
	 * Chooses the step direction, then sets mbMove; Control performs the step itself. A pending
	 * sidestep from CheckAvoid overrides dir and turns the player. Always returns false.
	 */
	boolean CheckMove(int dir){
		float miChaX = miMapPosX;
		float miChaY = miMapPosY;
		float miNextX = 0.0f;
		float miNextY = 0.0f;
		
		if (mbAvoid){
			miMoveDir=miAvoidDir;
			mpChara.SetDir(miMoveDir);
			mbAvoid=false;
		}else
			miMoveDir = dir;

		switch ( miMoveDir )
		{
		case 0:
			miNextY = miChaY + 0.5f;
			break;
		case 1:
			miNextX = miChaX + 0.5f;
			break;
		case 2:
			miNextY = miChaY - 0.5f;
			break;
		case 3:
			miNextY = miChaY - 0.5f;
			break;
		}
		mbMove = true;
		return false;
	}

	public boolean CheckRoof(int x,int y,int direction){
		return CheckRoof(x,y,direction,true);
	}

	/**
	 * Checks two points near (x, y) for roof attributes (third byte above 1) and starts or
	 * finishes the roof animation; maps 8, 12 and 33 never have roofs. While APP.initflg() is set,
	 * the roof state is applied at once without animating. Returns false when neither point is
	 * covered, and also in the start-up case without isNextCheck.
	 */
	public boolean CheckRoof(int x,int y,int direction,boolean isNextCheck){
		boolean flg=true;
		// The first point is the column of x and the row under the half-tile point; for example,
		// (24, 40) gives tile (1, 3).
		int cx=x /HIT_LEN16;//右下のポイント
		int cy=(y +HIT_LEN8)/HIT_LEN16;
		if ((miCurrentMap==8)||(miCurrentMap==12)||(miCurrentMap==33)) return false;
		
		int mapLength = miSkipNum+(miMapSizeX*cy + cx)*4;
		int attr=miMapData[mapLength+2];
		if (attr<0) attr=256+attr;
		if (attr>1){
			if ((isNextCheck)&&(APP.initflg())){//最初から家の中にいた場合
				mbRoofAnim     = false;
				mbEndRoofAnim = true;
				miRoofCount=24;
				miRoofMode=1;

				yanedemo=0;
				mbRoof=true;
			}else if (APP.initflg()){//最初から家の中にいた場合
				mbRoof=false;
				mbRoofAnim     = false;
				mbEndRoofAnim = true;
				miRoofCount=0;
				miRoofMode=0;

				app.mpChara.pri=6;
				return false;
			}else if ((isNextCheck)&&(!mpChara.mbRoof)){
				mbRoofAnim     = true;
				mbEndRoofAnim = false;
				miRoofCount=0;
				miRoofMode=0;

				app.mpChara.pri=6;
				yanedemo=0;
			}

		}else{
			if (!isNextCheck) return false;
			// The second point moves half a tile right; for example, (24, 40) gives tile (2, 3).
			cx=(x +HIT_LEN8)/HIT_LEN16;//左下
			cy=(y +HIT_LEN8)/HIT_LEN16;//左下
			mapLength = miSkipNum+(miMapSizeX*cy + cx)*4;
			attr=miMapData[mapLength+2];
			if (attr<0) attr=256+attr;
			if (attr>1){
				if ((isNextCheck)&&(APP.initflg())){//最初から家の中にいた場合
					mbRoofAnim     = false;
					mbEndRoofAnim = true;
					miRoofCount=24;
					miRoofMode=1;

					yanedemo=0;
					mbRoof=true;
				}else if ((isNextCheck)&&(!mpChara.mbRoof)){
					mbRoofAnim     = true;
					mbEndRoofAnim = false;
					miRoofCount=0;
					miRoofMode=0;

					app.mpChara.pri=6;
					yanedemo=0;
				}

				if (isNextCheck){
					if (mbEndRoofAnim) mbRoof=true;
				}
			}else{
				// Stepping onto an open tile while the player is marked as on a roof starts mode 1
				// from count 24.
				if ((isNextCheck)&&(mpChara.mbRoof)){//屋根にいる場合
					mbRoofAnim     = true;
					mbEndRoofAnim = false;
					miRoofCount=24;
					miRoofMode=1;
					
					app.mpChara.pri=6;
					yanedemo=0;
				}
				
				flg=false;//屋根に移動できる状態にない
			}
		}
		
		return flg;
	}
	
	/**
	 * Per-frame update, in this order: reset the puppet hit flag, advance the water counter, place
	 * the player if pending, run the transition state, apply shake, then step movement. When no
	 * step is running, it consumes scripted event moves.
	 */
	public void Control(){
		mbHitPuppet = false;//パペットのフラグリセット
		
		miOldPosX=miMapPosX;
		miOldPosY=miMapPosY;

		
		// miWaterCount2 runs 1, 2, 0, so miWaterCount advances on every other frame.
		miWaterCount2++;
		if (miWaterCount2<2) miWaterCount=(miWaterCount+1) & 0xffff;//2回毎に1回更新
		else if (miWaterCount2==2) miWaterCount2=0;
		
		if (!mbSetPos) SetCharaPos();

		// The transition phases follow the mask flags. If the mask has not begun, start the fade,
		// hide and disable the controls, and play a sound. Once fully masked with mbChange false,
		// run ChangeMap and rebuild puppets and events. When the mask ends, restore the controls.
		if (mbChanging){
			if (!mpMask.mbMaskBegin){
				app.loadNextMapBgm();
				mpMask.BeginMask(0,MASK_CHANGE_SPEED,15);
				app.mpCKeyView.hide();
				app.mpCKeyView.setTouchAction(false);
				app.mpUIView.hide();
				app.mpUIView.setTouchAction(false);
				app.sound.setSe(26,4);
			}else if (mpMask.mbMaskComp && !mpMask.mbMaskEnd && !mbChange  ){
				//マップ変更完了
				ChangeMap();
				
				// Clearing mbSetPos makes the next frame's SetCharaPos place the player at the
				// link's arrival point. Setting mbChange true prevents a second ChangeMap while
				// the mask stays complete.
				mbSetPos=false;
				mbChange       = true;
				mbMove         = false;
				mbFirst        = false;
				mbFstMove      = false;
				app.DeletePuppet();
				app.InitPuppet();
				app.event.setMap();
				app.event.sync();
			}
			else if ( mpMask.mbMaskEnd )
			{
				mbChanging         = false;
				mpMask.InitFlag( false );
				app.mpCKeyView.visible();
				app.mpCKeyView.setTouchAction(true);
				app.mpUIView.visible();
				app.mpUIView.setTouchAction(true);
			}
		}
		float mfSpeed;
		
		sync(0,0);
		
		if ( mbMove )
		{
			if (miCurrentMap==0){
		   		mfSpeed=GameInclude.MOVE_SPEED2;//主人公の速度
			}else
		   		mfSpeed=GameInclude.MOVE_SPEED;//主人公の速度
			
			// Under MOVE_TYPE the player moves at full speed immediately. Otherwise speed ramps up
			// by MOVE_ADD_SPEED each frame to the cap, so the first frames of a walk move less.
			if( APP.v().MOVE_TYPE )
			{
				mMoveSpeed = mfSpeed;
				mfMoveCount +=mMoveSpeed;
			} else
			{
				mfMoveCount+= mMoveSpeed;
				mMoveSpeed += GameInclude.MOVE_ADD_SPEED;
				if( mMoveSpeed > mfSpeed)
				{
					mMoveSpeed = mfSpeed;
				}
			}

			// With MOVE_TEST, as many 2-unit Move calls run as the budget allows, stopping early
			// if the step ends. Otherwise exactly one Move runs per frame and the budget may go
			// negative.
			if ( APP.v().MOVE_TEST ){
				do{
					if ( mfMoveCount >= 2 )
					{				
						mfMoveCount -= 2;
						
						Move();
					}
				} while ( (mbMove && ( mfMoveCount >= 2) ) );
			}
			else
			{
				mfMoveCount -= 2;
				Move();

			}
		}

		if ( !mbMove )
		{
			// Scripted offsets are spent 8 units per frame, x before y. Each frame calls MoveChara
			// with the matching direction: a negative x uses 2, a positive x 1, a negative y 3 and
			// a positive y 0.
			if( (app.mpChara.evtmove_x != 0) || (app.mpChara.evtmove_y != 0) )
			{
				if(app.mpChara.evtmove_x < 0)
				{
					app.mpChara.MoveChara(2, 1);
					app.mpChara.evtmove_x += 8;
				}
				else if(app.mpChara.evtmove_x > 0)
				{
					app.mpChara.MoveChara(1, 1);
					app.mpChara.evtmove_x -= 8;
				}
				else if(app.mpChara.evtmove_y < 0)
				{
					app.mpChara.MoveChara(3, 1);
					app.mpChara.evtmove_y += 8;
				}
				else if(app.mpChara.evtmove_y > 0)
				{
					app.mpChara.MoveChara(0, 1);
					app.mpChara.evtmove_y -= 8;
				}
			}
		}
		
	}
	
	/**
	 * Fills the draw stacks for one frame by walking 20-pixel screen cells from the top-left
	 * visible tile until the display is covered. Each cell inside the map gets a number from
	 * CheckAnim (and from RoofAnim during the roof animation) and goes into the main, shared, mask
	 * or roof stack, while the mask grid records visibility. Cells outside the map use a fill tile
	 * when drawOut_flg allows it. Afterwards DrawMap steps miRoofCount and publishes the counts.
	 */
	void DrawMap(){

		int mx=0;
		int my=0;
		int drawCnt=0,shareCnt=0,roofCnt=0,maskCnt=0;
		int mxMax=0,myMax=0;

		int nx;
		int ny;
		int n=0,g;
		int attr;
		int roofAttr=0;//屋根用の属性(次のセルにも引き継ぐ)
		int cell,cell2;
		
		// Every MAP_ANIM_SPEED frames, miAnimNum cycles through 0 to 3 and miAnimNum2 through 0 to
		// 2.
		miAnimCount++;
		if (miAnimCount==GameInclude.MAP_ANIM_SPEED){
			miAnimCount=0;
			miAnimNum++;
			if (miAnimNum==4) miAnimNum=0;
			miAnimNum2++;
			if (miAnimNum2==3) miAnimNum2=0;
		}

		// First visible tile. For example, miMapPosX -50 gives floor(2.5) = 2 and a start x of
		// -10, so the first column is half off-screen.
		int xx=(int)Math.floor(-miMapPosX / 20f);
		int yy=(int)Math.floor(-miMapPosY / 20f);

		if (miCurrentMap!=0){
			miSkipNum=256;
		}

		if (miMapData!=null){
			float x=miMapPosX+xx*20f;
			float y=miMapPosY+yy*20f;
			while (y<APP.v().DISP_HEIGHT){
				float mfPosX=x;
				int xxx=xx;

				while (mfPosX<GameInclude.SCREEN_W){
					// Screen cell plus one, used for roof flags and as RoofAnim's coordinates, so
					// the roof square's centre (8, 12) is measured on screen. For example, x -10
					// gives 0.
					nx=(int)(mfPosX/20f+1);
					ny=(int)(y/20f+1);

					if (xxx>=0&&xxx<miMapSizeX && yy>=0 && yy<miMapSizeY){
						mx=(int)mfPosX/20;
						my=(int)(2f+y)/20;
						if (mfPosX<0) mx=mask.length-1;
						if ((2f+y)<0) my=mask[0].length-1;
						if (mxMax<mx) mxMax=mx;
						if (myMax<my) myMax=my;						

						int nOffset = miSkipNum+(miMapSizeX*(yy) + xxx)*4;

						cell=miMapData[nOffset];
						cell2=miMapData[nOffset+1];
						attr=miMapData[nOffset+2];
						g=miMapData[nOffset+3];
						if (cell<0) cell+=256;
						if (cell2<0) cell2+=256;
						if (attr<0) attr+=256;
						if (g<0) g+=256;
						
						// On the world map there is no roof logic; the MAP_WM_DATA tile is swapped
						// while mbNamda is set.
						if (miCurrentMap==0 ){
							n=CheckAnim(cell,cell2,xxx,yy);
							if ( (mbNamda)&&(xxx==(MAP_WM_DATA.x))&&(yy==(MAP_WM_DATA.y)))
								n = MAP_WM_DATA.texNum;
						}else if (!mpChara.mbRoof){
							// The player is not under a roof. Covered cells on maps other than 8,
							// 12 and 33 set their roof flag and record their attribute for the
							// roof sprite. The flags are left alone while the animation runs.
							if ((attr>1)&&(miCurrentMap!=8)&&(miCurrentMap!=12) && (miCurrentMap!=33)){
								n=CheckAnim(cell,cell2,xxx,yy);
								roofAttr=attr;
								if (!mbRoofAnim){
									mbRoofFlag[nx][ny]=true;
								}
							}else{
								n=CheckAnim(cell,cell2,xxx,yy);
								if (!mbRoofAnim)
									mbRoofFlag[nx][ny]=false;
							}
						}else{
							// The player is under a roof. Covered cells show their tiles, and once
							// the animation has finished, open cells draw as 0x3f.
							if ((attr>1)&&(miCurrentMap!=8)&&(miCurrentMap!=12)&&(miCurrentMap!=33)){
								n=CheckAnim(cell,cell2,xxx,yy);
							}else{
								if (mbEndRoofAnim) n=CheckAnim(0x3f,cell2,xxx,yy);
							}
						}
						
						
						//屋根アニメーションがある場合
						if ((mbRoofAnim)){
							// During the animation, cells whose RoofAnim result differs from the
							// normal one are marked visible. The animated number replaces the
							// normal one unless the cell is covered, its flag at map coordinates
							// is set, and the animated number is above 5.
							int ca=RoofAnim(nx,ny,nOffset,false);
							
							if (ca!=n){
							    mask[mx][my]=true;

								if ((attr<=1)||(ca<=5)||(!mbRoofFlag[xxx][yy])){
									n=ca;
								}
							}else{
							    mask[mx][my]=false;
							}
							roofAttr=attr;
						}else{
							if (mbRoof){
								mbRoofFlag[nx][ny]=false;
							}
						}
						// Source chip position. With 16 chips per row, cell 0x3f is column 15, row
						// 3, which is (300, 60).
						float nx2=(n%miMapChipNumX)*20f; 
						float ny2=(n/miMapChipNumY)*20f;

						float rx2s=0;

						// Roof sprite column derived from the attribute carried in roofAttr:
						// attribute 4 gives 40. Attribute 11 gives -20, which the roof push below
						// skips.
						if (roofAttr!=11){
							rx2s=(roofAttr-2)*20f;
						}else{
							rx2s=-20f;
						}

						if (miCurrentMap==0){
							mStack[drawCnt].x = mfPosX;
							mStack[drawCnt].y = y;
							mStack[drawCnt].cx = nx2;
							mStack[drawCnt].cy = ny2;
							mStack[drawCnt].w  = 20f;
							mStack[drawCnt].h  = 20f;
							mStack[drawCnt].pri  = 0;
							drawCnt++;
						}else{
							// Cells draw normally unless a roof is showing, the cell is 0x3f and
							// the texture is townmap2. Within normal drawing, a 0x3f cell on maps
							// 5, 6, 8 or 9 goes to the mask stack and is marked false in the grid.
							if (((!mpChara.mbRoof)&&(!mbRoof))||(n!=0x3f)||(!GameData.mapTex_Name[miCurrentMap].equals("townmap2.png")) ){
								if ((n==0x3f)&&((miCurrentMap==5)||(miCurrentMap==6)||(miCurrentMap==8)||(miCurrentMap==9))){
									mMaskStack[maskCnt].x = mfPosX;
									mMaskStack[maskCnt].y = y;
									mMaskStack[maskCnt].cx = nx2;
									mMaskStack[maskCnt].cy = ny2;
									mMaskStack[maskCnt].w  = 20f;
									mMaskStack[maskCnt].h  = 20f;
									maskCnt++;
									
									mask[mx][my]=false;
								}else{
									if (drawCnt<STACK_SIZE){

										mStack[drawCnt].x = mfPosX;
										mStack[drawCnt].y = y;
										mStack[drawCnt].cx = nx2;
										mStack[drawCnt].cy = ny2;
										mStack[drawCnt].w  = 20f;
										mStack[drawCnt].h  = 20f;
										drawCnt++;
									}else{
										Log.e("Map", "mStack 添え字範囲外");
									}
									
									mask[mx][my]=true;
								}
							}else if ((n!=0x3f)&&(miCurrentMap!=5)&&(miCurrentMap!=6)&&(miCurrentMap!=8)&&(miCurrentMap!=9)){//壁の特別処理
								mShareStack[shareCnt].x = mfPosX;
								mShareStack[shareCnt].y = y;
								mShareStack[shareCnt].cx = nx2;
								mShareStack[shareCnt].cy = ny2;
								mShareStack[shareCnt].w  = 20f;
								mShareStack[shareCnt].h  = 20f;
								shareCnt++;
								
								mask[mx][my]=true;
							}else if ( (mbRoof)||(mbRoofAnim) ){
								mMaskStack[maskCnt].x = mfPosX;
								mMaskStack[maskCnt].y = y;
								mMaskStack[maskCnt].cx = nx2;
								mMaskStack[maskCnt].cy = ny2;
								mMaskStack[maskCnt].w  = 20f;
								mMaskStack[maskCnt].h  = 20f;
								maskCnt++;
								
								mask[mx][my]=false;
							}
							
							
							// Flagged cells get a roof sprite at priority 5. Cells with roofAttr 2
							// or more are then marked false in the mask grid.
							if (mbRoofFlag[nx][ny]){
								if (rx2s>=0){
									mRoofStack[roofCnt].x = mfPosX;
									mRoofStack[roofCnt].y = y;
									mRoofStack[roofCnt].cx = rx2s;
									mRoofStack[roofCnt].cy = 0;
									mRoofStack[roofCnt].w  = 20f;
									mRoofStack[roofCnt].h  = 20f;
									mRoofStack[roofCnt].pri  =5;
									roofCnt++;
								}
								if ((roofAttr>=2)){//アーチを見せる
									mask[mx][my]=false;
								}
							}							
						}
					
					}else{
						//外枠の外

						if (drawOut_flg[miCurrentMap]!=0){
							// The fill tile is 0 on maps 14 and 16 and on maps from 17 up other
							// than 26 and 33. It is 0x3f while the player is under a finished
							// roof. Otherwise it is the record at tile (1, 1), passed through the
							// roof and water animation.
							if (miCurrentMap>=17 && miCurrentMap!=26 && miCurrentMap!=33){
								n=0;
							}else if ((miCurrentMap==14)||(miCurrentMap==16)){
								n=0;
							}else if ((mbEndRoofAnim) && mpChara.mbRoof){
								n=0x3f;
							}else{
								// Offset of tile (1, 1); with size X 30 it is 256 + 31 * 4 = 380.
								int mapLength = miSkipNum+(miMapSizeX+1)*4;

								n=miMapData[mapLength];
								cell2=miMapData[mapLength+1];
								if (n<0) n+=256;
								if (cell2<0) cell2+=256;
								
								//屋根アニメーションがある場合
								if ((mbRoofAnim)){
									n=RoofAnim(nx,ny,mapLength,true);
									
									// The roof result is kept only when it is 0x3f. Any other
									// result is recomputed from the stored cell through CheckAnim.
									if (n!=0x3f){
										n=CheckAnim(miMapData[mapLength]<0?miMapData[mapLength]+256:miMapData[mapLength],cell2,nx,ny,true);
									}
								}else{
									n=CheckAnim(n,cell2,nx,ny,true);
								}
							}

							float nx2=(n%miMapChipNumX)*20f; 
							float ny2=(n/miMapChipNumY)*20f;

							if (miCurrentMap!=0){
								if ((miCurrentMap==7)&&(n==0x3f)){
									if ((shareCnt<STACK_SIZE)){

										mShareStack[shareCnt].cx=nx2;
										mShareStack[shareCnt].cy=ny2;
										mShareStack[shareCnt].h  = 20f;
										mShareStack[shareCnt].w  = 20f;
										mShareStack[shareCnt].x = mfPosX;
										mShareStack[shareCnt].y = y;
										mShareStack[shareCnt].pri  =0;
										shareCnt++;
									}else{
										Log.e("Map", "mSubShareStack 添え字範囲外");
									}
								}else{
									if (drawCnt<STACK_SIZE){
										mStack[drawCnt].cx=nx2;
										mStack[drawCnt].cy=ny2;
										mStack[drawCnt].h  = 20f;
										mStack[drawCnt].w  = 20f;
										mStack[drawCnt].x = mfPosX;
										mStack[drawCnt].y = y;
										drawCnt++;
									}
								}
							}else{

								if (drawCnt<STACK_SIZE){
									mStack[drawCnt].cx=nx2;
									mStack[drawCnt].cy=ny2;
									mStack[drawCnt].h  = 20f;
									mStack[drawCnt].w  = 20f;
									mStack[drawCnt].x = mfPosX;
									mStack[drawCnt].y = y;
									drawCnt++;
								}else{
									Log.e("Map", "mSubStack 添え字範囲外");
								}
							}
						}
					}


					mfPosX+=20f;
					xxx++;
				}
				y+=20f;
				yy++;
			}
		}
		// The roof count moves one step per frame, after every cell has used the same count.
		if (mbRoofAnim){
			if (miRoofMode==0)
				miRoofCount++;
			else
				miRoofCount--;
		}
		
		miDrawCount=drawCnt;//マップ描画用の個数
		miShareCount=shareCnt;//マップ描画用の個数(共有画像)
		miRoofStackCount=roofCnt;//マップ描画用の個数
		miMaskCount=maskCnt;//マップ描画用の個数

		// Enables the water animation in CheckAnim from the next frame on.
		mbFirst=true;//マップを表示した。
	}

	/**
	 * Allocates every entry of the four stacks with zeroed fields.
	 */
	void InitStack() {
		for( int l = 0; l < STACK_SIZE; l++ )
		{
			mStack[l] = new SLStackData();
			mStack[l].x   = 0;
			mStack[l].y   = 0;
			mStack[l].w   = 0;
			mStack[l].h   = 0;
			mStack[l].pri =0;

			mShareStack[l] = new SLStackData();
			mShareStack[l].x   = 0;
			mShareStack[l].y   = 0;
			mShareStack[l].w   = 0;
			mShareStack[l].h   = 0;
			mShareStack[l].pri =0;

			mRoofStack[l] = new SLStackData();
			mRoofStack[l].x   = 0;
			mRoofStack[l].y   = 0;
			mRoofStack[l].w   = 0;
			mRoofStack[l].h   = 0;
			mRoofStack[l].pri =0;

			mMaskStack[l] = new SLStackData();
			mMaskStack[l].x   = 0;
			mMaskStack[l].y   = 0;
			mMaskStack[l].w   = 0;
			mMaskStack[l].h   = 0;
			mMaskStack[l].pri =0;
		}
	}


	boolean MapHit( float fX, float fY, int nDir, int playerID ){
		return	MapHit( fX, fY, nDir, playerID, true);
	}

	/**
	 * Decides, in tile units, whether a move from (fX, fY) in direction nDir is allowed; for the
	 * player, the position is replaced by its map position / 16. From a whole-tile position it
	 * tests the next tile. From a half-tile position it tests puppets or the two straddled tiles
	 * and may queue a sidestep through CheckAvoid. Returns true when passable; WALLHACK_MODE
	 * always allows the move.
	 */
	boolean MapHit( float fX, float fY, int nDir, int playerID,boolean isPlayer){
		if (APP.v().WALLHACK_MODE) return true;

		if(isPlayer)//主人公の場合のみの処理
		{
			fX=APP.mpChara().miMapPosX/(float)HIT_LEN16;
			fY=APP.mpChara().miMapPosY/(float)HIT_LEN16;
		}

		float fXh=fX;	// 半マス先
		float fYh=fY;
		float fXEx=fX;	// 1マス先
		float fYEx=fY;

		//次の移動先へ
		switch ( nDir )
		{
		// Direction 0 adds to Y, 1 adds to X, 2 subtracts from X and 3 subtracts from Y. fXh/fYh
		// lies half a tile ahead and fXEx/fYEx a full tile ahead.
		case 0:
			fYh+= 0.5f;
			fYEx+= 1;
			break;
		case 1:
			fXh+= 0.5f;
			fXEx += 1;
			break;
		case 2:
			fXh-= 0.5f;
			fXEx -= 1;
			break;
		case 3:
			fYh-= 0.5f;
			fYEx -= 1;
			break;
		}

		if ( checkInteger( fX, fY ) )
		{                   //fX,fY が整数値か判定
			switch ( nDir )
			{
			case 0:
			case 1:
			case 2:
			case 3:
				return checkHit( fXEx, fYEx, playerID, isPlayer );
			}
			return true;
		}

		//いまいる場所が整数座標ではないときはここに入る
		boolean b1=false,b2=false;

		switch ( nDir )
		{
		case 0:
		case 3:
			// Vertical move from a half row: only puppets can block. For the player, key state 1,
			// 2, 4 or 8 shifts the probe left, up, right or down, by a tile under MOVE_TYPE or
			// half a tile otherwise. A free probe is booked as the target in 20-pixel units; for
			// example, x 40 with key 4 and half steps gives 48, which is booked as 60.
			if ( Math.ceil(fY) != Math.floor(fY) )
			{
				for( int p = 0; p < app.mpData.map[miCurrentMap].puppet_cnt; p++ ){
					if(  playerID == p )
					{
						continue;
					}
					//パペット同士の当たり判定
					boolean res;
					if(isPlayer){
						int fxP = APP.mpChara().miMapPosX;
						int fyP = APP.mpChara().miMapPosY;
						int key = APP.mpCKeyView().getKeyState();
						switch(key){
						case 1:
							fxP=APP.v().MOVE_TYPE ? fxP-HIT_LEN16 : fxP-HIT_LEN8;
							break;
						case 2:
							fyP=APP.v().MOVE_TYPE ? fyP-HIT_LEN16 : fyP-HIT_LEN8;
							break;
						case 4:
							fxP=APP.v().MOVE_TYPE ? fxP+HIT_LEN16 : fxP+HIT_LEN8;
							break;
						case 8:
							fyP=APP.v().MOVE_TYPE ? fyP+HIT_LEN16 : fyP+HIT_LEN8;
							break;
						}

						res=app.mpPuppet[p].checkCollision((int)((fxP/(float)HIT_LEN16)*20f), (int)((fyP/(float)HIT_LEN16)*20f));
						
						if(res==false) //OFFの場合
						{
							APP.mpChara().mfBookingPosX = (int)((fxP/(float)HIT_LEN16)*20f);
							APP.mpChara().mfBookingPosY = (int)((fyP/(float)HIT_LEN16)*20f);
						} else{
							APP.mpChara().mfBookingPosX = -1;
							APP.mpChara().mfBookingPosY = -1;
						}
					} else{
						res=app.mpPuppet[p].checkCollision((int)(20f*fXh), (int)(20f*fYh));
					}
					if( res )
					{
						mbHit = true;
						return false;
					}
				}
				return true;
			}
			// Straddling two columns, so test both tiles a full row ahead; for example, fX 3.5
			// checks columns 3 and 4.
			if ( Math.ceil(fX) != Math.floor(fX) )
			{
				b1=checkHit( fXh-0.5f, fYEx, playerID, isPlayer );
				b2=checkHit( 0.5f+fXh, fYEx, playerID, isPlayer );
			}
			break;
		case 1:
		case 2:
			// Horizontal move from a half row: test the rows on either side, half a column ahead
			// when X is also half-aligned, otherwise a full column ahead.
			if ( Math.ceil(fY) != Math.floor(fY) )
			{
				if ( Math.ceil(fX) != Math.floor(fX) )
				{
					b1=checkHit( fXh, fYh-0.5f, playerID, isPlayer );
					b2=checkHit( fXh, 0.5f+fYh, playerID, isPlayer );
				} else
				{
					b1=checkHit( fXEx, fYh-0.5f, playerID, isPlayer );
					b2=checkHit( fXEx, 0.5f+fYh, playerID, isPlayer );
				}
				break;
			}
			// Horizontal move from a half column on a whole row: only puppets block, and for the
			// player a hit also sets mbHitPuppet.
			if ( Math.ceil(fX) != Math.floor(fX) )
			{
				for( int p = 0; p < app.mpData.map[miCurrentMap].puppet_cnt; p++ ){
					if(  playerID == p )
					{
						continue;
					}
					//パペット同士の当たり判定
					boolean res;
					if(isPlayer){
						int fxP = APP.mpChara().miMapPosX;
						int fyP = APP.mpChara().miMapPosY;
						int key = APP.mpCKeyView().getKeyState();
						switch(key){
						case 1:
							fxP=APP.v().MOVE_TYPE ? fxP-HIT_LEN16 : fxP-HIT_LEN8;
							break;
						case 2:
							fyP=APP.v().MOVE_TYPE ? fyP-HIT_LEN16 : fyP-HIT_LEN8;
							break;
						case 4:
							fxP=APP.v().MOVE_TYPE ? fxP+HIT_LEN16 : fxP+HIT_LEN8;
							break;
						case 8:
							fyP=APP.v().MOVE_TYPE ? fyP+HIT_LEN16 : fyP+HIT_LEN8;
							break;
						}

						res=app.mpPuppet[p].checkCollision((int)((fxP/(float)HIT_LEN16)*20f), (int)((fyP/(float)HIT_LEN16)*20f));
						if(res==false) //OFFの場合
						{
							APP.mpChara().mfBookingPosX = (int)((fxP/(float)HIT_LEN16)*20f);
							APP.mpChara().mfBookingPosY = (int)((fyP/(float)HIT_LEN16)*20f);
						} else{
							APP.mpChara().mfBookingPosX = -1;
							APP.mpChara().mfBookingPosY = -1;
						}
					} else{
						res=app.mpPuppet[p].checkCollision((int)(20f*fXh), (int)(20f*fYh));
					}
					if( res )
					{
						if(isPlayer)
						{                        //主人公の場合は記憶する
							mbHitPuppet = true;
						}
						mbHit = true;
						return false;
					}
				}
				return true;
			}
			break;
		}

		//主人公からの呼び出しでなければスキップする、また主人公でパペットと当たった場合も飛ばす
		if ( !isPlayer || mbHitPuppet ) return false;
		return CheckAvoid( b1, b2, nDir );
	}
			

	/**
	 * True when both values are whole numbers.
	 */
	boolean checkInteger( double fX, double fY ){
		if ( Math.ceil( fX ) == Math.floor( fX )
		  && Math.ceil( fY ) == Math.floor( fY ) )
		{
			// fX,fYは整数値である
			return true;
		} else
		{
			// fX,fYは整数値ではない
			return false;
		}

	}
		
	/**
	 * Tests one tile, in tile units, and returns true when it can be entered. On map 0 only the
	 * fourth byte matters, and a value of 1 defers to CheckMapLink2. On other maps, the tile
	 * blocks if its fourth byte is 1, if it is a plain (0) tile with a puppet, or if it holds a
	 * door. Non-player movers also stop at DRAW_OUT tiles. The player goes through the link check,
	 * where a fourth byte of 0 passes and other values block unless a link matches.
	 */
	boolean checkHit( float fX, float fY, int playerID, boolean isPlayer ){
		int attr;
		int kankyouIndex;
		boolean		bHit = false;

		// Multiplication happens before truncation, so fX and fY are expected to be whole tile
		// numbers.
		kankyouIndex = (int)( miSkipNum+(miMapSizeX * fY + fX)*4);

		if (miCurrentMap==0){

			int att = miMapData[kankyouIndex+3];
			if (att<0) att=256+att;
			if (mbNamda){

				if (fX==MAP_WM_DATA.x&&fY==MAP_WM_DATA.y){
					att=MAP_WM_DATA.hit;
				}
			}
			if( att == 0x01){
				int linkNum=CheckMapLink2(fX, fY,0);
				// A result of 1 means a transition was armed (and is flagged again here), and 2
				// means a passable link tile; anything else blocks.
				if( linkNum == 1 )
				{
					mbChange         = false;
					mbChanging       = true;
					return true;
				} else if( linkNum == 2 )
				{
					return true;
				} else
				{
					return false;
				}
			}
			else    return true;
		} else{
			attr     = miMapData[kankyouIndex + 3];
			int g      = miMapData[kankyouIndex+2];
			
			attr = !(attr < 0)?attr:attr+256;
			g = !(g < 0)?g:g+256;

			if ( attr == 0 )    //パペット判定
			{
				// パペット同士の当たり判定
				for( int p = 0; p < app.mpData.map[miCurrentMap].puppet_cnt; p++ ){
					if( playerID == p )
					{
						continue;
					}
					else
					{
						boolean res;

						if(isPlayer){
							int fxP = APP.mpChara().miMapPosX;
							int fyP = APP.mpChara().miMapPosY;
							int key = APP.mpCKeyView().getKeyState();
							switch(key){
							case 1:
								fxP=APP.v().MOVE_TYPE ? fxP-HIT_LEN16 : fxP-HIT_LEN8;
								break;
							case 2:
								fyP=APP.v().MOVE_TYPE ? fyP-HIT_LEN16 : fyP-HIT_LEN8;
								break;
							case 4:
								fxP=APP.v().MOVE_TYPE ? fxP+HIT_LEN16 : fxP+HIT_LEN8;
								break;
							case 8:
								fyP=APP.v().MOVE_TYPE ? fyP+HIT_LEN16 : fyP+HIT_LEN8;
								break;
							}

							res=app.mpPuppet[p].checkCollision((int)((fxP/(float)HIT_LEN16)*20f), (int)((fyP/(float)HIT_LEN16)*20f));
							if(res==false) //OFFの場合
							{
								APP.mpChara().mfBookingPosX = (int)((fxP/(float)HIT_LEN16)*20f);
								APP.mpChara().mfBookingPosY = (int)((fyP/(float)HIT_LEN16)*20f);
							} else{
								APP.mpChara().mfBookingPosX = -1;
								APP.mpChara().mfBookingPosY = -1;
							}
						} else{
							res=app.mpPuppet[p].checkCollision((int)(20f*fX), (int)(20f*fY));
						}
						if( res )
						{
							if(isPlayer) mbHitPuppet=true;	// プレイヤーのみ当たったフラグをつける
							bHit=true;
							break;
						}
					}
				}
			}
			if(  bHit == false ){
				for( int i = 0; i < app.mpData.map[miCurrentMap].door_cnt; i++ ){
					// Door boxes are in pixel units, so the tile is scaled by 16 and DRAW_SIZE.
					if(  app.mpData.checkCollisionDoor( app.mpData.map[miCurrentMap].door[i], (int)( 16f*fX*GameInclude.DRAW_SIZE ), (int)( 16f*fY*GameInclude.DRAW_SIZE ) ) ){
						bHit = true;
						break;
					}
				}
			}

			if ( bHit || attr==1 )
			{           //当たり
				mbHit = true;
				return false;
			} else
			{                         //なにもない
				mbHit = false;
			}

			if (!isPlayer){
				if (CheckOut((int)fX, (int)fY, kankyouIndex)){
					mbHit = true;
					return false;
				}
				return true;
			}

			int linkNum=CheckMapLink2(fX, fY,0,attr);
			if( linkNum == 1 )
			{
				mbChange         = false;
				mbChanging       = true;
				return true;
			} else if( linkNum == 2 )
			{
				return true;
			} else if( linkNum == 0 )
			{
				mbHit = true;
				return false;
			}
		}
		return true;

	}

	/**
	 * Performs one 2-unit slice of a step. It scrolls the map 2 * DRAW_SIZE opposite to the
	 * direction and logs the move in the player's history. Once miCount reaches the limit, it
	 * moves the player half a tile (a whole tile under MOVE_TYPE) unless CheckAround relocates it,
	 * and ends the step. Half-tile steps therefore take four calls.
	 */
	void Move(){
		float addX=0;
		float addY=0;
		float moveX=0;
		float moveY=0;
		float scroll;
		if ( APP.v().MOVE_TEST ){
			scroll=2f*GameInclude.DRAW_SIZE;
		}else{
			scroll=2f*GameInclude.DRAW_SIZE;
		}

		switch ( miMoveDir )
		{
		case 0:
			addY=0.5f;
			moveY=2f*-1f;
			miMapPosY+=-scroll;
			break;
		case 1:
			addX=0.5f;
			moveX=2f*-1f;
			miMapPosX+=-scroll;
			break;
		case 2:
			addX=-0.5f;
			moveX=2f;
			miMapPosX+=scroll;
			break;
		case 3:
			addY=-0.5f;
			moveY=2f;
			miMapPosY+=scroll;
			break;
		}

		float posX=mpChara.mfPosX+moveX;
		float posY=mpChara.mfPosY+moveY;
		miCount+=2;
		app.mpChara.UpDateHistory(moveX, posX, moveY, posY, miMoveDir);

		float limit;
		if ( APP.v().MOVE_TYPE ){
			addX*=2;
			addY*=2;
			limit=16f;
		}else{
			limit=8f;
		}

		// Ending the step clears mbMove so Control stops calling Move, re-arms the roof check
		// flags, and returns the player to priority 3.
		if (miCount>=limit){
			if (!CheckAround()){
				mpChara.addPos(addX, addY);
				mpChara.hosuu++;
			}
			miCount=0;
			mbMove=false;
			mbFollow=false;
			mbFollow2=false;
			mbBeginRoofAnim=true;
			mbFstMove=true;
			app.mpChara.pri=3;
		}
	}
	
	void SetPos( int mpPosX, int mpPosY ){

		miMapPosX = mpPosX;
		miMapPosY = mpPosY;
	}
	
	//キャラのポインタを受け取る
	public void SetChara( Player p, int moveFrame  ){
		mpChara=p;
	}

	void SetCharaPos( float x, float y, int dir ){
		SetCharaPos(x, y, dir, true);
	}
	
	/**
	 * Places the map and the player at raw position (x, y) facing muki and clears any booked
	 * target. For example, (752, 768) gives a map offset of (-790, -790 + DISP_Y). checkNextPos
	 * adjusts only the pending link fields, not x and y.
	 */
	void SetCharaPos( float x, float y, int muki, boolean charaMap ){
		float baseX, baseY;
		if( charaMap )
		{
			baseX = (7.5f-(x /16f))*20f;
			baseY = (8.5f-(y /16f))*20f;
		} else
		{
			baseX = (7.5f-(x /16f))*20f;
			baseY = (8.5f-(y /16f))*20f;
		}
		
		checkNextPos();
		SetPos(   (int)baseX, (int)(APP.v().DISP_Y+baseY));

		
		mpChara.SetPosFloat( 160, CHARA_Y+APP.v().DISP_Y);
		mpChara.setPosByMap((int)x, (int)y);
		mpChara.SetDir( muki );
		mpChara.mfBookingPosX = -1;
		mpChara.mfBookingPosY = -1;
	}
	
	public void SetGame( Dq1 p ){
		this.app=p;
	}
	
	public void SetMask( Mask m ){
		this.mpMask=m;
	}

	/**
	 * Advances one frame of a scripted transition chosen by changeno. Values 0 and up fade out,
	 * then switch through link changeno of the current map; 999 instead returns to the world map
	 * at the stored return point, 16 lower on maps 26 to 33. -1 raises the player: on maps whose
	 * type lacks bit 2 it stops at -13 and shakes, otherwise it fades to the world map at (752,
	 * 768) and drops the player in. -2 plays a fall into map 9 at (528, 80).
	 */
	void changeDemo(){
		if (changeno>=0){
			if (changedemo==0){
				if (!mbMove) changedemo++;
			}else if (changedemo==1){
				app.mpMask.setFade(300, 0, true);
				changedemo++;
			}else if (changedemo==2){
				if (app.mpMask.mbMaskEnd) changedemo++;
			}else if (changedemo==3){
				if (changeno==999){
					float rx=app.mpPlayerData.relemit_x;
					float ry=app.mpPlayerData.relemit_y;
					float ny=(miCurrentMap>=26 && miCurrentMap<=33) ? ry+16f : ry;
					miNextMap=0;
					ChangeMap();
					SetCharaPos(rx, ny, 0, false);
					APP.event().setMap();
					mbFstMove=false;
					mbFirst=false;
				}else{
					int next=app.mpData.map[no].link[changeno].next;
					// Link target 1 becomes 34 once event flag 1 is set, matching ChangeMap.
					changeSet((app.mpData.eventflg[1] && next==1) ? 34 : next,
							app.mpData.map[no].link[changeno].nextx, app.mpData.map[no].link[changeno].nexty,
							app.mpData.map[no].link[changeno].muki);
				}
				app.mpChara.wait=5;
				changedemoflg=false;
				GameSys.setFade(-300);
				app.mpMask.setFade(-300, 0, false);
			}
		}else if (changeno==-1){
			int mapType=GameData.maptbl[miCurrentMap].type & 4;
			if (changedemo==0){
				changework=2;
				if (!mbMove) changedemo++;
			}else if (changedemo==1){
				app.sound.setSe(31, 5);
				changedemo++;
			}else if (changedemo==2){
				// The rise accelerates: starting at 2, each frame moves 3 units more than the
				// last.
				app.mpChara.mfPosY-=changework;
				changework+=3;
				if (mapType==0){
					if (app.mpChara.mfPosY<-13f){
						app.mpChara.mfPosY=-13f;
						changedemo=4;
						app.sound.setSe(28, 5);
						yurecntx=4;
						app.mpMask.mbMaskComp=true;
					}
				}else if ((app.mpChara.mfPosY<-38f) && (APP.sound().check(31)==-1)){
					GameSys.setFade(500);
					app.mpMask.setFade(500, 0, true);
					mpMask.BeginMask(0, MASK_CHANGE_SPEED, 15);
					changedemo++;
				}
			}else if ((changedemo==3) && app.mpMask.mbEnable && app.mpMask.mbMaskComp){
				miNextMap=0;
				ChangeMap();
				APP.event().setMap();
				GameSys.setFade(-500);
				app.mpMask.setFade(-500, 0, true);
				changedemo++;
				app.sound.setSe(29, 5);
				SetCharaPos(752f, 768f, 0);
				mpChara.SetPosFloat(160f, -32f);
				mbRoof=false;
				miRoofCount=0;
				mbEndRoofAnim=true;
				APP.mpChara().mbRoof=false;
			}else if ((changedemo==4) && app.mpMask.mbMaskComp && (yurecntx==0)){
				app.mpChara.mfPosY+=changework;
				changework-=3;
				if (app.mpChara.mfPosY>=151f){
					mpChara.SetPosFloat(160f, CHARA_Y+APP.v().DISP_Y);
					app.mpChara.wait=5;
					changedemoflg=false;
					app.mpMask.InitFlag(false);
				}
			}
		}else if (changeno==-2){
			if (changedemo==0){
				app.mpChara.disp=false;
				app.sound.setSe(29, 5);
				changedemo++;
			}else if (changedemo<10){
				changedemo++;
			}else if (changedemo==10){
				GameSys.setFade(500);
				app.mpMask.setFade(500, 0, true);
				changedemo++;
			}else if ((changedemo==11) && !app.fadeflg){
				changeSet(9, 528, 80, 0);
				miNextMap=9;
				miNextPosX=33f;
				miNextPosY=5f;
				miNextPosX2=528f;
				miNextPosY2=80f;
				miNextDir=0;
				ChangeMap();
				APP.S_DeletePuppet();
				APP.S_InitPuppet();
				SetCharaPos();
				app.mpChara.disp=true;
				app.mpChara.mfPosY=-39f;
				changework=2;
				app.event.setMap();
				app.event.sync();
				GameSys.setFade(-500);
				app.mpMask.setFade(-500, 0, true);
				changedemo++;
			}else if ((changedemo>=12) && !app.fadeflg){
				changedemo++;
				//2フレーム毎に向きを回転させる
				if ((changedemo&1)==0){
					// The facing cycles 3, 1, 0, 2 on every even count.
					if (app.mpChara.miDir==3) app.mpChara.miDir=1;
					else if (app.mpChara.miDir==1) app.mpChara.miDir=0;
					else if (app.mpChara.miDir==0) app.mpChara.miDir=2;
					else if (app.mpChara.miDir==2) app.mpChara.miDir=3;
				}
				app.mpChara.disp_y+=changework;
				app.mpChara.mfPosY+=changework;
				changework++;
				if (app.mpChara.mfPosY>=151f+APP.v().DISP_Y){
					mpChara.SetPosFloat(160f, CHARA_Y+APP.v().DISP_Y);
					app.mpChara.wait=5;
					app.mpChara.muki=0;
					app.mpChara.miDir=0;
					changedemoflg=false;
				}
			}
		}
	}

	/**
	 * Recomputes x and y for the given base and arms the demo at stage 0. Each sequence in
	 * changeDemo clears changedemoflg when it finishes.
	 */
	void changeDemoStart(int changeno,int baseMapX,int baseMapY){
		sync(baseMapX, baseMapY);
		changedemoflg=true;
		changedemo=0;
		this.changeno=changeno;
	}
	
	private Mask mpMask;
	public void reset(){
	}

	/**
	 * First byte of the tile's record (the cell number), read unsigned.
	 */
	int getAttribute0(int x,int y){
		int mapLength = miSkipNum+(miMapSizeX*y + x)*4;
		int cell = miMapData[mapLength];
		

		if (cell<0) cell+=256;
		
		return cell;
	}
	
	/**
	 * Third byte of the tile's record, read unsigned. There is no bounds check, so (x, y) must lie
	 * inside the map.
	 */
	int getAttribute(int x,int y){
		
		int mapLength = miSkipNum+(miMapSizeX*y + x)*4;
		int attr = miMapData[mapLength+2];

		if (attr<0) attr+=256;

		return attr;
	}
	
	/**
	 * Under MOVE_TYPE, a pending arrival point off the 16-unit grid is pulled back half a tile, so
	 * 168 becomes 160; miNextPosX/Y drop by 10 at the same time.
	 */
	void checkNextPos(){
		if ( APP.v().MOVE_TYPE )
		{
			if( (int)miNextPosX2%HIT_LEN16 != 0 )
			{
				miNextPosX-=10;
				miNextPosX2-=8;
			}

			if( (int)miNextPosY2%HIT_LEN16 != 0 )
			{
				miNextPosY-=10;
				miNextPosY2-=8;
			}
		}
	}
	
	public boolean checkMask( int x, int y ){
		return	checkMask(x,y,false);
	}
	
	/**
	 * Converts a 16-per-tile position into a mask cell using app.mpMap's scroll, subtracting a
	 * further 18.75 when the scroll is negative, and returns that cell's flag. For example, x 160
	 * with scroll -50 gives 10 + 3.44, which truncates to 13. Cells off the 18 by 30 grid count as
	 * true. When bFlag is true, x and y are taken as mask indices directly.
	 */
	public boolean checkMask( int x, int y, boolean bFlag ){
		boolean bHit = true;
		if( !bFlag )
		{
			if( app.mpMap.miMapPosX >= 0 )
			{
				x = (int)( x/16 - app.mpMap.miMapPosX/20f );
			} else
			{
				x = (int)( x/16 - ( app.mpMap.miMapPosX -18.75f )/20f );
			}

			if( app.mpMap.miMapPosY >= 0 )
			{
				y = (int)( y/16 - app.mpMap.miMapPosY/20f );
			} else
			{
				y = (int)( y/16 - ( app.mpMap.miMapPosY -18.75f )/20f );
			}
		}

		if( x < 0 || y < 0 || x >= 18 || y >= 30 ){
			bHit = true;
		} else
		{
			bHit = mask[x][y];

		}
		
		return	bHit;
	}

	//描画処理
	public void drawUpper(){
		// On maps 2 and 3, draws part of the map texture at a fixed map-relative position at
		// priority 5, then restores priority 1.
		if ((no==2)||(no==3)){
			int dx=(int)(250f+miMapPosX);
			int dy=(int)(400f+miMapPosY);
			SLRender3D.SetPriority(5);
			SLRender3D.DrawImage(mpImage, dx, dy, 220, 320, 40f, 20f);
			SLRender3D.SetPriority(1);
		}
	}	

	/**
	 * Frees all four images and nulls them, so RoadMap reloads the star and roof images on its
	 * next call.
	 */
	@Override
	public void release(){
		if (mpImage!=null){
			SLFunc.ObjRelease(mpImage);
			mpImage=null;
		}

		if (mpShareImage!=null){
			SLFunc.ObjRelease(mpShareImage);
			mpShareImage=null;
		}
		if (mpStar!=null){
			SLFunc.ObjRelease(mpStar);
			mpStar=null;
		}
		if (mpRoof!=null){
			SLFunc.ObjRelease(mpRoof);
			mpRoof=null;
		}
	}

	/**
	 * Returns false for a record of four zero bytes, also raising miSkipNum to that offset if it
	 * is higher; returns true otherwise.
	 */
	boolean skipCell(int nSkipCellNum){
		boolean ret;
		ret=true;
		int cellData1=miMapData[nSkipCellNum];
		int cellData2=miMapData[nSkipCellNum+1];
		int cellData3=miMapData[nSkipCellNum+2];
		int cellData4=miMapData[nSkipCellNum+3];
		if ((cellData1==0)&&(cellData2==0)&&(cellData3==0)&&(cellData4==0) ){
			ret=false;
			if (nSkipCellNum>miSkipNum)
			    miSkipNum=nSkipCellNum;

		}
		return ret;
	}
}
