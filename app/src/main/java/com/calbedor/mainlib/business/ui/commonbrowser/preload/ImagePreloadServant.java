/*
 * Downloads the preload config and routes its URLs by file suffix. fetchImagePreloadInfos requests
 * the config with the client version as a query parameter, and parseData, which overrides the base
 * class, reads the reply. A top-level array or an "h5" array goes to providedToH5, which registers
 * images and videos with the two preload managers and starts each only if something was added. An
 * "image" array goes straight to the picture helper without being recorded.
 */
package com.calbedor.mainlib.business.ui.commonbrowser.preload;

import com.calbedor.commonlib.view.imageview.AHPictureHelper;
import com.calbedor.mainlib.common.constant.AHClientConfig;
import com.calbedor.mainlib.common.net.BaseServant;
import com.calbedor.mainlib.common.util.LogUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ImagePreloadServant extends BaseServant {

    public void fetchImagePreloadInfos() {
        StringBuilder sb = new StringBuilder();
        sb.append("https://config.example/baseservice/cfg/preloadpics.json")
                .append("?version=")
                .append(AHClientConfig.getInstance().getAhClientVersion());

        getData(sb.toString(), null);
    }

    private void providedToH5(JSONArray jsonArray) throws JSONException{
        int length = jsonArray.length();
        boolean preloadImages = false;
        boolean preloadVideo = false;
        for (int i = 0; i < length; i++) {
            String url = jsonArray.getString(i);
            // Matching is on the end of the whole string, so "a.png?v=2" matches neither list and
            // is skipped.
            if(url.endsWith("jpg") || url.endsWith("jpeg") || url.endsWith("png") || url.endsWith("webp")){
                ImagePreloadManager.getInstance().addPreloadImage(url);
                preloadImages = true;
            }else if(url.endsWith("mp4") || url.endsWith(".3gp") || url.endsWith(".avi")){
                VideoPreloadManager.instance().addPreloadVideo(url);
                preloadVideo = true;
            }
        }

        if(preloadImages) {
            ImagePreloadManager.getInstance().startPreloadImages();
        }

        if(preloadVideo) {
            VideoPreloadManager.instance().startPreloadVideo();
        }
    }

    /**
     * Unlike providedToH5, nothing is added to ImagePreloadManager here, so isPreloadImage stays
     * false for these URLs.
     */
    private void providedToImageLib(JSONArray jsonArray) throws JSONException{
        int length = jsonArray.length();
        for (int i = 0; i < length; i++) {
            String url = jsonArray.getString(i);
            if(url.endsWith("jpg") || url.endsWith("png") || url.endsWith("jpeg") || url.endsWith("webp")){
                AHPictureHelper.getInstance().preloadBitmap(url);
            }
        }
    }

    @Override
    public Object parseData(String response) throws Exception {
        try {
            JSONObject root = new JSONObject(response);
            if(!root.has("returncode")){
                return null;
            }

            int returnCode = root.getInt("returncode");
            // A non-zero code or an absent result stops here; every path of this method returns
            // null, so all work happens through the side effects below.
            if(returnCode != 0 || root.opt("result") == null){
                return null;
            }

            JSONArray resultArray = root.optJSONArray("result");
            if(resultArray != null){    //数组格式默认是给h5的
                providedToH5(resultArray);
                return null;
            }

            JSONObject jsonObject = root.optJSONObject("result");
            if(jsonObject == null){
                return null;
            }

            // Both keys are read independently, so one object result may feed both the H5 route
            // and the image library.
            JSONArray jsonArray = jsonObject.optJSONArray("h5");
            if(jsonArray != null){
                providedToH5(jsonArray);
            }

            jsonArray = jsonObject.optJSONArray("image");
            if(jsonArray != null){
                providedToImageLib(jsonArray);
            }
        } catch (Exception e) {
            // Malformed JSON or a bad array entry is logged and dropped; nothing is rethrown.
            LogUtil.e(ImagePreloadManager.TAG,null,e);
        }
        return null;
    }
}
