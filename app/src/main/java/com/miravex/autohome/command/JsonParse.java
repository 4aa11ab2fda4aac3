/*
 * Lets implementing classes render themselves as JSON text.
 */
package com.miravex.autohome.command;

/**
 *  json转换接口
 */
public interface JsonParse {
    /**
     * Each implementer chooses the JSON shape; nothing here checks it.
     */
    public String toJsonFormat();
}
