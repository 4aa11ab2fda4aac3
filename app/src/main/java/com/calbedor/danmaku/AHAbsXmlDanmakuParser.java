/*
 * Counterpart of the JSON parser for XML content. It feeds the shared XML loader's file source
 * into load() and passes its InputStream to the subclass.
 */
package com.calbedor.danmaku;

import java.io.InputStream;
import java.util.List;

import master.flame.danmaku.danmaku.parser.android.AndroidFileSource;

public abstract class AHAbsXmlDanmakuParser extends AbsDanmakuParser {

	public void initDanmakuData(String content) {
		AHXmlDanmakuLoader xmlDanmakuLoader = AHXmlDanmakuLoader.instance();
		// Replaces the singleton loader's data source, which other users of the loader also see.
		xmlDanmakuLoader.loadWithXml(content);
		load(xmlDanmakuLoader.getDataSource());
	}

	@Override
	protected List<AHDanmakuInfo> parseDanmaku() {
		AndroidFileSource dataSource = (AndroidFileSource) mDataSource;
		if (dataSource == null || dataSource.data() == null) {
			return null;
		}
		return parseDanmakuByJson(dataSource.data());
	}

	protected abstract List<AHDanmakuInfo> parseDanmakuByJson(InputStream inputStream);

}
