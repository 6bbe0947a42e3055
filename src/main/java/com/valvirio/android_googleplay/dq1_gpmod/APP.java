/*
 * Gives other classes static access to the single Dq1 instance, so they need no reference passed
 * in. Every accessor calls Dq1.getInstance() again on each call, so it reaches whatever object Dq1
 * holds at that moment. The accessors fall into three groups. The object getters return the game's
 * subsystems. The value getters read flags and counters. The S_ methods either write a single
 * field or forward a call with the same arguments.
 */
package com.valvirio.android_googleplay.dq1_gpmod;

/**
 * Static accessors onto the Dq1 instance. The S_ names forward to the member of the same
 * meaning (a setter or a method of GameMain/SLGameCtrl).
 */
class APP {

	/**
	 * All other accessors here go through this same lookup, so none of them keep their own copy of
	 * the instance.
	 */
	public static Dq1 getInstance() {
		return Dq1.getInstance();
	}

	// One frame
	public static void OnTimer(Dq1 app) {
		// The frame step is static on Dq1 and takes the instance as an argument, so the caller can
		// pass a Dq1 it already holds.
		Dq1.OnTimer(app);
	}

	// Objects
	public static Dq1Variable v() {
		return Dq1.getInstance().v;
	}

	public static GameData gamedata() {
		return Dq1.getInstance().gamedata;
	}

	public static GameData mpData() {
		return Dq1.getInstance().mpData;
	}

	public static Message mpMessage() {
		return Dq1.getInstance().mpMessage;
	}

	public static PlayerData mpPlayerData() {
		return Dq1.getInstance().mpPlayerData;
	}

	public static PlayerData playerdata() {
		return Dq1.getInstance().playerdata;
	}

	public static Map mpMap() {
		return Dq1.getInstance().mpMap;
	}

	public static Player mpChara() {
		return Dq1.getInstance().mpChara;
	}

	/**
	 * Returns the shared array reference itself, so writing an element changes the puppets Dq1
	 * holds.
	 */
	public static Puppet[] mpPuppet() {
		return Dq1.getInstance().mpPuppet;
	}

	public static DataFile datafile() {
		return Dq1.getInstance().datafile;
	}

	public static Sound sound() {
		return Dq1.getInstance().sound;
	}

	public static SLResData mpRes() {
		return Dq1.getInstance().mpRes;
	}

	public static Mask mpMask() {
		return Dq1.getInstance().mpMask;
	}

	public static SLFont DefaultFont() {
		return Dq1.getInstance().DefaultFont;
	}

	public static Ending ending() {
		return Dq1.getInstance().ending;
	}

	public static Title title() {
		return Dq1.getInstance().title;
	}

	public static Event event() {
		return Dq1.getInstance().event;
	}

	public static Battle battle() {
		return Dq1.getInstance().battle;
	}

	public static Command mpCommand() {
		return Dq1.getInstance().mpCommand;
	}

	public static Shop shopwin() {
		return Dq1.getInstance().shopwin;
	}

	public static CKeyView mpCKeyView() {
		return Dq1.getInstance().mpCKeyView;
	}

	public static CUIView mpUIView() {
		return Dq1.getInstance().mpUIView;
	}

	public static CCtrlView mpUiChange() {
		return Dq1.getInstance().mpUiChange;
	}

	public static SLTouchPanel mpTouchPanel() {
		return Dq1.getInstance().mpTouchPanel;
	}

	public static SLTouchPanel S_getTouchPanel() {
		return Dq1.getInstance().getTouchPanel();
	}

	// Values
	public static int proc() {
		// Primitive and boolean getters return the value at the time of the call, so a caller must
		// call again to see later changes.
		return Dq1.getInstance().proc;
	}

	public static boolean initflg() {
		return Dq1.getInstance().initflg;
	}

	public static boolean fadeflg() {
		return Dq1.getInstance().fadeflg;
	}

	public static int flashcnt() {
		return Dq1.getInstance().flashcnt;
	}

	public static boolean mbTap() {
		return Dq1.getInstance().mbTap;
	}

	public static boolean mbTouch() {
		return Dq1.getInstance().mbTouch;
	}

	public static boolean mbTouchTrig() {
		return Dq1.getInstance().mbTouchTrig;
	}

	public static SLVec2 mvTouchVec() {
		return Dq1.getInstance().mvTouchVec;
	}

	/**
	 * Like mpPuppet, this hands back the live flag array rather than a copy.
	 */
	public static boolean[] mbPuppetEnable() {
		return Dq1.getInstance().mbPuppetEnable;
	}

	// Setters and calls
	public static boolean S_registView(int priority, SLView view) {
		return Dq1.getInstance().registView(priority, view);
	}

	/**
	 * The setters below assign the field directly and start no further work; code that reacts to
	 * the flag must read it later.
	 */
	public static void S_setLabelDisp(boolean b) {
		Dq1.getInstance().labeldisp = b;
	}

	public static void S_setRedrawFlg(boolean b) {
		Dq1.getInstance().redrawflg = b;
	}

	public static void S_setPuppetLock(boolean b) {
		Dq1.getInstance().puppet_lock = b;
	}

	public static void S_setDisp(boolean b) {
		Dq1.getInstance().disp = b;
	}

	public static void S_setFlashCnt(int n) {
		Dq1.getInstance().flashcnt = n;
	}

	public static void S_setFramecount(int n) {
		Dq1.getInstance().framecount = n;
	}

	public static void S_setDebugMonster(int n) {
		Dq1.getInstance().debug_monster = n;
	}

	/**
	 * Forwards both flags unchanged to Dq1.setMapBgm.
	 */
	public static void S_setMapBgm(boolean inbattle, boolean forcelen) {
		Dq1.getInstance().setMapBgm(inbattle, forcelen);
	}

	public static int S_getTile() {
		return Dq1.getInstance().getTile();
	}

	public static int S_setEncount() {
		return Dq1.getInstance().setEncount();
	}

	/**
	 * Puppet, draw-data and queue setup are run on Dq1 itself; this only forwards the call.
	 */
	public static void S_InitPuppet() {
		Dq1.getInstance().InitPuppet();
	}

	public static void S_DeletePuppet() {
		Dq1.getInstance().DeletePuppet();
	}

	public static void S_InitDrawData() {
		Dq1.getInstance().InitDrawData();
	}

	public static void S_initPriorityQueue() {
		Dq1.getInstance().initPriorityQueue();
	}

	public static void S_drawField() {
		Dq1.getInstance().drawField();
	}

	public static void S_load() {
		Dq1.getInstance().load();
	}
}
