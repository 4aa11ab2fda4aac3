/*
 * Hosts the launcher screen for the floating-ball demo pages and a few controls for the ball's
 * data. onCreate passes this activity to FloatingViewController.init. Each page method builds an
 * in-app URI from AHFloatingBall.sAppInsideScheme plus a path and page name, then starts an
 * ACTION_VIEW intent with it, and the chat, article and car activities read that URI back as their
 * schema. The remaining handlers set a badge and tips, add a notice entry, and clear chat or all
 * stored data. The badge and clear calls carry a signature of the current time in seconds.
 */
package com.calbedor.floatingball.test;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.EditText;

import com.calbedor.floatingball.AHFloatingBall;
import com.calbedor.floatingball.FloatWindowInfo;
import com.calbedor.floatingball.FloatingViewController;
import com.calbedor.floatingball.R;
import com.calbedor.floatingball.utils.SpUtil;
import com.calbedor.mainlib.common.util.SignHelper;
import com.calbedor.mainlib.core.BaseFragmentActivity;
import com.calbedor.uikit.toast.AHUIToast;

import java.util.List;
import java.util.Map;

public class FloatBallHomeActivity extends BaseFragmentActivity {
    /**
     * Input for the badge value that setChatBadge sends.
     */
    private EditText mNumEditTextView;
    /**
     * Icon for entries created by addNotice.
     */
    private final static String ICON = "http://car-img.example/series1.png";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_floatball_main_layout);
        mNumEditTextView = findViewById(R.id.badge_num);
        // Runs in onCreate, so the controller is set up before any click handler below can run.
        FloatingViewController.init(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onSkinChangedFragmentActivity() {

    }

    /**
     * Each page method has the public, single-View-argument shape of a click handler. The page
     * name becomes the query parameter that the target shows as its title, and the whole URI
     * becomes its floating-ball key.
     */
    public void chatPage1(View view) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        String schema = AHFloatingBall.sAppInsideScheme + "floatpage/chat?page=车友圈聊天1";
        intent.setData(Uri.parse(schema));
        startActivity(intent);
    }

    public void chatPage2(View view) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        String schema = AHFloatingBall.sAppInsideScheme + "floatpage/chat?page=车友圈聊天2";
        intent.setData(Uri.parse(schema));
        startActivity(intent);
    }

    public void chatPage3(View view) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        String schema = AHFloatingBall.sAppInsideScheme + "floatpage/chat?page=车友圈聊天3";
        intent.setData(Uri.parse(schema));
        startActivity(intent);
    }

    public void articlePage(View view) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // The article, original and interaction pages share the article path and differ only in
        // page name, so their URI strings, and therefore their keys, differ.
        String schema = AHFloatingBall.sAppInsideScheme + "floatpage/article?page=资讯页";
        intent.setData(Uri.parse(schema));
        startActivity(intent);
    }

    public void originalPage(View view) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        String schema = AHFloatingBall.sAppInsideScheme + "floatpage/article?page=原创页";
        intent.setData(Uri.parse(schema));
        startActivity(intent);
    }

    public void interactPage(View view) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        String schema = AHFloatingBall.sAppInsideScheme + "floatpage/article?page=互动页";
        intent.setData(Uri.parse(schema));
        startActivity(intent);
    }

    public void carPage1(View view) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        String schema = AHFloatingBall.sAppInsideScheme + "floatpage/car?page=车系1";
        intent.setData(Uri.parse(schema));
        startActivity(intent);
    }

    public void carPage2(View view) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        String schema = AHFloatingBall.sAppInsideScheme + "floatpage/car?page=车系2";
        intent.setData(Uri.parse(schema));
        startActivity(intent);
    }

    public void carPage3(View view) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        String schema = AHFloatingBall.sAppInsideScheme + "floatpage/car?page=车系3";
        intent.setData(Uri.parse(schema));
        startActivity(intent);
    }

    public void setChatBadge(View view) {
        // The text is sent as typed; an empty field passes an empty string.
        String s = mNumEditTextView.getText().toString();
        // Integer division of milliseconds by 1000 gives whole seconds, for example 12345678 ms
        // becomes 12345, and that text is what gets signed.
        String stringSign = SignHelper.getStringSign(String.valueOf(System.currentTimeMillis() / 1000));
        AHFloatingBall.instance().setBadge(stringSign, s);
    }

    public void setTips(View view) {
        AHFloatingBall.instance().setTips(this, "当你看到的收就成功了啊");
    }

    /**
     * Timestamps in the title and subtitle make every press produce different text. The entry is
     * added with 3 as the first argument, the same value FloatBallNoticeActivity passes to
     * dislikes.
     */
    public void addNotice(View view) {
        FloatWindowInfo windowInfo = new FloatWindowInfo();
        windowInfo.setSchema(AHFloatingBall.sAppInsideScheme + "floatpage/car?page=车系1");
        windowInfo.setIcon(ICON);
        windowInfo.setText("我是标题" + System.currentTimeMillis());
        windowInfo.setSubText("我是副标题" + System.currentTimeMillis());
        AHFloatingBall.instance().favorite(3, this, windowInfo);
    }

    public void clearChatData(View view) {
        String stringSign = SignHelper.getStringSign(String.valueOf(System.currentTimeMillis() / 1000));
        // Requests removal with 1, then checks local storage; the success toast appears only if no
        // chat entries remain, and nothing is shown otherwise.
        AHFloatingBall.instance().remove(stringSign, 1);
        List<FloatWindowInfo> chatWindowInfos = SpUtil.getChatWindowInfos();
        if (chatWindowInfos.size() == 0) {
            AHUIToast.makeTopIconText(FloatBallHomeActivity.this, 1, "清除聊天数据成功", "", 0);
        }
    }

    public void clearAllData(View view) {
        String stringSign = SignHelper.getStringSign(String.valueOf(System.currentTimeMillis() / 1000));
        // Removes with 0, then clears SpUtil storage; success is confirmed only when getAll
        // returns null or an empty map.
        AHFloatingBall.instance().remove(stringSign, 0);
        SpUtil.clear();
        Map<String, ?> all = SpUtil.getAll();
        if (all == null || all.size() == 0) {
            AHUIToast.makeTopIconText(FloatBallHomeActivity.this, 1, "清除本地缓存数据成功", "", 0);
        }
    }

}
