/*
 * Plain data holder pairing the id and name of a brand, a series and a spec, with toSring giving
 * them as one line of text.
 */
package com.calbedor.mainlib.business.view.brandlistview;

public class CarWrapperEntity
{
    public int brandId;
    public String brandName;
    public int seriesId;
    public String seriesName;
    public int specId;
    public String specName;
    /**
     * Builds bracketed, space-separated label:value pairs, e.g. [brandId:3 brandName:X seriesId:0
     * seriesName:null specId:0 specName:null] when only the brand is filled.
     */
    public String toSring()
    {
        StringBuilder sb = new StringBuilder();
        sb.append("[");
        sb.append("brandId:");
        sb.append(this.brandId);
        sb.append(" ");
        sb.append("brandName:");
        sb.append(this.brandName);
        sb.append(" ");

        sb.append("seriesId:");
        sb.append(this.seriesId);
        sb.append(" ");
        sb.append("seriesName:");
        sb.append(this.seriesName);
        sb.append(" ");

        sb.append("specId:");
        sb.append(this.specId);
        sb.append(" ");
        sb.append("specName:");
        sb.append(this.specName);
        sb.append("]");
        return sb.toString();
    }
}
