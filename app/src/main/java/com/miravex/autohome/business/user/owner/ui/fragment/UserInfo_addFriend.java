/*
 * Runs a user search screen: the typed keyword is sent as a paged request on a background task,
 * and each page of matching users is shown in a list under a header giving the total found. The
 * first page replaces the shown users, while scrolling to the end fetches the next page and
 * appends it. A load-more footer stays in the list only while more pages remain. Each row can send
 * a friend request on its own background task; on success the row is redrawn and a broadcast asks
 * other friend lists to refresh.
 */
package com.miravex.autohome.business.user.owner.ui.fragment;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.IBinder;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.miravex.autohome.R;
import com.miravex.autohome.MyApplication;
import com.miravex.autohome.business.user.owner.bean.UserInfo;
import com.miravex.autohome.business.user.owner.dataService.request.OwnerRequestManager;
import com.miravex.autohome.business.user.owner.ui.activity.OwnerSubActivity;
import com.miravex.autohome.business.user.owner.ui.adapter.OwnerFriendsAdapter;
import com.calbedor.mainlib.common.net.ApiException;
import com.miravex.autohome.common.bean.CommonResultEntity;
import com.miravex.autohome.common.bean.Page;
import com.miravex.autohome.common.bean.Result;
import com.miravex.autohome.common.constant.UMengConstants;
import com.miravex.autohome.common.ums.UmsAnalytics;
import com.miravex.autohome.common.ums.UmsParams;
import com.miravex.autohome.common.util.LogUtil;
import com.miravex.autohome.common.util.SkinsUtil;
import com.miravex.autohome.common.util.ToastUtils;
import com.miravex.autohome.common.view.AHDownToast;
import com.miravex.autohome.common.view.AHErrorLayout;
import com.miravex.autohome.common.view.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 添加好友界面
 */
@TargetApi(16)
public class UserInfo_addFriend extends BaseActivity implements TextWatcher, View.OnClickListener, View.OnKeyListener
{
	/**
	 * One-based index of the page last requested; it is reset to 1 for a new search and raised by
	 * one for each scroll load.
	 */
	private int pageindex = 1;
	/**
	 * Number of users requested per page.
	 */
	private int pagesize = 50;
	/**
	 * User id sent with every search request and with the page-view parameters.
	 */
	private int userId = 0;
	/**
	 * Backing list that is handed to the adapter; a first page clears and refills it, and a later
	 * page appends to it.
	 */
	private List<UserInfo> userInfos = new ArrayList<UserInfo>();
	Result<Page<UserInfo>> result = null;
	private ListView owner_friends_list;
	private String keyword;
	private RelativeLayout footView;
	private AHErrorLayout mErrorLayout;
	/**
	 * These flags record whether the footer or header is currently attached, so neither is added
	 * twice or removed when absent.
	 */
	boolean isAddFootview = false;
	boolean isAddHeadview = false;
	/**
	 * Either "first" for a new search or "more" for a scroll load; onPostExecute branches on it.
	 */
	String actionType = "first";
	/**
	 * Static, so the two-second window is shared by every instance of this screen.
	 */
	private static long lastClickTime;
	/**
	 * Last data row position seen while scrolling; it is set in onScroll and read when scrolling
	 * stops.
	 */
	private int lastItem;
	private RelativeLayout search_ll, search_fri_bg_ll;
	OwnerFriendsAdapter adapter;
	View listHeadView;
	TextView listHead_tv, cancel_tv;
	EditText input_et;
	ImageView delete_iv;
	private View search_fri_line1, search_fri_line2;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.owner_friends_list);
		userId = MyApplication.getInstance().getUser_2().getUserid();
		// This second assignment replaces the value read on the line above, so userId ends up as
		// the analytics user id.
		userId = UmsAnalytics.getUserId();
	}

	@Override
	public void initContentView()
	{
		super.initContentView();
		mErrorLayout = (AHErrorLayout) findViewById(R.id.errorlayout);
		mErrorLayout.setNoDataContent("未找到符合条件的用户");
		mErrorLayout.setOnLayoutClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				reLoadData();
			}
		});
		// The header is inflated hidden; it is attached to the list only when the first search
		// result arrives.
		listHeadView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.search_fri_head, null);
		listHeadView.setVisibility(View.GONE);
		listHead_tv = (TextView) listHeadView.findViewById(R.id.search_fri_count_tv);
		search_fri_line2 = listHeadView.findViewById(R.id.search_fri_line2);
		search_fri_line2.setVisibility(View.GONE);
		search_ll = (RelativeLayout) findViewById(R.id.search_ll);
		search_fri_bg_ll = (RelativeLayout) findViewById(R.id.search_fri_bg_ll);
		delete_iv = (ImageView) findViewById(R.id.search_fri_delete_iv);
		cancel_tv = (TextView) findViewById(R.id.search_fri_cancel_tv);
		input_et = (EditText) findViewById(R.id.search_fri_edittext);
		owner_friends_list = (ListView) findViewById(R.id.owner_friends_list);
		search_fri_line1 = findViewById(R.id.search_fri_line1);
		delete_iv.setOnClickListener(this);
		cancel_tv.setOnClickListener(this);
		input_et.setOnClickListener(this);
		input_et.setOnKeyListener(this);
		input_et.addTextChangedListener(this);
		// The footer shows a progress bar and the load-more text together; it is attached only
		// while more pages remain.
		footView = (RelativeLayout) LayoutInflater.from(getApplicationContext()).inflate(R.layout.listview_footview, null);
		ProgressBar mFooterProgress = ((ProgressBar) footView.findViewById(R.id.pb_more));
		Button mFooterText = ((Button) footView.findViewById(R.id.btn_more));
		mFooterProgress.setVisibility(View.VISIBLE);
		mFooterText.setVisibility(View.VISIBLE);
		mFooterText.setText("加载更多");
		owner_friends_list.setOnScrollListener(new AbsListView.OnScrollListener()
		{
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState)
			{


				// Loads the next page only when scrolling stops on the last data row. With one
				// header, fifty users and the footer, the list holds 52 items, so at the bottom
				// lastItem is 52 minus 2, which equals the adapter count of 50.
				if (lastItem == adapter.getCount() && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE)
				{
					LogUtil.d("HH", "--------onScrollStateChanged---- ---count--" + adapter.getCount());
					actionType = "more";
					pageindex++;
					new QuestNetTask().execute(keyword, actionType);
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
			{
				// The 2 accounts for the header and footer rows around the data rows.
				lastItem = (firstVisibleItem + visibleItemCount) - 2;
				LogUtil.d("HH", "-----------lastItem--------onScroll---- -----" + lastItem);
			}
		});
		owner_friends_list.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				// Position 0 is the header row; the data rows start at 1, and the list's own
				// adapter maps that position back to the user.
				if (position != 0)
				{
					UserInfo userInfo = (UserInfo) parent.getAdapter().getItem(position);
					Intent intent = new Intent(UserInfo_addFriend.this, OwnerSubActivity.class);
					intent.putExtra("pageTo", 3);
					intent.putExtra("userName", userInfo.name);
					// A tap on the signed-in user's own row opens the page as "is_mine" and passes
					// no userid.
					if (userInfo.userid == MyApplication.getInstance().getUser_2().getUserid())
					{
						intent.putExtra("is_mine", true);
					}
					else
					{
						intent.putExtra("userid", userInfo.userid);
					}
					startActivity(intent);
				}
			}
		});

		// Run last, because it colours views that are looked up above.
		onSkinChangedActivity();
	}

	@Override
	public void loadData() throws ApiException
	{
		super.loadData();
	}

	@Override
	public void fillUI()
	{
		super.fillUI();
	}

	private void createPvParams(int userId)
	{
		UmsParams params = new UmsParams();
		params.put("userid", String.valueOf(userId), 1);
		mPvParams = params;
		setPvLabel("owner_friend_search");
	}

	@Override
	public void onResume()
	{
		super.onResume();
		// The page-view parameters are rebuilt on each resume, so they always carry the current
		// userId.
		createPvParams(userId);
		endLastedBeginNext(mPvParams);
	}

	/**
	 * 
	 * 异步任务
	 */
	class QuestNetTask extends AsyncTask<String, String, Result<Page<UserInfo>>>
	{
		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();
		}

		@Override
		protected Result<Page<UserInfo>> doInBackground(String... params)
		{

			try
			{
				// The request reads the keyword and pageindex fields rather than the task
				// parameters, so it uses whatever values were set before execute().
				result = OwnerRequestManager.getInstance().getSearchUserInfoList(getApplicationContext(), userId + "", pageindex, pagesize, keyword, null);
			}
			catch (ApiException e)
			{
				result = null;
				showException(e);
				e.printStackTrace();

			}
			// On ApiException this returns null.
			return result;
		}

		@Override
		protected void onPostExecute(Result<Page<UserInfo>> result)
		{
			super.onPostExecute(result);
			int itemCount;
			int pagecount;
			if (result == null)
			{
				ToastUtils.showMessage(UserInfo_addFriend.this, "获取数据为null", false);
				if (actionType.equals("more"))
				{
					// Undoes the increment made by the scroll listener, so the next scroll retries
					// the same page. For example, pageindex goes from 2 to 3 for the request and
					// back to 2 on failure.
					pageindex--;
				}
			}
			else
			{
				// rowcount is the total number of matches, which the header shows, and pagecount
				// is the number of pages; both drive the branches below.
				itemCount = result.getResult().rowcount;
				pagecount = result.getResult().pagecount;
				if (actionType.equals("first"))
				{
					if (!isAddHeadview)
					{
						owner_friends_list.addHeaderView(listHeadView);
						isAddHeadview = true;
					}

					if (itemCount == 0)
					{
						search_fri_line2.setVisibility(View.GONE);
						// No matches: the list stays empty and the no-data layout is shown in its
						// place.
						updateErrorLayoutState(1);
					}
					else
					{

						// Only one page exists, or this is already the last page, so any footer
						// left over from an earlier search is removed and the list scrolls back to
						// the top.
						if (pageindex >= pagecount)
						{
							if (isAddFootview)
							{
								owner_friends_list.removeFooterView(footView);
								isAddFootview = false;
							}
							owner_friends_list.setSelection(0);
							listHeadView.setVisibility(View.VISIBLE);
							listHead_tv.setText("找到" + itemCount + "个用户");
							search_fri_line2.setVisibility(View.VISIBLE);

							updateErrorLayoutState(2);

						}
						else if (pageindex < pagecount)
						{
							// More pages remain. For example, pageindex 1 with pagecount 3 adds
							// the footer, which stays until a scroll load reaches page 3.
							if (!isAddFootview)
							{
								owner_friends_list.addFooterView(footView);
								isAddFootview = true;
							}
							listHeadView.setVisibility(View.VISIBLE);
							listHead_tv.setText("找到" + itemCount + "个用户");
							search_fri_line2.setVisibility(View.VISIBLE);
							updateErrorLayoutState(2);

						}
					}
					Page<UserInfo> page = result.getResult();
					userInfos.clear();
					userInfos.addAll(page.list);

				}
				else
				{
					// For a scroll load the header and count stay as they are; the footer is
					// dropped once the last page has been appended.
					if (pageindex < pagecount)
					{
						updateErrorLayoutState(2);
					}
					else if (pageindex >= pagecount)
					{
						if (isAddFootview)
						{
							owner_friends_list.removeFooterView(footView);
							isAddFootview = false;
						}
						updateErrorLayoutState(2);

					}
					Page<UserInfo> page = result.getResult();
					userInfos.addAll(page.list);
				}
				// The adapter is created on the first result that arrives, and later results only
				// refresh it with the same backing list.
				if (adapter != null)
				{
					adapter.setList(userInfos);
					adapter.notifyDataSetChanged();
				}
				else
				{
					adapter = new OwnerFriendsAdapter(UserInfo_addFriend.this, 3, mIOnClickListener);
					adapter.setList(userInfos);
					owner_friends_list.setAdapter(adapter);
				}
			}

		}
	}

	/**
	 * 1: no data, 2: content
	 */
	private void updateErrorLayoutState(int type)
	{
		if (mErrorLayout != null)
		{
			switch (type)
			{
			case 1:
				// Case 1 shows the layout with error type 3; case 2 hides it, and any other value
				// leaves it as it is.
				mErrorLayout.setErrorType(3);
				mErrorLayout.setVisibility(View.VISIBLE);
				break;
			case 2:
				mErrorLayout.setVisibility(View.GONE);
				break;
			}
		}
	}

	@Override
	public void onSkinChangedActivity()
	{
		// Colours are looked up by key, so each view follows the active skin.
		cancel_tv.setTextColor(SkinsUtil.getColor(this, "textcolor02"));
		input_et.setBackgroundColor(SkinsUtil.getColor(this, "bgcolor28"));
		owner_friends_list.setBackgroundColor(SkinsUtil.getColor(this, "bgcolor01"));
		search_fri_bg_ll.setBackgroundColor(SkinsUtil.getColor(this, "bgcolor31"));
		search_ll.setBackgroundColor(SkinsUtil.getColor(this, "bgcolor01"));
		listHeadView.setBackgroundColor(SkinsUtil.getColor(this, "bgcolor31"));
		listHead_tv.setTextColor(SkinsUtil.getColor(this, "textcolor01"));
		search_fri_line1.setBackgroundColor(SkinsUtil.getColor(this, "bgcolor33"));
		search_fri_line2.setBackgroundColor(SkinsUtil.getColor(this, "bgcolor33"));

		Drawable drawable = getResources().getDrawable(R.drawable.add_fri_search_img);
		// setCompoundDrawables does not size the drawable, so bounds are set to its minimum size
		// first or it would not be drawn.
		drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
		input_et.setCompoundDrawables(drawable, null, null, null);
		input_et.setTextColor(SkinsUtil.getColor(getApplicationContext(), "textcolor03"));
		input_et.setHintTextColor(SkinsUtil.getColor(getApplicationContext(), "textcolor05"));
		delete_iv.setBackgroundDrawable(SkinsUtil.getDrawable(getApplicationContext(), "add_fri_detele_img"));
	}

	@Override
	public void onClick(View v)
	{
		
		switch (v.getId())
		{
		// Cancel closes the screen, while the delete icon only clears the text; the text watcher
		// then hides the icon.
		case R.id.search_fri_cancel_tv:
		    
		    finish();
			break;
		case R.id.search_fri_delete_iv:
			input_et.setText("");
			break;
		}
		

	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event)
	{
		// Enter and the search key are taken only on key-up so one press starts one search.
		if (event.getAction() == KeyEvent.ACTION_UP && (keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_SEARCH))
		{
			keyword = input_et.getText().toString().trim();
			// A blank or whitespace-only keyword shows a hint dialog and consumes the key, so no
			// request is made.
			if (TextUtils.isEmpty(keyword))
			{
				showEmptyKeywordDialog();
				return true;
			}
			// A new search starts again from page 1 in "first" mode, so the result replaces the
			// current list.
			pageindex = 1;
			actionType = "first";
			hideKeyBoard(input_et.getWindowToken());
			new QuestNetTask().execute(keyword, actionType);
			// After starting the search the key is not consumed, so the view's own key handling
			// still runs.
			return false;
		}
		
		return false;
	}

	/**
	 * Returns true when called within two seconds of the last time it returned false.
	 * lastClickTime is updated only on a false result, so calls at 0 ms, 1500 ms and 2500 ms give
	 * false, true and false.
	 */
	public static boolean isFastDoubleClick()
	{
		long time = System.currentTimeMillis();
		long timeD = time - lastClickTime;

		if (0 < timeD && timeD < 2000)
		{
			LogUtil.e("HH", "this is fri true");
			return true;
		}
		else
		{
			LogUtil.e("HH", "this is fri false");
			lastClickTime = time;
			return false;
		}
	}

	private void hideKeyBoard(IBinder token)
	{
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(input_et.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
	}

	private void showEmptyKeywordDialog()
	{
		// The message goes in a centred TextView with 15 dp of padding above and below, converted
		// to pixels through the screen density.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		TextView text = new TextView(this);
		text.setGravity(Gravity.CENTER);
		text.setTextAppearance(this, android.R.style.TextAppearance_Theme_Dialog);
		float denity = getResources().getDisplayMetrics().density;
		text.setPadding(0, (int) (15 * denity), 0, (int) (15 * denity));
		text.setText(R.string.add_friend_no_keyword_hint);

		builder.setView(text).setPositiveButton(R.string.Ok, null).show();
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after)
	{

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count)
	{

	}

	@Override
	public void afterTextChanged(Editable s)
	{
		// keyword is set only when a search starts, so a later scroll load keeps the submitted
		// search.
		String text = input_et.getText().toString().trim();
		if (!TextUtils.isEmpty(text))
		{
			// The delete icon shows only when the trimmed text is non-empty, so text made only of
			// spaces hides it.
			delete_iv.setVisibility(View.VISIBLE);
		}
		else
		{
			delete_iv.setVisibility(View.GONE);
		}
	}

	/**
	 * 添加好友监听
	 */
	private OwnerFriendsAdapter.IOnClickListener mIOnClickListener = new OwnerFriendsAdapter.IOnClickListener()
	{
		@Override
		public void onClick(UserInfo userInfo)
		{
			UMengConstants.addUMengCount("v400_userCenter", "个人中心-我的好友-添加好友-加好友");
			// Each tap starts its own request task, so tapping several rows sends several
			// requests.
			new ApplpyFriendsTask().execute(userInfo);
		}
	};

	private class ApplpyFriendsTask extends AsyncTask<UserInfo, String, CommonResultEntity>
	{
		/**
		 * Kept from doInBackground so onPostExecute can mark the same object that the adapter is
		 * showing.
		 */
		UserInfo userInfo;
		private int position;

		@Override
		protected CommonResultEntity doInBackground(UserInfo... params)
		{
			CommonResultEntity result = null;
			try
			{
				userInfo = params[0];
				position = userInfo.position;
				// Any ApiException is only printed, and the task then returns null, which
				// onPostExecute reports as a failure.
				result = OwnerRequestManager.getInstance().ApplyFollowFriends(UserInfo_addFriend.this, userInfo.userid, null);
			}
			catch (ApiException e)
			{
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(CommonResultEntity result)
		{
			super.onPostExecute(result);
			if (result != null)
			{
				if (result.getReturnCode() == 0)
				{
					// Changing friendFlag on the shared object, then notifying the adapter,
					// redraws that row without a new search.
					userInfo.friendFlag = 1;
					// Several requests that succeed within two seconds show only one success
					// toast, but the flag, the redraw and the broadcast still happen for each.
					if (!isFastDoubleClick())
					{
						AHDownToast toast = new AHDownToast(UserInfo_addFriend.this, "添加好友成功");

						toast.setBlue(true);
						toast.show();
					}
					adapter.notifyDataSetChanged();
					// Broadcast so that other friend lists can reload after a friend is added.
					Intent intent = new Intent("refresh_friends_list");
					sendBroadcast(intent);

				}
				else
				{
					// A non-zero return code and a null result show the same failure toast.
					AHDownToast toast = new AHDownToast(UserInfo_addFriend.this, "添加好友失败");
					toast.show();
				}

			}
			else
			{
				AHDownToast toast = new AHDownToast(UserInfo_addFriend.this, "添加好友失败");
				toast.show();
			}
		}
	}
}
