/*
 * Shows the stored notice window entries as list rows with an icon, a title and a subtitle,
 * ordered newest first by timestamp. setList keeps the caller's list object and sorts it in place.
 * A row's delete button passes the entry's schema to SpUtil.removeNoticeWindowInfos, then drops
 * the entry from the shown list, re-sorts, refreshes and notifies the listener. The constructor
 * takes FloatBrowserListAdapter.RemoveListener, so callers can share one listener type with the
 * favorites adapter.
 */
package com.calbedor.floatingball.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.calbedor.commonlib.view.imageview.AHDisplayOptions;
import com.calbedor.commonlib.view.imageview.AHPictureView;
import com.calbedor.commonlib.view.imageview.AHRoundingParams;
import com.calbedor.commontools.android.ScreenUtils;
import com.calbedor.floatingball.FloatWindowInfo;
import com.calbedor.floatingball.utils.L;
import com.calbedor.floatingball.utils.SpUtil;
import com.calbedor.mainlib.R;
import com.calbedor.mainlib.business.ui.selectimg.adapter.ArrayListAdapter;
import com.calbedor.mainlib.utils.NightModeHelper;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class FloatNoticeListAdapter extends ArrayListAdapter<FloatWindowInfo> {

    private Context context;
    private LayoutInflater layoutInflater;
    /**
     * Optional; removeItem calls it only when it is non-null.
     */
    private FloatBrowserListAdapter.RemoveListener removeListener;


    public FloatNoticeListAdapter(Activity context, FloatBrowserListAdapter.RemoveListener removeListener) {
        super(context);
        this.context = context;
        this.removeListener = removeListener;
        this.layoutInflater = context.getLayoutInflater();
    }


    @Override
    public View getView(final int position, View converView, ViewGroup parent) {
        ViewHolder hodler;
        // The ViewHolder is created and tagged only for a newly inflated row; recycled rows reuse
        // the tagged holder.
        if (converView == null) {
            hodler = new ViewHolder();
            converView = this.layoutInflater.inflate(R.layout.float_notice_item_layout, parent, false);
            hodler.photo = (AHPictureView) converView.findViewById(R.id.img_pic);
            hodler.title = (TextView) converView.findViewById(R.id.tv_title);
            hodler.content = (TextView) converView.findViewById(R.id.tv_content);
            hodler.delete = (ImageView) converView.findViewById(R.id.img_delete);
            converView.setTag(hodler);
        } else {
            hodler = (ViewHolder) converView.getTag();
        }

        final FloatWindowInfo item = mList.get(position);
        // The item is logged before the null check, so null entries are logged as well.
        L.d("------------>读取数据" + item);
        if (item == null) {
            return null;
        }


        // A 25dp radius, converted to pixels, gives the notice icon much rounder corners than the
        // favorites thumbnail.
        int radiColor = ScreenUtils.dpToPxInt(context, 25f);

        AHDisplayOptions mArticleImageOptions = AHDisplayOptions.newInstance
                (converView.getResources(), ImageView.ScaleType.CENTER_CROP);
        AHRoundingParams roundingParams = new AHRoundingParams().setCornersRadius(radiColor);
        mArticleImageOptions.setRoundingParams(roundingParams);
        mArticleImageOptions.setFailureImage(R.drawable.icon_default_notice);
        hodler.photo.setDisplayOptions(mArticleImageOptions);
        // The options must be set before the URL so the rounding and the failure image apply to
        // this load.
        hodler.photo.setPictureUrl(item.getIcon());

        hodler.title.setText(item.getText());
        // The title row shows getText and the second row shows getSubText.
        hodler.content.setText(item.getSubText());

        // Rebound on every getView call so the click removes the item at this position, even when
        // the view is recycled.
        hodler.delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                SpUtil.removeNoticeWindowInfos(item.getSchema());
                removeItem(item);
            }
        });

        return NightModeHelper.getNightView(converView, mContext);
    }


    @Override
    public void setList(List<FloatWindowInfo> list) {
        this.mList = list;
        sortAllDataList(this.mList);
        notifyDataSetChanged();
    }


    private void removeItem(FloatWindowInfo item) {
        // A stale item, one not in the current list, is ignored and the listener is not called.
        if (item != null && mList.contains(item)) {
            mList.remove(item);
            sortAllDataList(mList);
            notifyDataSetChanged();
            if (null != this.removeListener) {
                this.removeListener.onRemove();
            }
        }
    }


    private void sortAllDataList(List<FloatWindowInfo> list) {
        if (list == null || list.isEmpty()) {
            return;
        }
        // Newest first by timestamp, with nulls at the end; for timestamps 3, null and 7 the order
        // becomes 7, 3, null.
        Collections.sort(list, new Comparator<FloatWindowInfo>() {
            @Override
            public int compare(FloatWindowInfo e1, FloatWindowInfo e2) {
                if (e1 == null && e2 == null) {
                    return 0;
                }
                if (e1 == null) {
                    return 1;
                }
                if (null == e2) {
                    return -1;
                }

                if (e1.getTimestamp() > e2.getTimestamp()) {
                    return -1;
                } else if (e1.getTimestamp() < e2.getTimestamp()) {
                    return 1;
                } else {
                    return 0;
                }
            }
        });
    }


    public class ViewHolder {
        AHPictureView photo;
        TextView title;
        TextView content;
        ImageView delete;
        String key;
    }

    public interface RemoveListener {
        void onRemove();
    }
}
