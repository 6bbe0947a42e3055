/*
 * Paces a frame loop to a target rate of 1 to 60 frames per second and keeps a running average of
 * measured frame times. setFps splits one second into a table of per-frame waits that total 1000
 * ms. fpsWait walks that table with mFrameCount, sleeping or spinning until that frame's share has
 * passed since the previous wait ended. setTime records frame durations measured by the caller,
 * newest first, for getAverage. Both fpsWait and setTime advance mFrameCount, so they share the
 * table index.
 */
package com.valvirio.android_googleplay.dq1_gpmod;

import java.util.ArrayList;

//======================================================================
//! FPSクラス
//! <br>
//! 画面リフレッシュレートのコントロールを行います。
//! @ingroup System
class SLFps extends SLObject {
	/*===================================================================*/
	//	変数
	/*===================================================================*/
	private static final String TAG = "SLib/SLFps";	//!< ログ用タグ

	public static final int MAX_FPS 		=	60;	//!< 最大FPS
	public static final int MIN_FPS 		=	1;	//!< 最小FPS
	public static final int DEFAULT_FPS 	=	60;	//!< 初期FPS
	
	private int				mFrameCount;
	/**
	 * MAX_FPS divided by the current rate, e.g. 2.0 at 30 fps; recomputed by setFps.
	 */
	private float			mRatio;
	private int				mFps;
	/**
	 * Newest first, at most mFps entries, each raised to at least 1000 / mFps ms when added.
	 */
	private ArrayList<Long> mTimeList;
	/**
	 * When the last wait ended or setFps ran, the start of the next frame's interval.
	 */
	private long			mOldTime;				//!< システム時間保存変数
	/**
	 * mFps wait lengths in ms totalling 1000, indexed by mFrameCount modulo mFps.
	 */
	private int[]			mWaitList;				//!< ウエイト管理用配列

	//======================================================
	//! コンストラクタ
	//！
	//！　インスタンスを生成する際に呼ばれます。
	public SLFps(){
		mTimeList = new ArrayList<Long>(DEFAULT_FPS);
		init();
		setFps(DEFAULT_FPS);
	}
	
    //======================================================
	//! コンストラクタ
	//! @param [in] max_fps max fps
    public SLFps(int max_fps){
        mTimeList = new ArrayList<Long>(DEFAULT_FPS);
        init();
        setFps(max_fps);
    }

	/*===================================================================*/
	//	ローカル関数
	/*===================================================================*/
	//======================================================
	//! 内部変数の初期化
	//！
	//！　コンストラクタやfps変更時に呼ばれます。
	private void _init(){

		mOldTime = 0;
		mFps = DEFAULT_FPS;
		// Cleared here and rebuilt by setFps, which follows every call of this method.
		mWaitList = null;
		mFrameCount = 0;
	}

	//======================================================
	//! オブジュクトの初期化
	private void init(){
	    _init();
	}
	
	//======================================================
	//! FPSウエイト処理
	//！
	//！　前回からのウエイト時間が経過するまで待機します。
	public void fpsWait(){
		
		// The table index cycles: at 3 fps, frames use 333, 333 and 334 ms in turn.
		int wait_time;
		// mWaitList is built by setFps, which both constructors call.
		wait_time = mWaitList[mFrameCount % mFps];
		
		long sys_time;
		while(true){
			sys_time = SLFunc.GetSysTime();
			int elapsed = (int)(sys_time - mOldTime);
			// A clock that went backwards ends the wait at once instead of waiting out the
			// difference.
			if (elapsed < 0) break;			//時間超過
			if (elapsed >= wait_time) break;	//ウエイト時間経過
			
			int wait = wait_time - elapsed;
			
			//残りが3ミリ秒以下なら眠らずに待つ
			if (wait > 3){
				try{
					// Sleeping leaves 3 ms to spare and the loop rechecks the clock afterwards; an
					// interrupted sleep is swallowed and the loop continues.
					Thread.sleep(wait - 3);	
				}
				catch(Exception e){
					
				}
			}
		}
		// Measuring from the end of this wait makes the next frame's work time count toward its
		// wait.
		mOldTime = sys_time;
		mFrameCount++;
	}

    //======================================================
    //! 計算時間から算出したFPSを取得
    //！
    //！　記録されている時間の平均からFPSが算出されます
    //！
    //! @return 平均FPS
    public int getAverage(){
        int ret = 0;
        if (!mTimeList.isEmpty()){
            long sum = 0;
            for (int i=0; i<mTimeList.size(); i++)
                sum += mTimeList.get(i);
            
            // Integer math: times 20, 20 and 25 give 65 / 3 = 21 ms, then 1000 / 21 = 47 fps;
            // every stored entry is at least 16 ms, so the divisor is never zero.
            ret = (int)(1000 / (sum / mTimeList.size()));
        }
        return ret;
    }
        
	//======================================================
	//! 設定されているFPSの取得
	//！
	//！　setFps()で設定されたFPSを返します。
	//! @return 設定されたFPS値
	public int getFps(){
	    
		return mFps;
	}
	
	public int getFrameCount()
	{return mFrameCount;}
	
	//======================================================
	//! フレームレートの最大レートとの比率
	//！
	//！　MAX_FPSを、getFps()で取得できるFPS値で割り算します。
	//！
	//! @return 比率
	public float getFrameRatio(){
		return mRatio;
	}
    
	//======================================================
	//! FPSの設定
	//！
	//! @param [in] fps 設定されるFPS
	//! @return true 指定されたFPSに変更、false 範囲外のFPSが指定され、MIN_FPS～MAX_FPSに丸めて変更
	public boolean setFps(int fps){
		
		_init();
		boolean res = true;
		mFps = fps;
		if (mFps < MIN_FPS){
			res = false;
			mFps = MIN_FPS;
		}
		if (mFps > MAX_FPS){
			res = false;
			mFps = MAX_FPS;
		}
		
		// At 3 fps: base wait 333 ms, remainder 1, residue one third per entry; the carry reaches
		// the last entry, which becomes 334.
		int fvalue = 1000 / mFps;
		mWaitList = new int[mFps];
		int rest = 1000 % mFps;
		float residue = (float)rest / (float)mFps;
		float sum = 0.0f;
	    
		for (int i=0; i < mWaitList.length; ++i) {
	        mWaitList[i] = fvalue;
	        sum += residue;
	        if (sum > 1.0f) {
	            mWaitList[i]++;
	            sum -= 1.0f;
		        rest--;
	       	}
	       	//最後のウエイトで帳尻合わせ
	       	if (i == mWaitList.length-1){
	       		// Whatever remainder the fractional carry did not use lands on the final entry, so
	       		// the entries always sum to 1000 ms.
	       		mWaitList[i] += rest;
	       		rest = 0;
	       	}
		}
		
		// Restarts timing so the first fpsWait measures from this call.
		mOldTime = SLFunc.GetSysTime();

		mRatio = (float)MAX_FPS / (float)mFps;

		return res;
	}
	
	//======================================================
    //! sync一周時間を計測
    //！
    //！　渡された時間（ミリ秒換算）をリストへ記録します。
    //!
    //! @param [in] time 時間（ミリ秒換算）
    //! @return なし
    public void setTime(long time){
	    // Durations shorter than one frame at the current rate are raised to it, e.g. 10 ms
	    // becomes 16 ms at 60 fps.
	    long min_time = (1000 / mFps);
	    
	    //最小時間保障
	    if (time < min_time)
	        time = min_time;
	    
	    //FPSの回数以上は累積しない
	    if (mTimeList.size() >= mFps)
	    	mTimeList.remove(mFps - 1);
	        
	    // Inserting at index 0 keeps the list newest first, so once the list holds mFps entries
	    // the removal above drops the oldest.
	    mTimeList.add(0, time);
	    
		mFrameCount++;
	}
}
