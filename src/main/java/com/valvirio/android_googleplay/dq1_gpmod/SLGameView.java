/*
 * A SurfaceView that sets up the game screen. It builds a FrameLayout holding itself, a GLES 2
 * GLSurfaceView rendered by SLOpenGLView, and an SLTouchPanel on top. It fixes a logical width of
 * 320 and derives the scale and height from the display. A background thread paces rendering, but
 * it idles until the first window focus change clears mFirstFlag and the GL view reports isUsed.
 * calc ignores calls until that same focus change. Its first call after that runs init, which
 * creates mFps through LibInit. Every later call runs ctrl, and only then does the thread wait on
 * mFps before each requestRender.
 */
package com.valvirio.android_googleplay.dq1_gpmod;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.opengl.GLSurfaceView;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

class SLGameView extends SurfaceView implements SLIGameViewCtrl, Runnable{
	
	static public final int PRI_BACK =  0;
	static public final int PRI_CENTER =    1;
	static public final int PRI_FRONT =		2;
	static public final int PRI_MAX =		3;
	
	private static final String TAG = "SLib//SLIGameViewCtrl";
	
	private FrameLayout    mViewList = null;
    private Paint mPaint = null;
    protected volatile SLFps mFps = null;
    protected SLTouchPanel mTouchPanel = null;
    
    /**
     * Logical canvas width in game pixels; the display width divided by this gives mScale.
     */
    protected final int DEFAULT_WIDTH	= 320;
    protected final int DEFAULT_HEIGHT	= 420;
    protected int	mWidth		= DEFAULT_WIDTH;
    protected int	mHeight		= DEFAULT_HEIGHT;
    /**
     * Display pixels per logical pixel; it stays 1.0 until the constructor computes it.
     */
    protected float	mScale		= 1.0f;
	/**
	 * GetWidth and GetHeight report this size, which SetDrawSize changes. SetDrawOffset changes
	 * only its position.
	 */
	private SLCutPos mCanvasCutPos = new SLCutPos(0,0,DEFAULT_WIDTH,DEFAULT_HEIGHT);
	private SLColor	mBgColor		= new SLColor(255,255,255);

	private Matrix	mCanvasMtx	= new Matrix();
	private Bitmap	mCanvasTex	= null;
	protected SLCanvas	mCanvas		= null;
	private GLSurfaceView	mSView		= null;
	private SLOpenGLView mSLView		= null;
	private Display mDisp				= null;
	/**
	 * Stays true until the first onWindowFocusChanged. While true, calc returns at once and run
	 * only sleeps.
	 */
	private volatile boolean	mFirstFlag      = true;
	/**
	 * Stays true until calc has run init once; isSetup reports its negation.
	 */
	private volatile boolean mInitFlag		= true;
	protected SLBitmap	mRenderBmp = new SLBitmap();
	protected volatile Thread	mThread		= null;

	
	public int GetBgColor(){ return mBgColor.color;}
	public final SLFps GetFpsObj(){ return mFps;}
	public int GetHeight(){ return mCanvasCutPos.size.h;}
	public ViewGroup GetViewList(){ return mViewList;}
	public int GetWidth(){ return mCanvasCutPos.size.w;}
	
	
	
	public SLGameView( Context context,boolean renderFlag ){
        super( context );
		Runtime.getRuntime();

        WindowManager wm = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
        mDisp  = wm.getDefaultDisplay();

        SLFunc.SetContext(context);
		 FrameLayout.LayoutParams layoutParams;
        if( !renderFlag ){
        	// Full display size path. For a 1080x1920 display, mScale = 1080/320 = 3.375 and
        	// mHeight = 1920/3.375 = 568. A 1080x2400 display gives 711, which is capped to 570.
        	int dispW = mWidth = mDisp.getWidth();
    		int dispH = mHeight = mDisp.getHeight();
        	mScale =  ((float)mWidth / (float)DEFAULT_WIDTH);
			mWidth = DEFAULT_WIDTH;
			mHeight = (int)((float)dispH/mScale);
			if( mHeight > 570){
				mHeight = 570;
			}
			
			// Publishes the logical clip size to SLRender3D's statics before any rendering starts.
			SLRender3D.CLIP_WIDTH = mWidth;
			SLRender3D.CLIP_HEIGHT = mHeight;

			mViewList = new FrameLayout( context );
			mViewList.addView( this );
			layoutParams = new FrameLayout.LayoutParams( dispW, dispH );
			layoutParams.setMargins( (mDisp.getWidth()-dispW)/2, mDisp.getHeight()-dispH, 0, 0 );
        }else{
        	// The height comes from the bottom of the window's visible display frame rather than
        	// the full display height. The width still uses the full display width for the scale.
        	mWidth = mDisp.getWidth();
    		mHeight = mDisp.getHeight();
    		
    		Rect rect = new Rect();
    		Window window = ((Game)context).getWindow();
            window.getDecorView().getWindowVisibleDisplayFrame(rect);
            
            int dispW = rect.right-rect.left;
        	mScale =  ((float)mWidth / (float)DEFAULT_WIDTH);
			mWidth = DEFAULT_WIDTH;
			mHeight = (int)((float)rect.bottom/mScale);
			if( mHeight > 570){
				mHeight = 570;
			}

			SLRender3D.CLIP_WIDTH = mWidth;
			SLRender3D.CLIP_HEIGHT = mHeight;

			mViewList = new FrameLayout( context );
			mViewList.addView( this );
			layoutParams = new FrameLayout.LayoutParams( dispW, rect.bottom );
			layoutParams.setMargins( (dispW-dispW)/2, rect.bottom-rect.bottom, 0, 0 );
        }

		/*
		 * Initialize OpenGL.
		 */
		mSView = new GLSurfaceView(context);
		// Requests a GLES 2 context with 8-bit RGBA, a 16-bit depth buffer and an 8-bit stencil
		// buffer.
		mSView.setEGLContextClientVersion(2);
		mSView.setEGLConfigChooser(8, 8, 8, 8, 16, 8);
		mSLView = new SLOpenGLView(context,this);
		mSView.setRenderer(mSLView);
		// Frames are drawn only when run calls requestRender, so the thread's pacing sets the
		// frame rate.
		mSView.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);

		// Both children share the same layout params. The touch panel is added last, so it sits
		// above the GL view and receives touches first.
		mViewList.addView( mSView,layoutParams);
		mTouchPanel = new SLTouchPanel(context);
		mViewList.addView( mTouchPanel,layoutParams);

		// The thread starts here, but it only sleeps in 100 ms steps until focus arrives and the
		// GL view is in use.
		mThread = new Thread(this);
		mThread.start();
    }
	
	
	//  初期化/解放
	public final boolean LibInit(){
		SLDebug.Initialize();
		SLFunc.Initialize();
		SLFile.Initialize();
		SLFont.Initialize();
		SLDraw.Initialize();
		SLRender3D.Initialize();
		
	
		SLFunc.SetDpiScale( mScale );
		SLRender3D.RENDER_HEIGHT = mHeight;
		SLRender3D.RENDER_SCALE = mScale;
		
		DisplayMetrics met = new DisplayMetrics();
		mDisp.getMetrics(met);
	
		// Ratio of 326 to the device dpi. For example, a 480 dpi device gives about 0.679.
		SLFunc.SetDpiRatio( 326.0f / met.densityDpi );
		SLRender3D.SetDefaultScale( mScale );

		mTouchPanel.setScale(mScale);
		
		mPaint = new Paint();
        mPaint.setAntiAlias(true);
        // mPaint was just assigned, so LibInit returns true whenever it returns.
        boolean ret = (mPaint!=null); 

        // Registered with SLFunc. run only calls fpsWait after mInitFlag clears, which happens
        // after this line has run.
        mFps = new SLFps( 30 );
        SLFunc.SetFpsObj(mFps);
		
		return ret; 
	}
	
	public final void LibRelease(){
		mPaint = null;
	}
	
	
	@Override
	public void calc() {
		if( mFirstFlag ){
			return;
		}

		// The first allowed call performs setup instead of a frame of ctrl.
		if( mInitFlag ){
			init();
			mInitFlag = false;
		}else{
			ctrl();
		}
	}


	public void ctrl() {
		
	}

	public void downBackKey() {
		
	}

	
	public void init(){
		LibInit();
		
		mCanvas = new SLCanvas();
	}
	
	
	public boolean isSetup(){ return (mInitFlag==false);}
	
	
	public void onWindowFocusChanged( boolean flag ){
		SurfaceHolder holder = getHolder();
		// The translucent pixel format is set on every focus change, not only the first.
		holder.setFormat( PixelFormat.TRANSLUCENT);
		
		if( mFirstFlag ){
			mFirstFlag = false;
		}
		super.onWindowFocusChanged(flag);
	}
	
	
	// The view is gone with its activity, so the render thread ends.
	@Override
	protected void onDetachedFromWindow(){
		mThread = null;
		super.onDetachedFromWindow();
	}

	public void resume(){}
	public void suspend(){}
	
	public final void run(){
		// The loop runs until onDetachedFromWindow drops this thread.
		while( mThread == Thread.currentThread() ){
			if( mFirstFlag == false && mSLView.isUsed()){
				if( mInitFlag ){
					// During setup, a frame is requested without fpsWait, because mFps does not
					// exist until LibInit has run.
					mSView.requestRender();
				}else{
					//---- フレーム数調整
					mFps.fpsWait();
					mSView.requestRender();
				}
			}else{
				// Any exception, including an interrupt, is swallowed and the loop checks its
				// condition again.
				try {
					Thread.sleep( 100 );
				} catch (Exception e) {
				}
			}
		}
	}

	
	//---------------- カンバス制御
	public void SetBgColor( int col ){ mBgColor.color = col;}
	public void SetBgColor( int r,int g,int b ){ mBgColor.set(r, g, b);}
	
	/**
	 * The cut position takes only the latest offset, but postTranslate adds each call's offset
	 * onto mCanvasMtx, so repeated calls accumulate in the matrix.
	 */
	public void SetDrawOffset(int x,int y){
		mCanvasCutPos.pos.set( x, y );
		
		mCanvasMtx.postTranslate(x, y);
		mTouchPanel.setOffset(x, y);
	}

	
	public void SetDrawSize(int w,int h)
	{
		mCanvasCutPos.size.set( w, h );
	}
	
	/**
	 * Centres the draw area in the view. A 1080-wide view with a 320-wide size gives an x offset
	 * of (1080-320)/2 = 380.
	 */
	public void UpdateDrawOffset(){
		SetDrawOffset(
			(this.getWidth()-mCanvasCutPos.size.w)/2,
			(this.getHeight()-mCanvasCutPos.size.h)/2);
	}
	
}
