/*
 * Sets up a bare Dq1 with a GameData, a PlayerData, a Sound and a DataFile linked as the game
 * links them, with no activity, and resets them to new-game state before each test. Further tests
 * cover SLBinary field layout, SLFile on an empty file and SLFunc.StringGetCount.
 */
package com.valvirio.android_googleplay.dq1_gpmod;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** New-game defaults, the bag and equipment rules of PlayerData, level-up, and a save read back. */
@RunWith(RobolectricTestRunner.class)
public class DataTest
{
	private Dq1 app;
	private DataFile df;
	private PlayerData p;

	@Before
	public void setUp()
	{
		SLFunc.SetContext( RuntimeEnvironment.getApplication() );
		SLFunc.Initialize();
		// Cleared so getInstance builds a new app for each test instead of reusing the last one.
		Dq1.mApp = null;
		app = Dq1.getInstance();
		// the objects and links GameMain.setApp makes
		app.mpData = app.gamedata = new GameData();
		app.mpPlayerData = app.playerdata = p = new PlayerData();
		app.sound = new Sound();
		app.sound.init();
		app.datafile = df = new DataFile( app );
		// The DataFile shares the player and the flag arrays of mpData, so load writes straight
		// into the objects the asserts read through app.
		df.player = p;
		df.eventflg = app.mpData.eventflg;
		df.boxflg = app.mpData.boxflg;
		df.posevtflg = app.mpData.posevtflg;
		df.doorflg = app.mpData.doorflg;
		df.init();
	}

	@Test
	public void newGameStartsInTheCastleWithTheStartKit()
	{
		// Values off the defaults, so the next init can be seen resetting them: the flag back to
		// false, the speed from 7 to 4.
		app.mpData.eventflg[1] = true;
		app.mpData.disp_speed = 7;
		df.init();
		assertEquals( 2, df.map );
		assertEquals( 208, (int)df.x );
		assertEquals( 240, (int)df.y );
		assertEquals( 3, df.muki );
		assertEquals( 4, app.mpData.disp_speed );
		assertEquals( 1, app.mpData.key_scale );
		assertFalse( app.mpData.eventflg[1] );
		assertEquals( 1, p.level );
		assertEquals( 20, p.hp );
		assertEquals( 50, p.gold );
		assertEquals( 1, p.getSoubiItem( 0 ) );
		assertEquals( 8, p.getSoubiItem( 1 ) );
		// The third kind holds nothing at start.
		assertEquals( 0, p.getSoubiItem( 2 ) );
		assertEquals( 2, p.yakusou );
		assertEquals( 1, p.kagi );
	}

	@Test
	public void fullBagRefusesANewItemButAHeldHerbStacks()
	{
		// Five new kinds fill the bag, so a sixth kind, 9, is refused and not held; 18 is counted
		// in yakusou and still goes in, taking it from 2 to 3.
		for( int id = 2; id <= 6; id++ ) assertTrue( p.addItem( id ) );
		assertFalse( p.addItem( 9 ) );
		assertFalse( p.checkItem( 9 ) );
		assertTrue( p.addItem( 18 ) );
		assertEquals( 3, p.yakusou );
	}

	@Test
	public void oneItemIsWornPerKindAndStatusFollows()
	{
		// Attack starts at 6 plus 4 and defence at 3 plus 3; the shield in bag slot 2 adds 2 more.
		assertEquals( 6 + 4, p.kougeki );
		assertEquals( 3 + 3, p.syubi );
		p.equipSoubiItem( 2 );				// the shield
		assertEquals( 3 + 3 + 2, p.syubi );
		p.addItem( 1 );						// a second club, slot 5
		// Wearing the second club sets 0x100 on slot 5 and clears it from slot 0, so only one
		// weapon is worn and attack stays 10.
		p.equipSoubiItem( 5 );
		assertEquals( 0x100 | 1, p.item[5] );
		assertEquals( 1, p.item[0] );		// the first one came off
		assertEquals( 6 + 4, p.kougeki );
		// With no weapon, attack falls to the bare 6 and the weapon kind reads 0.
		p.removeSoubiItem( 1 );
		assertEquals( 6, p.kougeki );
		assertEquals( 0, p.getSoubiItem( 0 ) );
	}

	@Test
	public void levelUpAddsTheGainsOfTheOldLevel()
	{
		// 8 exp is enough for level 2; setLevelup adds row 0 of the gain tables, the old level's,
		// to strength 6 and max HP 20, and attack follows strength.
		p.addExp( 8 );
		assertTrue( p.checkLevelup() );
		p.setLevelup();
		assertEquals( 2, p.level );
		assertEquals( 6 + PlayerData.levelup_tikara[0][1], p.tikara );
		assertEquals( 20 + PlayerData.levelup_maxhp[0][1], p.maxhp );
		assertEquals( p.tikara + 4, p.kougeki );
		// The same 8 exp gives no second level.
		assertFalse( p.checkLevelup() );
	}

	@Test
	public void saveIsReadBack()
	{
		DataFile.checkDisk( RuntimeEnvironment.getApplication() );	// makes the two save files, as Game does
		p.nameStr = "Ann";
		p.gold = 77;
		p.addItem( 3 );
		app.mpData.disp_speed = 6;
		app.mpData.eventflg[1] = true;
		app.mpData.boxflg[0] = true;
		// Copied before init resets the bag, to compare with what load brings back.
		int[] items = p.item.clone();
		df.fileno = 0;
		df.save();

		df.init();
		// Emptied by hand so the name can only come back from the file.
		p.nameStr = "";
		df.fileno = 0;
		df.load();
		assertEquals( "Ann", p.nameStr );
		assertEquals( 77, p.gold );
		assertArrayEquals( items, p.item );
		assertEquals( 6, app.mpData.disp_speed );
		assertTrue( app.mpData.eventflg[1] );
		assertTrue( app.mpData.boxflg[0] );
		// Slot 0 now holds a good save, which checkfile reports as 1.
		assertEquals( 1, df.checkfile( 0 ) );
	}

	@Test
	public void binaryFieldsKeepTheirPlaces()
	{
		// a float and the int after it, in the default big-endian order
		SLBinary b = new SLBinary( 8 );
		assertTrue( b.setFloat( 1.5f ) );
		assertTrue( b.setInt( 7 ) );
		// In big-endian order 1.5f is 0x3FC00000, so its first byte is 0x3f.
		assertEquals( 0x3f, b.getBuffer()[0] );
		b.seek( 0 );
		assertEquals( 1.5f, b.getFloat(), 0f );
		assertEquals( 7, b.getInt() );

		// a long string is cut to its fixed field; a field past the end is refused
		SLBinary s = new SLBinary( 8 );
		assertTrue( s.setString( "ABCDEF", 4 ) );
		// The pointer moves by the whole 4-byte field even though the string is longer.
		assertEquals( 4, s.getPtrIdx() );
		assertEquals( 0, s.getBuffer()[4] );
		s.seek( 0 );
		assertEquals( "AB", s.getString( 4 ) );
		// A 4-byte field does not fit in a 3-byte buffer.
		assertFalse( new SLBinary( 3 ).setString( "AB", 4 ) );
	}

	@Test
	public void emptyFileGivesNoDataAndTrailingMatchesCount() throws Exception
	{
		RuntimeEnvironment.getApplication().openFileOutput( "empty", 0 ).close();
		// A file of zero bytes gives null.
		assertNull( SLFile.GetData( "empty" ) );
		// A trailing separator adds no empty piece: "a,b," counts 2 and "," counts 1.
		assertEquals( 2, SLFunc.StringGetCount( "a,b,", "," ) );
		assertEquals( 1, SLFunc.StringGetCount( ",", "," ) );
	}
}
