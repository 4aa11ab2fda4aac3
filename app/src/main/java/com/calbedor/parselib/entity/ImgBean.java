/*
 * Serializable holder for one image's url and its scheme string.
 */
package com.calbedor.parselib.entity;

public class ImgBean extends BaseBean {
    /**
     * url :
     */

    public String scheme;
    public String url;
}
