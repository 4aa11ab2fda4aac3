/*
 * Picks a view binder for each feed card by its numeric card type and uses it to fill a card view
 * from the card's model. It also copies exposure and click tracking values onto a PvDataView. bind
 * calls obtain, which looks the binder up in a per-type cache and, on a miss, builds one through
 * the switch in create. bind then tests the binder's class in a fixed chain and casts the card
 * view and cardData.cardinfo to the pair that binder expects. One binder instance serves every
 * card of its type for as long as this manager lives, and the night-mode flag is read at bind time
 * and passed only to the text-and-image binder.
 */
package com.calbedor.parselib.manager;

import android.content.Context;
import android.util.SparseArray;

import com.calbedor.main.article.adapter.bind_v2.BaseCardViewBinder_v4;
import com.calbedor.main.article.adapter.bind_v2.BigImageCardBinder_v4;
import com.calbedor.main.article.adapter.bind_v2.CarPkCardBinder_v4;
import com.calbedor.main.article.adapter.bind_v2.CrossSlideGroupCardBinder_v4;
import com.calbedor.main.article.adapter.bind_v2.HotChatCardBinder_v4;
import com.calbedor.main.article.adapter.bind_v2.ICardViewBinder_v4;
import com.calbedor.main.article.adapter.bind_v2.LeftOneRightTwoImageCardBinder_v4;
import com.calbedor.main.article.adapter.bind_v2.LiveCardBinder_v4;
import com.calbedor.main.article.adapter.bind_v2.MultipleImageCardBinder_v4;
import com.calbedor.main.article.adapter.bind_v2.SmallVideoSimpleCardBinder_v4;
import com.calbedor.main.article.adapter.bind_v2.SmallVideoSlideCardBinder_v4;
import com.calbedor.main.article.adapter.bind_v2.SmallVideoTwoBinder_v4;
import com.calbedor.main.article.adapter.bind_v2.TextCardBinder_v4;
import com.calbedor.main.article.adapter.bind_v2.TextImageCardBinder_v4;
import com.calbedor.main.article.adapter.bind_v2.TopicPkCardBinder_v4;
import com.calbedor.main.article.adapter.bind_v2.VRCardBinder_v4;
import com.calbedor.main.article.adapter.bind_v2.VideoCardBinder_v4;
import com.calbedor.main.article.listener.ICardViewListener;
import com.calbedor.main.article.model.ArticleCardModel;
import com.calbedor.main.article.model.BigImageCardModel;
import com.calbedor.main.article.model.CarPkCardModel;
import com.calbedor.main.article.model.CrossSlideCardModel;
import com.calbedor.main.article.model.HotChatCardModel;
import com.calbedor.main.article.model.LeftOneRightTwoImageCardModel;
import com.calbedor.main.article.model.LiveCardModel;
import com.calbedor.main.article.model.MultipleImageCardModel;
import com.calbedor.main.article.model.SmallVideoSimpleCardModel;
import com.calbedor.main.article.model.SmallVideoSlideCardModel;
import com.calbedor.main.article.model.SmallVideoTwoCardModel;
import com.calbedor.main.article.model.TextSimpleModel;
import com.calbedor.main.article.model.TopicPkCardModel;
import com.calbedor.main.article.model.VRCardModel;
import com.calbedor.main.article.model.VideoCardModel;
import com.calbedor.main.article.view.cardview.ArticleCardView_v4;
import com.calbedor.main.article.view.cardview.BaseSmallVideoSlideCardView_v4;
import com.calbedor.main.article.view.cardview.CarPkCardView_v4;
import com.calbedor.main.article.view.cardview.CrossSlideGroupCardView_v4;
import com.calbedor.main.article.view.cardview.HotChatCardView_v4;
import com.calbedor.main.article.view.cardview.ImageCardView_v4;
import com.calbedor.main.article.view.cardview.LeftOneRightTwoImageCardView_v4;
import com.calbedor.main.article.view.cardview.MultiImageCardView_v4;
import com.calbedor.main.article.view.cardview.PanoramaCardView_v4;
import com.calbedor.main.article.view.cardview.SmallVideoSimpleCardView_v4;
import com.calbedor.main.article.view.cardview.SmallVideoTwoCardView_v4;
import com.calbedor.main.article.view.cardview.TextSimpleCardView_v4;
import com.calbedor.main.article.view.cardview.TopicPkCardView_v4;
import com.calbedor.main.article.view.cardview.VideoCardView_v4;
import com.calbedor.main.club.adapter.bind.AHActiveBigCardBinder;
import com.calbedor.main.club.adapter.bind.AHAlbumCardBinder;
import com.calbedor.main.club.adapter.bind.AHLeftTextRightImageCardBinder;
import com.calbedor.main.club.adapter.bind.AHLiveCardBinder;
import com.calbedor.main.club.adapter.bind.AHOneImagesCardBinder;
import com.calbedor.main.club.adapter.bind.AHOneTextCardBinder;
import com.calbedor.main.club.adapter.bind.AHSmallVideoCardBinder;
import com.calbedor.main.club.adapter.bind.AHThreeImagesCardBinder;
import com.calbedor.main.club.adapter.bind.AHVideoCardBinder;
import com.calbedor.main.club.model.AHActiveBigCardModel;
import com.calbedor.main.club.model.AHAlbumCardModel;
import com.calbedor.main.club.model.AHCardOneImagesModel;
import com.calbedor.main.club.model.AHCardOneTextModel;
import com.calbedor.main.club.model.AHCardThreeImagesModel;
import com.calbedor.main.club.model.AHLeftTextRightImageModel;
import com.calbedor.main.club.model.AHLiveCardModel;
import com.calbedor.main.club.model.AHSmallVideoModel;
import com.calbedor.main.club.model.AHVideoModel;
import com.calbedor.main.club.view.AHActiveBigCardView;
import com.calbedor.main.club.view.AHAlbumCardView;
import com.calbedor.main.club.view.AHLeftTextRightImageCardView;
import com.calbedor.main.club.view.AHLiveCardView;
import com.calbedor.main.club.view.AHOneImagesCardView;
import com.calbedor.main.club.view.AHOneTextCardView;
import com.calbedor.main.club.view.AHSmallVideoCardView;
import com.calbedor.main.club.view.AHThreeImagesCardView;
import com.calbedor.main.club.view.AHVideoCardView;
import com.calbedor.mainlib.business.cardbox.nonoperate.BaseCardView;
import com.calbedor.parselib.entity.CardData;
import com.calbedor.parselib.entity.PvData;
import com.calbedor.pvlib.view.PvDataView;

import java.util.Map;

/**
 * Package-private; its only state is the binder cache and the night-mode flag, and both are shared
 * by every bind call on the same instance.
 */
final class BinderManager {
    /**
     * Maps card type to the binder built for it; obtain fills it lazily and nothing here ever
     * clears it. The initial capacity of 20 is below the 24 types create knows, but SparseArray
     * grows on demand. A binder is created once per type, so it keeps the context and listener
     * from that type's first bind; later calls pass new ones that are not used.
     */
    private SparseArray<ICardViewBinder_v4> binderCache = new SparseArray<ICardViewBinder_v4>(20);
    /**
     * Read only inside bind's TextImageCardBinder_v4 branch, so a change never reaches other card
     * types and reaches text-image cards only on their next bind.
     */
    private boolean isNightMode;

    public BinderManager() {
        super();
    }

    /**
     * Nothing is rebound here; cards already shown keep their look until bind runs for them again.
     */
    public void setNightMode(boolean isNightMode) {
        this.isNightMode = isNightMode;
    }

    /**
     * obj and isExpo pass through unchanged to the chosen binder, and isShouldShowIcon is set on
     * the binder before binding. A null context, card view or card data returns without doing
     * anything. Each branch casts the view and the model: a view of the wrong class silently skips
     * binding, while a cardinfo of the wrong class throws ClassCastException. A null cardinfo
     * reaches the binder as null, or throws NullPointerException in the branches that write
     * mediatype onto it.
     */
    public void bind(Context context, BaseCardView cardView, CardData cardData, Object obj, ICardViewListener receiver, boolean isExpo, boolean isShouldShowIcon) {
        if (context == null || cardView == null || cardData == null) {
            return;
        }
        // The receiver only matters when the binder for this card type is built for the first
        // time; see binderCache.
        ICardViewBinder_v4 viewBinder = obtain(context, cardData, receiver);
        // unknown card types have no binder
        if (viewBinder == null) {
            return;
        }
        // Set on every call because the binder is shared by all cards of its type, so a value left
        // by the previous card would otherwise carry over.
        viewBinder.setUseDefaultIcon(isShouldShowIcon);
        // Branches are tested in this order and only the first instanceof match runs; inside it,
        // the view class is checked before binding.
        if (viewBinder instanceof TextCardBinder_v4) {
            TextCardBinder_v4 binder = (TextCardBinder_v4) viewBinder;
            if (cardView instanceof TextSimpleCardView_v4) {
                binder.bind((TextSimpleCardView_v4) cardView, (TextSimpleModel) cardData.cardinfo, obj, isExpo);
            }
        } else if (viewBinder instanceof TopicPkCardBinder_v4) {
            TopicPkCardBinder_v4 binder = (TopicPkCardBinder_v4) viewBinder;
            TopicPkCardModel data1 = (TopicPkCardModel) cardData.cardinfo;
            // The model gets mediatype from the outer CardData. This copy happens before the view
            // check, so the model is changed even when the view does not match and binding is
            // skipped.
            data1.mediatype = cardData.mediatype;

            if (cardView instanceof TopicPkCardView_v4) {
                binder.bind((TopicPkCardView_v4) cardView, data1, obj, isExpo);
            }
        } else if (viewBinder instanceof CarPkCardBinder_v4) {
            CarPkCardBinder_v4 binder = (CarPkCardBinder_v4) viewBinder;
            if (cardView instanceof CarPkCardView_v4) {
                binder.bind((CarPkCardView_v4) cardView, (CarPkCardModel) cardData.cardinfo, obj, isExpo);
            }
        } else if (viewBinder instanceof TextImageCardBinder_v4) {
            TextImageCardBinder_v4 binder = (TextImageCardBinder_v4) viewBinder;
            ArticleCardModel data1 = (ArticleCardModel) cardData.cardinfo;
            // Sets the model's type from mediatype before binding. For example, mediatype 82 sets
            // type 2, mediatype 15 sets type 1, and any other value, such as 5, sets type 0. As in
            // the topic branch, this write happens before the view class is checked.
            if (cardData.mediatype == 14 || cardData.mediatype == 82 || cardData.mediatype == 3 || cardData.mediatype == 66) {
                data1.type = 2;
            }
            else if (cardData.mediatype == 15) {
                data1.type = 1;
            } else {
                data1.type = 0;
            }

            if (cardView instanceof ArticleCardView_v4) {
                // The only branch that forwards the manager's night-mode flag. It is pushed on
                // every bind because the cached binder may have been created while a different
                // mode was set.
                binder.setNightMode(isNightMode);
                binder.bind((ArticleCardView_v4) cardView, data1, obj, isExpo);
            }
        } else if (viewBinder instanceof BigImageCardBinder_v4) {
            BigImageCardBinder_v4 binder = (BigImageCardBinder_v4) viewBinder;
            if (cardView instanceof ImageCardView_v4) {

                BigImageCardModel data1 = (BigImageCardModel) cardData.cardinfo;
                // Here the cast and the mediatype copy sit inside the view check, so a mismatched
                // view leaves the model untouched; the video and small-video-simple branches work
                // the same way.
                data1.mediatype = cardData.mediatype;
                binder.bind((ImageCardView_v4) cardView, data1, obj, isExpo);
            }
        } else if (viewBinder instanceof MultipleImageCardBinder_v4) {
            MultipleImageCardBinder_v4 binder = (MultipleImageCardBinder_v4) viewBinder;
            if (cardView instanceof MultiImageCardView_v4) {
                binder.bind((MultiImageCardView_v4) cardView, (MultipleImageCardModel) cardData.cardinfo, obj, isExpo);
            }
        } else if (viewBinder instanceof VideoCardBinder_v4) {
            VideoCardBinder_v4 binder = (VideoCardBinder_v4) viewBinder;
            if (cardView instanceof VideoCardView_v4) {
                VideoCardModel data1 = (VideoCardModel) cardData.cardinfo;
                data1.mediatype = cardData.mediatype;
                binder.bind((VideoCardView_v4) cardView, data1, obj, isExpo);
            }
        } else if (viewBinder instanceof LiveCardBinder_v4) {
            LiveCardBinder_v4 binder = (LiveCardBinder_v4) viewBinder;
            // Live cards use the same VideoCardView_v4 class as the video branch; the card type,
            // not the view, decides which binder runs.
            if (cardView instanceof VideoCardView_v4) {
                binder.bind((VideoCardView_v4) cardView, (LiveCardModel) cardData.cardinfo, obj, isExpo);
            }
        } else if (viewBinder instanceof VRCardBinder_v4) {
            VRCardBinder_v4 binder = (VRCardBinder_v4) viewBinder;
            if (cardView instanceof PanoramaCardView_v4) {
                binder.bind((PanoramaCardView_v4) cardView, (VRCardModel) cardData.cardinfo, obj, isExpo);
            }
        } else if (viewBinder instanceof SmallVideoSlideCardBinder_v4) {
            SmallVideoSlideCardBinder_v4 binder = (SmallVideoSlideCardBinder_v4) viewBinder;
            if (cardView instanceof BaseSmallVideoSlideCardView_v4) {
                binder.bind((BaseSmallVideoSlideCardView_v4) cardView, (SmallVideoSlideCardModel) cardData.cardinfo, obj, isExpo);
            }
        } else if (viewBinder instanceof HotChatCardBinder_v4) {
            HotChatCardBinder_v4 binder = (HotChatCardBinder_v4) viewBinder;

            if (cardView instanceof HotChatCardView_v4) {
                binder.bind((HotChatCardView_v4) cardView, (HotChatCardModel) cardData.cardinfo, obj, isExpo);
            }

        } else if (viewBinder instanceof SmallVideoTwoBinder_v4) {
            SmallVideoTwoBinder_v4 binder = (SmallVideoTwoBinder_v4) viewBinder;
            if (cardView instanceof SmallVideoTwoCardView_v4) {
                binder.bind((SmallVideoTwoCardView_v4) cardView, (SmallVideoTwoCardModel) cardData.cardinfo, obj, isExpo);
            }
        } else if (viewBinder instanceof SmallVideoSimpleCardBinder_v4) {
            SmallVideoSimpleCardBinder_v4 binder = (SmallVideoSimpleCardBinder_v4) viewBinder;
            if (cardView instanceof SmallVideoSimpleCardView_v4) {
                SmallVideoSimpleCardModel data1 = (SmallVideoSimpleCardModel) cardData.cardinfo;
                data1.mediatype = cardData.mediatype;
                binder.bind((SmallVideoSimpleCardView_v4) cardView, data1, obj, isExpo);
            }
        } else if (viewBinder instanceof CrossSlideGroupCardBinder_v4) {
            CrossSlideGroupCardBinder_v4 binder = (CrossSlideGroupCardBinder_v4) viewBinder;
            if (cardView instanceof CrossSlideGroupCardView_v4) {
                binder.bind((CrossSlideGroupCardView_v4) cardView, (CrossSlideCardModel) cardData.cardinfo, obj, isExpo);
            }
        } else if (viewBinder instanceof AHThreeImagesCardBinder) {
            AHThreeImagesCardBinder binder = (AHThreeImagesCardBinder) viewBinder;
            if (cardView instanceof AHThreeImagesCardView) {
                binder.bind((AHThreeImagesCardView) cardView, (AHCardThreeImagesModel) cardData.cardinfo, obj, isExpo);
            }
        } else if (viewBinder instanceof AHOneImagesCardBinder) {
            AHOneImagesCardBinder binder = (AHOneImagesCardBinder) viewBinder;
            if (cardView instanceof AHOneImagesCardView) {
                binder.bind((AHOneImagesCardView) cardView, (AHCardOneImagesModel) cardData.cardinfo, obj, isExpo);
            }
        } else if (viewBinder instanceof AHOneTextCardBinder) {
            AHOneTextCardBinder binder = (AHOneTextCardBinder) viewBinder;
            if (cardView instanceof AHOneTextCardView) {
                binder.bind((AHOneTextCardView) cardView, (AHCardOneTextModel) cardData.cardinfo, obj, isExpo);
            }
        } else if (viewBinder instanceof AHLiveCardBinder) {
            AHLiveCardBinder binder = (AHLiveCardBinder) viewBinder;
            if (cardView instanceof AHLiveCardView) {
                binder.bind((AHLiveCardView) cardView, (AHLiveCardModel) cardData.cardinfo, obj, isExpo);
            }
        } else if (viewBinder instanceof AHAlbumCardBinder) {
            AHAlbumCardBinder binder = (AHAlbumCardBinder) viewBinder;
            if (cardView instanceof AHAlbumCardView) {
                binder.bind((AHAlbumCardView) cardView, (AHAlbumCardModel) cardData.cardinfo, obj, isExpo);
            }
        } else if (viewBinder instanceof AHVideoCardBinder) {
            AHVideoCardBinder binder = (AHVideoCardBinder) viewBinder;
            if (cardView instanceof AHVideoCardView) {
                binder.bind((AHVideoCardView) cardView, (AHVideoModel) cardData.cardinfo, obj, isExpo);
            }
        } else if (viewBinder instanceof AHSmallVideoCardBinder) {
            AHSmallVideoCardBinder binder = (AHSmallVideoCardBinder) viewBinder;
            if (cardView instanceof AHSmallVideoCardView) {
                binder.bind((AHSmallVideoCardView) cardView, (AHSmallVideoModel) cardData.cardinfo, obj, isExpo);
            }
        } else if (viewBinder instanceof AHActiveBigCardBinder) {
            AHActiveBigCardBinder binder = (AHActiveBigCardBinder) viewBinder;
            if (cardView instanceof AHActiveBigCardView) {
                binder.bind((AHActiveBigCardView) cardView, (AHActiveBigCardModel) cardData.cardinfo, obj, isExpo);
            }
        } else if (viewBinder instanceof LeftOneRightTwoImageCardBinder_v4) {
            LeftOneRightTwoImageCardBinder_v4 binder = (LeftOneRightTwoImageCardBinder_v4) viewBinder;
            if (cardView instanceof LeftOneRightTwoImageCardView_v4) {
                binder.bind((LeftOneRightTwoImageCardView_v4) cardView, (LeftOneRightTwoImageCardModel) cardData.cardinfo, obj, isExpo);
            }
        } else if (viewBinder instanceof AHLeftTextRightImageCardBinder) {
            AHLeftTextRightImageCardBinder binder = (AHLeftTextRightImageCardBinder) viewBinder;
            if (cardView instanceof AHLeftTextRightImageCardView) {
                binder.bind((AHLeftTextRightImageCardView) cardView, (AHLeftTextRightImageModel) cardData.cardinfo, obj, isExpo);
            }
        }
    }

    /**
     * A null PvData leaves the view's existing pv values as they are. Otherwise its pvlight and
     * pvclick strings go through the four-argument overload, which also handles a null view.
     */
    public void bindServerPv(PvDataView pvDataView, PvData pvdata, Object obj) {
        if (pvdata != null) {
            this.bindServerPv(pvDataView, pvdata.pvlight, pvdata.pvclick, obj);
        }
    }

    /**
     * Replaces rather than merges: the light params are cleared first, so passing null params
     * leaves the view with none.
     */
    public void bindClientPvLight(PvDataView pvDataView, Map<String, Object> params) {
        if (pvDataView == null) {
            return;
        }

        pvDataView.clearLightParams();

        if (params != null) {
            pvDataView.addAllLightParams(params);
        }

    }

    /**
     * Replaces params the same way as the two-argument form, but useCaptureData is applied only
     * when params is non-null. With null params, the view keeps its earlier useCaptureData setting
     * while its light params are emptied.
     */
    public void bindClientPvLight(PvDataView pvDataView, Map<String, Object> params, boolean useCaptureData) {
        if (pvDataView == null) {
            return;
        }

        pvDataView.clearLightParams();

        if (params != null) {
            pvDataView.setUseCaptureData(useCaptureData);
            pvDataView.addAllLightParams(params);
        }

    }

    /**
     * Click params hold String values, unlike the Object-valued light params. They are cleared
     * first, so a null map leaves the view with none.
     */
    public void bindClientPvClick(PvDataView pvDataView, Map<String, String> params) {
        if (pvDataView == null) {
            return;
        }

        pvDataView.clearClickParams();

        if (params != null) {
            pvDataView.addAllClickParams(params);
        }

    }

    /**
     * Overwrites both strings and the unique id on every call, nulls included, so values from an
     * earlier call never remain on the view.
     */
    public void bindServerPv(PvDataView pvDataView, String _pvLight, String _pvClick, Object obj) {
        if (pvDataView == null) {
            return;
        }

        pvDataView.setPvlight(_pvLight);
        pvDataView.setPvclick(_pvClick);
        // Stores obj as given, with no null check.
        pvDataView.setUniqueId(obj);
    }

    /**
     * Returns the cached binder for cardData.cardtype, or builds and caches a new one. A type that
     * create does not know yields null and nothing is cached, so create runs again for that type
     * on every later call.
     */
    private ICardViewBinder_v4 obtain(Context context, CardData cardData, ICardViewListener receiver) {
        if (cardData == null || context == null) {
            return null;
        }
        // SparseArray.get returns null on a miss, and that null is what triggers creation.
        ICardViewBinder_v4 cardViewBinder = binderCache.get(cardData.cardtype);
        if (cardViewBinder == null) {
            cardViewBinder = create(context, cardData.cardtype, receiver);
            if (cardViewBinder != null) {
                binderCache.put(cardData.cardtype, cardViewBinder);
            }
        }
        return cardViewBinder;
    }

    /**
     * Builds a fresh binder for a known card type and attaches the receiver as its listener; it
     * returns null for a null context or an unlisted type. For example, cardType 10100 gives a
     * TextImageCardBinder_v4 and 20300 gives an AHOneTextCardBinder, while 10300 matches no case.
     * A new type needs a case here and a matching instanceof branch in bind; without the branch,
     * unless the binder is an instance of a class bind already tests, nothing gets bound.
     */
    private BaseCardViewBinder_v4 create(Context context, int cardType, ICardViewListener receiver) {
        if (context == null) {
            return null;
        }
        BaseCardViewBinder_v4 cardViewBinder = null;
        // The switch keys on the type from the card data, so the binder class is decided here and
        // bind only recovers it through instanceof.
        switch (cardType) {
            case 10000:
                cardViewBinder = new TextCardBinder_v4(context);
                break;
            case 10100:
                cardViewBinder = new TextImageCardBinder_v4(context);
                break;
            case 10200:
                cardViewBinder = new MultipleImageCardBinder_v4(context);
                break;
            case 10400:
                cardViewBinder = new VideoCardBinder_v4(context);
                break;
            case 10500:
                cardViewBinder = new BigImageCardBinder_v4(context);
                break;
            case 10700:
                cardViewBinder = new TopicPkCardBinder_v4(context);
                break;
            case 10900:
                cardViewBinder = new CarPkCardBinder_v4(context);
                break;
            case 11200:
                cardViewBinder = new VRCardBinder_v4(context);
                break;
            case 12500:
                cardViewBinder = new SmallVideoTwoBinder_v4(context);
                break;
            case 12800:
                cardViewBinder = new SmallVideoSimpleCardBinder_v4(context);
                break;
            case 12900:
                cardViewBinder = new HotChatCardBinder_v4(context);
                break;
            case 14100:
                cardViewBinder = new SmallVideoSlideCardBinder_v4(context);
                break;
            case 14200:
                cardViewBinder = new LiveCardBinder_v4(context);
                break;
            case 14600:
                cardViewBinder = new LeftOneRightTwoImageCardBinder_v4(context);
                break;
            //论坛
            case 20100:
                cardViewBinder = new AHThreeImagesCardBinder(context);
                break;
            case 20200:
                cardViewBinder = new AHOneImagesCardBinder(context);
                break;
            case 20300:
                cardViewBinder = new AHOneTextCardBinder(context);
                break;
            case 20400:
                cardViewBinder = new AHLiveCardBinder(context);
                break;
            case 20500:
                cardViewBinder = new AHVideoCardBinder(context);
                break;
            case 20600:
                cardViewBinder = new AHSmallVideoCardBinder(context);
                break;
            case 20700:
                cardViewBinder = new AHAlbumCardBinder(context);
                break;
            case 20800:
                cardViewBinder = new AHActiveBigCardBinder(context);
                break;
            case 20900:
                cardViewBinder = new AHLeftTextRightImageCardBinder(context);
                break;
            case 51000:
                cardViewBinder = new CrossSlideGroupCardBinder_v4(context);
                break;
            // Unlisted types land here and leave the binder null.
            default:
                break;
        }
        // Guarded because unknown types return null. The listener is set only at creation, so it
        // stays fixed for as long as the binder sits in the cache.
        if (cardViewBinder != null) {
            cardViewBinder.setListener(receiver);
        }
        return cardViewBinder;
    }

}
