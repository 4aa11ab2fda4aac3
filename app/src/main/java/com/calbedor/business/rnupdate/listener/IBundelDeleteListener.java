/*
 * Single-method callback taking a bundle name and URL, returning a boolean.
 */
package com.calbedor.business.rnupdate.listener;

public interface IBundelDeleteListener {
    boolean cleanBundelIntercept(String bundelName,String bundelUrl);
}
