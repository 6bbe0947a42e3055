package com.valvirio.android_googleplay.dq1_gpmod;

import java.util.Arrays;

/**
 * The hero: status, level-up tables, inventory and equipment. An item value is the item id in the
 * low 8 bits plus 0x100 while equipped. Herbs (18) and keys (22) take one slot and keep their
 * count in yakusou and kagi.
 */
public class PlayerData extends SLObject {

	public static final int ITEM_MAX = 10;
	public static final int LEVEL_MAX = 30;
	// most herbs or keys held at once
	public static final int STACK_MAX = 6;

	// [L] = total exp needed to reach level L+1
	public static final int[] levelup_exp = {
		0, 7, 23, 47, 110, 220, 450, 800, 1300, 2000, 2900, 4000, 5500, 7500, 10000,
		13000, 16000, 19000, 22000, 26000, 30000, 34000, 38000, 42000, 46000, 50000, 54000, 58000, 62000, 65000
	};
	// gains going from level L to L+1, [type][L]
	public static final int[][] levelup_tikara = { {
		0, 2, 2, 1, 2, 2, 1, 2, 2, 1, 2, 2, 1, 2, 2, 1, 2, 2, 1, 2, 2, 1, 2, 2, 1, 2, 2, 1, 2, 2
	} };
	public static final int[][] levelup_subayasa = { {
		0, 1, 2, 1, 1, 2, 1, 1, 2, 1, 1, 2, 1, 1, 2, 1, 1, 2, 1, 1, 2, 1, 1, 2, 1, 1, 2, 1, 1, 2
	} };
	public static final int[][] levelup_minomamori = { {
		0, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1
	} };
	public static final int[][] levelup_maxhp = { {
		0, 5, 4, 5, 6, 5, 4, 5, 6, 5, 4, 5, 6, 5, 4, 5, 6, 5, 4, 5, 6, 5, 4, 5, 6, 5, 4, 5, 6, 5
	} };
	public static final int[][] levelup_maxmp = { {
		0, 3, 2, 3, 3, 2, 3, 3, 2, 3, 3, 2, 3, 3, 2, 3, 3, 2, 3, 3, 2, 3, 3, 2, 3, 3, 2, 3, 3, 2
	} };

	public Dq1 app;

	public String nameStr = "";
	public int nametype;
	public int level;
	public int exp;
	public int hp, mp, maxhp, maxmp;
	public int tikara, subayasa, minomamori;
	public int kougeki, syubi;
	public int luck;
	public boolean poison;
	public boolean noroi;
	public int[] item = new int[ITEM_MAX];
	public int kagi, yakusou;
	public int gold, azuke_gold;
	public int[] azuke_item = new int[41];
	public int tikara_type, subayasa_type, minomamori_type, maxhp_type, maxmp_type;
	public float relemit_x, relemit_y;
	public int lemira_cnt, toheros_cnt, seisui_cnt;

	public void SetGame(Dq1 g) {
		app = g;
	}

	// New-game defaults (the name is left as it is).
	public void init() {
		level = 1;
		exp = 0;
		hp = maxhp = 20;
		mp = maxmp = 6;
		tikara = 6;
		subayasa = 5;
		minomamori = 3;
		luck = 0;
		poison = false;
		noroi = false;
		Arrays.fill(item, 0);
		item[0] = 1 | 0x100;
		item[1] = 8 | 0x100;
		item[2] = 15;
		item[3] = 18;
		item[4] = 22;
		yakusou = 2;
		kagi = 1;
		gold = 50;
		azuke_gold = 0;
		Arrays.fill(azuke_item, 0);
		tikara_type = subayasa_type = minomamori_type = maxhp_type = maxmp_type = 0;
		relemit_x = 752;
		relemit_y = 768;
		lemira_cnt = toheros_cnt = seisui_cnt = 0;
		// Run last, so kougeki and syubi match the starting gear.
		calcStatus();
	}

	// false when the bag (or the herb/key stack) is full
	public boolean addItem(int id) {
		// A herb or key already held only adds to its count and takes no new slot.
		if ((id == 18 || id == 22) && checkItem(id)) {
			if (id == 18) {
				if (yakusou >= STACK_MAX) return false;
				yakusou++;
			} else {
				if (kagi >= STACK_MAX) return false;
				kagi++;
			}
			return true;
		}
		for (int i = 0; i < ITEM_MAX; i++) {
			if (item[i] == 0) {
				item[i] = id;
				// A herb or key in a new slot starts its count at 1.
				if (id == 18) yakusou = 1;
				if (id == 22) kagi = 1;
				return true;
			}
		}
		return false;
	}

	// one: take one herb or key off the stack (use); otherwise the whole slot goes (discard)
	public void delItem(int slot, boolean one) {
		// The 0xff mask drops the equipped bit, so a worn item matches its id.
		int id = item[slot] & 0xff;
		if (id == 18) {
			yakusou = one ? yakusou - 1 : 0;
			// The slot stays while any herbs are left; a discard sets the count to 0 and frees it.
			if (yakusou > 0) return;
		} else if (id == 22) {
			kagi = one ? kagi - 1 : 0;
			if (kagi > 0) return;
		}
		item[slot] = 0;
		// Keeps the items packed at the front in their order, e.g. {1,0,5} becomes {1,5,0}, so
		// addItem fills the first gap after the last item.
		sortItem();
	}

	public void delItem(int id) {
		for (int i = 0; i < ITEM_MAX; i++) {
			if ((item[i] & 0xff) == id) {
				delItem(i, true);
				return;
			}
		}
	}

	public void sortItem() {
		int n = 0;
		for (int i = 0; i < ITEM_MAX; i++) {
			if (item[i] != 0) item[n++] = item[i];
		}
		while (n < ITEM_MAX) item[n++] = 0;
	}

	public boolean checkItem(int id) {
		for (int i = 0; i < ITEM_MAX; i++) {
			if ((item[i] & 0xff) == id) return true;
		}
		return false;
	}

	public boolean checkAzukeItem(int id) {
		return azuke_item[id] > 0;
	}

	public boolean checkSoubiItem(int id) {
		for (int i = 0; i < ITEM_MAX; i++) {
			// Matches only an equipped copy of the item.
			if (item[i] == (id | 0x100)) return true;
		}
		return false;
	}

	// type bit of equipment kind k: 0 weapon, 1 armour, 2 shield
	private static int kindMask(int k) {
		// The armour and shield bits are not in kind order: kind 1 is 0x04 and kind 2 is 0x02.
		return k == 0 ? 0x01 : (k == 1 ? 0x04 : 0x02);
	}

	public int getSoubiItem(int k) {
		for (int i = 0; i < ITEM_MAX; i++) {
			if ((item[i] & 0x100) != 0 && (GameData.itemtbl[item[i] & 0xff].type & kindMask(k)) != 0) {
				return item[i] & 0xff;
			}
		}
		// With nothing worn the id is 0, and calcStatus reads itemtbl[0] for that kind.
		return 0;
	}

	// One item per kind is worn; of the other equipment (0x10) only the same id is swapped.
	public void equipSoubiItem(int slot) {
		int id = item[slot] & 0xff;
		// Keeps the weapon, shield, armour and other-equipment bits of the type.
		int mask = GameData.itemtbl[id].type & 0x17;
		for (int i = 0; i < ITEM_MAX; i++) {
			int v = item[i] & 0xff;
			if (i == slot || (item[i] & 0x100) == 0) continue;
			// Other equipment takes off only a worn copy of the same id; the rest takes off
			// whatever shares a kind bit.
			if ((mask & 0x10) != 0 ? v == id : (GameData.itemtbl[v].type & mask) != 0) {
				item[i] = v;
			}
		}
		item[slot] = id | 0x100;
		calcStatus();
	}

	public void removeSoubiItem(int id) {
		for (int i = 0; i < ITEM_MAX; i++) {
			// Only the first worn copy is taken off.
			if (item[i] == (id | 0x100)) {
				item[i] = id;
				break;
			}
		}
		calcStatus();
	}

	public void resetSoubiItem(int k) {
		// With nothing of kind k worn, this only recalculates the status.
		removeSoubiItem(getSoubiItem(k));
	}

	public void calcStatus() {
		kougeki = tikara + GameData.itemtbl[getSoubiItem(0)].addval;
		syubi = minomamori + GameData.itemtbl[getSoubiItem(1)].addval + GameData.itemtbl[getSoubiItem(2)].addval
				+ (checkSoubiItem(20) ? GameData.itemtbl[20].addval : 0);
	}

	public void addHp(int n) {
		hp += n;
		if (hp > maxhp) hp = maxhp;
	}

	public void subHp(int n) {
		hp -= n;
		if (hp < 0) hp = 0;
	}

	public void subMp(int n) {
		mp -= n;
		if (mp < 0) mp = 0;
	}

	public void addGold(int n) {
		gold += n;
	}

	public void subGold(int n) {
		gold -= n;
		if (gold < 0) gold = 0;
	}

	public void addExp(int n) {
		// The level is not raised here; checkLevelup compares exp with the table.
		exp += n;
	}

	public boolean checkLevelup() {
		// Level 1 needs exp 7 to reach level 2. The LEVEL_MAX check keeps the index inside the 30
		// entries.
		return level < LEVEL_MAX && exp >= levelup_exp[level];
	}

	// Gains are read at the old level, as Battle shows them before calling this.
	public void setLevelup() {
		// Each table has one row, so only type 0 is in range. Going from level 1 to 2 adds 2 to
		// tikara and 5 to maxhp.
		tikara += levelup_tikara[tikara_type][level];
		subayasa += levelup_subayasa[subayasa_type][level];
		minomamori += levelup_minomamori[minomamori_type][level];
		maxhp += levelup_maxhp[maxhp_type][level];
		maxmp += levelup_maxmp[maxmp_type][level];
		level++;
		calcStatus();
	}

	public void debugStatus() {
	}
}
