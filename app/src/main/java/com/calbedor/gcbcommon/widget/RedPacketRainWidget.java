/*
 * Runs a full-screen red packet rain layer: once config is bound it loads a start image, adds a
 * countdown overlay and runs a short countdown, then starts the rain on a surface view. When the
 * rain's game ends, it asks a service to open the packet, reports the outcome through
 * OnOpenRedPacketListener and hides itself. The close button and the game's close callback both
 * open a confirmation dialog. Confirming removes the surface view, stores a per-packet closed flag
 * and asks PopHelper to dismiss popup 24. initView must run before bindData, because it builds the
 * surface view, the countdown view and the image view that the bound config and the countdown use.
 */
package com.calbedor.gcbcommon.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.CountDownTimer;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.calbedor.commonlib.tools.ClickUtil;
import com.calbedor.commonlib.view.alert.AHCustomDialog;
import com.calbedor.commonlib.view.alert.AHCustomToast;
import com.calbedor.commonlib.view.alert.AHToastUtil;
import com.calbedor.commonlib.view.imageview.AHPictureHelper;
import com.calbedor.commonlib.view.imageview.AHPictureView;
import com.calbedor.commonlib.view.imageview.BitmapLoadListener;
import com.calbedor.gcbcommon.R;
import com.calbedor.gcbcommon.bean.RedPacketBean;
import com.calbedor.gcbcommon.bean.RedPacketConfigRequestBean;
import com.calbedor.gcbcommon.bean.RedPacketConfigResponseBean;
import com.calbedor.gcbcommon.servant.RedPacketServicePostServant;
import com.calbedor.gcbcommon.util.ClickPvUtils;
import com.calbedor.gcbcommon.util.GcbSpUtil;
import com.calbedor.mainlib.common.panel.PopHelper;
import com.calbedor.mainlib.common.util.LogUtil;
import com.calbedor.mainlib.utils.NetUtil;
import com.calbedor.net.core.EDataFrom;
import com.calbedor.net.core.ResponseListener;
import com.calbedor.net.error.AHError;

import java.util.HashMap;

public class RedPacketRainWidget extends BaseRedPacketOpenWidget {

    /**
     * Leave-confirmation dialog; goneView dismisses it when it is still showing as the layer
     * hides.
     */
    private AHCustomDialog mCustomDialog;
    private View mCountDownView;
    private ImageView mCountNumber;
    private AHPictureView mRedBg;
    private AHPictureView mCloseButton;
    /**
     * Pre-game countdown timer, cancelled both by goneView and by the dialog's confirm button so
     * it cannot start the rain after the layer is gone.
     */
    private CountDownTimer mCountDownTimer;
    private RedPacketServicePostServant mRedPacketServicePostServant;
    private RedPacketConfigResponseBean mRedPacketConfigResponseBean;

    private RedPacketRainSurfaceView mRedPacketRainSurfaceView;
    private AHPictureView mBgViewTwo;
    /**
     * Remaining time, reduced in onResume by the whole seconds spent stopped and floored at 0.
     */
    protected long mLeftTime;
    /**
     * Set by onStop and cleared by onResume, so the time adjustment runs once per stop and resume
     * pair.
     */
    protected boolean isStop = false;

    private OnOpenRedPacketListener mOnOpenRedPacketListener;

    public OnOpenRedPacketListener getOnOpenRedPacketListener() {
        return mOnOpenRedPacketListener;
    }

    public void setOnOpenRedPacketListener(OnOpenRedPacketListener mOnOpenRedPacketListener) {
        this.mOnOpenRedPacketListener = mOnOpenRedPacketListener;
    }


    @Override
    public int getLayoutResId() {
        return 0;
    }

    @Override
    public void inflateView(View view) {

    }


    /**
     * Results of the open request; onOpenSuccess also receives beans whose return code is one of
     * the two special codes accepted by isShowErrorRedPacketView.
     */
    public interface OnOpenRedPacketListener {
        void onOpenSuccess(RedPacketBean redPacketBean);

        void onOpenFail(AHError error);
    }


    /**
     * Both beans are stored first. Only a non-null response bean publishes the exposure event,
     * hands the config to the surface view and starts image loading, which in turn starts the
     * countdown. With a null response bean nothing is shown.
     */
    public void bindData(RedPacketConfigResponseBean redPacketConfigResponseBean, RedPacketConfigRequestBean redPacketConfigRequestBean) {
        this.mRedPacketConfigResponseBean = redPacketConfigResponseBean;
        this.mRedPacketConfigRequestBean = redPacketConfigRequestBean;
        if (mRedPacketConfigResponseBean != null) {
            ClickPvUtils.redPacketRainPublish(String.valueOf(mRedPacketConfigResponseBean.redpacketid));
            if (mRedPacketRainSurfaceView != null) {
                mRedPacketRainSurfaceView.setRedPacketConfigResponseBean(mRedPacketConfigResponseBean);
            }
            setBitmapFromServer();
        }
    }

    public RedPacketRainWidget(Context context) {
        super(context);
    }

    public RedPacketRainWidget(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public RedPacketRainWidget(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public RedPacketRainWidget(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Builds the layers bottom to top: dimmed background colour, a full-size background image and
     * the rain surface view. The countdown view is inflated here but only added once the start
     * image finishes loading. A failed background load leaves that image empty.
     */
    private void init(Context context) {
        setBackgroundColor(getResources().getColor(R.color.color_b3000000));
        mBgViewTwo = new AHPictureView(getContext());
        mBgViewTwo.setScaleType(ImageView.ScaleType.FIT_XY);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addView(mBgViewTwo, layoutParams);
        AHPictureHelper.getInstance().loadBitmap("https://x.autoimg.cn/socialmedia/live/hby/rp_rain_bg.png", new BitmapLoadListener() {
            @Override
            public void onSuccess(String uri, Bitmap bitmap) {
                mBgViewTwo.setImageBitmap(bitmap);
            }

            @Override
            public void onFailure(String uri, Throwable throwable) {

            }
        });
        mRedPacketRainSurfaceView = new RedPacketRainSurfaceView(context);
        layoutParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addView(mRedPacketRainSurfaceView, layoutParams);
        addCountView();
        initListener();
    }

    @Override
    public void initView() {
        super.initView();
        init(mContext);
    }

    /**
     * Only postGame, closeGame and onSurfaceDestroyed act; the other game callbacks are left
     * empty.
     */
    private void initListener() {
        if (mRedPacketRainSurfaceView != null) {
            mRedPacketRainSurfaceView.setmGameListener(new RedPacketRainSurfaceView.GameListener() {
                @Override
                public void preGame() {

                }

                @Override
                public void residueTime(int residueTimes, int redPacketScore, HashMap<Integer, Integer> redPacketResultList) {

                }

                @Override
                public void postGame(int redPacketTotalScore, HashMap<Integer, Integer> redPacketResultList) {
                    // Opens the packet and then stores a true flag under the fixed prefix plus the
                    // packet id; for example, id 12 gives the key CLOSE_RED_PACKET_RAIN12.
                    openRedPackage();
                    if (mRedPacketConfigResponseBean != null) {
                        GcbSpUtil.setBoolean("CLOSE_RED_PACKET_RAIN" + mRedPacketConfigResponseBean.redpacketid, true);
                    }
                }

                @Override
                public void inGameInterval() {

                }

                @Override
                public void closeGame() {
                    // Drops rapid repeat taps. addDialog also returns early while a dialog is
                    // already showing.
                    if (ClickUtil.isFastDoubleClick()) {
                        return;
                    }
                    addDialog();
                }

                @Override
                public void onSurfaceDestroyed() {
                    // Tears the layer down through disMissLayer and publishes the close event when
                    // a config is bound.
                    surfaceDestroyed();
                    if (mRedPacketConfigResponseBean != null) {
                        ClickPvUtils.redPacketRainCloseClickPublish(String.valueOf(mRedPacketConfigResponseBean.redpacketid));
                    }
                    PopHelper.requestDismiss(24);
                }
            });
        }
    }

    /**
     * Hides the layer, closes the dialog and stops the countdown; any exception is only logged, so
     * callers carry on with their next steps.
     */
    private void goneView() {
        try {
            setVisibility(GONE);
            if (mCustomDialog != null && mCustomDialog.isShowing()) {
                mCustomDialog.dismiss();
            }
            if (mCountDownTimer != null) {
                mCountDownTimer.cancel();
            }
        } catch (Exception e) {
            LogUtil.d("RedPacketRainWidget", e.getLocalizedMessage());
        }
    }

    /**
     * Without network it shows a toast and returns before the loading indicator, so no request is
     * sent and the layer stays up. The servant is created lazily and reused for later calls.
     */
    private void openRedPackage() {
        if (!NetUtil.CheckNetState()) {
            AHCustomToast.makeTextShow(mContext, AHCustomToast.TOAST_TYPE_PLAIN_TEXT, "当前网络不可用,请检查网络设置");
            return;
        }
        showLoading();
        if (mRedPacketServicePostServant == null) {
            mRedPacketServicePostServant = new RedPacketServicePostServant();
        }
        if (mRedPacketConfigResponseBean != null) {
            mRedPacketServicePostServant.getRequestParams(mContext, String.valueOf(mRedPacketConfigResponseBean.redpacketid), new ResponseListener<RedPacketBean>() {
                @Override
                public void onReceiveData(RedPacketBean redPacketBean, EDataFrom eDataFrom, Object requestTag) {
                    // The loading indicator is dismissed, status 1 goes to the chat room and the
                    // layer hides before the result is checked. Because of the short-circuit, code
                    // 0 never calls isShowErrorRedPacketView; any other code goes through it, and
                    // that call may show a toast and dismiss the layer.
                    if (mProgressDialog != null) {
                        mProgressDialog.dismiss();
                    }
                    if (mRedPacketConfigResponseBean != null) {
                        sendReplyMessageToChatRoom(String.valueOf(mRedPacketConfigResponseBean.redpacketid), 1);
                    }
                    goneView();
                    if (redPacketBean != null && (redPacketBean.getReturncode() == 0 || isShowErrorRedPacketView(redPacketBean.getReturncode(), redPacketBean.getMessage()))) {
                        if (mOnOpenRedPacketListener != null) {
                            mOnOpenRedPacketListener.onOpenSuccess(redPacketBean);
                        }
                    }
                }

                @Override
                public void onFailure(AHError ahError, Object requestTag) {
                    // Status 2 is sent after the listener is notified. onOpenFail fires only for
                    // the two special codes; any other code produces a toast and a layer dismissal
                    // through the check.
                    super.onFailure(ahError, requestTag);
                    if (mProgressDialog != null) {
                        mProgressDialog.dismiss();
                    }
                    goneView();
                    if (ahError != null && mOnOpenRedPacketListener != null && isShowErrorRedPacketView(ahError.errorcode, ahError.errorMsg)) {
                        mOnOpenRedPacketListener.onOpenFail(ahError);
                    }
                    if (mRedPacketConfigResponseBean != null) {
                        sendReplyMessageToChatRoom(String.valueOf(mRedPacketConfigResponseBean.redpacketid), 2);
                    }
                }
            });
        }
    }

    /**
     * 拆红包错误需特殊展示的界面
     */
    private boolean isShowErrorRedPacketView(int errorcode, String errorMsg) {
        // 7000805 and 7000804 return true with no side effects. Any other code shows errorMsg as a
        // toast, or a fixed network message when errorMsg is empty, dismisses the layer and
        // returns false.
        switch (errorcode) {
            case 7000805:
                return true;
            case 7000804:
                return true;
            default:
                if (!TextUtils.isEmpty(errorMsg)) {
                    AHToastUtil.makeText(mContext, AHCustomToast.TOAST_TYPE_PLAIN_TEXT, errorMsg).show();
                } else {
                    AHToastUtil.makeText(mContext, AHCustomToast.TOAST_TYPE_PLAIN_TEXT, "前网络不可用，请检查网络设置").show();
                }
                disMissLayer();
                return false;

        }
    }

    /**
     * The layout is inflated unattached so it can be added later, after the start image loads.
     * Making this layer clickable means it consumes touches, so they do not reach views beneath
     * it.
     */
    private void addCountView() {
        mCountDownView = inflate(R.layout.red_packet_rain_count_down);
        // 显示倒计时
        mCountNumber = mCountDownView.findViewById(R.id.iv_red_number);
        mRedBg = mCountDownView.findViewById(R.id.iv_red_bg);
        mCloseButton = mCountDownView.findViewById(R.id.iv_red_close);

        setClickable(true);
        mCloseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addDialog();
            }
        });
    }

    /**
     * A non-empty rainstartimage is tried first. Success sets it when the bitmap is non-null, adds
     * the countdown and starts a 4-second count, while failure or an empty value falls back to the
     * default image. With null extendinfo nothing loads and the countdown does not start.
     */
    private void setBitmapFromServer() {
        if (mRedPacketConfigResponseBean != null && mRedPacketConfigResponseBean.extendinfo != null) {
            if (!TextUtils.isEmpty(mRedPacketConfigResponseBean.extendinfo.rainstartimage)) {
                AHPictureHelper.getInstance().loadBitmap(mRedPacketConfigResponseBean.extendinfo.rainstartimage, new BitmapLoadListener() {
                    @Override
                    public void onSuccess(String uri, Bitmap bitmap) {
                        if (mRedBg != null) {
                            if (bitmap != null) {
                                mRedBg.setImageBitmap(bitmap);
                            }
                            addView(mCountDownView);
                            startGameCountDown(4);
                        }
                    }

                    @Override
                    public void onFailure(String uri, Throwable throwable) {
                        loadDefaultBitmap();
                    }
                });
            } else {
                loadDefaultBitmap();
            }
        }
    }

    /**
     * Both outcomes add the countdown view and start the count, so the game still begins when the
     * default image fails.
     */
    private void loadDefaultBitmap() {
        AHPictureHelper.getInstance().loadBitmap("https://x.autoimg.cn/socialmedia/live/hby/rp_verti_bg.png", new BitmapLoadListener() {
            @Override
            public void onSuccess(String uri, Bitmap bitmap) {
                if (mRedBg != null) {
                    if (bitmap != null) {
                        mRedBg.setImageBitmap(bitmap);
                    }
                }
                addView(mCountDownView);
                startGameCountDown(4);
            }

            @Override
            public void onFailure(String uri, Throwable throwable) {
                addView(mCountDownView);
                startGameCountDown(4);
            }
        });
    }

    /**
     * 开始红包游戏倒计时
     */
    public void startGameCountDown(int startCountDown) {
        // Zero or negative input is raised to 1 second, so the timer always has a positive length.
        if (startCountDown <= 0) {
            startCountDown = 1;
        }
        // The input is in seconds and becomes milliseconds, ticking once a second; for example, 4
        // gives a 4000 ms timer.
        mCountDownTimer = new CountDownTimer((startCountDown) * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Integer division truncates, so 2999 ms gives 2; the values 3, 2 and 1 select
                // their digit images, and any other value, such as 0 or 4, selects red_go.
                int i = (int) (millisUntilFinished / 1000);
                // 每秒切换图片
                if (i == 3) {
                    mCountNumber.setBackgroundResource(R.drawable.red_3);
                } else if (i == 2) {
                    mCountNumber.setBackgroundResource(R.drawable.red_2);
                } else if (i == 1) {
                    mCountNumber.setBackgroundResource(R.drawable.red_1);
                } else {
                    mCountNumber.setBackgroundResource(R.drawable.red_go);
                }

            }

            @Override
            public void onFinish() {
                // When the count ends, the overlay hides and the rain starts.
                mCountDownView.setVisibility(GONE);
                startGame();
            }
        };
        mCountDownTimer.start();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (isStop) {
            // The stopped interval is divided by 1000 and subtracted; for example, mLeftTime 30
            // and a gap of 12500 leave 18, and a result below 0 is set to 0.
            mLeftTime = mLeftTime - (onResumeTime - onStopTime) / 1000;
            if (mLeftTime < 0) {
                mLeftTime = 0;
            }
            isStop = false;
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stopping marks the pause for onResume and tears the layer down at once.
        isStop = true;
        disMissLayer();
    }

    public void stopGame() {
    }

    /**
     * Posting queues the start on the surface view's message queue. The field is checked again
     * inside run because disMissLayerOnBackPressed can null it before the post executes. The
     * duration passed is 10000.
     */
    public void startGame() {
        if (mRedPacketRainSurfaceView != null) {
            mRedPacketRainSurfaceView.post(new Runnable() {
                @Override
                public void run() {
                    if (mRedPacketRainSurfaceView != null) {
                        mRedPacketRainSurfaceView.setDuration(10000);
                        mRedPacketRainSurfaceView.start();
                    }
                }
            });
        }
    }

    /**
     * Passing this as the root with attachToRoot false gives the view FrameLayout layout params
     * without adding it yet.
     */
    private View inflate(@LayoutRes int layoutId) {
        return LayoutInflater.from(getContext()).inflate(layoutId, this, false);
    }

    /**
     * Each call builds a new dialog and replaces mCustomDialog, unless one is already showing.
     * Cancel only closes the dialog and the rain keeps running.
     */
    public void addDialog() {
        if (mCustomDialog != null && mCustomDialog.isShowing()) {
            return;
        }
        mCustomDialog = new AHCustomDialog(getContext());
        mCustomDialog.setMessage("红包雨正在进行中\n您是否要退出红包雨", 17);
        // Confirm hides the layer, removes the surface view, closes the dialog, cancels the
        // countdown, stores the per-packet closed flag, publishes the close event and requests
        // dismissal of popup 24. Unlike disMissLayer, it does not notify
        // mRedPacketShowStatesListener.
        mCustomDialog.setOkBtnOnClickListener("确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setVisibility(GONE);
                disMissLayerOnBackPressed();
                mCustomDialog.dismiss();
                if (mCountDownTimer != null) {
                    mCountDownTimer.cancel();
                }
                if (mRedPacketConfigResponseBean != null) {
                    GcbSpUtil.setBoolean("CLOSE_RED_PACKET_RAIN" + mRedPacketConfigResponseBean.redpacketid, true);
                    ClickPvUtils.redPacketRainCloseClickPublish(String.valueOf(mRedPacketConfigResponseBean.redpacketid));
                }
                PopHelper.requestDismiss(24);
            }
        });
        mCustomDialog.setCancelBtnOnClickListener("取消", new OnClickListener() {
            @Override
            public void onClick(View v) {
                mCustomDialog.dismiss();
            }
        });
        mCustomDialog.showCloseView(true);
        mCustomDialog.show();
    }

    /**
     * Ends and recycles the game, then removes and nulls the surface view so later startGame,
     * onPause and listener setup skip it. The finally block hides the layer even if the teardown
     * throws.
     */
    public void disMissLayerOnBackPressed() {
        LogUtil.d("GCRedPacket", "disMissLayerOnBackPressed");
        try {
            if (mRedPacketRainSurfaceView != null) {
                mRedPacketRainSurfaceView.setGameOver(true);
                mRedPacketRainSurfaceView.recycle();
            }
            if (mRedPacketRainSurfaceView != null) {
                removeView(mRedPacketRainSurfaceView);
                mRedPacketRainSurfaceView = null;
            }
        } catch (Throwable e) {
            LogUtil.e("GCRedPacket", "disMissLayerOnBackPressed", e);
        } finally {
            setVisibility(GONE);
        }
    }

    /**
     * Only ends the game; the surface view stays attached.
     */
    public void onPause() {
        if (mRedPacketRainSurfaceView != null) {
            mRedPacketRainSurfaceView.setGameOver(true);
        }
    }

    /**
     * Reached from onStop, detachment, surface destruction and the error path, so it can run more
     * than once. Each run hides the layer, requests dismissal of popup 24 and notifies the
     * show-state listener, and errors are only logged.
     */
    public synchronized void disMissLayer() {
        LogUtil.d("GCRedPacket", "disMissLayer");
        try {
            goneView();
            PopHelper.requestDismiss(24);
            if (mRedPacketShowStatesListener != null) {
                mRedPacketShowStatesListener.onDisMissLayerRedPacket();
            }
        } catch (Throwable e) {
            LogUtil.e("GCRedPacket", "disMissLayer", e);
        }
    }

    public synchronized void surfaceDestroyed() {
        LogUtil.d("GCRedPacket", "surfaceDestroyed");
        disMissLayer();
    }

    /**
     * Removing the view from its window also tears down the layer and its popup.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        LogUtil.d("GCRedPacket", "onDetachedFromWindow");
        disMissLayer();
    }
}
