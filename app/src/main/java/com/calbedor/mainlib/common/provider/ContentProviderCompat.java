/*
 * Lets clients invoke a provider's call method through ContentResolver.call when reflection finds
 * it, and otherwise through an insert. The static initializer looks the method up once; the static
 * call helper either invokes it or packs method, arg and extras into ContentValues, with the
 * Bundle marshalled through a Parcel into bytes. On the provider side insert is final: for URIs
 * that isCall accepts it unpacks those values and calls call, and passes all others to insertRow.
 */
package com.calbedor.mainlib.common.provider;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcel;

import com.calbedor.mainlib.common.util.LogUtil;

import java.lang.reflect.Method;

/**
 * <p> 兼容不支持{@link ContentResolver#call}的系统和ROM的ContentProvider基类。
 */
public abstract class ContentProviderCompat extends ContentProvider {

	private static final String CALL_METHOD = "call_method";
	private static final String CALL_ARG = "call_arg";
	private static final String CALL_BUNDLE = "call_bundle";
	private static final String LOG_TAG = "ContentProviderCompat";
	/**
	 * Null when ContentResolver has no call(Uri, String, String, Bundle); decides which path the
	 * static call takes.
	 */
	private static final Method METHOD_CALL;

	/**
	 * The default accepts no URI, so insert always goes to insertRow unless a subclass recognises
	 * its call path.
	 */
	protected boolean isCall(Uri uri) {
		return false;
	}

	/**
	 * Subclasses implement row inserts here because insert is final.
	 */
	public abstract Uri insertRow(Uri uri, ContentValues values);

	@Override
	public Bundle call(String method, String arg, Bundle extras) {
		return null;
	}

	@Override
	public final Uri insert(Uri uri, ContentValues values) {
		Uri result = null;
		// In the call branch the Bundle returned by call is discarded and the returned Uri is
		// null.
		if (isCall(uri)) {
			String method = values.getAsString(CALL_METHOD);
			String arg = values.getAsString(CALL_ARG);
			Bundle bundle = byteToBundle(values.getAsByteArray(CALL_BUNDLE));
			call(method, arg, bundle);
		} else {
			result = insertRow(uri, values);
		}
		return result;
	}

	/**
	 * 使用反射调用{@link android.content.ContentResolver#call}, 若该方法可用则调用上述系统方法，
	 * 否则使用{@link android.content.ContentResolver#insert} 方式模拟。
	 * 
	 * @param resolver
	 * @param uri
	 * @param method
	 * @param arg
	 * @param extras
	 */
	public static Bundle call(ContentResolver resolver, Uri uri, String method,
			String arg, Bundle extras) {
		// Set to true before invoke, so an exception thrown during invoke is only logged and does
		// not trigger the insert fallback.
		boolean result = false;
		Bundle bundle = null;
		try {
			// 不判断系统版本，直接用反射取到的接口
			if (METHOD_CALL != null) {
				// The provider's reply is returned to the caller.
				result = true;
				bundle = (Bundle) METHOD_CALL.invoke(resolver, uri, method, arg, extras);
			}
		} catch (Throwable e) {
			LogUtil.w(LOG_TAG, "meet exception when provider call()"
					+ e.getMessage());
		}
		// Falls back to insert only when the method is missing.
		if (!result) {
			// This path yields no Bundle, so callers get null.
			resolver.insert(uri, transforeToContentValues(method, arg, extras));
		}
		return bundle;
	}

	/**
	 * A null bundle leaves out CALL_BUNDLE, which getAsByteArray then reads as null, so the
	 * provider receives null extras.
	 */
	private static ContentValues transforeToContentValues(String method,
			String arg, Bundle bundle) {
		ContentValues values = new ContentValues();
		values.put(CALL_METHOD, method);
		values.put(CALL_ARG, arg);
		if (bundle != null) {
			values.put(CALL_BUNDLE, bundleToByte(bundle));
		}

		return values;
	}

	private static byte[] bundleToByte(Bundle bundle) {
		if (bundle == null)
			return null;
		// The Parcel is recycled in finally so it is released even when writing fails.
		Parcel parcel = Parcel.obtain();
		byte[] result = null;
		try {
			bundle.writeToParcel(parcel, 0);
			result = parcel.marshall();
		} finally {
			parcel.recycle();
		}
		return result;
	}

	private static Bundle byteToBundle(byte[] buf) {
		if (buf == null)
			return null;
		Parcel parcel = Parcel.obtain();
		Bundle result = null;
		try {
			parcel.unmarshall(buf, 0, buf.length);
			// Rewinds to the start after unmarshall, which leaves the position at the end, before
			// the Bundle is read back.
			parcel.setDataPosition(0);
			result = Bundle.CREATOR.createFromParcel(parcel);
		} finally {
			parcel.recycle();
		}
		return result;
	}

	static {
		Method call = null;
		try {
			call = ContentResolver.class.getMethod("call", Uri.class,
					String.class, String.class, Bundle.class);
		} catch (Exception e) {
			// 方法不存在时由insert方式模拟
		}
		METHOD_CALL = call;
	}
}
