/*
 * Subclasses ProviderProxy; its no-argument constructor passes the superclass one fixed class name
 * from the article storage package.
 */
package com.miravex.autohome.provider;

import com.calbedor.mainlib.core.ProviderProxy;

/**
* 文章草稿箱
*/
public class ArticleDraftsProvider extends ProviderProxy {
    public ArticleDraftsProvider() {
        super("com.calbedor.main.article.storage.provider.ArticleDraftsProvider");
    }
}
