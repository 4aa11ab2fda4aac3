/*
 * A floating menu dialog tied to the Activity passed in as its context. Its close, settings, play,
 * create and switch-version views each forward a tap to IMenuCallback when one is set; only a
 * short tap on close dismisses the menu directly. updateABTest shows or hides the group label and
 * sets its text. When the window detaches, checkActivity uses the Activity's finishing and
 * destroyed flags to decide between reporting the activity alive and force-dismissing.
 */
package com.calbedor.common.ahfloat.abtest;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.calbedor.common.ahfloat.R;
import com.calbedor.common.ahfloat.Widgets.CustomDialog;
import com.calbedor.common.ahfloat.utils.LogUtils;
import com.calbedor.common.ahfloat.utils.ViewUtils;

public class MenuPage extends CustomDialog {

    private TextView mTestName;
    private static String TAG = "FloatView.MenuPage";
    private IMenuCallback mCallback;
    private TextView mVersion;
    private String mCurrentVersion;
    /**
     * The Activity whose isFinishing and isDestroyed flags checkActivity reads on detach.
     */
    Activity mAttachedActivity;

    public MenuPage(Context context) {
        super(context);
        // Every constructor casts its context, so passing a non-Activity context throws
        // ClassCastException.
        initActivity((Activity) context);
    }

    private void initActivity(Activity activity) {
        mAttachedActivity = activity;
    }

    public MenuPage(Context context, int themeResId) {
        super(context, themeResId);
        initActivity((Activity) context);
    }

    protected MenuPage(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        initActivity((Activity) context);
    }

    @Override
    protected int layoutId() {
        return R.layout.layout_menu_dialog;
    }

    @Override
    protected int getHeight(int mScreenHeight) {
        return super.getHeight(mScreenHeight);
    }

    @Override
    protected void initView(Context context, View mContentView) {
        // A dim amount of 0.05, on the 0 to 1 scale, leaves the content behind the menu almost
        // undimmed.
        getWindow().setDimAmount(0.05f);
        View closeView = mContentView.findViewById(R.id.menu_close);
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        closeView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if(mCallback != null){
                    mCallback.onKeyLongPress();
                }
                // Returning false leaves the long press unconsumed, so releasing the touch can
                // still run the click listener above and dismiss the menu.
                return false;
            }
        });

        // Stored in a field because updateABTest writes to it later; updateABTest therefore needs
        // initView to have run first.
        mTestName = (TextView) mContentView.findViewById(R.id.menu_test_name);
        // This action view and the ones below only notify the callback and leave the menu open;
        // with no callback set, a tap does nothing.
        mContentView.findViewById(R.id.menu_settings).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mCallback != null){
                    mCallback.onSettingClick();
                }
            }
        });
        mContentView.findViewById(R.id.menu_play).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mCallback != null){
                    mCallback.onPlayClick();
                }

            }
        });
        mContentView.findViewById(R.id.menu_creat_norm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mCallback != null){
                    mCallback.onCreateTargetClick();
                }
            }
        });
        mVersion = (TextView) mContentView.findViewById(R.id.menu_switch_version);
        mVersion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mCallback != null){
                    mCallback.onSwitchVersionClick();
                }
            }
        });
    }

    /**
     * TextUtils.isEmpty treats both null and "" as empty and hides the label. The text is set in
     * either case. Example: "B" makes the label visible showing B, and "" hides it.
     */
    public void updateABTest(String group){
        mCurrentVersion = group;
        if(TextUtils.isEmpty(mCurrentVersion)){
            ViewUtils.setGone(mTestName, true);
        } else {
            ViewUtils.setGone(mTestName, false);
        }
        mTestName.setText(group);
        LogUtils.d(TAG, "updateABTest: " + group);
    }

    @Override
    public void onAttachedToWindow() {
        LogUtils.i(TAG, "onAttachedToWindow, mCurrentVersion:" + mCurrentVersion);

        super.onAttachedToWindow();
    }

    // 此处判断 Activity 状态，来区分 MenuPage显示逻辑
    @Override
    public void onDetachedFromWindow() {
        // The activity check and its callback run before the base class handles the detach.
        checkActivity(getContext());
        super.onDetachedFromWindow();
    }

    public Activity getAttachedActivity(){
        return mAttachedActivity;
    }

    private void checkActivity(Context context) {
        LogUtils.i(TAG, "onDetachedFromWindow, isShowing:" + isShowing() + "; activity.isFinishing(): " + mAttachedActivity.isFinishing() + "; activity.isDestroyed():" + mAttachedActivity.isDestroyed());
        // If the activity is alive, the callback gets true and the dialog is left alone. Otherwise
        // the dialog is dismissed and the callback gets false, but only if the dialog is still
        // showing; if it is not, no callback fires.
        if (!(mAttachedActivity.isDestroyed() || mAttachedActivity.isFinishing())) {
            if(mCallback != null){
                mCallback.onDetachedFromWindow(true);
            }
        } else {
            LogUtils.w(TAG, "so Force Dissmiss Dialog Self");
            if(isShowing()){
                dismiss();
                if(mCallback != null){
                    mCallback.onDetachedFromWindow(false);
                }
            }
        }
    }

    public void setCallback(IMenuCallback callback) {
        this.mCallback = callback;
    }

    /**
     * Package-private; onDetachedFromWindow's flag tells the receiver whether the attached
     * activity was still alive.
     */
    interface IMenuCallback{
        void onKeyLongPress();
        void onDetachedFromWindow(boolean activityAlive);
        void onSettingClick();
        void onCreateTargetClick();
        void onPlayClick();
        void onSwitchVersionClick();
    }
}
