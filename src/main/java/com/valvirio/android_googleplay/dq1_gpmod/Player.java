/*
 * Tracks the hero's position in three linked forms, drives its walk animation and queues its
 * sprites for drawing. mfPosNumX/Y is the map position, miMapPosX/Y is that value times 16, and
 * mfPosX/Y is the screen position of the sprite frame. Each step, UpDateHistory shifts a ten-entry
 * trail of screen positions and directions. Draw uses its oldest entry for the follower sprite
 * when event flag 31 is set. Control advances the animation, draws, and refreshes the roof flag.
 * SetGame and setMap must run before Control or Draw, because both dereference app and mpMap.
 */
package com.valvirio.android_googleplay.dq1_gpmod;

/**
 *
 * Playerクラス
 * 
 */
public class Player extends SLObject {
	/**
	 * One trail entry. The copy constructor copies all five fields, and the no-argument
	 * constructor leaves them zero.
	 */
	static class MoveHistory implements Cloneable {
		public float posx; //!<
		public float posy; //!<
		public float posnumx; //!<
		public float posnumy; //!<
		public int Dir; //!<
		public MoveHistory(MoveHistory c /*[in]*/) {
			this.posx=c.posx;
			this.posy=c.posy;
			this.posnumx=c.posnumx;
			this.posnumy=c.posnumy;
			this.Dir=c.Dir;
		}
		public MoveHistory(){			
		}
	}; 
	
	/**
	 * Rows are indexed by miDir. Draw uses column 2 as the x offset and columns 3 plus 4 as the y
	 * offset, both scaled by DRAW_SIZE. For miDir 3 that gives x -4 and y -5.
	 */
	static private final int muki_tbl2[][] = {{0,0,4,0,0},{1,0,4,0,-1},{2,0,-4,0,0},{3,0,-4,-4,-1}};

	/**
	 * Control adds CHARA_ANIM_SPEED (6) per call and Draw flips the frame at 60, so the frame
	 * changes every 10 calls.
	 */
	public static final int CHARA_ANIM_NUM    =  60	; /**< キャラのアニメーション速度(Num)*/
	public static final int CHARA_ANIM_SPEED  =  6	; /**< キャラのアニメーション速度(移動)*/
	public static final int CHARA_ANIM_SPEED_F=  20	; /**< キャラのアニメーション速度(止まり)*/
	
	/**
	 * Index 0 is the newest entry and 9 the oldest. The constructor fills all ten, so later
	 * methods assume they are non-null.
	 */
	public MoveHistory[] mHistory=new MoveHistory[10]; //!< 移動履歴
	/**
	 * Six rows of {x, y, muki}, with row 0 newest, shifted by setPosbuf.
	 */
	public int[][] posbuf=new int[6][3]; //!< 座標のバッファ
	public int[] miOldDirArray=new int[6]; //!< 前回方向のバッファ
	
	public int miType;
	
	public int mfShipPosNumX; //!<
	public int mfShipPosNumY; //!<

	public float mfPosX; //!< 絶対座標X
	public float mfPosY; //!< 絶対座標Y
	
	public float mfPosNumX; //!< さぽーと座標X
	public float mfPosNumY; //!< さぽーと座標Y
	
	public float mfNextPosX; //!< 次座標X
	public float mfNextPosY; //!< 次座標Y
	public int miNextLenX; //!<
	public int miNextLenY; //!<
	public int miStep; //!<
	public int hosuu; //!<
	public int miDir; //!< 向き 0:下 1:上 2:左 3:右
	public int miOldDir; //!<
	public int miAnimNum; //!< アニメ状態 0:立ち/左歩 1:歩/右歩
	public int miAnimCount; //!<
	public int miShipAnim; //!<
	public boolean mbMove; //!< true:移動中
	public boolean mbShip; //!< true:舟使用中 false:使用中ではない
	public boolean mbDrawShip; //!< 舟の描画フラグ true:舟表示 false:非表示
	public boolean mbRoof; //!< true:屋根 false:屋根なし
	public SLRender3D render;
	
	public SLImage mpImage ;	//!< キャラクターイメージ
	public SLImage mpStalk ;  //!< キャラクターイメージ
	public SLImage mpRora ;   //!< キャラクターイメージ
	
	private boolean mbCreateImage;

	public int x; //!<
	public int y; //!< 
	public int muki; //!<
	public int old_x; //!<
	public int old_y; //!<
	public boolean disp; //!<

	public int disp_x; //!<
	public int disp_y; //!<
	public int evtmove_x; //!<
	public int evtmove_y; //!<
	public Map mpMap; //!< マップクラスインスタンス
	public Dq1 app;
	public int cnt,pri;
	/**
	 * A value of -1 means no booking. Move restores -1, and CheckHitPuppet skips the booking test
	 * while either value is -1.
	 */
	public int mfBookingPosX;	//!<
	public int mfBookingPosY;	//!<
	public boolean mbHit,mbMapMove;
	public int miMapPosX;
	public int miMapPosY;
	public int miWmPosX;
	public int miWmPosY;

	public int butukaricnt;
	public int wait;
	
	public boolean mbHitPuppet;
	
	public int move_x; //!<
	public int move_y; //!<
	public boolean yaneflg;

	
	
	
	
	/**
	 * 座標の加算
	 * @param px 加算量X
	 * @param py 加算量Y
	 */
	public void addPos(float px,float py){
		// The map position is the truncated value times 16. For example, mfPosNumX 2.5 gives
		// miMapPosX 40.
		mfPosNumX+=px;
		mfPosNumY+=py;

		miMapPosX=(int) (mfPosNumX*16);
		miMapPosY=(int) (mfPosNumY*16);
		
		// The world-map position is recorded only while map 0 is current, so it keeps the last
		// world-map value inside other maps.
		if(APP.mpMap().miCurrentMap==0){
			miWmPosX=miMapPosX;// ワールドマップ上の位置を記録
			miWmPosY=miMapPosY;
		}
	}

	public int allCollision(int px,int py){
		return 0;
	}

	/**
	 * Both deltas must lie strictly within 16. A delta of 15 hits and a delta of 16 misses.
	 */
	public boolean checkCollision(int x,int y){
		int px = x-this.x;
		int py = y - this.y;

		if(px > -16 && px < 16){
			if(py > -16 && py < 16){
				return true;
			}
		}
		
		
		return false;
	}
	
	/**
	 * Tests prex/prey against miMapPosX/Y scaled by DRAW_SIZE, using an open ±20 window.
	 */
	boolean CheckHitPuppet(int prex, int prey){
		boolean hit = false;
		
		// 現在位置との重なり判定
		float chkx = prex - (miMapPosX*GameInclude.DRAW_SIZE);
		float chky = prey - (miMapPosY*GameInclude.DRAW_SIZE);
		if(chkx > -20.0f && chkx < 20.0f && chky > -20.0f && chky < 20.0f ){
			// The booking position is compared unscaled, and only when the current position
			// misses.
			hit = true;
		} else if(mfBookingPosX != -1 && mfBookingPosY != -1){
			// 予約位置との重なり判定
			float bookx = prex - mfBookingPosX;
			float booky = prey - mfBookingPosY;
			if(bookx > -20.0f && bookx < 20.0f && booky > -20.0f && booky < 20.0f ){
				hit = true;
			}
		}
		
		return hit;
	}

	/**
	 * コンストラクタ
	 * @param miType  
	 */
	public Player(int miType){
		this.miType=miType;
		mfPosX=160;
		mfPosY=APP.v().DISP_HEIGHT/2.0f;
		mfPosNumX=0;
		mfPosNumY=0;
		mfNextPosX=0;
		mfNextPosY=0;
		miStep=0;
		hosuu=0;
		miDir=0;
		miAnimNum=0;
		miAnimCount=0;
		mbMove=false;
		mbShip=false;
		mbDrawShip=false;
		mbRoof=false;
		
		for(int i =0;i<10;++i){
			mHistory[i]=new MoveHistory();
			mHistory[i].posx=0;
			mHistory[i].posy=0;
			mHistory[i].Dir=0;
		}
		mbCreateImage=false;
		
		x=0;
		y=0;
		muki=0;
		old_x=0;
		old_y=0;
		disp=true;

		disp_x=110;
        disp_y=97;
		evtmove_x=0;
		evtmove_y=0;

		mfBookingPosX=-1;
		mfBookingPosY=-1;
		
		pri=3;
	}
	
	
	/**
	 * マップ設定 
	 * @param pMap マップクラス
	 * @return void
	 */
	public void setMap(Map pMap){
		mpMap=pMap;
	}

	/**
	 *  Player制御
	 * @note 動きの更新
	 * @param void
	 * @return void
	 */
	public void Control(){

		// The count rises before Draw so that Draw's frame toggle sees this call's increment.
		miAnimCount+=CHARA_ANIM_SPEED;
		
		Draw();
		
		// On map 0, or while the map is changing, mbRoof keeps its previous value.
		if(mpMap.miCurrentMap!=0 && mpMap.mbChanging==false){
			mbRoof=mpMap.CheckRoof(miMapPosX,miMapPosY,mHistory[0].Dir);
		}
		
		x=(int)mfPosNumX;
		y=(int)mfPosNumY;
		
	}

	/**
	 * Loads the three sheets only on the first call, because the flag blocks every later call.
	 */
	public void CreateImage(){
		if(mbCreateImage==false){
			mbCreateImage=true;
			
			mpImage=SLImage.CreateImage(APP.mpRes().getData("sd_00.png"),4);
			mpImage.setNearest(true);
			
			mpStalk=SLImage.CreateImage(APP.mpRes().getData("sd_0e.png"),4);
			mpStalk.setNearest(true);
			mpRora=SLImage.CreateImage(APP.mpRes().getData("sd_15.png"),4);
			mpRora.setNearest(true);
			
		}
	}
	
	
	/**
	 * Gives entries 1 to 9 their own copies of entry 0, so the whole trail starts at the head.
	 */
	public void initHistory(){
		for(int i=1;i<mHistory.length;i++){
			mHistory[i]=new MoveHistory(mHistory[0]);
		}
	}

	
	/**
	 *  Player描画
	 * @param void
	 * @return void
	 */
	public void Draw(){
		
		CreateImage();
		
		float posx,posy;
		float srcx,srcy;
		
		if(disp){
			
			// アニメの処理
			if(miAnimCount>=CHARA_ANIM_NUM){
				if(miAnimNum==0){
					miAnimNum=1;
				} else {
					miAnimNum=0;
				}
				
				miAnimCount=0;
			}

			posx=mfPosX;
			posy=mfPosY+1;
			// Each direction has two 20-pixel frames side by side. For miDir 3 and frame 1, srcx
			// is (3*2+1)*20 = 140.
			srcx=(miDir*2+miAnimNum)*20;
			srcy=0;
			

			// The follower is queued before the hero, at the oldest trail position and facing that
			// entry's own direction.
			if(app.mpData.eventflg[31]){
				// すたるきんぐ
				float stalkx=mHistory[9].posx;
				float stalky=mHistory[9].posy;
				float stalksrcx=(mHistory[9].Dir*2+miAnimNum)*20;

				app.AddDrawData(mpStalk,stalkx,stalky,stalksrcx,srcy,20,31,3);

			}
			
			// Example: with miDir 2, mpRora sits at mfPosX-4*DRAW_SIZE and mfPosY+1, while the
			// hero stays at mfPosX.
			if(app.mpData.eventflg[29] || (app.mpData.eventflg[0] && 
					!app.mpData.eventflg[4] && !app.mpData.eventflg[13])){
				posx=mfPosX+muki_tbl2[miDir][2]*GameInclude.DRAW_SIZE;
				posy=mfPosY+(muki_tbl2[miDir][3]+muki_tbl2[miDir][4])*GameInclude.DRAW_SIZE;
				srcx=(miDir*2+miAnimNum)*20;
				srcy=0;
				
				// Queue order depends on direction: for directions 0 and 2 the hero is queued
				// first, otherwise mpRora is queued first.
				if(miDir==0 || miDir==2){
					app.AddDrawData(mpImage,mfPosX,mfPosY+1,srcx,srcy,20,31,3);
					app.AddDrawData(mpRora,posx,posy+1,srcx,srcy,20,31,3);
				}else{
					app.AddDrawData(mpRora,posx,posy+1,srcx,srcy,20,31,3);						
					app.AddDrawData(mpImage,mfPosX,mfPosY+1,srcx,srcy,20,31,3);
				}
			} else if (app.mpData.eventflg[29]==false){
				app.AddDrawData(mpImage,posx,posy,srcx,srcy,20,31,3);	
			}

		}
		
		
	}

	
	/**
	 * UpDateHistory
	 * @param addx 加算量X
	 * @param posx 先頭の座標X
	 * @param addy 加算量Y
	 * @param posy 先頭の座標Y
	 * @param dir 先頭の向き
	 *
	 */
	public void UpDateHistory(float addx, float posx, float addy, float posy, int dir){
		
		// Shifting runs from the tail toward the head, so each entry reads its predecessor before
		// that predecessor is overwritten. Every shifted entry also gets addx, so the trail moves
		// with the scroll.
		mHistory[9].posx=mHistory[8].posx+addx;
		mHistory[8].posx=mHistory[7].posx+addx;
		mHistory[7].posx=mHistory[6].posx+addx;
		mHistory[6].posx=mHistory[5].posx+addx;
		mHistory[5].posx=mHistory[4].posx+addx;
		mHistory[4].posx=mHistory[3].posx+addx;
		mHistory[3].posx=mHistory[2].posx+addx;
		mHistory[2].posx=mHistory[1].posx+addx;
		mHistory[1].posx=mHistory[0].posx+addx;
		mHistory[0].posx=posx;

		float offsetx,offsety;
		
		mHistory[9].posy=mHistory[8].posy+addy;
		mHistory[8].posy=mHistory[7].posy+addy;
		mHistory[7].posy=mHistory[6].posy+addy;
		mHistory[6].posy=mHistory[5].posy+addy;
		mHistory[5].posy=mHistory[4].posy+addy;
		mHistory[4].posy=mHistory[3].posy+addy;
		mHistory[3].posy=mHistory[2].posy+addy;
		mHistory[2].posy=mHistory[1].posy+addy;
		mHistory[1].posy=mHistory[0].posy+addy;
		mHistory[0].posy=posy;

		
		// posnum is derived from the screen offset at 0.1 map units per pixel. For example, mfPosX
		// 160, entry posx 140 and mfPosNumX 5 give 5-0.1*20 = 3.
		for(int i=0;i<10;++i){
			offsetx=(mfPosX-mHistory[i].posx);
			offsety=(mfPosY-mHistory[i].posy);
			mHistory[i].posnumx=mfPosNumX-(0.1f*offsetx);
			mHistory[i].posnumy=mfPosNumY-(0.1f*offsety);
		}

		
		// Directions shift the same way but get no offset.
		mHistory[9].Dir=mHistory[8].Dir;
		mHistory[8].Dir=mHistory[7].Dir;
		mHistory[7].Dir=mHistory[6].Dir;
		mHistory[6].Dir=mHistory[5].Dir;
		mHistory[5].Dir=mHistory[4].Dir;
		mHistory[4].Dir=mHistory[3].Dir;
		mHistory[3].Dir=mHistory[2].Dir;
		mHistory[2].Dir=mHistory[1].Dir;
		mHistory[1].Dir=mHistory[0].Dir;
		mHistory[0].Dir=dir;
	}

	/**
	 * 前回方向の更新
	 * @param dir 新しい向き
	 *
	 */
	public void UpDateOldDir(int dir){
		// Pushes the current miDir into the buffer before it is replaced, so slot 0 holds the
		// previous direction.
		miOldDirArray[5]=miOldDirArray[4];
		miOldDirArray[4]=miOldDirArray[3];
		miOldDirArray[3]=miOldDirArray[2];
		miOldDirArray[2]=miOldDirArray[1];
		miOldDirArray[1]=miOldDirArray[0];
		miOldDirArray[0]=miDir;
		miDir=dir;
		
	}
	
	
	/**
	 * Player移動
	 * @note 移動終了処理
	 * @param void
	 * @return void
	 */
	public void Move(){
		// miStep is an int, so it passes 3.25 at 4. Starting from 0, the fourth call ends the step
		// and clears the move state.
		miStep++;
		if(miStep>=3.25f){
			miStep=0;
			mfNextPosX=0.0f;
			mfNextPosY=0.0f;
			miNextLenX=0;
			miNextLenY=0;
			
			mbMapMove=false;
			mbMove=false;
			
			mfBookingPosX=-1;
			mfBookingPosY=-1;
		}
		
	}

	
	/**
	 * 座標セット
	 * @param x 座標
	 * @param y 座標
	 * @return void 
	 */
	public void setPos(float  x,float  y){
		mfPosNumX=x;
		mfPosNumY=y;

		miMapPosX=(int) (mfPosNumX*16);
		miMapPosY=(int) (mfPosNumY*16);
		
		if(APP.mpMap().miCurrentMap==0){
			miWmPosX=miMapPosX;// ワールドマップ上の位置を記録
			miWmPosY=miMapPosY;
		}
	}
	
	
	// x, y: the screen point under the feet (tile centre, tile bottom); mfPosX/Y is the top-left of
	// the 20x31 frame drawn at 1.25
	public void SetPosFloat(float x,float y){
		mfPosX=x-20*GameInclude.DRAW_SIZE/2;
		mfPosY=y-31*GameInclude.DRAW_SIZE;
	}

	/**
	 * 座標セット(マップ→絶対)
	 * @param x 座標
	 * @param y 座標
	 * @return void 
	 */
	public void setPosByMap(int x,int y){
		// This is the inverse of setPos. For example, 40 gives 2.5.
		miMapPosX=x;
		miMapPosY=y;

		mfPosNumX=(float)miMapPosX/16;
		mfPosNumY=(float)miMapPosY/16;
		
		if(APP.mpMap().miCurrentMap==0){
			miWmPosX=miMapPosX;// ワールドマップ上の位置を記録
			miWmPosY=miMapPosY;
		}
	}

	
	/**
	 * 向きのセット
	 * @param miDir  向き
	 * @return void 
	 */
	public void SetDir(int miDir){
		this.miDir=miDir;
	}
	
	/**
	 * 歩き開始からの後処理
	 * @note 歩き開始からの処理(キャラクター) 現在歩いていない時だけ入力受付
	 * @param miDir  向き
	 * @param ncursor 向き
	 * @return void
	 */
	public void MoveChara(int miDir,int ncursor){
		// The direction is stored even when the way is blocked, so the hero turns in place.
		boolean bMove=mpMap.MapHit(mfPosNumX,mfPosNumY,miDir,-1);

		this.miDir=miDir;
		
		// The blocked sound plays only when no puppet was hit and wait has run down. wait is then
		// 5 and decrements on every later call, so a held blocked direction repeats the sound on
		// every sixth call.
		if(bMove==false&&app.mpMap.mbHitPuppet==false&&wait<=0){
			app.sound.setSe(28, 5);
			wait=5;
		} else {
			wait--;
		}
		
		// A new step starts only when passable and not already moving.
		if(mbMove==false && bMove==true){
			mpMap.CheckMove(this.miDir);
		}
		
		mbHit=bMove;
	}

	
	/**
	 * ヒストリー初期化
	 * @param 
	 * @return void
	 */
	public void ResetHistory(){
		// Clears positions and directions but leaves posnumx/posnumy as they are.
		for(int i=0;i<mHistory.length;++i){
			mHistory[i].posx=0;
			mHistory[i].posy=0;
			mHistory[i].Dir=0;
		}
	}


	public void SetGame(Dq1 pGame){
		app=pGame;
		
	}

	public SLVec2 getPos(){
		// Returns a new vector on each call, so changing it does not move the hero.
		SLVec2 n=new SLVec2();
		n.x=mfPosNumX;
		n.y=mfPosNumY;	
		return n;
	}
	
	
	/**
	 * 解放
	 * @param void
	 * @return void
	 */
	@Override
	public void release() {
		if(mpImage!=null){
			SLFunc.ObjRelease(mpImage);
			mpImage=null;
		}
		if(mpStalk!=null){
			SLFunc.ObjRelease(mpStalk);
			mpStalk=null;
		}
		if(mpRora!=null){
			SLFunc.ObjRelease(mpRora);
			mpRora=null;
		}
		
	}

	
	
	/**
	 * Seeds all six posbuf rows with the same entry, so the buffer starts without stale positions.
	 */
	public void set(int x,int y,int muki){
		this.x=x;
		this.y=y;
		this.muki=muki;
		
		this.old_x=x;
	    this.old_y=y;
		
	    disp_x=110;
		disp_y=97;
		
		for(int i=0;i<6;i++){
			posbuf[i][0]=x;
			posbuf[i][1]=y;
			posbuf[i][2]=muki;
		}
		
	}
	
	public void setPosbuf(){
		// Shifts from the tail toward the head so each row copies its predecessor before that
		// predecessor changes.
		for(int i=5;i>=1;i--){
			posbuf[i][0]=posbuf[i-1][0];
			posbuf[i][1]=posbuf[i-1][1];
			posbuf[i][2]=posbuf[i-1][2];
		}
		posbuf[0][0]=x;
		posbuf[0][1]=y;
		posbuf[0][2]=muki;

	}


	public void setWmPos(int next){
		// ワールドマップから繋がるマップ番号に置き換える
		switch(next){
		case 2:
		case 3:
		case 4:
		case 34:
			next=1; 
			break;
		case 10:
		case 11:
			next=9;
			break;
		case 14:
			next=13;
			break;
		case 16:
			next=15;
			break;
		case 18:
			next=17;
			break;
		case 20:
			next=19;
			break;
		case 23:
		case 24:
		case 25:
			next=7;
			break;
		case 27:
		case 28:
		case 29:
		case 30:
		case 31:
		case 32:
		case 33:
			next=26;
			break;
		default:
			break;
		}
		
		// If several links match, the last one wins. If none match, miWmPosX/Y is left unchanged.
		for(int i=0;i<APP.mpData().map[0].link_cnt;i++){
			if(APP.mpData().map[0].link[i].next==next){
				miWmPosX=APP.mpData().map[0].link[i].x;
				miWmPosY=APP.mpData().map[0].link[i].y;
			}
		}
		
	}

}
