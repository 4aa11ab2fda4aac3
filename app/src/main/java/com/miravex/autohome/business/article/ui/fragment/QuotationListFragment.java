/*
 * Shows the quotation news list for one city, with a region filter tab that opens a city drawer
 * and a one-time offer to switch to the device's located city. The chosen city is held in cityId,
 * kept in step with the shared DataCache city, and saved across instance-state restores; loadData
 * sends it with each list request, and the advert call uses it too. location() runs on resume,
 * when the tab becomes visible and after a successful network load. It first reloads if
 * DataCache's city has moved away from cityId, then starts the location client if no fix has
 * arrived yet. The province list fetched in loadData is what the switch prompt searches for the
 * located city.
 */
package com.miravex.autohome.business.article.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.miravex.autohome.R;
import com.miravex.autohome.business.article.bean.NewsDataResult;
import com.miravex.autohome.business.article.bean.NewsEntity;
import com.miravex.autohome.business.article.dataService.request.ArticleRequestManager;
import com.miravex.autohome.business.article.ui.activity.ArticlePageActivity;
import com.calbedor.mainlib.business.location.bean.CityEntity;
import com.calbedor.mainlib.business.location.bean.ProvinceEntity;
import com.miravex.autohome.business.sale.dataService.request.SaleRequestManager;
import com.miravex.autohome.common.Exception.ApiException;
import com.miravex.autohome.common.cache.DataCache;
import com.miravex.autohome.common.constant.UMengConstants;
import com.miravex.autohome.common.helper.storage.SpHelper;
import com.miravex.autohome.common.location.LocationDrawer;
import com.miravex.autohome.common.map.AHLocation;
import com.miravex.autohome.common.map.AHMapLocationFactory;
import com.miravex.autohome.common.map.IAHMapLocation;
import com.miravex.autohome.common.map.ILocationOKListener;
import com.miravex.autohome.common.ums.UmsAnalytics;
import com.miravex.autohome.common.ums.UmsParams;
import com.miravex.autohome.common.util.ClickUtil;
import com.miravex.autohome.common.util.LogUtil;
import com.miravex.autohome.common.util.ViewUtils;
import com.miravex.autohome.common.view.AHFilterView;
import com.miravex.autohome.common.view.AHListView;
import com.miravex.autohome.common.view.AHMainDrawer;
import com.miravex.autohome.common.view.commonBrowser.BuiltinActivity;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * 资讯 行情列表
 */
public class QuotationListFragment extends BaseListFragment implements
        AHMainDrawer.IMainDrawerListener {

    /**
     * Current city id as a string; it is "0" until a restore or fillStaticUIData sets it, and
     * reloadIfCityChanged parses it with Integer.parseInt.
     */
    private String cityId = "0";
    private LocationDrawer locationDrawer;
    private List<ProvinceEntity> provinceList = new ArrayList<ProvinceEntity>();
    private AHFilterView mAHFilterView;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            LogUtil.d("QuotationListFragment", "getString(cityId) = " + cityId);
            // Restored before super.onCreate; a bundle without the key yields null, which is
            // replaced by "0".
            cityId = savedInstanceState.getString("cityId");
            if (cityId == null) {
                cityId = "0";
            }
        }
        super.onCreate(savedInstanceState);
    }

    /**
     * Set once a location fix completes; while it is false, location() and the region tab start
     * locating again.
     */
    private boolean locationOk = false;
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
    	// Reset for each new view, so a recreated view locates again.
    	locationOk = false;
    	return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putString("cityId", cityId);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onResume() {
        super.onResume();
       // Only a visible tab with mPvParams set runs the city check and locating.
       if(isMenuVisable() && mPvParams != null){
    	   location();
       }
    }

    private void initLocationClient(){
		// The location instance is looked up by this fragment's hash code, the same key that
		// startLocating and onDestroy use.
		IAHMapLocation iahMapLocation = AHMapLocationFactory.getLocationInstance(String.valueOf(this.hashCode()), true, getActivity());
		iahMapLocation.initLocation(new ILocationOKListener() {
			
			@Override
			public void onError(AHLocation amapLocation) {
				// On error the drawer still shows whatever city the result carries, but locationOk
				// stays false, so later calls try again.
				locationDrawer.setLocationCity(amapLocation.getCity());
			}
			
			@Override
			public void onComplete(AHLocation amapLocation) {
				locationOk = true;
				locationDrawer.setLocationCity(amapLocation.getCity());
				final String cCityName = amapLocation.getCity();
				// 定位城市与当前城市不同时，仅提示一次是否切换
				if(!TextUtils.isEmpty(cCityName) && !cCityName.contains(DataCache.getMycityname()) && !SpHelper.getIsSwitchFlag()){
					if(getActivity() != null){
						ViewUtils.showDialogPrompt(getActivity(), "提示", "当前城市与定位城市不一样,是否选择定位城市?", "取消", "确定", new ViewUtils.PromptListener() {
							
							@Override
							public void onClick(ViewUtils.CLICK_LISTENER whick) {
								switch (whick) {
								// On confirm, the code looks for a city whose name is a prefix of
								// the located name; e.g. a located name "XCity" matches a city
								// named "X".
								case RITHT:
									for(ProvinceEntity provinceEntity : provinceList){
										List<CityEntity> cityList = provinceEntity.getCityList();
										for(CityEntity cityEntity : cityList){
											if(cCityName.startsWith(cityEntity.getName())){
												// The switch happens only if a city is already
												// cached (id above 0) and differs from the match;
												// DataCache, the filter label and cityId are then
												// updated together and the list reloads for the new
												// city.
												if (DataCache.getMycityid() > 0&& DataCache.getMycityid()!= Integer.parseInt(cityEntity.getId())) {
													final String provinceId = provinceEntity.getId();
													DataCache.setMycityname(cityEntity.getName());
													DataCache.setMycityid(Integer.parseInt(cityEntity.getId()));
													DataCache.setMyProvinceId(provinceId);
													mAHFilterView.setText(0, DataCache.getMycityname());
													cityId = DataCache.getMycityid() + "";
													mAHListView.doReload();
												}
											}
										}
									}
									break;

								default:
									break;
								}
							}
						}).show();
						SpHelper.setIsSwitchedFlag(true);
					}
				}
			}
		});
		// Locating is requested right after the listener is set, so each initLocationClient call
		// issues one request.
		startLocating();
	}
    
	private void startLocating(){
		IAHMapLocation iahMapLocation = AHMapLocationFactory.getLocationInstance(String.valueOf(this.hashCode()), true, getActivity());
		// High-accuracy mode is turned off before every request.
		iahMapLocation.setHightAccuracyMode(false);
		iahMapLocation.locationRequest();
	}
    
    @Override
    public void onDestroy() {
		super.onDestroy();
		// Looked up with false instead of true and checked for null before release, since this
		// lookup may return null.
		IAHMapLocation iahMapLocation = AHMapLocationFactory.getLocationInstance(String.valueOf(this.hashCode()), false, getActivity());
		if(iahMapLocation != null){
			iahMapLocation.locationRelease();
		}
    }

    @Override
    public void fillStaticUIData() {
        super.fillStaticUIData();
        mAHFilterView = (AHFilterView) mRootView.findViewById(R.id.quotation_ahfilterview);
        locationDrawer = new LocationDrawer(getActivity());
        locationDrawer.setOnDrawerListener(this);
        // The drawer overlay is attached to the activity's decor view, so getActivity must be
        // non-null here.
        locationDrawer.initOverlay(getActivity(), getActivity().getWindow().getDecorView());

        LinkedHashMap<String, View.OnClickListener> tabsStrListener = new LinkedHashMap<String, View.OnClickListener>();
        tabsStrListener.put("地区", new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                UMengConstants.addUMengCount("v400_article", "文章-行情-地区切换");
                // If no fix has come yet, a fresh request is sent before the drawer opens, so
                // onComplete can still set the drawer's located city.
                if(!locationOk){
                	startLocating();
                }
                locationDrawer.openDrawer();
            }
        });
        mAHFilterView.setTabsStrListener(tabsStrListener);
        locationDrawer.setOnItemClickListener(new LocationDrawer.ItemClickCity() {

            @Override
            public void onItemClick(boolean isAllCity, int _provinceId,
                    CityEntity result) {
                // Choosing all cities does nothing. A specific city updates cityId, the shared
                // DataCache city and province, and the filter label, then closes the drawer and
                // reloads the list.
                if (!isAllCity) {
                    final String provinceId = _provinceId + "";
                    cityId = result.getId();
                    DataCache.setMycityname(result.getName());
                    DataCache.setMycityid(Integer.parseInt(cityId));
                    DataCache.setMyProvinceId(provinceId);
                    mAHFilterView.setText(0, result.getName());
                    locationDrawer.closeDrawer();
                    mAHListView.doReload();
                }
            }
        });
        mAHFilterView.setText(0, DataCache.getMycityname());
        // cityId is taken from DataCache here, replacing any value restored in onCreate.
        cityId = DataCache.getMycityid() + "";
    }


    @Override
    public void loadData() throws ApiException {
    	super.loadData();
    	// Provinces are fetched after the base load. On ApiException the error is only logged and
    	// provinceList keeps its previous contents, so the switch prompt may find no city.
    	getProvinceList();
    }

    private void getProvinceList() {
        try {
            provinceList = SaleRequestManager.getInstance().getProvinceList(getActivity(), true, false);
        } catch (ApiException e) {
            LogUtil.e("QuotationListFragment", "" + e.toString());
        }
    }
    @Override
    public void fillUI() {
    	// The filter bar is made visible before the base class fills the list.
    	mAHFilterView.setVisibility(View.VISIBLE);
        super.fillUI();
        if(isMenuVisable() && mPvParams != null){
        	location();
        }
        // Once data has arrived, handler message 3 is sent when the list's temp list is empty;
        // otherwise message 4 is sent along with an advert request for the current city.
        // onRefreshListDataComplete repeats these steps after a refresh.
        if (newsDataResult != null) {
			if (mAHListView.temp != null && mAHListView.temp.size() == 0) {
				_handler.sendEmptyMessage(3);
			} else {
				_handler.sendEmptyMessage(4);
				LoadAdvert(cityId, 3, "0");
			}
		}
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        // Fast repeated taps are ignored.
        if (ClickUtil.isFastDoubleClick()) {
            return;
        }
        if (position > parent.getAdapter().getCount()) {
            return;
        }
        NewsEntity newsentity = (NewsEntity) parent.getAdapter().getItem(
                position);
        // Advert rows report an event with ad type, material id, page id and the row's type, then
        // open their browser URL; all other rows open the article page.
        if (newsentity.isAD()) {
            UMengConstants.addUMengCount("v400_other_ad", "行情列表第6条");
            UmsParams params = new UmsParams();//ums参数构造Map
            params.put("adtype", "5", 1);
            params.put("materialid", newsentity.getId() + "", 2);
            params.put("pvid", "3", 3);
            params.put("splashid", newsentity.getType(), 4);
            UmsAnalytics.postEventWithParams(" ad_infolist", params);
            BuiltinActivity.invoke(getActivity(), newsentity.getJumpBrowserUrl());
        } else {
	        Intent i = new Intent(mActivity,ArticlePageActivity.class);
	        i.putExtra("articleType", 1);
	        // The row is marked read and the adapter refreshed before launch, so the read state is
	        // already drawn on return.
	        newsentity.setHaveRead(true);
	        adapter.notifyDataSetChanged();
	        i.putExtra("newsid", newsentity.getId());
	        i.putExtra("imageurl", newsentity.getSmallpic());
	        i.putExtra("replycount", newsentity.getReplycount());
	        i.putExtra("title", newsentity.getTitle());
	        i.putExtra("type", newsentity.getType());
	        i.putExtra("indexdetail", newsentity.getIndexdetail());
	        i.putExtra("time", newsentity.getTime());
	        i.putExtra("pageIndex", newsentity.getJumpPage());
	        i.putExtra("articlePrice", true);
	        i.putExtra("listType", type);
	        i.putExtra("listId", this.id);
	        i.putExtra("newstype", newsentity.getNewstype());
	        i.putExtra("updateTime", newsentity.getUpdateTime());
	        i.putExtra("from", "QuotationListFragment");
	        // Started with request code 1; the base onItemClick runs only for article rows, after
	        // the launch.
	        startActivityForResult(i, 1);
	        super.onItemClick(parent, view, position, id);
        }
    }

    @Override
    protected NewsDataResult loadData(String pagesize, String pageIndex,
            String pre20endTime, String lastid, boolean readCache, boolean isAddCache)
            throws ApiException {
    	LogUtil.d("QuotationListFragment", "type = "+type+", id = "+id+", cityId = "+cityId);
        // The list is requested per city: cityId goes with the tab id, page size, page index,
        // previous end time and cache flags.
        return ArticleRequestManager.getInstance().getNewsList(
                mActivity, cityId, id, pagesize,
                pageIndex, pre20endTime,readCache,isAddCache,"-1");
    }

    @Override
    protected void onNetSuccess() {
    	// Each successful network load re-checks the city and, if no fix has arrived, starts
    	// locating.
    	location();
    }
    
    @Override
    public void setMenuVisibility(boolean menuVisible) {
        super.setMenuVisibility(menuVisible);
        // Becoming the visible tab triggers the same check as onResume.
        if (menuVisible && mPvParams != null) {
        	location();
        }
    }
    @Override
    public void onRefreshListDataComplete(AHListView lv) {
        super.onRefreshListDataComplete(lv);
        if (newsDataResult != null) {
			if (mAHListView.temp != null && mAHListView.temp.size() == 0) {
				_handler.sendEmptyMessage(3);
			} else {
				_handler.sendEmptyMessage(4);
				LoadAdvert(cityId, 3, "0");
			}
		}
    }

    private void reloadIfCityChanged(){
    	// Reloads only when DataCache holds a city (id above 0) that differs from cityId; e.g.
    	// cityId "0" and cached id 12 set cityId to "12" and update the label, and the list
    	// reloads only if it is visible.
    	if (DataCache.getMycityid() > 0
    			&& DataCache.getMycityid() != Integer.parseInt(cityId)) {
    		cityId = String.valueOf(DataCache.getMycityid());
    		mAHFilterView.setText(0, DataCache.getMycityname());
    		if (mAHListView.getVisibility() == View.VISIBLE) {
    			mAHListView.doReload();
    		}
    	}
    }
    
    private void location(){
    	reloadIfCityChanged();
    	// Until a fix completes, every call registers a new listener and requests the location
    	// again.
    	if(!locationOk){
			initLocationClient();
    	}
    }
    
    @Override
    public void beginPvInDrawer() {
    }

    @Override
    public void endPvInDrawer() {
    }
}
