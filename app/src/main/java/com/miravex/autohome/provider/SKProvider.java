/*
 * Serves one of two BlackBox key strings as JSON text returned from getType. The URI path picks
 * which getter runs, and the value is wrapped under "sk". packData adds status 0 for a known path,
 * or -1 with an error message otherwise.
 */
package com.miravex.autohome.provider;

import android.content.UriMatcher;
import android.net.Uri;
import android.text.TextUtils;

import com.calbedor.mainlib.common.util.BlackBox;
import com.calbedor.mainlib.common.util.LogUtil;

import org.json.JSONObject;

public class SKProvider extends BaseContentProvider
{

    public static final String AUTHORITY = "com.calbedor.plugin.main.data.sk";

    private static final int     GET_VIO_SK = 0x60;
    private static final int     GET_VIDEO_SK = 0x98;    
    
    private final UriMatcher mUriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

    public SKProvider()
    {
        // Only the exact paths "getviosk" and "getak" under AUTHORITY match; any other URI gives
        // NO_MATCH and falls to the default branch.
        mUriMatcher.addURI(AUTHORITY, "getviosk", GET_VIO_SK);
        mUriMatcher.addURI(AUTHORITY, "getak", GET_VIDEO_SK);
    }

    @Override
    public String getType(Uri uri)
    {
        LogUtil.v("SKProvider, rev Uri:" + uri.toString());
        String json;

        switch (mUriMatcher.match(uri))
        {
            case GET_VIO_SK:
                json = packData(0, getVioSK());
                break;

            case GET_VIDEO_SK:
                json = packData(0, getVideoSK());
                break;
                
            default:
                // The -1 code carries the message "operation failed, invalid address" and null
                // data.
                json = packData(-1, "操作失败,无效地址", null);

        }
        return json;
    }

    /**
     * 获取SK    
     */
    private JSONObject getVioSK()
    {
        JSONObject jobj = null;

        try
        {
            String deviceId = BlackBox.getInstance().getk();
            if(!TextUtils.isEmpty(deviceId) )
            {
                jobj = new JSONObject().put("sk", deviceId);
            }
            else
            {
                // An empty or null key still yields {"sk":""}, so callers get the field rather
                // than no object.
                jobj = new JSONObject().put("sk", "");
            }
                                 
        }
        catch (Exception e)
        {
            // If building the JSON throws, jobj stays null and getType passes that null to
            // packData.
            e.printStackTrace();
        }

        return jobj;
    }
    /**
     * Same as getVioSK but reads BlackBox's getak value, with the same empty-string and
     * null-on-exception rules.
     */
    private JSONObject getVideoSK()
    {
        JSONObject jobj = null;

        try
        {
            String deviceId = BlackBox.getInstance().getak();
            if(!TextUtils.isEmpty(deviceId) )
            {
                jobj = new JSONObject().put("sk", deviceId);
            }
            else
            {
                jobj = new JSONObject().put("sk", "");
            }            
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        
        return jobj;
        
    }
}
