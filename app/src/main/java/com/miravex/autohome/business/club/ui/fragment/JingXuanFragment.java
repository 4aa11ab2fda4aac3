/*
 * Shows a paged list of forum topics, filtered by a category chosen from a row of radio buttons or
 * a drawer. Pull-to-refresh and load-more each start a ReqJingXuanTask on a new thread, which
 * fetches one page and posts the result to mHandler. For category 0 the task then fetches an ad
 * response, and the handler merges it into the list. Recommended topics from that response go into
 * mRecommendsList and are inserted once; ordinary topics with the same id are dropped from the
 * pages. mPageIndex, mRefreshFlag and mRecommendsList are shared between the list callbacks, the
 * worker threads and the handler.
 */
package com.miravex.autohome.business.club.ui.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.miravex.autohome.R;
import com.miravex.autohome.MyApplication;
import com.miravex.autohome.business.club.bean.TopicEntity;
import com.miravex.autohome.business.club.dataService.request.ClubRequestManager;
import com.miravex.autohome.business.club.dataService.request.JingXuanTopicADRequest;
import com.miravex.autohome.business.club.dataService.request.JingXuanTopicRequest;
import com.miravex.autohome.business.club.ui.activity.TopicPageActivity;
import com.miravex.autohome.business.club.ui.adapter.JingHuaAdapter;
import com.miravex.autohome.business.club.ui.view.JingXuanDrawer;
import com.miravex.autohome.business.club.ui.view.ObservableHorizontalScrollView;
import com.miravex.autohome.common.Exception.ApiException;
import com.miravex.autohome.common.bean.ChooseEntity;
import com.miravex.autohome.common.bean.ListDataResult;
import com.miravex.autohome.common.helper.storage.AppConfigDb;
import com.miravex.autohome.common.ums.UmsAnalytics;
import com.miravex.autohome.common.ums.UmsParams;
import com.miravex.autohome.common.util.LogUtil;
import com.miravex.autohome.common.util.NetUtil;
import com.miravex.autohome.common.util.SkinsUtil;
import com.miravex.autohome.common.view.AHListView;
import com.miravex.autohome.common.view.AHMainDrawer;
import com.miravex.autohome.common.view.AHPullView;
import com.miravex.autohome.common.view.BaseFragment;
import com.miravex.autohome.common.view.commonBrowser.BuiltinActivity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class JingXuanFragment extends BaseFragment implements View.OnClickListener,CompoundButton.OnCheckedChangeListener,JingXuanDrawer.onItemSelectListener, AHMainDrawer.IMainDrawerListener {
    
    private View barContainer;
	private AHListView listviewJingXuan;
	private ImageView album;
	private ObservableHorizontalScrollView scrollView;
	private JingXuanDrawer categoryDrawer;
	/**
	 * Filled from the "jingxuan" config in loadData; radio button i carries tag i, so each tag
	 * indexes this list.
	 */
	private List<ChooseEntity> categoryList;
	/**
	 * The sid of the checked category, parsed to an int. Only the value 0 makes ReqJingXuanTask
	 * also request ads.
	 */
	private int categoryId = 0;
	private RadioGroup radioGroup;
	/**
	 * True only while initRadioButtons checks the first button, so onCheckedChanged ignores that
	 * check and does not reload.
	 */
	private boolean isInit = false;
    
	/**
	 * Lets the first pull refresh skip app.getADRandom(true); every later refresh calls it.
	 */
	private boolean isFirstLoad = true;
	private ArrayList<TopicEntity> jingXuanTopicList = new ArrayList<TopicEntity>();
	/**
	 * Next page to request: reset to 1 on refresh, raised by load more, and lowered by one after a
	 * failed load when it is above 1.
	 */
	private int mPageIndex = 1;
	/**
	 * A page shorter than this is taken as the last one, and the footer is hidden.
	 */
	private final int pageCount = 30;
	private View mainView;
	private AHPullView pullviewClub;//下拉刷新的控件
	private JingHuaAdapter mJingXuanAdapter;
	
	  @Override
	    public void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);
	        // Cached once here and passed into every createPvParams call.
	        userId = UmsAnalytics.getUserId();
	        
	    }
	  
	  /**
	   * Null until the first ad response arrives. It survives load-more responses so each
	   * recommendation is inserted only once, and it is emptied by the first ad response after a
	   * pull refresh.
	   */
	  private List<TopicEntity> mRecommendsList;//推荐帖子
	  
	  // what: 4097 load success, 4098 load failure, 4101 ads loaded; arg1: 4099 refresh, 4100 load more
	  private Handler mHandler = new Handler() {
	        @Override
	        public void handleMessage(Message msg) {
	            super.handleMessage(msg);
	            switch (msg.what) {
	            case 4097: {
	                int loadType = msg.arg1;
	                // A refresh replaces the adapter data with the new page. Recommendations are
	                // stripped from it later, when this refresh's ad message arrives and filters
	                // the adapter's list.
	                if (4099 == loadType) {
	                    listviewJingXuan.refreshComplete();

	                    ListDataResult<TopicEntity> mResultLists = (ListDataResult<TopicEntity>) msg.obj;
	                    mJingXuanAdapter.initData(mResultLists.resourceList);
	                    // Example: a full page of 30 keeps the footer for more loading; a page of
	                    // 12 hides it.
	                    if (mResultLists.resourceList.size() < pageCount) {
	                        listviewJingXuan.showFooterView(false);
	                    } else {
	                        listviewJingXuan.showFooterView(true);
	                    }
	                    // Params are rebuilt so the page view recorded next carries the current
	                    // categoryId.
	                    createPvParams(userId, categoryId);
	                    addPvForMenuVisible(mPvParams);
	                    // The flag set in fillUI is cleared once the first refresh result has been
	                    // applied.
	                    if (isAutoRefreshPv) {
	                        isAutoRefreshPv = false;
	                    }
	                } else {
	                    LogUtil.i("jx", "LOAD_MORE");
	                    listviewJingXuan.loadMoreComplate();

	                    ListDataResult<TopicEntity> resultsList = (ListDataResult<TopicEntity>) msg.obj;            
	                    ArrayList<TopicEntity> infosList = resultsList.resourceList; 

                                              
                        // Drops topics on the new page that are already shown as recommendations,
                        // before the page is appended.
                        removeRecommendsFromInfos(infosList);
	                    mJingXuanAdapter.loadMoreData(infosList);
	          
	                    if (resultsList.resourceList.size() < pageCount) {
	                        listviewJingXuan.showFooterView(false);
	                    } else {
	                        listviewJingXuan.showFooterView(true);
	                    }
	                    createPvParams(userId, categoryId);
	                    addPvForMenuVisible(mPvParams);
	                }
	                    break;
	                }
	            // Failure for either load type: only the indicator that is running is stopped,
	            // then the error view is shown.
	            case 4098: {
	                int loadType = msg.arg1;
	                if (4099 == loadType) {
	                    listviewJingXuan.refreshComplete();
	                } else {
                        listviewJingXuan.loadMoreComplate();
	                }
	                showException();
	            }
	                break;
	            // One response holds both recommended topics and ads. The loop below moves the
	            // recommendations out, so adsList ends up holding only ads.
	            case 4101: 
	            {
                    LogUtil.i("jx", "LOAD_JX_AD_SUCCESS");
                    ListDataResult<TopicEntity> adsResult = (ListDataResult<TopicEntity>) msg.obj;
                    List<TopicEntity> adsList = adsResult.resourceList;
                    
                    LogUtil.i("jx", "adsList size: " + adsList.size());

                    // The first response creates the list. After a pull refresh (mRefreshFlag set
                    // in onBeginPullRefreshListData), the old recommendations are discarded.
                    // Load-more responses append to what is already held.
                    if (mRecommendsList == null) {
                        LogUtil.i("jx", "refresh  init mRecommendsList");
                        mRecommendsList = new ArrayList<TopicEntity>();
                        mRefreshFlag = false;
                    } else if (mRefreshFlag) {
                        LogUtil.i("jx", "refresh  clear mRecommendsList");
                        mRecommendsList.clear();
                        mRefreshFlag = false;
                    } else {
                        LogUtil.i("jx", "loadmore");
                    }
                    
                    LogUtil.i("jx", "mRecommendsList size:" + mRecommendsList.size());
                    
                    Iterator<TopicEntity> adsIt =  adsList.iterator();

                    while (adsIt.hasNext()) {   
                        TopicEntity adEntity = adsIt.next();
                        
                        if (adEntity.isRecommend()) {

                            LogUtil.i("jx", "recommend " + adEntity.getTopicId() + " "                                     
                                    + adEntity.getTitle() + " " 
                                    + adEntity.getBbsName() + " " + adEntity.getReplyCounts());

                            mRecommendsList.add(adEntity);
                            // Removing through the iterator keeps recommendations out of the ad
                            // loop below.
                            adsIt.remove();
                        }
                    }
                                      
                    // The adapter's own list is filtered in place against the new recommendations,
                    // then set back and redrawn.
                    List<TopicEntity> infosList = mJingXuanAdapter.mList;
                
                    removeRecommendsFromInfos(infosList);     
                    mJingXuanAdapter.setList(infosList);
                    mJingXuanAdapter.notifyDataSetChanged();
                    
                    LogUtil.i("jx", "mRecommendsList size:" + mRecommendsList.size());
                    
                    for (TopicEntity recommendEntity : mRecommendsList) {
                        // isInserted stops a recommendation kept from an earlier response from
                        // being added again. posIndex is 1-based: posIndex 3 goes in at adapter
                        // index 2.
                        if (recommendEntity.isInserted()) {
                            LogUtil.i("jx", "inserted " + recommendEntity.getTopicId() + " " 
                                    + recommendEntity.getTitle() + " " 
                                    + recommendEntity.getBbsName() + " " + recommendEntity.getReplyCounts());
                        } else {
                            LogUtil.i("jx", "insert " + recommendEntity.getTopicId() + " " 
                                    + recommendEntity.getTitle() + " " 
                                    + recommendEntity.getBbsName() + " " + recommendEntity.getReplyCounts());
                            mJingXuanAdapter.insertDataAtPosition(recommendEntity.getPosIndex() - 1, recommendEntity);
                            recommendEntity.setInserted(true);
                        }
                    }
                    
                    LogUtil.i("jx", "adsList size: " + adsList.size());

                    // Ads are not tracked, so every ad in each response is inserted. They go in
                    // after the recommendations, so their indexes apply to a list that already
                    // contains them.
                    for (TopicEntity adEntity : adsList) {
                        LogUtil.i("jx", "insert ad " + adEntity.getTitle());
                        mJingXuanAdapter.insertDataAtPosition(adEntity.getPosIndex() - 1, adEntity);
                    }
                }
	                break;
	            default:
                    break;
	            }
	        }
	        
            // For each recommendation not yet excluded, removes the first ordinary entry with the
            // same topic id and marks the recommendation excluded. Example: recommendation 501
            // removes topic 501 from page 1; since it is now excluded, a later page that also
            // holds 501 keeps it. The isRecommend check keeps the inserted recommendation itself
            // from being removed.
            private void removeRecommendsFromInfos(List<TopicEntity> infosList) {
                // recommendations are only known once the ad request has succeeded
                if (mRecommendsList == null) {
                    return;
                }
                for (TopicEntity recommendEntity : mRecommendsList) {
                    if (recommendEntity.isExcluded()) {
                        LogUtil.i("jx", "excluded " + recommendEntity.getTopicId() + " " 
                                + recommendEntity.getTitle() + " " 
                                + recommendEntity.getBbsName() + " " + recommendEntity.getReplyCounts());
                    } else {
                        Iterator<TopicEntity> infosIt = infosList.iterator();
                      
                        while (infosIt.hasNext()) { 
                            TopicEntity infoEntity = infosIt.next();
                            
                            if (!infoEntity.isRecommend() && infoEntity.getTopicId() == recommendEntity.getTopicId()) {                           
                                LogUtil.i("jx", "remove " + infoEntity.getTopicId() + " " 
                                        + infoEntity.getTitle() + " " 
                                        + infoEntity.getBbsName() + " " + infoEntity.getReplyCounts());                            
                                infosIt.remove();
                                recommendEntity.setExcluded(true);
                                break;
                            }
                        }
                    }
                }
            }
	    };
 
	    
    /**
     * Runs on its own thread: fetches one page and reports success, failure or ads to mHandler as
     * messages.
     */
    private class ReqJingXuanTask implements Runnable {
        private boolean isAddCache;// 数据是否缓存
        private int pagesize;
        private int loadPageIndex;
        private int cateforyId;
        private boolean isreadCache;// 数据优先读取缓存

        /**
         * The page index is copied here, so later changes to mPageIndex do not affect this
         * request. Page 1 is reported as a refresh (4099) and any other page as load more (4100).
         */
        public ReqJingXuanTask(int pageindex, int pagesize, int categoryId,boolean isreadCache, boolean isAddCache) {
            this.cateforyId = categoryId;
            this.loadPageIndex = pageindex;
            this.pagesize = pagesize;
            this.isreadCache = isreadCache;
            this.isAddCache = isAddCache;
        }

        @Override
        public void run() {            
            LogUtil.d("JIMMY", "pageindex  :  " + loadPageIndex);
            // String literals are interned, so every task locks the same object and requests run
            // one at a time.
            synchronized ("JingXuanFragment") {
                // With no network, the task reports a failure without making a request.
                if (NetUtil.CheckNetState()) {
                    JingXuanTopicRequest mRequest = new JingXuanTopicRequest(MyApplication.getInstance(),
                            loadPageIndex, pagesize,cateforyId, null);
                    Message mMessage;
                    try {
                        // 请求网络
                        ListDataResult<TopicEntity> mResultLists = mRequest.getData(isreadCache, isAddCache);
                        int resultCode = mResultLists.success;
                        // A success code of 0 means the page is usable; any other code takes the
                        // failure branch below.
                        if (resultCode == 0) {
                            Message mMessage1 = mHandler.obtainMessage();
                            if (1 == loadPageIndex) {
                                mMessage1.arg1 = 4099;
                            } else {
                                mMessage1.arg1 = 4100;
                            }
                            mMessage1.what = 4097;
                            mMessage1.obj = mResultLists;
                            mHandler.sendMessage(mMessage1);


                            // Ads are requested only for category 0, with the same page index.
                            // Because this message is sent after the page message on the same
                            // handler, the page is applied first. An ad failure is only logged and
                            // leaves the list as it is.
                            if (cateforyId == 0) {
                                try {

                                    JingXuanTopicADRequest adRequest = new JingXuanTopicADRequest(MyApplication.getInstance(), String.valueOf(loadPageIndex));
                                    ListDataResult<TopicEntity> adResult = (ListDataResult<TopicEntity>) adRequest.getData(false, false);
                                    
                                    int resultCodeAd = adResult.success;
                                    
                                                                        
                                    if (resultCodeAd == 0) {

                                        Message msg = mHandler.obtainMessage();
                                        msg.what = 4101;
                                        msg.obj = adResult;
                                        mHandler.sendMessage(msg);
                                    } 
                                } catch (ApiException apie) {
                                    LogUtil.e("JingXuanFragment", null, apie);                                   
                                }
                            }
                        } else {
                            mMessage = mHandler.obtainMessage();
                            if (1 == loadPageIndex) {
                                mMessage.arg1 = 4099;
                            } else {
                                mMessage.arg1 = 4100;
                            }
                            mMessage.obj = mResultLists;
                            mMessage.what = 4098;
                            mHandler.sendMessage(mMessage);
                            // Lowers the counter so the next load more asks for the same page
                            // again. Example: page 3 fails, the counter becomes 2, and the next
                            // load more raises it back to 3.
                            if (mPageIndex > 1) {
                                mPageIndex -= 1;
                            }
                        }
                    } catch (ApiException apie) {
                        // Same failure report as a bad result code, but with no result attached.
                        apie.printStackTrace();
                        mMessage = mHandler.obtainMessage();
                        if (1 == loadPageIndex) {
                            mMessage.arg1 = 4099;
                        } else {
                            mMessage.arg1 = 4100;
                        }
                        mMessage.what = 4098;
                        mHandler.sendMessage(mMessage);
                        if (mPageIndex > 1) {
                            mPageIndex -= 1;
                        }
                    }
                } else {
                    Message mMessage = mHandler.obtainMessage();
                    if (1 == loadPageIndex) {
                        mMessage.arg1 = 4099;
                    } else {
                        mMessage.arg1 = 4100;
                    }
                    mMessage.what = 4098;
                    mHandler.sendMessage(mMessage);
                    if (mPageIndex > 1) {
                        mPageIndex -= 1;
                    }
                }
            }

        }
    }  
    
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		  // Paired with the unregister in onDestroyView.
		  getActivity().registerReceiver(mReloadBroadcastReceiver, new IntentFilter("com.miravex.autohome.ACTION_REFRESH_CURRENT_LIST"));
		mainView = inflater.inflate(R.layout.fragment_jingxuan, null);
		openThread = true;
		initView();
		return mainView;
	}
	
	 private int userId = 0;
	 /**
	  * The user id goes in at position 1 and the category at position 2. The result is stored in
	  * mPvParams, which addPvForMenuVisible reads.
	  */
	 private void createPvParams(int userId, int categoryID) {
	        UmsParams mParams = new UmsParams();
	        mParams.put("userid", String.valueOf(userId), 1);// 当前id
	        mParams.put("topic_Category", String.valueOf(categoryID), 2);
	        mPvParams = mParams;
	        setPvLabel("club_choiceness_daily_list");
	    }
	
	 /**
	  * Set by a pull refresh and cleared by the next ad response, which uses it to discard the old
	  * recommendations.
	  */
	 private boolean mRefreshFlag = false;
	
	    @Override
	    public void onDestroyView() {
	        getActivity().unregisterReceiver(mReloadBroadcastReceiver);
	        // Drops queued results so a late page or ad message is not applied after the view is
	        // destroyed.
	        mHandler.removeCallbacksAndMessages(null);
	        super.onDestroyView();
	    }
	    
	    private BroadcastReceiver mReloadBroadcastReceiver = new BroadcastReceiver(){
	        @Override
	        public void onReceive(Context context,Intent intent) {
	        	// Reloads only for the "club" tab, and only when this fragment is visible and its
	        	// list is shown. The list is scrolled to the top before reloading.
	        	if(intent == null) return;
	        	if("com.miravex.autohome.ACTION_REFRESH_CURRENT_LIST".equals(intent.getAction())){
	        		if("club".equals(intent.getStringExtra("bundle_tab_id"))){
	        			if(isMenuVisable()&&listviewJingXuan != null && listviewJingXuan.getVisibility() == View.VISIBLE){
	                        listviewJingXuan.requestFocusFromTouch();
	                        listviewJingXuan.setSelection(0);
	                        listviewJingXuan.doReload();
		        		}
	        		}
	        	}
	        }
	    };
	
	    private void initView() {
		    barContainer = mainView.findViewById(R.id.container_discovery_jingxuan);
		    barContainer.setBackgroundColor(SkinsUtil.getColor(getActivity(), "bgcolor05"));
			album = (ImageView)mainView.findViewById(R.id.iv_photo);
			album.setOnClickListener(this);
			scrollView = (ObservableHorizontalScrollView)mainView.findViewById(R.id.scrollview);
			radioGroup = (RadioGroup)mainView.findViewById(R.id.radiogroup);
			
			listviewJingXuan = (AHListView) mainView.findViewById(R.id.listview_jingxuan);
			listviewJingXuan.setIsOpenThread(false);
			// Kept equal to pageCount; loadData divides by it to get totalPage.
			listviewJingXuan.PAGE_SIZE = 30;
			listviewJingXuan.setNoDataWords("暂无帖子");
			listviewJingXuan.showFooterView(false);
	        pullviewClub = (AHPullView) mainView.findViewById(R.id.frame_listlayout_pullview);
	        listviewJingXuan.setRefeshListListener(new IRefeshListener(), 0, pullviewClub);
	        listviewJingXuan.setOnPullRefreshListener(new AHListView.IPullToRefresh() {

                @Override
                public void onBeginPullRefreshListData(AHListView lv) {   
                    
                    LogUtil.i("jx", "onBeginPullRefreshListData");
                    // Set before the thread starts, so the ad response for this refresh clears the
                    // previous recommendations.
                    mRefreshFlag = true;
                    final MyApplication app = (MyApplication) getActivity().getApplication();
                                        
                    if (app != null && !isFirstLoad) {
                       app.getADRandom(true);
                    }
                    
                    isFirstLoad = false;

                    // Page 1 makes the task report the result as a refresh.
                    mPageIndex = 1;
                    ReqJingXuanTask mTask = new ReqJingXuanTask(mPageIndex,pageCount, categoryId,
                            false, true);
                    Thread mThread = new Thread(mTask);
                    mThread.start();
                }

                @Override
                public void onBeginLoadMoreListData(AHListView lv) {
                    
                    LogUtil.i("jx", "onBeginLoadMoreListData");
                    // Raised before the request; a failed task lowers it again.
                    mPageIndex++;
                    ReqJingXuanTask mTask = new ReqJingXuanTask(mPageIndex,pageCount, categoryId,
                            false, true);
                    Thread mThread = new Thread(mTask);
                    mThread.start();
                }
            });
           
			listviewJingXuan.setOnItemClickListener(new ItemListener());
			mJingXuanAdapter = new JingHuaAdapter(getActivity());
			listviewJingXuan.setAdapter(mJingXuanAdapter);
			// The adapter starts on the empty jingXuanTopicList until the first load fills it.
			mJingXuanAdapter.initData(jingXuanTopicList);
			
			categoryDrawer = new JingXuanDrawer(getActivity());
			categoryDrawer.setOnDrawerListener(this);
			categoryDrawer.setOnItemClickListener(this);
	}
	/**
	 * Only logs; the actual requests are started by the pull listener set in initView.
	 */
	private class IRefeshListener implements AHListView.IRefeshListData{

        @Override
        public void beginListData(AHListView lv) {
            
        }

        @Override
        public void onRefreshListData(AHListView lv) {
            LogUtil.d("JIMMY","精选刷新");
        }

        @Override
        public void onRefreshListDataComplete(AHListView lv) {

        }

        @Override
        public void onLoadMoreListData(AHListView lv) {
            LogUtil.d("JIMMY","精选加载更多");
        }

        @Override
        public void onLoadMoreListDataComplete(AHListView lv) {

        }
	}
	private class ItemListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Ads open their jump URL in the built-in browser. Topics are marked read and opened
            // in TopicPageActivity.
            TopicEntity topicEntity = (TopicEntity)mJingXuanAdapter.getItem(position);
            mJingXuanAdapter.notifyDataSetChanged();
            if (topicEntity.isAD()) {
                BuiltinActivity.invoke(getActivity(), topicEntity.getJumpUrl());
                addUMengCount("v400_other_ad", "论坛精选" + topicEntity.getPosIndex() + "条");
            } else {
                topicEntity.setHaveRead(true);
                Intent intent=new Intent(getActivity(), TopicPageActivity.class);
                intent.putExtra("topicinfo",topicEntity);
                intent.putExtra("refferTopicKey","精选帖子列表");
                intent.putExtra("isfromcar", false);
                intent.putExtra("from", 1);
                startActivity(intent);

                if (!topicEntity.isSuperTestDrive()) {
                    // Left empty when no user is logged in. typeId is "1" for a recommended topic
                    // and "0" for any other.
                    String userId = "";
                    MyApplication app = MyApplication.getInstance();
                    if (app.getIsLogin()) {
                        userId = String.valueOf(app.getUser_2().getUserid());
                    }
                    String typeId = "0";
                    if (topicEntity.isRecommend()) {
                        typeId = "1";
                    }
                    // 精选帖子点击
                    UmsAnalytics.postEventWithParams("club_choiceness_daily",
                            UmsAnalytics.generatePVForJingXuanRiBaoItemClick(""
                                    + topicEntity.getTopicId(), "" + position, ""
                                    + categoryId, "" + userId, "" + typeId));
                }
                // Clicks are counted as ad clicks or as title clicks depending on the board name.
                if (topicEntity.getBbsName().equals("超级试驾员")) {
                    addUMengCount("v400_other_ad", "论坛精选" + topicEntity.getPosIndex() + "条");
                } else {
                    addUMengCount("v400_club", "论坛-精选日报贴标题点击");
                }
            }
        }
	}
	
	private void initRadioButtons() {
		// Adds one button per category, with the list index as its tag. The first button is then
		// checked while isInit is true, so no reload starts from here.
		if(categoryList == null || categoryList.size() <= 0) return;
		LayoutInflater inflater = LayoutInflater.from(getActivity());
		for(int i = 0 ; i < categoryList.size(); i++){
			RadioButton rbtn = (RadioButton)inflater.inflate(R.layout.item_radiobutton_jingxuan, null);
		    rbtn.setTextColor(SkinsUtil.getColorStateList(getActivity(), "dir_primarybar_txt"));
			rbtn.setTag(i);
			rbtn.setText(categoryList.get(i).getName());
			rbtn.setOnCheckedChangeListener(this);
			radioGroup.addView(rbtn);
		}
		isInit = true;
		((RadioButton)radioGroup.getChildAt(0)).setChecked(true);
		isInit = false;
	}

	@Override
	public void loadData() throws ApiException {
		// Fetches page 1 with both cache flags set and leaves it in the list's temp fields for
		// fillUI. totalPage is a ceiling: a Total of 61 with a page size of 30 gives 61/30 = 2,
		// plus 1 for the remainder, so 3.
		categoryList = AppConfigDb.getInstance().getConfig("jingxuan", 1);
		try {
			ListDataResult<TopicEntity> result = ClubRequestManager.getInstance().getJingXuanTopicData(
					getActivity(), 1, listviewJingXuan.PAGE_SIZE,
					categoryId, null, true, true);
			listviewJingXuan.temp = result.resourceList;
			listviewJingXuan.totalNum = result.Total;
			listviewJingXuan.totalPage = (result.Total % listviewJingXuan.PAGE_SIZE == 0) ? (result.Total / listviewJingXuan.PAGE_SIZE)
					: (result.Total / listviewJingXuan.PAGE_SIZE + 1);
			
            createPvParams(userId, categoryId);

		} catch (Exception e) {
			// A null temp makes fillUI skip filling the adapter.
			listviewJingXuan.temp = null;
			e.printStackTrace();
			showException(e);
		}
	}

	
	@Override
	public void fillUI() {
		// Builds the category buttons and shows the preloaded page, marking the list as ended once
		// page reaches totalPage. It then calls doReload on the list.
		addPvForMenuVisible(mPvParams);
		initRadioButtons();
		if (listviewJingXuan.temp != null && listviewJingXuan.temp.size() > 0) {
			if(listviewJingXuan.page >= listviewJingXuan.totalPage){
				listviewJingXuan.setIsEnd(true);
			}else{
				listviewJingXuan.setIsEnd(false);
			}
			mJingXuanAdapter.initData(listviewJingXuan.temp);
		}
		this.isAutoRefreshPv = true;

		listviewJingXuan.doReload();
	}

	@Override
	public void onSkinChangedFragment() {
		// Recolors the backgrounds and every category button, then redraws the list.
		changeSkin();
		mJingXuanAdapter.notifyDataSetChanged();
	}
	
	private void changeSkin(){
		mainView.setBackgroundColor(SkinsUtil.getColor(getActivity(), "bgcolor01"));
		barContainer.setBackgroundColor(SkinsUtil.getColor(getActivity(), "bgcolor05"));

		for(int i = 0;i<radioGroup.getChildCount();i++){
			((RadioButton)radioGroup.getChildAt(i)).setTextColor(SkinsUtil.getColorStateList(getActivity(), "dir_primarybar_txt"));
		}
	}

	
	@Override
	public void setMenuVisibility(boolean menuVisible) {
		// Counts a view and adds the page view on every call, whether menuVisible is true or
		// false.
		super.setMenuVisibility(menuVisible);
		addUMengCount("v400_club", "论坛-精选日报");
		addPvForMenuVisible(mPvParams);
	}

	@Override
	public void onClick(View v) {
		if(v.getId() ==R.id.iv_photo){
			// The drawer offers the same categories; its choice comes back through choose.
			categoryDrawer.openDrawer();
		}
	}

	@Override
	public void choose(ChooseEntity entity, int position) {
		// Checking the button triggers onCheckedChanged, which switches the category and reloads.
		// The catch covers a position with no button.
		try {
			((RadioButton) radioGroup.getChildAt(position)).setChecked(true);
		} catch (NullPointerException e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Unchecks and the check made during initRadioButtons are ignored. A real check syncs the
		// drawer, switches categoryId, scrolls the button into view and reloads.
		if(isChecked && !isInit){
			RadioButton rbtn = (RadioButton)buttonView;
			categoryDrawer.setListIndexSelector(categoryList.get((Integer)rbtn.getTag()));
			categoryId = Integer.parseInt(categoryList.get((Integer)rbtn.getTag()).getSid());
			scrollView.requestChildFocus(rbtn, rbtn);
			listviewJingXuan.doReload();
		}
	}

	@Override
	public void beginPvInDrawer() {
	}
	
	@Override
	public void endPvInDrawer() {
	}
}
