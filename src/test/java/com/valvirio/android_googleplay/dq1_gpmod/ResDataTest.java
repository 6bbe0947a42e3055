/*
 * Checks the resource archive read through SLResData. A member comes back byte for byte equal to
 * its source file. Releasing one buffer does not spoil a later read, and an unknown name gives
 * null.
 */
package com.valvirio.android_googleplay.dq1_gpmod;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;

import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The archive is read from the raw resource; getData gives a fresh copy of exactly one member. */
@RunWith(RobolectricTestRunner.class)
public class ResDataTest
{
	@Test
	public void getDataReturnsAFreshCopyOfTheMember() throws Exception
	{
		SLFunc.SetContext( RuntimeEnvironment.getApplication() );
		SLResData res = SLResData.CreateObject( "retro1_res_en.dat", 358840390 );
		byte[] want = Files.readAllBytes( Paths.get( "src/main/archive/map02.map" ) );

		SLBinary a = res.getData( "map02.map" );
		assertArrayEquals( want, a.getBuffer() );
		a.releaseBuffer();		// as Map.RoadMap does
		SLBinary b = res.getData( "map02.map" );
		assertArrayEquals( want, b.getBuffer() );
		// assertNotSame compares references, so two reads of the same member must give two
		// different arrays even though their bytes match.
		assertNotSame( b.getBuffer(), res.getData( "map02.map" ).getBuffer() );
		assertNull( res.getData( "none.png" ) );
	}
}
