/*
 * Serializable wrapper around one byte array, which is stored and returned as the same reference
 * with no copy.
 */
package com.miravex.autohome.business.club.bean;

import java.io.Serializable;

public class RecordData implements Serializable{

	private static final long serialVersionUID = 1643546545641351L;
	private byte[]byteData; 
	public void setByteData(byte[] b)
	{
		byteData = b;
	}
	
	public byte[] getByteData() {
		return byteData;
	}

}
