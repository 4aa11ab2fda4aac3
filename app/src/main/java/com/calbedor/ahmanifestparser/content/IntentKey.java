/*
 * Wraps an intent's action, categories, MIME type, data URI and scheme as a serializable value key
 * whose equals compares all five fields. The constructor swaps each null for a non-null
 * placeholder, so equals and toString can call methods on every field without null checks.
 * hashCode looks only at the action when one is set, which keeps it consistent with equals because
 * two equal keys share an action.
 */
package com.calbedor.ahmanifestparser.content;

import android.content.Intent;
import android.net.Uri;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Set;

public class IntentKey implements Serializable {

    private String mAction;
    private Set<String> mCategories;
    private String mType;
    private Uri mData;
    private String mScheme;

    /**
     * Copies the five intent properties as they are; the constructor deals with whichever of them
     * are null.
     */
    public static IntentKey newInstance(Intent intent) {
        return new IntentKey(intent.getAction(), intent.getCategories(), intent.getType(),
                intent.getData(), intent.getScheme());
    }

    public IntentKey(String action, Set<String> categories, String type, Uri data,
                     String scheme) {
        mAction = safeObject(String.class, action);
        mCategories = safeSet(categories);
        mType = safeObject(String.class, type);
        mData = safeUri(data);
        mScheme = safeObject(String.class, scheme);
    }

    /**
     * Returns t unchanged when it is non-null. Otherwise it builds a new instance through the
     * class's no-argument constructor, so a null String becomes a new empty String. If reflection
     * throws, the trace is printed and null is returned.
     */
    private <T> T safeObject(Class<T> clazz, T t) {
        if (t != null) {
            return t;
        } else {
            try {
                t = clazz.newInstance();
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
        return t;
    }

    private Uri safeUri(Uri uri) {
        if (uri == null) {
            uri = Uri.parse("");
            return uri;
        }
        return uri;
    }

    /**
     * A non-null set is kept by reference, not copied, so later changes to the caller's set show
     * up in this key's equals and toString.
     */
    private Set<String> safeSet(Set<String> set) {

        if (set == null) {
            return new HashSet<>();
        }
        return set;
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof IntentKey)) {
            return false;
        }
        IntentKey k = (IntentKey) obj;

        return mAction.equals(k.mAction) && mCategories.equals(k.mCategories) && mType.equals(k.mType) && mData.equals(k.mData)
                && mScheme.equals(k.mScheme);
    }

    @Override
    public int hashCode() {
        // The hash comes from the action alone when it is set, otherwise from the data URI,
        // otherwise it stays 1. Keys that differ only in categories, type, data or scheme
        // therefore share a hash but still compare unequal.
        int result = 1;
        if (mAction != null) {
            result = mAction.hashCode();
        } else if (mData != null) {
            result = mData.hashCode();
        }
        return result;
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
