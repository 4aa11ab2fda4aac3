/*
 * Holds one card's tag, position and page tag, an untyped style and data payload, its list of
 * cells and a current page number; each getter and setter only reads or writes the matching public
 * field.
 */
package com.calbedor.mainlib.business.cardbox.operate.bean;

import java.util.List;

public class CardData {
    public String cardtag;
    public int cardposition;
    /**
     * Both payloads are plain Object, so readers must cast to whatever type was stored.
     */
    public Object cardstyle;
    public Object carddata;
    public String pagetag;
    public List<CellData> cells;
    /**
     * Stays -1 until setCurrentPage or a direct assignment changes it, which keeps it apart from
     * page index 0.
     */
    public int currentPage = -1;

    public String getCardtag() {
        return cardtag;
    }

    public void setCardtag(String cardtag) {
        this.cardtag = cardtag;
    }

    public int getCardposition() {
        return cardposition;
    }

    public void setCardposition(int cardposition) {
        this.cardposition = cardposition;
    }

    public Object getCardstyle() {
        return cardstyle;
    }

    public void setCardstyle(Object cardstyle) {
        this.cardstyle = cardstyle;
    }

    public Object getCarddata() {
        return carddata;
    }

    public void setCarddata(Object carddata) {
        this.carddata = carddata;
    }

    public List<CellData> getCells() {
        return cells;
    }

    public void setCells(List<CellData> cells) {
        this.cells = cells;
    }

    public String getPagetag() {
        return pagetag;
    }

    public void setPagetag(String pagetag) {
        this.pagetag = pagetag;
    }

    public int getCurrentPage() {
        return currentPage;
    }

    public void setCurrentPage(int currentPage) {
        this.currentPage = currentPage;
    }

}
