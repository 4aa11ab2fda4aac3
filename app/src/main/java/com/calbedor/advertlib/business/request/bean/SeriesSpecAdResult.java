/*
 * Collects the activity, middle and bottom adverts and an array of recommended series adverts into
 * one result.
 */
package com.calbedor.advertlib.business.request.bean;

public class SeriesSpecAdResult {

    public SeriesSpecActivityAdEntity activeAdEntity;
    public SeriesSpecMiddleAdEntity middleAdEntity;
    public SeriesSpecRecommendAdEntity[] recommendlist;
    public SeriesSpecBottomAdEntity bottomAdEntity;
}
