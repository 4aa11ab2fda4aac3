/*
 * Builds a comparable value from an Intent's action, categories, MIME type, data Uri and scheme.
 * The constructor replaces each null part with a non-null default, so equals can call equals on
 * every field without null checks. Two keys are equal only when all five parts match, and hashCode
 * hashes only the action, which keeps equal keys in the same hash bucket.
 */
package com.calbedor.framework.handler.content;

import android.content.Intent;
import android.net.Uri;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Set;

/**
 * Intent唯一标识
 */
public class IntentKey implements Serializable {

    /**
     * Each field is filled once by the constructor through a safe* helper, so null arguments
     * become defaults rather than nulls.
     */
    private String mAction;
    private Set<String> mCategories;
    private String mType;
    private Uri mData;
    private String mScheme;

    public static IntentKey newInstance(Intent intent) {

        return new IntentKey(
                intent.getAction(),
                intent.getCategories(),
                intent.getType(),
                intent.getData(),
                intent.getScheme()
        );
    }

    public IntentKey(String action, Set<String> categories, String type, Uri data, String scheme) {
        mAction = safeObject(String.class, action);
        mCategories = safeSet(categories);
        mType = safeObject(String.class, type);
        mData = safeUri(data);
        mScheme = safeObject(String.class, scheme);
    }

    /**
     * Builds a replacement through the class's no-argument constructor; for String this yields an
     * empty string. If reflection throws, the stack trace is printed and null is returned.
     */
    private <T> T safeObject(Class<T> clazz, T obj){
        if( obj == null ) {
            try {
                obj = clazz.newInstance();
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
        return obj ;
    }

    private Uri safeUri(Uri uri){
        // An empty parsed Uri stands in for missing data, so two intents without data compare
        // equal on this field.
        return uri == null ? Uri.parse("") :uri;
    }

    private Set<String> safeSet(Set<String> set){
        return set == null ? new HashSet<String>() : set ;
    }

    @Override
    public boolean equals(Object object) {
        // Categories are compared as sets, so their order does not matter; any other type,
        // including null, is unequal.
        if(object instanceof IntentKey){
            IntentKey keyObject = (IntentKey)object;
            if(mAction.equals(keyObject.mAction)
                    &&mCategories.equals(keyObject.mCategories)
                    && mType.equals(keyObject.mType)
                    &&mData.equals(keyObject.mData)
                    &&mScheme.equals(keyObject.mScheme)){
                return true ;
            }
        }
        return false;
    }

    @Override
    public int hashCode() {
        // The constructor always gives mAction a value when the reflective default succeeds, so
        // normally this branch alone decides the hash; equal keys share an action, so their hashes
        // agree.
        if (mAction != null) return mAction.hashCode();
        if (mData != null) return mData.hashCode();
        return 1;
    }

    @Override
    public String toString() {
        return "IntentKey{" +
                "mAction='" + mAction + '\'' +
                ", mCategories=" + mCategories +
                ", mType='" + mType + '\'' +
                ", mData=" + mData +
                ", mScheme='" + mScheme + '\'' +
                '}';
    }
}
