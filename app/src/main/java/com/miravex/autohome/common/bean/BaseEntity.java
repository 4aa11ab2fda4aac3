/*
 * Deprecated serializable entity that adds an id, a block position and a RecyclerView view type to
 * QuickIndexBaseEntity. All three are plain int fields that default to 0.
 */
package com.miravex.autohome.common.bean;

import com.miravex.autohome.business.car.bean.QuickIndexBaseEntity;

import java.io.Serializable;

/**
 * 抽象上一级实体类
 *
 */
@Deprecated
public class BaseEntity extends QuickIndexBaseEntity implements Serializable {
    /**
     * A fixed serial version keeps stored instances readable while the field layout stays
     * compatible.
     */
    static final long serialVersionUID = -6795987482202293249L;

    private  int id;
    /** 记录块的位置 */
    private  int blockposition;

    private int viewType;//recycler使用的类型
    /**
     * Overrides the parent's id accessors so reads and writes use this class's own id field.
     */
    @Override
    public int getId() {
        return id;
    }

    @Override
    public void setId(int id) {
        this.id = id;
    }

    public int getBlockposition() {
        return blockposition;
    }

    public void setBlockposition(int blockposition) {
        this.blockposition = blockposition;
    }

    public void setViewType(int viewType) {
        this.viewType = viewType;
    }

    public int getViewType() {
        return viewType;
    }
}
