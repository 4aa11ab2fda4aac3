/*
 * Opens a fragment named by the "scheme" query parameter of the launching URI, inside
 * fragment_content with the tag "ONE". onCreate decodes that parameter, strips its query string to
 * get the target passed to createFragment, and turns the same query string into a Bundle of string
 * arguments. A fragment is added only when one was built; any exception while building it is
 * printed and leaves the container empty. onAddPlugins returns the single plugin package requested
 * for this screen.
 */
package com.calbedor.mainlib.business.ui.plugintest;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;

import com.calbedor.mainlib.R;
import com.calbedor.mainlib.core.AHBaseFragmentActivity;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class PlugInFragmentTestActivity extends AHBaseFragmentActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_plug_in_fragment_test);
        if (getIntent().getData() != null) {
            String schemeUrl = getIntent().getData().getQueryParameter("scheme");
            if (!TextUtils.isEmpty(schemeUrl)) {
                try {
                    // Decodes once more on top of getQueryParameter's own decoding; URLDecoder
                    // also turns '+' into a space.
                    schemeUrl = URLDecoder.decode(schemeUrl);
                } catch (IllegalArgumentException e) {
                    // Malformed escapes: keep the value as getQueryParameter decoded it.
                }
            }
            Fragment fragment = null;
            try {
                // If schemeUrl is null or empty, the target is "" and the argument bundle is
                // empty.
                fragment = createFragment(removeSchemeQueryParameters(schemeUrl), getNativeFragmentArgs(schemeUrl));
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (fragment != null) {
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                transaction.add(R.id.fragment_content, fragment, "ONE");
                transaction.commit();
            }
        }
    }

    @Override
    public List<String> onAddPlugins() {
        List<String> list = new ArrayList<>();
        list.add("com.calbedor.plugin.young");
        return list;
    }

    public static String removeSchemeQueryParameters(String schemeUrl) {
        if (TextUtils.isEmpty(schemeUrl)) {
            return "";
        }
        int start = schemeUrl.lastIndexOf("?");
        if (start == -1) {
            return schemeUrl;
        }
        return schemeUrl.substring(0, start);
    }

    public static Bundle getNativeFragmentArgs(String schemeUrl) throws Exception {
        final Bundle bundle = new Bundle();
        if (TextUtils.isEmpty(schemeUrl)) {
            return bundle;
        }
        Uri uri = Uri.parse(schemeUrl);
        if (uri == null) {
            return bundle;
        }
        // Android throws UnsupportedOperationException here for a non-hierarchical URI such as
        // "mailto:x"; onCreate catches it.
        Set<String> keys = uri.getQueryParameterNames();
        if (keys != null && keys.size() > 0) {
            String value = null;
            for (String key : keys) {
                value = uri.getQueryParameter(key);
                bundle.putString(key, value);
            }
        }
        return bundle;
    }
}
