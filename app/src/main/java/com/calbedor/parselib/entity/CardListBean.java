/*
 * One element of a card list, pairing a card's data with its extension metadata for that entry.
 */
package com.calbedor.parselib.entity;

public class CardListBean extends BaseBean {

    /**
     * extension : {"scheme":"","componentname":"","componetid":"","modulename":"","objinfo":{"objectid":127904389,"objecttype":3,"reclogdata":""}}
     */

    public CardDataBean carddata;
    public ExtensionBean extension;

}
