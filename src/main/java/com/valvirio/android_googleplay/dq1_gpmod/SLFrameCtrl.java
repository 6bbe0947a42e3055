package com.valvirio.android_googleplay.dq1_gpmod;

//======================================================================
//! SLFrameCtrlクラス
//!
//! 簡易的なアニメーション処理や値の制御を行えます。
class SLFrameCtrl extends SLObject{
	/*===================================================================*/
	//	define			定数
	/*===================================================================*/
	public static final int			FLAG_DEFAULT		= 0;				//!< デフォルトフラグ
	public static final int			FLAG_LOOP			= (1 << 0);			//!< ループするかのフラグ
	
	/*===================================================================*/
	//	変数
	/*===================================================================*/
	protected short					mFlag;					//!< フラグ
	protected int					mLoopCnt;				//!< ループ回数
	protected float					mSpeed;					//!< スピード
	protected boolean				mPause;					//!< ポーズしているか？
	
	protected float					mFrameMin;				//!< ループ最小フレーム
	protected float					mFrame;					//!< フレーム
	protected float					mFrameMax;				//!< ループ最大フレーム
	
	protected float					mStepFrame;				//!< 加算フレーム
	protected float					mFrameRatio;			//!< フレームレート

	//======================================================
	//! コンストラクタ
	//! <br>
	public SLFrameCtrl(){
		init();
	}
	
	/*===================================================================*/
	//	ローカル関数
	/*===================================================================*/
	//======================================================
	//! 内部変数の初期化
	//! <br>
	//! コンストラクタから呼ばれます。
	private void _init(){
	    
		mLoopCnt = 0;
		mFrame	= 0.0f;
		mFrameMin = 0.0f;
		mFrameMax = 0.0f;
		mPause = false;
		mFlag = FLAG_DEFAULT;
		// Passing false defers the step update until both ratio and speed are set, then
		// updateStepFrame runs once.
		setFrameRatio(1.0f, false);
		setSpeed(1.0f, false);
		updateStepFrame();
	}

	//======================================================
	//! オブジュクトの初期化
	private void init(){
	    _init();
	}
	
	//======================================================
	//! フレームの取得
	//！
	//! @return フレーム
	public float getFrame(){
		return mFrame;
	}
	
	
	//======================================================
	//! 最大フレームの取得
	//！
	//! @return 最大フレーム
	public float getFrameMax(){
		return mFrameMax;
	}
	
	//======================================================
	//! 最小フレームの取得
	//！
	//! @return 最小フレーム
	public float getFrameMin(){
		return mFrameMin;
	}
	
	//======================================================
	//! ループ回数の取得
	//！
	//! @return ループ回数
	public int getLoopCnt(){
		return mLoopCnt;
	}
	
	//======================================================
	//! スピードの取得
	//！
	//! @return スピード
	public float getSpeed(){
		return mSpeed;
	}

	//======================================================
	//! 終了判定
	//!
	//! @return false 継続中またはループ中 true 終端に到達 
	public boolean isEnd(){
	    
		boolean ret = false;
		// When looping, an end is never reported; the frame wraps in update instead.
		if ((mFlag & FLAG_LOOP) == 0){
			if (mSpeed >= 0.0f){	//通常速度処理
				// Exact float comparison works because update clamps mFrame to exactly mFrameMax
				// on reaching it.
				if (mFrame == mFrameMax) ret = true;
			}
			else{				//逆再生処理
				if (mFrame == mFrameMin) ret = true;
			}
		}
		return ret;
	}
	
	//======================================================
	//! ポーズ判定
	//!
	//！ @return true ポーズ中
	//! @return false ポーズしていない
	public boolean isPause(){
		return	mPause;
	}

	//======================================================
	//! 初期値の設定
	//！
	//! @return なし
	public void set(){
		// Negative speed plays backwards, so the start is the maximum frame.
		if (mSpeed >= 0.0f	)setFrame(mFrameMin);
		else setFrame(mFrameMax);
		mLoopCnt = 0;
	}

	//======================================================
	//! フレームの設定
	//！
	//! @param [in] frame フレーム
	//! @return なし
	public void setFrame(float frame){
		mFrame = frame;
	}

	//======================================================
	//! 最大フレームの設定
	//！
	//! @param [in] max_frame 最大フレーム
	//! @return なし
	public void setFrameMax(float max_frame){
		mFrameMax = max_frame;
	}
	
	//======================================================
	//! 最小フレームの設定
	//！
	//! @param [in] min_frame 最小フレーム
	//! @return なし
	public void setFrameMin(float min_frame){
		mFrameMin = min_frame;
	}
	
	//======================================================
	//! フレームレートの設定
	//！
	//! @param [in] frame_ratio フレームレート
	//! @return なし
	public void setFrameRatio(float frame_ratio){
		setFrameRatio(frame_ratio, true);
	}
	
	//======================================================
	//! フレームレートの設定
	//！
	//! @param [in] frame_ratio フレームレート
	//! @param [in] is_update_step 加算フレームを更新するか
	//! @return なし
	public void setFrameRatio(float frame_ratio, boolean is_update_step)
	{
		mFrameRatio = frame_ratio;
		if (is_update_step)updateStepFrame();
	}
    
	//======================================================
	//! ループ設定
	//！
	//！　ループ時　speedの符号反対で逆順になります。
	//！
	//! @param [in] is_loop ループするかしないか
	//! @return なし
	public void setLoop(boolean is_loop){
	
		if (is_loop)mFlag |= FLAG_LOOP;
		else mFlag &= ~FLAG_LOOP;
	}
	
	//======================================================
	//! ポーズ処理の設定
	//！
	//! @param [in] is_pause ポーズ処理フラグ
	//! @return なし
	public void setPause(boolean is_pause){
		mPause = is_pause;
	}
	
	//======================================================
	//! スピードの設定
	//！
	//! @param [in] speed スピード
	//! @return なし
	public void setSpeed(float speed){
		setSpeed(speed, true);
	}
	
	//======================================================
	//! スピードの設定
	//！
	//! @param [in] speed スピード
	//! @param [in] is_update_step 加算フレームを更新するか
	//! @return なし
	public void setSpeed(float speed, boolean is_update_step){
		mSpeed = speed;
		
		if (is_update_step)updateStepFrame();
	}

	//======================================================
	//! 更新
	//！
	//！デフォルトでは最小フレーム→最大フレームにいくまで更新を続け
	//！終端に達したらtrueを返します
	//！
	//! ＜フラグの効果＞
	//! <br>
	//! ▲FLAG_LOOP ループします。speedの符号反対で逆順になります。
	//!
	//! @return true ループがオフのとき終端(speedの符号で判断)に達した場合に返ります。
	//!         false それ以外
	public boolean update(){
	    
		float bf_frame = mFrame;	//更新前の値を記録
		if (!mPause){					//ポーズ中でなければ更新
			if ((mFlag & FLAG_LOOP) == FLAG_LOOP){			//ループ処理有効
				if (mSpeed >= 0.0f){	//通常速度処理
					// Wrap happens on the update after reaching the end, so the end frame is shown
					// for one update before jumping back.
					if (mFrame == mFrameMax)
					    mFrame = mFrameMin;
				}
				else{				//逆再生処理
					if (mFrame == mFrameMin) mFrame = mFrameMax;
				}
			}
			// Always true; the step is applied on every unpaused update.
			boolean is_step = true;
			//加算、判定を通すか
			if (is_step)mFrame += mStepFrame;

			if (mSpeed >= 0.0f){	//通常速度処理
				if (mFrame >= mFrameMax){//終端に到達
					mFrame = mFrameMax;
					// Counts a loop only when this update actually moved onto the end; a frame
					// already at the end, or a zero step, adds no count.
					if (mFrame > bf_frame)
				        mLoopCnt++;
				}
			}
			else if(mSpeed < 0.0f){			//逆再生時の処理
				//終端に到達
				if (mFrame <= mFrameMin){
					mFrame = mFrameMin;
					if (mFrame < bf_frame)
				        mLoopCnt++;
			 	}
			}
		}
		return isEnd();
	}

	protected void updateStepFrame(){
	    
		// A speed of 1 at a ratio of 2 advances 2 frames per update; a negative speed makes the
		// step negative.
		mStepFrame = mFrameRatio * mSpeed;
	}
}
