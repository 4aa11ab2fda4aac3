/*
 * A form screen for entering mock ad-response data and four edge values, prefilled from
 * LogoMockHelper and saved back to it on commit. Each field is checked and saved on its own. An
 * invalid field shows a toast and leaves its stored value unchanged, while valid fields are still
 * saved. The screen stays open after commit.
 */
package com.miravex.autohome;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import org.json.JSONException;
import org.json.JSONObject;

public class LogoMockActivity extends Activity implements View.OnClickListener {

    private EditText mMockD;
    private EditText mMockT;
    private EditText mMockB;
    private EditText mMockL;
    private EditText mMockR;
    private Button mCommit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_logo_mock);
        mMockD = findViewById(R.id.mock_d);
        String mockD = LogoMockHelper.get().getMockD();
        // The helper returns an empty string when nothing is stored, so the field stays blank.
        if (!TextUtils.isEmpty(mockD)) {
            mMockD.setText(mockD);
        }
        mMockT = findViewById(R.id.mock_t);
        int mockT = LogoMockHelper.get().getMockT();
        // -1 is the helper's unset value, so the field stays blank in that case.
        if (mockT != -1) {
            mMockT.setText(String.valueOf(mockT));
        }
        mMockB = findViewById(R.id.mock_b);
        int mockB = LogoMockHelper.get().getMockB();
        if (mockB != -1) {
            mMockB.setText(String.valueOf(mockB));
        }
        mMockL = findViewById(R.id.mock_l);
        int mockL = LogoMockHelper.get().getMockL();
        if (mockL != -1) {
            mMockL.setText(String.valueOf(mockL));
        }
        mMockR = findViewById(R.id.mock_r);
        int mockR = LogoMockHelper.get().getMockR();
        if (mockR != -1) {
            mMockR.setText(String.valueOf(mockR));
        }
        mCommit = findViewById(R.id.commit);
        mCommit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.commit) {
            String mockD = mMockD.getText().toString().trim();
            try {
                if (!TextUtils.isEmpty(mockD)) {
                    // The parse only validates the text and the object is discarded; the text must
                    // be a JSON object, so an array such as [1] also fails.
                    JSONObject obj = new JSONObject(mockD);
                }
            } catch (JSONException e) {
                Toast.makeText(getApplicationContext(), "广告接口数据不是Json格式！", Toast.LENGTH_SHORT).show();
                // Cleared so the data is not saved below.
                mockD = null;
            }
            // An empty field leaves the stored data as it is.
            if (!TextUtils.isEmpty(mockD)) {
                LogoMockHelper.get().setMockD(mockD);
            }
            // -1 stays if parsing fails, so the range check below rejects it; an empty field
            // throws, -5 parses but is rejected, and 0 is accepted.
            int mockT = -1;
            try {
                mockT = Integer.parseInt(mMockT.getText().toString().trim());
            } catch (NumberFormatException e) {
                Toast.makeText(getApplicationContext(), "广告缩放上边界数据错误！", Toast.LENGTH_SHORT).show();
            }
            if (mockT >= 0) {
                LogoMockHelper.get().setMockT(mockT);
            } else {
                Toast.makeText(getApplicationContext(), "广告缩放上边界数据错误！", Toast.LENGTH_SHORT).show();
            }
            // The bottom, left and right values follow the same parse-and-range rule as the top
            // value.
            int mockB = -1;
            try {
                mockB = Integer.parseInt(mMockB.getText().toString().trim());
            } catch (NumberFormatException e) {
                Toast.makeText(getApplicationContext(), "广告缩放下边界数据错误！", Toast.LENGTH_SHORT).show();
            }
            if (mockB >= 0) {
                LogoMockHelper.get().setMockB(mockB);
            } else {
                Toast.makeText(getApplicationContext(), "广告缩放下边界数据错误！", Toast.LENGTH_SHORT).show();
            }
            int mockL = -1;
            try {
                mockL = Integer.parseInt(mMockL.getText().toString().trim());
            } catch (NumberFormatException e) {
                Toast.makeText(getApplicationContext(), "广告缩放左边界数据错误！", Toast.LENGTH_SHORT).show();
            }
            if (mockL >= 0) {
                LogoMockHelper.get().setMockL(mockL);
            } else {
                Toast.makeText(getApplicationContext(), "广告缩放左边界数据错误！", Toast.LENGTH_SHORT).show();
            }
            int mockR = -1;
            try {
                mockR = Integer.parseInt(mMockR.getText().toString().trim());
            } catch (NumberFormatException e) {
                Toast.makeText(getApplicationContext(), "广告缩放右边界数据错误！", Toast.LENGTH_SHORT).show();
            }
            if (mockR >= 0) {
                LogoMockHelper.get().setMockR(mockR);
            } else {
                Toast.makeText(getApplicationContext(), "广告缩放右边界数据错误！", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
