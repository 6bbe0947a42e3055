package com.valvirio.android_googleplay.dq1_gpmod;

/**
 * A shop: buys the items of GameData.shop_item[shopNo] at their ItemTable.price, or sells an item
 * that has a price (and is not worn) for half of it. The questions and answers go through the
 * message window; the back button or Back closes the shop.
 */
public class Shop extends SLObject {
	public Dq1 app;
	public boolean flg;
	// back button (the command menu's); Message takes it as "no" in a question
	public CUIView mpModoruUi;
	public CUIView mpWindow;
	public CCtrlView[] mpModeUi = new CCtrlView[2];
	public CCtrlView[] mpUi = new CCtrlView[PlayerData.ITEM_MAX];
	// per entry: index in the shop list (buy) or bag slot (sell)
	public int[] list = new int[PlayerData.ITEM_MAX];
	public int shopno;
	// 0 buy, 1 sell
	public int mode;
	// 0 list, 1 buy question, 2 sell question
	public int proc;
	public int select;

	public void setGame(Dq1 pGame) {
		app = pGame;
	}

	public void set(int shopNo) {
		Command cmd = app.mpCommand;
		shopno = shopNo;
		mode = 0;
		proc = 0;
		flg = true;
		mpModoruUi = cmd.mpModoruUi;
		cmd.setModoruGray(false);
		mpModoruUi.visible();
		app.registView(1, mpModoruUi);
		cmd.UpDateGoldText();
		// The gold view is right-aligned on the 320-wide screen.
		cmd.mpGoldUi.setPos(320 - cmd.mpGoldUi.getSize().x, APP.v().DISP_Y);
		cmd.mpGoldUi.visible();
		app.registView(1, cmd.mpGoldUi);

		mpWindow = new CUIView();
		mpWindow.setSize(300, 400);
		mpWindow.setPos(10, APP.v().DISP_Y + 34);
		mpWindow.setTouchAction(false);
		for (int i = 0; i < mpModeUi.length; i++) {
			mpModeUi[i] = new CCtrlView();
			mpModeUi[i].setParam(2, 15 + i * 140, 10, 130, 30, APP.gamedata().getTextEx(232 + i), 1);
			mpModeUi[i].setTouchActionChild(true);
			mpWindow.addChild(mpModeUi[i]);
		}
		app.registView(1, mpWindow);
		setList();
	}

	private int[] getItem() {
		return (mode == 0) ? GameData.shop_item[shopno] : app.mpPlayerData.item;
	}

	private int getPrice(int no) {
		// The low byte is the item id. Selling halves with integer division, so a price of 15
		// sells for 7.
		int price = GameData.itemtbl[getItem()[no] & 0xff].price;
		return (mode == 0) ? price : price / 2;
	}

	private void setList() {
		// The previous entries are released before the list is rebuilt.
		for (int i = 0; i < mpUi.length; i++) {
			if (mpUi[i] != null) {
				SLFunc.ObjRelease(mpUi[i]);
				mpUi[i] = null;
			}
		}
		int[] item = getItem();
		int n = 0;
		for (int i = 0; i < item.length; i++) {
			// Selling skips empty slots, worn items (bit 0x100) and items without a price.
			if (mode == 1 && (item[i] == 0 || (item[i] & 0x100) != 0 || getPrice(i) == 0)) {
				continue;
			}
			// list maps each row to its source index, so skipped slots leave no gaps.
			list[n] = i;
			mpUi[n] = new CCtrlView();
			mpUi[n].setParam(2, 30, 50 + n * 34, 240, 30,
					APP.mpData().getTableStringEx(Dq1.STRTBL_ITEMTBL, item[i] & 0xff) + "  " + getPrice(i) + "G", 1);
			mpUi[n].setTouchActionChild(true);
			mpWindow.addChild(mpUi[n]);
			n++;
		}
	}

	public void sync() {
		Message msg = app.mpMessage;
		PlayerData pd = app.mpPlayerData;
		// Nothing is handled while a message is open.
		if (msg.flg) {
			return;
		}
		// the window is put away once its text is done, as the command menu does
		msg.mpTextView.hide();
		if (proc != 0) {
			// the question has been answered (flgval 0 is yes)
			int id = getItem()[select] & 0xff;
			int price = getPrice(select);
			int ret = proc;
			proc = 0;
			if (msg.flgval != 0) {
				return;
			}
			if (ret == 1) {
				// Gold is checked first and taken only after the item fits in the bag.
				if (pd.gold < price) {
					msg.set(3, 0, 2, false);
					return;
				}
				if (!pd.addItem(id)) {
					msg.set(0, 1, 2, false);
					return;
				}
				pd.subGold(price);
			} else {
				pd.delItem(select, true);
				pd.addGold(price);
			}
			msg.set(3, 0, 1, false);
			app.mpCommand.UpDateGoldText();
			// The list is rebuilt because the bag or gold has changed.
			setList();
			return;
		}
		if (mpModoruUi.isSelect() || app.mpTouchPanel.pushBackKey()) {
			flg = false;
			SLFunc.ObjRelease(mpWindow);
			app.removeView(mpModoruUi);
			app.removeView(app.mpCommand.mpGoldUi);
			return;
		}
		for (int i = 0; i < mpModeUi.length; i++) {
			if (mpModeUi[i].getCtrlView().isSelect()) {
				mode = i;
				setList();
				return;
			}
		}
		for (int i = 0; i < mpUi.length; i++) {
			if (mpUi[i] != null && mpUi[i].getCtrlView().isSelect()) {
				select = list[i];
				msg.setItemID(getItem()[select] & 0xff);
				msg.setNumWord(0, getPrice(select));
				msg.set(3, 0, (mode == 0) ? 0 : 3, false);
				// 1 is the buy question and 2 the sell question, from mode 0 or 1.
				proc = mode + 1;
				return;
			}
		}
	}

	// The list is put away while a text or question is open.
	public void draw() {
		mpWindow.setVisible(!app.mpMessage.flg);
	}
}
