/*
 * Displays one owner-reported car purchase price record and the dealer who sold it. onCreate reads
 * the ids from the hosting activity's intent, loadData fetches the record for priceId into
 * mainResult and posts a code to the base-class handler, and fillUI binds the record to the views
 * and requests a location fix. The location listener set up in initLocationClient uses that fix to
 * show the distance to the dealer. Skin colours are applied when the views are built and again on
 * skin changes. The click handlers read mainResult to open the member's profile, a dealer map, an
 * inquiry screen or a call dialog.
 */
package com.miravex.autohome.business.car.ui.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.miravex.autohome.R;
import com.miravex.autohome.MyApplication;
import com.miravex.autohome.business.car.bean.OwnersPricesDetailResultEntity;
import com.miravex.autohome.business.car.dataService.request.CarRequestManager;
import com.miravex.autohome.business.car.ui.adapter.OwnersPricesDetailDetailfeeAdapter;
import com.miravex.autohome.business.sale.bean.SaleDealerEntity;
import com.miravex.autohome.business.sale.ui.activity.SaleSubActivity;
import com.miravex.autohome.business.sale.ui.activity.SaleSubMapActivity;
import com.miravex.autohome.business.user.owner.ui.activity.OwnerSubActivity;
import com.miravex.autohome.business.user.owner.ui.view.CommonUsedGridView;
import com.miravex.autohome.common.Exception.ApiException;
import com.miravex.autohome.common.constant.UMengConstants;
import com.miravex.autohome.common.map.AHLocation;
import com.miravex.autohome.common.map.AHMapLocationFactory;
import com.miravex.autohome.common.map.IAHMapLocation;
import com.miravex.autohome.common.map.ILocationOKListener;
import com.miravex.autohome.common.ums.UmsAnalytics;
import com.miravex.autohome.common.ums.UmsParams;
import com.miravex.autohome.common.util.LogUtil;
import com.miravex.autohome.common.util.SkinsUtil;
import com.miravex.autohome.common.view.AHDrawableLeftCenterTextView;
import com.miravex.autohome.common.view.AHErrorLayout;
import com.miravex.autohome.common.view.BaseFragment;
import com.miravex.autohome.common.view.RemoteImageView;

import java.text.DecimalFormat;
import java.util.ArrayList;

/**
 * Works with the BaseFragment load cycle: loadData fills mainResult and fillUI binds it.
 * initLocationClient, startLocating and onDestroy all look up the map location object by the
 * string form of this fragment's hashCode, so they share one instance.
 */
public class OwnersPricesDetailFragment extends BaseFragment {


	private LinearLayout mButtonContainer;
	private RelativeLayout mOwnerspricesDetailFgmContainer;
	private ImageView  mImgVip;	
	private ImageView mLine2,mLine3,mLine4,mLine5,mLine6;
	private TextView  mTxtusername,mTxtPosttime,mTxtinvoice,mTxtCarname,mTxtPriceinformation,mTxtBoughtspecDescribe,mTxtBoughtspec,mTxtNakedpriceDescribe,mTxtNakedprice;
	private TextView mTxtFctprice,mTxtFullpriceDescribe;
	private TextView mTxtFullprice,mTxtFullpriceDescribeRight,mTxtPromotionplan;
	private TextView mTxtBoughtinformation,mTxtBoughtaddressDescribe,mTxtBoughtaddress,mTxtBoughtdateDescribe,mTxtBoughtdate,mTxtBoughtevaluateDescribe,mTxtBoughtevaluate,mTxtBoughtfeel;
	private CommonUsedGridView mGridDetailFee;
	private RemoteImageView mUserImage;
	private RelativeLayout mDealerItemTop,mDealerMessageContainer;
	private TextView mDealerItemTitle,mDealerItemAddress,mDealerItemDistance,mDealerItemSale,mDealerItemState,mDealerItemSeg,mDealerItemSegg_2;
	private AHDrawableLeftCenterTextView mDealerItemPhone,mDealerItemInquiry;	
	private TextView mDealerLine,mDealerLine2;
	private View mainView;
	private boolean isNoNet = false;
	protected boolean menuVisible = false;
	
	/**
	 * Longitude and latitude of the last completed fix as decimal strings. They stay null until
	 * the location listener has run once.
	 */
	private String lon = null;
	private String lat = null;
	/**
	 * Set to true by the first completed fix. After that, onNetSuccess no longer reinstalls the
	 * location listener.
	 */
	private boolean locationOk = false;
	/**
	 * userId comes from the analytics module in onCreate, and priceId from the intent. priceId
	 * stays 0 when the extra is absent and is passed to the detail request as given.
	 */
	private int userId = 0,priceId = 0;
	private OwnersPricesDetailDetailfeeAdapter detailfeeAdapter;
	/**
	 * The loaded record. It is null until loadData succeeds, and every click handler and binding
	 * step reads it.
	 */
	private OwnersPricesDetailResultEntity mainResult = null;
	String resultLon = "";
	String resultLat = "";
	/**
	 * The series and spec values come from the launching intent. They are only forwarded to
	 * analytics and to the inquiry screen and are never taken from mainResult.
	 */
	private int seriesId;
	private String seriesName;
	private int specId;
	private String specName;
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The keys differ in case, "seriesId" against "specid" and "specname", so the launching
		// activity must use exactly these spellings or the defaults 0 and null apply.
		seriesId = getActivity().getIntent().getIntExtra("seriesId", 0);
		seriesName = getActivity().getIntent().getStringExtra("seriesName");
		specId = getActivity().getIntent().getIntExtra("specid", 0);
		specName = getActivity().getIntent().getStringExtra("specname");
		
		priceId = getActivity().getIntent().getIntExtra("priceId", 0);
		// userId is captured once here. addPv reports this value even if the login state changes
		// later.
		userId = UmsAnalytics.getUserId();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {		
		// initView runs right after inflation because every findViewById call and the skin pass in
		// changeUIMode need mainView to be set.
		mainView = inflater.inflate(R.layout.owner_prices_detail__fgm, null);
		initView();
		openThread = true;
		return mainView;
	}

	@Override
	protected AHErrorLayout getErrorLayout() {
		return mErrorLayout;
	}
	private void initView(){
		// The error layout is created before any other view so the base class can use it through
		// getErrorLayout. Tapping it calls reLoadData.
		mErrorLayout=(AHErrorLayout)mainView.findViewById(R.id.errorFrame);
		mErrorLayout.setNoDataContent(getResources().getText(R.string.around_sale_no_result_text).toString());
		mErrorLayout.setErrorType(2);
		mErrorLayout.setOnLayoutClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				reLoadData();
			}
		});
		mLine2	= (ImageView) mainView.findViewById(R.id.sp_fgm_line3);
		mLine3 = (ImageView) mainView.findViewById(R.id.sp_fgm_line2_right);
		mLine4	= (ImageView) mainView.findViewById(R.id.sp_fgm_line3_under);
		mLine5	= (ImageView) mainView.findViewById(R.id.sp_fgm_line4);
		mLine6  = (ImageView) mainView.findViewById(R.id.sp_fgm_line5);
		
		
		mUserImage = (RemoteImageView) mainView.findViewById(R.id.owner_fgm_detail_userImage);
		// The avatar and the user name both open the poster's profile through gotoOtherInfo.
		mUserImage.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				gotoOtherInfo();
			}
		});
		mOwnerspricesDetailFgmContainer= (RelativeLayout)mainView.findViewById(R.id.ownerspricesDetailFgmContainer);
		mImgVip = (ImageView)mainView.findViewById(R.id.owner_pricedetail_img_vip);		
		mTxtCarname = (TextView)mainView.findViewById(R.id.owner_pricedetail_name_car);
		mTxtusername = (TextView)mainView.findViewById(R.id.sp_cars_name_user);
		mTxtusername.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				gotoOtherInfo();
			}
		});
		mTxtPosttime = (TextView)mainView.findViewById(R.id.sp_cars_name_msgtime);
		mTxtinvoice = (TextView)mainView.findViewById(R.id.owner_pricedetail_text_invoice);
		mTxtPriceinformation = (TextView)mainView.findViewById(R.id.owner_pricedetail_fgm_text3);
		
		mTxtBoughtspecDescribe = (TextView)mainView.findViewById(R.id.lab_spec);
		mTxtBoughtspec = (TextView)mainView.findViewById(R.id.sp_ownerprices_detail_item_bought_name);
		mTxtNakedpriceDescribe = (TextView)mainView.findViewById(R.id.lab_spnakedprice);		
		mTxtNakedprice = (TextView)mainView.findViewById(R.id.sp_ownerprices_detail_item_nakedprice);
		mTxtFctprice = (TextView)mainView.findViewById(R.id.sp_ownerprices_detail_item_fctprice);
		mTxtFctprice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);//设置中间横线
		mTxtFullpriceDescribe = (TextView)mainView.findViewById(R.id.lab_spfullprice);
		mTxtFullprice = (TextView)mainView.findViewById(R.id.sp_ownerprices_detail_item_fullprice);
		mTxtFullpriceDescribeRight = (TextView)mainView.findViewById(R.id.lab_yuan);
		mGridDetailFee = (CommonUsedGridView)mainView.findViewById(R.id.owner_detailfee_grid);
		mTxtPromotionplan = (TextView)mainView.findViewById(R.id.sp_boughtMessage_promotionplan);
		

		mTxtBoughtinformation = (TextView)mainView.findViewById(R.id.owner_pricedetail_fgm_text2);
		mTxtBoughtaddressDescribe = (TextView)mainView.findViewById(R.id.lab_boughtaddress);
		mTxtBoughtaddress = (TextView)mainView.findViewById(R.id.sp_boughtMessage_boughtaddress_msg);
		mTxtBoughtdateDescribe = (TextView)mainView.findViewById(R.id.lab_boughtdate);
		mTxtBoughtdate = (TextView)mainView.findViewById(R.id.sp_boughtMessage_boughtdate_msg);
		mTxtBoughtevaluateDescribe = (TextView)mainView.findViewById(R.id.lab_boughtevaluate);		
		mTxtBoughtevaluate = (TextView)mainView.findViewById(R.id.sp_boughtMessage_boughtevaluate_msg);
		mTxtBoughtfeel = (TextView)mainView.findViewById(R.id.sp_boughtMessage_boughtfeel);
		
		mDealerMessageContainer = (RelativeLayout)mainView.findViewById(R.id.owner_pricedetail_dealermessage_container);
		
		mDealerItemTop= (RelativeLayout)mainView.findViewById(R.id.sp_dealer_item_bottom);
		// Tapping the dealer block opens a map, tapping the phone button opens a call dialog, and
		// tapping the inquiry button opens the inquiry screen. All three read the dealer data from
		// mainResult.
		mDealerItemTop.setOnClickListener(new dealerMessageClick());
		mDealerItemTitle = (TextView)mainView.findViewById(R.id.dealer_item_title);		
		mDealerItemAddress = (TextView)mainView.findViewById(R.id.dealer_item_address);	
		mDealerItemDistance = (TextView)mainView.findViewById(R.id.dealer_item_distance);
		mDealerItemSale = (TextView)mainView.findViewById(R.id.dealer_item_sale);
		mDealerItemState = (TextView)mainView.findViewById(R.id.dealer_item_state);
		mDealerItemSeg=(TextView)mainView.findViewById(R.id.dealer_item_seg);
		mDealerItemSegg_2  = (TextView)mainView.findViewById(R.id.dealer_item_segg_2);
		
		mButtonContainer=(LinearLayout)mainView.findViewById(R.id.owner_comment_btn_container);
		mDealerItemPhone = (AHDrawableLeftCenterTextView)mainView.findViewById(R.id.dealer_item_phone);
		mDealerItemPhone.setOnClickListener(new phoneClick());
		mDealerItemInquiry = (AHDrawableLeftCenterTextView)mainView.findViewById(R.id.dealer_item_inquiry);
		mDealerItemInquiry.setOnClickListener(new InquiryCommitClick());
		
		
		
		
		mDealerLine = (TextView)mainView.findViewById(R.id.sp_dealer_line1);		
		mDealerLine2 = (TextView)mainView.findViewById(R.id.sp_dealer_line2);		
		
		// The adapter is attached empty. dataBinding later fills it with the fee list, and
		// changeUIMode restyles it.
		detailfeeAdapter = new OwnersPricesDetailDetailfeeAdapter(getActivity());
		mGridDetailFee.setAdapter(detailfeeAdapter);
		
		// The current skin is applied once at build time. onSkinChangedFragment calls the same
		// method on later skin changes.
		changeUIMode();
	}
	
	/**
	 * Reapplies every skin-dependent colour and drawable by name through SkinsUtil. It must only
	 * run after initView has assigned the views.
	 */
	private void changeUIMode(){
		mOwnerspricesDetailFgmContainer.setBackgroundColor(SkinsUtil.getColor(getActivity(), "bgcolor01"));
		
		mLine2.setBackgroundColor(SkinsUtil.getColor(getActivity(), "bgcolor28"));
		mLine3.setBackgroundColor(SkinsUtil.getColor(getActivity(), "bgcolor33"));
		mLine4.setBackgroundColor(SkinsUtil.getColor(getActivity(), "bgcolor28"));
		mLine5.setBackgroundColor(SkinsUtil.getColor(getActivity(), "bgcolor33"));
		mLine6.setBackgroundColor(SkinsUtil.getColor(getActivity(), "bgcolor33"));
		mUserImage.setImageDrawable(SkinsUtil.getDrawable(getActivity(), "userpic_default"));
		mImgVip.setBackgroundDrawable(SkinsUtil.getDrawable(getActivity(), "user_icon_vip"));
		
		mTxtCarname.setTextColor(SkinsUtil.getColor(getActivity(), "textcolor01"));
		mTxtusername.setTextColor(SkinsUtil.getColor(getActivity(), "textcolor02"));
		mTxtPosttime.setTextColor(SkinsUtil.getColor(getActivity(), "textcolor01"));
		mTxtinvoice.setBackgroundDrawable(SkinsUtil.getDrawable(getActivity(), "btn_blue_border"));
		
		mTxtPriceinformation.setTextColor(SkinsUtil.getColor(getActivity(), "textcolor01"));		
		mTxtBoughtspecDescribe.setTextColor(SkinsUtil.getColor(getActivity(), "textcolor04"));
		mTxtBoughtspec.setTextColor(SkinsUtil.getColor(getActivity(), "textcolor04"));		
		mTxtNakedpriceDescribe.setTextColor(SkinsUtil.getColor(getActivity(), "textcolor04"));
		mTxtNakedprice.setTextColor(SkinsUtil.getColor(getActivity(), "textcolor07"));		
		mTxtFctprice.setTextColor(SkinsUtil.getColor(getActivity(), "textcolor01"));		
		mTxtFullpriceDescribe.setTextColor(SkinsUtil.getColor(getActivity(), "textcolor04"));
		mTxtFullprice.setTextColor(SkinsUtil.getColor(getActivity(), "textcolor07"));		
		mTxtFullpriceDescribeRight.setTextColor(SkinsUtil.getColor(getActivity(), "textcolor01"));		
		mTxtPromotionplan.setTextColor(SkinsUtil.getColor(getActivity(), "textcolor03"));		
		mGridDetailFee.setBackgroundDrawable(SkinsUtil.getDrawable(getActivity(), "price_text_bg"));
		
		mTxtBoughtinformation.setTextColor(SkinsUtil.getColor(getActivity(), "textcolor01"));		
		mTxtBoughtaddressDescribe.setTextColor(SkinsUtil.getColor(getActivity(), "textcolor04"));		
		mTxtBoughtaddress.setTextColor(SkinsUtil.getColor(getActivity(), "textcolor03"));		
		mTxtBoughtdateDescribe.setTextColor(SkinsUtil.getColor(getActivity(), "textcolor04"));		
		mTxtBoughtdate.setTextColor(SkinsUtil.getColor(getActivity(), "textcolor03"));		
		mTxtBoughtevaluateDescribe.setTextColor(SkinsUtil.getColor(getActivity(), "textcolor04"));		
		mTxtBoughtfeel.setTextColor(SkinsUtil.getColor(getActivity(), "textcolor03"));		
		
		mDealerItemTop= (RelativeLayout)mainView.findViewById(R.id.sp_dealer_item_bottom);
		mDealerItemTitle.setTextColor(SkinsUtil.getColor(getActivity(), "textcolor06"));		
		mDealerItemAddress.setTextColor(SkinsUtil.getColor(getActivity(), "textcolor01"));		
		mDealerItemDistance.setTextColor(SkinsUtil.getColor(getActivity(), "textcolor01"));		
		mDealerItemSale.setTextColor(SkinsUtil.getColor(getActivity(), "textcolor01"));		
		mDealerItemState.setTextColor(SkinsUtil.getColor(getActivity(), "textcolor01"));		
		
		mDealerItemDistance.setBackgroundColor(SkinsUtil.getColor(getActivity(), "bgcolor03"));
		mDealerItemSale.setBackgroundColor(SkinsUtil.getColor(getActivity(), "bgcolor03"));
		mDealerItemState.setBackgroundColor(SkinsUtil.getColor(getActivity(), "bgcolor03"));
		mDealerItemSeg.setBackgroundColor(SkinsUtil.getColor(getActivity(), "bgcolor04"));
		mDealerItemSegg_2.setBackgroundColor(SkinsUtil.getColor(getActivity(), "bgcolor04"));
		
		mDealerItemPhone.setTextColor(SkinsUtil.getColor(getActivity(), "textcolor02"));		
		mDealerItemInquiry.setTextColor(SkinsUtil.getColor(getActivity(), "textcolor02"));
		
		mDealerItemDistance.setBackgroundColor(SkinsUtil.getColor(getActivity(), "bgcolor03"));
		mDealerItemSale.setBackgroundColor(SkinsUtil.getColor(getActivity(), "bgcolor03"));
		mDealerItemState.setBackgroundColor(SkinsUtil.getColor(getActivity(), "bgcolor03"));
				
		mDealerLine.setBackgroundColor(SkinsUtil.getColor(getActivity(), "bgcolor33"));
		mDealerLine2.setBackgroundColor(SkinsUtil.getColor(getActivity(), "bgcolor35"));
		
		// The adapter is null on the first call from initView's order only if it has not yet been
		// built, so it is checked. The notify redraws the grid cells with the new skin.
		if(detailfeeAdapter!=null){
			detailfeeAdapter.resetDrawableAndColor();
			detailfeeAdapter.notifyDataSetChanged();
		}
	}
	/**
	 * Copies mainResult into the views. Its only caller is fillUI, which checks mainResult for
	 * null, but the price, purchase and dealer sub-objects are used here without their own checks.
	 */
	private void dataBinding(){	
		if(mainResult.getMembericon()!=null){			
			mUserImage.setImageUrl(mainResult.getMembericon());
		}
		// An isauth value of 1 shows the VIP badge. Any other value makes it INVISIBLE, which
		// keeps its space in the layout, unlike the GONE used for the invoice tag below.
		if(mainResult.getIsauth()==1){
			mImgVip.setVisibility(View.VISIBLE);;
		}
		else{
			mImgVip.setVisibility(View.INVISIBLE);;
		}
		mTxtCarname.setText(mainResult.getCarname());
		mTxtusername.setText(mainResult.getMembername());
		mTxtPosttime.setText(mainResult.getPosttime()+getResources().getText(R.string.ownerpricesdetail_posttime).toString());
		if(mainResult.getHaveinvoice()==1){
			mTxtinvoice.setVisibility(View.VISIBLE);
		}
		else{
			mTxtinvoice.setVisibility(View.GONE);
		}
		
		
		mTxtBoughtspec.setText(mainResult.getPricemessage().getSpecname());
		// Each of the three prices is shown as the raw value followed by the unit string resource.
		mTxtNakedprice.setText(mainResult.getPricemessage().getNakedprice()+getResources().getText(R.string.ownerspricescomment_wan_unit).toString());
		mTxtFctprice.setText(mainResult.getPricemessage().getFctprice()+getResources().getText(R.string.ownerspricescomment_wan_unit).toString());
		mTxtFullprice.setText(mainResult.getPricemessage().getFullprice()+getResources().getText(R.string.ownerspricescomment_wan_unit).toString());
		// The fee grid is shown only when the list is non-null and has at least one entry. An
		// empty list hides it.
		if(mainResult.getPricemessage().getDetailfee()!=null && mainResult.getPricemessage().getDetailfee().size()>0){
			mGridDetailFee.setVisibility(View.VISIBLE);
			detailfeeAdapter.setList(mainResult.getPricemessage().getDetailfee());
			detailfeeAdapter.notifyDataSetChanged();
		}
		else{
			mGridDetailFee.setVisibility(View.GONE);
		}
		
		
		String promotionplan = "";
		// An empty promotion plan is replaced by the shared placeholder resource, so the line
		// always shows the label plus some text.
		if(mainResult.getPricemessage().getPromotionplan().length()==0){
			promotionplan = getActivity().getResources().getText(R.string.ownerspricescomment_nothing).toString();
		}
		else{
			promotionplan = mainResult.getPricemessage().getPromotionplan();
		}
		SpannableStringBuilder promotionplanAdBuilder = new SpannableStringBuilder(getResources().getText(R.string.ownerprices_boughtMessage_promotionplan).toString()+promotionplan);
		// The colour span covers characters 0 to 4 of the combined text, which is the label
		// prefix. The value after it keeps the TextView's own colour.
		promotionplanAdBuilder.setSpan(new ForegroundColorSpan(SkinsUtil.getColor(getActivity(), "textcolor04")), 0, 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);//前缀文字着色
		mTxtPromotionplan.setText(promotionplanAdBuilder);
		
		mTxtBoughtaddress.setText(mainResult.getBoughtmessage().getBoughtaddress());
		mTxtBoughtdate.setText(mainResult.getBoughtmessage().getBoughtdate());				
		// Only ratings 1, 2 and 3 set a text and colour. Any other value leaves the view with the
		// text it already had.
		int evaluate = mainResult.getBoughtmessage().getBoughtevaluate();
		if(evaluate==1)
		{
			mTxtBoughtevaluate.setText(R.string.sp_boughtMessage_boughtevaluate_very_satisfied);
			mTxtBoughtevaluate.setTextColor(SkinsUtil.getColor(getActivity(), "textcolor07"));
		}
		else if(evaluate==2)
		{
			mTxtBoughtevaluate.setText(R.string.sp_boughtMessage_boughtevaluate_comparatively_satisfied);
			mTxtBoughtevaluate.setTextColor(SkinsUtil.getColor(getActivity(), "textcolor07"));
		}
		else if(evaluate==3)
		{
			mTxtBoughtevaluate.setText(R.string.sp_boughtMessage_boughtevaluate_generally_satisfied);			
			mTxtBoughtevaluate.setTextColor(SkinsUtil.getColor(getActivity(), "textcolor07"));
		}
		
		String boughtfeel = "";
		if(mainResult.getBoughtmessage().getBoughtfeel().length()==0){
			boughtfeel = getActivity().getResources().getText(R.string.ownerspricescomment_nothing).toString();
		}
		else{
			boughtfeel = mainResult.getBoughtmessage().getBoughtfeel();
		}
		
		SpannableStringBuilder boughtfeelAdBuilder = new SpannableStringBuilder(getResources().getText(R.string.ownerprices_boughtMessage_boughtfeel).toString()+boughtfeel);
		boughtfeelAdBuilder.setSpan(new ForegroundColorSpan(SkinsUtil.getColor(getActivity(), "textcolor04")), 0, 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);//前缀文字着色
		mTxtBoughtfeel.setText(boughtfeelAdBuilder);
		
		// The dealer block and the divider above it appear only when a dealer object exists with a
		// non-zero id. Otherwise both are GONE.
		if(mainResult.getDealermessage()!=null && mainResult.getDealermessage().getDealereid()!=0){
			mLine6.setVisibility(View.VISIBLE);
			mDealerMessageContainer.setVisibility(View.VISIBLE);
			mDealerItemTitle.setText(mainResult.getDealermessage().getDealername());
			mDealerItemAddress.setText(mainResult.getDealermessage().getDealersite());
			if(mainResult.getDealermessage().getIssalespromotion()==1){
				mDealerItemSale.setVisibility(View.VISIBLE);
			}else{
				mDealerItemSale.setVisibility(View.GONE);
			}
			// When the selling-range name is non-empty it is shown as a tag. An empty name hides
			// the tag.
			if(mainResult.getDealermessage().getSellingrangename().length()>0){
				mDealerItemState.setVisibility(View.VISIBLE);
				mDealerItemState.setText(mainResult.getDealermessage().getSellingrangename());
			}
			else{
				mDealerItemState.setVisibility(View.GONE);
			}
			// The distance tag is hidden only when both coordinates equal this exact seven-decimal
			// zero text. Any other spelling of zero leaves the tag visible until the location
			// listener handles it.
			if(mainResult.getDealermessage().getDealerlat().equals("0.0000000") && mainResult.getDealermessage().getDealerlon().equals("0.0000000")){
				mDealerItemDistance.setVisibility(View.GONE);
			}
			else{
				mDealerItemDistance.setVisibility(View.VISIBLE);
			}
			
			// The contact buttons are shown only for spec states 20 and 30. They are hidden for
			// every other state.
			if(mainResult.getPricemessage().getSpecstate()==20 || mainResult.getPricemessage().getSpecstate() == 30){
				mButtonContainer.setVisibility(View.VISIBLE);
			}
			else{
				mButtonContainer.setVisibility(View.GONE);//经销商联系按钮
			}
		}
		else{
			mLine6.setVisibility(View.GONE);
			mDealerMessageContainer.setVisibility(View.GONE);
		}
	}
	
	@Override
	public void loadData() throws ApiException {
		
		try {
			mainResult = CarRequestManager.getInstance().getOwnersPricesDetail(getActivity(), priceId, null, false, false);
			if(mainResult!=null)
				_handler.sendEmptyMessage(4);
			else
				_handler.sendEmptyMessage(3);			
			// The page view is recorded after either handler code, but it is skipped when the
			// request throws.
			addPv();
		} catch (Exception e) {
			e.printStackTrace();
			_handler.sendEmptyMessage(1);
		}
	}
	
	
	@Override
	public void fillStaticUIData() {
		
	}
	
	
	
	@Override
	public void fillUI() {
		super.fillUI();
		if(mainResult!=null){
			dataBinding();	
			startLocating();
		}

	}

	@Override
	protected void onNetSuccess() {
		// The listener is installed on every network success until the first fix arrives. After
		// that, locationOk stops further setup.
		if(!locationOk){
			initLocationClient();
		}
		
	}
	/**
	 * Builds the page-view parameters at positions 1 to 3, labels the page, and keeps them in
	 * mPvParams before ending the previous page-view segment and starting this one.
	 */
	public void addPv() {
		UmsParams params = new UmsParams();
		params.put("seriesid", String.valueOf(seriesId), 1);
		params.put("specid", String.valueOf(specId), 2);
		params.put("userid", String.valueOf(userId), 3);
		setPvLabel("car_owner_price_detail");
		mPvParams = params;
		
		endCurrentDataBeginPv(mPvParams);
	}

	@Override
	public void onSkinChangedFragment() {
		changeUIMode();
	}

	/**
	 * getActivity() can already be null at this point, so finish is guarded. The location lookup
	 * reuses the hashCode key from initLocationClient and releases the instance only if one is
	 * returned.
	 */
	@Override
	public void onDestroy() {
		if(getActivity()!=null){
			getActivity().finish();
		}
		super.onDestroy();
		IAHMapLocation mAHMapLocation = AHMapLocationFactory.getLocationInstance(String.valueOf(this.hashCode()), false, getActivity());
		if(mAHMapLocation!=null){
			mAHMapLocation.locationRelease();
		}
	}

	/**
	 * Packs the call-tracking fields at positions 1, 2, 4 and 5. The same layout is used for the
	 * first tap and for the confirmed call.
	 */
	private UmsParams generatePVEventForCall(String phone400 , String dealerid ,String seriesid,String specid){
		UmsParams params = new UmsParams();
		params.put("phone400", phone400, 1);
		params.put("dealerid", dealerid, 2);
		params.put("seriesid", seriesid, 4);
		params.put("specid", specid, 5);
		return params;
	}
	
	class phoneClick implements OnClickListener{

		@Override
		public void onClick(View v) {
			// One event is logged when the phone button is tapped, before the user confirms. A
			// second event is logged after the confirm button is pressed.
			UMengConstants.addUMengCount("v400_other_saleKey", "电话来源-车主价格详情");
			
			UmsAnalytics.postEventWithParams("market_clue_phone_root_carowner_price_detail"
					, generatePVEventForCall(mainResult.getDealermessage().getDealertelephone()
							, String.valueOf(mainResult.getDealermessage().getDealereid())
							,String.valueOf(seriesId) , String.valueOf(specId)));
			
			// The dial URI is built once from the dealer phone number, and the dialog message
			// shows that same number.
			final String callNumber = "tel://" + mainResult.getDealermessage().getDealertelephone();
			new AlertDialog.Builder(getActivity()).setMessage(mainResult.getDealermessage().getDealertelephone()).setPositiveButton("呼叫", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					try {
						Intent intent = new Intent(Intent.ACTION_CALL);
						// ACTION_CALL needs the CALL_PHONE permission. Without it the dialer opens
						// with the number; any other failure is swallowed by the catch, and the
						// confirm event is still logged after it.
						intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
						intent.setData(Uri.parse(callNumber));
						getActivity().startActivity(intent);
					} catch (SecurityException e) {
						// This catch is reached only when ACTION_CALL is refused with a
						// SecurityException. ACTION_DIAL shows the number in the dialer instead of
						// placing the call.
						getActivity().startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse(callNumber)));
					} catch (Exception e) {
						e.printStackTrace();
					}
					
					UMengConstants.addUMengCount("v400_other_saleKey", "电话二次确认来源-车主价格详情");
					UmsAnalytics.postEventWithParams("market_clue_phone_twice_root_carowner_price_detail"
							, generatePVEventForCall(mainResult.getDealermessage().getDealertelephone()
									, String.valueOf(mainResult.getDealermessage().getDealereid())
									,String.valueOf(seriesId) , String.valueOf(specId)));
				}
			}).setNegativeButton("取消", null).show();
		}
	}
	/**
	 * Opens the sale inquiry screen for the current series and spec with the dealer id from
	 * mainResult, then logs two analytics events. The pageTo, EID, inquiry_type and inquiry_from
	 * extras are fixed values.
	 */
	class InquiryCommitClick implements OnClickListener{
		@Override
		public void onClick(View v) {
			Intent intent = new Intent(getActivity(), SaleSubActivity.class);
			intent.putExtra("pageTo", 3);
			intent.putExtra("EID","3|1412003|454|2678|200097|300000");
			intent.putExtra("inquiry_type", 3);
			intent.putExtra("inquiry_from", 15);
			intent.putExtra("series_id", String.valueOf(seriesId));
			intent.putExtra("series_name", seriesName);
			intent.putExtra("spec_id", String.valueOf(specId));
			intent.putExtra("spec_name", specName);
			// This reads the dealer object, so the button only works after a record with a dealer
			// has loaded.
			intent.putExtra("dealer_id", String.valueOf(mainResult.getDealermessage().getDealereid()));
			getActivity().startActivity(intent);
			
			UMengConstants.addUMengCount("v400_other_saleKey", "询价来源-车主价格详情");
			UmsAnalytics.postEventWithUserIdParams("market_clue_enquiry_root_carowner_price_detail");
		}
	}

	/**
	 * Gets or creates the location instance under this fragment's key and registers the listener,
	 * then requests a fix at once through startLocating.
	 */
	private void initLocationClient(){		
		final IAHMapLocation location = AHMapLocationFactory.getLocationInstance(String.valueOf(this.hashCode()), true, getActivity());
		location.initLocation(new ILocationOKListener() {
			@Override
			public void onComplete(AHLocation bdLocation) {
				// locationOk is set before parsing, so a later failure in this method still stops
				// onNetSuccess from reinstalling the listener.
				locationOk = true;
				try {
					lon = Double.toString(bdLocation.getLongitude());
					lat = Double.toString(bdLocation.getLatitude());
					if(mainResult!=null){
						String resultLon = mainResult.getDealermessage().getDealerlon();
						String resultLat = mainResult.getDealermessage().getDealerlat();	
						// The distance is computed only when the device and dealer coordinates are
						// all non-empty strings. Otherwise the distance tag is hidden.
						if(lon.length()!=0&&lat.length()!=0 && resultLon.length()!=0&&resultLat.length()!=0){
							LatLng latlng1 = new LatLng(Double.parseDouble(resultLat), Double.parseDouble(resultLon));
							LatLng mCurrentLatLng = new LatLng(bdLocation.getLatitude(), bdLocation.getLongitude());
							DecimalFormat df;
							// DistanceUtil returns metres. The value is always shown in km: with
							// no decimals from 1000 m up, so 2600 m gives 3km, and with at most
							// one decimal below that, so 640 m gives 0.64 trimmed to one decimal.
							double distance = DistanceUtil.getDistance(mCurrentLatLng, latlng1);
							if(distance>=1000){
							   df=new DecimalFormat("#");
							   mDealerItemDistance.setText(getResources().getText(R.string.around_sale_distance).toString()+df.format(distance/1000)+"km");
							}
							else{
							   df=new DecimalFormat("#.#");
							   mDealerItemDistance.setText(getResources().getText(R.string.around_sale_distance).toString()+df.format(distance/1000)+"km");
							}								
						}
						else{
							mDealerItemDistance.setVisibility(View.GONE);
						}
						
					}
				} catch (NullPointerException ex) {
					LogUtil.e("OwnersPricesDetailFragment", null, ex);
				} catch (Exception ex) {
					LogUtil.e("OwnersPricesDetailFragment", null, ex);
				} 
				
			}

			@Override
			public void onError(AHLocation bdLocation) {
				
			}
		});
		startLocating();
	}
	
	/**
	 * Turns on high-accuracy mode and requests a fix from the instance stored under this
	 * fragment's key. Results go to whatever listener initLocationClient registered.
	 */
	private void startLocating() {
		IAHMapLocation location = AHMapLocationFactory.getLocationInstance(String.valueOf(this.hashCode()), true, getActivity());
		location.setHightAccuracyMode(true);
		location.locationRequest();
	}
	/**
	 * Opens the poster's profile screen. When the poster is the logged-in user it sends is_mine
	 * instead of a userid. It needs mainResult to be loaded, because it reads the member name and
	 * id.
	 */
	private void gotoOtherInfo() {
		Intent info = new Intent(getActivity(), OwnerSubActivity.class);
		info.putExtra("pageTo", 3);
		info.putExtra("userName", mainResult.getMembername());
		if (mainResult.getMemberid() == MyApplication.getInstance().getUser_2().getUserid()) {
			info.putExtra("is_mine", true);
		} else {
			info.putExtra("userid", mainResult.getMemberid());
		}
		
		getActivity().startActivity(info);
	}
	/**
	 * Opens the map screen for the dealer when its coordinates parse to something other than (0,
	 * 0). Otherwise it shows an error message and stops.
	 */
	class dealerMessageClick implements OnClickListener{
		@Override
		public void onClick(View v) {
			
			boolean isHaveMapPosition = false;
			try {
				UMengConstants.addUMengCount("v481_car_owner_pricedetail","价格详情-经销商块");
				if( mainResult == null )
					isHaveMapPosition = false;
				else{
					// Both coordinates go through Double.parseDouble, so "0.0000000" parses to 0.0
					// and counts as no position. Unparsable text is caught below and is treated
					// the same way.
					double pos_lat = Double.parseDouble(mainResult.getDealermessage().getDealerlat());
					double pos_lng = Double.parseDouble(mainResult.getDealermessage().getDealerlon());
					if( 0. == pos_lat && 0. == pos_lng)
						isHaveMapPosition = false;
					else
						isHaveMapPosition = true;
				}
			} catch (NumberFormatException e) {
				isHaveMapPosition = false;
			}
			
			if(!isHaveMapPosition){
				showException("无法获取地图坐标");
				return;
			}
			
			// The map screen takes a list of dealers, so the single dealer is wrapped in a
			// one-element list with its coordinates and name.
			ArrayList<SaleDealerEntity> dealerListTemp = new ArrayList<SaleDealerEntity>();
			SaleDealerEntity de = new SaleDealerEntity();
			de.setLat(  mainResult.getDealermessage().getDealerlat() );
			de.setLon(  mainResult.getDealermessage().getDealerlon() );
			de.setShortName(   mainResult.getDealermessage().getDealername() );
			dealerListTemp.add(de);
			Intent locIntent = new Intent(getActivity(), SaleSubMapActivity.class);
			locIntent.putExtra("pageTo", 2);
			locIntent.putExtra("dealerList", dealerListTemp);
			getActivity().startActivity(locIntent);
		}		
	}
}
