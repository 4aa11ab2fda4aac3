package com.miravex.autohome.common.util;

import com.calbedor.jsoninterface.SerializeException;

/**
 * The JSON mapper that JsonReflectMapper loads at run time from the mapper APK in assets
 * (com.calbedor.jsonutil.JsonMapper implements it there).
 */
public interface JsonMapperInterface {

    Object readValue(String json, Class type) throws SerializeException;

    Object readValue(String json, Class type, Class elementType) throws SerializeException;
}
