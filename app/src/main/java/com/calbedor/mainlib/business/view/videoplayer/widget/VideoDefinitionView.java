/*
 * Overlay shown over the video player while the definition changes, holding a tip line and a back
 * button. It can be built in code or inflated from XML. Its child views are looked up once they
 * exist, and taps on the back button or on the highlighted definition name go to a
 * VideoTopBar.SwitchVideoDefinitionListener that the caller sets. setVideoDefinitionTip rewrites
 * the tip on each call. It colors the definition name and, on a poor network, turns the name into
 * a link that asks to switch.
 */
package com.calbedor.mainlib.business.view.videoplayer.widget;

import android.content.Context;
import android.text.Spannable;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calbedor.mainlib.R;
import com.calbedor.mainlib.business.view.videoplayer.model.VideoInfo;

/**
 * 切换清晰度的view
 */

public class VideoDefinitionView extends RelativeLayout {

    private Context mContext;

    //清晰度切换Layout，放置顶部提示Layout
    private View mVideoSwitchDefinitionLayout;

    //清晰度切换bar
    private TextView mVideoSwitchDefinition;

    //视频切换监听
    private VideoTopBar.SwitchVideoDefinitionListener mSwitchVideoListener;

    private ImageView mBack;

    /**
     * Built in code, the layout has no children yet, so initView finds nothing and returns at its
     * null check; no click listeners are attached on this path.
     */
    public VideoDefinitionView(Context context) {
        super(context);

        this.mContext = context;

        initView();
    }

    /**
     * The inflation constructors leave the view lookup to onFinishInflate, when the XML children
     * have been added.
     */
    public VideoDefinitionView(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.mContext = context;
    }

    public VideoDefinitionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        this.mContext = context;
    }

    @Override
    protected void onFinishInflate() {
        initView();
        super.onFinishInflate();
    }

    /**
     * The lookups search this layout's own children. The early return checks only the layout and
     * the back button; the tip TextView is not checked here and is used directly by
     * setVideoDefinitionTip.
     */
    private void initView() {
        mVideoSwitchDefinition = (TextView) findViewById(R.id.video_definition_changes_tip);
        mVideoSwitchDefinitionLayout = findViewById(R.id.video_definition_changes_tip_layout);
        mBack = (ImageView) findViewById(R.id.back_1);
        if (mVideoSwitchDefinitionLayout == null || mBack == null) {
            return;
        }

        //屏蔽点击事件，不让点到后面的界面上
        mVideoSwitchDefinitionLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        mBack.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener may be set after initView runs, or not at all, hence the null
                // check.
                if (mSwitchVideoListener != null) {
                    mSwitchVideoListener.onBackView();
                }
            }
        });
    }

    /**
     * 设置视频切换清晰度tip文案
     *
     * @param isNetPoor : 是否是网络不好
     */
    public void setVideoDefinitionTip(VideoInfo info, boolean isNetPoor) {
        // Kept in a final local so the ClickableSpan below can report this info when tapped.
        final VideoInfo mInfo = info;
        StringBuilder sb = new StringBuilder();
        String desp = info.getDesp();
        if (isNetPoor) {
            sb.append("当前网络不太好，切换到" + desp + "试试吧");
        } else {
            sb.append("正在切换" + desp + "，请稍后…");
        }
        mVideoSwitchDefinition.setText(sb.toString());
        // LinkMovementMethod routes taps on the text to a ClickableSpan; without it the link would
        // not respond.
        mVideoSwitchDefinition.setMovementMethod(LinkMovementMethod.getInstance());

        NoUnderlineSpan noUnderlineSpan = new NoUnderlineSpan();
        if (mVideoSwitchDefinition.getText() instanceof Spannable) {
            int end = 0;
            int begin = 0;
            // Span offsets are the character length of the fixed prefix before desp: 11 for the
            // poor-network sentence and 4 for the switching sentence. With a two-character desp,
            // the switching case spans 4 to 6. Changing either sentence means changing these
            // numbers.
            if (isNetPoor) {
                begin = 11;
            } else {
                begin = 4;
            }
            end = begin + desp.length();
            Spannable spannable = (Spannable) mVideoSwitchDefinition.getText();
            spannable.setSpan(noUnderlineSpan, begin, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            spannable.setSpan(new ForegroundColorSpan(
                            getResources().getColor(R.color.ahlib_video_player_definition_selected_color)), begin,
                    end,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // Only the poor-network tip is clickable. Its span repaints the name in a fixed blue
            // with no underline and, on tap, asks the listener to switch with the captured info.
            if (isNetPoor) {
                ClickableSpan clickableSpan = new ClickableSpan() {

                    @Override
                    public void updateDrawState(TextPaint ds) {
                        ds.setColor(0xFF4680D1);
                        ds.setUnderlineText(false);
                    }

                    @Override
                    public void onClick(View widget) {
                        if (mSwitchVideoListener != null) {
                            mSwitchVideoListener.onSwitchListener(true, mInfo);
                        }
                    }
                };

                spannable.setSpan(clickableSpan, begin, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            }
            mVideoSwitchDefinition.setText(spannable);
        }
    }

    public void hideOrShowSwitchDefinition(int visibility) {
        mVideoSwitchDefinitionLayout.setVisibility(visibility);
    }

    /**
     * A null listener is ignored, so a listener that has been set cannot be cleared through this
     * method.
     */
    public void setSwitchVideoListener(VideoTopBar.SwitchVideoDefinitionListener listener) {
        if (listener != null) {
            mSwitchVideoListener = listener;
        }
    }

    /**
     * Span that draws its range in the paint's link color with no underline.
     */
    public class NoUnderlineSpan extends UnderlineSpan {
        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setColor(ds.linkColor);
            ds.setUnderlineText(false);
        }
    }

    /**
     * Shows or removes the back button; GONE also frees its layout space.
     */
    public void hideOrShowBack(boolean isShow) {
        mBack.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }
}
