package com.calbedor.mainlib.common.view.face;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.calbedor.mainlib.R;

/**
 * One page of the face board: FaceBoardConfig.MAX_FACE_NUM_PRE_PAGE cells of faces (empty past the
 * last face), then the backspace cell.
 */
public class FaceGridAdapter extends BaseAdapter {

    private final Context mContext;
    private final int mPage;

    public FaceGridAdapter(Context context, int page) {
        mContext = context;
        mPage = page;
    }

    @Override
    public int getCount() {
        return FaceBoardConfig.MAX_FACE_NUM_PRE_PAGE + 1;
    }

    @Override
    public Object getItem(int position) {
        return position == FaceBoardConfig.MAX_FACE_NUM_PRE_PAGE ? null : FaceBoardConfig.getFaceCode(mPage, position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView imageView;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.ahlib_face_item_view, parent, false);
            imageView = (ImageView) convertView.findViewById(R.id.imageView);
            convertView.setTag(imageView);
        } else {
            imageView = (ImageView) convertView.getTag();
        }
        if (position == FaceBoardConfig.MAX_FACE_NUM_PRE_PAGE) {
            imageView.setImageResource(R.drawable.input_emotion_delete);
        } else {
            String faceCode = FaceBoardConfig.getFaceCode(mPage, position);
            Integer resId = TextUtils.isEmpty(faceCode) ? null : FaceBoardConfig.getFace(faceCode);
            if (resId != null) {
                imageView.setImageResource(resId);
            } else {
                imageView.setImageDrawable(null);
            }
        }
        return convertView;
    }
}
