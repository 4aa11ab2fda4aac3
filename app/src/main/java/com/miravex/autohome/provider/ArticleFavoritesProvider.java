/*
 * Subclasses ProviderProxy, passing the superclass constructor the fully qualified
 * ArticleFavoritesProvider class name from the article storage package.
 */
package com.miravex.autohome.provider;

import com.calbedor.mainlib.core.ProviderProxy;

public class ArticleFavoritesProvider extends ProviderProxy {

    public ArticleFavoritesProvider() {
        super("com.calbedor.main.article.storage.provider.ArticleFavoritesProvider");
    }
}
