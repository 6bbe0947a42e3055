package com.valvirio.android_googleplay.dq1_gpmod;

import java.util.HashMap;
import java.util.Map;

/**
 * A window or button: CUIButton's frame, text, active highlight and gray, plus paging. Scroll
 * children are grouped by the page their x falls on (page n lies at n * width); only the current
 * page is shown and touched, and setPage wraps at both ends.
 */
class CUIView extends CUIButton {
	// 0 frame, 1 page arrow, 2 cursor, 3 button frame
	private static SLImage[] mpImage = new SLImage[4];

	private CFrameView mpFrameView;
	// 0: a release is a select; 1: it also makes the view active; 2: the first release only
	// makes it active and a release on the active view is the select (list entries)
	private int miActiveMode = 0;
	private boolean mbSelect = false;

	private SLView mpScrollView = null;
	private HashMap<Integer, SLView> mpPageView = new HashMap<Integer, SLView>();
	private int miPage = 0;
	private int miPageMax = 0;
	private float mfOffsetY = 0.0f;
	private CUIImageButton mpLButton = null;
	private CUIImageButton mpRButton = null;
	private CTextView mpPageText = null;
	private SLVec2 mPageTextPos = new SLVec2();

	/**
	 * The frame is taken as the first child of CUIButton's first child. If that layout changes,
	 * the cast or index fails here at construction.
	 */
	public CUIView() {
		// CUIButton keeps its frame as the first child of its inner parent view.
		mpFrameView = (CFrameView) getChildList()[0].getChildList()[0];
		setFrameType(0);
		// Children such as the page arrows and page contents need touches passed on to them.
		setTouchActionChild(true);
	}

	public static SLImage GetImage(int no) {
		return mpImage[no];
	}

	public static void SetImage(int no, SLImage image) {
		mpImage[no] = image;
	}

	void setActiveMode(int mode) {
		miActiveMode = mode;
	}

	@Override
	public void changeTouchState() {
		// The select is decided here and cached. isSelect returns this value, not the parent's.
		mbSelect = super.isSelect();
		if (mbSelect && miActiveMode != 0) {
			// Mode 2: a release on an inactive entry only activates it. Mode 1 selects and
			// activates at once.
			if (miActiveMode == 2 && !isActive()) {
				mbSelect = false;
			}
			setActive(true);
		}
		super.changeTouchState();
	}

	@Override
	public boolean isSelect() {
		return mbSelect;
	}

	public void resetTouchState(boolean all) {
		resetTouchState();
		if (all) {
			setActive(false);
		}
	}

	// 0 window, 1 button
	public void setFrameType(int type) {
		mpFrameView.setType(GetImage((type == 1) ? 3 : 0), type);
	}

	public CFrameView getFrameView() {
		return mpFrameView;
	}

	// Sub frames and joined borders only change the look.
	public void setSubFrame(float ofs, float x, float w, float y, boolean top, boolean open) {
	}

	public void removeSubFrame() {
	}

	public void connectView(boolean connect, CUIView view) {
	}

	public void connectViewUpdate() {
	}

	public void disconnectViewAll() {
	}

	//---------------- ページ
	public boolean addScrollChild(SLView view) {
		if (mpScrollView == null) {
			mpScrollView = new SLView();
			addChild(mpScrollView);
		}
		// floor puts an x below 0 on page -1, not 0. At width 220, x -10 gives page -1 and x 230
		// gives page 1. Set the size before adding: the page is fixed when the child is added and
		// does not follow a later resize.
		int no = (int) Math.floor(view.getPos().x / getSize().x);
		SLView page = mpPageView.get(no);
		if (page == null) {
			page = new SLView();
			mpPageView.put(no, page);
			mpScrollView.addChild(page);
		}
		boolean ret = page.addChild(view);
		updatePage();
		return ret;
	}

	public void setOffsetY(float y) {
		mfOffsetY = y;
		updatePage();
	}

	private void updatePage() {
		if (mpScrollView != null) {
			// Page 2 at width 220 shifts the scroll view to x -440, which brings that page's
			// children to x 0.
			mpScrollView.setPos(-miPage * getSize().x, mfOffsetY);
			for (Map.Entry<Integer, SLView> e : mpPageView.entrySet()) {
				// A page key outside 0..miPageMax-1 is never shown, because setPage keeps miPage
				// in that range.
				e.getValue().setVisible(e.getKey() == miPage);
			}
		}
	}

	public int getPage() {
		return miPage;
	}

	public int getPageMax() {
		return miPageMax;
	}

	// Pages past either end wrap round; with fewer than 2 pages the page is 0.
	public void setPage(int page) {
		if (miPageMax >= 2) {
			// With 3 pages, -1 becomes 2 and 3 becomes 0.
			page %= miPageMax;
			if (page < 0) {
				page += miPageMax;
			}
		} else {
			page = 0;
		}
		miPage = page;
		updatePage();
	}

	// The second (and third) argument is always 0 in the game.
	public void setPageMax(int max, float w) {
		miPageMax = max;
		// The arrows and page text are built once and kept while there are 2 or more pages. A
		// count below 2 releases them.
		if (max >= 2) {
			if (mpLButton == null) {
				mpLButton = new CUIImageButton(GetImage(1), 1, 0);
				mpLButton.setText("<");
				mpLButton.offsetTypeCenter();
				mpRButton = new CUIImageButton(GetImage(1), 1, 0);
				mpRButton.setText(">");
				mpRButton.offsetTypeCenter();
				mpPageText = new CTextView("", -252647169);
				mpPageText.setFontSize(11.0f);
				mpPageText.offsetTypeCenter();
				addChild(mpLButton);
				addChild(mpRButton);
				addChild(mpPageText);
				// Applies a position that was set before the arrows existed.
				setPageTextPos(mPageTextPos.x, mPageTextPos.y);
			}
		} else {
			deleteLRButton();
		}
		// Wraps the current page again to fit the new count.
		setPage(miPage);
	}

	/**
	 * The extra argument is ignored.
	 */
	public void setPageMax(int max, float w, int i) {
		setPageMax(max, w);
	}

	// The arrows sit at the window's left and right edges, level with the page text.
	public void setPageTextPos(float x, float y) {
		mPageTextPos.set(x, y);
		if (mpPageText != null) {
			mpPageText.setPos(x, y);
			// Each arrow is centred, so its centre sits one arrow width in from the window edge.
			// The window width is read at call time.
			mpLButton.setPos(mpLButton.getSize().x, y);
			mpRButton.setPos(getSize().x - mpRButton.getSize().x, y);
		}
	}

	public void updatePageText() {
		if (mpPageText != null) {
			// Shown 1-based: page 0 of 3 reads "1/3". setPage does not refresh this text.
			mpPageText.setText((miPage + 1) + "/" + miPageMax);
		}
	}

	public void deleteLRButton() {
		if (mpLButton != null) {
			SLFunc.ObjRelease(mpLButton);
			SLFunc.ObjRelease(mpRButton);
			SLFunc.ObjRelease(mpPageText);
			// Nulling lets isSelectL/R answer false and lets setPageMax build them again.
			mpLButton = null;
			mpRButton = null;
			mpPageText = null;
		}
	}

	public boolean isSelectL() {
		// Without arrows both answer false.
		return (mpLButton != null) && mpLButton.isSelect();
	}

	public boolean isSelectR() {
		return (mpRButton != null) && mpRButton.isSelect();
	}
}
