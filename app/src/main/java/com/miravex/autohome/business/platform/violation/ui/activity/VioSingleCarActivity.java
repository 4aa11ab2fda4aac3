/*
 * Shows one car's traffic violation results as a list with a header of total fine, points, count
 * and a new-violation badge, and lets the user refresh, edit, add or delete cars. On start the car
 * comes from the intent or from local databases, findVioFromDB builds the list and totals, and
 * showResult draws them. A pull-to-refresh sends a query whose reply is written to the car, city
 * and violation databases; it may open verification-code dialogs and background proxy tasks. Once
 * no tasks or codes remain, message 512 reloads everything from the databases. mVioIds holds the
 * ids on screen and mNewVioIds the ids from the latest query; comparing them picks the
 * new-violation toast.
 */
package com.miravex.autohome.business.platform.violation.ui.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calbedor.net.core.EDataFrom;
import com.calbedor.net.core.ResponseListener;
import com.calbedor.net.error.AHError;
import com.miravex.autohome.R;
import com.miravex.autohome.business.platform.common.bean.BaseResult;
import com.miravex.autohome.business.platform.common.util.DebugServantDataChecker;
import com.miravex.autohome.business.platform.common.view.NoDoubleClickListener;
import com.miravex.autohome.business.platform.garage.bean.MyCarEntity;
import com.miravex.autohome.business.platform.violation.adapter.VioSingleCarListAdapter;
import com.miravex.autohome.business.platform.violation.bean.VioCarEntity;
import com.miravex.autohome.business.platform.violation.bean.VioCityGroupEntity;
import com.miravex.autohome.business.platform.violation.bean.VioCodeEntity;
import com.miravex.autohome.business.platform.violation.bean.VioCodeList;
import com.miravex.autohome.business.platform.violation.bean.VioListItemEntity;
import com.miravex.autohome.business.platform.violation.bean.VioQueryEntity;
import com.miravex.autohome.business.platform.violation.bean.VioQueryParamEntity;
import com.miravex.autohome.business.platform.violation.bean.VioQueryResult;
import com.miravex.autohome.business.platform.violation.bean.VioTaskBackResult;
import com.miravex.autohome.business.platform.violation.bean.VioTaskEntity;
import com.miravex.autohome.business.platform.violation.bean.VioViolationEntity;
import com.miravex.autohome.business.platform.violation.db.Ah2CarDb;
import com.miravex.autohome.business.platform.violation.db.Ah2CityDb;
import com.miravex.autohome.business.platform.violation.db.Ah2ViolationDb;
import com.miravex.autohome.business.platform.violation.request.VioDelCarServant;
import com.miravex.autohome.business.platform.violation.request.VioQueryVioServant;
import com.miravex.autohome.business.platform.violation.util.ProxyExecutor;
import com.miravex.autohome.business.platform.violation.view.VioInputCodeDialog;
import com.miravex.autohome.common.constant.UMengConstants;
import com.miravex.autohome.common.ums.UmsAnalytics;
import com.miravex.autohome.common.ums.UmsParams;
import com.miravex.autohome.common.util.LogUtil;
import com.miravex.autohome.common.util.SkinsUtil;
import com.miravex.autohome.common.util.ToastUtils;
import com.miravex.autohome.common.util.ViewUtils;
import com.miravex.autohome.common.view.AHDrawableLeftCenterTextView;
import com.miravex.autohome.common.view.AHPullView;
import com.miravex.autohome.common.view.BaseActivity;
import com.miravex.autohome.common.view.ProgressDialog;
import com.miravex.autohome.common.view.RemoteImageView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class VioSingleCarActivity extends BaseActivity implements
		AHPullView.UpdateHandle {
	private int mtxColor02;
	private int mtxColor03;
	private int mtxColor06;
	private int mtxColor07;
	private int mbgColor29;
	private int mbgColor01;
	private int mbgColor31;
	private int mbgColor33;
	private Drawable bgRoundRed;
	private Drawable bgRoundGray;
	private Drawable unknownCarPic;
	private Drawable emptyViewNoCarPic;
	private int mtxtColor17;

	private LinearLayout mRootView;
	private RelativeLayout mTopbarLayout;
	private TextView line1;
	private AHPullView mAHPullView;
	private ListView mListView;
	private View mListHeaderView;
	private LinearLayout mHeaderRootView;
	private TextView headerTopLine;
	private TextView headerBottomLine;
	private RemoteImageView carLogo;
	private TextView carNumber;
	private TextView vioTips;
	private TextView pay;
	private TextView score;
	private TextView undo;
	private TextView pay1;
	private TextView pay2;
	private TextView score1;
	private TextView score2;
	private TextView undo1;
	private TextView undo2;

	private FrameLayout mTopViewStub;
	private ImageView mEditImageView;
	private ImageView mDelImageView;
	private ImageView mAddImageView;
	private AHDrawableLeftCenterTextView mBackTextView;
	private TextView mTitleTextView;

	private VioSingleCarListAdapter mAdapter;
	private TextView mEmptyView;
	private int mComeFrom;
	private boolean mIsEditable;
	private VioListItemEntity vioEntity;
	private int mCarId;

	/**
	 * Ids of the violations currently shown: a record id as a string for ordinary entries, or the
	 * picture URL for picture entries; rebuilt by initVioIds and findVioFromDB.
	 */
	private HashSet<String> mVioIds;
	/**
	 * Ids reported by the latest query or by a result from the add/edit screen; tipNewVio compares
	 * them with mVioIds.
	 */
	private Set<String> mNewVioIds;
	/**
	 * Tracks whether the empty view is showing, which decides how an add-car result is handled in
	 * onActivityResult.
	 */
	private boolean mCurrPageIsEmptyView = false;
	private OnClick mClickListener = new OnClick();
	/**
	 * Gates the verification-code and car-error dialogs; set only when the user pulls to refresh
	 * and cleared by cancelQuery or when a code dialog is cancelled, so reloads triggered
	 * otherwise stay silent.
	 */
	private boolean allowShowVerifyDialog = false;

	/**
	 * Reads skin colors and drawables before inflating the layout, then picks the data source from
	 * the "comefrom" extra; any value other than the three handled ends the activity at once.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mbgColor29 = SkinsUtil.getColor(this, "bgcolor29");
		mbgColor01 = SkinsUtil.getColor(this, "bgcolor01");
		mbgColor31 = SkinsUtil.getColor(this, "bgcolor31");
		mbgColor33 = SkinsUtil.getColor(this, "bgcolor33");
		mtxColor02 = SkinsUtil.getColor(this, "textcolor02");
		mtxColor03 = SkinsUtil.getColor(this, "textcolor03");
		mtxColor06 = SkinsUtil.getColor(this, "textcolor06");
		mtxColor07 = SkinsUtil.getColor(this, "textcolor07");
		mtxtColor17 = SkinsUtil.getColor(this, "textcolor17");
		bgRoundRed = SkinsUtil.getDrawable(this, "bg_round_red");
		bgRoundGray = SkinsUtil.getDrawable(this, "bg_round_gray");
		unknownCarPic = SkinsUtil.getDrawable(this, "car_icon_unknown_day");
		emptyViewNoCarPic = SkinsUtil.getDrawable(this, "vio_no_car");
		super.setContentView(R.layout.ah2_vio_single_car_activity);
		mVioIds = new HashSet<String>();
		mNewVioIds = new HashSet<String>();
		Intent intent = getIntent();
		mIsEditable = intent.getBooleanExtra("iseditable", false);
		showEditIcon(mIsEditable);
		mComeFrom = intent.getIntExtra("comefrom", 0);
		switch (mComeFrom) {
		// These two sources pass a ready list item that already holds its violations, so it is
		// shown directly, and its ids are recorded and stored as history.
		case 64:
		case 80:
			vioEntity = (VioListItemEntity) intent.getSerializableExtra("itemdata");
			initVioIds(vioEntity);
			mCarId = vioEntity.getCarid();
			showResult();
			break;
		// Only a car id is passed here, so the car and its violations are rebuilt from the local
		// databases; if the car row is gone the screen closes with a toast.
		case 48:
			MyCarEntity car = (MyCarEntity) intent.getSerializableExtra("cardata");
			mCarId = car.getCarid();
			vioEntity = findCarFromDb();
			if (vioEntity == null) {
				ToastUtils.showMessage(this, "未找到车辆信息", false);
				finish();
			} else {
				findVioFromDB(vioEntity);
				showResult();
			}
			break;
		default:
			finish();
			break;
		}
		createPvParams();
		UMengConstants.addUMengCount("v490_illegal_list", "违章列表-单辆车");
	}

	/**
	 * Fills mVioIds from a list passed in by the caller, keyed by record id for type 0 and by URL
	 * otherwise. It then stores the list as history, so a later findVioFromDB counts these entries
	 * as already seen.
	 */
	private void initVioIds(VioListItemEntity item) {
		for (VioViolationEntity v : item.violationList) {
			if (v.getVioType() == 0) {
				mVioIds.add(String.valueOf(v.getRecordid()));
			} else {
				mVioIds.add(v.getViolationurl());
			}
		}
		Ah2ViolationDb.getInstance().addOrUpdateHistory(item.violationList);
	}

	/**
	 * INVISIBLE rather than GONE keeps the toolbar layout in place when editing is off.
	 */
	private void showEditIcon(boolean isShow) {
		if (isShow) {
			mDelImageView.setVisibility(View.VISIBLE);
			mEditImageView.setVisibility(View.VISIBLE);
			mAddImageView.setVisibility(View.VISIBLE);
		} else {
			mDelImageView.setVisibility(View.INVISIBLE);
			mEditImageView.setVisibility(View.INVISIBLE);
			mAddImageView.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Switches between the empty "no car" state and the result list; used after a car is deleted
	 * and when results are shown again.
	 */
	private void changeView(boolean isShowEmptyView) {
		if (isShowEmptyView) {
			mTopViewStub.setVisibility(View.GONE);
			mDelImageView.setVisibility(View.GONE);
			mAHPullView.setVisibility(View.INVISIBLE);
			mEmptyView.setVisibility(View.VISIBLE);
			mCurrPageIsEmptyView = true;
		} else {
			mTopViewStub.setVisibility(View.VISIBLE);
			// Made visible first and then possibly hidden again by showEditIcon, so its final
			// state follows mIsEditable.
			mDelImageView.setVisibility(View.VISIBLE);
			showEditIcon(mIsEditable);
			mEmptyView.setVisibility(View.GONE);
			mAHPullView.setVisibility(View.VISIBLE);
			mCurrPageIsEmptyView = false;
		}
	}

	/**
	 * Rebuilds the item's violation list and totals from the databases. It clears mVioIds first,
	 * so after this call the ids reflect only what the databases hold. It sets vioEntity to the
	 * item as its last step.
	 */
	private void findVioFromDB(VioListItemEntity item) {
		mVioIds.clear();
		if (item == null) {
			return;
		}
		item.violationList = new ArrayList<VioViolationEntity>();
		item.cityTimestampList = new ArrayList<VioCityGroupEntity>();
		// Each comma-separated city id must parse as an integer; an empty or non-numeric entry
		// makes Integer.parseInt throw NumberFormatException.
		String[] cityids = item.getCityIds().split(",");
		VioCityGroupEntity cityGroup;
		List<VioViolationEntity> carCityVios;
		for (String cityid : cityids) {
			int cId = Integer.parseInt(cityid);
			int carId = item.getCarid();

			carCityVios = Ah2ViolationDb.getInstance().getVios(carId, cId);
			if (carCityVios != null) {
				item.violationList.addAll(carCityVios);
			}

			// The city row carries the query timestamp and any violation picture URL; car and city
			// ids are set on it so it can be sent back in a query.
			cityGroup = Ah2CityDb.getInstance().getOneCity(carId, cId);
			cityGroup.setCarid(carId);
			cityGroup.setCityid(cId);
			item.cityTimestampList.add(cityGroup);
		}

		// A city that returns a picture URL instead of records becomes one extra list entry of
		// type 1, keyed by that URL.
		VioViolationEntity vioPic = null;
		for (VioCityGroupEntity viocity : item.cityTimestampList) {
			if (!TextUtils.isEmpty(viocity.getViolationurl())) {
				vioPic = new VioViolationEntity();
				vioPic.setCarid(viocity.getCarid());
				vioPic.setCityid(viocity.getCityid());
				vioPic.setVioType(1);
				vioPic.setCityname(viocity.getCityname());
				vioPic.setViolationurl(viocity.getViolationurl());
				item.violationList.add(vioPic);
			}
		}
		// Only type 0 entries add to fine and points, but every entry, pictures included, counts
		// toward vioTimes. Example: two records with fines 200 and 100 plus one picture give
		// sumPay 300 and vioTimes 3.
		int vioTimes = 0;
		int newVioTimes = 0;
		int sumScore = 0;
		int sumPay = 0;
		for (VioViolationEntity v : item.violationList) {
			vioTimes++;
			if (v.getVioType() == 0) {
				sumScore += v.getScore();
				sumPay += v.getPay();
				mVioIds.add(String.valueOf(v.getRecordid()));
			} else {
				mVioIds.add(v.getViolationurl());
			}
		}

		// 与历史记录比对，统计新违章条数
		List<VioViolationEntity> carVioHistoryList = null;
		carVioHistoryList = Ah2ViolationDb.getInstance().getHistoryViosByCar(
				item.getCarid());
		// With no history for the car, every entry counts as new.
		if (carVioHistoryList == null || carVioHistoryList.isEmpty()) {
			newVioTimes = vioTimes;
		} else {
			// An entry is new when no history row matches it: type 0 matches on record id, type 1
			// on picture URL. Example: history ids {11, 12} with current records 11 and 13 plus an
			// unseen URL gives newVioTimes 2. Entries of any other type never match and always
			// count as new.
			boolean newIdExit = false;
			for (VioViolationEntity newVio : item.violationList) {
				int newVioid = newVio.getRecordid();
				String vioUrl = newVio.getViolationurl() == null ? ""
						: newVio.getViolationurl();
				newIdExit = false;
				for (VioViolationEntity oldVio : carVioHistoryList) {
					if (newVio.getVioType() == 0) {
						if (newVioid == oldVio.getRecordid()) {
							newIdExit = true;
						}
					} else if (newVio.getVioType() == 1) {
						if (vioUrl.equals(oldVio.getViolationurl())) {
							newIdExit = true;
						}
					}
				}
				if (!newIdExit) {
					newVioTimes++;
				}
			}
		}
		// The current list is written to history only after counting, so the count compares
		// against the previous visit.
		Ah2ViolationDb.getInstance().addOrUpdateHistory(item.violationList);
		item.setSumPay(sumPay);
		item.setSumScore(sumScore);
		item.setViotimes(vioTimes);
		item.setNewViotimes(newVioTimes);
		vioEntity = item;
	}

	/**
	 * A non-zero car return code means the stored car data was rejected. The query is then stopped
	 * and the method returns false. The prompt offering to edit the car appears only while
	 * allowShowVerifyDialog is set.
	 */
	private boolean checkCar(final VioListItemEntity localCar) {
		boolean canQuery = true;
		int carReturncode = localCar.getCarreturncode();
		if (carReturncode != 0) {
			String retMsg = localCar.getReturnmessage();
			String carNum = localCar.getCarNum();
			if (allowShowVerifyDialog) {
				ViewUtils.showDialogPrompt(this, "提示", carNum + ":" + retMsg,
						"稍后修改", "立即修改", new ViewUtils.PromptListener() {
							@Override
							public void onClick(ViewUtils.CLICK_LISTENER whick) {
								switch (whick) {
								// The right button opens the edit screen with the car; request
								// code 2434 is handled in onActivityResult like a normal edit.
								case RITHT:
									Intent i = new Intent(
											VioSingleCarActivity.this,
											VioAddCarActivity.class);
									i.putExtra("viocardata", localCar);
									i.putExtra("editmode", true);
									startActivityForResult(i, 2434);
									break;
								default:
									break;
								}
							}

						}).show();
			}
			cancelQuery();
			cancelProgressDialog();
			canQuery = false;
		}
		return canQuery;
	}

	/**
	 * Copies the stored car row for mCarId into a fresh list item without violations; returns null
	 * when the car is not in the database.
	 */
	private VioListItemEntity findCarFromDb() {
		VioCarEntity localCar = Ah2CarDb.getInstance().getByCarId(mCarId);
		VioListItemEntity item = null;
		if (localCar == null) {
			return item;
		}
		item = new VioListItemEntity();
		item.setBrandId(localCar.getBrandId());
		item.setBrandName(localCar.getBrandName());
		item.setCarid(localCar.getCarid());
		item.setCarLogo(localCar.getCarLogo());
		item.setCarName(localCar.getCarName());
		item.setCarNum(localCar.getCarNum());
		item.setCarreturncode(localCar.getCarreturncode());
		item.setCarType(localCar.getCarType());
		item.setCityIds(localCar.getCityIds());
		item.setCarTypeName(localCar.getCarTypeName());
		item.setEnginenumber(localCar.getEnginenumber());
		item.setFramenumber(localCar.getFramenumber());
		item.setId(localCar.getId());
		item.setRegisternumber(localCar.getRegisternumber());
		item.setReturnmessage(localCar.getReturnmessage());
		item.setSeriesId(localCar.getSeriesId());
		item.setSeriesName(localCar.getSeriesName());
		item.setSpecId(localCar.getSpecId());
		item.setSpecName(localCar.getSpecName());
		item.setUserid(localCar.getUserid());
		item.setUserpwd(localCar.getUserpwd());
		item.setUsername(localCar.getUsername());
		return item;
	}

	/**
	 * Looks up the toolbar and header views, wires every click to the shared mClickListener, and
	 * installs the inflated header above the list before the adapter is set.
	 */
	@Override
	public void fillStaticUIData() {
		mRootView = (LinearLayout) findViewById(R.id.id_vio_single_car_root);
		mTopbarLayout = (RelativeLayout) findViewById(R.id.id_my_car_topbar_layout);
		mBackTextView = (AHDrawableLeftCenterTextView) findViewById(R.id.comm_left_button);
		mBackTextView.setOnClickListener(mClickListener);
		mTitleTextView = (TextView) findViewById(R.id.comm_text_topbar);
		mTitleTextView.setText(getString(R.string.ah2_vio_manage_qurey_result));
		mTopViewStub = (FrameLayout) findViewById(R.id.comm_right_viewstub_edit);
		findViewById(R.id.comm_right_viewstub_back).setVisibility(View.GONE);
		mEditImageView = (ImageView) findViewById(R.id.comm_right_iamgeview_edit);
		mEditImageView.setOnClickListener(mClickListener);
		mEditImageView.setImageResource(R.drawable.ic_mycar_edit);

		mDelImageView = (ImageView) findViewById(R.id.comm_right_imageview_left);
		mDelImageView.setImageResource(R.drawable.ic_mycar_delete);
		mDelImageView.setOnClickListener(mClickListener);

		mAddImageView = (ImageView) findViewById(R.id.comm_right_imageview_right);
		mAddImageView.setOnClickListener(mClickListener);
		mAddImageView.setImageResource(R.drawable.ah2_ic_vio_add);

		line1 = (TextView) findViewById(R.id.id_my_car_line1);
		mAHPullView = (AHPullView) findViewById(R.id.id_vio_single_car_pull_view);
		mAHPullView.setUpdateHandle(this);

		mListHeaderView = LayoutInflater.from(this).inflate(
				R.layout.ah2_vio_single_car_header, null);
		mHeaderRootView = (LinearLayout) mListHeaderView
				.findViewById(R.id.id_vio_single_car_header_root);
		headerTopLine = (TextView) mListHeaderView
				.findViewById(R.id.id_vio_single_car_header_top_line);
		headerBottomLine = (TextView) mListHeaderView
				.findViewById(R.id.id_vio_single_car_header_bottom_line);
		carLogo = (RemoteImageView) mListHeaderView
				.findViewById(R.id.id_vio_single_car_header_logo);
		carNumber = (TextView) mListHeaderView
				.findViewById(R.id.id_vio_single_car_header_car_number);
		vioTips = (TextView) mListHeaderView
				.findViewById(R.id.id_vio_single_car_header_program_tip);
		pay1 = (TextView) mListHeaderView
				.findViewById(R.id.id_vio_single_car_header_pay1);
		pay = (TextView) mListHeaderView
				.findViewById(R.id.id_vio_single_car_header_pay);
		pay2 = (TextView) mListHeaderView
				.findViewById(R.id.id_vio_single_car_header_pay2);
		score1 = (TextView) mListHeaderView
				.findViewById(R.id.id_vio_single_car_header_score1);
		score = (TextView) mListHeaderView
				.findViewById(R.id.id_vio_single_car_header_score);
		score2 = (TextView) mListHeaderView
				.findViewById(R.id.id_vio_single_car_header_score2);
		undo1 = (TextView) mListHeaderView
				.findViewById(R.id.id_vio_single_car_header_undo1);
		undo = (TextView) mListHeaderView
				.findViewById(R.id.id_vio_single_car_header_undo);
		undo2 = (TextView) mListHeaderView
				.findViewById(R.id.id_vio_single_car_header_undo2);

		mEmptyView = (TextView) findViewById(R.id.comm_empty_tip_text);
		mListView = (ListView) findViewById(R.id.id_vio_single_car_list);
		mAdapter = new VioSingleCarListAdapter(this);
		mListView.addHeaderView(mListHeaderView);
		mListView.setAdapter(mAdapter);
		changeBgColorAndDrawable();
	}

	/**
	 * Applies the current skin to every themed view; onSkinChangedActivity calls it again when the
	 * skin changes.
	 */
	private void changeBgColorAndDrawable() {
		mRootView.setBackgroundColor(mbgColor31);
		mAHPullView.setBackgroundColor(mbgColor31);
		mListView.setBackgroundColor(mbgColor31);
		mTopbarLayout.setBackgroundColor(mbgColor31);
		mBackTextView.setTextColor(mtxColor02);
		mTitleTextView.setTextColor(mtxColor03);
		line1.setBackgroundColor(mbgColor33);
		mHeaderRootView.setBackgroundColor(mbgColor29);
		headerTopLine.setBackgroundColor(mbgColor33);
		headerBottomLine.setBackgroundColor(mbgColor33);
		carLogo.setImageDrawable(unknownCarPic);
		carNumber.setTextColor(mtxColor06);
		vioTips.setTextColor(mtxtColor17);
		vioTips.setBackgroundDrawable(bgRoundGray);
		pay1.setTextColor(mtxColor03);
		pay.setTextColor(mtxColor07);
		pay2.setTextColor(mtxColor03);
		score1.setTextColor(mtxColor03);
		score.setTextColor(mtxColor07);
		score2.setTextColor(mtxColor03);
		undo1.setTextColor(mtxColor03);
		undo.setTextColor(mtxColor07);
		undo2.setTextColor(mtxColor03);
		mEmptyView.setTextColor(mtxColor03);
		mEmptyView.setCompoundDrawablesWithIntrinsicBounds(null,
				emptyViewNoCarPic, null, null);
	}

	/**
	 * Writes vioEntity into the header and list. The badge turns red with a count when there are
	 * new violations and stays gray otherwise. An empty or null violation list clears the adapter
	 * rather than keeping old rows.
	 */
	private void showResult() {
		if (vioEntity != null) {
			changeView(false);
			carLogo.setImageUrl(vioEntity.getCarLogo());
			carNumber.setText(vioEntity.getCarNum());
			if (vioEntity.getNewViotimes() == 0) {
				vioTips.setText("没有新违章");
				vioTips.setTextColor(mtxtColor17);
				vioTips.setBackgroundDrawable(bgRoundGray);
			} else {
				vioTips.setText(vioEntity.getNewViotimes() + "条新违章");
				vioTips.setTextColor(getResources().getColor(
						R.color.ah2_bgcolor16));
				vioTips.setBackgroundDrawable(bgRoundRed);
			}

			pay.setText(String.valueOf(vioEntity.getSumPay()));
			score.setText(String.valueOf(vioEntity.getSumScore()));
			undo.setText(String.valueOf(vioEntity.getViotimes()));
			if (vioEntity.violationList != null
					&& !vioEntity.violationList.isEmpty()) {
				mAdapter.setList(vioEntity.violationList);
				mAdapter.notifyDataSetChanged();
			} else {
				mAdapter.setList(null);
				mAdapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * Clears mNewVioIds only when something new was found.
	 */
	private void tipNewVio() {
		if (hasNewVio(mVioIds, mNewVioIds)) {
			ToastUtils.showMessage(this, "可惜，您有新违章", true);
			mNewVioIds.clear();
		} else {
			ToastUtils.showMessage(this, "恭喜，没有新违章", true);
		}
	}

	/**
	 * Adds picture URLs and record ids from a query reply to mNewVioIds, in the same key format as
	 * mVioIds so the two sets can be compared. Record ids 0 and -1 are skipped.
	 */
	private void dumpNewVioIDs(List<VioCityGroupEntity> newVioPicList,
			List<VioViolationEntity> newVioList) {
		if (newVioPicList != null && !newVioPicList.isEmpty()) {
			for (VioCityGroupEntity cityVio : newVioPicList) {
				String vioPicUrl = cityVio.getViolationurl();
				if (!TextUtils.isEmpty(vioPicUrl)) {
					mNewVioIds.add(vioPicUrl);
				}
			}
		}
		if (newVioList != null && !newVioList.isEmpty()) {
			String vid = "";
			for (VioViolationEntity entity : newVioList) {
				vid = String.valueOf(entity.getRecordid());
				if ("".equals(vid) || "0".equals(vid) || "-1".equals(vid)) {
					continue;
				}
				mNewVioIds.add(vid);
			}
		}
	}

	/**
	 * True when any new id is missing from the old set. Example: old {"5","7"} and new {"7","9"}
	 * gives true because of "9". An empty new set is always false; a non-empty new set against an
	 * empty old set is always true.
	 */
	private boolean hasNewVio(Set<String> oldVioIDs, Set<String> newVioIDs) {
		if (newVioIDs == null || newVioIDs.isEmpty()) {
			return false;
		} else {
			if (oldVioIDs == null || oldVioIDs.isEmpty()) {
				return true;
			}
		}
		for (String newId : newVioIDs) {
			if (!oldVioIDs.contains(newId)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Request 2432 is the add-car screen, 2433 and 2434 the edit screen; all of them read an
	 * "addsucc" flag and optional new car id and violation ids from the extras.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 2432
				&& resultCode == Activity.RESULT_OK) {
			Bundle bundle = data.getExtras();
			boolean addSucc = bundle.getBoolean("addsucc", false);
			if (addSucc) {
				// With no car on screen, the added car becomes this screen's car and its ids drive
				// the reload; otherwise the screen only toasts and hands over to VioQueryActivity.
				if (mCurrPageIsEmptyView) {
					int newCarid = bundle.getInt("newcarid", 0);
					if (newCarid != 0) {
						mCarId = newCarid;
					}
					HashSet<String> vids = (HashSet<String>) bundle
							.getSerializable("newvioids");
					if (vids == null) {
						vids = new HashSet<String>();
					}
					mNewVioIds = vids;
					mHandler.sendEmptyMessage(512);
				} else {
					HashSet<String> vioIds = (HashSet<String>) bundle
							.getSerializable("newvioids");
					if (vioIds == null || vioIds.isEmpty()) {
						ToastUtils.showMessage(this, "恭喜，没有新违章", true);
					} else {
						ToastUtils.showMessage(this, "可惜，您有新违章", true);
					}
					startActivity(new Intent(this, VioQueryActivity.class));
					finish();
				}
			}
		}
		if ((requestCode == 2434 || requestCode == 2433)
				&& resultCode == Activity.RESULT_OK) {
			Bundle bundle = data.getExtras();
			boolean editSucc = bundle.getBoolean("addsucc", false);
			if (editSucc) {
				int newCarid = bundle.getInt("newcarid", 0);
				if (newCarid != 0) {
					mCarId = newCarid;
				}
				// A missing id set keeps the current mNewVioIds instead of replacing it.
				HashSet<String> vids = (HashSet<String>) bundle
						.getSerializable("newvioids");
				if (vids != null) {
					mNewVioIds = vids;
				}
				mHandler.sendEmptyMessage(512);
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Message 512 is the single reload point, sent once queries, proxy tasks and code dialogs have
	 * all finished.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 512:
				if (vioEntity != null) {
					// The car row is reread because a query or edit may have changed its return
					// code or city list.
					vioEntity = findCarFromDb();
					if (!checkCar(vioEntity)) {// false 不可以查询
						cancelQuery();
						cancelProgressDialog();
					} else {
						// tipNewVio runs before findVioFromDB, which clears mVioIds, so new ids
						// are compared with the list shown before this reload.
						tipNewVio();
					}
					findVioFromDB(vioEntity);
					showResult();
				}
				break;
			}
		};
	};

	/**
	 * Shows the progress dialog before sending, so isPosting blocks a second delete and dismissing
	 * the dialog can cancel this request.
	 */
	private void delCar(final int carid) {
		showProgressDialog("正在提交");
		mVioDelCar = new VioDelCarServant();
		mVioDelCar.del(carid, new ResponseListener<BaseResult>() {
			@Override
			public void onReceiveData(BaseResult result, EDataFrom eDataFrom,
					Object tag) {
				cancelProgressDialog();
				onSuccessFul(result, carid);
			}

			@Override
			public void onFailure(AHError error, Object tag) {
				cancelProgressDialog();
				DebugServantDataChecker.commmonFailedTips(error,
						VioSingleCarActivity.this);
				LogUtil.e("platform",
						"VioSingleCarActivity vio del car error :"
								+ error.errorcode + ",msg:" + error.errorMsg);
				super.onFailure(error, tag);
			}

		});

	}

	private VioDelCarServant mVioDelCar = null;

	/**
	 * Return code 0 removes all local data for the car and switches to the empty view. Any other
	 * code shows the server message, or nothing after the prefix when it is null.
	 */
	public void onSuccessFul(BaseResult result, int carid) {
		switch (result.returncode) {
		case 0:
			Ah2CarDb.getInstance().delCarAllData(carid);
			ToastUtils.showMessage(this, "删除成功", true);
			mVioIds.clear();
			changeView(true);
			break;
		default:
			result.message = result.message == null ? "" : result.message;
			ToastUtils.showMessage(this, "删除失败" + result.message, false);
			break;
		}
	}

	private ProgressDialog progressDialog;
	private boolean isPosting;

	/**
	 * Reuses one dialog while it exists. Its dismiss listener cancels the delete request only when
	 * the dialog is dismissed while a post is still in progress.
	 */
	private void showProgressDialog(String msg) {
		if (progressDialog == null) {
			progressDialog = ProgressDialog.show(this, 2130903450,
					msg, true);

			progressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

				@Override
				public void onDismiss(DialogInterface dialog) {
					if (isPosting) {
						if (mVioDelCar != null) {
							mVioDelCar.cancel();
						}
						isPosting = false;
					}
				}
			});
		}
		if (!progressDialog.isShowing()) {
			progressDialog.show();
		}
		isPosting = true;
	}

	/**
	 * isPosting is cleared before dismiss, so the dismiss listener does not cancel a request that
	 * has already finished; the dialog is dropped so the next call builds a new one.
	 */
	private void cancelProgressDialog() {
		isPosting = false;
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

	@Override
	public void onSkinChangedActivity() {
		changeBgColorAndDrawable();
	}

	/**
	 * Packs this car's id and its city groups, with their timestamps, into one query parameter. If
	 * packing throws, the error is logged and an empty list is returned.
	 */
	private List<VioQueryParamEntity> packQueryParams(VioListItemEntity item) {
		List<VioQueryParamEntity> queryParam = new ArrayList<VioQueryParamEntity>();
		VioQueryParamEntity p;
		try {
			p = new VioQueryParamEntity();
			p.carid = item.getCarid();
			p.cityGroupList.addAll(item.cityTimestampList);
			queryParam.add(p);
		} catch (Exception e) {
			LogUtil.e("violation", "VioQueryActvity, pack param err:",
					e);
		}
		return queryParam;
	}

	private VioQueryVioServant mQueryServant;

	/**
	 * isSubmitWithCode is true only when the parameters carry entered verification codes. The
	 * servant is kept in mQueryServant so cancelQuery can stop it.
	 */
	private void doQueryRequest(List<VioQueryParamEntity> queryParam,
			boolean isSubmitWithCode) {
		mQueryServant = new VioQueryVioServant();
		mQueryServant.query(queryParam, isSubmitWithCode,
				new ResponseListener<VioQueryResult>() {
					@Override
					public void onReceiveData(VioQueryResult result,
							EDataFrom eDataFrom, Object tag) {
						onSuccessFul(result);
					};

					@Override
					public void onFailure(AHError error, Object tag) {
						super.onFailure(error, tag);
						DebugServantDataChecker.commmonFailedTips(error,
								VioSingleCarActivity.this);
						LogUtil.e("platform",
								"VioSingleCarActivity query error :"
										+ error.errorcode + ",msg:"
										+ error.errorMsg);
						// The pull view is closed on failure as well as success.
						VioSingleCarActivity.this.refreshComplete();
					}

				});
	}

	/**
	 * For each car in the reply: open code dialogs, store the car status, replace city rows,
	 * delete violations of cities flagged for clearing, store new violations, and collect their
	 * ids. Proxy tasks are started after the loop.
	 */
	public void onSuccessFul(VioQueryResult result) {
		switch (result.returncode) {
		case 0:
			List<VioQueryEntity> vioQueryList = result.vioQueryList;
			if (vioQueryList != null && !vioQueryList.isEmpty()) {
				// Resetting the code counter before the loop lets processCode add up the codes of
				// every car in this reply.
				clearCodeCount();
				for (VioQueryEntity vioQ : vioQueryList) {
					processCode(vioEntity, vioQ.codeList);
					Ah2CarDb.getInstance().updateCarStatus(vioQ.carid,
							vioQ.carReturnCode, vioQ.carReturnMsg);

					// 删除需要清除的城市对应的违章
					List<VioCityGroupEntity> needClearViolation = Ah2CityDb
							.getInstance().update(vioQ.cityGroupList);
					Ah2ViolationDb.getInstance().delVios(needClearViolation);

					Ah2ViolationDb.getInstance().addOrUpdate(vioQ.violationList);
					dumpNewVioIDs(vioQ.cityGroupList, vioQ.violationList);
				}
				processTask(result.taskList);
			}
			// The reload waits while any proxy task or code dialog is still pending; the last one
			// to finish sends 512 itself.
			if (ProxyExecutor.getTaskCount() == 0
					&& VioInputCodeDialog.getCodeCount() == 0) {
				mHandler.sendEmptyMessage(512);
			}
			break;
		default:
			ToastUtils.showMessage(this, "查询失败", false);
		}
		refreshComplete();
	}

	/**
	 * Each task batch gets its own executor, kept in the static list so cancelQuery can stop it;
	 * each callback writes the same tables as a direct reply.
	 */
	private void processTask(List<VioTaskEntity> taskList) {
		if (taskList == null || taskList.isEmpty()) {
			return;
		}
		ProxyExecutor executor = new ProxyExecutor(this);
		mProxyExecutorList.add(executor);
		executor.setTask(taskList, new ProxyExecutor.ExecutorCallback() {

			@Override
			public void callback(VioTaskBackResult vioResult, boolean isSucc) {
				if (isSucc) {
					Ah2CarDb.getInstance()
							.updateCarStatus(vioResult.carList);
					// 删除需要清除的城市对应的违章
					List<VioCityGroupEntity> needClearViolation = Ah2CityDb
							.getInstance().update(vioResult.cityGrouplist);
					Ah2ViolationDb.getInstance().delVios(needClearViolation);

					Ah2ViolationDb.getInstance().addOrUpdate(
							vioResult.violationList);
					dumpNewVioIDs(vioResult.cityGrouplist, vioResult.violationList);
				}
				if (ProxyExecutor.getTaskCount() == 0
						&& VioInputCodeDialog.getCodeCount() == 0) {
					mHandler.sendEmptyMessage(512);
				}
			}
		});
	}

	/**
	 * Number of verification codes still awaited from the current reply; entered codes are
	 * gathered in mCodeQueryParam until it reaches zero.
	 */
	private int allCodeCount = 0;
	private List<VioQueryParamEntity> mCodeQueryParam = new ArrayList<VioQueryParamEntity>();

	private synchronized void clearCodeCount() {
		allCodeCount = 0;
	}

	private synchronized void addCarCodeCount(int carCodeCount) {
		allCodeCount += carCodeCount;
	}

	/**
	 * Every entered code is added to the first parameter entry, which takes the car id of the
	 * first code, then the counter drops by one.
	 */
	private synchronized void addVioQueryParamEntity(int carid,
			VioCityGroupEntity cityCode) {
		VioQueryParamEntity v;
		if (mCodeQueryParam.isEmpty()) {
			v = new VioQueryParamEntity();
			v.carid = carid;
			v.cityGroupList = new ArrayList<VioCityGroupEntity>();
			v.cityGroupList.add(cityCode);
			mCodeQueryParam.add(v);
		} else {
			VioQueryParamEntity vqpe = mCodeQueryParam.get(0);
			vqpe.cityGroupList.add(cityCode);
		}
		allCodeCount--;
	}

	/**
	 * Static, so it is shared by every instance of this screen and survives it until cancelQuery
	 * clears it.
	 */
	private static List<ProxyExecutor> mProxyExecutorList = new ArrayList<ProxyExecutor>();

	/**
	 * Adds the reply's code count to allCodeCount, then lowers it again for entries with no image,
	 * which get no dialog. Example: three codes, one without an image, leave the count at 2; after
	 * both dialogs are answered it reaches 0 and one query with both city groups is sent.
	 */
	private void processCode(final VioCarEntity codeCarInfo,
			VioCodeList vioCodeList) {
		if (!allowShowVerifyDialog) {
			return;
		}
		if (vioCodeList == null) {
			return;
		}
		ArrayList<VioCodeEntity> codeList = vioCodeList.codeList;
		if (codeList == null || codeList.isEmpty()) {
			return;
		}
		int oneCarCodeSize = codeList.size();
		addCarCodeCount(oneCarCodeSize);
		for (final VioCodeEntity codeEntity : codeList) {
			if (TextUtils.isEmpty(codeEntity.getCodebase64())) {
				addCarCodeCount(-1);
				continue;
			}
			VioInputCodeDialog inputCodeDialog = new VioInputCodeDialog(this,
					false);
			// The dialog title and logo come from the car passed in, here the car on screen.
			String title = codeCarInfo.getCarNum();
			String carLogoUrl = codeCarInfo.getCarLogo();
			inputCodeDialog.initData(title, carLogoUrl, codeEntity,
					new VioInputCodeDialog.ICodeInput() {

						@Override
						public void codeFinish(String codeValue, Object codeData) {
							VioCodeEntity paramCodeEntity = (VioCodeEntity) codeData;
							VioCityGroupEntity cityGroup = new VioCityGroupEntity();
							cityGroup.setAuthCode(codeValue);
							cityGroup.setCarid(paramCodeEntity.getCarid());
							cityGroup.setCityid(paramCodeEntity.getCityid());
							cityGroup.setCityname(paramCodeEntity.getCityname());
							cityGroup.setTimestamp(paramCodeEntity
									.getTimestamp());
							addVioQueryParamEntity(paramCodeEntity.getCarid(),
									cityGroup);
							// Only the last answered code sends the request; the collected
							// parameters are copied before the shared list is cleared.
							if (allCodeCount == 0) {
								List<VioQueryParamEntity> queryParam = new ArrayList<VioQueryParamEntity>();
								queryParam.addAll(mCodeQueryParam);
								mCodeQueryParam.clear();
								doQueryRequest(queryParam, true);
							}
						}

						@Override
						public void codeCancel() {
							if (ProxyExecutor.getTaskCount() == 0
									&& VioInputCodeDialog.getCodeCount() == 0) {
								mHandler.sendEmptyMessage(512);
							}
							allowShowVerifyDialog = false;
							addCarCodeCount(-1);
							if (allCodeCount == 0 && !mCodeQueryParam.isEmpty()) {
								List<VioQueryParamEntity> queryParam = new ArrayList<VioQueryParamEntity>();
								queryParam.addAll(mCodeQueryParam);
								mCodeQueryParam.clear();
								doQueryRequest(queryParam, true);
							}
						}
					});
			inputCodeDialog.show();
		}
	}

	/**
	 * Posted to the handler so the pull view is updated on the thread the handler was created on.
	 * Any exception while formatting or updating is printed rather than thrown.
	 */
	private void refreshComplete() {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				try {
					SimpleDateFormat formatForCommon = new SimpleDateFormat(
							"MM-dd HH:mm");
					Date currentDate = new Date();
					String mLastRefreshTime = formatForCommon
							.format(currentDate);
					// The pull view chooses the format: full date and time for one mode, month-day
					// and time otherwise.
					if (mAHPullView.getChineseDateFormat()) {
						SimpleDateFormat formatForChinese = new SimpleDateFormat(
								"yyyy-MM-dd HH:mm:ss");
						String mLastChineseRefreshTime = formatForChinese
								.format(currentDate);
						mAHPullView
								.setDateForChineseFormat(mLastChineseRefreshTime);
					} else {
						mAHPullView.endUpdate(mLastRefreshTime);
					}
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		});

	}

	/**
	 * Pull-to-refresh entry point: drops ids from any earlier query, allows dialogs for this
	 * round, sends a plain query, and restarts page-view tracking.
	 */
	@Override
	public void onUpdate() {
		mNewVioIds.clear();
		allowShowVerifyDialog = true;
		List<VioQueryParamEntity> queryParam = packQueryParams(vioEntity);
		doQueryRequest(queryParam, false);
		endPv();
		createPvParams();
		endLastedBeginNext(mPvParams);
		UMengConstants.addUMengCount("v490_illegal_list", "违章列表-刷新");
	}

	@Override
	protected void onPause() {
		super.onPause();
		endPv();
	}

	/**
	 * Builds page-view parameters carrying the user id and sets this page's label.
	 */
	private void createPvParams() {
		UmsParams params = new UmsParams();
		params.put("userid", String.valueOf(UmsAnalytics.getUserId()), 1);
		mPvParams = params;
		setPvLabel("owner_illegal_single_car_page");
	}

	/**
	 * Toolbar clicks go through the no-double-click base, so a quick second tap does not start a
	 * screen or request twice.
	 */
	private class OnClick extends NoDoubleClickListener {

		@Override
		protected void onNoDoubleClick(View v) {
			switch (v.getId()) {
			// Any running query is cancelled before leaving for the edit screen; its result
			// returns with request code 2433.
			case R.id.comm_right_iamgeview_edit:
				cancelQuery();
				UMengConstants.addUMengCount("v490_illegal_list", "违章列表-编辑");
				Intent intent = new Intent(VioSingleCarActivity.this,
						VioAddCarActivity.class);
				intent.putExtra("editmode", true);
				intent.putExtra("viocardata", vioEntity);
				startActivityForResult(intent, 2433);
				break;
			case R.id.comm_left_button:
				// History is saved before leaving so the next visit treats the shown violations as
				// seen.
				saveVioCarHistory();
				cancelQuery();
				finish();
				break;
			case R.id.comm_right_imageview_right:
				cancelQuery();
				UMengConstants.addUMengCount("v490_illegal_list", "违章列表-添加");
				intent = new Intent(VioSingleCarActivity.this,
						VioAddCarActivity.class);
				intent.putExtra("editmode", false);
				startActivityForResult(intent, 2432);
				break;
			case R.id.comm_right_imageview_left:
				cancelQuery();
				// Refuses a delete while one is still posting; the prompt below sends it only on
				// the right button.
				if (isPosting) {
					ToastUtils.showMessage(VioSingleCarActivity.this, "正在提交，请稍后再试",
							false);
					break;
				}
				ViewUtils.showDialogPrompt(VioSingleCarActivity.this, "提示",
						"是否删除车辆?", "取消", "确定", new ViewUtils.PromptListener() {
							@Override
							public void onClick(ViewUtils.CLICK_LISTENER whick) {
								switch (whick) {
								case RITHT:
									delCar(vioEntity.getCarid());
									break;
								default:
									break;
								}
							}
						}).show();
				break;
			}
		};
	}

	/**
	 * Saves history on the system back key as well as on the toolbar back button.
	 */
	@Override
	public void onBackPressed() {
		saveVioCarHistory();
		super.onBackPressed();
	}

	/**
	 * Stops the query, proxy tasks and progress dialog so no callback updates a screen being
	 * destroyed.
	 */
	@Override
	protected void onDestroy() {
		cancelQuery();
		cancelProgressDialog();
		super.onDestroy();
	}

	private void saveVioCarHistory() {
		if (vioEntity != null) {
			Ah2ViolationDb.getInstance().addOrUpdateHistory(
					vioEntity.violationList);
		}
	}

	/**
	 * Ends the pull animation, cancels the query, turns off dialogs, and cancels and forgets every
	 * proxy executor in the shared static list.
	 */
	private void cancelQuery() {
		refreshComplete();
		if (mQueryServant != null) {
			mQueryServant.cancel();
		}
		allowShowVerifyDialog = false;
		if (mProxyExecutorList != null) {
			for (ProxyExecutor p : mProxyExecutorList) {
				if (p != null) {
					p.cancelTask();
				}
			}
			mProxyExecutorList.clear();
		}
	}
}
