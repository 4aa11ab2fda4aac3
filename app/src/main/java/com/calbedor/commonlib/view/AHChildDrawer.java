/*
 * A full-size LinearLayout that inflates a bottom SlidingDrawer panel with a title bar, back and
 * close buttons, and a container for views the caller adds. openDrawer shows the host and animates
 * the panel up. Every animated close, whether from the back button, closeDrawer or a tap on the
 * host outside the panel, ends in the drawer's close callback hiding the whole host. The two
 * buttons report to optional listeners, and skinchange, run once at the end of init, applies
 * colors from resources.
 */
package com.calbedor.commonlib.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SlidingDrawer;
import android.widget.TextView;

import com.calbedor.commonlib.R;

public class AHChildDrawer extends LinearLayout implements View.OnClickListener {

    private Context context;
    private SlidingDrawer drawer;
    private TextView btnCancel, btnClose, tvTitle;
    private LinearLayout subContainer;
    private onClickCloseListener mCloseListener;
    private OnCancelListener mCancelListener;
    private View mContentLayout;//内容，即抽屉的整个内容
    private View topContainer;// 抽屉标头
    /**
     * Values accepted by setFinishMode: 1 labels the close button 关闭 and 2 labels it 完成.
     */
    private final int SINGLE_MODE = 1;
    private final int MULTI_MODE = 2;

    public AHChildDrawer(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public AHChildDrawer(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    private void init() {
        // The layout is inflated without a parent and added as this view's only child near the end
        // of init; skinchange needs every view found below, so it runs last.
        View obj = View.inflate(context, R.layout.ahlib_common_child_drawer, null);
        setFocusable(false);
        drawer = (SlidingDrawer) obj.findViewById(R.id.ah_drawer);
        mContentLayout = obj.findViewById(R.id.content);
        topContainer = obj.findViewById(R.id.drawer_operation_layout_child);

        // Hiding the host only once the close animation has finished keeps the slide-down visible
        // and stops the empty host from covering the screen afterwards.
        drawer.setOnDrawerCloseListener(new SlidingDrawer.OnDrawerCloseListener() {

            @Override
            public void onDrawerClosed() {
                setVisibility(View.GONE);
            }
        });
        subContainer = (LinearLayout) obj.findViewById(R.id.subdrawer_content);
        btnCancel = (TextView) obj.findViewById(R.id.tv_back);
        btnCancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCancelListener != null)
                    mCancelListener.onChildCancel();
                closeDrawer();
            }
        });
        btnClose = (TextView) obj.findViewById(R.id.tv_close);
        btnClose.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike the back button, this does not close the drawer: it runs the
                // onClickFinish hook and then the listener, so one of them must call closeDrawer
                // if the panel should go away.
                onClickFinish();
                if (mCloseListener != null)
                    mCloseListener.onCloseDrawer();
            }
        });
        tvTitle = (TextView) obj.findViewById(R.id.tv_title);
        // The empty listener makes the drawer clickable, so taps on the panel are consumed there
        // and never reach the host's onClick, which would close it.
        drawer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        drawer.setOnDrawerOpenListener(new SlidingDrawer.OnDrawerOpenListener() {

            @Override
            public void onDrawerOpened() {
                setFocusable(true);
                setEnabled(true);

            }
        });
        addView(obj);
        // BOTTOM gravity pins the panel to the host's lower edge, and the host's own click
        // listener turns taps above it into closeDrawer.
        setGravity(Gravity.BOTTOM);
        setOnClickListener(this);

        skinchange();
    }

    public void openDrawer() {
        // Snapping closed first means animateOpen always slides up from the bottom, even if the
        // drawer was left open.
        drawer.close();
        setVisibility(View.VISIBLE);
        drawer.animateOpen();
    }

    public SlidingDrawer getDrawer() {
        return drawer;
    }

    public void setCancelButtonEnable(boolean isEnable) {
        if (!isEnable) {
            btnCancel.setVisibility(View.GONE);
        } else {
            btnCancel.setVisibility(View.VISIBLE);
        }
    }

    public void closeDrawer() {
        drawer.animateClose();
    }

    /**
     * Empty hook that the close button runs before the close listener; subclasses override it.
     */
    protected void onClickFinish() {

    }

    public void addDrawerChildView(View view) {
        subContainer.addView(view);
    }

    @Override
    public void onClick(View v) {
        int rid = v.getId();
        closeDrawer();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        System.out.println("subkeydown");
        return super.onKeyDown(keyCode, event);
    }

    public void setOnClickCloseListener(onClickCloseListener closeListener) {
        this.mCloseListener = closeListener;
    }

    public void setOnCancelListener(OnCancelListener cancelListener) {
        this.mCancelListener = cancelListener;
    }

    public void setTitleText(String title) {
        tvTitle.setText(title);
    }

    /**
     * 设置标头的完成按钮为单个模式或者多个模式
     *
     * @param mode AHChildDrawer.SINGLE_MODE ；AHChildDrawer.MULTI_MODE
     */
    public void setFinishMode(int mode) {
        // Modes other than 1 or 2 leave the current label unchanged.
        switch (mode) {
            case SINGLE_MODE:
                btnClose.setText("关闭");
                break;
            case MULTI_MODE:
                btnClose.setText("完成");
                break;
            default:
                break;
        }
    }

    /**
     * 换肤
     */
    public void skinchange() {
        mContentLayout.setBackgroundColor(getResources().getColor(R.color.ahlib_common_bgcolor01));
        tvTitle.setTextColor(getResources().getColor(R.color.ahlib_common_textcolor03));
        topContainer.setBackgroundColor(getResources().getColor(R.color.ahlib_common_bgcolor05));
        subContainer.setBackgroundColor(getResources().getColor(R.color.ahlib_common_bgcolor01));
    }

    /**
     * 抽屉关闭监听器
     */
    public interface onClickCloseListener {
        public void onCloseDrawer();
    }

    /**
     * 点击返回按钮时的回调
     */
    public interface OnCancelListener {
        public void onChildCancel();
    }


}
