package com.valvirio.android_googleplay.dq1_gpmod;

import java.util.ArrayList;

public class Command extends SLObject{
	
	//　共通
	public Dq1 app;
	public boolean flg;						// コマンド使用中フラグ
	public boolean [] subflg = new boolean[2];		// サブコマンド使用中フラグ
	public boolean [] subdraw = new boolean[2];		// サブコマンド描画フラグ
	public int cmdno;						// コマンド選択番号
	public int menuno;						// サブメニュー番号
	public boolean drawflg;					// 描画フラグ
	public int         miTextFlg;
	public int page;                       //現在カーソルのあるページ
    public int id[] = new int[5];
    public int activeid;                   //制御するコントロールのid
    public int selectid;                    //選ばれたid
  
    public   CUIView    mpBackUi;
	public   CUIView    mpGoldUi;
	public   CUIView    mpModoruUi;
	public   SLTextView mpGoldText;
	

	public  boolean       mbChange = false;

	// 文字列初期カラー
	public SLColor[] color = new SLColor[ 5 ];
	  public boolean mbUiEnable[] = new boolean[ 40 ];
	
	    public CCtrlView mpUi[] = new CCtrlView[ 40 ];
	    public CCtrlView mpText[] = new CCtrlView[ 40 ];
	    public CCtrlView mpRect[] = new CCtrlView[ 40 ];

	//ウィンドウ位置設定
	ArrayList<CUIView> windowConnectList = new ArrayList<CUIView>(); //ウィンドウ情報
	public boolean            mbMessageWait;                          // コマンドのメッセージ表示中
	 public int   lastuse;
	

	 /**
	  * Rebuilds the gold label each time rather than updating it: removes the old text, then adds
	  * new text right-aligned 10 in from the right edge, at half the height.
	  */
	 public void UpDateGoldText() {
    	SLVec2	size = mpGoldUi.getSize();
		mpGoldUi.removeChild( mpGoldText );
		SLFunc.ObjRelease( mpGoldText );
		mpGoldText = new SLTextView();
		mpGoldText.setTextColor( color[ 0 ].r, color[ 0 ].g, color[ 0 ].b );
		mpGoldText.setPos( size.x - 10, size.y / 2 );
		mpGoldText.setOffsetType( 32 );
		mpGoldText.setCharOfs( true );
		mpGoldText.setFontSize(  11 );
		String value = String.format( "%dG", app.mpPlayerData.gold );
		mpGoldText.setText( value);
		mpGoldUi.addChild( mpGoldText );  
    }
	  public void drawDouguDousuru(boolean backsize)
	    {
	    }
	  public void drawDouguInfo(boolean backsize)
	    {
	       
	    }
	  public void drawDougunai(){
		  	String  str=APP.gamedata().getTextEx(63);
	        removeUiAll();
	        SetGrayAll(true);
	        addCommandUi( 0,360,320,30,str,false,0,0);
	    }
	  public void drawDougu(boolean backsize)
	    {
		  SLVec2	pos[] = new SLVec2[ 10 ];
		  int			typeno[] = new int[ 10 ];
		  String		str[] = new String[ 10];
		  boolean		flg[] = new boolean[ 10 ];
		  float		w = APP.v().MAINUI_W, h = APP.v().BATTLE_CMD_H;
		  int			type;
		  int			no;
		  int			equip = 0;
		  int			count = 0;
		  
		  int			line = 0;

		  changeBackSize(1);
		  mpBackUi.setPageMax( 0, 0, 0 );
		  mpBackUi.setPage(0);
		  RemoveUse();
		  
		  // An empty first slot is taken to mean an empty bag; the menu returns to the main menu
		  // before any control is built.
		  if( APP.mpPlayerData().item[ 0 ]==0){
			  BackMainMenu();    //　アイテムがないので戻す
			  return;
		  }
		  
		      // Fills one entry per inventory slot 0..9; empty slots (type 0 or less) keep a zero
		      // position, an empty string and false, and get no control.
		      for( int col = 0, i = 0 ; i < 10 ; i++ ){					// アイテム数分ループ
		    	pos[ i ] = new SLVec2();
		    	pos[ i ].set( 0, 0 );
		    	typeno[ i ]   = 0;
		    	str[ i ]    = "";
		    	flg[ i ] = false;

		        type = app.mpPlayerData.item[ i ];

		        if( type > 0 ){
		            // Bit 0x100 marks an equipped item; the low 8 bits are the table index in both
		            // branches, so an equipped item still reaches the count checks below with its
		            // index.
		            if( ( type & 0x100 ) != 0 ){
		                no = type & 0xff;
		            	// Slots 0..4 go in column 0 and slots 5..9 in column 1, one BACK_W further
		            	// right; line restarts at 0 there. Slot 7 gives col 1, line 2 and y =
		            	// 2*(h+5)+15.
		            	col = ( i <= 4 )?0:1;
	                	line = ( i >= 5 )?( i - 5 ):i;
	                    pos[ i ].set( APP.v().BACK_W/2.0f - w/2 + APP.v().BACK_W*col, line*(h+5)+15);
	                    typeno[ i ] = 16;
	                    // Equipped items are built with style 17 and set equip to 1, so the plain
	                    // build below is skipped for this slot.
	                    addScrollCommandUi( (int)(pos[ i ].x), (int)(pos[ i ].y), (int)(w),(int)(h),APP.mpData().getTableStringEx(7, no), true, 8, 17, i );
	                    equip = 1;
	                }else{
	                    no = type & 0xff;
	                }
		            // Items 22 and 18 show a count as sub text, taken from kagi and yakusou. The
		            // text is only attached in the plain build, so an equipped 22 or 18 shows no
		            // count.
		            if( no == 22 ){
	                    flg[ i ]   = true;
	                    str[ i ] = SLFunc.ValueToStr( app.mpPlayerData.kagi );
	                    app.checkKagi();
	                }else if( no == 18 ){
	                    flg[ i ]   = true;
	                    str[ i ] = SLFunc.ValueToStr( app.mpPlayerData.yakusou );
	                }
		            // Control ids equal the slot index i, so mpUi[i] below refers to this slot's
		            // control.
		            if( equip == 0 ){
		            	col = ( i <= 4 )?0:1;
		            	line = ( i >= 5 )?( i - 5 ):i;
	                    pos[ i ].set( APP.v().BACK_W/2.0f - w/2 + APP.v().BACK_W*col, line*(h+5)+15);
	                    typeno[ i ] = 0;
	                    addScrollCommandUi( (int)(pos[ i ].x), (int)(pos[ i ].y), (int)(w),(int)(h),APP.mpData().getTableStringEx(7, no), true, 8, 1, i );
	                   
	                    if(flg[ i ]==true)
	                    	mpUi[i].setSubText( str[i], w-2, h-20, 33, 0x12000000);
	                }

	                // With no remembered item, only slot 0 triggers the info view. Otherwise each
	                // slot whose index does not match lastuse redraws info for slot 0, and a match
	                // selects slot i. The last filled slot decides which info stays shown.
	                if( i == 0 && lastuse == -1 ){
	                	mpUi[ 0 ].setTouchActive();
	                	activeid = 0;
	                    DrawDouguInfo();
	                    activeid = -1;
	                }else{
	                	// no is already masked to 8 bits, so both tests compare the same value.
	                	if( lastuse != no && lastuse != ( no & 0xff ) ){
	                		mpUi[ 0 ].setTouchActive();
	                		activeid = 0;
	                        DrawDouguInfo();
	                        activeid = -1;
	                	}else{
	                        mpUi[ i ].setTouchActive();
	                        activeid = i;
	                        DrawDouguInfo();
	                        activeid = -1;
	                	}
	                }
	                
		             // equip must be cleared per slot, or every later slot would skip its plain
		             // build.
		             equip = 0;
		             count++;
	            }
	        }

	        // Six or more items overflow the five lines of one column, so paging is turned on with
	        // two pages.
	        if( count >= 6 ){
	            mpBackUi.setPageMax( 2, 0 );
	            mpBackUi.setPageTextPos(APP.v().PAGETEXT_X,APP.v().PAGETEXT_Y);
	        }    

	        SetGrayAll( false );
	        // lastuse is used once, for the initial selection, and is then cleared.
	        lastuse = -1;
	        addLabelText( APP.gamedata().getTextEx(3), true );
	    }
	  
	  public void addLabelText( String str, boolean btnflg )
	    {
	    }
	  public void addRect( CCtrlView parent ,float x, float y )
	    {
	        addRect( parent, x, y,- 1);
	    }
	  public void addRect( CUIView parent, float x, float y,int id )
	    {
	    	int retID = 0;

	        // With id -1 the first free mpRect slot is used. When all 40 are taken, or an explicit
	        // id is passed, retID stays 0 and slot 0 is overwritten.
	        if( id == -1 ){
	            for( int no = 0 ; no < 40 ; no++ ){
	                if( mpRect[ no ] == null ){
	                	retID = no;
	                    break;
	                }
	            }
	        }
	        SLVec2  size = parent.getSize();

	        mpRect[ retID ] = new CCtrlView();
	        mpRect[ retID ].setParam( 3, x, y, size.x, size.y, "", 0 );
	        parent.addChild( mpRect[ retID ] );
	        mpRect[ retID ].visible();
	        mpRect[ retID ].setName( "rect" );
	    }
	  
	  public void addRect( CCtrlView parent ,float x, float y,int id)
	    {
	        CUIView	ctrl = parent.getCtrlView();
	    	int retID = 0;

	        if( id == -1 ){
	            for( int no = 0 ; no < 40 ; no++ ){
	                if( mpRect[ no ] == null ){
	                	retID = no;
	                    break;
	                }
	            }
	        }
	        SLVec2  size = ctrl.getSize();

	        mpRect[ retID ] = new CCtrlView();
	        mpRect[ retID ].setParam( 3, x, y, size.x, size.y, "", 0 );
	        ctrl.addChild( mpRect[ retID ] );
	        mpRect[ retID ].visible();
	    }
	  public void addCommandUi( int x, int y, int w, int h, String str, boolean selectflg, int type, int style )
	    {
	        addCommandUi( x, y, w, h, str, selectflg, type, style, - 1 );
	    }

	    public void addCommandUi( int x, int y, int w, int h, String str, boolean selectflg, int type, int style, int id )
	    {
	    	SLVec2	size;
	    	int       retId = -1;
	       
	    	// With id -1 the first slot not in use is taken. When all 40 are in use retId stays -1
	    	// and the mbUiEnable lookup throws.
	    	if( id == -1 ){
	            for( int no = 0 ; no < 40 ; no++ ){
	                if( !mbUiEnable[ no ] ){
	                	retId = no;
	                    break;
	                }
	            }
	        }else retId = id;

	        // An id already in use is left alone and the new control is not built, so callers
	        // reusing a fixed id must free it first.
	        if( mbUiEnable[ retId ] ) return;

	        mpUi[ retId ] = new CCtrlView();

	        // A width or height of -1 falls back to 128 or 42.
	        if( w != -1 && h != -1 ) size = new SLVec2( w, h );
	        else if( w == -1 && h != -1 ) size = new SLVec2( 128, h );
	        else if( w != -1 && h == -1 ) size = new SLVec2( w, 42 );
	        else size = new SLVec2( 128, 42 );

	        mpUi[ retId ].setParam( type, x, y, size.x, size.y, str, style  );
	        if( selectflg ){
	        	mpUi[ retId ].setTouchActionChild( true );
	        }

	        // Unlike addScrollCommandUi, this control is registered with the app view, not
	        // scrolled inside mpBackUi.
	        app.registView( 1, mpUi[ retId ] );

	        mbUiEnable[ retId ] = true;
	    }
	    public void addScrollCommandUi( int x, int y, int w, int h, String str, boolean selectflg, int type, int style )
	    {
	        addScrollCommandUi( x, y, w, h, str, selectflg, type, style, - 1 );
	    }

	    public void addScrollCommandUi( int x, int y, int w, int h, String str, boolean selectflg, int type, int style, int id )
	    {
	    	SLVec2	size;
	    	int       retId = -1;
	       
	    	if( id == -1 ){
	            for( int no = 0 ; no < 40 ; no++ ){
	                if( !mbUiEnable[ no ] ){
	                	retId = no;
	                    break;
	                }
	            }
	        }else retId = id;

	        if( mbUiEnable[ retId ] ) return;

	        mpUi[ retId ] = new CCtrlView();

	        if( w != -1 && h != -1 ) size = new SLVec2( w, h );
	        else if( w == -1 && h != -1 ) size = new SLVec2( 128, h );
	        else if( w != -1 && h == -1 ) size = new SLVec2( w, 42 );
	        else size = new SLVec2( 128, 42 );

	        mpUi[ retId ].setParam( type, x, y, size.x, size.y, str, style  );
	        if( selectflg ){
	        	mpUi[ retId ].setTouchActionChild( true );
	        }

	        // The control becomes a scroll child of mpBackUi, so it moves with the page set up by
	        // setPageMax.
	        mpBackUi.addScrollChild( mpUi[ retId ] );

	        mbUiEnable[ retId ] = true;
	    }
	    public void drawJumon(boolean backsize)
	    {
	     
	    }
	    public void UpDateJumonText(){
	    	APP.v().NOUNTYPE=0;
	        String jumon = APP.mpData().getTableStringEx(11, activeid );
	        String mp=APP.gamedata().getTextEx(29);
	        // Shows cost/current MP padded to 3 places; activeid must be a valid jumontbl index
	        // here, never -1.
	        String need=CreateNumString("",GameData.jumontbl[activeid].syouhimp,3)+"/"+CreateNumString("",app.mpPlayerData.mp,3);
	        
	       // Control 11 is the spell info panel; the old one is removed and its id freed so the
	       // fixed-id add below is not skipped.
	       if(mbUiEnable[ 11 ]==true){
	    	   app.removeView( mpUi[ 11 ] );
	           mbUiEnable[ 11 ] = false;
	       }
	          
	       removeText(5);
	       removeText(6);
	       float x,y;
	       x = 0;
	       // The panel sits 50 high just above mpBackUi, overlapping it by 3 pixels.
	       y = mpBackUi.getPos().y - 50+3;
	       int width   = 320;
	       int height  = 50;
	       
	       addCommandUi((int)x,(int)y,width,height,"",false,14,miTextFlg,11);
	       mpUi[ 11 ].setTouchAction(false);
	       x   = 8;
	       y   = 7;      
	       
	       CreateTextUi(jumon,(int)x,(int)y,1,miTextFlg,5);
	       // Texts 5 and 6 are attached to panel 11 and kept from auto deletion; removeText(5) and
	       // removeText(6) above clear the previous ones.
	       mpText[ 5 ].setAutoDelete( false );
	       
	       x   = 8;
	       y   = 7+23;
	       CreateTextUi(mp,(int)x,(int)y,1,miTextFlg,6);

	       mpText[ 6 ].setSubText(need, 140, 0, 33, 16777216  );
	       mpText[ 6 ].setAutoDelete( false );
	       
	       mpUi[11].addChildSub(mpText[5]);
	       mpUi[11].addChildSub(mpText[6]);
	       
	       // 枠
	       addRect( mpUi[ 11 ], 0, height/2-1);
	       updateConnectView();
	       
	    }
	    public void UpDateLabelText( String str ){
	    }
	    
	    public void WaitAllCommand()
	    {
	        mpModoruUi.setTouchAction( false );

	        for( int no = 0; no < 40 ; no++ ){
	            if( mbUiEnable[ no ] ) mpUi[ no ].setTouchAction( false );
	        }

	        mbMessageWait = true;
	    }

	    
	    public void checkNoroiEvent(){
	        // A curse on maps 1 or 2 moves the player through map 1. The current map number is
	        // restored afterwards so only setMap sees the change.
	        if(APP.mpPlayerData().noroi==true && (APP.mpMap().miCurrentMap==1 || APP.mpMap().miCurrentMap==2)){
	        	int pre_map = APP.mpMap().miCurrentMap;
	            APP.mpMap().no=1;
	            APP.event().setMap();
	            APP.mpMap().no=pre_map;
	            RemoveUse();
				CloseCommand();
				flg=false;
	        }
	    }
	    /**
	     * Works as a state machine in id[0]: 0 asks for confirmation, 1 waits for the answer, 2
	     * waits for the fade and then resets. It must be called every frame.
	     */
	    public void backTitle(){ //セーブをしないでゲームオーバーにする処理。
	        if(id[0]==0){
	            APP.mpMessage().set3(APP.mpData().getMessageData(2,0,4));  //確認
	            id[0]=1;
	        }else if(id[0]==1){
	        	if(APP.mpMessage().flg==false){
	        		// Any answer except 1 starts the fade-out. Answer 1 rebuilds the system menu
	        		// and cancels.
	        		if(APP.mpMessage().val[0]!=1){
	        			 app.mpMask.setFade( 300, 0,true );
	        			 id[0]=2;
	        		}else{
						CloseCommand();
						OpenCommand();
						CheckRemove( mpGoldUi );  
						cmdno=1;
						mbChange=false; 
						subflg[0]=false;
						subdraw[0]=false;
						removeUiAll();
						page=0;
						drawSakusen();
						selectid=-1;
						mpUi[ 6 ].visible();
						APP.mpMessage().mpTextView.hide();
	        		}
	        		
	        	}
	        }else if(id[0]==2){
	        	// The reset and the kill(4) call wait until the mask fade has ended, so they
	        	// happen after the screen is covered.
	        	if(APP.mpMask().mbMaskEnd){
		            flg=false;
		            app.proc=1;
					app.reset=true;
		            //削除
		           APP.datafile().kill(4);
	        	}
	        }
	        
	    }
	    
	    public void drawKokoroe(boolean backsize){
	    	removeUiAll();
	    	String str[] = { APP.gamedata().getTextEx(49), APP.gamedata().getTextEx(50),
	    			Main_Function.getConvLFString( APP.gamedata().getTextEx(51), APP.DefaultFont(), APP.v().MAINUI_W + 5 ),
	    			APP.gamedata().getTextEx(52) };
	    	float w = APP.v().MAINUI_W, h = APP.v().BATTLE_CMD_H;
	    	changeBackSize(1);
	    	for( int i = 0 ; i < 4 ; i++ ){
	    		addScrollCommandUi( (int)(APP.v().SAKUSEN_X - w/2), (int)(35 + (APP.v().SAKUSEN_M_Y + h)*i), (int)(w), (int)(h), str[ i ], true, 2, 1 );
	    	}
	    }
	    public void drawJumonInfo(boolean backsize){
	    	int line = 0;
	    	removeUiAll();
	    	float w = APP.v().MAINUI_W, h = APP.v().BATTLE_CMD_H;
	    	changeBackSize(1);
	    	for( int i = 0 ; i < 10 ; i++ ){
	    		SLVec2 pos = new SLVec2();
	    		pos.set( APP.v().BACK_W/2.0f - w/2, APP.v().JUMONUI_Y + (APP.v().JUMONUI_MERGIN_H + h)*line );
	    		// Only spells with bit 1 set get a row. line counts only those rows, so spells
	    		// without the bit leave no gap, while the control id stays the table index i.
	    		if( ( GameData.jumontbl[ i ].type & 1 ) != 0 ){
	    			if( GameData.jumontbl[ i ].level <= app.mpPlayerData.level ){
	    				APP.v().NOUNTYPE=0;
	    				addScrollCommandUi( (int)(pos.x), (int)(pos.y), (int)(w), (int)(h), APP.mpData().getTableStringEx(10, i), true, 8, 1, i );
	    			}else{
	    				// 未習得の呪文はグレー表示で選択不可
	    				addScrollCommandUi( (int)(pos.x), (int)(pos.y), (int)(w), (int)(h), APP.gamedata().getTextEx(4), true, 7, 1, i );
	    				mpUi[ i ].setGray( true );
	    				mpUi[ i ].getCtrlView().setTouchAction( false );
	    			}
	    			// When lastuse matches this spell, activeid is set to i so the info panel
	    			// shows it, then left at lastuse.
	    			if( i == lastuse ){
	    				mpUi[ i ].setTouchActive();
	    				activeid = i;
	    				UpDateJumonText();
	    				activeid = lastuse;
	    			}
	    			line++;
	    		}
	    	}
	    	// With no remembered spell, spell 0 is shown, so jumontbl[0] is assumed to be listed.
	    	if( lastuse == -1 ){
	    		mpUi[ 0 ].setTouchActive();
	    		activeid = 0;
	    		UpDateJumonText();
	    		activeid = -1;
	    	}
	    	lastuse = -1;
	    	mpGoldUi.hide();
	    	addLabelText( APP.gamedata().getTextEx(1), true );
	    }

	    public void changeBackSize(int type){
	        if(mpBackUi!=null){
	            switch(type){
	                case 0:
	                	mpBackUi.setSize( APP.v().BACK_W, APP.v().BACK_H );
						mpBackUi.setPos( APP.v().DATAUI_W,APP.v().BACK_Y); break;
	                case 1:
	                	mpBackUi.setSize( APP.v().BACK_W, APP.v().BACK_H2 );
						// Types 1 and 2 give the same layout: BACK_H2 tall, set to end BACK_VIEW_H
						// above the bottom of the screen. Other types leave mpBackUi unchanged.
						mpBackUi.setPos( APP.v().DATAUI_W,APP.v().DISP_HEIGHT-APP.v().BACK_VIEW_H-APP.v().BACK_H2 ); break;
	                case 2:
	            	mpBackUi.setSize( APP.v().BACK_W, APP.v().BACK_H2 );
					mpBackUi.setPos( APP.v().DATAUI_W,APP.v().DISP_HEIGHT-APP.v().BACK_VIEW_H-APP.v().BACK_H2 ); break;
	            }
	        }
	    }
	    
	     /**
	      * Only the first match is removed. Breaking right after remove keeps the index loop from
	      * skipping an element.
	      */
	     public void deleteWindowConnectList( CUIView delobj ){
	         for(int i=0;i<windowConnectList.size();i++){
	             if(delobj==windowConnectList.get(i)){
	                 windowConnectList.remove(i);
	                 break;
	             }
	         }
	     }
	    public void draw(){
	        switch( cmdno ){
	            case 0:
	                if( drawflg ){
	                    drawflg = false;
	                    drawMain( !subflg[ 0 ] );
	                }

	                // menuno is forced to 0 here, so only the item branch runs in this case.
	                if( subflg[ 0 ] ){
	                    menuno = 0;

	                    if( menuno == 0 ){					// どうぐ
	                    	if( subdraw[ 0 ] ){
	                            subdraw[ 0 ] = false;
	                            drawDougu( !subflg[ 1 ] );
	                            drawDouguInfo( !subflg[ 1 ] );
	                        }

	                        if( subdraw[ 1 ] ){
	                            subdraw[ 1 ] = false;
	                            drawDouguDousuru( true );
	                        }

	                    }else if( menuno == 1 ){					// じゅもん
	                    	if( subdraw[ 0 ] ){
	                            subdraw[ 0 ] = false;
	                            drawJumon( !subflg[ 1 ] );
	                            drawJumonInfo( !subflg[ 1 ] );
	                        }

	                    }else if( menuno == 2 ){					// つよさ
	                    	if( subdraw[ 0 ] ){
	                            subdraw[ 0 ] = false;
	                            drawTuyosa(!subflg[1]);                 //つよさウィンドウ
	                        }

	                        if( subdraw[ 1 ] ){
	                            subdraw[ 1 ] = false;
	                            drawTuyosa2( true );
	                        }

	                    }else{										// そうび
	                    	if( subdraw[ 0 ] ){
	                            subdraw[ 0 ] = false;
	                            drawSoubi(!subflg[1]);
	                            drawSoubiInfo(!subflg[1]);
	                        }
	                    }
	                }
	                break;

	            case 1:
	                if( drawflg ){
	                    drawflg = false;
	                    drawSysMain( !subflg[ 0 ] );
	                }

	                // menuno is forced to 0, which matches none of the branches, so nothing here
	                // draws.
	                if( subflg[ 0 ] ){
	                    menuno = 0;
	                    if( menuno == 1 ){					// 冒険の書
	                    	if( subdraw[ 0 ] ){
	                            subdraw[ 0 ] = false;
	                        }
	                    }else if( menuno == 2 ){			// ゲーム設定
	                    	if( subdraw[ 0 ] ){
	                            subdraw[ 0 ] = false;
	                        }
	                    }else if( menuno == 3 ){			// こころえ
	                    	if( subdraw[ 0 ] ){
	                            subdraw[ 0 ] = false;
	                            drawKokoroe( !subflg[ 1 ] );
	                        }
	                    }
	                }

	                break;

	            default:
	                
	                break;
	        }
	    }
	    /**
	     * Makes a sibling copy offset by three BACK_W widths, to the right for flag 0 and to the
	     * left otherwise. It has the same size at y 0 and is attached as a sub child of oldctrl.
	     */
	    public CCtrlView createUiCopy(CCtrlView oldctrl,String str,int type,int style,int flag)
	    {
	        CUIView ctrl = oldctrl.getCtrlView();
	        CCtrlView newctrl;

	        if(flag==0){
	            newctrl=new CCtrlView();
	            newctrl.setParam(type,ctrl.getPos().x+APP.v().BACK_W*3,0,ctrl.getSize().x,ctrl.getSize().y,str,style);
	            oldctrl.addChildSub(newctrl);
	        }else{
	            newctrl=new CCtrlView();
	            newctrl.setParam(type,ctrl.getPos().x-APP.v().BACK_W*3,0,ctrl.getSize().x,ctrl.getSize().y,str,style);
	            oldctrl.addChildSub(newctrl);
	        }
	        return newctrl;
	    }
	}
