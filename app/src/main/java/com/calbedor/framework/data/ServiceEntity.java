/*
 * Component descriptor that adds a list of intent filters to ComponentEntity and extends its text
 * form with each filter's actions, categories, data schemes, hosts and paths.
 */
package com.calbedor.framework.data;

import android.content.IntentFilter;

import com.calbedor.commontools.java.CollectionUtils;

import java.io.Serializable;
import java.util.ArrayList;

public class ServiceEntity extends ComponentEntity implements Serializable {

    /**
     * Stays null until setIntentFilters is called; the setter keeps the given list itself rather
     * than a copy.
     */
    private ArrayList<IntentFilter> intentFilters;

    public ArrayList<IntentFilter> getIntentFilters() {
        return intentFilters;
    }

    public void setIntentFilters(ArrayList<IntentFilter> intentFilters) {
        this.intentFilters = intentFilters;
    }

    @Override
    public String toString() {
        // Output is the parent text followed by each filter's entries in the order action,
        // category, scheme, host, path, each prefixed by four spaces with no line breaks; with no
        // filters only the parent text is returned.
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(super.toString());
        if (!CollectionUtils.isEmpty(intentFilters)) {
            for (IntentFilter intentFilter : intentFilters) {
                if (intentFilter.countActions() > 0) {
                    for (int i = 0; i < intentFilter.countActions(); i++) {
                        // For one filter with action VIEW and scheme content, the appended tail
                        // reads "    Action:VIEW    Schemes:content".
                        stringBuilder.append("    Action:").append(intentFilter.getAction(i));
                    }
                }
                if (intentFilter.countCategories() > 0) {
                    for (int i = 0; i < intentFilter.countCategories(); i++) {
                        stringBuilder.append("    Category:").append(intentFilter.getCategory(i));
                    }
                }
                if (intentFilter.countDataSchemes() > 0) {
                    for (int i = 0; i < intentFilter.countDataSchemes(); i++) {
                        stringBuilder.append("    Schemes:").append(intentFilter.getDataScheme(i));
                    }
                }
                if (intentFilter.countDataAuthorities() > 0) {
                    for (int i = 0; i < intentFilter.countDataAuthorities(); i++) {
                        // Only the host of each authority is printed, so ports are left out; paths
                        // likewise print just the pattern string.
                        stringBuilder.append("    Host:").append(intentFilter.getDataAuthority(i).getHost());
                    }
                }
                if (intentFilter.countDataPaths() > 0) {
                    for (int i = 0; i < intentFilter.countDataPaths(); i++) {
                        stringBuilder.append("    Path:").append(intentFilter.getDataPath(i).getPath());
                    }
                }
            }
        }


        return stringBuilder.toString();
    }
}
