/*
 * Walks a new game to people and objects in the castle and checks their effect on game state. It
 * covers the king asked by a tap ahead and by the pad centre, a door that needs a key and spends
 * it, and a chest that gives once. It also covers the inn's price and rest, suspend into log 3,
 * and quitting to the title, which removes the autosave. Helpers read the message window's joined
 * text and reach Tactics entries through the command button.
 */
package com.valvirio.android_googleplay.dq1_gpmod;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Jobs 7 (talk), 8 (chest and door), 9 (inn), 16 (suspend) and 17 (quit to the title). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w320dp-h480dp")
public class TownJobsTest
{
	// the text in the message window
	private static String shown( Dq1 app )
	{
		// Joins every text line of the message window, so a phrase split over two lines can still
		// be found.
		StringBuilder s = new StringBuilder();
		for( SLTextView t : app.mpMessage.mpText ) s.append( t.getText() );
		return s.toString();
	}

	private static boolean waitText( GameDriver d, String part )
	{
		// Waits up to 300 frames for an open message containing part; callers assert the result.
		return d.waitFor( () -> d.app().mpMessage.flg && shown( d.app() ).contains( part ), 300 );
	}

	private static void tapView( GameDriver d, SLView v )
	{
		// Aims at the centre of v as last drawn, with its size scaled by the draw scale; no frames
		// are run after the tap.
		d.tap( v.mDrawPos.x + v.mSize.x * v.mDrawScale.x / 2, v.mDrawPos.y + v.mSize.y * v.mDrawScale.y / 2 );
	}

	// command button, Tactics, then its entry n (3 suspend, 6 to the title) up to the question
	private static void tactics( GameDriver d, int n )
	{
		Dq1 app = d.app();
		Command c = app.mpCommand;
		assertTrue( d.waitFor( () -> app.mpUIView.isVisible(), 60 ) );
		tapView( d, app.mpUIView );
		assertTrue( "command menu", d.waitFor( () -> c.flg, 10 ) );
		d.frame();
		// Up to three taps, because a tap may only mark the entry; cmdno 1 means Tactics has
		// opened.
		for( int i = 0; i < 3 && c.cmdno != 1; i++ ) tapView( d, c.mpUi[ 3 ].getCtrlView() );
		assertEquals( "tactics", 1, c.cmdno );
		// The same for entry n, stopping once its question is in the message window.
		for( int i = 0; i < 3 && !app.mpMessage.flg; i++ ) tapView( d, c.mpUi[ n ].getCtrlView() );
	}

	@Test
	public void talkByTapAndByPadCentreThenAnswer()
	{
		GameDriver d = new GameDriver();
		assertTrue( d.newGame() );
		Dq1 app = d.app();
		d.walk( 0, -35, () -> app.mpChara.miMapPosY == 192 );
		d.walk( -35, 0, () -> app.mpChara.miMapPosX == 176 );
		d.talkUp();	// a tap in front of the king
		assertTrue( waitText( d, "final foe" ) );
		d.answer( false );
		assertTrue( waitText( d, "Then rest" ) );
		d.closeText();
		// No leaves event flag 38 clear, so the king can be asked again below.
		assertFalse( app.mpData.eventflg[ 38 ] );

		// The pad centre moves with the layout, so it is read from KEY_POS by key_pos instead of
		// being fixed.
		SLVec2 pad = app.v.KEY_POS[ app.mpData.key_pos ];
		d.tap( pad.x, pad.y );
		assertTrue( waitText( d, "final foe" ) );
		d.answer( true );
		assertTrue( "yes starts the final battle", d.waitFor( () -> app.battle.flg, 120 ) );
	}

	@Test
	public void doorNeedsAKeyAndTheChestGivesOnce()
	{
		GameDriver d = new GameDriver();
		assertTrue( d.newGame() );
		Dq1 app = d.app();
		PlayerData pd = app.mpPlayerData;
		// Item 22 is removed so the door is met without it, and it is given back before the second
		// try.
		pd.delItem( 22 );	// no key
		d.walk( 35, 0, () -> app.mpChara.miMapPosX == 304 );
		d.walk( 0, -35, () -> app.mpChara.miMapPosY == 112 );
		d.tap( 160, 150 );
		// Text 53 is what the door shows without the key, and doorflg[0] stays false.
		assertTrue( waitText( d, app.mpData.getTextEx( 53 ) ) );
		d.closeText();
		assertFalse( app.mpData.doorflg[ 0 ] );

		assertTrue( pd.addItem( 22 ) );
		d.tap( 160, 150 );
		assertTrue( waitText( d, "door opened" ) );
		d.closeText();
		assertTrue( app.mpData.doorflg[ 0 ] );
		assertFalse( "the key is used up", pd.checkItem( 22 ) );

		d.walk( 0, -35, () -> app.mpChara.miMapPosY == 64 );
		// The new game holds two herbs, and the chest adds one.
		assertEquals( 2, pd.yakusou );
		d.tap( 160, 150 );
		assertTrue( waitText( d, "found" ) );
		d.closeText();
		assertEquals( 3, pd.yakusou );
		d.tap( 160, 150 );
		// The emptied chest may or may not show a text, so this wait is not asserted and any text
		// is closed before the count is read.
		d.waitFor( () -> app.mpMessage.flg, 30 );
		if( app.mpMessage.flg ) d.closeText();
		assertEquals( "opened once", 3, pd.yakusou );
	}

	@Test
	public void innTakesGoldAndRestores()
	{
		GameDriver d = new GameDriver();
		assertTrue( d.newGame() );
		Dq1 app = d.app();
		PlayerData pd = app.mpPlayerData;
		d.walk( 0, -35, () -> app.mpChara.miMapPosY == 80 );
		d.walk( -35, 0, () -> app.mpChara.miMapPosX == 112 );
		pd.hp = 5;
		pd.mp = 1;
		// 5 gold is below the inn's price, so the stay is refused and gold and HP stay as they
		// were.
		pd.gold = 5;
		d.talkUp();
		d.answer( true );
		assertTrue( waitText( d, "not have enough" ) );
		d.closeText();
		assertEquals( 5, pd.gold );
		assertEquals( 5, pd.hp );

		pd.gold = 50;
		// The first talk has ended, so the innkeeper is asked again by a tap in front.
		d.tap( 160, 150 );
		d.answer( true );
		assertTrue( waitText( d, "Good morning" ) );
		d.closeText();
		// 50 − 44 gives a price of 6 gold, and both HP and MP are refilled to their maximum.
		assertEquals( 44, pd.gold );
		assertEquals( pd.maxhp, pd.hp );
		assertEquals( pd.maxmp, pd.mp );
	}

	@Test
	public void suspendSavesThenPlaysOnOrQuits()
	{
		GameDriver d = new GameDriver();
		assertTrue( d.newGame() );
		Dq1 app = d.app();
		d.walk( 35, 0, () -> app.mpChara.miMapPosX == 224 );

		// Entry 3 is Suspend: yes saves into log 3, then yes again keeps playing with the menu
		// closed.
		tactics( d, 3 );
		d.answer( true );
		assertTrue( waitText( d, "saved" ) );
		d.closeText();
		d.answer( true );	// keep playing
		assertTrue( d.waitFor( () -> !app.mpCommand.flg, 30 ) );
		assertEquals( "log 3 saved", 1, app.datafile.checkfile( 3 ) );
		d.walk( 35, 0, () -> app.mpChara.miMapPosX == 240 );

		tactics( d, 3 );
		d.answer( true );
		d.closeText();
		// The second time, no to the question after the save leads to the title, and log 3 is
		// still on disk.
		d.answer( false );	// to the title
		d.closeText();
		assertTrue( "title", d.waitFor( () -> app.proc == Dq1.PROC_TITLE, 120 ) );
		assertEquals( 1, app.datafile.checkfile( 3 ) );
	}

	@Test
	public void quitToTitleRemovesTheAutosave()
	{
		GameDriver d = new GameDriver();
		assertTrue( d.newGame() );
		Dq1 app = d.app();
		// out of the castle: the map change autosaves
		d.walk( -35, 0, () -> app.mpChara.miMapPosX == 192 );
		d.walk( 0, 35, () -> app.mpMap.miCurrentMap == 0 );
		// Log 4 is the autosave written by the map change.
		assertEquals( "autosave", 1, app.datafile.checkfile( 4 ) );

		tactics( d, 6 );
		d.answer( true );
		assertTrue( "title", d.waitFor( () -> app.proc == Dq1.PROC_TITLE, 120 ) );
		// Quitting deletes log 4, while log 0, saved when the game was named, stays.
		assertEquals( "autosave removed", 0, app.datafile.checkfile( 4 ) );
		assertEquals( 1, app.datafile.checkfile( 0 ) );
	}
}
