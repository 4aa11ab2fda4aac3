/*
 * Singleton that provides voice input for the activity at the top of ActivityStack, reached in one
 * of two ways. In the layout style, it watches the decor view's layout passes, estimates the soft
 * keyboard height, and floats a button just above the keyboard. Otherwise it goes straight to the
 * microphone permission flow. Both the button and the direct path end by starting
 * VoiceTransparentActivity. Results come back as CallbackResult events on AHEventBus; after a
 * delay and a fade-out, the top activity is finished and the stored IVoiceCallBack is invoked.
 * closePopupWindow undoes everything a call method sets up; onlyClosePopWindow removes only the
 * popup and the layout listener.
 */
package com.calbedor.mainlib.business.voicesdk.input.tools;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.PopupWindow;

import com.calbedor.abtest.AHABTesting;
import com.calbedor.aheventbus.AHEventBus;
import com.calbedor.aheventbus.Subscribe;
import com.calbedor.business.permission.AHPermission;
import com.calbedor.business.permission.Action;
import com.calbedor.business.permission.Permission;
import com.calbedor.business.permission.Rationale;
import com.calbedor.business.permission.RequestExecutor;
import com.calbedor.business.permission.Setting;
import com.calbedor.commonlib.tools.ClickUtil;
import com.calbedor.commonlib.view.alert.AHCustomDialog;
import com.calbedor.commontools.android.ScreenUtils;
import com.calbedor.mainlib.R;
import com.calbedor.mainlib.business.analysis.UmsAnalytics;
import com.calbedor.mainlib.business.analysis.UmsParams;
import com.calbedor.mainlib.business.voicesdk.input.act.VoiceTransparentActivity;
import com.calbedor.mainlib.business.voicesdk.input.callback.IVoiceCallBack;
import com.calbedor.mainlib.business.voicesdk.input.entity.CallbackResult;
import com.calbedor.mainlib.core.ActivityStack;
import com.calbedor.mainlib.utils.CheckUtil;

import java.lang.reflect.Field;
import java.util.List;

public class VoiceInputTool implements ViewTreeObserver.OnGlobalLayoutListener{

    /**
     * Decor view that the layout listener is attached to. Each layout-style call replaces it after
     * detaching the listener from the previous one.
     */
    private View mRootView;
    /**
     * Created on the thread that calls a callInputKeyBoard method. It carries the delayed activity
     * launch and the delayed result delivery. closePopupWindow clears it and sets it to null.
     */
    private Handler mHandler;
    private IVoiceCallBack mIVoiceCallBack;
    private boolean mIsCallVoice;//是否主动调用了语音软键盘
    private PopupWindow mSoftKeyboardTopPopupWindow;
    /**
     * volatile so the double-checked locking in getInstance publishes a fully built instance to
     * other threads.
     */
    private static volatile VoiceInputTool mInstance = null;

    public static VoiceInputTool getInstance() {
        if (mInstance == null) {
            synchronized (VoiceInputTool.class) {
                if (mInstance == null) {
                    mInstance = new VoiceInputTool();
                }
            }
        }
        return mInstance;
    }

    /**
     * Records whether the previous layout pass judged the keyboard open, so the popup is closed
     * only on the open-to-closed change.
     */
    private boolean mIsSoftKeyBoardShowing = false;
    /**
     * Source id for analytics; -1 means unset, and events then omit "sourceid".
     */
    private int mFrom = -1;

    /**
     * @deprecated 使用两个参数
     */
    @Deprecated
    public void callInputKeyBoard(IVoiceCallBack iVoiceCallBack) {
        callInputKeyBoard(true, -1, iVoiceCallBack);
    }

    public void callInputKeyBoard(int from, IVoiceCallBack iVoiceCallBack) {
        callInputKeyBoard(true, from, iVoiceCallBack);
    }

    /**
     * When isUseLayoutStyle is false, the else branch passes true (false == false), so the
     * keyboard is hidden before the activity starts. The callback and handler are stored after the
     * permission request begins.
     */
    public void callInputKeyBoard(boolean isUseLayoutStyle, int from, IVoiceCallBack iVoiceCallBack) {
        mFrom = from;
        mIsCallVoice = true;
        if (isUseLayoutStyle) {
            try {
                // Detaching from the old decor view first keeps a single registration when calls
                // repeat or the top activity changes.
                if (mRootView != null) {
                    mRootView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
                mRootView = ActivityStack.getStackTop().getWindow().getDecorView();
                mRootView.getViewTreeObserver().addOnGlobalLayoutListener(this);
            } catch (Exception e) {
            }

        } else {
            callVoiceTransparentActivity(false == isUseLayoutStyle);
        }
        // The check prevents a second registration when the method is called again before
        // closePopupWindow.
        if (!AHEventBus.getDefault().isRegistered(this)) {
            AHEventBus.getDefault().register(this);
        }
        mIVoiceCallBack = iVoiceCallBack;
        mHandler = new Handler();
    }



    /**
     * Integer form of the style flag: 0 watches the keyboard, 1 launches directly, and any other
     * value does neither. Every value still registers on the bus and stores the callback.
     */
    public void callInputKeyBoardRN(int isUseLayoutStyle, int from, IVoiceCallBack iVoiceCallBack) {
        mFrom = from;
        mIsCallVoice = true;
        if (isUseLayoutStyle == 0) {
            try {
                if (mRootView != null) {
                    mRootView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
                mRootView = ActivityStack.getStackTop().getWindow().getDecorView();
                mRootView.getViewTreeObserver().addOnGlobalLayoutListener(this);
            } catch (Exception e) {
            }

        } else if(isUseLayoutStyle == 1){
            callVoiceTransparentActivity(true);
        }
        if (!AHEventBus.getDefault().isRegistered(this)) {
            AHEventBus.getDefault().register(this);
        }
        mIVoiceCallBack = iVoiceCallBack;
        mHandler = new Handler();
    }


    private int statusBarHeight;
    @Override
    public void onGlobalLayout() {
        Rect r = new Rect();
        try {
            mRootView.getWindowVisibleDisplayFrame(r);
            int screenHeight = mRootView.getRootView().getHeight();
            int heightDifference = screenHeight - (r.bottom - r.top);

            // The status bar height resource id is read by reflection from the platform's internal
            // dimen class. Any failure lands in the catch, and that layout pass changes nothing.
            Class<?> c = Class.forName("com.android.internal.R$dimen");
            Object obj = c.newInstance();
            Field field = c.getField("status_bar_height");
            int x = Integer.parseInt(field.get(obj).toString());
            statusBarHeight = ActivityStack.getStackTop().getResources().getDimensionPixelSize(x);
            heightDifference = Math.abs(heightDifference - statusBarHeight);
            if (heightDifference > (screenHeight / 5) && heightDifference < screenHeight) {
                mIsSoftKeyBoardShowing = true;
                int screenWidth = ScreenUtils.getScreenWidth(ActivityStack.getStackTop());
                showKeyboardTopPopupWindow(screenWidth / 2, heightDifference);
            } else {

                // Closing also detaches this listener, so once the keyboard hides, the popup will
                // not return until a layout-style call attaches it again.
                if (mIsSoftKeyBoardShowing) {
                    onlyClosePopWindow();
                }
                mIsSoftKeyBoardShowing = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * The AB-test variant chooses the layout. The click handler starts the same permission flow as
     * the direct path, with the keyboard hidden first.
     */
    private View createPopupView() {
        LayoutInflater mInflater = LayoutInflater.from(ActivityStack.getStackTop());
        View mView = mInflater.inflate(isUseNewStyle() ? R.layout.ahlib_voice_keyboard_view_new : R.layout.ahlib_voice_keyboard_view, null);
        mView.findViewById(R.id.iv_jump).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Analytics is posted before the guards, so taps that are then ignored still
                // count.
                setPvBtnClick();
                if (ClickUtil.isFastDoubleClick()) {
                    return;
                } else if (VoiceTransparentActivity.isInitRealTimeRSA()){
                    return;
                } else {
                    callVoiceTransparentActivity(true);
                }
            }
        });
        return mView;
    }


    /**
     * A showing popup is only moved, to y offset height from the bottom, and keeps its size.
     * Otherwise a new one is built and shown. The width argument is not read here.
     */
    private void showKeyboardTopPopupWindow(int width, int height) {
        if (ActivityStack.getStackTop() != null && !ActivityStack.getStackTop().isFinishing()) {
            if (null != mSoftKeyboardTopPopupWindow && mSoftKeyboardTopPopupWindow.isShowing()) {
                mSoftKeyboardTopPopupWindow.update(0, height, mSoftKeyboardTopPopupWindow.getWidth(), mSoftKeyboardTopPopupWindow.getHeight());
            } else {
                View popupView = createPopupView();
                mSoftKeyboardTopPopupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
                mSoftKeyboardTopPopupWindow.setTouchable(true);
                mSoftKeyboardTopPopupWindow.setOutsideTouchable(false);
                // This overrides the true passed to the constructor, so the popup does not take
                // focus from the view being typed into.
                mSoftKeyboardTopPopupWindow.setFocusable(false);
                mSoftKeyboardTopPopupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
                mSoftKeyboardTopPopupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                ViewGroup listContainer = (ViewGroup) mRootView.findViewById(android.R.id.content);
                View xmlRoot = listContainer.getChildAt(0);
                // If the content view has no child, nothing is shown. The new window stays stored
                // but not showing, so the next pass builds another one.
                if (xmlRoot != null) {
                    mSoftKeyboardTopPopupWindow.showAtLocation(xmlRoot, Gravity.BOTTOM, 0, height);
                }
            }
        }
    }

    private void setPvBtnClick() {
        UmsParams params = new UmsParams();
        if(mFrom != -1){
            params.put("sourceid", String.valueOf(mFrom), 1);
            // "typeid" is "1" for the B style and "0" otherwise. Both keys are added only when
            // mFrom is set.
            params.put("typeid", isUseNewStyle() ? "1" : "0", 2);
        }
        UmsAnalytics.postEventWithParams("car_aide_voiceinput_button", params);
    }

    //调用语音转文字透明界面
    private void callVoiceTransparentActivity(boolean keyboardTop) {
        // On grant, the keyboard is hidden if keyboardTop is set, and the activity starts 200 ms
        // later. On permanent denial, a dialog offers the settings screen. On any other denial,
        // the callback gets false and "".
        AHPermission.with(ActivityStack.getStackTop())
                .runtime()
                .permission(Permission.Group.MICROPHONE)
                .rationale(new Rationale<List<String>>() {
                    @Override
                    public void showRationale(Context context, List<String> data, RequestExecutor executor) {
                        // The request continues only while the permission is still missing, with
                        // analytics posted first.
                        if (!AHPermission.hasPermissions(ActivityStack.getStackTop(), Permission.Group.MICROPHONE)) {
                            setPvStartMicro();
                            executor.execute();
                        }
                    }
                })
                .onGranted(new Action<List<String>>() {
                    @Override
                    public void onAction(List<String> permissions) {
                        if (keyboardTop) {
                            KeyboardUtil.hideKeyboard(ActivityStack.getStackTop());
                        }
                        // The handler can be null here after closePopupWindow, for example when
                        // the button is tapped after teardown.
                        if (mHandler == null) {
                            mHandler = new Handler();
                        }
                        mHandler.postDelayed(new Runnable() {
                            public void run() {
                                // The top activity is looked up again when the delay ends, so it
                                // can differ from the one that asked.
                                ActivityStack.getStackTop().startActivity(new Intent(ActivityStack.getStackTop(), VoiceTransparentActivity.class));
                            }
                        }, 200);

                    }
                })
                .onDenied(new Action<List<String>>() {
                    @Override
                    public void onAction(List<String> permissions) {
                        // After returning from settings, the activity starts only if the
                        // permission is now held; if it is still denied, no callback is made.
                        // Cancel reports failure to the callback.
                        if (AHPermission.hasAlwaysDeniedPermission(ActivityStack.getStackTop(), permissions)) {
                            setPvMircro();
                            AHCustomDialog.showOKAndCancelDialog(ActivityStack.getStackTop(), "", PERMISSION_MICRO_MSG
                                    , PERMISSION_OK_TXT, new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            setPvStartMicro();
                                            AHPermission.with(ActivityStack.getStackTop())
                                                    .runtime()
                                                    .setting()
                                                    .onComeback(new Setting.Action() {
                                                        @Override
                                                        public void onAction() {
                                                            if (keyboardTop) {
                                                                KeyboardUtil.hideKeyboard(ActivityStack.getStackTop());
                                                            }
                                                            if (AHPermission.hasPermissions(ActivityStack.getStackTop(), Permission.Group.MICROPHONE)) {
                                                                ActivityStack.getStackTop().startActivity(new Intent(ActivityStack.getStackTop(), VoiceTransparentActivity.class));
                                                            }
                                                        }
                                                    }).start();
                                        }
                                    }, PERMISSION_CANCEL_TXT, new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            if (null != mIVoiceCallBack) {
                                                mIVoiceCallBack.callBack(false, "");
                                            }
                                        }
                                    });
                        } else {
                            if (null != mIVoiceCallBack) {
                                mIVoiceCallBack.callBack(false, "");
                            }
                        }
                    }
                }).start();
    }

    private void setPvStartMicro() {
        UmsParams params = new UmsParams();
        // The source id is read through the singleton, not the field.
        if (-1 != VoiceInputTool.getInstance().getFrom()) {
            params.put("sourceid", String.valueOf(VoiceInputTool.getInstance().getFrom()), 1);
        }
        UmsAnalytics.postEventWithParams("car_aide_voiceinput_microperm_open", params);
    }

    private void setPvMircro() {
        UmsParams params = new UmsParams();
        if (mFrom != -1) {
            params.put("sourceid", String.valueOf(mFrom), 1);
        }
        UmsAnalytics.postEventWithShowParams("car_aide_voiceinput_microperm", params);
    }

    /**
     * The listener is always removed from the tracked root view; dismissal happens only if a popup
     * exists. The bus registration and callback are kept.
     */
    private void closePopupWindowVoice() {
        mIsCallVoice = false;
        if (mRootView != null) {
            mRootView.getViewTreeObserver().removeOnGlobalLayoutListener(VoiceInputTool.this);
        }
        if (null != mSoftKeyboardTopPopupWindow) {
            mSoftKeyboardTopPopupWindow.dismiss();
            mSoftKeyboardTopPopupWindow = null;
        }
    }

    /**
     * Full teardown: stops keyboard watching, unregisters from the bus, and drops pending delayed
     * launches and result deliveries. Clearing the callback and handler makes later onEvent calls
     * do nothing until a new call.
     */
    public void closePopupWindow() {
        closePopupWindowVoice();
        if (AHEventBus.getDefault().isRegistered(this)) {
            AHEventBus.getDefault().unregister(this);
        }
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        mIVoiceCallBack = null;
        mHandler = null;
    }

    /**
     * Bus registration, callback and handler stay, so a result still in flight is still delivered.
     */
    public void onlyClosePopWindow() {
        closePopupWindowVoice();
    }

    @Subscribe
    public void onEvent(final CallbackResult result) {
        // Empty results are dropped. A result is handled only while a callback and handler are
        // both set.
        if (CheckUtil.isEmpty(result)) {
            return;
        }
        if (null != mIVoiceCallBack && null != mHandler) {
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // With no tracked view, the current top activity's decor view is used instead.
                    if (null == mRootView) {
                        mRootView = ActivityStack.getStackTop().getWindow().getDecorView();
                    }
                    ViewGroup listContainer = (ViewGroup) mRootView.findViewById(android.R.id.content);
                    final View xmlRoot = listContainer.getChildAt(0);
                    if (xmlRoot != null) {
                        // After the 1000 ms delay, the first child of the content view fades from
                        // opaque to transparent over 500 ms before the callback runs.
                        AlphaAnimation alphaAnimation = new AlphaAnimation(1, 0);
                        alphaAnimation.setDuration(500);
                        alphaAnimation.setAnimationListener(new SimpleAnimationListener() {
                            public void onAnimationEnd(Animation animation) {
                                // The top activity at the end of the animation is finished. The
                                // callback runs only if it was not cleared during the fade.
                                ActivityStack.getStackTop().finish();
                                if (null != mIVoiceCallBack) {
                                    UmsParams params = new UmsParams();
                                    if (-1 != mFrom) {
                                        params.put("sourceid", String.valueOf(mFrom), 1);
                                    }
                                    UmsAnalytics.postEventWithParams("car_aide_voiceinput_done", params);
                                    mIVoiceCallBack.callBack(result.isSuccess(), result.getContent());
                                }
                            }
                        });
                        // The animation is started by a post on the view's own message queue.
                        xmlRoot.post(new Runnable() {
                            @Override
                            public void run() {
                                xmlRoot.startAnimation(alphaAnimation);
                            }
                        });
                    }
                }
            }, 1000);
        }
    }

    /**
     * Message, confirm and cancel texts for the dialog shown when microphone access is permanently
     * denied.
     */
    private static final String PERMISSION_MICRO_MSG = "请允许访问麦克风，以便您使用语音进行快速搜索或输入。";
    private static final String PERMISSION_OK_TXT = "去开启";
    private static final String PERMISSION_CANCEL_TXT = "取消";

    public int getFrom() {
        return mFrom;
    }

    /**
     * The B variant selects the new popup layout and reports "typeid" as "1".
     */
    private static boolean isUseNewStyle() {
        return "B".equals(AHABTesting.get().getTestVersionWithVariable("android_voicie_input_style"));
    }
}
