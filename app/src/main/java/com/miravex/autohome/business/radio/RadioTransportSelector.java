/*
 * Tracks selected rows by the long value in a named column, and finds that column's position again
 * on each swapped cursor.
 */
package com.miravex.autohome.business.radio;

import android.database.Cursor;

import com.miravex.autohome.business.radio.utils.CursorSelector;

public class RadioTransportSelector extends CursorSelector<Long> {

	private final String mColoumName;
	/**
	 * Stays 0 until swapCursor resolves it.
	 */
	private int mIndex;
	
	public RadioTransportSelector(Cursor c, String coloumName) {
		super(c);
		mColoumName = coloumName;
	}

	@Override
	protected Long getKey(Cursor c) {
		return c==null ? null : c.getLong(mIndex);
	}

	@Override
	public void swapCursor(Cursor c) {
		if (c != null) {
			// Throws if the column is missing. It is resolved before the base swap, so keys read
			// afterward come from the new cursor.
			mIndex = c.getColumnIndexOrThrow(mColoumName);
		}
		super.swapCursor(c);
	}
}
