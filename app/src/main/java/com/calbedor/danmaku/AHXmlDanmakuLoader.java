/*
 * Lazily created loader that holds one AndroidFileSource. Each load replaces that source, so the
 * JSON-free XML parser always reads the most recent load.
 */
package com.calbedor.danmaku;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

import master.flame.danmaku.danmaku.loader.ILoader;
import master.flame.danmaku.danmaku.loader.IllegalDataException;
import master.flame.danmaku.danmaku.parser.android.AndroidFileSource;

public class AHXmlDanmakuLoader implements ILoader {

    private static AHXmlDanmakuLoader _instance;

    private AHXmlDanmakuLoader() {
    }

    public static AHXmlDanmakuLoader instance() {
        if (_instance == null) {
            _instance = new AHXmlDanmakuLoader();
        }
        return _instance;
    }

    @Override
    public void load(String uri) throws IllegalDataException {
        try {
            // Any failure while opening the uri is rethrown as the library's IllegalDataException.
            dataSource = new AndroidFileSource(uri);
        } catch (Exception e) {
            throw new IllegalDataException(e);
        }
    }

    @Override
    public void load(InputStream stream) {
        dataSource = new AndroidFileSource(stream);
    }

    public void loadWithXml(String xmlInfo) {
        // The string is encoded with the platform default charset before being wrapped as a
        // stream.
        load(new ByteArrayInputStream(xmlInfo.getBytes()));
    }

    /**
     * Null until the first load call.
     */
    private AndroidFileSource dataSource;

    @Override
    public AndroidFileSource getDataSource() {
        return dataSource;
    }
}
