/*
 * Holds initCard18View, a hook that takes card data and has an empty body.
 */
package com.calbedor.mainlib.business.cardbox.operate.bean;

public class Card18Example {

    public void initCard18View(CardData mData){
    }
}
