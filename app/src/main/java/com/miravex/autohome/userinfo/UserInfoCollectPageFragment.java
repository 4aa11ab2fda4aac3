package com.miravex.autohome.userinfo;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.calbedor.ahcrashanalysis.tracer.VisitPathTracer;
import com.calbedor.mainlib.common.util.LogUtil;
import com.calbedor.mainlib.common.view.BaseFragment;
import com.calbedor.uianalysis.AHUIInjector;
import com.miravex.autohome.MainActivity;
import com.miravex.autohome.R;
import com.miravex.autohome.bean.ItemEntity;
import com.miravex.autohome.bean.PageItemEntity;
import com.miravex.autohome.servant.UserSkipCollectServant;
import com.miravex.autohome.util.PVUtil;

import java.util.ArrayList;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class UserInfoCollectPageFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener
{
	private static final String TAG="UserInfoCollectPageFragment";
	
	/** 织入的切点静态信息 */
	private static final JoinPoint.StaticPart sOnCreatePart;
	private static final JoinPoint.StaticPart sOnCreateViewPart;
	private static final JoinPoint.StaticPart sOnResumePart;
	
	static {
		// Static join point descriptions for onCreate, onCreateView and onResume. Each name and
		// parameter string must match its method, or the advice reports a different signature.
		Factory factory = new Factory("UserInfoCollectPageFragment.java", UserInfoCollectPageFragment.class);
		sOnCreatePart = factory.makeSJP("method-execution",
				factory.makeMethodSig("1", "onCreate", "com.miravex.autohome.userinfo.UserInfoCollectPageFragment",
				"android.os.Bundle", "savedInstanceState", "", "void"), 63);
		sOnCreateViewPart = factory.makeSJP("method-execution",
				factory.makeMethodSig("1", "onCreateView", "com.miravex.autohome.userinfo.UserInfoCollectPageFragment",
				"android.view.LayoutInflater:android.view.ViewGroup:android.os.Bundle",
				"inflater:container:savedInstanceState", "", "android.view.View"), 82);
		sOnResumePart = factory.makeSJP("method-execution",
				factory.makeMethodSig("1", "onResume", "com.miravex.autohome.userinfo.UserInfoCollectPageFragment", "",
				"", "", "void"), 93);
	}
	
	/** 视图父容器 */
	private View mRootView;
	
	private FragmentActivity mContext;
	
	private int mPageId;
	
	private PageItemEntity mPageInfoEntity;
	
	private String mTitle;
	
	private ArrayList<ItemEntity> mData = new ArrayList<ItemEntity>();
	
	private UserInfoCollectAdapter mAdapter;
	
	private int mSelectedBtnId;
	
	/** 前进或者后退页面调用的接口 */
	private IChangeFragmentListener mChangeFragmentListener = null;
	/** 保存用户标签的接口 */
	private ISaveCollectInfo mSaveCollectInfoListener = null;
	
	/*************************view types************************/
	
	private LinearLayout mSkipView;
	
	private ImageView mBackView;
	
	private TextView mTitleView;
	
	private ListView mListView;
	
	private GridView mGridView;
	
	private TextView mCollectView;
	
	private Toast mToast;
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		try {
			// The tracer advice runs before super.onCreate, so the visit path records the creation
			// before any base class work.
			JoinPoint point = Factory.makeJP(sOnCreatePart, this, this, savedInstanceState);
			VisitPathTracer.aspectOf().onFragmentCreateBefore(point);
			super.onCreate(savedInstanceState);
			com.calbedor.mainlib.common.util.LogUtil.d(TAG,">>onCreate");
			mContext = getActivity();
			Bundle args = getArguments();
			// Without arguments, or without a "data" parcelable, mPageId stays 0. The view then
			// gets no layout and onCreateView returns null.
			if(args != null){
				mPageInfoEntity = (PageItemEntity)args.getParcelable("data");
				mSelectedBtnId = args.getInt("cur_id",0);
				if(mPageInfoEntity == null){
					com.calbedor.mainlib.common.util.LogUtil.e(TAG,"pageInfoEntity is null, return");
					return;
				}
				mTitle = mPageInfoEntity.title;
				mPageId = mPageInfoEntity.pageId;
				mData = mPageInfoEntity.itemEntities;
			}
		} catch (Throwable thrown) {
			// Rethrows the original Throwable unchanged, checked ones included.
			throw sneakyThrow(thrown);
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		try {
			JoinPoint point = Factory.makeJP(sOnCreateViewPart, this, this, new Object[]{inflater, container, savedInstanceState});
			// The view is built inside the AHUIInjector around advice. The state array order
			// (fragment, inflater, container, bundle, join point) is the order
			// CreateViewClosure.run reads back.
			return AHUIInjector.aspectOf().aroundAllFragmentCreateView(new CreateViewClosure(new Object[]{this, inflater, container, savedInstanceState, point}).linkClosureAndJoinPoint(69648));
		} catch (Throwable thrown) {
			throw sneakyThrow(thrown);
		}
	}

	/**
	 * Returns null for a page id with no layout. attachToRoot is false because the fragment's
	 * container attaches the view itself.
	 */
	static final View createView(UserInfoCollectPageFragment fragment, LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState,JoinPoint link) {
		int layoutId = fragment.getFragmentLayout();
		if(layoutId == 0){
			return null;
		}
		fragment.mRootView = inflater.inflate(layoutId, container, false);
		fragment.initView();
		return fragment.mRootView;
	}
	
	@Override
	public void onResume()
	{
		try {
			JoinPoint point = Factory.makeJP(sOnResumePart, this, this);
			VisitPathTracer.aspectOf().onFragmentResumeBefore(point);
			super.onResume();
			// Starts the page-series count for mPageId. onPause ends it with the same id.
			PVUtil.pvPageSeriesStart(mPageId);
		} catch (Throwable thrown) {
			throw sneakyThrow(thrown);
		}
	}
	
	@Override
	public void onPause()
	{
		super.onPause();
		PVUtil.pvPageSeriesEnd(mPageId);
	}

	private int getFragmentLayout()
	{
		String tag = "";
		int layoutId = 0;
		// Pages 2 and 5 share one layout. Any other unlisted id yields 0, which means no view.
		switch(mPageId){
		case 1:
			layoutId = R.layout.userinfo_collect_page1;
			tag = "目前状态页面";
			break;
		case 2:
		case 5:
			 layoutId = R.layout.userinfo_collect_page2;
			 tag = "目前想做页面" + mPageId;
			 break;
		case 3:
			layoutId = R.layout.userinfo_collect_page3;
			tag  = "价格区间页面";
			break;
		case 4:
			layoutId = R.layout.userinfo_collect_page4;
			tag = "兴趣标签页面";
			break;
		default:
			layoutId = 0;
			tag = "选择页面错误";
			break;
		}
		com.calbedor.mainlib.common.util.LogUtil.e(TAG,"=====> getFragment layout id pageId is:" + mPageId + " " + tag);
		return layoutId;
	}
	
	/**
	 * The layout for mPageId must contain these ids, or the casts and listener calls fail. Page 1
	 * has a skip group instead of a back button. Page 4 uses a grid with a collect button, and all
	 * other pages use a list.
	 */
	private void initView(){
		if(mPageId == 1){
			mSkipView = (LinearLayout)mRootView.findViewById(R.id.skip_group);
			mSkipView.setOnClickListener(this);
		}
		else{
			mBackView = (ImageView)mRootView.findViewById(R.id.back);
			mBackView.setOnClickListener(this);
		}
		mTitleView = (TextView)mRootView.findViewById(R.id.title);
		mTitleView.setText(mTitle);
		
		mAdapter = new UserInfoCollectAdapter(mContext, mData, mSelectedBtnId);
		
		if(mPageId == 4){
			mGridView = (GridView)mRootView.findViewById(R.id.grid_view);
			mGridView.setAdapter(mAdapter);
			mGridView.setOnItemClickListener(this);
			
			mCollectView = (TextView)mRootView.findViewById(R.id.collect_view);
			mCollectView.setOnClickListener(this);
		}
		else{
			mListView = (ListView)mRootView.findViewById(R.id.list);
			mListView.setAdapter(mAdapter);
			mListView.setOnItemClickListener(this);
		}
	}
	
	public void setChangeFragmentListener(IChangeFragmentListener listener){
		mChangeFragmentListener = listener;
	}
	
	public void setCollectInfoListener(ISaveCollectInfo listener){
		mSaveCollectInfoListener = listener;
	}
	
	@Override
	public void onSkinChangedFragment()
	{
		
	}
	
	/**
	 * Returns one slot per adapter item, holding its btnId if the item is checked and btnId > 0,
	 * else 0. Example: btnIds [7, 8, 9] with checks [true, false, true] give [7, 0, 9]. Returns
	 * null if there is no adapter or the two lists differ in size.
	 */
	public int[] getUserLabel(){
		
		int list[] = null;
		
		if(mAdapter == null){
			return list;
		}
		ArrayList<ItemEntity> viewList = (ArrayList<ItemEntity>)mAdapter.getList();
		
		ArrayList<Boolean> checkList = mAdapter.getCheckedList();
		
		if(null == checkList || checkList.size() != viewList.size()){
			com.calbedor.mainlib.common.util.LogUtil.e(TAG,"getUserLabel error!");
			return null;
		}
		
		int size = viewList.size();
		
		list = new int[size];
		
		for(int i=0;i<size;i++){
			ItemEntity item = viewList.get(i);
			if(checkList.get(i) && item.btnId > 0){
				list[i] = item.btnId;
				continue;
			}
			list[i] = 0;
		}
		
		return list;
	}

	@Override
	public void onClick(View v)
	{
		int id = v.getId();
		switch(id){
		case R.id.skip_group:
			startMainActivity(null);
			new UserSkipCollectServant().report();
			// -1 marks a click that is not an option. List options are reported 1-based.
			PVUtil.pvRecSeriesPageOptionClick(1, -1);
			break;
		case R.id.back:
			if(mChangeFragmentListener != null){
				mChangeFragmentListener.changePreFragment(mPageId);
			}
			PVUtil.pvRecSeriesPageOptionClick(mPageId, -1);
			break;
		case R.id.collect_view:
			LogUtil.d("UserInfoCollect","getCheckedNum " + mAdapter.getCheckedNum());
			if(mAdapter != null && mAdapter.getCheckedNum() == 0){
				showToast("请选择您感兴趣的标签");
				break;
			}
			// Main is launched and this activity finished before the labels are handed to the save
			// listener.
			startMainActivity(null);
			if(mSaveCollectInfoListener != null){
				mSaveCollectInfoListener.onSaveCollectInfo(getUserLabel());
			}
			break;
		}
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		ItemEntity entity = (ItemEntity)parent.getAdapter().getItem(position);
		if(entity != null){
			LogUtil.d(TAG,"onItemClick" +
					" currentPageId:" + mPageId + " position:" + position + " nextPage:" + entity.nextPageId);
			if(mAdapter != null){
				mAdapter.setChecked(position);
			}
			
			// Only items with a positive nextPageId move forward. Other items stay on this page.
			if(mChangeFragmentListener != null && entity.nextPageId > 0){
				mChangeFragmentListener.changeNextFragment(entity.nextPageId, entity.btnId);
			}
			
			if(mPageId == 4){
				checkCollectButton();
			}
			PVUtil.pvRecSeriesPageOptionClick(mPageId, position + 1);
		}
		
	}

	public interface IChangeFragmentListener{
		public void changePreFragment(int pageId);
		public void changeNextFragment(int pageId,int nextBtnId);
	}
	
	public interface ISaveCollectInfo{
		public void onSaveCollectInfo(int[] list);
	}

	@Override
	public void showToast(String text)
	{
		// Reuses a single Toast, so a new message replaces the one showing instead of queueing.
		if(mToast != null){
			mToast.setText(text);
		}else{
			mToast = Toast.makeText(mContext, text, Toast.LENGTH_SHORT);
		}
		mToast.show();
	}
	
	private void checkCollectButton(){
		if(mCollectView != null && mAdapter != null){
			if(mAdapter.getCheckedNum() > 0){
				mCollectView.setBackgroundResource(R.drawable.collect_button_enable);
			}
			else{
				mCollectView.setBackgroundResource(R.drawable.collect_button_disable);
			}
		}
	}
	
	private void startMainActivity(Bundle bundle)
	{
		Activity activity = getActivity();

		// Launches only while the fragment is attached and not being removed. Otherwise the click
		// does nothing.
		if (isAdded() && !isRemoving() && activity != null)
		{
			MainActivity.invoke(activity,bundle);
			activity.finish();
		}
	}
	
	/** 不经声明直接重新抛出切面调用中的异常 */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// The cast is unchecked, so the Throwable is thrown as is, with no wrapping.
		throw (T) thrown;
	}
	
}
