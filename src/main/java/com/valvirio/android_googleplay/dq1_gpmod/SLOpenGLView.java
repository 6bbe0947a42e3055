package com.valvirio.android_googleplay.dq1_gpmod;

import android.content.Context;
import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Renderer of the GL surface: each frame runs the game view's calc() (setup on the first call).
 */
class SLOpenGLView implements GLSurfaceView.Renderer
{
	private SLGameView mView;
	/**
	 * Volatile because onSurfaceCreated sets it on the renderer thread, while isUsed may be read
	 * from another thread.
	 */
	private volatile boolean mUsed = false;

	public SLOpenGLView( Context context, SLGameView view )
	{
		mView = view;
	}

	// true once the surface exists
	public boolean isUsed(){ return mUsed;}

	public void onSurfaceCreated( GL10 gl, EGLConfig config )
	{
		mUsed = true;
	}

	public void onSurfaceChanged( GL10 gl, int width, int height ){}

	public void onDrawFrame( GL10 gl )
	{
		// This runs on the renderer thread for every frame, so all of the game's per-frame work
		// happens on that thread.
		mView.calc();
	}
}
