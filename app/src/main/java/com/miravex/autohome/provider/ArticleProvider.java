/*
 * Subclasses ProviderProxy and passes its superclass the fully qualified ArticleProvider class
 * name from article storage.
 */
package com.miravex.autohome.provider;

import com.calbedor.mainlib.core.ProviderProxy;

public class ArticleProvider extends ProviderProxy {

    public ArticleProvider() {
        super("com.calbedor.main.article.storage.provider.ArticleProvider");
    }
}
