package com.pingan.anydoor.sdk.module.channel;

/**
 * Parses a single plugin JSON object, as the light app switch sends it.
 */
public class PluginDataParser extends PluginJsonParser {

    public Object parse(String json) {
        return parseItem(json);
    }
}
