/*
 * Builds card entities from feed JSON and creates ImageInfo objects that carry a source URL.
 * Before parsing, the caller's source URL is written into the JSON: into its "data" object if
 * there is one, otherwise at the top level. The entity's parseJSON then reads the JSON with that
 * key already present. Both creation paths produce an ArticleCardEntity.
 */
package com.calbedor.main.article.factory;

import android.text.TextUtils;

import com.calbedor.common.player.imageview.ImageInfo;
import com.calbedor.main.article.bean.entity.AbsCardEntity;
import com.calbedor.main.article.bean.entity.ArticleCardEntity;
import com.calbedor.main.article.bean.news.BaseNewsEntityAH;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 新卡片实体生成工厂
 */
public class NewCardEntityFactory {


    private static final String TAG = "NewCardEntityFactory";

    /**
     * Passes a null sourceUrl, so tryInsertSourceUrlNode returns at once and the JSON is parsed
     * exactly as given.
     */
    public static AbsCardEntity parseNewsJson(JSONObject jo) throws Exception {
        return parseNewsJson(jo, null);
    }

    /**
     * 带入source url, 最后生成ImageInfo兼容
     *
     * @param jo
     * @param sourceUrl
     * @return
     * @throws Exception
     */
    public static AbsCardEntity parseNewsJson(JSONObject jo, String sourceUrl) throws Exception {
        // Runs before the entity is created so that parseJSON below sees the inserted "sourceurl"
        // key.
        tryInsertSourceUrlNode(jo, sourceUrl);
        AbsCardEntity entity;
        // A schemecontainertype of 1 and the fallback both create an ArticleCardEntity. A null jo
        // takes the fallback path.
        if (jo != null && jo.optInt("schemecontainertype") == 1) {
            entity = new ArticleCardEntity();
        } else {
            entity = generateInstance();
        }
        if (entity != null) {
            entity.parseJSON(jo);
        }
        return entity;
    }

    /**
     * 尝试给回调的（可能拉平处理过的）jsonobject增加sourceUrl信息，用以兼容下生成ImageInfo
     *
     * @param jo
     * @param sourceUrl
     */
    public static void tryInsertSourceUrlNode(JSONObject jo, String sourceUrl) {
        // A null or empty sourceUrl leaves the JSON unchanged.
        if (jo == null || TextUtils.isEmpty(sourceUrl)) {
            return;
        }
        try {
            //存在两种情况下dcard，一种是data，一种是被拉平后
            if (jo.has("data")) {
                // getJSONObject throws if "data" is not an object. The catch below only prints the
                // error, and jo is left as it was.
                JSONObject da = jo.getJSONObject("data");
                // An existing "sourceurl" is kept, never overwritten. The same holds for the
                // top-level branch.
                if (!da.has("sourceurl")) {
                    da.put("sourceurl", sourceUrl);
                }
            } else if (!jo.has("sourceurl")) {
                jo.put("sourceurl", sourceUrl);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 生成图片显示信息 图片加载
     *
     * @param entity
     * @return
     */
    public static ImageInfo generateImageInfo(BaseNewsEntityAH entity) {
        // A null entity gives an info with sourceurl at its default. A non-null entity's sourceUrl
        // is copied even when it is empty.
        ImageInfo info = new ImageInfo();
        if (entity != null) {
            info.sourceurl = entity.sourceUrl;
        }
        return info;
    }

    public static ImageInfo generateImageInfo(String sourceurl) {
        ImageInfo info = new ImageInfo();
        if (!TextUtils.isEmpty(sourceurl)) {
            info.sourceurl = sourceurl;
        }
        return info;
    }

    /**
     * Unlike the BaseNewsEntityAH overload, this one has no null check, so a null argument throws
     * NullPointerException.
     */
    public static ImageInfo generateImageInfo(AbsCardEntity absCardEntity) {
        ImageInfo info = new ImageInfo();
        if (!TextUtils.isEmpty(absCardEntity.sourceUrl)) {
            info.sourceurl = absCardEntity.sourceUrl;
        }
        return info;
    }

    private static AbsCardEntity generateInstance() {
        AbsCardEntity result = null;
        result = new ArticleCardEntity();
        return result;
    }

}
