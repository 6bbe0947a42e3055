/*
 * Wraps a byte array with a read/write cursor for packing and unpacking bytes, shorts, ints,
 * floats and length-prefixed strings, in big-endian order by default or little-endian on request.
 * Every get and set call works at mPtr and moves it forward through skip and seek, which clamp it
 * to 0..mBufSize, so calls must follow the order in which the data was laid out. Reads that would
 * run past mBufSize return 0 and leave the cursor where it is; writes that would not fit return
 * false. The static getters decode from any array without touching a cursor.
 */
package com.valvirio.android_googleplay.dq1_gpmod;

class SLBinary extends SLObject
{
	private static final String TAG = "SLib/SLBinary";

	/**
	 * Held by reference when passed to set; mBufSize, not the array length, bounds every read and
	 * write.
	 */
	private byte	mpBuf[];
	private int	mBufSize;
	/**
	 * Cursor for the next read or write; seek keeps it within 0..mBufSize.
	 */
	private int	mPtr;
	private boolean	mBigEndian;
	/**
	 * Only stored and reported here; nothing in this class acts on it.
	 */
	private boolean	mAutoRelease;

	public SLBinary()
	{
		init();
	}

	public SLBinary( int size )
	{
		init();
		byte buf[] = new byte[size];
		set( buf, size );
	}

	/**
	 * Copies size bytes starting at ofs of pSrc into a new array; with size of zero or less the
	 * object stays empty and isUsed is false.
	 */
	public SLBinary( SLBinary pSrc, int ofs, int size )
	{
		init();

		if( size > 0 )
		{
			byte buf[] = new byte[size];
			System.arraycopy( pSrc.getBuffer(), ofs, buf, 0, size );
			set( buf, size );
		}
	}

	public SLBinary( byte[] pBuf, int size )
	{
		init();
		if( pBuf != null && size > 0 )
		{
			set( pBuf, size );
		}
	}

	public static SLBinary[] CreateArray( int num )
	{
		SLBinary pAry[] = new SLBinary[num];
		for( int i = 0; i < num; i++ )
			pAry[i] = new SLBinary();
		return pAry;
	}

	public static byte GetByte( byte[] pSrc, int ofs )
	{
		return pSrc[ofs];
	}

	/**
	 * Assembles four bytes into an int: bytes 12 34 56 78 give 0x12345678 big-endian and
	 * 0x78563412 little-endian. Each byte is masked with 0xff so its sign is not spread into the
	 * upper bits.
	 */
	public static int GetInt( byte[] pSrc, int ofs, boolean bigEndian )
	{
		if( bigEndian )
			return (pSrc[ofs] & 0xff) << 24 | (pSrc[ofs + 1] & 0xff) << 16 | (pSrc[ofs + 2] & 0xff) << 8 | pSrc[ofs + 3] & 0xff;
		return (pSrc[ofs + 3] & 0xff) << 24 | (pSrc[ofs + 2] & 0xff) << 16 | (pSrc[ofs + 1] & 0xff) << 8 | pSrc[ofs] & 0xff;
	}

	public static short GetShort( byte[] pSrc, int ofs, boolean bigEndian )
	{
		if( bigEndian )
			return (short)((pSrc[ofs] & 0xff) << 8 | pSrc[ofs + 1] & 0xff);
		return (short)((pSrc[ofs + 1] & 0xff) << 8 | pSrc[ofs] & 0xff);
	}

	private void init()
	{
		mBufSize = 0;
		mpBuf = null;
		mPtr = 0;
		mBigEndian = true;
		mAutoRelease = false;
	}

	public void autoRelease( boolean b )
	{
		mAutoRelease = b;
	}

	public void bigEndian()
	{
		mBigEndian = true;
	}

	/**
	 * XORs each byte of the held buffer with pSrc, cycling through it from ofs: with srcSize 4 and
	 * ofs 2, buffer bytes 0, 1 and 2 use pSrc[2], pSrc[3] and pSrc[0]. Running it again with the
	 * same arguments restores the bytes. Does nothing when no buffer is held; srcSize must be
	 * above zero.
	 */
	public void decode( byte[] pSrc, int srcSize, int ofs )
	{
		if( isUsed() )
		{
			for( int i = 0; i < mBufSize; i++, ofs++ )
				mpBuf[i] ^= (byte)(pSrc[ofs%srcSize] & 0xff);
		}
	}

	public byte[] getBuffer()
	{
		return mpBuf;
	}

	public byte getByte()
	{
		byte ret = 0;
		if( mBufSize - mPtr < 1 )
			return ret;

		ret = GetByte( mpBuf, mPtr );
		skip( 1 );
		return ret;
	}

	public float getFloat()
	{
		float ret = 0.0f;
		if( mBufSize - mPtr < 4 )
			return ret;

		GetInt( mpBuf, mPtr, false );
		// getInt advances the cursor by 4.
		ret = Float.intBitsToFloat( getInt() );
		return ret;
	}

	public int getInt()
	{
		int ret = 0;
		if( mBufSize - mPtr < 4 )
			return ret;

		ret = GetInt( mpBuf, mPtr, mBigEndian );
		skip( 4 );
		return ret;
	}

	/**
	 * Returns a new array holding the bytes from the cursor to mBufSize, or null when the cursor
	 * is at the end; the cursor does not move.
	 */
	public byte[] getPtrBuffer()
	{
		if( mPtr >= mBufSize )
			return null;

		byte pBuf[] = new byte[mBufSize - mPtr];
		System.arraycopy( mpBuf, mPtr, pBuf, 0, pBuf.length );
		return pBuf;
	}

	public int getPtrIdx()
	{
		return mPtr;
	}

	public short getShort()
	{
		short ret = 0;
		if( mBufSize - mPtr < 2 )
			return ret;

		ret = GetShort( mpBuf, mPtr, mBigEndian );
		skip( 2 );
		return ret;
	}

	/**
	 * Reads a 2-byte length, builds the string from that many bytes, then skips them plus the one
	 * terminating byte that setString writes.
	 */
	public String getString()
	{
		short len = getShort();
		String str = SLFunc.CreateString( mpBuf, mPtr, len );
		skip( len + 1 );
		return str;
	}

	/**
	 * Reads a fixed-width field of bufSize bytes whose first 2 hold the length; since getShort
	 * already moved 2, skipping bufSize - 2 lands just past the field whatever the string length.
	 */
	public String getString( int bufSize )
	{
		short len = getShort();
		String str = SLFunc.CreateString( mpBuf, mPtr, len );
		skip( bufSize - 2 );
		return str;
	}

	public boolean isAutoRelease()
	{
		return mAutoRelease;
	}

	public boolean isBigEndian()
	{
		return mBigEndian;
	}

	public boolean isUsed()
	{
		return mpBuf != null;
	}

	public void littleEndian()
	{
		mBigEndian = false;
	}

	/**
	 * init also resets the byte order to big-endian and clears the auto-release flag.
	 */
	public void releaseBuffer()
	{
		if( mpBuf != null )
		{
			mpBuf = null;
		}
		init();
	}

	/**
	 * Clamps the cursor: with mBufSize 10, seek(-3) gives 0 and seek(15) gives 10.
	 */
	public int seek( int ofs )
	{
		this.mPtr = ofs;
		if( mPtr < 0 )
			mPtr = 0;
		else if( mPtr > mBufSize )
			mPtr = mBufSize;
		return mPtr;
	}

	public void set( byte[] pSrc, int srcSize )
	{
		if( pSrc == null )
			return;

		mpBuf = pSrc;
		mBufSize = srcSize;
		mPtr = 0;
	}

	/**
	 * Copies srcSize bytes to the cursor and moves past them; if they would not fit, nothing is
	 * written and the cursor stays.
	 */
	public boolean setBuffer( byte[] pSrc, int srcSize )
	{
		boolean b = false;
		if( mPtr + srcSize <= mBufSize )
		{
			System.arraycopy( pSrc, 0, mpBuf, mPtr, srcSize );
			skip( srcSize );
			b = true;
		}
		return b;
	}

	public boolean setByte( byte v )
	{
		boolean b = true;
		if( mPtr + 1 > mBufSize )
			b = false;
		else
		{
			mpBuf[mPtr] = (byte)(v & 0xff);
			skip( 1 );
		}

		return b;
	}

	boolean setFloat( float v )
	{
		boolean b = true;
		if( mPtr + 4 > mBufSize )
			b = false;
		else
		{
			setInt( Float.floatToIntBits( v ) );
		}

		return b;
	}

	/**
	 * Writes v at the cursor in the current order: 0x12345678 becomes 12 34 56 78 big-endian and
	 * 78 56 34 12 little-endian.
	 */
	public boolean setInt( int v )
	{
		boolean b = false;
		if( mPtr + 4 <= mBufSize )
		{
			byte[] buf = new byte[4];
			if( mBigEndian )
			{
				buf[0] = (byte)((v >> 24) & 0xff);
				buf[1] = (byte)((v >> 16) & 0xff);
				buf[2] = (byte)((v >> 8) & 0xff);
				buf[3] = (byte)((v >> 0) & 0xff);
			}
			else
			{
				buf[3] = (byte)((v >> 24) & 0xff);
				buf[2] = (byte)((v >> 16) & 0xff);
				buf[1] = (byte)((v >> 8) & 0xff);
				buf[0] = (byte)((v >> 0) & 0xff);
			}

			System.arraycopy( buf, 0, mpBuf, mPtr, 4 );
			skip( 4 );
			b = true;
		}
		return b;
	}

	public boolean setShort( short v )
	{
		boolean b = false;
		if( mPtr + 2 <= mBufSize )
		{
			byte[] buf = new byte[2];
			if( mBigEndian )
			{
				buf[0] = (byte)((v >> 8) & 0xff);
				buf[1] = (byte)((v >> 0) & 0xff);
			}
			else
			{
				buf[1] = (byte)((v >> 8) & 0xff);
				buf[0] = (byte)((v >> 0) & 0xff);
			}

			System.arraycopy( buf, 0, mpBuf, mPtr, 2 );
			skip( 2 );
			b = true;
		}
		return b;
	}

	/**
	 * The cursor advances by the string length plus one even when the string did not fit.
	 */
	public boolean setString( String pSrc )
	{
		boolean b;
		byte buf[] = SLFunc.GetStringBytes( pSrc );
		// Room for the length, the data and a zero terminator is checked before setShort runs, so
		// a string that does not fit leaves the buffer unwritten.
		b = mPtr + 2 + buf.length + 1 <= mBufSize && setShort( (short)buf.length );
		if( b )
		{
			System.arraycopy( buf, 0, mpBuf, mPtr, buf.length );
			mpBuf[mPtr + buf.length] = 0;
		}
		skip( buf.length + 1 );
		return b;
	}

	/**
	 * Needs at least 3 bytes: 2 for the length and at least 1 for data. A longer string is cut to
	 * the field; a field that does not fit before the end is not written.
	 */
	public boolean setString( String pSrc, int bufSize )
	{
		boolean b = false;
		if( bufSize < 3 )
			return b;

		byte buf[] = SLFunc.GetStringBytes( pSrc );
		int len = Math.min( buf.length, bufSize - 2 );
		if( mPtr + bufSize <= mBufSize )
		{
			b = setShort( (short)len );
			System.arraycopy( buf, 0, mpBuf, mPtr, len );
		}
		// Together with the 2 bytes setShort moves, this puts the cursor just past the field; when
		// the field does not fit, only bufSize - 2 is skipped.
		skip( bufSize - 2 );
		return b;
	}

	public int size()
	{
		return mBufSize;
	}

	public int skip( int ofs )
	{
		return seek( mPtr + ofs );
	}
}
