/*
 * Popup layer that shows a business image loaded from the bean's backgroundimg. The close icon and
 * the root area dismiss it. Tapping the image reports a click, opens the jumpurl scheme, hides the
 * layer and sets isClick. After a successful load it reports exposure, saves a per-id shown flag,
 * and plays an enter animation after 200 ms. Missing data or a failed load dismisses the layer,
 * and so does detaching it from the window.
 */
package com.calbedor.gcbcommon.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;

import com.calbedor.commonlib.view.imageview.AHPictureHelper;
import com.calbedor.commonlib.view.imageview.AHPictureView;
import com.calbedor.commonlib.view.imageview.BitmapLoadListener;
import com.calbedor.gcbcommon.R;
import com.calbedor.gcbcommon.bean.BusinessDialogBean;
import com.calbedor.gcbcommon.util.ClickPvUtils;
import com.calbedor.gcbcommon.util.GcbSpUtil;
import com.calbedor.gcbcommon.util.SchemeUtils;
import com.calbedor.mainlib.common.panel.PopHelper;

public class BusinessWidget extends BaseWidget {
    private AHPictureView mAHBusiness;
    private AHPictureView mAHClose;
    /**
     * Becomes true only after the image itself is tapped.
     */
    private boolean isClick = false;
    private LinearLayout mRootView;
    /**
     * Container animated in after a successful load and made visible when the animation ends.
     */
    private LinearLayout mAnimation;

    public BusinessWidget(Context context) {
        super(context);
    }

    public BusinessWidget(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public BusinessWidget(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public BusinessWidget(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.business_dialog;
    }

    @Override
    public void inflateView(View view) {
        mAHBusiness = view.findViewById(R.id.ah_dialog);
        mAHClose = view.findViewById(R.id.ah_close);
        mRootView = view.findViewById(R.id.re_root);
        mAnimation = view.findViewById(R.id.ll_animation);
    }

    public void bindData(final BusinessDialogBean businessDialogBean) {
        // Close handlers are attached before any data check, so they work whatever the bean holds.
        if (mAHClose != null) {
            mAHClose.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    disMissLayer();
                }
            });
        }
        if (mRootView != null) {
            mRootView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    disMissLayer();
                }
            });
        }

        if (businessDialogBean != null) {
            // All three of image view, result and extendparam are required; otherwise the layer is
            // dismissed.
            if (mAHBusiness != null && businessDialogBean.result != null && businessDialogBean.result.extendparam != null) {
                mAHBusiness.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The order is report, open the scheme, then hide. Only setVisibility is
                        // used here, so the show-state listener and PopHelper are not notified at
                        // this point.
                        ClickPvUtils.windowClickPublish(String.valueOf(businessDialogBean.result.id));
                        SchemeUtils.invoke(getContext(), businessDialogBean.result.extendparam.jumpurl);
                        setVisibility(GONE);
                        isClick = true;
                    }
                });

                // An empty backgroundimg dismisses at once without loading anything.
                if (!TextUtils.isEmpty(businessDialogBean.result.extendparam.backgroundimg)) {
                    BitmapLoadListener mBitmapLoadListener = new BitmapLoadListener() {
                        @Override
                        public void onSuccess(String url, Bitmap bitmap) {
                            // A null bitmap or view dismisses and returns before the exposure
                            // report and the saved flag.
                            if (mAHBusiness != null && bitmap != null) {
                                mAHBusiness.setImageBitmap(bitmap);
                            } else {
                                disMissLayer();
                                return;
                            }
                            ClickPvUtils.windowShowPublish(String.valueOf(businessDialogBean.result.id));
                            // Key is the prefix plus the id, for example id 42 gives
                            // "BUSINESS_DIALOG_SHOW42". It is written only after the bitmap is
                            // shown.
                            GcbSpUtil.setBoolean("BUSINESS_DIALOG_SHOW" + businessDialogBean.result.id, true);
                            startAnimation();
                        }

                        @Override
                        public void onFailure(String url, Throwable throwable) {
                            disMissLayer();
                        }
                    };
                    AHPictureHelper.getInstance().loadBitmap(businessDialogBean.result.extendparam.backgroundimg, mBitmapLoadListener);
                } else {
                    disMissLayer();
                }

            } else {
                disMissLayer();
            }
        } else {
            disMissLayer();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Runs even if the layer was already dismissed, so the listener can receive
        // onDisMissLayerRedPacket more than once.
        disMissLayer();
    }

    private void startAnimation() {
        if (mAnimation != null) {
            final Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.enter_from_center);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation pAnimation) {

                }

                @Override
                public void onAnimationEnd(Animation pAnimation) {
                    if (mAnimation != null) {
                        mAnimation.setVisibility(VISIBLE);
                    }

                }

                @Override
                public void onAnimationRepeat(Animation pAnimation) {

                }
            });
            // Starts 200 ms later; run re-checks mAnimation before starting.
            mAnimation.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (mAnimation != null) {
                        mAnimation.startAnimation(animation);
                    }
                }
            }, 200);
        }
    }


    /**
     * Hides the layer, tells the show-state listener, then asks PopHelper to dismiss with the
     * fixed argument 25.
     */
    public void disMissLayer() {
        setVisibility(GONE);

        if (mRedPacketShowStatesListener != null) {
            mRedPacketShowStatesListener.onDisMissLayerRedPacket();
        }

        PopHelper.requestDismiss(25);
    }

    /**
     * Lets callers tell a tap-through apart from a plain dismissal.
     */
    public boolean isClick() {
        return isClick;
    }
}
