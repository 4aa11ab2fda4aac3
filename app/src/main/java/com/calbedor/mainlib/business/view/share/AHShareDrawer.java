/*
 * Adds an advert banner and a 1 px divider above the share lists of the base share drawer, and
 * records share-icon clicks for analytics. openDrawer and openDrawerPic first give the drawer a
 * parent container if needed, then request one advert per opening. The response binds the first
 * item to mAdvertView and shows or hides it for the current orientation. The banner image callback
 * sets loadResult, and each onDraw runs calcOrientation, which shows the banner only once the
 * image has loaded and the view is taller than it is wide. When the close animation ends, the
 * request is released and the optional close listener is notified; skin observation spans the
 * window attachment.
 */
package com.calbedor.mainlib.business.view.share;

import android.animation.Animator;
import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.SlidingDrawer;

import com.calbedor.advertlib.common.sdk.request.MainAppAdvertRequest;
import com.calbedor.advertsdk.common.bean.AdvertItemBean;
import com.calbedor.advertsdk.common.bean.AdvertResultBean;
import com.calbedor.advertsdk.common.request.AdvertRequestUtil;
import com.calbedor.advertsdk.common.view.base.AdvertView;
import com.calbedor.ahshare.AHBaseShareDrawer;
import com.calbedor.ahshare.AHShareItemAdapter;
import com.calbedor.ahshare.ShareInfoBean;
import com.calbedor.commonlib.tools.ScreenUtils;
import com.calbedor.commonlib.view.imageview.BitmapLoadListener;
import com.calbedor.mainlib.R;
import com.calbedor.mainlib.business.analysis.UmsAnalytics;
import com.calbedor.mainlib.common.constant.AHClientConfig;
import com.calbedor.mainlib.common.location.LocationHelper;
import com.calbedor.mainlib.common.skin.ISkinUIObserver;
import com.calbedor.mainlib.common.util.DeviceHelper;
import com.calbedor.mainlib.core.AHBaseApplication;
import com.calbedor.net.core.EDataFrom;
import com.calbedor.net.core.ResponseListener;
import com.calbedor.net.error.AHError;
import com.calbedor.uikit.drawer.DrawerAnimListener;

import java.net.URLDecoder;
import java.util.HashMap;

public class AHShareDrawer extends AHBaseShareDrawer implements ISkinUIObserver {
    private static final String TAG = "AHShareDrawer";

    private ViewGroup attachView = null;
    /**
     * Set to false by openDrawer and to true by openDrawerPic; while true, postShareClickEvent
     * records nothing.
     */
    boolean mIsOpenDrawerInner = false;
    private MainAppAdvertRequest request;
    // 本次打开是否已请求过广告
    private boolean isOpen = false;
    private AdvertView mAdvertView;
    private View mLine;
    /**
     * Held per instance. It is cleared when this drawer finishes closing and in releaseADRequest.
     */
    private AdvertItemBean advertItemBean;
    private int orientation = Configuration.ORIENTATION_PORTRAIT;
    /**
     * The banner image success callback sets this, and each newly bound advert clears it.
     * showADView and calcOrientation show the banner only after it is true.
     */
    private boolean loadResult = false;
    private AdvertShareBannerHolder holder;
    /**
     * Shared with the holder through setImageLoadingListener. On failure, the zero size leaves the
     * holder's ratio unchanged because the holder skips a zero height, so the banner is collapsed
     * by the GONE visibility and the cleared padding.
     */
    private BitmapLoadListener listener = new BitmapLoadListener() {
        @Override
        public void onSuccess(String url, Bitmap bitmap) {
            loadResult = true;
        }

        @Override
        public void onFailure(String url, Throwable t) {
            holder.setWidthAndHeight(0, 0);
            mAdvertView.setPadding(0, 0, 0, 0);
            mAdvertView.setVisibility(View.GONE);
            mLine.setVisibility(View.GONE);
        }

    };
    private Context context;

    public AHShareDrawer(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public AHShareDrawer(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    public AHShareDrawer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView();
    }

    private void initView() {
        // Both views are created here and added to the base container, so every later show or hide
        // call works on these two instances.
        mAdvertView = new AdvertView(this.context);
        mLine = new View(this.context);

        this.setBackgroundResource(R.color.transparent);

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // The advert sits 1 px above its bottom edge, and the divider below is exactly 1 px tall.
        params.bottomMargin = 1;
        mAdvertView.setLayoutParams(params);
        params = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, 1);
        mLine.setLayoutParams(params);
        getContainer().addView(mAdvertView);
        getContainer().addView(mLine);
        // On animation start, both share lists are shown again after 100 ms. On end, the close
        // case is detected with isClose(), so the advert request is released only after a close
        // and not after an open.
        setDrawerAnimListener(new DrawerAnimListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        AHShareDrawer.this.show(AHShareDrawer.this.mShareListView);
                        AHShareDrawer.this.show(AHShareDrawer.this.mShareExtendListView);
                    }
                }, 100);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if(isClose()) {
                    releaseADRequest();

                    if(drawerCloseListener != null) {
                        drawerCloseListener.onDrawerClosed();
                    }
                    advertItemBean = null;
                }
            }
        });

        holder = new AdvertShareBannerHolder(this.context);
        holder.setImageLoadingListener(listener);
        mAdvertView.setViewHolderWithInit(holder);
    }

    /**
     * Optional and may stay null; it is called only at the end of a closing animation.
     */
    private SlidingDrawer.OnDrawerCloseListener drawerCloseListener;
    public void setOnDrawerCloseListener(SlidingDrawer.OnDrawerCloseListener closeListener) {
        drawerCloseListener = closeListener;
    }


    /**
     * A non-null attach view is used directly as the share parent, and addParentView then skips
     * building its own container.
     */
    public void setAttachView(ViewGroup attachView) {
        this.attachView = attachView;
        if(attachView != null) {
            setShareParentView(attachView);
        }
    }

    public boolean isOpenDrawer(){
        return ! isClose();
    }

    @Override
    public void setShareInfo(ShareInfoBean shareInfo, ShareClickInteceptor shareInteceptor, ShareCallback callback) {
        Log.i("xxx0930xxx","1");
        if(shareInfo != null && ! TextUtils.isEmpty(shareInfo.contentUrl) &&
                ! shareInfo.contentUrl.startsWith("http://") &&
                ! shareInfo.contentUrl.startsWith("https://")) {
            String conUrl= URLDecoder.decode(shareInfo.contentUrl);
            shareInfo.setContentUrl(conUrl);
        }
        super.setShareInfo(shareInfo, shareInteceptor, callback);
    }


    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Any exception from the skin observable or from onSkinChanged is printed and not
        // rethrown, so attaching the view never fails because of skinning.
        try {
            if (AHBaseApplication.getInstance() != null
                    && AHBaseApplication.getInstance().getAtSkinObserable() != null) {
                AHBaseApplication.getInstance().getAtSkinObserable().registered(this);
            }
            onSkinChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        try {
            if (AHBaseApplication.getInstance() != null
                    && AHBaseApplication.getInstance().getAtSkinObserable() != null) {
                AHBaseApplication.getInstance().getAtSkinObserable().unregistered(this);
            }
            // Cancels an advert request still in flight, so its response cannot touch views that
            // are no longer in a window.
            releaseADRequest();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void openDrawer() {
        // The container must exist before super.openDrawer runs. The isOpen guard stops a second
        // advert request while one is pending; isOpen is reset by the response, by a failure or by
        // releaseADRequest.
        addParentView();
        super.openDrawer();
        if(!isOpen) {
            isOpen = true;
            loadAD();
        }
        mIsOpenDrawerInner = false;
    }

    public void openDrawerPic() {
        addParentView();
        super.openDrawerPic();
        if(!isOpen) {
            isOpen = true;
            loadAD();
        }
        mIsOpenDrawerInner = true;
    }

    public void closeDrawer() {
        super.closeDrawer();
    }

    public void posterLoading(boolean show) {
        super.posterLoading(show);
    }

    /**
     * 添加parent父容器
     */
    private void addParentView() {
        // Runs only when this view already has a parent and no attach view was given, and only if
        // the activity has no view with the container id yet. The cast requires the context to be
        // an Activity, otherwise it throws ClassCastException.
        if (getParent() != null && attachView == null) {
            ViewGroup decorView = (ViewGroup) ((Activity)context).findViewById(R.id.auto_share_container);
            if (decorView == null) {
                ViewGroup parent = new FrameLayout(context);
                parent.setBackgroundColor(0);
                parent.setId(R.id.auto_share_container);
                ViewGroup realParent = (ViewGroup) this.getParent();
                // The index is taken before removal. For example, with three children and this
                // view at index 2, the count drops to 2, so 2 is not below 2 and the container is
                // appended, which still lands it at position 2.
                int index = realParent.indexOfChild(this);
                realParent.removeView(this);
                if (index >= 0 && index < realParent.getChildCount()) {
                    realParent.addView(parent, index);
                } else {
                    realParent.addView(parent);
                }
                setShareParentView(parent);
            }
        }
    }

    private void removeParentView() {
    }

    public void onSkinChanged() {

    }

    /**
     * Orientation is computed before the request, so the response handler compares against the
     * current size. Location and device fields are read once, when the request is built.
     */
    private void loadAD() {
        calcOrientation();
        final HashMap<String, String> hashMap = new HashMap<String, String>();
        hashMap.put("areaid", "3242");
        hashMap.put("v", AHClientConfig.getInstance().getAhClientVersion());
        hashMap.put("deviceid", DeviceHelper.getIMEI());
        hashMap.put("city", LocationHelper.getInstance().getChoseCityId());
        hashMap.put("lng", LocationHelper.getInstance().getCurrentLongitude());
        hashMap.put("lat", LocationHelper.getInstance().getCurrentLatitude());

        hashMap.put("gps_city", LocationHelper.getInstance().getCurrentCityId(false));
        hashMap.put("province", LocationHelper.getInstance().getCurrentProvinceId());
        hashMap.put("islistmodel", "0");
        request = new MainAppAdvertRequest();
        request.getAdvertData(hashMap, new ResponseListener<AdvertResultBean>() {
            @Override
            public void onReceiveData(AdvertResultBean result, EDataFrom from, Object requestTag) {
                // The response clears isOpen whether or not it contains adverts, so the next open
                // may request again.
                isOpen = false;
                AdvertRequestUtil.thirdReport(result);
                if (result != null && result.list != null && result.list.size() > 0) {
                    // Only the first advert of the list is used. loadResult is cleared before
                    // bindData, so a success reported during binding is not overwritten
                    // afterwards.
                    advertItemBean = result.list.get(0);
                    loadResult = false;
                    mAdvertView.bindData(advertItemBean);
                    if(result.list.get(0).addata != null
                            && result.list.get(0).addata.img != null &&  ! TextUtils.isEmpty(result.list.get(0).addata.img.src)
                            ){
                        // In portrait the banner is made visible at once, before the image has
                        // loaded; the image's failure callback can still hide it.
                        if(orientation == Configuration.ORIENTATION_LANDSCAPE){
                            holder.setWidthAndHeight(0, 0);
                            mAdvertView.setVisibility(View.GONE);
                            mLine.setVisibility(View.GONE);
                        }else{
                            adjustPadding();
                            mAdvertView.setVisibility(View.VISIBLE);
                            mLine.setVisibility(View.VISIBLE);
                        }
                    }else{
                        holder.setWidthAndHeight(0,  0);
                        mAdvertView.setVisibility(View.GONE);
                        mLine.setVisibility(View.GONE);
                    }
                }else{
                    // An empty result hides only the divider, and the advert view keeps its
                    // earlier visibility.
                    mLine.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(AHError error, Object requestTag) {
                super.onFailure(error, requestTag);
                isOpen = false;
            }
        });
    }

    private void adjustPadding(){
        // Leaves a 20 dp margin on each side and fixes a 5:1 aspect ratio. For example, a 1080 px
        // screen at density 3 gives w = 60, vW = 960 and vH = 192, with padding of 60 px on the
        // left, top and right and none at the bottom.
        int w = (int) ScreenUtils.dpToPx(context, 20);
        int vW = ScreenUtils.getScreenWidth(context) - w - w;
        int vH = vW / 5;
        holder.setWidthAndHeight(vW, vH);
        mAdvertView.setPadding(w, w, w, 0);
    }

    public void setItemClickInterceptor(AHShareItemAdapter.ItemClickInterceptor interceptor) {
        this.mItemClickInterceptor = interceptor;
    }

    public void setOnItemClickListener(AHShareItemAdapter.OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    /**
     * Shows the banner only in portrait, with a stored advert whose image source is non-empty and
     * whose image has loaded; otherwise nothing changes.
     */
    public void showADView(){
        if(advertItemBean != null && orientation == Configuration.ORIENTATION_PORTRAIT){
            if(advertItemBean.addata != null
                    && advertItemBean.addata.img != null &&  ! TextUtils.isEmpty(advertItemBean.addata.img.src)
                    &&  loadResult){
                adjustPadding();
                mAdvertView.setVisibility(View.VISIBLE);
                mLine.setVisibility(View.VISIBLE);
            }
        }
    }

    public void hideADView(){
        // Hides on a missing advert, missing advert data or landscape. An advert that has data but
        // no image source is left as it is.
        if(advertItemBean == null || advertItemBean.addata == null || orientation == Configuration.ORIENTATION_LANDSCAPE){
            mAdvertView.setPadding(0, 0, 0, 0);
            mAdvertView.setVisibility(View.GONE);
            mLine.setVisibility(View.GONE);
        }
    }

    public void releaseADRequest(){
        // The request, and with it the drawer's reference to the image listener, is cleared only
        // when a request exists. isOpen and the stored advert are reset on every call.
        if(request != null){
            request.cancel();
            request = null;
            listener = null;
        }
        isOpen = false;
        advertItemBean = null;
    }
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Orientation is derived from this view's own size on every draw, not from the system
        // configuration, so the banner follows the actual drawer shape.
        calcOrientation();
    }

    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if(getCustomLayout() != null) {
            // The custom layout is hidden in landscape and shown otherwise, based on the new
            // configuration's orientation.
            getCustomLayout().setVisibility(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE ? GONE : VISIBLE);
        }
    }


    private void calcOrientation(){
        int w = getWidth();
        int h = getHeight();
        // A square view counts as portrait. For example, 1920x1080 is landscape and hides the
        // banner, while 1080x1920 shows it only when the loaded-image conditions hold.
        if(w > h){
            orientation = Configuration.ORIENTATION_LANDSCAPE;
            hideADView();
        }else{
            orientation = Configuration.ORIENTATION_PORTRAIT;
            boolean hasData = advertItemBean != null && orientation == Configuration.ORIENTATION_PORTRAIT &&
                    advertItemBean.addata != null
                    && advertItemBean.addata.img != null &&  ! TextUtils.isEmpty(advertItemBean.addata.img.src)
                    &&  loadResult;
            if(hasData){
                showADView();
            }else {
                hideADView();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mAdvertView != null)
            mAdvertView.removeVisibleStatistics();
    }

    @Override
    public void onItemClick(SharePlatform platform, int position) {
        super.onItemClick(platform, position);
        postShareClickEvent(platform);
    }


    /**
     * 记录分享按钮点击事件
     */
    private void postShareClickEvent(SharePlatform platform){
         // Clicks are skipped while the drawer was opened through openDrawerPic.
         if (mIsOpenDrawerInner) {
             return;//先不记录分享内弹层
        }
        // Only the poster, WeChat and WeChat Moments platforms produce an event; clicks on any
        // other platform are not recorded.
        if (platform == SharePlatform.CreatePoster || platform == SharePlatform.Wechat || platform == SharePlatform.Wechatfriends) {
            String shareTypeTxt = "";
            if (platform == SharePlatform.CreatePoster) {
                shareTypeTxt = "Share_Poster";//车系海报分享
            } else if (platform == SharePlatform.Wechat) {
                shareTypeTxt = "Share_WX";//车系分享-微信好友
            } else if (platform == SharePlatform.Wechatfriends) {
                shareTypeTxt = "Share_WXF";//车系分享-朋友圈
            }
            HashMap<String, String> hashMap = new HashMap<>();
            hashMap.put("shareType", shareTypeTxt);
            UmsAnalytics.postEvent(AHBaseApplication.getContext(), "share_bottombar_icon_click", "share_bottombar_icon", hashMap);

        }
    }
}
