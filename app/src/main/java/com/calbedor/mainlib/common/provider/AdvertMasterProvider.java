package com.calbedor.mainlib.common.provider;

import com.calbedor.advertlib.common.storage.AdvertInfoProvider;

/**
 * The app's master provider. It serves the advert page-view table ("advertpv") through
 * {@link AdvertInfoProvider}; the advert storage helpers reach it at
 * {@link MasterProvider#getContentUri()}.
 */
public class AdvertMasterProvider extends MasterProvider {

    private AbsSubProvider<MasterProvider>[] mProviders;

    @Override
    @SuppressWarnings("unchecked")
    protected AbsSubProvider<MasterProvider>[] getProviders(String authority) {
        if (mProviders == null) {
            mProviders = new AbsSubProvider[] { new AdvertInfoProvider(this, authority) };
        }
        return mProviders;
    }
}
