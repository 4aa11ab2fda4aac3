/*
 * Shows a single "about"-style page picked by the integer "pageTo" intent extra, inside a one-tab
 * pager with a sliding tab strip, a return button and skinned bars. onCreate reads the extra and
 * creates the empty title and fragment lists. initView then binds the views, adds one matching
 * title and fragment, and connects adapter, pager and tab strip. changedSkin colours the bars and
 * runs after initView, because it needs the views bound there. A "pageTo" that matches no case
 * leaves both lists empty, so the pager shows nothing.
 */
package com.miravex.autohome.business.user.owner.ui.activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.miravex.autohome.R;
import com.miravex.autohome.business.user.owner.ui.fragment.OwnerBindAccountFragment;
import com.miravex.autohome.business.user.owner.ui.fragment.OwnerBuyCarInsuranceFragment;
import com.miravex.autohome.business.user.owner.ui.fragment.OwnerBuyCarNecessaryFragment;
import com.miravex.autohome.business.user.owner.ui.fragment.OwnerContrastGoAddFragment;
import com.miravex.autohome.business.user.owner.ui.fragment.OwnerSetUpAboutWebViewFragment;
import com.miravex.autohome.common.util.SkinsUtil;
import com.miravex.autohome.common.view.AHPagerSlidingTabStrip;
import com.miravex.autohome.common.view.BaseFragment;
import com.miravex.autohome.common.view.BaseFragmentActivity;
import com.miravex.autohome.common.view.adapter.BaseFragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class OwnerSubDetailAboutActivity extends BaseFragmentActivity {
	
	/**
	 * Read from the "pageTo" extra. A missing extra gives 0, which falls to the default branch of
	 * the switch in initView.
	 */
	private int pageTo;
	
	//Tab
	private AHPagerSlidingTabStrip tabs;
	//左拖拉
	private ImageView nav_leftarrow;
	//右拖拉
	private ImageView nav_rightarrow;
	//内容
	private ViewPager mViewPager;
	//返回
	private TextView bottomReturn;
	//pager适配器
	private BaseFragmentPagerAdapter mFragmentPagerAdapter;
	//title序列
	private List<String> mTitles ;
	//fragment序列
	private List<BaseFragment> mListFragments ;
	
	
	//频道title容器
	private RelativeLayout ownersubdetailabout_main_nav;
	//底部容器
	private RelativeLayout ownersubdetailabout_main_bottom;
	
	private TextView nav_seg,bottom_seg;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ownersubdetailabout_main);
		//获取页面信息
		pageTo = getIntent().getIntExtra("pageTo", 0);
		// Both lists must exist before initView, because initView appends to them.
		mTitles = new ArrayList<String>();
		mListFragments = new ArrayList<BaseFragment>();
		initView();
		// Must follow initView: changedSkin uses view fields that are still null until initView
		// binds them.
		changedSkin();
	}
	/**
	 * Each case adds exactly one title and one fragment, so title index i labels fragment index i
	 * in the adapter.
	 */
	private void initView(){
		tabs = (AHPagerSlidingTabStrip)findViewById(R.id.ownersubdetailabout_main_tabs);
		nav_leftarrow = (ImageView)findViewById(R.id.ownersubdetailabout_main_nav_leftarrow);
		nav_rightarrow = (ImageView)findViewById(R.id.ownersubdetailabout_main_nav_rightarrow);
		mViewPager = (ViewPager)findViewById(R.id.ownersubdetailabout_main_pager);
		bottomReturn = (TextView)findViewById(R.id.ownersubdetailabout_main_bottom_return);
		ownersubdetailabout_main_nav= (RelativeLayout)findViewById(R.id.ownersubdetailabout_main_nav);
		ownersubdetailabout_main_bottom = (RelativeLayout)findViewById(R.id.ownersubdetailabout_main_bottom);
		nav_seg = (TextView)findViewById(R.id.ownersubdetailabout_main_nav_seg);
		bottom_seg = (TextView)findViewById(R.id.ownersubdetailabout_main_bottom_seg);
		// Cases 1 to 3 use the same web-view fragment class with different titles. Cases 4 to 7
		// each use their own fragment class.
		switch (pageTo) {
		case 1://功能介绍
			mTitles.add("功能介绍");
			mListFragments.add(new OwnerSetUpAboutWebViewFragment());
			break;
		case 2://常见问题
			mTitles.add("常见问题");
			mListFragments.add(new OwnerSetUpAboutWebViewFragment());
			break;
		case 3://用户协议
			mTitles.add("用户协议");
			mListFragments.add(new OwnerSetUpAboutWebViewFragment());
			break;
		case 4://车型对比
			mTitles.add("车型对比");
			mListFragments.add(new OwnerContrastGoAddFragment());
			break;
		case 5://关联账号
			mTitles.add("关联账号");
			mListFragments.add(new OwnerBindAccountFragment());
			break;
		case 6://商业保险
			mTitles.add("商业保险");
			mListFragments.add(new OwnerBuyCarInsuranceFragment());
			break;
		case 7://必要花费
			mTitles.add("必要花费");
			mListFragments.add(new OwnerBuyCarNecessaryFragment());
			break;
		default:
			break;
		}
		
		// The adapter gets the two parallel lists. It is set on the pager first, and then the tab
		// strip is attached to that pager.
		mFragmentPagerAdapter= new BaseFragmentPagerAdapter(getSupportFragmentManager(), mTitles, mListFragments);
		mViewPager.setAdapter(mFragmentPagerAdapter);
		tabs.setViewPager(mViewPager);
		
		tabs.setOnScrollStopListner(new AHPagerSlidingTabStrip.OnScrollStopListner() 
		{
			@Override
			public void onScrollStoped() 
			{						
				// Both arrows are shown first and then hidden at whichever end the strip has
				// reached. Example: content right edge 800 and strip width 480. At scrollX 0 the
				// left arrow hides. At scrollX 320, 320 + 480 = 800, so the right arrow hides.
				nav_leftarrow.setVisibility(View.VISIBLE);
				nav_rightarrow.setVisibility(View.VISIBLE);
				// The right edge of the strip's first child is taken as the full content width.
				// This needs the strip to have at least one child.
				int topChildR = tabs.getChildAt(0).getRight();
				int scrollX = tabs.getScrollX();
				int allWidth = tabs.getWidth();
				if(scrollX == 0)
				{
					nav_leftarrow.setVisibility(View.GONE); 
				}
				if(topChildR == (scrollX + allWidth))
				{
					nav_rightarrow.setVisibility(View.GONE); 
				}
			}
		});
		
		//返回点击事件
		bottomReturn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	
	/**
	 * Colours are looked up by name through SkinsUtil. Both bars use bgcolor05 and both separator
	 * lines use bgcolor02.
	 */
	public void changedSkin(){
		ownersubdetailabout_main_nav.setBackgroundColor(SkinsUtil.getColor(OwnerSubDetailAboutActivity.this, "bgcolor05"));
		ownersubdetailabout_main_bottom.setBackgroundColor(SkinsUtil.getColor(OwnerSubDetailAboutActivity.this, "bgcolor05"));
		nav_seg.setBackgroundColor(SkinsUtil.getColor(OwnerSubDetailAboutActivity.this, "bgcolor02"));
		bottom_seg.setBackgroundColor(SkinsUtil.getColor(OwnerSubDetailAboutActivity.this, "bgcolor02"));
	}
	
	@Override
	public void onSkinChangedFragmentActivity() {
		changedSkin();
	}

}
