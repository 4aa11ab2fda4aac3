/*
 * Shows the stored list of cars picked for comparison, newest first, and lets the user select
 * cars, delete or clear them, add more through a drawer, and open a comparison of the selected
 * ones. The list lives in SpHelper storage: each change reads it, edits it, saves it back, then
 * reverses it into specComparelist, which the adapter displays. fillStaticUIData finds the views
 * and wires the listeners, so it must run before changedSkin, isShowCompare, isContrast and the
 * drawer callback set in fillUI, which all use those views. After a list change,
 * setDefaultSelected picks the top two cars and isContrast enables the start button only when two
 * or more are selected.
 */
package com.miravex.autohome.business.user.owner.ui.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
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
import com.miravex.autohome.business.user.owner.ui.activity.OwnerContrastGoListActivity;
import com.miravex.autohome.business.user.owner.ui.view.BrandCompareDrawer;
import com.miravex.autohome.common.Exception.ApiException;
import com.miravex.autohome.common.constant.UMengConstants;
import com.miravex.autohome.common.helper.storage.SpHelper;
import com.miravex.autohome.common.ums.UmsAnalytics;
import com.miravex.autohome.common.ums.UmsParams;
import com.miravex.autohome.common.util.SkinsUtil;
import com.miravex.autohome.common.view.AHErrorLayout;
import com.miravex.autohome.common.view.AHMainDrawer;
import com.miravex.autohome.common.view.BaseFragment;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class OwnerContrastFragment extends BaseFragment implements AHMainDrawer.IMainDrawerListener {
	/**
	 * Analytics user id, read in onCreate and sent as the userid page-view parameter by
	 * createPvParams.
	 */
	private int userId = 0;
	View mainView;
    
    /**
     * All of these except contrast_go are looked up in the host activity's layout rather than in
     * mainView.
     */
    private TextView edit,edit_complete,addvs,edit_delete,edit_clear,contrast_go,navRight;
    /**
     * Stored compare cars in reverse storage order. The drawer callback replaces this field with a
     * fresh list, so the adapter must be handed it again each time.
     */
    private ArrayList <SpecEntity> specComparelist;
    private BrandCompareDrawer brandCompareDrawer;
    private SpecCompareListAdapter adapter;
    private ListView contrast_list;
    private AHErrorLayout mErrorLayout;

    public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		userId = UmsAnalytics.getUserId();
	}
    
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mainView = inflater.inflate(R.layout.act_contrast_brand,null);
		openThread = true;
		return mainView;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

    /**
     * Reads colors and drawables from the current skin and applies them to views assigned in
     * fillStaticUIData, so it must not run before that method.
     */
    public void changedSkin() {
    	mainView.setBackgroundColor(SkinsUtil.getColor(getActivity(),"bgcolor04"));
    	navRight.setTextColor(SkinsUtil.getColor(getActivity(),"textcolor01"));
    	contrast_list.setDivider(new ColorDrawable(SkinsUtil.getColor(getActivity(),"bgcolor04")));
    	contrast_list.setDividerHeight(1);
    	contrast_go.setBackgroundDrawable(SkinsUtil.getDrawable(getActivity(),"main_commit"));
	}
	
	@Override
	public void onSkinChangedFragment() {
		changedSkin();
	}
	
    // init view
	@Override
	public void fillStaticUIData() {
		navRight = (TextView)getActivity().findViewById(R.id.nav_right_txtview);
		
		edit = (TextView)getActivity().findViewById(R.id.edit);
		addvs = (TextView)getActivity().findViewById(R.id.addvs);
		edit_complete = (TextView)getActivity().findViewById(R.id.edit_complete);
		edit_clear = (TextView)getActivity().findViewById(R.id.edit_clear);
		edit_delete= (TextView)getActivity().findViewById(R.id.edit_delete);
		contrast_go = (TextView)mainView.findViewById(R.id.contrast_go);
		contrast_list = (ListView)mainView.findViewById(R.id.contrast_list);
		mErrorLayout = (AHErrorLayout) mainView.findViewById(R.id.contrast_error);
				
		adapter = new SpecCompareListAdapter(getActivity());
		specComparelist = SpHelper.getCompareCars();		
        // Adding a car appends it at the end of storage, so reading back to front puts the newest
        // first: stored A,B,C becomes C,B,A.
        List<SpecEntity> tempList =new LinkedList<SpecEntity>();
        for(int i= (specComparelist.size()-1) ; i >= 0 ;i--){
        	tempList.add(specComparelist.get(i));
        }
        // The reversed items are copied back into the same list object, which is the one handed to
        // the adapter below.
        specComparelist.clear();
        specComparelist.addAll(tempList);
        adapter.setList(specComparelist);
        contrast_list.setAdapter(adapter);
        
        contrast_list.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Marks the tapped car as selected in the adapter, then rechecks whether enough
				// cars are selected to start a comparison.
				SpecEntity entity = (SpecEntity) adapter.getItem(position);
				adapter.setSelectedRecord(entity);
				isContrast();
			}});
        
        // The drawer overlays mainView and reports drawer events back to this fragment as its
        // listener.
        brandCompareDrawer = new BrandCompareDrawer(getActivity());
	    brandCompareDrawer.setOnDrawerListener(this);
	    brandCompareDrawer.initOverlay(getActivity(),mainView);
	    
        MListener listener = new MListener();
		edit.setOnClickListener(listener);
		addvs.setOnClickListener(listener);
		edit_complete.setOnClickListener(listener);
		edit_clear.setOnClickListener(listener);
		edit_delete.setOnClickListener(listener);
		contrast_go.setOnClickListener(listener);
		
		navRight.setVisibility(View.VISIBLE);
		// Placeholder count until the adapter reports the real selection through the listener set
		// below; 9 matches the limit enforced when adding.
		navRight.setText("已选择0/9");
		edit.setVisibility(View.VISIBLE);
		addvs.setVisibility(View.VISIBLE);
		
		adapter.setReturnSelectedSizeListner(new SpecCompareListAdapter.ReturnSelectedSizeListner() { 
	         public void currentSelectedSize(String currentSelectedSize) { 
	        	 navRight.setText(currentSelectedSize);
	         } 
		});

		// Default selection comes first so that isContrast sees it; changedSkin runs last, once
		// every view it touches has been found.
		setDefaultSelected();
		isShowCompare();
		isContrast();
		changedSkin();
    }

    // load data,multithreading
	@Override
	public void loadData() throws ApiException {
	}

	// fill data
	@Override
	public void fillUI() {
        // Handles a car picked in the drawer: a new car is saved to storage if fewer than nine are
        // stored, then the list is reloaded, the drawer closed and the selection reset.
        brandCompareDrawer.setOnThirdItemClick(new BrandCompareDrawer.ThirdItemClick(){
			@Override
			public void onItemClick(SpecEntity result, String seriesName) {
				ArrayList<SpecEntity> compareCarsList = SpHelper.getCompareCars();
				boolean hasObject = false;
				for(int i=0; i< compareCarsList.size(); i++) {
					// Duplicates are matched by id only, and the loop keeps going after the first
					// match.
					if(compareCarsList.get(i).getId()==result.getId()) {
						hasObject = true;
					}
				}
				if(!hasObject) {
					// At nine cars nothing is saved, but the code after this if/else still reloads
					// the list and closes the drawer.
					if(compareCarsList.size() >= 9) {
						showToast("最多9个车型");
					} else {
						// Only id, name, series id and series name are copied into the stored
						// entry.
						SpecEntity specEntity = new SpecEntity();
						specEntity.setId(result.getId());
						specEntity.setName(result.getName());
						specEntity.setSeriesName(seriesName);
						specEntity.setSeriesId(result.getSeriesId());
						
						compareCarsList.add(specEntity);
						SpHelper.saveCompareCars(compareCarsList);
					}
					// Reloads storage and reverses it the same way as fillStaticUIData, so the car
					// just added shows first.
					specComparelist = SpHelper.getCompareCars();

			        List<SpecEntity> tempList =new LinkedList<SpecEntity>();
			        for(int i= (specComparelist.size()-1) ; i >= 0 ;i--){
			        	tempList.add(specComparelist.get(i));
			        }
			        specComparelist.clear();
			        specComparelist.addAll(tempList);
					
					if(adapter!=null){
						adapter.setList(specComparelist);
						adapter.notifyDataSetChanged();
					}
					isShowCompare();
					
					endCurrentDataBeginPv(mPvParams);
					brandCompareDrawer.closeDrawer();
				} else {
					showToast("该车型已添加");
				}
				// Runs for new cars and duplicates alike, resetting the selection to the top two
				// cars and the start button to match.
				setDefaultSelected();
				isContrast();
			}
        });
        
		// createPvParams must run first because it assigns mPvParams.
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
     * Clears the selection; then, if the adapter reports nothing selected and the list is not
     * empty, selects the first car and also the second when there are two or more. With cars C,B,A
     * it selects C and B.
     */
    private void setDefaultSelected() {
    	if(adapter!=null) {
    		adapter.clearSelect();
			if(adapter.getIsSelected().size() == 0 && specComparelist != null && specComparelist.size() != 0) {
				adapter.setSelectedRecord(specComparelist.get(0));
				if(specComparelist.size() >= 2) {
					adapter.setSelectedRecord(specComparelist.get(1));
				}
			}
    	}

    }
    
    /**
     * With any car stored, shows the list and an enabled start button; otherwise hides both and
     * shows the error layout with an empty-list message and error type 3.
     */
    private void isShowCompare() {
    	if(specComparelist.size() > 0) {
    		contrast_list.setVisibility(View.VISIBLE);
    		contrast_go.setVisibility(View.VISIBLE);
    		contrast_go.setEnabled(true);
    		mErrorLayout.setVisibility(View.GONE);
    	} else {
    		mErrorLayout.setNoDataContent("车型库还空着呐！添加车型对比吧");
    		mErrorLayout.setErrorType(3);
    		mErrorLayout.setVisibility(View.VISIBLE);
    		contrast_list.setVisibility(View.GONE);
    		contrast_go.setVisibility(View.GONE);
    	}
    }
    
    /**
     * Swaps the normal buttons for the edit-mode buttons and hides the start button while editing.
     */
    private void showEdit() {
		edit.setVisibility(View.GONE);
		addvs.setVisibility(View.GONE);
		contrast_go.setVisibility(View.GONE);
		edit_complete.setVisibility(View.VISIBLE);
		edit_clear.setVisibility(View.VISIBLE);
		edit_delete.setVisibility(View.VISIBLE);
    }
    
    /**
     * Restores the normal buttons, then lets isShowCompare hide the start button again if the list
     * is now empty and lets isContrast set whether it is enabled.
     */
    private void editComplete() {
    	edit.setVisibility(View.VISIBLE);
    	addvs.setVisibility(View.VISIBLE);
    	contrast_go.setVisibility(View.VISIBLE);
		edit_complete.setVisibility(View.GONE);
		edit_clear.setVisibility(View.GONE);
		edit_delete.setVisibility(View.GONE);
    	isShowCompare();
    	isContrast();
    }
    
	@Override
	public void endPvInDrawer() {
		
	}

	@Override
	public void beginPvInDrawer() {
		
	}
    
    private class MListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.edit:
				// Edit mode is entered only when the adapter has at least one row.
				if(adapter.getCount() >= 1) {
					showEdit();
					adapter.setEditMode(true);
				}
				break;
			case R.id.addvs:
				ArrayList<SpecEntity> compareCarsList = SpHelper.getCompareCars();
				// The nine-car limit is checked against storage, not the displayed list.
				if(compareCarsList.size() >= 9) {
					showToast("抱歉,最多可添加9款车型,不能再进入选车");
				} else {
					brandCompareDrawer.openDrawer();
					UMengConstants.addUMengCount("v400_other_contrastLib","车型对比首页-添加");
				}
				break;
			case R.id.edit_complete:
				editComplete();
				adapter.setEditMode(false);
				setDefaultSelected();
				isContrast();
				break;
			case R.id.edit_clear:
				AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
				builder.setMessage("将会清空列表中的所有车型,是否继续?")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Saving the emptied list also empties storage. The stored left and right
						// compare ids are reset to "0" as well.
						specComparelist.clear();
						adapter.clearSelect();
						
						SpHelper.saveCompareCars(specComparelist);
						adapter.notifyDataSetChanged();
						SpHelper.saveLeftCompareCarId("0");
						SpHelper.saveRightCompareCarId("0");

						adapter.setEditMode(false);
						isShowCompare();
						editComplete();
						UMengConstants.addUMengCount("v400_other_contrastLib","车型对比首页-清空");
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
		            @Override
		            public void onClick(DialogInterface dialog, int which) {
		                dialog.dismiss();
		            }
		        });
				builder.create().show();
				break;
			case R.id.edit_delete:
				if(adapter.getSelectedCount() == 0) {
					showToast("未选择任何车型");
				} else {
					List<SpecEntity> isSelected = adapter.getIsSelected();
					// If a deleted car's id matches the stored left or right compare id, that id
					// is reset to "0". Ids are compared as decimal strings.
					String leftId = SpHelper.getLeftCompareCarID();
			    	String rightId = SpHelper.getRightCompareCarID();
			   
			    	for(int i=0; i<isSelected.size(); i++) {
			    		if((isSelected.get(i).getId() + "").equals(leftId)) {
			    			SpHelper.saveLeftCompareCarId("0");
			    			break;
			    		}
			    	}
			    	
			    	for(int i=0; i<isSelected.size(); i++) {
			    		if((isSelected.get(i).getId() + "").equals(rightId)) {
			    			SpHelper.saveRightCompareCarId("0");
			    			break;
			    		}
			    	}				
					
			    	// Removes each selected car from the list by id. After a removal, i is
			    	// decremented so the outer loop next examines the item that shifted into
			    	// position i.
			    	for(int i=0; i<specComparelist.size(); i++) {
			    		SpecEntity tempCar = specComparelist.get(i);
			    		for(int j=0; j<isSelected.size(); j++) {
			    			SpecEntity selectedCar = isSelected.get(j);
			    			if(tempCar.getId() == selectedCar.getId()) {
			    				i--;
			    				isSelected.remove(selectedCar);
			    				specComparelist.remove(tempCar);
			    			}
			    		}
			    	}
			    	
					// Saves the shortened list, then clears the selection and leaves edit mode.
					SpHelper.saveCompareCars(specComparelist);
					adapter.clearSelect();
					adapter.notifyDataSetChanged();
					editComplete();
					adapter.setEditMode(false);
					
					UMengConstants.addUMengCount("v400_other_contrastLib","车型对比首页-删除");
				}
				break;
			case R.id.contrast_go:
				Intent intent = new Intent(getActivity(), OwnerContrastGoListActivity.class);
				List<SpecEntity> entitys = adapter.getIsSelected();
				if(entitys.size() >= 2) {
					// Needs at least two selected cars. The cast assumes the adapter returns an
					// ArrayList, which putParcelableArrayListExtra requires.
					intent.putParcelableArrayListExtra("specList", (ArrayList<? extends Parcelable>) entitys);
					intent.putExtra("fromCompareList", true);
					getActivity().startActivity(intent);
					UMengConstants.addUMengCount("v400_other_contrastLib","车型对比首页-开始对比");
				} else {
					showToast("抱歉，请选择2款以上对比车型");
				}
				break;
			default:
				break;
			}
		}
	}
    
	/**
	 * The start button is enabled only when the adapter reports two or more selected cars.
	 */
	public void isContrast() {
		if(adapter.getSelectedCount() < 2) {
			contrast_go.setEnabled(false);
		} else {
			contrast_go.setEnabled(true);
		}
	}
    
}
