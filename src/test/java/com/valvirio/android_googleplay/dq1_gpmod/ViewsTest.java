package com.valvirio.android_googleplay.dq1_gpmod;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Touch on the view tree and the Back key, through SLTouchPanel as the game loop drives it. */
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
		root.updateTouchState( tp, 0 );
	}

	@Test
	public void tapSelectsTheViewUnderItOnly()
	{
		// pixel (80,20) is logical (40,10): inside the left view
		touch( MotionEvent.ACTION_DOWN, 80, 20 );
		frame();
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
		tp.setKeyPush( GameDefine.KEY_LEFT );
		frame();
		// GameMain reads it several times in one frame
		assertTrue( tp.pushBackKey() && tp.pushBackKey() && tp.pushBackKey() );
		frame();
		assertFalse( tp.pushBackKey() );
	}
}
