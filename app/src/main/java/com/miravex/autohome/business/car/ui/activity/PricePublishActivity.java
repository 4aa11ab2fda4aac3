/*
 * Runs a form on which a car owner reports the price paid for a car (model, price and fees,
 * purchase date, city, dealer, satisfaction, remarks, optional invoice photo), then submits it or
 * keeps it as a draft. Price fields report edits through the shared PriceEditObservable to
 * onPriceChanged, which keeps the running total. Model, date, city and dealer come from drawers
 * and pickers whose callbacks write the fields, and picking a new model or city clears the dealer.
 * Submitting validates the form, compresses any invoice on a worker thread, uploads it from the UI
 * thread, and only then posts the entity that packagRequestDatas builds. That same entity, keyed
 * by its draft id, is stored as JSON in RoughDraftDb by a 30-second timer between onStart and
 * onStop, on back press or from the save dialog, and is removed after a successful publish.
 */
package com.miravex.autohome.business.car.ui.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.calbedor.net.core.EDataFrom;
import com.calbedor.net.core.ResponseListener;
import com.calbedor.net.error.AHError;
import com.calbedor.webview.util.ToastUtils;
import com.miravex.autohome.R;
import com.miravex.autohome.MyApplication;
import com.miravex.autohome.business.car.bean.ImageResultEntity;
import com.miravex.autohome.business.car.bean.KoubeiSpecDealerEntity;
import com.miravex.autohome.business.car.bean.PricePublishEntity;
import com.miravex.autohome.business.car.dataService.request.PublishPriceServant;
import com.miravex.autohome.business.car.dataService.request.UploadInvoiceServant;
import com.miravex.autohome.business.car.observer.PriceChangedObserver;
import com.miravex.autohome.business.car.observer.PriceEditObservable;
import com.miravex.autohome.business.car.ui.view.CarSpecDrawer;
import com.miravex.autohome.business.car.ui.view.DateSelecter;
import com.miravex.autohome.business.car.ui.view.DealerDrawer;
import com.miravex.autohome.business.car.ui.view.ExpandableLayout;
import com.miravex.autohome.business.car.ui.view.PriceEditText;
import com.miravex.autohome.business.car.ui.view.PricePublishAddLayout;
import com.miravex.autohome.business.club.ui.adapter.ClubPhotoOptionAdapter;
import com.miravex.autohome.business.club.ui.view.AHPhotoUpDrawer;
import com.miravex.autohome.business.radio.CustomAlertDialog;
import com.calbedor.mainlib.business.location.bean.CityEntity;
import com.miravex.autohome.business.user.owner.bean.CheckPublishPriceResultEntity;
import com.miravex.autohome.business.user.owner.dataService.request.OwnerCheckPublishPriceServant;
import com.miravex.autohome.common.bean.CommonResultEntity;
import com.miravex.autohome.common.constant.UMengConstants;
import com.miravex.autohome.common.dataservice.GetServerTimeServant;
import com.miravex.autohome.common.helper.storage.RoughDraftDb;
import com.miravex.autohome.common.helper.storage.SpHelper;
import com.miravex.autohome.common.location.LocationDrawer;
import com.miravex.autohome.common.map.AHLocation;
import com.miravex.autohome.common.map.AHMapLocationFactory;
import com.miravex.autohome.common.map.IAHMapLocation;
import com.miravex.autohome.common.map.ILocationOKListener;
import com.miravex.autohome.common.ums.UmsAnalytics;
import com.miravex.autohome.common.ums.UmsParams;
import com.miravex.autohome.common.util.CityHelper;
import com.miravex.autohome.common.util.DiskUtil;
import com.miravex.autohome.common.util.ImageUtils;
import com.miravex.autohome.common.util.SkinsUtil;
import com.miravex.autohome.common.util.StringHelper;
import com.miravex.autohome.common.util.StringUtil;
import com.miravex.autohome.common.util.SysUtil;
import com.miravex.autohome.common.view.BaseFragmentActivity;
import com.miravex.autohome.common.view.ProgressDialog;
import com.miravex.autohome.common.view.SelectImagesDirectoryActivity;
import com.miravex.autohome.common.view.adv.factory.DisplayOptionsFactory;
import com.miravex.autohome.common.view.image.core.ImageLoader;
import com.google.gson.Gson;

import java.io.File;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 发表价格界面
 */
public class PricePublishActivity extends BaseFragmentActivity implements
		View.OnClickListener, PriceChangedObserver {
	/** 主布局 */
	private View mRootView;
	private View mTitlebarLayout;
	private TextView mTitleBarRightBtn;
	private TextView mTitleBarBackBtn;
	private TextView mTitleBarTitle;
	private View mTitlebarDiver;
	
	private TextView mTvTitleRight;//发表
	
	private TextView mPublishNoticeHint;
	private View mChooseSpecLayout;//选择车型布局
	private View mAddOthersLayout;//添加更多费用布局
	private View mBoughtDateLayout;//购买时间布局
	private View mBoughtCityLayout;//购买城市布局
	private View mBoughtDealerLayout;//购买店布局
	
	private TextView mSpecLable;//选择车型
	private TextView mSpceName;//车型名称
	private TextView mPriceLable;//裸车价
	private TextView mPriceWanYuanTv;//裸车价 单位 万元
	private TextView mAddOthersLable;//添加更多费用
	private TextView mAddOthersHint;//展开
	private ImageView mAddMoreArrowIv;//添加更多费用展开后面的箭头
	/**车辆购置税*/
	private TextView mPurchaseTaxLable;
	private TextView mPurchaseTaxYuanTv;
	/**保险*/
	private TextView mInsuranceLable;
	private TextView mInsuranceYuanTv;
	/**车船使用税*/
	private TextView mVehicleuseTaxLable;
	private TextView mVehicleuseTaxYuanTv;
	/**交强险*/
	private TextView mNInsuranceLable;
	private TextView mNInsuranceYuanTv;
	/**牌照费*/
	private TextView mNumberpriceLable;
	private TextView mNumberpriceYuanTv;
	/**合计*/
	private TextView mAllpriceLable;
	private TextView mAllpriceYuanTv;
	/**合计 价格*/
	private TextView mAllprice;
	/**店售后包*/
	private TextView mPromotionLable;
	private EditText mPromotionEdit;
	private TextView mPromotionWordsCountHint;
	/**购买时间*/
	private TextView mBoughtDateLable;
	private TextView mBoughtDate;
	/**购买地点*/
	private TextView mBoughtCityLable;
	private TextView mBoughtCity;
	/**购买店*/
	private TextView mBoughtcDealerLable;
	private TextView mBoughtDealer;
	/**购车满意度*/
	private TextView mDealerSatisfactionLable;
	/**接待评价*/
	private TextView mReceptionLable;
	private TextView mReceptionWordsCountHint;
	/**发票*/
	private TextView mInvoiceLable;
	private TextView mInvoiceUploadStr;
	
	private RadioGroup mSatisfactionRg;
	private RadioButton mVerySatisfied;
	private RadioButton mSatisfied;
	private RadioButton mDissatisfied;
	private ExpandableLayout mExpandableLayout;//添加更多费用展开布局
	private PricePublishAddLayout publishAddLayout;//添加更多费用展开布局

	/**
	 * Thin separator views inside the extra-fee area; they are only looked up and tinted, in
	 * onSkinChangedFragmentActivity.
	 */
	private View	addOthersLine1,addOthersLine2,addOthersLine3,addOthersLine4,addOthersLine5,addOthersLine6,addOthersLine7;
	private View diver1,diver2,diver3,diver4,diver5;

	private ImageView mInvoiceIv;//发票图标
	private ImageView deleteInvoice;//删除发票
	private TextView mInvoiceNotice;//下面绿色提示
	private TextView mInvoiceHint;//白色提示

	private View line1,line2,line3,line4,line5,line6,line7,line8,line9,line10,line11,line12,line13,line14,line15;

	private EditText mReceptionEdit;

    private AHPhotoUpDrawer mOptionDrawer;

    private ClubPhotoOptionAdapter mPhotoOptionAdapter;

    private  LinkedList<String> mOptionPhotoList;
    
    private CarSpecDrawer mSpecDrawer;
    
    private DateSelecter dateSelecter;
    
    private LocationDrawer mLocationDrawer;
    
    private DealerDrawer mDealerDrawer;
    
    /**提交时弹出progressbar*/
    private ProgressDialog mProgressDialog;
    
    /**发布价格实体*/
    private PricePublishEntity mPriceEntity;
    
    /**
     * Created in initData before setIntentData, because the draft path parses the stored JSON with
     * it; saveToDraft serializes with it too.
     */
    private Gson mGson;
    
    // -----------暂存相关-----------------------

    /**草稿箱ID*/
    private String mDraftId;
    /**
     * Auto-save timer; created by excuteAutoSaveDraft on start and cancelled and cleared in
     * onStop, so each visible period gets a fresh Timer.
     */
    private Timer mSaveTaskTimer;
    
    // ----------需要跟进的变量------------------

    /**品牌id*/
    private int mBrandidId;
    /**车系id serid */
    private int mSeriesId;
    /**车系名称*/
    private String mSeriesName;
    /**车款id specid */
    private int mSpecId;
    /**车模名称*/
    private String mSpecName;
    /**购买时间 yyyy-MM-dd */
    private String mBuyCarTime;
    /**已购时间  yyyy年*/
    private String mBuyYear;
    /**已购时间  MM月*/
    private String mBuyMonth;
    /**已购时间  dd日*/
    private String mBuyDay;
    /** 购车满意度 0没有选, 1很满意, 2满意, 3不满意*/
    private int mSatisfaction;
    
    /** 省份Id*/
    private int mProvinceId;
    /** 城市Id*/
    private int mCityId;
    /** 城市或者省份名称*/
    private String mCityName;
    /** 经销商id*/
    private int mDealerId;
    /** 经销商名称*/
    private String mDealerName;
    /**购车发票*/
    private String mInvoiceIconPath;//发票路径压缩后
    /**上传发票图片后返回的路径*/
    private String mInvoiceIconUploadPath;
    /**拍照时相机写入的文件路径*/
    private String mPhotoTempPath;

    /**是否第一次进来，如果点上一步不需要重复添加pv*/
    private boolean isFirst;
    
    /**
     * Entry mode read from the FROM_TYPE extra: 1 restores and keeps a draft, 3 makes the model
     * picker open straight at the preset series, and any other value (default 2) starts a new
     * draft.
     */
    private int mFromType = 2;

    /**
     * Read once in onCreate and sent with the page-view and publish-success analytics events.
     */
    private int	userId;

	/**
	 * Request code for the gallery picker; the camera uses 18, and onActivityResult tells the two
	 * apart by these codes.
	 */
	private static final int REQUEST_IMAGE = 17; //调用系统图片选择页面返回请求标志
    /**
     * Passed to the gallery picker as the current selection; the result handler reads the chosen
     * paths into a local list of the same name.
     */
    private ArrayList<String> images = new ArrayList<String>(1);
    
    /**裸车价*/
    private Double luoChePrice=0.0;
    /**总计金额*/
    private Double totalPrice=0.0;  
    
    /**
     * Server answer from checkIsCanPublishPrice: 0 leaves the form usable, while any other value
     * opens the blocking notice, with distinct messages for 1 and 2.
     */
    private int iscanpublishprice;

    /**
     * Formats the total with at most two decimals and no grouping, so 16.0 shows as "16" and 15.5
     * as "15.5".
     */
    NumberFormat nf = new DecimalFormat("##.##");

	/**
	 * Sets the start-up order: views and drawers first, then data that writes into those views,
	 * then listeners.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Lets onResume record the page view only on the first resume of this instance.
		isFirst = true;
		setContentView(R.layout.activity_price_publish_layout);
		// Captured before initData so the page-view event sent later in onResume has the user id.
		userId = UmsAnalytics.getUserId();
		// Must come before initData, because restoring a draft writes into the edit fields,
		// drawers and radio group created here.
		initView();//初始化view
		initData();//初始化相关数据
		// Runs last, so the text watchers and radio listener do not react to draft values restored
		// by initData; setDraftDatas updates the counters itself for that reason.
		initListener();//设置监听事件
	}
	
	@Override
	protected int getRootViewBackgroundColor() {
		// Background colour of the root view, looked up from the current skin.
		return SkinsUtil.getColor(this, "bgcolor29");
	}

	private void initView(){
		// The root is needed before the drawers are built, because the model and location drawers
		// attach their overlays to it.
		mRootView = findViewById(R.id.view_root_rlyt);//根布局

		mTitlebarLayout = findViewById(R.id.title_bar_layout);//title赋值
		mTitleBarBackBtn = (TextView)findViewById(R.id.title_bar_back_btn);
		mTitleBarRightBtn =(TextView)findViewById(R.id.title_bar_right_btn);
		mTitleBarTitle =(TextView)findViewById(R.id.title_bar_title);
		mTitlebarDiver = findViewById(R.id.title_bar_diver);
		
		// Uses the same id as mTitleBarRightBtn, so both fields refer to the same publish button;
		// only this one gets the click listener.
		mTvTitleRight = (TextView) findViewById(R.id.title_bar_right_btn);//右上角发表
		
		mSpecLable = (TextView) findViewById(R.id.tv_price_publish_spec_lable);//选择车型
		mPriceLable = (TextView) findViewById(R.id.tv_price_publish_price_lable);//裸车价
		mAddOthersLable = (TextView) findViewById(R.id.tv_price_publish_addoters_lable);//添加更多费用
		
		mPurchaseTaxLable = (TextView) findViewById(R.id.tv_price_publish_purchasetax_lable);//车辆购置税
		mInsuranceLable = (TextView) findViewById(R.id.tv_price_publish_insurance_lable);//保险
		mVehicleuseTaxLable = (TextView) findViewById(R.id.tv_price_publish_vehicleusetax_lable);//车船使用税
		mNInsuranceLable = (TextView) findViewById(R.id.tv_price_publish_ninsurance_lable);//交强险
		mNumberpriceLable = (TextView) findViewById(R.id.tv_price_publish_numberprice_lable);//牌照费
		mAllpriceLable = (TextView) findViewById(R.id.tv_price_publish_allprice_lable);//合计
		mAllprice = (TextView) findViewById(R.id.tv_price_publish_allprice);//合计价格
		
		mPromotionLable = (TextView) findViewById(R.id.tv_price_publish_promotion_lable);//店售后包
		mBoughtDateLable = (TextView) findViewById(R.id.tv_price_publish_boughtdate_lable);//购买时间
		mBoughtCityLable = (TextView) findViewById(R.id.tv_price_publish_boughtcity_lable);//购买城市
		mBoughtcDealerLable = (TextView) findViewById(R.id.tv_price_publish_bought_dealer_lable);//购买店
		mDealerSatisfactionLable = (TextView) findViewById(R.id.tv_price_publish_dealer_satisfaction_lable);//购车满意度
		mReceptionLable = (TextView) findViewById(R.id.tv_price_publish_reception_lable);//接待评价
		mInvoiceLable = (TextView) findViewById(R.id.tv_price_publish_invoice_lable);//发票

		mSatisfactionRg = (RadioGroup) findViewById(R.id.rg_price_publish_satisfaction);
		mVerySatisfied = (RadioButton) findViewById(R.id.rb_price_publish_very_satisfied);//很满意
		mSatisfied = (RadioButton) findViewById(R.id.rb_price_publish_satisfied);//满意
		mDissatisfied = (RadioButton) findViewById(R.id.rb_price_publish_dissatisfied);//不满意

		mAddMoreArrowIv = (ImageView) findViewById(R.id.rb_pricepublish_addmore_arrow);
		mInvoiceIv = (ImageView) findViewById(R.id.iv_price_publish_invoice);//发票图片
		mInvoiceUploadStr = (TextView) findViewById(R.id.tv_price_publish_invoice_bt);//上传发票

		deleteInvoice = (ImageView) findViewById(R.id.iv_price_publish_invoicedelete);//删除发票
		mExpandableLayout = (ExpandableLayout) findViewById(R.id.expable_pricepublish);//展开布局
		// The extra-fee rows live inside the expandable section; draft restore, validation and
		// request building reach them only through this reference, and each use checks it for
		// null.
		publishAddLayout = (PricePublishAddLayout) mExpandableLayout.findViewById(R.id.pricepublish_add_dynamic);//添加更多费用布局
		
		//文字赋值 单位 万元
		mPriceWanYuanTv = (TextView) findViewById(R.id.tv_price_publish_price_wanyuan);

		mPurchaseTaxYuanTv = (TextView) findViewById(R.id.tv_price_publish_purchasetax_yuan);
		mInsuranceYuanTv = (TextView) findViewById(R.id.tv_price_publish_insurance_wanyuan);
		mVehicleuseTaxYuanTv = (TextView) findViewById(R.id.tv_price_publish_vehicleuse_wanyuan);
		mNInsuranceYuanTv = (TextView) findViewById(R.id.tv_price_publish_ninsurance_yuan);
		mNumberpriceYuanTv = (TextView) findViewById(R.id.tv_price_publish_numberprice_wanyuan);
		
		mAllpriceYuanTv = (TextView) findViewById(R.id.tv_price_publish_allprice_wanyuan);

		mPublishNoticeHint = (TextView) findViewById(R.id.tv_price_publish_regulation_notice);
		mSpceName = (TextView) findViewById(R.id.tv_price_publish_spec_name);
		mAddOthersHint = (TextView) findViewById(R.id.tv_price_publish_addoters_hint);//添加更多费用

		mPromotionWordsCountHint = (TextView) findViewById(R.id.tv_price_publish_promotion_words_count_hint);
		// Starts at the full 200 characters allowed by the length filter set in initListener.
		mPromotionWordsCountHint.setText(getString(R.string.still_can_write, 200 ));

		mBoughtDate = (TextView) findViewById(R.id.tv_price_publish_bought_date);
		mBoughtCity = (TextView) findViewById(R.id.tv_price_publish_bought_city);
		mBoughtDealer = (TextView) findViewById(R.id.tv_price_publish_bought_dealer);

		mReceptionWordsCountHint = (TextView) findViewById(R.id.tv_price_publish_reception_words_count_hint);
		// Starts at the full 500 characters allowed by the reception text filter.
		mReceptionWordsCountHint.setText(getString(R.string.still_can_write, 500 ));
		
		mInvoiceNotice = (TextView) findViewById(R.id.tv_price_publish_invoice_notice);
		mInvoiceHint = (TextView) findViewById(R.id.tv_price_publish_invoice_hint);

		mChooseSpecLayout = findViewById(R.id.rlyt_price_publish_choose_spec);
		mAddOthersLayout = findViewById(R.id.rlyt_price_publish_addothers);
		mBoughtDateLayout = findViewById(R.id.ll_private_salecar_buy_time);
		mBoughtCityLayout = findViewById(R.id.ll_private_salecar_buy_city);
		mBoughtDealerLayout = findViewById(R.id.ll_private_salecar_buy_dealer);

		mPromotionEdit = (EditText) findViewById(R.id.et_price_publish_promotion);
		mReceptionEdit = (EditText) findViewById(R.id.et_price_publish_reception);

		mPriceEdit = (PriceEditText) findViewById(R.id.et_price_publish_price);//裸车价格
		// Marks this field as the naked price, so its edits arrive in onPriceChanged with
		// isLuoChePrice true and also update luoChePrice.
		mPriceEdit.setIsLuoChePrice(true);
		mPurchaseTaxEdit = (PriceEditText) findViewById(R.id.et_price_publish_purchasetax);//车辆购置税
		mInsuranceEdit = (PriceEditText) findViewById(R.id.et_price_publish_insurance);//保险
		mVehicleuseTaxEdit = (PriceEditText) findViewById(R.id.et_price_publish_vehicleusetax);//车船使用税
		mNInsuranceEdit = (PriceEditText) findViewById(R.id.et_price_publish_ninsurance);//交强险
		mNumberpriceEdit = (PriceEditText) findViewById(R.id.et_price_publish_numberprice);//牌照费

		//设置横线颜色
		line1 = findViewById(R.id.view_price_publish_line_1);
		line2 = findViewById(R.id.view_price_publish_line_2);
		line3 = findViewById(R.id.view_price_publish_line_3);
		line4 = findViewById(R.id.view_price_publish_line_4);
		line5 = findViewById(R.id.view_price_publish_line_5);
		line6 = findViewById(R.id.view_price_publish_line_6);
		line7 = findViewById(R.id.view_price_publish_line_7);
		line8 = findViewById(R.id.view_price_publish_line_8);
		line9 = findViewById(R.id.view_price_publish_line_9);
		line10 = findViewById(R.id.view_price_publish_line_10);
		line11 = findViewById(R.id.view_price_publish_line_11);
		line12 = findViewById(R.id.view_price_publish_line_12);
		line13 = findViewById(R.id.view_price_publish_line_13);
		line14 = findViewById(R.id.view_price_publish_line_14);
		line15 = findViewById(R.id.view_price_publish_line_15);

		addOthersLine1 = findViewById(R.id.view_pricepublish_add_transparent1);
		addOthersLine2 = findViewById(R.id.view_pricepublish_add_transparent2);
		addOthersLine3 = findViewById(R.id.view_pricepublish_add_transparent3);
		addOthersLine4 = findViewById(R.id.view_pricepublish_add_transparent4);
		addOthersLine5 = findViewById(R.id.view_pricepublish_add_transparent5);
		addOthersLine6 = findViewById(R.id.view_pricepublish_add_transparent6);
		addOthersLine7 = findViewById(R.id.view_pricepublish_add_transparent7);

		diver1 = findViewById(R.id.view_price_publish_diver1);
		diver2 = findViewById(R.id.view_price_publish_diver2);
		diver3 = findViewById(R.id.view_price_publish_diver3);
		diver4 = findViewById(R.id.view_price_publish_diver4);
		diver5 = findViewById(R.id.view_price_publish_diver5);

		// The drawers are created here, before initData and initListener, which both use them.
		initSpecDrawer();//选择车型
		initDateSelecter();//初始化购买时间
		initLocationDrawer();//地址
		initDealerDrawer();
		// Must run before onSkinChangedFragmentActivity on the next line, which recolours
		// mOptionDrawer and would fail if the drawer were still null.
		initUpOptionDrawer();//上传图片
		onSkinChangedFragmentActivity();
		//注册价格修改监听
		PriceEditObservable.getInstance().registerObserver(this);
		// Runs after this activity registers as a price observer; onDestroy unregisters it, so the
		// shared observable does not keep calling a finished screen.
		setEditMaxLength();
	}
	/**
	 * The naked price and the five fixed fees; each reports its edits through PriceEditObservable
	 * instead of a local listener.
	 */
	private PriceEditText mPriceEdit,mPurchaseTaxEdit,mInsuranceEdit,mVehicleuseTaxEdit,mNInsuranceEdit,mNumberpriceEdit;

	/** 
	 * 设置输入框 可输入最大字符
	 */
	private void setEditMaxLength()	{
		// Caps input length per field: 7 characters for the naked price, 10 for the purchase tax
		// and 8 for each other fee.
		mPriceEdit.setMacLength(7);
		mPurchaseTaxEdit.setMacLength(10);
		mInsuranceEdit.setMacLength(8);
		mVehicleuseTaxEdit.setMacLength(8);
		mNInsuranceEdit.setMacLength(8);
		mNumberpriceEdit.setMacLength(8);
	}
	
	/**
	 * 换肤操作
	 */
	@Override
	public void onSkinChangedFragmentActivity() {
		// Applies the current skin by looking up each named colour or drawable through SkinsUtil;
		// a view missing from this list keeps its layout colours after a skin change.
		mTitlebarLayout.setBackgroundColor(
				SkinsUtil.getColor(getApplicationContext(), "bgcolor05"));
		mTitleBarBackBtn.setTextColor(
				SkinsUtil.getColor(getApplicationContext(), "textcolor02"));
        mTitleBarRightBtn.setTextColor(
                SkinsUtil.getColor(getApplicationContext(), "textcolor02"));
		mTitleBarTitle.setTextColor(
                SkinsUtil.getColor(getApplicationContext(), "textcolor03"));
		mTitlebarDiver.setBackgroundColor(
                SkinsUtil.getColor(getApplicationContext(), "bgcolor02"));
		
		//发布板块
        mPublishNoticeHint.setBackgroundColor(
                SkinsUtil.getColor(getApplicationContext(), "bgcolor28"));
		mPublishNoticeHint.setTextColor(
                SkinsUtil.getColor(getApplicationContext(), "textcolor16"));
		
		//文字颜色
		mSpecLable.setTextColor(
                SkinsUtil.getColor(getApplicationContext(), "textcolor04"));//选择车型
		mPriceLable.setTextColor(
                SkinsUtil.getColor(getApplicationContext(), "textcolor04"));//裸车价
		mAddOthersLable.setTextColor(
                SkinsUtil.getColor(getApplicationContext(), "textcolor04"));//添加更多费用
		
        //车辆购置税
		mPurchaseTaxLable.setTextColor(
                SkinsUtil.getColor(getApplicationContext(), "textcolor04"));
		mInsuranceLable.setTextColor(
				SkinsUtil.getColor(getApplicationContext(), "textcolor04"));//保险
		mVehicleuseTaxLable.setTextColor(
                SkinsUtil.getColor(getApplicationContext(), "textcolor04"));//车船使用税
		
		mNInsuranceLable.setTextColor(
                SkinsUtil.getColor(getApplicationContext(), "textcolor04"));//交强险
		mNumberpriceLable.setTextColor(
                SkinsUtil.getColor(getApplicationContext(), "textcolor04"));//牌照费
		mAllpriceLable.setTextColor(
                SkinsUtil.getColor(getApplicationContext(), "textcolor04"));//合计
		mPromotionLable.setTextColor(
                SkinsUtil.getColor(getApplicationContext(), "textcolor04"));
		mBoughtDateLable.setTextColor(
                SkinsUtil.getColor(getApplicationContext(), "textcolor04"));//购买时间
		mBoughtCityLable.setTextColor(
                SkinsUtil.getColor(getApplicationContext(), "textcolor04"));//购买城市
		mBoughtcDealerLable.setTextColor(
                SkinsUtil.getColor(getApplicationContext(), "textcolor04"));//选择店
		mDealerSatisfactionLable.setTextColor(
                SkinsUtil.getColor(getApplicationContext(), "textcolor04"));
		mReceptionLable.setTextColor(
                SkinsUtil.getColor(getApplicationContext(), "textcolor04"));
		mInvoiceLable.setTextColor(
                SkinsUtil.getColor(getApplicationContext(), "textcolor04"));
		mInvoiceUploadStr.setTextColor(
                SkinsUtil.getColor(getApplicationContext(), "textcolor05"));
		mInvoiceUploadStr.setBackgroundDrawable(
                SkinsUtil.getDrawable(getApplicationContext(), "bg_rect_for_certi"));

		mVerySatisfied.setTextColor(
                SkinsUtil.getColor(getApplicationContext(), "textcolor04"));//很满意
		mSatisfied.setTextColor(
                SkinsUtil.getColor(getApplicationContext(), "textcolor04"));//满意
		mDissatisfied.setTextColor(
                SkinsUtil.getColor(getApplicationContext(), "textcolor04"));//不满意
		
		//内容颜色
        mChooseSpecLayout.setBackgroundDrawable(
                SkinsUtil.getDrawable(getApplicationContext(), "bg_comment_selector"));
		mAddOthersLayout.setBackgroundDrawable(
                SkinsUtil.getDrawable(getApplicationContext(), "bg_comment_selector"));
		mBoughtDateLayout.setBackgroundDrawable(
                SkinsUtil.getDrawable(getApplicationContext(), "bg_comment_selector"));
		mBoughtCityLayout.setBackgroundDrawable(
                SkinsUtil.getDrawable(getApplicationContext(), "bg_comment_selector"));
		mBoughtDealerLayout.setBackgroundDrawable(
                SkinsUtil.getDrawable(getApplicationContext(), "bg_comment_selector"));
		
		//文字单位颜色
		mPriceWanYuanTv.setTextColor(
                SkinsUtil.getColor(getApplicationContext(), "textcolor03"));//裸车价 元
		mPurchaseTaxYuanTv.setTextColor(
                SkinsUtil.getColor(getApplicationContext(), "textcolor03"));

		mInsuranceYuanTv.setTextColor(
                SkinsUtil.getColor(getApplicationContext(), "textcolor03"));
		mVehicleuseTaxYuanTv.setTextColor(
                SkinsUtil.getColor(getApplicationContext(), "textcolor03"));
		mNInsuranceYuanTv.setTextColor(
                SkinsUtil.getColor(getApplicationContext(), "textcolor03"));
		mNumberpriceYuanTv.setTextColor(
                SkinsUtil.getColor(getApplicationContext(), "textcolor03"));
		mAllpriceYuanTv.setTextColor(
                SkinsUtil.getColor(getApplicationContext(), "textcolor03"));
		mAllprice.setTextColor(
                SkinsUtil.getColor(getApplicationContext(), "textcolor03"));
		
		mSpceName.setTextColor(
                SkinsUtil.getColor(getApplicationContext(), "textcolor03"));
		mSpceName.setHintTextColor(
                SkinsUtil.getColor(getApplicationContext(), "textcolor05"));
		
		mAddOthersHint.setTextColor(
                SkinsUtil.getColor(getApplicationContext(), "textcolor01"));
		mPromotionWordsCountHint.setTextColor(
                SkinsUtil.getColor(getApplicationContext(), "textcolor01"));
		mBoughtDate.setTextColor(
                SkinsUtil.getColor(getApplicationContext(), "textcolor03"));
		mBoughtDate.setHintTextColor(
                SkinsUtil.getColor(getApplicationContext(), "textcolor05"));
		
		mBoughtCity.setTextColor(
                SkinsUtil.getColor(getApplicationContext(), "textcolor03"));
		mBoughtCity.setHintTextColor(
                SkinsUtil.getColor(getApplicationContext(), "textcolor05"));
		mBoughtDealer.setTextColor(
                SkinsUtil.getColor(getApplicationContext(), "textcolor03"));
		mBoughtDealer.setHintTextColor(
                SkinsUtil.getColor(getApplicationContext(), "textcolor05"));
		
		mReceptionWordsCountHint.setTextColor(
                SkinsUtil.getColor(getApplicationContext(), "textcolor01"));

		//发票
		mInvoiceNotice.setTextColor(SkinsUtil.getColor(
                getApplicationContext(), "textcolor08"));

		mInvoiceHint.setTextColor(
                SkinsUtil.getColor(getApplicationContext(), "textcolor01"));
		mInvoiceHint.setBackgroundColor(
				SkinsUtil.getColor(getApplicationContext(), "bgcolor31"));
				
		//edittext
		mPromotionEdit.setTextColor(
                SkinsUtil.getColor(getApplicationContext(), "textcolor03"));
        mReceptionEdit.setHintTextColor(SkinsUtil.getColor(getApplicationContext(), "textcolor01"));

        mPriceEdit.setTextColor(
                SkinsUtil.getColor(getApplicationContext(), "textcolor03"));
        mPriceEdit.setHintTextColor(SkinsUtil.getColor(
                getApplicationContext(), "textcolor05"));

		mPromotionEdit.setTextColor(
                SkinsUtil.getColor(getApplicationContext(), "textcolor03"));
		mPromotionEdit.setHintTextColor(
				SkinsUtil.getColor(getApplicationContext(), "textcolor01"));


		mPurchaseTaxEdit.setTextColor(
                SkinsUtil.getColor(getApplicationContext(), "textcolor03"));
		mPurchaseTaxEdit.setHintTextColor(SkinsUtil.getColor(
                getApplicationContext(), "textcolor05"));

        mInsuranceEdit.setTextColor(
                SkinsUtil.getColor(getApplicationContext(), "textcolor03"));
		mInsuranceEdit.setHintTextColor(SkinsUtil.getColor(
                getApplicationContext(), "textcolor05"));

        mVehicleuseTaxEdit.setTextColor(
                SkinsUtil.getColor(getApplicationContext(), "textcolor03"));
		mVehicleuseTaxEdit.setHintTextColor(SkinsUtil.getColor(
                getApplicationContext(), "textcolor05"));

        mNInsuranceEdit.setTextColor(
                SkinsUtil.getColor(getApplicationContext(), "textcolor03"));
		mNInsuranceEdit.setHintTextColor(SkinsUtil.getColor(
                getApplicationContext(), "textcolor05"));

        mNumberpriceEdit.setTextColor(
                SkinsUtil.getColor(getApplicationContext(), "textcolor03"));
		mNumberpriceEdit.setHintTextColor(SkinsUtil.getColor(
                getApplicationContext(), "textcolor05"));
				
		//设置横线颜色
		line1.setBackgroundColor(SkinsUtil.getColor(getApplicationContext(), "bgcolor33"));
		line2.setBackgroundColor(SkinsUtil.getColor(getApplicationContext(), "bgcolor33"));
		line3.setBackgroundColor(SkinsUtil.getColor(getApplicationContext(), "bgcolor33"));
		line4.setBackgroundColor(SkinsUtil.getColor(getApplicationContext(), "bgcolor33"));
		line5.setBackgroundColor(SkinsUtil.getColor(getApplicationContext(), "bgcolor33"));
		line6.setBackgroundColor(SkinsUtil.getColor(getApplicationContext(), "bgcolor33"));
		line7.setBackgroundColor(SkinsUtil.getColor(getApplicationContext(), "bgcolor33"));
		line8.setBackgroundColor(SkinsUtil.getColor(getApplicationContext(), "bgcolor33"));
		line9.setBackgroundColor(SkinsUtil.getColor(getApplicationContext(), "bgcolor33"));
		line10.setBackgroundColor(SkinsUtil.getColor(getApplicationContext(), "bgcolor33"));
		line11.setBackgroundColor(SkinsUtil.getColor(getApplicationContext(), "bgcolor33"));
		line12.setBackgroundColor(SkinsUtil.getColor(getApplicationContext(), "bgcolor33"));
		line13.setBackgroundColor(SkinsUtil.getColor(getApplicationContext(), "bgcolor33"));
		line14.setBackgroundColor(SkinsUtil.getColor(getApplicationContext(), "bgcolor33"));
		line15.setBackgroundColor(SkinsUtil.getColor(getApplicationContext(), "bgcolor33"));

		addOthersLine1.setBackgroundColor(SkinsUtil.getColor(getApplicationContext(), "bgcolor33"));
		addOthersLine2.setBackgroundColor(SkinsUtil.getColor(getApplicationContext(), "bgcolor33"));
		addOthersLine3.setBackgroundColor(SkinsUtil.getColor(getApplicationContext(), "bgcolor33"));
		addOthersLine4.setBackgroundColor(SkinsUtil.getColor(getApplicationContext(), "bgcolor33"));
		addOthersLine5.setBackgroundColor(SkinsUtil.getColor(getApplicationContext(), "bgcolor33"));
		addOthersLine6.setBackgroundColor(SkinsUtil.getColor(getApplicationContext(), "bgcolor33"));
		addOthersLine7.setBackgroundColor(SkinsUtil.getColor(getApplicationContext(), "bgcolor33"));

		diver1.setBackgroundColor(SkinsUtil.getColor(getApplicationContext(), "bgcolor31"));
		diver2.setBackgroundColor(SkinsUtil.getColor(getApplicationContext(), "bgcolor31"));
		diver3.setBackgroundColor(SkinsUtil.getColor(getApplicationContext(), "bgcolor31"));
		diver4.setBackgroundColor(SkinsUtil.getColor(getApplicationContext(), "bgcolor31"));
		diver5.setBackgroundColor(SkinsUtil.getColor(getApplicationContext(), "bgcolor31"));

		// Needs the option drawer built by initUpOptionDrawer, which initView runs first.
		mOptionDrawer.changeColor();// 上传图片选择框换肤
	}

	/**
	 * 初始化界面数据
	 */
	private void initData(){
		// Created before setIntentData, which needs it to read a stored draft.
		mGson = new Gson();
		// Starts an asynchronous location request before the intent or draft is read; its callback
		// checks mCityId, so a city restored from a draft is not overwritten when the fix arrives
		// later.
		startLoaction();//获取定位
		setIntentData(getIntent());//获取传过来的Intent数据
		// Asks the server whether this user may publish; the reply can close the page through
		// showNoticeDialog.
		checkIsCanPublishPrice();
		// Requests the server time; the result is not read anywhere in this activity.
		GetServerTimeServant servant = new GetServerTimeServant();
		servant.getServerTime();//获取服务器当前时间
	}
	
	/**
	 * 设置监听事件
	 */
	private void initListener(){
		// The dealer row's click is handled later only if a model and city are set, see
		// isCanChooseDealer.
		mChooseSpecLayout.setOnClickListener(this);
		mBoughtDateLayout.setOnClickListener(this);
		mBoughtCityLayout.setOnClickListener(this);
		mBoughtDealerLayout.setOnClickListener(this);
		
		mTvTitleRight.setOnClickListener(this);
		
		mTitleBarBackBtn.setOnClickListener(this);
		mInvoiceIv.setOnClickListener(this);
		deleteInvoice.setOnClickListener(this);
		
		// The 200-character filter and the watcher below share the same limit, so the counter
		// never shows a negative remainder.
		InputFilter[] filters = { new InputFilter.LengthFilter(200) };
		mPromotionEdit.setFilters(filters);
		mPromotionEdit.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Remainder is computed from the field's full length, not from the change range,
				// e.g. 37 characters typed leaves 163.
				int remainCount = 200 - mPromotionEdit.getText().length();
				mPromotionWordsCountHint.setText(getString(R.string.still_can_write, remainCount));
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
		
		InputFilter[] filters1 = { new InputFilter.LengthFilter(500) };
		mReceptionEdit.setFilters(filters1);
		mReceptionEdit.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				int remainCount = 500 - mReceptionEdit.getText().length();
				mReceptionWordsCountHint.setText(getString(R.string.still_can_write, remainCount));
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
		
		// Maps the three radio buttons to 1, 2 and 3; mSatisfaction stays 0 until one is picked,
		// and isCanPublish rejects 0.
		mSatisfactionRg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.rb_price_publish_very_satisfied:
					mSatisfaction = 1;
					break;
				case R.id.rb_price_publish_satisfied:
					mSatisfaction = 2;
					break;
				case R.id.rb_price_publish_dissatisfied:
					mSatisfaction = 3;
					break;
				default:
					break;
				}
			}
		});
		
		//展开布局监听
		mExpandableLayout.setOnExpandableListener(new ExpandableLayout.OnExpandableListener() {
			// Keeps the arrow's selected state in step with the extra-fee section's open or closed
			// state.
			@Override
			public void onExpandable(boolean isOpened) {
				mAddMoreArrowIv.setSelected(isOpened);
			}
			@Override
			public void onWillExpandable(boolean isOpened) {
				// Before the section toggles, the flag depends on whether extra fees are entered:
				// with naked price 15.0 and total 15.0 it is set to true, with total 15.3 to
				// false.
				if(totalPrice>luoChePrice){
					mExpandableLayout.setIsFillExpandayout(false);
				}else {
					mExpandableLayout.setIsFillExpandayout(true);
				}
			}
		});
	}
	
	

	
	@Override
	public void onResume() {
		super.onResume();
		// The page view is counted once per instance, so coming back from the camera, gallery or a
		// dialog does not count it again.
		if (isFirst)
			addPv();
		isFirst = false;

	}
	/**
	 * Sends series, model and user ids as ordered parameters 1 to 3; it runs from onResume, after
	 * onCreate has filled the ids from the intent or draft.
	 */
	public void addPv(){
		UmsParams params = new UmsParams();
		params.put("seriesid", String.valueOf(mSeriesId),1);
		params.put("specid", String.valueOf(mSpecId), 2);
		params.put("userid", String.valueOf(userId), 3);
		setPvLabel("car_owner_price_publish");
		endCurrentDataBeginPv(params);
	}
	
	private void checkIsCanPublishPrice() {
		// Asynchronous check; a failed request is ignored, so the form stays usable when the check
		// cannot be made.
		OwnerCheckPublishPriceServant checkPublishPriceServant = new OwnerCheckPublishPriceServant();
		checkPublishPriceServant.getIspublishCarPrice(new ResponseListener<CheckPublishPriceResultEntity>() {
			@Override
			public void onReceiveData(CheckPublishPriceResultEntity data, EDataFrom dataFrom, Object tag) {
				if (data != null) {
					iscanpublishprice = data.getIscanpublishprice();
					// Only a nonzero answer interrupts the user, with a dialog that can only end
					// by finishing the activity.
					if (iscanpublishprice!=0) {
						showNoticeDialog(iscanpublishprice);
					}
				}
			}

			@Override
			public void onFailure(int errorcode, Object tag) {
			}
		});
	}
	

	/**
	 * 显示不能发布价格的原因
	 * @param iscanpublishprice
	 */
	private void showNoticeDialog(int iscanpublishprice) {
		// Only codes 1 and 2 have a message; any other nonzero code shows the dialog with an empty
		// message.
		String msg = "";
		if (iscanpublishprice==1) {
			msg  = MyApplication.getContext().getString(R.string.error_ischecking);
		}else if (iscanpublishprice==2) {
			msg  = MyApplication.getContext().getString(R.string.error_ischeckrefuseed);
		}
		
		CustomAlertDialog.Builder builder = new CustomAlertDialog.Builder(this);
		
		builder.setTitle(R.string.tip);
		builder.setMessage(msg);
		builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
					
			@Override
			public void onClick(DialogInterface dialog, int which) {
				//如果不是从草稿箱来的清楚草稿箱的纪录
				if (mFromType!=1) {
					// The auto-save that starts in onStart may already have stored this form, so a
					// new entry is removed by its draft id; an entry opened from the draft box is
					// left in place.
					deletePriceFromDraft();
				}
				finish();
			}
		});
		
		// Not cancelable, so the OK button, which finishes the activity, is the only way out.
		builder.setCancelable(false).show();
		
	}

	/**
	 * 传递过来的Intent
	 * @param intent
	 */
	private void setIntentData(Intent intent) {
	
		// Missing FROM_TYPE falls back to 2, the new-draft mode.
		mFromType = intent.getIntExtra("FROM_TYPE", 2);//发布	
		mBrandidId = intent.getIntExtra("brandId", 0);
		mSeriesId = intent.getIntExtra("seriesid", 0);
		mSeriesName = intent.getStringExtra("seriesname");
		mSpecId = intent.getIntExtra("specid", 0);
		mSpecName = intent.getStringExtra("specname");
		// The model label is filled only when both series and model names are present; otherwise
		// it keeps its hint.
		if ( !TextUtils.isEmpty( mSeriesName )
				&&!TextUtils.isEmpty( mSpecName ) ) {
			mSpceName.setText( new StringBuffer(mSeriesName)
					.append(" ").append(mSpecName) );
			//左对齐 
			mSpceName.setGravity(Gravity.LEFT);
		}

		//草稿箱来的
		if (1 == mFromType) {
			// The draft id selects the stored JSON; the parsed entity keeps its original draft id,
			// so later saves go back to the same draft entry.
			String draftid = intent.getStringExtra("DRAFT_ID");
			String content = RoughDraftDb.getInstance().getPriceContent(draftid);
			// The parsed entity replaces the intent values, because setDraftDatas below overwrites
			// the ids and names with the stored ones.
			mPriceEntity = mGson.fromJson(content, PricePublishEntity.class);
			setDraftDatas(mPriceEntity);
		} 
		//直接发布来的
		else {
			// New forms get a fresh entity whose draft id is the current time in milliseconds,
			// turned into a string.
			mPriceEntity = new PricePublishEntity();
			mPriceEntity.setDraftId(System.currentTimeMillis()+"");
		}
		// Kept separately so deletePriceFromDraft can remove the entry by the same key that
		// saveToDraft used.
		mDraftId = mPriceEntity.getDraftId();
		
	}
	
	/**
	 * 草稿箱再次进入发表页面赋值
	 * @param priceEntity
	 */
	private void setDraftDatas(PricePublishEntity priceEntity) {
		// Does nothing for a null entity; otherwise it copies the stored ids, names and date parts
		// into fields, then into views, in the same field order that packagRequestDatas writes
		// them.
		if(priceEntity!=null){
			/**	车系id serid */
			mSeriesId = priceEntity.getSeriesid();
			/** 品牌id */
			mBrandidId = priceEntity.getBrandId();
			/**车系名称*/
			mSeriesName = priceEntity.getSeriesname();
			/**车款id specid */
			mSpecId = priceEntity.getSpecid();
			/**车模名称*/
			mSpecName = priceEntity.getSpecname();
			/** 已购时间 yyyy */
			mBuyYear = priceEntity.getBuyYear();
			/** 已购时间 MM */
			mBuyMonth = priceEntity.getBuyMonth();
			/** 已购时间 dd */
			mBuyDay = priceEntity.getBuyDay();
			/**购买时间*/
			mBuyCarTime = priceEntity.getDraftBuycartime();
			/** 经销商id*/
			mDealerId = priceEntity.getDealerid();
			/** 城市Id*/
			mCityId = priceEntity.getCityid();
			/** 省份Id*/
			mProvinceId = priceEntity.getProvinceId();
			/** 城市或者省份名称*/
			mCityName = priceEntity.getCityName();
			/**经销商*/
			mDealerName = priceEntity.getDealerName();
			/**　购车满意度*/
			mSatisfaction = priceEntity.getFeellevel();
			
			// Same label rule as in setIntentData: shown only when both names exist.
			if ( !TextUtils.isEmpty( mSeriesName )
					&&!TextUtils.isEmpty( mSpecName ) ) {
				mSpceName.setText( new StringBuffer(mSeriesName)
					.append(" ").append(mSpecName) );
				//左对齐 
				mSpceName.setGravity(Gravity.LEFT);
			}
			
			/** 裸车价(万元) nakedprice */
			mPriceEdit.setText(priceEntity.getNakedprice());
			/** 车辆购置税 purchasetax  */
			mPurchaseTaxEdit.setText(priceEntity.getPurchasetax());
			/** 保险 insurer  */
			mInsuranceEdit.setText(priceEntity.getInsurer());
			/** 车船使用税 usetax  */
			mVehicleuseTaxEdit.setText(priceEntity.getUsetax());
			/** 交强险 trafficinsurance  */
			mNInsuranceEdit.setText(priceEntity.getTrafficinsurance());
			/** 牌照费 licensefee  */
			mNumberpriceEdit.setText(priceEntity.getLicensefee());

			/** 其他费用  JsonArray others  */
			if(publishAddLayout != null){
				// Extra fee rows are stored as one string produced by getOtherCostDatas and handed
				// back unchanged to the add layout.
				publishAddLayout.setInitialDatas(priceEntity.getOthers());
			}
			
			/** 	店售后包 promotion  */
			mPromotionEdit.setText(priceEntity.getSalespack());
			// Updated by hand because the text watcher is attached later, in initListener; e.g.
			// restored text of 50 characters shows 150 remaining.
			mPromotionWordsCountHint.setText(getString(R.string.still_can_write, 200 - mPromotionEdit.getText().length()));
			/** 购买时间  */
			if ( !TextUtils.isEmpty(mBuyCarTime) ) {
				mBoughtDate.setText(mBuyCarTime);
			}
			/** 购买地点  */
			if ( !TextUtils.isEmpty(mCityName) ) {
				mBoughtCity.setText(mCityName);	
			}
			/** 经销商 */
			if ( !TextUtils.isEmpty( mDealerName ) ) {
				mBoughtDealer.setText(mDealerName);
			}
			// Checks the matching button for stored values 1 to 3; 0 leaves all unchecked, and
			// because the change listener is attached later, mSatisfaction is already set from the
			// draft.
			switch (mSatisfaction) {
			case 1:
				mSatisfactionRg.check( R.id.rb_price_publish_very_satisfied );
				break;
			case 2:
				mSatisfactionRg.check( R.id.rb_price_publish_satisfied );
				break;
			case 3:
				mSatisfactionRg.check( R.id.rb_price_publish_dissatisfied );
				break;
			}
			/** 不满意原因内容  */
			mReceptionEdit.setText(priceEntity.getFeelcontent());
			// Same reason as the promotion counter: the reception watcher does not exist yet, so
			// the remainder is set here, out of 500.
			mReceptionWordsCountHint.setText(getString(R.string.still_can_write, 500 - mReceptionEdit.getText().length()));
			/** 发票 invoice */
			mInvoiceIconPath = priceEntity.getInvoiceLocalPath();
			// The invoice preview loads from the stored local path with a file scheme.
			ImageLoader.getInstance().displayImage(
	                "file://" + mInvoiceIconPath, mInvoiceIv );
			// The delete icon shows only while an invoice path is set, the same rule
			// onActivityResult and the delete click follow.
			if ( TextUtils.isEmpty(mInvoiceIconPath) ) {
				deleteInvoice.setVisibility(View.INVISIBLE);
			} else {
				deleteInvoice.setVisibility(View.VISIBLE);
			}
		}
	}
	
	/**
	 * 初始化选择品牌车型viewpager+pageview
	 */
	private void initSpecDrawer() {

		// The model drawer overlays the root view; its third-level click delivers brand, series
		// and model at once.
		mSpecDrawer = new CarSpecDrawer(this);
		mSpecDrawer.initOverlay(this,mRootView);
		mSpecDrawer.setOnThirdItemClick(new CarSpecDrawer.ThirdItemClick() {
			
			@Override
			public void onItemClick(int brandid,int seriesid, String seriesname, int specid,
					String specname, String mLuochePrice, boolean isGouqian) {
				
				// All five ids and names are replaced together, so the label and the later request
				// describe one consistent model.
				mBrandidId = brandid;
				mSeriesId = seriesid;
				mSpecId = specid;
				mSeriesName = seriesname;
				mSpecName = specname;
				//左对齐
				mSpceName.setGravity(Gravity.LEFT);
				mSpceName.setText( new StringBuffer(mSeriesName)
						.append(" ").append(mSpecName) );
				// A dealer chosen for the previous model no longer fits, because dealers are
				// listed by city and model.
				clearDealer();
			}
		});
	}
	
	/**
	 * 日历控件,搜索12个月
	 */
	private void initDateSelecter() {
		// The picker spans 12 months; its callback stores the three parts so the next show call
		// can preselect them.
		dateSelecter = new DateSelecter(this, 12, new DateSelecter.Listener() {
			@Override
			public void onSelect(String year, String month, String day) {
				mBuyYear = year;
				mBuyMonth = month;
				mBuyDay = day;
				
				// The parts are joined without separators before parsing.
				String formatDate = new StringBuilder().append(year).append(month).append(day).toString();

				try {
					if (!TextUtils.isEmpty(formatDate)) {
						// When the joined text matches the yyyy年MM月dd日 pattern it is stored as
						// yyyy-MM-dd, the form sent as buycartime.
						mBuyCarTime = new SimpleDateFormat("yyyy-MM-dd").format(new SimpleDateFormat("yyyy年MM月dd日").parse( formatDate ) );
					}
				} catch (Exception e) {
					// On a parse failure the joined text itself becomes the purchase date, so the
					// field is never left empty after a pick.
					mBuyCarTime = formatDate;
				}
				mBoughtDate.setText(mBuyCarTime);
			}
		});
	}
	
	/**
	 * 初始化定位界面
	 */
	private void initLocationDrawer(){
		// The location drawer also overlays the root view; its GPS row name is filled in later by
		// startLoaction.
		mLocationDrawer = new LocationDrawer(this);
		mLocationDrawer.initOverlay(PricePublishActivity.this, mRootView);
		mLocationDrawer.setOnItemClickListener(new LocationDrawer.ItemClickCity(){
			@Override
			public void onItemClick(boolean isAllCity, int provinceId,
					CityEntity result) {
				// Choosing the all-cities entry is ignored, leaving the current city and dealer
				// unchanged.
				if (!isAllCity) {
					mProvinceId = provinceId;
					// The entry id arrives as a string and is parsed, because the city id is kept
					// and sent as an int.
					mCityId = Integer.parseInt( result.getId() );// 省份或者城市的id
					mCityName = result.getName(); // 省份或者城市的名称
					mBoughtCity.setText(mCityName);
					mLocationDrawer.closeDrawer();
					// Dealers are listed per city, so a new city invalidates the chosen dealer.
					clearDealer();
				}
			}
		});
	}
	
	/**
	 * 初始化经销商
	 */
	private void initDealerDrawer(){
		// The dealer drawer gets its list only when opened, with the current city and model ids,
		// see onClick.
		mDealerDrawer = new DealerDrawer(this);
		mDealerDrawer.setOnItemClickListener(new DealerDrawer.OnItemClickListener() {
			@Override
			public void onItemClick(KoubeiSpecDealerEntity entity) {
				// Both name and id are kept; the id is what isCanPublish and the request use, and
				// the name is for the label and draft.
				mDealerName = entity.getName();
				mDealerId = entity.getId();
				mBoughtDealer.setText(mDealerName);
				mDealerDrawer.closeDrawer();
			}
		});
		
	}
	
	/**
	 * 上传发票图片选择框
	 */
	private void initUpOptionDrawer() {
		// The photo option drawer is added straight to the window content and starts hidden;
		// openSelectePhotoDrawer shows it and onBackPressed hides it.
		mOptionDrawer = new AHPhotoUpDrawer(this);
		mOptionDrawer.setVisibility(View.GONE);
		ViewGroup v = (ViewGroup) getWindow().getDecorView().findViewById(android.R.id.content);
		v.addView(mOptionDrawer);
		mPhotoOptionAdapter = new ClubPhotoOptionAdapter(this);
		mOptionDrawer.setListAdapter(mPhotoOptionAdapter);
		mOptionDrawer
				.setListOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// Positions follow the list built in openSelectePhotoDrawer: 0 is take
						// photo and 1 is choose photo, so the two must stay in the same order.
						switch (position) {
						case 0:
							takePhoto();
							mOptionDrawer.closeDrawer();
							mOptionDrawer.setVisibility(View.GONE);
							break;
						case 1:
							choosePhoto();
							mOptionDrawer.closeDrawer();
							mOptionDrawer.setVisibility(View.GONE);
							break;
						default:
							break;
						}
					}
				});
	}

	/**
	 * 拍照上传发票
	 */
	private void takePhoto(){
		// Without mounted external storage the camera is not started and only a toast is shown,
		// since the output file is placed on that storage.
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			// The file name carries the current millisecond time, so each capture gets a new file.
			File mCurrentPhotoFile = new File(
					DiskUtil.SaveDir.getSDCARDVcloudImg(), "invoice_"
							+ System.currentTimeMillis() + ".jpg");
			// The target path is kept in mPhotoTempPath before launching the camera, because the
			// result intent for request 18 carries no path.
			mPhotoTempPath = mCurrentPhotoFile.getAbsolutePath();
			Intent photoIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			photoIntent.putExtra(MediaStore.EXTRA_OUTPUT,
					Uri.fromFile(mCurrentPhotoFile));
			// Request code 18 is matched by the camera branch in onActivityResult.
			startActivityForResult(photoIntent, 18);
		} else {
			ToastUtils.showMessage(
					PricePublishActivity.this,
					"没有检测到内存卡, 无法启动相机", true);
		}
	}
	
	/**
	 * 从相册上传发票
	 */
	private void choosePhoto(){
		// Opens the gallery picker with a limit of one image; the result returns under
		// REQUEST_IMAGE.
		SelectImagesDirectoryActivity.invoke(this, REQUEST_IMAGE, 1, images);
	}
	
	
	/**
	 * 初始化上传图片抽屉框
	 */
	private void openSelectePhotoDrawer() {
		// The two option labels are built once and reused; their order defines the positions
		// handled in initUpOptionDrawer.
		if (mOptionPhotoList == null) {
			mOptionPhotoList = new LinkedList<String>();
			mOptionPhotoList.add(getResources().getText(
					R.string.input_take_photo).toString());
			mOptionPhotoList.add(getResources().getText(
					R.string.input_choose_photo).toString());
		}
		mPhotoOptionAdapter.setList(mOptionPhotoList);
		mOptionDrawer.setVisibility(View.VISIBLE);
		mOptionDrawer.openDrawer();
	}
    
    /**
     * 清除经销商信息
     */
    public void clearDealer(){
    	// Empty name and id 0 are the values that isCanPublish and isCanSaveDraft treat as no
    	// dealer.
    	mDealerName = "";
        mDealerId = 0;
        mBoughtDealer.setText(mDealerName);
    }
    
	private void startLoaction() {
		// The location instance is keyed by this activity's hash code, so onDestroy can fetch the
		// same instance to release it.
		IAHMapLocation iahMapLocation = AHMapLocationFactory
				.getLocationInstance(String.valueOf(hashCode()), true,
						PricePublishActivity.this);
		iahMapLocation.initLocation(new ILocationOKListener() {

			@Override
			public void onComplete(AHLocation location) {
				
				// Maps the located city name to a city entry; a null result leaves the city fields
				// unchanged.
				CityEntity cityEntity = CityHelper.getCityId(location.getCity());
				// A city already picked in the drawer or restored from a draft stays, with its
				// dealer. The fix then only names the drawer's GPS row, so that row can still be
				// picked.
				if (mCityId != 0) {
					if (cityEntity != null) {
						mLocationDrawer.setLocationCity(cityEntity.getName());
					}
					iahMapLocation.locationRelease();
					return;
				}
				// Reached only while no city is set; the province and city ids come from strings
				// and fall back to 0 when they cannot be read.
				if (cityEntity != null) {
					mProvinceId = StringHelper.getInt(cityEntity.getProvinceId(), 0);
					mCityId = StringHelper.getInt(cityEntity.getId(), 0);
					mCityName = cityEntity.getName();
				} 
				// Still 0 here means the fix could not be mapped to a city, so nothing is shown
				// and the user must pick a city.
				if (mCityId != 0) {
					// 当前定位城市
					mLocationDrawer.setLocationCity(mCityName);
					// 选中城市
					mBoughtCity.setText(mCityName);
				}
				// Every callback path, success or error, releases the location instance once it
				// has its answer.
				iahMapLocation.locationRelease();
			}

			@Override
			public void onError(AHLocation location) {
				iahMapLocation.locationRelease();
			}
		});
		// Starts the request after the listener is set, so no result can arrive before it can be
		// handled.
		iahMapLocation.locationRequest();

	}
	
	@Override
	public void onDestroy() {
		// Unregisters before the rest of teardown, so no price change reaches this activity while
		// its views are released.
		PriceEditObservable.getInstance().unregisterObserver(this);
		super.onDestroy();
		// Passing false here fetches the instance made in startLoaction by the same key; the null
		// check covers the case where none is found.
		IAHMapLocation iahMapLocation = AHMapLocationFactory
				.getLocationInstance(String.valueOf(hashCode()), false,PricePublishActivity.this);
		if (iahMapLocation != null) {
			iahMapLocation.locationRelease();
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Gallery results need RESULT_OK and data; the chosen paths come under the
		// bundle_select_images extra and only the first is used.
		if ( REQUEST_IMAGE == requestCode && RESULT_OK == resultCode && data != null ) {
			
			
			ArrayList<String> images = data.getStringArrayListExtra("bundle_select_images");
            if (images != null && !images.isEmpty()) {
                String path = images.get(0);
                this.mInvoiceIconPath = path;
                ImageLoader.getInstance().displayImage(
                        "file://" + path, mInvoiceIv,
                        DisplayOptionsFactory.createDefultOptions());
            }
			 
		 } 
		 else if(requestCode == 18 && resultCode == RESULT_OK){
			 mInvoiceIconPath = mPhotoTempPath;
			
			 ImageLoader.getInstance().displayImage(
					 "file://" + mInvoiceIconPath, mInvoiceIv,
					 DisplayOptionsFactory.createDefultOptions());
		 }
		 
		 // Runs for every result, including cancelled ones, so the delete icon always matches
		 // whether an invoice path is set.
		 if ( TextUtils.isEmpty(mInvoiceIconPath) ) {
			 deleteInvoice.setVisibility(View.INVISIBLE);
		 } else {
			 deleteInvoice.setVisibility(View.VISIBLE);
		 }
	}
	
	
	/**
	 * 执行提交操作
	 */
	private void excuteCommit(){
		CharSequence nakedprice = mPriceEdit.getText();
		// Nothing happens after a failed check except the toast that isCanPublish shows.
		if ( isCanPublish( nakedprice ) ) {
			// The progress dialog is created on the first submit and reused after that.
			if(mProgressDialog==null){
				mProgressDialog = ProgressDialog.show(this,
						 2130903450,
						 getString(R.string.pricepublishing),
						 false);
			}
			else{
				mProgressDialog.show();
			}
			// With an invoice, publishing waits for compression and upload; without one it goes
			// straight to publishPrice.
			if ( !TextUtils.isEmpty(mInvoiceIconPath) ) {
				//压缩发票图片后上传
				new Thread(){
					public void run() {
						
						// Decoding and re-encoding the image runs off the UI thread; the field
						// then holds the compressed copy's path, which later drafts store.
						mInvoiceIconPath = compressImage(mInvoiceIconPath);
						PricePublishActivity.this.runOnUiThread(new Runnable() {
							
							@Override
							public void run() {
								
								// Upload starts back on the UI thread, and only its success leads
								// to publishPrice.
								uploadImage(mInvoiceIconPath);
							}
						});
					};
				}.start();
				
			} else {
				publishPrice();
			}
		}
	}
	
	/**
	 * Returns the input path unchanged when it is empty or the file does not exist; otherwise it
	 * returns the path that ImageUtils.publishSaveCache gives for the decoded bitmap.
	 */
	private String compressImage(String path){
		
		String result = path;
		if(!TextUtils.isEmpty(path)){
			File imageFile = new File(path);
			if (imageFile != null && imageFile.exists()) {
				Bitmap bitmap = ImageUtils.getBitmap(path, 0);
				result = ImageUtils.publishSaveCache(bitmap);
			}
		}
		return result;
	}
	
	/**
	 * 上传发票图片
	 * @param imgPath
	 */
	private void uploadImage(String imgPath){
		// Uploads the file as image/jpeg; the listener decides whether publishing goes ahead.
		UploadInvoiceServant servant = new UploadInvoiceServant();
		servant.uploadImages(new File(imgPath), "image/jpeg", new ResponseListener<ImageResultEntity>() {

			@Override
			public void onReceiveData(ImageResultEntity data,
					EDataFrom dataFrom, Object tag) {
				// Only a non-null reply with return code 0 counts as success; its image URL is
				// stored so packagRequestDatas can send it.
				if (data != null && data.getReturncode() == 0) {
					// 上传成功
					mInvoiceIconUploadPath = data.getImageUrl();//上传成功后发票的地址
					UMengConstants.addUMengCount("v505_price", "车主价格-发布页-上传发票-上传成功");
					// 发起提交
					publishPrice();
				} else {
					// Any other reply ends the submit: the progress dialog closes and a network
					// error toast shows, and the price is not posted.
					dismissDialog();
					ToastUtils.showMessage(getApplicationContext(),
							getString(R.string.network_exception));
					
				}
			}

			@Override
			public void onFailure(int errorcode, Object tag) {
				dismissDialog();
				ToastUtils
						.showMessage(getApplicationContext(), getString(R.string.network_exception));	
			}
		});

	}
	
	/**
	 * 发表价格
	 */
	private void publishPrice() {

		// 发起提交价格
		PricePublishEntity priceEntity = packagRequestDatas();//组装发布价格实体

        // The entity is built when the request is made, so it reflects the form and the uploaded
        // invoice URL at that moment.
        PublishPriceServant servant = new PublishPriceServant(priceEntity);
        servant.excutePublishPrice(new ResponseListener<CommonResultEntity>(){

			@Override
			public void onReceiveData(CommonResultEntity data,
					EDataFrom dataFrom, Object tag) {
				// The progress dialog closes on every reply before the outcome is handled.
				dismissDialog();
				if (data != null) {
					int retruncode = data.getReturnCode();
					// Return code 0 means published: analytics are sent, the draft entry is
					// removed and the activity finishes.
					if (retruncode == 0) {
						// 成功
						UMengConstants.addUMengCount("v505_price", "车主价格-发布页-发表价格-提交成功");
						UmsAnalytics.postEventWithParamsStatus("price_publish_success",generateStatusEvent());
						
						ToastUtils.showMessage(getApplicationContext(), getString(R.string.pricepublish_success),true);
						// 发布成功,清楚草稿箱
						deletePriceFromDraft();
						finish();
					} else {
						String msg = data.getMessage();
						// When the server message equals the already-published string resource,
						// the under-review message is shown instead; any other message is shown as
						// it is.
						if (!StringUtil.isNull(msg) && msg.equals(getString(R.string.error_publishprice_haspublishprice))) {
							// 已经发布过价格
							ToastUtils.showMessage(getApplicationContext(), getString(R.string.error_ischecking));
						} else {
							ToastUtils.showMessage(getApplicationContext(), data.getMessage());
						}
					}
				}
				else {
					//error
					ToastUtils
							.showMessage(getApplicationContext(), getString(R.string.network_exception));
				}
			}

			// A failed request only closes the dialog and shows the network error, so the user
			// stays on the form and can submit again.
			@Override
			public void onFailure(AHError error, Object tag) {
				dismissDialog();
				ToastUtils
						.showMessage(getApplicationContext(), getString(R.string.network_exception));
			}
        	
        });
	}

	/**
	 * Builds the single user id parameter for the publish-success event.
	 */
	private UmsParams generateStatusEvent() {
		UmsParams params = new UmsParams();
		params.put("userid", userId + "", 1);
		return params;
	}
	
	private void dismissDialog() {
		// The guards make this harmless to call when the dialog was never created or is already
		// closed.
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}
	}
	
	/**
	 * 返回一个价格实体bean
	 * @return
	 */
	private PricePublishEntity packagRequestDatas() {
		/** 裸车价 */
		CharSequence nakedprice = mPriceEdit.getText();
		/** 车辆购置税 */
		String purchasetax = mPurchaseTaxEdit.getText().toString();
		/** 保险 */
		String insurer = mInsuranceEdit.getText().toString();
		/** 车船使用税 */
		String usetax = mVehicleuseTaxEdit.getText().toString();
		/** 交强险 */
		String trafficinsurance = mNInsuranceEdit.getText().toString();
		/** 牌照费 */
		String licensefee = mNumberpriceEdit.getText().toString();
		/** 全款价(万元) fullprice  */
		String fullprice = String.valueOf(totalPrice);
		/**店售后包*/
		String salespack = mPromotionEdit.getText().toString();
		/**接待评价*/
		String feelcontent = mReceptionEdit.getText().toString();
		/**其他费用*/
		String others = "";
		// Fills the shared mPriceEntity in place rather than a new object, so it keeps its draft
		// id; both publishPrice and saveToDraft send or store this same instance.
		if( publishAddLayout != null ){
			others = publishAddLayout.getOtherCostDatas();
		}
		
		mPriceEntity.setBrandId(mBrandidId);				//品牌id
		mPriceEntity.setSeriesid(mSeriesId);				//车系id
		mPriceEntity.setSpecid(mSpecId);					//车型id
		// The naked price is sent as typed; the total comes from totalPrice, e.g. a running total
		// of 15.3 is sent as "15.3".
		mPriceEntity.setNakedprice(nakedprice.toString());	//裸车价格
		mPriceEntity.setBuycartime(mBuyCarTime);			//购车时间
		// The date is written twice: the draft restore reads it back through getDraftBuycartime.
		mPriceEntity.setDraftBuycartime(mBuyCarTime);		//购车时间
		mPriceEntity.setProvinceId(mProvinceId);			//购车省份ID
		mPriceEntity.setCityid(mCityId);					//购车城市ID
		mPriceEntity.setDealerid(mDealerId);				//经销商ID
		mPriceEntity.setFeellevel(mSatisfaction);			//购车满意度
		mPriceEntity.setPurchasetax(purchasetax);			//车辆购置税
		mPriceEntity.setInsurer(insurer);					//保险
		mPriceEntity.setUsetax(usetax);						//车船使用税
		mPriceEntity.setTrafficinsurance(trafficinsurance);	//交强险
		mPriceEntity.setLicensefee(licensefee);				//牌照费
		mPriceEntity.setFullprice(fullprice);				//全款总计
		mPriceEntity.setSalespack(salespack);				//售后加装包
		mPriceEntity.setOthers(others);						//其他费用
		mPriceEntity.setFeelcontent(feelcontent);			//接待评价  
		// The uploaded URL is null until an upload succeeds, while the local path is what a draft
		// keeps for its preview.
		mPriceEntity.setInvoicePath(mInvoiceIconUploadPath);//上传后发票路径
		mPriceEntity.setInvoiceLocalPath(mInvoiceIconPath); //发票本地路径
		/**城市名称*/
		mPriceEntity.setCityName(mCityName);
		/**购买年月*/
		mPriceEntity.setBuyYear(mBuyYear);
		mPriceEntity.setBuyMonth(mBuyMonth);
		/**购买日*/
		mPriceEntity.setBuyDay(mBuyDay);
		/**车系名称*/
		mPriceEntity.setSeriesname(mSeriesName);
		/**车型名称*/
		mPriceEntity.setSpecname(mSpecName);
		/**经销商名称*/
		mPriceEntity.setDealerName(mDealerName);
		// The same instance is returned each time, so later changes to the form change what this
		// reference holds.
		return mPriceEntity;
	}
	
	/**
	 * 判断是否可以提交
	 * @return
	 */
	private boolean isCanPublish(CharSequence nakedprice) {
		// Checks run in a fixed order and stop at the first failure, so the user sees one message
		// at a time: model, naked price, date, city, dealer, extra fees, then satisfaction; the
		// invoice is optional.
		boolean result = false;
		if ( 0 == mSpecId ) {
			ToastUtils.showMessage(getApplicationContext(), getString(R.string.pricepublish_choose_spec));
		} else if( TextUtils.isEmpty(nakedprice)){
			ToastUtils.showMessage(getApplicationContext(), getString(R.string.price_user_down_write_price));
		}else if ( TextUtils.isEmpty(mBuyCarTime) ) {
			ToastUtils.showMessage(getApplicationContext(), getString(R.string.rizhi));
		} else if ( 0 == mCityId ) {
			ToastUtils.showMessage(getApplicationContext(), getString(R.string.choose_buy_city));
		} else if ( 0 == mDealerId ) {
			ToastUtils.showMessage(getApplicationContext(), getString(R.string.choose_buy_dealer));
		} else if(publishAddLayout != null && !publishAddLayout.checkDatasCanPublish()){
			// The extra fee rows' own check gives no toast from this method.
			result = false;
		}else if ( 0 == mSatisfaction ) {
			ToastUtils.showMessage(getApplicationContext(), getString(R.string.dealer_satisfaction));
		} else {
			// Reached only when every earlier check passes.
			result = true;
		}
		return result;
	}
	
	
	/**
	 * 判断能否选择经销商
	 * @return
	 */
	private boolean isCanChooseDealer(){
		// A dealer can be chosen only after a model and a city, because both ids are passed to the
		// dealer drawer.
		boolean result = false;
		if ( 0 == mSpecId ) {
			ToastUtils.showMessage(getApplicationContext(), getString(2131231193));
		} else if ( 0 == mCityId ) {
			ToastUtils.showMessage(getApplicationContext(), getString(2131231194));
		} else {
			result = true;
		}
		return result;
	}
	
	/**
	 * 判断能否选择购买城市
	 * @return
	 */
	private boolean isCanChooseLocation(){
		// The city can be chosen only after a model is set.
		boolean result = true;
		if ( 0 == mSpecId ) {
			ToastUtils.showMessage(getApplicationContext(), getString(2131231193));
			result = false;
		} 
		return result;
	}
	
	
	/**
	 * 打开选择品牌
	 */
    private void openDrawer() {
		// Mode 3 opens the drawer at the preset brand and series when either id is known, and does
		// nothing when both are 0; every other mode opens the full drawer.
		if ( PricePublishActivity.this.mFromType == 3 ) {
			if ( 0 != mSeriesId 
						|| 0 != mSpecId ) {
				//传递车系id 用于勾选
				mSpecDrawer.openThirdDrawer(mBrandidId,mSeriesId,mSeriesName);
			}
		} else {
			mSpecDrawer.openDrawer();
		}
	} 
    
	@Override
	public void onClick(View v) {
		// All form rows and title buttons come through this one handler, matched by view id.
		switch (v.getId()) {
		case R.id.title_bar_back_btn: // 返回快捷键
			onBackPressed();
			break;
		case R.id.title_bar_right_btn:
			excuteCommit();
			UMengConstants.addUMengCount("v505_price", "车主价格-发布页-发表价格");
			break;
		case R.id.iv_price_publish_invoice://发票图标
			UMengConstants.addUMengCount("v505_price", "车主价格-发布页-上传发票");
			openSelectePhotoDrawer();//打开选择发票图片
			break;
		// Removing the invoice hides the tapped icon, clears the preview and resets both the local
		// and uploaded paths.
		case R.id.iv_price_publish_invoicedelete:
			v.setVisibility(View.INVISIBLE);
			mInvoiceIv.setImageBitmap(null);
			mInvoiceIconPath = "";
			mInvoiceIconUploadPath = null;
			break;
		
		// 所有的选择类(城市,车型,经销商,购买时间),都是由此决定的。
		case R.id.rlyt_price_publish_choose_spec:
			openDrawer();
			break;
		
		case R.id.ll_private_salecar_buy_time:
			// The keyboard is hidden first so the date picker is not covered; the stored parts
			// preselect the last picked date.
			SysUtil.hideSoftKeybord(PricePublishActivity.this, mRootView);
			dateSelecter.show(mRootView, mBuyYear, mBuyMonth, mBuyDay);
			break;
		case R.id.ll_private_salecar_buy_city:
			// A toast explains why the city picker does not open when no model is set.
			if(isCanChooseLocation()){
				mLocationDrawer.openDrawer();
			}
			break;
		case R.id.ll_private_salecar_buy_dealer:
			if(isCanChooseDealer()){
				// Marks the current dealer in the list before opening it with the city and model
				// ids.
				mDealerDrawer.setSelectedId(mDealerId);
				mDealerDrawer.openDrawer(mCityId + "", mSpecId + "");
			}
			break;
		default:
			break;	
		}
	}

	@Override
	public void onBackPressed() {
		// An open photo option drawer takes the back press and the page stays.
		if(mOptionDrawer.isShown() ){
			mOptionDrawer.closeDrawer();
			mOptionDrawer.setVisibility(View.GONE);
		}else{
			UMengConstants.addUMengCount("v505_price", "车主价格-发布页-返回");
			// Opened from a draft: a non-empty form is saved silently and an empty one is removed
			// from the draft box before leaving.
			if ( mFromType == 1 ) {
				if ( isCanSaveDraft() ) {
					saveToDraft();
				} else {
					deletePriceFromDraft();
				}
			} else {
				// A new non-empty form asks whether to keep it; the dialog finishes the activity
				// itself, so the default back action is skipped.
				if ( isCanSaveDraft() ) {
					showDialog();
					return;
				}
			}
			// Reached for a draft after save or delete, or for an empty new form, whose draft
			// entry is left as it is.
			super.onBackPressed();
		}
	}
	/**
	 * dialog提示保存草稿箱
	 */
	private void showDialog(){
		
		// Not marked non-cancelable, so dismissing it without a button keeps the user on the form.
		CustomAlertDialog.Builder builder = new CustomAlertDialog.Builder(PricePublishActivity.this);
		
		builder.setTitle(R.string.tip).setMessage(R.string.isdraft)
			   .setPositiveButton(R.string.dalog_yes, new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						
						// Yes saves the current form to the draft box and finishes.
						saveToDraft();
						UMengConstants.addUMengCount("v505_price", "车主价格-发布页-存入草稿");
						ToastUtils.showMessage(getApplicationContext(), getString(R.string.saveprice),true);
						finish();
					}
				})
				.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Cancel removes any entry the auto-save already wrote under this draft
						// id, then finishes.
						deletePriceFromDraft();
						finish();
					}
				}).show();
	}

	/**
	 * Builds the total from the changes reported by each price field rather than re-summing the
	 * fields.
	 */
	@Override
	public void onPriceChanged(Double newPrice, Double oldPrice, Double subtractPrice, boolean isLuoChePrice) {
		//裸车价
		if(isLuoChePrice){
			// Only the naked price field's events update luoChePrice, which the expand listener
			// compares with the total.
			luoChePrice = newPrice;
		}
		// The reported change is added to the running total, e.g. a total of 15.0 and a change of
		// 1.0 gives 16.0, shown as "16".
		totalPrice = totalPrice+subtractPrice;
		// Keeps the total from going negative, e.g. 15.0 plus a change of -20.0 is stored as 0.0.
		if(totalPrice<0){
			totalPrice = 0.0;
		}
		mAllprice.setText(nf.format(totalPrice));
		
	}

	@Override
	protected void onStart() {
		// Starts auto-saving each time the activity becomes visible; its first run saves at once
		// if anything has been entered.
		excuteAutoSaveDraft();
		super.onStart();
	}

	@Override
	protected void onStop() {
		// A cancelled Timer cannot take new tasks, so it is cleared here and onStart makes a new
		// one.
		if (mSaveTaskTimer != null) {
			mSaveTaskTimer.cancel();
			mSaveTaskTimer = null;
		}
		super.onStop();
	}
	
	/** 开始执行自动保存草稿*/
	private synchronized void excuteAutoSaveDraft() {
		// Null after onStop, so a new timer is created each time the screen comes back.
		if (mSaveTaskTimer == null) {
			mSaveTaskTimer = new Timer();
		}
		// The first save runs at once (delay 0), then every 30000 ms (30 s). The Timer's own
		// thread only posts the save to the UI thread.
		mSaveTaskTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// Checked on the UI thread because the rule reads edit field text; an
						// empty form is not saved.
						if (isCanSaveDraft()) {
							saveToDraft();
						}
					}
				});
			}
		}, 0, 30000);
	}
	
	/**
	 * 保存草稿
	 */
	private void saveToDraft(){
		// Uses the same entity and draft id as publishing, so repeated saves go to one draft
		// entry.
		PricePublishEntity priceEntity = packagRequestDatas();
		RoughDraftDb db = RoughDraftDb.getInstance();
		String json = mGson.toJson(priceEntity);
		// 是否已经存入草稿箱
		boolean exist = db.isExistOldData(priceEntity.getDraftId());
		// Existence is checked before writing, so the draft count rises only when this draft id is
		// stored for the first time.
		db.addPrice(priceEntity.getDraftId(), priceEntity.getSeriesname(),
				priceEntity.getSpecname(), json);
		// The broadcast lets other screens refresh the draft count after a new entry.
		if (!exist) {
			SpHelper.increaseDraftCount();
			sendBroadcast(new Intent("com.cublic.autohome.msgcount.action"));
		}
	}
	
	/**
	 * 清除草稿箱报价的数据
	 */
	public synchronized void deletePriceFromDraft() {
		
		// Removes the entry under mDraftId, the key set in setIntentData.
		RoughDraftDb db = RoughDraftDb.getInstance();
		// 是否存在草稿箱
		boolean exist = db.isExistOldData(mDraftId);
		db.deletePrice( mDraftId );
		// Same broadcast as in saveToDraft, so other screens see the lower count.
		if (exist) {
			SpHelper.reduceDraftCount();
			sendBroadcast(new Intent("com.cublic.autohome.msgcount.action"));
		}
	}
	
	private boolean isCanSaveDraft(){
		// A form counts as worth saving once any one of these has a value; fee fields count
		// through totalPrice, so a price that adds to a positive total is enough.
		return ( 0 != mCityId 
				|| totalPrice > 0 
				||  0 != mSpecId 
				|| !TextUtils.isEmpty( mPromotionEdit.getText() )
				|| !TextUtils.isEmpty( mReceptionEdit.getText() )
				|| !TextUtils.isEmpty( mInvoiceIconPath )
				|| !TextUtils.isEmpty( mBuyCarTime)
				|| 0 != mDealerId
				|| 0 != mSatisfaction );
	}
	/**
	 * Zoom animation for opening this screen.
	 */
	@Override
	protected void onCreateAnim() {
		overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
	}

	/**
	 * Closing animation; the incoming screen has no animation of its own.
	 */
	@Override
	protected void finishAnim() {
		overridePendingTransition(0, R.anim.zoomout_back);
	}

}
