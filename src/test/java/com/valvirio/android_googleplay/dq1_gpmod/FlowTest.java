/*
 * Four separate checks: the Mask fade that covers a map change, DataFile.checkfile over a save
 * file written byte by byte, the hex tag helpers of MoveMessage, and pad input on the field
 * through GameDriver, with and without an open message.
 */
package com.valvirio.android_googleplay.dq1_gpmod;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The fade curtain, the save slot checksum, the message tags and the pad. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w320dp-h480dp")
public class FlowTest
{
	@Test
	public void mapChangeCurtainCoversThenEnds()
	{
		Mask m = new Mask();
		m.BeginMask( 0, 15, 15 );
		int n = 0;
		while( !m.mbMaskComp && n++ < 100 ) m.Control();
		assertEquals( 255, m.miAlpha );
		assertFalse( m.mbMaskEnd );	// the map changes while covered
		while( !m.mbMaskEnd && n++ < 100 ) m.Control();
		assertTrue( m.mbMaskEnd );
		assertEquals( 0, m.miAlpha );
		assertFalse( m.mbEnable );
	}

	@Test
	public void slotWithChangedByteReadsBad() throws Exception
	{
		Context ctx = RuntimeEnvironment.getApplication();
		SLFunc.SetContext( ctx );
		byte[] buf = new byte[DataFile.SAVEDATA_SIZE];
		for( int no = 0; no < 2; no++ ){
			// Each slot starts one byte into its DATA_OFS block: a head code, then the stored sum
			// CRC_CODE + 7 low byte first, and a single data byte 7 at +10.
			int o = no * DataFile.DATA_OFS + 1;
			int crc = DataFile.CRC_CODE + 7;
			buf[o] = DataFile.HEAD_CODE;
			buf[o + 1] = (byte)crc;
			buf[o + 2] = (byte)( crc >> 8 );
			buf[o + 10] = 7;
		}
		// Byte 20 of slot 1 is set after its sum was written, so it no longer matches: slot 0
		// reads 1, slot 1 reads 2, and slot 2, past the two slots, reads 0.
		buf[DataFile.DATA_OFS + 1 + 20] = 1;	// slot 1 changed after its checksum
		try( FileOutputStream out = ctx.openFileOutput( DataFile.DATA_FILE_NAME, Context.MODE_PRIVATE ) ){
			out.write( buf );
		}
		DataFile df = new DataFile( null );
		assertEquals( 1, df.checkfile( 0 ) );
		assertEquals( 2, df.checkfile( 1 ) );
		assertEquals( 0, df.checkfile( 2 ) );
	}

	@Test
	public void tagsParseAsTheMessagesUseThem()
	{
		// Tags are two hex digits in either case, and text after them is ignored; getTagString
		// turns 60, hex 3C, into "<3C".
		assertEquals( 11, MoveMessage.getTagIndex( "0B" ) );			// END
		assertEquals( 13, MoveMessage.getTagIndex( "0D3C and text" ) );	// WAIT, argument after the tag
		assertEquals( 0x3F, MoveMessage.getTagIndex( "3f" ) );
		assertEquals( -1, MoveMessage.getTagIndex( "zz" ) );
		assertEquals( "<3C", MoveMessage.getTagString( 60 ) );
		assertEquals( "Slime", MoveMessage.getCapString( "slime" ) );
	}

	@Test
	public void padMovesOneStepButNotDuringAMessage()
	{
		GameDriver d = new GameDriver();
		Dq1 app = d.app();
		// proc 2 skips the title and starts the game in the castle.
		app.proc = 2;	// into the castle as a new game, past the title
		assertTrue( d.waitFor( () -> !app.initflg && app.mpMap.miCurrentMap == 2 && !app.mpMask.mbEnable, 120 ) );
		// Taps through the opening words, at most 60 times, until neither message nor event is
		// running.
		for( int i = 0; i < 60 && ( app.mpMessage.flg || app.event.flg ); i++ ){	// the opening words
			d.tap( 160, 100 );
			d.waitFrames( 5 );
		}
		SLVec2 pad = app.v.KEY_POS[ app.mpData.key_pos ];
		int x = app.mpChara.miMapPosX;
		int y = app.mpChara.miMapPosY;

		d.hold( pad.x - 35, pad.y, 1 );
		d.waitFor( () -> !app.mpMap.mbMove, 60 );
		// One frame's hold to the left moves the hero one 16-wide step left.
		assertEquals( x - 16, app.mpChara.miMapPosX );
		assertEquals( y, app.mpChara.miMapPosY );

		app.mpMessage.set3( "Hello<0C<0B" );
		d.frame();
		assertTrue( app.mpMessage.flg );
		// The pad is held right for 10 frames while the text is open, and the hero stays where he
		// was.
		d.hold( pad.x + 35, pad.y, 10 );	// the release closes the message
		d.waitFor( () -> !app.mpMap.mbMove, 60 );
		assertEquals( x - 16, app.mpChara.miMapPosX );
	}
}
