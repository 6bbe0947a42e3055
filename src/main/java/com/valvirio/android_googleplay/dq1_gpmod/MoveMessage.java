package com.valvirio.android_googleplay.dq1_gpmod;

/**
 * Message tags: '<' and two hex digits, the DQ_MESCMD number (e.g. "<0B" is END).
 */
class MoveMessage
{
	// the number of the tag whose text (after '<') starts str, -1 if it is no tag
	public static int getTagIndex( String str )
	{
		// Both digits are needed; lower case reads too, so "0b" gives 11 like "0B".
		if( str.length() < 2 ) return -1;
		int hi = Character.digit( str.charAt( 0 ), 16 );
		int lo = Character.digit( str.charAt( 1 ), 16 );
		if( hi < 0 || lo < 0 ) return -1;
		return hi * 16 + lo;
	}

	public static String getTagString( int no )
	{
		// Only 0-255 give two digits and read back through getTagIndex.
		return String.format( "<%02X", no );
	}

	// the text with its first letter in capitals
	public static String getCapString( String str )
	{
		if( str.length() == 0 ) return str;
		return str.substring( 0, 1 ).toUpperCase() + str.substring( 1 );
	}
}
