/*
 * Runs the radio home screen: a header describing the live program, a list of albums, a live
 * play/pause button and a download hint. Album and menu data load on a background DataLoadTask,
 * which writes mPlayList and mAlbumEntitys and then calls fillUI on the main thread. The
 * isDataLoadedFromNet state (0 not loaded, 1 loaded, 2 loading) is shared by onResume, the
 * broadcast receiver and DataLoadTask, so that only one refresh runs at a time. After a successful
 * load, the bound play service may be started on, or handed, the new live play list. Playback
 * callbacks from the base class keep the header and button in step with the service.
 */
package com.miravex.autohome.business.radio;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.miravex.autohome.R;
import com.miravex.autohome.MyApplication;
import com.miravex.autohome.business.radio.beans.RadioMenuBean;
import com.miravex.autohome.business.radio.dataService.AlbumEntity;
import com.miravex.autohome.business.radio.dataService.RadioRequestManager;
import com.miravex.autohome.business.radio.dataService.RadioTransportHelper;
import com.miravex.autohome.common.Exception.ApiException;
import com.miravex.autohome.common.bean.CommonResultEntity;
import com.miravex.autohome.common.constant.UMengConstants;
import com.miravex.autohome.common.downloads.AHDownloadManager;
import com.miravex.autohome.common.util.LogUtil;
import com.miravex.autohome.common.util.NetUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class RadioActivity extends RadioBasicActivity {

	private ListView mListView;
    
    private RadioDatabsesHelper mRadioDb;
    
    private RadioPlayList mPlayList;
    
    private List<AlbumEntity> mAlbumEntitys;
    
    private TextView mBack;
    private View mTopTitleView;
    
    private RadioAlbumsAdapter mAdapter;
    
    private View mHeaderView;

	private TextView mFMPlay;

	private TextView mFMComment;

	private TextView mFMAlbumName;

	private TextView mFMProgramTitle;

	private TextView mFMType;

	private TextView mFMAnchorGuest;

	private View mBtnAlbums;
	
	private View mHeaderTopBlank;

	private View mBtnDownloadsHint;

	private FrameLayout mDownloadFrame;

	private AHDownloadManager mAhDownloadManager;

	private SharedPreferences mPreferences;

	private ImageView mProgramList;

	/**
	 * Set only after a successful network load; onResume and the connectivity branch of the
	 * receiver compare it against a 60 second window.
	 */
	private long latestRefreshTime = 0;
	
	/**
	 * Filled from the "auto_start_fm" extra in onCreate, which runs before the first onResume
	 * starts a DataLoadTask, so the first load sees it; cleared once a successful load has handled
	 * it.
	 */
	private boolean mForceStartFm = false;
	
	/**
	 * Besides 0 and 1, the value 2 marks a load in progress (set in onPreExecute), which keeps
	 * onResume and the receiver from starting a second task.
	 */
	private int isDataLoadedFromNet = 0;	//记录url电台是否从网络请求成功
	
	/**
	 * Lets a completed load auto-start live play only the first time; cleared after the first load
	 * that finishes while the activity is not stopped.
	 */
	private boolean isFistTimeLoadRadioData = true;
	
	/**
	 * True between onStop and onStart; DataLoadTask skips all UI and playback work while it is
	 * set.
	 */
	private boolean activityStopFlag = false;
	
	@Override
	public int getContentView() {
        return R.layout.activity_radio;
    }

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Only a warning: setup goes on, and the cache-based paths can still fill the screen.
		if(!isNetOkForOnlinePlay(this, 3)) {
			showMessage(this, "当前网络不可用，请检查网络设置", false);
		}
		
		// Holds the time the download screen was last opened; onResume compares it with the
		// download records to decide whether to show the hint.
		mPreferences = getSharedPreferences("RadioActivity", MODE_PRIVATE);
		
		mRadioDb = RadioDatabsesHelper.getInstance(getApplication());
		mAhDownloadManager = new AHDownloadManager(this);
		
        mBack = (TextView) findViewById(R.id.btn_topbar_back);
        mBack.setOnClickListener(this);
        
        mBtnDownloadsHint = findViewById(R.id.fm_top_download_hint);
        mDownloadFrame = (FrameLayout)findViewById(R.id.view_fm_top_download);
        mDownloadFrame.setOnClickListener(this);
        
        mTopTitleView = findViewById(R.id.title_layout);
        mListView = (ListView)findViewById(R.id.lv_albums);
        mAdapter = new RadioAlbumsAdapter(this, mRadioDb, true, "1");
        mHeaderView = LayoutInflater.from(this).inflate(R.layout.fmhome_head_view, null);
        mFMPlay = (TextView)mHeaderView.findViewById(R.id.tv_fm_play);
        mFMComment = (TextView)mHeaderView.findViewById(R.id.tv_fm_comment);
        mFMAlbumName = (TextView)mHeaderView.findViewById(R.id.tv_fm_album_name);
        mFMProgramTitle = (TextView)mHeaderView.findViewById(R.id.tv_fm_program_title);
        mFMType = (TextView)mHeaderView.findViewById(R.id.tv_fm_type);
        mFMAnchorGuest = (TextView)mHeaderView.findViewById(R.id.tv_fm_anchor_guest);
        mHeaderTopBlank = mHeaderView.findViewById(R.id.top_blank);
        
        //电台-播放页标头节目单按钮
        mProgramList = (ImageView)findViewById(R.id.radio_list_view);
        mProgramList.setOnClickListener(this);
        
        //增加listview footer
        View footView = LayoutInflater.from(this).inflate(R.layout.radiofootview, null);
        // Footer and header are added before setAdapter, which older ListView versions require.
        mListView.addFooterView(footView);
        
        mFMPlay.setOnClickListener(this);
        mFMComment.setOnClickListener(this);
        mListView.addHeaderView(mHeaderView);
        mListView.setAdapter(mAdapter);
        
        mBtnAlbums = mHeaderView.findViewById(R.id.view_fm_top_albums);
        mBtnAlbums.setOnClickListener(this);
        
        reLoadData();
        
        // 设置背景渐变
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, 
					int visibleItemCount, int totalItemCount) {
				
				// Fades the title bar in as the header scrolls off. The header top runs from 0
				// down to -255, and the alpha is its negation, so a top of -100 gives alpha 100
				// out of 255.
				if(mHeaderView.getTop() > -255 && mHeaderView.getTop() <= 0) { 
					mTopTitleView.setBackgroundColor(Color.BLACK);
					mTopTitleView.getBackground().setAlpha(-mHeaderView.getTop());
				}

				// Past 255 pixels of scroll the bar is set to black again instead of being given
				// an alpha.
				if(mHeaderView.getTop() <= -255)
					mTopTitleView.setBackgroundColor(Color.BLACK);
			}
		});
        
        IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("android.intent.action.DOWNLOAD_START_OR_COMPLETE");
		intentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
		// Unregistered in onDestroy; the two calls must stay paired to this activity's lifetime.
		registerReceiver(mDownloadBroadcastReceiver, intentFilter);
		
		// Sends a locally stored favorite to the server in the background.
		new FavSyncTask().execute();

		Intent intent = getIntent();
		if(intent != null) {
			Bundle extra = intent.getExtras();
			if(extra != null && extra.containsKey("auto_start_fm")) {
				mForceStartFm = extra.getBoolean("auto_start_fm", false); 
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();

		// Refreshes when nothing is loaded yet (0) or the last load is over a minute old (1).
		// While a load runs (2), nothing starts. Example: a load at time t and a resume at t+90s
		// start a new task; a resume at t+30s does not.
		if((isDataLoadedFromNet == 0 || (isDataLoadedFromNet == 1 
				&& (System.currentTimeMillis() - latestRefreshTime) > 60 * 1000L))
				&& isNetOkForOnlinePlay(this, 3)) {
			new DataLoadTask(mForceStartFm).execute();
		}

		// With a default of 0, any new download counts as new when the download screen has never
		// been opened.
		long latestDownloadOpTime = mPreferences.getLong("latest_time_of_open_download", 0);
		if(RadioTransportHelper.hasNewDownloads(mAhDownloadManager, latestDownloadOpTime)) {
			mBtnDownloadsHint.setVisibility(View.VISIBLE);
		} else {
			mBtnDownloadsHint.setVisibility(View.GONE);
		}
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		activityStopFlag = false;
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		activityStopFlag = true;
	}
	
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(mDownloadBroadcastReceiver);
	}

	@Override
	public void onSkinChangedActivity() {
		
	}


	@Override
	public void onClick(View v) {
	    switch (v.getId()) {
	        case R.id.btn_topbar_back:
	        	UMengConstants.addUMengCount("v470_radio_radio_playPage","电台-播放页-返回");
	            finish();
	            break;
	            
	        case R.id.tv_fm_play:
				RadioPlayService.RadioPlayBind bindService = getRadioService();
				// Pauses only when the service is playing the live list; in every other case, even
				// while a recorded item is playing, it starts the live list loaded here. Does
				// nothing before a play list is loaded or while the service is unbound.
				if(bindService != null && mPlayList != null) {
					if(bindService.isPlaying()
						&& bindService.getRadioPlayList() != null && bindService.getRadioPlayList().isAlivePlay()) {
						bindService.pause();
					} else {
						//调用播放
						startPlay(true, bindService, mPlayList, 0);
						updateHeaderView();
						UMengConstants.addUMengCount("v470_radio_radio_playPage", "电台-播放页-听直播");
					}
				}
	            break;
	        case R.id.tv_fm_comment:
	        	// The chat screen gets -1 as the radio id when no play list has been loaded yet.
	        	int raidoId = -1;
	        	if(mPlayList != null) {
	        		raidoId = mPlayList.getRadioId();
	        	}
	        	Intent mIntent = new Intent(this, RadioCommentAcitvity.class);
	        	mIntent.putExtra("radio_comment_type", 0); //聊天室类型
	    		mIntent.putExtra("radio_id", raidoId);
				startActivity(mIntent);

				UMengConstants.addUMengCount("v470_radio_radio_playPage", "电台-播放页-进聊天室");
	            break;
	            
	        case R.id.view_fm_top_albums:
				Intent intent = new Intent(this, RadioAlbumsActivity.class);
		        startActivity(intent);
		         UMengConstants.addUMengCount("v495_radio_radio_onDemandPage", "电台-点播页-节目单-更多");
		        break;
            
		    case R.id.view_fm_top_download:
		    	// Storing the open time makes hasNewDownloads false for older downloads, so the
		    	// hint hides on the next onResume.
		    	mPreferences.edit().putLong("latest_time_of_open_download", 
		    			System.currentTimeMillis()).apply();
				Intent intentDownload = new Intent(this, RadioTransportActivity.class);
				startActivity(intentDownload);
		        break;
            
	        default:
	            super.onClick(v);
	    }
	}
	
	private void updateHeaderView() {
	    if (mPlayList != null) {
			// Picks the program item for the current time; with none, the method returns before
			// touching any view.
			RadioPlayList.RadioItem radioItem = mPlayList.getRadioItem(System.currentTimeMillis());
            if(radioItem == null) {
            	return;
            }
            
            // The button changes only when the service has a play list: play icon when the list is
            // not live or is live but paused, stop icon while live play runs.
            if(getRadioService() != null 
            		&& getRadioService().getRadioPlayList() !=null) {
            	if(getRadioService().getRadioPlayList().isAlivePlay()) {
            		if(!getRadioService().isPlaying()) {
			            mFMPlay.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_fm_play, 0, 0, 0);
			            mFMPlay.setText(R.string.listen_playing);
			        } else {
			            mFMPlay.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_fm_stop, 0, 0, 0);
			            mFMPlay.setText(R.string.listen_play_pause);
			        }
            	}else {
			        mFMPlay.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_fm_play, 0, 0, 0);
			        mFMPlay.setText(R.string.listen_playing);
            	}
            }
            
	        mFMComment.setText(getString(R.string.fm_participants, mPlayList.getParticipantsnum()));
	        mFMAlbumName.setText(radioItem.albumName);
	        // A null or empty topic hides the topic line, which has no text to show.
	        if (radioItem.programTitle == null || "".equals(radioItem.programTitle)) {
	            mFMProgramTitle.setVisibility(View.GONE);
	        } else {
				mFMProgramTitle.setText("话题：" + radioItem.programTitle);
				mFMProgramTitle.setVisibility(View.VISIBLE);
	        }
	        // Type 1 shows anchor and guest. Each empty part is left out, and the anchor text is
	        // followed by four spaces, so an anchor alone still ends with that padding. Other
	        // types keep the anchor line INVISIBLE, so it still takes up layout space.
	        if(radioItem.type == 1) {
	        	mFMType.setVisibility(View.VISIBLE);
	        	mFMAnchorGuest.setVisibility(View.VISIBLE);
	        	
	        	StringBuffer  sb = new StringBuffer();
	        	sb.append(TextUtils.isEmpty(radioItem.anchor)?"":(getString(R.string.fm_anchor, radioItem.anchor) + "    "));
	        	sb.append(TextUtils.isEmpty(radioItem.guest) ? "" : getString(R.string.fm_guest, radioItem.guest));
	        	mFMAnchorGuest.setText(sb);
	        } else {
	        	mFMType.setVisibility(View.VISIBLE);
	        	mFMAnchorGuest.setVisibility(View.INVISIBLE);
	        }
		}
	}
    
	@Override
    public void loadData() throws ApiException {
	    // Reads from cache and writes to cache. The network path in DataLoadTask passes false for
	    // reading instead.
	    loadData(true, true);
	}
	
	@Override
	public void LoadDataBegin() {
		
	}

	@Override
	public void LoadDataErro() {
		
	}

	@Override
	public void fillUI() {
	    updateHeaderView();
	    mAdapter.setData(mAlbumEntitys);
        mAdapter.setNewAlbums(mRadioDb.getNewAlbums(true));
	}
    
    /**
     * Runs when the network is up or the cache is the source, and only if no network data is
     * loaded yet or this is a network load. Example: a cache read while isDataLoadedFromNet is 1
     * is skipped, so cached data never replaces fresh data; a network load with no connection is
     * skipped and returns false.
     */
    private boolean loadData(boolean readCacheFlag, boolean addCacheFalg) throws ApiException {
    	//根据网络连接状态进入不同模式
		boolean isloadDataOk = false;
		if((NetUtil.CheckNetState() || readCacheFlag) && (isDataLoadedFromNet != 1 || !readCacheFlag)) {
			RadioRequestManager radioRequestManager = RadioRequestManager.getInstance();
	        Context context = MyApplication.getInstance();
	        RadioMenuBean mRadioMenuBean = radioRequestManager.getFMMenuList(context, readCacheFlag, addCacheFalg);
	        List<AlbumEntity> albums = radioRequestManager.getAlbumList(context, String.valueOf("0"), readCacheFlag, addCacheFalg);
	        // Called from DataLoadTask's background thread, so these fields are replaced off the
	        // main thread and read later by fillUI and onClick.
	        mPlayList = new RadioPlayList(mRadioMenuBean);
            mAlbumEntitys = albums;
            // Network results replace the stored albums; cached results are written only to seed
            // an empty album table.
            if(!readCacheFlag && mAlbumEntitys != null) {
            	//Update database
            	mRadioDb.insertOrReplaceAlbums((ArrayList<AlbumEntity>) mAlbumEntitys);
            } else if(mRadioDb.isAlbumEmpty() && mAlbumEntitys != null){
            	mRadioDb.insertAlbums((ArrayList<AlbumEntity>) mAlbumEntitys);
            }
	        isloadDataOk = true;
		}
	   return isloadDataOk;
	}
	
	@Override
	protected void onPlayItemChanged(boolean isAlivePlay, RadioPlayList.RadioItem currentItem) {
		super.onPlayItemChanged(isAlivePlay, currentItem);
        
        if (currentItem != null) {
            // Only live items update the header. Unlike updateHeaderView, this also switches the
            // top blank view, showing it exactly when the topic line is hidden.
            if (isAlivePlay) {
            	mFMAlbumName.setText(currentItem.albumName);
            	//显示播放节目信息
            	if (currentItem.programTitle == null || "".equals(currentItem.programTitle)) {
                    mFMProgramTitle.setVisibility(View.GONE);
                    mHeaderTopBlank.setVisibility(View.VISIBLE);
                }else {
    				mFMProgramTitle.setText("话题：" + currentItem.programTitle);
    				mFMProgramTitle.setVisibility(View.VISIBLE);
    	            mHeaderTopBlank.setVisibility(View.GONE);
    	        }
            	if(currentItem.type == 1) {
    	        	mFMType.setVisibility(View.VISIBLE);
    	        	mFMAnchorGuest.setVisibility(View.VISIBLE);
    	        	
    	        	StringBuffer  sb = new StringBuffer();
    	        	sb.append(TextUtils.isEmpty(currentItem.anchor)?
    	        			"":(getString(R.string.fm_anchor, currentItem.anchor) + "    "));
    	        	sb.append(TextUtils.isEmpty(currentItem.guest) ?
    	        			"" : getString(R.string.fm_guest, currentItem.guest));
    	        	mFMAnchorGuest.setText(sb);
    	        } else {
    	        	mFMType.setVisibility(View.VISIBLE);
    	        	mFMAnchorGuest.setVisibility(View.INVISIBLE);
    	        }
            }
        }
	}

	@Override
	protected void onPlayStateChanged(boolean isPlayAlive, Boolean isPlaying) {
		super.onPlayStateChanged(isPlayAlive, isPlaying);
		// Uses the same icon and text rules as updateHeaderView, but driven by the playback
		// callback rather than by querying the service.
		if(isPlayAlive) {
			if(!isPlaying) {
	            mFMPlay.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_fm_play, 0, 0, 0);
	            mFMPlay.setText(R.string.listen_playing);
	        } else {
	            mFMPlay.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_fm_stop, 0, 0, 0);
	            mFMPlay.setText(R.string.listen_play_pause);
	        }
		} else {
			mFMPlay.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_fm_play, 0, 0, 0);
	        mFMPlay.setText(R.string.listen_playing);
		}
		
	}
	
	@Override
	protected String getPvLable() {
		return "radio_home_page";
	}
	
	private class FavSyncTask extends AsyncTask<Void, Void, Void> {

		@Override
		protected Void doInBackground(Void... params) {
			// An empty or null map leaves the task with nothing to send.
			HashMap<String, Integer> favs = mRadioDb.getFav(false);
			if(favs != null && favs.size()!=0){
				Set<String> keySet = favs.keySet();
				Iterator<String> iterator = keySet.iterator();
				// Takes only the first key the iterator returns, so each run of the task sends at
				// most one favorite.
				if (iterator.hasNext()) {
					String key = iterator.next();
					try {
						int type = favs.get(key);
						// The stored type maps to the request value: 1 becomes 2, and any other
						// type becomes 1.
						CommonResultEntity result = RadioRequestManager.getInstance().AddFavorite(getApplicationContext(),
								null, 19, 
								type == 1 ? 2 : 1,
										key, "");
						// Return code 0 or 2031001 marks the favorite state true; any other code
						// marks it false. An ApiException leaves the stored state unchanged.
						if(result.getReturnCode() == 0 || result.getReturnCode() == 2031001){
							mRadioDb.setFavState(key, type, true);
						}else{
							mRadioDb.setFavState(key, type, false);
						}
						
					} catch (ApiException e) {
						e.printStackTrace();
					}
				}
			}
			
			return null;
		}
		
	}
	
	private class DataLoadTask extends AsyncTask<Void, Void, Boolean> {
		
		public boolean startFmIfLoaded = false; //是否以播放列表开始直播
		public DataLoadTask(boolean startFmIfLoaded) {
			this.startFmIfLoaded = startFmIfLoaded;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			//loading
			isDataLoadedFromNet = 2;
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			//加载数据
			try {
				// Network load that also writes the cache; a failed or skipped load leaves
				// latestRefreshTime at its old value.
				boolean loadSuccess = loadData(false, true); 
				if(loadSuccess) {
					latestRefreshTime = System.currentTimeMillis();
				}
				return loadSuccess;
			} catch (ApiException e) {
				LogUtil.e("RadioActivity", "load radio home page data from faild!", e);
				return false;
			}
		}

		@Override
		protected void onPostExecute(Boolean result) {
			//数据加载完成,刷新UI
			isDataLoadedFromNet = 0;
			if(!activityStopFlag) {
				isDataLoadedFromNet = result ? 1 : 0;
				fillUI();
				
				//调用播放
				RadioPlayService.RadioPlayBind bindService = getRadioService();
				if(bindService != null && result) {
					// A forced start plays live only if the service is not already playing the
					// live list, then clears the request whether or not play started.
					if(mForceStartFm) {
						RadioPlayList playList = bindService.getRadioPlayList();
						if(!bindService.isPlaying() || playList == null|| !playList.isAlivePlay()) {
							startPlay(true, bindService, mPlayList, 0);
						}
						mForceStartFm = false;
					} else if(bindService.getRadioPlayList() == null) {
						if (bindService != null && mPlayList != null && isFistTimeLoadRadioData) {
							startPlay(true, bindService, mPlayList, 0);
							updateHeaderView();
							UMengConstants.addUMengCount("v470_radio_radio_playPage", "电台-播放页-听直播");
						}
					} else {
						// If the service is already live, it gets the refreshed list without being
						// restarted; a service playing a recorded list is left alone.
						if(bindService.getRadioPlayList().isAlivePlay()) {
							bindService.updateFmPlayList(mPlayList);
						}
					}
				}
				// Cleared even when the load failed, so a later successful load will not
				// auto-start play.
				isFistTimeLoadRadioData = false;
			}
		}
	}
	
	private BroadcastReceiver mDownloadBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if(TextUtils.equals(action, "android.intent.action.DOWNLOAD_START_OR_COMPLETE")) {
				Bundle bundle = intent.getExtras();
				// Shows the hint when the reported state is 8 and the download id belongs to a
				// program item; the hint is never hidden from here.
				long downloadId = bundle.getLong("extra_download_id");
				int downloadState = bundle
						.getInt("extra_download_state");
				if (downloadState == 8
						&& RadioTransportHelper.isProgramItem(mAhDownloadManager, downloadId)) {
					mBtnDownloadsHint.setVisibility(View.VISIBLE);
				}
			} else if(TextUtils.equals(action, "android.net.conn.CONNECTIVITY_CHANGE")) {
				// Because && binds tighter than ||, this reads as "state 0, or state 1 with a load
				// older than 60 seconds", the same rule onResume uses. State 2 never matches, so a
				// load in progress is not duplicated.
				if(isDataLoadedFromNet == 0||(isDataLoadedFromNet == 1) 
						&& (System.currentTimeMillis() - latestRefreshTime) > 60 * 1000) {	
					// 未加载成功
					if(isNetOkForOnlinePlay(context, 3)) {
						new DataLoadTask(false).execute();
					}
				}
			}
			
		}
		
	};

	@Override
	protected AHDownloadManager.Query getDownloadQuerry() {
		return RadioTransportHelper.getRadioTransQuerry(2);
	}

	@Override
	protected void onLoadDownloadComplete(Cursor c) {
	}
}
