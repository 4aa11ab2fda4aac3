/*
 * A RelativeLayout overlay that shows a message while the player changes video quality. On a poor
 * network it turns the target quality name into a tappable link. Child views are looked up after
 * inflation. The back button and the link forward taps to a SwitchVideoDefinitionListener that the
 * caller supplies. setVideoDefinitionTip builds the sentence and then styles the quality name
 * where it sits in the text.
 */
package com.calbedor.common.player.widget;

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

import com.calbedor.common.player.R;
import com.calbedor.common.player.listener.SwitchVideoDefinitionListener;
import com.calbedor.common.player.model.VideoInfo;

/**
 * 视频播放--视频切换清晰度弹层
 */

public class VideoDefinitionView extends RelativeLayout {
    private Context mContext;
    private TextView mVideoSwitchDefinition;//视频切换清晰度提示
    private View mVideoSwitchDefinitionLayout;//视频切换清晰度

    private ImageView mBack;

    private SwitchVideoDefinitionListener mSwitchVideoListener;//切换播放地址的回调


    public VideoDefinitionView(Context context) {
        super(context);
        mContext = context;
        initView();

    }

    /**
     * LayoutInflater uses this constructor. Child lookup waits for onFinishInflate, because no
     * children exist yet at this point.
     */
    public VideoDefinitionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    public VideoDefinitionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
    }

    @Override
    protected void onFinishInflate() {
        // initView runs here because findViewById can only find the children once inflation has
        // added them.
        initView();
        super.onFinishInflate();
    }

    private void initView() {
        mVideoSwitchDefinition = (TextView) findViewById(R.id.video_definition_changes_tip);
        mVideoSwitchDefinitionLayout = findViewById(R.id.video_definition_changes_tip_layout);
        mBack = (ImageView) findViewById(R.id.back_1);

        if (mVideoSwitchDefinitionLayout != null) {
            // An empty listener still makes the layout clickable, so taps on it are consumed here
            // instead of reaching views behind it.
            mVideoSwitchDefinitionLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
        }
        if (mBack != null) {
            mBack.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mSwitchVideoListener != null) {
                        mSwitchVideoListener.onBackView();
                    }
                }
            });
        }
    }

    /**
     * Needs the tip TextView found by initView. The quality name from videoInfo.getDesp() is
     * inserted into one of two fixed sentences and then highlighted in place.
     */
    public void setVideoDefinitionTip(final VideoInfo videoInfo, boolean isPoorNetwork) {
        final String desp = videoInfo.getDesp();
        if (isPoorNetwork) {
            mVideoSwitchDefinition.setText("当前网络不太好，切换到" + desp + "试试吧");
        } else {
            mVideoSwitchDefinition.setText("正在切换" + desp + "，请稍后…");
        }
        mVideoSwitchDefinition.setMovementMethod(LinkMovementMethod.getInstance());//需要加这句，否则点击事件无效
        NoUnderlineSpan noUnderlineSpan = new NoUnderlineSpan();

        // Setting a movement method makes the TextView keep its text as a Spannable, so this check
        // normally passes. If it fails, the text is shown unstyled.
        if (mVideoSwitchDefinition.getText() instanceof Spannable) {
            // The start index equals the length of the fixed prefix: the poor-network sentence has
            // 11 characters before the name and the other has 4. For a 2-character name the span
            // is 11..13 or 4..6.
            int start = isPoorNetwork ? 11 : 4;
            int end = start + desp.length();
            Spannable spannable = (Spannable) mVideoSwitchDefinition.getText();
            spannable.setSpan(noUnderlineSpan, start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            spannable.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.ahlib_live_video_player_definition_selected_color)), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            if (isPoorNetwork) {
                // Only the poor-network sentence is tappable. A tap reports true together with the
                // VideoInfo that was passed in.
                spannable.setSpan(new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        if (mSwitchVideoListener != null) {
                            mSwitchVideoListener.onSwitchListener(true, videoInfo);
                        }
                    }

                    @Override
                    public void updateDrawState(TextPaint ds) {
                        int textColor = 0xff4680D1;
                        ds.setColor(textColor);
                        ds.setUnderlineText(false);
                    }
                }, start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            }

            mVideoSwitchDefinition.setText(spannable);
        }
    }


    public void hideOrShowSwitchDefinition(int visibility) {
        mVideoSwitchDefinitionLayout.setVisibility(visibility);
    }

    /**
     * Clears the underline and paints the span in the paint's link color.
     */
    public class NoUnderlineSpan extends UnderlineSpan {
        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setColor(ds.linkColor);
            ds.setUnderlineText(false);
        }
    }

    public void setSwitchVideoListener(SwitchVideoDefinitionListener listener) {
        // A null listener is ignored, so this method cannot clear an earlier listener.
        if (listener != null) {
            mSwitchVideoListener = listener;
        }
    }

    public void hideOrShowBack(boolean isShow) {
        mBack.setVisibility(isShow ? VISIBLE : GONE);
    }
}
