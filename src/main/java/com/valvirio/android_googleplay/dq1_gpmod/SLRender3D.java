/*
 * Draw calls do not draw: each records a Cmd with the colour, priority key, target, combined scale
 * and rotation current at that moment, so setters must come before the draws they affect.
 * RenderBegin empties the queue, and Render sorts it, erases each sub-buffer once and replays it
 * onto the matching canvas. An SLBitmap's pixels become an android Bitmap when first drawn and are
 * then cached per SLBitmap.
 */
package com.valvirio.android_googleplay.dq1_gpmod;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Rect;
import android.graphics.RectF;
import android.opengl.GLES20;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.WeakHashMap;

/**
 * Stand-in for the game's OpenGL ES batch renderer. Between RenderBegin and RenderEnd it queues the
 * draw calls with the current colour (RRGGBBAA), scale, transform and priority; Render replays them
 * in priority order with android.graphics.Canvas into one offscreen bitmap of the logical screen
 * (mpScreen). Calls between SwapSubBuffer and SwapReset go to that image's own bitmap.
 */
class SLRender3D
{
	private static final String TAG = "SLib/SLRender3D";

	/**
	 * Render rebuilds mpScreen whenever its size differs from CLIP_WIDTH by CLIP_HEIGHT, so a
	 * change takes effect on the next frame.
	 */
	static int CLIP_WIDTH = 320;
	static int CLIP_HEIGHT = 480;
	static int RENDER_HEIGHT = 480;
	static float RENDER_SCALE = 1.0f;

	// the screen as drawn by the last Render()
	static Bitmap mpScreen;

	private static final int CMD_IMAGE = 0;
	private static final int CMD_RECT = 1;
	private static final int CMD_LINE = 2;
	private static final int CMD_TEXT = 3;

	private static class Cmd
	{
		/**
		 * key is the sort order from add; for CMD_LINE, w and h hold the end point; size is the
		 * line width for lines and the text size otherwise; ofs below zero means plain text.
		 */
		int type, key, color;
		SLBitmap img, target;
		float x, y, cx, cy, w, h, sx, sy, rot, size, ofs;
		String text;
	}

	private static ArrayList<Cmd> mCmd = new ArrayList<Cmd>();
	private static WeakHashMap<SLBitmap, Bitmap> mBmp = new WeakHashMap<SLBitmap, Bitmap>();
	/**
	 * One Paint is reset and reused for every command, so Render must not run on two threads at
	 * once.
	 */
	private static Paint mPaint = new Paint();
	private static SLBitmap mpTarget;
	private static int miBasePri, miPri, miColor;
	private static float mfScaleX, mfScaleY, mfTransX, mfTransY, mfRot;
	private static float mfTextSize = 16, mfLineWidth = 1;

	public static void Initialize()
	{
		InitParam();
		InitTransform();
		InitPriority();
	}

	public static void SetDefaultScale( float scale ){}

	public static void checkGlError( String op )
	{
		int error = GLES20.glGetError();
		if( error != GLES20.GL_NO_ERROR ){
			Log.e( TAG, op + ": glError " + error );
		}
	}

	public static void RenderBegin()
	{
		// Clearing the target too means a SwapSubBuffer left open last frame does not carry into
		// this one.
		mCmd.clear();
		mpTarget = null;
	}

	public static void RenderEnd(){}

	public static void Render()
	{
		if( mpScreen == null || mpScreen.getWidth() != CLIP_WIDTH || mpScreen.getHeight() != CLIP_HEIGHT ){
			mpScreen = Bitmap.createBitmap( CLIP_WIDTH, CLIP_HEIGHT, Bitmap.Config.ARGB_8888 );
		}
		mpScreen.eraseColor( 0xff000000 );

		// sub-buffer calls first, as the screen samples from them; the sort is stable
		Collections.sort( mCmd, new Comparator<Cmd>(){
			public int compare( Cmd a, Cmd b ){
				// A screen command ranks 1 and a sub-buffer command 0, then keys decide, e.g. keys
				// 5 and 100 draw in that order.
				int ta = (a.target == null) ? 1 : 0, tb = (b.target == null) ? 1 : 0;
				return (ta != tb) ? ta - tb : a.key - b.key;
			}
		});

		// Sub-buffer commands are ordered by key, not grouped by target, so the canvas may switch
		// back and forth; the set erases each target only on its first use this frame.
		HashSet<SLBitmap> cleared = new HashSet<SLBitmap>();
		SLBitmap target = null;
		Canvas canvas = new Canvas( mpScreen );
		for( int i = 0; i < mCmd.size(); i++ ){
			Cmd c = mCmd.get( i );
			if( c.target != target ){
				target = c.target;
				if( target == null ){
					canvas = new Canvas( mpScreen );
				}else{
					Bitmap bmp = getBitmap( target );
					if( cleared.add( target ) ){
						bmp.eraseColor( 0 );
					}
					canvas = new Canvas( bmp );
				}
			}
			draw( canvas, c );
		}
	}

	private static void draw( Canvas canvas, Cmd c )
	{
		Paint p = mPaint;
		// reset drops the filter, stroke width and text size left by the previous command.
		p.reset();
		p.setAntiAlias( true );
		// RRGGBBAA to ARGB by rotating 8 bits right, e.g. 0x11223344 becomes 0x44112233.
		p.setColor( (c.color >>> 8) | (c.color << 24) );
		switch( c.type ){
		case CMD_IMAGE:
			Bitmap bmp = getBitmap( c.img );
			float w = c.w * c.sx, h = c.h * c.sy;
			// True unless the RGB part is all 0xFF; white skips the multiply tint, while its alpha
			// still applies through the paint colour.
			if( (c.color | 0xff) != 0xffffffff ){
				p.setColorFilter( new PorterDuffColorFilter( (c.color >>> 8) | 0xff000000, PorterDuff.Mode.MULTIPLY ) );
			}
			p.setFilterBitmap( !c.img.isNearest() );
			canvas.save();
			canvas.rotate( c.rot, c.x + w / 2, c.y + h / 2 );
			// The source cut is truncated to whole pixels and only the destination is scaled, e.g.
			// w 16 with sx 2 covers 32 pixels.
			canvas.drawBitmap( bmp, new Rect( (int)c.cx, (int)c.cy, (int)(c.cx + c.w), (int)(c.cy + c.h) ),
				new RectF( c.x, c.y, c.x + w, c.y + h ), p );
			canvas.restore();
			break;
		case CMD_RECT:
			canvas.drawRect( c.x, c.y, c.x + c.w * c.sx, c.y + c.h * c.sy, p );
			break;
		case CMD_LINE:
			p.setStrokeWidth( c.size );
			canvas.drawLine( c.x, c.y, c.w, c.h, p );
			break;
		case CMD_TEXT:
			p.setTextSize( c.size );
			// y is the top of the text, as in SLCanvas.drawText
			float y = c.y - p.getFontMetrics().ascent;
			if( c.ofs < 0 ){
				canvas.drawText( c.text, c.x, y, p );
			}else{
				for( int i = 0; i < c.text.length(); i++ ){
					// Each character sits size + ofs after the last, e.g. size 16 and ofs 2 give
					// x, x+18, x+36.
					canvas.drawText( c.text, i, i + 1, c.x + i * (c.size + c.ofs), y, p );
				}
			}
			break;
		}
	}

	// an image's pixels from its RGBA buffer, or a render target's own bitmap
	private static Bitmap getBitmap( SLBitmap img )
	{
		Bitmap bmp = mBmp.get( img );
		if( bmp == null ){
			// Read as four bytes per pixel in R, G, B, A order, e.g. bytes 10, 20, 30, 40 give
			// 0x280A141E; rows are the pixel count over mTexWidth.
			if( img.mpBuf != null ){
				byte[] buf = img.mpBuf.array();
				int[] px = new int[buf.length / 4];
				for( int i = 0; i < px.length; i++ ){
					px[i] = ((buf[i * 4 + 3] & 0xff) << 24) | ((buf[i * 4] & 0xff) << 16)
						| ((buf[i * 4 + 1] & 0xff) << 8) | (buf[i * 4 + 2] & 0xff);
				}
				bmp = Bitmap.createBitmap( px, img.mTexWidth, px.length / img.mTexWidth, Bitmap.Config.ARGB_8888 );
			}else{
				// Without pixel data the SLBitmap is a render target: a blank bitmap that
				// sub-buffer draws fill and later image draws of it read.
				bmp = Bitmap.createBitmap( img.mTexWidth, img.mTexHeight, Bitmap.Config.ARGB_8888 );
			}
			// Once cached the Bitmap is reused as is, so later changes to the source pixels are
			// not picked up.
			mBmp.put( img, bmp );
		}
		return bmp;
	}

	private static Cmd add( int type, float x, float y, float w, float h )
	{
		Cmd c = new Cmd();
		c.type = type;
		// e.g. base 2 and priority 5 give 205; a priority of 100 or more reaches into the next
		// base.
		c.key = miBasePri * 100 + miPri;
		c.color = miColor;
		c.target = mpTarget;
		c.x = x;	c.y = y;	c.w = w;	c.h = h;
		// SetScale and SetTransform factors multiply, e.g. scale 2 under transform 0.5 gives 1.
		c.sx = mfScaleX * mfTransX;
		c.sy = mfScaleY * mfTransY;
		c.rot = mfRot;
		c.size = (type == CMD_LINE) ? mfLineWidth : mfTextSize;
		c.ofs = -1;
		mCmd.add( c );
		return c;
	}

	//---------------- state
	public static void InitTransform(){ SetTransform( 1, 1, 0 );}
	public static void InitPriority(){ miBasePri = 0; miPri = 0;}
	public static void InitParam()
	{
		miColor = SLColor.COLOR_WHITE;
		SetScale( 1, 1 );
	}
	public static void SetBasePriority( int pri ){ miBasePri = pri;}
	public static void SetPriority( int pri ){ miPri = pri;}
	public static void SetDepthTest( boolean f ){}
	public static void SetAlphaTest( boolean f ){}
	public static void SetColor( int rgba ){ miColor = rgba;}
	public static void SetColor( int r, int g, int b, int a ){ miColor = SLColor.RGBA( r, g, b, a );}
	public static void SetScale( float sx, float sy ){ mfScaleX = sx;	mfScaleY = sy;}
	public static void SetTransform( float sx, float sy, float rot ){ mfTransX = sx;	mfTransY = sy;	mfRot = rot;}
	public static void SetTextSize( float size ){ mfTextSize = size;}
	public static void SetLineWidth( float width ){ mfLineWidth = width;}
	public static void SwapSubBuffer( SLBitmap target ){ mpTarget = target;}
	public static void SwapReset(){ mpTarget = null;}

	//---------------- draw calls
	public static void DrawImage( SLBitmap img, float x, float y )
	{
		DrawImage( img, x, y, 0, 0, img.getWidth(), img.getHeight() );
	}

	public static void DrawImage( SLBitmap img, float x, float y, float cx, float cy, float w, float h )
	{
		Cmd c = add( CMD_IMAGE, x, y, w, h );
		c.img = img;
		c.cx = cx;	c.cy = cy;
	}

	// a batch of n sprites, each at its own place and priority (relative to the current one)
	public static void DrawImage( SLBitmap img, float x, float y, float cx, float cy, SLStackData[] s, int n )
	{
		// The current priority is saved and restored, so each sprite's pri is an offset, e.g. 3
		// plus 2 draws at 5.
		int pri = miPri;
		for( int i = 0; i < n; i++ ){
			miPri = pri + s[i].pri;
			DrawImage( img, x + s[i].x, y + s[i].y, cx + s[i].cx, cy + s[i].cy, s[i].w, s[i].h );
		}
		miPri = pri;
	}

	public static void DrawFillRect( float x, float y, float w, float h ){ add( CMD_RECT, x, y, w, h );}
	public static void DrawFillRect( float x, float y, float w, float h, int rgba )
	{
		add( CMD_RECT, x, y, w, h ).color = rgba;
	}

	public static void DrawLine( float x1, float y1, float x2, float y2 ){ add( CMD_LINE, x1, y1, x2, y2 );}

	public static void DrawText( String text, float x, float y ){ add( CMD_TEXT, x, y, 0, 0 ).text = text;}
	public static void DrawText( String text, float x, float y, boolean aa ){ DrawText( text, x, y );}
	public static void DrawText( String text, int start, int count, float x, float y )
	{
		DrawText( text.substring( start, start + count ), x, y );
	}

	// fixed advance per character: text size plus ofs
	public static void DrawTextEx( String text, float x, float y, float ofs, SLPaint p )
	{
		Cmd c = add( CMD_TEXT, x, y, 0, 0 );
		c.text = text;
		c.ofs = ofs;
	}
}
