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

/** The fade curtain, the save slot checksum and the message tags. */
@RunWith(RobolectricTestRunner.class)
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
			int o = no * DataFile.DATA_OFS + 1;
			int crc = DataFile.CRC_CODE + 7;
			buf[o] = DataFile.HEAD_CODE;
			buf[o + 1] = (byte)crc;
			buf[o + 2] = (byte)( crc >> 8 );
			buf[o + 10] = 7;
		}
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
		assertEquals( 11, MoveMessage.getTagIndex( "0B" ) );			// END
		assertEquals( 13, MoveMessage.getTagIndex( "0D3C and text" ) );	// WAIT, argument after the tag
		assertEquals( 0x3F, MoveMessage.getTagIndex( "3f" ) );
		assertEquals( -1, MoveMessage.getTagIndex( "zz" ) );
		assertEquals( "<3C", MoveMessage.getTagString( 60 ) );
		assertEquals( "Slime", MoveMessage.getCapString( "slime" ) );
	}
}
