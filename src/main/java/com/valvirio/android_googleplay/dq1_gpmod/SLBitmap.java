/*
 * Holds an image as an RGBA byte buffer (mpBuf), an Android Bitmap, or both, and uploads it to an
 * OpenGL ES 2.0 texture, optionally with a framebuffer and depth renderbuffer for drawing into it.
 * Images decoded from a resource or from encoded bytes are copied into mpBuf by checkColor, which
 * then drops the Bitmap; blank images get a zeroed buffer padded to power-of-two sizes. genTexture
 * creates the texture name once and calls updateTexture, which uploads mpBuf if present or else
 * the Bitmap, then applies wrap and filter settings. Calls that touch GLES20 need a GL context
 * current on the calling thread.
 */
package com.valvirio.android_googleplay.dq1_gpmod;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.opengl.GLES20;
import android.opengl.GLUtils;

import java.nio.ByteBuffer;

class SLBitmap extends SLObject
{
	private static final String TAG = "SLib/SLBitmap";

	public static final int TEX_TYPE_NONE = -1;
	public static final int TEX_TYPE_RGBA = 0;
	public static final int TEX_TYPE_PALETTE_RGBA = 1;
	public static final int TEX_TYPE_MAX = 2;

	public static final int TEX_TYPE_NORMAL = TEX_TYPE_RGBA;
	public static final int TEX_TYPE_PALETTE = TEX_TYPE_PALETTE_RGBA;

	protected Bitmap	mBmp;

	protected int		mWidth, mHeight;
	/**
	 * Texture dimensions; they may exceed mWidth and mHeight when create rounds them up, and
	 * mTexWidth sets the row stride of mpBuf.
	 */
	protected int		mTexWidth, mTexHeight;
	/**
	 * Byte size of the padded buffer; set only by create(type, w, h, bPow2) and used by
	 * createBuffer.
	 */
	protected int		mBufSize;
	protected int		mTexName;
	protected int		mTexType;
	protected boolean	mNearest;
	protected boolean	mNearestMin;
	protected boolean	mFirst;

	protected int		mFramebuffer;
	protected int		mDepthRenderbuffer;

	/**
	 * Encoded image bytes kept by create(byte[]) so createUIImage can decode them again.
	 */
	protected byte[]	mData;
	protected ByteBuffer mpBuf;
	protected byte[]	mPalette;
	protected byte[]	mPaletteData;

	public SLBitmap()
	{
		init();
	}

	public static SLBitmap CreateBitmap( int w, int h )
	{
		return CreateBitmap( TEX_TYPE_NORMAL, w, h );
	}

	public static SLBitmap CreateBitmap( int type, int w, int h )
	{
		SLBitmap p = new SLBitmap();

		if( !p.create( type, w, h, true ) )
		{
			if( p != null )
				SLFunc.ObjRelease( p );
			p = null;
		}
		return p;
	}

	/**
	 * Builds a padded render target: createFramebuffer leaves its framebuffer bound, and the pixel
	 * buffer is dropped because updateTexture allocates a zeroed one for each upload while a
	 * framebuffer exists.
	 */
	public static SLBitmap CreateRenderBuffer( int w, int h )
	{
		SLBitmap p = new SLBitmap();

		if( !p.create( TEX_TYPE_NORMAL, w, h, true ) )
		{
			if( p != null )
				SLFunc.ObjRelease( p );
			p = null;
		}
		else
		{
			p.createFramebuffer( true );
			p.releaseBuffer();
		}
		return p;
	}

	private void init()
	{
		mBmp = null;

		mTexWidth = 0;
		mTexHeight = 0;
		mTexName = 0;
		mTexType = TEX_TYPE_NORMAL;
		mNearest = false;
		mNearestMin = false;
		mFirst = true;

		mFramebuffer = 0;
		mDepthRenderbuffer = 0;

		mPalette = null;
		mPaletteData = null;
	}

	/**
	 * Sets edge clamping and nearest or linear filtering on the texture bound to GL_TEXTURE_2D, so
	 * the caller binds first. Clamp-to-edge and non-mipmap filters are what GLES 2.0 accepts for
	 * textures whose sides are not powers of two, as those from create(resid) may be.
	 */
	private void updateParam()
	{
		GLES20.glTexParameteri( GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
		GLES20.glTexParameteri( GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
		if( mNearest )
		{
			GLES20.glTexParameteri( GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_NEAREST);
		}
		else
		{
			GLES20.glTexParameteri( GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
		}

		if( mNearestMin )
		{
			GLES20.glTexParameteri( GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_NEAREST);
		}
		else
		{
			GLES20.glTexParameteri( GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
		}
		SLRender3D.checkGlError( "updateParam()" );
	}

	/**
	 * Converts mBmp into R, G, B, A byte groups in mpBuf, stepping rows by mTexWidth * 4; the
	 * buffer is sized from mWidth * mHeight, so mTexWidth must equal mWidth, as both create
	 * methods that call this set it. mBmp is cleared afterwards.
	 */
	public void checkColor()
	{
		mpBuf = ByteBuffer.allocate( mWidth * mHeight * 4 );

		byte[] buf = mpBuf.array();
		int[] pixels = new int[mWidth * mHeight];
		mBmp.getPixels( pixels, 0, mWidth, 0, 0, mWidth, mHeight );
		for( int y = 0, idx = 0; y < mHeight; y++, idx += mTexWidth * 4 )
		{
			for( int x = 0, idx2 = idx; x < mWidth; x++, idx2 += 4 )
			{
				int dat = pixels[y * mWidth + x];
				int a = Color.alpha( dat );

				buf[idx2 + 3] = (byte)(a & 0xff);
				buf[idx2 + 0] = (byte)(SLMath.Min( Color.red( dat ), 255 ) & 0xff);
				buf[idx2 + 1] = (byte)(SLMath.Min( Color.green( dat ), 255 ) & 0xff);
				buf[idx2 + 2] = (byte)(SLMath.Min( Color.blue( dat ), 255 ) & 0xff);
			}
		}
		mBmp = null;
	}

	/**
	 * Packs a w by h block of this bitmap's buffer, starting at srcX, srcY with a row stride of
	 * mTexWidth * 4, into a contiguous array row by row, then writes it at dstX, dstY into the
	 * texture of pSrc and unbinds.
	 */
	public void copyBitmap( SLBitmap pSrc, int srcX, int srcY, int dstX, int dstY, int w, int h )
	{
		GLES20.glBindTexture( GLES20.GL_TEXTURE_2D, pSrc.getTexName() );
		byte buf[] = mpBuf.array();
		ByteBuffer pOut = ByteBuffer.allocate( w * h * 4 );
		byte bufOut[] = pOut.array();
		for( int y = 0, idxOut = 0; y < h; y++, idxOut += w * 4 )
		{
			System.arraycopy( buf,((srcY + y) * mTexWidth + srcX) * 4, bufOut, idxOut, w * 4 );
		}

		GLES20.glTexSubImage2D( GLES20.GL_TEXTURE_2D, 0, dstX, dstY, w, h, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, pOut );
		GLES20.glBindTexture( GLES20.GL_TEXTURE_2D, 0 ); // テクスチャのバインド
	}

	public boolean create( int resid )
	{
		mBmp = BitmapFactory.decodeResource( SLFunc.GetContext().getResources(), resid );
		if( mBmp == null )
			return false;

		mWidth = mTexWidth = mBmp.getWidth();
		mHeight = mTexHeight = mBmp.getHeight();

		checkColor();
		return true;
	}

	/**
	 * With bPow2 each side rounds up to a power of two starting from 2: w 300 gives 512, w 2 stays
	 * 2, and the loop stops after 1024, so any side over 1024 becomes 2048. A zero side fails.
	 * ByteBuffer.allocate zero-fills the buffer, and mBmp is left untouched.
	 */
	boolean create( int type, int w, int h, boolean bPow2 )
	{
		if( w * h == 0 )
			return false;

		int texW = w, texH = h;
		if( bPow2 )
		{
			texW = 2;
			while( texW <= 1024 )
			{
				if( texW >= w )
					break;
				texW *= 2;
			}

			texH = 2;
			while( texH <= 1024 )
			{
				if( texH >= h )
					break;
				texH *= 2;
			}
		}

		int bufSize = texW * texH * 4;

		mWidth = w;
		mHeight = h;
		mTexWidth = texW;
		mTexHeight = texH;
		mpBuf = ByteBuffer.allocate( bufSize );
		mBufSize = bufSize;
		mTexType = type;

		return true;
	}

	public boolean create( byte[] buf )
	{
		if( buf == null )
			return false;

		// Kept before decoding so createUIImage can fall back to these bytes.
		mData = buf;

		mBmp = BitmapFactory.decodeByteArray( buf, 0, buf.length );
		if( mBmp == null )
			return false;
		mWidth = mTexWidth = mBmp.getWidth();
		mHeight = mTexHeight = mBmp.getHeight();

		checkColor();
		return mpBuf != null;
	}

	public void createBuffer()
	{
		mpBuf = ByteBuffer.allocate( mBufSize );
	}

	public Bitmap createContext()
	{
		mBmp = Bitmap.createBitmap( mTexWidth, mTexHeight, Bitmap.Config.ARGB_8888 );
		return mBmp;
	}

	/**
	 * Deletes any previous framebuffer and depth buffer first; the new framebuffer is left bound
	 * so genTexture can attach the texture to it. The depth buffer uses the padded texture size,
	 * and the method returns true in every case.
	 */
	public boolean createFramebuffer( boolean depth )
	{
		destroyFrameBuffer();

		int[] bufferHandle = new int[1];

		GLES20.glGenFramebuffers( 1, bufferHandle, 0 );
		mFramebuffer = bufferHandle[0];
		GLES20.glBindFramebuffer( GLES20.GL_FRAMEBUFFER, mFramebuffer );

		if( depth )
		{
			GLES20.glGenRenderbuffers( 1, bufferHandle, 0 );
			mDepthRenderbuffer = bufferHandle[0];
			GLES20.glBindRenderbuffer( GLES20.GL_RENDERBUFFER, mDepthRenderbuffer );
			GLES20.glRenderbufferStorage( GLES20.GL_RENDERBUFFER, GLES20.GL_DEPTH_COMPONENT16, mTexWidth, mTexHeight );
			GLES20.glFramebufferRenderbuffer( GLES20.GL_FRAMEBUFFER, GLES20.GL_DEPTH_ATTACHMENT, GLES20.GL_RENDERBUFFER, mDepthRenderbuffer );
		}

		SLRender3D.checkGlError( "FrameBuffer" );
		return true;
	}

	/**
	 * Builds a Bitmap on demand: for a palette-type buffer it repacks each R, G, B, A byte group
	 * into an ARGB int, leaving the padding area transparent zero; otherwise it decodes the kept
	 * encoded bytes. An existing mBmp is returned as is.
	 */
	public Bitmap createUIImage()
	{
		if( mBmp == null )
		{
			if( mTexType == TEX_TYPE_PALETTE && mpBuf != null )
			{
				int[] bufImg = new int[mTexWidth * mTexHeight];
				byte[] buf = mpBuf.array();
				for( int y = 0; y < mHeight; y++ )
				{
					for( int x = 0; x < mWidth; x++ )
					{
						int idx = (y * mTexWidth) + x, idx2 = idx * 4;
						bufImg[idx] = ((buf[idx2 + 3] & 0xff) << 24) |
								((buf[idx2 + 0] & 0xff) << 16) | ((buf[idx2 + 1] & 0xff) << 8) | (buf[idx2 + 2] & 0xff);
					}
				}
				mBmp = Bitmap.createBitmap( bufImg, mTexWidth, mTexHeight, Bitmap.Config.ARGB_8888 );
			}
			else
			{
				mBmp = BitmapFactory.decodeByteArray( mData, 0, mData.length );
			}
		}
		return mBmp;
	}

	public void deleteTexture()
	{
		if( mTexName != 0 )
		{
			int[] tex = new int[1];
			tex[0] = mTexName;
			GLES20.glDeleteTextures( 1, tex, 0 );
			mTexName = 0;
		}
	}

	public void destroyFrameBuffer()
	{
		int[] tex = new int[1];

		if( mFramebuffer != 0 )
		{
			tex[0] = mFramebuffer;
			GLES20.glDeleteFramebuffers( 1, tex, 0 );
			mFramebuffer = 0;
		}

		if( mDepthRenderbuffer != 0 )
		{
			tex[0] = mDepthRenderbuffer;
			GLES20.glDeleteRenderbuffers( 1, tex, 0 );
			mDepthRenderbuffer = 0;
		}
	}

	/**
	 * Creates the GL texture name only on the first call, so later calls just re-upload. When a
	 * framebuffer exists, the texture becomes the colour attachment of whichever framebuffer is
	 * bound at that moment.
	 */
	public boolean genTexture()
	{
		if( mTexName == 0 )
		{
			int[] texName = new int[1];
			GLES20.glGenTextures( 1, texName, 0 );
			SLRender3D.checkGlError( "glGenTextures()" );
			mTexName = texName[0];
			if( mTexName == 0 )
				return false;
		}

		updateTexture();

		if( mFramebuffer != 0 )
		{
			GLES20.glBindRenderbuffer( GLES20.GL_RENDERBUFFER, 0 );
			GLES20.glFramebufferTexture2D( GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D, mTexName, 0 );
		}
		SLRender3D.checkGlError( "genTexture()" );
		return mTexName != 0;
	}

	public Bitmap getBitmap()
	{
		return mBmp;
	}

	public Bitmap getContext()
	{
		return mBmp;
	}

	public int getDepthBuffer()
	{
		return mDepthRenderbuffer;
	}

	public int getFrameBuffer()
	{
		return mFramebuffer;
	}

	public int getHeight()
	{
		return mHeight;
	}

	public int getTexHeight()
	{
		return mTexHeight;
	}

	public int getTexName()
	{
		return mTexName;
	}

	public int getTexWidth()
	{
		return mTexWidth;
	}

	public Bitmap getUIImage()
	{
		return mBmp;
	}

	public int getWidth()
	{
		return mWidth;
	}

	public boolean isCreated()
	{
		return mBmp != null || mpBuf != null;
	}

	public boolean isNearest()
	{
		return mNearest;
	}

	public boolean isNearestMin()
	{
		return mNearestMin;
	}

	/**
	 * True only once pixel data exists and a texture name has been generated.
	 */
	public boolean isUsed()
	{
		return isCreated() && mTexName != 0;
	}

	@Override
	public void release()
	{
		// Clears the Bitmap and deletes the texture and framebuffer objects; mpBuf is kept.
		if( mBmp != null )
		{
			mBmp = null;
		}
		deleteTexture();
		destroyFrameBuffer();
	}

	public void releaseBuffer()
	{
		mpBuf = null;
	}

	public void releaseContext()
	{
		mBmp = null;
	}

	/**
	 * Width and height come from bmp with no padding; bmp must not be null.
	 */
	public void setBitmap( Bitmap bmp )
	{
		mBmp = bmp;
		mWidth = mTexWidth = mBmp.getWidth();
		mHeight = mTexHeight = mBmp.getHeight();
	}

	/**
	 * Re-applies the filters only when the value changes and a texture exists; otherwise the new
	 * value takes effect at the next updateTexture.
	 */
	public void setNearest( boolean f )
	{
		if( mNearest != f )
		{
			mNearest = f;
			if( mTexName != 0 )
			{
				GLES20.glBindTexture( GLES20.GL_TEXTURE_2D, mTexName );
				updateParam();
			}
		}
	}

	public void setNearestMin( boolean f )
	{
		if( mNearestMin != f )
		{
			mNearestMin = f;
			if( mTexName != 0 )
			{
				GLES20.glBindTexture( GLES20.GL_TEXTURE_2D, mTexName );
				updateParam();
			}
		}
	}

	/**
	 * For a framebuffer target a fresh zeroed buffer of mBufSize is uploaded and then released, so
	 * the texture starts blank. Both texture types upload RGBA bytes; with no buffer the Bitmap is
	 * uploaded through GLUtils. The texture stays bound for updateParam.
	 */
	public void updateTexture()
	{
		GLES20.glBindTexture( GLES20.GL_TEXTURE_2D, mTexName );
		if( mFramebuffer != 0 )
		{
			createBuffer();
		}
		switch( mTexType )
		{
		case TEX_TYPE_NORMAL:
		case TEX_TYPE_PALETTE:
			if( mpBuf != null )
				GLES20.glTexImage2D( GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, mTexWidth, mTexHeight, 0, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, mpBuf );
			else
				GLUtils.texImage2D( GLES20.GL_TEXTURE_2D, 0, mBmp, 0 );
			break;
		}
		if( mFramebuffer != 0 )
		{
			releaseBuffer();
		}
		SLRender3D.checkGlError( "updateTexture()" );

		updateParam();
	}
}
