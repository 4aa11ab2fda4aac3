/*
 * Shows a horizontally paged set of car promotion cards in a floating banner, with each card bound
 * from one CarFloatBean. Construction inflates one item view per bean, stores an ItemHolder on
 * each view's tag, wraps the views in a BannerAdapter and then binds the bean data. A white bar
 * indicator is added only when there are two or more beans, and it slides as pages are selected.
 * startAutoLoop advances pages on a timer, and any touch on a card stops it. Clicking a card opens
 * a sales inquiry page by one of two routes, chosen by an A/B flag and login state, then records a
 * click event and asks the CloseHandler to close.
 */
package com.miravex.autohome.business.popup.view;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calbedor.abtest.AHABTesting;
import com.calbedor.commonlib.view.imageview.AHImageView;
import com.calbedor.commonlib.view.imageview.ImageInfo;
import com.calbedor.commontools.android.ScreenUtils;
import com.calbedor.mainlib.business.cardbox.operate.cardviews.viewpager.pager.WrapContentHeightViewPager;
import com.calbedor.mainlib.common.constant.AHClientConfig;
import com.calbedor.mainlib.common.user.UserHelper;
import com.calbedor.mainlib.common.util.IntentHelper;
import com.miravex.autohome.R;
import com.miravex.autohome.business.popup.bean.CarFloatBean;
import com.miravex.autohome.business.popup.util.AHCarFloatHelper;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class CarFloatBannerView extends FrameLayout implements View.OnClickListener, ViewPager.OnPageChangeListener {
    public static final int SHADOW_BOTTOM_HEIGHT = 19;
    /**
     * Delay in milliseconds between automatic page advances, used for both the first post and each
     * re-post.
     */
    private final int LOOP_INTERVAL = 3000;
    private Context mContext;
    private WrapContentHeightViewPager viewPager;
    private BannerAdapter pagerAdapter;
    private List<CarFloatBean> data;
    private CloseHandler closeHandler;
    private View tipView;
    /**
     * Created once by startAutoLoop. While it is non-null, a later startAutoLoop call schedules
     * nothing new, and stopAutoLoop only removes pending posts without clearing this field.
     */
    private Runnable loopRunnable;
    /**
     * Last selected page, which onPageSelected uses to work out how many slots the indicator bar
     * must move.
     */
    private int currentPage = 0;


    public CarFloatBannerView(Context context, List<CarFloatBean> data) {
        super(context);
        init(context, data);
    }

    public CarFloatBannerView(Context context, @Nullable AttributeSet attrs, List<CarFloatBean> data) {
        super(context, attrs);
        init(context, data);
    }

    public CarFloatBannerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, List<CarFloatBean> data) {
        super(context, attrs, defStyleAttr);
        init(context, data);
    }

    /**
     * Every constructor ends here. data must be non-null because initView reads its size right
     * away, and the views are built before initData so that the holders exist to bind.
     */
    private void init(Context context, List<CarFloatBean> data) {
        mContext = context;
        this.data = data;
        initView();
        initData();
    }

    /**
     * Supplied by the host through setCloseHandler. onClick calls it after every click, whether
     * the close icon or the card was tapped.
     */
    public interface CloseHandler {
        void close();
    }

    public void setCloseHandler(CloseHandler closeHandler) {
        this.closeHandler = closeHandler;
    }

    private void initView() {
        viewPager = new WrapContentHeightViewPager(mContext);
        viewPager.setOnPageChangeListener(this);

        LayoutParams viewPagerParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        addView(viewPager, viewPagerParams);

        if (data.size() > 1) {
            //多数据时初始化下方的跟随图标
            initIndicatorView();
        }

        // Every item view is inflated up front and kept by the adapter for the life of the pager.
        // Passing the pager as parent with attach set to false gives each root its layout params
        // without adding it.
        List<View> viewList = new ArrayList<>();
        for (int i = 0; i < data.size(); i++) {
            View itemView = LayoutInflater.from(mContext).inflate(R.layout.car_float_banner_item, viewPager, false);
            initItemView(itemView, i);
            viewList.add(itemView);
        }
        pagerAdapter = new BannerAdapter(viewList);
        viewPager.setAdapter(pagerAdapter);
    }

    /**
     * The translucent track is one bar width per item, so with 3 beans it is 30dp wide and the
     * 10dp bar covers exactly one slot. The bar starts in the left slot, which matches page 0.
     */
    private void initIndicatorView() {
        LinearLayout indicatorBg = new LinearLayout(mContext);
        indicatorBg.setBackgroundColor(Color.argb(66, 255, 255, 255));

        tipView = new View(mContext);
        tipView.setBackgroundColor(Color.WHITE);

        int tipViewWidth = (int) ScreenUtils.dpToPx(mContext, 10);
        int tipViewHeight = (int) ScreenUtils.dpToPx(mContext, 3);

        LinearLayout.LayoutParams tipLayoutParams = new LinearLayout.LayoutParams(tipViewWidth, tipViewHeight);
        indicatorBg.addView(tipView, tipLayoutParams);

        LayoutParams indicatorLayoutParams = new LayoutParams(tipViewWidth * data.size(), tipViewHeight);
        indicatorLayoutParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
        indicatorLayoutParams.bottomMargin = ScreenUtils.dpToPxInt(mContext, 24);
        addView(indicatorBg, indicatorLayoutParams);
    }

    /**
     * Relies on the adapter's views being in the same order as data, so view i gets bean i. Each
     * view's tag must already hold the ItemHolder set by initItemView.
     */
    private void initData() {
        List<View> viewLists = pagerAdapter.getViews();
        for (int i = 0; i < viewLists.size(); i++) {
            ItemHolder itemHolder = (ItemHolder) viewLists.get(i).getTag();
            itemHolder.initData(data.get(i));
        }
    }

    /**
     * When the count is unchanged, the existing views are simply rebound. Otherwise removeAllViews
     * drops both the pager and the indicator, and everything is rebuilt for the new list.
     */
    public void updateData(List<CarFloatBean> data) {
        if (data.size() == this.data.size()) {
            //无增减数据时只更新数据
            this.data = data;
            initData();
        } else {
            //有增减数据时重新初始化
            this.data = data;
            removeAllViews();
            initView();
            initData();
        }
    }

    /**
     * position is stored as a tag on both the card and its close icon, which is how onClick finds
     * the bean for the tapped view.
     */
    private void initItemView(final View view, final int position) {
        final View floatView = view.findViewById(R.id.float_view);
        // Returning false leaves the event unconsumed, so the click listener still fires. The
        // touch only cancels pending auto-advance posts.
        floatView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                stopAutoLoop();
                return false;
            }
        });
        floatView.setOnClickListener(this);

        final ItemHolder itemHolder = new ItemHolder();
        itemHolder.carImg = (AHImageView) view.findViewById(R.id.car_img);
        itemHolder.carImg.setLoadImageWidth(62);
        itemHolder.carImg.setLoadImageHeight(45);
        itemHolder.closeImg = (ImageView) view.findViewById(R.id.close_img);
        itemHolder.closeImg.setOnClickListener(this);
        itemHolder.titleView = (TextView) view.findViewById(R.id.banner_title);
        // The posted runnable runs after the title is laid out, when getLineCount is meaningful.
        // By then subTitleView has been assigned, so reading it inside the runnable works even
        // though it is looked up after this call.
        itemHolder.titleView.post(new Runnable() {
            @Override
            public void run() {
                //标题占两行时副标题靠上
                if (itemHolder.titleView.getLineCount() > 1) {
                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) itemHolder.subTitleView.getLayoutParams();
                    params.topMargin = -ScreenUtils.dpToPxInt(mContext, 0.5f);
                }
            }
        });
        itemHolder.subTitleView = (TextView) view.findViewById(R.id.banner_sub_title);
        itemHolder.arrowImg = (ImageView) view.findViewById(R.id.arrow_img);
        itemHolder.index = position;
        itemHolder.closeImg.setTag(position);
        floatView.setTag(position);
        view.setTag(itemHolder);
    }

    /**
     * Only runs for two or more beans. Each run moves to the next page and re-posts itself only
     * while a page beyond that exists, so it stops on the last page instead of wrapping. With 3
     * beans starting on page 0, it moves to 1, re-posts, then moves to 2 and stops.
     */
    public void startAutoLoop() {
        if (loopRunnable == null && data.size() > 1) {
            loopRunnable = new Runnable() {
                @Override
                public void run() {
                    int current = viewPager.getCurrentItem();

                    int next = current + 1;
                    if (next < data.size()) {
                        viewPager.setCurrentItem(next, true);
                    }

                    int nextNext = current + 2;
                    if (nextNext < data.size()) {
                        postDelayed(loopRunnable, LOOP_INTERVAL);
                    }
                }
            };

            postDelayed(loopRunnable, LOOP_INTERVAL);
        }
    }

    public void stopAutoLoop() {
        if (loopRunnable != null) {
            removeCallbacks(loopRunnable);
        }
    }

    @Override
    public void onClick(View v) {
        // The tag is the item position set in initItemView, so it indexes data directly.
        int position = (int) v.getTag();
        CarFloatBean bean = data.get(position);

        String pvName = "car_brandlist_sales_inquiry_native_popups_android_switch";
        // Any ImageView click is counted as the close icon, while the card view takes one of the
        // two branches below. For close only the event name changes, and closeHandler still runs
        // at the end.
        if (v instanceof ImageView) {
            //关闭按钮
            pvName = "car_brandlist_sales_inquiry_popups_close";
        } else if ("A".equals(AHABTesting.
                get().getTestVersionWithVariableSync("car_brandlist_sales_inquiry_native_popups_android_switch").toUpperCase())
                && UserHelper.isLogin()) {
            //原生销售页
            Uri uri = Uri.parse("autohome://usergrowth/salesinquiry").buildUpon()
                    .appendQueryParameter("activityid", "64")
                    .appendQueryParameter("seriesid", bean.seriesid)
                    .appendQueryParameter("seriesname", bean.seriesname)
                    .appendQueryParameter("specid", bean.specid)
                    .appendQueryParameter("specname", bean.specname)
                    .appendQueryParameter("type", "" + bean.type)
                    .appendQueryParameter("version", AHClientConfig.getInstance().getAhClientVersion())
                    .appendQueryParameter("cityid", bean.cityid)
                    .appendQueryParameter("cityname", bean.cityname)
                    .appendQueryParameter("header", bean.header).build();
            // This native route is reached only when the switch variable reads "A" in any letter
            // case and the user is logged in. Here pvName stays as the switch key name, and each
            // value is encoded by appendQueryParameter.
            Intent intent = new Intent("android.intent.action.VIEW");
            intent.setData(uri);
            IntentHelper.invokeActivity(mContext, intent);
        } else {
            //RN销售页
            String seriesId = bean.seriesid;
            String seriesName = bean.seriesname;
            String specId = bean.specid;
            String specName = bean.specname;
            String headerId = bean.header;
            int type = bean.type;
            String version = AHClientConfig.getInstance().getAhClientVersion();
            String cityId = bean.cityid;
            String cityName = bean.cityname;

            // Values are concatenated into the inner URL as they are. appendQueryParameter then
            // encodes the whole string as a single url parameter of the outer link. Unlike the
            // native route, this intent has data but no action.
            String salesUrl = "rn://sales_inquiry/App2?seriesid=" + seriesId + "&seriesname=" + seriesName + "&specid=" + specId
                    + "&specname=" + specName + "&header=" + headerId + "&type=" + type + "&activityid=64&version=" +
                    version + "&cityid=" + cityId + "&cityname=" + cityName;

            Uri uri = Uri.parse("autohome://rninsidebrowser").buildUpon()
                    .appendQueryParameter("url", salesUrl).build();
            Intent intent = new Intent();
            intent.setData(uri);
            IntentHelper.invokeActivity(mContext, intent);
            pvName = "car_brandlist_sales_inquiry_popups_info";
        }

        // Sent in all three cases, with pvName telling close, native page and RN page apart.
        AHCarFloatHelper.clickPV(pvName, bean.type, bean.seriesid, bean.specid);

        if (closeHandler != null) {
            closeHandler.close();
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        int dis = (int) ScreenUtils.dpToPx(mContext, 10);
        float translationX = tipView.getTranslationX();
        // The bar moves 10dp per page of difference from the previous selection, starting from its
        // current translation. Going from page 0 to page 2 animates it from 0 to 20dp. tipView
        // only exists when there are two or more beans.
        PropertyValuesHolder holder = PropertyValuesHolder.ofFloat("translationX", translationX, translationX + (position - currentPage) * dis);
        ObjectAnimator tipAnimator = ObjectAnimator.ofPropertyValuesHolder(tipView, holder);
        tipAnimator.setDuration(300);
        tipAnimator.start();
        currentPage = position;
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Serves a fixed list of prebuilt views. instantiateItem adds the stored view for a position
     * and destroyItem removes it, so the same view objects are reused as pages come and go.
     */
    static class BannerAdapter extends PagerAdapter {
        private List<View> viewLists;

        BannerAdapter(List<View> viewLists) {
            this.viewLists = viewLists;
        }

        public List<View> getViews() {
            return viewLists;
        }

        @Override
        public int getCount() {
            return viewLists.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            container.addView(viewLists.get(position));
            return viewLists.get(position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(viewLists.get(position));
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // The identity check works because instantiateItem returns the very view it added.
            return view == object;
        }
    }

    /**
     * Holds one item's subviews and is stored as that item view's tag.
     */
    class ItemHolder {
        AHImageView carImg;
        TextView titleView;
        TextView subTitleView;
        ImageView closeImg;
        ImageView arrowImg;
        int index;

        /**
         * Called on every bind, so each call makes a new options object and a new arrow animation.
         * Images are stretched to the target size and decoded as RGB_565.
         */
        void initData(CarFloatBean result) {
            DisplayImageOptions options = new DisplayImageOptions.Builder()
                    .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .bitmapConfig(Bitmap.Config.RGB_565).build();

            carImg.setImageUrl(result.carpic, options, createImageInfo("https://activity.app.sample.example/grow/api/collect_v2/car/popup", result.type, result.title));
            titleView.setText(getSpannableString(result));
            subTitleView.setText(result.shorttitle);
            AnimationDrawable animationDrawable = getAnimationDrawable();
            arrowImg.setImageDrawable(animationDrawable);
            animationDrawable.start();
        }

        /**
         * Colors the first occurrence of the type's highlight text inside the title. Type 1 uses
         * discount, 2 uses group, 3 uses pay, and any other type leaves the title plain. If the
         * text is absent, indexOf gives -1 and no span is set. For example, title "Save 5000 now"
         * with discount "5000" gives start 5 and end 9.
         */
        private SpannableString getSpannableString(CarFloatBean result) {
            SpannableString spannableString = new SpannableString(result.title);
            int start = -1;
            int end = -1;
            switch (result.type) {
                case 1://优惠
                    if (!TextUtils.isEmpty(result.discount)) {
                        start = result.title.indexOf(result.discount);
                        end = start + result.discount.length();
                    }
                    break;
                case 2://团购
                    if (!TextUtils.isEmpty(result.group)) {
                        start = result.title.indexOf(result.group);
                        end = start + result.group.length();
                    }
                    break;
                case 3:
                    if (!TextUtils.isEmpty(result.pay)) {
                        start = result.title.indexOf(result.pay);
                        end = start + result.pay.length();
                    }
                    break;
            }
            if (start != -1 && end != -1) {
                int specialColor = Color.parseColor("#F9712C");
                spannableString.setSpan(new ForegroundColorSpan(specialColor), start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            }
            return spannableString;
        }

        /**
         * Builds a looping three-frame animation from drawables named car_float_arrow1 to
         * car_float_arrow3, looked up by name at runtime, each shown for 200 ms.
         */
        private AnimationDrawable getAnimationDrawable() {
            AnimationDrawable animationDrawable = new AnimationDrawable();
            for (int i = 1; i <= 3; i++) {
                int resId = getResources().getIdentifier("car_float_arrow" + i, "drawable", mContext.getPackageName());
                animationDrawable.addFrame(getResources().getDrawable(resId), 200);
            }
            animationDrawable.setOneShot(false);
            return animationDrawable;
        }

        /**
         * Packs type and title into a JSON string and pairs it with the given path in an ImageInfo
         * for the image view. A JSON error is printed, and the partly filled object is still used.
         */
        private ImageInfo createImageInfo(String rnPath, int type, String title) {
            JSONObject object = new JSONObject();
            try {
                object.put("type", type);
                object.put("title", title);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return new ImageInfo(object.toString(), rnPath);
        }
    }
}
