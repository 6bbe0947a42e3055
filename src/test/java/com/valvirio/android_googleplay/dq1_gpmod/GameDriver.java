package com.valvirio.android_googleplay.dq1_gpmod;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.Assert;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowSystemClock;

/**
 * Starts the Game activity under Robolectric and acts as its GL thread: one frame per call, with
 * input in the game's 320-wide logical coordinates. Tests run with qualifiers w320dp-h480dp.
 */
class GameDriver
{
	final ActivityController<Game> controller;
	final Game game;
	final GameLoop loop;
	private long mDownTime;

	GameDriver()
	{
		Dq1.mApp = null;	// a new game instance per run; statics survive in the sandbox
		// free disk space for DataFile.checkDisk (Robolectric reports none)
		ShadowStatFs.registerStats( Environment.getDataDirectory(), 100000, 100000, 100000 );
		controller = Robolectric.buildActivity( Game.class ).setup();
		controller.windowFocusChanged( true );	// Game builds its GameLoop here
		shadowOf( Looper.getMainLooper() ).idle();
		game = controller.get();
		loop = game.gameLoop;
		frame();	// the first frame sets the game up
		// the same dice every run, so a test meets the same monsters and rolls
		try{
			java.lang.reflect.Field f = SLFunc.class.getDeclaredField( "mRand" );
			f.setAccessible( true );
			// Seed 1 fixes the rolls.
			f.set( null, new java.util.Random( 1 ) );
		}catch( ReflectiveOperationException e ){
			throw new AssertionError( e );
		}
	}

	Dq1 app(){ return Dq1.getInstance();}

	// one frame, as the GL thread runs it
	void frame()
	{
		// Each frame moves the clock on by 1/30 s.
		ShadowSystemClock.advanceBy( Duration.ofNanos( 1000000000L / 30 ) );
		loop.calc();
		// Runs work posted to the main thread, such as dialogs.
		shadowOf( Looper.getMainLooper() ).idle();
	}

	void waitFrames( int n )
	{
		for( int i = 0; i < n; i++ ) frame();
	}

	// runs frames until cond holds; false if it did not within max frames
	boolean waitFor( BooleanSupplier cond, int max )
	{
		for( int i = 0; i < max; i++ ){
			if( cond.getAsBoolean() ) return true;
			frame();
		}
		// Checked once more, so all max frames are run before giving up.
		return cond.getAsBoolean();
	}

	private void touch( int action, float x, float y )
	{
		long now = SystemClock.uptimeMillis();
		// Later events of the same gesture keep the time of its down.
		if( action == MotionEvent.ACTION_DOWN ) mDownTime = now;
		// Logical coordinates scaled to screen pixels.
		MotionEvent e = MotionEvent.obtain( mDownTime, now, action, x * loop.mScale, y * loop.mScale, 0 );
		loop.mTouchPanel.dispatchTouchEvent( e );
		e.recycle();
	}

	void hold( float x, float y, int frames )
	{
		touch( MotionEvent.ACTION_DOWN, x, y );
		waitFrames( frames );
		touch( MotionEvent.ACTION_UP, x, y );
		// The frame after the release lets the game see it.
		frame();
	}

	void tap( float x, float y ){ hold( x, y, 1 );}

	void back()
	{
		game.onKeyDown( KeyEvent.KEYCODE_BACK, new KeyEvent( KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK ) );
		frame();
	}

	// writes the last rendered screen to target/shots/NAME.png
	File shot( String name ) throws IOException
	{
		File f = new File( "target/shots", name + ".png" );
		f.getParentFile().mkdirs();
		try( FileOutputStream out = new FileOutputStream( f ) ){
			SLRender3D.mpScreen.compress( Bitmap.CompressFormat.PNG, 100, out );
		}
		return f;
	}

	// one script line: tap X Y, hold X Y FRAMES, back, wait FRAMES, shot NAME
	void run( String line ) throws IOException
	{
		String[] a = line.trim().split( "\\s+" );
		switch( a[0] ){
		case "tap": tap( Float.parseFloat( a[1] ), Float.parseFloat( a[2] ) ); break;
		case "hold": hold( Float.parseFloat( a[1] ), Float.parseFloat( a[2] ), Integer.parseInt( a[3] ) ); break;
		case "back": back(); break;
		case "wait": waitFrames( Integer.parseInt( a[1] ) ); break;
		case "shot": System.out.println( "shot: " + shot( a[1] ).getAbsolutePath() ); break;
		case "": break;
		// Lines starting with # are comments; any other unknown command stops the script.
		default: if( !a[0].startsWith( "#" ) ) throw new IllegalArgumentException( "bad script line: " + line );
		}
	}

	// taps through the logo and credits to the title menu
	Open menu()
	{
		Title t = app().title;
		// Title state 20/40/10 is the menu waiting for a choice. The loop gives up after 100 taps.
		for( int i = 0; i < 100 && !( t.proc[0] == 20 && t.proc[1] == 40 && t.proc[2] == 10 ); i++ ){
			tap( 160, 60 );
			waitFrames( 3 );
		}
		Assert.assertTrue( "title menu", t.proc[1] == 40 && t.proc[2] == 10 );
		frame();
		return t.openwin;
	}

	void tapLog( int no )
	{
		// Logs are rows 42 apart, starting 218 below DISP_Y.
		tap( 160, app().v.DISP_Y + 218 + no * 42 );
	}

	// letter keys 0-25, then delete and end, 7 a row
	void tapKey( int no )
	{
		// Key 27 (end) is at column 6, row 3: x 33 + 252 = 285, y 218 + 126 = 344.
		tap( 33 + ( no % 7 ) * 42, app().v.DISP_Y + 218 + ( no / 7 ) * 42 );
	}

	// a new game in log 0 as "AB"; true once the hero stands in the castle
	boolean newGame()
	{
		menu();
		tapLog( 0 );
		tapKey( 0 );
		tapKey( 1 );
		// 27 is end, which confirms the name.
		tapKey( 27 );
		return waitFor( () -> app().proc == 2 && !app().initflg && app().mpMap.miCurrentMap == 2, 120 );
	}

	// holds the pad (dx, dy from its centre) step by step until done
	void walk( int dx, int dy, BooleanSupplier done )
	{
		Dq1 app = app();
		SLVec2 pad = app.v.KEY_POS[ app.mpData.key_pos ];
		for( int i = 0; i < 40 && !done.getAsBoolean(); i++ ){
			hold( pad.x + dx, pad.y + dy, 2 );
			waitFor( () -> !app.mpMap.mbMove && !app.mpMap.mbChanging, 60 );
		}
		Assert.assertTrue( "walked", done.getAsBoolean() );
	}

	// waits for the Yes/No of a question and answers it; Message drops a tap while the page rolls
	void answer( boolean yes )
	{
		Message m = app().mpMessage;
		Assert.assertTrue( "question", waitFor( () -> m.selflg && !m.rollpageflg, 300 ) );
		// Yes is on the left at 90, no on the right at 230, 125 below the text view.
		tap( yes ? 90 : 230, m.mpTextView.getPos().y + 125 );
	}

	// waits for a text to stop at its key wait (a tap while the page rolls is dropped) and taps it
	// away; the window behind it is shown again by the next frame's calc, and only then takes touches
	void closeText()
	{
		Message m = app().mpMessage;
		Assert.assertTrue( "text", waitFor( () -> m.keyflg && !m.rollpageflg, 300 ) );
		tap( 160, 300 );
		Assert.assertTrue( waitFor( () -> !m.flg, 60 ) );
		frame();
	}

	// taps in front of the hero, who faces up after trying to step up
	void talkUp()
	{
		walk( 0, -35, () -> app().mpChara.miDir == 3 );
		tap( 160, 150 );
	}
}
