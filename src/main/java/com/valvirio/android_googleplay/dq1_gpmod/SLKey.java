package com.valvirio.android_googleplay.dq1_gpmod;

/**
 * SLObject subclass whose constructor runs an empty init.
 */
class SLKey extends SLObject {
	
	private static final String TAG = "SLib/SLKey";

	public SLKey(){
		init();
	}
	
	private void _init(){
		
	}
	
	private void init(){
		_init();
	}

}
