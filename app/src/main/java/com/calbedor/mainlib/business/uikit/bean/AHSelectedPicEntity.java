/*
 * Pairs a picture entity with a public selection flag, and stores its own copy of the entity, made
 * through a Parcel.
 */
package com.calbedor.mainlib.business.uikit.bean;

import android.os.Parcel;

import com.calbedor.uikit.album.bean.SelectedPictureEntity;

// 封装加入是否被选中的字段
public class AHSelectedPicEntity {

    private SelectedPictureEntity entity;

    public boolean flag;

    public SelectedPictureEntity getEntity() {
        return entity;
    }

    /**
     * 这里使用深拷贝
     *
     * @param entity
     */
    public void setEntity(SelectedPictureEntity entity) {
        // Writes the entity into a new Parcel, rewinds it and reads it back, so edits to the
        // caller's object don't reach this copy; if any step throws, the original reference is
        // kept.
        Parcel selectedParcel = null;
        try {
            selectedParcel = Parcel.obtain();
            selectedParcel.writeParcelable(entity, 0);
            selectedParcel.setDataPosition(0);
            this.entity = (SelectedPictureEntity) selectedParcel.readParcelable(entity.getClass().getClassLoader());
        } catch (Exception e) {
            e.getMessage();
            this.entity = entity;
        } finally {
            selectedParcel.recycle();
        }
    }
}
