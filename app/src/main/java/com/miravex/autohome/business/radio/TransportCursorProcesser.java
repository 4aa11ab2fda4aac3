/*
 * Wraps a download cursor in AHDownloadManager.CursorTranslator and builds one
 * RadioPlayList.RadioItem for each row from its extras, local file name and total size. It returns
 * an ExtraCursor whose extras carry the items, the download ids and the statuses under
 * "radioItems", "downloadIds" and "status". The three collections are index-aligned by row order.
 * A null cursor gives null.
 */
package com.miravex.autohome.business.radio;

import android.database.Cursor;
import android.os.Bundle;

import com.miravex.autohome.business.radio.dataService.RadioTransportHelper;
import com.miravex.autohome.business.radio.utils.IBackgroudProcesser;
import com.miravex.autohome.business.radio.utils.UnitUtil;
import com.miravex.autohome.common.downloads.AHDownloadManager;

import java.util.ArrayList;

public class TransportCursorProcesser implements IBackgroudProcesser{
	
	
	/**
	 * 将每条下载与其具体的音频播放地址及其所属的电台实体信息封装在一个RadioItem中，这样一一对应起来的实体对象在列表ui展示及播放地址均方便取得
	 */
	@Override
	public Cursor processInBackground(Cursor cursor) {
		Cursor result = null;
		if (cursor!=null) {
			AHDownloadManager.CursorTranslator translator = new AHDownloadManager.CursorTranslator(cursor);
			result = translator;
			int idIndex = translator.getColumnIndex("_id");
			int statusIndex = translator.getColumnIndex("status");
			int extraIndex = translator.getColumnIndex("extras");
			int pathIndex = translator.getColumnIndex("local_filename");
			int fileSizeIndex = translator.getColumnIndex("total_size");
			//每一条下载对应的电台item、下载ID及下载状态
			ArrayList<RadioPlayList.RadioItem> radioItems = new ArrayList<RadioPlayList.RadioItem>();
			// Both arrays are sized from the row count before the loop, so index i in ids, status
			// and radioItems always refers to the same row.
			long[] ids = new long[translator.getCount()];
			int[] status = new int[translator.getCount()];
			int i = 0;
			// With no rows the loop body never runs, and empty arrays and an empty list are still
			// attached.
			for(translator.moveToFirst();!translator.isAfterLast();translator.moveToNext()) {
				long id = translator.getLong(idIndex);
				int stat = translator.getInt(statusIndex);
				String extra = translator.getString(extraIndex);
				String path = translator.getString(pathIndex);
				long fileSize = translator.getLong(fileSizeIndex);
				RadioPlayList.RadioItem item = new RadioPlayList.RadioItem();
				RadioTransportHelper.fillRadioItemData(item, extra);
				item.path = path;
				// The size is stored after UnitUtil.convertStorage converts it, not as the raw
				// total_size value.
				item.fileSize = UnitUtil.convertStorage(fileSize);
				radioItems.add(item);
				ids[i] = id;
				status[i++] = stat;
			}
			ExtraCursor extraCursor = new ExtraCursor(translator);
			Bundle bundle = extraCursor.getExtras();
			bundle.putParcelableArrayList("radioItems", radioItems);
			bundle.putLongArray("downloadIds", ids);
			bundle.putIntArray("status", status);
			// The returned cursor is the ExtraCursor around the translator, so callers read the
			// rows and the three extras from one object.
			result = extraCursor;
		}
		return result;
	}

}
