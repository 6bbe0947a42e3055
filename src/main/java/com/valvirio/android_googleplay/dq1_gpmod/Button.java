package com.valvirio.android_googleplay.dq1_gpmod;

/**
 * The pad-to-walk bridge: a held pad direction moves the player one step, unless a message,
 * menu, shop, battle, fade or map change runs.
 */
class Button extends SLObject
{
	private Player mpChara;
	private Map mpMap;
	private Mask mpMask;
	private GameMain game;

	// no: the button number (the game has one)
	public Button( int no )
	{
	}

	public void setChara( Player chara )
	{
		mpChara = chara;
	}

	public void setMap( Map map )
	{
		mpMap = map;
	}

	public void setMask( Mask mask )
	{
		mpMask = mask;
	}

	public void setGame( GameMain pGame )
	{
		game = pGame;
	}

	// x, y: the touch vector of the caller; the pad's key state gives the direction
	public void TouchJudg( int x, int y )
	{
		// No step while a message, command menu, shop or battle is up, while the mask is on, or
		// during a map change. This keeps a held pad from moving the player behind them.
		if( game.mpMessage.flg || game.mpCommand.flg || game.shopwin.flg || game.battle.flg
				|| mpMask.mbEnable || mpMap.mbChanging ) return;

		int dir;
		switch( game.mpCKeyView.getKeyState() ) {
			// Direction numbers passed to MoveChara: KEY_DOWN 0, KEY_RIGHT 1, KEY_LEFT 2, KEY_UP
			// 3. Any other key, KEY_SELECT included, moves nothing.
			case GameDefine.KEY_LEFT:	dir = 2; break;
			case GameDefine.KEY_UP:		dir = 3; break;
			case GameDefine.KEY_RIGHT:	dir = 1; break;
			case GameDefine.KEY_DOWN:	dir = 0; break;
			default: return;
		}
		mpChara.MoveChara( dir, 1 );
	}
}
