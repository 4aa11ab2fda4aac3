package com.miravex.autohome.business.radio;

import android.database.Cursor;
import android.database.CursorWrapper;
import android.os.Bundle;

/**
 * A cursor that reads the rows of the cursor it wraps and carries extras of its own, which the
 * loader that built it fills in (download states, total size).
 */
public class ExtraCursor extends CursorWrapper {
	private final Bundle mExtras = new Bundle();

	public ExtraCursor(Cursor cursor) {
		super(cursor);
	}

	@Override
	public Bundle getExtras() {
		return mExtras;
	}
}
