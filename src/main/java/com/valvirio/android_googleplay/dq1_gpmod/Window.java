/*
 * Holds shop kind codes and deposit limits as constants, along with static window helpers whose
 * bodies are empty. The logic lives in useItem, which reads an inventory slot's item id, changes
 * player data according to that id and reports up to two message numbers plus one extra value
 * through a three-int array. Key use goes to useKey, which looks for a door in front of the
 * character and uses up the key when it finds one.
 */
package com.valvirio.android_googleplay.dq1_gpmod;

public class Window {
	/**
	 * Shop kinds are multiples of 0x1000 but not in declaration order (SHOP_MAX sits between
	 * SEISUI and KING), so compare them by value.
	 */
	public static final int SHOP_BUKI = 0x0;
	public static final int SHOP_DOUGU = 0x1000;
	public static final int SHOP_AZUKARI = 0x2000;
	public static final int SHOP_SEISUI = 0x4000;
	public static final int SHOP_KAGI = 0x3000;
	public static final int SHOP_YADO = 0x5000;
	public static final int SHOP_KING = 0x7000;
	public static final int SHOP_MAX = 0x6000;

	
	public static final int AZUKARI_ITEM_MAX = 99;
	public static final int AZUKARI_GOLD_MAX = 99000;

	
	public static void setBaseColor(boolean f) {
	}
	
	public static void setColor(int r, int g, int b) {
	}

	public static void drawLine(int sx, int sy, int ex, int ey) {
	}

	public static void draw(int x, int y, int w, int h, boolean alpha) {
	}

	public static void draw(int t , int y , boolean fillFlag) {
	}

	public static void fillRect(int x, int y, int w, int h) {
	}

	public static void drawGold(boolean flg) {
	}

	public static void drawBar(int x, int y)
	{
	}

	public static void drawSpeed(boolean flg) {
	}
	
	public static void drawVolume(boolean flg) {
	}

	// result[0] and result[1] receive message numbers (-1 for none), result[2] an extra value such as a door index or item id
	public static void useItem(int idx, Message message, int[] result, Dq1 pDq1) {
		// low byte is the item id, 0x100 marks an equipped item
		int item = APP.mpPlayerData().item[idx] & 0xff;
		// Defaults apply to any unlisted item id: messages 0 and 4 and no extra value.
		result[0] = 0;
		result[1] = 4;
		result[2] = -1;

		// Item 18 heals GetRand(20, 35) HP and is used up; message 45 replaces 13 when HP ends at
		// the maximum.
		if (item == 18) {
			result[0] = 1;
			result[1] = 13;
			APP.mpPlayerData().addHp(SLFunc.GetRand(20, 35));
			APP.mpPlayerData().delItem(idx, true);
			message.setNumWord(0, APP.mpPlayerData().hp);
			if (APP.mpPlayerData().hp == APP.mpPlayerData().maxhp) {
				result[1] = 45;
			}
		} else if (item == 19) {
			// Works only on maps whose type has bit 1 set, where it sets lemira_cnt to 1024 and
			// uses up the item; elsewhere it shows messages 1 and 6 and is kept.
			if ((GameData.maptbl[APP.mpMap().miCurrentMap].type & 1) != 0) {
				result[0] = 14;
				result[1] = -1;
				APP.mpPlayerData().lemira_cnt = 1024;
				APP.mpPlayerData().delItem(idx, true);
			} else {
				result[0] = 1;
				result[1] = 6;
			}
		} else if (item == 20 || item == 35) {
			result[1] = -1;
			if ((APP.mpPlayerData().item[idx] & 0x100) != 0) {
				result[0] = 3;
				APP.mpPlayerData().removeSoubiItem(item);
			} else if (APP.mpPlayerData().checkSoubiItem(item)) {
				result[0] = 43;
			} else {
				result[0] = 2;
				APP.mpPlayerData().equipSoubiItem(idx);
			}
			pDq1.mpCommand.lastuse = -1;
		} else if (item == 21) {
			result[0] = 15;
			// Needs map type bit 4; on success result[2] carries the item id for the caller to act
			// on, and the item is used up.
			if ((GameData.maptbl[APP.mpMap().miCurrentMap].type & 4) != 0) {
				result[1] = -1;
				result[2] = item;
				APP.mpPlayerData().delItem(idx, true);
			} else {
				result[1] = 16;
			}
		} else if (item == 22) {
			result[1] = -1;
			// result[2] receives the door index from useKey, which has already used up the key on
			// success.
			result[2] = useKey(idx, pDq1);
			if (result[2] >= 0) {
				result[0] = 1;
			} else {
				result[0] = 17;
			}
		} else if (item == 23) {
			result[0] = 18;
			result[1] = -1;
			// Always used up, but seisui_cnt is set to 128 only on map 0.
			if (APP.mpMap().miCurrentMap == 0) {
				APP.mpPlayerData().seisui_cnt = 128;
			}
			APP.mpPlayerData().delItem(idx, true);
		} else if (item == 26) {
			result[0] = 20;
			result[1] = 5;
		} else if (item == 27) {
			result[0] = 21;
			if (1 >= 0) {
				result[1] = -1;
			} else {
				result[1] = 6;
			}
		} else if (item == 28) {
			result[0] = 22;
			result[1] = 4;
		} else if (item == 29) {
			result[0] = 23;
			result[1] = 4;
		} else if (item == 31) {
			result[0] = 24;
			result[1] = 25;
		} else if (item == 32) {
			result[0] = 26;
			// Succeeds only on map 0 at position (1104, 848) and is not used up here; result[2]
			// tells the caller which item fired.
			if (APP.mpMap().miCurrentMap == 0 && APP.mpChara().miMapPosX == 1104
					&& APP.mpChara().miMapPosY == 848) {
				result[1] = -1;
				result[2] = item;
			} else {
				result[1] = 6;
			}
		} else if (item == 33 || item == 34) {
			// Same three-way choice as items 20 and 35, except that equipping sets noroi, and
			// trying an equipped slot again gives message 12 without clearing lastuse.
			if ((APP.mpPlayerData().item[idx] & 0x100) != 0) {
				result[0] = 12;
				result[1] = -1;
			} else if (APP.mpPlayerData().checkSoubiItem(item)) {
				result[0] = 43;
				result[1] = -1;
				pDq1.mpCommand.lastuse = -1;
			} else {
				result[0] = 28;
				result[1] = 27;
				APP.mpPlayerData().equipSoubiItem(idx);
				APP.mpPlayerData().noroi = true;
				pDq1.mpCommand.lastuse = -1;
			}
		} else if (item == 36) {
			result[0] = 1;
			result[1] = 29;
			// Stat items 36 to 39 roll a random gain, put it in number word 0 for the message, add
			// it and are used up: subayasa 1-3, maxmp 3-5, maxhp 4-6, tikara 1-3.
			int up = SLFunc.GetRand(1, 3);
			message.setNumWord(0, up);
			APP.mpPlayerData().subayasa += up;
			APP.mpPlayerData().delItem(idx, true);
		} else if (item == 37) {
			result[0] = 1;
			result[1] = 30;
			int up = SLFunc.GetRand(3, 5);
			message.setNumWord(0, up);
			APP.mpPlayerData().maxmp += up;
			APP.mpPlayerData().delItem(idx, true);
		} else if (item == 38) {
			result[0] = 1;
			result[1] = 31;
			int up = SLFunc.GetRand(4, 6);
			message.setNumWord(0, up);
			APP.mpPlayerData().maxhp += up;
			APP.mpPlayerData().delItem(idx, true);
		} else if (item == 39) {
			result[0] = 1;
			result[1] = 32;
			int up = SLFunc.GetRand(1, 3);
			message.setNumWord(0, up);
			APP.mpPlayerData().tikara += up;
			APP.mpPlayerData().delItem(idx, true);
		} else if (item == 40) {
			result[0] = 1;
			result[1] = 33;
			// Adds a fixed 4 to minomamori with no random roll.
			APP.mpPlayerData().minomamori += 4;
			APP.mpPlayerData().delItem(idx, true);
		}
	}

	// returns the index of the opened door, or -1
	public static int useKey(int idx, Dq1 pDq1) {
		// checkKagi runs before the item check, so it is called even when the player holds no key.
		pDq1.checkKagi();
		if (!APP.mpPlayerData().checkItem(22)) {
			return -1;
		}

		// position in front of the character
		int x = (int) (APP.mpChara().miMapPosX * GameInclude.DRAW_SIZE);
		int y = (int) (APP.mpChara().miMapPosY * GameInclude.DRAW_SIZE);
		if (APP.mpChara().miDir == 0) {
			y += 8;
		} else if (APP.mpChara().miDir == 1) {
			x += 8;
		} else if (APP.mpChara().miDir == 2) {
			x -= 8;
		} else {
			y -= 8;
		}

		// The first door that collides wins and uses up the key; with door_cnt 0 it returns -1 and
		// the key is kept.
		for (int i = 0; i < APP.mpData().map[APP.mpMap().miCurrentMap].door_cnt; i++) {
			if (APP.mpData().checkCollisionDoor(APP.mpData().map[APP.mpMap().miCurrentMap].door[i], x, y)) {
				APP.mpPlayerData().delItem(idx, true);
				return i;
			}
		}
		return -1;
	}
}
