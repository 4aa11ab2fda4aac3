package com.miravex.autohome.business.club.ui.activity;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.miravex.autohome.business.club.bean.Image;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Reads the phone's JPEG and PNG pictures from the media store, grouped by folder.
 */
public class ImageProvider {
	private static final Uri URI = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
	private static final String SELECTION = MediaStore.Images.Media.MIME_TYPE + "=? or "
			+ MediaStore.Images.Media.MIME_TYPE + "=?";
	private static final String[] SELECTION_ARGS = { "image/jpeg", "image/png" };

	private Context context;

	public ImageProvider(Context context) {
		this.context = context;
	}

	/**
	 * Returns each folder's absolute path with its pictures, newest first; folders keep the order
	 * of their newest picture. A failed query gives what was read so far.
	 */
	public Map<String, ArrayList<Image>> getImages() {
		Map<String, ArrayList<Image>> images = new LinkedHashMap<String, ArrayList<Image>>();
		ContentResolver resolver = context.getContentResolver();
		Cursor cursor = null;
		try {
			cursor = resolver.query(URI, new String[] { MediaStore.Images.Media.DATA }, SELECTION, SELECTION_ARGS,
					MediaStore.Images.Media._ID + " desc");
			if (cursor == null) {
				return images;
			}
			int dataIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
			while (cursor.moveToNext()) {
				String data = cursor.getString(dataIndex);
				if (data == null) {
					continue;
				}
				File parentFile = new File(data).getParentFile();
				if (parentFile == null) {
					continue;
				}
				Image image = new Image(data);
				String parent = parentFile.getAbsolutePath();
				ArrayList<Image> list = images.get(parent);
				if (list == null) {
					list = new ArrayList<Image>();
					images.put(parent, list);
				}
				list.add(image);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return images;
	}
}
