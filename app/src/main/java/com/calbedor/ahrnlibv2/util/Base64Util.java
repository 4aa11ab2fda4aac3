/*
 * Static helpers convert strings or bytes to and from Base64 using Android's Base64 with NO_WRAP,
 * so encoded text has no line breaks; the String overloads turn text into UTF-8 bytes and delegate
 * to the byte overloads.
 */
package com.calbedor.ahrnlibv2.util;

import android.util.Base64;

public class Base64Util {
	
	private static final String CHARSET = "UTF-8";
	
	/**
	 * 数据通过base64编码
	 * @param src 原始数据
	 * @return
	 */
	public static String encode(String src){
		String enBase64 = null;
		if(src != null){
			try{
				enBase64 = encode(src.getBytes(CHARSET));
			}catch(Exception e){
				// Any failure is printed and swallowed, so the caller gets null, the same as for
				// null input.
				e.printStackTrace();
			}
		}
		return enBase64;
	}
	
	/**
	 * 数据通过base64编码
	 * @param srcBytes 原始数据字节码
	 * @return
	 */
	public static String encode(byte[] srcBytes){
		String enBase64 = null;
		if(srcBytes != null){
			enBase64 = Base64.encodeToString(srcBytes, Base64.NO_WRAP);
		}
		return enBase64;
	}
	
	/**
	 * 对base64编码的数据进行解码
	 * @param base64Src base64编码的原始数据
	 * @return
	 */
	public static byte[] decode(String base64Src){
		byte[] bytes = null;
		if(base64Src != null){
			try{
				bytes = decode(base64Src.getBytes(CHARSET));
			}catch(Exception e){
				e.printStackTrace();
			}
		}
		return bytes;
	}
	
	
	/**
	 * 对base64编码的数据进行解码
	 * @param base64SrcBytes	base64编码的原始数据字节码
	 * @return
	 */
	public static byte[] decode(byte[] base64SrcBytes){
		byte[] bytes = null;
		if(base64SrcBytes != null){
			// Malformed input throws IllegalArgumentException here; only the String overload
			// catches it and returns null.
			bytes = Base64.decode(base64SrcBytes, Base64.NO_WRAP);
		}
		return bytes;
	}
	
	
}
