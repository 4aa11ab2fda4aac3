package com.calbedor.commonlib.view.labelview;

/**
 * One label of an AHLabelAdapter; labels are matched by id.
 */
public class LabelEntity {
    private final long mId;

    public LabelEntity(long id) {
        mId = id;
    }

    public long getId() {
        return mId;
    }
}
