package com.valvirio.android_googleplay.dq1_gpmod;

import com.valvirio.android_googleplay.sead.Sead;

/**
 * BGM and SE through the sead sound device. Sound numbers index GameData.SOUND_NAME; each number
 * gets its own Sead handle, loaded on first use. Track 0 is the BGM, track 1 the SE.
 * A sound's volume is master (BGM or SE, 0..100 in steps of 25) x resource volume x track volume.
 */
class Sound extends SLObject
{
	private static boolean mbInit = false;

	private Sead mpSead[];
	private int miTrack[];		// track of each loaded handle
	private boolean mbPlay[];	// playing (not paused), read in sync()
	private int miResVolume[];
	private int miTrackVolume[] = new int[2];
	private int miBgmVolume;
	private int miSeVolume;
	private int miBgm;
	private boolean mbVolume;	// a volume changed this frame

	// device lifetime (Game activity); release/suspend/resume may come without init
	public static void soundInit()
	{
		Sead.init();
		mbInit = true;
	}

	public static void soundRelease()
	{
		if( !mbInit ) return;
		Sead.terminate();
		mbInit = false;
	}

	public static void soundSuspend()
	{
		if( mbInit ) Sead.suspend();
	}

	public static void soundResume()
	{
		if( mbInit ) Sead.resume();
	}

	public Sound()
	{
		int num = GameData.SOUND_NAME.length;
		mpSead = new Sead[num];
		miTrack = new int[num];
		mbPlay = new boolean[num];
		miResVolume = new int[num];
	}

	public void init()
	{
		for( int i = 0; i < miResVolume.length; i++ ) miResVolume[i] = 100;
		miTrackVolume[0] = 100;
		miTrackVolume[1] = 100;
		miBgmVolume = 50;
		miSeVolume = 50;
		miBgm = -1;
	}

	// start of a frame: which sounds still play
	public void sync()
	{
		for( int i = 0; i < mpSead.length; i++ ) {
			// Only entries marked playing are asked, and only play() marks one, so a sound never
			// loaded is never touched. An entry that ended or was paused drops out until played
			// again.
			if( mbPlay[i] ) mbPlay[i] = mpSead[i].isExist() && !mpSead[i].isPaused();
		}
	}

	// end of a frame: volume changes reach the sounds that play
	public void store()
	{
		if( !mbVolume ) return;
		mbVolume = false;
		for( int i = 0; i < mpSead.length; i++ ) {
			// A paused BGM misses this update and gets its volume as it resumes.
			if( mbPlay[i] ) mpSead[i].setVolume( getVolume( i ), 0 );
		}
	}

	private int getVolume( int no )
	{
		int master = ( miTrack[no] == 0 ) ? miBgmVolume : miSeVolume;
		// Each product is divided by 100 at once, so the value stays within 0..100 while every
		// factor is. Master 75 x resource 50 gives 3750 / 100 = 37, and a track volume of 100
		// keeps it at 37.
		return master * miResVolume[no] / 100 * miTrackVolume[miTrack[no]] / 100;
	}

	private void play( int no, int track )
	{
		if( mpSead[no] == null ) {
			mpSead[no] = new Sead( track );
			// The track is fixed at first load: a number first played as SE stays on track 1, and
			// keeps the SE master, even when later given to setBgm.
			miTrack[no] = track;
			// the sound files are plain: no key
			mpSead[no].load( SLFunc.GetContext().getAssets(), GameData.SOUND_NAME[no], null );
		}
		// Stopping first makes a repeat of the same number start over from the beginning.
		mpSead[no].stop();
		mpSead[no].play( getVolume( no ) );
		mbPlay[no] = true;
	}

	private void stop( int no )
	{
		if( mpSead[no] != null ) mpSead[no].stop();
		mbPlay[no] = false;
	}

	public void setBgm( int no )
	{
		setBgm( no, false, false );
	}

	/**
	 * The BGM it replaces is paused, so a later call with resume continues it where it was.
	 * Without force, a BGM that already plays goes on.
	 */
	public void setBgm( int no, boolean resume, boolean force )
	{
		if( no == miBgm && !force && mbPlay[no] ) return;
		if( miBgm >= 0 && miBgm != no && mbPlay[miBgm] ) {
			mpSead[miBgm].pauseOn();
			mbPlay[miBgm] = false;
		}
		miBgm = no;
		// With no paused handle to continue, it falls through and starts the BGM afresh.
		if( resume && mpSead[no] != null && mpSead[no].isPaused() ) {
			mpSead[no].setVolume( getVolume( no ), 0 );
			mpSead[no].pauseOff();
			mbPlay[no] = true;
		} else {
			play( no, 0 );
		}
	}

	public void stopBgm()
	{
		if( miBgm >= 0 ) stop( miBgm );
		miBgm = -1;
	}

	public int getBgm()
	{
		return miBgm;
	}

	// >= 0 while sound no (BGM or SE) plays, else -1
	public int check( int no )
	{
		return check( no, true );
	}

	// se false: only the BGM counts
	public int check( int no, boolean se )
	{
		// Also takes -1, as getBgm() returns with no BGM.
		if( no < 0 || !mbPlay[no] ) return -1;
		if( !se && no != miBgm ) return -1;
		return no;
	}

	public boolean isSePlaying()
	{
		for( int i = 0; i < mpSead.length; i++ ) {
			if( mbPlay[i] && miTrack[i] == 1 ) return true;
		}
		return false;
	}

	// the second argument is not used: every sound has its own handle
	public void setSe( int no, int ch )
	{
		play( no, 1 );
	}

	public void stopSe()
	{
		for( int i = 0; i < mpSead.length; i++ ) {
			// Never-loaded entries keep track 0 and are skipped.
			if( miTrack[i] == 1 ) stop( i );
		}
	}

	public void stopAll()
	{
		for( int i = 0; i < mpSead.length; i++ ) stop( i );
		miBgm = -1;
	}

	public void setBgmVolume( int v )
	{
		// Rounds down to a step of 25 within 0..100. 60 gives 50, 130 gives 100, and -10 gives 0.
		miBgmVolume = SLMath.Min( SLMath.Max( v / 25, 0 ), 4 ) * 25;
		mbVolume = true;
	}

	public int getBgmVolume()
	{
		return miBgmVolume;
	}

	public void setSeVolume( int v )
	{
		miSeVolume = SLMath.Min( SLMath.Max( v / 25, 0 ), 4 ) * 25;
		mbVolume = true;
	}

	public int getSeVolume()
	{
		return miSeVolume;
	}

	// debug sound test
	public void setResourceVolume( int no, int v )
	{
		miResVolume[no] = v;
		mbVolume = true;
	}

	public int getResourceVolume( int no )
	{
		return miResVolume[no];
	}

	public void setTrackVolume( int track, int v )
	{
		miTrackVolume[track] = v;
		mbVolume = true;
	}

	public int getTrackVolume( int track )
	{
		return miTrackVolume[track];
	}

	@Override
	public void release()
	{
		for( int i = 0; i < mpSead.length; i++ ) {
			if( mpSead[i] != null ) {
				mpSead[i].stop();
				mpSead[i].release();
				// Cleared so that a later play() loads the sound again.
				mpSead[i] = null;
			}
			mbPlay[i] = false;
		}
		miBgm = -1;
	}
}
