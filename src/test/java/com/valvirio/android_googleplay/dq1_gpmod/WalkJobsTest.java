/*
 * Runs a new game through walking between maps, the world map view, the four pad layouts, pause
 * with a held touch and a locked screen, and a full disk at launch. Map changes are checked both
 * in memory and in the save file, which autosave() decodes. Touches go either through GameDriver
 * or straight into the game loop's touch panel, scaled from logical to pixel coordinates. Sound
 * suspension is read from ShadowSead.
 */
package com.valvirio.android_googleplay.dq1_gpmod;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.valvirio.android_googleplay.sead.ShadowSead;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowStatFs;

/** Jobs 2 (full disk), 5 (walk, links, autosave) with 14 (world map view), 6 (pad layout), 20 (pause). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w320dp-h480dp")
public class WalkJobsTest
{
	// map number and position kept in the autosave (slot 4)
	private static int[] autosave() throws Exception
	{
		// The whole save file is read straight from the app's files directory.
		byte[] b = Files.readAllBytes( new File( RuntimeEnvironment.getApplication().getFilesDir(), DataFile.DATA_FILE_NAME ).toPath() );
		// Slot 4 begins after the leading byte and four slots of DATA_OFS bytes, and its map
		// number lies 8 bytes into the slot.
		int o = 1 + 4 * DataFile.DATA_OFS + 8;
		// One byte of map number is followed by X and Y as little-endian 16-bit values. Masking
		// with 0xff keeps a byte of 0x80 or more from going negative. For example, X 752 is stored
		// as 0xF0, 0x02, and 0xF0 | 0x02 << 8 = 752.
		return new int[]{ b[o], ( b[o + 1] & 0xff ) | ( b[o + 2] & 0xff ) << 8, ( b[o + 3] & 0xff ) | ( b[o + 4] & 0xff ) << 8 };
	}

	// taps the middle of a view as last drawn
	private static void tapView( GameDriver d, SLView v )
	{
		d.tap( v.mDrawPos.x + v.mSize.x * v.mDrawScale.x / 2, v.mDrawPos.y + v.mSize.y * v.mDrawScale.y / 2 );
	}

	@Test
	public void padWalksOutAndBackInAutosavingWithTheWorldMapViewOutside() throws Exception
	{
		GameDriver d = new GameDriver();
		assertTrue( d.newGame() );
		Dq1 app = d.app();
		assertEquals( "no autosave yet", 0, app.datafile.checkfile( 4 ) );
		d.frame();
		assertFalse( "no map icon in the castle", app.mpMapUi.isVisible() );
		// A tap at this spot must open no command menu while inside the castle.
		d.tap( 250 + 27, app.v.DISP_Y + 10 + 27 );
		assertFalse( "no world map in the castle", app.mpCommand.flg );

		// out through the gate: the link to the world map autosaves there
		d.walk( -35, 0, () -> app.mpChara.miMapPosX == 192 );
		d.walk( 0, 35, () -> app.mpMap.miCurrentMap == 0 );
		// Positions are read only after the mask is off again, once the map change has finished.
		assertTrue( d.waitFor( () -> !app.mpMask.mbEnable, 60 ) );
		assertEquals( 752, app.mpChara.miMapPosX );
		assertEquals( 768, app.mpChara.miMapPosY );
		assertEquals( 1, app.datafile.checkfile( 4 ) );
		// The save file holds the same map 0 and position as memory.
		assertEquals( 0, autosave()[ 0 ] );
		assertEquals( 752, autosave()[ 1 ] );
		assertEquals( 768, autosave()[ 2 ] );

		// job 14: the map icon shows the world map until Back
		assertTrue( app.mpMapUi.isVisible() );
		tapView( d, app.mpMapUi.getCtrlView() );
		Command c = app.mpCommand;
		assertTrue( c.flg );
		// The map icon opens the command menu with cmdno 4, and id[0] reaching 2 marks the map
		// shown.
		assertEquals( 4, c.cmdno );
		assertTrue( "map shown", d.waitFor( () -> c.id[ 0 ] == 2 && !app.mpMask.mbEnable, 120 ) );
		d.frame();
		d.back();
		assertTrue( "map closed", d.waitFor( () -> !c.flg && !app.mpMask.mbEnable, 120 ) );

		// one step up onto the castle: back in at the entrance, autosaved there
		d.walk( 0, -35, () -> app.mpMap.miCurrentMap == 2 );
		assertTrue( d.waitFor( () -> !app.mpMask.mbEnable, 60 ) );
		assertEquals( 176, app.mpChara.miMapPosX );
		assertEquals( 336, app.mpChara.miMapPosY );
		assertEquals( 2, autosave()[ 0 ] );
		assertEquals( 176, autosave()[ 1 ] );
		assertEquals( 336, autosave()[ 2 ] );
		d.frame();
		assertFalse( app.mpMapUi.isVisible() );
	}

	@Test
	public void arrowCyclesFourPadLayouts()
	{
		GameDriver d = new GameDriver();
		assertTrue( d.newGame() );
		Dq1 app = d.app();
		Dq1Variable v = app.v;
		// Four taps cycle key_pos through 1, 2, 3 and 0, ending on the starting layout. Each time
		// the pad and the command button must sit at KEY_POS and COM_UI_POS for that layout.
		for( int i = 1; i <= 4; i++ ){
			d.frame();
			tapView( d, app.mpUiChange.getCtrlView() );
			int pos = i % 4;
			assertEquals( pos, app.mpData.key_pos );
			assertEquals( v.KEY_POS[ pos ].x, app.mpCKeyView.getPos().x, 0.01f );
			assertEquals( v.KEY_POS[ pos ].y, app.mpCKeyView.getPos().y, 0.01f );
			assertEquals( v.COM_UI_POS[ pos ].x, app.mpUIView.getPos().x, 0.01f );
			assertEquals( v.COM_UI_POS[ pos ].y, app.mpUIView.getPos().y, 0.01f );
			// Only layout 2 also checks that input follows the moved controls; one step right is
			// 16 pixels.
			if( pos == 2 ){
				// the pad and the command button answer at their new places
				int x = app.mpChara.miMapPosX;
				d.walk( 35, 0, () -> app.mpChara.miMapPosX == x + 16 );
				d.frame();
				tapView( d, app.mpUIView );
				assertTrue( "command menu", app.mpCommand.flg );
				d.back();
				assertTrue( d.waitFor( () -> !app.mpCommand.flg, 60 ) );
			}
		}
	}

	private static void touch( GameDriver d, int action, float x, float y )
	{
		long now = SystemClock.uptimeMillis();
		// x and y are logical, so they are multiplied by the loop's scale to give the pixels the
		// panel takes.
		MotionEvent e = MotionEvent.obtain( now, now, action, x * d.loop.mScale, y * d.loop.mScale, 0 );
		d.loop.mTouchPanel.dispatchTouchEvent( e );
		e.recycle();
	}

	@Test
	public void pauseSuspendsSoundAndDropsAHeldTouch() throws Exception
	{
		GameDriver d = new GameDriver();
		assertTrue( d.newGame() );
		Dq1 app = d.app();
		SLVec2 pad = app.v.KEY_POS[ app.mpData.key_pos ];
		int x = app.mpChara.miMapPosX;

		// the pad is held left across home and back
		assertTrue( d.waitFor( () -> !app.mpMask.mbEnable, 60 ) );
		// A down 35 left of the pad centre with no up, so the touch stays held.
		touch( d, MotionEvent.ACTION_DOWN, pad.x - 35, pad.y );
		d.waitFrames( 3 );
		assertTrue( "walking", app.mpMap.mbMove || app.mpChara.miMapPosX != x );
		// Pause must suspend sound and resume must bring it back.
		d.controller.pause();
		assertTrue( ShadowSead.suspended );
		d.controller.resume();
		assertFalse( ShadowSead.suspended );
		assertTrue( d.waitFor( () -> !app.mpMap.mbMove, 60 ) );
		int x2 = app.mpChara.miMapPosX;
		// The held touch must count as released after the pause, so 20 more frames leave X
		// unchanged.
		d.waitFrames( 20 );
		assertEquals( "no stuck touch", x2, app.mpChara.miMapPosX );

		// screen lock: sound waits for the unlock
		d.controller.pause();
		// In restricted input mode the screen counts as locked, so resume keeps sound suspended.
		shadowOf( (KeyguardManager)d.game.getSystemService( Context.KEYGUARD_SERVICE ) ).setinRestrictedInputMode( true );
		d.controller.resume();
		assertTrue( ShadowSead.suspended );
		d.controller.pause();	// home before the unlock: it waits for the next resume
		// An unlock broadcast while paused leaves sound off; only the one after a resume turns it
		// back on.
		d.game.sendBroadcast( new Intent( Intent.ACTION_USER_PRESENT ) );
		shadowOf( Looper.getMainLooper() ).idle();
		assertTrue( ShadowSead.suspended );
		d.controller.resume();
		d.game.sendBroadcast( new Intent( Intent.ACTION_USER_PRESENT ) );
		shadowOf( Looper.getMainLooper() ).idle();
		assertFalse( ShadowSead.suspended );

		// closed: the render thread ends
		Thread th = d.loop.mThread;
		// Pausing, stopping and destroying the activity must end the render thread within one
		// second.
		d.controller.pause().stop().destroy();
		th.join( 1000 );
		assertFalse( th.isAlive() );
	}

	@Test
	public void fullDiskShowsTheDiskDialogInsteadOfTheGame()
	{
		// 100 free blocks of 4 KiB, under 10 MiB
		ShadowStatFs.registerStats( Environment.getDataDirectory(), 1000, 100, 100 );
		// 100 free blocks of 4096 bytes make 409,600 bytes. Setup therefore shows dialog 1000 and
		// sets no music volume stream.
		ActivityController<Game> c = Robolectric.buildActivity( Game.class ).setup();
		Game g = c.get();
		assertFalse( DataFile.checkDisk( g ) );
		assertEquals( Integer.valueOf( 1000 ), shadowOf( g ).getLastShownDialogId() );
		assertNotEquals( "no sound set up", AudioManager.STREAM_MUSIC, g.getVolumeControlStream() );

		// Robolectric's showDialog asks only onCreateDialog(int); build it as Android does
		Dialog dlg = g.onCreateDialog( 1000, null );
		dlg.show();
		// The dialog cannot be cancelled, and its positive button finishes the activity.
		assertFalse( shadowOf( dlg ).isCancelable() );
		( (AlertDialog)dlg ).getButton( DialogInterface.BUTTON_POSITIVE ).performClick();
		// The click's work is posted to the main looper, so it is idled before isFinishing is
		// read.
		shadowOf( Looper.getMainLooper() ).idle();
		assertTrue( g.isFinishing() );
	}
}
