/*
 * Scans a download cursor in the background and attaches a per-row summary of transfer state to
 * the cursor it returns. Each row's id, status and sizes are copied, and its album and program ids
 * are parsed from the extras text. The list goes into the result's extras Bundle under
 * "transState" as Parcelable items, for readers of the returned cursor.
 */
package com.miravex.autohome.business.radio;

import android.database.Cursor;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.miravex.autohome.business.radio.dataService.RadioTransportHelper;
import com.miravex.autohome.business.radio.utils.IBackgroudProcesser;
import com.miravex.autohome.common.downloads.AHDownloadManager;

import java.util.ArrayList;

public class TranStateCursorProcesser implements IBackgroudProcesser {
	
	@Override
	public Cursor processInBackground(Cursor c) {
		AHDownloadManager.CursorTranslator translator = new AHDownloadManager.CursorTranslator(c);
		int indexId = translator.getColumnIndex("_id");
		int coloumIndex = translator.getColumnIndex("status");
		int indexExtra = translator.getColumnIndex("extras");
		int indexTotalSize = translator.getColumnIndex("total_size");
		int indexCurrentSize = translator.getColumnIndex("bytes_so_far");
		ArrayList<RadioItemTranStatus> tranStatus = new ArrayList<RadioItemTranStatus>();
		// An empty cursor skips the loop and still yields an empty list. The loop leaves the
		// translator past its last row.
		for (translator.moveToFirst(); !translator.isAfterLast(); translator.moveToNext()) {
			RadioItemTranStatus item = new RadioItemTranStatus();
			// The id is read as int here, while the adapter reads the same column as long.
			int id = translator.getInt(indexId);
			int status = translator.getInt(coloumIndex);
			String extra = translator.getString(indexExtra);
			long totalSize = translator.getLong(indexTotalSize);
			long currentSize = translator.getLong(indexCurrentSize);
			item.tranId = id;
			item.totalSize = totalSize;
			item.currentSize = currentSize;
			item.tranStatus = status;
			item.albumId = RadioTransportHelper.getAlbumId(extra);
			item.programId = RadioTransportHelper.getProgramId(extra);
			tranStatus.add(item);
		}
		ExtraCursor extraCursor = new ExtraCursor(translator);
		Bundle extras = extraCursor.getExtras();
		// Readers find the list under this key; the Bundle belongs to the ExtraCursor that wraps
		// the translator.
		extras.putParcelableArrayList("transState", tranStatus);
		return extraCursor;
	}

	public static class RadioItemTranStatus implements Parcelable {
		
		public int tranId;
		public String programId;//节目id
		public String albumId;//专辑id
		public int tranStatus;
		public long totalSize;
		public long currentSize;
		
		public RadioItemTranStatus() {
			
		}
		
		/**
		 * Reads fields in exactly the order writeToParcel writes them: an int, two strings, an
		 * int, two longs. Changing one order without the other misreads every field after the
		 * change.
		 */
		public RadioItemTranStatus(Parcel in) {
			tranId = in.readInt();
			programId = in.readString();
			albumId = in.readString();
			tranStatus = in.readInt();
			totalSize = in.readLong();
			currentSize = in.readLong();
		}

		@Override
		public int describeContents() {
			return 0;
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			dest.writeInt(tranId);
			dest.writeString(programId);
			dest.writeString(albumId);
			dest.writeInt(tranStatus);
			dest.writeLong(totalSize);
			dest.writeLong(currentSize);
		}

		/**
		 * Parcelable needs this so the list can be rebuilt from the Bundle.
		 */
		public static final Creator<RadioItemTranStatus> CREATOR = new Creator<RadioItemTranStatus>() {

			@Override
			public RadioItemTranStatus[] newArray(int size) {
				return new RadioItemTranStatus[size];
			}

			@Override
			public RadioItemTranStatus createFromParcel(Parcel source) {
				return new RadioItemTranStatus(source);
			}
		};
	}
}
