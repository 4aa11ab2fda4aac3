/*
 * Keeps one shared home presenter that passes header button clicks to the view and counts title
 * taps to open a version dialog. getInstance builds the presenter once, from the first context and
 * view it is given. clearInfo drops those references and the instance, so the next getInstance
 * builds a new presenter. showVersion counts taps, and on the fourth it reads the stored module
 * records and gives a text summary to the view's dialog.
 */
package com.quanora.iloanlib.platform.components.home.presenter;

import android.content.Context;
import android.os.Handler;

import com.quanora.framework.pahybrid.PAConfig;
import com.quanora.framework.pahybrid.db.ModuleDao;
import com.quanora.framework.pahybrid.entity.ModuleInfo;
import com.quanora.iloanlib.platform.components.home.model.ILoanHomeModel;
import com.quanora.iloanlib.platform.components.home.view.ILoanHomeView;
import com.quanora.iloanlib.platform.mvp.presenters.IPresenter;
import com.quanora.iloanlib.platform.utils.PAConfigUtil;
import com.quanora.iloanlib.platform.view.HeadView;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class ILoanHomePresenter implements IPresenter,HeadView.OnTitleBarClickListener
{
	//声明自己的实例
	private static ILoanHomePresenter sILoanHomePresenter;
	//声明一个上下文环境
	private Context mContext;
	//声明操作的model
	private ILoanHomeModel mILoanHomeModel;
	//声明一个view
	private ILoanHomeView mILoanHomeView;

	
	private int clickBackKeyBoardTimes = 0;
	
    private long back_key_time = 0;  
    
    private int click_title_times = 0;
    /**
     * Tap count that opens the version dialog. showVersion compares with ==, so the count must
     * land on this value exactly.
     */
    private int max_click_times = 4;
	//初始化
	private ILoanHomePresenter ( Context context , ILoanHomeView mILoanHomeView )
	{
		this.mContext = context;
		this.mILoanHomeView = mILoanHomeView;
		this.mILoanHomeModel = new ILoanHomeModel();
	}
	
	/**
	 * 清空信息
	 */
	public static void clearInfo()
	{
		// The fields are nulled before the instance is dropped, so code still holding the old
		// presenter can no longer reach the context or view.
		if(sILoanHomePresenter!=null)
		{
			if(sILoanHomePresenter.mContext!=null)
			{
				sILoanHomePresenter.mContext = null;
			}
			if(sILoanHomePresenter.mILoanHomeView!=null)
			{
				sILoanHomePresenter.mILoanHomeView = null;
			}
			
		}
		sILoanHomePresenter = null;
	}

	// 创建单例实例
	
	public static ILoanHomePresenter getInstance(Context mContext,ILoanHomeView mILoanHomeView)
	{
		// The arguments count only on the first call. Later calls return the existing presenter
		// with its original context and view until clearInfo runs.
		if (sILoanHomePresenter == null)
		{
			// 创建实例，设置只允许单线程访问
			synchronized (ILoanHomePresenter.class)
			{
				if (sILoanHomePresenter == null)
				{
					sILoanHomePresenter = new ILoanHomePresenter( mContext,mILoanHomeView);
				}
			}
		}
		// 返回实例
		return sILoanHomePresenter;
	}

	



	@Override
	public void onClickLeftButton(String defaultUrl)
	{
		mILoanHomeView.onClickHeaderLeft(defaultUrl);
	}



	@Override
	public void onClickRightButton(String defaultUrl)
	{
		mILoanHomeView.onClickHeaderRight(defaultUrl);
	}

	@Override
	public void onClickTitleText()
	{
		mILoanHomeView.onCLickHeaderMiddle();
	}
	
	public void showVersion(){
		// Each call starts its own timer, which resets the count two seconds later. For example,
		// taps at 0s, 0.5s, 1s and 1.5s reach four before the first timer clears the count at 2s.
		final Timer timer = new Timer();
		TimerTask timertask = new TimerTask() {
			
			@Override
			public void run() {
				click_title_times = 0;
				timer.cancel();
			}
		};
		timer.schedule(timertask,2000);
		
		click_title_times+=1;
		if(click_title_times==max_click_times){
			click_title_times = 0;
			ModuleDao mDao = new ModuleDao(mContext, new Handler());
			StringBuilder sb = new StringBuilder();
			ArrayList<ModuleInfo> list = mDao.queryModule();
			for(ModuleInfo moduleInfo : list){
				sb.append(moduleInfo.getMid()+"版本号： "+ moduleInfo.getVersion()+"\r\n");
			}
			
			if(PAConfigUtil.isOnlineForH5()){
				sb.append("是否访问在线包： Yes");
			}else{
				sb.append("是否访问在线包： No");
			}
			sb.append("\r\n当前环境："+PAConfig.getConfig("SS_ENV"));
			mILoanHomeView.showDialog(true,sb.toString());
		}
	}
}
