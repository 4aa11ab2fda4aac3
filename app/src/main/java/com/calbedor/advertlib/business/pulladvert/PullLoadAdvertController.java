/*
 * Connects advert data to an AdvertRefreshableView header. setPullAdvertData wraps the item and
 * applies it at once unless the full advert is showing, and otherwise keeps it pending.
 * setShowAdvertData reuses or creates the header's AdvertView, creates one PullAdvertHolder
 * registered as pull-state listener and data callback, binds the item and sets the pull texts. The
 * holder calls back through IScheduleAdvertData: onShowImage reveals the header advert,
 * onShowWebView hides the pull tip, and onPrepareNext applies pending data 500 ms after the full
 * advert closes.
 */
package com.calbedor.advertlib.business.pulladvert;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Handler;
import android.view.View;

import com.calbedor.advertlib.business.entity.PullAdvertItemBean;
import com.calbedor.advertsdk.common.bean.AdvertItemBean;
import com.calbedor.advertsdk.common.service.AdvertReporter;
import com.calbedor.advertsdk.common.view.base.AdvertView;
import com.calbedor.advertsdk.common.visibility.IVisibilityListener;
import com.calbedor.commonlib.view.refreshableview.advert.AdvertRefreshHeader;
import com.calbedor.commonlib.view.refreshableview.advert.AdvertRefreshableView;
import com.calbedor.commontools.android.ScreenUtils;

import java.util.List;

/**
 * 下拉加载广告控制类
 */
public class PullLoadAdvertController implements PullAdvertHolder.IScheduleAdvertData {

    private AdvertRefreshableView pullView;
    private Activity activity;
    private PullAdvertHolder pullAdvertHolder;
    private Handler mHandler;
    /**
     * Latest data handed in; it is applied again after the next close of the full advert even when
     * it was already shown immediately.
     */
    private PullAdvertItemBean tempAdvertItemBean;
    /**
     * Set when null data was passed, so onPrepareNext still runs and clears the holder even though
     * tempAdvertItemBean is null.
     */
    private boolean isUserClearData;
    private boolean isShowCountDown = true;
    public PullLoadAdvertController(Activity activity) {
        this.activity = activity;
        mHandler = new Handler();
    }

    public void setPullView(AdvertRefreshableView pullView) {
        this.pullView = pullView;
    }

    public void setShowCountDown(boolean showCountDown) {
        isShowCountDown = showCountDown;
    }

    public void setPullAdvertData(AdvertItemBean advertItemBean) {
        this.tempAdvertItemBean = advertItemBean == null ? null : new PullAdvertItemBean(advertItemBean).setShowCountDown(isShowCountDown);
        this.isUserClearData = advertItemBean == null;
        // While the full advert is open, new data is only stored and onPrepareNext applies it
        // after the close.
        if (pullAdvertHolder == null || !pullAdvertHolder.isAdvertShowing()) {
            setShowAdvertData(tempAdvertItemBean);
        }
    }

    private void setShowAdvertData(PullAdvertItemBean itemBean) {
        // Null data or a missing pull view unbinds the holder, making hasAdvert false so pulls no
        // longer open an advert.
        if (itemBean == null || itemBean.bean == null || pullView == null) {
            if (pullAdvertHolder != null) {
                pullAdvertHolder.clearBindData();
            }
            return;
        }
        AdvertRefreshHeader advertRefreshHeader = pullView.getAdvertRefreshHeader();
        View contentView = advertRefreshHeader.getContentView();
        AdvertView autoScrollView = null;
        // A header without content gets a new AdvertView with 54 dp of bottom impression padding
        // for loading style 0 and 5 dp for any other style.
        if (contentView == null) {
            autoScrollView = new AdvertView(activity);
            autoScrollView.setVisibleStatisticsTag("顶部下拉刷新");
            if (advertRefreshHeader.getAdvertLoadingStyle() == 0) {
                autoScrollView.setAdvertPVPadding(new Rect(0, 0, 0, ScreenUtils.dpToPxInt(activity, 54)));
            } else {
                autoScrollView.setAdvertPVPadding(new Rect(0, 0, 0, ScreenUtils.dpToPxInt(activity, 5)));
            }
        } else if (contentView instanceof AdvertView) {
            autoScrollView = (AdvertView) contentView;
        }
        // A header content view that exists but is not an AdvertView leaves everything unchanged.
        if (autoScrollView == null) {
            return;
        }
        // Created and registered with the pull view once; later calls only rebind data.
        if (pullAdvertHolder == null) {
            pullAdvertHolder = new PullAdvertHolder(activity);
            pullAdvertHolder.setAdvertLoadingStyle(advertRefreshHeader.getAdvertLoadingStyle());
            pullAdvertHolder.setScheduleAdvertData(this);
            pullView.addAdvertPullStateListener(pullAdvertHolder);
            pullView.setAdvertDataCallback(pullAdvertHolder);
        }
        // The listener is added only when the view is created; later data reuses it.
        if (contentView == null) {
            autoScrollView.addVisibilityListener(new IVisibilityListener() {
                @Override
                public void onVisible(boolean visible) {
                    if (visible && pullAdvertHolder != null) {
                        AdvertItemBean advertItemBean = pullAdvertHolder.getAdvertItemBean();
                        if (advertItemBean != null) {
                            List<String> pvurls = advertItemBean.pvurls;
                            // Nulled before sending so each item's impressions go out once.
                            advertItemBean.pvurls = null;
                            AdvertReporter.sendReportOnce(pvurls);
                        }
                    }
                }
            });
        }
        autoScrollView.setViewHolder(pullAdvertHolder);
        autoScrollView.bindData(itemBean.bean);

        // Header texts come from the advert's title and subtitle, falling back to fixed prompts
        // when either is missing.
        String pull = itemBean.bean.addata.title == null ? "继续下拉,查看广告" : itemBean.bean.addata.title.src;
        String release = itemBean.bean.addata.subtitle == null ? "松开后,查看广告详情" : itemBean.bean.addata.subtitle.src;
        advertRefreshHeader.setPullAdvertText(pull);
        advertRefreshHeader.setPullReleaseAdvertText(release);
        advertRefreshHeader.setContentView(autoScrollView);

        pullAdvertHolder.setSmallData(itemBean);
    }

    @Override
    public void onPrepareNext() {
        // Pending data is taken and both flags reset before posting, so a second close does not
        // apply it again; e.g. null passed while showing ends in clearBindData 500 ms after the
        // close.
        pullView.onCloseFullAdvert();
        if (tempAdvertItemBean != null || isUserClearData) {
            final PullAdvertItemBean bean = tempAdvertItemBean;
            tempAdvertItemBean = null;
            isUserClearData = false;
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    setShowAdvertData(bean);
                }
            }, 500);
        }
    }

    @Override
    public void onShowWebView() {
        if (pullView != null) {
            pullView.getAdvertRefreshHeader().showPullTipView(false);
        }

    }

    @Override
    public void onShowImage() {
        if (pullView != null) {
            AdvertRefreshHeader advertRefreshHeader = pullView.getAdvertRefreshHeader();
            advertRefreshHeader.setLightIndicatorStyle();
            advertRefreshHeader.showAdvert(true);
            advertRefreshHeader.processHeaderState();
        }
    }
}
