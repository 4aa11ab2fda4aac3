/*
 * Holds the cookie settings for one domain: a type, a size limit and a list of cookie names. It
 * can render them as text for logs, or as a small JSON object built by hand. The JSON object
 * leaves out cookieType.
 */
package com.calbedor.mainlib.business.ui.commonbrowser.bean;

import java.util.ArrayList;

/**
 * Cookie
 */
public class CookieEntity {
    public String cookieType;
    public int maxSize;
    public String domain;
    public ArrayList<String> names;
    
    
    @Override
    public String toString() {
        return "CookieEntity{" +
                "cookieType='" + cookieType + '\'' +
                ", maxSize=" + maxSize +
                ", domain='" + domain + '\'' +
                ", names=" + names +
                '}';
    }
    
    /**
     * To json string.
     *
     * @return the json string
     *         <p/>
     *         e.g.
     *         {"maxSize":2,"domain":".domain.example","names":["Timestamp","userlevel"]}
     */
    public String getJSONString() {
        // Writes the keys in a fixed order: maxSize as a bare number, then domain and names as
        // quoted text. Each value is appended as it is, and nothing in it is escaped.
        StringBuffer jsonStringBuffer = new StringBuffer();
        jsonStringBuffer.append("{");
        
        jsonStringBuffer.append("\"")
                .append("maxSize")
                .append("\"")
                .append(":")
                .append(maxSize);
        
        jsonStringBuffer.append(",");
        
        jsonStringBuffer.append("\"")
                .append("domain")
                .append("\"")
                .append(":")
                .append("\"")
                .append(domain)
                .append("\"");
        
        jsonStringBuffer.append(",");
        
        jsonStringBuffer.append("\"")
                .append("names")
                .append("\"")
                .append(":");
        
        jsonStringBuffer.append("[");
        // Each name is written with a comma after it. The last comma is then removed, so the names
        // a and b come out as ["a","b"].
        if (names != null && names.size() > 0) {
            for (String name : names) {
                jsonStringBuffer.append("\"")
                        .append(name)
                        .append("\"")
                        .append(",");
            }
            // This runs only after at least one name was written. Without that guard it would
            // delete the opening bracket, so a null or empty list must still give [].
            jsonStringBuffer.deleteCharAt(jsonStringBuffer.length() - 1);
        }
        jsonStringBuffer.append("]");
        
        jsonStringBuffer.append("}");
        return jsonStringBuffer.toString();
    }
}
