/*
 * A React Native carousel built on BaseBanner in which each page is its own ReactRootView running
 * the component named in that page's data. setData turns the JS array into pages: it unmounts the
 * previous pages' React apps, configures auto-scroll and swiping, and reports taps as onItemPress.
 * Each page change updates the indicator and emits topSelect to JS. The constructor registers
 * application-wide activity callbacks, so that when the activity hosting this view is destroyed
 * the callbacks are removed and scrolling stops.
 */
package com.calbedor.mainlib.business.reactnative.view.viewpager;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.calbedor.advertlib.business.view.common.viewpager.BaseBanner;
import com.calbedor.commonlib.view.AHCircleAnimFlowIndicator;
import com.calbedor.commontools.android.ScreenUtils;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactRootView;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.uimanager.events.RCTEventEmitter;

import java.util.ArrayList;
import java.util.List;

/**
 * <p/>
 * 继承BaseBanner，供AHBannerViewManager使用的RN轮播View
 */
public class AHBanner  extends BaseBanner {
    private static final String TAG = "AHBanner";
    private List<ReactRootView> mViewList = new ArrayList<>();//已创建的RN根View，刷新数据时需要手动卸载
    /**
     * Runs every page's React application. When it is null, pages are created empty.
     */
    private ReactInstanceManager mInstanceManager;
    private AHCircleAnimFlowIndicator mIndicator;
    /**
     * Kept so it can be unregistered once the host activity is destroyed. It is null after that,
     * or when no Application was available at construction.
     */
    private Application.ActivityLifecycleCallbacks mCallbacks;
    public AHBanner(Context context, ReactInstanceManager instanceManager) {
        super(context);
        mInstanceManager = instanceManager;
        isAutoSize = false;
        mCallbacks = registerActivityLifecycleCallbacks((Application) context.getApplicationContext());
    }

    @Override
    protected void initView(){
        super.initView();
        // The pager fills the banner, so pages take the size the banner is given.
        vp.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        mIndicator = new AHCircleAnimFlowIndicator(context);
        // Stays hidden until setIndicatorStyle is called with show true.
        mIndicator.setVisibility(View.GONE);
    }

    /**
     * Under React Native the context is a ReactContext, and its current activity is returned. Any
     * other context is cast directly to Activity.
     */
    private Activity getCurrentActivity() {
        if (context == null) {
            return null;
        } else if (!(context instanceof ReactContext)) {
            return (Activity) context;
        } else {
            return ((ReactContext) context).getCurrentActivity();
        }
    }

    public void setData(ReadableArray array,boolean isAuto){
        // A null array changes nothing, not even the click listener.
        if(array == null)
            return;
        List<Object> sources = new ArrayList<>();
        for(int i=0;i<array.size();i++){
            sources.add(array.getMap(i));
        }
        // An empty array keeps the current pages and only reinstalls the click listener below.
        if (sources.size() > 0) {
            // The old pages' React apps are unmounted before the list is cleared. onCreateItemView
            // refills the list as the new pages are built.
            for (int i = 0; i < mViewList.size(); i++) {
                ReactRootView rootView = mViewList.get(i);
                if (rootView != null) {
                    rootView.unmountReactApplication();
                }
            }
            mViewList.clear();
            // Auto-scroll runs only when isAuto is true and there is more than one page. For
            // example, isAuto true with one page takes the else branch and disables auto-scroll.
            if (isAuto && sources.size() > 1) {
                setSourceWithSwitch(sources, true,false);
                setAutoScrollEnable(true);
                startScroll();
            } else {
                setSourceWithSwitch(sources, true,false);
                setAutoScrollEnable(false);
            }
            // Swiping is turned off for a single page and turned back on for two or more.
            if(sources.size() == 1){
                setScrollable(false);
            }else{
                setScrollable(true);
            }
        }
        // Reinstalled on every call. Events reach JS only when the context is a ReactContext, and
        // they carry this view's id as target plus the tapped position.
        setOnItemClickL(new BaseBanner.OnItemClickL() {
            @Override
            public void onItemClick(Object data, int position) {
                if(context != null && context instanceof ReactContext){
                    WritableMap event = Arguments.createMap();
                    event.putInt("target", getId());
                    event.putInt("position", position);
                    ((ReactContext) context).getJSModule(RCTEventEmitter.class)
                            .receiveEvent(getId(), "onItemPress", event);
                }
            }
        });
    }

    @Override
    public void setSourceWithSwitch(List list, boolean needInitAdapter,boolean needToBack) {
        super.setSourceWithSwitch(list, needInitAdapter, needToBack);
        // Keeps the indicator's dot count equal to the page count.
        mIndicator.setCount(list.size());
    }

    @Override
    public View onCreateItemView(Object data,final int section) {
        // A root view is always created and tracked, even when no component can be started, so
        // every data item still gets a page.
        ReactRootView componentView = new ReactRootView(context);
        if(mInstanceManager != null && data !=null){
            if(data instanceof ReadableMap){
                ReadableMap readableMap = (ReadableMap)data;
                // component names the RN app to run. The whole item map goes to it as props.data,
                // alongside props.section set from the section argument.
                String component = readableMap.getString("component");
                Bundle bundles = Arguments.toBundle(readableMap);
                Bundle props = new Bundle();
                props.putInt("section", section);
                props.putBundle("data", bundles);
                // An empty or null component name leaves a blank page.
                if(!TextUtils.isEmpty(component))
                    componentView.startReactApplication(mInstanceManager, component, props);
            }
        }
        mViewList.add(componentView);
        return componentView;
    }

    public void setIndicatorStyle(boolean show,int position,int style){
        if(show){
            mIndicator.setVisibility(View.VISIBLE);
        }else{
            mIndicator.setVisibility(View.GONE);
        }
        // Position 0 aligns the indicator bar to the right and 1 centers it. Any other value keeps
        // the previous gravity. The container's parent is cast to LinearLayout.
        switch(position){
            case 0:
                ((LinearLayout)ll_indicator_container.getParent()).setGravity(Gravity.RIGHT);
                break;
            case 1:
                ((LinearLayout)ll_indicator_container.getParent()).setGravity(Gravity.CENTER);
                break;
        }
        // Style 1 selects white and 2 selects black. Any other value keeps the current color mode.
        switch(style){
            case 1:
                mIndicator.setColorMode(AHCircleAnimFlowIndicator.ColorMode.WHITE);
                break;
            case 2:
                mIndicator.setColorMode(AHCircleAnimFlowIndicator.ColorMode.BLACK);
                break;
        }
    }

    @Override
    public int getBarPaddingRight() {
        // Right and bottom bar padding are given in dp and converted to pixels for the current
        // screen.
        return (int) ScreenUtils.dpToPx(getContext(), 10);
    }

    @Override
    public int getBarPaddingBottom() {
        return (int) ScreenUtils.dpToPx(getContext(), 15);
    }

    @Override
    public View onCreateIndicator() {
        return mIndicator;
    }

    @Override
    public float getPageScale() {
        return 0.5f;
    }

    @Override
    public void setCurrentIndicator(int realPosition) {
        // Also sends topSelect with the real page index, so JS can follow which page is visible.
        mIndicator.setCurrentIndex(realPosition);
        if(context != null && context instanceof ReactContext){
            WritableMap event = Arguments.createMap();
            event.putInt("target", getId());
            event.putInt("position", realPosition);
            ((ReactContext) context).getJSModule(RCTEventEmitter.class)
                    .receiveEvent(getId(), "topSelect", event);
        }
    }

    /**
     * 监听activity销毁，当前运行的activity销毁时，注销此监听并停止轮播。
     */
    private Application.ActivityLifecycleCallbacks registerActivityLifecycleCallbacks(final Application application) {
        if (application == null) {
            return null;
        }
        // Only onActivityDestroyed acts. All other callbacks are left empty.
        Application.ActivityLifecycleCallbacks mCallbacks = new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

            }

            @Override
            public void onActivityStarted(Activity activity) {

            }

            @Override
            public void onActivityResumed(Activity activity) {

            }

            @Override
            public void onActivityPaused(Activity activity) {

            }

            @Override
            public void onActivityStopped(Activity activity) {

            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                clear(application, activity);
            }
        };
        // Registered on the Application, so it receives the lifecycle of every activity, not only
        // this view's host.
        application.registerActivityLifecycleCallbacks(mCallbacks);
        return mCallbacks;
    }

    private void clear(Application application, Activity activity) {
        Activity currentActivity = getCurrentActivity();
        // Destruction of any other activity is ignored. If the current activity is already null at
        // that point, nothing is cleared.
        if (application != null && currentActivity != null && currentActivity == activity) {
            unRegisterActivityLifecycleCallbacks(application);
            stopScroll();
        }
    }

    private void unRegisterActivityLifecycleCallbacks(Application application) {
        // Nulling mCallbacks makes any second call do nothing.
        if (application != null && mCallbacks != null) {
            application.unregisterActivityLifecycleCallbacks(mCallbacks);
            mCallbacks = null;
        }
    }

    public void reLayout() {
        // Does nothing until the view has a size.
        if (getWidth() <= 0 || getHeight() <= 0) {
            return;
        }
        int width = MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY);
        int height = MeasureSpec.makeMeasureSpec(getHeight(), MeasureSpec.EXACTLY);
        // Re-measures at the current size and keeps the position in the parent. For example, left
        // 20, top 40 and 300x150 give bounds (20,40,320,190), whatever the padding.
        measure(width, height);
        layout(getLeft(), getTop(), getWidth() + getLeft(), getHeight() + getTop());
    }

    @Override
    public void onIndicatorScroll(int realPosition, float positionOffset) {
    }

    public void setCurrentItem(int index){
        // Takes a raw pager index. The setIndex command in the view manager adds 1 before calling
        // this.
        vp.setCurrentItem(index);
    }
}
