/*
 * Base for content providers that reply with JSON strings; its insert, delete, update and query
 * methods default to null or -1 until a subclass overrides them. Subclasses build replies with
 * packData, which wraps a return code, a message and an optional result object. One overload looks
 * the message up in a static code-to-message table filled in the static block; the other takes the
 * message as given.
 */
package com.miravex.autohome.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public abstract  class BaseContentProvider extends ContentProvider {
    /**
     * Filled once in the static initializer with entries only for -1 and -2, so SUCCESS_CODE has
     * no message.
     */
    private static Map<Integer,String> errMap = new HashMap<>();


    protected static final String ERR_URI_MSG = "操作失败,无效地址";
    protected static final int ERR_URI_CODE = -1;//错误地址

    protected static final String ERR_SYSTEM_MSG = "操作失败,接口异常";
    protected static final int ERR_SYSTEM_CODE = -2;//系统错误

    protected static final int SUCCESS_CODE = 0;

    @Override
    public boolean onCreate() {
        // Returning true reports the provider as loaded; no setup is needed at this level.
        return true;
    }

    @Override
    public Uri insert(Uri uri, ContentValues value) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // Returns -1 rather than a row count; subclasses override the operations they serve.
        return -1;
    }

    @Override
    public int update(Uri uri, ContentValues value, String selection, String[] selectionArgs) {
        return -1;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    static{

        errMap.put(ERR_URI_CODE, ERR_URI_MSG);
        errMap.put(ERR_SYSTEM_CODE, ERR_SYSTEM_MSG);
    }

    private String getErrMsg(int returncode){
        String msg = errMap.get(returncode);
        // Unknown codes, including SUCCESS_CODE 0, give an empty string instead of null, so the
        // message key is always written by packData.
        if (TextUtils.isEmpty(msg)) {
            msg = "";
        }
        return msg;
    }


    /**
     * Example: packData(ERR_URI_CODE, null) gives returncode -1 with the table message and no
     * result key. If JSON building throws, an empty string is returned instead.
     */
    protected String packData(int returncode, JSONObject jsonData) {
        JSONObject jroot = new JSONObject();
        try {
            jroot.put("returncode",returncode);
            jroot.put("message",getErrMsg(returncode));
            if (jsonData != null) {
                jroot.put("result", jsonData);
            }

        }catch(JSONException e) {
            e.printStackTrace();
            return "";
        }

        return jroot.toString();
    }

    /**
     * Same shape, but the message is used as given; a null message makes JSONObject.put drop the
     * message key.
     */
    protected String packData(int returncode, String message, JSONObject jsonData){
        JSONObject jroot = new JSONObject();
        try {
            jroot.put("returncode",returncode);
            jroot.put("message",message);
            if (jsonData != null) {
                jroot.put("result", jsonData);
            }

        }catch(JSONException e) {
            e.printStackTrace();
            return "";
        }

        return jroot.toString();
    }
}
