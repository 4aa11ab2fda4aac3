package com.calbedor.plugin.usedcar.bean;

/**
 * A city of the plug-in's area list: the app's location CityEntity under the plug-in's name.
 */
public class CityEntity extends com.calbedor.mainlib.business.location.bean.CityEntity {
}
