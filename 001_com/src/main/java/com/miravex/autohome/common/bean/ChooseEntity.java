package com.miravex.autohome.common.bean;

/**
 * 选择项：与 com.calbedor.mainlib.common.bean.ChooseEntity 是同一个类，这里沿用本包的名字，
 * 另带老页面用到的附加值（param1、param2）、列表项类型和内饰类型
 */
public class ChooseEntity extends com.calbedor.mainlib.common.bean.ChooseEntity {

    private static final long serialVersionUID = 1L;

    private String id;
    private String param1;
    private String param2;
    private int itemViewType;
    private int neishiType;

    public ChooseEntity() {
    }

    public ChooseEntity(String id, String name) {
        super(id, name);
    }

    /**
     * An id set here replaces the one given to the constructor.
     */
    @Override
    public String getId() {
        return id != null ? id : super.getId();
    }

    public void setId(int id) {
        this.id = String.valueOf(id);
    }

    public String getParam1() {
        return param1;
    }

    public void setParam1(String param1) {
        this.param1 = param1;
    }

    public void setParam2(String param2) {
        this.param2 = param2;
    }

    public void setItemViewType(int itemViewType) {
        this.itemViewType = itemViewType;
    }

    public int getNeishiType() {
        return neishiType;
    }

    public void setNeishiType(int neishiType) {
        this.neishiType = neishiType;
    }
}
