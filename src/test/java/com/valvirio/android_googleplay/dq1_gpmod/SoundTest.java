/*
 * Exercises Sound directly after init. setBgm replaces the current track: check gives -1 for the
 * old number and a non-negative value for the new one. stopBgm leaves no track, stopAll also ends
 * a playing sound effect, and volumes are held in steps of 25.
 */
package com.valvirio.android_googleplay.dq1_gpmod;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Sound's rules read by the title, the scripts and the battle (the sound device is the stand-in). */
@RunWith(RobolectricTestRunner.class)
public class SoundTest
{
	private Sound s;

	@Before
	public void setUp()
	{
		SLFunc.SetContext( RuntimeEnvironment.getApplication() );
		s = new Sound();
		s.init();
	}

	@Test
	public void setBgmReplacesTheMusicUntilStopped()
	{
		s.setBgm( 18 );
		assertEquals( 18, s.getBgm() );
		assertTrue( s.check( 18 ) >= 0 );

		s.setBgm( 17 );
		assertEquals( 17, s.getBgm() );
		assertEquals( -1, s.check( 18 ) );
		assertTrue( s.check( 17 ) >= 0 );

		s.stopBgm();
		assertTrue( s.getBgm() < 0 );
		assertEquals( -1, s.check( 17 ) );

		s.setBgm( 0 );
		s.setSe( 32, 5 );
		assertTrue( s.isSePlaying() );
		s.stopAll();
		assertEquals( -1, s.check( 0 ) );
		assertFalse( s.isSePlaying() );
	}

	@Test
	public void volumesAreKeptInStepsOf25()
	{
		// 60 lies between the steps 50 and 75 and reads back as 50, while 100 is already a step
		// and stays as set.
		s.setBgmVolume( 60 );
		s.setSeVolume( 100 );
		assertEquals( 50, s.getBgmVolume() );
		assertEquals( 100, s.getSeVolume() );
	}
}
