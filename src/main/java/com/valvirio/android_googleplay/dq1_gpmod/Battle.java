/*
 * Runs one battle against a single monster as a state machine that sync() advances one frame at a
 * time. set() picks the background, the monster's stats and the mode. sync() then moves proc[0]
 * through the intro, command input, the monster's choice and the exchange of actions, and ends in
 * the win, lose or end phase, while draw() and drawBg() render the field, the battle view, the
 * monster and any effect. proc[1] is the step within a phase and also the step of command();
 * proc[2] is the step of playerAction() and monsterAction(), and each of these returns its result
 * only after several frames. Outcomes come from random rolls in the check*, get*Damage and use*
 * helpers and are staged in actmes, damage and effect before they are shown.
 */
package com.valvirio.android_googleplay.dq1_gpmod;

public class Battle extends SLObject
{

	/**
	 * Phase numbers stored in proc[0]. sync() moves from INIT to START to PLAYER_ACT, MONSTER_ACT
	 * and BATTLE, loops back to PLAYER_ACT each round, and leaves through WIN, LOSE or END.
	 */
	public static final int PROC_INIT = 0;
	public static final int PROC_START = 1;
	public static final int PROC_PLAYER_ACT = 2;
	public static final int PROC_MONSTER_ACT = 3;
	public static final int PROC_BATTLE = 4;
	public static final int PROC_WIN = 5;
	public static final int PROC_LOSE = 6;
	public static final int PROC_END = 7;
	/**
	 * Same value as the scale drawBg applies when it copies the offscreen background buffer to the
	 * screen.
	 */
	public static final float HARF_SIZE = 0.66665f;
	/**
	 * Multiplier the intro in sync() uses when it places the monster.
	 */
	public static final float MAIN_SIZE = 1.3333f;
	public static final float SUB_SIZE = 1.3333f;
	public static final float WIN_SPEED = 8.0f;
	public static final int EFF_POS_X = -50;
	public static final int EFF_POS_Y = 48+2;
	public static final int EFF_ROTO = 7;
	public static final int EFF_FLG = 0;
	/**
	 * Final alpha of the black fill behind the battle view; the intro raises miAlpha to it in
	 * eighths, from 16 up to 128.
	 */
	public static final int B_ALPHA_BASE = 128+0;
	/**
	 * The effect kind is held in the top hex digit (value & 0xF000). For EFFECT_ATTACK the lower
	 * 12 bits carry the code that getEffectNo maps to a row of effect_tbl.
	 */
	public static final int EFFECT_SHAKE = 0x3000;
	public static final int EFFECT_ATTACK = 0x4000;
	public static final int EFFECT_FLASH = 0x1000;
	public static final int EFFECT_BRINK = 0x2000;
	public static final int EFFECT_NULL = 0x0000;
	/**
	 * 1 for the scripted encounters chosen in set(); checkNigeru then always returns false and no
	 * first-attack roll is made.
	 */
	public int mode;
	public int monsterno;
	/**
	 * 1 when the monster skips its first action, -1 when the player skips first command input, 0
	 * otherwise; it is reset to 0 after each full round.
	 */
	public int first_attack;
	/**
	 * [0] is the phase and [1] the step within it. [2] is the step of playerAction/monsterAction,
	 * or a frame counter in the intro. [3] is a frame delay while a tune plays.
	 */
	public int[] proc = new int[4];
	public Dq1 app;
	public SLImage monimg;
	public boolean flg;
	public Message message;
	/**
	 * Index 0 is the command window, 1 an open submenu, 2 the item confirm stage; windraw marks
	 * which of them draw() still has to refresh.
	 */
	public boolean[] winflg = new boolean[3];
	public boolean[] windraw = new boolean[3];
	public boolean drawflg;
	public boolean order;
	public int player_action;
	/**
	 * Remaining sleep count, set to 4 by a successful spell. playerAction counts it down and keeps
	 * it at 1 until a wake roll passes; monster_sleep works the same way in monsterAction.
	 */
	public int player_sleep;
	public boolean player_mahoton;
	public boolean player_nigeru;
	public int player_nigemiss;
	/**
	 * A value from monster.action[]. 0 does nothing, 1 is a normal attack, 2 is the slot
	 * getMonsterAction turns into monster_mamori, and 3 hides the monster and ends the battle.
	 * Values 16 and up are a spell number plus 16, and 32 to 34 are fixed-damage actions.
	 */
	public int monster_action;
	public int monster_sleep;
	public boolean monster_mahoton;
	/**
	 * Set by getMonsterAction(true) when the rolled slot holds 2; playerAction halves its damage
	 * once and clears it.
	 */
	public boolean monster_mamori;
	public boolean monster_disp;
	public int monster_mp;
	public int monster_hp;
	/**
	 * Slot tapped this frame, or -1; waitSelect resets it whenever its scan reaches the last slot
	 * without a change.
	 */
	public int miSelect;
	public int miActive;
	/**
	 * Main command slot chosen last. 0 makes command() return 1, 1 opens the item list, 2 the
	 * spell list, and 3 makes command() return 3.
	 */
	public int menuno;
	public GameData.MonsterTable monster;
	/**
	 * id[0] is the spell submenu state (0 choosing, 999 showing the not-enough-MP message); id[1]
	 * is the slot picked in a submenu.
	 */
	public int[] id = new int[5];
	/**
	 * Compact list built when a submenu opens: spell numbers or raw item codes, with -1 filling
	 * the rest, so tbl[0] == -1 means the list is empty.
	 */
	public int[] tbl = new int[12];
	/**
	 * Effect staged in step 0 of playerAction/monsterAction and started once the first message is
	 * up.
	 */
	public int effect;
	public SLImage bgimg;
	public SLImage bgimg2;
	/**
	 * While positive, sync() does nothing; draw() lowers it by one each frame.
	 */
	public int wait;
	/**
	 * Two messages for the current action. [0] is shown at step 10 and [1] is appended once the
	 * effects finish; null skips either one.
	 */
	public String[] actmes = new String[2];
	public int damage;
	/**
	 * Position in the fixed slot cycle used by attack patterns 5 and 6.
	 */
	public int actioncnt;
	/**
	 * Frames left for flash, blink and shake; frames elapsed for an attack effect.
	 */
	public int effecttime;
	public int effecttype;
	public int effectno;
	/**
	 * Monster draw offset inside the background buffer; monster 39 sits 12 pixels lower.
	 */
	public int mony;
	public int monx;
	/**
	 * Set when getEffectNo sees attack code EFF_ROTO; winning against monster 39 with it set
	 * raises event flag 16.
	 */
	public boolean rotoflg;
	/**
	 * True when the second layer bgimg2 is drawn over bgimg.
	 */
	public boolean mbBack;
	/**
	 * Text style flag set by sync() from the player's HP (512 at 0, 256 at a quarter of max or
	 * less, otherwise 0) and passed to the info strip texts.
	 */
	public int miTextFlg;
	public GameMain mpGame;
	public CUIView mpBackUi;
	public CCtrlView mpDataUi;
	public CUIView mpFrame;
	public CUIView mpNameUi;
	public SLImage mpFrameImage;
	public SLRectView mpInfoUi;
	public SLVec2 mMainPos = new SLVec2();
	public SLVec2 mMonPos = new SLVec2();
	public SLVec2 mEffPos;
	/**
	 * Frame corner quads filled by drawBg; only the first four are used.
	 */
	public SLStackData mpStack[] = new SLStackData[8];
	/**
	 * [0] is the part of the background buffer shown on screen, widened during the intro; [1] is
	 * the source rectangle of monimg, set to its left or right half.
	 */
	public CutData mCutData[] = new CutData[4];
	/**
	 * Touch controls. Slots 0-3 hold the main commands, 0-9 hold submenu entries by spell number
	 * or item slot, and 18-19 hold the spell info texts; waitSelect highlights slots i and i+10
	 * together.
	 */
	public CCtrlView mpUi[] = new CCtrlView[20];
	/**
	 * True for each mpUi slot holding a live control; waitSelect, setGrayAll and removeUiAll only
	 * touch those.
	 */
	public boolean mbUiEnable[] = new boolean[20];
	/**
	 * Frames of the running attack effect; setEffect loads them and drawEffect releases them when
	 * the effect ends.
	 */
	public SLImage mpEffect[] = new SLImage[10];
	public CCtrlView mpModoruUi;
	public SLImageView mpCancelView;
	/**
	 * Frame count loaded by setEffect, 5 or 6.
	 */
	public int miEffectNum;
	public int miEffectOfs;
	public float miRatio;
	public int windowNestCnt;
	public SLVec2 mDataPos = new SLVec2();
	public boolean mbDraw;
	public int miAlpha;
	/**
	 * GetSysTime() value taken in end(); endWait compares the time since it with WAIT_TIME.
	 */
	public long end_count;
	public boolean end_wait;
	private int mBgmPosition = 0;
	private int mBgmNo = -1;
	private final String wait_mes_str;
	public int ofsx;
	public int bgno;
	public boolean mbDrawMonster;
	public boolean mbDrawBg;
	/**
	 * 512x512 render target. The background, monster and attack effects are drawn into it before
	 * it is scaled onto the screen. It is kept across battles and only release() frees it.
	 */
	public SLBitmap mpBgBuff;
	/**
	 * When true, end() writes the save data to file slot 4 and then puts the current slot number
	 * back.
	 */
	public boolean mbAutoSave;
	/**
	 * Index B_UI_BASE_NUM.data is the status panel origin the shake effect moves; index main is
	 * the centre of the battle view.
	 */
	public static final SLVec2[] B_UI_BASE_POS = {
		new SLVec2(0.0f, 0.0f),
		new SLVec2(160.0f, 212.0f),
	};
	public static final int B_PAGE_X = 160;
	public static final int B_BACKYUI_H = 210;
	public static final int B_INFOUI_H = 18;
	public static final int B_INFO_TEXT_Y = 3;
	public static final float B_UI_WIDTH = 134.0f;
	public static class B_UI_BASE_NUM
	{
		public static final int data = 0;
		public static final int main = 1;
	}

	/**
	 * Vertical centre used for mMonPos when the intro places the monster.
	 */
	public static final int MON_POSY = 210;
	/**
	 * Delay endWait requires between GetSysTime() readings before the field views are shown again.
	 */
	private static final long WAIT_TIME = 500;
	private static final int INFO_UI_TEXT = 18;
	/**
	 * Background number for each map index other than 0; on map 0, set() reads the tile attribute
	 * under the player instead.
	 */
	private static final int bgtbl[] = {
		0,0,0,0,0,0,0,0,0,0,
		0,0,5,0,0,0,0,0,0,6,
		6,7,8,8,8,8,9,10,10,10,
		10,10,10,9,0
	};
	/**
	 * Indexed by monster number; init() adds it to a base texture number.
	 */
	private static final int monster_index[] = {
		0,
		0,
		1,
		2,
		3,
		1,
		4,
		5,
		2,
		6,
		1,
		7,
		8,
		4,
		9,
		7,
		0,
		2,
		9,
		5,
		6,
		10,
		4,
		11,
		12,
		12,
		13,
		10,
		7,
		9,
		14,
		10,
		8,
		15,
		14,
		12,
		15,
		14,
		16,
		17,
	};
	/**
	 * Indexed by background number; initFighters reads its columns.
	 */
	private static final int bg_tbl[][] = {
		{173,-1,0},
		{174,-1,-1},
		{173,175,1},
		{176,-1,-1},
		{177,-1,-1},
		{176,178,-1},
		{179,-1,2},
		{179,-1,3},
		{181,180,4},
		{181,-1,5},
		{179,-1,6},
		{182,-1,-1},
	};
	/**
	 * One row per effect number from getEffectNo. Column 1 is the frame count drawEffect plays.
	 * Column 3 is the sound setEffect starts, or -1 for none.
	 */
	public static final int effect_tbl[][] = {
		{184,5,0,50},
		{184,5,1,50},
		{184,5,2,50},
		{189,5,3,46},
		{189,5,4,46},
		{189,5,5,46},
		{189,5,6,46},
		{189,5,7,51},
		{199,5,-1,47},
		{204,5,8,48},
		{199,5,-1,54},
		{0,0,-1,-1},
		{0,0,-1,-1},
		{0,0,-1,-1},
		{0,0,-1,-1},
		{0,0,-1,-1},
		{194,5,-1,43},
		{199,5,-1,54},
		{204,5,9,44},
		{209,5,-1,55},
		{214,6,-1,43},
		{220,6,-1,45},
		{226,6,-1,52}
	};
	/**
	 * Replacement HP when the rolled HP is 9 or less: the row is that HP and the column is
	 * GetRand(8). Example: a rolled HP of 4 becomes 4 in columns 0-5 and 3 in columns 6-7.
	 */
	private static final int monster_hp_tbl[][] = {
		{1,1,1,1,1,1,1,1},
		{1,1,1,1,1,1,1,1},
		{2,2,2,2,2,2,2,2},
		{3,3,3,3,3,3,3,2},
		{4,4,4,4,4,4,3,3},
		{5,5,5,5,4,4,4,4},
		{6,6,6,6,5,5,5,5},
		{7,7,6,6,6,6,6,6},
		{8,8,7,7,7,7,7,7},
		{9,9,8,8,8,8,8,7},
	};
	/**
	 * Wake thresholds on a 0x10000 scale, compared with GetRand(0x10000) by checkRariho. Row 0 is
	 * the player and row 1 the monster; the column is the remaining sleep count, capped at 3.
	 */
	private static final int wakeup_tbl[][] = {
		{(int) (0.75f * 65536),(int) (0.5f * 65536),0x4000,0x4000},
		{0x10000,(int) (0.75f * 65536),(int) (0.5f * 65536),0x4000},
	};

	/**
	 * Allocates the reusable frame records, cut records and the background render target once.
	 * Per-battle resources are made in set() and init().
	 */
	public Battle()
	{
		wait_mes_str = "<0D3C";
		monimg = null;
		flg = false;
		drawflg = false;
		actmes[0] = null;
		actmes[1] = null;
		mpDataUi = null;
		wait = 0;
		ofsx = 0;
		end_wait = true;
		for (int i = 0; i < mpStack.length; i++)
		{
			mpStack[i] = new SLStackData();
		}
		for (int i = 0; i < mCutData.length; i++)
		{
			mCutData[i] = new CutData();
		}
		// drawBg later draws this buffer as an image, so its texture is generated at creation.
		mpBgBuff = SLBitmap.CreateRenderBuffer(512, 512);
		mpBgBuff.genTexture();
	}

	public void addLabelText(String str, boolean bInit)
	{
	}

	/**
	 * Resizes the command panel to the submenu height and re-anchors it, so its bottom stays
	 * BACK_VIEW_H above the foot of the 480-high layout, shifted by DISP_Y.
	 */
	public void backUiChange()
	{
		mpBackUi.setSize(320, APP.v().BATTLE_CMD_WINDOW_H2);
		mpBackUi.setPos(0, 480 - mpBackUi.getSize().y - (0 + APP.v().BACK_VIEW_H) + APP.v().DISP_Y);
	}

	/**
	 * Returns 1 when the first GetRand(32) is 1. Otherwise it returns -1 when a second GetRand(32)
	 * is 1, else 0. sync() shows message 1 for the 1 case and message 2 for the -1 case.
	 */
	public int checkFirstAttack()
	{
		int rate;
		if (SLFunc.GetRand(32) != 1)
		{
			rate = SLFunc.GetRand(32);
			if (rate == 1)
			{
				return -1;
			}
			return 0;
		}
		return 1;
	}

	/**
	 * The threshold is 0x10000 / 16 * 1 / 2 = 2048, tested against GetRand(0x10000).
	 */
	public boolean checkKaisin()
	{
		return SLFunc.GetRand(0x10000) < (0x10000 / 16 * 1 / 2);
	}

	/**
	 * A monster with a positive sleep count never passes. Otherwise the threshold is mikawasi
	 * shifted left by 10, so mikawasi 2 gives 2048 against GetRand(0x10000).
	 */
	public boolean checkMonsterMikawasi()
	{
		boolean result = false;
		if (monster_sleep <= 0)
		{
			int rand = SLFunc.GetRand(0x10000);
			if (rand < monster.mikawasi << 10)
			{
				result = true;
			}
		}
		return result;
	}

	/**
	 * Decides whether player action 3 succeeds. Scripted fights (mode 1) always fail. A sleeping
	 * monster or first_attack 1 always succeeds, as does a tile 0 to 0x13 whose tile_level the
	 * player's level beats by more than 5. Otherwise the miss count sets the threshold against
	 * GetRand(0x10000): 0 or 1 miss gives 0x8000, 2 gives 0xC000, and 3 or more gives 0x2000 * 7 =
	 * 0xE000.
	 */
	public boolean checkNigeru(int missCount)
	{
		if (mode == 1)
		{
			return false;
		}
		if (monster_sleep != 0)
		{
			return true;
		}
		if (first_attack == 1)
		{
			return true;
		}
		boolean result = false;
		int tile = APP.S_getTile();
		if (-1 < tile && tile <= 0x13 && APP.mpPlayerData().level - GameData.tile_level[tile] > 5)
		{
			result = true;
		}
		else
		{
			// Every miss count from 3 upward uses the same rate.
			int idx = missCount > 3 ? 3 : missCount;
			int rate = 0x10000;
			switch (idx)
			{

				case 2:
					rate = (int) (0.75f * rate);
					break;

				case 3:
					rate = 0x2000 * 7;
					break;

				default:
					rate = (int) (0.5f * rate);
			}
			int rand = SLFunc.GetRand(0x10000);
			if (rand < rate)
			{
				result = true;
			}
		}
		return result;
	}

	/**
	 * True means the player acts first. Action 3 or a sleeping monster puts the player first, a
	 * sleeping player puts the monster first, and first_attack forces either order. Otherwise the
	 * player's subayasa is scaled by 100 - GetRand(35) percent and the monster's by 100 -
	 * GetRand(51), with ties going to the player. Example: 40 at 80 gives 32, and 36 at 90 also
	 * gives 32, so the player leads.
	 */
	public boolean checkOrder()
	{
		if (player_action == 3)
		{
			return true;
		}
		if (monster_sleep != 0)
		{
			return true;
		}
		if (player_sleep != 0)
		{
			return false;
		}
		if (first_attack == 1)
		{
			return true;
		}
		if (first_attack == -1)
		{
			return false;
		}
		int rate = 100 - SLFunc.GetRand(35);
		int playerSpeed = APP.mpPlayerData().subayasa * rate / 100;
		rate = 100 - SLFunc.GetRand(51);
		int monsterSpeed = this.monster.subayasa * rate / 100;
		if (playerSpeed >= monsterSpeed)
		{
			return true;
		}
		return false;
	}

	/**
	 * Never passes while the player chose action 3 or sleeps; otherwise the threshold is 0x10000 /
	 * 4 * 1 / 16 = 1024.
	 */
	public boolean checkPlayerMikawasi()
	{
		boolean result = false;
		if (player_action != 3)
		{
			if (player_sleep <= 0)
			{
				int rand = SLFunc.GetRand(65536);
				if (rand < 0x10000 / 4 * 1 / 16)
				{
					result = true;
				}
			}
		}
		return result;
	}

	/**
	 * who is 0 for the player and 1 for the monster, and turn is the sleep count after its
	 * decrement. A monster put to sleep for 4 turns first rolls at turn 3 against 0x4000, then
	 * against 0x8000, 0xC000 and finally 0x10000.
	 */
	public boolean checkRariho(int who, int turn)
	{
		int idx = turn > 3 ? 3 : turn;
		int rand = SLFunc.GetRand(0x10000);
		if (rand < wakeup_tbl[who][idx])
		{
			return true;
		}
		return false;
	}

	/**
	 * True makes monsterAction roll a different action instead of casting. That happens when MP is
	 * short and brain is above 0, or when MP suffices but monster_mahoton is set and brain is
	 * exactly 2. With brain 0 a short cast goes ahead and shows its failure message.
	 */
	public boolean checkUseJumon(int jumonNo)
	{
		boolean result = false;
		if (monster_mp - GameData.jumontbl[jumonNo].syouhimp < 0)
		{
			if (monster.brain > 0)
			{
				result = true;
			}
		}
		else if (monster_mahoton)
		{
			if (monster.brain == 2)
			{
				result = true;
			}
		}
		return result;
	}

	/**
	 * Runs the player's command input one frame at a time, with proc[1] as its step, and returns
	 * -1 until a choice is final. It returns 1 for main slot 0, 3 for main slot 3, a spell number
	 * plus 16, or an item slot plus 4096. Step 0 builds the main panel. Step 10 either waits on
	 * the main panel or runs the submenu named by menuno.
	 */
	public int command()
	{
		if (proc[1] == 0)
		{
			drawflg = true;
			winflg[0] = true;
			windraw[0] = true;
			for (int i = 1; i < winflg.length; i++)
			{
				winflg[i] = false;
				windraw[i] = false;
			}
			proc[1] = 10;
			mainUi(true);
			mbDraw = false;
			APP.mpMessage().mpTextView.hide();
		}
		else if (proc[1] == 10)
		{
			// Main panel stage, entered only while no submenu is open and no message is on screen.
			if (!winflg[1] && !app.mpMessage.flg)
			{
				app.mpMessage.mpTextView.hide();
				// mbDraw is set when a submenu turned out empty and the panel was released, so the
				// panel is rebuilt here once the message has closed.
				if (mbDraw)
				{
					mainUi(true);
					mbDraw = false;
				}
				waitSelect();
				if (miSelect != -1)
				{
					// Every live button is freed before the chosen submenu is built, so the mpUi
					// slots can be reused by spell number or item slot.
					for (int i = 0; i < mbUiEnable.length; i++)
					{
						if (mbUiEnable[i])
						{
							mpUi[i].removeFromParent();
							SLFunc.ObjRelease(mpUi[i]);
							mbUiEnable[i] = false;
						}
					}
					windraw[0] = true;
					winflg[1] = true;
					windraw[1] = true;
					id[0] = 0;
					// Filling tbl with -1 first lets tbl[0] == -1 signal an empty list after the
					// loop.
					for (int i = 0; i < tbl.length; i++)
					{
						tbl[i] = -1;
					}
					menuno = miSelect;
					miSelect = -1;
					miActive = -1;
					if (menuno == 2)
					{
						int count = 0;
						// Lists spells with type bit 0x02 that the player's level has reached,
						// checking only the first 10 rows of jumontbl.
						for (int i = 0; i < 10; i++)
						{
							if ((GameData.jumontbl[i].type & 0x02) != 0)
							{
								if (GameData.jumontbl[i].level <= APP.mpPlayerData().level)
								{
									tbl[count++] = i;
								}
							}
						}
						// With nothing to list, message 7 is shown and the panel released; mbDraw
						// asks the main stage to rebuild the panel afterwards.
						if (tbl[0] == -1)
						{
							windraw[1] = false;
							APP.mpMessage().set3(APP.mpData().getMessageJumon(7));
							mbDraw = true;
							mainUi(false);
						}
						else
						{
							backUiChange();
							drawJumon();
							modoruUi(true);
							mpNameUi.hide();
							addLabelText("じゅもん",false);
						}
					}
					else if (menuno == 1)
					{
						// Collects each positive item code in slot order; the codes keep their
						// high bits, so tbl holds raw codes rather than item numbers.
						int count = 0;
						for (int i = 0; i < 10; i++)
						{
							if (APP.mpPlayerData().item[i] <= 0)
							{
								continue;
							}
							tbl[count++] = APP.mpPlayerData().item[i];
						}
						if (tbl[0] == -1)
						{
							windraw[1] = false;
							APP.mpMessage().set3(APP.mpData().getMessageItem(8));
							mainUi(false);
							mbDraw = true;
						}
						else
						{
							backUiChange();
							drawDougu();
							mpNameUi.hide();
							modoruUi(true);
							addLabelText("どうぐ",false);
						}
					}
				}
			}
			else if (menuno == 0)
			{
				return 1;
			}
			else if (menuno == 2)
			{
				// Spell submenu. With id[0] at 0 it waits for a spell tap or for back; at 999 it
				// waits for the not-enough-MP message to close.
				waitSelect();
				if (tbl[0] == -1)
				{
					if (!APP.mpMessage().flg)
					{
						drawflg = true;
						windraw[0] = true;
						winflg[1] = false;
					}
				}
				else if (id[0] == 0)
				{
					// The back button or the back key returns to the main panel; otherwise a
					// tapped spell is checked against the player's MP.
					if (!mpModoruUi.getCtrlView().isSelect() && !app.mpTouchPanel.pushBackKey())
					{
						if (miSelect != -1)
						{
							modoruUi(false);
							id[1] = miSelect;
							// Short on MP: message 8 is shown, the list greyed and touches blocked
							// until the message closes.
							if (APP.mpPlayerData().mp < GameData.jumontbl[id[1]].syouhimp)
							{
								APP.mpMessage().set3(APP.mpData().getMessageJumon(8));
								mpBackUi.setTouchActionChild(false);
								id[0] = 999;
								setGrayAll(true);
							}
							else
							{
								drawJumonInfo(false);
								// miSelect equals the spell number because drawJumon stores each
								// spell's button at mpUi[spell].
								return id[1] + 16;
							}
						}
						else
						{
							APP.S_setLabelDisp(true);
						}
					}
					else
					{
						winflg[1] = false;
						windraw[0] = true;
						drawflg = true;
						mainUi(false);
						// The old panel is released and a fresh main panel is built in one step.
						mainUi(true);
						modoruUi(false);
						drawJumonInfo(false);
					}
				}
				else if (id[0] == 999)
				{
					if (!APP.mpMessage().flg)
					{
						drawflg = true;
						drawJumonInfo(false);
						// The greyed spell buttons are released before drawJumon rebuilds them.
						removeUiAll();
						// before the new list is added, which keeps its own gray entries
						mpBackUi.setGray(false);
						drawJumon();
						modoruUi(true);
						id[0] = 0;
						mpBackUi.setTouchActionChild(true);
						APP.mpMessage().mpTextView.hide();
					}
					else
					{
						// While the message is up, the info texts in slots 18 and 19 are kept grey
						// as well.
						mpUi[18].setGray(true);
						mpUi[19].setGray(true);
					}
				}
			}
			else if (menuno == 3)
			{
				return 3;
			}
			else if (menuno == 1)
			{
				// Item submenu. winflg[2] marks the confirm stage entered for items whose itemtbl
				// type has bit 0x01.
				if (tbl[0] == -1)
				{
					if (!APP.mpMessage().flg)
					{
						drawflg = true;
						windraw[0] = true;
						winflg[1] = false;
					}
				}
				else if (!winflg[2])
				{
					waitSelect();
					mpBackUi.updatePageText();
					// Page arrows switch between the two pages drawDougu sets up when there are 7
					// or more items.
					if (mpBackUi.isSelectL())
					{
						app.sound.setSe(32, 5);
						mpBackUi.setPage(mpBackUi.getPage() - 1);
					}
					else if (mpBackUi.isSelectR())
					{
						app.sound.setSe(32, 5);
						mpBackUi.setPage(mpBackUi.getPage() + 1);
					}
					if (!mpModoruUi.getCtrlView().isSelect() && !app.mpTouchPanel.pushBackKey())
					{
						if (miSelect != -1)
						{
							id[1] = miSelect;
							miSelect = -1;
							// itemtbl is looked up by the low byte of tbl[id[1]]; with type bit
							// 0x01 the choice waits one more stage instead of returning.
							if ((GameData.itemtbl[tbl[id[1]] & 0xFF].type & 0x01) != 0)
							{
								windraw[1] = true;
								winflg[2] = true;
								windraw[2] = true;
							}
							else
							{
								drawDouguInfo(false);
								modoruUi(false);
								// playerAction subtracts 4096 to get the slot back.
								return id[1] + 4096;
							}
						}
					}
					else
					{
						winflg[1] = false;
						windraw[0] = true;
						drawflg = true;
						mainUi(false);
						mainUi(true);
						modoruUi(false);
						drawDouguInfo(false);
					}
				}
				else if (!mpModoruUi.getCtrlView().isSelect() && !app.mpTouchPanel.pushBackKey())
				{
					// Confirm stage: a frame without back confirms the item chosen earlier, and
					// back returns to the main panel.
					modoruUi(false);
					drawDouguInfo(false);
					return id[1] + 4096;
				}
				else
				{
					winflg[1] = false;
					winflg[2] = false;
					windraw[1] = true;
					windraw[0] = true;
					drawflg = true;
					mainUi(false);
					mainUi(true);
					modoruUi(false);
					drawDouguInfo(false);
				}
			}
		}
		return -1;
	}

	/**
	 * Per-frame render. It lowers wait, redraws the field once when drawflg is set, draws the
	 * battle view while mbDrawBg is on, and clears the window refresh flags.
	 */
	public void draw()
	{
		if (wait > 0)
		{
			wait--;
		}
		if (drawflg)
		{
			drawflg = false;
			APP.S_drawField();
		}
		if (mbDrawBg)
		{
			drawBg();
		}
		if (winflg[0])
		{
			if (windraw[0])
			{
				windraw[0] = false;
				// The command window is drawn as active only while no submenu is open.
				drawCommandWin(!winflg[1]);
			}
			if (menuno == 1)
			{
				if (windraw[1])
				{
					windraw[1] = false;
				}
			}
			else if (menuno == 3)
			{
				if (windraw[1])
				{
					windraw[1] = false;
				}
				if (windraw[2])
				{
					windraw[2] = false;
				}
			}
		}
	}

	/**
	 * Draws the background layers, the monster and the running effect into mpBgBuff at scale 2. It
	 * then draws the mCutData[0] part of that buffer at scale 0.66665, centred on mMainPos. Last
	 * it draws a frame of four 12x12 corners and four stretched edges from UI image 0.
	 */
	public void drawBg()
	{
		float scale = 0.66665f;
		// Black fill whose alpha, miAlpha, the intro raises to dim the field behind the battle
		// view.
		SLRender3D.DrawFillRect(0, 0, 320, APP.v().DISP_HEIGHT, SLColor.RGBA(0, 0, 0, miAlpha));
		SLRender3D.SetPriority(7);
		SLRender3D.SwapSubBuffer(mpBgBuff);
		SLRender3D.SetScale(2, 2);
		SLRender3D.DrawImage(bgimg, ofsx, 0);
		if (mbBack)
		{
			SLRender3D.DrawImage(bgimg2, ofsx, 0);
		}
		if (mbDrawMonster)
		{
			drawMonster();
		}
		drawEffect();

		// Back on the main target, the buffer is centred by subtracting half its scaled size from
		// mMainPos.
		SLRender3D.SwapReset();
		SLRender3D.SetScale(scale, scale);
		SLRender3D.DrawImage(
			mpBgBuff,
			mMainPos.x - mCutData[0].w * scale / 2,
			mMainPos.y + 1 - mCutData[0].h * scale / 2 + APP.v().DISP_Y,
			mCutData[0].cx,
			mCutData[0].cy,
			mCutData[0].w,
			mCutData[0].h
		);
		SLRender3D.SetScale(1, 1);
		SLImage img = CUIView.GetImage(0);
		img.setNearest(false);

		// frame corners around the battle view
		mpStack[0].x = mMainPos.x - (mCutData[0].w * 0.65f) / 2 - 5 + ofsx;
		// The corners sit at 0.65 of the cut size, close to the 0.66665 draw scale, pulled in by
		// fixed pixel offsets.
		mpStack[0].y = mMainPos.y - (mCutData[0].h * 0.65f) / 2 - 2 + APP.v().DISP_Y;
		mpStack[0].cx = 0;
		mpStack[0].cy = 0;
		mpStack[0].w = 12;
		mpStack[0].h = 12;
		mpStack[0].pri = 9;
		mpStack[1].x = mMainPos.x + (mCutData[0].w * 0.65f) / 2 - 7 + ofsx;
		mpStack[1].y = mMainPos.y - (mCutData[0].h * 0.65f) / 2 - 2 + APP.v().DISP_Y;
		mpStack[1].cx = 12;
		mpStack[1].cy = 0;
		mpStack[1].w = 12;
		mpStack[1].h = 12;
		mpStack[1].pri = 9;
		mpStack[2].x = mMainPos.x - (mCutData[0].w * 0.65f) / 2 - 5 + ofsx;
		mpStack[2].y = mMainPos.y + (mCutData[0].h * 0.65f) / 2 - 7 + APP.v().DISP_Y;
		mpStack[2].cx = 0;
		mpStack[2].cy = 12;
		mpStack[2].w = 12;
		mpStack[2].h = 12;
		mpStack[2].pri = 9;
		mpStack[3].x = mMainPos.x + (mCutData[0].w * 0.65f) / 2 - 7 + ofsx;
		mpStack[3].y = mMainPos.y + (mCutData[0].h * 0.65f) / 2 - 7 + APP.v().DISP_Y;
		mpStack[3].cx = 12;
		mpStack[3].cy = 12;
		mpStack[3].w = 12;
		mpStack[3].h = 12;
		mpStack[3].pri = 9;
		SLRender3D.DrawImage(img, 0, 0, 0, 0, mpStack, 4);
		// stretched edges between the corners
		float fx,fy,uvx,uvy,uvw,uvh;
		// Top edge: a 2-pixel strip starting at u = 0 + 12 - 1 = 11 spans the seam between the two
		// top corners and is stretched across the gap between them. The bottom edge repeats this
		// with the lower corners.
		fx = mpStack[0].x + (mpStack[0].w);
		fy = mpStack[0].y;
		uvx = mpStack[0].cx + (mpStack[0].w) - 1.0f;
		uvy = mpStack[0].cy;
		uvw = mpStack[1].cx + 1.0f - uvx;
		uvh = mpStack[0].h;
		SLRender3D.SetScale((mpStack[1].x - fx) / uvw, 1.0f);
		SLRender3D.DrawImage(img, fx,fy,uvx,uvy,uvw,uvh);
		fx = mpStack[2].x + (mpStack[2].w);
		fy = mpStack[2].y;
		uvx = mpStack[2].cx + (mpStack[2].w) - 1.0f;
		uvy = mpStack[2].cy;
		uvw = mpStack[3].cx + 1.0f - uvx;
		uvh = mpStack[2].h;
		SLRender3D.SetScale((mpStack[3].x - fx) / uvw, 1.0f);
		SLRender3D.DrawImage(img, fx,fy,uvx,uvy,uvw,uvh);
		// Left and right edges do the same vertically, sampling from v = 11 with height 2 and
		// scaling to reach the lower corner.
		fx = mpStack[0].x;
		fy = mpStack[0].y + (mpStack[0].h);
		uvx = mpStack[0].cx;
		uvy = mpStack[0].cy + (mpStack[0].h) - 1.0f;
		uvw = mpStack[0].w;
		uvh = mpStack[2].cy + 1.0f - uvy;
		SLRender3D.SetScale(1.0f,(mpStack[2].y - fy) / uvh);
		SLRender3D.DrawImage(img, fx,fy,uvx,uvy,uvw,uvh);
		fx = mpStack[1].x;
		fy = mpStack[1].y + (mpStack[1].h);
		uvx = mpStack[1].cx;
		uvy = mpStack[1].cy + (mpStack[1].h) - 1.0f;
		uvw = mpStack[1].w;
		uvh = mpStack[3].cy + 1.0f - uvy;
		SLRender3D.SetScale(1.0f,(mpStack[3].y - fy) / uvh);
		SLRender3D.DrawImage(img, fx,fy,uvx,uvy,uvw,uvh);
		// Priority and scale are reset so later draws start from defaults.
		SLRender3D.SetPriority(0);
		SLRender3D.SetScale(1, 1);
	}

	public void drawCommandWin(boolean bDraw)
	{
	}

	/**
	 * Replaces the status panel with a new one from Command.DrawDataUi at mDataPos, releasing the
	 * previous panel. It is called after HP, MP or level changes.
	 */
	public void drawData()
	{
		if (mpDataUi != null)
		{
			SLFunc.ObjRelease(mpDataUi);
		}
		mpDataUi = Command.DrawDataUi();
		mpDataUi.setPos(mDataPos.x, mDataPos.y + APP.v().DISP_Y);
	}

	/**
	 * Builds one button per non-empty inventory slot, placed by slot index. Slots 0-5 go on page
	 * one at column i % 2 and row i / 2; slots 6 and up go on page two, shifted by 320. Example:
	 * slot 7 lands at x = 320 + ox + (134 + ow), row 0. Items 22 and 18 also show kagi or yakusou
	 * as a small count.
	 */
	public void drawDougu()
	{
		int line = 0;
		int equipped = 0;
		String pmat1[] = new String[10];
		String pmat2[] = new String[10];
		String pmat3[] = new String[10];
		String pmat4[] = new String[10];
		SLVec2 bvec[] = new SLVec2[10];
		int[] mode = new int[10];
		String[] subtext = new String[10];
		CCtrlView subview[] = new CCtrlView[10];
		boolean hassub[] = new boolean[10];
		float ox, oy, ow, oh, bh;
		ox = APP.v().BATTLE_CMD_X2;
		oy = APP.v().BATTLE_CMD_Y;
		ow = APP.v().BATTLE_CMD_MARGIN_W;
		oh = APP.v().BATTLE_CMD_MARGIN_H;
		bh = APP.v().BATTLE_CMD_H;

		for (int i = 0; i < 10; i++)
		{
			int item = APP.mpPlayerData().item[i];
			if (item <= 0)
			{
				continue;
			}
			line++;
			pmat1[i] = "";
			pmat2[i] = "";
			pmat3[i] = "";
			pmat4[i] = "";
			bvec[i] = new SLVec2();
			bvec[i].set(0.0f, 0.0f);
			mode[i] = 0;
			subtext[i] = "";
			hassub[i] = false;
			int itemNo;
			// Codes with bit 0x0100 get a button with flag 16 and no touch setup; setting the flag
			// makes the common block below skip them.
			if ((item & 0x0100) != 0)
			{
				itemNo = item & 0xFF;
				pmat3[i] = APP.mpData().getTableStringEx(Dq1.STRTBL_ITEMTBL, itemNo);
				// entries from the seventh on are placed on the second page
				bvec[i].x = (i >= 6 ? 320 : 0) + (ox + (B_UI_WIDTH + ow) * (i % 2));
				bvec[i].y = (i >= 6 ? (i - 6) / 2 : i / 2) * (bh + oh) + oy;
				mpUi[i] = new CCtrlView();
				mpUi[i].setParam(8, bvec[i].x, bvec[i].y, B_UI_WIDTH, bh, pmat3[i], 16);
				mpUi[i].setTouchActionChild(true);
				mpBackUi.addScrollChild(mpUi[i]);
				mbUiEnable[i] = true;
				mode[i] = 16;
				equipped = 1;
			}
			else
			{
				itemNo = item & 0xFF;
				pmat3[i] = APP.mpData().getTableStringEx(Dq1.STRTBL_ITEMTBL, itemNo);
			}
			if (itemNo == 22)
			{
				subtext[i] = SLFunc.ValueToStr(APP.mpPlayerData().kagi);
				subview[i] = new CCtrlView();
				subview[i].setParam(1, B_UI_WIDTH - 1, bh - 10.0f, 0, 0, subtext[i], 2);
				subview[i].setFontSize(10);
				hassub[i] = true;
			}
			else if (itemNo == 18)
			{
				subtext[i] = SLFunc.ValueToStr(APP.mpPlayerData().yakusou);
				subview[i] = new CCtrlView();
				subview[i].setParam(1, B_UI_WIDTH - 1, bh - 10.0f, 0, 0, subtext[i], 2);
				subview[i].setFontSize(10);
				hassub[i] = true;
			}
			pmat3[i] = pmat3[i] + pmat4[i];
			if (equipped == 0)
			{
				bvec[i].x = (i >= 6 ? 320 : 0) + (ox + (B_UI_WIDTH + ow) * (i % 2));
				bvec[i].y = (i >= 6 ? (i - 6) / 2 : i / 2) * (bh + oh) + oy;
				mpUi[i] = new CCtrlView();
				mpUi[i].setParam(8, bvec[i].x, bvec[i].y, B_UI_WIDTH, bh, pmat3[i], 0);
				mpUi[i].setTouchAction(true);
				mpUi[i].setTouchActionChild(true);
				mpUi[i].getCtrlView().setTouchAction(true);
				mpUi[i].getCtrlView().setTouchActionChild(true);
				mpBackUi.addScrollChild(mpUi[i]);
				mbUiEnable[i] = true;
				mode[i] = 0;
				if (hassub[i])
				{
					mpUi[i].setSubText(
						subtext[i],
						B_UI_WIDTH - 2.0f,
						bh - 20.0f,
						33,
						301989888
					);
				}
			}
			// The flag is cleared for the next slot.
			equipped = 0;
		}
		// Seven or more items need the second page.
		if (line >= 7)
		{
			mpBackUi.setPageMax(2, 0);
			mpBackUi.setPageTextPos(160, mpBackUi.getSize().y - 17.0f);
		}
		// The info strip starts on slot 0 and its button is highlighted.
		miActive = 0;
		drawDouguInfo(true);
		mpUi[0].setTouchActive();
	}

	public void drawDouguDousuruWin(boolean bDraw)
	{
	}

	/**
	 * With true, adds a half-transparent strip just above the command panel, showing the
	 * description of the item in slot miActive in layer 2. With false, releases that strip.
	 * waitSelect calls false and then true to refresh it when the highlight moves.
	 */
	public void drawDouguInfo(boolean bDraw)
	{
		if (bDraw)
		{
			int id;
			String pmat;
			CCtrlView pCCtrlView;
			id = (APP.mpPlayerData().item[miActive] & 0xFF);
			pCCtrlView = new CCtrlView();
			pmat = APP.mpData().getTableStringEx(Dq1.STRTBL_ITEMTBL_INFO, id);
			mpInfoUi = new SLRectView(0, 0, 0);
			mpInfoUi.setSize(320, B_INFOUI_H);
			mpInfoUi.setPos(0, mpBackUi.getPos().y - mpInfoUi.getSize().y - 2);
			mpInfoUi.setColor(SLColor.RGBA(0, 0, 0, 128));
			pCCtrlView.setParam(1, 5, B_INFO_TEXT_Y, 0, 0, pmat, miTextFlg);
			pCCtrlView.setPos(5, 5);
			APP.S_registView(2, mpInfoUi);
			mpInfoUi.addChild(pCCtrlView);
		}
		else
		{
			if (mpInfoUi != null)
			{
				SLFunc.ObjRelease(mpInfoUi);
				mpInfoUi = null;
			}
		}
	}

	public void drawDouguWin(boolean bDraw)
	{
		int flg = 0;
		Window.draw(0, 150, 240, 90, bDraw);
		Window.drawLine(3, 212, 236, 212);
		for (int i = 0; i < 3; i++)
		{
			for (int s = 0; s < 2; s++)
			{
				if (flg > 0)
				{
					flg &= 0x000000ff;
				}
			}
		}
		for (int i = 0; i < 10 && tbl[i] > 0; i++)
		{
		}
	}

	/**
	 * Advances the running effect by one frame. drawBg calls it while drawing into the background
	 * buffer, so attack frames land in that buffer. Each branch sets effecttype to EFFECT_NULL
	 * when its time runs out, and the action steps wait for that.
	 */
	public void drawEffect()
	{
		int[] shakeOffset = {2, -2, 2, -2};
		if (effecttype != EFFECT_NULL)
		{
			if (effecttype == EFFECT_FLASH)
			{
				if (effecttime > 0)
				{
					effecttime--;
					// Starting from 20, effecttime reaches 18 first, which shows the right half of
					// monimg; at 16 the left half returns, alternating until 0 ends on the left
					// half.
					if ((effecttime % 4) == 2)
					{
						mCutData[1].cx = ( monimg.getWidth() / 2 );
						mCutData[1].cy = 0;
						mCutData[1].w = ( monimg.getWidth() / 2 );
						mCutData[1].h = monimg.getHeight();
					}
					else if ((effecttime % 4) == 0)
					{
						mCutData[1].cx = 0;
						mCutData[1].cy = 0;
						mCutData[1].w = ( monimg.getWidth() / 2 );
						mCutData[1].h = monimg.getHeight();
					}
				}
				else
				{
					effecttype = EFFECT_NULL;
				}
			}
			else if (effecttype == EFFECT_BRINK)
			{
				if (effecttime > 0)
				{
					effecttime--;
					// The monster is hidden at effecttime % 4 == 2 and shown at 0, so the blink
					// always ends with it visible.
					if ((effecttime % 4) == 2)
					{
						mbDrawMonster = false;
					}
					else if ((effecttime % 4) == 0)
					{
						mbDrawMonster = true;
					}
				}
				else
				{
					effecttype = EFFECT_NULL;
				}
			}
			else if (effecttype == EFFECT_SHAKE)
			{
				if (effecttime > 0)
				{
					effecttime--;
					// Offsets follow 2, -2, 2, -2 by effecttime % 4, forced to 0 on the last
					// frame. The background, status panel and message window move together.
					int shake = shakeOffset[(effecttime % 4)];
					if (effecttime == 0)
					{
						shake = 0;
					}
					ofsx = (int) (shake * GameInclude.DRAW_SIZE);
					mDataPos.set(B_UI_BASE_POS[0].x + shake * GameInclude.DRAW_SIZE, B_UI_BASE_POS[0].y);
					mpDataUi.setPos(mDataPos.x, mDataPos.y + APP.v().DISP_Y);
					APP.mpMessage().drawflg = true;
					APP.mpMessage().offset_x = shake;
					APP.mpMessage().mpTextView.setPos(shake, APP.mpMessage().mpTextView.getPos().y);
				}
				else
				{
					// After the shake the monster offset returns to its start, with monster 39 at
					// y 12 as in init().
					effecttype = EFFECT_NULL;
					if (monsterno == 39)
					{
						monx = 25;
						mony = 12;
					}
					else
					{
						monx = 25;
						mony = 0;
					}
					APP.mpMessage().mpTextView.setPos(0, APP.mpMessage().mpTextView.getPos().y);
				}
			}
			else if (effecttype == EFFECT_ATTACK)
			{
				// effecttime rises from 1 to 11. frame = effecttime / 2 draws image 0 once and
				// images 1 to 4 twice each; ticks 10 and 11 draw nothing, and the following call
				// ends the effect.
				if (effecttime < (effect_tbl[effectno][1] * 2) + 1)
				{
					effecttime++;
					int frame = effecttime / 2;
					if (frame < effect_tbl[effectno][1])
					{
						int texNo = effect_tbl[effectno][0] + frame;
						int texOfs = effect_tbl[effectno][2];
						SLRender3D.SetPriority(9);
						// Effect 22 and the listed effect numbers use their own vertical offsets
						// inside the buffer.
						if (effectno == 22)
						{
							SLRender3D.DrawImage(mpEffect[frame],-(1),-(6));
						}
						else if (effectno == 17 || effectno == 21 || effectno == 8 || effectno == 10)
						{
							SLRender3D.DrawImage(mpEffect[frame],-(1),-(1) + 13);
						}
						else
						{
							SLRender3D.DrawImage(mpEffect[frame],-(1),-(1) + 2);
						}
					}
				}
				else
				{
					// Frame images are released up to index miEffectNum.
					effecttype = EFFECT_NULL;
					for (int i = 0; i < mpEffect.length; i++)
					{
						if (i <= miEffectNum)
						{
							if (mpEffect[i] != null)
							{
								SLFunc.ObjRelease(mpEffect[i]);
								mpEffect[i] = null;
							}
						}
					}
				}
			}
			else
			{
				effecttype = EFFECT_NULL;
				effecttime = 0;
			}
		}
	}

	public void drawJumon()
	{
		int id;
		float ox, oy, ow, oh;
		int type;
		String pmat;
		SLVec2 pos;
		int line;
		type = 0;
		line = 0;
		ox = APP.v().BATTLE_CMD_X2;
		oy = APP.v().BATTLE_CMD_Y;
		ow = APP.v().BATTLE_CMD_MARGIN_W;
		oh = APP.v().BATTLE_CMD_MARGIN_H;
		for (int i = 0; i < 10; i++)
		{
			pos = new SLVec2();
			if ((GameData.jumontbl[i].type & 0x02) != 0)
			{
				if (GameData.jumontbl[i].level <= APP.mpPlayerData().level)
				{
					APP.v().NOUNTYPE = 0;
					pmat = APP.mpData().getTableStringEx(Dq1.STRTBL_JUMONTBL, i);
					id = i;
					pos.x = (ow + B_UI_WIDTH) * (line % 2) + ox;
					pos.y = ((oh + APP.v().BATTLE_CMD_H) * (line / 2)) + oy;
					mpUi[id] = new CCtrlView();
					mpUi[id].setParam(8, pos.x, pos.y, B_UI_WIDTH, APP.v().BATTLE_CMD_H, pmat, type);
					mpUi[id].setTouchAction(true);
					mpUi[id].setTouchActionChild(true);
					mpUi[id].getCtrlView().setTouchAction(true);
					mpUi[id].getCtrlView().setTouchActionChild(true);
					mbUiEnable[id] = true;
					mpBackUi.addChild(mpUi[id]);
				}
				else
				{
					pos.x = (ow + B_UI_WIDTH) * (line % 2) + ox;
					pos.y = ((oh + APP.v().BATTLE_CMD_H) * (line / 2)) + oy;
					mpUi[i] = new CCtrlView();
					mpUi[i].setParam(8, pos.x, pos.y, B_UI_WIDTH, APP.v().BATTLE_CMD_H, APP.gamedata().getTextEx(4), type);
					mpUi[i].setGray(true);
					mbUiEnable[i] = true;
					mpBackUi.addChild(mpUi[i]);
				}
				line++;
			}
		}
		// Slot 0 is highlighted and the info strip starts on spell 0.
		mpUi[0].setTouchActive();
		miActive = 0;
		drawJumonInfo(true);
	}

	/**
	 * With true, builds the info strip above the command panel. The description of spell miActive
	 * is on the left and its cost over the current MP on the right, for example "2/10". Both texts
	 * sit in mpUi slots 18 and 19 so greying and cleanup reach them. With false, releases both
	 * texts and the strip.
	 */
	public void drawJumonInfo(boolean bDraw)
	{
		String pmat;
		if (bDraw)
		{
			mpInfoUi = new SLRectView(0, 0, 0);
			mpInfoUi.setSize(320, B_INFOUI_H);
			mpInfoUi.setPos(0, mpBackUi.getPos().y - mpInfoUi.getSize().y - 2);
			mpInfoUi.setColor(SLColor.RGBA(0, 0, 0, 128));
			pmat = APP.mpData().getTableStringEx(Dq1.STRTBL_JUMONTBL_INFO, miActive);
			mpUi[INFO_UI_TEXT] = new CCtrlView();
			mpUi[INFO_UI_TEXT].setParam(1, 5, B_INFO_TEXT_Y, 0, 0, pmat, miTextFlg | 4);
			mpUi[INFO_UI_TEXT + 1] = new CCtrlView();
			pmat = String.format("%d/%d", GameData.jumontbl[miActive].syouhimp, APP.mpPlayerData().mp);
			mpUi[INFO_UI_TEXT + 1].setParam(
				1,
				( 320 ) - 5,
				B_INFO_TEXT_Y,
				0,
				0,
				pmat,
				0x1000002 | miTextFlg
			);
			APP.S_registView(0, mpInfoUi);
			mpInfoUi.addChild(mpUi[INFO_UI_TEXT]);
			mpInfoUi.addChild(mpUi[(INFO_UI_TEXT + 1)]);
			mbUiEnable[INFO_UI_TEXT] = true;
			mbUiEnable[(INFO_UI_TEXT + 1)] = true;
		}
		else
		{
			if (mpUi[INFO_UI_TEXT] != null)
			{
				SLFunc.ObjRelease(mpUi[INFO_UI_TEXT]);
				mpUi[INFO_UI_TEXT] = null;
			}
			if (mpUi[(INFO_UI_TEXT + 1)] != null)
			{
				SLFunc.ObjRelease(mpUi[(INFO_UI_TEXT + 1)]);
				mpUi[(INFO_UI_TEXT + 1)] = null;
			}
			if (mpInfoUi != null)
			{
				SLFunc.ObjRelease(mpInfoUi);
				mpInfoUi = null;
			}
			mbUiEnable[INFO_UI_TEXT] = false;
			mbUiEnable[(INFO_UI_TEXT + 1)] = false;
		}
	}

	public void drawJumonWin(boolean bDraw)
	{
	}

	/**
	 * Draws the part of monimg chosen by mCutData[1] at monx, mony inside the background buffer.
	 */
	public void drawMonster()
	{
		SLRender3D.DrawImage(monimg, monx, mony,  mCutData[1].cx, mCutData[1].cy,  mCutData[1].w, mCutData[1].h);
	}

	/**
	 * Tears down a finished battle. It frees the monster and background images and the status,
	 * name and command views, restores the field character and message window, and starts the
	 * endWait delay. The background render target is kept.
	 */
	public void end()
	{
		if (monimg != null)
		{
			SLFunc.ObjRelease(monimg);
			monimg = null;
		}
		monster = null;
		if (bgimg != null)
		{
			SLFunc.ObjRelease(bgimg);
			bgimg = null;
		}
		if (bgimg2 != null)
		{
			SLFunc.ObjRelease(bgimg2);
			bgimg2 = null;
		}
		if (mpDataUi != null)
		{
			SLFunc.ObjRelease(mpDataUi);
			mpDataUi = null;
		}
		if (mpNameUi != null)
		{
			SLFunc.ObjRelease(mpNameUi);
			mpNameUi = null;
		}
		mainUi(false);
		APP.mpMask().mbMaskBegin = false;
		APP.mpMessage().mpTextView.hide();
		APP.mpMessage().clearText();
		miAlpha = 0;
		APP.mpChara().disp = true;
		mbDrawBg = false;
		// end_wait stays false until endWait finds WAIT_TIME has passed since this reading.
		end_count = SLFunc.GetSysTime();
		end_wait = false;
		if (mbAutoSave)
		{
			// save into slot 4, then restore the current slot
			int pos = app.datafile.fileno;
			app.datafile.fileno = 4;
			app.datafile.save();
			app.datafile.fileno = pos;
			mbAutoSave = false;
		}
		System.gc();
	}

	/**
	 * Once more than WAIT_TIME has passed since end(), shows the key and UI views again and sets
	 * end_wait.
	 */
	public void endWait()
	{
		if (SLFunc.GetSysTime() - end_count > WAIT_TIME)
		{
			APP.mpCKeyView().visible();
			APP.mpUIView().visible();
			end_wait = true;
		}
	}

	/**
	 * Maps an EFFECT_ATTACK value to an effect_tbl row, or -1. Code 0x0xx uses its low 3 bits, and
	 * 7 also sets rotoflg. Code 0x1xx maps items 6, 0x13 and 0x17 to rows 10, 8 and 9. Code 0x2xx
	 * maps spells 0, 1, 2, 4, 8 and 9 to rows 16 to 21, and 0x3xx gives row 22. Example:
	 * EFFECT_ATTACK | 0x0201 gives row 17.
	 */
	public int getEffectNo(int value)
	{
		int no = -1;
		if ((value & 0xF000) == 0x4000)
		{
			int code = value & 0x0FFF;
			if ((code & 0x0F00) == 0x0000)
			{
				no = code & 0x0007;
				if (no == EFF_ROTO)
				{
					rotoflg = true;
				}
			}
			else if ((code & 0x0F00) == 0x0100)
			{
				int itemNo = code & 0x00FF;
				if (itemNo == 0x0006)
				{
					no = 10;
				}
				else if (itemNo == 0x0013)
				{
					no = 8;
				}
				else if (itemNo == 0x0017)
				{
					no = 9;
				}
			}
			else if ((code & 0x0F00) == 0x0200)
			{
				int jumonNo = code & 0x000F;
				if (jumonNo == 0x0000)
				{
					no = 16;
				}
				else if (jumonNo == 0x0001)
				{
					no = 17;
				}
				else if (jumonNo == 0x0002)
				{
					no = 18;
				}
				else if (jumonNo == 0x0004)
				{
					no = 19;
				}
				else if (jumonNo == 0x0008)
				{
					no = 20;
				}
				else if (jumonNo == 0x0009)
				{
					no = 21;
				}
			}
			else if ((code & 0x0F00) == 0x0300)
			{
				no = 22;
			}
		}
		return no;
	}

	/**
	 * Ignores defence: (55 + GetRand(11)) * kougeki / 64, capped at 254. Example: kougeki 64 with
	 * a roll of 5 gives 60.
	 */
	public int getKaisinDamage(int kougeki)
	{
		int dmg = 0;
		int rate = SLFunc.GetRand(11) + 55;
		dmg = rate * kougeki / 64;
		if (dmg > 0xff - 1)
		{
			dmg = 0xFF - 1;
		}
		return dmg;
	}

	/**
	 * Picks a slot 0 to 7 of monster.action and returns its value. Pattern 5 walks the slots in
	 * order. Pattern 6 takes the even slot at actioncnt or the one after it, then moves on to the
	 * next even slot; for example, actioncnt 2 yields slot 2 or 3 and becomes 4. Other patterns
	 * pick by weight.
	 */
	public int getMonsterAction(boolean bMamori)
	{
		int act = 0;
		int sum = 0;
		int rand = 0;

		monster_mamori = false;
		sum = 0;
		rand = SLFunc.GetRand(256);
		if (monster.atkptn == 5)
		{
			act = actioncnt;
			actioncnt++;
			if (actioncnt > 7)
			{
				actioncnt = 0;
			}
		}
		else if (monster.atkptn == 6)
		{
			act = actioncnt + SLFunc.GetRand(2);
			actioncnt = ((actioncnt / 2) + 1) * 2;
			if (actioncnt > 7)
			{
				actioncnt = 0;
			}
		}
		else
		{
			// weighted pick from the attack pattern table
			sum = 0;
			act = 0;
			// act becomes the first slot whose running sum of attack_pttern weights exceeds
			// GetRand(256). With weights of 64 each, a roll of 100 gives slot 1; a roll beyond the
			// total of the seven weights leaves act at 7.
			for (int i = 0; i < 7; i++)
			{
				sum += GameData.attack_pttern[monster.atkptn][i];
				if (sum > rand)
				{
					break;
				}
				act++;
			}
		}
		if (act < 0)
		{
			act = 0;
		}
		if (act > 7)
		{
			act = 7;
		}
		// A slot holding 2 sets monster_mamori when allowed; otherwise the next slot is used, with
		// 7 wrapping to 0.
		if (monster.action[act] == 2)
		{
			if (bMamori)
			{
				monster_mamori = true;
			}
			else
			{
				act++;
				act = act & 7;
			}
		}
		return monster.action[act];
	}

	/**
	 * Defence below 255 counts at half. base = (atk - def / 2) / 2. A base of 1 or less gives
	 * GetRand(2), a base of 2 to 9 gives base - 2 + GetRand(3), and a larger base gives base * 7 /
	 * 8 plus up to base / 4 + 1 more. Example: atk 40 and def 20 give base 15, so the result is 13
	 * + 4 * GetRand(256) / 256. The result is capped at 254.
	 */
	public int getNormalDamage(int atk, int def)
	{
		int dmg = 0;
		int base = 0;
		base = (atk - ((def < 255) ? def / 2 : def)) / 2;
		if (base <= 1)
		{
			dmg = SLFunc.GetRand(2);
		}
		else if (base <= 9)
		{
			dmg = (base - 2) + SLFunc.GetRand(3);
		}
		else
		{
			dmg = base * 7 / 8 + (base / 4 + 1) * SLFunc.GetRand(256) / 256;
		}
		if (dmg > 0xff - 1)
		{
			dmg = 0xFF - 1;
		}
		return dmg;
	}

	/**
	 * Second setup step, run by sync() at the start of the intro. It loads the monster sheet,
	 * places the monster, hides the field key and UI views, and builds the hidden name panel with
	 * the monster's name. It also clears the selection, the enable flags and the effect slots.
	 */
	public void init()
	{
		monimg = SLImage.CreateImage(app.mpRes.getData(GameData.mon_TexName[monsterno]), 4);
		monimg.setNearest(true);
		int texNo = monster_index[monsterno] + 153 + 1;
		for (int i = 0; i < 16; i++)
		{
		}
		// Monster 39 is drawn 12 pixels lower than the others.
		if (monsterno == 39)
		{
			monx = 25;
			mony = 12;
		}
		else
		{
			monx = 25;
			mony = 0;
		}
		APP.mpCKeyView().hide();
		APP.mpUIView().hide();
		mMainPos.set(B_UI_BASE_POS[1]);
		mMonPos.set(0, 0);
		mpNameUi = new CUIView();
		mpNameUi.setSize(160,30);
		mpNameUi.setTouchAction(false);
		mpNameUi.hide();
		CCtrlView pPanel = new CCtrlView();
		pPanel.setParam(
			1,
			8,8.5f,
			0,0,
			APP.mpData().getMonsterTable(monsterno, false),4
		);
		pPanel.getCtrlView().setOffsetType(16);
		mpNameUi.addChild(pPanel);
		APP.S_registView(2,mpNameUi);
		miSelect = -1;
		miActive = -1;
		wait = 0;
		for (int i = 0; i < mbUiEnable.length; i++)
		{
			mbUiEnable[i] = false;
		}
		for (int i = 0; i < mpEffect.length; i++)
		{
			mpEffect[i] = null;
		}
	}

	/**
	 * Resets both sides' status for a new fight and rolls the monster's HP as maxhp times 100 -
	 * GetRand(21) percent. For example, 20 at 85 percent gives 17. A result of 9 or less is
	 * replaced from monster_hp_tbl. Monster 39, and monster 30 on map 21, keep full HP.
	 */
	public void initFighters()
	{
		if (bg_tbl[bgno][0] >= 0 && false)
		{
			int texOfs = bg_tbl[bgno][2];
		}
		if (bg_tbl[bgno][1] >= 0)
		{
		}
		player_sleep = 0;
		player_mahoton = false;
		player_nigeru = false;
		player_nigemiss = 0;
		monster_hp = monster.maxhp;
		monster_mp = monster.maxmp;
		monster_sleep = 0;
		monster_mahoton = false;
		monster_mamori = false;
		monster_disp = true;
		if (!(monsterno == 39 || (APP.mpMap().miCurrentMap == 21 && monsterno == 30)))
		{
			int rate = 100 - SLFunc.GetRand(21);
			monster_hp = monster_hp * rate / 100;
			if (monster_hp <= 9)
			{
				monster_hp = monster_hp_tbl[monster_hp][SLFunc.GetRand(8)];
			}
		}
	}

	/**
	 * With true, builds the command panel near the bottom with four buttons in a 2x2 grid. Slot 0
	 * is top left with text 0, 1 top right with text 3, 2 bottom left with text 1, and 3 bottom
	 * right with text 2. It also shows the name panel and registers the panel in layer 0. With
	 * false, releases the panel, hides the name panel and clears every enable flag.
	 */
	public void mainUi(boolean bInit)
	{
		if (bInit)
		{
			mpBackUi = new CUIView();
			mpBackUi.setSize(320,APP.v().BATTLE_CMD_WINDOW_H);
			mpBackUi.setPos(0, 480 - APP.v().BATTLE_CMD_WINDOW_H - APP.v().BACK_VIEW_H + APP.v().DISP_Y);
			mpBackUi.setTouchAction(false);
			new SLColor().set(255,255,255);
			mpUi[0] = new CCtrlView();
			mpUi[1] = new CCtrlView();
			mpUi[2] = new CCtrlView();
			mpUi[3] = new CCtrlView();
			mpUi[0].setParam(
				2,
				APP.v().BATTLE_CMD_X2,
				APP.v().BATTLE_CMD_Y,
				B_UI_WIDTH,
				APP.v().BATTLE_CMD_H,
				APP.gamedata().getTextEx(0),
				1
			);
			mpUi[1].setParam(
				2,
				B_UI_WIDTH + APP.v().BATTLE_CMD_X2 + APP.v().BATTLE_CMD_MARGIN_W,
				APP.v().BATTLE_CMD_Y,
				B_UI_WIDTH,
				APP.v().BATTLE_CMD_H,
				APP.gamedata().getTextEx(3),
				1
			);
			mpUi[2].setParam(
				2,
				APP.v().BATTLE_CMD_X2,
				APP.v().BATTLE_CMD_H + APP.v().BATTLE_CMD_Y + APP.v().BATTLE_CMD_MARGIN_H,
				B_UI_WIDTH,
				APP.v().BATTLE_CMD_H,
				APP.gamedata().getTextEx(1),
				1
			);
			mpUi[3].setParam(
				2,
				B_UI_WIDTH + APP.v().BATTLE_CMD_X2 + APP.v().BATTLE_CMD_MARGIN_W,
				APP.v().BATTLE_CMD_H + APP.v().BATTLE_CMD_Y + APP.v().BATTLE_CMD_MARGIN_H,
				B_UI_WIDTH,
				APP.v().BATTLE_CMD_H,
				APP.gamedata().getTextEx(2),
				1
			);
			for (int i = 0; i < 4; i++)
			{
				mpUi[i].setTouchAction(true);
				mpUi[i].setTouchActionChild(true);
				mpUi[i].getCtrlView().setTouchAction(true);
				mpUi[i].getCtrlView().setTouchActionChild(true);
			}
			mpBackUi.addChild(mpUi[0]);
			mpBackUi.addChild(mpUi[1]);
			mpBackUi.addChild(mpUi[2]);
			mpBackUi.addChild(mpUi[3]);
			mbUiEnable[0] = true;
			mbUiEnable[1] = true;
			mbUiEnable[2] = true;
			mbUiEnable[3] = true;
			mpNameUi.visible();
			APP.S_registView(0,mpBackUi);
			addLabelText(APP.mpPlayerData().nameStr,true);
		}
		else
		{
			if (mpBackUi != null)
			{
				SLFunc.ObjRelease(mpBackUi);
				mpBackUi = null;
			}
			if (mpNameUi != null)
			{
				mpNameUi.hide();
			}
			for (int i = 0; i < mbUiEnable.length; i++)
			{
				mbUiEnable[i] = false;
			}
		}
	}

	/**
	 * With true, builds a back button in the lower right corner showing the left half of the
	 * cancel image and registers it in layer 1. With false, detaches and releases it. command()
	 * reads mpModoruUi each frame a submenu is open, so calls to false must follow a call to true.
	 */
	public void modoruUi(boolean bInit)
	{
		if (bInit)
		{
			mpModoruUi = new CCtrlView();
			mpModoruUi.setParam(
				2,(320) - APP.v().BACK_VIEW_W,
				APP.v().DISP_HEIGHT - APP.v().BACK_VIEW_H,
				APP.v().BACK_VIEW_W,
				APP.v().BACK_VIEW_H,
				"",
				1
			);
			mpCancelView = new SLImageView();
			mpCancelView.setImage(
				APP.mpCommand().mpCancel,
				0,
				0,
				APP.mpCommand().mpCancel.getWidth() / 2,
				APP.mpCommand().mpCancel.getHeight());
			mpCancelView.setOffsetType(0);
			mpCancelView.setPos(mpModoruUi.getCtrlView().getSize().x / 2,mpModoruUi.getCtrlView().getSize().y / 2);
			mpModoruUi.addChild(mpCancelView);
			mpModoruUi.setTouchActionChild(true);
			APP.S_registView(1,mpModoruUi);
			mpModoruUi.getCtrlView().setFrameType(1);
		}
		else
		{
			mpModoruUi.removeFromParent();
			SLFunc.ObjRelease(mpModoruUi);
		}
	}

	/**
	 * Plays out monster_action over several frames using proc[2], returning true at step 999. Step
	 * 0 decides the outcome into actmes, damage and effect. Step 10 shows the first message and
	 * starts any cast effect. Step 30 waits for that effect, then plays the staged effect, a hit
	 * shake, or hides the monster for action 3. Step 40 applies the damage to the player and
	 * appends the second message.
	 */
	public boolean monsterAction()
	{
		int dmgType = 0;
		if (proc[2] == 0)
		{
			damage = 0;
			actmes[0] = null;
			actmes[1] = null;
			effect = EFFECT_NULL;
			// A sleeping monster only rolls to wake and does nothing else this turn.
			if (monster_sleep > 0)
			{
				monster_sleep--;
				if (checkRariho(1, monster_sleep))
				{
					actmes[0] = APP.mpData().getMessageData(1, 0, 35);
					monster_sleep = 0;
				}
				else
				{
					actmes[0] = APP.mpData().getMessageData(1, 0, 34);
					// The count is held at 1 so the next turn rolls again with the last table
					// entry.
					if (monster_sleep == 0)
					{
						monster_sleep = 1;
					}
				}
				monster_action = 0;
			}
			else
			{
				if (monster_action == 0)
				{
				}
				else if (monster_action == 1)
				{
					actmes[0] = APP.mpData().getMessageData(1,0,16);
					if (checkPlayerMikawasi())
					{
						actmes[1] = APP.mpData().getMessageData(1,0,20);
					}
					else
					{
						damage = getNormalDamage(monster.kougeki, APP.mpPlayerData().syubi);
						actmes[1] = APP.mpData().getMessageData(1,0,18);
					}
				}
				else if (monster_action == 2)
				{
					actmes[0] = APP.mpData().getMessageData(1,0,21);
				}
				else if (monster_action == 3)
				{
					// Monster 16 always succeeds. Others, on tiles 0 to 19, succeed only when the
					// player's level beats the tile_level by more than 5, and otherwise roll
					// another action.
					if (monsterno == 16)
					{
						actmes[0] = APP.mpData().getMessageData(1,0,22);
						actmes[1] = APP.mpData().getMessageData(1,0,3);
					}
					else
					{
						int tile = APP.S_getTile();
						if (0 <= tile && tile <= 19)
						{
							if (APP.mpPlayerData().level - GameData.tile_level[tile] <= 5)
							{
								monster_action = getMonsterAction(false);
								// Returning false with proc[2] still 0 makes the next frame rerun
								// step 0 with the new action.
								return false;
							}
							actmes[0] = APP.mpData().getMessageData(1,0,22);
							actmes[1] = APP.mpData().getMessageData(1,0,3);
						}
					}
				}

				else if (monster_action == 32)
				{
					actmes[0] = APP.mpData().getMessageData(1,0,29);
					actmes[1] = APP.mpData().getMessageData(1,0,18);
					damage = useJumon(1 ,monster_action);
					dmgType = 2;
				}
				else if (monster_action == 33)
				{
					actmes[0] = APP.mpData().getMessageData(1,0,30);
					actmes[1] = APP.mpData().getMessageData(1,0,18);
					damage = useJumon(1 ,monster_action);
					dmgType = 2;
				}
				else if (monster_action == 34)
				{
					actmes[0] = APP.mpData().getMessageData(1,0,31);
					actmes[1] = APP.mpData().getMessageData(1,0,18);
					damage = useJumon(1 ,monster_action);
					dmgType = 2;
				}
				else if (monster_action >= 16)
				{
					// monster_action minus 16 is the spell number.
					int jumonNo = monster_action - 16;
					if (checkUseJumon(jumonNo))
					{
						monster_action = getMonsterAction(false);
						return false;
					}
					APP.v().NOUNTYPE = 0;
					APP.mpMessage().setValueName(APP.mpData().getTableStringEx(Dq1.STRTBL_JUMONTBL, jumonNo));
					APP.mpMessage().setDamageValue(damage);
					actmes[0] = APP.mpData().getMessageData(1,0,17);
					// MP is spent even when monster_mahoton blocks the spell; only a shortfall
					// leaves it unchanged.
					int restMp = monster_mp - GameData.jumontbl[jumonNo].syouhimp;
					if (restMp < 0)
					{
						actmes[1] = APP.mpData().getMessageData(1,0,32);
					}
					else
					{
						if (monster_mahoton)
						{
							actmes[1] = APP.mpData().getMessageData(1,0,33);
						}
						else if (jumonNo == 0 || jumonNo == 8)
						{
							// A healing spell at full HP is replaced by another rolled action.
							if (monster_hp >= monster.maxhp)
							{
								monster_action = getMonsterAction(false);
								return false;
							}
							effect = EFFECT_ATTACK | 0x200 | jumonNo;
							actmes[1] = APP.mpData().getMessageData(1,0,24);
							monster_hp += useJumon(1 ,monster_action);
						}
						else if (jumonNo == 1 || jumonNo == 9)
						{
							actmes[1] = APP.mpData().getMessageData(1,0,18);
							damage = useJumon(1 ,monster_action);
							dmgType = 1;
						}
						else if (jumonNo == 2)
						{
							if (player_sleep != 0)
							{
								actmes[1] = null;
								monster_action = getMonsterAction(false);
								return false;
							}
							if (useJumon(1 ,monster_action) == 1)
							{
								actmes[1] = APP.mpData().getMessageData(1,0,25);
								player_sleep = 4;
							}
							else
							{
								actmes[1] = APP.mpData().getMessageData(1,0,26);
							}
						}
						else if (jumonNo == 4)
						{
							if (player_mahoton)
							{
								actmes[1] = null;
								monster_action = getMonsterAction(false);
								return false;
							}
							if (useJumon(1 ,monster_action) == 1)
							{
								actmes[1] = APP.mpData().getMessageData(1,0,27);
								player_mahoton = true;
							}
							else
							{
								actmes[1] = APP.mpData().getMessageData(1,0,28);
							}
						}
						monster_mp = restMp;
					}
				}
			}
			// Healing is capped at maxhp.
			if (monster_hp > monster.maxhp)
			{
				monster_hp = monster.maxhp;
			}
			// Spell damage (type 1) is cut to 3/4 with item 13 or 14 in use, and fixed damage
			// (type 2) only with item 14; for example, 20 becomes 15.
			if (dmgType == 1)
			{
				if (APP.mpPlayerData().checkSoubiItem(13) || APP.mpPlayerData().checkSoubiItem(14))
				{
					damage = damage * 3 / 4;
				}
			}
			else if (dmgType == 2)
			{
				if (APP.mpPlayerData().checkSoubiItem(14))
				{
					damage = damage * 3 / 4;
				}
			}
			APP.mpMessage().setDamageValue(damage);
			// On a zero hit, message 19 replaces 18 when actmes[1] is the same String reference
			// that getMessageData returned for entry 18.
			if (damage == 0)
			{
				if (actmes[1] == APP.mpData().getMessageData(1, 0, 18))
				{
					actmes[1] = APP.mpData().getMessageData(1, 0, 19);
				}
			}
			proc[2] = 10;
		}
		else if (proc[2] == 10)
		{
			// For actions 32 to 34, monster 39 plays effect row 22 and other monsters only play
			// sound 52; spell actions flash the monster.
			if (monster_action == 32 || monster_action == 33 || monster_action == 34)
			{
				if (monsterno == 39)
				{
					setEffect(EFFECT_ATTACK | 0x0300);
				}
				else
				{
					app.sound.setSe(52,5);
				}
			}
			else if (monster_action >= 16)
			{
				setEffect(EFFECT_FLASH);
			}
			APP.mpMessage().battle = true;
			if (actmes[0] != null)
			{
				APP.mpMessage().set3(actmes[0]);
			}
			proc[2] = 30;
		}
		else if (proc[2] == 30)
		{
			if (effecttype == EFFECT_NULL)
			{
				if (effect != EFFECT_NULL)
				{
					setEffect(effect);
				}
				else if (damage != 0)
				{
					app.sound.setSe(53, 5);
					setEffect(EFFECT_SHAKE);
				}
				else if (monster_action == 3)
				{
					// Action 3 without damage hides the monster, and sync() then ends the battle.
					monster_disp = false;
					mbDrawMonster = false;
					drawflg = true;
					APP.mpMessage().drawflg = true;
				}
				proc[2] = 40;
			}
		}
		else if (proc[2] == 40)
		{
			if (effecttype == EFFECT_NULL)
			{
				APP.mpPlayerData().subHp(damage);
				drawData();
				if (actmes[1] != null)
				{
					APP.mpMessage().setContinuelocal(actmes[1], true);
				}
				proc[2] = 999;
			}
		}
		else if (proc[2] == 999)
		{
			APP.mpMessage().battle = false;
			return true;
		}
		return false;
	}

	/**
	 * Plays out player_action over several frames with proc[2], like monsterAction, and returns
	 * true at step 999. Step 0 resolves the result and refreshes the status panel, and step 10
	 * shows the first message. Step 20 starts the staged effect, step 30 adds a blink and sound 30
	 * if there is damage, and step 40 subtracts the damage from monster_hp and appends the second
	 * message.
	 */
	public boolean playerAction()
	{
		int equipIdx,itemIdx,jumonNo;
		if (proc[2] == 0)
		{
			damage = 0;
			actmes[0] = null;
			actmes[1] = null;
			effect = EFFECT_NULL;
			if (player_sleep > 0)
			{
				player_sleep--;
				// Sleep is handled as for the monster, using the player row of wakeup_tbl.
				if (checkRariho(0, player_sleep))
				{
					actmes[0] = APP.mpData().getMessageData(1, 0, 14);
					player_sleep = 0;
				}
				else
				{
					actmes[0] = APP.mpData().getMessageData(1, 0, 13);
					if (player_sleep == 0)
					{
						player_sleep = 1;
					}
				}
				player_action = 0;
			}
			else
			{
				// player_action: 8192+ equip and attack, 4096+ item, 16+ spell
				if (player_action == 0)
				{
				}
				else if (player_action == 1)
				{
					// The attack effect code is the getSoubiItem(0) value, which getEffectNo reads
					// from the low bits.
					effect = EFFECT_ATTACK | APP.mpPlayerData().getSoubiItem(0);
					// A checkKaisin pass skips the dodge roll and the monster's defence.
					if (checkKaisin())
					{
						actmes[0] = APP.mpData().getMessageData(1,0,11);
						damage = getKaisinDamage(APP.mpPlayerData().kougeki);
						actmes[1] = APP.mpData().getMessageData(1,0,8);
					}
					else
					{
						actmes[0] = APP.mpData().getMessageData(1,0,7);
						if (checkMonsterMikawasi())
						{
							actmes[1] = APP.mpData().getMessageData(1,0,10);
						}
						else
						{
							damage = getNormalDamage(APP.mpPlayerData().kougeki, monster.syubi);
							actmes[1] = APP.mpData().getMessageData(1,0,8);
						}
					}
				}
				else if (player_action == P_ACT_NUM.P_ACT_NIGERU)
				{
					actmes[0] = APP.mpData().getMessageData(1,0,4);
					// Success sets player_nigeru, which sync() turns into PROC_END; a failure
					// raises player_nigemiss toward the higher checkNigeru rates.
					if (checkNigeru(player_nigemiss))
					{
						player_nigeru = true;
						actmes[1] = "<0D3C";
					}
					else
					{
						player_nigeru = false;
						player_nigemiss++;
						actmes[1] = APP.mpData().getMessageData(1,0,5);
					}
				}
				else if (player_action >= 8192)
				{
					if (APP.mpPlayerData().getSoubiItem(0) == 0)
					{
						actmes[0] = APP.mpData().getMessageData(1,0,47);
					}
					else
					{
						actmes[0] = APP.mpData().getMessageData(1,0,48);
					}
					// Values from 8192 up carry a slot index; that slot is put to use with
					// equipSoubiItem, and the turn becomes a normal attack.
					equipIdx = player_action - 8192;
					APP.mpPlayerData().equipSoubiItem(equipIdx);
					effect = EFFECT_ATTACK | APP.mpPlayerData().getSoubiItem(0);
					APP.mpMessage().setItemID((tbl[equipIdx] & 0xFF));
					if (checkMonsterMikawasi())
					{
						actmes[1] = APP.mpData().getMessageData(1,0,10);
					}
					else
					{
						damage = getNormalDamage(APP.mpPlayerData().kougeki, monster.syubi);
						actmes[1] = APP.mpData().getMessageData(1,0,8);
					}
				}
				else if (player_action >= 4096)
				{
					// The low byte of the tbl entry gives the item number for the effect and the
					// message; useItem receives the slot itself.
					itemIdx = player_action - 4096;
					itemIdx = tbl[itemIdx] & 0xFF;
					damage = useItem(player_action - 4096);
					effect = EFFECT_ATTACK | 0x0100 | itemIdx;
					APP.mpMessage().setItemID(itemIdx);
					APP.mpMessage().setDamageValue(damage);
				}

				else if (player_action >= 16)
				{
					jumonNo = player_action - 16;
					// Spells 0 and 8 get no attack animation.
					if (jumonNo != 0 && jumonNo != 8)
					{
						effect = EFFECT_ATTACK | 0x0200 | jumonNo;
					}
					APP.v().NOUNTYPE = 0;
					APP.mpMessage().setValueName(APP.mpData().getTableStringEx(Dq1.STRTBL_JUMONTBL, jumonNo));
					APP.mpMessage().setDamageValue(damage);
					actmes[0] = APP.mpData().getMessageJumon(0);
					// Under player_mahoton the spell fails with message 12, no animation and no MP
					// spent.
					if (player_mahoton)
					{
						actmes[1] = APP.mpData().getMessageData(1,0,12);
						effect = EFFECT_NULL;
					}
					else
					{
						if (jumonNo == 0 || jumonNo == 8)
						{
							APP.mpPlayerData().addHp(useJumon(0, player_action));
							// Message 11 when HP ends at max, otherwise message 2 with the new HP.
							if (APP.mpPlayerData().hp == APP.mpPlayerData().maxhp)
							{
								actmes[1] = APP.mpData().getMessageJumon(11);
							}
							else
							{
								APP.mpMessage().setNumWord(0,APP.mpPlayerData().hp);
								actmes[1] = APP.mpData().getMessageJumon(2);
							}
						}
						else if (jumonNo == 1 || jumonNo == 9)
						{
							damage = useJumon(0 ,player_action);
							if (damage != 0)
							{
								actmes[1] = APP.mpData().getMessageJumon(4);
							}
							else
							{
								actmes[1] = APP.mpData().getMessageJumon(9);
							}
						}
						else if (jumonNo == 2)
						{
							if (monster_sleep != 0)
							{
								actmes[1] = APP.mpData().getMessageData(1,0,15);
								effect = EFFECT_NULL;
							}
							else
							{
								if (useJumon(0 ,player_action) == 1)
								{
									actmes[1] = APP.mpData().getMessageJumon(5);
									monster_sleep = 4;
								}
								else
								{
									actmes[1] = APP.mpData().getMessageJumon(9);
									effect = EFFECT_NULL;
								}
							}
						}
						else if (jumonNo == 4)
						{
							if (monster_mahoton)
							{
								actmes[1] = null;
								effect = EFFECT_NULL;
							}
							else
							{
								if (useJumon(0 ,player_action) == 1)
								{
									actmes[1] = APP.mpData().getMessageJumon(6);
									monster_mahoton = true;
								}
								else
								{
									actmes[1] = APP.mpData().getMessageJumon(9);
									effect = EFFECT_NULL;
								}
							}
						}
						// MP is spent for each spell not blocked by player_mahoton, including
						// failed rolls.
						APP.mpPlayerData().subMp(GameData.jumontbl[jumonNo].syouhimp);
					}
				}
			}
			// monster_mamori halves this turn's damage with integer division, so 15 becomes 7, and
			// the flag is cleared.
			if (monster_mamori)
			{
				damage /= 2;
				monster_mamori = false;
			}
			APP.mpMessage().setDamageValue(damage);
			if (damage == 0)
			{
				// On a zero hit, message 9 replaces 8 when actmes[1] is the same reference
				// returned for entry 8.
				if (actmes[1] == APP.mpData().getMessageData(1, 0, 8))
				{
					actmes[1] = APP.mpData().getMessageData(1, 0, 9);
				}
			}
			drawData();
			proc[2] = 10;
		}
		else if (proc[2] == 10)
		{
			APP.mpMessage().battle = true;
			if (actmes[0] != null)
			{
				APP.mpMessage().set3(actmes[0]);
			}
			proc[2] = 20;
		}
		else if (proc[2] == 20)
		{
			// setEffect turns EFFECT_NULL into no effect at once, so step 30 can move on the next
			// frame.
			setEffect(effect);
			proc[2] = 30;
		}
		else if (proc[2] == 30)
		{
			if (effecttype == EFFECT_NULL)
			{
				if (damage != 0)
				{
					app.sound.setSe(30,5);
					setEffect(EFFECT_BRINK);
				}
				proc[2] = 40;
			}
		}
		else if (proc[2] == 40)
		{
			if (effecttype == EFFECT_NULL)
			{
				monster_hp -= damage;
				if (actmes[1] != null)
				{
					APP.mpMessage().setContinuelocal(actmes[1], true);
				}
				proc[2] = 999;
			}
		}
		else if (proc[2] == 999)
		{
			APP.mpMessage().battle = false;
			return true;
		}
		return false;
	}

	/**
	 * Frees every image and view still held, including the background render target that end()
	 * keeps.
	 */
	@Override
	public void release()
	{
		if (monimg != null)
		{
			SLFunc.ObjRelease(monimg);
			monimg = null;
		}
		if (bgimg != null)
		{
			SLFunc.ObjRelease(bgimg);
			bgimg = null;
		}
		if (bgimg2 != null)
		{
			SLFunc.ObjRelease(bgimg2);
			bgimg2 = null;
		}
		if (mpDataUi != null)
		{
			SLFunc.ObjRelease(mpDataUi);
			mpDataUi = null;
		}
		if (mpNameUi != null)
		{
			SLFunc.ObjRelease(mpNameUi);
			mpNameUi = null;
		}
		if (mpBgBuff != null)
		{
			SLFunc.ObjRelease(mpBgBuff);
			mpBgBuff = null;
		}
	}

	public void removeUiAll()
	{
		for (int i = 0; i < mbUiEnable.length; i++)
		{
			if (mbUiEnable[i])
			{
				if (mpUi[i] != null)
				{
					SLFunc.ObjRelease(mpUi[i]);
					mpUi[i] = null;
				}
				mbUiEnable[i] = false;
			}
		}
	}

	/**
	 * First setup step for a battle with the given monster. It starts the music, resets the state
	 * machine and mode, and loads the background for the current map. It then builds the monster's
	 * stats and gives scripted fights mode 1. init() and initFighters() follow later from sync().
	 */
	public void set(int monsterno)
	{
		if (monsterno == 39)
		{
			app.sound.setBgm(14,false,false);
		}
		else
		{
			app.sound.setBgm(0,false,false);
		}
		flg = true;
		mode = 0;
		this.monsterno = monsterno;
		message = app.mpMessage;
		for (int i = 0; i < proc.length; i++)
		{
			proc[i] = 0;
		}
		if (app.mpMap.miCurrentMap == 0)
		{
			// On map 0 the background is the tile attribute under the player minus 1, falling back
			// to 0 outside 0 to 4.
			bgno = app.mpMap.getAttribute((int) app.mpChara.mfPosNumX, (int) app.mpChara.mfPosNumY) - 1;
			if (bgno < 0 || bgno >= 5)
			{
				bgno = 0;
			}
		}
		else
		{
			bgno = bgtbl[app.mpMap.miCurrentMap];
		}
		// Backgrounds 2, 5 and 8 use two layers, and bgimg2 is drawn over bgimg while mbBack is
		// set.
		if (bgno == 2)
		{
			bgimg = SLImage.CreateImage(app.mpRes.getData(GameData.bgTex_Name[bgno]), 4);
			bgimg2 = SLImage.CreateImage(app.mpRes.getData(GameData.bgTex_Name[12]), 4);
			bgimg.setNearest(true);
			bgimg2.setNearest(true);
			mbBack = true;
		}
		else if (bgno == 5)
		{
			bgimg = SLImage.CreateImage(app.mpRes.getData(GameData.bgTex_Name[3]), 4);
			bgimg2 = SLImage.CreateImage(app.mpRes.getData(GameData.bgTex_Name[bgno]), 4);
			bgimg.setNearest(true);
			bgimg2.setNearest(true);
			mbBack = true;
		}
		else if (bgno == 8)
		{
			bgimg = SLImage.CreateImage(app.mpRes.getData(GameData.bgTex_Name[bgno]), 4);
			bgimg2 = SLImage.CreateImage(app.mpRes.getData(GameData.bgTex_Name[13]), 4);
			bgimg.setNearest(true);
			bgimg2.setNearest(true);
			mbBack = true;
		}
		else
		{
			bgimg = SLImage.CreateImage(app.mpRes.getData(GameData.bgTex_Name[bgno]), 4);
			mbBack = false;
		}

		// A new MonsterTable is built from the table row, and the overrides below are set on this
		// instance.
		monster = new GameData.MonsterTable(GameData.monstertbl[monsterno]);
		if (app.mpMap.miCurrentMap == 21 && monsterno == 30)
		{
			// fixed stats for this encounter on map 21
			monster.subayasa = 47;
			monster.kougeki = 68;
			monster.syubi = 72;
			monster.maxhp = 150;
			monster.maxmp = 0;
			monster.exp = 950;
			monster.gold = 250;
			mode = 1;
		}
		else if (monsterno == 24)
		{
			mode = 1;
		}
		else if (APP.mpMap().miCurrentMap == 12 && monsterno == 33)
		{
			mode = 1;
		}
		else if (monsterno >= 38)
		{
			// Monsters 38 and up switch to background 11 and drop any second layer.
			bgno = 11;
			mode = 1;
			// the boss background replaces the one loaded for the map above
			SLFunc.ObjRelease(bgimg);
			if (bgimg2 != null)
			{
				SLFunc.ObjRelease(bgimg2);
				bgimg2 = null;
			}
			bgimg = SLImage.CreateImage(app.mpRes.getData(GameData.bgTex_Name[bgno]), 4);
			mbBack = false;
		}
		rotoflg = false;
		mbDrawMonster = false;
		mbDrawBg = false;
		APP.mpCKeyView().hide();
		APP.mpUIView().hide();
		APP.mpMessage().mpTextView.setPos(0, 480 - APP.v().BATTLE_CMD_WINDOW_H - 65);
		APP.mpChara().disp = false;
		mbAutoSave = false;
		// Any controls left in mpUi from an earlier battle are released.
		for (int i = 0; i < mpUi.length; i++)
		{
			if (mpUi[i] != null)
			{
				SLFunc.ObjRelease(mpUi[i]);
				mpUi[i] = null;
			}
		}
	}

	/**
	 * Starts an effect chosen by value & 0xF000. Flash and blink run 20 frames and shake 8, while
	 * an attack loads the animation of getEffectNo(value). An unknown kind, or an attack with no
	 * row, becomes EFFECT_NULL at once.
	 */
	public void setEffect(int value)
	{
		int type = 0;
		int texOfs = 0;
		effecttype = value & 0xF000;
		effecttime = 0;
		type = effecttype;
		if (type == 4096)
		{
			effecttime = 20;
		}
		else if (type == 8192)
		{
			effecttime = 20;
		}
		else if (type == 12288)
		{
			effecttime = 8;
		}
		else if (type == 16384)
		{
			effectno = getEffectNo(value);
			effecttime = 0;
			if (effectno != -1)
			{
				if (effect_tbl[effectno][3] >= 0)
				{
					// Plays the row's sound. For sounds 44, 45, 54 and 55 the calling thread then
					// sleeps 8 * 8 * 5 = 320 ms before the frames are loaded.
					app.sound.setSe(effect_tbl[effectno][3], 5);
					try
					{
						switch (effect_tbl[effectno][3])
						{
							case 45:
							case 55:
							case 44:
							case 54:
								Thread.sleep(8 * 8 * 5);
						}
					}
					catch (Exception e)
					{
					}
				}
				// texOfs is the first eff_TexName index for the row; miEffectNum is 5, or 6 for
				// rows 14, 20, 21 and 22.
				if (effectno == 0)
				{
					texOfs = 0;
					miEffectNum = 4 + 1;
				}
				else if (effectno == 1)
				{
					texOfs = 5;
					miEffectNum = 4 + 1;
				}
				else if (effectno == 2)
				{
					texOfs = 10;
					miEffectNum = 4 + 1;
				}
				else if (effectno == 3)
				{
					texOfs = 15;
					miEffectNum = 4 + 1;
				}
				else if (effectno == 4)
				{
					texOfs = 20;
					miEffectNum = 4 + 1;
				}
				else if (effectno == 5)
				{
					texOfs = 25;
					miEffectNum = 4 + 1;
				}
				else if (effectno == 6)
				{
					texOfs = 30;
					miEffectNum = 4 + 1;
				}
				else if (effectno == 7)
				{
					texOfs = 35;
					miEffectNum = 4 + 1;
				}
				else if (effectno == 11)
				{
					texOfs = 40 + 15;
					miEffectNum = 4 + 1;
				}
				else if (effectno == 9)
				{
					texOfs = 40;
					miEffectNum = 4 + 1;
				}
				else if (effectno == 8 || effectno == 17)
				{
					texOfs = 50;
					miEffectNum = 4 + 1;
				}
				else if (effectno == 10)
				{
					texOfs = 50;
				}
				else if (effectno == 12)
				{
					texOfs = 60;
					miEffectNum = 4 + 1;
				}
				else if (effectno == 16)
				{
					texOfs = 42 + 3;
				}
				else if (effectno == 18)
				{
					texOfs = 50 + 5;
					miEffectNum = 4 + 1;
				}
				else if (effectno == 19)
				{
					texOfs = 60;
				}
				else if (effectno == 20)
				{
					texOfs = 65;
					miEffectNum = 4 + 1 + 1;
				}
				else if (effectno == 14)
				{
					texOfs = 70;
					miEffectNum = 4 + 1 + 1;
				}
				else if (effectno == 21)
				{
					texOfs = 70 + 1;
					miEffectNum = 4 + 1 + 1;
				}
				else if (effectno == 22)
				{
					texOfs = 70 + 7;
					miEffectNum = 4 + 1 + 1;
				}
				// Old frames are released before five, or six, new ones are loaded from
				// eff_TexName[texOfs] onward.
				for (int i = 0; i < mpEffect.length; i++)
				{
					if (mpEffect[i] != null)
					{
						SLFunc.ObjRelease(mpEffect[i]);
						mpEffect[i] = null;
					}
				}
				miEffectOfs = texOfs;
				mpEffect[0] = SLImage.CreateImage(app.mpRes.getData(GameData.eff_TexName[texOfs]), 4);
				mpEffect[1] = SLImage.CreateImage(app.mpRes.getData(GameData.eff_TexName[texOfs + 1]), 4);
				mpEffect[2] = SLImage.CreateImage(app.mpRes.getData(GameData.eff_TexName[texOfs + 2]), 4);
				mpEffect[3] = SLImage.CreateImage(app.mpRes.getData(GameData.eff_TexName[texOfs + 3]), 4);
				mpEffect[4] = SLImage.CreateImage(app.mpRes.getData(GameData.eff_TexName[texOfs + 4]), 4);
				if (miEffectNum == 4 + 1 + 1)
				{
					mpEffect[5] = SLImage.CreateImage(app.mpRes.getData(GameData.eff_TexName[texOfs + 5]), 4);
					mpEffect[5].setNearest(true);
				}
				mpEffect[0].setNearest(true);
				mpEffect[1].setNearest(true);
				mpEffect[2].setNearest(true);
				mpEffect[3].setNearest(true);
				mpEffect[4].setNearest(true);
			}
			else
			{
				effecttype = EFFECT_NULL;
			}
		}
		else
		{
			effecttype = EFFECT_NULL;
		}
	}

	public void setGame(Dq1 app)
	{
		this.app = app;
	}

	/**
	 * Greys or restores the command panel and every live control.
	 */
	public void setGrayAll(boolean bGray)
	{
		mpBackUi.setGray(bGray);
		for (int i = 0; i < mpUi.length; i++)
		{
			if (mbUiEnable[i])
			{
				mpUi[i].setGray(bGray);
			}
		}
	}

	/**
	 * Advances the battle one frame. It first picks miTextFlg from the player's HP. Then, unless
	 * wait is still positive, it runs step proc[1] of phase proc[0]. Most steps wait until
	 * APP.mpMessage().flg is false, so each message finishes before the next step.
	 */
	public void sync()
	{
		int value = 0;
		if(app.playerdata.hp == 0)
		{
			miTextFlg = 512;
		}
		else if(app.playerdata.hp <= app.playerdata.maxhp / 4)
		{
			miTextFlg = 256;
		}
		else
		{
			miTextFlg = 0;
		}
		if (wait <= 0)
		{
			switch (proc[0])
			{
				case PROC_INIT:
					if (proc[1] == 0)
					{
						// The first fade and init() run in one frame, the second fade the next,
						// and initFighters waits until the mask reports mbMaskEnd.
						APP.mpMask().setFade(-50, 1, true);
						init();
						proc[1] = 10;
					}
					else if (proc[1] == 10)
					{
						APP.mpMask().setFade(-270, 1, false);
						proc[1] = 20;
					}
					else if (proc[1] == 20)
					{
						if (APP.mpMask().mbMaskEnd)
						{
							initFighters();
							proc[1] = 30;
							proc[2] = 1;
						}
						else
						{
							APP.S_setRedrawFlg(true);
						}
					}
					else if (proc[1] == 30)
					{
						// proc[2] was set to 1, so this wait lasts one frame before the music
						// restarts.
						proc[2]--;
						if (proc[2] == 0)
						{
							if (monsterno == 39)
							{
								app.sound.setBgm(14);
							}
							else
							{
								app.sound.setBgm(0);
							}
							proc[1] = 40;
							proc[2] = 8;
						}
					}
					else if (proc[1] == 40)
					{
						// zoom the background in over 8 frames
						proc[2]--;
						// After the decrement proc[2] runs 7 to 0, so ratio goes from 0.125 to 1.
						// The cut stays centred in the doubled image: at ratio 0.5 it starts at
						// half the width and is one width wide. miAlpha follows as 128 * ratio.
						float ratio = (8.0f - proc[2]) / 8.0f;
						miRatio = ratio;
						SLVec2 size = new SLVec2();
						size.x = bgimg.getWidth() * MAIN_SIZE * ratio;
						size.y = bgimg.getHeight() * MAIN_SIZE * ratio;
						mCutData[0].cx = bgimg.getWidth() - bgimg.getWidth() * ratio;
						mCutData[0].cy = bgimg.getHeight() - bgimg.getHeight() * ratio;
						mCutData[0].w = (bgimg.getWidth() * 2 * ratio);
						mCutData[0].h = (bgimg.getHeight() * 2 * ratio);
						mbDrawBg = true;
						miAlpha = (int) (B_ALPHA_BASE * ratio);
						if (proc[2] == 0)
						{
							proc[1] = 50;
						}
					}
					else if (proc[1] == 50)
					{
						// Places the monster and shows the left half of its sheet, the half the
						// flash effect returns to.
						mMonPos.set(160 - (monimg.getWidth() * MAIN_SIZE) / 4,MON_POSY - (monimg.getHeight() * MAIN_SIZE) / 2);
						mbDrawMonster = true;
						mCutData[1].cx = (0);
						mCutData[1].cy = (0);
						mCutData[1].w = (monimg.getWidth() / 2);
						mCutData[1].h = (monimg.getHeight());
						mpNameUi.setPos(320 / 2,282 + APP.v().DISP_Y);
						drawData();
						drawflg = true;
						proc[0] = PROC_START;
						proc[1] = 0;
					}
					break;
				case PROC_START:
					if (proc[1] == 0)
					{
						APP.mpMessage().battle = true;
						APP.mpMessage().setMonsterID(monsterno);
						APP.mpMessage().set3(APP.mpData().getMessageData(1,0,0));
						proc[1] = 10;
					}
					else if (proc[1] == 10)
					{
						if (!APP.mpMessage().flg)
						{
							APP.mpMessage().battle = false;
							if (mode == 0)
							{
								// Only mode 0 fights roll who starts; messages 1 and 2 announce
								// the two non-zero outcomes.
								first_attack = checkFirstAttack();
								if (first_attack == 1)
								{
									APP.mpMessage().battle = true;
									APP.mpMessage().set3(APP.mpData().getMessageData(1,0,1));
								}
								else if (first_attack == -1)
								{
									APP.mpMessage().battle = true;
									APP.mpMessage().set3(APP.mpData().getMessageData(1,0,2));
								}
							}
							else
							{
								first_attack = 0;
							}
							proc[1] = 20;
						}
					}
					else if (proc[1] == 20)
					{
						if (!APP.mpMessage().flg)
						{
							proc[0] = PROC_PLAYER_ACT;
							proc[1] = 0;
						}
					}
					break;
				case PROC_PLAYER_ACT:
					// Command input is skipped when first_attack is -1 or the player sleeps;
					// action 0 then only runs the sleep roll.
					if (first_attack == -1)
					{
						player_action = 0;
					}
					else if (player_sleep > 0)
					{
						player_action = 0;
					}
					else
					{
						if (APP.mpMessage().flg && APP.mpMessage().selflg)
						{
							APP.S_setLabelDisp(true);
						}
						else
						{
							APP.S_setLabelDisp(false);
						}
						player_action = command();
					}
					// Any result of 0 or above ends input; the command panel is released except
					// when first_attack is -1.
					if (player_action >= 0)
					{
						APP.S_setLabelDisp(false);
						proc[0] = PROC_MONSTER_ACT;
						proc[1] = 0;
						drawflg = true;
						if (first_attack != -1)
						{
							mainUi(false);
						}
						for (int i = 0; i < winflg.length; i++)
						{
							winflg[i] = false;
							windraw[i] = false;
						}
					}
					break;
				case PROC_MONSTER_ACT:
					// The monster skips its choice when first_attack is 1 or it sleeps; otherwise
					// getMonsterAction(true) may set monster_mamori.
					if (first_attack == 1)
					{
						monster_action = 0;
					}
					else if (monster_sleep > 0)
					{
						monster_action = 0;
					}
					else
					{
						monster_action = getMonsterAction(true);
					}
					proc[0] = PROC_BATTLE;
					proc[1] = 0;
					break;
				case PROC_BATTLE:
					if (proc[1] == 0)
					{
						// order true runs steps 10, 20 and then 30 (player first); false runs 20,
						// 10 and then 30.
						order = checkOrder();
						if (order)
						{
							proc[1] = 10;
						}
						else
						{
							proc[1] = 20;
						}
						proc[2] = 0;
					}
					else if (proc[1] == 10)
					{
						if (!APP.mpMessage().flg)
						{
							if (playerAction())
							{
								// Monster HP at 0 or below wins at once, before the monster acts
								// this round.
								if (monster_hp <= 0)
								{
									monster_disp = false;
									mbDrawMonster = false;
									drawflg = true;
									proc[1] = 100;
									APP.mpMessage().battle = true;
									APP.mpMessage().drawflg = true;
									APP.mpMessage().setContinuelocal(APP.mpData().getMessageData(1,0,36),true);
								}
								else if (player_action == 3 && player_nigeru)
								{
									proc[0] = PROC_END;
									proc[1] = 0;
								}
								else
								{
									if (order)
									{
										proc[1] = 20;
									}
									else
									{
										proc[1] = 30;
									}
								}
								proc[2] = 0;
							}
						}
					}
					else if (proc[1] == 20)
					{
						if (!APP.mpMessage().flg)
						{
							if (monsterAction())
							{
								// Player HP at 0 or below leads to the lose phase; action 3 ends
								// the battle with an autosave.
								if (APP.mpPlayerData().hp <= 0)
								{
									APP.mpMessage().battle = true;
									APP.mpMessage().set3(APP.mpData().getMessageData(1,0,6));
									proc[1] = 200;
								}
								else if (monster_action == 3)
								{
									proc[0] = PROC_END;
									proc[1] = 0;
									mbAutoSave = true;
								}
								else if (order)
								{
									proc[1] = 30;
								}
								else
								{
									proc[1] = 10;
								}
								proc[2] = 0;
							}
						}
					}
					else if (proc[1] == 30)
					{
						if (!APP.mpMessage().flg)
						{
							proc[1] = 999;
						}
					}
					else if (proc[1] == 100)
					{
						if (!APP.mpMessage().flg)
						{
							player_sleep = 0;
							player_mahoton = false;
							drawData();
							// Monsters 38 and up skip the experience and gold phase.
							if (monsterno >= 38)
							{
								proc[0] = PROC_END;
								proc[1] = 0;
							}
							else
							{
								proc[0] = PROC_WIN;
								proc[1] = 0;
								mbAutoSave = true;
							}
							APP.mpMessage().set3(APP.mpData().getMessageData(1,0,37));
							// Scripted wins raise their event flags; wins against monsters 38 and
							// 39 cancel the autosave.
							if (APP.mpMap().miCurrentMap == 21 && monsterno == 30)
							{
								APP.mpData().eventflg[12] = true;
							}
							else if (monsterno == 24)
							{
								APP.mpData().eventflg[14] = true;
							}
							else if (APP.mpMap().miCurrentMap == 12 && monsterno == 33)
							{
								APP.mpData().eventflg[6] = true;
							}
							else if (monsterno == 38)
							{
								mbAutoSave = false;
							}
							else if (monsterno == 39)
							{
								APP.mpData().eventflg[1] = true;
								if (rotoflg)
								{
									APP.mpData().eventflg[16] = true;
								}
								if (APP.mpPlayerData().checkSoubiItem(7))
								{
									APP.mpData().eventflg[2] = true;
								}
								mbAutoSave = false;
							}
						}
					}
					else if (proc[1] == 200)
					{
						if (!APP.mpMessage().flg)
						{
							proc[0] = PROC_LOSE;
							proc[1] = 0;
						}
					}
					else if (proc[1] == 999)
					{
						if (!APP.mpMessage().flg)
						{
							// first_attack only applies to the first round.
							first_attack = 0;
							proc[0] = PROC_PLAYER_ACT;
							proc[1] = 0;
						}
					}
					break;
				case PROC_WIN:
					if (proc[1] == 0)
					{
						if (!APP.mpMessage().flg)
						{
							APP.mpMessage().battle = false;
							APP.mpMessage().setNumWord(0,monster.exp);
							APP.mpPlayerData().addExp(monster.exp);
							APP.mpMessage().setContinuelocal(APP.mpData().getMessageData(1,0,38),true);
							proc[1] = 10;
						}
					}
					else if (proc[1] == 10)
					{
						if (!APP.mpMessage().flg)
						{
							// Each level gained runs steps 15 to 80 and comes back here.
							if (APP.mpPlayerData().checkLevelup())
							{
								proc[1] = 15;
								proc[3] = 6;
								app.sound.setBgm(15);
							}
							else
							{
								proc[1] = 90;
							}
						}
					}
					else if (proc[1] == 15)
					{
						// Waits until music 15 has stopped and proc[3] has counted below 0, at
						// least 7 frames.
						proc[3]--;
						if ((app.sound.check(15)) == -1 && proc[3] < 0)
						{
							// drawData shows the new level, but level is restored at once. The
							// stat tables below are therefore read at the old level until
							// setLevelup in step 80.
							APP.mpPlayerData().level += 1;
							drawData();
							APP.mpPlayerData().level -= 1;
							APP.mpMessage().setNumWord(0,APP.mpPlayerData().level + 1);
							APP.mpMessage().setContinuelocal(APP.mpData().getMessageData(1,0,40));
							proc[1] = 20;
						}
					}
					else if (proc[1] == 20)
					{
						if (!APP.mpMessage().flg)
						{
							value = PlayerData.levelup_tikara[APP.mpPlayerData().tikara_type][APP.mpPlayerData().level];
							if (value != 0)
							{
								APP.mpMessage().setNumWord(0,value);
								APP.mpMessage().setContinuelocal(APP.mpData().getMessageData(1,0,41));
							}
							proc[1] = 30;
						}
					}
					else if (proc[1] == 30)
					{
						if (!APP.mpMessage().flg)
						{
							value = PlayerData.levelup_subayasa[APP.mpPlayerData().subayasa_type][APP.mpPlayerData().level];
							if (value != 0)
							{
								APP.mpMessage().setNumWord(0,value);
								APP.mpMessage().setContinuelocal(APP.mpData().getMessageData(1,0,42));
							}
							proc[1] = 40;
						}
					}
					else if (proc[1] == 40)
					{
						if (!APP.mpMessage().flg)
						{
							value = PlayerData.levelup_minomamori[APP.mpPlayerData().minomamori_type][APP.mpPlayerData().level];
							if (value != 0)
							{
								APP.mpMessage().setNumWord(0,value);
								APP.mpMessage().setContinuelocal(APP.mpData().getMessageData(1,0,43));
							}
							proc[1] = 50;
						}
					}
					else if (proc[1] == 50)
					{
						if (!APP.mpMessage().flg)
						{
							value = PlayerData.levelup_maxhp[APP.mpPlayerData().maxhp_type][APP.mpPlayerData().level];
							if (value != 0)
							{
								APP.mpMessage().setNumWord(0,value);
								APP.mpMessage().setContinuelocal(APP.mpData().getMessageData(1,0,44));
							}
							proc[1] = 60;
						}
					}
					else if (proc[1] == 60)
					{
						if (!APP.mpMessage().flg)
						{
							value = PlayerData.levelup_maxmp[APP.mpPlayerData().maxmp_type][APP.mpPlayerData().level];
							if (value != 0)
							{
								APP.mpMessage().setNumWord(0,value);
								APP.mpMessage().setContinuelocal(APP.mpData().getMessageData(1,0,45));
							}
							proc[1] = 70;
						}
					}
					else if (proc[1] == 70)
					{
						if (!APP.mpMessage().flg)
						{
							// announce at most one newly learned spell
							value = 0;
							// Announces the first spell whose level equals the new level; the loop
							// stops once one is found.
							for (int i = 0; i < 10 && value == 0; i++)
							{
								if (GameData.jumontbl[i].level == (APP.mpPlayerData().level + 1))
								{
									APP.v().NOUNTYPE = 0;
									APP.mpMessage().setValueName(APP.mpData().getTableStringEx(Dq1.STRTBL_JUMONTBL,i));
									APP.mpMessage().setContinuelocal(APP.mpData().getMessageData(1,0,46));
									value++;
								}
							}
							proc[1] = 80;
						}
					}
					else if (proc[1] == 80)
					{
						if (!APP.mpMessage().flg)
						{
							// setLevelup applies the gains, and step 10 checks for another level.
							APP.mpPlayerData().setLevelup();
							proc[1] = 10;
						}
					}
					else if (proc[1] == 90)
					{
						if (!APP.mpMessage().flg)
						{
							value = monster.gold;
							if (value != 0)
							{
								APP.mpPlayerData().addGold(value);
								APP.mpMessage().setNumWord(0,value);
								APP.mpMessage().setContinuelocal(APP.mpData().getMessageData(1,0,39));
							}
							proc[1] = 999;
						}
					}
					else if (proc[1] == 999)
					{
						if (!APP.mpMessage().flg)
						{
							proc[0] = PROC_END;
							proc[1] = 0;
						}
					}
					break;
				case PROC_LOSE:
					if (proc[1] == 0)
					{
						// Plays music 9, waits for it to stop and for a touch or the back key,
						// then fades out; after end() the event system takes over.
						app.sound.setBgm(9);
						proc[1] = 10;
						proc[3] = 6;
					}
					else if (proc[1] == 10)
					{
						proc[3]--;
						if (app.sound.check(9) == -1 && proc[3] < 0)
						{
							if(APP.mbTouch() || app.mpTouchPanel.pushBackKey())
							{
								GameSys.setFade(300);
								APP.mpMask().setFade(300,0,true);
								proc[1] = 20;
							}
						}
					}
					else if (proc[1] == 20)
					{
						if (!APP.fadeflg())
						{
							flg = false;
							APP.mpMessage().drawflg = false;
							APP.mpMessage().battle = false;
							end();
							APP.event().set(APP.mpData().event_system, 0x01, 1);
						}
					}
					break;
				case PROC_END:
					if (proc[1] == 0)
					{
						if (!APP.mpMessage().flg)
						{
							// Restores the map music, then waits for a touch or the back key
							// before end().
							APP.S_setMapBgm(false, true);
							proc[1] = 10;
						}
					}
					else if (proc[1] == 10)
					{
						if(APP.mbTouch() || app.mpTouchPanel.pushBackKey())
						{
							flg = false;
							APP.mpMessage().drawflg = false;
							APP.mpMessage().battle = false;
							end();
						}
					}
					break;
				default:
					break;
			}
		}
	}

	public void updateLabelText(String str)
	{
	}

	/**
	 * Applies the item in the given inventory slot and returns damage for the monster. It also
	 * fills actmes, defaulting to item messages 0 and 4.
	 */
	public int useItem(int slot)
	{
		int itemNo = 0;
		int dmg = 0;
		int[] result = new int[3];
		itemNo = APP.mpPlayerData().item[slot] & 0xFF;
		actmes[0] = APP.mpData().getMessageItem(0);
		actmes[1] = APP.mpData().getMessageItem(4);
		if (itemNo == 6)
		{
			actmes[0] = APP.mpData().getMessageItem(34);
			actmes[1] = APP.mpData().getMessageItem(7);
			// Resisted when GetRand(100) exceeds msyubi[0]; with msyubi[0] at 75, a roll of 80
			// leaves 0 damage.
			dmg = SLFunc.GetRand(12,36);
			if (SLFunc.GetRand(100) > monster.msyubi[0])
			{
				dmg = 0;
			}
		}
		else if (itemNo == 19)
		{
			actmes[0] = APP.mpData().getMessageItem(35);
			actmes[1] = APP.mpData().getMessageItem(7);
			// Monster 16 takes only GetRand(2). The item is then removed from the slot.
			if (monsterno == 16)
			{
				dmg = SLFunc.GetRand(2);
			}
			else
			{
				dmg = SLFunc.GetRand(4, 6);
			}
			APP.mpPlayerData().delItem(slot,true);
		}
		else if (itemNo == 20)
		{
			actmes[1] = null;
			// Item 20 toggles. With bit 0x0100 set it is taken out of use; otherwise it is put to
			// use unless checkSoubiItem already reports it.
			if ((APP.mpPlayerData().item[slot] & 0x0100) != 0)
			{
				actmes[0] = APP.mpData().getMessageItem(3 );
				APP.mpPlayerData().removeSoubiItem(itemNo);
			}
			else
			{
				if (APP.mpPlayerData().checkSoubiItem(itemNo))
				{
					actmes[0] = APP.mpData().getMessageItem(43);
				}
				else
				{
					actmes[0] = APP.mpData().getMessageItem(2);
					actmes[1] = APP.mpData().getMessageItem(36);
					APP.mpPlayerData().equipSoubiItem(slot);
				}
			}
		}
		else if (itemNo == 21)
		{
			actmes[0] = APP.mpData().getMessageItem(15);
			actmes[1] = APP.mpData().getMessageItem(16);
		}
		else if (itemNo == 23)
		{
			actmes[0] = APP.mpData().getMessageItem(37);
			actmes[1] = APP.mpData().getMessageItem(7);
			if (monsterno == 16)
			{
				dmg = SLFunc.GetRand(2);
			}
			else
			{
				dmg = SLFunc.GetRand(9 + 7, 13 + 7);
			}
			APP.mpPlayerData().delItem(slot,true);
		}
		else if (itemNo == 26)
		{
			actmes[0] = APP.mpData().getMessageItem(20);
			if (monster_sleep != 0)
			{
				actmes[1] = null;
			}
			else
			{
				// Succeeds when GetRand(0x10000) is not above rate. The rate is 0x10000 for
				// monster 24, 0x2000 for 25 and 35, and 0 for any other monster.
				int rate = 0;
				if (monsterno == 24)
				{
					rate = 0x10000;
				}
				else if (monsterno == 25 || monsterno == 35)
				{
					rate = 0x2000;
				}
				if (SLFunc.GetRand(0x10000) > rate)
				{
					actmes[1] = APP.mpData().getMessageItem(4);
				}
				else
				{
					actmes[1] = APP.mpData().getMessageItem(38);
					monster_sleep = 4;
				}
			}
		}
		else if (itemNo == 27)
		{
			actmes[0] = APP.mpData().getMessageItem(21);
			actmes[1] = APP.mpData().getMessageItem(39);
		}
		else if (itemNo == 30)
		{
			actmes[0] = APP.mpData().getMessageItem(40);
			actmes[1] = APP.mpData().getMessageItem(41);
		}
		else if (itemNo == 18 || (itemNo >= 33 && itemNo <= 40))
		{
			// Window.useItem handles these items and reports message numbers in result[0] and
			// result[1], with -1 meaning none.
			Window.useItem(slot,message,result,app);
			if (result[0] >= 0)
			{
				actmes[0] = APP.mpData().getMessageItem(result[0]);
			}
			else
			{
				actmes[0] = null;
			}
			if (result[1] >= 0)
			{
				actmes[1] = APP.mpData().getMessageItem(result[1]);
			}
			else
			{
				actmes[1] = null;
			}
		}
		// On zero damage, message 42 replaces 7 when actmes[1] is the same reference returned for
		// item message 7.
		if (dmg == 0)
		{
			if (actmes[1] == APP.mpData().getMessageItem(7))
			{
				actmes[1] = APP.mpData().getMessageItem(42);
			}
		}
		return dmg;
	}

	/**
	 * Rolls a spell result for caster 0 (player) or 1 (monster), given an action of spell number
	 * plus 16, or 32 to 34. It returns a heal amount, damage, or 1 for success, and 0 for a failed
	 * roll or an unlisted action. Player damage spells drop to 0 when GetRand(100) exceeds
	 * msyubi[0]. Player status spells pass below msyubi[1] or msyubi[2], and monster ones below
	 * 0x10000 * 3 / 8 = 24576.
	 */
	public int useJumon(int caster, int action)
	{
		int result = 0;
		if (action == 16)
		{
			if (caster == 0)
			{
				result = SLFunc.GetRand(25,30);
			}
			else
			{
				result = SLFunc.GetRand(15,30);
			}
		}
		else if (action == 24)
		{
			result = SLFunc.GetRand(85,100);
		}
		else if (action == 17)
		{

			if (caster == 0)
			{
				result = SLFunc.GetRand(16,20);
				if (SLFunc.GetRand(100) > monster.msyubi[0])
				{
					result = 0;
				}
			}
			else
			{
				result = SLFunc.GetRand(6,12);
			}
		}
		else if (action == 25)
		{
			if (caster == 0)
			{
				result = SLFunc.GetRand(50,65);
				if (SLFunc.GetRand(100) > monster.msyubi[0])
				{
					result = 0;
				}
			}
			else
			{
				result = SLFunc.GetRand(30,45);
			}
		}
		else if (action == 18)
		{
			if (caster == 0)
			{
				if (SLFunc.GetRand(100) < monster.msyubi[1])
				{
					result = 1;
				}
			}
			else
			{
				if (SLFunc.GetRand(0x10000) < (0x10000 * 3 / 8))
				{
					result = 1;
				}
			}
		}
		else if (action == 20)
		{
			if (caster == 0)
			{
				if (SLFunc.GetRand(100) < monster.msyubi[2])
				{
					result = 1;
				}
			}
			else
			{
				if (SLFunc.GetRand(0x10000) < (0x10000 * 3 / 8))
				{
					result = 1;
				}
			}
		}
		else if (action == 32)
		{
			// Fixed-damage monster actions ignore defence and resistance.
			result = SLFunc.GetRand(12,0x14);
		}
		else if (action == 33)
		{
			result = SLFunc.GetRand(0x10,0x17);
		}
		else if (action == 34)
		{
			result = SLFunc.GetRand(0x41,0x48);
		}
		return result;
	}

	/**
	 * Scans live controls once per frame and stops at the first change. A newly selected control
	 * sets miSelect; a newly highlighted one among slots 0 to 9 sets miActive and redraws the
	 * spell or item info. Slots i and i + 10 are highlighted together, and a scan reaching slot 19
	 * puts miSelect back to -1. After a change, every other live control is deactivated and its
	 * touch state reset.
	 */
	public void waitSelect()
	{
		boolean b1 = false;
		boolean b2 = false;
		int c = -1;
		for (int i = 0; i < mbUiEnable.length; i++)
		{
			if (mbUiEnable[i])
			{
				if (mpUi[i].getCtrlView().isTouchTrig())
				{
					// Sound 32 plays on any touch of a live control, even without a change.
					app.sound.setSe(32, 5);
				}
				if (miSelect != i && mpUi[i].getCtrlView().isSelect())
				{
					miSelect = i;
					miActive = -1;
					b1 = true;
					c = i;
					break;
				}
				else if (i <= 9 && miActive != i && mpUi[i].getCtrlView().isActive())
				{
					mpUi[i].setTouchActive();
					miSelect = -1;
					miActive = c = i;
					b1 = true;
					b2 = true;
					if (miActive >= 10)
					{
						miActive -= 10;
						mpUi[i - 10].setTouchActive();
					}
					else if (mbUiEnable[i + 10])
					{
						mpUi[i + 10].setTouchActive();
					}
					if (menuno == 2)
					{
						drawJumonInfo(false);
						drawJumonInfo(true);
					}
					else if (menuno == 1)
					{
						drawDouguInfo(false);
						drawDouguInfo(true);
					}
					break;
				}
			}
			if (i == 19)
			{
				miSelect = -1;
			}
		}
		if (b1 || b2)
		{
			for (int i = 0; i < mbUiEnable.length; i++)
			{
				if (c <= 9)
				{
					if (mbUiEnable[i] && c != i && (c + 10) != i)
					{
						mpUi[i].getCtrlView().setActive(false);
						mpUi[i].resetTouchStateAll(0);
					}
				}
				else
				{
					if (mbUiEnable[i] && c != i && (c - 10) != i)
					{
						mpUi[i].getCtrlView().setActive(false);
						mpUi[i].resetTouchStateAll(0);
					}
				}
			}
		}
	}

	/**
	 * Source rectangle for a draw: cx, cy is the top-left corner and w, h the size.
	 */
	public static class CutData
	{
		public float h;
		public float w;
		public float cy;
		public float cx;
	}

	/**
	 * Named action values; playerAction compares player_action with P_ACT_NIGERU (3), which
	 * command() returns for main slot 3.
	 */
	public static class P_ACT_NUM
	{
		public static final int P_ACT_ATTACK = 0;
		public static final int P_ACT_DOUGU = 1;
		public static final int P_ACT_JUMON = 2;
		public static final int P_ACT_NIGERU = 3;
	}
}
