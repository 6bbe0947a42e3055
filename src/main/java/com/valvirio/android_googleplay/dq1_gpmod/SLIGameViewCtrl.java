/*
 * Per-frame hooks, calc and ctrl, plus a one-time init.
 */
package com.valvirio.android_googleplay.dq1_gpmod;

interface SLIGameViewCtrl{

	
	// 毎フレームコール関数
	public void calc();
	public void ctrl();
	
	// セットアップ処理後に1回だけ呼び出される
	public void init();
}
