package com.pingan.anydoor.sdk.extramodule.share.listener;

/**
 * What a page wants shared, as it changes; see the mini SDK's IShareH5DataListener.
 */
public interface IShareH5DataListener extends com.pingan.mini.sdk.extramodule.share.listener.IShareH5DataListener {
}
