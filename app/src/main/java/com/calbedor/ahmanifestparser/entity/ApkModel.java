/*
 * Holds parsed package data; only the activity list can be looked up. getComponent gets the list
 * for a Component kind through getComponentListByType and returns the first entry whose getName
 * equals the given class name, or null.
 */
package com.calbedor.ahmanifestparser.entity;

import com.calbedor.ahmanifestparser.utils.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

public class ApkModel {

    private String packageName;

    private int versionCode;

    private String versionName;

    /**
     * Starts as an empty list, but setActivities may replace it with null. getComponent treats a
     * null list like an empty one.
     */
    public List<ActivityEntity> activities = new ArrayList<>();


    public List<? extends ServiceEntity> getActivities(){
        return activities;
    }

    public void setActivities(List<ActivityEntity> activities) {
        this.activities = activities;
    }

    public String getPackageName(){
        return packageName;
    }

    public ComponentEntity getComponent(Component componentEnum,String componentClassName) {
        if(componentEnum == null || componentClassName == null){
            return null;
        }
        // Every kind other than ACTIVITY yields null here, so lookups for the other kinds return
        // null.
        List<? extends ServiceEntity> infoList = getComponentListByType(componentEnum);
        if(CollectionUtils.isEmpty(infoList)){
            return null;
        }
        // Names are compared exactly and case-sensitively; when names repeat, the earliest entry
        // in the list wins.
        for(ComponentEntity component:infoList){
            if(componentClassName.equals(component.getName())){
                return component;
            }
        }
        return null;
    }

    public List<? extends ServiceEntity> getComponentListByType(Component componentEnum) {
        // The kind must be non-null, because switching on a null enum throws NullPointerException;
        // getComponent checks for this before calling.
        switch (componentEnum) {
            case ACTIVITY:
                return getActivities();
            default:
                return null;
        }
    }
}
