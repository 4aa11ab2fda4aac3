/*
 * Shows the signed-in user's cars with their stored traffic violations and refreshes them from the
 * server when the user pulls down. queryVioFromDb reads the cars from Ah2CarDb and builds one list
 * item per car from the violation and city tables. showResult then either opens the add-car
 * screen, jumps to the single-car screen, or fills the multi-car list. onUpdate sends each car's
 * city timestamps to the server, and onSuccessFul writes the reply to the database, may open
 * captcha dialogs, and may start ProxyExecutor task batches. Once no task or captcha is pending,
 * handler message 512 reloads from the database and shows a toast saying whether new violations
 * appeared. The ids in mNewVioIds, collected from server replies, are compared with mVioIds,
 * collected from the last database load.
 */
package com.miravex.autohome.business.platform.violation.ui.activity;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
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
import com.miravex.autohome.business.platform.common.util.Ah2User;
import com.miravex.autohome.business.platform.common.util.DebugServantDataChecker;
import com.miravex.autohome.business.platform.common.view.NoDoubleClickListener;
import com.miravex.autohome.business.platform.violation.adapter.VioMultiCarListAdapter;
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

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * @category 违章查询
 * 
 */
public class VioQueryActivity extends BaseActivity implements AHPullView.UpdateHandle{
	private LinearLayout mRootView;						//根布局
	private RelativeLayout mTopbarLayout;				//上标题栏布局
	private AHDrawableLeftCenterTextView mBackTextView;	//标题栏返回键
	private TextView mTitleTextView;					//标题栏文本
	private TextView mRightTextView;					//标题栏右侧文本(编辑)
	private ImageView mRightImageView;					//标题栏右侧加车按钮
	private FrameLayout mTopViewStub;					//填充布局顶部信息栏
	private TextView mTopLine;							//布局分割线
	private AHPullView mAHPullView;						//下拉刷新布局
	private ListView mViolationListView;				//违章列表
	private TextView mEmptyView;						//为空时显示文字
	private OnClick	mClickListener = new OnClick(); 	//点击事件监听
	private VioMultiCarListAdapter mMultiCarListAdapter;//多辆车的列表数据适配
	
	/**
	 * Ids taken from server replies since the last refresh began: city picture urls and violation
	 * record ids. The add-car result can replace the whole set; it is cleared in onUpdate and
	 * after a "new violations" toast.
	 */
	private Set<String> mNewVioIds;						//新违章的id
	/**
	 * Ids of every entry shown by the last database load: the record id for type 0 entries and the
	 * violation url for the others. It is rebuilt at the start of each queryVioFromDb.
	 */
	private HashSet<String> mVioIds;
	private List<VioCarEntity> mLocalCarlist;			//本地保存的车辆信息
	private List<VioListItemEntity> mVioList;			//列表显示的数据
	/**
	 * Only onUpdate sets this to true; cancelQurey and codeCancel set it to false. It gates both
	 * the captcha dialogs in processCode and the car-error prompt in checkCar, so the startup load
	 * shows neither.
	 */
	private boolean allowShowVerifyDialog = false;		//是否允许处理验证码事件
	/**
	 * This list is static, so it is shared by every instance of this activity; cancelQurey cancels
	 * and empties all of it.
	 */
	private static List<ProxyExecutor> mProxyExecutorList = new ArrayList<ProxyExecutor>(); //记录proxy
	private VioQueryVioServant mQueryServant;
	/**
	 * Set to 0 when the add-car screen opens for an empty list, 1 when the single-car screen
	 * opens, and otherwise to the number of cars listed. onResume counts a multi-car visit only
	 * when the value is neither 0 nor 1.
	 */
	private int intentToLeave = 0; //跳转leave code
	/**
	 * Message 512 reloads after a refresh, 1024 toggles edit mode, 768 drops car arg1 from the
	 * list, and 608 reloads quietly. The list adapter is given this handler when it is created.
	 */
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 512:
				// The cars are read again because the refresh has just rewritten their status
				// codes in Ah2CarDb.
				mLocalCarlist = Ah2CarDb.getInstance().getCarsByUserid(Ah2User.getUserId());
				// If any car has an error code, pending work is cancelled and the list reloads
				// without the new-violation toast.
				if(!checkCar(mLocalCarlist)){//有不正确的车辆
					cancelQurey();//取消网络请求
					queryVioFromDb(mLocalCarlist,true,true);//从数据库中取数据并刷新
					return;
				}
				//如果有新違章，进行提示
				tipNewVio();
				//从数据库中取数据
				queryVioFromDb(mLocalCarlist,true,true);
				break;	
			case 1024:
				// The toggle happens only when the pull view reports state 1; in any other state
				// the message is ignored.
				if(mAHPullView.getPullState() == 1){
					changeEditMode();
				}
				break;
			case 768:
				int carid = msg.arg1;
				delCarFromNowList(carid);
				break;
			case 608:
				// Passing false for navigation means this reload never leaves the screen, even
				// with zero or one car.
				mLocalCarlist = Ah2CarDb.getInstance().getCarsByUserid(Ah2User.getUserId());
				queryVioFromDb(mLocalCarlist,false,false);
				break;
			default:
				break;
			}
			
		}
	};
	private Drawable emptyViewNoCarPic;//当车辆为空时，显示drawable
	
	private int mbgColor01,mbgColor31,mbgColor33,mtxColor02,mtxColor03;//皮肤颜色变量
	
	@Override
	protected void onCreate(Bundle bundle) {
		// Reset so that onResume's analytics check starts from the initial state.
		intentToLeave = 0;
		super.onCreate(bundle);
		//初始化皮肤颜色值
		mbgColor01 = SkinsUtil.getColor(this, "bgcolor01");
		mbgColor31 = SkinsUtil.getColor(this, "bgcolor31");
		mbgColor33 = SkinsUtil.getColor(this, "bgcolor33");
		
		mtxColor02 = SkinsUtil.getColor(this, "textcolor02");
		mtxColor03 = SkinsUtil.getColor(this, "textcolor03");
		
		emptyViewNoCarPic = SkinsUtil.getDrawable(this, "vio_no_car");
		// queryVioFromDb below ends in showResult, which touches mEmptyView, mAHPullView and the
		// adapter. Those views must already be bound from fillStaticUIData by this point.
		super.setContentView(2130903652);
		
		// Both sets must exist before the load, because queryVioFromDb clears and fills mVioIds.
		mVioIds = new HashSet<String>();
		mNewVioIds = new HashSet<String>();
		// 去数据库查询用户的车子
		mLocalCarlist = Ah2CarDb.getInstance().getCarsByUserid(Ah2User.getUserId());
		// This is the startup load with navigation allowed. Zero cars opens the add-car screen,
		// and exactly one car opens the single-car screen and finishes this one.
		queryVioFromDb(mLocalCarlist, true, false);
		createPvParams();
	}

	@Override
	public void fillStaticUIData() {
		//初始化界面控件
		mRootView = (LinearLayout) findViewById(2131365362);
		mTopbarLayout = (RelativeLayout)findViewById(2131365363);
		mBackTextView = (AHDrawableLeftCenterTextView)findViewById(2131361947);
		mBackTextView.setOnClickListener(mClickListener);
		mTitleTextView = (TextView)findViewById(2131361948);
		mTitleTextView.setText(getString(2131231147));
		mRightTextView = (TextView)findViewById(2131361950);
		mRightTextView.setVisibility(View.VISIBLE);
		mRightTextView.setText("编辑");
		mRightTextView.setOnClickListener(mClickListener);
		
		mTopViewStub = (FrameLayout) findViewById(2131361949);
		View addCarHistoryView = findViewById(2131361951);
		addCarHistoryView.setVisibility(View.GONE);
		
		mRightImageView =  (ImageView) findViewById(2131361952);
		mRightImageView.setImageResource(2130838031);
		mRightImageView.setOnClickListener(mClickListener);
		
		mTopLine = (TextView) findViewById(2131365364);
		
		mAHPullView = (AHPullView) findViewById(2131365365);
		// Registers this activity so that a pull-down gesture calls onUpdate.
		mAHPullView.setUpdateHandle(this);
		mViolationListView = (ListView) findViewById(2131365366);
		mMultiCarListAdapter = new VioMultiCarListAdapter(this,mHandler);
		mViolationListView.setAdapter(mMultiCarListAdapter);
		
		mEmptyView = (TextView) findViewById(2131365367);
		
		// Runs last because it uses every view bound above.
		changeBgColorAndDrawable();
	}

	/**
	 * 设置皮肤背景颜色和drawable
	 */
	private void changeBgColorAndDrawable() {
		// Uses the colour fields read once in onCreate; onSkinChangedActivity applies the same
		// values again.
		mRootView.setBackgroundColor(mbgColor31);
		mAHPullView.setBackgroundColor(mbgColor31);
		mViolationListView.setBackgroundColor(mbgColor31);
		mTopbarLayout.setBackgroundColor(mbgColor01);
		mBackTextView.setTextColor(mtxColor02);
		mTitleTextView.setTextColor(mtxColor03);
		mTopLine.setBackgroundColor(mbgColor33);
		mViolationListView.setDivider(new ColorDrawable(mbgColor33));
		mViolationListView.setDividerHeight(1);
		
		mEmptyView.setTextColor(mtxColor03);
		mEmptyView.setCompoundDrawablesWithIntrinsicBounds(null, emptyViewNoCarPic, null, null);
		
	}
	
	/**
	 * 向服务端发起查询请求
	 * @param queryParam
	 */
	private void doQueryRequest(List<VioQueryParamEntity> queryParam,boolean isSubmitWithCode){
		// Each call replaces mQueryServant, so cancelQurey can cancel only the latest request.
		// Success and failure both end in refreshComplete.
		mQueryServant = new VioQueryVioServant();
		mQueryServant.query(queryParam,isSubmitWithCode,new ResponseListener<VioQueryResult>() {
			@Override
			public void onReceiveData(final VioQueryResult data, EDataFrom dataFrom, Object tag) {
				onSuccessFul(data);
			}
			@Override
			public void onFailure(AHError error, Object tag) {
				super.onFailure(error, tag);
				onFailed(error);
			}
		});
	}
	
	private VioCarEntity getCarInfoFromCache(int carid){
		// Linear scan of mLocalCarlist. If two cars share an id, the last match wins; the result
		// is null when no car matches or the list is empty.
		VioCarEntity result = null;
		if (mLocalCarlist != null && !mLocalCarlist.isEmpty()){
			for (VioCarEntity car : mLocalCarlist){
				if (car.getCarid() == carid){
					result = car;
				}
			}
		}
		return result;
	}
	

	//提示是否有新违章
	private void tipNewVio() {
		// This runs from message 512 before the reload, so mVioIds still holds the ids from before
		// the refresh. Example: old {"101","102"} and new {"102","103"}: "103" is missing from the
		// old set, so the "new violations" toast is shown.
		if (hasNewVio(mVioIds, mNewVioIds)) {
			ToastUtils.showMessage(this, "可惜，您有新违章", true);
			mNewVioIds.clear();
		} else {
			ToastUtils.showMessage(this, "恭喜，没有新违章", true);
		}
	}
	
	/**
	 * 收集新违章图片和违章记录的id
	 * @param newVioPicList
	 * @param newVioList
	 */
	private void dumpNewVioIDs(List<VioCityGroupEntity> newVioPicList,List<VioViolationEntity> newVioList){
		/*收集城市违章图片ID*/
		if (newVioPicList != null && newVioPicList.isEmpty() == false){
			for (VioCityGroupEntity cityVio : newVioPicList){
				// A city group counts through its picture url; groups without a url add nothing.
				String vioPicUrl = cityVio.getViolationurl();
				if (TextUtils.isEmpty(vioPicUrl) == false){
					mNewVioIds.add(vioPicUrl);
				}
			}
		}
		/*收集具体违章列表ID*/
		if (newVioList != null && newVioList.isEmpty() == false){
			for (VioViolationEntity entity:newVioList){
				String vid = String.valueOf(entity.getRecordid());
				// Record ids of 0 and -1 are skipped; queryVioFromDb notes that 0 marks a picture
				// entry.
				if (!"".equals(vid)&&!"0".equals(vid)&&!"-1".equals(vid)){
					mNewVioIds.add(vid);
				}
			}
		}
	}
	
	/**
	 * 判断是否有新违章
	 * @param oldVioIDs
	 * @param newVioIDs
	 * @return
	 */
	private boolean hasNewVio(Set<String> oldVioIDs,Set<String> newVioIDs){
		//判断用户有无违章记录   
		boolean isnewviopic = false;
		// An empty or null new set gives false. A non-empty new set with an empty old set gives
		// true. Otherwise the result is true as soon as one new id is missing from the old set.
		if (newVioIDs != null && !newVioIDs.isEmpty()){
			//判断本地保存的是否为空 
			if (oldVioIDs != null && !oldVioIDs.isEmpty()){ 
				for( String newId : newVioIDs ){ 
					if (!oldVioIDs.contains(newId)){ 
						isnewviopic = true; 
						break; 
					} 
				} 
			}else{ 
				isnewviopic = true; 
			} 
		} 
		return isnewviopic;
	}
	
	/**
	 * 处理查询结果
	 * @param result
	 */
	public void onSuccessFul(VioQueryResult result){
		// A nonzero return code skips every database write and the reload; it only ends the pull
		// animation.
		if (result.returncode == 0){
			List<VioQueryEntity> vioQueryList =  result.vioQueryList;
			if (vioQueryList != null && vioQueryList.isEmpty() == false){
				// The captcha counter is reset before processCode adds this reply's codes to it.
				clearCodeCount();//清除验证码计数
				for (VioQueryEntity vioQ : vioQueryList){
					
					/*入库操作*/
					VioCarEntity codeCarInfo = getCarInfoFromCache(vioQ.carid);
					processCode(codeCarInfo,vioQ.codeList);					
					Ah2CarDb.getInstance().updateCarStatus(vioQ.carid,vioQ.carReturnCode, vioQ.carReturnMsg);
					// The city update returns the groups whose stored violations are deleted
					// before the returned violations are written.
					List<VioCityGroupEntity> needClearViolation = Ah2CityDb.getInstance().update(vioQ.cityGroupList);
					Ah2ViolationDb.getInstance().delVios(needClearViolation);
					Ah2ViolationDb.getInstance().addOrUpdate(vioQ.violationList);
					/*End*/
					
					dumpNewVioIDs(vioQ.cityGroupList,vioQ.violationList);
				}
				/*处理任务列表*/
				processTask(result.taskList);
				/*没有待执行任务和待输入验证码时触发刷新列表*/
			}
			// This check sits outside the non-empty test, so a successful reply with no entries
			// still reloads. When tasks or captchas are pending, the last task callback or dialog
			// cancel sends 512 instead.
			if (ProxyExecutor.getTaskCount() == 0 && VioInputCodeDialog.getCodeCount() == 0){
				mHandler.sendEmptyMessage(512);
			}
		}
		refreshComplete();
	}
	
	private void processTask(List<VioTaskEntity> taskList){
		if (taskList != null && !taskList.isEmpty()){
			// Each batch gets its own executor, registered in the static list so cancelQurey can
			// stop it.
			ProxyExecutor proxyExecutor = new ProxyExecutor(this);
			mProxyExecutorList.add(proxyExecutor);
			proxyExecutor.setTask(taskList,new ProxyExecutor.ExecutorCallback() {
				@Override
				public void callback(VioTaskBackResult vioResult,boolean isSucc) {
					if (isSucc){						
						/*入库*/		
						Ah2CarDb.getInstance().updateCarStatus(vioResult.carList);
						List<VioCityGroupEntity> needClearViolation = Ah2CityDb.getInstance().update(vioResult.cityGrouplist);
						Ah2ViolationDb.getInstance().delVios(needClearViolation);
						Ah2ViolationDb.getInstance().addOrUpdate(vioResult.violationList);
						dumpNewVioIDs(vioResult.cityGrouplist,vioResult.violationList);
					}
					// Runs whether or not the task succeeded, so a failed last task still triggers
					// the reload.
					if (ProxyExecutor.getTaskCount() == 0 && VioInputCodeDialog.getCodeCount() == 0){
						mHandler.sendEmptyMessage(512);
					}
				}
			});
		}
	}
	
	private synchronized void clearCodeCount(){
		allCodeCount = 0;
	}
	
	/**
	 * 增加验证码计数
	 */
	private synchronized void addCarCodeCount(int carCodeCount){
		allCodeCount += carCodeCount;
	}
	
	/**
	 * Captcha answers collected per car for the current batch; the list is copied and cleared
	 * before it is sent.
	 */
	private List<VioQueryParamEntity> mCodeQueryParam = new ArrayList<VioQueryParamEntity>();//请求参数
	/**
	 * The number of captcha dialogs in the current batch still unanswered. Adding the batch size
	 * raises it; a skipped code, a cancel or an answer each lowers it by one. At 0, the collected
	 * answers are sent.
	 */
	private int allCodeCount = 0;
	
	/**
	 * 增加请求城市
	 */
	private synchronized void addVioQueryParamEntity(int carid,VioCityGroupEntity cityCode){
		boolean isExit = false;
		// Merges into the entry for the same car. Example: answers for car 7 in cities 3 and 5
		// give one entry holding two city groups.
		for (VioQueryParamEntity vqpe : mCodeQueryParam){
			if (vqpe.carid == carid){
				if (vqpe.cityGroupList == null){
					vqpe.cityGroupList = new ArrayList<VioCityGroupEntity>();
				}
				vqpe.cityGroupList.add(cityCode);
				isExit = true;
			}
		}
		if (!isExit){
			VioQueryParamEntity v = new VioQueryParamEntity();
			v.carid = carid;
			v.cityGroupList = new ArrayList<VioCityGroupEntity>();
			v.cityGroupList.add(cityCode);
			mCodeQueryParam.add(v);
		}
		allCodeCount--;//已输入一个验证码
	}
	
	/**
	 * 处理验证码
	 * @param vioCodeList
	 */
	private void processCode(VioCarEntity codeCarInfo,VioCodeList vioCodeList){
		// Captchas are handled only during a refresh the user started.
		if (!allowShowVerifyDialog || vioCodeList == null){
			return;
		}
		ArrayList<VioCodeEntity> codeList = vioCodeList.codeList;
		if (codeList != null && codeList.isEmpty() == false){
			int oneCarCodeSize = codeList.size();
			// The full list size is added first, then one is subtracted for each code without an
			// image, so the counter matches the dialogs shown. Example: 3 codes with one empty
			// image gives 3 - 1 = 2.
			addCarCodeCount(oneCarCodeSize);
			for (VioCodeEntity codeEntity : codeList){
				if (TextUtils.isEmpty(codeEntity.getCodebase64())){
					addCarCodeCount(-1);
					continue;
				}
				VioInputCodeDialog inputCodeDialog = new VioInputCodeDialog(this, false);
				// Requires the car to be present in mLocalCarlist; a null codeCarInfo would fail
				// here.
				String title = codeCarInfo.getCarNum();
				String carLogoUrl = codeCarInfo.getCarLogo();
				inputCodeDialog.initData(title,carLogoUrl, codeEntity, new VioInputCodeDialog.ICodeInput() {
					@Override
					public void codeFinish(String codeValue,Object codeEntity) {
						VioCodeEntity paramCodeEntity = (VioCodeEntity)codeEntity;
						// Builds the request group from the typed code plus the car, city and
						// timestamp of the code being answered.
						VioCityGroupEntity cityGroup = new VioCityGroupEntity();
						cityGroup.setAuthCode(codeValue);
						cityGroup.setCarid(paramCodeEntity.getCarid());
						cityGroup.setCityid(paramCodeEntity.getCityid());
						cityGroup.setCityname(paramCodeEntity.getCityname());
						cityGroup.setTimestamp(paramCodeEntity.getTimestamp());
						
						addVioQueryParamEntity(paramCodeEntity.getCarid(),cityGroup);
						
						// The last answer sends the whole batch with isSubmitWithCode true. The
						// list is copied and cleared first, so later answers start a fresh batch.
						if (allCodeCount == 0){
							List<VioQueryParamEntity> queryParam = new ArrayList<VioQueryParamEntity>();
							queryParam.addAll(mCodeQueryParam);
							mCodeQueryParam.clear();
							doQueryRequest(queryParam,true);//提交验证码
						}
					}
					@Override
					public void codeCancel() {
						// Cancelling also disables further dialogs for this refresh. If other
						// dialogs were already answered and this was the last one, their answers
						// are still sent.
						if (ProxyExecutor.getTaskCount() == 0 && VioInputCodeDialog.getCodeCount() == 0){
							mHandler.sendEmptyMessage(512);
						}
						allowShowVerifyDialog = false;
						addCarCodeCount(-1);
						if (allCodeCount == 0 && !mCodeQueryParam.isEmpty()){
							List<VioQueryParamEntity> queryParam = new ArrayList<VioQueryParamEntity>();
							queryParam.addAll(mCodeQueryParam);
							mCodeQueryParam.clear();
							doQueryRequest(queryParam,true);//提交验证码
						}
					}
				});
				inputCodeDialog.show();
			}
		}
	}
	
	private List<VioQueryParamEntity> packQueryParams(List<VioListItemEntity> vioList){
		List<VioQueryParamEntity> queryParam = new ArrayList<VioQueryParamEntity>();	
		try {
			// A null vioList throws inside the try, so the error is logged and an empty or partial
			// list is returned. Each entry carries the car id and the city timestamps from the
			// last load.
			for (VioListItemEntity i : vioList) {
				VioQueryParamEntity p =  new VioQueryParamEntity();
				p.carid = i.getCarid();
				p.cityGroupList.addAll(i.cityTimestampList);
				queryParam.add(p);
			}
		} catch (Exception e) {
			LogUtil.e("violation", "VioQueryActvity, pack param err:",e);
		}
		return queryParam;
	}
	
	/**
	 * 检查车辆信息是否都正确，有错误时提示修改
	 * @param list
	 * @return
	 */
	private boolean checkCar(List<VioCarEntity> list) {
		boolean isOk = true;
		// Stops at the first car with a nonzero code and returns false even when no prompt is
		// allowed.
		for(int i=0;i<list.size();i++){
			final VioCarEntity car = list.get(i);
			if(car.getCarreturncode()!=0){
				String retMsg = car.getReturnmessage();
				String carNum = car.getCarNum();
				String btnLeft = "稍后修改";
				String btnRight = "立即修改";
				if (allowShowVerifyDialog) {
					ViewUtils.showDialogPrompt(
											VioQueryActivity.this,
											"提示", 
											new StringBuilder(String.valueOf(carNum)).append(":").append(retMsg).toString(), 
											btnLeft, btnRight, 
											new ViewUtils.PromptListener() {
											@Override
											public void onClick(ViewUtils.CLICK_LISTENER which) {
												switch (which) {
												case RITHT:
													// "Modify now" opens the edit screen with request
													// 2050, which onActivityResult handles like an add.
													Intent i = new Intent(VioQueryActivity.this, VioAddCarActivity.class);
													i.putExtra("viocardata", car);
													i.putExtra("editmode", true);
													startActivityForResult(i,2050);
													break;
												default:
													break;
												}
											}
										}).show();
				}
				isOk = false;
				break;
			}
		}
		return isOk;
	}
	
	/**
	 * @param localCarlist
	 * @param canTurntoOhterPage 是否显示单辆车页面    
	 */
	private void queryVioFromDb(List<VioCarEntity> localCarlist,boolean canTurntoOhterPage,boolean scrollToTop) {
		// Cleared first so the ids reflect only this load.
		mVioIds.clear();
		if (localCarlist == null || localCarlist.isEmpty()){
			showResult(null,canTurntoOhterPage,false);
			return;
		}
		
		mVioList = new ArrayList<VioListItemEntity>();
		for (VioCarEntity localCar : localCarlist){ //有几辆车就查询几辆车的	
			VioListItemEntity itemCar = new VioListItemEntity();
			itemCar.setBrandId(localCar.getBrandId());
			itemCar.setBrandName(localCar.getBrandName());
			itemCar.setCarid(localCar.getCarid());
			itemCar.setCarLogo(localCar.getCarLogo());
			itemCar.setCarName(localCar.getCarName());
			itemCar.setCarNum(localCar.getCarNum());
			itemCar.setCarreturncode(localCar.getCarreturncode());
			itemCar.setCarType(localCar.getCarType());
			itemCar.setCityIds(localCar.getCityIds());
			itemCar.setCarTypeName(localCar.getCarTypeName());
			itemCar.setEnginenumber(localCar.getEnginenumber());
			itemCar.setFramenumber(localCar.getFramenumber());
			itemCar.setId(localCar.getId());
			itemCar.setRegisternumber(localCar.getRegisternumber());
			itemCar.setReturnmessage(localCar.getReturnmessage());
			itemCar.setSeriesId(localCar.getSeriesId());
			itemCar.setSeriesName(localCar.getSeriesName());
			itemCar.setSpecId(localCar.getSpecId());
			itemCar.setSpecName(localCar.getSpecName());
			itemCar.setUserid(localCar.getUserid());
			itemCar.setUserpwd(localCar.getUserpwd());
			itemCar.setUsername(localCar.getUsername());
			/*接下来根据车的cityIds到对应的表查询*/
			itemCar.violationList = new ArrayList<VioViolationEntity>();
			itemCar.cityTimestampList = new ArrayList<VioCityGroupEntity>();
			// cityIds must be a comma-separated list of integers. Example: "3,5" reads cities 3
			// and 5; a non-numeric item makes parseInt throw.
			String[] cityids = localCar.getCityIds().split(",");				
			for(String cityid : cityids){
				int cId = Integer.parseInt(cityid);
				int carId = localCar.getCarid();					
				List<VioViolationEntity> carCityVios = Ah2ViolationDb.getInstance().getVios(carId, cId);
				if (carCityVios != null){
					itemCar.violationList.addAll(carCityVios);
				}
				// getOneCity is expected to return a row for every city listed on the car.
				VioCityGroupEntity cityGroup = Ah2CityDb.getInstance().getOneCity(carId, cId);
				cityGroup.setCarid(carId);
				cityGroup.setCityid(cId);
				itemCar.cityTimestampList.add(cityGroup);
			}
			/*遍历违章图片列表*/
			for (VioCityGroupEntity viocity : itemCar.cityTimestampList){
				// Each city with a picture url adds a synthetic entry of vioType 1 alongside the
				// record violations.
				if (!TextUtils.isEmpty(viocity.getViolationurl())){
					VioViolationEntity vioPic = new VioViolationEntity();
					vioPic.setCarid(viocity.getCarid());
					vioPic.setCityid(viocity.getCityid());
					vioPic.setVioType(1);
					vioPic.setCityname(viocity.getCityname());
					vioPic.setViolationurl(viocity.getViolationurl());
					itemCar.violationList.add(vioPic);
				}
			}
			/*计算违章次数、已扣分、已罚款*/
			int newVioTimes = 0; 							//最终统计的新违章个数
			int vioTimes = 0;								//所有的违章个数
			int sumScore = 0, sumPay = 0;
			
			// The count includes picture entries, but score and fine add up only type 0 entries.
			// Example: records (3 points, 200) and (6 points, 100) plus one picture give 3
			// entries, 9 points and 300.
			for (VioViolationEntity v : itemCar.violationList){
				vioTimes++;
				if (v.getVioType() == 0){					
					sumScore += v.getScore();
					sumPay += v.getPay();
					mVioIds.add(String.valueOf(v.getRecordid()));
				}else{
					mVioIds.add(v.getViolationurl());
				}
			}
			/*新违章的数量*/
			List<VioViolationEntity> carVioHistoryList = Ah2ViolationDb.getInstance().getHistoryViosByCar(localCar.getCarid());
			if (carVioHistoryList != null && !carVioHistoryList.isEmpty()){
				for (VioViolationEntity newVio : itemCar.violationList){
					int newVioid = newVio.getRecordid();//0 means type is pic
					String vioUrl = newVio.getViolationurl() == null ? "" : newVio.getViolationurl();
					boolean newIdExit = false;
					for (VioViolationEntity oldVio : carVioHistoryList){
						if (newVio.getVioType() == 0){							
							if (newVioid == oldVio.getRecordid()){
								newIdExit = true;
							}
						}else if (newVio.getVioType() == 1){
							if (vioUrl.equals(oldVio.getViolationurl())){
								newIdExit = true;
							}
						}
					}
					if (!newIdExit){
						newVioTimes++;
					}
				}
			}else{
				newVioTimes = vioTimes;
			}
			itemCar.setSumPay(sumPay);
			itemCar.setSumScore(sumScore);
			itemCar.setViotimes(vioTimes);
			itemCar.setNewViotimes(newVioTimes);
			/*刷新列表*/
			mVioList.add(itemCar);
		}			
		showResult(mVioList,canTurntoOhterPage,scrollToTop);
	}
	
	/**
	 * 结果显示页面
	 * @param list
	 * @param gotoOhterPage 是否可以跳到其它页面。为了不让刷新操作跳到不需要的页面。
	 */
	private void showResult(List<VioListItemEntity> list,boolean gotoOhterPage,boolean scrollToTop){
		// With navigation allowed, an empty list opens the add-car screen; otherwise the empty
		// view is shown.
		if (list == null || list.isEmpty()) {
			if (gotoOhterPage) {
				intentToLeave = 0;
				Intent intent = new Intent(this, VioAddCarActivity.class);
				intent.putExtra("editmode", false);
				startActivityForResult(intent, 2048);
			} else {
				changeView(true);
			}
		}else{
			if (list.size() == 1 && gotoOhterPage){
				intentToLeave = 1;
				Intent intent = new Intent(this,VioSingleCarActivity.class);
				intent.putExtra("comefrom", 80);
				intent.putExtra("itemdata", list.get(0));
				intent.putExtra("iseditable", true);
				startActivity(intent);
				// Finishing means that going back from the single-car screen does not return here.
				VioQueryActivity.this.finish();//销毁自身
			}else{
				intentToLeave = list.size();
				changeView(false);
				mMultiCarListAdapter.setList(list);
				mMultiCarListAdapter.notifyDataSetChanged();
				if (scrollToTop){
					mViolationListView.setSelection(0);					
				}
			}		
		}
	}
	
	private void delCarFromNowList(int carid){
		// Builds a filtered copy. Because navigation is off, removing the last car shows the empty
		// view rather than the add-car screen.
		List<VioListItemEntity> newVioList = new ArrayList<VioListItemEntity>();
		if (mVioList != null && !mVioList.isEmpty()){
			for (VioListItemEntity item : mVioList){
				if (item.getCarid() != carid){
					newVioList.add(item);
				}
			}
		}
		mVioList = newVioList;
		showResult(mVioList,false,false);
	}
	
	/**
	 * 根据列表显示的数据来显示空布局还是列表
	 * @param isShowEmptyView 是否显示空布局
	 */
	private void changeView(boolean isShowEmptyView){
		if (isShowEmptyView){
			mTopViewStub.setVisibility(View.GONE);
			mAHPullView.setVisibility(View.INVISIBLE);
			mEmptyView.setVisibility(View.VISIBLE);
		}else{
			mTopViewStub.setVisibility(View.VISIBLE);
			mEmptyView.setVisibility(View.GONE);
			mAHPullView.setVisibility(View.VISIBLE);
		}
	}
	
	private void onFailed(AHError error) {
		DebugServantDataChecker.commmonFailedTips(error, this);
		LogUtil.e("Servant return error :" + error.errorcode + ",msg:" + error.errorMsg);
		refreshComplete();
	}
	
	private void refreshComplete() {
		// Posted through mHandler, so the pull view is updated on the thread that created the
		// handler.
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				try {
					//下拉刷新完成,mLastRefreshTime为刷新的时间
					SimpleDateFormat format = new SimpleDateFormat("MM-dd HH:mm");
					Date currentDate = new Date();
					String mLastRefreshTime = format.format(currentDate);
					// Shows either the "MM-dd HH:mm" format or the full "yyyy-MM-dd HH:mm:ss" one,
					// depending on the pull view's setting.
					if (mAHPullView.getChineseDateFormat()) {
						SimpleDateFormat formatForChinese = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
						String mLastChineseRefreshTime = formatForChinese.format(currentDate);
						mAHPullView.setDateForChineseFormat(mLastChineseRefreshTime);
					} else {
						mAHPullView.endUpdate(mLastRefreshTime);
					}
				}catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		});
	}

	/**
	 * 改变编辑状态
	 */
	private void changeEditMode(){
		// Pull-down refresh stays disabled while the edit block is shown.
		if(mMultiCarListAdapter.isShowEditBlock()){
			mRightTextView.setText("编辑");
			mMultiCarListAdapter.showEditBlock(false);
			mAHPullView.setCanPullDown(true);
		}else{
			mRightTextView.setText("完成");
			mMultiCarListAdapter.showEditBlock(true);
			mAHPullView.setCanPullDown(false);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data){
		if (requestCode == 2048
				|| requestCode == 2050){
			if (resultCode == RESULT_OK){
				// On RESULT_OK the result intent is expected to carry extras.
				Bundle bundle = data.getExtras();
				boolean addSucc =  bundle.getBoolean("addsucc", false);
				if (addSucc){
					intentToLeave++;
					// Ids from the add or edit screen replace the set, so the toast from message
					// 512 compares against them.
					HashSet<String> vids = (HashSet<String>) bundle.getSerializable("newvioids");
					if (vids == null){
						vids = new HashSet<String>();
					}
					mNewVioIds = vids;
					mHandler.sendEmptyMessage(512);
				}
			}else{
				// Cancelling with no cars shows the empty view instead of reopening the add-car
				// screen.
				if (mLocalCarlist == null || mLocalCarlist.isEmpty()){
					changeView(true);//手动取消了添加过程
				}
			}
		}
		if (requestCode == 2051){
			// For request 2051, the cars are re-read and the list is refreshed without leaving
			// this screen.
			mHandler.sendEmptyMessage(608);//重新读取车辆并刷新列表
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onSkinChangedActivity() {
		changeBgColorAndDrawable();
	}

	private class OnClick extends NoDoubleClickListener{
		@Override
		protected void onNoDoubleClick(View v) {
			switch (v.getId()){
				case 2131361947:	//返回
					// Each button first cancels pending requests and tasks and disables dialogs.
					cancelQurey();
					finish();
					break;
				case 2131361950:	//（完成,编辑）
					cancelQurey();
					UMengConstants.addUMengCount("v490_illegal_list", "违章列表-编辑");
					changeEditMode();
					break;
				case 2131361952://加车
					cancelQurey();
					UMengConstants.addUMengCount("v490_illegal_list", "违章列表-添加");
					Intent intent = new Intent(VioQueryActivity.this, VioAddCarActivity.class);
					intent.putExtra("editmode", false);
					startActivityForResult(intent, 2048);
					break;	
			}
		}
	}
	
	@Override
	public void onUpdate() {
		// Clears the ids from earlier replies so the toast reflects only this refresh; dialogs are
		// allowed only for the refresh started here.
		mNewVioIds.clear();
		allowShowVerifyDialog = true;
		// If mVioList was never built because there were no cars, this sends an empty request.
		List<VioQueryParamEntity> queryParam = packQueryParams(mVioList);
		doQueryRequest(queryParam,false);
		// Ends the current page view and starts a new one with fresh parameters.
		endPv();
		createPvParams();
		endLastedBeginNext(mPvParams);
		UMengConstants.addUMengCount("v490_illegal_list", "违章列表-刷新");
	}
	
	@Override
	protected void onDestroy() {
		cancelQurey();
		super.onDestroy();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		endPv();
		//退出编辑模式
		if (mMultiCarListAdapter.isShowEditBlock()){
			changeEditMode();
		}
	}
	
	@Override
    public void onResume() {
        // Only a multi-car visit (neither 0 nor 1) is counted.
        if (intentToLeave == 0 || intentToLeave == 1){
        }else{
            UMengConstants.addUMengCount("v490_illegal_list", "违章列表-多辆车");
        }
        super.onResume();
    }
	
	private void cancelQurey(){
		// Ends the pull animation first. The captcha counter and collected answers are left as
		// they are; onSuccessFul resets the counter.
		refreshComplete();
		if (mQueryServant != null){	
			mQueryServant.cancel();
		}
		allowShowVerifyDialog = false;
		for (ProxyExecutor p : mProxyExecutorList){
			if (p != null){				
				p.cancelTask();
			}
		}
		mProxyExecutorList.clear();
	}
	
	private void createPvParams() {
		UmsParams params = new UmsParams();
		params.put("userid",String.valueOf(UmsAnalytics.getUserId()), 1);
		// Page-view parameters used by endLastedBeginNext in onUpdate.
		mPvParams = params;
		setPvLabel("owner_illegal_query_list_page");
	}
}
