/*
 * Handles a deep link whose URI carries JSON after "json=". It extracts that JSON and shows the
 * appkey, variable and version from its AHABTestingDebugInfo object. On confirm it passes the JSON
 * to AHABTesting to turn on integration testing and save it. The right topbar button instead turns
 * integration testing off and clears both AHABTesting's and FloatManager's stored data. Every
 * button closes the screen.
 */
package com.miravex.autohome.debug.floatview;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.calbedor.abtest.AHABTesting;
import com.calbedor.abtest.utils.LogUtil;
import com.calbedor.common.ahfloat.FloatManager;
import com.calbedor.common.ahfloat.utils.ToastUtils;
import com.miravex.autohome.R;

import org.json.JSONException;
import org.json.JSONObject;

public class ABTestEnterActivity extends Activity {

    private static final String TAG = "ABTestEnterActivity";

    TextView appKeyView;

    TextView variableView;

    TextView versionView;

    /**
     * Marker that precedes the payload in the URI string; everything after its first occurrence is
     * taken as the JSON.
     */
    private static final String INTENT_KEY = "json=";

    /**
     * Holds the whole URI string while parsing, then only the JSON after the marker; it is set to
     * null when the marker is absent, and then the OK button only closes the screen.
     */
    private String mABTestData;

    private TextView mRightTv;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_abtest_enterpage);
        // Views must be bound before parseIntent, because parsing writes straight into the three
        // TextViews.
        initViews();
        Log.d(TAG, "onCreate:" + getIntent());
        parseIntent(getIntent());
    }

    private void initViews() {
        appKeyView = (TextView) findViewById(R.id.abtest_key);
        variableView = (TextView) findViewById(R.id.abtest_variable);
        versionView = (TextView) findViewById(R.id.abtest_version);
        ((TextView) findViewById(R.id.topbar_title)).setText("扫描结果");
        TextView leftTv = (TextView) findViewById(R.id.topbar_left_tv);
        leftTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        mRightTv = (TextView) findViewById(R.id.topbar_right_tv);
        mRightTv.setText("清除设置");
        mRightTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clearABTestData();
                finish();
            }
        });
        findViewById(R.id.abtest_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Uses whatever parseIntent extracted; openABTest turns integration testing on and
                // then saves the JSON only when AHABTesting accepts it as valid.
                openABTest(mABTestData);
                finish();
            }
        });
        findViewById(R.id.abtest_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    private void parseIntent(Intent intent) {
        Log.d(TAG, "intent:" + intent);
        if (intent == null)
            return;
        Uri uri = intent.getData();
        if (uri == null) {
            return;
        }
        mABTestData = uri.toString();
        if (TextUtils.isEmpty(mABTestData))
            return;
        Log.d(TAG, "Uri:" + mABTestData);
        // Example: in "x?json={}" the marker starts at index 2, and adding its length 5 gives 7,
        // so the substring is "{}".
        int index = mABTestData.indexOf(INTENT_KEY);
        if (index < 0) {
            mABTestData = null;
            return;
        }
        mABTestData = mABTestData.substring(index + INTENT_KEY.length(), mABTestData.length());
        Log.d(TAG, "JsonData:" + mABTestData);
        parseIntegrationTestData(mABTestData);
    }

    /**
     * Returns true only when the text parses and has an AHABTestingDebugInfo object; optString
     * fills missing fields with empty text. Malformed JSON shows a toast and returns false, and
     * the views stay unchanged.
     */
    public boolean parseIntegrationTestData(String json) {

        if (TextUtils.isEmpty(json)) {
            return false;
        }

        try {
            JSONObject fullJson = new JSONObject(json);
            JSONObject debugObj = fullJson.optJSONObject("AHABTestingDebugInfo");

            if (debugObj == null) {
                LogUtil.i("invalid integration json");
                return false;
            }

            String appkey = debugObj.optString("appkey");
            String variable = debugObj.optString("variable");
            String version = debugObj.optString("version");

            appKeyView.setText(appkey);
            variableView.setText(variable);
            versionView.setText(version);
            return true;
        } catch (JSONException e) {
            LogUtil.i("parse integration error");
            ToastUtils.show(this, "数据解析异常.");
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Empty or null input, such as when the URI had no marker, returns before AHABTesting is
     * touched.
     */
    private void openABTest(String json) {
        if (TextUtils.isEmpty(json)) {
            return;
        }
        AHABTesting.get().switchIntegrationTest(true);
        if (AHABTesting.get().isValidIntegrationData(json)) {
            AHABTesting.get().parseAndSaveIntegration(json);
        }
    }

    /**
     * Undoes openABTest by turning integration testing off and clearing its data, then clears the
     * float overlay's own stored data.
     */
    private void clearABTestData() {
        AHABTesting.get().switchIntegrationTest(false);
        AHABTesting.get().clearIntegrationTestData();
        FloatManager.getInstance().clearData(this);
    }

    /**
     * Sends an implicit VIEW intent for a fixed URI; whichever activity handles it is started, and
     * nothing else is passed.
     */
    public static void start(Activity activity) {
        Log.w(TAG, "start FloatEnterActivity");
        Uri uri = Uri.parse("autohome://abtest/switchversion");
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(uri);
        activity.startActivity(intent);
    }
}
