/*
 * Text-only card that inherits all its parsing and reports CARD_LTEXT_ONLY.
 */
package com.calbedor.main.article.model;

public class TextSimpleModel extends FeedbackViewModel {
    @Override
    public int getCardType() {
        return CardType.CARD_LTEXT_ONLY;
    }
}
