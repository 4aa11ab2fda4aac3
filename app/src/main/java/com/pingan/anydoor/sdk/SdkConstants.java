/*
 * Declares SdkConstants, whose only member is a private string tag.
 */
package com.pingan.anydoor.sdk;

public class SdkConstants {

	private static final String TAG = "c";

}
