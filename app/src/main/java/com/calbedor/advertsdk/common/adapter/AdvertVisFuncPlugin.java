/*
 * Holds the ad map and tracking options used by the list and RecyclerView wrappers, and binds
 * exposure tracking to a view. Each bind destroys the view's current wrapper and installs a new
 * AdvertVisibilityWrapper, with a new AdvertStateController and AdvertPVDataAdapter for that
 * position. All controllers share the one AdvertReportProxy. The view keeps one tag, which holds
 * its wrapper. unBindVisibilityFunction destroys that wrapper, but only while the position is
 * still in the ad map.
 */
package com.calbedor.advertsdk.common.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.View;

import com.calbedor.advertsdk.common.bean.AdvertItemBean;
import com.calbedor.advertsdk.common.util.L;
import com.calbedor.advertsdk.common.visibility.AdvertPVDataAdapter;
import com.calbedor.advertsdk.common.visibility.AdvertReportProxy;
import com.calbedor.advertsdk.common.visibility.AdvertStateController;
import com.calbedor.advertsdk.common.visibility.AdvertVisibilityWrapper;
import com.calbedor.imlib.R;

/**
 * @Description: 曝光控件监控适配器，抽离公共类
 */
public class AdvertVisFuncPlugin {

    /**
     * The category is passed to AdvertVisibilityWrapper.init, and it is 0 unless set.
     */
    private int viewCategory = 0;//视图所属类型：即视图展示内容、结构完全一致，可进行初始化复用优化

    protected SparseArray<AdvertItemBean> mAdvertData;

    private String mVisibleStatisticsTag = "";
    private final int VISIBILITY_TAG = R.anim.ahlib_out_from_top;

    private boolean forceVisibleOnAxisZ;

    /**
     * When this is true, a position's entry is deleted after its first bind, and the one-argument
     * packVisibilityFunction passes false for canReuseTracker.
     */
    private boolean isNoRecycledViewJustBindOnce;//该ListView是否为无回收机制，若为true，则每个position的曝光数据只保存一次，除非调用了setData方法，
    // 重新设置了数据源，则会刷新一遍
    private boolean isUnbindScrapViewInSamePosition;//是否在getView中先回收同一position的缓存视图

    /**
     * One proxy, created in the constructor, goes to every controller.
     */
    private AdvertReportProxy mAdvertReportProxy;

    public AdvertVisFuncPlugin() {
        mAdvertReportProxy = new AdvertReportProxy();
    }

    /**
     * 设置是否区分视图类型，会影响VisibilityWrapper的初始化，只有当原标签布局中，每个item在数据内容一致情况下（假设使用无限层子标签展示数据），
     * 根据视图类型分类初始化VisibilityTracker可明显提升性能，否则应该直接使用instachild
     *
     * @param type 视图类型
     */
    public void setViewCategory(int type) {
        viewCategory = type;
    }

    /**
     * 是否为无回收机制的listview，若为true，则每个position的曝光数据只保存一次
     *
     * @param notRecycledViewFlag
     */
    public void setNoRecycledViewJustBindOnce(boolean notRecycledViewFlag) {
        isNoRecycledViewJustBindOnce = notRecycledViewFlag;
    }

    public void setUnbindScrapViewInSamePosition(boolean recycled) {
        this.isUnbindScrapViewInSamePosition = recycled;
    }

    public void setForceVisibleOnAxisZ(boolean forceVisibleOnAxisZ) {
        this.forceVisibleOnAxisZ = forceVisibleOnAxisZ;
    }

    public void setData(SparseArray<AdvertItemBean> advertData) {
        // The map is kept by reference, so when bind-once is on, the deletes made during binding
        // change the caller's SparseArray.
        mAdvertData = advertData;
    }

    public void setData(AdvertItemBean advert) {
        if (mAdvertData == null) {
            mAdvertData = new SparseArray<>();
        }
        // The ad is stored at key 0, so only position 0 is tracked for it.
        mAdvertData.put(0, advert);
    }

    /**
     * 用来区别同一个数据出现在不同页面，不同位置的标识
     *
     * @param statistics_tag
     */
    public void setVisibleStatisticsTag(String statistics_tag) {
        mVisibleStatisticsTag = statistics_tag;
    }

    /**
     * 为convertview包装曝光监控功能
     *
     * @param position
     * @param convertView
     */
    public View packVisibilityFunction(final int position, View convertView) {
        // canReuseTracker is the reverse of the bind-once flag; for example, with bind-once on,
        // false is passed.
        return packVisibilityFunction(position, convertView, !isNoRecycledViewJustBindOnce);
    }

    /**
     * 为convertview包装曝光监控功能，用来初始化VisibilityWrapper以及AdvertStateController
     *
     * @param position
     * @param convertView       adapter的getView返回的视图，代表需要监控的控件
     * @param canReuseTracker   控件是否支持复用，即若Position发生变化，曝光数据需要清零重新计算的，为false，反之就为true，
     */
    public View packVisibilityFunction(final int position, View convertView, boolean canReuseTracker) {
        if (convertView == null) {
            return convertView;
        }
        // This runs before the ad check. A recycled view that now sits at a non-ad position still
        // loses the wrapper it had.
        if (isUnbindScrapViewInSamePosition) {
            AdvertVisibilityWrapper removeWrapper = (AdvertVisibilityWrapper) convertView.getTag(VISIBILITY_TAG);
            if (removeWrapper != null) {
                L.d("ad_pv", "unbind scrapedView:" + convertView.toString() + ",position:" + position);
                removeWrapper.onDestroyView();
            }
        }

        if (mAdvertData == null || mAdvertData.indexOfKey(position) < 0) {//非广告直接跳过
            return convertView;
        }

        AdvertItemBean advertItemBean = mAdvertData.get(position);
        // The entry is read before it is deleted. A second bind at the same position then returns
        // early at the ad check until setData adds it back.
        if (isNoRecycledViewJustBindOnce) {//不被回收，直接为了该item建立一套方案，如果没有被回收，则清除缓存数据，防止重复操作
            mAdvertData.delete(position);
        }

        //防止视图被重复包装

        AdvertVisibilityWrapper nowWrapper = (AdvertVisibilityWrapper) convertView.getTag(VISIBILITY_TAG);
        // Any wrapper still on the view is destroyed, so only the new one tracks it.
        if (nowWrapper != null) {
            nowWrapper.onDestroyView();
        }

        AdvertVisibilityWrapper vw = new AdvertVisibilityWrapper(convertView, canReuseTracker);
        vw.setForceVisibleOnAxisZ(forceVisibleOnAxisZ);
        // The context comes from the getContext hook, which subclasses can override.
        vw.init(getContext(convertView), viewCategory);
        vw.setVisibleStatisticsTag(mVisibleStatisticsTag);

        // A new controller is made on every bind, so no tracking state carries over from the
        // view's earlier binds.
        AdvertStateController advertStateController = new AdvertStateController();
        advertStateController.setAdvertReportProxy(mAdvertReportProxy);
        advertStateController.setSourceTag(mVisibleStatisticsTag);

        AdvertPVDataAdapter advertPVDataAdapter = new AdvertPVDataAdapter();
        advertStateController.setAdvertPVDataAdapter(advertPVDataAdapter);
        advertPVDataAdapter.setData(position,advertItemBean);

        vw.addVisibilityListener(advertStateController);
        // The tag holds the wrapper itself, and the next bind or unbind of this view reads it from
        // here.
        convertView.setTag(VISIBILITY_TAG, vw);
        L.d("ad_pv", "bind view:" + convertView.toString() + ",position:" + position);
        return convertView;
    }

    /**
     * 取消绑定，释放曝光监控资源
     *
     * @param position
     * @param convertView
     */
    public boolean unBindVisibilityFunction(int position, View convertView) {
        // A position with no ad entry leaves the view's wrapper in place, and the method returns
        // true in every case.
        if (mAdvertData == null || mAdvertData.indexOfKey(position) < 0) {//非广告直接跳过
            return true;
        }
        AdvertVisibilityWrapper removeWrapper = (AdvertVisibilityWrapper) convertView.getTag(VISIBILITY_TAG);
        if (removeWrapper != null) {
            removeWrapper.onDestroyView();
        }

        return true;
    }

    /**
     * Subclasses can override this to supply a different context to the wrapper's init.
     */
    protected Context getContext(View convertView) {
        return convertView.getContext();
    }

    /**
     * 获取监控代理，设置自定义的监控数据以及对应的post方法
     */
    public AdvertReportProxy getAdvertReportProxy() {
        return mAdvertReportProxy;
    }
}
