/*
 * Shows the display plugin list from ChannelCacheManager as a horizontal RecyclerView and turns
 * taps into plugin launches. A tap on a real plugin converts it to PluginInfo, opens it and
 * reports a visit trace on a thread pool, and reports the click with a 1-based position on the
 * calling thread. The scroll listener tells a ScrollListener2 about the first rightward scroll
 * after each scroll-state change. The isAtStart and isAtEnd checks let callers test the list
 * edges. EventBus registration ties refreshes and light-app state updates to NewUIBusEvent types 4
 * and 9 while the view is attached.
 */
package com.pingan.anydoor.anydoornew.banknewui.centerui;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.pingan.anydoor.anydoornew.AnydoorTalkingData;
import com.pingan.anydoor.anydoornew.R;
import com.pingan.anydoor.library.RymThreadPoolUtil;
import com.pingan.mini.library.event.EventBus;
import com.pingan.anydoor.library.event.eventbus.NewUIBusEvent;
import com.pingan.anydoor.library.hflog.Logger;
import com.pingan.anydoor.library.hfutils.ToastUtils;
import com.pingan.anydoor.sdk.common.utils.ScreenAdapter;
import com.pingan.anydoor.sdk.module.channel.ChannelCacheManager;
import com.pingan.anydoor.sdk.module.channel.model.PluginModel2;
import com.pingan.anydoor.sdk.module.plugin.OpenPluginManager;
import com.pingan.anydoor.sdk.module.plugin.model.PluginInfo;
import com.pingan.anydoor.sdk.module.plugin.visittrace.IVisitTraceCallback;
import com.pingan.anydoor.sdk.module.plugin.visittrace.VisitTraceManager;

import java.util.List;
import java.util.Map;

public class ADCenterBKView extends RelativeLayout {
    
    private RecyclerView recyclerView;
    private CenterPluginAdapter adapter;
    private LinearLayoutManager layoutManager;
    private List<PluginModel2> items;

    public interface ScrollListener2 {
        void onFirstScroll();
    }

    private ScrollListener2 scrollListener;
    /**
     * Cleared on every scroll-state change, so onFirstScroll fires at most once per drag or fling.
     */
    private boolean scrollNotified = false;
    /**
     * Tracks the sign of the last horizontal scroll delta; only resetScrollState and onScrolled
     * write it.
     */
    private boolean scrolledForward = false;

    /**
     * The list counts as at its start when the adapter position of the first visible item is 0 and
     * that child's left edge is at or past ScreenAdapter's reservedA offset; missing views count
     * as at the start.
     */
    public boolean isAtStart() {
        if (adapter == null || recyclerView == null) return true;
        LinearLayoutManager lm = (LinearLayoutManager) recyclerView.getLayoutManager();
        if (lm == null) return true;
        int first = lm.findFirstVisibleItemPosition();
        if (first > 0) return false;
        // 如果第一个可见 view 的左边已经被推到 recyclerView 左边之外，则认为不在 start
        View firstChild = recyclerView.getChildAt(first);
        if (firstChild != null) {
            // 加上 reservedA 保证在真正的 start 位置
            return firstChild.getLeft() >= ScreenAdapter.getInstance().getReservedA();
        }
        return false;
    }

    /**
     * The list counts as at its end only when the last adapter item is visible and its child's
     * right edge is within the RecyclerView's inner right edge (width minus right padding).
     */
    public boolean isAtEnd() {
        if (adapter == null || recyclerView == null) return true;
        int last = adapter.getItemCount() - 1;
        LinearLayoutManager lm = (LinearLayoutManager) recyclerView.getLayoutManager();
        if (lm == null) return true;
        int visibleLast = lm.findLastVisibleItemPosition();
        if (visibleLast < last) return false;
        // 取可视区域内最后一个 view（如果存在），判断其 right 是否到达 recyclerView 的右边
        int childIndex = Math.max(visibleLast - lm.findFirstVisibleItemPosition(), recyclerView.getChildCount() - 1);
        View lastChild = recyclerView.getChildAt(childIndex);
        if (lastChild != null) {
            return lastChild.getRight() <= recyclerView.getWidth() - recyclerView.getPaddingRight();
        }
        return false;
    }

    public void resetScrollState() {
        // reset the forward-scroll flag
        scrolledForward = false;
    }

    public void setOnScrollListener(ScrollListener2 l) {
        this.scrollListener = l;
    }

    public ADCenterBKView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

	public ADCenterBKView(Context context) {
		super(context);
		initView(context);
	}

	private void initView(Context context) {
		View view = inflate(context, R.layout.rym_anydoor_bk_center_view,
				this);
        recyclerView = (RecyclerView) view.findViewById(R.id.rym_bk_center_recyclerview);

        // 使用水平的LinearLayoutManager
        layoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);

        // 初始化适配器
        adapter = new CenterPluginAdapter(new PluginClickListener() {
            @Override
            public void onItemClick(PluginModel2 model,View v,int pos) {
                // 排除特定类型的插件点击
                if (model!=null&&"null".equals(model.type)) {
                    return;
                }

                // 检查是否为默认插件
                if (model!=null&&"default".equals(model.type)) {
                    ToastUtils.showMessage(getContext(), "网络不稳定，请稍后再试");
                    return;
                }

                if(model!=null){
                	final PluginModel2 t = model;
                	// Conversion, opening and trace reporting run off the calling thread; the
                	// callback ignores the result.
                	RymThreadPoolUtil.getThreadPool().execute(new Runnable() {
        				@Override
        				public void run() {
        		            // 根据 PluginModel2 创建 PluginInfo 对象
                        	PluginInfo pluginInfo = ChannelCacheManager.getInstance().toPluginInfo(t);

        		            // 调用 OpenPluginManager 并传递 PluginInfo 对象
        		            OpenPluginManager.getInstance().openPlugin(pluginInfo);
        		            //跳转到插件添加访问轨迹
        					Map<String, String> reportParams = VisitTraceManager.getInstance().buildReportParams(t);
        					VisitTraceManager.getInstance().reportVisitTrace2(reportParams,new IVisitTraceCallback() {
        						@Override
        						public void onCallback(boolean success, String key) {
        						}
        					});
        				}
        			});
                	// Runs on the calling thread right after the task is queued, with pos made
                	// 1-based.
                	AnydoorTalkingData.getInstance().reportPluginClick(t,pos+1);
                }
            }
        });

        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Only a rightward delta (dx > 0) counts; leftward or zero scrolls never notify.
                if (!scrollNotified && dx>0 && scrollListener != null) {
                    scrollNotified = true;
                    scrollListener.onFirstScroll();
                }
                if(dx>0){
                	scrolledForward = true;
                }else{
                	scrolledForward = false;
                }
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // 恢复触发能力（如果用户再次从 start 往右滑，会再回调一次）
                scrollNotified = false;
                if (items != null && items.size() == 0) {
                }
            }
        });

        // Binds the initial list during construction, before any event arrives.
        refreshItems();

        // Registration happens here at construction and again on each attach; onDetachedFromWindow undoes it.
        if(!EventBus.getDefault().isRegistered(this)){
        	EventBus.getDefault().register(this);
        }
	}

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // onEventMainThread registered in initView; re-register after a detach
        if(!EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if(EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().unregister(this);
        }
    }

	/**
	 * Handler for NewUIBusEvent posts, received only while registered.
	 */
	public void onEventMainThread(NewUIBusEvent event) {
		switch (event.getType()) {
		case 4:
			// Type 4 reloads the list; when a tool plugin exists, the adapter's light-app state is
			// also forced to "Y".
			refreshItems();
			if(ChannelCacheManager.getInstance().getToolPlugin()!=null){
				if(adapter!=null){
					adapter.updateLightAppState("Y");
				}
			}
			break;
		case 9:
			if(adapter!=null){
				// For type 9 the event parameter must be a String; it goes to the adapter
				// unchanged.
				String m = (String) event.getParam();
				Logger.d("ADLightAppConfigManager","更新数据和view-------1"+m);
				adapter.updateLightAppState(m);
			}
			break;
		default:
			break;
		}

	}
	
    // 刷新数据
    private void refreshItems() {
        if (adapter == null || recyclerView == null) return;
        items = ChannelCacheManager
                .getInstance().getDisplayPlugins();
        if (items == null) return;
        adapter.setPlugins(items);
        recyclerView.setAdapter(adapter);
    }

}
