// Stand-in for the danmaku renderer library: comments read from a file, a url or a stream.
package master.flame.danmaku.danmaku.parser.android;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import master.flame.danmaku.danmaku.parser.IDataSource;

public class AndroidFileSource implements IDataSource<InputStream> {

    private InputStream inStream;

    /** A file path, or a url with a scheme. */
    public AndroidFileSource(String uri) throws IOException {
        inStream = uri.contains("://") ? new URL(uri).openStream() : new FileInputStream(uri);
    }

    public AndroidFileSource(InputStream stream) {
        inStream = stream;
    }

    @Override
    public InputStream data() {
        return inStream;
    }

    @Override
    public void release() {
        if (inStream != null) {
            try {
                inStream.close();
            } catch (IOException ignored) {
            }
        }
        inStream = null;
    }
}
