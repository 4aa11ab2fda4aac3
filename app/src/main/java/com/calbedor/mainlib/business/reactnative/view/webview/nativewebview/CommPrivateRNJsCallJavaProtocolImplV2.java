/*
 * Takes a list of touch-conflict areas from the page's JS bridge, converts each row to four ints
 * and passes the list to the owning RNWebView. getMethodTags exposes one JS name. The matching
 * method builds the list and hands it over through onScrollConflict, which replaces any areas the
 * view held before.
 */
package com.calbedor.mainlib.business.reactnative.view.webview.nativewebview;

import com.calbedor.mainlib.business.view.jsbridgewebview.protocol.JSCallJavaProtocol;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CommPrivateRNJsCallJavaProtocolImplV2 extends JSCallJavaProtocol
{
    private RNWebView mWebView;

    public CommPrivateRNJsCallJavaProtocolImplV2(RNWebView rnWebView)
    {
        this.mWebView = rnWebView;
    }

    @Override
    public List<JSCallJavaMethodInfo> getMethodTags()
    {
        List<JSCallJavaMethodInfo> methodTags = new ArrayList<JSCallJavaMethodInfo>();
        // The second string names the Java method below, so renaming either side breaks the
        // mapping.
        methodTags.add(new JSCallJavaMethodInfo("gettouchconflictareainfo", "gettouchconflictareainfo"));
        return methodTags;
    }

    public void gettouchconflictareainfo(JSONObject jsonObject, JSCallJavaProtocol.JsCallJavaCallback callback)
    {
        final ArrayList<Integer[]> list = new ArrayList<>();
        try
        {
            // Expected shape is {"array": [[a, b, c, d], ...]}; RNWebView reads index 1 as top and
            // index 3 as height, and only stores the other two.
            JSONArray jsonArray = jsonObject.optJSONArray("array");
            if (null != jsonArray && jsonArray.length() > 0)
            {
                int length = jsonArray.length();
                for (int i = 0; i < length; i++)
                {
                    // A non-array element throws ClassCastException, which the outer catch
                    // absorbs, so parsing stops there but rows already added are still delivered.
                    JSONArray jsonArray1 = (JSONArray) jsonArray.get(i);
                    // Rows whose length is not four are skipped without notice.
                    if (null != jsonArray1 && jsonArray1.length() == 4)
                    {
                        Integer[] info = new Integer[4];
                        for (int j = 0; j <= 3; j++)
                        {
                            // Integers are kept and Doubles truncated (200.7 becomes 200); any
                            // other type, such as a Long or a string, leaves that slot null.
                            if (jsonArray1.get(j) instanceof Integer)
                            {
                                info[j] = (Integer) jsonArray1.get(j);
                            }
                            else if (jsonArray1.get(j) instanceof Double)
                            {
                                info[j] = ((Double) jsonArray1.get(j)).intValue();
                            }
                        }
                        list.add(info);
                    }
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        // Runs even after an exception, so a malformed payload delivers a partial or empty list,
        // and an empty list clears the earlier areas.
        if (null != mWebView)
        {
            mWebView.onScrollConflict(list);
        }
    }
}
