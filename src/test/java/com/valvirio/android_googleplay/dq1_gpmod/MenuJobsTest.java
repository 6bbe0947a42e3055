package com.valvirio.android_googleplay.dq1_gpmod;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Jobs 11 (command menu), 12 (equipment) and 13 (settings), all through the command menu. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w320dp-h480dp")
public class MenuJobsTest
{
	// taps the middle of a view where it was last drawn
	private static void tap( GameDriver d, SLView v )
	{
		// Uses the position and scale from the last draw, so the view must have been drawn at
		// least once. For example, a view drawn at x 100, 40 wide, at scale 1.5 is tapped at x
		// 130.
		d.tap( v.mDrawPos.x + v.getSize().x * v.mDrawScale.x / 2, v.mDrawPos.y + v.getSize().y * v.mDrawScale.y / 2 );
		// Two frames pass so the next step sees the tap's effect rather than the old state.
		d.waitFrames( 2 );
	}

	private static void tap( GameDriver d, CCtrlView v )
	{
		tap( d, v.getCtrlView() );
	}

	// list entries: the first tap marks the entry, the second picks it
	private static void pick( GameDriver d, CCtrlView v )
	{
		tap( d, v );
		tap( d, v );
	}

	// taps away the texts that follow until none is left or a question waits
	private static void closeTexts( GameDriver d )
	{
		Message m = d.app().mpMessage;
		// Closes at most ten texts, waiting up to 10 frames for each. It stops at a yes/no
		// question so the caller can give the answer.
		for( int i = 0; i < 10 && d.waitFor( () -> m.flg, 10 ) && !m.selflg; i++ ){
			d.closeText();
		}
		d.waitFrames( 3 );
	}

	@Test
	public void itemsSpellsStatusAndTips()
	{
		GameDriver d = new GameDriver();
		assertTrue( d.newGame() );
		Dq1 app = d.app();
		PlayerData pd = app.mpPlayerData;
		Command c = app.mpCommand;
		Message m = app.mpMessage;
		// HP is set low so the herb's heal shows as HP reaching maxhp.
		pd.hp = 5;	// hurt
		tap( d, app.mpUIView );

		// items: Club, Leather Armor, Wood Shield, Herb x2, Key
		tap( d, c.mpUi[0] );
		pick( d, c.mpUi[3] );
		tap( d, c.mpUseUi[0] );		// use the herb
		closeTexts( d );
		assertEquals( pd.maxhp, pd.hp );
		assertEquals( 1, pd.yakusou );
		pick( d, c.mpUi[2] );
		tap( d, c.mpUseUi[1] );		// drop the shield: no gives the list back ungrayed, then yes
		d.answer( false );
		// The "no" must put the list back before its gray state is checked.
		assertTrue( d.waitFor( () -> !c.subflg[1], 30 ) );
		assertFalse( c.mpUi[2].getCtrlView().isGray() );
		closeTexts( d );
		pick( d, c.mpUi[2] );
		tap( d, c.mpUseUi[1] );
		d.answer( true );
		closeTexts( d );
		assertFalse( pd.checkItem( 15 ) );

		// spells: heal costs 3 MP
		tap( d, c.mpModoruUi );
		pd.hp = 5;
		tap( d, c.mpUi[1] );
		pick( d, c.mpUi[0] );
		closeTexts( d );
		assertEquals( 3, pd.mp );
		assertTrue( pd.hp > 5 );
		pd.hp = 5;
		pd.mp = 2;
		// A single tap casts, because the entry is still marked from the last cast.
		tap( d, c.mpUi[0] );		// still marked from the cast
		assertTrue( "too little MP", d.waitFor( () -> m.flg, 10 ) );
		closeTexts( d );
		// MP and HP are unchanged, which shows the cast was refused rather than cast for less.
		assertEquals( 2, pd.mp );
		assertEquals( 5, pd.hp );

		// status page
		tap( d, c.mpModoruUi );
		tap( d, c.mpUi[2] );
		assertEquals( "AB", c.mpText[4].getTextView().getText() );
		assertEquals( app.mpData.getTextEx( 35 ), c.mpText[9].getTextView().getText() );

		// tips: Tactics, Tips, the first one
		tap( d, c.mpModoruUi );
		tap( d, c.mpUi[3] );
		tap( d, c.mpUi[2] );
		tap( d, c.mpUi[0] );
		assertTrue( "tip", m.flg );
		closeTexts( d );
		// After a tip the command menu stays open at its first level.
		assertEquals( 0, c.id[0] );
		assertTrue( c.flg );
	}

	@Test
	public void equipmentChangesAttackAndDefence()
	{
		GameDriver d = new GameDriver();
		assertTrue( d.newGame() );
		Dq1 app = d.app();
		PlayerData pd = app.mpPlayerData;
		Command c = app.mpCommand;
		assertEquals( 10, pd.kougeki );	// club worn
		assertEquals( 6, pd.syubi );	// leather armour worn

		// Tactics, Equip, Weapon: remove the club, remove the armour, wear the shield, close
		tap( d, app.mpUIView );
		tap( d, c.mpUi[3] );
		tap( d, c.mpUi[0] );
		tap( d, c.mpUi[0] );
		pick( d, c.mpUi[12] );
		assertEquals( 6, pd.kougeki );
		pick( d, c.mpUi[12] );
		assertEquals( 3, pd.syubi );
		pick( d, c.mpUi[2] );
		assertEquals( 5, pd.syubi );
		tap( d, c.mpUi[12] );

		// again: wear the club and the armour, remove the shield
		tap( d, c.mpUi[3] );
		tap( d, c.mpUi[0] );
		tap( d, c.mpUi[0] );
		pick( d, c.mpUi[0] );
		assertEquals( 10, pd.kougeki );
		pick( d, c.mpUi[1] );
		assertEquals( 8, pd.syubi );
		pick( d, c.mpUi[12] );
		assertEquals( 6, pd.syubi );
		assertEquals( 0x101, pd.item[ 0 ] );
		assertEquals( 0x108, pd.item[ 1 ] );
		assertEquals( 15, pd.item[ 2 ] );
	}

	@Test
	public void settingsAreKeptInTheNextSave()
	{
		GameDriver d = new GameDriver();
		assertTrue( d.newGame() );
		Dq1 app = d.app();
		Command c = app.mpCommand;
		tap( d, app.mpUIView );
		tap( d, c.mpUi[3] );
		tap( d, c.mpUi[1] );		// Settings

		// Message speed is stored from zero: the eighth entry, index 7, gives disp_speed 7.
		tap( d, c.mpUi[1] );		// message speed: 8
		tap( d, c.mpUi[7] );
		assertEquals( 7, app.mpData.disp_speed );
		tap( d, c.mpModoruUi );
		tap( d, c.mpUi[2] );		// volume: music 5, effects 1
		tap( d, c.mpUi[4] );
		tap( d, c.mpUi[5] );
		// Volume levels are steps of 25 from zero: level 5 gives 100, and level 1 gives 0.
		assertEquals( 100, app.sound.getBgmVolume() );
		assertEquals( 0, app.sound.getSeVolume() );
		tap( d, c.mpModoruUi );
		tap( d, c.mpUi[0] );		// pad: position D, large, OK
		tap( d, c.mpUi[3] );
		tap( d, c.mpUi[6] );
		tap( d, c.mpKetteiUi );
		assertFalse( c.flg );
		// Position D is stored as 3 and large as 2. The command button moves to COM_UI_POS[3].
		assertEquals( 3, app.mpData.key_pos );
		assertEquals( 2, app.mpData.key_scale );
		assertEquals( app.v.COM_UI_POS[ 3 ].x, app.mpUIView.getPos().x, 0.01f );

		// out of the castle: the map change autosaves
		d.walk( -35, 0, () -> app.mpChara.miMapPosX == 192 );
		d.walk( 0, 35, () -> app.mpMap.miCurrentMap == 0 );
		// Every setting is changed away from its saved value, so the asserts below can pass only
		// if load() restored them from slot 4.
		app.mpData.disp_speed = 4;
		app.mpData.key_pos = 0;
		app.mpData.key_scale = 1;
		app.sound.setBgmVolume( 50 );
		app.sound.setSeVolume( 50 );
		// Slot 4 is the one the map change autosaved.
		app.datafile.fileno = 4;
		app.datafile.load();
		assertEquals( 7, app.mpData.disp_speed );
		assertEquals( 100, app.sound.getBgmVolume() );
		assertEquals( 0, app.sound.getSeVolume() );
		assertEquals( 3, app.mpData.key_pos );
		assertEquals( 2, app.mpData.key_scale );
	}
}
