/*
 * Holds the game's fixed content tables in static arrays and the per-run state in instance fields.
 * The instance state covers map objects, story, chest, door and position-event flags, and the text
 * tables built by setMessageLocalData. Collision checks compare a player position against a door,
 * chest or position event, either by direct overlap or by probing points around the player in the
 * facing direction. The event setters then change flags, queue messages and start map scripts
 * through app. Because app stays null until setGame is called, any method that reaches app, event,
 * mpMap or mpMessage needs setGame to have run first.
 */
package com.valvirio.android_googleplay.dq1_gpmod;

import java.util.Arrays;

/**
 * Game rules and content: item, spell, monster and map tables, per-map NPCs, chests, doors and
 * links, the message tables, the event scripts and the story flags. The content is a small
 * placeholder set: the world (map 0) and the castle (map 2).
 */
public class GameData extends SLObject {

	/**
	 * An item entry: type, addval and price; the item texts in table 9 restate addval, for example
	 * Club with addval 4 reads "Attack +4".
	 */
	public static class ItemTable {
		public int type;
		public int addval;
		public int price;
		public ItemTable(int type, int addval, int price) {
			this.type = type;
			this.addval = addval;
			this.price = price;
		}
	}

	/**
	 * A spell entry: type, level and syouhimp. The filler entries use level 99 and cost 0, and
	 * their description in table 11 is "Not learned.".
	 */
	public static class JumonTable {
		public int type;
		public int level;
		public int syouhimp;
		public JumonTable(int type, int level, int syouhimp) {
			this.type = type;
			this.level = level;
			this.syouhimp = syouhimp;
		}
	}

	/**
	 * Per-monster stats read by battle code; action has eight entries and msyubi three in every
	 * row built here.
	 */
	public static class MonsterTable {
		public int atkptn, brain, exp, gold, kougeki, syubi, maxhp, maxmp, mikawasi, subayasa;
		public int[] action;
		public int[] msyubi;
		public MonsterTable(int atkptn, int brain, int exp, int gold, int kougeki, int syubi,
				int maxhp, int maxmp, int mikawasi, int subayasa, int[] action, int[] msyubi) {
			this.atkptn = atkptn;
			this.brain = brain;
			this.exp = exp;
			this.gold = gold;
			this.kougeki = kougeki;
			this.syubi = syubi;
			this.maxhp = maxhp;
			this.maxmp = maxmp;
			this.mikawasi = mikawasi;
			this.subayasa = subayasa;
			this.action = action;
			this.msyubi = msyubi;
		}
		/**
		 * This copy constructor makes a new object, but action and msyubi are passed by reference.
		 * Copies therefore share those arrays with the source row, so editing one row's action
		 * array changes every copy.
		 */
		public MonsterTable(MonsterTable t) {
			this(t.atkptn, t.brain, t.exp, t.gold, t.kougeki, t.syubi, t.maxhp, t.maxmp,
					t.mikawasi, t.subayasa, t.action, t.msyubi);
		}
	}

	public static class MapTable {
		public int type;
		public int bgm;
		public int cell;
		public MapTable(int type, int bgm, int cell) {
			this.type = type;
			this.bgm = bgm;
			this.cell = cell;
		}
	}

	public static class MapLink {
		public int x, y, next, nextx, nexty, muki;
		public MapLink(int x, int y, int next, int nextx, int nexty, int muki) {
			this.x = x;
			this.y = y;
			this.next = next;
			this.nextx = nextx;
			this.nexty = nexty;
			this.muki = muki;
		}
	}

	public static class MapDoor {
		public int x, y, no;
		public MapDoor(int x, int y, int no) {
			this.x = x;
			this.y = y;
			this.no = no;
		}
	}

	// Chest: no indexes boxflg, item is what it holds.
	public static class MapBox {
		public int x, y, no, item;
		public MapBox(int x, int y, int no, int item) {
			this.x = x;
			this.y = y;
			this.no = no;
			this.item = item;
		}
	}

	public static class MapPosEvent {
		public int x, y, mode, event;
		public boolean sign;
		public MapPosEvent(int x, int y, int mode, int event, boolean sign) {
			this.x = x;
			this.y = y;
			this.mode = mode;
			this.event = event;
			this.sign = sign;
		}
	}

	public static class MapPuppet {
		public int no, x, y, muki, mode, event;
		public MapPuppet(int no, int x, int y, int muki, int mode, int event) {
			this.no = no;
			this.x = x;
			this.y = y;
			this.muki = muki;
			this.mode = mode;
			this.event = event;
		}
	}

	/**
	 * The counts are taken from the array lengths once, in the constructor. Replacing an array
	 * later leaves the matching count stale.
	 */
	public static class MapData {
		public int link_cnt, door_cnt, box_cnt, posevt_cnt, puppet_cnt;
		public MapLink[] link;
		public MapDoor[] door;
		public MapBox[] box;
		public MapPosEvent[] posevt;
		public MapPuppet[] puppet;
		public MapData(MapLink[] link, MapDoor[] door, MapBox[] box, MapPosEvent[] posevt, MapPuppet[] puppet) {
			this.link = link;
			this.door = door;
			this.box = box;
			this.posevt = posevt;
			this.puppet = puppet;
			link_cnt = link.length;
			door_cnt = door.length;
			box_cnt = box.length;
			posevt_cnt = posevt.length;
			puppet_cnt = puppet.length;
		}
	}

	/**
	 * Sizes every per-map array: the map tables, the texture and name lists, map, event_map and
	 * LocalMapMessage.
	 */
	private static final int MAP_MAX = 35;
	// map BGM numbers
	private static final int BGM_CASTLE = 1;
	private static final int BGM_FIELD = 2;

	/**
	 * Unset rows are filled in the static block below; every index up to the array length exists,
	 * even when it has no real content.
	 */
	public static final ItemTable[] itemtbl = new ItemTable[41];
	public static final JumonTable[] jumontbl = new JumonTable[10];
	public static final MonsterTable[] monstertbl = new MonsterTable[40];
	public static final MapTable[] maptbl = new MapTable[MAP_MAX];
	// items sold by each shop (Shop reads it; prices are ItemTable.price)
	public static final int[][] shop_item = { { 1, 8, 15, 18, 22 } };

	public static final int[][] attack_pttern = { { 36, 36, 36, 36, 36, 36, 36 } };
	public static final int[] tile_level = new int[20];
	public static final int[][] tile_monster = new int[20][];
	public static final int[] encount_tile = new int[64];
	/**
	 * Every map starts at -1 here, and no map is given another value.
	 */
	public static final int[] encount_tile2 = new int[MAP_MAX];
	public static final int[] collision_encount = { 32, 32, 32, 32, 32, 32, 32 };

	/**
	 * Nine probe offsets around a position. Entry 0 is the spot itself, and the others are 20
	 * units ahead in each axis, some with a 10-unit sideways shift.
	 */
	public static final int[][] COLLISION_MAP = {
		{0,0},{0,20},{10,20},{20,0},{20,10},{-20,0},{-20,10},{0,-20},{10,-20}
	};
	/**
	 * One row per direction lists the order in which the offsets are tried. With Button's mapping
	 * (0 down, 1 right, 2 left, 3 up), row 0 tries entry 1 = (0,20), straight below, right after
	 * the spot itself.
	 */
	public static final int[][] COLLISION_DIR = {
		{0,1,2,5,3,6,4,7,8},
		{0,3,4,1,7,2,8,5,6},
		{0,5,6,7,1,8,2,3,4},
		{0,7,8,3,5,4,6,1,2}
	};

	public static final String[] SOUND_NAME = new String[58];
	public static final String[] bgTex_Name = new String[14];
	public static final String[] eff_TexName = new String[83];
	public static final String[] mon_TexName = new String[40];
	public static final String[] sdTex_Name = new String[22];
	public static final String[] mapTex_Name = new String[MAP_MAX];
	public static final String[] map_Name = new String[MAP_MAX];

	static {
		// Arrays.fill stores one shared ItemTable in every slot, so the unset entries are the same
		// object. Changing one of them changes them all; the slots set next get their own objects.
		Arrays.fill(itemtbl, new ItemTable(0, 0, 0));
		itemtbl[1] = new ItemTable(0x01, 4, 10);
		itemtbl[8] = new ItemTable(0x04, 3, 20);
		itemtbl[15] = new ItemTable(0x02, 2, 15);
		itemtbl[18] = new ItemTable(0, 0, 8);
		itemtbl[22] = new ItemTable(0, 0, 12);

		// Same sharing as itemtbl: every spell past index 1 is one JumonTable object.
		Arrays.fill(jumontbl, new JumonTable(0, 99, 0));
		jumontbl[0] = new JumonTable(3, 1, 3);
		jumontbl[1] = new JumonTable(2, 1, 2);

		monstertbl[0] = new MonsterTable(0, 1, 8, 5, 8, 4, 6, 0, 1, 4,
				new int[] {1,1,1,1,1,1,1,3}, new int[] {100,50,50});
		monstertbl[1] = new MonsterTable(0, 1, 9, 6, 9, 3, 7, 0, 1, 6,
				new int[] {1,1,1,1,1,1,1,3}, new int[] {100,50,50});
		// Monsters 2 to 38 start as copies of monster 0, so they have the same stats and share its
		// arrays.
		for (int i = 2; i < 39; i++) {
			monstertbl[i] = new MonsterTable(monstertbl[0]);
		}
		// the final foe: a fresh hero's three Fire spells (48-60) beat it, two (32-40) do not,
		// and its blows (2-4) cannot fell him (20 HP) in three turns
		monstertbl[39] = new MonsterTable(0, 1, 0, 0, 12, 4, 45, 0, 0, 6,
				new int[] {1,1,1,1,1,1,1,1}, new int[] {100,0,0});

		// Every map except the world shares one castle-BGM entry object.
		Arrays.fill(maptbl, new MapTable(0, BGM_CASTLE, 0));
		maptbl[0] = new MapTable(4, BGM_FIELD, 0);

		Arrays.fill(tile_level, 1);
		// All 20 tiles share one monster list array, so editing one tile's list edits every tile's
		// list.
		Arrays.fill(tile_monster, new int[] { 1, 2, 1, 2, 1 });
		Arrays.fill(encount_tile, 1);
		Arrays.fill(encount_tile2, -1);

		for (int i = 0; i < SOUND_NAME.length; i++) {
			// Indexes 0 to 25 are BGM and 26 to 57 are sound effects, with single digits
			// zero-padded. For example, 5 gives "bgm_05", 26 gives "se_26" and 57 gives "se_57".
			SOUND_NAME[i] = (i < 26 ? "bgm_" : "se_") + (i < 10 ? "0" : "") + i;
		}
		Arrays.fill(bgTex_Name, "bg_00.png");
		Arrays.fill(eff_TexName, "eff_00.png");
		Arrays.fill(mon_TexName, "mon_0.png");
		mon_TexName[1] = "mon_1.png";
		mon_TexName[39] = "mon_39.png";
		Arrays.fill(sdTex_Name, "sd_npc.png");
		sdTex_Name[1] = "sd_king.png";
		Arrays.fill(mapTex_Name, "townmap1.png");
		mapTex_Name[0] = "field.png";
		Arrays.fill(map_Name, "map02");
		map_Name[0] = "map00";
	}

	/**
	 * Null until setGame runs.
	 */
	public Dq1 app;

	/**
	 * Each flag array is indexed by the no field of a MapDoor or MapBox, or by the event field of
	 * a MapPosEvent. The array length caps those numbers, for example door numbers 0 to 7.
	 */
	public MapData[] map = new MapData[MAP_MAX];
	public boolean[] eventflg = new boolean[40];
	public boolean[] boxflg = new boolean[40];
	public boolean[] posevtflg = new boolean[24];
	public boolean[] doorflg = new boolean[8];
	public int disp_speed = 4;
	public int fileno = 0;
	public int key_pos = 0;
	public int key_scale = 1;

	public String[][][] LocalMessage;
	public String[][][] LocalMapMessage;
	// system text (getText/getTextEx) and string tables 7..16 (getTableString)
	private String[] sysText;
	private String[][] tblStr;

	// Map scripts (Event.sync). Script 0 row 0 runs on entering the map.
	public short[][][][] event_map = new short[MAP_MAX][][][];
	// [1] row 0: floor damage took the last HP; row 1: a lost battle (already faded out)
	public short[][][] event_system = {
		null,
		{
			{22,300, 21, 15,1, 0x7fff},
			{28, 24,2,176,192,3, 22,-300, 21, 2,0x0000, 0x7fff}
		}
	};

	/**
	 * The empty arrays are shared by every map without objects, which gives those maps zero counts
	 * and no links, doors, chests, events or NPCs.
	 */
	public GameData() {
		MapLink[] noLink = {};
		MapDoor[] noDoor = {};
		MapBox[] noBox = {};
		MapPosEvent[] noEvt = {};
		MapPuppet[] noPup = {};
		for (int i = 0; i < MAP_MAX; i++) {
			map[i] = new MapData(noLink, noDoor, noBox, noEvt, noPup);
		}
		// world: the castle tile
		map[0] = new MapData(new MapLink[] { new MapLink(752, 752, 2, 176, 336, 3) },
				noDoor, noBox, noEvt, noPup);
		// castle: leaving over the bottom edge, a locked room with a chest, a counter
		map[2] = new MapData(new MapLink[] { new MapLink(-1, -1, 0, 752, 768, 0) },
				new MapDoor[] { new MapDoor(304, 96, 0) },
				new MapBox[] { new MapBox(304, 48, 0, 18) },
				new MapPosEvent[] { new MapPosEvent(48, 80, 64, 16, false) },
				new MapPuppet[] {
					new MapPuppet(1, 176, 176, 0, 0, 1),	// king
					new MapPuppet(2, 48, 64, 4, 0, 2),		// shopkeeper behind the counter
					new MapPuppet(2, 112, 64, 0, 0, 3),		// innkeeper
					new MapPuppet(2, 96, 256, 0, 0, 4)		// villager
				});

		// Only map 2 gets scripts; the other entries of event_map stay null.
		event_map[2] = new short[][][] {
			// 0: entry. After loading a log (flag 24) the welcome back words
			{ {12,24,1, 0x7fff}, {11,24, 3,0x0000, 0x7fff} },
			// 1: king. Yes sets flag 38 -> row 3 (final battle), won (flag 1) -> row 2 (ending)
			{ {12,1,2, 3,0x0100, 12,38,3, 0x7fff}, {0x7fff}, {3,0x0102, 92, 0x7fff},
				{11,38, 64,39, 25,30, 12,1,2, 0x7fff} },
			// 2: shop 0
			{ {20,0, 0x7fff} },
			// 3: inn
			{ {3,0x0300, 0x7fff} },
			// 4: villager
			{ {3,0x0400, 0x7fff} }
		};

		// The text tables are built last, so getText and the getMessage methods work once the
		// constructor returns.
		setMessageLocalData();
	}

	public void setGame(Dq1 g) {
		app = g;
	}

	public static String format(int n, int len) {
		return Main_Function.format(n, len);
	}

	// Only English texts exist, so every language gets the same tables.
	public void setMessageLocalData() {
		// The 234 slots run up to 233; the map names use 195 to 229, one per map (195 + 34 = 229),
		// just below the title and shop texts at 230.
		String[] t = new String[234];
		Arrays.fill(t, "");
		t[0] = "Fight"; t[1] = "Spell"; t[2] = "Run"; t[3] = "Item"; t[4] = "-----";
		t[5] = "Use"; t[6] = "Equip"; t[7] = "south"; t[8] = "north"; t[9] = "east"; t[10] = "west";
		t[13] = "Status"; t[15] = "Info on"; t[16] = "Info off"; t[19] = "Drop";
		t[20] = "Weapon"; t[21] = "Armor"; t[22] = "Shield"; t[25] = "Close"; t[26] = "Cannot equip";
		t[27] = "Attack"; t[28] = "Defense"; t[29] = "MP"; t[30] = "Status"; t[31] = "Level";
		t[34] = "(none)"; t[35] = "Strength"; t[36] = "Agility"; t[37] = "Vitality"; t[38] = "Max HP";
		t[39] = "Max MP"; t[40] = "Attack"; t[41] = "Defense"; t[42] = "Exp";
		t[43] = "Battle spells"; t[44] = "Field spells"; t[47] = "Volume"; t[48] = "Tips";
		t[49] = "Moving"; t[50] = "Talking"; t[51] = "Battles"; t[52] = "Saving";
		t[53] = "The door is locked."; t[54] = "Yes"; t[55] = "No"; t[63] = "The bag is empty.";
		t[79] = "Fast"; t[80] = "Slow"; t[81] = "Message speed"; t[82] = "Settings"; t[83] = "Remove";
		t[85] = "OK"; t[88] = "* "; t[97] = "To title"; t[98] = "Suspend";
		t[102] = "B"; t[103] = "D"; t[104] = "Small"; t[105] = "Medium"; t[106] = "Large";
		t[108] = "Accessory"; t[115] = "Tactics"; t[116] = "Controls"; t[117] = "A"; t[118] = "C";
		t[119] = "Pad position"; t[120] = "Pad size"; t[121] = "Dead"; t[122] = "Asleep";
		t[123] = "Sealed"; t[125] = "Quit";
		// debug screen
		t[136] = "OK"; t[137] = "Back"; t[138] = "Rapid"; t[139] = "DEBUG"; t[140] = "Warp";
		t[141] = "Player"; t[142] = "Battle"; t[143] = "Sound"; t[144] = "Switches"; t[145] = "Command";
		t[147] = "WARP"; t[148] = "Pick a map"; t[149] = "PLAYER"; t[150] = "Set level, gold";
		t[151] = "and items"; t[152] = "Level"; t[153] = "Gold"; t[154] = "Items"; t[155] = "-----";
		t[156] = "Monster"; t[157] = "Level"; t[158] = "SOUND TEST"; t[159] = "Resource";
		t[160] = "BGM"; t[162] = "SE"; t[163] = "Tracks"; t[166] = "Master"; t[169] = "Stop all";
		t[170] = "Save volumes"; t[171] = "Load volumes"; t[172] = "SWITCHES"; t[173] = "Max level";
		t[174] = "Max gold"; t[175] = "Max storage"; t[176] = "Save debug log"; t[177] = "Load debug log";
		t[178] = "Light "; t[179] = "No walls "; t[180] = "No battles "; t[181] = "Speed ";
		t[182] = "Show encounters "; t[183] = "Keys "; t[185] = "ON"; t[186] = "OFF";
		t[187] = "LANGUAGE"; t[188] = "Language"; t[190] = "Japanese"; t[191] = "English";
		t[192] = "Korean"; t[193] = "Chinese (S)"; t[194] = "Chinese (T)";
		for (int m = 0; m < MAP_MAX; m++) {
			t[195 + m] = "Map " + m;
		}
		// These override two of the "Map n" names written by the loop above.
		t[195] = "World"; t[197] = "Castle";
		// title log list and shop
		t[230] = "Autosave"; t[231] = "(damaged)"; t[232] = "Buy"; t[233] = "Sell";
		sysText = t;

		// Only tables 7 to 16 are filled; the indexes match the table numbers passed to
		// getTableString.
		String[][] tb = new String[17][];
		tb[7] = new String[41];
		tb[9] = new String[41];
		for (int i = 0; i < 41; i++) {
			tb[7][i] = "Item " + i;
			tb[9][i] = "Nothing special.";
		}
		tb[7][0] = "";
		tb[7][1] = "Club"; tb[9][1] = "A plain club. Attack +4.";
		tb[7][8] = "Leather Armor"; tb[9][8] = "Light armor. Defense +3.";
		tb[7][15] = "Wood Shield"; tb[9][15] = "A small shield. Defense +2.";
		tb[7][18] = "Herb"; tb[9][18] = "Restores some HP.";
		tb[7][22] = "Key"; tb[9][22] = "Opens a locked door.";
		// Table 8 is the same array object as table 7, so both read the same names and an edit to
		// one shows in the other.
		tb[8] = tb[7];
		tb[10] = new String[] { "Heal", "Fire", "Sleep", "Light", "Seal", "Escape", "Return", "Ward",
				"Heal More", "Fire More" };
		tb[11] = new String[10];
		Arrays.fill(tb[11], "Not learned.");
		tb[11][0] = "Restores 25-30 HP.";
		tb[11][1] = "Burns a foe for 16-20.";
		tb[12] = new String[40];
		for (int i = 0; i < 40; i++) {
			tb[12][i] = "Monster " + i;
		}
		tb[12][0] = "Green Blob"; tb[12][1] = "Red Bat"; tb[12][39] = "Shadow Lord";
		tb[13] = new String[] { "Hero" };
		tb[14] = new String[] { "STAFF", "Made by the project team", "Thank you for playing" };
		tb[15] = new String[] { "Placeholder content" };
		tb[16] = new String[] { "Built from the project source" };
		tblStr = tb;

		// Indexed as [table][group][entry]. Tables 5 and 6 have one group each, which
		// getMessageItem and getMessageJumon read directly.
		LocalMessage = new String[][][] {
			// 0 system: [0] revive, [1] chest and door, [5] item 30
			{
				{ "<07 wakes up in the castle.<0C<0B" },
				{ "<07 opened the chest and found <01!<0C<0B", "The chest is empty.<0C<0B",
					"The bag is full.<0C<0B", "The door opened.<0C<0B" },
				{ "" }, { "" }, { "" },
				{ "<03 exp to the next level.<0C<0B", "You are at the top level.<0C<0B", "", "", "",
					"\n<03 steps <04 and <03 steps <04 of the castle.<0C<0B",
					"\nThis works only on the world map.<0C<0B" }
			},
			// 1 battle
			{ {
				"<00 draws near!<0C<0B",
				"<00 has not noticed <07 yet!<0C<0B",
				"<00 attacks before <07 is ready!<0C<0B",
				"<00 ran away.<0C<0B",
				"<07 tries to run.<0C<0B",
				"But the way is blocked!<0C<0B",
				"<07 has fallen...<0C<0B",
				"<07 attacks!<0C<0B",
				"<00 takes <0A damage.<0C<0B",
				"<00 takes no damage.<0C<0B",
				"<00 dodges!<0C<0B",
				"A critical hit!<0C<0B",
				"But the spell is sealed!<0C<0B",
				"<07 is asleep.<0C<0B",
				"<07 wakes up.<0C<0B",
				"<00 is already asleep.<0C<0B",
				"<00 attacks!<0C<0B",
				"<00 casts <08!<0C<0B",
				"<07 takes <0A damage.<0C<0B",
				"<07 takes no damage.<0C<0B",
				"<07 dodges!<0C<0B",
				"<00 is on guard.<0C<0B",
				"<00 turns to flee!<0C<0B",
				"",
				"<00 is healed.<0C<0B",
				"<07 falls asleep!<0C<0B",
				"<07 stays awake.<0C<0B",
				"<07's spells are sealed!<0C<0B",
				"<07 resists the seal.<0C<0B",
				"<00 breathes fire!<0C<0B",
				"<00 breathes flames!<0C<0B",
				"<00 breathes a blaze!<0C<0B",
				"But it has no MP.<0C<0B",
				"But its spells are sealed.<0C<0B",
				"<00 is sleeping.<0C<0B",
				"<00 wakes up.<0C<0B",
				"<00 is defeated!<0C<0B",
				"Victory!<0C<0B",
				"<07 gains <03 exp.<0C<0B",
				"\n<07 finds <03 gold.<0C<0B",
				"\n<07 reaches level <03!<0C<0B",
				"\nStrength up by <03.<0C<0B",
				"\nAgility up by <03.<0C<0B",
				"\nVitality up by <03.<0C<0B",
				"\nMax HP up by <03.<0C<0B",
				"\nMax MP up by <03.<0C<0B",
				"\n<07 learns <08!<0C<0B",
				"<07 takes up <01 and attacks!<0C<0B",
				"<07 switches to <01 and attacks!<0C<0B"
			} },
			// 2 command menu: [0] suspend and quit, [2] tips
			{
				{ "", "Save your journey to the suspend log?<3B00<0B", "", "Quit the game?",
					"Return to the title without saving?<3B00<0B", "Your journey has been saved.<0C<0B",
					"Keep playing?<3B00<0B", "Returning to the title.<0C<0B" },
				{ "" },
				{ "Drag the pad to walk.<0C<0B", "Face a person and tap to talk.<0C<0B",
					"Fight, cast a spell, use an item or run.<0C<0B",
					"Suspend from the command menu to save.<0C<0B" }
			},
			// 3 shop: buy?, thanks, short of gold, sell?
			{ { "<01 for <03 gold. Buy it?<3B00<0B", "Thank you!<0C<0B", "You do not have enough gold.<0C<0B",
				"Sell <01 for <03 gold?<3B00<0B" } },
			// 4 opening text
			{ { "Long ago, darkness fell on the land.<0C<0B", "A hero set out to face it.<0C<0B",
				"Your tale begins in the castle.<0C<0B" } },
			// 5 items (getMessageItem)
			{ {
				"<07 uses <01.<0C<0B",
				"<07 uses <01.<0C<0B",
				"<07 equips <01.<0C<0B",
				"<07 takes off <01.<0C<0B",
				"But nothing happens.<0C<0B",
				"But nothing happens here.<0C<0B",
				"It cannot be used here.<0C<0B",
				"<00 takes <0A damage.<0C<0B",
				"<07 has no items.<0C<0B",
				"Throw away <01?<3B00<0B",
				"That cannot be thrown away.<0C<0B",
				"<07 threw away <01.<0C<0B",
				"It is cursed and cannot be removed!<0C<0B",
				"HP is now <03.<0C<0B",
				"The torch lights the way.<0C<0B",
				"<07 holds up <01.<0C<0B",
				"But nothing happens here.<0C<0B",
				"There is no door here.<0C<0B",
				"<07 sprinkles <01.<0C<0B",
				"The ward wore off.<0C<0B",
				"<07 plays <01.<0C<0B",
				"<07 uses <01.<0C<0B",
				"<07 looks at <01.<0C<0B",
				"<07 looks at <01.<0C<0B",
				"<07 looks at <01.<0C<0B",
				"Nothing happens yet.<0C<0B",
				"<07 holds up <01.<0C<0B",
				"<07 is cursed!<0C<0B",
				"<07 puts on <01.<0C<0B",
				"Agility up by <03.<0C<0B",
				"Max MP up by <03.<0C<0B",
				"Max HP up by <03.<0C<0B",
				"Strength up by <03.<0C<0B",
				"Vitality up by 4.<0C<0B",
				"<07 uses <01.<0C<0B",
				"<07 throws <01.<0C<0B",
				"Defense goes up.<0C<0B",
				"<07 throws <01.<0C<0B",
				"<00 falls asleep!<0C<0B",
				"But nothing happens.<0C<0B",
				"<07 looks at <01.<0C<0B",
				"Now is not the time.<0C<0B",
				"But it misses.<0C<0B",
				"<01 is already equipped.<0C<0B",
				"The spell ward wore off.<0C<0B",
				"HP is now full.<0C<0B"
			} },
			// 6 spells (getMessageJumon)
			{ {
				"<07 casts <08!<0C<0B",
				"But it cannot be used here.<0C<0B",
				"HP is now <03.<0C<0B",
				"Weak foes will keep away.<0C<0B",
				"<00 takes <0A damage.<0C<0B",
				"<00 falls asleep!<0C<0B",
				"<00's spells are sealed!<0C<0B",
				"<07 knows no spells.<0C<0B",
				"Not enough MP.<0C<0B",
				"But it has no effect.<0C<0B",
				"<07 casts <08!<0B",
				"HP is now full.<0C<0B"
			} }
		};

		// Only maps 2 and 34 get texts; any other map's entry is null.
		LocalMapMessage = new String[MAP_MAX][][];
		LocalMapMessage[2] = new String[][] {
			{ "Welcome back, <07.<0C<0B" },
			{ "The final foe awaits, <07. Will you fight it now?<3B00\n<2701<2026<0B",
				"Then rest, and come back when ready.<0C<0B", "You won! Peace returns to the land.<0C<0B" },
			{ "" },
			{ "A night is 6 gold. Will you stay?<3B00\n<2701<3A0602<25<31Good morning!<0C<0B",
				"Farewell.<0C<0B", "You do not have enough gold.<0C<0B" },
			{ "The shop is in the west wing.<0C<0B" }
		};
		LocalMapMessage[34] = new String[][] { { "You cannot go that way.<0C<0B" } };
	}

	/**
	 * getText and getTextEx return the same entry of sysText.
	 */
	public String getText(int n) {
		return sysText[n];
	}

	public String getTextEx(int n) {
		return sysText[n];
	}

	public String getMessageData(int t, int g, int i) {
		return LocalMessage[t][g][i];
	}

	public String getMapMessageData(int m, int g, int i) {
		return LocalMapMessage[m][g][i];
	}

	public String getMessageItem(int n) {
		return LocalMessage[5][0][n];
	}

	public String getMessageJumon(int n) {
		return LocalMessage[6][0][n];
	}

	public String getTableString(int t, int id) {
		return tblStr[t][id];
	}

	// An entry with "/" holds one form per noun type.
	public String getTableStringEx(int t, int id) {
		// Example: an entry "a/b" with NOUNTYPE 1 gives "b". None of the entries built here
		// contain "/", so they come back whole.
		String s = tblStr[t][id];
		if (s.indexOf('/') >= 0) {
			return s.split("/")[APP.v().NOUNTYPE];
		}
		return s;
	}

	public String getMonsterTable(int id, boolean b) {
		// The boolean argument is not read.
		return getTableStringEx(Dq1.STRTBL_MONSTERTBL, id);
	}

	public boolean isVowel(String s) {
		// Only the first character counts. "Item 3" gives true, while null and "" give false.
		return s != null && s.length() > 0 && "AEIOUaeiou".indexOf(s.charAt(0)) >= 0;
	}

	public void allInitDoor() {
		Arrays.fill(doorflg, false);
	}

	// x,y in 20-unit screen coordinates; the door blocks its own tile while closed
	public boolean checkCollisionDoor(MapDoor d, int x, int y) {
		// An open door never collides; a closed one collides when the position is within one chip
		// of its tile on both axes.
		return !doorflg[d.no] && hit(d.x, d.y, x, y);
	}

	public int checkCollisionDoorEx(MapDoor d, int x, int y, int dir) {
		// Starts at probe 1, so the player's own spot is skipped and only the points ahead can
		// hit.
		if (doorflg[d.no]) return -1;
		return probe(d.x, d.y, x, y, dir, 1);
	}

	public boolean checkCollisionBox(MapBox b, int x, int y) {
		return !boxflg[b.no] && hit(b.x, b.y, x, y);
	}

	// An opened chest answers with its probe index + 13.
	public int checkCollisionBoxEx(MapBox b, int x, int y, int dir) {
		// Closed chests give 0 to 8, opened chests give 13 to 21, and -1 means no probe hit. For
		// example, an open chest found by probe 1 gives 14.
		int i = probe(b.x, b.y, x, y, dir, 0);
		if (i >= 0 && boxflg[b.no]) i += 13;
		return i;
	}

	// Counter events (mode 64) answer the point ahead (mode 1); others the player's own spot.
	public boolean checkCollisionPosEvent(MapPosEvent e, int dir, int x, int y, int mode) {
		// A counter event collides only when probed ahead (mode 1) and never becomes used up. Any
		// other event collides only on the spot (mode 0), and only until its flag is set.
		if ((e.mode & 64) != 0) {
			return mode == 1 && hit(e.x, e.y, x, y);
		}
		return mode == 0 && !posevtflg[e.event] && hit(e.x, e.y, x, y);
	}

	public int checkCollisionPosEventEx(MapPosEvent e, int dir, int x, int y, int m) {
		// A used non-counter event answers -1. A counter event skips the own-spot probe, the same
		// way doors do.
		if ((e.mode & 64) == 0 && posevtflg[e.event]) return -1;
		return probe(e.x, e.y, x, y, dir, (e.mode & 64) != 0 ? 1 : 0);
	}

	private boolean hit(int tx, int ty, int x, int y) {
		// Both axes must be strictly under 20 away from the tile's scaled position, so exactly 20
		// apart does not count as a hit.
		return Math.abs(x - tx * GameInclude.DRAW_SIZE) < 20 && Math.abs(y - ty * GameInclude.DRAW_SIZE) < 20;
	}

	// First probe (from index first) of COLLISION_DIR[dir] that lands on the tile, or -1.
	private int probe(int tx, int ty, int x, int y, int dir, int first) {
		for (int i = first; i < 9; i++) {
			// A probe hits when the offset point lies within 0 to 10 units right of and below the
			// tile origin. Example: dir 0, i = 1 uses offset (0,20); with the tile origin at (x,
			// y+15), xx = 0 and yy = 5, so it returns 1.
			int xx = x + COLLISION_MAP[COLLISION_DIR[dir][i]][0] - (int)(tx * GameInclude.DRAW_SIZE);
			int yy = y + COLLISION_MAP[COLLISION_DIR[dir][i]][1] - (int)(ty * GameInclude.DRAW_SIZE);
			if (xx >= 0 && xx <= 10 && yy >= 0 && yy <= 10) return i;
		}
		return -1;
	}

	// Turn the NPC to the player, then run its map script.
	public void setPuppetEvent(MapPuppet t, Player c, Puppet p) {
		// Direction 4 (the shopkeeper's) is never turned. Otherwise 3 - dir faces the player, for
		// example a player facing right (1) turns the NPC left (2).
		if (p.muki != 4 && !p.muki_lock) {
			p.muki = 3 - c.miDir;
		}
		// Only the low 16 bits of the event field select the script; row 0 of that script runs.
		app.event.set(event_map, app.mpMap.no, t.event & 0xffff, 0);
	}

	public void setPosEvent(MapPosEvent e) {
		// The flag is set before the script starts, so a non-counter event fires once, since
		// checkCollisionPosEvent rejects it afterwards.
		posevtflg[e.event] = true;
		app.event.set(event_map, app.mpMap.no, e.event, 0);
	}

	public void eventSetBox(MapBox b) {
		// The item ID is set first so the message that follows can name the item.
		app.mpMessage.setItemID(b.item);
		if (boxflg[b.no]) {
			app.mpMessage.set(0, 1, 1, false);
		} else if (app.mpPlayerData.addItem(b.item)) {
			boxflg[b.no] = true;
			app.mpMessage.set(0, 1, 0, false);
		} else {
			app.mpMessage.set(0, 1, 2, false);
		}
	}

	// The key was already taken by the caller.
	public void eventSetDoor(MapDoor d) {
		// Opening is permanent until allInitDoor clears every flag.
		doorflg[d.no] = true;
		app.mpMessage.set(0, 1, 3, false);
	}

	// Closed chest and door: chips 4 and 5 of the shared atlas.
	public void drawBox(MapBox b) {
		// Opened chests and doors draw nothing and leave the map tile underneath visible.
		if (!boxflg[b.no]) drawChip(4, b.x, b.y);
	}

	public void drawDoor(MapDoor d) {
		if (!doorflg[d.no]) drawChip(5, d.x, d.y);
	}

	private void drawChip(int n, int x, int y) {
		// The atlas is 16 chips of 20 pixels per row. Chip 4 comes from (80,0) and chip 5 from
		// (100,0).
		SLRender3D.DrawImage(app.mpMap.mpShareImage, app.mpMap.miMapPosX + x * GameInclude.DRAW_SIZE,
				app.mpMap.miMapPosY + y * GameInclude.DRAW_SIZE, (n % 16) * 20, (n / 16) * 20, 20, 20);
	}
}
