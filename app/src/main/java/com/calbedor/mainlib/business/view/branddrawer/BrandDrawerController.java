/*
 * Multi-level drawer controller that routes list item taps to an outside
 * OnBrandDrawerClickListener. A brand tap opens the second drawer only when that listener does not
 * consume it. onCreateView runs through BaseDrawerController: it gives each of the three lists its
 * own click listener and then hands views to the drawer slots. The series and spec listeners have
 * empty bodies, so taps in those lists do nothing here.
 */
package com.calbedor.mainlib.business.view.branddrawer;

import android.view.View;
import android.widget.AdapterView;

import com.calbedor.commonlib.view.drawer.BaseDrawerController;
import com.calbedor.commonlib.view.headerlistview.AHPinnedHeaderListView;
import com.calbedor.mainlib.business.view.brandlistview.BrandEntity;
import com.calbedor.mainlib.business.view.branddrawer.bean.SeriesEntity;
import com.calbedor.mainlib.business.view.branddrawer.bean.SpecEntity;

/**
 * 多层抽屉控制器（品牌、车系、车型）。
 */
@Deprecated
public class BrandDrawerController extends BaseDrawerController
{
    private AHPinnedHeaderListView lvBrand, lvSeries, lvSpec;
    /**
     * When this is null, no callback runs and every brand tap falls through to opening the second
     * drawer.
     */
    private OnBrandDrawerClickListener mBrandDrawerClickListener;

    /**
     * Click methods return true to mark the click as consumed, which stops the controller's
     * default drawer step. Of these, the shown code calls only onClickBrand.
     */
    public interface OnBrandDrawerClickListener {
        boolean onClickSpec(SpecEntity spec, int position);

        boolean onClickSeries(SeriesEntity series, int position);

        boolean onClickBrand(BrandEntity brand, int position);

        void onDrawerOpen();
        void onDrawerClose();
    }

    @Override
    protected void onCreateView() {
        View view1 = null;
        View view2 = null;
        View view3 = null;

        // Each list gets its own listener type, so what a tap does depends on which level it came
        // from.
        lvBrand.setOnItemClickListener(new BrandItemClickListener());
        lvSeries.setOnItemClickListener(new SeriesItemClickListener());
        lvSpec.setOnItemClickListener(new SpecItemClickListener());

        replaceFirstView(view1);
        replaceSecondView(view2);
        replaceSecondView(view3);
    }

    /**
     * Taps on section headers do nothing; only item taps reach the callback and the drawer logic.
     */
    private class BrandItemClickListener extends AHPinnedHeaderListView.OnItemClickListener
    {

        @Override
        public void onSectionClick(AdapterView<?> adapterView, View view, int section, long id) {
        }

        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int section, int position, long id) {
            BrandEntity brand = null;
            // Starts false so that, with no listener attached, the default of opening the second
            // drawer applies.
            boolean consumed = false;
            if (mBrandDrawerClickListener != null) {
                consumed = mBrandDrawerClickListener.onClickBrand(brand, position);
            }
            // 监听未消费点击时展开第二层抽屉
            if (!consumed) {
                openSecondDrawer();
            }
        }
    }

    private class SeriesItemClickListener extends AHPinnedHeaderListView.OnItemClickListener
    {

        @Override
        public void onSectionClick(AdapterView<?> adapterView, View view, int section, long id) {

        }

        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int section, int position, long id) {

        }
    }
    private class SpecItemClickListener extends AHPinnedHeaderListView.OnItemClickListener
    {

        @Override
        public void onSectionClick(AdapterView<?> adapterView, View view, int section, long id) {

        }

        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int section, int position, long id) {
        }
    }

    public enum BrandDrawerMode {
        Single, MultiBrands, MultiSeries, MultiSpecs
    }

}
