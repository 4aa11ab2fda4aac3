/*
 * Keeps at most one panorama or VR card playing in a ListView. When scrolling goes idle,
 * onScrollStateChanged collects matching visible items by adapter position. It plays the first one
 * whose visibility check passes, and pauses the card that was playing before. During scrolling,
 * onScroll narrows the visible range to the items that pass the check. pausePanoramaWhenScrollOut
 * then stops the current card once it leaves that range. curCardView and curPosition hold the
 * playing card between these callbacks. The host must call onResume and onPause, or setVRResume,
 * to follow its own lifecycle.
 */
package com.calbedor.mainlib.common.view.cardlist.vr;

import android.widget.AbsListView.OnScrollListener;
import android.util.SparseArray;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.ListView;

import com.calbedor.main.article.view.cardview.PanoramaCardView_v4;
import com.calbedor.mainlib.business.cardbox.nonoperate.BaseCardView;
import com.calbedor.mainlib.business.cardbox.nonoperate.interfaces.VRCard;
import com.calbedor.mainlib.common.util.LogUtil;
import com.calbedor.mainlib.common.view.cardlist.model.CardListData;
import com.calbedor.pvlib.view.PvDataView;

import java.util.HashSet;
import java.util.Set;

/**
 * ListView Item播放全景图和VR卡片：滑动停止时恢复可见卡片，滑出可见范围时暂停
 */
public class NewPanoramaFirstOnScrollListener implements AbsListView.OnScrollListener {

    private final String TAG = getClass().getSimpleName();

    /**
     * Rebuilt on each idle state. It is keyed by adapter position, and SparseArray keeps its keys
     * in ascending order, so the scan below goes from top to bottom.
     */
    private SparseArray<Object> playList = new SparseArray<>();
    /**
     * curPosition and curCardView are set together in playPanorama and cleared together on
     * scroll-out. They are -1 and null while nothing plays.
     */
    private int curPosition = -1;//当前播放卡片的位置
    private View curCardView;
    //展示过提示的卡片列表
    private Set<String> panoramaTipAnimRecorder = new HashSet();

    /**
     * Acts only on the remembered card. If nothing has played yet, curCardView is null and nothing
     * happens.
     */
    public void onResume() {
        showPanorama(curCardView);
    }

    public void onPause() {
        hidePanorama(curCardView);
    }

    public void setVRResume(boolean isResume) {
        if (isResume) {
            onResume();
        } else {
            onPause();
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState == OnScrollListener.SCROLL_STATE_IDLE) {

            int first = view.getFirstVisiblePosition();
            int last = view.getLastVisiblePosition();// 记录下第一个和最后一个索引

            Adapter adapter = view.getAdapter();

            // An item qualifies if it is non-standard with ahMediaType 2 or if its card type is
            // 11200. An item meeting both rules is stored once under the same key.
            playList.clear();
            for (int i = first; i <= last; i++) {
                Object object = null;
                if (adapter != null && adapter.getCount() > i) {
                    object = adapter.getItem(i);
                }

                if (object instanceof CardListData && !((CardListData) object).isStandard && ((CardListData) object).ahMediaType == 2) { //播放本地视频
                    playList.put(i, object);
                }
                if (object instanceof CardListData && ((CardListData) object).cardData != null && ((CardListData) object).cardData.cardtype == 11200) {
                    playList.put(i, object);
                }
            }
            if (playList.size() == 0) {
                return;
            }

            int size = playList.size();
            for (int i = 0; i < size; i++) {
                int key = playList.keyAt(i);
                // The first and last visible rows can be partly clipped, so they must pass their
                // visibility check. A row between them plays at once. Each successful playPanorama
                // call returns, so at most one card starts per idle.
                if (key == first) {
                    if (isFirstItemValid(view)) {
                        playPanorama(view, key);
                        return;
                    }
                } else if (key == last) {
                    if (isLastItemValid(view)) {
                        playPanorama(view, key);
                        return;
                    }
                } else {
                    playPanorama(view, key);
                    return;
                }
            }
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {

        // Shrinks the visible range by each edge row that fails its check. Example: first 5, count
        // 4, total 20, both edges fail, gives the range 6 to 8.
        boolean isFirstItemValid = isFirstItemValid(view);
        boolean isLastItemValid = isLastItemValid(view);
        if (!isFirstItemValid) {
            firstVisibleItem++;
        }
        if (firstVisibleItem >= totalItemCount) {
            // Keeps the start index inside the adapter when the bump above pushes it to
            // totalItemCount.
            firstVisibleItem--;
        }

        if (!isLastItemValid) {
            visibleItemCount--;
        }

        // The count never drops below 1, so the computed range always holds at least one row.
        visibleItemCount = visibleItemCount < 1 ? 1 : visibleItemCount;

        // The cast assumes the list is a ListView.
        pausePanoramaWhenScrollOut((ListView) view, firstVisibleItem, visibleItemCount);
    }

    /**
     * 判断第一个可见的Item是否需要播放实景图
     */
    private boolean isFirstItemValid(AbsListView view) {

        boolean result = false;
        View childAt = null;
        if (view != null) {
            childAt = view.getChildAt(0);
        }
        if (childAt == null) {
            return result;
        }

        if (childAt instanceof VRCard) {
            int height = childAt.getHeight();
            int[] loction1 = new int[2];
            childAt.getLocationOnScreen(loction1);
            int[] loction2 = new int[2];
            view.getLocationOnScreen(loction2);
            //卡片顶部未超出listview顶部
            if (loction1[1] >= loction2[1]) {
                return true;
            }

            // The card's top is already above the list's top here, so visibleHeight is below the
            // card height and result stays false. In effect, the first row passes only when its
            // top is at or below the list's top. Example: list top 200, card top 150, height 300,
            // gives 250, which is not valid.
            int visibleHeight = loction1[1] + height - loction2[1];
            LogUtil.i(TAG, "First---visibleHeight--- " + visibleHeight);
            if (visibleHeight > height) {
                result = true;
            }
        } else {
            // A row with no panorama card inside counts as valid, so the edge check does not
            // shrink the range for ordinary rows.
            BaseCardView baseCardView = tryObtainPanoramaCard(childAt);
            if (baseCardView == null) {
                return true;
            }

            if (baseCardView instanceof PanoramaCardView_v4) {
                PanoramaCardView_v4 cardView = (PanoramaCardView_v4) baseCardView;
                int height = cardView.getViewHolder().vPanorama.getHeight();

                int[] loction1 = new int[2];
                cardView.getViewHolder().vPanorama.getLocationOnScreen(loction1);
                int[] loction2 = new int[2];
                view.getLocationOnScreen(loction2);

                //卡片顶部未超出listview顶部
                if (loction1[1] >= loction2[1]) {
                    return true;
                }

                int visibleHeight = loction1[1] + height - loction2[1];
                LogUtil.i(TAG, "First---visibleHeight--- " + visibleHeight);
                if (visibleHeight > height) {
                    result = true;
                }
            }
        }

        return result;
    }

    /**
     * 判断最后一个可见的Item是否需要播放实景图
     */
    private boolean isLastItemValid(AbsListView view) {
        boolean result = false;
        int childCount = 0;

        if (view != null) {
            childCount = view.getChildCount();
        }
        if (childCount == 0) {
            return result;
        }
        View childAt = view.getChildAt(childCount - 1);
        if (childAt == null) {
            return result;
        }

        if (childAt instanceof VRCard) {
            int height = childAt.getHeight();
            int[] loction1 = new int[2];
            childAt.getLocationOnScreen(loction1);
            int[] loction2 = new int[2];
            view.getLocationOnScreen(loction2);

            if (loction1[1] >= loction2[1] + view.getHeight()) {
                return false; //卡片全被遮掉
            }

            // Valid only when visibleHeight is at least height. Example: list top 200, list
            // height 1000, card height 300; card top 900 gives 300 and is valid, card top 950
            // gives 250 and is not.
            int visibleHeight = loction2[1] + view.getHeight() - loction1[1];
            LogUtil.i(TAG, "Last---visibleHeight--- " + visibleHeight);
            if (visibleHeight >= height) {
                result = true;
            }
        } else {
            // As for the first row, a row without a panorama card counts as valid.
            BaseCardView baseCardView = tryObtainPanoramaCard(childAt);
            if (baseCardView == null) {
                return true;
            }

            if (baseCardView instanceof PanoramaCardView_v4) {
                PanoramaCardView_v4 cardView = (PanoramaCardView_v4) baseCardView;
                if (cardView.getViewHolder().vPanorama == null) {
                    return true;
                }

                int height = cardView.getViewHolder().vPanorama.getHeight();

                int[] loction1 = new int[2];
                cardView.getViewHolder().vPanorama.getLocationOnScreen(loction1);
                int[] loction2 = new int[2];
                view.getLocationOnScreen(loction2);

                if (loction1[1] >= loction2[1] + view.getHeight()) {
                    return false; //卡片全被遮掉
                }

                int visibleHeight = loction2[1] + view.getHeight() - loction1[1];
                LogUtil.i(TAG, "Last---visibleHeight--- " + visibleHeight);
                if (visibleHeight >= height) {
                    result = true;
                }
            }
        }

        return result;
    }

    /**
     * 制定需要播放的View
     */
    private void playPanorama(AbsListView view, int position) {
        LogUtil.i(TAG, "playPanorama method is called");
        int firstVisiblePosition = view.getFirstVisiblePosition();
        // Converts the adapter position to a child index, because a ListView holds views only for
        // the visible rows.
        View child = view.getChildAt(position - firstVisiblePosition);

        if (child instanceof VRCard) {
            if (child == curCardView) {
                return;
            }
            //播放动画
            showPanorama(child);
            //隐藏之前播放的View
            hidePanorama(curCardView);
            // The previous card is paused before these are replaced, so the old view is not lost
            // while still playing.
            curCardView = child;
            curPosition = position;
        } else {
            BaseCardView baseCardView = tryObtainPanoramaCard(child);
            if (baseCardView == null || curCardView == baseCardView) {
                return;
            }

            if (baseCardView instanceof PanoramaCardView_v4) {
                PanoramaCardView_v4 cardView = (PanoramaCardView_v4) baseCardView;
                if (cardView.getViewHolder().vPanorama == null) {
                    return;
                }
                //播放动画
                showPanorama(baseCardView);
                //隐藏之前播放的View
                hidePanorama(curCardView);
                curCardView = baseCardView;
                curPosition = position;
            }
        }
    }

    /**
     * Unwraps PvDataView wrappers recursively through their first child. It returns the
     * PanoramaCardView_v4 it finds, or null.
     */
    private BaseCardView tryObtainPanoramaCard(View child) {
        if (child == null) {
            return null;
        }

        if (child instanceof PvDataView) {
            PvDataView plv = (PvDataView) child;
            return tryObtainPanoramaCard(plv.getChildAt(0));
        } else if (child instanceof PanoramaCardView_v4) {
            PanoramaCardView_v4 cardView = (PanoramaCardView_v4) child;
            return cardView;
        }

        return null;
    }


    private void showPanorama(View child) {
        if (child instanceof VRCard) {
            ((VRCard) child).resume();
        } else if (child instanceof PanoramaCardView_v4) {

            PanoramaCardView_v4 cardView = (PanoramaCardView_v4) child;

            if (cardView == null || (cardView != null && cardView.getViewHolder().vPanorama == null)) {
                return;
            }

            // The tip is shown once per data tag for the life of this listener, even when the same
            // card plays again later.
            String tag = cardView.getViewHolder().getDataTag();
            if (!panoramaTipAnimRecorder.contains(tag)) {
                cardView.getViewHolder().showTip();
                panoramaTipAnimRecorder.add(tag);
            }

            cardView.getViewHolder().vPanorama.resume();
        }
    }

    /**
     * 所有暂停的入口
     */
    private void hidePanorama(View child) {
        if (child instanceof VRCard) {
            ((VRCard) child).pause();
        } else if (child instanceof PanoramaCardView_v4) {

            PanoramaCardView_v4 cardView = (PanoramaCardView_v4) child;

            if (cardView == null || (cardView != null && cardView.getViewHolder().vPanorama == null)) {
                return;
            }
            cardView.getViewHolder().hideTip();
            cardView.getViewHolder().vPanorama.pause();
        }
    }

    /**
     * 当前播放的卡片滑出可见范围时暂停
     */
    private void pausePanoramaWhenScrollOut(ListView view, int index, int itemCount) {
        // A VR card is paused when curPosition falls outside the range index to index+itemCount-1.
        // Example: range 6 to 8 with curPosition 9 pauses it and clears the current card.
        if (curCardView instanceof VRCard &&
                ((curPosition < index) || (curPosition > (itemCount + index - 1)))) {//不在可见范围内的卡片都要暂停
            hidePanorama(curCardView);
            curPosition = -1;
            curCardView = null;
        } else if (curCardView instanceof PanoramaCardView_v4) {
            PanoramaCardView_v4 cardView = (PanoramaCardView_v4) curCardView;

            if (cardView == null || (cardView != null && cardView.getViewHolder().vPanorama == null)) {
                return;
            }
            // A panorama card whose vPanorama is null is never paused or cleared here, because the
            // check above returns first.
            if (curPosition != -1 && ((curPosition < index) || (curPosition > (itemCount + index - 1)))) {
                hidePanorama(curCardView);
                curPosition = -1;
                curCardView = null;
            }
        }

    }
}
