package com.miravex.autohome.business.user.owner.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.miravex.autohome.R;
import com.miravex.autohome.business.car.ui.activity.SpecMainActivity;
import com.miravex.autohome.business.user.owner.bean.DBTypeEnum;
import com.miravex.autohome.business.user.owner.bean.FavoritesDBEntity;
import com.miravex.autohome.business.user.owner.bean.Spec;
import com.miravex.autohome.business.user.owner.dataService.db.FavoritesDb;
import com.miravex.autohome.business.user.owner.ui.adapter.OwnerSpecAdapter;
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

public class OwnerHistorySpecFragment extends BaseFragment {

    View mainView;
    private OwnerSpecAdapter owmerSpecAdapter;
    /**
     * Despite its name, this holds Spec entries, one per usable CarSpec history row, in the order
     * the database returns them.
     */
    private ArrayList<Spec> seriesList = new ArrayList<Spec>();
    private AHListView owner_history_spec_list;
    /**
     * Read from UmsAnalytics in onCreate and used only for the page-view parameters.
     */
    private int userId =0;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        userId = UmsAnalytics.getUserId();
    }


    /**
     * Replaces mPvParams with a set holding only the user id and sets the spec history label. It
     * runs on every fillUI.
     */
    private void createPvParams(int userId){
        UmsParams umsParams = new UmsParams();
        umsParams.put("userid",String.valueOf(userId), 1);
        this.mPvParams = umsParams;

        this.setPvLabel("history_browse_spec");


    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated without a parent. Its views are looked up in fillStaticUIData
        // through ids named after the koubei list.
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
        owner_history_spec_list.setBackgroundColor(SkinsUtil.getColor(getActivity(), "bgcolor01"));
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
        // Each later use of the list view, the error layout and the adapter depends on the
        // assignments in this method.
        mErrorLayout = (AHErrorLayout) mainView.findViewById(R.id.id_owner_koubei_errorlayout);
        mErrorLayout.setNoDataContent("暂无车型浏览历史");
        owner_history_spec_list = (AHListView) mainView.findViewById(R.id.owner_history_koubei_list);
        owmerSpecAdapter = new OwnerSpecAdapter(getActivity());
        owner_history_spec_list.setAdapter(owmerSpecAdapter);
        owner_history_spec_list.setNoDataWords("暂无车型浏览历史");
        owner_history_spec_list.showFooterView(false);
        owner_history_spec_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only the id, name and series name of the tapped Spec are passed on, as extras
                // under the M_SPEC keys.
                Spec spec = (Spec) owmerSpecAdapter.getItem(position);
                Intent specintent = new Intent();
                specintent.putExtra("M_SPEC_SPECID_KEY", spec.getId());
                specintent.putExtra("M_SPEC_SPECNAME_KEY", spec.getName());
                specintent.putExtra("M_SPEC_SERIESNAME_KEY", spec.getSeriesName());

                specintent.setClass(getActivity(), SpecMainActivity.class);
                getActivity().startActivity(specintent);
                UMengConstants.addUMengCount("v400_userCenter_history", "个人中心-历史浏览-浏览的车型-内容点击");

            }
        });
        changedSkin();
    }

    @Override
    public void loadData() throws ApiException {
        // Clearing first means each load replaces the previous result instead of adding to it.
        seriesList.clear();
        Spec resEntity = null;
        FavoritesDb fadb = FavoritesDb.getInstance();
        ArrayList<FavoritesDBEntity> historylist = fadb.displayHistoryData(DBTypeEnum.CarSpec.value());
        JsonReflectMapper readReflect = new JsonReflectMapper();
        com.google.gson.Gson gson = new com.google.gson.Gson();
        for (FavoritesDBEntity h : historylist) {
            String json = h.getContent();
            // Reset on each row so a failed parse cannot re-add the previous row's Spec.
            resEntity = null;
            // Rows with isNewData 0 are parsed with JsonReflectMapper, converted to Gson JSON and
            // written back under the same type id, content id and history flag, so later loads
            // read them with Gson. This branch catches only JsonSerializeException.
            if (h.getIsNewData() == 0){
                //旧格式数据解析后转为Gson格式回写
                try {
                    resEntity = (Spec) readReflect.readJson(json,Spec.class);
                    String newjson = gson.toJson(resEntity);
                    FavoritesDb.getInstance().updateContent(newjson,h.getTypeId(), h.getContentId(), h.getIsHistory());
                } catch (JsonReflectMapper.JsonSerializeException e) {
                    e.printStackTrace();
                }

            }else {
                try {
                    // Any exception from Gson is printed and leaves resEntity null, so that row is
                    // skipped.
                    resEntity = gson.fromJson(json,Spec.class);
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
            if (resEntity != null)
            seriesList.add(resEntity);
        }
    }

    @Override
    public void fillUI() {
        // Different handler messages go out for a non-empty list (4) and an empty one (3). The
        // page view is recorded in both cases.
        if (seriesList.size() > 0) {
            owner_history_spec_list.totalNum = seriesList.size();
            owner_history_spec_list.setIsEnd(true);
            owmerSpecAdapter.setList(seriesList);
            _handler.sendEmptyMessage(4);
        } else {
            _handler.sendEmptyMessage(3);
        }
        createPvParams(userId);
        this.addPvForMenuVisible(mPvParams);

    }


    /**
     * Refreshes the adapter if fillStaticUIData has created it, then sends message 3 once
     * seriesList is empty.
     */
    public void adapterNotify() {
        if (owmerSpecAdapter != null)
            owmerSpecAdapter.notifyDataSetChanged();
        if (seriesList.size() == 0)
            _handler.sendEmptyMessage(3);
    }

    /**
     * Empties seriesList without refreshing the adapter; pair it with adapterNotify to update the
     * screen.
     */
    public void adapterClear(){
        seriesList.clear();
    }

    @Override
    public void setMenuVisibility(boolean isVisibleToUser) {
        super.setMenuVisibility(isVisibleToUser);
        // Reports the page view on every visibility change. mPvParams is set in this class only by
        // createPvParams, called from fillUI.
        this.addPvForMenuVisible(mPvParams);

        if(isMenuVisable()){
            UMengConstants.addUMengCount("v400_userCenter_history", "个人中心-历史浏览-浏览的车型");
        }
    }
}
