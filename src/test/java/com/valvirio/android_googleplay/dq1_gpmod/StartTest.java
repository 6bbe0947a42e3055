/*
 * Drives a fresh game through its opening phases by waiting on values of Title.proc. It sees the
 * logo, then a tap that moves on to the credits, then the intro, and finally Back, which must land
 * on the title menu with its window built.
 */
package com.valvirio.android_googleplay.dq1_gpmod;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Job 1: logo, credits, intro and title menu; a tap or Back skips a phase. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w320dp-h480dp")
public class StartTest
{
	@Test
	public void startReachesTitleMenu()
	{
		GameDriver d = new GameDriver();
		Title t = d.app().title;
		assertTrue( "logo", d.waitFor( () -> t.proc[0] == 5 && t.proc[1] == 20, 300 ) );
		d.tap( 160, 240 );
		assertTrue( "credits", d.waitFor( () -> t.proc[0] == 10, 300 ) );
		assertTrue( "intro", d.waitFor( () -> t.proc[0] == 20 && t.proc[1] == 10, 1200 ) );
		d.back();
		assertTrue( "title menu", d.waitFor( () -> t.proc[1] == 40 && t.proc[2] == 10, 60 ) );
		assertTrue( t.openwin.mpRect != null );
	}
}
