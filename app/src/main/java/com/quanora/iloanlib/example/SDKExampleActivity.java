package com.quanora.iloanlib.example;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.quanora.framework.pahybrid.manager.update.callback.Action;
import com.quanora.iloanlib.api.KeplerPolicy;
import com.quanora.iloanlib.api.LoginInfo;
import com.quanora.iloanlib.api.LoginPolicy;
import com.quanora.iloanlib.api.PageUIInfo;
import com.quanora.iloanlib.api.SDKExternalAPI;

/**
 * The iloan SDK's example: the part of the SDK's caller (a host app, not in this tree), as
 * SDKExternalAPI's steps give it. It hands the SDK a sample user and starts it; the SDK opens
 * IloanHomeActivity once its server signs the user in, and this screen shows what it answers.
 */
public class SDKExampleActivity extends Activity {

    private static final String TAG = "SDKExampleActivity";

    private TextView mStatus;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mStatus = new TextView(this);
        mStatus.setText("iLoan SDK 启动中…");
        setContentView(mStatus);

        PageUIInfo pageUIInfo = PageUIInfo.getInstance();
        pageUIInfo.setProName("iLoan");
        pageUIInfo.setTitleBarColor("#1E88E5");
        pageUIInfo.setButtonColor("#1E88E5");

        LoginInfo loginInfo = LoginInfo.getInstance();
        loginInfo.setLoginMobile("13800000000");
        loginInfo.setLoginCustName("示例用户");
        loginInfo.setLoginId("110105199003071239");
        loginInfo.setLoginChannelId("example");
        loginInfo.setLoginLng("114.1019");
        loginInfo.setLoginLat("22.5671");
        loginInfo.setLoginCity("深圳市");
        loginInfo.setLoginAddress("示例省示例市示例区示例路1号");

        Action<Object> show = new Action<Object>() {
            @Override
            public void doAction(int code, String msg, Object result) {
                mStatus.setText(code + ": " + msg);
            }
        };
        SDKExternalAPI.getInstance()
                .fromActivity(this)
                .prepare(new KeplerPolicy.Builder()
                        .setPageInfo(pageUIInfo)
                        .setEnv(KeplerPolicy.PRD, KeplerPolicy.PRD)
                        .build())
                .login(new LoginPolicy.Builder().setLoginInfo(loginInfo).build())
                .error(show)
                .success(show)
                .start();
    }

    @Override
    protected void onDestroy() {
        SDKExternalAPI.getInstance().destroySelf(TAG);
        super.onDestroy();
    }
}
