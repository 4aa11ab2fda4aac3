/*
 * Two-level drawer controller that fills the first and second drawer slots from onCreateView,
 * which BaseDrawerController calls. Its callback interface follows the brand drawer's pattern: a
 * click method returns true to mark the click as consumed.
 */
package com.calbedor.mainlib.business.view.citydrawer;

import android.view.View;
import android.widget.ListView;

import com.calbedor.commonlib.view.drawer.BaseDrawerController;
import com.calbedor.commonlib.view.headerlistview.AHQuickIndexListView;
import com.calbedor.mainlib.business.location.bean.CityEntity;
import com.calbedor.mainlib.business.location.bean.ProvinceEntity;

public class CityDrawerController extends BaseDrawerController
{

    AHQuickIndexListView lvProvince;
    ListView lvCity;

    @Override
    protected void onCreateView() {
        View v1 = null;
        replaceFirstView(v1);

        View v2 = null;
        replaceSecondView(v2);
    }

    /**
     * Province and city click callbacks take the tapped entity and its position. Open and close
     * notifications need no return value.
     */
    public interface onCityDrawerClickListener {
        boolean onClickProvince(ProvinceEntity saleEntity, int position);

        boolean onClickCity(CityEntity mCityEntity, int position);

        void onDrawerOpen();
        void onDrawerClose();
    }
}
