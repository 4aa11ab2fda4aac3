/*
 * Wires card views to click handling and routes card links. Click listeners call startScheme,
 * which records the link, reports statistics through the card box interface from CardFactory, and
 * then sends web-style links to that interface's browser and everything else to
 * CardSchemaUtil.turnToDetail. startCard18Scheme follows the same path with the card-18 interface
 * and statistics type. The class also holds list-paging helpers, a placeholder image picker and a
 * price symbol replacement, and its only shared state is currentLink, overwritten by each start
 * call.
 */
package com.calbedor.mainlib.business.cardbox.operate.util;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.calbedor.cardbox.R;
import com.calbedor.commontools.android.ScreenUtils;
import com.calbedor.mainlib.business.cardbox.operate.bean.Card18Statics;
import com.calbedor.mainlib.business.cardbox.operate.cardholder.CardViewHolder;
import com.calbedor.mainlib.business.cardbox.operate.cardviews.Card18BoxInterface;
import com.calbedor.mainlib.business.cardbox.operate.cardviews.CardBoxInterface;
import com.calbedor.mainlib.business.cardbox.operate.cardviews.common.CardItemViewListener;
import com.calbedor.mainlib.business.cardbox.operate.factory.CardFactory;
import com.calbedor.mainlib.business.cardbox.operate.model.CardItemData;
import com.calbedor.mainlib.business.cardbox.operate.model.Statistics;

import java.util.ArrayList;
import java.util.List;

public class CardBoxUtil {
    /**
     * Last link passed to startScheme or startCard18Scheme; it is written before any argument
     * check, so it can hold an empty or null link.
     */
    public static String currentLink = "";

    public static void addSchemeToView(final Context context,
                                       View view,
                                       final String link,
                                       final Statistics statistics) {
        // No listener is attached when the context, view or link is missing, so any earlier
        // listener on the view stays in place.
        if (context != null && view != null && !TextUtils.isEmpty(link)) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startScheme(context, link, statistics);
                }
            });
        }

    }

    public static void addSchemeToView(final Context context,
                                       View view,
                                       final CardItemData cardItemData,
                                       final int position,
                                       final CardItemViewListener cardItemViewListener) {
        // Delegates with no card-level listener and card position 0.
        addSchemeToView(context, view, cardItemData, position, cardItemViewListener, null, 0);
    }

    public static void addSchemeToView(final Context context,
                                       View view,
                                       final CardItemData cardItemData,
                                       final int position,
                                       final CardItemViewListener cardItemViewListener,
                                       final CardViewHolder.OnCardViewClickListener onCardViewClickListener,
                                       final int cardPosition) {
        if (context != null&&view != null&&cardItemData != null) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
					// Navigation runs first, then the item listener gets the bound position, then
					// the card listener gets cardPosition; an item without a link still notifies
					// both listeners.
					if (!TextUtils.isEmpty(cardItemData.link)) {
						startScheme(context, cardItemData.link, cardItemData.statistics);
					}
                    if (null != cardItemViewListener) {
                        cardItemViewListener.onCardItemClick(position, v, cardItemData);
                    }
                    if (null != onCardViewClickListener) {
                        onCardViewClickListener.onClick(cardPosition);
                    }
                }
            });
        }
    }

    public static void addSchemeToView(final Context context,
                                       View view,
                                       final CardItemData cardItemData,
                                       final int position,
                                       final CardItemViewListener cardItemViewListener,
                                       final CardViewHolder.OnCardViewClickListener cardViewClickListener) {
        if (context != null && view != null && cardItemData != null) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View view) {
                    // The position comes from the clicked view's tag at click time, defaulting to
                    // 0, so recycled views report their current position; a tag that is not an
                    // Integer fails the cast.
                    int tagPosition = 0;
                    if (view.getTag() != null) {
                        tagPosition = (int) view.getTag();
                    }
                    if (!TextUtils.isEmpty(cardItemData.link)) {
                        startScheme(context, cardItemData.link, cardItemData.statistics);
                    }
                    if (null != cardItemViewListener) {
                        cardItemViewListener.onCardItemClick(tagPosition, view, cardItemData);
                    }
                    if (null != cardViewClickListener) {
                        cardViewClickListener.onClick(tagPosition);
                    }
                }
            });
        }
    }

    public static void startScheme(final Context context,
                                   final String link,
                                   final Statistics statistics) {
        currentLink = link;
        if (context != null && !TextUtils.isEmpty(link)) {
            CardBoxInterface cardBoxInterface = CardFactory.getInstance().getCardBoxInterface();
            if (cardBoxInterface != null) {
                cardBoxInterface.postPV(statistics);
            }
            // Routing: a scheme starting with http (so https too) or a link containing an AR path
            // goes to the interface's browser; if the interface is null, those links also fall
            // through to turnToDetail, whose exceptions are printed and swallowed.
            String scheme = UriUtil.getScheme(link);
            if (!TextUtils.isEmpty(scheme)
                    && (scheme.startsWith("http") || isRemotePlugin(link))
                    && null != cardBoxInterface) {
                cardBoxInterface.browser(context, link);
                return;
            }
            try {
                CardSchemaUtil.turnToDetail(context, link);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static void startCard18Scheme(final Context context,
                                   final String link,
                                   final Card18Statics statistics) {
        currentLink = link;
        if (context != null && !TextUtils.isEmpty(link)) {
            Card18BoxInterface cardBoxInterface = CardFactory.getInstance().getCard18BoxInterface();
            if (cardBoxInterface != null) {
                cardBoxInterface.postPV(statistics);
            }
            String scheme = UriUtil.getScheme(link);
            if (!TextUtils.isEmpty(scheme)
                    && (scheme.startsWith("http") || isRemotePlugin(link))
                    && null != cardBoxInterface) {
                cardBoxInterface.browser(context, link);
                return;
            }
            try {
                CardSchemaUtil.turnToDetail(context, link);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * True when the link contains any of three AR path fragments; matching is by substring
     * anywhere in the link, not by host or path position.
     */
    private static boolean isRemotePlugin(String link) {
		if (TextUtils.isEmpty(link)) {
			return false;
		}
        return link.contains("ar/main") || link.contains("ar/scan") || link.contains("ar/game");
    }

    /**
     * Splits a list into consecutive groups of itemCount elements, with the last group holding the
     * remainder; itemCount must be positive, since zero triggers an ArithmeticException. Null or
     * empty input gives an empty result.
     */
    public static <T> List<List<T>> getComplexItemDataList(List<T> list, int itemCount) {
        List<List<T>> listProductRecommend = new ArrayList<List<T>>();
        if (list == null || list.size() == 0) {
            return listProductRecommend;
        }
        int listSize = list.size();
        // Ceiling division: 7 items with itemCount 3 give length 3, cut as [0,3), [3,6) and [6,7).
        int length = listSize % itemCount == 0 ? listSize / itemCount : listSize / itemCount + 1;

        // A single group is the source list itself, not a copy; the other groups are subList
        // views, so later structural changes to the source list affect them.
        if (1 == length) {
            listProductRecommend.add(list);
            return listProductRecommend;
        }

        for (int i = 0; i < length; i++) {
            int start = 0;
            int limit = 0;
            if (i == length - 1) {
                start = i * itemCount;
                limit = listSize;
            } else {
                start = i * itemCount;
                limit = (i + 1) * itemCount;
            }

            List<T> products = list.subList(start, limit);
            listProductRecommend.add(products);
        }
        return listProductRecommend;
    }

    /**
     * Ceiling of pageSize divided by count, e.g. (10, 4) gives 3; count must be non-zero.
     */
    public static int getPageCount(int pageSize, int count) {
        int pageCount = pageSize % count == 0 ? pageSize / count : pageSize / count + 1;
        return pageCount;
    }

    public static void setImageDefault(Context mContext, ImageView imageView, int imagewidth, int imageHeight) {

        if (mContext != null && imageView != null) {
            // The small placeholder is set first, so it stays when the size is unknown or not
            // positive; returning early on those sizes also avoids dividing by zero below.
            imageView.setImageResource(R.drawable.ahcardbox_card_default_small);
            if (imagewidth <= 0 || imageHeight <= 0) {
                return;
            }

            // Example: 400 by 200 gives ratio 2.0, which is at least 16/9, so the big placeholder
            // replaces the small one whatever the screen width.
            float ratio = (float) imagewidth / imageHeight;

            //默认的，大于屏幕的1/2或者16:9以上的为大图
            if (imagewidth >= ScreenUtils.getScreenWidth(mContext) / 2
                    || ratio >= 16.0f / 9) {
                imageView.setImageResource(R.drawable.ahcardbox_card_default_big);
            }
        }

    }


    /**
     * 把全角的"￥"替换为"¥"
     *
     * @param price 原来的显示价格
     * @return 中文货币符号的现实价格
     */
    public static String changeToRMBSymbol(String price) {
        // Null, empty and whitespace-only prices are returned unchanged.
        if (!TextUtils.isEmpty(price) && !TextUtils.isEmpty(price.trim())) {
            price = price.replace("￥", "¥");
        }
        return price;
    }

}
