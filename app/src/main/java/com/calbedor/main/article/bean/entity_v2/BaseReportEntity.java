/*
 * Holds an item id and list position on top of BaseBean, with toString printing both fields.
 */
package com.calbedor.main.article.bean.entity_v2;

import com.calbedor.parselib.entity.BaseBean;

public class BaseReportEntity extends BaseBean {


    public String id;

    public int position;

    @Override
    public String toString() {
        return "ItemReportEntity{" +
                "id='" + id + '\'' +
                ", position=" + position +
                '}';
    }
}
