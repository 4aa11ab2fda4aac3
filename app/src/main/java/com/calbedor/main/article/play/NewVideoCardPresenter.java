/*
 * This abstract template prepares a VideoBizCardView_V2 for one list item and then binds its data.
 * processCardView applies the subclass's choices for touch interception, state-layout visibility,
 * the 2/3/4G alert and mute mode to the card's video view. It does this before calling bindData,
 * so binding sees a configured player. Subclasses supply these choices through five abstract
 * hooks.
 */
package com.calbedor.main.article.play;

import android.view.ViewGroup;

import com.calbedor.common.player.callback.IShowVideo234GAlertCallback;
import com.calbedor.main.article.bean.entity.ArticleCardEntity;
import com.calbedor.mainlib.business.cardbox.nonoperate.VideoBizCardView_V2;

public abstract class NewVideoCardPresenter {
    /**
     * <h3>处理卡片视图扩展</h3>
     * <p>* 处理完成后绑定数据
     * @param cardView：卡片视图
     * @param cardModel：卡片数据
     * @param pos：列表位置
     */
    public void processCardView(VideoBizCardView_V2 cardView, ArticleCardEntity cardModel, int pos) {
        // A null card or model skips both the setup and bindData.
        if (cardView == null || cardModel == null)
            return;

        // 设置业务层组件是否拦截事件
        cardView.getVideoView().setInterceptTouchEvent(isInterceptToucheEventInVideoLayout());

        // 子视图不获取焦点
        cardView.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);

        // 检验播放状态布局：主要是设置 设置当前状态的布局是否显示
        inspectPlayStateLayout(cardView);

        // 流量弹窗回调设置
        set234GAlertCallback(cardView);

        // 视频音量占用：静音播放时不自动获取音频焦点，反之
        cardView.getVideoView().setAutoGainFocusEnabled(!isMuteMode());
        // Mute mode and automatic audio focus are always set to opposite values from the same
        // isMuteMode() result.
        cardView.getVideoView().setQuietPlayMode(isMuteMode());

        bindData(cardView, cardModel, pos);
    }

    /**
     * 设置流量弹窗回调
     * @param cardView
     */
    private void set234GAlertCallback(VideoBizCardView_V2 cardView) {
        // A callback already set on the video view is kept, so this one is installed only when
        // none is present.
        if (cardView == null
                || cardView.getVideoView().getShowVideo234GAlertCallback() != null)

            return;

        cardView.getVideoView().setShowVideo234GAlertCallback(new IShowVideo234GAlertCallback() {
            @Override
            public void confirm() {
                // 业务层无需关注
            }

            @Override
            public void cancel() {
                // 业务层无需关注
            }

            @Override
            public boolean onInterceptAlert() {
                // confirm and cancel do nothing, so whether the alert is intercepted is left
                // entirely to the subclass hook.
                return onIntercept234GAlert();
            }
        });

    }

    /**
     * 视频层是否拦截事件
     */
    protected abstract boolean isInterceptToucheEventInVideoLayout();

    /**
     *  卡片播放器是否启用静音模式
     */
    protected abstract boolean isMuteMode();

    /**
     *  业务层检验控制常见播放收尾状态层的显示与隐藏
     */
    protected abstract void inspectPlayStateLayout(VideoBizCardView_V2 cardView);

    /**
     * Called each time the installed alert callback is asked whether to intercept the 2/3/4G
     * alert.
     */
    protected abstract boolean onIntercept234GAlert();

    /**
     * 绑定数据
     * @param cardView
     * @param cardModel
     * @param pos
     */
    protected abstract void bindData(VideoBizCardView_V2 cardView, ArticleCardEntity cardModel,
                                     int pos);
}
