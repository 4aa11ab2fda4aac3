/*
 * Multi-select brand picker drawer. Each time it opens, a background task loads the brands, puts a
 * synthetic "all brands" entry (id "0") in its own first section and pre-checks every entry whose
 * id was passed to addSelectionByPosition. The task then builds a fresh adapter on the UI thread.
 * Item clicks toggle check marks and keep the "all" entry exclusive with specific brands. Closing
 * the drawer runs onClickFinish, which joins the checked ids and names with commas and hands them
 * to the listener. brandMap is the state shared by the click handler, finish, cancel and the
 * loader.
 */
package com.miravex.autohome.business.car.ui.view;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.miravex.autohome.R;
import com.miravex.autohome.business.sale.dataService.request.BrandsRequest;
import com.miravex.autohome.business.sale.ui.adapter.MultiBrandsAdapter;
import com.miravex.autohome.common.Exception.ApiException;
import com.miravex.autohome.business.car.bean.QuickIndexBaseEntity;
import com.miravex.autohome.common.view.AHErrorLayout;
import com.miravex.autohome.common.view.AHMainDrawer;
import com.miravex.autohome.common.view.pinnedheader.PinnedHeaderListView;
import com.miravex.autohome.common.view.pinnedheader.QuickIndexListView;
import com.miravex.autohome.common.view.pinnedheader.SectionedBaseAdapter;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 
 * @Description :品牌选择Drawer
 */
public class MultiCarBrandDrawer extends AHMainDrawer {

    private AHErrorLayout brandLoading;

    private QuickIndexListView lvBrands;

    private MultiBrandsAdapter adapter;

    /**
     * Section title to entries, in insertion order, so section order follows key order. The " "
     * section holding "all brands" is always put first by the loader.
     */
    private Map<String, List<QuickIndexBaseEntity>> brandMap;

    private OnItemChooseListener listener;
    
    /**
     * Brand ids to pre-check on the next load. doInBackground reads them, so they must be set
     * before openDrawer to take effect.
     */
    private ArrayList<String> selectArray = new ArrayList<String>();
    
    /**
     * Handed to each new adapter in onPostExecute.
     */
    private PinnedHeaderListView mListView;
    
    public interface OnItemChooseListener {
        /**
         * @param brandIds 品牌id
         * @param name 品牌名称
         */
        public void onItemChoose(String brandIds, String name);
    }

    public MultiCarBrandDrawer(Context context) {
        super(context);
        initViews();
    }

    private void initViews() {
        // Placeholder adapter only; onPostExecute replaces it on every load.
        adapter = new MultiBrandsAdapter(context);
        brandMap = new LinkedHashMap<String, List<QuickIndexBaseEntity>>();
        brandLoading = (AHErrorLayout) findMainViewById(R.id.drawer_brand_errorlayout);
        
        lvBrands = (QuickIndexListView) findMainViewById(R.id.lv_brand_listview);
        // 2 为多选模式
        lvBrands.setListViewChoiceMode(2);
        lvBrands.setOffsex(true);
        mListView = lvBrands.getPinnedHeaderListView();
        lvBrands.setListItemClickListener(new PinnedHeaderListView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int section, int position, long id) {
                // The entry object lives in brandMap, so toggling it here changes what
                // onClickFinish and the loops below see.
                QuickIndexBaseEntity brand = (QuickIndexBaseEntity) lvBrands.getItem(section, position);
                brand.setChecked(!brand.isChecked());
                // "All brands" sits at section 0, position 0 because doInBackground puts it under
                // the first key. When it has just become checked, every specific brand (id not
                // "0") is unchecked and the pre-selection is dropped.
                if (section == 0 && position == 0 && brand.isChecked()) {
                    //全部品牌处于被选中状态
                    for (Map.Entry<String, List<QuickIndexBaseEntity>> m : brandMap.entrySet()) {
                        ArrayList<QuickIndexBaseEntity> brandlistTemp = (ArrayList<QuickIndexBaseEntity>) m.getValue();
                        for (QuickIndexBaseEntity qibe : brandlistTemp) {
                            if (!qibe.getBaseId().equals("0")) {
                                qibe.setChecked(false);
                            }
                        }
                    }
                    //清除所有选择项
                    selectArray.clear();
                } else {
                    // Otherwise scan every entry, including "all" itself. If nothing is checked,
                    // "all" is checked again. For example, tapping a checked "all" with no other
                    // brand checked unchecks it, the scan finds nothing, and "all" comes back
                    // checked, so it cannot be cleared alone. Tapping brand A while "all" is
                    // checked leaves A checked and unchecks "all".
                    boolean isHaveMultiData = false;
                  //遍历所有品牌，看是否存在被选中的品牌
                    for (Map.Entry<String, List<QuickIndexBaseEntity>> m : brandMap.entrySet()) {
                        ArrayList<QuickIndexBaseEntity> brandlistTemp = (ArrayList<QuickIndexBaseEntity>) m.getValue();
                        for (QuickIndexBaseEntity qibe : brandlistTemp) {
                            if (qibe.isChecked()) {
                                isHaveMultiData = true;
                            }
                        }
                    }
                    if (!isHaveMultiData) {
                      //没有被选中，则选中全部品牌
                        ((QuickIndexBaseEntity) lvBrands.getItem(0, 0)).setChecked(true);
                        //清除所有选择项
                        selectArray.clear();
                    } else {
                      //有品牌被选中，则不选中全部品牌
                        ((QuickIndexBaseEntity) lvBrands.getItem(0, 0)).setChecked(false);
                    }
                }
                // Redraws the check marks after the state changes above.
                lvBrands.notifyDataSetChanged();
            }

            @Override
            public void onSectionClick(AdapterView<?> parent, View view, int section, long id) {

            }
        });

    }
    /**
     * 品牌回显
     * @param select 逗号分隔的品牌id
     */
    public void addSelectionByPosition(String select) {
        // Replaces rather than appends. Null or "" leaves the list empty. "12,34" gives
        // ["12","34"], and matching in doInBackground is exact string equality, so spaces around
        // ids prevent a match.
        selectArray.clear();
        if (select != null && !select.equals("")) {
            String[] selectArr = select.split(",");
            if (selectArr.length > 0) {
                for (int i = 0; i < selectArr.length; i++) {
                    selectArray.add(selectArr[i]);
                }
            }
        }
    }
    public void setOnItemChooseListener(OnItemChooseListener listener) {
        this.listener = listener;
    }

    @Override
    public void openDrawer() {
        super.openDrawer();
        // A new task runs on every open, so brands are reloaded and the pre-selection re-applied
        // each time.
        new BrandsAsyncTask().execute();
    }

    @Override
    public void closeDrawer() {
        super.closeDrawer();
        // Closing always reports the current selection before the scroll position and index popup
        // are reset.
        onClickFinish();
        if (lvBrands != null) {
            lvBrands.scrollToTop();
            lvBrands.dismissPopup();
        }
    }

    @Override
    public View getMainView() {
        return View.inflate(context, R.layout.ag_quickindex_brand_multi, null);
    }

    @Override
    public void findMainViews() {

    }

    @Override
    public View getSubView() {
        return null;
    }

    @Override
    public void findSubViews() {

    }

    @Override
    public void onClickFinish() {
        // 多品牌选择完成后需要把选择的品牌的IDS和名称返回
        StringBuilder sbNames = new StringBuilder();
        // Entries are joined in map order with a trailing comma that is cut off below. Checked ids
        // 5 and 9 give "5,9". With "all" checked, its id "0" and name are included.
        StringBuilder sbIds = new StringBuilder();
        for (Map.Entry<String, List<QuickIndexBaseEntity>> m : brandMap.entrySet()) {
            ArrayList<QuickIndexBaseEntity> brandlistTemp = (ArrayList<QuickIndexBaseEntity>) m.getValue();
            for (QuickIndexBaseEntity qibe : brandlistTemp) {
                if (qibe.isChecked()) {
                    sbIds.append(qibe.getBaseId());
                    sbIds.append(",");
                    sbNames.append(qibe.getBaseName());
                    sbNames.append(",");
                }
            }
        }
        String brandIds = sbIds.toString();
        if(!TextUtils.isEmpty(brandIds)){
            brandIds = brandIds.substring(0, brandIds.length()-1);
        }else{
            // With nothing checked, the id string falls back to "0" while the names stay "".
            brandIds = "0";
        }
        String brandNames = sbNames.toString();
        if(!TextUtils.isEmpty(brandNames)){
            brandNames = brandNames.substring(0, brandNames.length()-1);
        }
        
        if (listener != null) {
            listener.onItemChoose(brandIds, brandNames);
        }
    }

    @Override
    public void onClickCancel() {
        // Unlike the click handler, this unchecks every entry, "all" included, and sets no
        // fallback.
        if (brandMap != null) {
            selectArray.clear();//将选择的品牌清空
            for (Map.Entry<String, List<QuickIndexBaseEntity>> m : brandMap.entrySet()) {
                ArrayList<QuickIndexBaseEntity> brandlistTemp = (ArrayList<QuickIndexBaseEntity>) m.getValue();
                for (QuickIndexBaseEntity entity : brandlistTemp) {
                    entity.setChecked(false);
                }
            }
            adapter.notifyDataSetChanged();
        }

    }

    @Override
    public String getTitleName() {
        return "";
    }

    /**
     * 获取品牌
     */
    private class BrandsAsyncTask extends AsyncTask<Void, Void, Void> {

        /**
         * Built off the UI thread. It stays null when the request returns nothing or throws
         * ApiException, and then brandMap stays as cleared in onPreExecute, so an empty list is
         * shown.
         */
        private Map<String, List<QuickIndexBaseEntity>> loadedBrands;

        @Override
        protected void onPreExecute() {
            // 2 为加载中状态
            brandLoading.setErrorType(2);
            // Cleared before loading, so the list is empty until onPostExecute fills it.
            if (brandMap != null) {
                brandMap.clear();
            }
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                // 获取品牌数据
                Map<String, List<QuickIndexBaseEntity>> temp = new BrandsRequest(getContext(), false).getData(true, false);
                if (temp != null && temp.size() > 0) {
                    // Drops the sections keyed "推荐" and "★" so they do not appear in this picker.
                    temp.remove("推荐");
                    temp.remove("★");
                    QuickIndexBaseEntity allBrand = new QuickIndexBaseEntity();
                    allBrand.setBaseId("0");// 全部品牌Id为 0
                    allBrand.setBaseName("全部品牌");
                    allBrand.setBaseIcon("");
                    List<QuickIndexBaseEntity> list = new ArrayList<QuickIndexBaseEntity>();
                    list.add(0, allBrand);
                    // 在此加入一个全部品牌
                    loadedBrands = new LinkedHashMap<String, List<QuickIndexBaseEntity>>();
                    // Added first in a LinkedHashMap so "all brands" becomes section 0, position
                    // 0, which the click handler relies on.
                    loadedBrands.put(" ", list);
                    loadedBrands.putAll(temp);
                    //根据已选品牌id回显选中状态
                    for (Map.Entry<String, List<QuickIndexBaseEntity>> m : loadedBrands.entrySet()) {
                        ArrayList<QuickIndexBaseEntity> brandlistTemp = (ArrayList<QuickIndexBaseEntity>) m.getValue();
                        for (QuickIndexBaseEntity qibe : brandlistTemp) {
                            String brandId = qibe.getBaseId();
                            for(int i = 0; i< selectArray.size(); i++){
                                if(selectArray.get(i).equals(brandId)){
                                    qibe.setChecked(true);
                                    break;
                                }
                            }
                        }
                    }
                }
            } catch (ApiException e) {
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            if (loadedBrands != null) {
                brandMap.clear();
                brandMap.putAll(loadedBrands);
            }
            // A new adapter in MULTI_MODE per load, fed the same brandMap; the index letters are
            // rebuilt from its keys.
            adapter = new MultiBrandsAdapter(context);
            adapter.setMode(SectionedBaseAdapter.MULTI_MODE);
            adapter.setData(brandMap);
            adapter.setListView(mListView);
            lvBrands.setAdapter(adapter);
            lvBrands.setLetters(QuickIndexListView.extractLetters(brandMap));
            brandLoading.dismiss();
        }
    }

    /**
     * 如果使用Quickindex必须调用此方法初始化Overlay
     * 
     * @param activity
     */
    public void initOverlay(Activity activity, View rootView) {
        // Skipped silently if the list view was not found.
        if (lvBrands != null) {
            lvBrands.initOverlay(activity, rootView);
        }
    }
}
