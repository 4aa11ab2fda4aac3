/*
 * Hosts a single TopicPageFragment inside a RelativeLayout container and passes touch events,
 * activity results and back presses on to it. The page type comes from the "topicType" extra,
 * which defaults to 1, and only type 1 creates the fragment. When the "IS_JUMP_FROM_EXTERNAL"
 * extra is true, finishing the activity also launches MainActivity. invoke starts this activity
 * with the topic and source values as extras.
 */
package com.miravex.autohome.business.club.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import com.miravex.autohome.R;
import com.miravex.autohome.MainActivity;
import com.miravex.autohome.business.club.bean.TopicEntity;
import com.miravex.autohome.business.club.ui.fragment.TopicPageFragment;
import com.miravex.autohome.common.util.SkinsUtil;
import com.miravex.autohome.common.view.BaseFragmentActivity;

public class TopicPageActivity extends BaseFragmentActivity {
    /**
     * mTopicFragment:页面Fragment
     */
    private TopicPageFragment mTopicFragment;
    /**
     * mLayout:容器Layout
     */
    private RelativeLayout mLayout;
    /**
     * mType:页面类型 1为普通帖子话题
     */
    private int mType;
    /**
     * 判断外部跳转
     */
    private boolean isExternalJump = false;// 是否是外部连接

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_topic_page);
        mLayout = (RelativeLayout)findViewById(R.id.rl);
        Intent intent = getIntent();
        // 获取类型
        mType = intent.getIntExtra("topicType", 1);
        // 是否是外部连接
        isExternalJump = intent.getBooleanExtra("IS_JUMP_FROM_EXTERNAL", false);

        // 页面绑定
        switch (mType) {
            case 1:
                // 普通页
                mTopicFragment = new TopicPageFragment();
                break;
            default:
                break;
        }
        // The fragment replaces the container's content and is added to the back stack.
        getSupportFragmentManager().beginTransaction().replace(R.id.rl, mTopicFragment).addToBackStack(null).commit();

        onSkinChangedFragmentActivity();
    }

    @Override
    public void finish() {
        super.finish();
        // An external jump has no app screen underneath it, so the main screen is launched as this
        // one finishes.
        if (isExternalJump) {
            Intent mIntent = new Intent(TopicPageActivity.this, MainActivity.class);
            startActivity(mIntent);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onSkinChangedFragmentActivity() {
        int containerColor = SkinsUtil.getColor(this, "bgcolor01");
        mLayout.setBackgroundColor(containerColor);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Every touch is passed to the fragment's gesture detector first and then dispatched as
        // usual, so the detector sees events that child views consume.
        mTopicFragment.detector.onTouchEvent(ev);
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results go straight to the fragment, and super is not called.
        mTopicFragment.setClickForActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // A registered back listener gets the first chance. If it handles the press, the helper
        // view stays and the activity does not go back.
        if (mOnBackPressedListener == null || !mOnBackPressedListener.onBackPressed()) {
            // The helper view is removed from the window manager and the reference cleared before
            // the normal back handling.
            if (mTopicFragment.wManager != null && mTopicFragment.helperView != null) {
                mTopicFragment.wManager.removeView(mTopicFragment.helperView);
                mTopicFragment.helperView = null;
            }
            super.onBackPressed();
        }
    }

    /**
     * Puts the topic under "topicinfo" and the source under "from", then starts the activity from
     * the given context.
     */
    public static void invoke(Context context, TopicEntity topic, int from, boolean finishTop) {
        Intent intent = new Intent(context, TopicPageActivity.class);
        intent.putExtra("topicinfo", topic);
        intent.putExtra("from", from);
        context.startActivity(intent);
    }
}
