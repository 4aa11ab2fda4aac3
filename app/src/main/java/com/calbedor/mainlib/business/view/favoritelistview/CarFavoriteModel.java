/*
 * Reads favorite entries of one type from a content URI, turns each stored JSON content into a
 * CarSeriesEntity, and reports the result to a listener. requestData runs the whole chain
 * synchronously on the caller's thread. getFavoriteSeriesData fetches and parses the response
 * envelope, and getFavoriteLists maps its records through Gson. The listener is checked on every
 * callback; if it is missing or reports itself destroyed, a no-op listener takes its place.
 */
package com.calbedor.mainlib.business.view.favoritelistview;

import android.net.Uri;
import android.text.TextUtils;

import com.calbedor.mainlib.business.view.branddrawer.bean.FavoritesDBEntity;
import com.calbedor.mainlib.business.view.branddrawer.bean.Series;
import com.calbedor.mainlib.business.view.serieslistview.CarSeriesEntity;
import com.calbedor.mainlib.common.helper.PluginDataHelper;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CarFavoriteModel {

    private static final String TAG = "dev@" + CarFavoriteModel.class.getSimpleName();
    private CarFavoriteModeltListener mListener;

    /**
     * An empty list counts as no data and so does a null one, so parse failures and empty results
     * both end in onNoData.
     */
    public void requestData() {
        List<CarSeriesEntity> datas = getFavoriteLists();
        if(isEmpty(datas)) {
            getListener().onNoData();
        } else {
            getListener().onSucceed(datas);
        }
    }

    private List<CarSeriesEntity> getTestDatas() {
        List<CarSeriesEntity> res = new ArrayList<CarSeriesEntity>();

        res.add(createTestData("Test Data - 宝马5M"));
        res.add(createTestData("Test Data - 宝马3T"));
        res.add(createTestData("测试数据 奥迪8"));
        res.add(createTestData("测试数据 屏客55……"));

        return res;
    }

    private CarSeriesEntity createTestData(String name) {
        CarSeriesEntity entity  = new CarSeriesEntity();
        entity.setId(100);
        entity.setName(name);
        entity.setLevelName("");
        entity.setPrice("458264");
        entity.setImageUrl("");
        return entity;
    }

    /**
     * A null record list, from a JSON error, becomes an empty result. A record whose content
     * throws during parsing or yields null is skipped, so one bad record does not drop the others.
     */
    public List<CarSeriesEntity> getFavoriteLists() {
        List<FavoritesDBEntity> datas = getFavoriteSeriesData(1);
        Gson gson = new Gson();
        List<CarSeriesEntity> res = new ArrayList<CarSeriesEntity>();
        if(datas == null) {
            return res;
        }
        for(FavoritesDBEntity item : datas) {
            String gsonString = item.getContent();

            Series fromJson = null;
            try {
                // Gson returns null for a null or empty string, so such records are also skipped
                // by the null check below.
                fromJson = gson.fromJson(gsonString, Series.class);
            } catch (Exception e) {
                e.printStackTrace();
            }

            if(fromJson != null) {
                CarSeriesEntity entity  = new CarSeriesEntity();
                entity.setId(fromJson.getId());
                entity.setName(fromJson.getName());
                entity.setLevelName(fromJson.getLevel());
                entity.setPrice(fromJson.getPrice());
                entity.setImageUrl(fromJson.getImgurl());
                res.add(entity);
            }
        }
        return res;
    }

    /**
     * @param typeId 类型ID
     */
    public List<FavoritesDBEntity> getFavoriteSeriesData(int typeId) {
        // With typeId 1 this builds the query "typeid=1" on the getfavoritesdata path.
        Uri uri = Uri.parse("content://com.calbedor.main.me.data.favorites/getfavoritesdata")
                .buildUpon().appendQueryParameter("typeid", String.valueOf(typeId)).build();
        String res = PluginDataHelper.getData(uri);
        List<FavoritesDBEntity> favoritesDBEntities = new ArrayList<FavoritesDBEntity>();
        // An empty response, a nonzero returncode or a missing "result" key all give an empty
        // list. Only a JSONException gives null.
        if (!TextUtils.isEmpty(res)) {
            try {
                JSONObject jsonObject = new JSONObject(res);
                int returncode = jsonObject.getInt("returncode");
                if (returncode == 0) {
                    if (jsonObject.has("result")) {
                        JSONObject result = jsonObject.getJSONObject("result");
                        JSONArray jsonArray = result.getJSONArray("list");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            FavoritesDBEntity dbEntity = new FavoritesDBEntity();
                            JSONObject object = jsonArray.getJSONObject(i);
                            // Every key is read with a strict getter, so one record missing any of
                            // these fields throws and discards the whole list, not just that
                            // record.
                            dbEntity.setTypeId(object.getInt("typeid"));
                            dbEntity.setAction(object.getInt("action"));
                            dbEntity.setIsSync(object.getInt("issync"));
                            dbEntity.setTimestamp(object.getString("timestamp"));
                            dbEntity.setContentId(object.getInt("contentid"));
                            dbEntity.setContent(object.getString("content"));
                            favoritesDBEntities.add(dbEntity);
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
                favoritesDBEntities = null;
            }
        }
        return favoritesDBEntities;
    }

    /**
     * Shared null-or-empty check for any Collection.
     */
    public static <T> boolean  isEmpty(Collection<T> list) {
        return list == null || list.isEmpty();
    }

    public void setListener(CarFavoriteModeltListener listener) {
        mListener = listener;
    }

    /**
     * Once replaced, the default listener stays in place until setListener is called again.
     * Because the default always reports itself destroyed, each call creates a fresh default
     * instance.
     */
    public CarFavoriteModeltListener getListener() {
        if(mListener == null || mListener.isDestrory()) {
            mListener = createDefaultListener();
        }
        return mListener;
    }

    private CarFavoriteModeltListener createDefaultListener() {
        return new DefaultCarFavoriteModeltListener();
    }

    /**
     * Package-private, so only classes in this package, such as CarFavoriteListView, can act as
     * listeners.
     */
    interface CarFavoriteModeltListener {
        void onNoData();
        void onSucceed(List<CarSeriesEntity> datas);
        boolean isDestrory();
    }

    /**
     * Fallback that swallows both callbacks when no live listener exists.
     */
    private class DefaultCarFavoriteModeltListener implements CarFavoriteModeltListener {
        @Override
        public void onNoData() {
            // 什么都不用做
        }

        @Override
        public void onSucceed(List<CarSeriesEntity> datas) {
            // 什么都不用做
        }

        @Override
        public boolean isDestrory() {
            return true;
        }
    }
}
