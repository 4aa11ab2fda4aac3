/*
 * Mutable extrainfo and sourceurl string pair in the request package; the no-argument constructor
 * leaves both null.
 */
package com.facebook.imagepipeline.request;

public class AHImageInfo {
    public AHImageInfo() {

    }

    public AHImageInfo(String extrainfo, String sourceurl) {
        this.extrainfo = extrainfo;
        this.sourceurl = sourceurl;
    }

    public String extrainfo;
    public String sourceurl;

}
