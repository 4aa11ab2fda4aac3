/*
 * Converts a list to a Base64 string of its Java-serialized bytes and back, so a list can be
 * stored as text. The two methods reverse each other for lists whose elements are Serializable.
 */
package com.miravex.autohome.common.util;

import android.text.TextUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.StreamCorruptedException;
import java.util.ArrayList;

/**
 * ArrayList和String类型的相互转化
 * */
public class ArrayListAndStringUtil<E> {
	@SuppressWarnings("unchecked")
	public ArrayList<E> StringToArrayList(String wordBase64)
	{
		ArrayList<E> objects = new ArrayList<E>();
		// A null or empty input returns a new empty list, never null.
		if(TextUtils.isEmpty(wordBase64))
		{
			return objects;
		}
		/*
		 * 读取byte数组
		 * */
		byte[] base64Bytes = org.apache.commons.codec.binary.Base64.decodeBase64(wordBase64.getBytes());
		ByteArrayInputStream bais = new ByteArrayInputStream(base64Bytes);
		try
		{
			/*
			 * 再次封装
			 * */
			ObjectInputStream ois = new ObjectInputStream(bais);
			// Any read or class-lookup failure is only printed, so the caller gets the empty list
			// created above.
			objects = (ArrayList<E>) ois.readObject();
		}
		catch (StreamCorruptedException e)
		{
			e.printStackTrace();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		catch (ClassNotFoundException e)
		{
			e.printStackTrace();
		}
		return objects;
	}
	
	
	/***
	 * ArralyList到字符串的转化
	 * @param objects
	 * @return String
	 */
	
	public String ArrayListToString(ArrayList<E> objects)
	{
		/*
		 * 创建一个ByteArrayOutputStream，用于存放序列化的数据
		 * */
		ByteArrayOutputStream baos = new ByteArrayOutputStream(3000);
		// Elements must be Serializable. An IOException is printed and rethrown as an unchecked
		// exception.
		try
		{
			/*
			 * 将对象包装至ObjectOutputStream中
			 * */
			ObjectOutputStream oos = new ObjectOutputStream(baos);
			// This writes the list and every element. The 3000-byte starting buffer grows as
			// needed.
			oos.writeObject(objects);
		}
		catch (IOException e1)
		{
			e1.printStackTrace();
			throw new IllegalStateException("Unable to serialize list", e1);
		}
		// Base64 keeps the binary stream to ASCII characters so that it fits in a String.
		return new String(org.apache.commons.codec.binary.Base64.encodeBase64(baos.toByteArray()));
	}
	
}//end class
