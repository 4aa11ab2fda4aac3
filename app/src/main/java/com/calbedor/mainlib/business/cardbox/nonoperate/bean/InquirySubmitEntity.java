/*
 * Collects the fields of one inquiry submission as public strings, most of them with default
 * values set in their declarations.
 */
package com.calbedor.mainlib.business.cardbox.nonoperate.bean;

public class InquirySubmitEntity {

    /**
     * Field initializers run before this body, so these four arguments always replace the
     * empty-string defaults, even when an argument is null.
     */
    public InquirySubmitEntity(String eid, String pvsite, String pvCategory, String pvSubCategory){
        this.eId = eid;
        this.pvSite = pvsite;
        this.pvCategory = pvCategory;
        this.pvSubCategory = pvSubCategory;
    }

    public String eId = "";//询底价结果_经销商视角ID（经销商需要ID）
    public String pvSite = "";//询底价结果_经销商视角表单来源（经销商需要PV）
    public String pvCategory = "";//询底价结果_经销商视角文章类型（经销商需要PV）
    public String pvSubCategory = "";//询底价结果_经销商视角子文章类（经销商需要PV）
    public String phone;//询底价结果_经销商视角用户手机号（经销商需要ID）
    public String orderType = "1";//询底价结果_用户身份类型  普通用是1（经销商需要ID）
    public String userName = "客户";//询底价结果_用户姓名（经销商需要ID）
    public String userId = "0";//询底价结果_经销商视角用户ID（经销商需要ID）
    public String productId = "100";//询底价结果_经销商视角产品ID（经销商需要ID）
    public String siteId = "606";//询底价结果_经销商视角站点ID （经销商需要ID）
    public String seriesSpecJson;//询底价结果_序列车型JSON（经销商需要ID）
    public String appVersion;
    public String cid;
}
