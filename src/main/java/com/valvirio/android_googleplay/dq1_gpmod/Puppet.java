/*
 * Represents one character on the map that sets itself up from a map table entry, walks tile by
 * tile and draws its current animation frame. SetGame must supply app, and set() must fill tbl,
 * position, mode and texture, before sync() or Draw run. Each sync() call saves the old position
 * and picks a 5-pixel step, either from an event move budget or from the pattern in the low four
 * bits of mode. It then tests that step against the player, the map and, with bit 0x20, the other
 * puppets, counts wait down by 20 and calls Draw(). Bit 0x10 of mode hides the puppet: it stops
 * moving, isn't drawn and every collision check treats it as absent.
 */
package com.valvirio.android_googleplay.dq1_gpmod;

public class Puppet extends SLObject
{
	public Dq1 app = null;
	public SLImage img = null;
	public GameData.MapPuppet tbl = null;
	public int id;
	/**
	 * Pixel position on the map; numx and numy hold the tile x/20 and y/20 and change only when x
	 * or y lands on a multiple of 20.
	 */
	public int x = 0;
	public int y = 0;
	public int numx = 0;
	public int numy = 0;
	public int mapX = 0;
	public int mapY = 0;
	/**
	 * Low four bits choose the walk pattern in sync(), bit 0x10 hides the puppet and bit 0x20 adds
	 * the test against other puppets.
	 */
	public int mode;
	/**
	 * Step index within the fixed walk patterns of sync(), reset to 0 after a pattern's last step.
	 */
	public int modework;
	/**
	 * Facing as set by sync(): 0 down, 1 right, 2 left, 3 up; 4 gets a wider box and a single
	 * still frame.
	 */
	public int muki = 0;
	/**
	 * Bumped once per sync() call and wrapped to 16 bits; Draw swaps frames every 10 counts.
	 */
	public int cnt;
	public int no;
	/**
	 * Pause before the next step, lowered by 20 per sync() call, so 1000 lasts 50 calls and 2000
	 * lasts 100.
	 */
	public int wait;
	public int status;
	public int dispx;
	public int dispy;
	public boolean mask;
	/**
	 * Position before the current step, restored when the step is blocked.
	 */
	public int old_x = 0;
	public int old_y = 0;
	public int move_x;
	public int move_y;
	/**
	 * Pixels still to walk during an event; each step subtracts the pixels taken.
	 */
	public int evtmove_x;
	public int evtmove_y;
	public int evtwait;
	public int mx;
	public int my;
	/**
	 * True while a tile move is under way; a new step is chosen only when false and wait is 0.
	 */
	public boolean moveflg = false;
	/**
	 * Pixel origin of the tile being entered, or -1 when not moving; checkCollision treats this
	 * tile as occupied too.
	 */
	public int move_px = -1;
	public int move_py = -1;
	public boolean collision;
	public boolean muki_lock;
	
	public void Draw() {
		if((mode & 0x10) != 0) {
			moveflg = false;
			return;
		}
		
		boolean underRoof = app.mpMap.CheckRoof(tbl.x,tbl.y,muki,false);

		int sx = (int)(app.mpMap.miMapPosX + (x));
		int sy = (int)(app.mpMap.miMapPosY + (y));
		int maskOfsY;
		
		// Vertical offset applied to the mask lookup
		if(APP.mpMap().miCurrentMap == 9) {
			maskOfsY = (APP.v().DISP_Y != 0) ? - 10 : -17;
		} else if( APP.mpMap().miCurrentMap == 5 && muki == 4) {
			maskOfsY = (APP.v().DISP_Y != 0) ? - 10 : -17;
		} else {
			maskOfsY = 12;
		}
		
		mx = sx;
		my = sy;
		
		// Extra sprite width
		int extraW= 0;
		
		// Tile used for the mask check
		int mapx,mapy;
		// The mask tile comes from the home tile in tbl, not the current x and y, divided by 20
		// and clamped to column 15 and to the last display row.
		mapx = (int)(app.mpMap.miMapPosX - 5 + (tbl.x * GameInclude.DRAW_SIZE));
		mapy = (int)(app.mpMap.miMapPosY + maskOfsY + (tbl.y * GameInclude.DRAW_SIZE));
		mapx /= 20;
		mapy /= 20;
		
		if(mapx >= 16) mapx = 15;
		if(mapy >= APP.v().DISP_HEIGHT/20) mapy = (int)(APP.v().DISP_HEIGHT/20) - 1;
		
		// Off screen
		if ((sx < -19) || (sx > 339)){ return; }
		if ((sy < -29) || (sy > (APP.v().DISP_HEIGHT + 29)) ){ return; }

		// Roof and mask visibility
		if (underRoof){
			if (APP.mpMap().checkMask(mapx,mapy+0,true) != underRoof && (APP.mpMap().mbRoofAnim || !APP.mpMap().mbRoof) ){
				return;
			}
		}
		else{
			if (APP.mpMap().checkMask(mapx,mapy+0,true) == underRoof){
				if (!APP.mpMap().mbRoofAnim && APP.mpMap().mbRoof){ return; }
				return;
			}
			else{
				if(APP.mpMap().mbRoof && !APP.mpMap().mbRoofAnim && !underRoof){ return;}
			}
		}

		// Large sprites
		if (no == 20 || no == 18){

			// Remapped no 20 flips between two 30x30 frames at u 0 and 30 every 10 counts; no 18
			// uses one 40x40 frame; both are lifted 5 more pixels.
			float uv = 0;
			if (no == 20){
				if ((cnt%20) < 10) uv = 0; else uv = 30;
				app.AddDrawData(img,sx-9,sy-13+(-5.0f),uv,0,30,30, 3);
				SLRender3D.SetScale(1.0f,1.0f);
			}
			else if (no == 18){
				app.AddDrawData(img,sx-18,sy-26+(-5.0f),0,0,40,40, 3);
				SLRender3D.SetScale(1.0f,1.0f);
			}
		}
		else{
			// Each facing owns two 20-pixel columns, u = (muki*2 + step)*20; e.g. muki 1 at cnt 13
			// gives (2+1)*20 = 60.
			int frame = (muki*2);
			float u;
			if (muki != 4){
				if (no != 255){
					if ((cnt%20) < 10) u = (0 + frame) * 20; else u = (1 + frame) * 20;
				}
				else{
					// 24-pixel frames
					int col;
					// Facing right uses columns 0 and 1, any other facing uses columns 2 and 3
					// with the sprite moved 4 pixels left.
					if (muki==1){ col = 0; } else{ col = 2; sx -= 4; }
					if ((cnt%20) < 10) u = (0 + col) * 24; else u = (1 + col) * 24;
					extraW = 4;
				}
			}
			else{
				// Facing 4 uses one still frame, drawn 15 pixels lower and wider by extraW.
				u = frame * 20;
				sy += 15;
				extraW = 5;
			}
			
			dispx = sx;
			dispy = sy;
			app.AddDrawData(img,dispx-3,dispy+(-18.0f),u,0,20.0f+extraW,30.0f, 3);
		}
	}

	public void SetGame(Dq1 _app)
	{
		app = _app;
	}
	
	/**
	 * True when the point is within rangeX across and 20 down (bounds excluded) of the current
	 * position or of the tile in move_px and move_py; rangeX is 30 when facing 4, else 20.
	 */
	public boolean checkCollision(int x, int y){
		if((mode & 0x10) != 0) {
			return false;
		}
		int rangeX = 20;
		if(muki == 4) rangeX = 30;
		
		int dx = x - this.x;
		int dy = y - this.y;
		if (dx > -rangeX && dx < rangeX && (dy > -20 && dy < 20)) return true;

		if (move_px != -1 && move_py != -1)
		{
			dx = move_px - x;
			dy = move_py - y;
			if (dx > -rangeX && dx < rangeX && (dy > -20 && dy < 20)) return true;
		}
		return false;
	}
	
	/**
	 * Tests the current position only and returns true when there is no overlap; sync() uses it
	 * for mode bit 0x20.
	 */
	public boolean checkCollision2(int x, int y){
		if((mode & 0x10) != 0) {
			return true;
		}
		int rangeX = 20;
		
		if(muki == 4) rangeX = 30;
		
		int dx = x - this.x;
		int dy = y - this.y;
		// Inside the box (as in checkCollision) is an overlap and gives false.
		if (dx > -rangeX && dx < rangeX && (dy > -20 && dy < 20)) return false;
		return true;
	}
				
	/**
	 * Returns the first i in 1..8 whose COLLISION_MAP offset, picked through the parameter's row
	 * of COLLISION_DIR, puts the point in a box 0..10 from this.x and this.y, widened by 10 per
	 * side when this puppet faces 4; -1 if none.
	 */
	public int checkCollisionEx(int x, int y, int muki)
	{				
		if((mode & 0x10) != 0) {
			return -1;
		}
		int extraL = 10;
		int extraR = 10;
		
		for( int i=1;i<9;i++ ){
			if( this.muki==4 ){
							
				// These two map and id pairs get a box 10 pixels wider on the right for facing 4.
				if( APP.mpMap().miCurrentMap==1 && id == 7 || APP.mpMap().miCurrentMap==34 && id == 13 ){
					extraL = 10;
					extraR = 20;
				}
				else{
					extraL=10;
					extraR=10;
				}
			}
			else{
				extraL=0;
				extraR=0;
			}
			int xx = x + GameData.COLLISION_MAP[GameData.COLLISION_DIR[muki][i]][0] - this.x;
			int yy = y + GameData.COLLISION_MAP[GameData.COLLISION_DIR[muki][i]][1] - this.y;
			if( xx >= -extraL && xx <= 10+extraR && yy >= 0 && yy <= 10 )
			{
				return i;
			}
		}
		return -1;
	}

	@Override
	public void release()
	{
		if (img != null)
		{
			SLFunc.ObjRelease(img);
			img = null;
		}
	}
	
	/**
	 * Resets the puppet from a table entry: position is the table tile times DRAW_SIZE, all
	 * movement and event state is cleared, and any previous texture is freed before the one for
	 * the remapped no loads.
	 */
	public void set(int id,GameData.MapPuppet t)
	{
		this.id = id;
		tbl = t;
		no = t.no;
		// Table numbers above 22 become 1, then one is subtracted above 16 and again above 10;
		// e.g. 20 gives 18 and 22 gives 20, the large sprites in Draw.
		if (no > 22) no = 1; 
		if (no>16) --no;
		if (no>10) --no;
	
		x = (int)(t.x * GameInclude.DRAW_SIZE);
		y = (int)(t.y * GameInclude.DRAW_SIZE);
		numx = (int)(x / 20f);
		numy = (int)(y / 20f);
		muki = t.muki;
		old_x = x;
		old_y = y;
		mode = t.mode;
		modework = 0;
		wait = 0;
		moveflg = false;
		move_x = 0;
		move_y = 0;
		evtmove_x = 0;
		evtmove_y = 0;
		// Pause after each event step; 500 lasts 25 sync() calls.
		evtwait = 500; 
		
		if (img != null) SLFunc.ObjRelease(img);
		img = null;
		img = SLImage.CreateImage( APP.mpRes().getData( GameData.sdTex_Name[no] ),4 );

		img.setNearest( true );
		collision = true;  
		muki_lock = false;
		move_px = -1;
		move_py = -1;
		mask = false;
	}
	
	public void sync()
	{			
		old_x = x;
		old_y = y;

		// Returning here also skips the wait countdown and cnt, so both freeze while hidden.
		if((mode & 0x10) != 0) {
			moveflg = false;
			return;
		}
		// During an event the puppet walks only by its remaining evtmove budget, with collision
		// off so nothing blocks it.
		if(app.event.flg) {
			if(evtmove_x == 0) move_x = 0;
			if(evtmove_y == 0) move_y = 0;
			if(!moveflg && wait == 0) {
				if(evtmove_x > 0) {
					move_x = 5;
					collision = false;
				} else if(evtmove_x < 0) {
					move_x = -5;
					collision = false;
				}
				if(evtmove_y > 0) {
					move_y = 5;
					collision = false;
				} else if(evtmove_y < 0) {
					move_y = -5;
					collision = false;
				}
			}
		} else if(!moveflg && wait == 0) {
			collision = true;
			int leftLimit = -40;
			
			// Modes 1 and 9 walk at random, the fixed patterns skip it
			randomWalk: {
			switch(mode & 0xF) {
			case 1:
				break;
				
			case 2:{// square loop
				switch(modework) {
				case 0:
					// Each pattern step walks one tile while the offset from the home tile is
					// within its limit, then advances modework; here 40 means two 20-pixel tiles
					// right.
					if (x - (tbl.x * GameInclude.DRAW_SIZE) < 40) { move_x = 5; break; }
					modework++;
					break;
				case 1:
					if (y - (tbl.y * GameInclude.DRAW_SIZE) < 40) { move_y = 5; break; }
					modework++;
					break;
				case 2:
					if (x - (tbl.x * GameInclude.DRAW_SIZE) > 0) { move_x = -5; break; }
					modework++;
					break;
				case 3:
					if (y - (tbl.y * GameInclude.DRAW_SIZE) > 0) { move_y = -5; break; }
					modework++;
					break;
				default:
					modework = 0;
					break;
				}// switch(modework)
				break randomWalk;}

			case 3:{// walk right and back, pausing at each end
				switch(modework) {
				case 0:
					if (x - (tbl.x * GameInclude.DRAW_SIZE) < 80) { move_x = 5; break; }
					modework++;
					break;
				case 1:
					muki = 0;
					// Faces down and pauses 100 calls at each end.
					wait = 2000;
					modework++;
					break;
				case 2:
					if (x - (tbl.x * GameInclude.DRAW_SIZE) > 0) { move_x = -5; break; }
					modework++;
					break;
				case 3:
					muki = 0;
					wait = 2000;
					modework = 0;
					break;
				default:
					modework = 0;
					break;
				}// switch(modework)
				break randomWalk;}
				
			case 4:{// step left and back
				switch(modework){
				case 0:
					if (x - (tbl.x * GameInclude.DRAW_SIZE) > -20) { move_x = -5; break; }
					modework++;
					break;
				case 1:
					if (x - (tbl.x * GameInclude.DRAW_SIZE) < 0) { move_x = 5; break; }
					modework++;
					break;
				default:
					modework = 0;
					break;
				}// switch(modework)
				break randomWalk;}
				
			case 5:{// small loop: right, up, left, down
				switch(modework) {
				case 0:
					if (x - (tbl.x * GameInclude.DRAW_SIZE) < 20) { move_x = 5; break; }
					modework++;
					break;
				case 1:
					if (y - (tbl.y * GameInclude.DRAW_SIZE) > -20) { move_y = -5; break; }
					modework++;
					break;
				case 2:
					if (x - (tbl.x * GameInclude.DRAW_SIZE) > 0) { move_x = -5; break; }
					modework++;
					break;
				case 3:
					if (y - (tbl.y * GameInclude.DRAW_SIZE) < 0) { move_y = 5; break; }
					modework++;
					break;
				default:
					modework = 0;
					break;
				}// switch(modework)
				break randomWalk;}

			case 6:{// step right and back
				switch(modework) {
				case 0:
					if (x - (tbl.x * GameInclude.DRAW_SIZE) < 20) { move_x = 5; break; }
					modework++;
					break;
				case 1:
					if (x - (tbl.x * GameInclude.DRAW_SIZE) > 0) { move_x = -5; break; }
					modework++;
					break;
				default:
					modework = 0;
					break;
				}// switch(modework)
				break randomWalk;}
				
			case 7:{// right and up, pause, then down and left, pause
				switch(modework) {
				case 0:
					if (x - (tbl.x * GameInclude.DRAW_SIZE) < 20) { move_x = 5; break; }
					modework++;
					break;
				case 1:
					if (y - (tbl.y * GameInclude.DRAW_SIZE) > -100) { move_y = -5; break; }
					modework++;
					break;
				case 2:
					muki = 2;
					wait = 2000;
					modework++;
					break;
				case 3:
					if (y - (tbl.y * GameInclude.DRAW_SIZE) < 0) { move_y = 5; break; }
					modework++;
					break;
				case 4:
					if (x - (tbl.x * GameInclude.DRAW_SIZE) > 0) { move_x = -5; break; }
					modework++;
					break;
				case 5:
					muki = 3;
					wait = 2000;
					modework = 0;
					break;
				default:
					modework = 0;
					break;
				}// switch(modework)
				break randomWalk;}

			case 8:{// step up and back
				switch(modework) {
				case 0:
					if (y - (tbl.y * GameInclude.DRAW_SIZE) > -20) { move_y = -5; break; }
					modework++;
					break;
				case 1:
					if (y - (tbl.y * GameInclude.DRAW_SIZE) < 0) { move_y = 5; break; }
					modework++;
					break;
				default:
					modework = 0;
					break;
				}// switch(modework)
				break randomWalk;}
				
			case 9:
				leftLimit = -80;
				break;

			// Any other pattern value leaves the puppet standing.
			default:
				break randomWalk;
			}
			
			// n is 0..11, so case 12 never fires and 0 leaves the puppet standing; leftLimit is
			// -40, or -80 for mode 9.
			int n = GameSys.getRand(app) % 12; 
			switch (n)
			{
			case 1:
			case 2:
				if (x - (tbl.x * GameInclude.DRAW_SIZE) > leftLimit) move_x = -5; 
				break;
			case 3:
			case 4:
				if (x - (tbl.x * GameInclude.DRAW_SIZE) < 40) move_x = 5;
				break;
			case 5:
			case 6:
				if (y - (tbl.y * GameInclude.DRAW_SIZE) > -40) move_y = -5;
				break;
			case 7:
			case 8:
				if (y - (tbl.y * GameInclude.DRAW_SIZE) < 40) move_y = 5;
				break;
			case 9:
				muki = 3;
				wait = 1000; 
				break;
			case 10:
				muki = 0;
				wait = 1000; 
				break;
			case 11:
				muki = 2; 
				wait = 1000; 
				break;
			case 12:
				muki = 1; 
				wait = 1000; 
				break;
			}
			}
		}
		if(move_x == 0 && move_y == 0 && !moveflg) {
			collision = true;
		} else {
			if (!muki_lock){
				// Later tests win, so a vertical step sets the facing even when move_x is also
				// set.
				if (move_x < 0) muki = 2;
				if (move_x > 0) muki = 1;
				if (move_y < 0) muki = 3;
				if (move_y > 0) muki = 0;
			}
			x += move_x;
			y += move_y;
			if (move_x < 0)
			{
				// Reserve the tile being entered; numx and numy still hold the tile being left.
				move_px = (int)((numx-1) * 20f);
				move_py = (int)((numy) * 20f);
			}
			if (move_x > 0)
			{
				move_px = (int)((numx+1) * 20f);
				move_py = (int)((numy) * 20f);
			}
			if (move_y < 0)
			{
				move_px = (int)((numx) * 20f);
				move_py = (int)((numy-1) * 20f);
			}
			if (move_y > 0)
			{
				move_px = (int)((numx) * 20f);
				move_py = (int)((numy+1) * 20f);
			}
			
			if(collision) {
				// A player overlap or a refused map tile puts the puppet back at old_x and old_y
				// and drops the reservation.
				if(app.mpChara.CheckHitPuppet(x, y) || !app.mpMap.MapHit(numx, numy, muki, id, false)) {
					x = old_x;
					y = old_y;
					move_px = -1;
					move_py = -1;
				} else if((mode & 0x20) != 0) {
					for(int i=0; i<app.mpData.map[app.mpMap.miCurrentMap].puppet_cnt; i++) {
						if(app.mbPuppetEnable[i] && id != app.mpPuppet[i].id) {
							if(!app.mpPuppet[i].checkCollision2(x, y)) {
								x = old_x;
								y = old_y;
								move_px = -1;
								move_py = -1;
								break;
							}
						}
					}
				}
			}
				
			// Spend the event budget; an axis stops once its budget reaches 0.
			if(app.event.flg) {
				evtmove_x -= move_x;
				evtmove_y -= move_y;
				if(evtmove_x == 0) move_x = 0;
				if(evtmove_y == 0) move_y = 0;
			}
					
			// Landing on a multiple of 20 ends that axis; e.g. from 40 with move_x 5 the steps go
			// 45, 50, 55, 60 and numx becomes 3.
			if ((x % 20) == 0){ numx =(int)(x / 20f); move_x = 0; }
			if ((y % 20) == 0){ numy =(int)(y / 20f); move_y = 0; }
			// Move done: clear the reservation and pause evtwait during events or 1000 otherwise.
			if (move_x == 0 && move_y == 0) {
				moveflg = false;
				move_px = -1;
				move_py = -1;
				if(app.event.flg) {
					wait = evtwait;
				} else {
					wait = 1000;
				}
			} else {
				moveflg = true;
			}
		}
		// Counts the pause down by 20, never below 0.
		wait = (wait > 0 ? wait - 20 : 0);
		cnt = (cnt + 1) & 0xffff;

		Draw();
	}	
}
