/*
 * Demo screen that reads a share payload and a set of platform checkboxes, then shares in one of
 * three ways: it opens the embedded share drawer, shares straight to one platform through AHShare,
 * or opens the drawer with two extra custom actions. Every button click first rebuilds mShareInfo
 * and mSharePlatforms from the inputs and then dispatches to the chosen path. Both share
 * components report back through this activity's ShareCallback methods, which write the outcome
 * into mShareResult on the UI thread. Lifecycle events and new intents go to both components,
 * while activity results go only to the component picked by the last button.
 */
package com.miravex.autohome.debug;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.calbedor.ahshare.AHBaseShareDrawer;
import com.calbedor.ahshare.AHShareItemAdapter;
import com.calbedor.ahshare.ShareInfoBean;
import com.calbedor.ahshare.bean.ExSharePlatform;
import com.calbedor.mainlib.business.view.share.AHShare;
import com.calbedor.mainlib.business.view.share.AHShareDrawer;
import com.miravex.autohome.R;

import java.util.ArrayList;
import java.util.HashSet;

/**
 * 分享组件DemoActivity
 */
public class ShareDemoActivity extends Activity implements View.OnClickListener, AHBaseShareDrawer.ShareCallback {

    private EditText mShareTitle;
    private EditText mShareDesc;
    private EditText mShareIcon;
    private EditText mShareUrl;
    private EditText mShareScheme;

    private CheckBox mWeixinCheck;
    private CheckBox mWeixinCircleCheck;
    private CheckBox mQQCheck;
    private CheckBox mQQZoneCheck;
    private CheckBox mWeiboCheck;
    private CheckBox mZhifubaoCheck;
    private CheckBox mCarFriendCheck;
    private CheckBox mCarFriendDynamicCheck;
    private CheckBox mMyUpdateCheck;

    private TextView mShareResult;

    /**
     * Rebuilt on every click by getShareInfos, so it is null until the first click and afterwards
     * always holds the fields as they were at the last click.
     */
    private ShareInfoBean mShareInfo;
    /**
     * Cleared and refilled on each click; being a set, it holds each platform at most once, and
     * its iteration order is not the checkbox order.
     */
    private HashSet<AHBaseShareDrawer.SharePlatform> mSharePlatforms = new HashSet<>();

    /**
     * Drawer view taken from the layout, used by both the plain drawer path and the
     * extended-actions path.
     */
    private AHShareDrawer mShareDrawer;
    /**
     * Component for the single-platform path, created in initData with this activity as its
     * context.
     */
    private AHShare  mShare;

    /**
     * Decide which component receives onActivityResult. openDrawer, directShare and
     * shareExtPlatform set them even when they then stop at the empty-selection toast.
     * Both are false until one of those buttons is pressed, and then results are dropped.
     */
    private boolean drawerFlag = false;
    private boolean directFlag = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        initData();
    }

    /**
     * All nine platform checkboxes start checked, so the drawer shows every platform by default,
     * while direct share rejects that state until all but one are unchecked.
     */
    private void initView() {
        setContentView(R.layout.share_demo_activity);
        mShareTitle = (EditText) findViewById(R.id.share_title);
        mShareDesc = (EditText) findViewById(R.id.share_desc);
        mShareIcon = (EditText) findViewById(R.id.share_icon);
        mShareUrl = (EditText) findViewById(R.id.share_url);
        mShareScheme = (EditText) findViewById(R.id.share_scheme);
        mWeixinCheck = (CheckBox) findViewById(R.id.weixin_check);
        mWeixinCheck.setChecked(true);
        mWeixinCircleCheck = (CheckBox) findViewById(R.id.weixincircle_check);
        mWeixinCircleCheck.setChecked(true);
        mQQCheck = (CheckBox) findViewById(R.id.qq_check);
        mQQCheck.setChecked(true);
        mQQZoneCheck = (CheckBox) findViewById(R.id.qqzone_check);
        mQQZoneCheck.setChecked(true);
        mWeiboCheck = (CheckBox) findViewById(R.id.weibo_check);
        mWeiboCheck.setChecked(true);
        mZhifubaoCheck = (CheckBox) findViewById(R.id.zhifubao_check);
        mZhifubaoCheck.setChecked(true);
        mCarFriendCheck = (CheckBox) findViewById(R.id.carfriend_check);
        mCarFriendCheck.setChecked(true);
        mCarFriendDynamicCheck = (CheckBox) findViewById(R.id.carfrienddynamic_check);
        mCarFriendDynamicCheck.setChecked(true);
        mMyUpdateCheck = (CheckBox) findViewById(R.id.myupdate_check);
        mMyUpdateCheck.setChecked(true);

        findViewById(R.id.open_drawer).setOnClickListener(this);
        findViewById(R.id.direct_share).setOnClickListener(this);
        findViewById(R.id.ext_func).setOnClickListener(this);
        mShareResult = (TextView) findViewById(R.id.share_result);

        // The cast requires share_drawer in the layout to be an AHShareDrawer; otherwise onCreate
        // fails with ClassCastException.
        mShareDrawer = (AHShareDrawer) findViewById(R.id.share_drawer);
    }

    /**
     * Registers this activity as the callback on both components so that either path's outcome
     * lands in mShareResult; it must run after initView because mShareDrawer comes from the
     * layout.
     */
    private void initData() {
        mShareDrawer.setShareCallback(this);
        mShare = new AHShare(this);
        mShare.setShareCallback(this);
    }


    /**
     * 在分享组件中拓展第三方功能
     */
    private void shareExtPlatform() {
        drawerFlag = true;
        directFlag = false;
        if (mSharePlatforms.size() == 0) {
            Toast.makeText(this, "请选择分享平台", Toast.LENGTH_SHORT).show();
            return;
        }
        // Clearing first stops extras from an earlier press from piling up, so the two actions
        // built below are the only extras.
        mShareDrawer.clearExPlatforms();
        HashSet<ExSharePlatform> exPlatforms = new HashSet<ExSharePlatform>();

        ExSharePlatform downImage = new ExSharePlatform();
        downImage.text = "保存图片";
        //这里设置value，可以用来区分不同的action
        downImage.value = 50;
        exPlatforms.add(downImage);

        ExSharePlatform report = new ExSharePlatform();
        report.iconUri = "http://images.example/icons/report_icon.jpg.webp";
        report.text = "举报";
        //这里可以设置任意value用来区分不同的action
        report.value = 51 ;
        exPlatforms.add(report);

        // The listener tells the actions apart only by value: 50 shows the save-image toast, 51
        // the report toast, and any other value does nothing, so a new action needs its own value
        // and a matching case.
        mShareDrawer.setExPlatforms(exPlatforms, new AHShareItemAdapter.OnExItemClickListener() {
            @Override
            public void onItemClick(ExSharePlatform platform, int position) {
                switch (platform.value) {
                    case 50:
                        Toast.makeText(ShareDemoActivity.this, "您点击了保存图片", Toast.LENGTH_SHORT).show();
                        break;
                    case 51:
                        Toast.makeText(ShareDemoActivity.this, "您点击了举报", Toast.LENGTH_SHORT).show();
                        break;
                    default:
                        break;
                }
            }
        });

        // Info and platforms are set before openDrawer so the drawer opens with the payload from
        // this click.
        mShareDrawer.setShareInfo(mShareInfo);
        mShareDrawer.setPlatforms(mSharePlatforms);
        mShareDrawer.openDrawer();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Both components get every lifecycle call, regardless of which button was last pressed.
        mShareDrawer.onResume();
        mShare.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mShareDrawer.onPause();
        mShare.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mShareDrawer.onDestroy();
        mShare.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // New intents also reach both components, unfiltered by the two flags.
        mShareDrawer.onNewIntent(intent);
        mShare.onNewIntent(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every button sets the two flags as opposites, so after any press a result reaches only
        // the component used last.
        if (drawerFlag) {
            mShareDrawer.onActivityResult(this, requestCode, resultCode, data);
        }

        if (directFlag) {
            mShare.onActivityResult(this, requestCode, resultCode, data);
        }
    }

    @Override
    public void onClick(View v) {
        //获取设置的分享信息
        getShareInfos();

        // getShareInfos has already run, so each branch works on the payload and platforms read
        // from this very click.
        switch (v.getId()) {
            case R.id.open_drawer:      //弹出抽屉分享
                openDrawer();
                break;
            case R.id.direct_share:     //直接分享
                directShare();
                break;
            case R.id.ext_func:         //拓展分享平台
                shareExtPlatform();
                break;

            default:
                break;
        }
    }

    /**
     * Builds ShareInfoBean from trimmed text, so an all-whitespace field becomes an empty string;
     * the constructor takes title, description, url, scheme, icon, placing the icon last although
     * the icon field is read before url. It then refills mSharePlatforms from scratch, adding one
     * platform per checked box.
     */
    private void getShareInfos() {
        //获取分享信息
        mShareInfo = new ShareInfoBean(mShareTitle.getText().toString().trim(), mShareDesc.getText().toString().trim(),
                mShareUrl.getText().toString().trim(), mShareScheme.getText().toString().trim(), mShareIcon.getText().toString().trim());

        //设置直接分享平台
        mSharePlatforms.clear();

        if (mWeixinCheck.isChecked()) {
            mSharePlatforms.add(AHBaseShareDrawer.SharePlatform.Wechat);
        }

        if (mWeixinCircleCheck.isChecked()) {
            mSharePlatforms.add(AHBaseShareDrawer.SharePlatform.Wechatfriends);
        }

        if (mQQCheck.isChecked()) {
            mSharePlatforms.add(AHBaseShareDrawer.SharePlatform.QQ);
        }

        if (mQQZoneCheck.isChecked()) {
            mSharePlatforms.add(AHBaseShareDrawer.SharePlatform.QQzone);
        }

        if (mWeiboCheck.isChecked()) {
            mSharePlatforms.add(AHBaseShareDrawer.SharePlatform.Sina);
        }

        if (mZhifubaoCheck.isChecked()) {
            mSharePlatforms.add(AHBaseShareDrawer.SharePlatform.Alipay);
        }

        if (mCarFriendDynamicCheck.isChecked()) {
            mSharePlatforms.add(AHBaseShareDrawer.SharePlatform.CarFriendDynamic);
        }

        if (mCarFriendCheck.isChecked()) {
            mSharePlatforms.add(AHBaseShareDrawer.SharePlatform.CarFriend);
        }

        if ( mMyUpdateCheck.isChecked() ){
            mSharePlatforms.add(AHBaseShareDrawer.SharePlatform.MyUpdate);
        }
    }

    /**
     * 打开分享抽屉
     */
    private void openDrawer() {
        drawerFlag = true;
        directFlag = false;
        if (mSharePlatforms.size() == 0) {
            Toast.makeText(this, "请选择分享平台", Toast.LENGTH_SHORT).show();
            return;
        }

        // Drops extra actions left by an earlier extended-functions press, so this drawer shows
        // only the chosen platforms.
        mShareDrawer.clearExPlatforms();

        //设置分享信息
        mShareDrawer.setShareInfo(mShareInfo);
        //设置分享平台
        mShareDrawer.setPlatforms(mSharePlatforms);

        //打开分享抽屉
        mShareDrawer.openDrawer();
    }

    /**
     * 直接分享
     */
    private void directShare() {
        drawerFlag = false;
        directFlag = true;
        if (mSharePlatforms.size() == 0) {
            Toast.makeText(this, "请选择分享平台", Toast.LENGTH_SHORT).show();
            return;
        }

        // Direct share needs exactly one platform: with the default nine checked the size is 9 and
        // this toast fires; with only QQ checked the size is 1 and the switch below calls
        // shareToQQ.
        if (mSharePlatforms.size() >= 2) {
            Toast.makeText(this, "只能选择一个分享平台", Toast.LENGTH_SHORT).show();
            return;
        }

        // A HashSet has no index, so its single element is copied into a list to read it with
        // get(0).
        ArrayList<AHBaseShareDrawer.SharePlatform> sharePlatformsList = new ArrayList<>(mSharePlatforms);

        // Each platform maps to its own AHShare method; all nine values that getShareInfos can add
        // have a case, so default is reached by none of them.
        switch (sharePlatformsList.get(0)) {
            case Wechat:
                mShare.shareToWechat(mShareInfo);
                break;
            case Wechatfriends:
                mShare.shareToWechatFriends(mShareInfo);
                break;
            case QQ:
                mShare.shareToQQ(mShareInfo);
                break;
            case QQzone:
                mShare.shareToQzone(mShareInfo);
                break;
            case Sina:
                mShare.shareToSina(mShareInfo);
                break;
            case Alipay:
                mShare.shareToAlipay(mShareInfo);
                break;
            case CarFriend:
                mShare.shareToCarFriend(mShareInfo);
                break;
            case CarFriendDynamic:
                mShare.shareToCarFriendDynamic(mShareInfo);
                break;
            case MyUpdate:
                mShare.shareToMyUpdate(mShareInfo);
                break;
            default:
                break;
        }
    }

    @Override
    public void onStart(AHBaseShareDrawer.SharePlatform sharePlatform) {

    }

    @Override
    public void onError(final AHBaseShareDrawer.SharePlatform sharePlatform, Throwable t) {
        // The callback may run off the main thread, and views may only be changed on it;
        // runOnUiThread posts the update, or runs it at once when already on the main thread.
        ShareDemoActivity.this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mShareResult.setText("分享失败 分享平台：" + sharePlatform.name());
            }
        });

    }

    @Override
    public void onComplete(final AHBaseShareDrawer.SharePlatform sharePlatform) {
        // Same thread hop as onError; whichever callback runs last overwrites the result text.
        ShareDemoActivity.this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mShareResult.setText("分享成功 分享平台：" + sharePlatform.name());
            }
        });

    }

    @Override
    public void onCancel(final AHBaseShareDrawer.SharePlatform sharePlatform) {
        // Cancel is reported the same way, showing the platform by its enum name.
        ShareDemoActivity.this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mShareResult.setText("分享取消 分享平台：" + sharePlatform.name());
            }
        });
    }
}
