/*
 * Turns a raw response string into the typed result that BuilderServant returns from parseData.
 */
package com.calbedor.net.builder;

public interface ServantParse<T> {
    T parseData(String result);
}
