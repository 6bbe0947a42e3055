/*
 * Stores a camera's position, rotation and projection settings (near 1, far 100, field of view 40
 * by default) for other code to read; it computes nothing from them. The position and rotation
 * getters return a new SLVec3 built from the stored vector rather than the field itself, while the
 * setters write into the held vectors.
 */
package com.valvirio.android_googleplay.dq1_gpmod;

class SLCamera extends SLObject
{
	private SLVec3		mPos = new SLVec3();
	private SLVec3		mRotate = new SLVec3();
	private float		mNear;
	private float		mFar;
	private float		mFovy;

	public SLCamera()
	{
		init();
	}

	private void init()
	{
		mNear = 1.0f;
		mFar = 100.0f;
		mFovy = 40.0f;
	}

	public float getFar()
	{
		return mFar;
	}

	public float getFovy()
	{
		return mFovy;
	}

	public float getNear()
	{
		return mNear;
	}

	public SLVec3 getPos()
	{
		return new SLVec3( mPos );
	}

	public SLVec3 getRotate()
	{
		return new SLVec3( mRotate );
	}

	public void setFar( float v )
	{
		mFar = v;
	}

	public void setFovy( float v )
	{
		mFovy = v;
	}

	public void setNear( float v )
	{
		mNear = v;
	}

	public void setPos( float x, float y, float z )
	{
		mPos.set( x, y, z );
	}

	public void setPos( SLVec3 v )
	{
		mPos.set( v );
	}

	/**
	 * Changes one component in place, leaving the other two as they are.
	 */
	public void setPosX( float v )
	{
		mPos.x = v;
	}

	public void setPosY( float v )
	{
		mPos.y = v;
	}

	public void setPosZ( float v )
	{
		mPos.z = v;
	}

	public void setRotate( float x, float y, float z )
	{
		mRotate.set( x, y, z );
	}

	public void setRotate( SLVec3 v )
	{
		mRotate.set( v );
	}

	public void setRotateX( float v )
	{
		mRotate.x = v;
	}

	public void setRotateY( float v )
	{
		mRotate.y = v;
	}

	public void setRotateZ( float v )
	{
		mRotate.z = v;
	}
}
