/*
 * Shows a status panel for a page in one of four states (failed, loading, empty, or empty with
 * retry), or hides it. setErrorType sets the icon, text and progress bar, and decides whether taps
 * react. A tap in a reacting state switches to loading, or hides the panel after
 * setNoLoadingAnim(true), and then forwards the tap to the click listener. Colours and drawables
 * come from SkinsUtil, and while attached the view is registered with the application's skin
 * observable, so onSkinChanged re-applies them.
 */
package com.miravex.autohome.common.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.miravex.autohome.R;
import com.miravex.autohome.MyApplication;
import com.miravex.autohome.common.skin.ISkinUIObserver;
import com.miravex.autohome.common.util.SkinsUtil;

public class AHErrorLayout extends LinearLayout implements OnClickListener,ISkinUIObserver
{
    private ImageView img;

    private TextView tv;

    private ProgressBar animProgress;

    // 1:加载失败 2:加载中 3:无数据 4:隐藏 5:无数据可点击
    private int mErrorState;

    private Context context;

    private View.OnClickListener listener;

    private RelativeLayout mLayout;

    /**
     * Whether taps on the panel or its image react; it is true at start and after setErrorType
     * with 1 or 5.
     */
    private boolean clickEnable = true;
    private boolean isCanNightMode = true;
    /**
     * Custom empty-state text, where an empty string selects the default text. It must not be
     * null, because setTvNoDataContent calls equals on it.
     */
    private String strNoDataContent="";
    
    //点击后是否不显示加载中动画而直接隐藏  默认为false
    private boolean mNoLoadingAnim = false;
    
    /**
     * When true, the background colour is 0, which is fully transparent, instead of a skin colour.
     */
    private boolean useBackGroundTransparent = false;
    public AHErrorLayout(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        this.context = context;
        init();
    }

    public AHErrorLayout(Context context)
    {
        super(context);
        this.context = context;
        init();
    }

    private void init()
    {
        View iv = View.inflate(context, R.layout.errorlayout, null);

        img = (ImageView) iv.findViewById(R.id.error_img);
        tv = (TextView) iv.findViewById(R.id.error_tv);
        mLayout = (RelativeLayout) iv.findViewById(R.id.rl);

        animProgress = (ProgressBar) iv.findViewById(R.id.error_anim);

        // The layout and the image below react the same way, so a tap anywhere on the panel can
        // retry; a tap on the image passes the image as the clicked view.
        setOnClickListener(this);

        img.setOnClickListener(new OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                if (clickEnable)
                {
                	if(!mNoLoadingAnim){
                		setErrorType(2);
                	}
                	else{
                		AHErrorLayout.this.setVisibility(View.GONE);
                	}
                    if (listener != null)
                    {
                        listener.onClick(v);
                    }
                }
            }
        });

        this.addView(iv);
        // mErrorState is still 0 at this point, so only colours are applied and no state drawable.
        changeErrorLayoutBgMode(context);
    }

    public void changeErrorLayoutBgMode(Context context)
    {
        mLayout.setBackgroundColor(useBackGroundTransparent ? 0 : SkinsUtil.getColor(context, "bgcolor01"));
        tv.setTextColor(SkinsUtil.getColor(context,  "textcolor05"));
        setErrorTypeForBackgroud(mErrorState);
    }

    public void setErrorMessage(String message)
    {
        tv.setText(message);
    }

    public void setIsCanNightMode(boolean canNightMode){
    	isCanNightMode = canNightMode;
    }
    
    /**
     * Re-applies only the drawable for a state and leaves text and visibility alone; state 4 and
     * the initial 0 match no case and change nothing.
     */
    public void setErrorTypeForBackgroud(int errorType)
    {
        switch (errorType)
        {
        case 1:
            img.setBackgroundDrawable(SkinsUtil.getDrawable(context, "pagefailed_bg"));
            break;
        case 2:
            animProgress.setBackgroundDrawable(SkinsUtil.getDrawable(context, "loadingpage_bg"));
            break;
        case 3:
            img.setBackgroundDrawable(SkinsUtil.getDrawable(context, "page_icon_empty"));
            break;
        case 5:
            img.setBackgroundDrawable(SkinsUtil.getDrawable(context, "page_icon_empty"));
            break;
        }
    }

    /**
     * Always makes the panel visible. An unknown type, including 4, only shows the panel and keeps
     * the previous state, text and clickability. Types 1 and 5 allow a retry tap, while 2 and 3
     * ignore taps.
     */
    public synchronized void setErrorType(int errorType)
    {
        setVisibility(View.VISIBLE);
        switch (errorType)
        {
        case 1:
        	mErrorState = 1;
            img.setBackgroundDrawable(SkinsUtil.getDrawable(context, "pagefailed_bg"));
            tv.setText("内容加载失败\n点击重新加载");
            animProgress.setVisibility(View.GONE);
            img.setVisibility(View.VISIBLE);
            clickEnable = true;
            break;
        case 2:
        	mErrorState = 2;
            animProgress.setBackgroundDrawable(SkinsUtil.getDrawable(context, "loadingpage_bg"));
            animProgress.setVisibility(View.VISIBLE);
            img.setVisibility(View.GONE);
            tv.setText("加载中");
            clickEnable = false;
            break;
        case 3:
        	mErrorState = 3;
            img.setBackgroundDrawable(SkinsUtil.getDrawable(context, "page_icon_empty"));
            img.setVisibility(View.VISIBLE);
            animProgress.setVisibility(View.GONE);
            setTvNoDataContent();
            clickEnable = false;
            break;
        case 5:
        	mErrorState = 5;
            img.setBackgroundDrawable(SkinsUtil.getDrawable(context, "page_icon_empty"));
            img.setVisibility(View.VISIBLE);
            animProgress.setVisibility(View.GONE);
            setTvNoDataContent();
            clickEnable = true;
            break;
        }
    }

    public void dismiss()
    {
    	mErrorState = 4;
        this.setVisibility(View.GONE);
    }

    @Override
    public void setVisibility(int visibility)
    {
        if(visibility == View.GONE){
        	mErrorState = 4;
        }
        super.setVisibility(visibility);
    }

    public boolean isLoading()
    {
        return mErrorState == 2;
    }
    
    public void setNoDataContent(String data){
        strNoDataContent = data;
    }
    
    /**
     * Falls back to the built-in empty text when no custom text has been set.
     */
    public void setTvNoDataContent(){
        if(!strNoDataContent.equals(""))
            tv.setText(strNoDataContent);
        else
            tv.setText("暂无内容");
    }
    public int getErrorState(){
    	return mErrorState;
    }
    
    public void setDayNight(boolean b){
    }

    @Override
    public void onClick(View v)
    {
        if (clickEnable)
        {
        	if(!mNoLoadingAnim){
        		setErrorType(2);
        	}
        	else{
        		AHErrorLayout.this.setVisibility(View.GONE);
        	}
            if (listener != null)
            {
                listener.onClick(v);
            }
        }
    }

    public void setOnLayoutClickListener(View.OnClickListener onLayoutClickListener)
    {
        listener = onLayoutClickListener;
    }

	@Override
	public void onSkinChanged() {
		if(isCanNightMode){
			mLayout.setBackgroundColor(useBackGroundTransparent ? 0 : SkinsUtil.getColor(getContext(), "bgcolor01"));
			tv.setTextColor(SkinsUtil.getColor(getContext(), "textcolor05"));
			setErrorTypeForBackgroud(mErrorState);
		}else{
			mLayout.setBackgroundColor(useBackGroundTransparent ? 0 : Color.rgb(248, 248, 248));
			tv.setTextColor(Color.rgb(181, 181, 181));
		}
	}
	
	
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		MyApplication.getInstance().getAtSkinObserable().registered(this);
		onSkinChanged();
	}
	
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		MyApplication.getInstance().getAtSkinObserable().unregistered(this);
	}
	
	public void setNoLoadingAnim(boolean mNoLoadingAnim) {
		this.mNoLoadingAnim = mNoLoadingAnim;
	}
	
	/**
	 * Turning transparency off does not restore the colour here; the colour returns on the next
	 * skin change or changeErrorLayoutBgMode call.
	 */
	public void setBackGroundTransparent(boolean flag){
		useBackGroundTransparent = flag;
		if(useBackGroundTransparent){
			mLayout.setBackgroundColor(0);
		}
	}
	
}
