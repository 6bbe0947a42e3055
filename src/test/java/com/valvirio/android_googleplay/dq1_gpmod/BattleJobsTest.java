package com.valvirio.android_googleplay.dq1_gpmod;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

/** Jobs 15 (battle), 19 (exit dialog) and 21 (debug screen). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w320dp-h480dp")
public class BattleJobsTest
{
	// command buttons and list entries, in the 480 layout
	private static final float FIGHT_X = 87, FIGHT_Y = 365, ITEM_X = 233, SPELL_Y = 403;
	/**
	 * Entries stand two to a row. Entry n sits at column n % 2 and row n / 2.
	 */
	private static final float LIST_X = 87, LIST_Y = 255, LIST_DX = 146, LIST_DY = 38;

	// out of the castle onto the world map, then left and right until a monster comes
	private Battle encounter( GameDriver d )
	{
		Dq1 app = d.app();
		if( app.mpMap.miCurrentMap != 0 ){
			// Walks left to x 192, then down until map 0, the world map, is reached.
			d.walk( -35, 0, () -> app.mpChara.miMapPosX == 192 );
			d.walk( 0, 35, () -> app.mpMap.miCurrentMap == 0 );
		}
		SLVec2 pad = app.v.KEY_POS[ app.mpData.key_pos ];
		Battle b = app.battle;
		for( int i = 0; i < 80 && !b.flg; i++ ){
			// Steps right and left in turn, so the hero paces near the castle. A monster must show
			// within 80 tries.
			d.hold( pad.x + ( ( i & 1 ) == 0 ? 35 : -35 ), pad.y, 2 );
			d.waitFor( () -> b.flg || !app.mpMap.mbMove, 60 );
		}
		assertTrue( "encounter", b.flg );
		return b;
	}

	private boolean menuUp( Dq1 app, Battle b )
	{
		// The command menu is up when the player-act step is at 10, the list window is closed, the
		// first button takes touches and no text shows.
		return b.flg && b.proc[0] == Battle.PROC_PLAYER_ACT && b.proc[1] == 10 && !b.winflg[1] && b.mbUiEnable[0] && !app.mpMessage.flg;
	}

	// waits for the command menu and taps a command
	private void command( GameDriver d, Battle b, float x, float y )
	{
		Dq1 app = d.app();
		assertTrue( "menu", d.waitFor( () -> menuUp( app, b ), 600 ) );
		// Y is given in the 480 layout; DISP_Y moves it onto the screen.
		d.tap( x, y + app.v.DISP_Y );
	}

	// taps entry n of the spell or item list
	private void entry( GameDriver d, Battle b, int n )
	{
		Dq1 app = d.app();
		assertTrue( "list", d.waitFor( () -> b.winflg[1] && b.mbUiEnable[n], 30 ) );
		// Entry 3 is at x 87 + 146 = 233 and y 255 + 38 = 293, before DISP_Y.
		float x = LIST_X + ( n % 2 ) * LIST_DX, y = LIST_Y + ( n / 2 ) * LIST_DY + app.v.DISP_Y;
		if( b.miActive != n ) d.tap( x, y );	// the first tap shows what it is
		d.tap( x, y );
	}

	// waits for the end of the round: the menu again, or the battle's end or loss
	private void round( GameDriver d, Battle b )
	{
		Dq1 app = d.app();
		// waitFor checks before its first frame. This frame makes sure the round has moved on at
		// least once.
		d.frame();
		assertTrue( "round", d.waitFor( () -> menuUp( app, b ) || b.proc[0] >= Battle.PROC_WIN, 600 ) );
	}

	// taps the texts that wait for it until cond holds
	private void tapOn( GameDriver d, BooleanSupplier cond, int max )
	{
		Message m = d.app().mpMessage;
		for( int i = 0; i < max && !cond.getAsBoolean(); i++ ){
			// A tap while the page rolls is dropped, so only a text at its key wait is tapped.
			if( m.keyflg && !m.rollpageflg ) d.tap( 160, 100 );
			else d.frame();
		}
		assertTrue( cond.getAsBoolean() );
	}

	// the end of a battle waits for a tap
	private void leave( GameDriver d, Battle b )
	{
		assertTrue( d.waitFor( () -> b.proc[0] == Battle.PROC_END && b.proc[1] == 10, 600 ) );
		d.tap( 160, 100 );
		assertFalse( b.flg );
	}

	// the message line that holds a text, or -1
	private static int row( Message m, String text )
	{
		for( int i = 0; i < m.mpText.length; i++ ) if( m.mpText[ i ].getText().contains( text ) ) return i;
		return -1;
	}

	private static boolean near( int c1, int c2 )
	{
		for( int s = 0; s < 24; s += 8 ){
			// Compares blue, green and red, each within 8. Alpha is left out.
			if( Math.abs( ( ( c1 >> s ) & 0xff ) - ( ( c2 >> s ) & 0xff ) ) > 8 ) return false;
		}
		return true;
	}

	// an image of the archive
	private static Bitmap decode( Dq1 app, String name )
	{
		byte[] buf = app.mpRes.getData( name ).getBuffer();
		return BitmapFactory.decodeByteArray( buf, 0, buf.length );
	}

	@Test
	public void battleCommandsAndAWinWithLevelUp() throws Exception
	{
		GameDriver d = new GameDriver();
		assertTrue( d.newGame() );
		Dq1 app = d.app();
		PlayerData pd = app.mpPlayerData;
		Battle b = encounter( d );
		assertTrue( d.waitFor( () -> menuUp( app, b ), 600 ) );

		// the scene in its sub-buffer shows on screen: the middle of the monster's frame and a
		// corner of the background, each in its image's colour
		d.shot( "battle" );
		Bitmap screen = SLRender3D.mpScreen;
		Bitmap mon = decode( app, GameData.mon_TexName[ b.monsterno ] );
		Bitmap bg = decode( app, GameData.bgTex_Name[ b.bgno ] );
		float s = Battle.HARF_SIZE;
		// Top-left corner of the monster's frame. The frame is scaled by HARF_SIZE and centred on
		// mMainPos.
		float ox = b.mMainPos.x - b.mCutData[0].w * s / 2;
		float oy = b.mMainPos.y + 1 - b.mCutData[0].h * s / 2 + app.v.DISP_Y;
		// The monster image holds two frames side by side; fw is one frame's width.
		int fw = mon.getWidth() / 2, fh = mon.getHeight();
		assertTrue( "monster", near( mon.getPixel( fw / 2, fh / 2 ),
			screen.getPixel( (int)( ox + ( b.monx + fw ) * s ), (int)( oy + ( b.mony + fh ) * s ) ) ) );
		int bx = bg.getWidth() * 3 / 4, by = bg.getHeight() / 4;
		// The background is drawn at twice the monster's scale.
		assertTrue( "background", near( bg.getPixel( bx, by ), screen.getPixel( (int)( ox + 2 * bx * s ), (int)( oy + 2 * by * s ) ) ) );

		// item: a herb
		command( d, b, ITEM_X, FIGHT_Y );
		entry( d, b, 3 );
		round( d, b );
		// The hero starts with 2 herbs.
		assertEquals( 1, pd.yakusou );
		// spell: two heals spend the 6 MP, a third is refused and the list stays
		for( int i = 0; i < 2; i++ ){
			command( d, b, FIGHT_X, SPELL_Y );
			entry( d, b, 0 );
			round( d, b );
		}
		assertEquals( 0, pd.mp );
		command( d, b, FIGHT_X, SPELL_Y );
		entry( d, b, 0 );
		assertTrue( "no MP", d.waitFor( () -> app.mpMessage.flg, 10 ) );
		// id 999 is the refusal text. It goes back to 0 once the text closes.
		assertEquals( 999, b.id[0] );
		d.closeText();
		assertTrue( d.waitFor( () -> b.id[0] == 0, 30 ) );
		assertEquals( Battle.PROC_PLAYER_ACT, b.proc[0] );
		// Closes the spell list.
		d.back();
		// run until the way is free
		for( int i = 0; i < 12 && b.proc[0] != Battle.PROC_END; i++ ){
			// The lower right command, which runs away.
			command( d, b, ITEM_X, SPELL_Y );
			round( d, b );
		}
		assertEquals( Battle.PROC_END, b.proc[0] );
		leave( d, b );
		// Running away gives no experience.
		assertEquals( 0, pd.exp );

		// fight the next one to the end
		d.waitFrames( 20 );
		Battle b2 = encounter( d );
		GameData.MonsterTable m = GameData.monstertbl[ b2.monsterno ];
		for( int i = 0; i < 20 && b2.proc[0] < Battle.PROC_WIN; i++ ){
			command( d, b2, FIGHT_X, FIGHT_Y );
			round( d, b2 );
		}
		assertEquals( Battle.PROC_WIN, b2.proc[0] );
		// the level-up jingle plays, and the battle waits for its end
		tapOn( d, () -> b2.proc[1] == 15, 300 );
		// Sound 15 plays as the BGM during the jingle step, proc[1] == 15.
		assertEquals( 15, app.sound.getBgm() );
		assertTrue( app.sound.check( 15 ) >= 0 );
		assertTrue( d.waitFor( () -> b2.proc[1] != 15, 400 ) );
		assertEquals( -1, app.sound.check( 15 ) );
		// the level text starts the line under the exp one
		Message msg = app.mpMessage;
		assertTrue( d.waitFor( () -> row( msg, "level 2!" ) >= 0, 120 ) );
		int gains = row( msg, "gains" ), level = row( msg, "level 2!" );
		assertTrue( msg.mpText[ level ].getText().startsWith( "AB reaches" ) );
		assertTrue( msg.mpText[ level ].getPos().y > msg.mpText[ gains ].getPos().y );
		tapOn( d, () -> b2.proc[0] == Battle.PROC_END, 300 );
		leave( d, b2 );
		assertEquals( 2, pd.level );
		assertEquals( m.exp, pd.exp );
		// A new game starts with 50 gold.
		assertEquals( 50 + m.gold, pd.gold );
	}

	@Test
	public void lostBattleRevivesInTheCastleWithHalfTheGold()
	{
		GameDriver d = new GameDriver();
		assertTrue( d.newGame() );
		Dq1 app = d.app();
		PlayerData pd = app.mpPlayerData;
		Battle b = encounter( d );
		pd.hp = 1;	// a hero on his last legs
		// the key does nothing in battle; the monster strikes until the hero falls
		for( int i = 0; i < 20 && b.proc[0] != Battle.PROC_LOSE; i++ ){
			// a monster that strikes first may end it before the menu
			assertTrue( d.waitFor( () -> menuUp( app, b ) || b.proc[0] >= Battle.PROC_LOSE, 600 ) );
			if( b.proc[0] == Battle.PROC_LOSE ) break;
			if( b.proc[0] == Battle.PROC_END ){	// it ran off: the next one
				leave( d, b );
				encounter( d );
				continue;
			}
			command( d, b, ITEM_X, FIGHT_Y );
			// Entry 4 is the key.
			entry( d, b, 4 );
			round( d, b );
		}
		assertEquals( Battle.PROC_LOSE, b.proc[0] );
		// The loss tune, sound 9, has to end before a tap counts.
		assertTrue( d.waitFor( () -> app.sound.check( 9 ) >= 0, 60 ) );
		assertTrue( d.waitFor( () -> app.sound.check( 9 ) == -1, 400 ) );
		d.waitFrames( 2 );
		d.tap( 160, 100 );
		assertTrue( d.waitFor( () -> !b.flg && app.mpMap.miCurrentMap == 2, 120 ) );
		d.closeText();	// wakes up in the castle
		assertTrue( "revived", d.waitFor( () -> !app.event.flg, 60 ) );
		// Half of the 50 gold kept.
		assertEquals( 25, pd.gold );
		assertEquals( pd.maxhp, pd.hp );
		assertEquals( 176, app.mpChara.miMapPosX );
		assertEquals( 192, app.mpChara.miMapPosY );
	}

	@Test
	public void backOnTheFieldAsksBeforeTheAppCloses()
	{
		GameDriver d = new GameDriver();
		assertTrue( d.newGame() );
		Dq1 app = d.app();
		d.waitFrames( 10 );
		d.back();
		AlertDialog dlg = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue( dlg.isShowing() );
		// The negative button keeps the game running.
		dlg.getButton( DialogInterface.BUTTON_NEGATIVE ).performClick();
		d.frame();
		assertFalse( dlg.isShowing() );
		assertFalse( d.game.isFinishing() );
		// the game goes on
		d.walk( 0, 35, () -> app.mpChara.miMapPosY == 256 );

		d.back();
		AlertDialog yes = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue( yes.isShowing() );
		yes.getButton( DialogInterface.BUTTON_POSITIVE ).performClick();
		d.frame();
		assertTrue( d.game.isFinishing() );
	}

	@Test
	public void debugScreenSetsTheLevel()
	{
		GameDriver d = new GameDriver();
		assertTrue( d.newGame() );
		Dq1 app = d.app();
		float h = app.v.DISP_HEIGHT;
		d.tap( 277, 85 + app.v.DISP_Y );	// the small button under the map icon
		assertTrue( app.mpDebug.flg );
		// eight rows down on the player page, then on the map page, and back: the main menu's
		// cursor is on its first row again
		for( int page = 1; page >= 0; page-- ){
			if( page == 1 ) d.tap( 230, h - 30 );	// down
			d.tap( 230, h - 90 );	// OK
			assertEquals( page, app.mpDebug.subproc );
			for( int i = 0; i < 8; i++ ) d.tap( 230, h - 30 );
			d.tap( 170, h - 30 );	// back
			d.tap( 230, h - 90 );
			assertEquals( 0, app.mpDebug.subproc );
			d.tap( 170, h - 30 );
		}
		d.tap( 230, h - 30 );	// down to the player page
		d.tap( 230, h - 90 );	// OK
		assertEquals( 1, app.mpDebug.subproc );
		d.tap( 290, h - 90 );	// level up by one
		d.tap( 230, h - 90 );	// OK sets it and leaves
		assertFalse( app.mpDebug.flg );
		assertEquals( 2, app.mpPlayerData.level );
		// Level 2 gives 25 max HP.
		assertEquals( 25, app.mpPlayerData.maxhp );
		// the field runs again and the level holds
		d.walk( 0, 35, () -> app.mpChara.miMapPosY == 256 );
		assertEquals( 2, app.mpPlayerData.level );
	}
}
