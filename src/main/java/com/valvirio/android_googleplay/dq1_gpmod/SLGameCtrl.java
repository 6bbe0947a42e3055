/*
 * Base for a game scene: subclasses override the empty hooks for calculation, 2D and 3D drawing,
 * setup, suspend and resume. This class keeps the display size, the touch panel and FPS objects
 * handed in by setters, and a control view. initCtrlView adds one child layer per priority under
 * the control view. registView then places a view into a chosen layer, so callers pick a layer
 * without handling the parent. initCtrlView must run before registView and the three
 * updateCtrlView methods, which use the layers and control view it stores.
 */
package com.valvirio.android_googleplay.dq1_gpmod;

/*===================================================================*/
/*	class     GameManager                     */
/*===================================================================*/
class SLGameCtrl extends SLObject{
	/*===================================================================*/
	/*	変数                         */
	/*===================================================================*/
	public static final int PRIORITY_BACK 	= 0;
	public static final int PRIORITY_CENTER	= 1;						
	public static final int PRIORITY_FRONT 	= 2;						
	public static final int PRIORITY_NONE	= -1;
	/**
	 * Number of layers; registView accepts priorities 0 to PRIORITY_MAX - 1 only, so PRIORITY_NONE
	 * cannot be passed to it.
	 */
	public static final int PRIORITY_MAX 	= 3;						

	protected SLTouchPanel  	mpTouchPanel;
	protected SLFps  			mpFps;
    
	private SLView				mpCtrlView;
	/**
	 * Indexed by priority; the entries stay null until initCtrlView fills them.
	 */
	private SLView[]			mpViewList = new SLView[PRIORITY_MAX];
	private float				mWidth;		//!< 表示幅
	private float				mHeight;	//!< 表示高さ

	SLGameCtrl(){
		mpTouchPanel = null;
		mpFps = null;
		mpCtrlView = null;
	}
	
	//======================================================
	//! ゲーム内での計算処理
	//!
	//！ @return INT 状態遷移先
	public int calc(){
		return 0;
	}

	/*===================================================================*/
	/*	virtual                         */
	/*===================================================================*/
	//======================================================
	//! ゲーム内での描画処理
	//！
	//! @return なし
	public void draw(SLCanvas canvas){}
	public void draw3D(int priority){}

	//======================================================
	//! 表示高さの取得
	//!
	//! @return 表示高さ
	public final float	getHeight(){
		return mHeight;
	}

	//======================================================
	//! 表示幅の取得
	//!
	//! @return 表示幅
	public final float	getWidth(){
		return mWidth;
	}

	//======================================================
	//! 初期化
	//!
	//! @return なし
	public void init(){}
	
	//======================================================
	//! 制御用Viewの設定
	//！
	//！　優先度ごとの子Viewを作成して登録します。
	//!
	//! @return なし
	public void initCtrlView(SLView view){
		for (int i=0; i < PRIORITY_MAX; i++){
			// Each layer copies the control view's position and size at this moment; layers are
			// added in priority order, BACK first, then CENTER, then FRONT.
			mpViewList[i] = new SLView(view.getPos().x, view.getPos().y, view.getSize().x, view.getSize().y);
			view.addChild(mpViewList[i]);
		}
		mpCtrlView = view;
	}

	//======================================================
	//! SLViewの登録
	//!
	//! 第１引数のpriorityさえ合わせてやれば、親への設定は
	//！SLGameCtrlが自動で行います。
	//!
	//! @param [in] priority 優先度(PRIORITY_FRONT…一番手前に出現)
	//!　　　　children 登録するSLView
	//! @return bool addChildの結果
	public boolean registView(int priority, SLView children){
		// Throws for a priority outside 0 to 2, or when initCtrlView has not yet filled the list.
		return mpViewList[priority].addChild(children);
	}

	//======================================================
	//! リソースリリース
	//!
	//! 制御用Viewの子をすべて外します。
	//!
	//! @return なし
	@Override
	public void release(){
		// The null check lets this run before initCtrlView; mpViewList keeps its layer references
		// afterwards, and a new initCtrlView creates fresh layers.
		if (mpCtrlView != null)mpCtrlView.removeChildAll();
	}

	//======================================================
	//! SLViewの登録を解除
	//!
	//！SLViewのremoveFromParentを呼び出すだけです。
	//!
	//! @param [in] children 解除するSLView
	//! @return bool removeFromParentの結果
	public boolean removeView(SLView children){
		// Needs no priority, since the view is removed from whichever parent holds it.
		return children.removeFromParent();
	}
	
	//======================================================
	//! 中断から復帰
	//！
	//! @return なし
	public void resume(){}

	//======================================================
	//! FpsObjの設定
	//!
	//! @return なし
	public void setFpsObj(SLFps fps){
		mpFps = fps;					
	}

	//======================================================
	//! サイズ設定
	//!
	//! @return なし
	public void setSize(float width, float height){
		// Only read back by getWidth and getHeight; the layers take their size from the control
		// view, not from these values.
		mWidth = width;
		mHeight = height;
	}

	//======================================================
	//! TouchPanelObjの設定
	//!
	//! @return なし
	void setTouchPanel(SLTouchPanel obj){
		mpTouchPanel = obj;
	}

	//======================================================
	//! 一時中断
	//！
	//! @return なし
	public void suspend(){}

	//======================================================
	//! SLView以下のアニメーション更新
	//！
	//! @return なし
	public void updateCtrlViewAnim(){
		mpCtrlView.updateAnimAll();
	}

	//======================================================
	//! SLView以下の計算処理のチェック
	//！
	//！
	//! @return なし
	public void updateCtrlViewCalc(){
		mpCtrlView.calcCheckAll();
	}

	//======================================================
	//! タッチ判定更新
	//！
	//！
	//! @return なし
	public void updateCtrlViewTouchState(){
    	// mpTouchPanel is null until setTouchPanel runs, and it is passed on as it is.
    	mpCtrlView.updateTouchState(mpTouchPanel, 0);
    }
}
