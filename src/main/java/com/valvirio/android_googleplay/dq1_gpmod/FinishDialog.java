package com.valvirio.android_googleplay.dq1_gpmod;

/**
 * The exit question on Back: Yes ends the app, No closes the dialog and the game goes on.
 */
class FinishDialog extends SLDialog
{
	@Override
	protected void onClick()
	{
		// On No nothing runs here.
		if( isYes() ) SLSystem.EndApp();
	}
}
