package com.miravex.autohome.common.util;

import java.io.InputStream;

/**
 * 按 BOM 识别编码的 Reader：与 com.calbedor.commonlib.tools.UnicodeReader 是同一个类，这里沿用本包的名字
 */
public class UnicodeReader extends com.calbedor.commonlib.tools.UnicodeReader {

    public UnicodeReader(InputStream in, String defaultEncoding) {
        super(in, defaultEncoding);
    }
}
