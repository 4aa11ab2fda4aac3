/*
 * Groups a list of model entries under one group name with an int onsell value. The model list
 * starts empty, so reading it right after construction gives no entries rather than null.
 */
package com.miravex.autohome.business.car.bean;

import java.util.ArrayList;

public class KoubeiSpecGroupEntity {

    private String groupname;

    private int onsell;

    private ArrayList<KoubeiSpecEntity> speclist = new ArrayList<KoubeiSpecEntity>();

    public String getGroupname() {
        return groupname;
    }

    public void setGroupname(String groupname) {
        this.groupname = groupname;
    }

    public int getOnsell() {
        return onsell;
    }

    public void setOnsell(int onsell) {
        this.onsell = onsell;
    }

    public ArrayList<KoubeiSpecEntity> getSpeclist() {
        return speclist;
    }

    public void setSpeclist(ArrayList<KoubeiSpecEntity> speclist) {
        this.speclist = speclist;
    }
}
