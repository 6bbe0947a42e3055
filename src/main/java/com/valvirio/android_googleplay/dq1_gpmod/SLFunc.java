package com.valvirio.android_googleplay.dq1_gpmod;

import android.content.Context;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.Arrays;
import java.util.Random;
import java.util.regex.Matcher;

/*===================================================================*/
//	SLib スタティック関数
/*===================================================================*/
final class SLFunc
{
	static final String DEFAULT_ENCODE	=	"UTF-8";
	
	private static final String TAG = "SLib/SLFunc";	//!< ログ用タグ
	private static Context mContext = null;		//!< コンテキスト
	private static SLFps mFps = null;
	private static float mDpiScale = 1.0f; 	//!< Dpi By Scale
	private static float mDpiRatio = 1.0f;		//!< Dpi ratio 

	private static Random mRand = null;
	private static String	mEncode = DEFAULT_ENCODE;
	
	//----------
	private static SLPaint		mPaint	= new SLPaint();
	
	//======================================================
	//! 配列の初期化関数
	//! <br>
	//! 配列を0クリアします。
	//! <br>
	//! この関数を使うとforループを書く必要がありません。
	//!
	//! @param [in] pDst 対象配列
	public static void ArrayInit(byte[] pDst){
		
		Arrays.fill(pDst, 0, pDst.length, (byte)0);
	}

	public static void ArrayInit(int[] pDst){

		Arrays.fill(pDst, 0, pDst.length, 0);
	}

	public static void ArrayInit(short[] pDst){
	
		Arrays.fill(pDst, 0, pDst.length, (short)0);
	}

	public static void ArrayInit(boolean[] pDst){
	
		Arrays.fill(pDst, 0, pDst.length, false);
	}

	public static void ArrayInit(byte[][] pDst){
			
		for (int i=0; i<pDst.length; i++)
			Arrays.fill(pDst[i], 0, pDst[i].length, (byte)0);
	}

	public static void ArrayInit(int[][] pDst){

		for (int i=0; i<pDst.length; i++)
			Arrays.fill(pDst[i], 0, pDst[i].length, 0);
	}

	public static void ArrayInit(short[][] pDst){
	
		for (int i=0; i<pDst.length; i++)
			Arrays.fill(pDst[i], 0, pDst[i].length, (short)0);
	}

	public static void ArrayInit(boolean[][] pDst){
	
		for (int i=0; i<pDst.length; i++)
			Arrays.fill(pDst[i], 0, pDst[i].length, false);
	}
	
	//======================================================
	//! バイト配列を終端文字を探し文字列に変換
	//!
	//! スタートインデックス以降から「0x00」を探し、そこまでの
	//! 文字数を文字列に変換します。
	//!
	//! @param [in] pDst		変換バイト配列バッファのアドレス
	//! @param [in] start_index	開始インデックス
	//!
	//! @return String型
	//!
	//! @note @attention	なし
	public static String CreateString(byte[] pDst, int start_index){
		int maxIdx;
		// Stops at the first zero byte or the array end, so a buffer with no terminator converts
		// to its end.
		for (maxIdx = start_index; maxIdx < pDst.length && pDst[maxIdx] != 0; maxIdx++){}
		
		return CreateString(pDst, start_index, maxIdx - start_index);
	}
	
	//======================================================
	//! バイト配列を文字列に変換
	//!
	//! スタートインデックスから文字数を指定して文字列に変換します。
	//!
	//! @param [in] pDst		変換バイト配列バッファのアドレス
	//! @param [in] offset		開始インデックス
	//! @param [in] length		バイト数
	//!
	//! @return String型（変換に失敗した場合はnull）
	//!
	//! @note @attention	なし
	public static String CreateString(byte[] pDst, int offset, int length){
		String str = null;
		try{
			// Returns null on a bad offset or length, because the exception is swallowed.
			str = new String(pDst, offset, length, DEFAULT_ENCODE);
		}
		catch(Exception e){}

		return str;
	}
	
	//======================================================
	//! Indicator終了関数
	//! <br>
	//! 何もしません。
	public static void EndIndicator(){
    }
	
	static Context GetContext(){
		return mContext;
	}
	
	static float GetDpiRatio() {
        return mDpiRatio;
	}
	
	static float GetDpiScale() {
        return mDpiScale;
	}
    
	static String GetEncode(){	
		return mEncode;
	}
    
	//======================================================
	//! 文字列中の特殊文字をエスケープ
	//! <br>
	//! 文字列に正規表現の特殊文字が含まれている場合に、エスケープ処理して記号文字列を返す
	//! <br>
	//! @param [in] _s		文字列
	//!
	//!	@return エスケープ文字列
	public static String GetEscapeString(String _s)
	{
		String ret = "";
		
        for (int i=0; i<_s.length(); i++) {
            String c = _s.substring(i, i + 1);
            // These characters, the backslash among them, are escaped.
            if ("\\*+.?{}()[]^$-|".indexOf(c) >= 0) {
            	ret = ret.concat("\\" + c);
            }else{
            	ret = ret.concat(c);
            }
        }
        
        return ret;
	}
	
	static FileInputStream GetFileInputStream(String filename){

    	FileInputStream fis = null;
    	
        try{
        	// Returns null without a context and also when opening fails, since exceptions are
        	// swallowed.
        	if (mContext == null) return null;
        	fis = mContext.openFileInput(filename);
        }
        catch(Exception e){}
        
    	return fis;
    }
    
    static FileOutputStream GetFileOutputStream(String filename){

    	FileOutputStream fos = null;
        try{
        	if (mContext == null) return null;
        	fos = mContext.openFileOutput(filename, Context.MODE_PRIVATE);
        }
        catch(Exception e){}
        
    	return fos;
    }
	    
	static SLFps GetFpsObj(){
		return mFps;
	}
	
	//======================================================
	//! raw内のファイルのInputStream取得
	//! <br>
	//! raw内のファイル名からInputStreamを返す
	//! <br>
	//! @param [in] resourceid	リソースID
	//! @return	InputStream
	//! @see SLFile
    static InputStream GetInputStream(int resourceid){
    	
        if (mContext == null) return null;
        return mContext.getResources().openRawResource(resourceid);
    }
    
    //======================================================
	//! 整数値の乱数を取得(Random)
	//! @return 乱数
	//!
	static int GetRand(){
		// mRand is created only in Initialize; calling before it throws NullPointerException.
		return mRand.nextInt();
	}

    //======================================================
	//! 0～引数-1の範囲の整数値乱数を取得(Random)
	//! @param [in] bound 引数
	//! @return 0～引数-1の乱数
	//!
	static int GetRand(int bound){
		return mRand.nextInt(bound);
	}

    //======================================================
	//! 引数1～引数2の範囲の整数値乱数を取得(Random)
	//! @param [in] bound1 引数1
	//! @param [in] bound2 引数2
	//! @return 引数1～引数2の範囲の乱数
	//!
	static int GetRand(int bound1, int bound2){
		// Inclusive on both ends: (3, 5) gives nextInt(3)+3, that is 3 to 5. bound2 below bound1
		// throws.
		return mRand.nextInt(1 + (bound2 - bound1)) + bound1;
	}
    
    //======================================================
	//! 拡張子つきリソース名からリソースIDを取得
	//! @param [in] 拡張子つきリソース名
	//! @return リソースID
	//!
	static int GetResourceId(String name){
		
		// Only the part before the first dot is used, so "bgm.ogg" looks up raw resource "bgm";
		// getIdentifier returns 0 if not found.
		String[] parts = name.split("\\.");
		return mContext.getResources().getIdentifier(parts[0], "raw", mContext.getPackageName());
	}
	
    //======================================================
	//! リソースIDからリソース名を取得
	//! @param [in] リソースID
	//! @return リソース名
	//!
	static String GetResourceName(int resource_id){
		
    	return mContext.getResources().getResourceEntryName(resource_id);
	}
	
	//======================================================
	//! StringからBytesへ変換
	//!
	//! 文字列からバイトデータに変換して取得します。
	//<br>
	//! @param [in] str			変換文字列
	//! @return	変換バイトデータ（変換に失敗した場合はnull）
	public static byte[] GetStringBytes(String str){

		byte[] pDst = null;
		try{
			pDst = str.getBytes(DEFAULT_ENCODE);
		}
		catch(Exception e){}

		return pDst;
	}
	
	//======================================================
	//! システム時間の取得(単位:1/1000秒)
	//! @return long型のシステム時間
	//!
	static long GetSysTime(){
		return System.currentTimeMillis();
	}
	
	//======================================================
	//! システム時間の取得(単位:1/1000000(マイクロ)秒)
	//! <br>
	//! ナノ秒をとり、1000で割って返します。
	//! <br>
	//!	@return システム時間(単位:1/1000000秒)
	//! @see GetSysTime(), GetSysTimeNano()
	public static long GetSysTimeMicro(){
		return System.nanoTime()/1000L;
	}
	
	//======================================================
	//! システム時間の取得(単位:1/1000000000(ナノ)秒)
	//! <br>
	//! ナノ秒をそのまま返します。
	//! <br>
	//!	@return システム時間(単位:1/1000000000秒)
	//! @see GetSysTime(), GetSysTimeMicro()
	public static long GetSysTimeNano(){
		return System.nanoTime();
	}
	
	//======================================================
	//! SLibの初期化
	//！ 乱数ジェネレータを生成します。
	//! @return なし
	static void Initialize(){
		
		mRand = new Random();
	}
		
	//======================================================
	//! SLObjectの解放
	//! <br>
	//! objectの無効化を行います。
	//! <br>
	//! @param [in] object 無効にするSLObjectオブジェクト
	public static void ObjRelease(SLObject object){
		object.release();
	}
	
	//======================================================
	//! Objectクラスの解放
	//! <br>
	//! JavaではGCで解放されるため、処理を行いません。
	//! <br>
	//! @param [in] obj 無効にするObjectオブジェクト
	public static void ObjRelease(Object obj){
		//Java内ではGCで解放されるので何もしない
	}
    
	//======================================================
	//! Contextオブジェクトのセット
	//! <br>
	//! @param [in] ctx Contextオブジェクト
	static void SetContext(Context ctx){
		mContext = ctx;
	}
	
    static void SetDpiRatio(float dpir) {
    	mDpiRatio = dpir;
	}

	static void SetDpiScale(float dpis) {
		mDpiScale = dpis;
	}
	
	static void SetFpsObj(SLFps fps_obj){
		mFps = fps_obj;
	}
	
	//======================================================
	//! Indicator開始関数
	//! <br>
	//! 何もしません。
	public static void StartIndicator(){
		

	}
	
	//======================================================
	//! 文字列中の文字列を、別の文字列に置換
	//! <br>
	//! 検索文字列は正規表現の特殊文字をエスケープしてから置換する
	//! <br>
	//!	@param [in]	str			対象文字列
	//!	@param [in]	find_str	置換元文字列
	//!	@param [in]	replace_str	置換先文字列
	//!	@return 置換済み文字列
	public static String StringGSub(String str, String find_str, String replace_str)
	{
		return str.replaceAll(GetEscapeString(find_str), Matcher.quoteReplacement(replace_str));
	}
	
	//======================================================
	//! 文字列で指定された文字が、文字列に含まれる数を返す
	//! <br>
	//! 検索文字列は正規表現の特殊文字をエスケープしてから数える
	//! <br>
	//!	@param [in]	str			対象文字列
	//!	@param [in]	find_str	検索文字列
	//!	@return 個数
	public static int StringGetCount(String str, String find_str)
	{
    	// A limit of -1 keeps trailing empty strings, so matches at the end of str count: "a,b,"
    	// with "," gives 2. A str with no match at all gives 0.
    	return str.split(GetEscapeString(find_str), -1).length - 1;
	}
    
	//======================================================
	//! StringからBinaryへ変換
	//!
	//! 文字列からバイトデータに変換して取得します。
	//<br>
	//! @param [in] str			変換文字列
	//! @return	変換バイトデータ
	public static SLBinary StringToBytes(String str){

		byte[] buf = GetStringBytes(str);
		// GetStringBytes returns null on failure, which makes buf.length throw here.
		return new SLBinary(buf, buf.length);
	}
	
	//======================================================
	//! 文字列の幅を取得する
	//!
	//! 描画倍率（最低2倍）で拡大したサイズで計測し、元の倍率に戻して返します。
	//!
	//! @param [in] str 解析する文字列
	//! @param [in] font 解析するためのフォント設定
	//!
	//! @return 文字列の幅
	public static float TextWidth(String str, SLFont font){
		float pointSize = font.paint().getTextSize();
        int scale = (int)SLRender3D.RENDER_SCALE;
        // Measuring at least 2x the size and dividing back gives finer widths than measuring at
        // small sizes; at scale 2 and 14pt it measures at 28 and halves the result.
        if (scale < 2)scale = 2;
        mPaint.setTextSize(scale * pointSize);
		return mPaint.get().measureText(str)/scale;

	}
	
	//======================================================
	//! 文字列の幅の取得
	//!
	//! str,array_index,char_sizeで指定した部分の幅を返します。
	//!
	//! @param [in] str 評価対象の文字列(char配列)
	//! @param [in] array_index 評価の開始位置
	//! @param [in] char_size  評価の文字数
	//! @param [in] font フォント
	//!
	//! @return 文字列の幅
    public static float TextWidth(char[] str, int array_index, int char_size, SLFont font){
		return font.paint().measureText(str, array_index, char_size);
    }
    
	//======================================================
	//! 文字列の幅の取得
	//!
	//! 文字数×フォントサイズで簡易的に求めます。<br>
	//!
	//! @param [in] str 評価対象の文字列(String)
	//! @param [in] font フォント
	//!
	//! @return 文字列の幅
    public static float TextWidthEx(String str, SLFont font){
        // A rough estimate: every character counts as one point size wide, so "abc" at 14 gives
        // 42.
        return str.length() * font.pointSize;
    }
	
	// 各型の文字列変換用関数＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊
	//======================================================
	//! 値を文字列に変換する関数
	//!
	//! @param [in] value			変換する値
	//! @return	変換した文字列
	public static String ValueToStr(double value){
        return Double.toString(value);
    }

	public static String ValueToStr(float value){
        return Float.toString(value);
    }

	public static String ValueToStr(int value){
        return Integer.toString(value);
    }

	public static String ValueToStr(long value){
        return Long.toString(value);
    }

	public static String ValueToStr(short value){
        return Short.toString(value);
    }
	//====================================================
	//! フォーマット指定付きの文字列格納関数
	//! <br>
	//! 「%」と続く1文字（英数字・_・@）を、先頭から順に引数の文字列で置き換えます。<br>
	//! <br>
	//!	@param	[in]		buf		文字列
	//!	@param	[in]		param	置き換える文字列
	//!	@return	フォーマットに沿った文字列が返されます。
	public static String getFormatString(String buf, String ... param)
	{
		String res_buf = buf;
		for( String str : param )
		{
			// Each argument replaces the earliest remaining % token in order, taken literally.
			res_buf = res_buf.replaceFirst("\\%[\\w@]", Matcher.quoteReplacement(str));
		}
		return	res_buf;
	}	
}
