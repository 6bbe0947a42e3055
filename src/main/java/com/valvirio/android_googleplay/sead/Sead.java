/*
 * Wraps the native "sead" library to load, play, pause and stop audio from Android assets, with
 * each instance holding one native handle. Static init, terminate, suspend and resume act on the
 * library as a whole, and every call is serialized on one shared static lock. While suspended,
 * status queries return the last cached values instead of asking the library. Load and release
 * pass a force flag that is false only while suspended.
 */
package com.valvirio.android_googleplay.sead;

import android.content.res.AssetManager;

public class Sead {

    private long	mHandle;
    private boolean	mExist;
    private boolean	mPause;

    static {
        // Runs once, when the class is first initialized, so the library is loaded before any
        // native method is called.
        System.loadLibrary( "sead" );
    }

    // --------------------------------------------------------------------
    // privateメソッド
    // --------------------------------------------------------------------
    private static native long	seadAlloc( int target );
    private static native void seadInit();
    private static native void seadTerminate();
    private static native void seadSuspend();
    private static native void seadResume();

    private static native int seadIsExist( long handle );
    private static native int seadIsPaused( long handle );
    private static native void seadLoad( long handle, AssetManager asset,
    										String path, byte[] key, boolean force );
    private static native void seadPause( long handle, int pause );
    private static native void seadPlay( long handle, float volume );
    private static native void seadRelease( long handle, boolean force );
    private static native void seadSetVolume( long handle, float volume, int fadeTime );
    private static native void seadStop( long handle );

    // --------------------------------------------------------------------
    // privateフィールド
    // --------------------------------------------------------------------
    private static Object mLock = new Object();
    /**
     * Only suspend sets this true; init, terminate and resume clear it.
     */
    private static volatile boolean mSuspended = false;


    // --------------------------------------------------------------------
    // コンストラクタ
    // --------------------------------------------------------------------
	public Sead( int target ) {
		// The handle is used by every instance method until release sets it to 0.
		mHandle = seadAlloc( target );
		mExist = false;
		mPause = false;
	}

    // --------------------------------------------------------------------
	// publicメソッド
	// --------------------------------------------------------------------
    public synchronized static void init() {
    	synchronized( mLock ) {
    		seadInit();
    		mSuspended = false;
    	}
    }
    public static void terminate() {
    	synchronized( mLock ) {
    		seadTerminate();
    		mSuspended = false;
    	}
    }
    public synchronized static void suspend() {
    	synchronized( mLock ) {
    		seadSuspend();
    		mSuspended = true;
    	}
    }
    public static void resume() {
    	synchronized( mLock ) {
    		seadResume();
    		mSuspended = false;
    	}
    }
	public boolean isExist() {
		synchronized( mLock ) {
			// While suspended, the library is not queried and the cached value from the last query
			// or state change is returned.
			if( !mSuspended ) {
				mExist = ( seadIsExist( mHandle ) != 0 );
			}
	        return mExist;
		}
	}
    public boolean isPaused() {
    	synchronized( mLock ) {
    		if( !mSuspended ) {
    			mPause = ( seadIsPaused( mHandle ) != 0 );
    		}
    		return mPause;
    	}
    }
    public void load( AssetManager asset, String file, byte[] key) {
    	synchronized( mLock ) {
    		// The cached flags are reset because a new sound has been loaded and is not yet
    		// playing.
    		seadLoad( mHandle, asset, file, key, !mSuspended );
    		mExist = false;
    		mPause = false;
    	}
    }
    public void pauseOff() {
    	synchronized( mLock ) {
    		// Reads the paused state from the library directly rather than from mPause, so a stale
    		// cache cannot skip the call.
    		if( seadIsPaused( mHandle ) != 0 ) {
    			seadPause( mHandle, 0 );
    			mPause = false;
    		}
    	}
    }
    public void pauseOn() {
    	synchronized( mLock ) {
    		if( seadIsPaused( mHandle ) == 0 ) {
    			seadPause( mHandle, 1 );
    			mPause = true;
    		}
    	}
    }
    /**
     * A volume of 50 reaches the library as 0.5f.
     */
    public void play( float volume ) {
    	synchronized( mLock ) {
    		// volume is given in percent
    		seadPlay( mHandle, volume / 100.0f );
    		mExist = true;
    		mPause = false;
    	}
    }
    public void release() {
    	synchronized( mLock ) {
    		seadRelease( mHandle, !mSuspended );
    		// Later calls on this instance pass handle 0 to the library.
    		mHandle = 0;
    	}
    }
    /**
     * Dividing by the float 100.0f keeps the fraction, so 75 becomes 0.75f rather than integer 0.
     */
    public void setVolume( int volume, int fadeTime ) {
    	synchronized( mLock ) {
    		// volume is given in percent
    		seadSetVolume( mHandle, volume / 100.0f, fadeTime );
    	}
    }
    public void stop() {
    	synchronized( mLock ) {
    		seadStop( mHandle );
    		mExist = false;
    		mPause = false;
    	}
    }
}
