package com.calbedor.pvlib.exposure;

import android.view.View;

import com.calbedor.pvlib.bean.ReportModel;

import java.util.List;

/**
 * Pairs a Reporter, which decides when data is stored, buffered and reported, with an Assistant,
 * which reads visible items from the list and performs the report. The two pass exposure data back
 * and forth through these calls.
 */
public interface ExposureContract {

    /**
     * 曝光中间人，实现有：
     * {@link com.calbedor.pvlib.exposure.ExposureReporterImpl}
     * <p>
     * 用于 [Assistant] 和 [Reporter] 之间互相传递数据
     */
    interface Reporter {
        /**
         * 绑定数据提供者
         */
        void bindDataCaptor(Assistant provider);

        /**
         * 上报框架可见时调用
         */
        void notifyReportVisible();

        /**
         * 随上报框架走的递进参数组装过程中刷新PV数据
         */
        void notifyStoreVisible();

        /**
         * 展示列表时触发PV采集
         */
        void notifyCaptureData();

        /**
         * 随上报框架走的递进参数进行组装
         */
        void changeStoreParams();
    }

    /**
     * 曝光数据提供者，实现有：
     * {@link com.calbedor.pvlib.exposure.ExposureAssistantImpl}
     * <p>
     * 用于 [Reporter] 获取数据
     */
    interface Assistant {
        /**
         * 设置列表
         */
        void setListView(View listView);

        /**
         * 获取曝光数据
         */
        List<ReportModel> captureExposureData();

        /**
         * 存储曝光数据
         */
        void notifyStoreData();

        /**
         * 上报曝光逻辑
         */
        void reportExposureData(List<ReportModel> datas);
    }
}
