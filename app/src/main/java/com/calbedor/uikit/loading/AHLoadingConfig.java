/*
 * A serializable bundle of the texts, drawable resource ids and listener used to configure the
 * loading view's states. Each setter stores its argument and returns the same instance, so a
 * config can be built in one chained expression such as new
 * AHLoadingConfig().setNoDataTipContent(text).setLoadActionListener(listener). Getters return the
 * stored values unchanged. A string that was never set reads back as null, and an image id that
 * was never set reads back as 0.
 */
package com.calbedor.uikit.loading;

import android.support.annotation.DrawableRes;

import java.io.Serializable;

public class AHLoadingConfig implements Serializable {
    private String mFailActionContent;
    /**
     * Holds a drawable resource id, not a bitmap, so the config stays small when serialized. The
     * same holds for the other two image fields.
     */
    private int mNetworkErrorImageResource;
    private String mErrorTipContent;
    private String mErrorAssistTipContent;
    private int mNoNetworkImageResource;
    private String mNoNetworkTipContent;
    private String mNoNetworkAssistTipContent;
    private int mNoDataImageResource;
    private String mNoDataTipContent;
    private String mNoDataAssistTipContent;
    private String mNoDataActionContent;
    private String mLoadingTipContent;

    /**
     * This field is not transient, so Java serialization writes it along with the strings. Any
     * listener stored here must therefore be serializable for writeObject to succeed.
     */
    private AHUILoadingView.LoadActionListener mLoadActionListener;


    public String getFailActionContent() {
        return mFailActionContent;
    }

    public AHLoadingConfig setFailActionContent(String mFailActionContent) {
        this.mFailActionContent = mFailActionContent;
        return this;
    }

    public int getNetworkErrorImageResource() {
        return mNetworkErrorImageResource;
    }

    public AHLoadingConfig setNetworkErrorImageResource(@DrawableRes int mNetworkErrorImageResource) {
        this.mNetworkErrorImageResource = mNetworkErrorImageResource;
        return this;
    }

    public String getErrorTipContent() {
        return mErrorTipContent;
    }

    public AHLoadingConfig setErrorTipContent(String mErrorTipContent) {
        this.mErrorTipContent = mErrorTipContent;
        return this;
    }

    public String getErrorAssistTipContent() {
        return mErrorAssistTipContent;
    }

    public AHLoadingConfig setErrorAssistTipContent(String mErrorAssistTipContent) {
        this.mErrorAssistTipContent = mErrorAssistTipContent;
        return this;
    }

    public int getNoNetworkImageResource() {
        return mNoNetworkImageResource;
    }

    public AHLoadingConfig setNoNetworkImageResource(@DrawableRes int mNoNetworkImageResource) {
        this.mNoNetworkImageResource = mNoNetworkImageResource;
        return this;
    }

    public String getNoNetworkTipContent() {
        return mNoNetworkTipContent;
    }

    public AHLoadingConfig setNoNetworkTipContent(String mNoNetworkTipContent) {
        this.mNoNetworkTipContent = mNoNetworkTipContent;
        return this;
    }

    public String getNoNetworkAssistTipContent() {
        return mNoNetworkAssistTipContent;
    }

    public AHLoadingConfig setNoNetworkAssistTipContent(String mNoNetworkAssistTipContent) {
        this.mNoNetworkAssistTipContent = mNoNetworkAssistTipContent;
        return this;
    }

    public int getNoDataImageResource() {
        return mNoDataImageResource;
    }

    public AHLoadingConfig setNoDataImageResource(@DrawableRes int mNoDataImageResource) {
        this.mNoDataImageResource = mNoDataImageResource;
        return this;
    }

    public String getNoDataTipContent() {
        return mNoDataTipContent;
    }

    public AHLoadingConfig setNoDataTipContent(String mNoDataTipContent) {
        this.mNoDataTipContent = mNoDataTipContent;
        return this;
    }

    public String getNoDataAssistTipContent() {
        return mNoDataAssistTipContent;
    }

    public AHLoadingConfig setNoDataAssistTipContent(String mNoDataAssistTipContent) {
        this.mNoDataAssistTipContent = mNoDataAssistTipContent;
        return this;
    }

    public String getLoadingTipContent() {
        return mLoadingTipContent;
    }

    public AHLoadingConfig setLoadingTipContent(String mLoadingTipContent) {
        this.mLoadingTipContent = mLoadingTipContent;
        return this;
    }

    public String getNoDataActionContent() {
        return mNoDataActionContent;
    }

    public AHLoadingConfig setNoDataActionContent(String mNoDataActionContent) {
        this.mNoDataActionContent = mNoDataActionContent;
        return this;
    }

    public AHUILoadingView.LoadActionListener getLoadActionListener() {
        return mLoadActionListener;
    }

    /**
     * Returning this keeps the listener in the same chain as the text and image setters. Passing
     * null clears a listener set earlier.
     */
    public AHLoadingConfig setLoadActionListener(AHUILoadingView.LoadActionListener mLoadActionListener) {
        this.mLoadActionListener = mLoadActionListener;
        return this;
    }
}
