/*
 * Converts comma-separated decimal red,green,blue strings into Android color ints or #rrggbb text,
 * falling back instead of throwing on bad input.
 */
package com.pingan.anydoor.anydoorui.nativeui.utils;

import android.graphics.Color;
import android.text.TextUtils;

import com.pingan.anydoor.library.hflog.Logger;

import java.util.Arrays;

public class ColorTools {
	public static int parseRGBColor(String rgbStr)
	{
		// White is returned for null, fewer than three parts or any parse failure. Parts are not
		// trimmed, so "255, 0, 0" fails on " 0" and gives white; parts after the third are
		// ignored.
		int clr = Color.WHITE;
		try
		{
			String[] strs = rgbStr.split(",");
			if (strs.length >= 3) 
				clr = Color.rgb(Integer.parseInt(strs[0]), Integer.parseInt(strs[1]), Integer.parseInt(strs[2]));
		}
		catch(Exception ex)
		{
			Logger.e("", Arrays.toString(ex.getStackTrace()));
		}
		return clr;
	}
	
	public static int parseRGBColor(String rgbStr,String wColor)
	{
		try
		{
			String[] strs = rgbStr.split(",");
			if (strs.length >= 3) 
				return Color.rgb(Integer.parseInt(strs[0]), Integer.parseInt(strs[1]), Integer.parseInt(strs[2]));
		}
		catch(Exception ex)
		{
			Logger.e("", Arrays.toString(ex.getStackTrace()));
		}
		// The fallback is parsed with Color.parseColor outside the try, so an invalid wColor
		// throws to the caller.
		return Color.parseColor(wColor);
	}
	
	public static String rgb2htmlColor(String rgbStr) {
		if(TextUtils.isEmpty(rgbStr)) {
			return "";
		}
		String ret = "";
		try {
			// Parts are trimmed here. E.g. "255, 8, 0" gives ff, then 8 padded to 08, then 00, for
			// "#ff0800"; empty or unparsable input gives "".
			String[] strs = rgbStr.split(",");
			if (strs.length > 2) {
				int R = Integer.parseInt(strs[0].trim());
				int G = Integer.parseInt(strs[1].trim());
				int B = Integer.parseInt(strs[2].trim());
				
				String rstr = Integer.toHexString(R);
				String gstr = Integer.toHexString(G);
				String bstr = Integer.toHexString(B);

				ret += "#";
				
				if (rstr.length() == 1)
					rstr = "0" + rstr;
				if (gstr.length() == 1)
					gstr = "0" + gstr;
				if (bstr.length() == 1)
					bstr = "0" + bstr;

				ret += rstr + gstr + bstr;
			}
		} catch (Exception e) {
			Logger.e("ColorTools", e.toString());
		}
		return ret;
	}
}
