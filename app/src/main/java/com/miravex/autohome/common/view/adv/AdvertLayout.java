/*
 * Vertical wrapper that builds an advert view from an entity through the factory and frames it
 * with spacers and divider lines. setAdvertData clears the layout, rebuilds it and applies skin
 * colours; each spacer shows only if its flag was on when the views were built. The wrapper
 * listens for the advert's close, then removes all children, marks a creative entity closed and,
 * for banner type 1, stops the countdown service.
 */
package com.miravex.autohome.common.view.adv;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.miravex.autohome.business.article.bean.CreativeAdvertEntity;
import com.miravex.autohome.common.bean.BaseAdvertEntity;
import com.miravex.autohome.common.util.ScreenUtils;
import com.miravex.autohome.common.util.SkinsUtil;
import com.miravex.autohome.common.view.adv.IF.OnCloseLinstener;
import com.miravex.autohome.common.view.adv.factory.AdvertLayoutFactory;
import com.miravex.autohome.common.view.adv.service.CountdownTimeService;

/**
 * 封装广告布局,方便调用
 * 
 */
public class AdvertLayout extends LinearLayout implements OnCloseLinstener {

	private BaseAdvertEntity mAdvertEntity;

	private View mTopDiver;
	private View mBottomDiver;

	private View mTopDiverLine;
	private View mBottomDiverLine;

	/**
	 * Stays null when the factory returns nothing for the entity.
	 */
	private AdvertBaseLayout mCurrentAdvertLayout;

    private int mDiverHeight;

    private boolean isShowTopDiver=true;

    /**
     * 是否显示底部分割线
     */
    private boolean isShowBottomDiver = true;

    private int mAdvertType;

    public AdvertLayout(Context context) {
        super(context);
        init();
    }

    public AdvertLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public AdvertLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        setOrientation(LinearLayout.VERTICAL);
        // 10 dp converted to pixels, used as the height of the top and bottom spacers.
        mDiverHeight=ScreenUtils.dpToPxInt(getContext(), 10);
    }

    /**
     * 获取广告实体bean之后添加到布局里面
     * 
     * @param advertEntity
     */
    private void fillViewData(final BaseAdvertEntity advertEntity) {
        mAdvertType=advertEntity.getAdvertType();
        //创建广告布局
        mCurrentAdvertLayout = AdvertLayoutFactory.createAdvertView(getContext(), advertEntity);
        if (mCurrentAdvertLayout != null) {
            // The wrapper registers itself so that an advert reporting a close reaches onClose
            // here.
            mCurrentAdvertLayout.setOnCloseLinstener(this);
            addViews();
            // Colours are applied after addViews because the spacer and line views only exist from
            // that point.
            onSkinChanged();
        }
    }

    /**
     * Order from the top: optional spacer, 1 px line, advert view, 1 px line, optional spacer.
     */
    private void addViews() {
        // 顶部缩进高度为10
        if(isShowTopDiver){
            mTopDiver = new View(getContext());
            addView(mTopDiver, LayoutHelper.createLinearPx(LayoutParams.MATCH_PARENT, mDiverHeight));
        }

        // 顶部分割线
        mTopDiverLine = new View(getContext());
        addView(mTopDiverLine, LayoutHelper.createLinearPx(LayoutParams.MATCH_PARENT, 1));

        // 添加广告view
        addView(mCurrentAdvertLayout);
        // After addView the child has LinearLayout params, which are then set to full width and
        // wrapped height.
        LayoutParams lp = (LayoutParams) mCurrentAdvertLayout.getLayoutParams();
        lp.width = LayoutParams.MATCH_PARENT;
        lp.height = LayoutParams.WRAP_CONTENT;
        mCurrentAdvertLayout.setLayoutParams(lp);

        // 底部分割线
        mBottomDiverLine = new View(getContext());
        addView(mBottomDiverLine, LayoutHelper.createLinearPx(LayoutParams.MATCH_PARENT, 1));
        // 底部缩进高度为10
        if(isShowBottomDiver){
            mBottomDiver = new View(getContext());
            addView(mBottomDiver, LayoutHelper.createLinearPx(LayoutParams.MATCH_PARENT, mDiverHeight));
        }
    }

    public int getAdvertType() {
        return mAdvertType;
    }

    public ViewGroup getCurrentAdvertLayout() {
        return mCurrentAdvertLayout;
    }

    /**
     * 设置填充数据
     * 
     * @param advertEntity
     */
    public void setAdvertData(BaseAdvertEntity advertEntity) {
        // Clearing first means a null entity leaves the layout empty, and a new entity replaces
        // the old views instead of stacking on them.
        removeAllViews();
        if (advertEntity != null) {
            mAdvertEntity = advertEntity;
            fillViewData(advertEntity);
        }
    }

    /**
     * 设置是否显示顶部分割线
     * 
     * @param isShowTopDiver
     *            为真时会显示顶部分割线
     */
    public void setShowTopDiver(boolean isShowTopDiver){
       this.isShowTopDiver=isShowTopDiver;
       // Turning the flag off removes an existing spacer at once; turning it on only takes effect
       // the next time setAdvertData builds the views.
       if(!this.isShowTopDiver&&mTopDiver!=null){
           removeView(mTopDiver);
           mTopDiver=null;
       }
    }

    /**
     * 设置是否显示底部分割线
     *
     * @param isShowDiver
     *            为真时会显示底部分割线
     */
    public void setShowBottomDiver(boolean isShowDiver){
        this.isShowBottomDiver=isShowDiver;
        // Same rule as the top spacer: off removes it now, on waits for the next rebuild.
        if(!isShowBottomDiver&&mBottomDiver!=null){
            removeView(mBottomDiver);
            mBottomDiver=null;
        }
    }

	public void onSkinChanged() {
		if (mCurrentAdvertLayout != null) {
			mCurrentAdvertLayout.onSkinChanged();
		}
		setDiverViewBg(SkinsUtil.getColor(getContext(), "bgcolor28"));
		setDiverLineBg(SkinsUtil.getColor(getContext(), "bgcolor33"));
	}

	public void setDiverViewBg(int color) {
		// The null checks cover spacers that are switched off or not yet built.
		if (mTopDiver != null) {
			mTopDiver.setBackgroundColor(color);
		}
		if (mBottomDiver != null) {
			mBottomDiver.setBackgroundColor(color);
		}
	}

	public void setDiverLineBg(int color) {
		if (mTopDiverLine != null) {
			mTopDiverLine.setBackgroundColor(color);
		}
		if (mBottomDiverLine != null) {
			mBottomDiverLine.setBackgroundColor(color);
		}
	}

    @Override
    public void onClose() {
        // 移除子view
        removeAllViews();
        // Removes the advert together with its spacers and lines.
        if(mAdvertEntity instanceof CreativeAdvertEntity){
            CreativeAdvertEntity advertEntity=(CreativeAdvertEntity) mAdvertEntity;
            advertEntity.setClosed(true);
            // Only banner type 1 stops CountdownTimeService; other creative entities are just
            // marked closed.
            if(1 == advertEntity.getBannertype()){
                Intent intent=new Intent(getContext(),CountdownTimeService.class);
                getContext().stopService(intent);
            }
        }
    }

    /**
     * 销毁view时  调用
     */
    public void onDestroyView() {
        if(mCurrentAdvertLayout!=null){
            // Forwards so the advert can stop its own work, as AdvertCountDownLayout does by
            // cancelling its countdown.
            mCurrentAdvertLayout.onDestroyView();
        }
    }

}
