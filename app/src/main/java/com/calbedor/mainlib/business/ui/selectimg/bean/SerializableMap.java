/*
 * Wraps a string-keyed map of Image lists so it can be passed in an Intent as one Serializable
 * extra.
 */
package com.calbedor.mainlib.business.ui.selectimg.bean;

import com.calbedor.uikit.album.bean.Image;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Map;

/** 
 * 序列化Map 方便Intent传递Map 
 */  
public class SerializableMap implements Serializable {

	private static final long serialVersionUID = 1L;
	/**
	 * Null until set; the setter keeps the given reference without copying.
	 */
	private Map<String, ArrayList<Image>> imageMap;

	public Map<String, ArrayList<Image>> getImageMap() {
		return imageMap;
	}

	public void setImageMap(Map<String, ArrayList<Image>> imageMap) {
		this.imageMap = imageMap;
	}

	
}
