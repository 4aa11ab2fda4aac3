package com.pingan.anydoor.rymlogin.sdk.login.bean;

/**
 * The result of signing in: the picture code when the server asks for one, and the signed
 * assertion kept apart.
 */
public class CommonAuthResult {

    public String image;
    private String asserts;

    public String getImage() {
        return image;
    }

    public void setAsserts(String asserts) {
        this.asserts = asserts;
    }

    public String getAsserts() {
        return asserts;
    }
}
