/*
 * Describes text fonts for drawing: each instance carries a point size, an optional font name and
 * a Paint whose metrics give the text height and line height. Font names go into one static list,
 * so equal names share one index. Instances with no name of their own fall back to the static
 * default name and index as they stand when queried. Most constructors use the single static Paint
 * gPaint, so setSize on any such instance changes the text size seen through every other one's
 * paint(). Heights those other instances already computed do not change. Initialize resets the
 * default size, the default name and the list.
 */
package com.valvirio.android_googleplay.dq1_gpmod;

import android.graphics.Paint;
import android.graphics.Typeface;

/*===================================================================*/
/*	class     フォントクラス                    */
/*===================================================================*/
class SLFont extends SLObject{
	/*===================================================================*/
	/*	define      定数                    */
	/*===================================================================*/
	static final float DEFAULT_FONT_SIZE		= 14.0f;
	
	/*===================================================================*/
	/*	変数                         */
	/*===================================================================*/
	private static final String		TAG	=	"SLib/SLFont";	//!< ログ用タグ
	
	/**
	 * Size given to instances built with only a font name; the other constructors ignore it.
	 */
	private static float 		gDefaultFontSize = DEFAULT_FONT_SIZE;
	private static String		gDefaultFontName = "";
	/**
	 * One Paint shared by every instance except those built from a Paint argument.
	 */
	private static Paint		gPaint = new Paint();
	private static int			gDefaultFontIdx;
	private static int			gNameListCnt;
	/**
	 * Registered names, valid only below gNameListCnt; it has room for 256 distinct names.
	 */
	private static String[] 	gNameList = new String[256];

	private Paint		mPaint;
	private int			mFontIdx;
	private String		mFontName;
	/**
	 * Font metrics bottom minus top, fixed when setSize last ran.
	 */
	private float		mHeight;
	private float		mLeading;
	/**
	 * Always this instance; getFont returns it.
	 */
	private SLFont		mpFont;
	
	public float		pointSize;		//!< フォントサイズ（ポイント）

	/**
	 * True unless built from a Paint argument; decides whether setSize changes the Paint's text
	 * size.
	 */
	private boolean		mIsShare	= true;
	public float		lineHeight;		//!< 行の高さ
	
	//コンストラクタ
	public SLFont() {
		mPaint 		= gPaint;
		mFontIdx	= -1;
		// A null name makes getFontIndex and getFontName follow the current default font.
		mFontName	= null;
		setSize(DEFAULT_FONT_SIZE);
		mLeading	= 0.0f;
		mpFont		= this;
	}
    
	public SLFont(float size) {
		mPaint 		= gPaint;
		mFontIdx	= -1;
		mFontName	= null;
		mLeading	= 0.0f;
		setSize(size);
		mpFont		= this;
	}

	public SLFont(Paint paint) {	//共有しないPaintを使う
		mPaint 	= paint;
		mFontIdx	= -1;
		mFontName	= null;
		setSize(DEFAULT_FONT_SIZE);
		mLeading	= 0.0f;
		mpFont		= this;
		// setSize above ran while mIsShare was still true, so the supplied Paint received
		// DEFAULT_FONT_SIZE as its text size; later setSize calls leave its text size unchanged.
		mIsShare = false;
	}

	public SLFont(String fontName){
		mPaint 		= gPaint;
		mFontIdx	= -1;
		setSize(gDefaultFontSize);		//フォントサイズをセット
		setFontName(fontName);			//フォント種類をセット
		mLeading = 0.0f;
		mpFont		= this;
	}

	public SLFont(String fontName, float size){
		mPaint 		= gPaint;
		mFontIdx	= -1;
		setFontName(fontName);			//フォント種類をセット
		mLeading	= 0.0f;
		setSize(size);
		mpFont		= this;
	}

	//======================================================
	//! デフォルトのフォント名を取得
	//! <br>
	//! SetDefaultFontName()で現在設定されているデフォルトフォント名を返します。
	//! <br>
	//! @return 文字列オブジェクト(String)
	//! @see SetDefaultFontName()
	public static String GetDefaultFontName(){

		return new String(gDefaultFontName);
	}

	//======================================================
	//! デフォルトのフォントサイズの取得（ポイント）
	//! <br>
	//! SetDefaultFontSize()で現在設定されているデフォルトフォントサイズを返します。
	//! @return フォントサイズ
	//! @see SetDefaultFontSize()
	public static float GetDefaultFontSize(){
    	
    	return gDefaultFontSize;
	}

	//======================================================
	//!	フォント名リストの中から、指定のフォント名の索引を返す
	//! @param [in] name フォント名（ファイル名）
	//! @return	フォント名リストの索引値（見つからない場合は-1）
	public static int GetNameIndex(String name){
		
		int idx = -1;
		// Only the first gNameListCnt entries count, so names left in the array after Initialize
		// are ignored.
		for (int i=0; i<gNameListCnt; i++){
			if (name.equals(gNameList[i])){
				idx = i;
				break;
			}
		}
		return idx;
	}
	
	//======================================================
	//! SLFontクラスの初期化
	//!
	//! デフォルトのフォントサイズとフォント名リストを初期状態に戻します。
	public static void Initialize(){
    
    	gDefaultFontSize = DEFAULT_FONT_SIZE;
    	
		// Entries stay in the array but are ignored once the count is zero.
		gNameListCnt = 0;
		gDefaultFontIdx = -1;
		
		// Registers the default name again as the first entry, so gDefaultFontIdx becomes 0.
		SetDefaultFontName("");
    }

	//======================================================
	//!	デフォルトフォント名を指定
	//! <br>
	//! フォント名（ファイル名）をフォント名リストに登録し、デフォルトに設定します。
	//! <br>
	//! @param [in] name 内部フォント名
	//!
	//! @note
	//! SetDefaultFontSize()でフォントサイズをPointで指定することができます。
	//!
	//! @see SetDefaultFontSize()
	public static void SetDefaultFontName(String name){
		
		// The name is looked up or added first, so the stored index matches its place in the list.
		gDefaultFontIdx = SetNameList(name);
		gDefaultFontName = new String(name);
	}

	//======================================================
	//! デフォルトのフォントサイズを設定（ポイント）
	//! <br>
	//! デフォルトサイズの初期値は14.0pt　（フォントサイズ指定無しの場合はこのサイズになります。）
	//! <br>
	//! @return なし
	//!
	//! @see SetDefaultFontName()
	public static void SetDefaultFontSize(float size){
		gDefaultFontSize = size;
	}

	//======================================================
	//!	フォント名リストを設定する
	//!
	//! アプリが使用するフォント名（ファイル名）をstatic変数の配列に記録します。
	//! 指定されたフォント名が既にこの配列に存在する場合は追加しません。
	//! @param [in] name フォント名（内部フォント名）
	//! @return	フォント名リストの索引値
	private static int SetNameList(String name){
		
		int idx = GetNameIndex(name);
		if (idx == -1){
			// New names take the next free slot, and a repeated name keeps its first index:
			// registering A, B, A yields 0, 1, 0.
			idx = gNameListCnt;
			gNameList[idx] = new String(name);
			gNameListCnt++;
		}

		return	idx;
	}
	
	//======================================================
	//!	フォントオブジェクトを返す
	//!
	//! @return フォントオブジェクト
	public SLFont getFont(){

		return	mpFont;
	}

	//======================================================
	//!	フォント名の索引を返す
	//!
	//! @return	フォント名リストの索引値
	public int getFontIndex(){
	    
		// Unnamed fonts report the default index as it is now, not as it was when they were built.
		return (mFontName == null) ? gDefaultFontIdx : mFontIdx;
	}

	//======================================================
	//!	フォント名を返す
	//!
	//! @return	フォント名（内部フォント名）
	public String	getFontName(){
					
		return (mFontName == null) ? new String(gDefaultFontName) : new String(mFontName);
	}

	//======================================================
	//!	フォントの高さを取得
	//!
	//! @return フォントの高さ
	public float getHeight(){
            
		return mHeight;
	}

	//======================================================
	//! フォントオフセットの取得
	//! <br>
	//! @return オフセット量
	public float getOffset(){
		
		// mLeading is only ever set to 0 in this class, so this returns zero.
		return -mLeading;
	}

	//======================================================
	//! フォントサイズの取得
	//! <br>
	//! 現在設定されているフォントサイズを返します。
	//! <br>
	//! @return フォントサイズ（ポイント）
	public float getSize(){
	    
        return pointSize;
    }
	
	public final Paint		paint(){
		
		// Unless this instance was built from a Paint, the Paint is shared, and changes made
		// through it affect the other instances too.
		return mPaint;
	}

	//======================================================
	//!	フォント名を指定
	//!
	//! フォント名（ファイル名）を設定します。
	//!
	//! @param [in] name フォント名（ファイル名）
	//!
	//! @return	常にtrue
	public boolean setFontName(String name){
		
		boolean res = true;
		// The index is that of the first registration of an equal name.
		mFontIdx = SetNameList(name);
		mFontName = new String(name);
		return res;		
	}

	//======================================================
	//!	フォントの大きさを設定
	//!
	//! @param [in] size フォントサイズ
	//!
	//! @note
	//!	Paintを共有している場合のみ、Paintの文字サイズも変更します。
	public void setSize(float size){
		
		pointSize = size;
		
		// Typeface and stroke width are set on every call, even when the text size is left alone.
		mPaint.setTypeface(Typeface.DEFAULT_BOLD);
		mPaint.setStrokeWidth(0.125f);
        if (mIsShare)mPaint.setTextSize(size);
		
		// Metrics are read after any text size change, so a shared Paint gives heights for the new
		// size, and an unshared Paint gives heights for the text size it already has.
		mHeight = mPaint.getFontMetrics().bottom - mPaint.getFontMetrics().top;
		// Adds the metrics' recommended spacing between lines to the glyph height.
		lineHeight = mHeight + mPaint.getFontMetrics().leading;
	}
}
