/*
 * Converts a PluginIntentFilter into a platform IntentFilter and writes debug dumps of either kind
 * of filter. toIntentFilter copies actions, categories, data schemes, authorities and paths entry
 * by entry, so the result lists the same match data as the source. Both print methods build one
 * line listing actions, schemes, host and port pairs, and paths, separated by semicolons. They
 * pass it to LogUtils.v, so nothing is written unless debug logging was turned on with
 * LogUtils.setDebug.
 */
package com.calbedor.ahmanifestparser.content;

import android.content.IntentFilter;
import android.os.PatternMatcher;

import com.calbedor.ahmanifestparser.utils.LogUtils;

public class PluginIntentFilterHelper {

    /**
     * Returns null for a null filter. Otherwise every section whose count is zero is skipped, so
     * an empty source gives an IntentFilter with nothing added.
     */
    public static IntentFilter toIntentFilter(PluginIntentFilter filter) {
        IntentFilter intentFilter = new IntentFilter();
        if (filter == null){
            return null;
        }
        if (filter.countActions() > 0){
            for (int i = 0; i < filter.countActions(); i++) {
                intentFilter.addAction(filter.getAction(i));
            }
        }
        if (filter.countCategories() > 0) {
            for (int i = 0; i < filter.countCategories(); i++) {
                intentFilter.addCategory(filter.getCategory(i));
            }
        }
        if (filter.countDataSchemes() > 0) {
            for (int i = 0; i < filter.countDataSchemes(); i++) {
                intentFilter.addDataScheme(filter.getDataScheme(i));
            }
        }
        if (filter.countDataAuthorities() > 0) {
            for (int i = 0; i < filter.countDataAuthorities(); i++) {
                PluginIntentFilter.AuthorityEntry entry = filter.getDataAuthority(i);
                // The port is concatenated with "" to get the string form that addDataAuthority
                // takes; for example, port 8080 becomes "8080".
                intentFilter.addDataAuthority(entry.getHost(),entry.getPort() + "");
            }
        }
        if (filter.countDataPaths() > 0) {
            for (int i = 0; i < filter.countDataPaths(); i++) {
                PatternMatcher patternMatcher = filter.getDataPath(i);
                // Each path keeps its PatternMatcher type, such as literal or prefix, so the
                // matching rule carries over along with the path text.
                intentFilter.addDataPath(patternMatcher.getPath(),patternMatcher.getType());
            }
        }
        return intentFilter;
    }

    /**
     * Logs one line shaped like " action:A;    Scheme:http;    Host:h Port:p;    Path:/x".
     * Categories are not included. Empty sections still leave their semicolon separators, and a
     * null filter logs nothing.
     */
    public static void printPluginIntentFilter(PluginIntentFilter filter){
        if (filter == null){
            return ;
        }
        StringBuilder stringBuilder = new StringBuilder();
        if (filter.countActions() > 0){
            for (int i = 0; i < filter.countActions(); i++) {
                stringBuilder.append(" action:" + filter.getAction(i));
            }
        }
        stringBuilder.append(";   ");
        if (filter.countDataSchemes() > 0){
            for (int i = 0; i < filter.countDataSchemes(); i++) {
                stringBuilder.append(" Scheme:" + filter.getDataScheme(i));
            }
        }
        stringBuilder.append(";   ");
        if (filter.countDataAuthorities() > 0){
            for (int i = 0; i < filter.countDataAuthorities(); i++) {
                stringBuilder.append(" Host:" + filter.getDataAuthority(i).getHost()+" Port:"+filter.getDataAuthority(i).getPort());
            }
        }
        stringBuilder.append(";   ");
        if (filter.countDataPaths() > 0){
            for (int i = 0; i < filter.countDataPaths(); i++) {
                stringBuilder.append(" Path:" + filter.getDataPath(i).getPath());
            }
        }
        LogUtils.v(" printPluginIntentFilter-->" + stringBuilder.toString());

    }


    /**
     * Uses the same layout as printPluginIntentFilter but reads a platform IntentFilter. A filter
     * logged before and after toIntentFilter therefore gives two lines of the same shape;
     * categories are again left out.
     */
    public static void printIntentFilter(IntentFilter filter){
        if (filter == null){
            return ;
        }
        StringBuilder stringBuilder = new StringBuilder();
        if (filter.countActions() > 0){
            for (int i = 0; i < filter.countActions(); i++) {
                stringBuilder.append(" action:" + filter.getAction(i));
            }
        }
        stringBuilder.append(";   ");
        if (filter.countDataSchemes() > 0){
            for (int i = 0; i < filter.countDataSchemes(); i++) {
                stringBuilder.append(" Scheme:" + filter.getDataScheme(i));
            }
        }
        stringBuilder.append(";   ");
        if (filter.countDataAuthorities() > 0){
            for (int i = 0; i < filter.countDataAuthorities(); i++) {
                stringBuilder.append(" Host:" + filter.getDataAuthority(i).getHost()+" Port:"+filter.getDataAuthority(i).getPort());
            }
        }
        stringBuilder.append(";   ");
        if (filter.countDataPaths() > 0){
            for (int i = 0; i < filter.countDataPaths(); i++) {
                stringBuilder.append(" Path:" + filter.getDataPath(i).getPath());
            }
        }
        LogUtils.v(" printIntentFilter-->" + stringBuilder.toString());

    }


}
