/*
 * Names itself a pure page web view; its protected constructor hands a null context to the parent.
 */
package com.pingan.mini.pgmini.page.view;

public class PagePureWebView extends PageWebView {

    @Override
    public int getViewId() {
        return hashCode();
    }

    @Override
    public String getViewName() {
        return "PagePureWebView";
    }

    protected PagePureWebView() {
        super(null);
    }


}
