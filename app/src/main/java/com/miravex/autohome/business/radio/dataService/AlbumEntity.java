/*
 * Holds one album as parsed from a list reply, and turns it into a database row.
 */
package com.miravex.autohome.business.radio.dataService;

import android.content.ContentValues;

import java.io.Serializable;
import java.util.List;

/**
 * 专辑数据实体
 */
public class AlbumEntity implements Serializable{

	
	public String album_id,album_imgurl,album_imgurl_hd;
	public String album_name;
	public String album_zannum;
	public String album_description;
	public String update_time;
	public boolean is_new;
	public String type;
	
	public List<ProgramEntity> programEntitys;
	public int pageCount;
	public int pageIndex;
	public int rowCount;

	/**
	 * Column names differ from field names: album_name goes to name and album_zannum to zan_num.
	 * is_new becomes 1 or 0, and the program list and paging fields are not written.
	 */
	public ContentValues genContentValues() {
		ContentValues values = new ContentValues();
		values.put("album_id", album_id);
		values.put("imgurl", album_imgurl);
		values.put("imgurl_hd", album_imgurl_hd);
		values.put("name", album_name);
		values.put("zan_num", album_zannum);
		values.put("description", album_description);
		values.put("latest_update_time", update_time);
		values.put("is_new", is_new ? 1 : 0);
		values.put("type", type);
		return values;
	}
	
}
