/*
 * Tests two touch controls without the game loop: a CUIView window whose scroll children take
 * touches only while their page is shown, with page turns that wrap past either end, and a
 * CKeyView pad that reads an SLTouchPanel and reports a direction key, or select near its centre,
 * for as long as a finger is down.
 */
package com.valvirio.android_googleplay.dq1_gpmod;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Paging of a window and the on-screen pad. */
@RunWith(RobolectricTestRunner.class)
public class CtrlViewsTest
{
	// a list entry on page x / 200 of a 200-wide window
	private CCtrlView entry( CUIView win, float x )
	{
		CCtrlView c = new CCtrlView();
		c.setParam( 8, x, 10, 80, 30, "item", 0 );
		c.setTouchActionChild( true );
		// As a scroll child the entry's touch state is set by the window's page, which the asserts
		// read through getCtrlView().
		win.addScrollChild( c );
		return c;
	}

	@Test
	public void pageTurnWrapsAtTheEnds()
	{
		SLImage arrow = new SLImage();	// the page arrows' image
		arrow.mWidth = 24;
		arrow.mHeight = 48;
		CUIView.SetImage( 1, arrow );

		CUIView win = new CUIView();
		win.setSize( 200, 150 );
		CCtrlView first = entry( win, 10 );
		CCtrlView last = entry( win, 410 );
		// Three pages, 0 to 2, so the entry at 410 sits on page 2 and the one at 10 on page 0.
		win.setPageMax( 3, 0 );

		win.setPage( 2 );
		assertTrue( last.getCtrlView().isTouchActive() );
		assertFalse( first.getCtrlView().isTouchActive() );

		// as the menus turn pages: past the last page comes the first, before the first the last
		win.setPage( win.getPage() + 1 );
		// 2 + 1 = 3 is past the last page and comes back as page 0.
		assertEquals( 0, win.getPage() );
		assertTrue( first.getCtrlView().isTouchActive() );
		assertFalse( last.getCtrlView().isTouchActive() );
		// 0 - 1 = -1 wraps round to the last page, 2.
		win.setPage( win.getPage() - 1 );
		assertEquals( 2, win.getPage() );
	}

	@Test
	public void padReportsTheDirectionOfTheTouchAndItsCentre()
	{
		SLTouchPanel tp = new SLTouchPanel( RuntimeEnvironment.getApplication() );
		CKeyView pad = new CKeyView( new SLImage[ 9 ], tp );
		pad.setSize( 90, 90 );
		pad.setPos( 100, 100 );	// the pad's centre

		// The first four points lie 40 from the centre along one axis each; the last is 3 right
		// and 2 up, close enough to read as select.
		float[][] touch = { { 60, 100 }, { 100, 60 }, { 140, 100 }, { 100, 140 }, { 103, 98 } };
		int[] key = { GameDefine.KEY_LEFT, GameDefine.KEY_UP, GameDefine.KEY_RIGHT, GameDefine.KEY_DOWN, GameDefine.KEY_SELECT };
		for ( int i = 0; i < touch.length; i++ ) {
			// Only the first event is a down and the rest are moves, so the finger stays down
			// through all five and isTouch holds each time.
			MotionEvent e = MotionEvent.obtain( 0, 0, i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, touch[ i ][ 0 ], touch[ i ][ 1 ], 0 );
			tp.dispatchTouchEvent( e );
			e.recycle();
			// The panel takes in the dispatched event on update, and only then does checkState
			// read it into the pad.
			tp.update();
			pad.checkState();
			assertEquals( key[ i ], pad.getKeyState() );
			assertTrue( pad.isTouch() );
		}

		// Lifting the finger at the select point clears both the key and the touch flag.
		MotionEvent up = MotionEvent.obtain( 0, 0, MotionEvent.ACTION_UP, 103, 98, 0 );
		tp.dispatchTouchEvent( up );
		up.recycle();
		tp.update();
		pad.checkState();
		assertEquals( 0, pad.getKeyState() );
		assertFalse( pad.isTouch() );
	}
}
