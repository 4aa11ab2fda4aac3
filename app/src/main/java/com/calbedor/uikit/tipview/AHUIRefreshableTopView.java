/*
 * Vertical container that holds at most one AHUITipView and sends list scroll and header-pull
 * events to it so the tip can hide itself. addTipView builds a fresh tip each time and throws the
 * previous one away. In MARGIN mode the tip slides itself out. In SCROLL_TO mode this view sits
 * above its parent's top through a negative top margin, and the tip's show and hide callbacks
 * scroll the parent to reveal or cover it. setHideType must run after this view is attached and
 * before addTipView, because addTipView reads the mode once.
 */
package com.calbedor.uikit.tipview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AbsListView;
import android.widget.LinearLayout;

import com.calbedor.uikit.R;
import com.calbedor.commonlib.tools.ScreenUtils;

public class AHUIRefreshableTopView extends LinearLayout {

    private Context mContext;
    private AHUITipView mTipView;
    /**
     * Starts at the smallest positive float, so on the first onScrollHeader call isUp is true only
     * when y is 0 or negative.
     */
    private float mLastY = Float.MIN_VALUE;//最后Y坐标
    /**
     * Once cleared by removeScrollListener it is never set back, so the scroll and pull methods
     * stay inert while hideTipView still works.
     */
    private boolean mIsAllowListener = true;//是否允许滑动监听

    private HideType mHideType = HideType.MARGIN;
    public enum HideType{
        MARGIN, SCROLL_TO
    }

    public AHUIRefreshableTopView(Context context) {
        this(context, null);
    }

    public AHUIRefreshableTopView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        setOrientation(VERTICAL);
    }

    /**
     * Any exception is printed and swallowed. The return value can then be null, or a tip that is
     * only partly set up, so callers should check it.
     */
    public AHUITipView addTipView(){
        try {
            removeAllViews();
            if(mTipView != null){
                mTipView.clear();
                mTipView = null;

                // The parent may be left scrolled from a previous tip, so it is reset before the
                // new tip is built.
                if(mHideType == HideType.SCROLL_TO){
                    ViewGroup parent = (ViewGroup)getParent();
                    if(parent != null){
                        parent.scrollTo(0, 0);
                    }
                }
            }
            mTipView = new AHUITipView(mContext);
            // The slot is 36 dp tall, while AHUITipView measures itself at 32 dp, and the vertical
            // gravity centres it inside the slot.
            final int tipHeight = ScreenUtils.dpToPxInt(mContext, 36);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, tipHeight);
            layoutParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL;
            addView(mTipView, layoutParams);

            if(mHideType == HideType.SCROLL_TO){
                // This cast is safe only because setHideType keeps SCROLL_TO solely when the
                // layout params are MarginLayoutParams.
                ViewGroup.MarginLayoutParams linearLayoutParams = (ViewGroup.MarginLayoutParams)getLayoutParams();
                linearLayoutParams.topMargin = -tipHeight;
                setLayoutParams(linearLayoutParams);

                mTipView.setTipHideListener(new AHUITipView.TipHideListener() {

                    @Override
                    public void onTipHide(int offset, boolean isEnd) {
                        ViewGroup parent = (ViewGroup)getParent();
                        if(parent != null) {
                            // offset runs from 0 to 40 dp (the tip's 32 dp × 1.25), so the parent
                            // scroll goes from -36 dp to +4 dp. The last callback then snaps the
                            // scroll back to 0.
                            parent.scrollTo(0, offset - tipHeight);
                            if(isEnd){
                                parent.scrollTo(0, 0);
                            }
                        }
                    }

                    @Override
                    public void onTipShow() {
                        ViewGroup parent = (ViewGroup)getParent();
                        if(parent != null) {
                            // Called on every show-animation frame, so the parent keeps scrolling
                            // up by the tip height to reveal this bar.
                            parent.scrollTo(0, -tipHeight);
                        }
                    }
                });
            }

        } catch (Exception exception) {
            exception.printStackTrace();
        }
        return mTipView;
    }

    /**
     * 滑动监听
     */
    public void onScroll(AbsListView view, int top){
        if(mTipView != null && mIsAllowListener) {
            mTipView.onScroll(view, top);
        }
    }

    public void onScrollHeader(float y){
        // Compares y with the previous call: a smaller y counts as upward, which asks the tip to
        // hide.
        boolean isUp = y < mLastY;
        mLastY = y;
        if(mTipView != null && mIsAllowListener){
            mTipView.onPullHeader(isUp);
        }
    }

    /**
     * 下拉头部时隐藏提示
     */
    public void onPullHeader(){
        if(mTipView != null && mIsAllowListener) {
            mTipView.hide();
        }
    }

    public void hideTipView(){
        if(mTipView != null) {
            mTipView.hide();
        }
    }

    public void removeScrollListener(){
        mIsAllowListener = false;
    }

    public boolean isVisible(){
        // Counts the tip as visible while it is showing, shown or hiding; only a full hide returns
        // false.
        return mTipView != null && mTipView.getState() != AHUITipView.ViewState.STATE_HIDE;
    }

    /**
     * 设置隐藏类型
     * @param hideType 默认为margin类型
     */
    public void setHideType(HideType hideType){
        mHideType = hideType;
        if(mHideType == HideType.SCROLL_TO){
            ViewParent parent = getParent();
            ViewGroup.LayoutParams params = getLayoutParams();
            // Falls back to MARGIN when there is no parent yet or the params cannot carry a
            // margin. In that case the background is not changed.
            if(parent == null || params == null || !(params instanceof ViewGroup.MarginLayoutParams)){
                mHideType = HideType.MARGIN;
            }else{
                setBackgroundColor(getResources().getColor(R.color.ahtip_common_color09));
            }
        }
    }
}
