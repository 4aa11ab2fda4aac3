/*
 * Shows the screen that confirms a car submission. onCreate takes a MyCarEntity from the host
 * activity's Intent. onCreateView inflates the layout once and reuses it on later calls.
 * fillStaticUIData, which reads mRootView and so must come after onCreateView, binds the views,
 * wires the two click targets and applies skin colors; onSkinChangedFragment recolors the same
 * views. Clicking the supply button passes the entity on to OwnerGarageTransitActivity and closes
 * this screen.
 */
package com.miravex.autohome.business.platform.garage.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.miravex.autohome.R;
import com.miravex.autohome.business.platform.garage.bean.MyCarEntity;
import com.miravex.autohome.business.platform.garage.ui.activity.OwnerGarageTransitActivity;
import com.miravex.autohome.common.util.SkinsUtil;
import com.miravex.autohome.common.view.AHDrawableLeftCenterTextView;
import com.miravex.autohome.common.view.BaseFragment;

/**
 * 车主相关保有车的提交成功页, 用于 车型的对齐、车型的新增
 */
public class OwnerGarageCarCertifySuccFragment extends BaseFragment implements
		View.OnClickListener {
	
			/**
			 * Set in onAttach and used for skin color lookups, for starting the next activity and
			 * for finishing the host.
			 */
			private Activity mActivity;

			/**
			 * Cached across onCreateView calls so the same inflated hierarchy and its bound view
			 * fields are reused.
			 */
			private View mRootView;
			// -----------------------title-----------------------------------/
			private AHDrawableLeftCenterTextView mBackTextView;
			private TextView mTitleTextView;
			private RelativeLayout mTopbarLayout;
			// -------------------变色部件-------------
			private Button supply;
			private RelativeLayout layout1;
			private LinearLayout rootColor,nextLayout;
			private TextView line1,line2,tip1,tip2,tip3,tip4,func1,func2;
			
			/**
			 * 回传进来的默认是认证信息
			 */
			private MyCarEntity myCarEntity;
			
			@Override
			public void onCreate(Bundle savedInstanceState) {
				super.onCreate(savedInstanceState);
				// Read from the host activity's Intent, not from fragment arguments. A missing
				// extra leaves this null, and that null is then forwarded under "carinfo". A
				// different Serializable type stored under this key makes the cast throw
				// ClassCastException.
				myCarEntity = (MyCarEntity) getActivity().getIntent().getSerializableExtra(
						"MY_CAR_ENTITY_KEY");
			}

			@Override
			public void onAttach(Activity activity) {
				// Stored before super.onAttach, so the field is already set once the base class
				// has run.
				mActivity = activity;
				super.onAttach(activity);
			}

			@Override
			public View onCreateView(LayoutInflater inflater, ViewGroup container,
					Bundle savedInstanceState) {
				// openThread is an inherited BaseFragment field; it is cleared on every call,
				// including when the cached view is reused.
				openThread = false;
				if (mRootView == null) {
					// Inflated with a null parent, so the root's layout_ attributes are not
					// resolved against any container at this point.
					mRootView = inflater.inflate(
							R.layout.platform_individual_garage_certify_sucess, null);
				}
				// A cached root may still be attached to the container it was in before; detaching
				// it here avoids the IllegalStateException Android raises when a view that already
				// has a parent is added again.
				ViewGroup parent = (ViewGroup) mRootView.getParent();
				if (parent != null) {
					parent.removeView(mRootView);
				}
				return mRootView;
			}

			@Override
			public void fillStaticUIData() {
				// Every lookup goes through mRootView, so this must run after onCreateView has set
				// it.
				rootColor = (LinearLayout) mRootView.findViewById(R.id.platform_individual_garage_certify_sucess_rootview);
				nextLayout = (LinearLayout) mRootView.findViewById(R.id.platform_individual_garage_certify_sucess_next);
				
				// ==topbar===
				mTopbarLayout = (RelativeLayout) mRootView.findViewById(R.id.platform_individual_garage_verified_top_bar_relativelayout);
				mBackTextView = (AHDrawableLeftCenterTextView) mRootView.findViewById(R.id.topbar_back_textview);
				mBackTextView.setOnClickListener(this);
				mTitleTextView = (TextView) mRootView.findViewById(R.id.topbar_title_textview);
				mTitleTextView.setText("提交成功");
				//第一块
				layout1 = (RelativeLayout)mRootView.findViewById(R.id.platform_individual_garage_certify_sucess_tip0);
				line1 = (TextView)mRootView.findViewById(R.id.platform_individual_garage_certify_sucess_circle);
				line2 = (TextView)mRootView.findViewById(R.id.platform_individual_garage_certify_sucess_circle2);
				tip1 = (TextView)mRootView.findViewById(R.id.platform_individual_garage_certify_sucess_tip1);
				tip2 = (TextView)mRootView.findViewById(R.id.platform_individual_garage_certify_sucess_tip2);
				tip3 = (TextView)mRootView.findViewById(R.id.platform_individual_garage_certify_sucess_tip3);
				tip4 = (TextView)mRootView.findViewById(R.id.platform_individual_garage_certify_sucess_tip4);
				func1 = (TextView)mRootView.findViewById(R.id.platform_individual_garage_certify_sucess_func1);
				func2 = (TextView)mRootView.findViewById(R.id.platform_individual_garage_certify_sucess_func2);
				
				// =====内容区======
				supply = (Button) mRootView.findViewById(R.id.platform_individual_garage_certify_sucess_btn_supply);
				// The button's text color is set only here and not in changeBgColorAndDrawable, so
				// a later skin change does not recolor it.
				supply.setTextColor(SkinsUtil.getColor(mActivity, "textcolor09"));
				supply.setOnClickListener(this);

				// Colors are applied right after all view fields are bound, since
				// changeBgColorAndDrawable dereferences each of them.
				changeBgColorAndDrawable();
				super.fillStaticUIData();
			}

			// ===========白天黑夜模式变色===============
			private void changeBgColorAndDrawable() {
				// 基本的
				mRootView.setBackgroundColor(SkinsUtil.getColor(mActivity, "bgcolor03"));
				//topbar
				mTopbarLayout.setBackgroundColor(SkinsUtil.getColor(mActivity, "bgcolor01"));
				// Colors are looked up by key name through SkinsUtil on each call, which is what
				// lets onSkinChangedFragment recolor the screen just by calling this method again.
				mBackTextView.setTextColor(SkinsUtil.getColor(mActivity, "textcolor02"));
				mTitleTextView.setTextColor(SkinsUtil.getColor(mActivity, "textcolor03"));
				//--背景
				rootColor.setBackgroundColor(SkinsUtil.getColor(mActivity, "bgcolor31"));
				//内容区
				layout1.setBackgroundColor(SkinsUtil.getColor(mActivity, "bgcolor29"));
				// line1 and line2 take a background color, not a text color, unlike the tip and
				// func views.
				line1.setBackgroundColor(SkinsUtil.getColor(mActivity, "bgcolor33"));
				line2.setBackgroundColor(SkinsUtil.getColor(mActivity, "bgcolor33"));
				tip1.setTextColor(SkinsUtil.getColor(mActivity, "textcolor06"));
				tip2.setTextColor(SkinsUtil.getColor(mActivity, "textcolor06"));
				tip3.setTextColor(SkinsUtil.getColor(mActivity, "textcolor03"));
				tip4.setTextColor(SkinsUtil.getColor(mActivity, "textcolor03"));
				func1.setTextColor(SkinsUtil.getColor(mActivity, "textcolor01"));
				func2.setTextColor(SkinsUtil.getColor(mActivity, "textcolor01"));
			}

			/**
			 * Calls changeBgColorAndDrawable, which uses the view fields bound in
			 * fillStaticUIData, so it relies on that method having run first.
			 */
			@Override
			public void onSkinChangedFragment() {
				// 变色
				changeBgColorAndDrawable();
			}

			@Override
			public void onClick(View v) {
				// Only the back view and the supply button register this listener, so only these
				// two cases are reached from the shown code.
				switch (v.getId()) {
				case R.id.topbar_back_textview:
					// Closes the whole host activity, not just this fragment.
					mActivity.finish();
					break;
				// 返回车主中心
				case R.id.platform_individual_garage_certify_sucess_btn_supply:
					//跳转至车主中心首页
					Intent mIntent = new Intent(mActivity, OwnerGarageTransitActivity.class);
					// The key names TRANSIT_TO, carinfo and usefor must match what
					// OwnerGarageTransitActivity reads. The entity read in onCreate under
					// MY_CAR_ENTITY_KEY is re-sent here under carinfo. usefor carries 0x20, which
					// is 32.
					mIntent.putExtra("TRANSIT_TO", 0);
					mIntent.putExtra("carinfo",myCarEntity);
					//表明是补齐信息的提供者
					mIntent.putExtra("usefor", 0x20);
					mActivity.startActivity(mIntent);
					// Finishing after startActivity takes this success screen off the back stack,
					// so Back from the next screen does not return here.
					mActivity.finish();
					break;

				// No other view is registered, so nothing happens here.
				default:
					break;
				}
			}
}
