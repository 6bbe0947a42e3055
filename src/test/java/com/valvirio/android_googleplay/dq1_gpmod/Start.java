package com.valvirio.android_googleplay.dq1_gpmod;

import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The start: runs the game on the script named by -Dscript (see start.txt); does nothing without one.
 * mvn -q test -Dtest=Start -Dscript=start.txt
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w320dp-h480dp")
public class Start
{
	@Test
	public void run() throws Exception
	{
		String script = System.getProperty( "script" );
		// Without -Dscript the test passes at once, so a plain test run is not affected.
		if( script == null || script.isEmpty() ) return;
		GameDriver d = new GameDriver();
		for( String line : Files.readAllLines( Paths.get( script ) ) ){
			// Each line is one driver command, run in file order on the same game.
			d.run( line );
		}
	}
}
