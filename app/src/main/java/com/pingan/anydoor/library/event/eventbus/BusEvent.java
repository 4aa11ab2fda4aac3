/*
 * Base for bus events holding an int type code, an Object payload and one optional String or int
 * extra; subclasses define the type codes.
 */
package com.pingan.anydoor.library.event.eventbus;

public abstract class BusEvent {
	private int mType = 0;
	private Object mParam;
	private String mStrParam;
	/**
	 * Left at 0 unless the int constructor runs; mStrParam likewise stays null unless the String
	 * constructor runs.
	 */
	private int mIntParam;
	
	public BusEvent(int type, Object param) {
		mType = type;
		mParam = param;
	}
	
	public BusEvent(int type, Object param, int intParam) {
		mType = type;
		mParam = param;
		mIntParam = intParam;
	}
	
	public BusEvent(int type, Object param, String strParam){
		mType = type;
		mParam = param;
		mStrParam = strParam;
	}
	
	public int getType() {
		return mType;
	}
	
	public Object getParam() {
		return mParam;
	}
	
	public String getStrParam(){
		return mStrParam;
	}
	
	public int getIntParam(){
		return mIntParam;
	}
}
