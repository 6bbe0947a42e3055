/*
 * Text helpers for message layout. format right-aligns a number's digits with spaces. getCmdWidth
 * measures the width that '<' tags contribute as digit placeholders. getSplitString word-wraps
 * text by inserting newlines wherever a line's width, excluding tag width, would exceed a limit.
 * getConvLFString wraps first on the string for tag 60 and removes that tag, then wraps on spaces.
 * The one-width overloads use the same limit for the first line and for later lines.
 */
package com.valvirio.android_googleplay.dq1_gpmod;

public class Main_Function
{
	// 数値を指定桁の文字列に変換する
	public static String format(int n, int length)
	{
		// Only the magnitude is printed: format(-42, 5) gives "   42".
		String[] digits = new String[]
		{ "0", "1", "2", "3", "4", "5", "6", "7", "8", "9" };

		String result = "";
		// The i == 0 test emits at least one digit, so format(0, 3) gives "  0"; longer results
		// are not cut, so format(12345, 3) gives "12345".
		for (int i = 0, rest = Math.abs(n); i == 0 || rest != 0; i++, rest /= 10)
			result = digits[rest % 10] + result;

		for (int i = result.length(); i < length; i++)
			result = " " + result;

		return result;
	}

	// コマンド(01xxなど)のサイズを計算する
	public static float getCmdWidth(String msg, SLFont font)
	{
		// Every piece after the first begins with a tag's text.
		String[] mArray = msg.split("<");
		
		// Each tag counts as "<00" to start with; "a<x<y" gives 3 pieces and 2 tags.
		float width = SLFunc.TextWidth("<00", font) * (mArray.length - 1);

		for (int j = 1; j < mArray.length; j++) {
			// The tag index chosen by MoveMessage decides any extra width: the first group adds
			// "00", the second "0000", and any other index adds nothing.
			switch (MoveMessage.getTagIndex(mArray[j]))
			{
			// 2桁
			case 13:
			case 19:
			case 22:
			case 23:
			case 24:
			case 27:
			case 28:
			case 30:
			case 31:
			case 32:
			case 33:
			case 34:
			case 35:
			case 36:
			case 38:
			case 39:
			case 40:
			case 41:
			case 48:
			case 52:
			case 54:
			case 59:
				width += SLFunc.TextWidth("00", font);
				break;
			// 4桁
			case 42:
			case 43:
			case 44:
			case 45:
			case 56:
			case 58:
				width += SLFunc.TextWidth("0000", font);
				break;
		default: // 1桁
			break;
		}
	}

	return width;
}

public static String getConvLFString(String m, SLFont font, float spc)
{
	return getConvLFString(m, font, spc, spc);
}

public static String getConvLFString(String m, SLFont font, float spc1, float spc2)
{
	String tagNull = MoveMessage.getTagString(60);

	// Only when tag 60 is present: the text is wrapped at that tag, then every occurrence of it is
	// deleted.
	if (m.indexOf(tagNull) >= 0)
		m = SLFunc.StringGSub(
			getSplitString(m, tagNull, font, spc1, spc2), tagNull, "");

	if (m.indexOf(" ") >= 0)
	    return getSplitString(m, " ", font, spc1, spc2);
	return m;
}

public static String getSplitString(String m, String spn, SLFont font, float spc)
{
	return getSplitString(m, spn, font, spc, spc);
}

// 文字列サイズが一定以下になるように改行をいれる
public static String getSplitString(String m, String spn, SLFont font, float spc1, float spc2)
{
	String[] contentsArray = m.split("\n");
	String contents = "";
	
	// 最初に改行を入れるまではspc1、以降はspc2を使う
	float spc = spc1;
	
	for (int i = 0; i < contentsArray.length; i++)
	{
		// a line after an explicit break is a later line too
		if (i > 0) spc = spc2;
		String[] mArray = contentsArray[i].split(spn);
		
		String line = mArray[0];
		// Tag widths are tracked separately so they can be subtracted from the line width.
		float lineCmdSize = getCmdWidth(mArray[0], font);
		float size = SLFunc.TextWidth(line, font);
		// A separator that contains '<' adds no width between words.
		float rpsW = (spn.indexOf("<") >= 0) ? 0 : SLFunc.TextWidth(spn, font);
		
		for (int j = 1; j < mArray.length; j++)
		{
			float wordSize = SLFunc.TextWidth(mArray[j], font);
			float cmdSize = getCmdWidth(mArray[j], font);
			
			// 幅を超える場合は改行する
			if ((spc >= 0)
				&& ((size + wordSize + rpsW) - (lineCmdSize + cmdSize) > spc))
			{				
				lineCmdSize = cmdSize;
				size = wordSize;
				line += "\n";
				line += mArray[j];

				// After the first inserted break, later lines use spc2.
				spc = spc2;
			}
			else
			{
				line += spn;
				line += mArray[j];

				size += wordSize + rpsW;
				lineCmdSize += cmdSize;
			}
		}

		// Explicit newlines in the input are kept between the processed lines.
		contents += line;
		if (i < contentsArray.length - 1)
			contents += "\n";
	}

	return contents;
}
}
