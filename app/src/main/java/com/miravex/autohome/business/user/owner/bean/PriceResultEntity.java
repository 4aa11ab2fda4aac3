/*
 * Wraps a list of PriceEntity records on top of CommonEntity. The outer list is null until set,
 * and the setter that stores it is named setmKoubeiEntities while the getter is getPriceEntities.
 * Each PriceEntity is a static nested, serializable record tying a carpriceid and a post time to a
 * series and a spec, each given by id and name.
 */
package com.miravex.autohome.business.user.owner.bean;

import java.io.Serializable;
import java.util.List;

public class PriceResultEntity extends CommonEntity
{

    private static final long serialVersionUID = -4831112490737884290L;

    private List<PriceEntity> mPriceEntities;

    public List<PriceEntity> getPriceEntities()
    {
        return mPriceEntities;
    }

    /**
     * Stores the given reference as mPriceEntities, so later changes to that list show up through
     * getPriceEntities.
     */
    public void setmKoubeiEntities(List<PriceEntity> mPriceEntities)
    {
        this.mPriceEntities = mPriceEntities;
    }

    /**
     * Static, so instances need no outer PriceResultEntity and can be built and serialized on
     * their own, with their own serialVersionUID.
     */
    public static class PriceEntity implements Serializable
    {
        private static final long serialVersionUID = 1722259990070027237L;
        private int carpriceid;
        private String posttime;
        private int seriesid;
        private String seriesname;
        private int specId;
        private String specname;

        public int getCarpriceid()
        {
            return carpriceid;
        }

        public void setCarpriceid(int carpriceid)
        {
            this.carpriceid = carpriceid;
        }

        public String getPosttime()
        {
            return posttime;
        }

        public void setPosttime(String posttime)
        {
            this.posttime = posttime;
        }

        public int getSeriesid()
        {
            return seriesid;
        }

        public void setSeriesid(int seriesid)
        {
            this.seriesid = seriesid;
        }

        public String getSeriesname()
        {
            return seriesname;
        }

        public void setSeriesname(String seriesname)
        {
            this.seriesname = seriesname;
        }

        public int getSpecId()
        {
            return specId;
        }

        public void setSpecId(int specId)
        {
            this.specId = specId;
        }

        public String getSpecname()
        {
            return specname;
        }

        public void setSpecname(String specname)
        {
            this.specname = specname;
        }

    }
}
