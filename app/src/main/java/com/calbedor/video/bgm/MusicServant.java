/*
 * Fetches the background-music catalogue and turns the JSON reply into Music objects. requestPatch
 * builds a paged query (type, page index and a fixed page size) on the fixed list URL and hands it
 * to the inherited getData, whose response text is then parsed by parseData. parseData does not
 * treat a missing level as an error: any absent or rejected part yields a shorter or empty list.
 * Callers must therefore read an empty result as "nothing to show" rather than as a failure
 * signal.
 */
package com.calbedor.video.bgm;

import com.calbedor.mainlib.common.net.BaseServant;
import com.calbedor.mainlib.common.util.URLFormatter;
import com.calbedor.net.core.ResponseListener;
import com.calbedor.video.utils.AHVideoLog;
import com.calbedor.video.utils.URLEncodeUtils;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 音乐接口
 */

public class MusicServant extends BaseServant<List<Music>> {

    private final String mUrl;

    public MusicServant() {
        mUrl = "https://api.example/comm_v1.0.0/comm/music/list";
    }

    @Override
    public int getMethod() {
        // GET
        return 0;
    }

    @Override
    public List<Music> parseData(String data) throws Exception {
        AHVideoLog.i("MusicServant", data);

        ArrayList<Music> list = new ArrayList<>();

        JSONObject root = new JSONObject(data);
        // A missing "returncode" defaults to -1, so only an explicit 0 counts as success; any
        // other value returns the empty list created above.
        int returnCode = root.optInt("returncode", -1);
        if (returnCode == 0) {
            JSONObject resultObj = root.optJSONObject("result");
            if (resultObj != null) {
                JSONArray array = resultObj.optJSONArray("list");
                if (array != null) {
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject jsonItemObj = array.optJSONObject(i);
                        // Items that are not JSON objects are skipped, so the returned list can be
                        // shorter than the array.
                        if (jsonItemObj != null) {

                            // Under org.json's opt* defaults, missing string fields become empty
                            // strings and missing numbers become 0, so a Music may carry blank
                            // values.
                            String bigimg = jsonItemObj.optString("bigimg");
                            String smallimg = jsonItemObj.optString("smallimg");
                            String musicname = jsonItemObj.optString("musicname");
                            String musicurl = jsonItemObj.optString("musicurl");
                            String typeName = jsonItemObj.optString("typename");
                            int duration = jsonItemObj.optInt("duration");
                            long size = jsonItemObj.optLong("size");
                            // Only the playback URL is passed through URLEncodeUtils; both image
                            // URLs are stored exactly as received.
                            musicurl = URLEncodeUtils.encode(musicurl, "utf-8");

                            Music music = new Music();
                            music.setBigImg(bigimg);
                            music.setSmallImg(smallimg);
                            music.setMusicName(musicname);
                            music.setMusicUrl(musicurl);
                            music.setTypeName(typeName);
                            music.setDuration(duration);
                            music.setSize(size);
                            list.add(music);
                        }
                    }
                }
            }
        }
        return list;
    }

    public void requestPatch(int pageindex, String typeid, ResponseListener<ArrayList<Music>> responseListener) {
        List<NameValuePair> urlParams = new LinkedList<NameValuePair>();
        urlParams.add(new BasicNameValuePair("type", typeid));
        urlParams.add(new BasicNameValuePair("pageindex", String.valueOf(pageindex)));
        // Page size is always 10, and pageindex is sent as given with no range check.
        urlParams.add(new BasicNameValuePair("pagesize", String.valueOf(10)));

        URLFormatter urlFormatterReq = new URLFormatter(URLFormatter.EParamType.URL_PARAM,
                URLFormatter.EParamInfo.NULL, urlParams, mUrl);
        getData(urlFormatterReq.getFormatUrl(), responseListener);
    }
}
