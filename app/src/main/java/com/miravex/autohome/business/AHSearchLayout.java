/*
 * Builds a search bar with an edit box, voice and delete icons, and three stacked lists for
 * suggestions, past searches and results, of which the show methods make one visible at a time.
 * Each edit to non-empty text that differs from lastKey posts SEARCH_DATA to the handler, which
 * starts a background request (club or car, by searchClubMode). That request refills suggestList
 * only if its key still equals the box text and is not lastKey. The Enter or search key, a
 * suggestion or history tap, and a voice result all end in loadKey, which records lastKey, saves
 * history, calls the OnSearchKeyListener and switches the visible list. History is one
 * comma-joined string per historyKey in SharedPreferences, so setHistoryKey must be called first
 * or nothing is saved.
 */
package com.miravex.autohome.business;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.speech.RecognizerIntent;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.miravex.autohome.MyApplication;
import com.miravex.autohome.business.car.bean.SeriesEntity;
import com.miravex.autohome.business.car.ui.activity.CarTransitActivity;
import com.miravex.autohome.business.club.bean.ClubEntity;
import com.miravex.autohome.common.Exception.ApiException;
import com.miravex.autohome.common.constant.UMengConstants;
import com.miravex.autohome.common.skin.ISkinUIObserver;
import com.miravex.autohome.common.ums.UmsAnalytics;
import com.miravex.autohome.common.util.SkinsUtil;
import com.miravex.autohome.common.util.ToastUtils;
import com.miravex.autohome.common.view.AHErrorLayout;
import com.miravex.autohome.common.view.AHListView;
import com.miravex.autohome.common.view.AHPullView;

import java.util.ArrayList;
import java.util.List;

public class AHSearchLayout extends LinearLayout implements ISkinUIObserver {

	/**
	 * Message codes for handler: SEARCH_DATA starts a suggestion request and LOADKEY runs loadKey
	 * on the box text.
	 */
	protected final int SEARCH_DATA = 1;
	protected final int LOADKEY = 2;

	private Context mContext;
	private EditText searchEdit;
	private View voiceLayout;
	private ImageView ivVoice,ivDelete;
	private View searchMiddleLayout;
	private AHListView resultLV;
	private ListView historyLV, suggestLV;
	private View selectLayout;
	private AHErrorLayout errorLayout;

	public SearchCarSuggestAdapter suggestAdapter;
	private SearchHistoryAdapter historyAdapter;

	private List<SeriesEntity> suggestList;
	private List<String> historyList;

	private String historyKey = "";
	private String historyFileName = "";
	/**
	 * Key last passed to loadKey. onTextChanged skips fetching for text equal to it, and both
	 * tasks drop results for it.
	 */
	private String lastKey = "";
	private TextView footText; // 清除历史搜索按钮
	private View footer;

	private TextView historyText;// 历史搜索标题;
	private View mHistoryHeader; // 历史访问标题

	private boolean clubTab = false;
	private RelativeLayout search_main_all;
	private boolean searchClubMode = false;
	private TextView btnCancel, btnClub, btnTopic;
	private final int SEARCH_CLUB = 0;// 寻找论坛
	private final int SEARCH_TOPIC = 1;// 搜索贴子
	/**
	 * Starts at SEARCH_CLUB, matching the club tab styling set in getViews; only the analytics
	 * methods read it.
	 */
	private int clubType = 0;  //0 论坛搜索    1 帖子搜索
	private View topLayout;

	/**
	 * Chooses the analytics labels in the addUMengEvent methods; values other than 1 to 4 record
	 * nothing.
	 */
	private int from;
	/**
	 * Only set when the context is an AHSearchActivity; it is passed to addPvForClub.
	 */
	private int userId;
	
	private AHPullView resultPullView;
	private View resultPullViewContainer;
	
	private AHSearchActivity mAHSearchActivity;
	/**
	 * Must be called after construction, because historyAdapter is created in init.
	 */
	public void setSearchClubMode(boolean searchClubMode) {
		this.searchClubMode = searchClubMode;
		historyAdapter.setClubMode(searchClubMode);
		historyAdapter.notifyDataSetChanged();
	}

	public AHSearchLayout(Context context) {
		super(context);
		mContext = context;
		init();
	}

	public AHSearchLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		init();
	}

	/**
	 * Views must be found before setListeners and onSkinChanged run, because both use them without
	 * null checks.
	 */
	private void init() {
		if(mContext instanceof AHSearchActivity) {
			userId = UmsAnalytics.getUserId();
			mAHSearchActivity = (AHSearchActivity)mContext;
		}
		// The inflated layout must contain every id looked up in getViews; a missing one gives a
		// null field and a crash on first use.
		LayoutInflater.from(mContext).inflate(R.layout.v3_search_layout, this);
		getViews();
		setListeners();
		onSkinChanged();
	}

	private void getViews() {
		btnCancel =(TextView)findViewById(R.id.btn_cancel);
		search_main_all = (RelativeLayout) findViewById(R.id.search_main_all);
		searchEdit = (EditText)findViewById(R.id.search_edit);
		voiceLayout = findViewById(R.id.v_voice);
		ivVoice = (ImageView)findViewById(R.id.iv_voice);
		ivDelete = (ImageView)findViewById(R.id.iv_delete);
		searchMiddleLayout = findViewById(R.id.search_middle_layout);
		suggestLV = (ListView)findViewById(R.id.suggest_listview);
		errorLayout = (AHErrorLayout)findViewById(R.id.searchErrorlayout);
		errorLayout.setOnLayoutClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				// Tapping the error view retries the result list's last load.
				resultLV.doReload();
			}
		});
		suggestLV.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Any change of scroll state in the suggestion list hides the soft keyboard, so
				// the list is not covered while browsing.
				InputMethodManager imm = (InputMethodManager)mContext .getSystemService(Context.INPUT_METHOD_SERVICE);    
				imm.hideSoftInputFromWindow(searchEdit.getWindowToken(), 0);
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			}
		});
		historyLV = (ListView)findViewById(R.id.history_listview);
		selectLayout = findViewById(R.id.buttonlayout);
		mHistoryHeader = findViewById(R.id.history_header);

		topLayout = findViewById(R.id.top_layout);

		btnClub = (TextView) findViewById(R.id.club_btn);
		historyText = (TextView) findViewById(R.id.tv_history);
		// The two tabs swap their background and text colours so that the selected one appears
		// highlighted, and report the choice to clubSelectListener.
		btnClub.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				clubType = SEARCH_CLUB;
				UMengConstants.addUMengCount("v400_club", "论坛-搜索-论坛标签");
				if (clubSelectListener != null) {
					clubSelectListener.clubSelect(SEARCH_CLUB);
				}
				btnClub.setBackgroundResource(R.drawable.ease2);
				btnClub.setTextColor(getResources().getColor(R.color.btn_green_dark_color));
				btnTopic.setBackgroundResource(R.drawable.ease4_top_s);
				btnTopic.setTextColor(getResources().getColor(R.color.white));
			}
		});
		btnTopic = (TextView) findViewById(R.id.topic_btn);
		btnTopic.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				clubType = SEARCH_TOPIC;
				UMengConstants.addUMengCount("v400_club", "论坛-搜索-帖子标签");
				if (clubSelectListener != null) {
					clubSelectListener.clubSelect(SEARCH_TOPIC);
				}
				btnClub.setBackgroundResource(R.drawable.ease1);
				btnTopic.setBackgroundResource(R.drawable.ease3_top_s);
				btnTopic.setTextColor(getResources().getColor(R.color.btn_green_dark_color));
				btnClub.setTextColor(getResources().getColor(R.color.white));
			}
		});
		// Starting style matches the club tab being selected, in line with clubType's starting
		// value.
		btnClub.setBackgroundResource(R.drawable.ease2);
		btnClub.setTextColor(getResources().getColor(R.color.btn_green_dark_color));
		btnTopic.setBackgroundResource(R.drawable.ease4_top_s);
		btnTopic.setTextColor(getResources().getColor(R.color.white));

		footer = View.inflate(getContext(), R.layout.v3_search_history_foot, null);
		footText = (TextView) footer.findViewById(R.id.tv_clear);
		historyLV.addFooterView(footer);
		// The clear footer asks for confirmation; the clear event is counted as soon as the dialog
		// opens, whichever button is then pressed.
		footer.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				new AlertDialog.Builder(getContext())
				.setMessage("您确定要清除历史记录吗?")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						historyList.clear();
						historyAdapter.notifyDataSetChanged();

						// Clearing empties the whole preferences file, so every key kept in
						// historyFileName is removed, not only historyKey.
						SharedPreferences historyLog = getContext().getSharedPreferences(historyFileName,Context.MODE_PRIVATE);
						SharedPreferences.Editor historyEditor = historyLog.edit();
						historyEditor.clear().commit();

						hideAllLV();
					}
				})
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).create().show();
				addUMengEventForHistoryClear();
			}
		});
		resultLV = (AHListView)findViewById(R.id.search_result_listview);
		resultPullViewContainer = findViewById(R.id.ah_list_pull_cantainer);
		
		resultPullView = (AHPullView) findViewById(R.id.ah_list_pull);
		// The result list can only be pulled up, not down.
		resultPullView.setCanPullDown(false);
		

		// The context is cast to Activity here and in many other places, so this view must be
		// created inside an Activity.
		suggestAdapter = new SearchCarSuggestAdapter((Activity)mContext);
		// Both lists are changed in place and the adapter is then notified, so these list objects
		// must not be replaced later.
		suggestList = new ArrayList<SeriesEntity>();
		suggestAdapter.setList(suggestList);
		suggestLV.setAdapter(suggestAdapter);

		historyAdapter = new SearchHistoryAdapter((Activity)mContext);
		historyList = new ArrayList<String>();
		historyAdapter.setList(historyList);
		historyLV.setAdapter(historyAdapter);

	}

	private void setListeners(){
		searchEdit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,int count) {
				
				// Emptying the box resets to the history view. The 100 ms delay lets hideAllLV
				// take effect first, and the history list appears only if there are entries.
				if (s.length() == 0) {
					ivDelete.setVisibility(GONE);
					hideAllLV();
					suggestList.clear();
					suggestAdapter.notifyDataSetChanged();

					if (historyList.size() > 0) {
						new Handler().postDelayed(new Runnable(){
							@Override
							public void run() {
								showHistoryLV();
							}}, 100);
					}
				} else {
					ivDelete.setVisibility(VISIBLE);

					// After loadKey sets the box to the chosen key, this check stops that setText
					// from starting another suggestion fetch.
					if(!s.toString().equals(lastKey)) {
						if(handler.hasMessages(SEARCH_DATA)) {
							handler.removeMessages(SEARCH_DATA);
						}
						// A request starts for every keystroke. Stale ones are dropped in
						// onPostExecute: typing "a" then "ab" makes the "a" result fail the key
						// check once the box reads "ab".
						handler.sendEmptyMessage(SEARCH_DATA);
					}
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				setKeyText = true;
			}
		});
		btnCancel.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				Activity activity = (Activity) mContext;
				activity.finish();
			}
			
		});
		searchEdit.setOnKeyListener(new OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				boolean handled = false;
				// onKey fires for both key down and key up. Removing any pending LOADKEY before
				// posting a new one 200 ms later runs loadKey once per press. Returning true keeps
				// the key from reaching the edit box.
				if (keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_SEARCH) {
					if(handler.hasMessages(LOADKEY)) {
						handler.removeMessages(LOADKEY);
					}
					handler.sendEmptyMessageDelayed(LOADKEY, 200);
					handled = true;
				}
				return handled;
			}
		});

		suggestLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
				// In club mode a suggestion opens the club directly. It is saved to history as
				// "name#id#type", which the history click handler splits back apart.
				if(searchClubMode) {
					SeriesEntity entity = suggestList.get(position);
					ClubEntity club = new ClubEntity();
					club.setBbsName(entity.getName());
					club.setBbsId(entity.getId());
					club.setBbsType(entity.getBbsType());
					saveSearchhistory(club.getBbsName() + "#" + club.getBbsId() + "#" + club.getBbsType());
					Intent mIntent = new Intent(mContext, CarTransitActivity.class);
					mIntent.putExtra("TRANSIT_FROM", 3);
					mIntent.putExtra("M_FROM_TOPICLIST_KEY", 1);
					mIntent.putExtra("clubinfo", club);
					mContext.startActivity(mIntent);
				} else {
					SeriesEntity entity = suggestList.get(position);
					loadKey(entity.getName());
				}
			}
		});

		historyLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
				if(searchClubMode) {
					// Only entries with exactly three '#' parts open a club, so plain-text entries
					// do nothing in club mode. A non-numeric middle part makes parseInt throw
					// NumberFormatException.
					String[] keys = historyList.get(position).split("#");
					if(keys.length == 3) {
						ClubEntity club = new ClubEntity();
						club.setBbsName(keys[0]);
						club.setBbsId(Integer.parseInt(keys[1]));
						club.setBbsType(keys[2]);
						// Saving the entry again moves it to the newest position.
						saveSearchhistory(club.getBbsName()+"#"+club.getBbsId()+ "#"+ club.getBbsType());
						Intent mIntent = new Intent(mContext,CarTransitActivity.class);
						mIntent.putExtra("TRANSIT_FROM", 3);
						mIntent.putExtra("M_FROM_TOPICLIST_KEY", 1);
						mIntent.putExtra("clubinfo", club);
						mContext.startActivity(mIntent);
					}
				} else {
					String key = historyList.get(position);
					loadKey(key);
				}
				// Counted for every history tap, in both modes and even when the entry was
				// ignored.
				addUMengEventForHistory();
			}
		});

		ivVoice.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The box is cleared first, so the recognised phrase is inserted into empty text
				// in onActivityResult.
				searchEdit.setText("");
				startVoiceRecognitionActivity();
				addUMengEventForVoice();
			}
		});
		
		ivDelete.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				searchEdit.setText("");
			}
		});
	}

	private boolean setKeyText = false;

	public void setFrom(int from) {
		this.from = from;
	}
	
	/**
	 * Posts to the UI thread because SearchClubKeyTask calls it from its background thread, where
	 * a toast cannot be shown directly.
	 */
	public void showToast() {
		((Activity)getContext()).runOnUiThread(new Runnable(){

			@Override
			public void run() {
				ToastUtils.showMessage(getContext().getApplicationContext(),null);
			}
		});
	}

	/**
	 * Fetches car-series suggestions for one key off the UI thread. An ApiException leaves
	 * suggestListTemp null, so onPostExecute changes nothing.
	 */
	private class SearchKeyTask extends AsyncTask<String, String, String> {

		private List<SeriesEntity> suggestListTemp;
		private String key;

		@Override
		protected String doInBackground(String... params) {
			// key is kept so onPostExecute can compare it with the box text once the request
			// finishes.
			key = params[0];

			try {
				SearchCarRequest request = new SearchCarRequest(mContext, null, key);
				suggestListTemp = (List<SeriesEntity>) request.getData(false, false);
			} catch (ApiException e) {
				e.printStackTrace();
			}

			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			// An empty or failed result keeps the previous suggestions and the current list
			// visibility. A result for text that has since changed or been searched is ignored.
			if (suggestListTemp != null && suggestListTemp.size() > 0
					&& key.equals(searchEdit.getText().toString()) && !key.equals(lastKey)) {
				suggestList.clear();
				suggestList.addAll(suggestListTemp);
				suggestAdapter.notifyDataSetChanged();
				showSuggestLV();
			}
		}

	}

	/**
	 * Same flow as SearchKeyTask but with the club request. A failed request also shows a toast,
	 * and a shown result records a club page view through the host activity.
	 */
	private class SearchClubKeyTask extends AsyncTask<String, String, String> {
		private List<SeriesEntity> suggestListTemp;
		private String key;

		@Override
		protected String doInBackground(String... params) {
			key = params[0];
			try {
				SearchClubRequest request = new SearchClubRequest(mContext,
						null, key);
				suggestListTemp = (List<SeriesEntity>) request.getData(false,
						false);
			} catch (ApiException e) {
				e.printStackTrace();
				showToast();
			}
			return null;

		}

		@Override
		protected void onPostExecute(String result) {
			// A result for text that has since changed or been searched is ignored.
			if (suggestListTemp != null && suggestListTemp.size() > 0
					&& key.equals(searchEdit.getText().toString()) && !key.equals(lastKey)) {
				suggestList.clear();
				suggestList.addAll(suggestListTemp);
				suggestAdapter.notifyDataSetChanged();
				showSuggestLV();
				if(mAHSearchActivity != null) {
					mAHSearchActivity.addPvForClub(userId);
				}
			}
		}

	}

	/**
	 * Created on the thread that builds the view, so messages and the AsyncTask starts they
	 * trigger run on the UI thread. The box text is read when the message is handled, not when it
	 * was posted.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case SEARCH_DATA:
					if(searchClubMode) {
						new SearchClubKeyTask().execute(new String[]{searchEdit.getText().toString()});
					} else {
						new SearchKeyTask().execute(new String[]{searchEdit.getText().toString()});
					}
					break;
				case LOADKEY:
					// In club mode the Enter or search key does nothing; club searches go through
					// suggestion taps, history taps or loadClub.
					if(!searchClubMode) {
						loadKey(searchEdit.getText().toString().trim());
					}
					break;
				default:
					break;
			}
		}

	};

	/**
	 * Request code that onActivityResult checks to recognise the voice result.
	 */
	private final static int VOICE_RECOGNITION_REQUEST_CODE = 1234;

	private void startVoiceRecognitionActivity() {
		try {
			Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
			intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL,RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
			intent.putExtra(RecognizerIntent.EXTRA_PROMPT, "Speech recognition demo");
			((Activity)getContext() ).startActivityForResult(intent,VOICE_RECOGNITION_REQUEST_CODE);
		} catch (Exception e) {
			Toast.makeText(getContext(), "您的手机不支持语音服务。", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == Activity.RESULT_OK && requestCode == VOICE_RECOGNITION_REQUEST_CODE) {

			StringBuffer result = new StringBuffer();

			ArrayList<String> matches = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
			// Only the first match is used. With no matches an empty string is inserted, and
			// loadKey still runs on the current text.
			if(matches != null && matches.size() > 0 ) {
				result.append(matches.get(0));
			}
			searchEdit.getText().insert( searchEdit.getSelectionStart(), result);
			searchEdit.setSelection(searchEdit.getText().length());
			loadKey(searchEdit.getText().toString().trim());
		}
	}

	/**
	 * The three show methods make one list visible and hide the others, including the history
	 * header.
	 */
	protected void showSuggestLV() {
		searchMiddleLayout.setVisibility(VISIBLE);
		suggestLV.setVisibility(VISIBLE);
		historyLV.setVisibility(GONE);
		resultLV.setVisibility(GONE);
		mHistoryHeader.setVisibility(GONE);
		resultPullViewContainer.setVisibility(GONE);
	}

	protected void showHistoryLV() {
		searchMiddleLayout.setVisibility(VISIBLE);
		suggestLV.setVisibility(GONE);
		historyLV.setVisibility(VISIBLE);
		mHistoryHeader.setVisibility(VISIBLE);
		resultLV.setVisibility(GONE);
		resultPullViewContainer.setVisibility(GONE);
	}

	protected void showResultLV() {
		searchMiddleLayout.setVisibility(VISIBLE);
		suggestLV.setVisibility(GONE);
		historyLV.setVisibility(GONE);
		mHistoryHeader.setVisibility(GONE);
		resultPullViewContainer.setVisibility(VISIBLE);
		resultLV.setVisibility(VISIBLE);
	}

	/**
	 * Leaves resultPullViewContainer as it was.
	 */
	protected void hideAllLV() {
		searchMiddleLayout.setVisibility(GONE);
		suggestLV.setVisibility(GONE);
		historyLV.setVisibility(GONE);
		resultLV.setVisibility(GONE);
		mHistoryHeader.setVisibility(GONE);
	}

	/**
	 * Loads the stored string and inserts each entry at index 0, which reverses it: stored "a,b,c"
	 * (oldest first) becomes the list [c, b, a], newest first.
	 */
	public void setHistoryKey(String key, String filename) {
		historyKey = key;
		historyFileName = filename;
		SharedPreferences historyLog = mContext.getSharedPreferences(historyFileName,Context.MODE_PRIVATE);
		String allHistory = historyLog.getString(key, "");
		String[] search = allHistory.split(",");
		historyList.clear();
		historyAdapter.notifyDataSetChanged();
		for (int i = 0; i < search.length; i++) {
			// Empty pieces are skipped, so an empty stored string, which splits into one "", gives
			// an empty list.
			if (!search[i].equals("")) {
				historyList.add(0, search[i]);
			}
		}
		historyAdapter.notifyDataSetChanged();

		if (historyList.size() > 0) {
			showHistoryLV();
		}

	}

	/**
	 * lastKey must be set before setText, so that the text change this triggers is seen as the
	 * searched key and starts no suggestion fetch.
	 */
	public void loadKey(String key) {
		lastKey = key;
		setKeyText = true;
		searchEdit.setText(key);
		searchEdit.setSelection(key.length());
		// 保存一下历史
		saveSearchhistory(key);
		if (searchKeyListener != null) {
			searchKeyListener.searchKey(key);
		}
		// Club mode keeps the suggestion list visible and posts one SEARCH_DATA for a non-empty
		// key. Other modes show the result list, which the listener is expected to fill.
		if(searchClubMode) {
			showSuggestLV();
			//搜索论坛 
			if(handler.hasMessages(SEARCH_DATA)) {
				handler.removeMessages(SEARCH_DATA);
			}
			if(!key.equals("")) {
				handler.sendEmptyMessage(SEARCH_DATA);
			}
		} else {
			showResultLV();
		}
		//隐藏软键盘
		if (((Activity) getContext()).getCurrentFocus() != null) {
			( (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE)) .hideSoftInputFromWindow(((Activity) getContext()).getCurrentFocus().getApplicationWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	/**
	 * History is one comma-joined string, oldest first, with at most 10 entries. An empty
	 * historyKey makes this a no-op. Text that contains a comma is read back later as several
	 * entries.
	 */
	public void saveSearchhistory(String searchText) {

		if (!historyKey.equals("")) {
			int flag = 0;
			String searchContent = searchText;
			SharedPreferences searchLog = mContext.getSharedPreferences(historyFileName, Context.MODE_PRIVATE);
			String allSearch = searchLog.getString(historyKey, "");
			if (allSearch != null && !allSearch.equals("")) {
				String[] search = allSearch.split(",");
				StringBuffer sb = new StringBuffer();
				for (int i = 0; i < search.length; i++) {
					// A repeated entry is moved to the end: "a,b,c" with "b" builds "a,c," and
					// then appends "b", giving "a,c,b". Every copy is removed and one is kept.
					if(search[i].equals(searchContent)) {
						flag = i + 1;
					} else {
						sb.append(search[i] + ",");
					}
				}
				if(flag > 0) {
					sb.append(search[flag - 1]);
					SharedPreferences.Editor editor = searchLog.edit();
					// Each write first clears the whole file, so only historyKey's entry remains
					// in it afterwards.
					editor.clear().commit();
					editor.putString(historyKey, sb.toString());
					editor.commit();
					return;
				}
				// Below 10 entries the new text is appended. Empty text writes nothing but still
				// returns.
				if (search.length < 10) {
					StringBuffer sb1 = new StringBuffer();
					if (!searchContent.equals("")) {
						sb1.append(allSearch + "," + searchContent);
						SharedPreferences.Editor editor = searchLog.edit();
						editor.clear().commit();
						editor.putString(historyKey, sb1.toString());
						editor.commit();
					}
					return;
				} else {
					StringBuffer sb1 = new StringBuffer();
					if (!searchContent.equals("")) {
						// At 10 or more entries the oldest is dropped: "e1,...,e10" plus "x"
						// becomes "e2,...,e10,x".
						for (int i = 0; i < search.length - 1; i++) {
							sb1.append(search[i + 1] + ",");
						}
						sb1.append(searchContent);
						SharedPreferences.Editor editor = searchLog.edit();
						editor.clear().commit();
						editor.putString(historyKey, sb1.toString());
						editor.commit();
					}
					return;
				}
			} else {
				// With nothing stored, the text becomes the whole entry as it is, even when empty.
				SharedPreferences.Editor editor = searchLog.edit();
				editor.putString(historyKey, searchContent);
				editor.commit();
				return;
			}
		}
	}

	/**
	 * Called by loadKey with the searched key after it has been saved to history.
	 */
	public interface OnSearchKeyListener {
		void searchKey(String key);
	}

	private OnSearchKeyListener searchKeyListener;

	public void setOnSearchKeyListener(OnSearchKeyListener listener) {
		searchKeyListener = listener;
	}

	public void setResultAdapter(BaseAdapter adapter) {

		resultLV.setAdapter(adapter);
	}
	
	public AHListView getResultLv(){
		
		return resultLV;
	}

	public void setResultAutoLoadAdapter(AHListView.IRefeshListData listener) {
		
		// Connects the host's paging callback and the pull view to the result list; the 0 is
		// passed through unchanged.
		resultLV.setRefeshListListener(listener, 0, resultPullView);
	}

	public void setResultDoReload() {

		resultLV.doReload();
	}

	public String getEditTextWord() {

		// Returns trimmed text, while loadClub uses the untrimmed text.
		return searchEdit.getText().toString().trim();
	}

	public void setEditTextHint(String hint) {
		searchEdit.setHint(hint);
	}

	public void setResultOnItemClick(AdapterView.OnItemClickListener listener) {
		resultLV.setOnItemClickListener(listener);
	}

	/**
	 * Shows the club/topic tab row and its divider line.
	 */
	public void setClubStyle() {
		clubTab = true;
		selectLayout.setVisibility(VISIBLE);
		findViewById(R.id.tab_line).setVisibility(VISIBLE);
	}

	private ClubSelectListener clubSelectListener;

	/**
	 * Receives SEARCH_CLUB (0) or SEARCH_TOPIC (1) when a tab is tapped.
	 */
	public interface ClubSelectListener {
		void clubSelect(int clubType);
	}

	public void setClubSelectListener(ClubSelectListener clubSelectListener) {
		this.clubSelectListener = clubSelectListener;
	}

	public void loadClub() {
		loadKey(searchEdit.getText().toString());
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Reapplies the skin on attach, so a change made while detached is picked up. Registration
		// is undone in onDetachedFromWindow.
		MyApplication.getInstance().getAtSkinObserable().registered(this);
		onSkinChanged();
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		MyApplication.getInstance().getAtSkinObserable().unregistered(this);
	}

	@Override
	public void onSkinChanged() {
		setBackgroundColor(SkinsUtil.getColor(mContext, "bgcolor01"));
		mHistoryHeader.setBackgroundColor(SkinsUtil.getColor(mContext, "bgcolor03"));
		selectLayout.setBackgroundColor(SkinsUtil.getColor(mContext, "bgcolor05"));
		topLayout.setBackgroundColor(SkinsUtil.getColor(mContext, "bgcolor05"));
		footer.setBackgroundColor(SkinsUtil.getColor(mContext, "bgcolor03"));
		historyText.setTextColor(SkinsUtil.getColor(mContext, "textcolor01"));
		search_main_all.setBackgroundDrawable(SkinsUtil.getDrawable(getContext(), "main_btn_corners_grey"));
		suggestLV.setBackgroundColor(SkinsUtil.getColor(mContext, "bgcolor01"));
		historyLV.setBackgroundColor(SkinsUtil.getColor(mContext, "bgcolor01"));
		resultLV.setBackgroundColor(SkinsUtil.getColor(mContext, "bgcolor01"));
		resultPullView.setBackgroundColor(SkinsUtil.getColor(mContext, "bgcolor01"));
		searchEdit.setTextColor(SkinsUtil.getColor(mContext, "textcolor06"));
		searchEdit.setHintTextColor(SkinsUtil.getColor(mContext, "textcolor01"));
	}

	private void addUMengEventForVoice() {
		// Only from values 1 and 4 record a voice event.
		switch (from) {
			case 1:
				UMengConstants.addUMengCount("v400_club", "论坛-搜索-语音按钮");
				break;
			case 4:
				UMengConstants.addUMengCount("v400_article", "文章-搜索-语音按钮");
				break;
			default:
				break;
		}
	}

	private void addUMengEventForHistory() {
		switch (from) {
			case 3:
				UMengConstants.addUMengCount("v400_car", "找车-搜索-搜索历史点击");
				break;
			case 1:
				// For from 1 the label follows whichever club or topic tab was last selected.
				if(clubType == SEARCH_CLUB) {
					UMengConstants.addUMengCount("v400_club", "论坛-搜索-论坛搜索历史点击");
				} else if (clubType == SEARCH_TOPIC) {
					UMengConstants.addUMengCount("v400_club", "论坛-搜索-帖子搜索历史点击");
				}
				break;
			case 2:
				UMengConstants.addUMengCount("v400_sale", "降价-搜索-搜索历史点击");
				break;
			case 4:
				UMengConstants.addUMengCount("v400_article", "文章-搜索-搜索历史点击");
				break;
			default:
				break;
		}
	}

	private void addUMengEventForHistoryClear() {
		switch (from) {
			case 3:
				UMengConstants.addUMengCount("v400_car", "找车-搜索-搜索历史清除");
				break;
			case 1:
				if(clubType == SEARCH_CLUB) {
					UMengConstants.addUMengCount("v400_club", "论坛-搜索-论坛搜索历史清除");
				} else if (clubType == SEARCH_TOPIC) {
					UMengConstants.addUMengCount("v400_club", "论坛-搜索-帖子搜索历史清除");
				}
				break;
			case 2:
				UMengConstants.addUMengCount("v400_sale", "降价-搜索-搜索历史清除");
				break;
			case 4:
				UMengConstants.addUMengCount("v400_article", "文章-搜索-搜索历史清除");
				break;
			default:
				break;
		}
	}

    public void setError() {
		// Switches the shared error view to type 1; setNodata uses type 3 on the same view.
		errorLayout.setErrorType(1);
    }

	public void setNodata() {
		errorLayout.setErrorType(3);
	}

    public void dismissErrorLayout() {
    	errorLayout.dismiss();
    }

}
