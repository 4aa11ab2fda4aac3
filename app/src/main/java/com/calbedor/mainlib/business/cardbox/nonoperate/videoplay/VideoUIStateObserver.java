package com.calbedor.mainlib.business.cardbox.nonoperate.videoplay;

/**
 * 视频播放器界面生命周期监听
 */
public interface VideoUIStateObserver {
   /**
    * Page lifecycle stages forwarded to the player: visible, hidden, destroyed.
    */
   enum UIStateType{
	   ONRESUMR, //生命周期 - 可见
	   ONPAUSE, //生命周期 - 不可见
	   ONDESTORY,// 生命周期 - 销毁
   }
   void notifyUIStateChange(UIStateType uiStateType);
}
