package com.valvirio.android_googleplay.dq1_gpmod;

/**
 * The fade and map-change curtain: a full-screen rectangle (type 0 black, 1 white) of alpha
 * miAlpha. Control moves the alpha once a frame; Draw shows it over the scene.
 */
class Mask extends SLObject
{
	public boolean mbEnable;	// the curtain is up or moving
	public boolean mbMaskBegin;	// BeginMask started a map change
	public boolean mbMaskComp;	// the screen has been fully covered
	public boolean mbMaskEnd;	// the last fade has ended
	public int miAlpha;

	private int miType;
	private int miTo;			// alpha the fade goes to
	private int miStep;			// alpha per frame, 0 = no fade
	private int miBackStep;		// BeginMask: the fade in after full cover
	private Dq1 app;

	public void setGame( Dq1 pGame )
	{
		app = pGame;
	}

	// a fresh start: no curtain and no fade (a skip to the title menu shows its art at once)
	public void InitFlag( boolean begin )
	{
		mbMaskBegin = begin;
		mbMaskComp = false;
		mbMaskEnd = false;
		mbEnable = false;
		miAlpha = 0;
		miStep = 0;
		miBackStep = 0;
	}

	/**
	 * time > 0 fades to full cover, time < 0 fades back in, over |time| ms (0 at once).
	 * reset starts from clear (or full cover) instead of the present alpha.
	 */
	public void setFade( int time, int type, boolean reset )
	{
		miType = type;
		miTo = ( time >= 0 ) ? 255 : 0;
		// From clear (0) when fading out, from full cover (255) when fading in.
		if( reset ) miAlpha = 255 - miTo;
		// A fade over time ms takes 255*1000/(GAME_FPS*|time|) alpha a frame, cut down to a whole
		// number; e.g. at 30 fps, 500 ms gives 17 a frame, 15 frames. The floor of 1 keeps very
		// long fades moving.
		miStep = ( time == 0 ) ? 255 : SLMath.Max( 255 * 1000 / ( GameMain.GAME_FPS * SLMath.Abs( time ) ), 1 );
		miBackStep = 0;
		mbMaskEnd = false;
		mbEnable = true;
	}

	// map change: cover at speed out (alpha per frame), then clear again at speed in
	public void BeginMask( int type, int out, int in )
	{
		miType = type;
		miTo = 255;
		miStep = out;
		miBackStep = in;
		mbMaskBegin = true;
		mbMaskComp = false;
		mbMaskEnd = false;
		mbEnable = true;
	}

	public void Control()
	{
		// Set every frame, even with no fade, so the flag drops on the frame the fade ends.
		if( app != null ) app.fadeflg = ( miStep != 0 );	// the game's fade waits read this
		if( miStep == 0 ) return;
		if( miAlpha < miTo ) miAlpha = SLMath.Min( miAlpha + miStep, miTo );
		else miAlpha = SLMath.Max( miAlpha - miStep, miTo );
		if( miAlpha != miTo ) return;

		// Set before the turn to fade in, so the map change sees full cover on this frame.
		if( miAlpha == 255 ) mbMaskComp = true;
		if( miBackStep > 0 ) {
			// covered: the map changes this frame, then the curtain opens
			miTo = 0;
			miStep = miBackStep;
			miBackStep = 0;
			return;
		}
		miStep = 0;
		mbMaskEnd = true;
		// Only a fade back to 0 lowers the curtain; a full cover stays up and drawn.
		mbEnable = ( miAlpha > 0 );
	}

	public void Draw()
	{
		if( miAlpha <= 0 ) return;
		int c = ( miType == 1 ) ? 255 : 0;
		SLRender3D.SetScale( 1.0f, 1.0f );
		SLRender3D.DrawFillRect( 0, 0, GameInclude.SCREEN_W, APP.v().DISP_HEIGHT, SLColor.RGBA( c, c, c, miAlpha ) );
	}
}
