/*
 * Drives three receiver rows inside a FrameLayout as an endless upward ticker over a list of
 * avatar-and-message strings. initView places the rows in slots 0 to 2 and hides the widget.
 * setData binds the first entries, shows the widget and starts a self-reposting 1200ms tick that
 * calls animation() on every row. The row entering the list triggers the shared listener, which
 * binds the next entry; childLoopIndex records the last data position bound, so entries follow in
 * order and wrap around. Detaching stops the tick and reattaching resumes it.
 */
package com.calbedor.gcbcommon.widget.layer;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.calbedor.commontools.android.ScreenUtils;
import com.calbedor.gcbcommon.R;
import com.calbedor.mainlib.common.util.LogUtil;

import java.util.List;

/**
 * 垂直滚动的View
 * 使用步骤：
 *    1、在布局文件中加入R.layout.get_packet_user_content_layout_b(以下只介绍这一种)
 *    2、调用setData设置数据
 *    3、animateRunnable会每隔1200ms执行一次
 *    4、animateRunnable 获取到子VIew调用animation展示动画
 *    5、callback:GetRedPacketUserItemView.OnSlideAnimationListener。可以更改单个ItemView的样式
 */
public class GetRedPacketUserWidget extends LinearLayout {
    private static final String TAG = GetRedPacketUserWidget.class.getSimpleName();
    private static final int DEFAULT_ITEM_SPACE = 20;

    private FrameLayout layoutFlipper;


    /**
     * 开始索引
     */
    private int childLoopIndex = 0;
    /**
     * Set on detach so that only a reattach after a detach restarts the tick; the first attach
     * waits for setData.
     */
    private boolean isDetached = false;

    private Runnable animateRunnable = new Runnable() {
        @Override
        public void run() {
            int childCount = layoutFlipper.getChildCount();
            for (int i = 0; i < childCount; i++) {
                GetRedPacketUserItemView child = (GetRedPacketUserItemView) layoutFlipper.getChildAt(i);
                if (child != null) {
                    child.animation();
                }
            }
            // Reposting from inside the runnable keeps the tick going until removeCallbacks stops
            // it.
            autoAnimation();
        }
    };

    /**
     * 动画开始前会回调到这里，可以设置ItemView的UI效果
     */
    private GetRedPacketUserItemView.OnSlideAnimationListener listener = new GetRedPacketUserItemView.OnSlideAnimationListener() {
        @Override
        public void onPrepare(GetRedPacketUserItemView view) {
            // The pre-increment asks for the entry after the last one bound. For example, with 5
            // entries and childLoopIndex 4 it passes 5, which wraps to entry 0.
            bindData(view, ++childLoopIndex);
        }
    };

    /**
     * 数据源
     */
    private List<String> dataSource;

    public GetRedPacketUserWidget(Context context) {
        super(context);
        initView(context);
    }

    public GetRedPacketUserWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public GetRedPacketUserWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    protected void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.get_packet_user_content_layout_b, this, true);
        layoutFlipper = findViewById(R.id.layout_flipper);

        //推荐Item 数量 3 个
        int childCount = layoutFlipper.getChildCount();

        // At density 3, baseDp is 3px, so rows get a 60px step and enter from 165px below.
        int baseDp = ScreenUtils.dpToPxInt(context, 1);

        // The layout must hold at least three item views; a missing child makes getChildAt return
        // null, and the next call throws.
        GetRedPacketUserItemView item1 = (GetRedPacketUserItemView) layoutFlipper.getChildAt(0);
        item1.init(0, childCount);
        item1.setPrepareTranslationY(baseDp * 55);
        item1.setTranslationStep(baseDp * 20);
        item1.setOnSlideAnimationListener(listener);

        GetRedPacketUserItemView item2 = (GetRedPacketUserItemView) layoutFlipper.getChildAt(1);
        item2.init(1, childCount);
        item2.setPrepareTranslationY(baseDp * 55);
        item2.setTranslationStep(baseDp * 20);
        item2.setOnSlideAnimationListener(listener);

        GetRedPacketUserItemView item3 = (GetRedPacketUserItemView) layoutFlipper.getChildAt(2);
        item3.init(2, childCount);
        item3.setPrepareTranslationY(baseDp * 55);
        item3.setTranslationStep(baseDp * 20);
        item3.setOnSlideAnimationListener(listener);
        setVisibility(GONE);
    }

    /**
     * 添加用户信息数据，每条数据为头像地址和消息，以"#1024&1"或","分隔
     * @param msgList
     */
    public void setData(List<String> msgList) {
        setData(msgList,null);
    }

    public void setData(List<String> msgList, GetRedPacketUserItemView.ItemParam param) {
        // A null list stops any pending tick and leaves the current rows as they are.
        if (msgList == null || layoutFlipper == null) {
            if (animateRunnable != null) {
                removeCallbacks(animateRunnable);
            }
            return;
        }
        if (dataSource != null) {
            dataSource = null;
        }
        this.dataSource = msgList;
        int childCount = layoutFlipper.getChildCount();

        if (dataSource != null) {

            for (int i = 0; i < childCount; i++) {

                GetRedPacketUserItemView item = (GetRedPacketUserItemView) layoutFlipper.getChildAt(i);
                if (param != null) {
                    // The param is applied before binding so the wrap-text settings are in place
                    // when bindData measures.
                    item.setItemParam(param);
                }
                bindData(item, i);
            }
        }
        setVisibility(VISIBLE);
        autoAnimation();
    }

    /**
     * 1.2秒执行1次属性动画
     */
    private void autoAnimation() {
        // Removing first keeps at most one tick pending, even when setData is called repeatedly.
        removeCallbacks(animateRunnable);
        postDelayed(animateRunnable, 1200);
    }

    /**
     * 将数据源中对应索引的数据绑定到item，索引超出数据个数时循环取值
     * @param item
     * @param dataIndex
     */
    private void bindData(GetRedPacketUserItemView item, int dataIndex) {
        if (dataSource == null || dataSource.isEmpty()) {
            return;
        }
        // Indexes up to size are accepted because size wraps to 0. Beyond that, childLoopIndex
        // resets and the row is not rebound; for example, one entry with three rows leaves the
        // third row's content unchanged.
        if(dataIndex<0||dataIndex>dataSource.size()){
            childLoopIndex = 0;
            LogUtil.e(TAG," bindData = "+childLoopIndex);
            return;
        }
        int index = dataIndex % dataSource.size();
        item.setVisibility(VISIBLE);

        String msg = dataSource.get(index);

        String[] array = null;

        if (!TextUtils.isEmpty(msg)) {
            // The #1024&1 separator wins when present; otherwise a comma splits the url from the
            // message. An entry with no separator has one part, so the
            // ArrayIndexOutOfBoundsException below is caught and logged, leaving the row visible
            // with its old content.
            if (msg.contains("#1024&1")) {
                array = msg.split("#1024&1");
            } else {
                array = msg.split(",");
            }

            try {
                item.bindData(array[0], array[1], index);
            } catch (Exception e) {
                LogUtil.e(TAG, "", e);
            }
        }

        // Stored as the wrapped index, so the next onPrepare continues from here.
        childLoopIndex = index;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if(isDetached){
            isDetached = false;
            autoAnimation();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        isDetached = true;
        removeCallbacks(animateRunnable);
    }
}
