/*
 * Activity that hosts the game. onCreate sets a titleless, full-screen portrait window. If
 * DataFile.checkDisk passes, it routes the volume keys to the music stream and initialises Sound;
 * if not, it shows a dialog that cannot be cancelled. The GameLoop view is built lazily on the
 * first window-focus callback, so gameLoop is null until then. onPause suspends the loop and
 * sound. onResume resumes them at once when the device is unlocked; otherwise it registers
 * UnLockReceiver for ACTION_USER_PRESENT and defers the resume until that broadcast arrives.
 * mWaitUnlock records whether that receiver is currently registered.
 */
package com.valvirio.android_googleplay.dq1_gpmod;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.Rect;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;

/**
 * @brief ゲームクラス
 */
public class Game extends Activity
{
	/**
	 * Assigned to this activity in onWindowFocusChanged just before the loop is built.
	 */
	Context c;
	/**
	 * Stays null until the first onWindowFocusChanged, which is why onPause, onResume and the
	 * receiver check it.
	 */
	GameLoop gameLoop = null;
    
	/**
	 * A single receiver instance is reused, so every register and unregister refers to the same
	 * object, paired through mWaitUnlock.
	 */
	private UnLockReceiver receiver = new UnLockReceiver();
	// true while the receiver waits for the unlock
	private boolean mWaitUnlock = false;
	/**
	 * The no-argument Handler binds to the looper of the thread that constructs the activity, so
	 * posted runnables run on that thread.
	 */
	private Handler mHandler = new Handler();
	
    /**
     * @fn void PostRunnable(Runnable r)
     * @brief メインスレッドのハンドラに処理を渡す
     * @param[in] calling object
     */ 
    public void PostRunnable(Runnable r)
    {
    	// Only queues r and returns immediately; r runs later on the handler's thread.
    	mHandler.post(r);
    }
    
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		// タイトルバー非表示
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		// 画面サイズを縦固定
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		
		// ステータスバーを表示しない
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		// データを格納する領域が十分にある場合のみゲームを起動する
		if(!DataFile.checkDisk(this))
		{
			// 十分な空きがない場合のダイアログを表示
			showDialog(DIALOG_NO_FREE_DISK);
		}
		else
		{		
			// 音量キーで音楽ストリームを制御する
			setVolumeControlStream(AudioManager.STREAM_MUSIC);	
			
			// サウンド(サウンドプール)の初期化
			Sound.soundInit();
		}
	}
	
	@Override
	protected Dialog onCreateDialog(int id, Bundle args)
	{
		Dialog dialog;
		switch(id)
		{
		case DIALOG_NO_FREE_DISK:
			// データ格納用の領域が不足している場合のダイアログ
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage("空き容量が不足しているため起動できません。");
			builder.setPositiveButton("OK", new DialogInterface.OnClickListener()
			{
				@Override
				public void onClick(DialogInterface dialog, int which)
				{
                    // メインアクティビティの終了
                    finish();
				}
			});
			// The dialog cannot be cancelled, so the back key does not dismiss it; OK, which
			// finishes the activity, is the only way out.
			builder.setCancelable(false);
			dialog = builder.create();
			break;
		default:
			// Any id other than DIALOG_NO_FREE_DISK gets the framework's default handling.
			dialog = super.onCreateDialog(id, args);
			break;
		}
		return dialog;
	}
	
	// 終了処理
	@Override
	protected void onDestroy()
	{
		// The sound pool is released before the activity's own teardown runs.
		Sound.soundRelease();
		
		super.onDestroy();
		Thread.interrupted();
	}
	
	// 戻るキーを制御
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Only the back key is consumed (true); every other key returns false and is left
		// unhandled here.
		boolean bRet = false;
		
		// 戻るキー押下の時
		if(keyCode == KeyEvent.KEYCODE_BACK)
		{
			// Forwarded to the loop, which turns it into a left-key press.
			gameLoop.downBackKey();
			bRet = true;
		}
		
		return bRet;
	}
	
	// 処理中断
	@Override
	public void onPause()
	{
        if(gameLoop != null)
			gameLoop.suspend();
		
        // サウンドの中断
        Sound.soundSuspend();
		// An unlock while paused must not resume; the next locked onResume registers again.
		if(mWaitUnlock)
		{
			// Unregistering a receiver that is not registered throws IllegalArgumentException, so
			// this only runs while mWaitUnlock says it is registered.
			unregisterReceiver(receiver);
			mWaitUnlock = false;
		}
		super.onPause();
	}
	
	// 処理再開
	@Override
	public void onResume()
	{
		super.onResume();
		// 端末がロックされている場合と未ロックの場合で挙動を変える
		KeyguardManager km = (KeyguardManager)getSystemService(KEYGUARD_SERVICE);
		// True while the keyguard is restricting input; in that case the resume is deferred until
		// the user unlocks.
		if(km.inKeyguardRestrictedInputMode())
		{
			// 端末がロックされている場合
			// ロック解除を待ってサウンドとゲームループを再開する
			// そのためにレシーバを登録
			IntentFilter filter = new IntentFilter(Intent.ACTION_USER_PRESENT);
			// Registered until the unlock broadcast arrives or the activity pauses.
			registerReceiver(receiver, filter);
			// Lets onPause and the receiver know an unregister is owed.
			mWaitUnlock = true;
		}
		else
		{
			// 未ロック時はこれまで通り
	        // サウンドの再開
			Sound.soundResume();
			if(gameLoop != null)
				gameLoop.resume();
		}
}
	
	// ウィンドウフォーカス処理
	@Override
	public void onWindowFocusChanged(boolean hasFocus)
	{
		super.onWindowFocusChanged(hasFocus);
		// 初回のみゲームループを生成
		if(gameLoop == null)
		{
			// 画面サイズ区分を取得
            boolean tablet;
            // Masks the screen-size bits of screenLayout. LARGE and XLARGE both compare >= LARGE,
            // so both count as tablet.
            if ((getApplicationContext().getResources().getConfiguration().screenLayout 
            		& android.content.res.Configuration.SCREENLAYOUT_SIZE_MASK) 
            	>= android.content.res.Configuration.SCREENLAYOUT_SIZE_LARGE)
            {
            	Log.i("", "Tablet");
            	tablet = true;
            }
            else
            {
            	Log.i("", "Phone");
            	tablet = false;
            }
			c = this;
			gameLoop = new GameLoop(this, tablet);
			gameLoop.setZOrderOnTop(true);
			// Replaces any earlier content with the loop's view list.
			setContentView(gameLoop.GetViewList());
			
			int contentTop;
			int statusBarHeight;			
		    Rect rect = new Rect();
		    Window window= getWindow();
		    window.getDecorView().getWindowVisibleDisplayFrame(rect);
		    //statusBarHeightを取得
		    int statusBarHeight2= rect.top;
		    // The gap between the content view's top and the visible frame's top is the title bar
		    // height. For example, contentTop 50 and rect.top 25 give 25.
		    contentTop= window.findViewById(Window.ID_ANDROID_CONTENT).getTop();
		    //titleBarHeightを取得
		    int titleBarHeight= contentTop - statusBarHeight2;
		    // Negative differences are clamped to 0; the value is only logged below.
		    statusBarHeight = (titleBarHeight < 0) ? 0 : titleBarHeight;

		    Log.d("", "-------titleBarHeight -- " + statusBarHeight);
		}
	}
	
	// ロック解除時に実行される処理を担当するレシーバ
	// ゲームループとサウンドの再開を行う
	private class UnLockReceiver extends BroadcastReceiver
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			// Resumes sound and the loop that onResume held back while the screen was locked.
			Sound.soundResume();
			if(gameLoop != null)
				gameLoop.resume();
			
			// Unregisters itself so later unlocks do nothing until the next locked onResume
			// registers the receiver again.
			unregisterReceiver(receiver);
			mWaitUnlock = false;
		}
	}
    /********************************************/
    // private定数
    /********************************************/
	// ダイアログ
	private static final int DIALOG_NO_FREE_DISK = 1000;
}
