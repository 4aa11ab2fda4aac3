package com.pingan.anydoor.rymlogin.sdk.login.bean;

/**
 * A picture code the server asks for; its fields are read by the sign-in screens.
 */
public class ImageVCodeResult {
}
