package com.valvirio.android_googleplay.dq1_gpmod;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Jobs 3 (new game), 4 (continue), 10 (shop) and 18 (ending). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w320dp-h480dp")
public class TitleShopEndingTest
{
	// taps through the logo and credits to the title menu
	private static Open menu( GameDriver d )
	{
		Title t = d.app().title;
		for( int i = 0; i < 100 && !( t.proc[0] == 20 && t.proc[1] == 40 && t.proc[2] == 10 ); i++ ){
			d.tap( 160, 60 );
			d.waitFrames( 3 );
		}
		assertTrue( "title menu", t.proc[1] == 40 && t.proc[2] == 10 );
		d.frame();
		return t.openwin;
	}

	private static void tapLog( GameDriver d, int no )
	{
		d.tap( 160, d.app().v.DISP_Y + 218 + no * 42 );
	}

	// letter keys 0-25, then delete and end, 7 a row
	private static void tapKey( GameDriver d, int no )
	{
		d.tap( 33 + ( no % 7 ) * 42, d.app().v.DISP_Y + 218 + ( no / 7 ) * 42 );
	}

	// a new game in log 0 as "AB"; true once the hero stands in the castle
	private static boolean newGame( GameDriver d )
	{
		menu( d );
		tapLog( d, 0 );
		tapKey( d, 0 );
		tapKey( d, 1 );
		tapKey( d, 27 );
		return d.waitFor( () -> d.app().proc == 2 && !d.app().initflg && d.app().mpMap.miCurrentMap == 2, 120 );
	}

	// holds the pad (dx, dy from its centre) step by step until done
	private static void walk( GameDriver d, int dx, int dy, BooleanSupplier done )
	{
		Dq1 app = d.app();
		SLVec2 pad = app.v.KEY_POS[ app.mpData.key_pos ];
		for( int i = 0; i < 40 && !done.getAsBoolean(); i++ ){
			d.hold( pad.x + dx, pad.y + dy, 2 );
			d.waitFor( () -> !app.mpMap.mbMove && !app.mpMap.mbChanging, 60 );
		}
		assertTrue( "walked", done.getAsBoolean() );
	}

	// waits for the Yes/No of a question and answers it
	private static void answer( GameDriver d, boolean yes )
	{
		Message m = d.app().mpMessage;
		assertTrue( "question", d.waitFor( () -> m.selflg, 300 ) );
		d.tap( yes ? 90 : 230, m.mpTextView.getPos().y + 125 );
	}

	// waits for a text to stop at its key wait and taps it away
	private static void closeText( GameDriver d )
	{
		Message m = d.app().mpMessage;
		assertTrue( "text", d.waitFor( () -> m.keyflg && !m.rollpageflg, 300 ) );
		d.frame();
		d.tap( 160, 300 );
		assertTrue( d.waitFor( () -> !m.flg, 60 ) );
		d.frame();	// the window behind it comes back
	}

	// taps in front of the hero, who faces up after trying to step up
	private static void talkUp( GameDriver d )
	{
		walk( d, 0, -35, () -> d.app().mpChara.miDir == 3 );
		d.tap( 160, 150 );
	}

	@Test
	public void newGameTakesANameAndStartsInTheCastle()
	{
		GameDriver d = new GameDriver();
		Open o = menu( d );
		tapLog( d, 0 );
		assertEquals( "name entry", 1, o.proc );
		tapKey( d, 27 );
		assertEquals( "an empty name is refused", 1, o.proc );
		tapKey( d, 0 );
		tapKey( d, 1 );
		tapKey( d, 27 );
		assertTrue( d.waitFor( () -> d.app().proc == 2 && !d.app().initflg && d.app().mpMap.miCurrentMap == 2, 120 ) );
		assertEquals( "AB", d.app().mpPlayerData.nameStr );
		assertEquals( 208, d.app().mpChara.miMapPosX );
		assertEquals( 240, d.app().mpChara.miMapPosY );
		assertEquals( "log 0 saved", 1, d.app().datafile.checkfile( 0 ) );
		assertEquals( "AB", d.app().datafile.getNameString( 0 ) );
	}

	@Test
	public void continueOffersGoodLogsAndPlaysOnWhereSaved() throws Exception
	{
		GameDriver d = new GameDriver();
		assertTrue( newGame( d ) );
		// out of the castle: the map change autosaves on the world map
		Dq1 app = d.app();
		walk( d, -35, 0, () -> app.mpChara.miMapPosX == 192 );
		walk( d, 0, 35, () -> app.mpMap.miCurrentMap == 0 );
		// log 1 becomes a copy of log 0 with one byte changed, so its checksum is wrong
		for( String name : new String[]{ "dq1.dat", "dq1_2.dat" } ){
			try( RandomAccessFile f = new RandomAccessFile( new File( RuntimeEnvironment.getApplication().getFilesDir(), name ), "rw" ) ){
				byte[] slot = new byte[ 512 ];
				f.seek( 1 );
				f.readFully( slot );
				slot[ 0x39 ]++;
				f.seek( 1 + 512 );
				f.write( slot );
			}
		}

		GameDriver d2 = new GameDriver();
		Open o = menu( d2 );
		GameData data = d2.app().mpData;
		assertEquals( "1  AB  " + data.getTextEx( 22 ) + "1", o.mpUi[0].getTextView().getText() );
		assertEquals( "2  " + data.getTextEx( 231 ), o.mpUi[1].getTextView().getText() );
		assertNull( "no suspend log", o.mpUi[3] );
		tapLog( d2, 4 );
		assertTrue( d2.waitFor( () -> d2.app().proc == 2 && !d2.app().initflg, 60 ) );
		d2.frame();
		assertEquals( 0, d2.app().mpMap.miCurrentMap );
		assertEquals( 752, d2.app().mpChara.miMapPosX );
		assertEquals( 768, d2.app().mpChara.miMapPosY );
		assertEquals( "AB", d2.app().mpPlayerData.nameStr );
	}

	@Test
	public void shopBuysRefusesAndSells()
	{
		GameDriver d = new GameDriver();
		assertTrue( newGame( d ) );
		Dq1 app = d.app();
		PlayerData pd = app.mpPlayerData;
		float y = app.v.DISP_Y;
		// to the counter at px (48,96), facing the shopkeeper
		walk( d, 0, -35, () -> app.mpChara.miMapPosY == 96 );
		walk( d, -35, 0, () -> app.mpChara.miMapPosX == 48 );
		talkUp( d );
		assertTrue( "shop", d.waitFor( () -> app.shopwin.flg, 60 ) );
		d.frame();

		// Leather Armor (entry 1, 20 gold) twice, then gold is short
		for( int i = 0; i < 3; i++ ){
			d.tap( 160, y + 99 + 34 );
			answer( d, true );
			closeText( d );
		}
		assertEquals( 10, pd.gold );
		assertEquals( 8, pd.item[ 5 ] );
		assertEquals( 8, pd.item[ 6 ] );
		assertEquals( "nothing bought", 0, pd.item[ 7 ] );

		// sell: the first entry is the Wood Shield (15), for 7
		d.tap( 230, y + 59 );
		d.tap( 160, y + 99 );
		answer( d, true );
		closeText( d );
		assertEquals( 17, pd.gold );
		assertFalse( pd.checkItem( 15 ) );

		d.back();
		assertFalse( app.shopwin.flg );
	}

	@Test
	public void endingRollsAndReturnsToTheTitle()
	{
		GameDriver d = new GameDriver();
		assertTrue( newGame( d ) );
		Dq1 app = d.app();
		// the final battle (job 15) is won
		app.mpData.eventflg[ 1 ] = true;
		walk( d, 0, -35, () -> app.mpChara.miMapPosY == 192 );
		walk( d, -35, 0, () -> app.mpChara.miMapPosX == 176 );
		talkUp( d );
		closeText( d );
		assertTrue( "ending", d.waitFor( () -> app.proc == Dq1.PROC_ENDING, 60 ) );
		Ending e = app.ending;
		assertTrue( "staff roll", d.waitFor( () -> e.mbDrawText[ 0 ], 600 ) );
		assertTrue( "end of the roll", d.waitFor( () -> e.mbDraw3D[ 1 ], 600 ) );
		d.tap( 160, 240 );
		assertTrue( "title", d.waitFor( () -> app.proc == Dq1.PROC_TITLE && app.title.proc[ 0 ] == 5, 10 ) );
		assertTrue( app.ending != e );
	}
}
