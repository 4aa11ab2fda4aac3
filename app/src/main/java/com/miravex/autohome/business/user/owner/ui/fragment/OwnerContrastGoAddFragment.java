/*
 * Lists stored compare cars that are not already in the running comparison and lets the user pick
 * one, either from that list or from a brand drawer. The picked car goes back to the calling
 * activity as a RESULT_OK intent with needRefresh and specEntity extras, and the activity is then
 * finished. The current comparison comes from the mSpecList intent extra read in onCreate.
 * fillStaticUIData must run before fillUI, because it creates the adapter, drawer and views those
 * later steps use.
 */
package com.miravex.autohome.business.user.owner.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.miravex.autohome.R;
import com.miravex.autohome.business.car.bean.SpecEntity;
import com.miravex.autohome.business.car.ui.adapter.SpecCompareListAdapter;
import com.miravex.autohome.business.user.owner.ui.view.BrandCompareDrawer;
import com.miravex.autohome.common.Exception.ApiException;
import com.miravex.autohome.common.helper.storage.SpHelper;
import com.miravex.autohome.common.ums.UmsAnalytics;
import com.miravex.autohome.common.ums.UmsParams;
import com.miravex.autohome.common.util.SkinsUtil;
import com.miravex.autohome.common.view.AHMainDrawer;
import com.miravex.autohome.common.view.BaseFragment;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class OwnerContrastGoAddFragment extends BaseFragment implements View.OnClickListener, AHMainDrawer.IMainDrawerListener {
	private int userId = 0; 
	View mainView;
    
    private TextView addVS, contrast_tip;
    /**
     * specComparelist holds the stored cars minus mCurrentComparelist, the cars already being
     * compared.
     */
    private ArrayList <SpecEntity> specComparelist, mCurrentComparelist;
    private BrandCompareDrawer brandCompareDrawer;
    private SpecCompareListAdapter adapter;
    private ListView carCompareList;

    public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Read before any view exists; fillStaticUIData later subtracts it from the stored list.
		mCurrentComparelist = getActivity().getIntent().
				getParcelableArrayListExtra("mSpecList");
		userId = UmsAnalytics.getUserId();
	}
    
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mainView = inflater.inflate(R.layout.act_contrast_go_side, null);
		openThread = true;
		return mainView;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

    public void changedSkin() {
    	mainView.setBackgroundColor(SkinsUtil.getColor(getActivity(), "bgcolor04"));
    	carCompareList.setDivider(new ColorDrawable(SkinsUtil.getColor(getActivity(), "bgcolor04")));
    	carCompareList.setDividerHeight(1);
	}
	
	@Override
	public void onSkinChangedFragment() {
		changedSkin();
	}
	
    // init view
	@Override
	public void fillStaticUIData() {
		// The add button sits in the host activity's layout, and its clicks go to onClick below.
		addVS = (TextView)getActivity().findViewById(R.id.nav_right_txtview02);
		addVS.setVisibility(View.VISIBLE);
		addVS.setOnClickListener(this);
		
		contrast_tip = (TextView)mainView.findViewById(R.id.contrast_tip);
		
		carCompareList = (ListView)mainView.findViewById(R.id.carCompareList);
				
		adapter = new SpecCompareListAdapter(getActivity());
		specComparelist = SpHelper.getCompareCars();
		// removeAll matches entries through SpecEntity.equals.
		specComparelist.removeAll(mCurrentComparelist);
		
		// Radio buttons are hidden because a tap here picks a single car rather than building a
		// selection.
		adapter.setShowRadio(false);
        adapter.setList(specComparelist);
        carCompareList.setAdapter(adapter);
        		
        carCompareList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// A tapped row is returned to the caller at once, and the activity closes.
				SpecEntity entity = (SpecEntity) adapter.getItem(position);
				Intent intent = new Intent();
				intent.putExtra("needRefresh", true);
				intent.putExtra("specEntity", (Parcelable) entity);
				getActivity().setResult(Activity.RESULT_OK, intent);
				getActivity().finish();
			}});
        
        brandCompareDrawer = new BrandCompareDrawer(getActivity());
	    brandCompareDrawer.setOnDrawerListener(this);
	    brandCompareDrawer.initOverlay(getActivity(), mainView);        

		isShowCompare();
		changedSkin();
    }

    // load data,multithreading
	@Override
	public void loadData() throws ApiException {
	}

	// fill data
	@Override
	public void fillUI() {
        // Handles a car picked in the drawer. A new car is saved if fewer than nine are stored and
        // is then returned to the caller; a duplicate only shows a toast.
        brandCompareDrawer.setOnThirdItemClick(new BrandCompareDrawer.ThirdItemClick(){
			@Override
			public void onItemClick(SpecEntity result, String seriesName) {
				ArrayList<SpecEntity> compareCarsList = SpHelper.getCompareCars();
				// The series name is set on the picked entity itself because that object, not the
				// stored copy, is what goes back in the result.
				result.setSeriesName(seriesName);
				boolean hasObject = false;
				for(int i=0; i< compareCarsList.size(); i++) {
					if(compareCarsList.get(i).getId() == result.getId()) {
						hasObject = true;
					}
				}
				if(!hasObject) {
					// At nine stored cars nothing is saved, but the code below still returns the
					// picked car and finishes.
					if(compareCarsList.size() >= 9) {
						showToast("最多9个车型");
					} else {
						SpecEntity specEntity = new SpecEntity();
						specEntity.setId(result.getId());
						specEntity.setName(result.getName());
						specEntity.setSeriesId(result.getSeriesId());
						specEntity.setSeriesName(seriesName);
						
						compareCarsList.add(specEntity);
						SpHelper.saveCompareCars(compareCarsList);
					}
					specComparelist = SpHelper.getCompareCars();

			        List<SpecEntity> tempList =new LinkedList<SpecEntity>();
			        for(int i= (specComparelist.size()-1) ; i >= 0 ;i--){
			        	tempList.add(specComparelist.get(i));
			        }
			        specComparelist.clear();
			        specComparelist.addAll(tempList);
					brandCompareDrawer.closeDrawer();
					
					Intent intent = new Intent();
					intent.putExtra("needRefresh", true);
					intent.putExtra("specEntity", (Parcelable) result);
					getActivity().setResult(Activity.RESULT_OK, intent);
					getActivity().finish();
				} else {
					showToast("该车型已添加");
				}
			}
        });
        
		createPvParams();
		endCurrentDataBeginPv(mPvParams);
    }
	
	private void createPvParams(){
		UmsParams params=new UmsParams();
		params.put("userid", String.valueOf(userId), 1);
		mPvParams = params;
		setPvLabel("car_spec_contrast_list");
	}	
	
    /**
     * Shows the tip instead of the list when no stored car is left to offer.
     */
    private void isShowCompare() {
    	if(specComparelist.size() > 0) {
    		contrast_tip.setVisibility(View.GONE);
    		carCompareList.setVisibility(View.VISIBLE);
    	} else {
    		contrast_tip.setVisibility(View.VISIBLE);
    		carCompareList.setVisibility(View.GONE);
    	}
    }

	@Override
	public void endPvInDrawer() {
		
	}

	@Override
	public void beginPvInDrawer() {
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.nav_right_txtview02:
			ArrayList<SpecEntity> addVsSpecList = SpHelper.getCompareCars();
			// Opens the drawer only while fewer than nine cars are stored.
			if(addVsSpecList.size() >= 9) {
				showToast("抱歉,最多可添加9款车型,不能再进入选车");
			} else {
				brandCompareDrawer.openDrawer();
			}
			break;
		default:
			break;
		}
	}
}
