package com.calbedor.danmaku;

import java.io.InputStream;

import master.flame.danmaku.danmaku.loader.ILoader;
import master.flame.danmaku.danmaku.loader.IllegalDataException;
import master.flame.danmaku.danmaku.parser.android.JSONSource;

/**
 * Loads danmaku given as a JSON array, from a text, a URI or a stream; like AHXmlDanmakuLoader
 * for XML.
 */
public class AHJsonDanmakuLoader implements ILoader {

    private static AHJsonDanmakuLoader _instance;

    private JSONSource dataSource;

    private AHJsonDanmakuLoader() {
    }

    public static AHJsonDanmakuLoader instance() {
        if (_instance == null) {
            _instance = new AHJsonDanmakuLoader();
        }
        return _instance;
    }

    public void loadWithJson(String json) throws IllegalDataException {
        try {
            dataSource = new JSONSource(json);
        } catch (Exception e) {
            throw new IllegalDataException(e);
        }
    }

    @Override
    public void load(String uri) throws IllegalDataException {
        try {
            dataSource = new JSONSource(android.net.Uri.parse(uri));
        } catch (Exception e) {
            throw new IllegalDataException(e);
        }
    }

    @Override
    public void load(InputStream stream) throws IllegalDataException {
        try {
            dataSource = new JSONSource(stream);
        } catch (Exception e) {
            throw new IllegalDataException(e);
        }
    }

    @Override
    public JSONSource getDataSource() {
        return dataSource;
    }
}
