/*
 * Plays four flows end to end through GameDriver taps: naming a new game, continuing from saves on
 * disk, the castle shop, and the final battle through to the staff roll. Each test starts its own
 * GameDriver and reads the results straight from the app's fields and save files. The continue
 * test damages one saved log on disk before a second driver starts.
 */
package com.valvirio.android_googleplay.dq1_gpmod;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.RandomAccessFile;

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
	@Test
	public void newGameTakesANameAndStartsInTheCastle()
	{
		GameDriver d = new GameDriver();
		Open o = d.menu();
		d.tapLog( 0 );
		assertEquals( "name entry", 1, o.proc );
		d.tapKey( 27 );
		// With no letters entered, key 27 leaves proc at 1, so the name screen stays open.
		assertEquals( "an empty name is refused", 1, o.proc );
		d.tapKey( 0 );
		d.tapKey( 1 );
		d.tapKey( 27 );
		// The wait needs three things together: the game proc, finished initialisation, and map 2
		// loaded.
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
		assertTrue( d.newGame() );
		// out of the castle: the map change autosaves on the world map
		Dq1 app = d.app();
		d.walk( -35, 0, () -> app.mpChara.miMapPosX == 192 );
		d.walk( 0, 35, () -> app.mpMap.miCurrentMap == 0 );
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
		Open o = d2.menu();
		GameData data = d2.app().mpData;
		// Log 0 lists its number, name and level, while the altered log 1 is listed with text 231
		// in place of them.
		assertEquals( "1  AB  " + "Lv1", o.mpUi[0].getTextView().getText() );
		assertEquals( "2  " + data.getTextEx( 231 ), o.mpUi[1].getTextView().getText() );
		assertNull( "no suspend log", o.mpUi[3] );
		// Entry 4 is the autosave made on leaving the castle, so play resumes on map 0 at the
		// saved position.
		d2.tapLog( 4 );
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
		assertTrue( d.newGame() );
		Dq1 app = d.app();
		PlayerData pd = app.mpPlayerData;
		// Shop rows sit relative to DISP_Y, so every tap's y is offset by it.
		float y = app.v.DISP_Y;
		// to the counter at px (48,96), facing the shopkeeper
		d.walk( 0, -35, () -> app.mpChara.miMapPosY == 96 );
		d.walk( -35, 0, () -> app.mpChara.miMapPosX == 48 );
		d.talkUp();
		assertTrue( "shop", d.waitFor( () -> app.shopwin.flg, 60 ) );
		d.frame();

		// Leather Armor (entry 1, 20 gold) twice, then gold is short
		for( int i = 0; i < 3; i++ ){
			// The first row is at y + 99 and rows are 34 apart, so y + 133 taps entry 1.
			d.tap( 160, y + 99 + 34 );
			d.answer( true );
			d.closeText();
			assertFalse( "text put away", app.mpMessage.mpTextView.isVisible() );
		}
		// Gold starts at 50: two buys at 20 leave 10, and the third leaves gold and bag unchanged.
		assertEquals( 10, pd.gold );
		// Both bought items land in slots 5 and 6 as item 8, and slot 7 stays empty.
		assertEquals( 8, pd.item[ 5 ] );
		assertEquals( 8, pd.item[ 6 ] );
		assertEquals( "nothing bought", 0, pd.item[ 7 ] );

		// sell: the first entry is the Wood Shield (15), for 7
		d.tap( 230, y + 59 );
		d.tap( 160, y + 99 );
		d.answer( true );
		d.closeText();
		// 10 gold plus 7 for the shield gives 17.
		assertEquals( 17, pd.gold );
		assertFalse( pd.checkItem( 15 ) );

		// buy again with a full bag: the Club (10) is refused though the gold would do
		d.tap( 90, y + 59 );
		// Every empty slot is filled with item 19, leaving no free slot for a purchase.
		for( int i = 0; i < pd.item.length; i++ ) if( pd.item[ i ] == 0 ) pd.item[ i ] = 19;
		d.tap( 160, y + 99 );
		d.answer( true );
		d.closeText();
		// Gold stays at 17 although the price is 10, so the refusal comes from the bag and not
		// from the gold.
		assertEquals( 17, pd.gold );

		d.back();
		assertFalse( app.shopwin.flg );
	}

	@Test
	public void endingRollsAndReturnsToTheTitle()
	{
		GameDriver d = new GameDriver();
		assertTrue( d.newGame() );
		Dq1 app = d.app();
		// Standing at (176,192) and tapping above reaches the king, and yes to his question starts
		// the battle.
		d.walk( 0, -35, () -> app.mpChara.miMapPosY == 192 );
		d.walk( -35, 0, () -> app.mpChara.miMapPosX == 176 );
		d.talkUp();
		d.answer( true );	// the final battle
		Battle b = app.battle;
		float y = app.v.DISP_Y;
		for( int i = 0; i < 3; i++ ){	// three Fire spells win it
			// Each round waits, up to 600 frames, for the battle's player-action phase at step 10.
			// It also needs the battle not yet won, the first UI enabled and no message open.
			assertTrue( d.waitFor( () -> b.flg && b.proc[0] == Battle.PROC_PLAYER_ACT && b.proc[1] == 10 && !b.winflg[1] && b.mbUiEnable[0] && !app.mpMessage.flg, 600 ) );
			d.tap( 87, 403 + y );	// Spell
			d.tap( 233, 255 + y );	// Fire: the first tap shows it,
			d.tap( 233, 255 + y );	// the second casts it
		}
		// After the third cast the battle must reach its end phase at step 10; a tap and a closed
		// text then hand over to the ending.
		assertTrue( d.waitFor( () -> b.proc[0] == Battle.PROC_END && b.proc[1] == 10, 900 ) );
		d.tap( 160, 100 );
		d.closeText();
		assertTrue( "ending", d.waitFor( () -> app.proc == Dq1.PROC_ENDING, 60 ) );
		Ending e = app.ending;
		// mbDrawText[0] marks the staff roll begun and mbDraw3D[1] its end; only after that does a
		// tap return to the title.
		assertTrue( "staff roll", d.waitFor( () -> e.mbDrawText[ 0 ], 600 ) );
		assertTrue( "end of the roll", d.waitFor( () -> e.mbDraw3D[ 1 ], 600 ) );
		d.tap( 160, 240 );
		assertTrue( "title", d.waitFor( () -> app.proc == Dq1.PROC_TITLE && app.title.proc[ 0 ] == 5, 10 ) );
		// Going back to the title leaves a different Ending object in the app than the one that
		// ran.
		assertTrue( app.ending != e );
	}
}
