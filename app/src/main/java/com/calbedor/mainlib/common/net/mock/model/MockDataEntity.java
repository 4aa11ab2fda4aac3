package com.calbedor.mainlib.common.net.mock.model;

/**
 * 一条mock规则：名称、类型（host 换域名，mock 换整个地址）、匹配的前缀、转到的地址、说明与开关
 */
public class MockDataEntity {

    private String identify;
    private String type;
    private String remark;
    private String condition;
    private String forward;
    private boolean open;

    public String getIdentify() {
        return identify;
    }

    public String getType() {
        return type;
    }

    public String getRemark() {
        return remark;
    }

    public String getCondition() {
        return condition;
    }

    public String getForward() {
        return forward;
    }

    public void setIdentify(String identify) {
        this.identify = identify;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setCondition(String condition) {
        this.condition = condition;
    }

    public void setForward(String forward) {
        this.forward = forward;
    }

    public void setOpen(boolean open) {
        this.open = open;
    }


    public boolean getOpen() {
        return open;
    }
}
