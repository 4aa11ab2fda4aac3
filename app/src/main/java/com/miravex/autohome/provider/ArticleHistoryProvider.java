/*
 * Subclasses ProviderProxy, passing the superclass constructor the fully qualified
 * ArticleHistoryProvider class name from the article storage package.
 */
package com.miravex.autohome.provider;

import com.calbedor.mainlib.core.ProviderProxy;

public class ArticleHistoryProvider extends ProviderProxy {

    public ArticleHistoryProvider() {
        super("com.calbedor.main.article.storage.provider.ArticleHistoryProvider");
    }
}
