/*
 * Wraps an Android AlertDialog with up to three buttons; create stores the labels and show reads
 * them later. show posts its work through the Game context's PostRunnable, where the dialog is
 * built once and shown again on later calls. A button press sets a bit in mFlag for YES, NO or
 * OTHER and then calls the onClick hook, which subclasses can override. Callers poll isYes, isNo
 * and isOther. release dismisses the dialog and clears the labels and flags, so the next show
 * builds a new dialog.
 */
package com.valvirio.android_googleplay.dq1_gpmod;

import android.app.AlertDialog;
import android.content.DialogInterface;

class SLDialog
	extends SLObject
{
	/**
	 * OK and YES share one value because the positive button serves as both.
	 */
	public final static int OK = 0x00000001;
	public final static int YES = 0x00000001;
	public final static int NO = 0x00000002;
	public final static int OTHER = 0x00000003;

	protected String mTitle;
	protected String mMes;
	protected String mYes;
	protected String mNo;
	protected String mOther;
	protected SLBit mFlag;
	protected AlertDialog mDialog;

	public SLDialog()
	{
		mDialog = null;
		mFlag = new SLBit();

		init();
	}

	private void init()
	{
		mDialog = null;
		mFlag.clear();

		mTitle = null;
		mMes = null;
		mYes = null;
		mNo = null;
		mOther = null;
	}

	protected void create(String title, String mes, String yes, String no, String other)
	{
		mTitle = title;
		mMes = mes;
		mYes = yes;
		mNo = no;
		mOther = other;
	}

	protected void createOk(String title, String mes, String ok)
	{
		create(title, mes, ok, null, null);
	}

	protected void createYesNo(String title, String mes, String yes, String no)
	{
		create(title, mes, yes, no, null);
	}

	public boolean isNo()
	{
		return isPushed(NO);
	}

	public boolean isOther()
	{
		return isPushed(OTHER);
	}

	/**
	 * Each index maps to bit 1 << index: YES is 2, NO is 4 and OTHER is 8. Bits stay set until
	 * release, so a press keeps reading true on every later poll.
	 */
	public boolean isPushed(int index)
	{
		return mFlag.isOn(1 << index);
	}

	public boolean isUsed()
	{
		return (mDialog != null);
	}

	public boolean isYes()
	{
		return isPushed(YES);
	}

	protected void onClick()
	{
	}

	@Override
	public void release()
	{
		super.release();

		if (mDialog != null) mDialog.dismiss();

		init();
	}

	public void setIndex(int index)
	{
		mFlag.on(1 << index);
	}

	public void show()
	{
		Game game = (Game)SLFunc.GetContext();

		// Building and showing run inside the posted Runnable, not on the thread that called show.
		game.PostRunnable(new Runnable(){
				public void run()
				{
					// Labels changed by create after the first show have no effect until release
					// sets mDialog back to null.
					if (mDialog == null) {
						AlertDialog.Builder dialog = new AlertDialog.Builder(SLFunc.GetContext());
						if (mTitle != null) dialog.setTitle(mTitle);
						if (mMes != null) dialog.setMessage(mMes);
						if (mYes != null) dialog.setPositiveButton(mYes, new DialogInterface.OnClickListener(){
								public void onClick(DialogInterface d, int i)
								{
									setIndex(YES);
									SLDialog.this.onClick();
								}
							});

						if (mNo != null) dialog.setNegativeButton(mNo, new DialogInterface.OnClickListener(){
								public void onClick(DialogInterface d, int i)
								{
									setIndex(NO);
									SLDialog.this.onClick();
								}
							});

						if (mOther != null) dialog.setNeutralButton(mOther, new DialogInterface.OnClickListener(){
								public void onClick(DialogInterface d, int i)
								{
									setIndex(OTHER);
									SLDialog.this.onClick();
								}
							});

						// The dialog is not cancelable, so the back key and taps outside it don't
						// close it; it closes only through a button, and each button sets a flag.
						dialog.setCancelable(false);
						mDialog = dialog.create();
					}
					mDialog.show();
				}
			});
	}

}
