/*
 * Copies one card object's properties from a JSON object into public fields, one key at a time.
 * Each assignment runs only when its key is present, so an absent key keeps whatever the instance
 * already held: null or 0 on a fresh object, or the earlier values if parseJSON is called again.
 * Counts, sizes and times are kept as strings exactly as read. Most keys use the getX readers,
 * which throw JSONException on a value they cannot convert and stop the remaining assignments. The
 * later keys use optX readers, which fall back instead. The nested pvinfo object is handed to
 * PvInfo.
 */
package com.calbedor.main.article.bean.entity.card.property;

import com.calbedor.main.article.bean.iterface.IEntity;

import org.json.JSONObject;

public class CardObjectInfo implements IEntity {

    /**
     * Read with getLong, so a numeric string such as "42" becomes 42, while a non-numeric value
     * throws before any other field is set.
     */
    public long id;
    public String title;
    public String lastupdatetime;
    public String islogin;
    public String replycount;
    public String likecount;
    public String playcount;
    public String seriesid;
    public String session_id;
    public String type;
    public String liveline;
    public String publishtime;
    public String authorname;
    public String authorheadimg;
    public String authorscheme;
    public String sharetitle;
    public String shareurl;
    public String sharelogo;
    public String width;
    public String height;
    public String businessname;
    public String businesstype;
    public String seriesids;
    public String cyid;    //主题圈id
    public PvInfo pvinfo;
    /**
     * Stays 0 when the key is absent, and optInt also yields 0 when the value cannot be read as a
     * number.
     */
    public int liveid; //直播id
    public String pvcontent;
    public String clubid;


    @Override
    public void parseJSON(JSONObject json) throws Exception {
        // A null object leaves every field unchanged instead of throwing.
        if (json == null) {
            return;
        }

        if (json.has("id")) {
            id = json.getLong("id");
        }
        if (json.has("title")) {
            title = json.getString("title");
        }

        if (json.has("lastupdatetime")) {
            lastupdatetime = json.getString("lastupdatetime");
        }

        if (json.has("islogin")) {
            islogin = json.getString("islogin");
        }

        if (json.has("replycount")) {
            replycount = json.getString("replycount");
        }

        if (json.has("playcount")) {
            playcount = json.getString("playcount");
        }

        if (json.has("seriesid")) {
            seriesid = json.getString("seriesid");
        }

        if (json.has("session_id")) {
            session_id = json.getString("session_id");
        }

        if (json.has("type")) {
            type = json.getString("type");
        }

        if (json.has("liveline")) {
            liveline = json.getString("liveline");
        }

        if (json.has("publishtime")) {
            publishtime = json.getString("publishtime");
        }

        if (json.has("authorname")) {
            authorname = json.getString("authorname");
        }

        if (json.has("authorheadimg")) {
            authorheadimg = json.getString("authorheadimg");
        }

        if (json.has("authorscheme")) {
            authorscheme = json.getString("authorscheme");
        }

        if (json.has("sharetitle")) {
            sharetitle = json.getString("sharetitle");
        }

        if (json.has("shareurl")) {
            shareurl = json.getString("shareurl");
        }

        if (json.has("sharelogo")) {
            sharelogo = json.getString("sharelogo");
        }

        if (json.has("likecount")) {
            likecount = json.getString("likecount");
        }

        if (json.has("width")) {
            width = json.getString("width");
        }

        if (json.has("height")) {
            height = json.getString("height");
        }

        if (json.has("businessname")) {
            businessname = json.getString("businessname");
        }

        if (json.has("businesstype")) {
            businesstype = json.getString("businesstype");
        }

        if (json.has("seriesids")) {
            // From here on the opt readers are used, so these keys do not abort parsing on values
            // of an unexpected type.
            seriesids = json.optString("seriesids");
        }

        if (json.has("liveid")) { //直播id
            liveid = json.optInt("liveid");
        }

        if (json.has("pvcontent")) {
            pvcontent = json.optString("pvcontent");
        }

        if(json.has("clubid")){
            clubid = json.optString("clubid");
        }

        if (json.has("cyid")) {
            cyid = json.optString("cyid");
        }

        if (json.has("pvinfo")) {
            pvinfo = new PvInfo();
            // pvinfo is read as a string and parsed again, which accepts either a nested object or
            // a JSON-encoded string; text that is not a JSON object makes the JSONObject
            // constructor throw.
            pvinfo.parseJSON(new JSONObject(json.optString("pvinfo")));
        }
    }
}
