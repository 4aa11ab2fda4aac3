package com.calbedor.business.rnupdate.util;

/**
 * The bundle download's number texts, as commontools reads and writes them.
 */
public class StringUtils extends com.calbedor.commontools.java.StringUtils {
}
