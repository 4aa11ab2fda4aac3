/*
 * Keeps one exposure-reporting unit per position. Each unit pairs an AdvertStateController with
 * its AdvertPVDataAdapter, and every unit shares one AdvertReportProxy and one statistics tag.
 * setData and setVisible both create the unit for a position the first time they see it, so they
 * can be called in either order. Ad data goes to the unit's data adapter, and visibility changes
 * go to its controller.
 */
package com.calbedor.advertsdk.common.adapter;

import android.util.SparseArray;

import com.calbedor.advertsdk.common.bean.AdvertItemBean;
import com.calbedor.advertsdk.common.visibility.AdvertPVDataAdapter;
import com.calbedor.advertsdk.common.visibility.AdvertReportProxy;
import com.calbedor.advertsdk.common.visibility.AdvertStateController;

public class AdvertReportInstance {
    /**
     * One proxy, created in the constructor, is handed to the controller of every unit.
     */
    private AdvertReportProxy mAdvertReportProxy;
    private String mStatisticsTag;
    /**
     * Units are keyed by position and are never removed.
     */
    private SparseArray<AdvertReportUnit> mAdvertReportUnits = new SparseArray<>();

    public AdvertReportInstance(String statisticsTag) {
        this.mStatisticsTag = statisticsTag;
        mAdvertReportProxy = new AdvertReportProxy();
    }

    private AdvertReportUnit createReportUnit() {
        AdvertStateController stateController = new AdvertStateController();
        stateController.setAdvertReportProxy(mAdvertReportProxy);
        stateController.setSourceTag(mStatisticsTag);
        // Log output is turned on for every controller built here.
        stateController.setOutputLog(true);
        AdvertPVDataAdapter pvDataAdapter = new AdvertPVDataAdapter();
        // The controller and its data adapter are linked here, before the unit is returned.
        stateController.setAdvertPVDataAdapter(pvDataAdapter);
        AdvertReportUnit advertReportUnit = new AdvertReportUnit(stateController, pvDataAdapter);
        return advertReportUnit;
    }

    public void setData(int pos, AdvertItemBean bean) {
        // If there is no unit yet, a new one is made and stored, the same way setVisible does it.
        AdvertReportUnit advertReportUnit = mAdvertReportUnits.get(pos);
        if (advertReportUnit == null) {
            advertReportUnit = createReportUnit();
            mAdvertReportUnits.put(pos, advertReportUnit);
        }
        advertReportUnit.pvDataAdapter.setData(pos, bean);
    }

    public void setVisible(int pos, boolean visible) {
        AdvertReportUnit advertReportUnit = mAdvertReportUnits.get(pos);
        if (advertReportUnit == null) {
            advertReportUnit = createReportUnit();
            mAdvertReportUnits.put(pos, advertReportUnit);
        }
        // If setVisible runs before setData for a position, the controller receives visibility for
        // a unit whose data adapter has no data yet.
        advertReportUnit.stateController.onVisible(visible);
    }

    public static class AdvertReportUnit {
        public AdvertStateController stateController;
        public AdvertPVDataAdapter pvDataAdapter;

        public AdvertReportUnit(AdvertStateController stateController, AdvertPVDataAdapter pvDataAdapter) {
            this.stateController = stateController;
            this.pvDataAdapter = pvDataAdapter;
        }
    }

}
