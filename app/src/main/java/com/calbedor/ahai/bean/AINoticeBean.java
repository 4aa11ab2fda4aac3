/*
 * Holds one notice record as plain public fields, with a nested holder for an extra title and
 * scheme.
 */
package com.calbedor.ahai.bean;

public class AINoticeBean {
    public String date;
    public String iconurl;
    public String imgurl;
    public String json;
    public int type;
    public String linkname;
    public More more;
    public String message;
    public String msgcount;
    public String scheme;
    public String typename;

    public static class More{
        public String scheme;
        public String title;
    }
}
