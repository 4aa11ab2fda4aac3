/*
 * Maps a list card to the media type reported in page-view events; a card-type check and a few
 * special media types take precedence over PVType.mediaTypeToPvType.
 */
package com.calbedor.mainlib.common.view.cardlist.play;

import com.calbedor.main.article.pvpoint.PVType;
import com.calbedor.mainlib.common.view.cardlist.model.CardListData;

public class PVHomeUtil {


    /**
     * 车型PK投票 专辑PK投票
     */
    public static boolean isTopicPKVoteType(CardListData cardListData) {
        // The card must have non-null cardData, because it is dereferenced without a check.
        return cardListData.cardData.cardtype == 10700;
    }


    /**
     * Checks run in order: a null card gives -1, card type 10700 gives 42 whatever its media type,
     * media type 26 is kept as is, 20 and 21 go through getLiveStateID, and all other types are
     * mapped by PVType.
     */
    public static int getPVMediaType(CardListData cardListData) {
        if (cardListData == null) {
            return -1;
        } else if (isTopicPKVoteType(cardListData)) {
            return 42;
        } else if (cardListData.cardData.mediatype == 26) {
            return 26;
        } else if (cardListData.cardData.mediatype == 20 || cardListData.cardData.mediatype == 21) {
            return getLiveStateID(cardListData);
        } else {
            return PVType.mediaTypeToPvType(cardListData.cardData.mediatype);
        }
    }

    private static int getLiveStateID(CardListData mModel) {
        // Returns 0 for every card, so media types 20 and 21 both report 0.
        return 0;
    }

}
