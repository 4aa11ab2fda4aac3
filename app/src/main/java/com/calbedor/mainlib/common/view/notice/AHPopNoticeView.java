/*
 * Displays one notice entry as a title, highlighted content, a jump button and a rounded icon, and
 * turns touches into either a click or a close. setData fills the children inflated in init and
 * tags the jump button with the entry for the click handler. Content may wrap parts in ㊣ pairs,
 * which are shown bold and coloured with the markers removed. Every touch is consumed here and
 * reported through the two listener interfaces.
 */
package com.calbedor.mainlib.common.view.notice;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calbedor.commonlib.view.imageview.AHDisplayOptions;
import com.calbedor.commonlib.view.imageview.AHPictureView;
import com.calbedor.commonlib.view.imageview.AHRoundingParams;
import com.calbedor.commontools.android.ScreenUtils;
import com.calbedor.mainlib.R;
import com.calbedor.mainlib.common.util.LogUtil;
import com.calbedor.mainlib.common.view.notice.entity.AHPopNoticeEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 实时消息提醒
 */
public class AHPopNoticeView extends RelativeLayout {

    private static final String TAG = "IMClient";
    /**
     * Paired around text to emphasise in setContent; it is a single UTF-16 char, which the index
     * shift there relies on.
     */
    private static final String SYMBOL_SPLIT = "㊣";
    private View view;
    private TextView tvTitle;
    private TextView tvContent;
    private AHPictureView imgPhoto;
    private TextView tvJump;
    private int mLastY;
    private int mLastX;
    /**
     * Movement limit in pixels, checked on each axis separately between down and up.
     */
    private int mLimitOffset = 20;
    private NoticeTouchListener listener;
    private NoticeClickListener clickListener;
    private Context mContext;

    public AHPopNoticeView(Context context) {
        this(context, null);

    }

    public AHPopNoticeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AHPopNoticeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // 6 dp corner radius for the icon, set before init and reused by every setData.
        radius = ScreenUtils.dpToPxInt(context, 6);
        this.mContext = context;
        init();
    }

    private void init() {

        view = LayoutInflater.from(getContext()).inflate(R.layout.ahlib_pop_notice, this);
        tvTitle = view.findViewById(R.id.tv_title);
        tvContent = view.findViewById(R.id.tv_content);
        tvJump = view.findViewById(R.id.tv_jump);
        imgPhoto = view.findViewById(R.id.img_photo);
    }

    private float radius;

    public void setData(AHPopNoticeEntity ahPopNoticeEntity) {
        setText(tvTitle, ahPopNoticeEntity.getTitle());
        setContent(ahPopNoticeEntity.getContent());
        // Without button text a default label is used; text over 4 chars is cut to its first 4
        // plus "...", e.g. 5 chars become 4 chars and three dots.
        if(TextUtils.isEmpty(ahPopNoticeEntity.getButtonText())){
            tvJump.setText("立即前往");
        }else if (ahPopNoticeEntity.getButtonText().length() > 4){
            String strLeft = ahPopNoticeEntity.getButtonText().substring(0, 4);
            tvJump.setText(strLeft + "...");
        }else {
            tvJump.setText(ahPopNoticeEntity.getButtonText());
        }
        tvJump.setTag(ahPopNoticeEntity);
        AHDisplayOptions displayOptions = AHDisplayOptions.newInstance(getResources());
        AHRoundingParams roundingParams = AHRoundingParams.fromCornersRadius(radius);
        displayOptions.setRoundingParams(roundingParams);
        displayOptions.setPlaceholderImage(R.drawable.ahlib_notice_default_icon);
        displayOptions.setFailureImage(R.drawable.ahlib_notice_default_icon);
        imgPhoto.setDisplayOptions(displayOptions);
        imgPhoto.setPictureUrl(ahPopNoticeEntity.getIcon());
    }

    private void setText(TextView textView, String text) {
        if (TextUtils.isEmpty(text)) {
            textView.setText("");
        } else {
            textView.setText(text);
        }
    }

    private void setContent(String content) {
        if (TextUtils.isEmpty(content)) {
            tvContent.setText("");
            return;
        }
        if (!content.contains(SYMBOL_SPLIT)) {
            tvContent.setText(content);
            return;
        }

        // Records the index of each marker in the original string, e.g. a㊣bc㊣d gives 1 and 4.
        positions = new ArrayList<>();
        for (int i = 0; i < content.length(); i++) {
            if (content.startsWith(SYMBOL_SPLIT, i)) {
                positions.add(i);
            }
        }
        // Joining the split parts drops every marker, so the example becomes abcd; split discards
        // only trailing empty pieces, which add nothing to the join.
        String[] split11 = content.split(SYMBOL_SPLIT);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < split11.length; i++) {
            sb.append(split11[i]);
        }
        // An odd marker count cannot be paired, so the text is shown without markers and without
        // styling.
        if (positions.size() % 2 != 0) {
            LogUtil.d("符号不匹配，请检查标题");
            tvContent.setText(sb.toString());
            return;
        }
        SpannableString ssb = new SpannableString(sb.toString());
        for (int i = 0; i < positions.size(); i = i + 2) {
            // Each marker before a position shifts later text left by one, so start is
            // positions[i]-i and end positions[i+1]-(i+1); the example spans 1 to 3, covering bc.
            ssb.setSpan(new ForegroundColorSpan(Color.parseColor("#111E36")), positions.get(i) - i, positions.get(i + 1) - (i + 1), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            //加粗
            ssb.setSpan(new StyleSpan(Typeface.BOLD), positions.get(i) - i, positions.get(i + 1) - (i + 1), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

        }
        tvContent.setText(ssb);
    }


    private List<Integer> positions;

    /**
     * Always returns true so this view gets the whole gesture. On up, movement within 20 px on
     * both axes counts as a tap and calls click; e.g. down at y 50 and up at y 10 moves 40 px, so
     * close is called.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int x = (int) event.getX();
        int y = (int) event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // 获取到手指处的横坐标和纵坐标
                mLastX = (int) event.getX();
                mLastY = (int) event.getY();
                break;
            case MotionEvent.ACTION_UP:
                int offsetX = x - mLastX;
                int offsetY = y - mLastY;

                boolean withinOffset = Math.abs(offsetY) <= mLimitOffset &&
                        Math.abs(offsetX) <= mLimitOffset;
                // After this the flag is true for movement beyond the limit, which closes, and
                // false for a tap, which clicks.
                withinOffset = !withinOffset; // 检验偏移范围是否合规
                if (withinOffset) {
                    if (listener != null) {
                        listener.close();
                    }
                } else {
                    if (clickListener != null) {
                        clickListener.click();
                    }
                }
                break;
        }

        return true;
    }

    public void setListener(NoticeTouchListener noticeTouchListener) {
        this.listener = noticeTouchListener;
    }

    public void setNoticeClickListener(NoticeClickListener noticeClickListener) {
        this.clickListener = noticeClickListener;
    }

    interface NoticeTouchListener {
        void close();
    }

    interface NoticeClickListener {
        void click();
    }

    /**
     * Exposed so the click handler can read the entity tagged by setData.
     */
    public TextView getTvJump() {
        return tvJump;
    }


}
