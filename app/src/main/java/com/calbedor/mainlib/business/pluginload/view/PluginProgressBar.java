/*
 * Card view holder that shows plugin download progress: a title, a description, a progress bar,
 * the speed, and the current and total size in MB. The views are looked up once in initView, or
 * lazily on the first bind if that has not run yet. Each bindLogicData call takes a
 * PluginLoadInfoBean as its first argument, copies its fields onto the views and forwards timing
 * events to DownloadResponseTimeReporter.
 */
package com.calbedor.mainlib.business.pluginload.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.calbedor.mainlib.R;
import com.calbedor.mainlib.business.cardbox.operate.cardholder.CardViewHolder;
import com.calbedor.mainlib.business.pluginload.PluginLoadManager;
import com.calbedor.mainlib.business.pluginload.bean.PluginLoadInfoBean;
import com.calbedor.mainlib.business.pluginload.statistic.DownloadResponseTimeReporter;
import com.calbedor.mainlib.business.pluginload.util.PluginLoadUtil;

public class PluginProgressBar extends CardViewHolder {
    
    private TextView mTitleView;
    private TextView mDescView;
    private ProgressBar mProgressBarView;
    private TextView mSpeedView;
    private TextView mCurrentSizeView;
    private TextView mTotalSizeView;
    /**
     * Bean from the most recent successful bind; it is replaced on each bind and never cleared.
     */
    private PluginLoadInfoBean mPluginLoadInfoBean;

    public PluginProgressBar(Context context) {
        super(context);
    }

    public PluginProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public Integer getLayoutID() {
        return R.layout.ahlib_plugin_load_progress_layout;
    }

    @Override
    protected void initView(Context context) {
        super.initView(context);
        setViews();
    }

    @Override
    public void bindLogicData(Object... objData) {
        // Guards against binding before the views are looked up; the progress bar stands for all
        // six references because setViews assigns them together.
        if(mProgressBarView == null) {
            setViews();
        }
        setData(objData);
    }

    private void setViews() {
        mTitleView = findView(R.id.plugin_load_layout_progress_title);
        mDescView = findView(R.id.plugin_load_layout_progress_desc);
        mProgressBarView = findView(R.id.plugin_load_layout_progress_bar);
        mSpeedView = findView(R.id.plugin_load_layout_progress_speed);
        mCurrentSizeView = findView(R.id.plugin_load_layout_progress_current_size);
        mTotalSizeView = findView(R.id.plugin_load_layout_progress_total_size);
        // Each time the views are looked up, view creation is reported for the package of the
        // manager's current info bean, not the bean bound later; nothing is reported when the
        // manager holds none.
        PluginLoadInfoBean pluginLoadInfoBean = PluginLoadManager.getInstance().mInfoBean;
        if(pluginLoadInfoBean != null) {
            DownloadResponseTimeReporter.onViewCreated(pluginLoadInfoBean.mPackageName);
        }
    }

    private void setData(Object... objData) {
        // Only the first argument is read, and a first argument that is not a bean leaves the
        // views unchanged.
        if(objData == null || objData.length == 0) return;
        Object obj = objData[0];
        if(obj != null && obj instanceof PluginLoadInfoBean) {
            mPluginLoadInfoBean = (PluginLoadInfoBean) obj;
            mTitleView.setText(mPluginLoadInfoBean.mProgressTitle);
            mDescView.setText(mPluginLoadInfoBean.mProgressDesc);
            mProgressBarView.setProgress(mPluginLoadInfoBean.mProgressNumber);
            String downLanSpeed = mPluginLoadInfoBean.mProgressSpeed + "KB/s";
            // Speed is in KB/s, so 512 shows as 512KB/s, while 1024 or more is divided by 1024 and
            // passed through PluginLoadUtil.formatNumber before the MB/s suffix is added.
            if(mPluginLoadInfoBean.mProgressSpeed >= 1024) {
                downLanSpeed = PluginLoadUtil.formatNumber(mPluginLoadInfoBean.mProgressSpeed / 1024).doubleValue() + "MB/s";
            }
            mSpeedView.setText(downLanSpeed);
            mCurrentSizeView.setText(mPluginLoadInfoBean.mProgressCurrentSize + "MB");
            mTotalSizeView.setText("/" + mPluginLoadInfoBean.mProgressTotalSize + "MB");
            // A status of -1 skips the report; any other status reports a download start with the
            // current progress and the formatted speed string, once per bind.
            if(mPluginLoadInfoBean.mDownloadStatus != -1) {
                DownloadResponseTimeReporter.onDownloadStart(mPluginLoadInfoBean.mPackageName, String.valueOf(mPluginLoadInfoBean.mProgressNumber), downLanSpeed);
            }
        }
    }
}
