/*
 * Game-wide constants and helpers: a frame time, soft-label codes, a random-number wrapper,
 * several hooks with empty bodies, and strtoval, a small integer parser.
 */
package com.valvirio.android_googleplay.dq1_gpmod;

// ゲームに固有の定義やルーチン群
public class GameSys
{
    public static final int FRAME_TIME = 50;                            // 全体のフレーム時間
    public static final int SOFT_LABEL_NULL = 0;
    public static final int SOFT_LABEL_OK = 1;
    public static final int SOFT_LABEL_CANCEL = 2;
    public static final int SOFT_LABEL_COMMAND = 3;
    public static final int SOFT_LABEL_OPTION = 4;
    public static final int SOFT_LABEL_KATAKANA = 5;
    public static final int SOFT_LABEL_HIRAGANA = 6;
    
    public static int getRand( Dq1 d )
    {
        return SLFunc.GetRand( 65536 );
    }
    
    public static void initFade( )
    {
    }
    
    public static void clearFade( )
    {
    }
    
    public static void setFade( int n )
    {
    }

    public static void initSoftLabel( )
    {   
    }
    
    public static void setSoftLabel( int i, int n )
    {
    }

    public static void drawValue( int a, int b, int c )
    {   
    }

	/**
	 * Reads an optional '-', an optional "0x", then digits until the first character that is not a
	 * digit, stopping without error. For example, "-0x1F" gives 1, then 1×16+15 = 31, returned as
	 * -31, and "12ab" gives 12. An empty string makes charAt(0) throw
	 * StringIndexOutOfBoundsException.
	 */
	public static int strtoval( String str )
	{
		int i, res = 0, multiplier = 10, sign = 1;
		
		if(str.charAt(0) == '-')
		{
			sign = -1;
			i = 1;
		}
		else
			i = 0;
		
		// Only a lowercase x is recognised: "0X10" reads '0', stops at 'X' and returns 0.
		if(str.length() >= i + 2
			&& str.charAt(i) == '0' && str.charAt(i + 1) == 'x')
		{
			multiplier = 16;
			i += 2;
		}
		
		do
		{
			int num = -1;
			if(str.charAt(i) >= '0' && str.charAt(i) <= '9')
				num = str.charAt(i) - '0';
			
			// Letter digits count only in hex mode, so in decimal "7a" stops at 'a' and returns 7.
			if(multiplier == 16
				&& str.charAt(i) >= 'a' && str.charAt(i) <= 'f')
				num = str.charAt(i) - 'a' + 10;
			
			if(multiplier == 16
					&& str.charAt(i) >= 'A' && str.charAt(i) <= 'F')
				num = str.charAt(i) - 'A' + 10;
			
			// Accumulation uses plain int arithmetic, so values past the int range wrap.
			if(num >= 0)
				res = multiplier * res + num;
			else
				break;
			
		} while(++i < str.length());
		
		return res * sign;
	}
}
