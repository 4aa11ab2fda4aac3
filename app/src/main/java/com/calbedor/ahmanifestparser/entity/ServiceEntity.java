/*
 * Adds a list of platform IntentFilter objects to ComponentEntity and extends its toString with
 * the contents of every filter. The getter and setter pass the list by reference, and the list may
 * be null.
 */
package com.calbedor.ahmanifestparser.entity;

import android.content.IntentFilter;

import com.calbedor.ahmanifestparser.utils.CollectionUtils;

import java.io.Serializable;
import java.util.ArrayList;

public class ServiceEntity extends ComponentEntity implements Serializable {

    private ArrayList<IntentFilter> intentFilters;

    public ArrayList<IntentFilter> getIntentFilters() {
        return intentFilters;
    }

    public void setIntentFilters(ArrayList<IntentFilter> intentFilters) {
        this.intentFilters = intentFilters;
    }

    /**
     * Appends each filter's actions, categories, schemes, hosts and paths after the parent's text,
     * each with four leading spaces. For example, one filter with action VIEW and scheme http adds
     * "    Action:VIEW    Schemes:http". Filters follow each other with no separator, and ports
     * are not shown.
     */
    @Override
    public String toString() {

        StringBuilder stringBuilder = new StringBuilder();

        stringBuilder.append(super.toString());

        // CollectionUtils.isEmpty is true for both null and empty lists, so a missing list adds
        // nothing and the loop never runs on null.
        if (!CollectionUtils.isEmpty(intentFilters)){

            for (IntentFilter intentFilter: intentFilters
                 ) {

                if (intentFilter.countActions() > 0){
                    for (int i = 0; i < intentFilter.countActions(); i++) {
                        stringBuilder.append("    Action:" + intentFilter.getAction((i)));
                    }
                }
                if (intentFilter.countCategories() > 0){
                    for (int i = 0; i < intentFilter.countCategories(); i++) {
                        stringBuilder.append("    Category:" + intentFilter.getCategory((i)));
                    }
                }
                if (intentFilter.countDataSchemes() > 0){
                    for (int i = 0; i < intentFilter.countDataSchemes(); i++) {
                        stringBuilder.append("    Schemes:" + intentFilter.getDataScheme((i)));
                    }
                }
                if (intentFilter.countDataAuthorities() > 0){
                    for (int i = 0; i < intentFilter.countDataAuthorities(); i++) {
                        stringBuilder.append("    Host:" + intentFilter.getDataAuthority((i)).getHost());
                    }
                }
                if (intentFilter.countDataPaths() > 0){
                    for (int i = 0; i < intentFilter.countDataPaths(); i++) {
                        stringBuilder.append("    Path:" + intentFilter.getDataPath((i)).getPath());
                    }
                }

            }
        }

        return stringBuilder.toString();
    }
}
