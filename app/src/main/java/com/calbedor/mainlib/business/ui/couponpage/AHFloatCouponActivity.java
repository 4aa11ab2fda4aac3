/*
 * Shows coupon cells in a window over the calling activity, grouped into tabs, and reports the
 * cells on screen to analytics. initActivityDisplay picks one of two data sources. A data URI on
 * the intent supplies the height, title and request fields, and initData then fetches cells
 * through AHFloatCouponServant. Without a data URI, a JSON string extra is parsed and filtered in
 * parseOutJson. bindData groups cells into listMap, whose key order is the tab order, and the
 * adapter builds one AHFloatCouponFragment per key and caches it in mListFragments. The PV methods
 * read the visible range of the cached fragment at mCurrentIndex and send one of two payload
 * shapes through UmsAnalytics, while onResume and onPause add and remove an overlay on the
 * activity captured in onCreate.
 */
package com.calbedor.mainlib.business.ui.couponpage;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calbedor.ahcrashanalysis.tracer.VisitPathTracer;
import com.calbedor.commonlib.view.tabbar.AHViewPagerTabBar;
import com.calbedor.commontools.android.LogUtils;
import com.calbedor.commontools.android.ScreenUtils;
import com.calbedor.floatingball.utils.L;
import com.calbedor.mainlib.R;
import com.calbedor.mainlib.business.analysis.UmsAnalytics;
import com.calbedor.mainlib.business.analysis.UmsParams;
import com.calbedor.mainlib.business.cardbox.nonoperate.bean.CouponEntity;
import com.calbedor.mainlib.business.ui.couponpage.adapter.NoAnimationViewPager;
import com.calbedor.mainlib.business.ui.couponpage.bean.Cell;
import com.calbedor.mainlib.business.ui.couponpage.bean.PvData;
import com.calbedor.mainlib.business.ui.couponpage.bean.PvFromOutEntity;
import com.calbedor.mainlib.business.ui.couponpage.frag.AHFloatCouponFragment;
import com.calbedor.mainlib.business.ui.couponpage.net.AHFloatCouponServant;
import com.calbedor.mainlib.common.user.UserHelper;
import com.calbedor.mainlib.common.util.ActivityHeightUtil;
import com.calbedor.mainlib.common.util.LogUtil;
import com.calbedor.mainlib.common.view.BaseFragment;
import com.calbedor.mainlib.core.AHBaseFragmentActivity;
import com.calbedor.mainlib.core.AHBaseFragmentPagerAdapter;
import com.calbedor.mainlib.utils.CheckUtil;
import com.calbedor.mainlib.utils.NetUtil;
import com.calbedor.net.core.EDataFrom;
import com.calbedor.net.core.ResponseListener;
import com.calbedor.net.error.AHError;
import com.calbedor.uikit.loading.AHUILoadingView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 浮层优惠券页面
 * 数据来自 Scheme 请求或外部传入的 JSON，按 tab 分页展示并上报可见项 PV
 */
public class AHFloatCouponActivity extends AHBaseFragmentActivity {

    public static final String TAG = AHFloatCouponActivity.class.getSimpleName();
    /**
     * 默认高度比例70%
     */
    private static final String DEFAULT_HEIGHT_PERCENT = "70";
    /**
     * 第一个tab 标题
     */
    private static final String FIRST_TABNAME = "全部";
    /**
     * 外部数据传递 KEY
     */
    public static final String KEY_FROM_OUT_SET_DATA = "key_from_out_set_data";
    public static final String KEY_DATA_URL = "dataurl";
    /**
     * 透明拦截层
     */
    private View mTransparentView;
    /**
     * 打开本页面时的当前 Activity，用于添加蒙层
     */
    private Activity currentActivity;
    /**
     * 标题
     */
    private TextView mTitleView;
    private ImageView mBackView;
    private LinearLayout mDataLayout;
    /**
     * Tab 标题
     */
    private AHViewPagerTabBar mSlidingTabBar;
    private NoAnimationViewPager mViewPager;
    /**
     * 默认显示PV 特征标志
     */
    boolean mFlagFirst;
    /**
     * 界面 高度 比例
     */
    String mHeightPercent;
    /**
     * 内嵌界面 标题
     */
    String title;
    /**
     * 上报数据
     */
    String pagetags;
    /**
     * Scheme request fields, each null when the URI lacks that query key, since
     * Uri.getQueryParameter returns null for an absent key. They reach AHFloatCouponServant
     * unchanged.
     */
    String objmap;
    String args;
    String position;//内容位置信息
    String deviceid;//设备指纹
    String businessargs;//业务参数
    /**
     * 上报用的外部实体参数
     */
    String series_id;
    /**
     * These five ids are copied into mOutEntity in both modes, and both report builders send "0"
     * for any id that is empty.
     */
    String spec_id;
    String object_id;
    String articletype_id;
    String club_id;

    /**
     * Cells parsed from the external JSON; the Scheme callback passes its cells straight to
     * bindData and leaves this null. It is also null when parsing threw before the assignment, and
     * it is an empty list when the filter dropped every cell.
     */
    List<Cell> mList;
    /**
     * Handed to every fragment through setOutEntity and read by both payload builders. It stays
     * null if neither mode built it, which is why the builders test isNullEntity first.
     */
    PvFromOutEntity mOutEntity;
    /**
     * Maps tab name to cells. LinkedHashMap keeps insertion order, so the array from
     * keySet().toArray lines up with pager positions, with FIRST_TABNAME at index 0 after
     * bindData.
     */
    final Map<String, List<Cell>> listMap = new LinkedHashMap<>();
    /**
     * 缓存对象
     */
    private HashMap<String, BaseFragment> mListFragments = new HashMap<>();

    /**
     * Pager position last reported by onPageSelected. The resume and first-scroll reports use it
     * both as the mListFragments key and as the index into the listMap titles, so the two must
     * stay in the same order.
     */
    private int mCurrentIndex = 0;
    /**
     * Defaults to true, so with no intent the Scheme branches in onCreate and initData are taken.
     * initActivityDisplay overwrites it whenever an intent is present.
     */
    boolean mIsScheme = true;

    /**
     * Created on the first bindData only; a later bindData, for example after a retry, reuses it
     * and the pager wiring.
     */
    private AHBaseFragmentPagerAdapter baseFragmentPagerAdapter;

    /**
     * Single status view for the initial, offline, failed and empty states. Its action listener
     * drives retries through initData.
     */
    private AHUILoadingView mAHErrorLayout;

    /**
     * Static join-point parts built once by ajc$preClinit in the static initializer.
     * Factory.makeJP receives them in onCreate, onResume and onDestroy in that order, so
     * VisitPathTracer gets the matching method signature for each hook.
     */
    private static JoinPoint.StaticPart ajc$tjp_0;
    private static JoinPoint.StaticPart ajc$tjp_1;
    private static JoinPoint.StaticPart ajc$tjp_2;

    static {
        ajc$preClinit();
    }

    private static void ajc$preClinit() {
        Factory factory = new Factory("AHFloatCouponActivity.java", AHFloatCouponActivity.class);
        ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("4", "onCreate", "com.calbedor.mainlib.business.ui.couponpage.AHFloatCouponActivity", "android.os.Bundle", "bundle", "", "void"), 123);
        ajc$tjp_1 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onResume", "com.calbedor.mainlib.business.ui.couponpage.AHFloatCouponActivity", "", "", "", "void"), 859);
        ajc$tjp_2 = factory.makeSJP("method-execution", factory.makeMethodSig("4", "onDestroy", "com.calbedor.mainlib.business.ui.couponpage.AHFloatCouponActivity", "", "", "", "void"), 910);
    }

    @Override
    protected void onCreate(Bundle bundle) {
        // The tracer hook runs before every other step of onCreate. Any Throwable it throws is
        // rethrown as a RuntimeException, so a failing hook stops the activity from being created.
        JoinPoint makeJP = Factory.makeJP(ajc$tjp_0, this, this, bundle);
        try {
            VisitPathTracer aspectOf = VisitPathTracer.aspectOf();
            aspectOf.onActivityCreateBefore(makeJP);
        } catch (Throwable e) {
            throw new RuntimeException(e);
        }
        // Read before super.onCreate and before this page sets its own content. showMarkLayer
        // later adds and removes its overlay on this activity's content view.
        currentActivity = UserHelper.getCurrentActivity();
        // Must run before setContentView, initView and initData. It fixes mIsScheme, the title and
        // the report fields, and in Scheme mode it rewrites the intent data that the height setup
        // below depends on.
        initActivityDisplay();
        setActivityAnimationStyle(1);
        super.onCreate(bundle);
        setContentView(R.layout.activity_float_coupon_layout);
        // initView comes before initData because initData writes to mTitleView, mAHErrorLayout and
        // mDataLayout, which are null until found here.
        initView();
        initData();
        // Height setup runs after initData, using the mode settled by initActivityDisplay. Scheme
        // mode hands sizing to ActivityHeightUtil. External mode sizes the window from
        // mHeightPercent through initActivityHeight.
        if (mIsScheme) {
            ActivityHeightUtil.initActivityHeight(this);
        } else {
            initActivityHeight(this);
        }
        try {
            Window window = getWindow();
            if (window != null) {
                // Clears the content view's background to transparent and gives the decor's first
                // child the float background drawable. Any exception here is only printed, and the
                // page still opens.
                window.getDecorView().findViewById(android.R.id.content).setBackgroundColor(0);
                Drawable drawable = getResources().getDrawable(R.drawable.ahlib_float_activity_bg);
                ((ViewGroup) window.getDecorView()).getChildAt(0).setBackgroundDrawable(drawable);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 按外部设置的高度比例设置窗口高度
     *
     * @param activity
     */
    private void initActivityHeight(Activity activity) {

        // A null activity leaves the window attributes untouched.
        if (null == activity) {
            return;
        }
        /**
         * dimAmount 0f：背景不变暗
         */
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.dimAmount = 0f;
        /**
         * 加载高度
         * 从外部获取 高度比例
         */
        int screenHeight = ScreenUtils.getScreenHeight(activity);
        // Example: a 2000 px screen at 70 percent gives 1400, which takes the sized branch. A
        // percent of 100 or more gives a height at or above the screen height, and 0 or less gives
        // 0 or below; both take the full-window branch.
        int configHeight = getConfigHeight();
        if (configHeight <= 0 || configHeight >= screenHeight) {
            /**
             * 异常打开全屏模式
             */
            lp.gravity = Gravity.FILL;
            // The return skips the width, height and status-bar steps, so the full-window case
            // keeps whatever width and height lp already held.
            activity.getWindow().setAttributes(lp);
            return;
        }
        /**
         * 设置Gravity 方向
         * 设置  WIDTH   HEIGHT
         */
        lp.gravity = Gravity.BOTTOM;
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = configHeight;
        /**
         * 应用设置
         */
        activity.getWindow().setAttributes(lp);
        /**
         * 设置 状态栏 模式
         */
        ActivityHeightUtil.showStatusBar(activity, false);
    }

    public void initActivityDisplay() {
        // With no intent, neither branch runs and every field keeps its default, including
        // mIsScheme as true.
        if (getIntent() != null) {
            Intent intent = getIntent();
            // Any data URI selects Scheme mode. Otherwise the page depends on the
            // KEY_FROM_OUT_SET_DATA extra alone.
            if (intent.getData() != null) {
                mIsScheme = true;
                LogUtils.d(TAG, "---->Scheme的逻辑");
                Uri uri = intent.getData();
                String heightPercent = uri.getQueryParameter("heightPercent");
                // An empty or missing value falls back to "70". A value of 0, or one that fails to
                // parse, calls finish(), but the method keeps going: it still appends the raw
                // value to the URI and fills the fields below.
                if (TextUtils.isEmpty(heightPercent)) {
                    heightPercent = DEFAULT_HEIGHT_PERCENT;
                } else {
                    int height = 0;
                    try {
                        height = Integer.parseInt(heightPercent);
                        if (height == 0) {
                            AHFloatCouponActivity.this.finish();
                        }
                    } catch (Exception e) {
                        LogUtil.e(TAG, ",,,,parseInt(heightPercent)(E):" + e.getMessage());
                        AHFloatCouponActivity.this.finish();
                    }
                }
                // The percent, or the default 70 when the query has none, is appended to the
                // intent data as key_activity_height. This happens before onCreate calls
                // ActivityHeightUtil.initActivityHeight(this). It is joined with "&" when the
                // data URI already has a query string, and with "?" otherwise.
                StringBuilder buffer = new StringBuilder();
                buffer.append(intent.getDataString());
                buffer.append(uri.getQuery() == null ? "?" : "&");
                buffer.append("key_activity_height").append("=").append(heightPercent);
                Uri url = Uri.parse(buffer.toString());
                intent.setData(url);

                // uri is the original data read before setData replaced it, so these reads never
                // see the appended key_activity_height.
                title = uri.getQueryParameter("title");
                pagetags = uri.getQueryParameter("pagetags");
                objmap = uri.getQueryParameter("objmap");
                args = uri.getQueryParameter("args");
                series_id = uri.getQueryParameter("series_id");
                spec_id = uri.getQueryParameter("spec_id");
                object_id = uri.getQueryParameter("object_id");
                articletype_id = uri.getQueryParameter("articletype_id");
                club_id = uri.getQueryParameter("club_id");
                position = uri.getQueryParameter("position");
                deviceid = uri.getQueryParameter("deviceid");
                businessargs = uri.getQueryParameter("businessargs");
                // Built from the same five ids as in parseOutJson, so the reports read one
                // PvFromOutEntity shape whichever mode filled it.
                mOutEntity = new PvFromOutEntity();
                mOutEntity.setArticletype_id(articletype_id);
                mOutEntity.setClub_id(club_id);
                mOutEntity.setObject_id(object_id);
                mOutEntity.setSeries_id(series_id);
                mOutEntity.setSpec_id(spec_id);
                if (LogUtils.isDebug) {
                    LogUtils.d(TAG, "------>  Scheme的逻辑 mOutEntity.>：" + mOutEntity.toString());
                }
            } else {
                /**
                 * 外部设置数据
                 */
                LogUtils.d(TAG, "---->外部设置数据");
                // External mode skips the network check in initData because the cells arrive with
                // the intent.
                mIsScheme = false;
                final String data = intent.getStringExtra(KEY_FROM_OUT_SET_DATA);
                // When CheckUtil.isEmpty(data) holds, nothing is parsed and the title, ids, height
                // percent and mList keep their defaults.
                if (!CheckUtil.isEmpty(data)) {

                    // The JSON is parsed here, so mHeightPercent, title, mOutEntity and mList
                    // are set before the height setup and initData read them.
                    parseOutJson(data);
                }
                if (LogUtils.isDebug) {
                    LogUtils.d(TAG, "--->gain out Data JSON:" + data);
                }
            }
        }
    }

    /**
     * 按高度比例计算窗口高度
     *
     * @return
     */
    private int getConfigHeight() {
        // 70 is the fallback when parsing fails. Trace for "abc": the inner catch calls finish(),
        // the outer parse throws again and is caught, height stays 70, and the method still
        // returns 70% of the screen height.
        int height = 70;
        try {
            if (TextUtils.isEmpty(mHeightPercent)) {
                mHeightPercent = DEFAULT_HEIGHT_PERCENT;
            } else {
                try {
                    height = Integer.parseInt(mHeightPercent);
                    if (height == 0) {
                        AHFloatCouponActivity.this.finish();
                    }
                } catch (Exception e) {
                    LogUtil.e(TAG, ",,,,外部设置数据 parseInt(heightPercent)(E):" + e.getMessage());
                    AHFloatCouponActivity.this.finish();
                }
            }
            // Parses again. This also covers the empty case, where mHeightPercent was just set to
            // "70" and the inner block did not parse.
            height = Integer.parseInt(mHeightPercent);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Integer arithmetic truncates. Example: 2340 * 70 / 100 gives 1638.
        return ScreenUtils.getScreenHeight(AHFloatCouponActivity.this) * height / 100;
    }

    /**
     * 解析外部传入的 JSON 数据
     *
     * @param data 外部传入的 JSON
     */
    private void parseOutJson(String data) {
        try {
            // Any exception below ends the whole parse, such as a cells entry that is not an
            // object. Fields already assigned keep their values, and mList is not assigned.
            JSONObject object = new JSONObject(data);
            // optString returns "" for a missing key, so an absent heightPercent reaches
            // getConfigHeight as empty and becomes 70.
            mHeightPercent = object.optString("heightPercent");
            title = object.optString("title");
            /**
             *  "articletype_id": 0, // 文章类型 文章传1000,文章转发传1001
             * 	"club_id": 0,        // 论坛Id
             * 	"object_id": 0,      // 日常文章动态id
             * 	"series_id": 12313,  // 车系Id
             * 	"spec_id": 1123123   // 车型id
             */
            articletype_id = object.optString("articletype_id");
            club_id = object.optString("club_id");
            object_id = object.optString("object_id");
            series_id = object.optString("series_id");
            spec_id = object.optString("spec_id");
            mOutEntity = new PvFromOutEntity();
            mOutEntity.setArticletype_id(articletype_id);
            mOutEntity.setClub_id(club_id);
            mOutEntity.setObject_id(object_id);
            mOutEntity.setSeries_id(series_id);
            mOutEntity.setSpec_id(spec_id);
            if (LogUtils.isDebug) {
                LogUtils.d(TAG, "------>  parseOutJson mOutEntity>：" + mOutEntity.toString());
            }
            JSONArray jsonArray = object.optJSONArray("cells");
            // A missing or empty cells array leaves mList as it was, so initData sees the same
            // list it had before.
            if (jsonArray != null && jsonArray.length() > 0) {
                List<Cell> list = new ArrayList<>();
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    Cell cell = new Cell();
                    JSONObject objResource = jsonObject.optJSONObject("resourcedata");
                    CouponEntity couponEntity = new CouponEntity();
                    // When resourcedata is absent, the CouponEntity keeps its constructor defaults
                    // and only the style filter below decides whether the cell survives.
                    if (!CheckUtil.isEmpty(objResource)) {
                        couponEntity.setTitle(objResource.optString("title"));
                        couponEntity.setPicUrl(objResource.optString("picurl"));
                        couponEntity.setButton(objResource.optString("button"));
                        couponEntity.setTabname(objResource.optString("tabname"));
                        couponEntity.setPrice(objResource.optString("price"));
                        couponEntity.setSubtitle(objResource.optString("subtitle"));
                        couponEntity.setMarkColor(objResource.optString("markcolor"));
                        couponEntity.setText(objResource.optString("text"));
                        couponEntity.setTag1(objResource.optString("tag1"));
                        couponEntity.setTag2(objResource.optString("tag2"));
                        couponEntity.setTicketname(objResource.optString("ticketname"));
                        /**
                         * style 可能不是数字
                         */
                        try {
                            // A missing style comes back as "", which fails to parse. The
                            // resulting -1 then fails the style filter and drops the cell.
                            couponEntity.setStyle(Integer.parseInt(objResource.optString("style")));
                        } catch (Exception e) {
                            couponEntity.setStyle(-1);
                        }
                        couponEntity.setLinkurl(objResource.optString("linkurl"));
                        couponEntity.setMark(objResource.optString("mark"));
                        couponEntity.setPriceUnit(objResource.optString("priceunit"));
                        // optInt gives 0 for a missing or non-numeric position. pvBeidouShow later
                        // sends this value as "p".
                        couponEntity.setPosition(objResource.optInt("position"));
                        couponEntity.setObjectid(objResource.optString("objectid"));
                    }
                    if (LogUtil.isDebug) {
                        LogUtil.d(TAG, ",,,,resourceStyle:" + couponEntity.toString());
                    }
                    // A cell is kept only if its style is 1, 2 or 3 and its title, subtitle,
                    // linkurl and picUrl are all non-empty; style 1 also needs price and
                    // priceUnit. Example: style 2 without a price is kept, while style 1 without a
                    // priceunit is dropped.
                    if (couponEntity.getStyle() == 1
                            || couponEntity.getStyle() == 2
                            || couponEntity.getStyle() == 3) {
                        if (!TextUtils.isEmpty(couponEntity.getTitle())
                                && !TextUtils.isEmpty(couponEntity.getSubtitle())
                                && !TextUtils.isEmpty(couponEntity.getLinkurl())
                                && !TextUtils.isEmpty(couponEntity.getPicUrl())) {

                            if (couponEntity.getStyle() == 1
                                    && (TextUtils.isEmpty(couponEntity.getPrice()) || TextUtils.isEmpty(couponEntity.getPriceUnit()))) {
                                /**
                                 * 样式1 缺少价格，不显示
                                 */
                                continue;
                            }
                        } else {
                            /**
                             * 没有数据产生
                             */
                            continue;
                        }
                    } else {
                        /**
                         * 没有数据产生
                         */
                        continue;
                    }
                    cell.setResourcedata(couponEntity);
                    // pvdata decides the report shape later. A string is stored as pvdataString
                    // and leads to pvBeidouShow. An object becomes a PvData and leads to pvShow.
                    // Any other type, such as a number, sets neither.
                    Object pvData = jsonObject.opt("pvdata");
                    if (pvData != null) {
                        if (pvData instanceof String) {
                            cell.setPvdataString((String) pvData);
                        } else {
                            /**
                             * pvdata 也可能是 JSON 对象
                             */
                            if (pvData instanceof JSONObject) {
                                PvData pv = new PvData();
                                // Even when CheckUtil.isEmpty reports the object empty, an empty
                                // PvData is still attached, so pvShow finds a PvData and falls
                                // back to "0" per field.
                                if (!CheckUtil.isEmpty(pvData)) {
                                    pv.setItem_id(((JSONObject) pvData).optString("item_id"));
                                    pv.setItem_type(((JSONObject) pvData).optString("item_type"));
                                    pv.setPosition(((JSONObject) pvData).optString("position"));
                                    pv.setProduct_type(((JSONObject) pvData).optString("product_type"));
                                    pv.setYldf_locationid(((JSONObject) pvData).optString("yldf_locationid"));
                                }
                                cell.setPvdata(pv);
                            }
                        }
                    }
                    list.add(cell);
                }
                // Assigned only after the whole loop succeeds. The list may be empty when every
                // cell was filtered, and initData then shows the no-data state.
                mList = list;
                if (LogUtils.isDebug) {
                    LogUtils.d(TAG, "------>    dparseData end: list#:" + list);
                    if (!CheckUtil.isEmpty(list)) {
                        LogUtils.d(TAG, "------>    dparseData end: list:" + list.toString());
                    }
                }
            }
        } catch (Exception e) {
            LogUtils.e(TAG, "---->parseData E:" + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Binds the views once per onCreate. The close button only calls finish(), and onPause then
     * removes the overlay.
     */
    private void initView() {
        mTitleView = (TextView) findViewById(R.id.coupon_page_title_view);
        mBackView = (ImageView) findViewById(R.id.coupon_page_close_view);
        mBackView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AHFloatCouponActivity.this.finish();
            }
        });

        mDataLayout = (LinearLayout) findViewById(R.id.coupon_page_data_layout);
        mSlidingTabBar = (AHViewPagerTabBar) findViewById(R.id.coupon_page_view_pager_bar);
        mViewPager = (NoAnimationViewPager) findViewById(R.id.coupon_page_view_pager);
        mAHErrorLayout = (AHUILoadingView) findViewById(R.id.coupon_page_error_layout);
        // The status view starts visible with loading type 4. initData later hides it or switches
        // it to type 1 or 3 once the outcome is known.
        mAHErrorLayout.setLoadingType(4);
        mAHErrorLayout.setVisibility(View.VISIBLE);
        mAHErrorLayout.setActionListener(new AHUILoadingView.LoadActionListener() {
            @Override
            public void onFailStatusAction(View view) {
                mAHErrorLayout.setVisibility(View.VISIBLE);
                mAHErrorLayout.setLoadingType(4);
                initData();
            }

            @Override
            public void onNoDataStatusAction(View view) {
                mAHErrorLayout.setVisibility(View.VISIBLE);
                mAHErrorLayout.setLoadingType(3);
            }
        });

        // Tab bar style is set here, before bindData binds it to the pager, so the first tabs
        // drawn already use it.
        mSlidingTabBar.setKeepCenterOnScrolling(true);
        mSlidingTabBar.setStyle(1);
        mSlidingTabBar.setBackgroundColor(Color.TRANSPARENT);
    }

    /**
     * Scheme 模式请求数据，外部模式使用已解析的数据
     */
    private void initData() {
        mTitleView.setText(TextUtils.isEmpty(title) ? "相关优惠" : title);
        // Only Scheme mode needs the network. External cells are already in memory and bind
        // offline.
        if (!NetUtil.CheckNetState() && mIsScheme) {
            mAHErrorLayout.setLoadingType(1);
            mAHErrorLayout.setVisibility(View.VISIBLE);
            mDataLayout.setVisibility(View.GONE);
            return;
        }
        LogUtils.d(TAG, "--->initData:mList:" + (CheckUtil.isEmpty(mList) ? "list isNull" : mList
                .toString()));
        // External mode binds mList directly and never sends a request.
        if (!mIsScheme) {
            if (!CheckUtil.isEmpty(mList)) {
                bindData(mList);
                mAHErrorLayout.setVisibility(View.GONE);
                mDataLayout.setVisibility(View.VISIBLE);
            } else {
                /**
                 * 显示空数据界面
                 */
                mDataLayout.setVisibility(View.GONE);
                mAHErrorLayout.setLoadingType(3);
                mAHErrorLayout.setNoDataContent("暂无数据");
                mAHErrorLayout.setVisibility(View.VISIBLE);
            }
        } else {
            // A new servant on each call. The listener calls bindData on success, so listMap and
            // the tabs fill only after the response arrives.
            AHFloatCouponServant mFloatCouponServant = new AHFloatCouponServant();
            mFloatCouponServant.requestCouponData(pagetags, objmap, args,
                    position, deviceid, businessargs, new ResponseListener<List<Cell>>() {
                        @Override
                        public void onReceiveData(List<Cell> cells, EDataFrom eDataFrom, Object requestTag) {
                            // A null or empty response shows the same no-data state as an empty
                            // external list.
                            if (cells != null && !cells.isEmpty()) {
                                bindData(cells);
                                mAHErrorLayout.setVisibility(View.GONE);
                                mDataLayout.setVisibility(View.VISIBLE);
                            } else {
                                /**
                                 * 显示空数据界面
                                 */
                                mDataLayout.setVisibility(View.GONE);
                                mAHErrorLayout.setLoadingType(3);
                                mAHErrorLayout.setNoDataContent("暂无数据");
                                mAHErrorLayout.setVisibility(View.VISIBLE);

                            }
                        }

                        @Override
                        public void onFailure(AHError ahError, Object requestTag) {
                            if (LogUtils.isDebug) {
                                if (ahError != null) {
                                    LogUtils.d(TAG, ",,,,,,error#Code:" + ahError
                                            .errorcode + "，，，，MSG:" + ahError.errorMsg);
                                }
                            }
                            // The failure path shows the same loading type 1 state as the offline
                            // check above, whether or not ahError is null.
                            mDataLayout.setVisibility(View.GONE);
                            mAHErrorLayout.setLoadingType(1);
                            mAHErrorLayout.setVisibility(View.VISIBLE);
                        }
                    });
        }
    }

    private void bindData(List<Cell> cells) {
        // FIRST_TABNAME goes in first so it is key 0 and the full list backs the first tab. The
        // loop then adds each cell to a list per tabname. Example: cells with tabs A, B, A and an
        // empty one give keys 全部 (4 cells), A (2) and B (1).
        listMap.put(FIRST_TABNAME, cells);
        for (Cell c : cells) {
            if (!CheckUtil.isEmpty(c)) {
                // Cells with an empty tabname appear only under FIRST_TABNAME.
                if (TextUtils.isEmpty(c.getResourcedata().getTabname()))
                    continue;
                if (!listMap.containsKey(c.getResourcedata().getTabname())) {
                    List<Cell> list = new ArrayList<>();
                    list.add(c);
                    listMap.put(c.getResourcedata().getTabname(), list);
                } else {
                    // get returns the list already stored in the map, so add alone updates it; the
                    // put stores the same reference again.
                    List<Cell> newList = listMap.get(c.getResourcedata().getTabname());
                    newList.add(c);
                    listMap.put(c.getResourcedata().getTabname(), newList);
                }
            }
        }
        final FragmentManager fragmentManager = getSupportFragmentManager();
        // Only the first call builds the adapter and binds the tab bar. A later call only changes
        // listMap and sets the page listener again.
        if (baseFragmentPagerAdapter == null) {
            baseFragmentPagerAdapter = new AHBaseFragmentPagerAdapter(fragmentManager) {

                @Override
                public int getCount() {
                    // The tab count equals the number of listMap keys, including FIRST_TABNAME.
                    return listMap.keySet().size();
                }

                @Override
                public CharSequence getPageTitle(int position) {
                    // Titles other than FIRST_TABNAME carry their cell count; for example, tab A
                    // with 2 cells reads "A(2)" while the first tab shows its name alone.
                    String[] titles = listMap.keySet().toArray(new String[listMap.keySet().size()]);
                    StringBuilder title = new StringBuilder();
                    if (listMap != null && !listMap.entrySet().isEmpty() && listMap.entrySet().size() > 0 && titles != null && position < titles.length) {
                        if (FIRST_TABNAME.equals(titles[position])) {
                            title.append(titles[position]);
                        } else {
                            title.append(titles[position]);
                            title.append("(");
                            title.append(listMap.get(titles[position]).size());
                            title.append(")");
                        }
                    } else {
                        title.append(titles[position]);
                    }
                    return title.toString();
                }

                @Override
                public Fragment getItem(int position) {
                    // Each call builds a new fragment and overwrites the cache entry for that
                    // position string. The PV code therefore reads whichever fragment getItem
                    // built most recently for that position. An out-of-range position returns
                    // null.
                    if (position >= 0 && position < listMap.keySet().size()) {
                        AHFloatCouponFragment couponFragment = new AHFloatCouponFragment();
                        String[] titles = listMap.keySet().toArray(new String[listMap.keySet().size()]);
                        couponFragment.setData(listMap.get(titles[position]));
                        couponFragment.setOutEntity(mOutEntity);
                        mListFragments.put(String.valueOf(position), couponFragment);
                        return couponFragment;
                    } else {
                        return null;
                    }
                }
            };
            // The tab bar is bound only after the adapter is set; position 0 is then selected
            // without animation and the tab adapter refreshed.
            mViewPager.setAdapter(baseFragmentPagerAdapter);
            mSlidingTabBar.setViewPager(mViewPager);
            mViewPager.setCurrentItem(0, false);
            mSlidingTabBar.getAdapter().notifyDataSetChanged();
        }

        // Set on every bindData call. Scrolls feed the one-time first report, and selections feed
        // the per-page report.
        mSlidingTabBar.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                if (LogUtils.isDebug) {
                    LogUtils.d(TAG, ",,,,,,onPageScrolled:" + position);
                }
                // Every scroll event calls this; mFlagFirst turns it into a no-op after the first
                // range that passes the bounds check.
                firstFraShowPV();
            }

            @Override
            public void onPageSelected(int position) {
                if (LogUtils.isDebug) {
                    LogUtils.d(TAG, ",,,onPageSelected:" + position);
                }
                // mCurrentIndex is updated before the report, so later resume and first-scroll
                // reports also use the selected page.
                mCurrentIndex = position;
                pageSelectPvShow(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * 选中的界面 上报PV
     *
     * @param position view Pager 位置
     */
    private void pageSelectPvShow(final int position) {
        try {
            // Looks the fragment up in the cache that getItem fills. If the position has no cached
            // AHFloatCouponFragment, the outer catch ends the call with no report.
            final AHFloatCouponFragment curFra = (AHFloatCouponFragment) mListFragments.get(String.valueOf(position));
            final String[] titles = listMap.keySet().toArray(new String[listMap.keySet().size()]);
            // Posting to the list's queue reads the visible range after pending layout, so a
            // freshly selected page reports the rows it actually shows.
            curFra.listView.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        int firstPos = curFra.listView.getFirstVisiblePosition();
                        int lastPos = curFra.listView.getLastVisiblePosition();
                        if (LogUtils.isDebug)
                            LogUtils.d(TAG, ",,,,,,onPageSelected:(firstPos)" + firstPos + ",,,lastPos" + lastPos + ",,list:" + listMap.get(titles[position]).toString());
                        List<Cell> mList = listMap.get(titles[position]);
                        if (CheckUtil.isEmpty(mList))
                            return;
                        if (LogUtils.isDebug)
                            LogUtil.d(TAG, ",,,,onScroll#mlist.size():" + mList.toString());
                        // The visible range is inclusive, so subList runs from firstPos to lastPos
                        // + 1. Example: firstPos 0, lastPos 3 and 10 cells report cells 0 to 3. A
                        // lastPos of -1 gives an empty sub, which the isEmpty check stops. A range
                        // past the end of the list reports nothing.
                        if (firstPos >= 0 && firstPos < mList.size() && lastPos + 1 >= 0 && lastPos + 1 <= mList.size()) {
                            List<Cell> sub = mList.subList(firstPos, lastPos + 1);
                            if (!CheckUtil.isEmpty(sub)) {
                                /**
                                 * 设置上报自定义数据
                                 */
                                if (TextUtils.isEmpty(sub.get(0).getPvdataString())) {
                                    pvShow(sub);
                                } else {
                                    pvBeidouShow(sub);
                                }
                            }
                        }
                    } catch (Exception e) {
                        LogUtils.e(TAG, ",,,,,,,pageSelectPvShow#post e:" + e.getMessage());
                    }
                }
            });
        } catch (Exception e) {

        }
    }

    /**
     * 页面首次滑动时上报当前页可见项 PV（只上报一次）
     */
    private void firstFraShowPV() {
        // Same steps as pageSelectPvShow, but for mCurrentIndex and gated by mFlagFirst.
        if (!mFlagFirst) {
            try {
                final String[] titles = listMap.keySet().toArray(new String[listMap.keySet().size()]);
                // Until the pager has built enough fragments to cover mCurrentIndex, the method
                // returns and leaves the flag false for the next scroll.
                if (mCurrentIndex >= mListFragments.size()) {
                    return;
                }
                final AHFloatCouponFragment curFrag = (AHFloatCouponFragment) mListFragments.get(String.valueOf(mCurrentIndex));
                curFrag.listView.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            int firstPos = curFrag.listView.getFirstVisiblePosition();
                            int lastPos = curFrag.listView.getLastVisiblePosition();
                            LogUtils.d(TAG, ",,,,,,onPageSelected:(firstPos)" + firstPos + ",,,lastPos" + lastPos + ",,list:" + listMap.get(titles[mCurrentIndex]).toString());
                            List<Cell> mList = listMap.get(titles[mCurrentIndex]);
                            if (CheckUtil.isEmpty(mList))
                                return;
                            if (LogUtils.isDebug)
                                LogUtil.d(TAG, ",,,,onScroll#mlist.size():" + mList.toString());
                            if (firstPos >= 0 && firstPos < mList.size() && lastPos + 1 >= 0 && lastPos + 1 <= mList.size()) {
                                List<Cell> sub = mList.subList(firstPos, lastPos + 1);
                                if (!CheckUtil.isEmpty(sub)) {
                                    /**
                                     * 设置上报自定义数据
                                     */
                                    if (TextUtils.isEmpty(sub.get(0).getPvdataString())) {
                                        pvShow(sub);
                                    } else {
                                        pvBeidouShow(sub);
                                    }
                                }
                                // Set once the range passes the bounds check, even when sub turns
                                // out empty. From then on this method does nothing.
                                mFlagFirst = true;
                            }
                        } catch (Exception e) {
                            LogUtils.e(TAG, ",,,,,firstFraShowPV#curFrag.listView.post# E:" + e.getMessage());
                        }
                    }
                });
            } catch (Exception e) {
                LogUtils.d(TAG, ",,,,,,onPageScrolled#E:" + e.getMessage());
            }
        }
    }

    /**
     * 上报 itemlist：公共参数加每项的 p、object_id、stra
     *
     * @param sub
     */
    private void pvBeidouShow(List<Cell> sub) {
        // Builds the itemlist payload. Common ids from mOutEntity sit at the top level, and each
        // visible cell adds an entry with its p, object_id and stra (its pvdata string).
        UmsParams params = new UmsParams();
        try {
            if(CheckUtil.isEmpty(sub)){
                return ;
            }

            JSONObject jsonObjectCommon = new JSONObject();
            /**
             *   公共参数
             */
            boolean isNullEntity = CheckUtil.isEmpty(mOutEntity);
            // Each common id falls back to "0" when mOutEntity is null or the id is empty.
            // isNullEntity is tested first, so no getter is called on a null entity.
            jsonObjectCommon.put("series_id", isNullEntity || CheckUtil.isEmpty(mOutEntity.getSeries_id()) ? "0" : mOutEntity.getSeries_id());
            jsonObjectCommon.put("spec_id", isNullEntity || CheckUtil.isEmpty(mOutEntity.getSpec_id()) ? "0" : mOutEntity.getSpec_id());
            jsonObjectCommon.put("object_id", isNullEntity || CheckUtil.isEmpty(mOutEntity.getObject_id()) ? "0" : mOutEntity.getObject_id());
            jsonObjectCommon.put("articletype_id", isNullEntity || CheckUtil.isEmpty(mOutEntity.getArticletype_id()) ? "0" : mOutEntity.getArticletype_id());
            jsonObjectCommon.put("club_id", isNullEntity || CheckUtil.isEmpty(mOutEntity.getClub_id()) ? "0" : mOutEntity.getClub_id());
            JSONArray jsonArrayCommon = new JSONArray();
            for (Cell c : sub) {
                JSONObject itemCommon = new JSONObject();
                try {
                    // Each item field sits in its own try, so one failing field becomes "0"
                    // instead of dropping the item or the whole report.
                    itemCommon.put("p", CheckUtil.isEmpty(Integer.valueOf(c.getResourcedata().getPosition())) ? "0" : Integer.valueOf(c.getResourcedata().getPosition()));
                } catch (Exception e) {
                    itemCommon.put("p", "0");
                }
                try {
                    itemCommon.put("object_id", CheckUtil.isEmpty(c.getResourcedata().getObjectid()) ? "0" : c.getResourcedata().getObjectid());
                } catch (Exception e) {
                    itemCommon.put("object_id", "0");
                }
                try {
                    // stra carries the cell's raw pvdata string; pageSelectPvShow and the other
                    // callers pick this method only when the first cell has one.
                    itemCommon.put("stra", TextUtils.isEmpty(c.getPvdataString()) ? "0" : c.getPvdataString());
                } catch (Exception e) {
                    itemCommon.put("stra", "0");
                }
                jsonArrayCommon.put(itemCommon);
                try {
                    // An empty JSON object is added after every cell except the last, with the
                    // position found through indexOf. Example: three cells give item, {}, item,
                    // {}, item.
                    if (sub.indexOf(c) < sub.size() - 1) {
                        jsonArrayCommon.put(new JSONObject());
                    }
                } catch (Exception e) {

                }
            }
            jsonObjectCommon.put("itemlist", jsonArrayCommon);

            // The whole object goes as one string under argv. The event name is the same as in
            // pvShow, and the payloads differ in itemlist versus sku and yldf_locationid.
            params.put("argv", jsonObjectCommon.toString());
            UmsAnalytics.postEventWithShowParams("yldf_entry_common", params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 上报 SKU
     *
     * @param sub
     */
    private void pvShow(List<Cell> sub) {
        UmsParams params = new UmsParams();
        try {
            if(CheckUtil.isEmpty(sub)){
                return ;
            }
            JSONObject jsonObject = new JSONObject();
            try {
                // yldf_locationid comes from the first visible cell only. If that cell has no
                // PvData, the getter throws and "0" is used.
                jsonObject.put("yldf_locationid", !CheckUtil.isEmpty(sub.get(0).getPvdata().getYldf_locationid()) ? sub.get(0).getPvdata().getYldf_locationid() : "0");
            } catch (Exception e) {
                jsonObject.put("yldf_locationid", "0");
            }
            /**
             *   添加公共参数
              */
            boolean isNullEntity = CheckUtil.isEmpty(mOutEntity);
            jsonObject.put("series_id", isNullEntity || CheckUtil.isEmpty(mOutEntity.getSeries_id()) ? "0" : mOutEntity.getSeries_id());
            jsonObject.put("spec_id", isNullEntity || CheckUtil.isEmpty(mOutEntity.getSpec_id()) ? "0" : mOutEntity.getSpec_id());
            jsonObject.put("object_id", isNullEntity || CheckUtil.isEmpty(mOutEntity.getObject_id()) ? "0" : mOutEntity.getObject_id());
            jsonObject.put("articletype_id", isNullEntity || CheckUtil.isEmpty(mOutEntity.getArticletype_id()) ? "0" : mOutEntity.getArticletype_id());
            jsonObject.put("club_id", isNullEntity || CheckUtil.isEmpty(mOutEntity.getClub_id()) ? "0" : mOutEntity.getClub_id());
            /**
             * 	"sku":[
             * 				{"item_type":"1", "product_type":"101", "item_id":"1311","position":"1"},
             * 				...
             *               ]
             */
            JSONArray jsonArray = new JSONArray();
            // One sku entry per visible cell, each field in its own try. A cell with no PvData,
            // such as one whose pvdata was a string, sends "0" for all four fields.
            for (Cell c : sub) {
                JSONObject itemSub = new JSONObject();
                try {
                    itemSub.put("item_type", !CheckUtil.isEmpty(c.getPvdata().getItem_type()) ? c.getPvdata().getItem_type() : "0");
                } catch (Exception e) {
                    itemSub.put("item_type", "0");
                }
                try {
                    itemSub.put("product_type", !CheckUtil.isEmpty(c.getPvdata().getProduct_type()) ? c.getPvdata().getProduct_type() : "0");
                } catch (Exception e) {
                    itemSub.put("product_type", "0");
                }
                try {
                    itemSub.put("item_id", !CheckUtil.isEmpty(c.getPvdata().getItem_id()) ? c.getPvdata().getItem_id() : "0");
                } catch (Exception e) {
                    itemSub.put("item_id", "0");
                }
                try {
                    itemSub.put("position", !CheckUtil.isEmpty(c.getPvdata().getPosition()) ? c.getPvdata().getPosition() : "0");
                } catch (Exception e) {
                    itemSub.put("position", "0");
                }
                jsonArray.put(itemSub);
            }
            // The sku array sits beside the common ids at the top level, with one entry per
            // visible cell in list order.
            jsonObject.put("sku", jsonArray);
            params.put("argv", jsonObject.toString());
            UmsAnalytics.postEventWithShowParams("yldf_entry_common", params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        // Same tracer hook as in onCreate, run before super.onResume; a failure aborts the resume.
        JoinPoint makeJP = Factory.makeJP(ajc$tjp_1, this, this);
        try {
            VisitPathTracer aspectOf = VisitPathTracer.aspectOf();
            aspectOf.onActivityResumeBefore(makeJP);
        } catch (Throwable e) {
            throw new RuntimeException(e);
        }
        super.onResume();
        // The overlay is added on each resume and removed in onPause. Android runs onPause before
        // any later onResume, so the reused mTransparentView is detached before it is added again.
        showMarkLayer(true);
        if (LogUtils.isDebug)
            LogUtils.d(TAG, ",,,,,,onResume#CurPos:" + mCurrentIndex);
        // Unlike the other reports, this runs at once rather than posted. If mCurrentIndex has no
        // cached fragment yet, the lookup fails and the catch ends it without a report.
        onResumePvShow();
    }

    /**
     * 恢复 正常 PV 上报
     */
    private void onResumePvShow() {
        try {
            final String[] titles = listMap.keySet().toArray(new String[listMap.keySet().size()]);
            // The list view's visible range is read directly, so the rows it gives are those laid
            // out at the time of the resume.
            final AHFloatCouponFragment curFrag = (AHFloatCouponFragment) mListFragments.get(String.valueOf(mCurrentIndex));
            int firstPos = curFrag.listView.getFirstVisiblePosition();
            int lastPos = curFrag.listView.getLastVisiblePosition();
            LogUtils.d(TAG, ",,,,,,onPageSelected:(firstPos)" + firstPos + ",,,lastPos" + lastPos + ",,list:" + listMap.get(titles[mCurrentIndex]).toString());
            List<Cell> mList = listMap.get(titles[mCurrentIndex]);
            if (CheckUtil.isEmpty(mList))
                return;
            if (LogUtils.isDebug)
                LogUtil.d(TAG, ",,,,onScroll#mlist.size():" + mList.toString());
            if (firstPos >= 0 && firstPos < mList.size() && lastPos + 1 >= 0 && lastPos + 1 <= mList.size()) {
                List<Cell> sub = mList.subList(firstPos, lastPos + 1);
                if (!CheckUtil.isEmpty(sub)) {
                    /**
                     * 设置上报自定义数据
                     */
                    if (TextUtils.isEmpty(sub.get(0).getPvdataString())) {
                        pvShow(sub);
                    } else {
                        pvBeidouShow(sub);
                    }
                }
            }
        } catch (Exception e) {
            LogUtils.d(TAG, ",,,,onResume pvShow E:" + e.getMessage());
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Removal happens after super.onPause, so the overlay leaves the other activity whenever
        // this page loses the foreground.
        showMarkLayer(false);
    }

    @Override
    protected void onDestroy() {
        // Tracer hook before super.onDestroy, with the same rethrow behaviour as the other hooks.
        JoinPoint makeJP = Factory.makeJP(ajc$tjp_2, this, this);
        try {
            VisitPathTracer aspectOf = VisitPathTracer.aspectOf();
            aspectOf.onActivityDestroyBefore(makeJP);
        } catch (Throwable e) {
            throw new RuntimeException(e);
        }
        super.onDestroy();

    }

    @Override
    public void finish() {
        super.finish();
    }


    /**
     * 显示背景蒙层
     *
     * @param bShow 显示标志位
     */
    private void showMarkLayer(boolean bShow) {
        // Without the activity captured in onCreate, or without its window, there is nowhere to
        // attach the overlay, so both showing and hiding do nothing.
        if ((currentActivity == null) || (currentActivity.getWindow() == null)) {
            L.e("showMarkLayer currentActivity is null");
            return;
        }

        FrameLayout layout = (FrameLayout) currentActivity.getWindow().getDecorView().findViewById(android.R.id.content);

        if (bShow) {
            if (mTransparentView == null) {
                // Inflated once, then reused on every resume; only the layout params and the
                // fade-in are created anew each time.
                mTransparentView = View.inflate(this, R.layout.ahlib_float_transparent_view_one, null);
            }

            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            lp.gravity = Gravity.RIGHT | Gravity.BOTTOM;

            // Fills the other activity's content frame and fades in from alpha 0 to 1 over 500 ms.
            layout.addView(mTransparentView, lp);
            ObjectAnimator animator = ObjectAnimator.ofFloat(mTransparentView, "alpha", 0f, 1f);
            animator.setDuration(500);
            animator.start();
        } else {
            // Hiding looks the view up by R.id.ahlib_float_transparent_view instead of through
            // mTransparentView. If findViewById finds nothing, the loop checks direct children for
            // that id and removes the first match only.
            View transparentView = layout.findViewById(R.id.ahlib_float_transparent_view);
            if (transparentView == null) {
                int count = layout.getChildCount();
                for (int index = 0; index < count; index++) {
                    View view = layout.getChildAt(index);
                    if (view.getId() == R.id.ahlib_float_transparent_view) {
                        layout.removeView(view);
                        break;
                    }
                }
            } else {
                layout.removeView(transparentView);
            }
        }
    }

    /**
     * 是否在悬浮球黑名单内
     * true ： 在黑名单内不显示悬浮球
     * false ： 不在黑名单内显示悬浮球
     *
     * @return
     */
    @Override
    public boolean isFloatBallBlackPage() {
        return true;
    }
}
