/*
 * Shows the signed-in user's own owner-price entries as a list, with an empty-state screen and an
 * error layout. onCreateView inflates the layout, fillStaticUIData binds views and wires the
 * adapter, loadData fetches a PriceResultEntity into mPriceResultEntity, and fillUI hands its
 * entries to the adapter and picks which state to show. Pull-to-refresh repeats the same request
 * in onRefreshListData and applies the result in onRefreshListDataComplete. mPriceEntities is
 * always the list the adapter holds, so item clicks index the rows the user sees. Taps open either
 * the price detail screen or the publish screen.
 */
package com.miravex.autohome.business.user.owner.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.miravex.autohome.R;
import com.miravex.autohome.business.car.ui.activity.OwnersPricesDetailActivity;
import com.miravex.autohome.business.car.ui.activity.PricePublishActivity;
import com.miravex.autohome.business.user.owner.bean.PriceResultEntity;
import com.miravex.autohome.business.user.owner.bean.PriceResultEntity.PriceEntity;
import com.miravex.autohome.business.user.owner.dataService.request.OwnerRequestManager;
import com.miravex.autohome.business.user.owner.ui.activity.OwnerSubActivity;
import com.miravex.autohome.business.user.owner.ui.adapter.OwnerPriceAdapter;
import com.miravex.autohome.common.Exception.ApiException;
import com.miravex.autohome.common.constant.UMengConstants;
import com.miravex.autohome.common.ums.UmsAnalytics;
import com.miravex.autohome.common.ums.UmsParams;
import com.miravex.autohome.common.util.SkinsUtil;
import com.miravex.autohome.common.view.AHCustomListView;
import com.miravex.autohome.common.view.AHCustomListView.IPullRefreshListener;
import com.miravex.autohome.common.view.AHErrorLayout;
import com.miravex.autohome.common.view.BaseFragment;

import java.util.ArrayList;
import java.util.List;

/** 车主价格列表 */
public class OwnerPriceFragment extends BaseFragment implements OnClickListener, OnItemClickListener, IPullRefreshListener<PriceResultEntity> {

    /** 列表 */
    private AHCustomListView<PriceResultEntity> mListView;

    /** 无数据时页面 */
    private View                                mNoDataLayout;

    /** 无数据时显示图片 */
    private ImageView                           mNodataIcon;

    /** 无数据时显示文字 */
    private TextView                            mNoDataText;

    /** 无数据时发布价格按钮 */
    private Button                              mSendPrice;

    /** 根布局 */
    private View                                mainView;

    /** 车主价格列表结果 */
    private PriceResultEntity                   mPriceResultEntity;

    /** 车主价格实体类List */
    private List<PriceEntity>                   mPriceEntities;

    /** 车主价格adapter */
    private OwnerPriceAdapter                   mPriceAdapter;

    /** activity */
    private Activity                            mActivity;

    /**
     * Stays 0 until onCreate reads it; it is only used in the userid parameter of addPv.
     */
    private int                                 userId = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read once per fragment instance, so every later page-view report uses this value.
        userId = UmsAnalytics.getUserId();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mainView = inflater.inflate(R.layout.owner_price_layout, container, false);
        // Starts with the error layout enabled; fillUI clears the flag once any non-null result
        // arrives.
        isShowErrorLayout = true;
        openThread = true;
        return mainView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceStatae) {
        super.onActivityCreated(savedInstanceStatae);
    }

    /**
     * Looks up skin resources by key; every view field must already be bound by fillStaticUIData,
     * or these calls dereference null.
     */
    public void changedSkin() {
        mainView.setBackgroundColor(SkinsUtil.getColor(getActivity(), "bgcolor01"));
        mNoDataLayout.setBackgroundColor(SkinsUtil.getColor(getActivity(), "bgcolor01"));
        mNodataIcon.setImageDrawable(SkinsUtil.getDrawable(getActivity(), "me_price"));
        mNoDataText.setTextColor(SkinsUtil.getColor(getActivity(), "textcolor03"));
        mSendPrice.setBackgroundDrawable(SkinsUtil.getDrawable(getActivity(), "main_commit"));
        mListView.setBackgroundColor(SkinsUtil.getColor(getActivity(), "bgcolor01"));
    }

    @Override
    public void onSkinChangedFragment() {
        this.changedSkin();
    }

    @Override
    protected AHErrorLayout getErrorLayout() {
        return mErrorLayout;
    }

    /**
     * Binds this fragment's views and hides the host activity's bottom bar and its separator, so
     * the host must contain both ids. The adapter and listeners are set before changedSkin, which
     * runs last because it needs every field assigned.
     */
    public void fillStaticUIData() {
        mErrorLayout = (AHErrorLayout) mainView.findViewById(R.id.price_error_layout);
        mListView = (AHCustomListView<PriceResultEntity>) mainView.findViewById(R.id.price_listview);
        mNoDataLayout = (RelativeLayout) mainView.findViewById(R.id.price_la_nodata);
        mNodataIcon = (ImageView) mainView.findViewById(R.id.price_icon_nodata);
        mNoDataText = (TextView) mainView.findViewById(R.id.price_txt_nodata);
        mSendPrice = (Button) mainView.findViewById(R.id.price_btn_send_price);
        RelativeLayout ownersub_main_bottom = (RelativeLayout) getActivity().findViewById(R.id.ownersub_main_bottom);
        TextView ownersub_main_bottom_seg = (TextView) getActivity().findViewById(R.id.ownersub_main_bottom_seg);
        ownersub_main_bottom.setVisibility(View.GONE);
        ownersub_main_bottom_seg.setVisibility(View.GONE);
        initData();
        initListener();
        changedSkin();
    }

    private void initData() {
        // The adapter starts with an empty list; fillUI and refresh later swap in the server list
        // through setList.
        mPriceEntities = new ArrayList<PriceEntity>();
        mPriceAdapter = new OwnerPriceAdapter(getActivity(), mPriceEntities);
        mListView.setAdapter(mPriceAdapter);
        // Without a footer the list shows no load-more row; refresh always replaces the whole
        // list.
        mListView.setIsShowFooterView(false);
    }

    private void initListener() {
        mListView.setOnItemClickListener(this);
        mListView.setmIPullRefreshListener(this);
        mSendPrice.setOnClickListener(this);
        mErrorLayout.setOnLayoutClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Tapping the error layout retries the initial load.
                reLoadData();
            }
        });
    }

    /**
     * The ApiException propagates to the caller; on success the result is kept for fillUI.
     */
    public void loadData() throws ApiException {
        mPriceResultEntity = OwnerRequestManager.getInstance().getOwnerPriceList(getActivity(), false, false);
    }

    public void fillUI() {
        if (isAdded()) {
            if (mPriceResultEntity != null) {
                // Reassigning mPriceEntities together with setList keeps onItemClick indexing the
                // same list the adapter displays.
                mPriceEntities = mPriceResultEntity.getPriceEntities();
                mPriceAdapter.setList(mPriceEntities);
                // Cleared for any non-null result, even one with a non-zero return code;
                // optErrorLayout still decides what is shown.
                isShowErrorLayout = false;
            }

            // Called for a null result too, so a failed load ends on the error layout.
            optErrorLayout();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // A page view is reported on every resume, and again after each successful refresh.
        addPv();
    }

    /** 设置错误状态 */
    private void optErrorLayout() {
        // Picks one of three states: a null result or a non-zero return code shows error type 1;
        // code 0 with no rows dismisses the error and shows the empty layout; code 0 with, say, 3
        // rows hides both and shows the list.
        if (mPriceResultEntity != null) {
            if (mPriceResultEntity.getReturncode() == 0) {
                if (mPriceAdapter.getCount() == 0) {
                    mErrorLayout.dismiss();
                    mNoDataLayout.setVisibility(View.VISIBLE);
                } else {
                    mErrorLayout.dismiss();
                    mNoDataLayout.setVisibility(View.GONE);
                    // The publish button in the title bar appears only when the host is
                    // OwnerSubActivity, and its taps go to this fragment's onClick.
                    if (mActivity instanceof OwnerSubActivity) {
                        TextView rightBtn = ((OwnerSubActivity) mActivity).getTitleRightView();
                        rightBtn.setVisibility(View.VISIBLE);
                        rightBtn.setOnClickListener(OwnerPriceFragment.this);
                        rightBtn.setText(R.string.parame_price);
                    }
                }
            } else {
                mErrorLayout.setErrorType(1);
            }
        } else {
            mErrorLayout.setErrorType(1);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // No bounds check here; position is expected to match the adapter's rows, which come from
        // this same list.
        PriceEntity priceEntity = mPriceEntities.get(position);
        if (priceEntity != null) {
            // The detail screen receives series, spec and price ids under these exact keys.
            Intent intent = new Intent(mActivity, OwnersPricesDetailActivity.class);
            intent.putExtra("seriesId", priceEntity.getSeriesid());
            intent.putExtra("seriesName", priceEntity.getSeriesname());
            intent.putExtra("specid", priceEntity.getSpecId());
            intent.putExtra("specname", priceEntity.getSpecname());
            intent.putExtra("priceId", priceEntity.getCarpriceid());
            startActivity(intent);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Kept for building intents and for the host type check in optErrorLayout; it is null
        // after onDetach.
        mActivity = activity;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mActivity = null;
    }

    @Override
    public PriceResultEntity onRefreshListData() {
        PriceResultEntity priceResultEntity = null;
        try {
            priceResultEntity = OwnerRequestManager.getInstance().getOwnerPriceList(getActivity(), false, false);
            addPv();
        } catch (ApiException e) {
            e.printStackTrace();
        }
        return priceResultEntity;
    }

    @Override
    public void onRefreshListDataComplete(PriceResultEntity result, boolean isNetConnect) {
        // A null result or a non-zero return code leaves the current list untouched.
        // optErrorLayout is not called here, so the empty or error layout shown earlier stays as
        // it was.
        if (result != null) {
            if (result.getReturncode() == 0) {
                mPriceResultEntity = result;
                mPriceEntities = result.getPriceEntities();
                mPriceAdapter.setList(mPriceEntities);
                mPriceAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // No break: a tap on the title-bar button falls through into the publish case and logs
            // two events, first this label and then the one below.
            case R.id.ownersub_main_righttxt:// 发布价格，继续执行下方发布逻辑
                UMengConstants.addUMengCount("v505_price", "车主价格-发布来源-车系价格列表");
            case R.id.price_btn_send_price:
                Intent intent = new Intent(getActivity(), PricePublishActivity.class);
                // The publish screen receives its source as FROM_TYPE with value 2.
                intent.putExtra("FROM_TYPE", 2);
                startActivity(intent);
                UMengConstants.addUMengCount("v505_price", "车主价格-发布来源-我的车主价格");
                break;
        }
    }

    /** 增加PV */
    public void addPv() {
        // Builds parameters holding only the user id and reports the page under the
        // owner_price_page label. mPvParams holds them only for the endCurrentDataBeginPv call and
        // is cleared afterwards.
        UmsParams params = new UmsParams();
        params.put("userid", String.valueOf(userId), 1);
        setPvLabel("owner_price_page");
        mPvParams = params;
        endCurrentDataBeginPv(mPvParams);
        mPvParams = null;
    }
}
