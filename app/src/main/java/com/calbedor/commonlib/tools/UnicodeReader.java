package com.calbedor.commonlib.tools;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PushbackInputStream;
import java.io.Reader;

/**
 * Reads text whose encoding a byte order mark names, skipping the mark; text without one is read
 * in the default encoding given.
 */
public class UnicodeReader extends Reader {

    private static final int BOM_SIZE = 4;
    private final PushbackInputStream mIn;
    private final String mDefaultEnc;
    private InputStreamReader mReader;

    public UnicodeReader(InputStream in, String defaultEnc) {
        mIn = new PushbackInputStream(in, BOM_SIZE);
        mDefaultEnc = defaultEnc;
    }

    private void init() throws IOException {
        if (mReader != null) {
            return;
        }
        byte[] bom = new byte[BOM_SIZE];
        int n = mIn.read(bom, 0, bom.length);
        String encoding;
        int skip;
        if (n >= 4 && bom[0] == 0 && bom[1] == 0 && (bom[2] & 0xFF) == 0xFE && (bom[3] & 0xFF) == 0xFF) {
            encoding = "UTF-32BE";
            skip = 4;
        } else if (n >= 4 && (bom[0] & 0xFF) == 0xFF && (bom[1] & 0xFF) == 0xFE && bom[2] == 0 && bom[3] == 0) {
            encoding = "UTF-32LE";
            skip = 4;
        } else if (n >= 3 && (bom[0] & 0xFF) == 0xEF && (bom[1] & 0xFF) == 0xBB && (bom[2] & 0xFF) == 0xBF) {
            encoding = "UTF-8";
            skip = 3;
        } else if (n >= 2 && (bom[0] & 0xFF) == 0xFE && (bom[1] & 0xFF) == 0xFF) {
            encoding = "UTF-16BE";
            skip = 2;
        } else if (n >= 2 && (bom[0] & 0xFF) == 0xFF && (bom[1] & 0xFF) == 0xFE) {
            encoding = "UTF-16LE";
            skip = 2;
        } else {
            encoding = mDefaultEnc;
            skip = 0;
        }
        if (n > skip) {
            mIn.unread(bom, skip, n - skip);
        }
        mReader = encoding == null ? new InputStreamReader(mIn) : new InputStreamReader(mIn, encoding);
    }

    @Override
    public int read(char[] cbuf, int off, int len) throws IOException {
        init();
        return mReader.read(cbuf, off, len);
    }

    @Override
    public void close() throws IOException {
        if (mReader != null) {
            mReader.close();
        } else {
            mIn.close();
        }
    }
}
