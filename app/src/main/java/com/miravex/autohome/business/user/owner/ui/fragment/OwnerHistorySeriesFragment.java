/*
 * Lists the car series from the local browsing history and opens the series screen for a tapped
 * row. loadData reads CarSeries history rows from FavoritesDb, parses each stored JSON string into
 * a Series and fills seriesList. fillUI passes that list to the adapter and records a page view.
 * fillStaticUIData has to run before changedSkin, fillUI and adapterNotify, because it assigns the
 * list view and adapter they touch. Rows stored in the older format are rewritten in Gson form as
 * they are read.
 */
package com.miravex.autohome.business.user.owner.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.miravex.autohome.R;
import com.miravex.autohome.business.car.bean.SeriesEntity;
import com.miravex.autohome.business.user.owner.bean.DBTypeEnum;
import com.miravex.autohome.business.user.owner.bean.FavoritesDBEntity;
import com.miravex.autohome.business.user.owner.bean.Series;
import com.miravex.autohome.business.user.owner.dataService.db.FavoritesDb;
import com.miravex.autohome.business.user.owner.ui.adapter.OwnerSeriesAdapter;
import com.miravex.autohome.car.ui.SeriesMainActivity;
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

public class OwnerHistorySeriesFragment extends BaseFragment {

    View mainView;
    private OwnerSeriesAdapter owmerSeriesAdapter;
    /**
     * Holds one Series per history row that parsed, in database order. It is rebuilt by each
     * loadData.
     */
    private ArrayList<Series> seriesList = new ArrayList<Series>();
    private AHListView owner_history_series_list;
    /**
     * Set once in onCreate from UmsAnalytics and only read when building page-view parameters.
     */
    private int userId=0;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        userId= UmsAnalytics.getUserId();
    }


    /**
     * Builds a new parameter set with the user id, stores it as mPvParams and sets the series
     * history label. fillUI calls it each time it runs.
     */
    private void createPvParams(int userId){
        UmsParams umsParams = new UmsParams();
        umsParams.put("userid",String.valueOf(userId), 1);
        this.mPvParams = umsParams;

        this.setPvLabel("history_browse_series");


    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with no parent; the child views are found later in fillStaticUIData.
        mainView = inflater.inflate(R.layout.owner_history_series_list, null);
        openThread = true;
        isShowErrorLayout = true;
        return mainView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    public void changedSkin() {
        owner_history_series_list.setBackgroundColor(SkinsUtil.getColor(getActivity(), "bgcolor01"));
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
        // Assigns the error layout, list view and adapter that the skin, fill and notify methods
        // later depend on.
        mErrorLayout = (AHErrorLayout)mainView.findViewById(R.id.id_owner_series_errorlayout);
        mErrorLayout.setNoDataContent("暂无车系浏览历史");
        owner_history_series_list = (AHListView) mainView.findViewById(R.id.owner_history_series_list);
        owmerSeriesAdapter = new OwnerSeriesAdapter(getActivity());
        owner_history_series_list.setAdapter(owmerSeriesAdapter);
        owner_history_series_list.setNoDataWords("暂无车系浏览历史");
        owner_history_series_list.showFooterView(false);
        owner_history_series_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tapped Series is copied field by field into a SeriesEntity: id, image count,
                // name, level, price range, image URL, brand and factory. That object goes to
                // SeriesMainActivity as a single extra under seriesentity.
                Series s = (Series) owmerSeriesAdapter.getItem(position);
                SeriesEntity series = new SeriesEntity();
                series.setSeriesId(s.getId());
                series.setSeriesImgNumber(s.getImgnum());
                series.setName(s.getName());
                series.setLevel(s.getLevel());
                series.setPricebetween(s.getPrice());
                series.setImgUrl(s.getImgurl());
                series.setBrandName(s.getBrandname());
                series.setFactoryName(s.getFactoryname());

                Intent intent = new Intent();
                intent.setClass(getActivity(), SeriesMainActivity.class);
                //传递车系对象
                intent.putExtra("seriesentity", series);

                getActivity().startActivity(intent);
                // The click count is sent after the series screen has been started.
                UMengConstants.addUMengCount("v400_userCenter_history", "个人中心-历史浏览-浏览的车系-内容点击");
            }
        });
        changedSkin();
    }

    @Override
    public void loadData() throws ApiException {
        try {
            // The list is emptied first so a reload does not append to the previous result.
            seriesList.clear();
            Series s = null;
            FavoritesDb fadb = FavoritesDb.getInstance();
            ArrayList<FavoritesDBEntity> historylist = fadb.displayHistoryData(DBTypeEnum.CarSeries.value());
            JsonReflectMapper readReflect = new JsonReflectMapper();
            com.google.gson.Gson gson = new com.google.gson.Gson();

            for (FavoritesDBEntity h : historylist) {
                // Cleared on each row so a row that fails to parse adds nothing, rather than
                // repeating the previous Series.
                s = null;
                String jsonSeries = h.getContent();
                // When isNewData is 0, the row is parsed with JsonReflectMapper, turned into Gson
                // JSON and written back under the same type id, content id and history flag. Only
                // JsonSerializeException is caught in this branch.
                if (h.getIsNewData() == 0){
                    //旧格式数据解析后转为Gson格式回写
                    try {
                        s = (Series) readReflect.readJson(jsonSeries,Series.class);
                        String newjson = gson.toJson(s);
                        FavoritesDb.getInstance().updateContent(newjson,h.getTypeId(),h.getContentId(),h.getIsHistory());
                    } catch (JsonReflectMapper.JsonSerializeException e) {
                        e.printStackTrace();
                    }
                }else {
                    try {
                        // Any Gson exception is printed and leaves s null, dropping that row.
                        s = gson.fromJson(jsonSeries,Series.class);
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
                // Example: four rows where the third fails give a three-item list: rows one, two
                // and four.
                if (s != null)
                seriesList.add(s);
            }
        }catch (NullPointerException e){
            // A NullPointerException anywhere in the load ends the loop early. Rows added before
            // it stay in seriesList.
            e.printStackTrace();
        }
    }

    @Override
    public void fillUI() {
        // An empty result sends message 3 and a non-empty one sends 4. In the non-empty case,
        // totalNum and the end flag are set from the full list size.
        if (seriesList.size() > 0) {
            owner_history_series_list.totalNum = seriesList.size();
            owner_history_series_list.setIsEnd(true);
            owmerSeriesAdapter.setList(seriesList);
            _handler.sendEmptyMessage(4);
        } else {
            _handler.sendEmptyMessage(3);
        }
        createPvParams(userId);
        this.addPvForMenuVisible(mPvParams);

    }


    /**
     * Notifies the adapter only if it exists, then sends message 3 when seriesList has become
     * empty.
     */
    public void adapterNotify() {
        if (owmerSeriesAdapter != null)
            owmerSeriesAdapter.notifyDataSetChanged();
        if (seriesList.size() == 0)
            _handler.sendEmptyMessage(3);
    }

    /**
     * Empties the backing list only; adapterNotify must follow for the screen to change.
     */
    public void adapterClear(){
        seriesList.clear();
    }

    @Override
    public void setMenuVisibility(boolean isVisibleToUser) {
        super.setMenuVisibility(isVisibleToUser);
        // Called on every visibility change. Inside this class, mPvParams is assigned only by
        // createPvParams, which fillUI calls.
        this.addPvForMenuVisible(mPvParams);

        if(isMenuVisable()){
            UMengConstants.addUMengCount("v400_userCenter_history", "个人中心-历史浏览-浏览的车系");
        }
    }
}
