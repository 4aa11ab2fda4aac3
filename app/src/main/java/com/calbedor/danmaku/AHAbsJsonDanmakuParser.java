/*
 * Base parser for JSON danmaku data. Content goes through the shared JSON loader into the
 * library's load(). parseDanmaku then hands the JSONArray to a subclass, and AbsDanmakuParser
 * turns the subclass's items into danmaku.
 */
package com.calbedor.danmaku;

import android.util.Log;

import java.util.List;

import master.flame.danmaku.danmaku.loader.IllegalDataException;
import master.flame.danmaku.danmaku.parser.android.JSONSource;

import org.json.JSONArray;

/**
 * json形式的弹幕解析器；此类是本模块框架提供的基类，不是开源项目本身的基类。
 * 
 * 需要子类，解析接口返回的json数据；并且，设置其组成属性
 */
public abstract class AHAbsJsonDanmakuParser extends AbsDanmakuParser {

	public void initDanmakuData(String content) {
		AHJsonDanmakuLoader ahJsonDanmakuLoader = AHJsonDanmakuLoader.instance();
		try {
			// The loader is a shared singleton, so its data source is whatever was loaded last.
			ahJsonDanmakuLoader.loadWithJson(content);
		} catch (IllegalDataException pE) {
			pE.printStackTrace();
			// On bad data only a log entry is written, and load below still receives the loader's
			// current data source.
			Log.e("AHAbsJsonDanmakuParser", pE.getMessage());
		}
		load(ahJsonDanmakuLoader.getDataSource());
	}

	@Override
	protected List<AHDanmakuInfo> parseDanmaku() {
		JSONSource dataSource = (JSONSource) mDataSource;
		if (dataSource == null || dataSource.data() == null) {
			// A null here makes AbsDanmakuParser.parse return an empty collection.
			return null;
		}
		return parseDanmakuByJson(dataSource.data());
	}

	protected abstract List<AHDanmakuInfo> parseDanmakuByJson(JSONArray jsonArray);

}
