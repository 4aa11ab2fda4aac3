/*
 * Collects exposure records from whichever list widget is bound, so a reporter can pull them.
 * notifyStoreData rebuilds reportDatas in place from the rows currently on screen.
 * captureExposureData hands back that same list object, so a caller keeping the reference sees it
 * change on every refresh. Each row is searched for a PvView, whose fields are copied into a
 * ReportModel. Subclasses supply the upload itself and the joint-entry lookup by unique id.
 */
package com.calbedor.pvlib.exposure;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AbsListView;

import com.calbedor.pvlib.bean.ItemReportEntity;
import com.calbedor.pvlib.bean.ReportModel;
import com.calbedor.pvlib.utils.ViewUtils;
import com.calbedor.pvlib.view.PvView;

import java.util.ArrayList;
import java.util.List;

public abstract class ExposureAssistantImpl implements ExposureContract.Assistant {

    /**
     * 绑定的列表控件
     */
    private View listView;

    /**
     * 曝光过的PV数据
     */
    private List<ReportModel> reportDatas = new ArrayList<>();
    /**
     * 随上报框架走的PV数据
     */
    private List<ReportModel> storeDatas;

    @Override
    public void setListView(View listView) {
        this.listView = listView;
    }

    /**
     * 获取PV数据进行处理后交给框架上报
     */
    @Override
    public abstract void reportExposureData(List<ReportModel> datas);

    @Override
    public List<ReportModel> captureExposureData() {
        // Returns the live list, not a copy; ExposureReporterImpl keeps this reference as its
        // storeList.
        return reportDatas;
    }

    @Override
    public void notifyStoreData() {
        // Clearing and refilling keeps the same list object, so references already handed out see
        // the new snapshot; with no widget or an unsupported widget type it is left empty.
        reportDatas.clear();
        List<ReportModel> tmpDatas = obtainExposureData();
        if (tmpDatas != null) {
            reportDatas.addAll(tmpDatas);
        }
    }

    /**
     * 获取曝光数据
     */
    private List<ReportModel> obtainExposureData() {
        // Only AbsListView and RecyclerView are read; any other bound view, or none, yields null.
        if (listView != null) {
            if (listView instanceof AbsListView) {
                return obtainExposureData((AbsListView) listView);
            } else if (listView instanceof RecyclerView) {
                return obtainExposureData((RecyclerView) listView);
            }
        }
        return null;
    }

    /**
     * 获取曝光数据
     */
    private List<ReportModel> obtainExposureData(AbsListView absListView) {
        if (absListView == null) {
            return null;
        }
        List<ReportModel> dataList = new ArrayList<>();

        // Adapter positions of the visible range; a child's index is its position minus start,
        // e.g. positions 12..15 map to children 0..3.
        int start = absListView.getFirstVisiblePosition();
        int end = absListView.getLastVisiblePosition();

        for (int i = start; i <= end; i++) {
            View item = absListView.getChildAt(i - start);
            if (item == null) {
                continue;
            }

            PvView pvView = ViewUtils.getPvView(item);
            if (pvView != null) {
                ReportModel entity = new ReportModel();
                entity.pvlight = pvView.getPvlight();
                entity.params = pvView.getLightParams();
                entity.uniqueId = pvView.getUniqueId();
                // This flag decides whether the reporter later merges this record's "d" parameter
                // with the getPositions result.
                entity.isUseJointData = pvView.isUseCaptureData();

                dataList.add(entity);
            }

            // The scan stops after the first row whose bottom is clipped, so that partly shown row
            // is collected but the rows after it are not.
            View latestVisibleView = null;
            if (absListView.getChildCount() > i - start && i - start >= 0) {
                latestVisibleView = absListView.getChildAt(i - start);
            }
            if (ViewUtils.isLatestVisibleItem(latestVisibleView)) {
                break;
            }
        }

        return dataList;
    }

    /**
     * 获取曝光数据
     */
    private List<ReportModel> obtainExposureData(RecyclerView recyclerView) {
        if (recyclerView == null) {
            return null;
        }
        List<ReportModel> dataList = new ArrayList<>();

        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        // Only LinearLayoutManager and its subclasses, such as GridLayoutManager, are handled; any
        // other manager gives an empty list.
        if (manager != null && manager instanceof LinearLayoutManager) {
            LinearLayoutManager layoutManager = ((LinearLayoutManager) manager);
            // With no children both calls return -1, so the loop runs once at child index 0;
            // getChildAt returns null there and the row is skipped.
            int start = layoutManager.findFirstVisibleItemPosition();
            int end = layoutManager.findLastVisibleItemPosition();

            for (int i = start; i <= end; i++) {
                // Same mapping as the AbsListView case: positions 7..10 read children 0..3.
                View item = recyclerView.getChildAt(i - start);
                if (item == null) {
                    continue;
                }

                PvView pvView = ViewUtils.getPvView(item);
                if (pvView != null) {
                    ReportModel entity = new ReportModel();
                    entity.pvlight = pvView.getPvlight();
                    entity.params = pvView.getLightParams();
                    entity.uniqueId = pvView.getUniqueId();
                    entity.isUseJointData = pvView.isUseCaptureData();

                    dataList.add(entity);
                }

                View latestVisibleView = null;
                if (recyclerView.getChildCount() > i - start && i - start >= 0) {
                    latestVisibleView = recyclerView.getChildAt(i - start);
                }
                if (ViewUtils.isLatestVisibleItem(latestVisibleView)) {
                    break;
                }
            }
        }

        return dataList;
    }

    /**
     * Does nothing by default; the reporter calls it after merging joint data so a subclass can
     * drop the joint entries it stored.
     */
    public void clear() {
    }

    /**
     * 根据item唯一id获取联合PV数据
     */
    public abstract List<ItemReportEntity> getPositions(Object uniqueId);
}
