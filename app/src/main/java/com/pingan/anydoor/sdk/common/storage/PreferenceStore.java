package com.pingan.anydoor.sdk.common.storage;

/**
 * The SDK's preferences under the name these callers import; see
 * com.pingan.anydoor.sdk.common.preference.SharedPrefUtil2.
 */
public class PreferenceStore extends com.pingan.anydoor.sdk.common.preference.SharedPrefUtil2 {
}
