/*
 * Turns an ArrayList into a Base64 string using Java object serialization, and turns such a string
 * back into a list. A string from ArrayListToString decodes with StringToArrayList to an equal
 * list.
 */
package com.calbedor.mainlib.common.util;

import android.text.TextUtils;

import org.apache.commons.codec.binary.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.StreamCorruptedException;
import java.util.ArrayList;

public class ArrayListAndStringUtil<E> {

	@SuppressWarnings("unchecked")
	public ArrayList<E> StringToArrayList(String wordBase64){
		ArrayList<E> list = new ArrayList<E>();
		// A null or empty string gives an empty list, not null.
		if(TextUtils.isEmpty(wordBase64)){
			return list;
		}
		byte[] base64Bytes = Base64.decodeBase64(wordBase64.getBytes());
		ByteArrayInputStream bais = new ByteArrayInputStream(base64Bytes);
		ObjectInputStream ois;
		try {
			ois = new ObjectInputStream(bais);
			// The cast is unchecked, so wrong element types only fail later when elements are
			// read. If decoding fails, the empty list made above is returned.
			list = (ArrayList<E>) ois.readObject(); 
		} catch (StreamCorruptedException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} 
		return list;
	}
	
	public String ArrayListToString(ArrayList<E> list) {
		// 3000 is only the starting buffer size; it grows for larger lists.
		ByteArrayOutputStream baos = new ByteArrayOutputStream(3000);
		ObjectOutputStream oos;
		try {
			oos = new ObjectOutputStream(baos);
			// Every element must be Serializable, otherwise writeObject throws and the error is
			// rethrown as an unchecked exception.
			oos.writeObject(list);
		} catch (IOException e) {
			e.printStackTrace();
			throw new IllegalStateException("Unable to serialize list", e);
		}
		// Base64 output is ASCII, so building the String with the default charset keeps it intact.
		byte[] bs = Base64.encodeBase64(baos.toByteArray());
		return new String(bs);
	}
	
}
