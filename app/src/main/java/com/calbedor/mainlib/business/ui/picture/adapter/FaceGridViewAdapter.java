/*
 * Grid adapter over a fixed table of twenty emoticons, each pairing a bracketed text code with a
 * drawable. getCount and getItem read the faces array, not the data held by ArrayListAdapter, so
 * the grid always shows these twenty entries. getView shows only the drawable, not the code, and
 * reuses recycled item views by keeping their ImageView in the view tag.
 */
package com.calbedor.mainlib.business.ui.picture.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.calbedor.mainlib.R;
import com.calbedor.mainlib.business.ui.picture.bean.FaceEntity;
import com.calbedor.mainlib.business.ui.selectimg.adapter.ArrayListAdapter;

@Deprecated
public class FaceGridViewAdapter extends ArrayListAdapter<FaceEntity> {

    /**
     * Array index is the grid position; positions 12 and 14 point to ahlib_f15 and ahlib_f13, so
     * the order is not strictly by resource number.
     */
    public FaceEntity[] faces = new FaceEntity[] {
            new FaceEntity("[酷]", R.drawable.ahlib_f1),new FaceEntity("[难过]", R.drawable.ahlib_f2),new FaceEntity("[折磨]", R.drawable.ahlib_f3),
            new FaceEntity("[发怒]", R.drawable.ahlib_f4),new FaceEntity("[左哼哼]", R.drawable.ahlib_f5),new FaceEntity("[右哼哼]", R.drawable.ahlib_f6),
            new FaceEntity("[强]", R.drawable.ahlib_f7),new FaceEntity("[握手]", R.drawable.ahlib_f8),new FaceEntity("[胜利]", R.drawable.ahlib_f9),
            new FaceEntity("[微笑]", R.drawable.ahlib_f10),new FaceEntity("[拥抱]", R.drawable.ahlib_f11),new FaceEntity("[可爱]", R.drawable.ahlib_f12),
            new FaceEntity("[憨笑]", R.drawable.ahlib_f15),new FaceEntity("[偷笑]", R.drawable.ahlib_f14),new FaceEntity("[嘻嘻]", R.drawable.ahlib_f13),
            new FaceEntity("[害羞]", R.drawable.ahlib_f16),new FaceEntity("[调皮]", R.drawable.ahlib_f17),new FaceEntity("[惊讶]", R.drawable.ahlib_f18),
            new FaceEntity("[擦汗]", R.drawable.ahlib_f19),new FaceEntity("[示爱]", R.drawable.ahlib_f20)
    };
    
    
    public FaceGridViewAdapter(Activity context) {
        super(context);
    }

    @Override
    public int getCount() {
        return faces.length;
    }

    @Override
    public Object getItem(int position) {
        return faces[position];
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        System.out.println("gridview getView" + position);
        ImageView ivFaceItem = null;
        if (convertView == null) {
            // Inflated with a null parent, so layout_* attributes on the item layout's root are
            // ignored.
            convertView = mContext.getLayoutInflater().inflate(R.layout.ahlib_face_item_view, null);
            ivFaceItem = (ImageView)convertView.findViewById(R.id.imageView);
            // Stores the ImageView as the tag so a recycled view skips findViewById.
            convertView.setTag(ivFaceItem);
        } else {
            ivFaceItem = (ImageView) convertView.getTag();
        }
        // Set on both the new and the recycled path, so a reused view never shows the previous
        // position's face.
        ivFaceItem.setImageResource(faces[position].resId);
        return convertView;
    }
}
