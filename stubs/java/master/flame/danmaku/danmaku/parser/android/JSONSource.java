// Stand-in for the danmaku renderer library: comments given as a JSON array, from a text, a stream
// or a file uri.
package master.flame.danmaku.danmaku.parser.android;

import android.net.Uri;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import master.flame.danmaku.danmaku.parser.IDataSource;

import org.json.JSONArray;
import org.json.JSONException;

public class JSONSource implements IDataSource<JSONArray> {

    private JSONArray data;

    public JSONSource(String json) throws JSONException {
        data = new JSONArray(json);
    }

    public JSONSource(InputStream in) throws IOException, JSONException {
        data = new JSONArray(read(in));
    }

    /** A file uri is read from the file, any other from its url. */
    public JSONSource(Uri uri) throws IOException, JSONException {
        InputStream in = "file".equals(uri.getScheme()) ? new FileInputStream(uri.getPath())
                : new URL(uri.toString()).openStream();
        data = new JSONArray(read(in));
    }

    private static String read(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int count;
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
            return out.toString("UTF-8");
        } finally {
            in.close();
        }
    }

    @Override
    public JSONArray data() {
        return data;
    }

    @Override
    public void release() {
        data = null;
    }
}
