/*
 * Callback for a tapped selected photo, given its position and the whole photo list.
 */
package com.calbedor.emoj.photo;

import com.calbedor.comment.bean.PhotoBean;

import java.util.List;

public interface IPhotoClickListener
{
    void onClick(int pos, List<PhotoBean> m);
}
