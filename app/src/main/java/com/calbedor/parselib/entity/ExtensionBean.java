/*
 * Holds per-card navigation and component metadata: a scheme string, component and module names, a
 * component id and an object info record.
 */
package com.calbedor.parselib.entity;

import com.calbedor.main.article.bean.entity.card.property.CardObjectInfo;

public class ExtensionBean extends BaseBean {
    /**
     * scheme :
     * componentname :
     * componetid :
     * modulename :
     * objinfo : {"objectid":127904389,"objecttype":3,"reclogdata":""}
     */

    public String scheme;
    public String componentname;
    public String componetid;
    public String modulename;
    public CardObjectInfo objinfo;

}
