/*
 * Holds a set of on/off flags in one int, addressed either by mask (on, off, isOn, change) or by
 * bit index through the Idx methods, which pass 1 << id to their mask versions.
 */
package com.valvirio.android_googleplay.dq1_gpmod;

class SLBit
{
	private int mFlag = 0;

	public SLBit()
	{
	}

	public SLBit( int id )
	{
		set( id );
	}

	public static SLBit[] CreateArray( int num )
	{
		SLBit pAry[] = new SLBit[num];
		for( int i = 0; i < num; i++ )
			pAry[i] = new SLBit();
		return pAry;
	}

	/**
	 * Flips the bits given in id and returns the result: mFlag 0110 with id 0011 gives 0101.
	 */
	public int change( int id )
	{
		int swap = ~mFlag;
		mFlag &= ~id;
		mFlag |= (id & swap);
		return mFlag;
	}

	/**
	 * Java uses only the low five bits of a shift count, so index 32 acts as 0 and 33 as 1.
	 */
	public int changeIdx( int id )
	{
		return change( (1 << id) );
	}

	public void clear()
	{
		mFlag = 0;
	}

	public int get()
	{
		return mFlag;
	}

	public final boolean isOff( int id )
	{
		return !isOn( id );
	}

	public boolean isOffIdx( int id )
	{
		return !isOnIdx( id );
	}

	public final boolean isOn( int id )
	{
		return ((mFlag & id) != 0);
	}

	public boolean isOnIdx( int id )
	{
		return (isOn( (1 << id) ));
	}

	public final int off( int id )
	{
		mFlag &= ~id;
		return mFlag;
	}

	public int offIdx( int id )
	{
		return off( (1 << id) );
	}

	public final int on( int id )
	{
		mFlag |= id;
		return mFlag;
	}

	public int onIdx( int id )
	{
		return on( (1 << id) );
	}

	public void set( int flag )
	{
		mFlag = flag;
	}

	public int setBool( int id, boolean bOn )
	{
		if( bOn )
			return on( id );
		return off( id );
	}

	public int setBoolIdx( int id, boolean bOn )
	{
		if( bOn )
			return onIdx( id );
		return offIdx( id );
	}
}
