/*
 * Keeps a process-wide stack of referer strings and appends the topmost one to URLs as a Referer
 * query parameter. setReferer pushes and getReferer peeks. checkAndClearReferer pops, so
 * attachReferer goes back to the previously pushed referer after each pop. instance() creates the
 * single holder of the stack lazily.
 */
package com.calbedor.mainlib.common.helper;

import android.text.TextUtils;

import com.calbedor.mainlib.common.util.LogUtil;

import java.net.URI;
import java.net.URLEncoder;
import java.util.EmptyStackException;
import java.util.Stack;

/**
 * referer跟踪辅助类
 */
public class RefererHelper {
    private static final String TAG = "referer";
    /**
     * volatile lets the double-checked locking in instance() hand a fully constructed object to
     * other threads.
     */
    private static volatile RefererHelper instance = null;
    private Stack<String> mReferers = new Stack<>();

    private RefererHelper(){};

    public static RefererHelper instance(){
        if(instance == null){
            synchronized (RefererHelper.class){
                if(instance == null){
                    instance = new RefererHelper();
                }
            }
        }
        return instance;
    }

    public void setReferer(String referer){
        mReferers.push(referer);
        LogUtil.d(TAG, "setReferer referer:" + referer);
    }

    public String getReferer(){
        String referer = null;
        if(mReferers.size() > 0){
            // Peek rather than pop, so reading leaves the stack unchanged, and an empty stack
            // yields null.
            referer = mReferers.peek();
        }
        LogUtil.d(TAG, "getReferer referer: " + referer);
        return referer;
    }

    public String attachReferer(String url){

        LogUtil.d(TAG, "==> attachReferer url: " + url);
        String referer = getReferer();
        try{
            // The URL is rewritten only when both strings are non-empty and the referer itself has
            // no Referer= text; otherwise the url is returned as passed.
            if(!TextUtils.isEmpty(url) && !TextUtils.isEmpty(referer) && !referer.contains("Referer=")){
                URI uri = new URI(url);
                // The URL is rebuilt from its raw components, so escapes already present in the
                // user info, path, query and fragment are copied unchanged.
                StringBuilder spec = new StringBuilder();
                String scheme = uri.getScheme();
                if(scheme != null){
                    spec.append(scheme).append(":");
                }
                String rawAuthority = uri.getRawAuthority();
                if(rawAuthority != null){
                    spec.append("//");
                }
                String rawUserInfo = uri.getRawUserInfo();
                if(!TextUtils.isEmpty(rawUserInfo)){
                    spec.append(rawUserInfo).append("@");
                }
                String host = uri.getHost();
                // The decoded host is preferred; when the authority parsed to no host, the raw
                // authority is copied whole instead.
                if(host != null){
                    spec.append(host);
                }else if(rawAuthority != null){
                    spec.append(rawAuthority);
                }
                int port = uri.getPort();
                if(port != -1){
                    spec.append(":").append(port);
                }
                String rawPath = uri.getRawPath();
                if(!TextUtils.isEmpty(rawPath)){
                    spec.append(rawPath);
                }
                String rawQuery = uri.getRawQuery();
                if(!TextUtils.isEmpty(rawQuery)){
                    spec.append("?").append(rawQuery).append("&");
                }else{
                    spec.append("?");
                }
                spec.append("Referer=").append(URLEncoder.encode(referer, "utf-8"));
                String rawFragment = uri.getRawFragment();
                if(!TextUtils.isEmpty(rawFragment)){
                    spec.append("#").append(rawFragment);
                }
                url = spec.toString();
            }
        }catch (Exception e){
            // A URISyntaxException or encoding failure leaves url as it was passed in, and that is
            // what gets returned.
            e.printStackTrace();
        }

        LogUtil.d(TAG, "<== attachReferer url: " + url);
        return url;
    }

    public void checkAndClearReferer(){
        LogUtil.d(TAG, "checkAndClearReferer size:" + mReferers.size());
        try{
            // An empty stack is skipped, so extra calls change nothing.
            if(mReferers != null && !mReferers.empty()){
                mReferers.pop();
            }
        }catch (EmptyStackException e) {
            e.printStackTrace();
        }
    }

}
