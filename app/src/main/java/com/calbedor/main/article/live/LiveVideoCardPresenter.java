/*
 * Template for binding a live card: processCardView runs fixed setup steps on the card's video
 * view and then hands the data to the subclass. Subclasses supply the binding itself, the mute and
 * touch-interception choices, a play-state layout check and the answer used for alert
 * interception. Each step reads the video view through the card's holder, so the first call builds
 * that holder and the card's corner setting must already be in place.
 */
package com.calbedor.main.article.live;

import android.view.ViewGroup;

import com.calbedor.common.player.callback.IShowVideo234GAlertCallback;
import com.calbedor.main.article.bean.entity.ArticleCardEntity;

public abstract class LiveVideoCardPresenter {

    public void processCardView(LiveBizCardView cardView, ArticleCardEntity data, int position) {
        // With a null card or null data nothing is configured at all.
        if (cardView == null || data == null) {
            return;
        }
        cardView.getVideoView().setInterceptTouchEvent(isInterceptToucheEventInVideoLayout());
        // Child views cannot take focus, so the card handles focus as a single unit.
        cardView.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        inspectPlayStateLayout(cardView);
        set234GAlertCallback(cardView);
        // Both calls follow the mute choice: in mute mode automatic focus gain is off and quiet
        // play is on; otherwise the reverse holds.
        cardView.getVideoView().setAutoGainFocusEnabled(!isMuteMode());
        cardView.getVideoView().setQuietPlayMode(isMuteMode());
        // Binding runs last, once every player setting is in place.
        bindData(cardView, data, position);
    }

    private void set234GAlertCallback(LiveBizCardView cardView) {
        if (cardView == null) {
            return;
        }
        // An existing callback is kept, so binding a reused card again does not replace it.
        if (cardView.getVideoView().getShowVideo234GAlertCallback() == null) {
            cardView.getVideoView().setShowVideo234GAlertCallback(new IShowVideo234GAlertCallback() {

                // Confirm and cancel do nothing here; only the interception answer is passed to
                // the subclass.
                @Override
                public void confirm() {
                }

                @Override
                public void cancel() {
                }

                @Override
                public boolean onInterceptAlert() {
                    return onIntercept234GAlert();
                }
            });
        }
    }

    /**
     * Receives the same card, data and position as processCardView, after all setup steps.
     */
    protected abstract void bindData(LiveBizCardView cardView, ArticleCardEntity data, int position);

    protected abstract boolean onIntercept234GAlert();

    protected abstract boolean isMuteMode();

    protected abstract boolean isInterceptToucheEventInVideoLayout();

    protected abstract void inspectPlayStateLayout(LiveBizCardView cardView);


}
