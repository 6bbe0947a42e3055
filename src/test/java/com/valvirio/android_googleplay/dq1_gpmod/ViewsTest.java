package com.valvirio.android_googleplay.dq1_gpmod;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.MotionEvent;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;

/**
 * Touch on the view tree and the Back key, through SLTouchPanel as the game loop drives it; text
 * views, canvas, bitmaps and frame pacing from a fresh start.
 */
@RunWith(RobolectricTestRunner.class)
public class ViewsTest
{
	private SLTouchPanel tp;
	private SLView root;
	private SLView left;	// logical (0,0)-(50,50)
	private SLView right;	// logical (60,0)-(110,50)

	@Before
	public void setUp()
	{
		tp = new SLTouchPanel( RuntimeEnvironment.getApplication() );
		// Pixel coordinates are halved, so pixel (80,20) is logical (40,10).
		tp.setScale( 2.0f );	// a 640-pixel-wide screen
		root = new SLView();
		left = button( 0 );
		right = button( 60 );
	}

	private SLView button( float x )
	{
		SLView v = new SLView();
		v.setPos( x, 0 );
		v.setSize( 50, 50 );
		v.setTouchAction( true );
		root.addChild( v );
		return v;
	}

	private void touch( int action, float px, float py )
	{
		MotionEvent e = MotionEvent.obtain( 0, 0, action, px, py, 0 );
		tp.dispatchTouchEvent( e );
		e.recycle();
	}

	// one frame of GameLoop.ctrl: latch the panel, then the views' touch state
	private void frame()
	{
		tp.update();
		// The views read the state that update() latched, so update() must come first.
		root.updateTouchState( tp, 0 );
	}

	@Test
	public void tapSelectsTheViewUnderItOnly()
	{
		// pixel (80,20) is logical (40,10): inside the left view
		touch( MotionEvent.ACTION_DOWN, 80, 20 );
		frame();
		// The trigger is set on the down frame. Select comes only with the up.
		assertTrue( left.isTouchTrig() );
		touch( MotionEvent.ACTION_UP, 80, 20 );
		frame();
		assertTrue( left.isSelect() );
		assertFalse( right.isTouch() || right.isSelect() );
	}

	@Test
	public void hiddenViewTakesNoTouch()
	{
		left.hide();
		touch( MotionEvent.ACTION_DOWN, 80, 20 );
		frame();
		assertFalse( left.isTouch() || left.isTouchTrig() );
		touch( MotionEvent.ACTION_UP, 80, 20 );
		frame();
		assertFalse( left.isSelect() );
	}

	@Test
	public void backKeyLastsTheWholeFrame()
	{
		// The push is latched by update() and lasts until the next update().
		tp.setKeyPush( GameDefine.KEY_LEFT );
		frame();
		// GameMain reads it several times in one frame
		assertTrue( tp.pushBackKey() && tp.pushBackKey() && tp.pushBackKey() );
		frame();
		assertFalse( tp.pushBackKey() );
	}

	@Test
	public void freshTextViewCanvasBitmapAndFpsWork()
	{
		SLTextView t = new SLTextView();
		assertEquals( "", t.getText() );
		t.addText( "Hi" );
		assertEquals( "Hi", t.getText() );

		// only the asked rectangle is cleared
		Bitmap bmp = Bitmap.createBitmap( 4, 4, Bitmap.Config.ARGB_8888 );
		bmp.eraseColor( Color.RED );
		// Clears a 2x2 area from the origin to transparent (0). Pixel (3,3) keeps its red.
		new SLCanvas( bmp ).clear( 0, 0, 2, 2 );
		assertEquals( 0, bmp.getPixel( 1, 1 ) );
		assertEquals( Color.RED, bmp.getPixel( 3, 3 ) );

		// Three bytes are not an image, so create() fails and returns false.
		assertFalse( new SLBitmap().create( new byte[]{ 1, 2, 3 } ) );

		SLFps fps = new SLFps();
		ShadowSystemClock.advanceBy( Duration.ofMillis( 20 ) );	// one frame's wait has passed
		fps.fpsWait();
		// A full frame's wait gives a ratio of exactly 1.
		assertEquals( 1f, fps.getFrameRatio(), 0f );
	}
}
