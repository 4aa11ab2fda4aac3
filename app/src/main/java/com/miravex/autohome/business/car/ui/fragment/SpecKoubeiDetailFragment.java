/*
 * Shows one owner review of a car spec: it reads the review, series and spec identifiers from the
 * host activity's intent, binds and skins the views, fetches the review page, then fills text, a
 * thumbnail strip, a medal and a radar chart. The resultEntity field is shared state: loadData
 * sets it, and fillUI, the profile jump and the thumbnail clicks all read it afterwards. Page-view
 * tracking runs through mPvParams. fillUI builds and submits the parameters and then clears them.
 * onResume rebuilds and submits them only once data has loaded and the field is null.
 */
package com.miravex.autohome.business.car.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.miravex.autohome.R;
import com.miravex.autohome.MyApplication;
import com.miravex.autohome.business.PictureContentActivity;
import com.miravex.autohome.business.car.bean.KoubeiImageEntity;
import com.miravex.autohome.business.car.bean.KoubeiPageResultEntity;
import com.miravex.autohome.business.car.dataService.request.CarRequestManager;
import com.miravex.autohome.business.car.ui.activity.CarDetailActivity;
import com.miravex.autohome.business.club.bean.ImageEntity;
import com.miravex.autohome.business.user.owner.ui.activity.OwnerSubActivity;
import com.miravex.autohome.common.Exception.ApiException;
import com.miravex.autohome.common.ums.UmsAnalytics;
import com.miravex.autohome.common.ums.UmsParams;
import com.miravex.autohome.common.util.SkinsUtil;
import com.miravex.autohome.common.view.AHAchartView;
import com.miravex.autohome.common.view.AHErrorLayout;
import com.miravex.autohome.common.view.BaseFragment;
import com.miravex.autohome.common.view.RemoteImageView;

import java.util.ArrayList;

/**
 * Acts as the click listener for its own error layout, and also installs anonymous listeners for
 * tabs, thumbnails, the avatar and the user name.
 */
public class SpecKoubeiDetailFragment extends BaseFragment implements OnClickListener {
    private View mainView;
    private AHAchartView mAchartView;
    /**
     * Holds exactly one row of eight scores for the radar chart; fillUI rebuilds it on every call.
     */
    private ArrayList<double[]> list = null;
    private ImageView tvIvMedal;
    private TextView tvSpecName, tvUpdateTime, tvContent, tvUserName;
    private RemoteImageView tvUserImage;
    private ImageView imgVip;
    private LinearLayout imageContainer;
    private TextView tvPrice, tvTime, tvAddress, tvOilCustum, tvRoad, tvPriceData, tvTimeData, tvAddressData,
            tvOilCustumData, tvRoadData;
    private HorizontalScrollView hScrollView;

    private RelativeLayout contentLayout;
    private TextView mAfterPicLine;
    private TextView mBeforePicLine;
    private ImageView mLine1;
    private RelativeLayout rootLayout;

    private ScrollView myScoll;

    /**
     * Stays null until loadData succeeds; every reader below depends on that call having returned
     * a non-null page first.
     */
    private KoubeiPageResultEntity resultEntity;
    /**
     * Set only at the end of fillUI, so onResume never reports a page view before the review has
     * been shown.
     */
    private boolean isLoadData;

    /**
     * Extras come from the hosting activity's intent, not from fragment arguments; missing ints
     * fall back to -1, except specId, which falls back to 0, and the two names may be null.
     */
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        userId = UmsAnalytics.getUserId();
        this.koubeiId = getActivity().getIntent().getIntExtra("koubeiId", -1);
        this.koubeiType = getActivity().getIntent().getIntExtra("koubeiType", -1);
        this.seriesId = getActivity().getIntent().getIntExtra("seriesId", -1);
        this.seriesName = getActivity().getIntent().getStringExtra("seriesName");
        this.specId = getActivity().getIntent().getIntExtra("specId", 0);
        this.specName = getActivity().getIntent().getStringExtra("specName");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With a null parent, the layout root's own layout parameters are not applied.
        mainView = inflater.inflate(R.layout.ah_car_spec_koubei_detail_content, null);
        // Must run before returning, because changeColor dereferences every field that initView
        // looks up.
        initView();
        openThread = true;
        isShowErrorLayout = true;
        return mainView;
    }

    @Override
    public void fillStaticUIData() {
        // Looks up all views again, re-registers their listeners and reapplies the skin colours.
        initView();
    }

    @Override
    protected AHErrorLayout getErrorLayout() {
        return mErrorLayout;
    }

    public void initView() {
        this.mErrorLayout = (AHErrorLayout) mainView.findViewById(R.id.error_layout);
        mErrorLayout.setOnLayoutClickListener(this);
        myScoll = (android.widget.ScrollView) mainView.findViewById(R.id.myScoll);
        // Only when hosted by CarDetailActivity does tapping its tabs scroll the review back to
        // the top; other hosts get no tab hook.
        if (getActivity() instanceof CarDetailActivity) {
            ((CarDetailActivity) getActivity()).getActivityTabs().setOnTabClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    myScoll.scrollTo(0, 0);
                }
            });
        }
        tvIvMedal = (ImageView) mainView.findViewById(R.id.tv_iv_medal);
        tvSpecName = (TextView) mainView.findViewById(R.id.tv_car_spec_name);
        tvUpdateTime = (TextView) mainView.findViewById(R.id.tv_update_time);
        tvContent = (TextView) mainView.findViewById(R.id.tv_content);
        tvUserName = (TextView) mainView.findViewById(R.id.tv_user_name);
        tvUserImage = (RemoteImageView) mainView.findViewById(R.id.user_image);
        imgVip = (ImageView) mainView.findViewById(R.id.vip_icon_big);
        imageContainer = (LinearLayout) mainView.findViewById(R.id.ll_koubei_detail);
        hScrollView = (HorizontalScrollView) mainView.findViewById(R.id.hScrollView);
        rootLayout = (RelativeLayout) mainView.findViewById(R.id.rl_koubei_detail_content_conent);
        contentLayout = (RelativeLayout) mainView.findViewById(R.id.rl_content);
        tvPrice = (TextView) mainView.findViewById(R.id.tv_price);
        tvTime = (TextView) mainView.findViewById(R.id.tv_time);
        tvAddress = (TextView) mainView.findViewById(R.id.tv_address);
        tvOilCustum = (TextView) mainView.findViewById(R.id.tv_oil_costum);
        tvRoad = (TextView) mainView.findViewById(R.id.tv_road);
        tvPriceData = (TextView) mainView.findViewById(R.id.tv_price_value);
        tvTimeData = (TextView) mainView.findViewById(R.id.tv_time_value);
        tvAddressData = (TextView) mainView.findViewById(R.id.tv_address_value);
        tvOilCustumData = (TextView) mainView.findViewById(R.id.tv_oil_costum_value);
        tvRoadData = (TextView) mainView.findViewById(R.id.tv_road_value);
        mAchartView = (AHAchartView) mainView.findViewById(R.id.pingcemap);
        mLine1 = (ImageView) mainView.findViewById(R.id.iv_line1);
        mAfterPicLine = (TextView) mainView.findViewById(R.id.tv_after_pic_line);
        mBeforePicLine = (TextView) mainView.findViewById(R.id.tv_before_pic_line);
        // Clicking the error layout requests a fresh load of the review.
        mErrorLayout.setOnLayoutClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                reLoadData();
            }

        });
        changeColor();
    }

    /**
     * Each colour is looked up by skin key at call time, so calling this again after a skin switch
     * repaints everything; it needs initView to have run first.
     */
    private void changeColor() {

        rootLayout.setBackgroundColor(SkinsUtil.getColor(getActivity(), "bgcolor01"));
        myScoll.setBackgroundColor(SkinsUtil.getColor(getActivity(), "bgcolor01"));
        contentLayout.setBackgroundColor(SkinsUtil.getColor(getActivity(), "bgcolor01"));
        tvSpecName.setTextColor(SkinsUtil.getColor(getActivity(), "textcolor06"));
        tvUpdateTime.setTextColor(SkinsUtil.getColor(getActivity(), "textcolor01"));
        tvUserName.setTextColor(SkinsUtil.getColor(getActivity(), "textcolor02"));
        mLine1.setBackgroundColor(SkinsUtil.getColor(getActivity(), "bgcolor04"));
        tvPrice.setTextColor(SkinsUtil.getColor(getActivity(), "textcolor01"));
        tvPriceData.setTextColor(SkinsUtil.getColor(getActivity(), "textcolor07"));
        tvTime.setTextColor(SkinsUtil.getColor(getActivity(), "textcolor01"));
        tvTimeData.setTextColor(SkinsUtil.getColor(getActivity(), "textcolor06"));
        tvAddress.setTextColor(SkinsUtil.getColor(getActivity(), "textcolor01"));
        tvAddressData.setTextColor(SkinsUtil.getColor(getActivity(), "textcolor06"));
        tvOilCustum.setTextColor(SkinsUtil.getColor(getActivity(), "textcolor01"));
        tvOilCustumData.setTextColor(SkinsUtil.getColor(getActivity(), "textcolor06"));
        tvRoad.setTextColor(SkinsUtil.getColor(getActivity(), "textcolor01"));
        tvRoadData.setTextColor(SkinsUtil.getColor(getActivity(), "textcolor06"));
        tvContent.setTextColor(SkinsUtil.getColor(getActivity(), "textcolor04"));
        mAchartView.setBackgroundColor(SkinsUtil.getColor(getActivity(), "bgcolor01"));
        mAfterPicLine.setBackgroundColor(SkinsUtil.getColor(getActivity(), "bgcolor04"));
        mBeforePicLine.setBackgroundColor(SkinsUtil.getColor(getActivity(), "bgcolor04"));
        // The chart is given the activity so it can choose its own colour mode alongside the
        // background set above.
        mAchartView.setColorMode(getActivity());
    }

    @Override
    public void onSkinChangedFragment() {
        changeColor();
    }

    /**
     * These values are filled from the intent in onCreate and passed on to the request, the
     * picture viewer and the page-view parameters.
     */
    private int koubeiId;
    private int seriesId;
    private int koubeiType;
    private String seriesName;

    @Override
    public void loadData() throws ApiException {
        // The result depends only on koubeiId; the other arguments are fixed for this screen.
        resultEntity = CarRequestManager.getInstance().getKoubeiPage(this.getActivity(), koubeiId, null, true, false);
        if (resultEntity != null) {
            // Sends message 4 when a page came back and message 3 when it did not; the base class
            // handler acts on each.
            _handler.sendEmptyMessage(4);
        } else {
            _handler.sendEmptyMessage(3);
        }

    }

    /**
     * Opens OwnerSubActivity with pageTo 3. If the review's member id equals the current user's
     * id, only is_mine=true is added; otherwise that member's userid is passed. It is reached only
     * from listeners set after fillUI's null check.
     */
    private void gotoOtherInfo() {
        Intent intent = new Intent(getActivity(), OwnerSubActivity.class);
        intent.putExtra("pageTo", 3);
        intent.putExtra("userName", resultEntity.getMemberName());
        if (resultEntity.getMemberid() == MyApplication.getInstance().getUser_2().getUserid()) {
            intent.putExtra("is_mine", true);
        } else {
            intent.putExtra("userid", resultEntity.getMemberid());
        }
        getActivity().startActivity(intent);
    }

    @Override
    public void fillUI() {
        // Without a loaded page, nothing is drawn and no page view is sent.
        if (resultEntity == null) {
            return;
        }

        // With zero images the horizontal strip is hidden and the loop below adds nothing;
        // getImgList is assumed non-null here.
        if (resultEntity != null && resultEntity.getImgList().size() == 0) {
            hScrollView.setVisibility(View.GONE);
        }
        ArrayList<KoubeiImageEntity> imgList = resultEntity.getImgList();

        // Each thumbnail is tagged with its index as a string, and its click parses the index
        // back; for example, the third thumbnail carries "2" and opens the viewer at index 2.
        for (int i = 0; i < imgList.size(); i++) {
            View view = View.inflate(getActivity(), R.layout.ah_image_item, null);
            view.setTag(i + "");
            RemoteImageView image = (RemoteImageView) view.findViewById(R.id.single_phone_parameter_item_img_product);
            // The placeholder is shown until the small image URL finishes loading.
            image.setDefaultImage(SkinsUtil.getDrawable(getActivity(), "logo_248_186"));
            image.setImageUrl(imgList.get(i).getSmallImageUrl());
            imageContainer.addView(view);
            view.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent i = new Intent();
                    i.putExtra("reload", false);
                    i.putExtra("index", Integer.parseInt((String) v.getTag()));
                    // The image list is rebuilt on every click from the current page; each entry's
                    // small-pic slot receives the review image's big URL, along with the spec
                    // name.
                    ArrayList<ImageEntity> imglist = new ArrayList<ImageEntity>();
                    for (KoubeiImageEntity l : resultEntity.getImgList()) {
                        ImageEntity imgEntity = new ImageEntity();
                        imgEntity.setSmallPic(l.getBigImageUrl());
                        imgEntity.setSpecName(resultEntity.getSpecName());
                        imglist.add(imgEntity);
                    }
                    i.putExtra("imgList", imglist);// 跳转过去的Activity接收到的list为ArrayList<ImageEntity>
                    i.putExtra("seriesid", seriesId);
                    i.putExtra("seriesname", seriesName);
                    // totalPage equals the number of review images, and fromType 5 is passed
                    // together with the review and spec identifiers.
                    i.putExtra("totalPage", resultEntity.getImgList().size());
                    i.putExtra("koubeiId", koubeiId);
                    i.putExtra("fromType", 5);
                    i.putExtra("specname", specName);
                    i.putExtra("specid", specId);

                    i.setClass(getActivity(), PictureContentActivity.class);
                    getActivity().startActivity(i);
                }
            });
        }

        // koubeiType comes from the intent: 1, 2 and 4 each show their own medal, while any other
        // value, including the -1 default, hides it.
        switch (koubeiType) {
            case 1:
                tvIvMedal.setVisibility(View.VISIBLE);
                tvIvMedal.setImageResource(R.drawable.ic_koubei_great);
                break;
            case 2:
                tvIvMedal.setVisibility(View.VISIBLE);
                tvIvMedal.setImageResource(R.drawable.ic_koubei_useful);
                break;
            case 4:
                tvIvMedal.setVisibility(View.VISIBLE);
                tvIvMedal.setImageResource(R.drawable.ic_koubei_mine);
                break;
            default:
                tvIvMedal.setVisibility(View.GONE);
                break;
        }
        // The default avatar is set first so that something shows before the member icon URL
        // loads.
        tvUserImage.setImageDrawable(SkinsUtil.getDrawable(getActivity(), "userpic_default"));
        tvUserImage.setImageUrl(resultEntity.getMemberIcon());
        tvUserImage.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                gotoOtherInfo();

            }
        });
        tvSpecName.setText(resultEntity.getSpecName());
        tvUpdateTime.setText("发表于:  " + resultEntity.getReportDate());
        tvContent.setText(resultEntity.getContent());
        tvUserName.setText(resultEntity.getMemberName());
        tvUserName.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                gotoOtherInfo();

            }
        });
        // The VIP badge is shown only when isAuth is 1; any other value leaves the badge as the
        // layout defines it.
        if (resultEntity.getIsAuth() == 1) {
            imgVip.setVisibility(View.VISIBLE);
            imgVip.setBackgroundDrawable(SkinsUtil.getDrawable(getActivity(), "user_icon_vip"));
        }

        // The price is shown followed by the 万 unit, so a price of 12.5 reads "12.5万".
        tvPriceData.setText(resultEntity.getCarBoughtPrice() + "万");
        tvTimeData.setText(resultEntity.getCarBoughtDate());
        tvAddressData.setText(resultEntity.getCarBoughtAddress());
        // A null value, or exactly "0", "0.0" or "0.00", shows the no-data text; any other string
        // gets the unit appended, so "7.5" reads "7.5升/百公里" and "0.000" reads "0.000升/百公里".
        String order = resultEntity.getCarActualoilcomsumption();
        if (order != null) {
            if (order.equals("0.00") || order.equals("0") || order.equals("0.0")) {
                tvOilCustumData.setText("暂无油耗");
            } else {
                tvOilCustumData.setText(order + "升/百公里");
            }
        } else {
            tvOilCustumData.setText("暂无油耗");
        }
        // Zero mileage shows the no-data text; otherwise the number gets a unit, so 12000 reads
        // "12000公里".
        int kiloms = resultEntity.getCarDrivenkiloms();
        if (kiloms == 0) {
            tvRoadData.setText("暂无行驶里程");
        } else {
            tvRoadData.setText(resultEntity.getCarDrivenkiloms() + "公里");
        }

        // Eight scores go in a fixed order: space, power, handling, fuel use, comfort, appearance,
        // interior and value. Each is turned into a string and parsed, so a getter returning 4
        // becomes 4.0, and a value that does not parse as a number throws NumberFormatException.
        list = new ArrayList<double[]>();
        list.add(new double[] { Double.parseDouble(resultEntity.getCarSpace() + ""),
                Double.parseDouble(resultEntity.getCarPower() + ""),
                Double.parseDouble(resultEntity.getCarManeuverability() + ""),
                Double.parseDouble(resultEntity.getCarOilconsumption() + ""),
                Double.parseDouble(resultEntity.getCarComfortabelness() + ""),
                Double.parseDouble(resultEntity.getCarApperance() + ""),
                Double.parseDouble(resultEntity.getCarInternal() + ""),
                Double.parseDouble(resultEntity.getCarCostefficient() + "") });
        mAchartView.addAChartView(list);
        // Marks the data as loaded, submits the page view, then clears mPvParams so onResume can
        // later tell that it must build new parameters.
        isLoadData = true;
        createPvParams(koubeiId, specId, userId);
        endCurrentDataBeginPv(mPvParams);
        mPvParams = null;

    }
    private String specName;
    private int specId = 0;
    private int userId = 0;

    @Override
    public void onStart() {
        // The base onStart runs with page views disabled, and they are re-enabled right after it
        // returns.
        setPvEnabled(false);
        super.onStart();
        setPvEnabled(true);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Nothing is sent on a resume before fillUI has run. After a fillUI submission has cleared
        // the parameters, a resume rebuilds and submits them.
        if (mPvParams == null && isLoadData) {
            createPvParams(koubeiId, specId, userId);
            endCurrentDataBeginPv(mPvParams);
        }
    }

    /**
     * Stores objectid, specid and userid as decimal strings at positions 1 to 3, keeps them in
     * mPvParams and sets the page label; the caller then submits them.
     */
    private void createPvParams(int objectId, int specId, int userId) {
        UmsParams params = new UmsParams();
        params.put("objectid", String.valueOf(objectId), 1);
        params.put("specid", String.valueOf(specId), 2);
        params.put("userid", String.valueOf(userId), 3);
        mPvParams = params;
        setPvLabel("reputation_detail_page");
    }

    @Override
    public void onClick(View view) {
        // Only the network error layout's id triggers a reload; clicks on any other view id are
        // ignored.
        switch (view.getId()) {
            case R.id.network_network_error_layout:
                reLoadData();
                break;
            default:
                break;
        }
    }

}
