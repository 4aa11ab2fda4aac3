/*
 * Moves plugin records between PluginModel2 objects and the t_MiddlePlugin table. savePlugins
 * turns a list of models into one ContentValues row each through toContentValues, which passes
 * every field through the inherited encrypt, and then hands the rows to DBManager2. queryPlugins
 * selects the table's rows through the inherited queryList, and mapRow fills a PluginModel2 from
 * one cursor row with getColumnString. Both directions use the same column keys, so a field added
 * to the model must be written in toContentValues and read in mapRow under an identical key, or it
 * does not survive the round trip.
 */
package com.pingan.anydoor.sdk.module.channel;

import android.content.ContentValues;
import android.database.Cursor;

import com.pingan.anydoor.library.hflog.Logger;
import com.pingan.anydoor.sdk.common.db.BaseDao;
import com.pingan.anydoor.sdk.common.db.DBManager2;
import com.pingan.anydoor.sdk.module.channel.model.PluginModel2;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Column keys are plain string literals repeated in toContentValues and mapRow, so the two lists
 * have to be kept in step by hand.
 */
public class PluginDao extends BaseDao {
    /**
     * Builds one ContentValues per list element, in list order, so three models give three rows. A
     * null or empty list gives an empty, non-null list. Every element must be a PluginModel2, or
     * the cast throws ClassCastException, and a null element throws NullPointerException on the
     * first field read. The param argument does not affect the result.
     */
    public List<ContentValues> toContentValues(ArrayList<?> dataList, String param) {
        List<ContentValues> arrayValues = new ArrayList<>();
        PluginModel2 pluginModel = null;
        if (dataList != null && dataList.size() != 0) {
            for (int i = 0; i < dataList.size(); i++) {
                // A fresh ContentValues per element keeps rows independent; reusing one instance
                // would leave every entry in the list pointing at the same object holding the last
                // model's values.
                ContentValues initialValues = new ContentValues();
                pluginModel = (PluginModel2) dataList.get(i);
                // Each value goes through encrypt before it is put, so the column receives
                // whatever encrypt returns rather than the raw model string.
                initialValues.put("title", encrypt(pluginModel.title));
                initialValues.put("titleColor", encrypt(pluginModel.titleColor));
                initialValues.put("h5Url", encrypt(pluginModel.h5Url));
                initialValues.put("detail", encrypt(pluginModel.detail));
                initialValues.put("colSpan", encrypt(pluginModel.colSpan));
                initialValues.put("isJump", encrypt(pluginModel.isJump));
                initialValues.put("detailColor", encrypt(pluginModel.detailColor));
                initialValues.put("minaAppId", encrypt(pluginModel.minaAppId));
                initialValues.put("pluginUid", encrypt(pluginModel.pluginUid));
                initialValues.put("minaPath", encrypt(pluginModel.minaPath));
                initialValues.put("jumpingLink", encrypt(pluginModel.jumpingLink));
                initialValues.put("displayScenarios", encrypt(pluginModel.displayScenarios));
                initialValues.put("pathComponent", encrypt(pluginModel.pathComponent));
                initialValues.put("dataFrom", encrypt(pluginModel.dataFrom));
                initialValues.put("isJumpingApp", encrypt(pluginModel.isJumpingApp));
                initialValues.put("isProxy", encrypt(pluginModel.isProxy));
                initialValues.put("isShowIcon", encrypt(pluginModel.isShowIcon));
                initialValues.put("ideaId", encrypt(pluginModel.ideaId));
                initialValues.put("navigationImg", encrypt(pluginModel.navigationImg));
                initialValues.put("needLogin", encrypt(pluginModel.needLogin));
                initialValues.put("navigationUrl", encrypt(pluginModel.navigationUrl));
                initialValues.put("navigationVersion", encrypt(pluginModel.navigationVersion));
                initialValues.put("openMode", encrypt(pluginModel.openMode));
                initialValues.put("hasMessage", encrypt(pluginModel.hasMessage));
                initialValues.put("messageUrl", encrypt(pluginModel.messageUrl));
                initialValues.put("iconColor", encrypt(pluginModel.iconColor));
                initialValues.put("eventType", encrypt(pluginModel.eventType));
                initialValues.put("triggerNum", encrypt(pluginModel.triggerNum));
                initialValues.put("triggerStrategy", encrypt(pluginModel.triggerStrategy));
                initialValues.put("adPlace", encrypt(pluginModel.adPlace));
                initialValues.put("positionType", encrypt(pluginModel.positionType));
                initialValues.put("needSSO", encrypt(pluginModel.needSSO));
                initialValues.put("needAuth", encrypt(pluginModel.needAuth));
                initialValues.put("isRymLogin", encrypt(pluginModel.isRymLogin));
                initialValues.put("bgColor", encrypt(pluginModel.bgColor));
                initialValues.put("bgImgUrl", encrypt(pluginModel.bgImgUrl));
                initialValues.put("notLoginImgUrl", encrypt(pluginModel.notLoginImgUrl));
                initialValues.put("loginImg", encrypt(pluginModel.loginImg));
                initialValues.put("showNavigation", encrypt(pluginModel.showNavigation));
                initialValues.put("initShowtime", encrypt(pluginModel.initShowtime));
                initialValues.put("intervals", encrypt(pluginModel.intervals));
                initialValues.put("impressions", encrypt(pluginModel.impressions));

                initialValues.put("toolImgs", encrypt(pluginModel.toolImgs));
                initialValues.put("dynamicForm", encrypt(pluginModel.dynamicForm));
                initialValues.put("loopCount", encrypt(pluginModel.loopCount));
                // The column key is spelled marktImg while the field is marketImg, and mapRow
                // reads back from the same marktImg key, so renaming it in only one place would
                // leave marketImg unfilled after a reload.
                initialValues.put("marktImg", encrypt(pluginModel.marketImg));
                initialValues.put("vipIconUrl", encrypt(pluginModel.vipIconUrl));
                initialValues.put("stewardGuide", encrypt(pluginModel.stewardGuide));
                initialValues.put("guideShowCount", encrypt(pluginModel.guideShowCount));
                initialValues.put("showBackBtn", encrypt(pluginModel.showBackBtn));
                // These two columns use upper-case keys, which mapRow matches exactly.
                initialValues.put("BIRTHDAYWISHIMG", encrypt(pluginModel.birthdayWishImg));
                initialValues.put("BIRTHDAYWISHVIPIMG", encrypt(pluginModel.birthdayWishVipImg));
                initialValues.put("guideShowTime", encrypt(pluginModel.guideShowTime));
                initialValues.put("guideShowNum", encrypt(pluginModel.guideShowNum));
                initialValues.put("isMarketGuide", encrypt(pluginModel.isMarketGuide));

                // Fields such as type, pluginType, appType, imageUrl and the vipLevel icon URLs
                // are not put into the row, so a model rebuilt by mapRow does not carry them.
                arrayValues.add(initialValues);
            }

            Logger.d("data-- BKPluginDBManager", "arrayValues.size="+arrayValues.size());

        }
        return arrayValues;
    }

    /**
     * Reads each column by name with getColumnString and assigns it to the matching model field.
     * With a null cursor it still returns a new PluginModel2 with no field set rather than null,
     * so a caller cannot tell a missing cursor from an empty row. The unchecked cast on return
     * means the caller must expect a PluginModel2.
     */
    @Override
    public <T> T mapRow(Cursor cursor) {
        PluginModel2 pluginModel = new PluginModel2();
        if (cursor != null) {
            pluginModel.minaAppId = getColumnString(cursor, "minaAppId");
            pluginModel.jumpingLink = getColumnString(cursor, "jumpingLink");
            pluginModel.isJump = getColumnString(cursor, "isJump");
            pluginModel.detailColor = getColumnString(cursor, "detailColor");
            pluginModel.colSpan = getColumnString(cursor, "colSpan");
            pluginModel.title = getColumnString(cursor, "title");
            pluginModel.titleColor = getColumnString(cursor, "titleColor");
            pluginModel.minaPath = getColumnString(cursor, "minaPath");
            pluginModel.pluginUid = getColumnString(cursor, "pluginUid");
            pluginModel.h5Url = getColumnString(cursor, "h5Url");
            pluginModel.detail = getColumnString(cursor, "detail");
            pluginModel.displayScenarios = getColumnString(cursor, "displayScenarios");
            pluginModel.pathComponent = getColumnString(cursor, "pathComponent");
            pluginModel.dataFrom = getColumnString(cursor, "dataFrom");
            pluginModel.isJumpingApp = getColumnString(cursor, "isJumpingApp");
            pluginModel.isProxy = getColumnString(cursor, "isProxy");
            pluginModel.isShowIcon = getColumnString(cursor, "isShowIcon");
            pluginModel.ideaId = getColumnString(cursor, "ideaId");
            pluginModel.navigationImg = getColumnString(cursor, "navigationImg");
            pluginModel.needLogin = getColumnString(cursor, "needLogin");
            pluginModel.navigationUrl = getColumnString(cursor, "navigationUrl");
            pluginModel.navigationVersion = getColumnString(cursor, "navigationVersion");
            pluginModel.openMode = getColumnString(cursor, "openMode");
            pluginModel.hasMessage = getColumnString(cursor, "hasMessage");
            pluginModel.messageUrl = getColumnString(cursor, "messageUrl");
            pluginModel.iconColor = getColumnString(cursor, "iconColor");
            pluginModel.eventType = getColumnString(cursor, "eventType");
            pluginModel.triggerNum = getColumnString(cursor, "triggerNum");
            pluginModel.triggerStrategy = getColumnString(cursor, "triggerStrategy");
            pluginModel.adPlace = getColumnString(cursor, "adPlace");
            pluginModel.positionType = getColumnString(cursor, "positionType");
            pluginModel.needSSO = getColumnString(cursor, "needSSO");
            pluginModel.needAuth = getColumnString(cursor, "needAuth");
            pluginModel.isRymLogin = getColumnString(cursor, "isRymLogin");
            pluginModel.bgColor = getColumnString(cursor, "bgColor");
            pluginModel.bgImgUrl = getColumnString(cursor, "bgImgUrl");
            pluginModel.notLoginImgUrl = getColumnString(cursor, "notLoginImgUrl");
            pluginModel.loginImg = getColumnString(cursor, "loginImg");
            pluginModel.showNavigation = getColumnString(cursor, "showNavigation");
            pluginModel.initShowtime = getColumnString(cursor, "initShowtime");
            pluginModel.intervals = getColumnString(cursor, "intervals");
            pluginModel.impressions = getColumnString(cursor, "impressions");
            pluginModel.toolImgs = getColumnString(cursor, "toolImgs");
            pluginModel.dynamicForm = getColumnString(cursor, "dynamicForm");
            pluginModel.loopCount = getColumnString(cursor, "loopCount");
            pluginModel.marketImg = getColumnString(cursor, "marktImg");
            pluginModel.vipIconUrl = getColumnString(cursor, "vipIconUrl");
            pluginModel.stewardGuide = getColumnString(cursor, "stewardGuide");
            pluginModel.guideShowCount = getColumnString(cursor, "guideShowCount");
            pluginModel.showBackBtn = getColumnString(cursor, "showBackBtn");

            pluginModel.birthdayWishImg = getColumnString(cursor, "BIRTHDAYWISHIMG");
            pluginModel.birthdayWishVipImg = getColumnString(cursor, "BIRTHDAYWISHVIPIMG");
            pluginModel.guideShowTime = getColumnString(cursor, "guideShowTime");
            pluginModel.guideShowNum = getColumnString(cursor, "guideShowNum");
            pluginModel.isMarketGuide = getColumnString(cursor, "isMarketGuide");

        }
        return (T) pluginModel;
    }

    /**
     * Persists a batch of models. Null or empty input returns before DBManager2 is reached, so an
     * empty list leaves whatever the table already holds untouched. Otherwise all rows go to
     * replaceTableValues in a single call.
     */
    public void savePlugins(ArrayList<?> modelList, Map<String, ?> map) {
        List<ContentValues> valuesArray = null;
        if (modelList == null || modelList.size() == 0) {
            return;
        }

        if (modelList != null && modelList.size() != 0) {

            valuesArray = toContentValues(modelList, "");
            if (valuesArray != null && valuesArray.size() > 0) {
                // DBManager2 is reached through its getInstance singleton, and this table name
                // must match the one queried in queryPlugins, or saved plugins would not be found
                // on reading.
                DBManager2.getInstance().replaceTableValues(valuesArray, "t_MiddlePlugin");
                Logger.d("Data ---BKPluginDBManager", "save newPlugin to db valuesArray.size="+valuesArray.size());
            }
        }
    }

    /**
     * Loads every row of t_MiddlePlugin with no filter or ordering clause. The cast to
     * ArrayList<PluginModel2> holds only if queryList returns an ArrayList whose elements are
     * PluginModel2 objects.
     */
    public ArrayList<PluginModel2> queryPlugins() {
        String sql = "SELECT * FROM t_MiddlePlugin";
        ArrayList<PluginModel2> queryList = (ArrayList<PluginModel2>) queryList(sql);
        return queryList;
    }
}
