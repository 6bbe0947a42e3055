/*
 * Per-frame driver built on SLGameView. init creates the 2D view, fetches the Dq1 singleton, and
 * hands it the touch panel, size, control view and fps object before calling its init. Each ctrl
 * call updates touch input and runs game logic. It then draws the game's 3D layers at base
 * priorities 0 to 2 and the UI and scene at priority 3, submits the batch through
 * SLRender3D.Render, and records the elapsed time in mFps. resume acts only once isSetup reports
 * true.
 */
package com.valvirio.android_googleplay.dq1_gpmod;

import android.content.Context;

/**
 * @class	GameLoop
 * @brief	ゲームループ管理クラス
 */
class GameLoop extends SLGameView
{
    /********************************************/
    // メソッド
    /********************************************/
    // コンストラクタ
	public GameLoop(Context context, boolean flag)
	{
		// The flag passed in is the tablet size class that Game computes.
		super(context, flag);
		// The view is made focusable and asks for focus so key events can reach it.
		setFocusable(true);
		requestFocus();
	}
	
    // 制御処理
    @Override
    public void ctrl()
    {
        // Start of the frame's timing, subtracted at the end of ctrl.
        long time  = SLFunc.GetSysTime();
        // Touch state is refreshed first so this frame's logic sees current input.
        mTouchPanel.update();										// タッチパネルの更新
        
    	//
        // ロジックの計算処理
        //
        SLDebug.TimeInit();
        {
	        // タッチパネルの状態を反映
	        mpGame.updateCtrlViewTouchState();
	        // UIのアニメーション
	        mpGame.updateCtrlViewAnim();
	        // ゲームのロジック計算
	        mpGame.calc();
        }

    	{
    		//
	    	// 3Dの描画
	        //
	        
	        // 初期化
	    	SLRender3D.RenderBegin();
	
	        // 3D の描画
	    	{
	    		// Three passes: draw3D(i) receives layer i, and each pass sets base priority i
	    		// with sub-priority 0.
	    		for( int i=0; i<3; i++ )
	    		{
		    		SLRender3D.SetBasePriority( i ); // 0-2
		    		SLRender3D.SetPriority( 0 ); // 0-0
			        
		            mpGame.draw3D( i );
	    		}
	    	}

	        // The matrix is reset so transforms from the 3D layers do not carry into menu drawing.
	        SLRender3D.InitTransform(); // 行列リセット

	        // GameMainで、各表示は優先度０～２の間を使う
	        // ここからメニュー系の描画に移る
	
	        //　これ以降の 3Dの描画は絶対に最後にする
	
	        // 設定変更
			SLRender3D.InitPriority();
			SLRender3D.InitParam();
			
    		SLRender3D.SetColor( 255, 255, 255, 255 );
	        // Priority 3 is above the 0 to 2 range that the 3D layers used.
	        SLRender3D.SetBasePriority( 3 );
	        
	        mpGame.updateCtrlViewCalc();
	        
    		SLRender3D.InitTransform(); // 行列リセット
    		SLRender3D.SetBasePriority( 3 );
    		// Depth and alpha tests are switched off for the 2D UI that follows.
    		SLRender3D.SetDepthTest( false );
            SLRender3D.SetAlphaTest( false );
	            
    		SLRender3D.SetColor( 255, 255, 255, 255 );

        	////////////////////////////////////////
	        mpView2D.renderAll();
	        ///////////////////////
			
			//
			// シーン内の描画
			mpGame.draw(mCanvas);
			// ここまで
	
			// 座標系を戻す
			SLRender3D.InitTransform();

    		SLRender3D.SetColor( 255, 255, 255, 255 );

        	// Collection ends here; the batched draw is issued only by the later Render call,
        	// after the calc-time mark.
        	SLRender3D.RenderEnd();
        
	        SLDebug.CalcTimeEnd();
	        
	        // バッチを纏めて描画する
	        SLRender3D.Render();
	                
	        SLDebug.Draw2DTimeEnd();
	        
	        // Elapsed system time narrowed to int; a start of 1000 and a now of 1037 give 37 to
	        // setTime.
	        time = (int) ( SLFunc.GetSysTime() - time );
	        mFps.setTime( (int)(time) );
    	}

    	
    }
    
    //　戻るキーを通知
    @Override
    public void downBackKey()
    {
    	// Back reuses the KEY_LEFT bit (1), so the game sees it as a left press.
    	if(mTouchPanel != null)
    			mTouchPanel.setKeyPush(GameDefine.KEY_LEFT);
    }
    
    // 初期化
    @Override
    public void init()
    {
    	mpView2D = new SLView();
        super.init();
        // Setters run before mpGame.init so the game has its touch panel, size, control view and
        // fps object when it initialises.
        mpGame = Dq1.getInstance();
        mpGame.setTouchPanel( mTouchPanel );
        // The fps object's frame ratio becomes the touch panel's interpolation rate.
        mTouchPanel.setUpdateRatio( mFps.getFrameRatio() );  // 補間率を設定する
        mpGame.setSize(mWidth, mHeight);
        mpGame.initCtrlView(mpView2D);
        mpGame.setFpsObj( mFps );
        mpGame.init();
    }
    // 処理制御
    @Override
    public void resume()
    {
    	// Before setup completes, resume does nothing.
    	if(isSetup())
    	{
			mTouchPanel.resume();
			mpGame.resume();
    	}
    }
    @Override
    public void suspend()
    {
    	if(isSetup())
	    	{
    	}

    }
    
    /********************************************/
    // private定数
    /********************************************/
	private static final String TAG = "SLib/GameLoop";
	/********************************************/
    // private変数
    /********************************************/
	private SLView mpView2D;
	private GameMain mpGame;
}
