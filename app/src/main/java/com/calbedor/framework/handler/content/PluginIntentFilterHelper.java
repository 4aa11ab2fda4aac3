/*
 * Converts a filter parsed from a plugin manifest into a framework IntentFilter, and logs either
 * kind of filter in one shared text format. toIntentFilter copies actions, categories, data
 * schemes, authorities and paths, in that order, into a new filter. The two print methods build
 * the same sectioned string, differing only in the log prefix, so a parsed filter and its
 * converted form can be compared in the verbose log. Neither print method includes categories or
 * MIME types.
 */
package com.calbedor.framework.handler.content;

import android.content.IntentFilter;
import android.os.PatternMatcher;

import com.calbedor.ahmanifestparser.content.PluginIntentFilter;
import com.calbedor.framework.tools.L;

public class PluginIntentFilterHelper {
    /**
     * A null input gives a null result; the filter created first is dropped in that case.
     */
    public static IntentFilter toIntentFilter(PluginIntentFilter pluginIntentFilter) {
        IntentFilter intentFilter = new IntentFilter();
        if (null == pluginIntentFilter) intentFilter = null;
        else {
            if (pluginIntentFilter.countActions() > 0) {
                for (int m = 0; m < pluginIntentFilter.countActions(); m++) {
                    intentFilter.addAction(pluginIntentFilter.getAction(m));
                }
            }
            if (pluginIntentFilter.countCategories() > 0) {
                for (int m = 0; m < pluginIntentFilter.countCategories(); m++) {
                    intentFilter.addCategory(pluginIntentFilter.getCategory(m));
                }
            }
            // Schemes are copied before authorities and paths; IntentFilter matching checks
            // authorities and paths only for data whose scheme the filter accepts.
            if (pluginIntentFilter.countDataSchemes() > 0) {
                for (int m = 0; m < pluginIntentFilter.countDataSchemes(); m++) {
                    intentFilter.addDataScheme(pluginIntentFilter.getDataScheme(m));
                }
            }
            if (pluginIntentFilter.countDataAuthorities() > 0) {
                for (int m = 0; m < pluginIntentFilter.countDataAuthorities(); m++) {
                    PluginIntentFilter.AuthorityEntry authorityEntry = pluginIntentFilter.getDataAuthority(m);
                    // addDataAuthority takes the port as a string, so the numeric port is turned
                    // into text, e.g. 8080 becomes "8080".
                    intentFilter.addDataAuthority(authorityEntry.getHost(), authorityEntry.getPort() + "");
                }
            }
            if (pluginIntentFilter.countDataPaths() > 0) {
                for (int m = 0; m < pluginIntentFilter.countDataPaths(); m++) {
                    PatternMatcher patternMatcher = pluginIntentFilter.getDataPath(m);
                    // The pattern's own type (literal, prefix or glob) is carried over with its
                    // path, so matching rules stay the same after conversion.
                    intentFilter.addDataPath(patternMatcher.getPath(), patternMatcher.getType());
                }
            }
        }

        return intentFilter;
    }

    /**
     * Logs at verbose level, and only when the filter is non-null. Sections are separated by ";
     * " even when empty: a filter with the single action "a" and nothing else logs " action:a;   ;
     * ;   ".
     */
    public static void printPluginIntentFilter(PluginIntentFilter intentFilter) {

        if (null != intentFilter) {
            StringBuilder sb = new StringBuilder();
            if (intentFilter.countActions() > 0) {
                for (int m = 0; m < intentFilter.countActions(); m++) {
                    sb.append(" action:").append(intentFilter.getAction(m));
                }
            }
            sb.append(";   ");
            if (intentFilter.countDataSchemes() > 0) {
                for (int m = 0; m < intentFilter.countDataSchemes(); m++) {
                    sb.append(" Scheme:").append(intentFilter.getDataScheme(m));
                }
            }
            sb.append(";   ");
            if (intentFilter.countDataAuthorities() > 0) {
                for (int m = 0; m < intentFilter.countDataAuthorities(); m++) {
                    // Host and port of one authority entry share a segment, e.g. " Host:h
                    // Port:80".
                    sb.append(" Host:").append(intentFilter.getDataAuthority(m).getHost()).append(" Port:").append(intentFilter.getDataAuthority(m).getPort());
                }
            }
            sb.append(";   ");
            if (intentFilter.countDataPaths() > 0) {
                for (int m = 0; m < intentFilter.countDataPaths(); m++) {
                    sb.append(" Path:").append(intentFilter.getDataPath(m).getPath());
                }
            }
            L.v(" printPluginIntentFilter-->"+sb.toString());
        }
    }

    /**
     * Same layout as printPluginIntentFilter, but read from a framework IntentFilter and logged
     * under its own prefix.
     */
    public static void printIntentFilter(IntentFilter intentFilter) {

        if (null != intentFilter) {
            StringBuilder sb = new StringBuilder();
            if (intentFilter.countActions() > 0) {
                for (int m = 0; m < intentFilter.countActions(); m++) {
                    sb.append(" action:").append(intentFilter.getAction(m));
                }
            }
            sb.append(";   ");
            if (intentFilter.countDataSchemes() > 0) {
                for (int m = 0; m < intentFilter.countDataSchemes(); m++) {
                    sb.append(" Scheme:").append(intentFilter.getDataScheme(m));
                }
            }
            sb.append(";   ");
            if (intentFilter.countDataAuthorities() > 0) {
                for (int m = 0; m < intentFilter.countDataAuthorities(); m++) {
                    sb.append(" Host:").append(intentFilter.getDataAuthority(m).getHost()).append(" Port:").append(intentFilter.getDataAuthority(m).getPort());
                }
            }
            sb.append(";   ");
            if (intentFilter.countDataPaths() > 0) {
                for (int m = 0; m < intentFilter.countDataPaths(); m++) {
                    sb.append(" Path:").append(intentFilter.getDataPath(m).getPath());
                }
            }
            L.v(" printIntentFilter-->"+sb.toString());
        }
    }
}
