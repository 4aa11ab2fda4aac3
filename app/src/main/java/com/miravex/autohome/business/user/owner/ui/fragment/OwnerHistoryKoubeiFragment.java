/*
 * Lists the car specs from the local browsing history and opens the spec screen for a tapped row.
 * loadData reads CarSpec history rows from FavoritesDb, parses each stored JSON string into a Spec
 * and fills seriesList. fillUI then hands that list to the adapter and records a page view. The
 * view uses the same layout and view ids as the koubei history list, with its own empty-state
 * text. fillStaticUIData must run before changedSkin, fillUI and adapterNotify, because it assigns
 * the list view and adapter they use.
 */
package com.miravex.autohome.business.user.owner.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.miravex.autohome.R;
import com.miravex.autohome.business.car.ui.activity.KoubeiDetailMainActivity;
import com.miravex.autohome.business.user.owner.bean.DBTypeEnum;
import com.miravex.autohome.business.user.owner.bean.FavoritesDBEntity;
import com.miravex.autohome.business.user.owner.bean.KoubeiResultEntity;
import com.miravex.autohome.business.user.owner.dataService.db.FavoritesDb;
import com.miravex.autohome.business.user.owner.ui.adapter.OwnerCollectKoubeiAdapter;
import com.miravex.autohome.common.Exception.ApiException;
import com.miravex.autohome.common.constant.UMengConstants;
import com.miravex.autohome.common.ums.UmsAnalytics;
import com.miravex.autohome.common.ums.UmsParams;
import com.miravex.autohome.common.util.JsonReflectMapper;
import com.miravex.autohome.common.util.SkinsUtil;
import com.miravex.autohome.common.view.AHErrorLayout;
import com.miravex.autohome.common.view.AHListView;
import com.miravex.autohome.common.view.BaseFragment;
import com.google.gson.Gson;

import java.util.ArrayList;

public class OwnerHistoryKoubeiFragment extends BaseFragment {

    View mainView;
    private OwnerCollectKoubeiAdapter ownerKoubeiSpecAdapter;
    private ArrayList<KoubeiResultEntity.KoubeiEntity> koubeiList = new ArrayList<KoubeiResultEntity.KoubeiEntity>();
    private AHListView owner_history_koubei_list;
    /**
     * Taken from UmsAnalytics in onCreate and used only as the userid page-view parameter.
     */
    private int userId =0;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        userId = UmsAnalytics.getUserId();
    }


    /**
     * Replaces mPvParams with a new set holding the user id and sets the koubei history label.
     * fillUI calls this on every fill.
     */
    private void createPvParams(int userId){
        UmsParams umsParams = new UmsParams();
        umsParams.put("userid",String.valueOf(userId), 1);
        this.mPvParams = umsParams;

        this.setPvLabel("history_browse_koubei");


    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with no parent; its child views are looked up in fillStaticUIData.
        mainView = inflater.inflate(R.layout.owner_history_koubei_list, null);
        openThread = true;
        isShowErrorLayout = true;
        return mainView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    public void changedSkin() {
        owner_history_koubei_list.setBackgroundColor(SkinsUtil.getColor(getActivity(), "bgcolor01"));
    }

    @Override
    public void onSkinChangedFragment() {
        changedSkin();
    }

    @Override
    protected AHErrorLayout getErrorLayout() {
        return mErrorLayout;
    }

    @Override
    public void fillStaticUIData() {
        // Every view-side field used by the other methods is assigned here.
        mErrorLayout = (AHErrorLayout)mainView.findViewById(R.id.id_owner_koubei_errorlayout);
        mErrorLayout.setNoDataContent("暂无口碑浏览历史");
        owner_history_koubei_list = (AHListView) mainView.findViewById(R.id.owner_history_koubei_list);
        ownerKoubeiSpecAdapter = new OwnerCollectKoubeiAdapter(getActivity());
        owner_history_koubei_list.setAdapter(ownerKoubeiSpecAdapter);
        owner_history_koubei_list.setNoDataWords("暂无口碑浏览历史");
        owner_history_koubei_list.showFooterView(false);
        owner_history_koubei_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tapped entity's id, series, spec, author and post time are passed as extras
                // to KoubeiDetailMainActivity.
                KoubeiResultEntity.KoubeiEntity entity = (KoubeiResultEntity.KoubeiEntity) ownerKoubeiSpecAdapter.getItem(position);

                Intent intent = new Intent(getActivity(), KoubeiDetailMainActivity.class);
                intent.putExtra("koubeiId", entity.getId());
                intent.putExtra("seriesId", entity.getSeriesid());
                intent.putExtra("seriesName", entity.getSeriesname());
                intent.putExtra("specid", entity.getSpecId());
                intent.putExtra("specname", entity.getSpecname());
                intent.putExtra("userName", entity.getAuthor());
                intent.putExtra("reportDate", entity.getPosttime());
                startActivity(intent);
                // The count is sent after the detail screen starts and marks browsing history as
                // the source.
                UMengConstants.addUMengCount("v480_koubei", "口碑详情-来源-浏览历史");


            }
        });
        changedSkin();
    }

    @Override
    public void loadData() throws ApiException {
        // Cleared first so each load rebuilds the list from the database instead of appending.
        koubeiList.clear();
        KoubeiResultEntity.KoubeiEntity resEntity = null;
        FavoritesDb fadb = FavoritesDb.getInstance();
        ArrayList<FavoritesDBEntity> historylist = fadb.displayHistoryData(DBTypeEnum.KouBei.value());
        JsonReflectMapper readReflect = new JsonReflectMapper();
        com.google.gson.Gson gson = new com.google.gson.Gson();
        for (FavoritesDBEntity h : historylist) {
            String json = h.getContent();
            // Reset on each row so a row that fails to parse is skipped rather than re-adding the
            // previous entity.
            resEntity = null;
            // isNewData 0 marks the older format. Such a row is parsed with JsonReflectMapper,
            // re-serialized with Gson and saved under the same type id, content id and history
            // flag, so the next load reads it with Gson. Only JsonSerializeException is caught
            // here.
            if (h.getIsNewData() == 0){
                //旧格式数据解析后转为Gson格式回写
                try {
                    resEntity = (KoubeiResultEntity.KoubeiEntity) readReflect.readJson(json,KoubeiResultEntity.KoubeiEntity.class);
                    String newjson = gson.toJson(resEntity);
                    FavoritesDb.getInstance().updateContent(newjson,h.getTypeId(),h.getContentId(), h.getIsHistory());
                } catch (JsonReflectMapper.JsonSerializeException e) {
                    e.printStackTrace();
                }
            }else {
                try {
                    // Any Gson exception leaves resEntity null, so the broken row is dropped and
                    // the loop continues.
                    resEntity = gson.fromJson(json,KoubeiResultEntity.KoubeiEntity.class);
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
            // Example: three rows where the second fails yield a two-item list, the first and
            // third in original order.
            if (resEntity != null)
            koubeiList.add(resEntity);
        }

    }

    @Override
    public void fillUI() {
        // Non-empty and empty results send different handler messages, 4 and 3. totalNum and the
        // end flag are set from the full list size.
        if (koubeiList.size() > 0) {
            owner_history_koubei_list.totalNum = koubeiList.size();
            owner_history_koubei_list.setIsEnd(true);
            ownerKoubeiSpecAdapter.setList(koubeiList);
            _handler.sendEmptyMessage(4);
        } else {
            _handler.sendEmptyMessage(3);
        }
        // Page-view parameters are rebuilt and reported whether or not any rows were found.
        createPvParams(userId);
        this.addPvForMenuVisible(mPvParams);

    }


    /**
     * Refreshes the adapter if it exists, then sends message 3 when koubeiList is empty, matching
     * fillUI's empty case.
     */
    public void adapterNotify() {
        if (ownerKoubeiSpecAdapter != null)
            ownerKoubeiSpecAdapter.notifyDataSetChanged();
        if (koubeiList.size() == 0)
            _handler.sendEmptyMessage(3);
    }

    /**
     * Empties koubeiList without refreshing the adapter; adapterNotify has to follow.
     */
    public void adapterClear(){
        koubeiList.clear();
    }

    /**
     * mPvParams is assigned in this class only by createPvParams, which fillUI calls.
     */
    @Override
    public void setMenuVisibility(boolean isVisibleToUser) {
        super.setMenuVisibility(isVisibleToUser);
        //刷新pv
        this.addPvForMenuVisible(mPvParams);

        // The history-tab count is sent only when isMenuVisable reports the fragment as visible.
        if(isMenuVisable()){
            UMengConstants.addUMengCount("v400_userCenter_history", "个人中心-历史浏览-浏览的口碑");
        }
    }
}
