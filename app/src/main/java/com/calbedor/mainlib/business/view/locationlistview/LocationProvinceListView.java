/*
 * Builds a province picker as a custom RelativeLayout: a pinned-header list grouped by first
 * letter with a side letter index, plus a search mode over every city, with a short persisted
 * history. setData fills the shared mLocationMap from server province data, and loadProvince
 * fetches that data. Optional leading sections for GPS, nationwide and a React Native hot-city
 * view must be added before setData, because the section order follows the map's insertion order
 * and extractLetters relies on it. Clicking a province hands the caller that province's city list.
 * Choosing a search result or history city pushes it onto the in-memory history and saves it.
 */
package com.calbedor.mainlib.business.view.locationlistview;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calbedor.business.permission.AHPermission;
import com.calbedor.business.permission.Action;
import com.calbedor.business.permission.Permission;
import com.calbedor.commonlib.tools.ScreenUtils;
import com.calbedor.commonlib.view.alert.AHCustomDialog;
import com.calbedor.commonlib.view.headerlistview.AHPinnedHeaderListView;
import com.calbedor.commonlib.view.headerlistview.AHQuickIndexListView;
import com.calbedor.commonlib.view.headerlistview.LetterListView;
import com.calbedor.commonlib.view.headerlistview.SimpleSectionAdapter;
import com.calbedor.mainlib.R;
import com.calbedor.mainlib.business.analysis.UmsAnalytics;
import com.calbedor.mainlib.business.analysis.UmsParams;
import com.calbedor.mainlib.business.db.SpHelper;
import com.calbedor.mainlib.business.location.bean.CityEntity;
import com.calbedor.mainlib.business.location.bean.LocationEntity;
import com.calbedor.mainlib.business.location.bean.ProvinceEntity;
import com.calbedor.mainlib.business.location.request.AreaServant;
import com.calbedor.mainlib.business.sdk.SdkUtil;
import com.calbedor.mainlib.business.view.listener.OnExtensionItemClickListener;
import com.calbedor.mainlib.business.view.listener.OnGetExtensionViewListener;
import com.calbedor.mainlib.common.map.AHLocation;
import com.calbedor.mainlib.common.map.AHMapLocationFactory;
import com.calbedor.mainlib.common.map.IAHMapLocation;
import com.calbedor.mainlib.common.map.ILocationOKListener;
import com.calbedor.mainlib.common.permission.rationales.RuntimeRationale;
import com.calbedor.mainlib.common.util.LogUtil;
import com.calbedor.net.core.AHBaseServant;
import com.calbedor.net.core.EDataFrom;
import com.calbedor.net.core.ResponseListener;
import com.calbedor.net.error.AHError;
import com.calbedor.uikit.loading.AHUILoadingView;
import com.calbedor.uikit.toast.AHUIToast;
import com.facebook.react.ReactRootView;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class LocationProvinceListView extends RelativeLayout {
    /**
     * Compared against the single denied permission on API 29 and above, so that location can
     * still start when only background access is refused.
     */
    private static final String PERMISSION_BACKGROUND_LOCATION = "android.permission.ACCESS_BACKGROUND_LOCATION";
    public static final String ALL_CHINA = "全国";
    public static final String ALL_PROVINCE = "全省";
    /**
     * Used as both the section key and the map key of the GPS section; onScroll also checks it to
     * leave the letter index unchanged while that section is on top.
     */
    public static final String GPS_LOCATION = "GPS定位";
    public static final String HOT_CITY = "热门城市";
    /**
     * The GPS entry shows this name, or GPS_LOCATION_ERROR, while no usable result exists; item
     * clicks compare names against both and show a tip instead of opening a city list.
     */
    public static final String GPS_LOCATIONING = "正在定位";
    public static final String GPS_LOCATIONING_TIP = "正在定位,请稍等…";
    public static final String GPS_LOCATION_ERROR = "定位失败";
    public static final String GPS_LOCATIO_ERROR_TIP = "定位失败,请重试…";

    private Context mContext;
    private AHQuickIndexListView mLocationListView;
    /**
     * Ordered map from section title to its entries; insertion order is the section order shown by
     * the adapter. The GPS, nationwide and hot-city maps put the same list objects in here, so
     * renaming their entries changes the displayed data directly.
     */
    private LinkedHashMap<String, List<LocationEntity>> mLocationMap = new LinkedHashMap<String, List<LocationEntity>>();
    private LocationAdapter mLocationAdapter;
    private ArrayList<LetterListView.LetterEntity> letters;
    /**
     * Last province list passed to setData; its first letters are removed from mLocationMap before
     * a reload, and item clicks look up cities by id in it.
     */
    private List<ProvinceEntity> provinceList;

    private ProvinceOnItemClickListener mProvinceOnItemClickListener;
    /**
     * Every city of every province, flattened in setData; used by search, by the find methods and
     * to rebuild the history from stored names.
     */
    private List<CityEntity> cityList = new ArrayList<CityEntity>();
    private View mTitleLayout;
    private ImageView mCloseActivity;
    private TextView mTitleView;
    private View mProvinceLayout;
    private View mSearchLayout;
    private View mSearchLayoutLine;
    private View mNoneSearchLayout;
    private View mNoneSearchContentLayout;
    private View mNoneSearchContent;
    private RelativeLayout mLocationSearchly;
    private EditText mLocationSearchKeyWord;
    private TextView mLocationSearchCancel;
    private ImageView mLocationSearchDelete;
    private LocationCityListView mLocationCityListView;
    private TextView mLocationEmpty;
    private View mHistoryLayout;
    private View mHistoryClean;

    private AHUILoadingView mErrorLayout;
    private AHUILoadingView.LoadActionListener mErrorActionListener;
    private AHCustomDialog mCleanHistoryDialog;

    private ReactRootView mRNView;
    private String mRNTitle;
    private int mRNViewHeight;
    /**
     * Holds only the GPS section list, shared with mLocationMap; non-null means a GPS section was
     * added, which extractLetters counts when skipping leading sections.
     */
    private Map<String, List<LocationEntity>> mGPS;

    private SearchCityOnItemClickListener mSearchCityOnItemClickListener;
    private SearchHistory mSearchHistory;
    /**
     * Non-null once setNationwide ran; extractLetters counts it as one more leading section to
     * skip in the letter index.
     */
    private Map<String, List<LocationEntity>> mNationwide;
    private Map<String, List<LocationEntity>> mRNMap;
    private String defProvice;
    /**
     * Province ids for which a click omits the synthetic 全省 entry; filled once in initProvinceId.
     */
    private List<String> mzhixiashiList;
    private boolean showCountry;
    private boolean isHideAllProvince = false; // 是否隐藏全省

    private static final int ANIM_DURATION_TIME = 300;
    /**
     * Scratch flag set during a province click and reset right after the 全省 decision, so one click
     * never affects the next.
     */
    private boolean isZhiXiaShi = false;

    /**
     * The code-only constructor builds the UI at once; the XML constructors wait for
     * onFinishInflate, so initViewUI runs once on either path.
     */
    public LocationProvinceListView(Context context) {
        super(context);
        this.mContext = context;
        initViewUI();
    }

    public LocationProvinceListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
    }

    public LocationProvinceListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.mContext = context;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Child views are created here for XML-inflated instances; calling setters before
        // inflation finishes would find null views.
        initViewUI();
    }

    /***
     * 设置伪搜索布局的可见性
     *
     * @param isShow
     */
    public void setNoneSearchLayout(int isShow) {
        mNoneSearchLayout.setVisibility(isShow);
    }

    /**
     * 是否显示全国
     *
     * @param isShow
     */
    public void setShowCountry(boolean isShow) {
        this.showCountry = isShow;
    }

    private void doSearch() {
        // Empty text restores the letter-indexed province list; otherwise matching cities replace
        // it, or the empty notice shows when nothing matches or no city data is loaded yet.
        String q = mLocationSearchKeyWord.getText().toString();
        if (TextUtils.isEmpty(q)) {
            // 搜索字符为空默认显示首字母索引
            mLocationListView.setVisibility(View.VISIBLE);
            mLocationCityListView.setVisibility(View.GONE);
            mLocationEmpty.setVisibility(View.GONE);
            mSearchLayoutLine.setVisibility(View.VISIBLE);
        } else {
            List<CityEntity> list = doSearch(q);
            if (list != null && !list.isEmpty()) {
                // Clears the city list view's earlier click state before the new results are
                // bound.
                mLocationCityListView.clear(); // 清除原有点击记忆数据
                mLocationListView.setVisibility(View.GONE);
                mLocationEmpty.setVisibility(View.GONE);
                mLocationCityListView.setVisibility(View.VISIBLE);
                mSearchLayoutLine.setVisibility(View.VISIBLE);
                mLocationCityListView.setShowArrow(true); // 重新设置箭头
                mLocationCityListView.setData(list);
                mHistoryLayout.setVisibility(View.GONE);
            } else {
                mLocationListView.setVisibility(View.GONE);
                mLocationCityListView.setVisibility(View.GONE);
                mSearchLayoutLine.setVisibility(View.VISIBLE);
                mHistoryLayout.setVisibility(View.GONE);
                mLocationEmpty.setVisibility(View.VISIBLE);
            }
        }
    }

    public void setCloseAction(OnClickListener closeAction) {
        mCloseActivity.setOnClickListener(closeAction);
    }

    public void setCloseIcon(@DrawableRes int resId) {
        mCloseActivity.setImageResource(resId);
    }

    /**
     * 设置title
     *
     * @param title
     */
    public void setTitle(String title) {
        mTitleView.setText(title);
    }

    /**
     * 隐藏标题布局
     *
     * @param visible
     */
    public void setTitleLayoutVisibility(boolean visible) {
        mTitleLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setSearchLayoutVisibility(boolean visible) {
        mLocationSearchly.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Adds a one-entry nationwide section with id "0" at most once, guarded by the map key. Call
     * before setData so it lands ahead of the letter sections; extractLetters skips it by
     * position.
     */
    public void setNationwide() {
        if (mNationwide == null) {
            mNationwide = new LinkedHashMap<>();
        }
        if (!mNationwide.containsKey(ALL_CHINA)) {
            List<LocationEntity> mAllNationList = new ArrayList<>();
            mAllNationList.add(new LocationEntity("0", ALL_CHINA, "china"));
            mNationwide.put(ALL_CHINA, mAllNationList);
            mLocationMap.put(ALL_CHINA, mAllNationList);
        }
    }

    public void setHideAllProvince(boolean isHideAllProvince) {
        this.isHideAllProvince = isHideAllProvince;
    }

    /**
     * Counts sections, not entries, including any GPS, nationwide and hot-city sections.
     */
    public int getLocationCount() {
        return mLocationMap.size();
    }

    /**
     * Adds the GPS section once with placeholder id "-1" and the given name; later calls do not
     * rename it. Needs initViewUI to have run, since it uses mLocationAdapter, and should precede
     * setData for the section to come first. It also hands the adapter the hook that starts
     * locating.
     */
    public void setLocationCity(String city) {
        if (mGPS == null) {
            mGPS = new LinkedHashMap<>();
        }
        if (!mGPS.containsKey(GPS_LOCATION)) {
            List<LocationEntity> mgpsList = new ArrayList<>();
            mgpsList.add(new LocationEntity("-1", city, "gps"));
            mGPS.put(GPS_LOCATION, mgpsList);
            mLocationMap.put(GPS_LOCATION, mgpsList);
        }

        if (!mLocationAdapter.isEmpty()) {
            mLocationAdapter.notifyDataSetChanged();
        }

        mLocationAdapter.setStartLocation(mLocationLinstener);
    }

    private void initViewUI() {
        // The direct-city ids must exist before any click; the history object must exist before
        // setData calls loadSearchHistory.
        initProvinceId();
        mSearchHistory = new SearchHistory();
        // Inflates the shared layout into this view itself, so every findViewById below searches
        // this view's own children.
        inflate(mContext, R.layout.ahlib_common_location_list_view, LocationProvinceListView.this);
        mHistoryLayout = findViewById(R.id.history_layout);
        mHistoryClean = findViewById(R.id.history_clean);
        mTitleLayout = findViewById(R.id.title_layout);
        mCloseActivity = (ImageView) findViewById(R.id.close_activity);
        mTitleView = (TextView) findViewById(R.id.title_loc);
        mNoneSearchLayout = findViewById(R.id.none_search_layout);
        mNoneSearchContentLayout = findViewById(R.id.none_search_content_bg);
        mNoneSearchContent = findViewById(R.id.none_search_content);
        mSearchLayout = findViewById(R.id.search_layout);
        mLocationSearchly = (RelativeLayout) findViewById(R.id.location_searchly);
        mLocationSearchCancel = (TextView) findViewById(R.id.location_search_cancel);
        mLocationSearchDelete = (ImageView) findViewById(R.id.location_search_delete);
        mLocationSearchKeyWord = (EditText) findViewById(R.id.location_searchkeyword);
        mSearchLayoutLine = findViewById(R.id.search_layout_line_2);
        mProvinceLayout = findViewById(R.id.province_layout);
        mLocationListView = (AHQuickIndexListView) findViewById(R.id.location_list);
        mLocationCityListView = (LocationCityListView) findViewById(R.id.location_city);
        mLocationEmpty = (TextView) findViewById(R.id.location_empty);
        mErrorLayout = (AHUILoadingView) findViewById(R.id.error_layout);
        mCleanHistoryDialog = new AHCustomDialog(getContext());

        // The keyboard search key runs the same search as typing does.
        mLocationSearchKeyWord.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    doSearch();
                    return true;
                } else {
                    return false;
                }
            }
        });

        mHistoryClean.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                mCleanHistoryDialog.setMessage("是否清空历史记录");
                mCleanHistoryDialog.setCancelBtnOnClickListener("取消",
                        new OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                mCleanHistoryDialog.dismiss();
                            }
                        });
                // Confirming empties the history in memory and in storage, since clear() saves an
                // empty key string, then hides the history panel.
                mCleanHistoryDialog.setOkBtnOnClickListener("确定",
                        new OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                mSearchHistory.clear();
                                mLocationCityListView.clear();
                                mSearchLayoutLine.setVisibility(View.VISIBLE);
                                mHistoryLayout.setVisibility(View.GONE);
                                mCleanHistoryDialog.dismiss();
                            }
                        });
                mCleanHistoryDialog.show();
            }
        });

        // The fake search bar switches to search mode. Clearing the text also fires the watcher,
        // which shows the history when the text was not already empty; the explicit showHistory
        // covers the already-empty case.
        mNoneSearchLayout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                mLocationSearchKeyWord.setText("");
                setSearchVisible(true);
                isShowKeyBoard(true);
                showHistory();

            }
        });

        mCloseActivity.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Closing finishes the host only when the context is an Activity; setCloseAction
                // can replace this listener.
                if (mContext instanceof Activity) {
                    ((Activity) mContext).finish();
                }
            }
        });

        mLocationSearchDelete.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Setting empty text triggers the text watcher, which hides this button again and
                // shows the history instead of results.
                mLocationSearchKeyWord.setText("");
                mLocationSearchDelete.setVisibility(View.GONE);
            }
        });

        // 监听输入框改变
        mLocationSearchKeyWord.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each keystroke searches again, so results follow the text live; an empty field
                // falls back to the history list.
                boolean isEmpty = s.length() == 0;
                mLocationSearchDelete.setVisibility(isEmpty ? View.GONE : View.VISIBLE);
                if (isEmpty) {
                    showHistory();
                } else {
                    doSearch();
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // 点击取消 关闭输入框
        mLocationSearchCancel.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                setSearchVisible(false);
                isShowKeyBoard(false);
                // Leaving search mode turns off the arrows that search results and history turn
                // on.
                mLocationCityListView.setShowArrow(false);
            }
        });

        // 点击省份选项
        mLocationListView.setDividerHeight(0);
        mLocationListView.setOnItemClickListener(new AHPinnedHeaderListView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int section, int position, long id) {
                // Nothing happens without a registered listener, because the built list is only
                // delivered to it.
                if (mProvinceOnItemClickListener != null) {
                    List<CityEntity> mCityList = new ArrayList<CityEntity>();
                    LocationEntity pro = (LocationEntity) mLocationAdapter.getItem(section, position);

                    // Entries still named 正在定位 or 定位失败 are GPS placeholders without a usable city,
                    // so a tip is shown instead.
                    if (!TextUtils.equals(GPS_LOCATIONING, pro.getName())
                            && !TextUtils.equals(GPS_LOCATION_ERROR, pro.getName())) {
                        if (mzhixiashiList != null && mzhixiashiList.size() > 0) {
                            if (mzhixiashiList.contains(pro.getId())) { // zixiashi
                                isZhiXiaShi = true;
                            }
                        }

                        // 跟进是否隐藏全省来确定是否要增加全省选项
                        if (!isHideAllProvince && !isZhiXiaShi) {
                            CityEntity mAllChinaEntity = new CityEntity();
                            mAllChinaEntity.setId("0");
                            mAllChinaEntity.setFirstLetter("");
                            mAllChinaEntity.setName("全省");
                            mAllChinaEntity.setNameShow(pro.getName());
                            mAllChinaEntity.setProvinceId(pro.getId());
                            mAllChinaEntity.setType("all_city");
                            mCityList.add(mAllChinaEntity);
                        }

                        isZhiXiaShi = false;

                        // Cities come from the province with the same id in provinceList. For GPS,
                        // nationwide or hot-city entries no id matches, so the list holds at most
                        // the 全省 entry.
                        for (ProvinceEntity proEntity : provinceList) {
                            if (TextUtils.equals(proEntity.getId(), pro.getId())) {
                                if (proEntity.getCityList() != null) {
                                    mCityList.addAll(proEntity.getCityList());
                                }
                                break;
                            }
                        }
                        mProvinceOnItemClickListener.onCityList(pro, mCityList);
                    } else {
                        String msg = TextUtils.equals(GPS_LOCATIONING, pro.getName()) ? GPS_LOCATIONING_TIP
                                : GPS_LOCATIO_ERROR_TIP;
                        AHUIToast.makeNormalText(mContext, msg, Toast.LENGTH_SHORT);
                    }
                }
            }

            @Override
            public void onSectionClick(AdapterView<?> parent, View view, int section, long id) {

            }
        });

        // 搜索结果及历史城市点击
        mLocationCityListView.addOnItemClickListener(new com.calbedor.mainlib.business.view.locationlistview.LocationCityListView.OnItemClickListener() {

            @Override
            public void onItemClick(CityEntity listItem) {
                if (mSearchCityOnItemClickListener != null) {
                    // A pick is recorded and saved only when a search listener is registered; push
                    // ignores a name already in the history.
                    mSearchHistory.push(listItem);
                    mSearchHistory.saveHistorySearchKey();
                    mSearchCityOnItemClickListener.onCity(listItem);
                }
            }
        });

        mErrorActionListener = new AHUILoadingView.LoadActionListener() {

            @Override
            public void onNoDataStatusAction(View view) {

            }

            @Override
            public void onFailStatusAction(View view) {
                // The retry action on the failure view reloads the province data.
                loadProvince();
            }
        };

        mLocationAdapter = new LocationAdapter(mContext);
        mLocationListView.setLetterViewMarginTop(ScreenUtils.dpToPxInt(mContext, 60));
        // Starts with the status view visible and the list invisible, using type 4, which the
        // message overload pairs with the loading tip text; setData later hides this view.
        setErrorLayout(4, mErrorActionListener);
    }

    private void initProvinceId() {
        // The trailing comments give the place each id belongs to; clicks on these ids skip the 全省
        // entry.
        mzhixiashiList = new ArrayList<String>(6);
        mzhixiashiList.add("110000");// 北京
        mzhixiashiList.add("500000");// 重庆
        mzhixiashiList.add("310000");// 上海
        mzhixiashiList.add("120000");// 天津
        mzhixiashiList.add("810000");// 香港
        mzhixiashiList.add("820000");// 澳门
    }

    /**
     * Stores the hot-city view, title and height and forwards them to the adapter; call before
     * setData, since setData only adds the hot-city section when mRNView is set.
     */
    public void setHotCityView(String title, ReactRootView view, int height) {
        mRNTitle = title;
        mRNView = view;
        mRNViewHeight = height;
        mLocationAdapter.setHotCityView(view);
        mLocationAdapter.setRnTitle(title);
        mLocationAdapter.setRnViewHeight(mRNViewHeight);
    }

    /**
     * The adapter calls this hook to start locating; setLocationCity installs it.
     */
    public LocationAdapter.StartLocationLinstener mLocationLinstener = new LocationAdapter.StartLocationLinstener() {
        @Override
        public void startLocation() {
            startLocationClient();
        }
    };

    private void location() {
        // The location client is keyed by this view's hash code, and it is released after either a
        // result or an error.
        final IAHMapLocation iahMapLocation = AHMapLocationFactory.getLocationInstance(String.valueOf(hashCode()), true, mContext);
        iahMapLocation.initLocation(new ILocationOKListener() {

            @Override
            public void onError(AHLocation amapLocation) {
                // On error the shared GPS entry is renamed 定位失败, so a click then shows the retry
                // tip.
                if (mGPS.containsKey(GPS_LOCATION)) {
                    List<LocationEntity> mgpsList = mGPS.get(GPS_LOCATION);
                    mgpsList.get(0).setName(GPS_LOCATION_ERROR);
                    mLocationAdapter.notifyDataSetChanged();
                }
                if (iahMapLocation != null) {
                    iahMapLocation.locationRelease();
                }

            }

            @Override
            public void onComplete(AHLocation amapLocation) {
                // On success the GPS entry takes the located city's name and city code as its id,
                // replacing the placeholder "-1".
                if (mGPS.containsKey(GPS_LOCATION)) {
                    List<LocationEntity> mgpsList = mGPS.get(GPS_LOCATION);
                    LocationEntity location = mgpsList.get(0);
                    location.setName(amapLocation.getCity());
                    location.setId(amapLocation.getCityCode());
                    mLocationAdapter.notifyDataSetChanged();
                }
                if (iahMapLocation != null) {
                    iahMapLocation.locationRelease();
                }
            }
        });

        iahMapLocation.setHightAccuracyMode(true);
        iahMapLocation.locationRequest();
    }

    /**
     * Does nothing without a GPS section. Otherwise it renames the GPS entry 正在定位 first, so clicks
     * during the request show the wait tip.
     */
    public void startLocationClient() {
        if (null == mGPS) {
            return;
        }
        if (mGPS.containsKey(GPS_LOCATION)) {
            List<LocationEntity> mgpsList = mGPS.get(GPS_LOCATION);
            mgpsList.get(0).setName(GPS_LOCATIONING);
            mLocationAdapter.notifyDataSetChanged();
        }
        // Only an Activity context gets the runtime permission flow; any other context asks for
        // location directly.
        if (mContext instanceof Activity) {
            AHPermission.with(mContext)
                    .runtime()
                    .permission(Permission.Group.LOCATION)
                    .rationale(new RuntimeRationale())
                    .onGranted(new Action<List<String>>() {
                        @Override
                        public void onAction(List<String> permissions) {
                            location();
                        }
                    }).onDenied(new Action<List<String>>() {
                @Override
                public void onAction(@NonNull List<String> permissions) {
                    // On API 29 and above, a denial list holding only the background permission
                    // still lets foreground locating go ahead.
                    if (Build.VERSION.SDK_INT >= 29 && permissions.size() == 1 && PERMISSION_BACKGROUND_LOCATION.equals(permissions.get(0))) {
                        location();
                        return;
                    }
                    Toast.makeText(mContext, "定位权限拒绝定位失败！",
                            Toast.LENGTH_SHORT).show();
                }
            }).start();
        } else {
            location();
        }
    }

    AreaServant servant;

    /**
     * Fetches the area list through the servant's ReadCacheIfFailThenNet policy. The servant is
     * kept so that onDetachedFromWindow can cancel it.
     */
    public void loadProvince() {
        servant = new AreaServant(AHBaseServant.ReadCachePolicy.ReadCacheIfFailThenNet, false);
        servant.getAreaData(new ResponseListener<List<ProvinceEntity>>() {

            @Override
            public void onReceiveData(List<ProvinceEntity> data, EDataFrom dataFrom, Object result) {
                // The data is bound to this view before the outside listener sees it.
                setData(data);
                LogUtil.v(SdkUtil.TAG_818, "AreaServant success");
                if (onProviceDataReceiveListener != null) {
                    onProviceDataReceiveListener.onProviceDataReceived(data);
                }
            }
            @Override
            public void onFailure(AHError error, Object result) {
                super.onFailure(error, result);
                // Failure shows the error view, type 1, only when nothing is shown yet, so earlier
                // data stays visible after a failed reload.
                if (mLocationAdapter.isEmpty()) {
                    setErrorLayout(1, mErrorActionListener);
                }
            }
        });
    }

    public OnProviceDataReceiveListener onProviceDataReceiveListener;

    public void setOnProviceDataReceiveListener(OnProviceDataReceiveListener listener) {
        this.onProviceDataReceiveListener = listener;
    }

    public interface OnProviceDataReceiveListener {
        public void onProviceDataReceived(List<ProvinceEntity> data);
    }

    /**
     * The page-show event is posted even when the data is empty. Empty or null input returns
     * early, which leaves the status view and the old data as they were.
     */
    public void setData(List<ProvinceEntity> provinceList) {
        UmsAnalytics.postEventWithShowParams("app_pro_page_list", new UmsParams());

        if (provinceList == null || provinceList.isEmpty()) {
            return;
        }

        mErrorLayout.setVisibility(View.GONE);
        mLocationListView.setVisibility(View.VISIBLE);

        // Drops the previous provinces' letter sections so a reload does not append duplicates;
        // the GPS, nationwide and hot-city sections stay.
        if (this.provinceList != null && !this.provinceList.isEmpty()) {
            for (ProvinceEntity p : this.provinceList) {
                mLocationMap.remove(p.getFirstLetter());
            }
        }

        this.provinceList = provinceList;
        cityList.clear();

        if (mRNView != null) {
            if (mRNMap == null) {
                mRNMap = new LinkedHashMap<String, List<LocationEntity>>();
            }
            // The hot-city section is added once. Its position passed to the adapter is section
            // count plus entry count minus one; with GPS, nationwide and hot-city sections of one
            // entry each that is 3 + 3 - 1 = 5.
            if (!mRNMap.containsKey(mRNTitle)) {
                List<LocationEntity> addHotCityList = new ArrayList<>();
                addHotCityList.add(new LocationEntity("21", mRNTitle, mRNTitle));
                mRNMap.put(mRNTitle, addHotCityList);
                mLocationMap.put(mRNTitle, addHotCityList);
                int position = mLocationMap.size();
                for (String key : mLocationMap.keySet()) {
                    position += mLocationMap.get(key).size();
                }
                Log.d("LocationProvinceListVie", "position" + position);
                mLocationAdapter.setRNPosition(position - 1);
            }
        }

        // Groups provinces by first letter in list order; a letter is added to the map when first
        // seen, so section order follows the order of the server data.
        for (ProvinceEntity pl : this.provinceList) {
            String firstLetter = pl.getFirstLetter();
            String id = pl.getId();
            String name = pl.getName();
            if (mLocationMap.containsKey(firstLetter)) {
                mLocationMap.get(firstLetter).add(new LocationEntity(id, name));
            } else {
                List<LocationEntity> mLocationList = new ArrayList<LocationEntity>();
                mLocationList.add(new LocationEntity(id, name));
                mLocationMap.put(firstLetter, mLocationList);
            }

            List<CityEntity> temp = pl.getCityList();
            if (temp != null) {
                cityList.addAll(temp);
            }
        }

        if (mLocationMap == null || mLocationMap.isEmpty()) {
            return;
        }

        // Clears the adapter's old data before letters and data are set again.
        if (!mLocationAdapter.isEmpty()) {
            mLocationAdapter.clearData();
        }
        letters = extractLetters(mLocationMap);
        if (null != letters) {
            for (int i = 0; i < letters.size(); i++) {
                // The side index shows one character per section, so longer keys are cut to their
                // first character; for example the hot-city title 热门城市 becomes 热.
                if (letters.get(i).letter != null && letters.get(i).letter.length() > 1) {
                    Log.d("860rn", "too long-->>" + letters.get(i).letter);
                    letters.get(i).letter = letters.get(i).letter.substring(0, 1);
                }
            }
        }

        // The listener is replaced on every setData. It reacts only when the first visible row
        // changes and moves the side index to that row's section.
        mLocationListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            private int firstVisibleItem = Integer.MIN_VALUE;

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (this.firstVisibleItem != firstVisibleItem) {
                    this.firstVisibleItem = firstVisibleItem;

                    if (GPS_LOCATION.equals(mLocationAdapter.getSection(firstVisibleItem))) {
                        return;
                    }
                    // 监测顶部显示的字母，同步右侧字母索引
                    int sectionPos = mLocationAdapter.getSectionForPosition(firstVisibleItem);
                    String letter = mLocationAdapter.getSections().get(sectionPos);

                    mLocationListView.updateLetterIndex(letter);

                }
            }
        });
        mLocationListView.setAdapter(mLocationAdapter, letters);
        mLocationAdapter.setData(mLocationMap);
        // History is rebuilt from storage here because it matches stored names against cityList,
        // which is only complete at this point.
        mSearchHistory.loadSearchHistory();
    }

    /**
     * Builds one index entry per non-empty section, with section set to the map position. It skips
     * the first one or two entries when GPS or nationwide sections exist, which is correct only
     * when those were inserted before anything else; the hot-city section is not skipped. Returns
     * null for an empty map.
     */
    private ArrayList<LetterListView.LetterEntity> extractLetters(Map<String, List<LocationEntity>> mLocationEntityList) {
        ArrayList<LetterListView.LetterEntity> entities = null;
        if (null != mLocationEntityList && mLocationEntityList.size() > 0) {
            entities = new ArrayList<LetterListView.LetterEntity>();
            List<Map.Entry<String, List<LocationEntity>>> l = new ArrayList<>(mLocationEntityList.entrySet());

            int j = 0;
            if (null != mGPS) {
                j = 1;
            }
            if (null != mNationwide) {
                j += 1;
            }

            for (int i = j; i < l.size(); i++) {

                Map.Entry<String, List<LocationEntity>> entry = l.get(i);
                String key = entry.getKey();
                List<LocationEntity> mList = entry.getValue();
                if (null != mList && mList.size() > 0) {
                    LetterListView.LetterEntity letter = new LetterListView.LetterEntity();
                    letter.letter = key;
                    letter.data = key;
                    letter.section = i;
                    entities.add(letter);
                }
            }
        }
        return entities;
    }

    public void showLetterOverlay(Activity act) {
        mLocationListView.initOverlay(act, this);
    }

    /**
     * Returns null when no cities are loaded. A city matches when either text contains the other,
     * so the query 杭州市 finds 杭州 and the query 杭 finds 杭州.
     */
    private List<CityEntity> doSearch(String query) {
        List<CityEntity> list = null;
        if (cityList == null || cityList.isEmpty()) {
            return list;
        }
        list = new ArrayList<CityEntity>();
        for (CityEntity city : cityList) {
            if (query.contains(city.getName()) || city.getName().contains(query)) {
                list.add(city);
            }
        }
        return list;
    }

    /**
     * 根据省份名称查询省份信息
     *
     * @param proName 省份名
     * @return
     */
    public LocationEntity findByProvinceName(String proName) {
        LocationEntity find = null;
        if (provinceList == null || provinceList.isEmpty() || TextUtils.isEmpty(proName)) {
            return find;
        }
        for (ProvinceEntity province : provinceList) {
            String name = province.getName();

            if (!TextUtils.isEmpty(name) && (name.contains(proName) || proName.contains(name))) {
                find = new LocationEntity();
                find.setId(province.getId());
                find.setName(province.getName());
                return find;
            }
        }
        return find;
    }

    /**
     * 根据城市名称查询城市信息
     *
     * @param cityName 城市名
     * @return
     */
    public CityEntity findByCityName(String cityName) {
        CityEntity find = null;
        if (cityList == null || cityList.isEmpty() || TextUtils.isEmpty(cityName)) {
            return find;
        }
        for (CityEntity city : cityList) {
            String name = city.getName();
            if (!TextUtils.isEmpty(name) && (name.contains(cityName) || cityName.contains(name))) {
                return city;
            }
        }
        return find;
    }

    /**
     * Returns the first city whose id equals cityId; TextUtils.equals makes a null id match only a
     * city with a null id.
     */
    public CityEntity findByCityId(String cityId) {
        CityEntity find = null;
        if (cityList == null || cityList.isEmpty()) {
            return find;
        }

        for (CityEntity city : cityList) {
            if (TextUtils.equals(city.getId(), cityId)) {
                find = city;
                return find;
            }
        }
        return find;
    }

    public void addProvinceOnItemClickListener(ProvinceOnItemClickListener listener) {
        this.mProvinceOnItemClickListener = listener;

    }

    public void addSearchCityOnItemClickListener(SearchCityOnItemClickListener listener) {
        this.mSearchCityOnItemClickListener = listener;
    }

    /**
     * Returns the live map itself, so any change by the caller alters what the adapter shows after
     * the next refresh.
     */
    public Map<String, List<LocationEntity>> getLocationMap() {
        return mLocationMap;
    }

    public void setDefProvice(String id) {
        this.defProvice = id;
        if (mLocationAdapter != null) {
            mLocationAdapter.setDefProvice(id);
        }
    }

    public interface ProvinceOnItemClickListener {
        void onCityList(LocationEntity entity, List<CityEntity> cityList);
    }

    public interface SearchCityOnItemClickListener {
        void onCity(CityEntity city);
    }

    /**
     * The history counts as empty when mCurrentIndex is zero. Walking from mFirstSearchKey lists
     * it newest first, because push adds at the head.
     */
    private void showHistory() {
        boolean isEmpty = mSearchHistory.mCurrentIndex <= 0;
        mLocationCityListView.setShowArrow(true);
        mLocationCityListView.clear();
        mHistoryLayout.setVisibility(isEmpty ? View.GONE : View.VISIBLE);
        mLocationCityListView.setVisibility(isEmpty ? View.GONE : View.VISIBLE);
        mLocationEmpty.setVisibility(View.GONE);
        if (!isEmpty) {
            List<CityEntity> list = new ArrayList<CityEntity>();
            NoteSearchKey notesearch = mSearchHistory.mFirstSearchKey;
            if (mSearchHistory.mFirstSearchKey != null) {
                while (notesearch != null) {
                    CityEntity city = notesearch.mSearchKey;
                    if (city != null) {
                        list.add(city);
                    }
                    NoteSearchKey next = notesearch.mNext;
                    notesearch = next;
                }
            }
            mLocationCityListView.setData(list);
            mLocationEmpty.setVisibility(View.GONE);
        }
    }

    /**
     * Doubly linked list of at most five picked cities: mFirstSearchKey is the newest,
     * mLastSearchKey the oldest, and mCurrentIndex the count. It is stored as the names joined by
     * |, newest first.
     */
    class SearchHistory {

        private NoteSearchKey mLastSearchKey;
        private NoteSearchKey mFirstSearchKey;
        public final static int MAX_SEARCH_KEY_COUNT = 5;
        int mCurrentIndex = 0;

        public SearchHistory() {
        }

        public void loadSearchHistory() {
            mCurrentIndex = 0;
            mFirstSearchKey = mLastSearchKey = null;
            String historySearchKey = getHistorySearchKey();
            if (TextUtils.isEmpty(historySearchKey)) {
                return;
            }
            // String.split drops trailing empty strings, so the trailing | written by
            // getSearchKeys leaves no empty element; for example, 杭州|上海| gives two names.
            String history[] = historySearchKey.split("\\|");
            if (history == null || history.length == 0) {
                return;
            }

            final int count = history.length > MAX_SEARCH_KEY_COUNT ? MAX_SEARCH_KEY_COUNT : history.length;

            // Walks from the oldest stored name to the newest and pushes each one, so the newest
            // ends at the head and the saved order is kept. Names not in cityList are dropped, and
            // only the first five stored names are read.
            for (int i = count - 1; i >= 0; i--) {
                String element = history[i];
                for (CityEntity entity : cityList) {
                    if (TextUtils.equals(element, entity.getName())) {
                        push(entity);
                    }
                }
            }
        }

        public void clear() {
            mFirstSearchKey = mLastSearchKey = null;
            mCurrentIndex = 0;
            saveHistorySearchKey();
        }

        /**
         * Skips a name already found in the joined key string. When five entries exist, the oldest
         * is removed first; the new city then goes to the head.
         */
        public void push(CityEntity keyword) {

            if (getSearchKeys().contains(keyword.getName())) {
                return;
            }
            if (mCurrentIndex >= MAX_SEARCH_KEY_COUNT) {
                pop();
            }

            if (mFirstSearchKey == null) {
                mFirstSearchKey = new NoteSearchKey();
                mFirstSearchKey.mSearchKey = keyword;

                mFirstSearchKey.mNext = mFirstSearchKey.mPre = null;
            } else {
                NoteSearchKey newItem = new NoteSearchKey();
                newItem.mSearchKey = keyword;

                newItem.mNext = mFirstSearchKey;
                mFirstSearchKey.mPre = newItem;

                // The tail is set on the second push, when the old head becomes the oldest entry.
                if (mLastSearchKey == null) {
                    mLastSearchKey = mFirstSearchKey;
                }
                mFirstSearchKey = newItem;
            }
            mCurrentIndex++;
        }

        /**
         * Removes the tail node and moves the tail back to its predecessor.
         */
        public void pop() {
            if (mLastSearchKey == null && mFirstSearchKey == null) {
                return;
            }

            if (mLastSearchKey == mFirstSearchKey) {
                mFirstSearchKey = null;
                mLastSearchKey = null;
            }
            NoteSearchKey keep = mLastSearchKey;
            if (keep == null) {
                return;
            }
            keep.mNext = null;

            keep = keep.mPre;
            mLastSearchKey = null;

            mLastSearchKey = keep;
            mLastSearchKey.mNext = null;
            mCurrentIndex--;
        }

        private String getHistorySearchKey() {
            return SpHelper.getCitySearchHistory();
        }

        /**
         * 获取查询的关键字
         *
         * @return
         */
        public String getSearchKeys() {
            // Walks mCurrentIndex nodes from the head, appending each name plus |.
            StringBuffer sb = new StringBuffer();
            NoteSearchKey start = mFirstSearchKey;
            if (mFirstSearchKey != null) {
                for (int i = 0; i < mCurrentIndex; i++) {
                    sb.append(start.mSearchKey.getName() + "|");
                    if (start.mNext != null) {
                        start = start.mNext;
                    }
                }
            }
            return sb.toString();
        }

        private void saveHistorySearchKey() {
            SpHelper.setCitySearchHistory(getSearchKeys());
        }
    }

    class NoteSearchKey {
        CityEntity mSearchKey;
        NoteSearchKey mNext;
        NoteSearchKey mPre;

        public NoteSearchKey() {

        }

        public NoteSearchKey(CityEntity searchKey, NoteSearchKey next, NoteSearchKey pre) {
            mSearchKey = searchKey;
            mNext = next;
            mPre = pre;
        }
    }

    public SimpleSectionAdapter<LocationEntity> getLocationAdapter() {
        return mLocationAdapter;
    }

    public void setSeriesAdapter(SimpleSectionAdapter<LocationEntity> mAdapter) {
        mLocationListView.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();
    }

    public void setOnGetExtensionViewListener(OnGetExtensionViewListener listener) {
        mLocationAdapter.setOnGetExtensionViewListener(listener);

    }

    public void setOnExtensionItemClickListener(OnExtensionItemClickListener listener) {
        mLocationAdapter.setOnExtensionItemClickListener(listener);

    }


    public void setErrorLayoutVisibility(int visibility) {
        mErrorLayout.setVisibility(visibility);
    }

    /**
     * Types 3, 1, 2, 4 and 6 each set one text on the status view; any other type sets no text.
     * The list is made INVISIBLE, not GONE, so it keeps its layout space.
     */
    public void setErrorLayout(String message, int errorType, AHUILoadingView.LoadActionListener listener) {
        if (errorType == 3) {
            mErrorLayout.setNoDataContent(message);
        } else if (errorType == 1) {
            mErrorLayout.setErrorMessage(message);
        } else if (errorType == 2) {
            mErrorLayout.setNoNetworkTipContent(message);
        } else if (errorType == 4) {
            mErrorLayout.setLoadingTipContent(message);
        } else if (errorType == 6) {
            mErrorLayout.setFailActionContent(message);
        }
        mErrorLayout.setVisibility(View.VISIBLE);
        mLocationListView.setVisibility(View.INVISIBLE);
        mErrorLayout.setLoadingType(errorType);
        mErrorLayout.setActionListener(listener);
    }

    public void setErrorLayout(int errorType, AHUILoadingView.LoadActionListener listener) {
        mErrorLayout.setVisibility(View.VISIBLE);
        mLocationListView.setVisibility(View.INVISIBLE);
        mErrorLayout.setLoadingType(errorType);
        mErrorLayout.setActionListener(listener);
    }

    public void isShowKeyBoard(boolean isShow) {

        if (isShow) {
            mLocationSearchKeyWord.setFocusable(true);
            mLocationSearchKeyWord.setFocusableInTouchMode(true);
            mLocationSearchKeyWord.requestFocus();
            // The field takes focus first so the toggled soft keyboard is aimed at it.
            InputMethodManager systemService = (InputMethodManager) mLocationSearchKeyWord.getContext()
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            systemService.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        } else {
            InputMethodManager systemService = (InputMethodManager) mLocationSearchKeyWord.getContext()
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            systemService.hideSoftInputFromWindow(mLocationSearchKeyWord.getWindowToken(), 0);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Dismisses an open dialog and cancels a pending area request, so neither outlives the
        // detached view.
        if (mCleanHistoryDialog.isShowing()) {
            mCleanHistoryDialog.dismiss();
        }
        if (null != servant) {
            servant.cancel();
        }
        super.onDetachedFromWindow();
    }

    private void setSearchVisible(boolean isShow) {
        if (isShow) {
            showSearchView();
        } else {
            hideSearchView();
        }
    }

    /**
     * Leaving search mode makes the normal views visible, fades them in and slides the fake search
     * bar back; the search views fade out and become GONE when the animation ends.
     */
    private void hideSearchView() {
        mSearchLayoutLine.setVisibility(View.GONE);
        mTitleLayout.setVisibility(View.VISIBLE); // title
        mNoneSearchLayout.setVisibility(View.VISIBLE); // 伪搜索布局
        mLocationListView.setVisibility(View.VISIBLE); // 省份列表
        mLocationEmpty.setVisibility(View.GONE);

        AnimatorSet mAnimatorSet = new AnimatorSet();
        mAnimatorSet.playTogether(ObjectAnimator.ofFloat(mTitleLayout, "alpha", 0, 1),
                ObjectAnimator.ofFloat(mLocationListView, "alpha", 0, 1),
                ObjectAnimator.ofFloat(mNoneSearchLayout, "alpha", 0, 1),
                ObjectAnimator.ofFloat(mNoneSearchLayout, "translationY", ScreenUtils.dpToPx(mContext, -29), 0f), // 向下移动
                ObjectAnimator.ofFloat(mNoneSearchContentLayout, "translationX", ScreenUtils.dpToPx(mContext, -40), 0f), // 向右移动
                ObjectAnimator.ofFloat(mNoneSearchContent, "translationX", ScreenUtils.dpToPx(mContext, -80), 0f),  // 向右移动
                ObjectAnimator.ofFloat(mSearchLayout, "alpha", 1, 0),
                ObjectAnimator.ofFloat(mLocationSearchly, "alpha", 1, 0),
                ObjectAnimator.ofFloat(mHistoryLayout, "alpha", 1, 0),
                ObjectAnimator.ofFloat(mLocationCityListView, "alpha", 1, 0),
                ObjectAnimator.ofFloat(mLocationSearchCancel, "alpha", 1, 0)
        );
        mAnimatorSet.setDuration(ANIM_DURATION_TIME).start();

        mAnimatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                mSearchLayout.setVisibility(View.GONE);
                mLocationSearchly.setVisibility(View.GONE);
                mHistoryLayout.setVisibility(View.GONE);
                mLocationCityListView.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
    }

    /**
     * Entering search mode makes the search views visible before they fade in, resets the cancel
     * button's alpha after the hide animation set it to 0, and sets the title, fake bar and
     * province list GONE at the end.
     */
    private void showSearchView() {
        mSearchLayoutLine.setVisibility(View.VISIBLE);
        mSearchLayout.setVisibility(View.VISIBLE);
        mLocationSearchly.setVisibility(View.VISIBLE);
        mHistoryLayout.setVisibility(View.VISIBLE);
        mLocationCityListView.setVisibility(View.VISIBLE);
        mLocationSearchCancel.setAlpha(1);

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(ObjectAnimator.ofFloat(mTitleLayout, "alpha", 1, 0),
                ObjectAnimator.ofFloat(mLocationListView, "alpha", 1, 0),
                ObjectAnimator.ofFloat(mNoneSearchLayout, "alpha", 1, 0),
                ObjectAnimator.ofFloat(mNoneSearchLayout, "translationY", 0f, ScreenUtils.dpToPx(mContext, -29)), // 向上移动
                ObjectAnimator.ofFloat(mNoneSearchContentLayout, "translationX", 0f, ScreenUtils.dpToPx(mContext, -40)), // 向左移动
                ObjectAnimator.ofFloat(mNoneSearchContent, "translationX", 0f, ScreenUtils.dpToPx(mContext, -80)),  // 向左移动
                ObjectAnimator.ofFloat(mSearchLayout, "alpha", 0, 1),
                ObjectAnimator.ofFloat(mLocationSearchly, "alpha", 0, 1),
                ObjectAnimator.ofFloat(mHistoryLayout, "alpha", 0, 1),
                ObjectAnimator.ofFloat(mLocationCityListView, "alpha", 0, 1),
                ObjectAnimator.ofFloat(mLocationSearchCancel, "translationX", ScreenUtils.dpToPx(mContext, 40), 0f)
        );
        animatorSet.setDuration(ANIM_DURATION_TIME).start();

        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                mTitleLayout.setVisibility(View.GONE);
                mNoneSearchLayout.setVisibility(View.GONE);
                mLocationListView.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
    }

    public View getSearchLayout() {
        return mNoneSearchLayout;
    }
}
