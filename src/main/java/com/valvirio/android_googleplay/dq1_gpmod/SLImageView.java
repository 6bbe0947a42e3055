/*
 * A view that draws a rectangular cut of an SLBitmap, either onto an SLCanvas in drawSub or
 * through SLRender3D in render. The cut is set directly or picked by index from a grid of mCutX by
 * mCutY cells. calc converts it into source and destination rectangles.
 */
package com.valvirio.android_googleplay.dq1_gpmod;

import android.graphics.Rect;
import android.graphics.RectF;

class SLImageView extends SLView{
		
	private static final String TAG = "SLib/SLImageView";

	protected SLBitmap mpImage;
	protected SLVec2 mCutPos = new SLVec2();
	protected SLVec2 mCutSize = new SLVec2();
	protected Rect mSrcRect = new Rect();
	protected RectF mPosRect = new RectF();
	protected int mAlpha;
	
	/**
	 * Grid columns and rows used by setCutIndex; mCutIdx stays -1 until an index is set.
	 */
	protected int mCutIdx;
	protected int mCutX;
	protected int mCutY;
	
	
	public SLImageView( SLBitmap pImage ) {
		init();
		setImage(pImage);
	}
	
	public SLImageView( SLBitmap pImage, float x, float y, float width, float height ) {
		init();
		this.setImage(pImage,x,y,width,height);
	}
	
	public SLImageView() {
		init();
	}

	
	private void init() {
		mCutPos.set(0,0);
		mCutSize.set(1,1);
		mpImage = null;
		mFlag.on(128);
		setAlpha(255);
		
		mCutX = 1;
		mCutY = 1;
		mCutIdx = -1;
	}
	
	
	public void calc(){
		super.calc();
		
		mSrcRect.top = (int)mCutPos.y;
		mSrcRect.left = (int)mCutPos.x;
		mSrcRect.bottom = (int) (mSrcRect.top + mCutSize.y);
		mSrcRect.right = (int) (mSrcRect.left + mCutSize.x);
		
		
		// The destination is the cut's own size placed at the origin, so drawSub draws the cut
		// unscaled at 0,0.
		mPosRect.left = 0;
		mPosRect.right = mCutSize.x;
		mPosRect.top = 0;
		mPosRect.bottom = mCutSize.y;
	}
	
	public void drawSub( SLCanvas canvas ){
		if( isUsed() ){
			canvas.drawBitmap( mpImage.getUIImage(), mSrcRect, mPosRect, mPaint.get());
		}
	}
	
	public int getCutIndex()
	{
		return mCutIdx;
	}
	
	public SLVec2 getCutPos(){ return new SLVec2(mCutPos); }
	public SLVec2 getCutSize(){ return new SLVec2(mCutSize); }
	
	
	public boolean isUsed(){ return (mpImage!=null); }
	
	public void render( float x, float y ){
		if( mpImage != null ){
			// A mirrored axis shifts the origin by the size times the scale. For example, a width
			// of 32 with a scale of -1 moves x back by 32.
			if( mDrawScale.x < 0.0f ){ x += mSize.x*mDrawScale.x;}
			if( mDrawScale.y < 0.0f ){ y += mSize.y*mDrawScale.y;}
			
			SLRender3D.SetColor( 255,255,255,mAlpha );
			SLRender3D.SetTransform(mDrawScale.x, mDrawScale.y, mRotate);
			SLRender3D.DrawImage(mpImage, x,y ,mCutPos.x,mCutPos.y, mSize.x,mSize.y);
		}
	}
	
	public void setAlpha( int alpha )
	{
		super.setAlpha( alpha );
		mAlpha = mPaint.getColor().a;
	}
	
	public void setCutData( float x, float y, float width, float height ){
		this.setCutPos( x,y );
		this.setCutSize(width,height);
	}
	

	
	public void setCutDataIndex( int x,int y,int idx ){
		mCutX = x;
		mCutY = y;

		this.setCutIndex( idx );
	}

	/**
	 * Needs mpImage set and non-zero mCutX and mCutY. For a 128x64 image on a 4x2 grid, index 5 is
	 * column 1, row 1, giving a cut at (32,32) of size 32x32.
	 */
	public void setCutIndex( int idx ){
		mCutIdx = idx;

		float iw,ih,cw,ch;
		iw = (float)mpImage.getWidth();		ih = (float)mpImage.getHeight();
		cw = iw/(float)mCutX;				ch = ih/(float)mCutY;
		
		this.setCutData(iw*(mCutIdx%mCutX)/mCutX,ih*(mCutIdx/mCutX)/mCutY,cw,ch);
	}
	
	public void setCutPos( float x,float y ){
		// The flags are raised only when the position actually changes.
		if( (x != mCutPos.x) || (y != mCutPos.y) ){
			mCutPos.set(x, y);
			mFlag.on(32);
			mFlag.on(64);
		}
	}
	
	public void setCutSize( float x,float y ){
		mCutSize.set(x, y);
		// The view size follows the cut size, so render draws the cut at that size.
		setSize( x, y );
	}
	
	public void setImage( SLBitmap pImage ){
		// A null image is ignored and the previous image stays.
		if( pImage != null ){
			this.setImage( pImage, 0,0,pImage.getWidth(),pImage.getHeight() );
		}
	}

	public void setImage( SLBitmap pImage, float x, float y, float width, float height ){
		this.setCutData( x, y, width, height );
		mpImage = pImage;
	}

	

}
