/*
 * Shows the stored favorite window entries as list rows, ordered newest first by timestamp.
 * setList adopts the caller's list object itself and sorts it in place, so the caller's list is
 * reordered too. Each row's delete button passes the entry's schema to
 * SpUtil.removeFavoriteWindowInfos, then removes the entry from the shown list, re-sorts it,
 * refreshes the rows and finally calls the RemoveListener.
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
import com.calbedor.floatingball.utils.SpUtil;
import com.calbedor.mainlib.R;
import com.calbedor.mainlib.business.ui.selectimg.adapter.ArrayListAdapter;
import com.calbedor.mainlib.utils.NightModeHelper;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class FloatBrowserListAdapter extends ArrayListAdapter<FloatWindowInfo> {

    private Context context;
    private LayoutInflater layoutInflater;
    /**
     * May be null; removeItem checks it before calling, so removal still works without a listener.
     */
    private RemoveListener removeListener;


    public FloatBrowserListAdapter(Activity context, RemoveListener removeListener) {
        super(context);
        this.context = context;
        this.removeListener = removeListener;
        this.layoutInflater = context.getLayoutInflater();
    }


    @Override
    public View getView(final int position, View converView, ViewGroup parent) {
        ViewHolder hodler;
        // A recycled row already carries its ViewHolder in its tag, so the child views are looked
        // up only once, when the row is first inflated.
        if (converView == null) {
            hodler = new ViewHolder();
            converView = this.layoutInflater.inflate(R.layout.float_browser_item_layout, parent, false);
            hodler.pageThumbView = (AHPictureView) converView.findViewById(R.id.page_thumb_view);
            hodler.pageDescView = (TextView) converView.findViewById(R.id.page_desc_view);
            hodler.pageeleteView = (ImageView) converView.findViewById(R.id.page_delete_view);
            converView.setTag(hodler);
        } else {
            hodler = (ViewHolder) converView.getTag();
        }

        final FloatWindowInfo item = mList.get(position);
        if (item == null) {
            return null;
        }


        // The 4dp corner radius is converted to pixels for the current screen density before it is
        // given to the rounding parameters.
        int radiColor = ScreenUtils.dpToPxInt(context, 4f);

        AHDisplayOptions mArticleImageOptions = AHDisplayOptions.newInstance
                (converView.getResources(), ImageView.ScaleType.CENTER_CROP);
        AHRoundingParams roundingParams = new AHRoundingParams().setCornersRadius(radiColor);
        mArticleImageOptions.setRoundingParams(roundingParams);
        // If the thumbnail URL fails to load, the default small icon is shown, fitted rather than
        // cropped.
        mArticleImageOptions.setFailureImage(R.drawable.icon_default_small, ImageView.ScaleType.FIT_CENTER);
        hodler.pageThumbView.setDisplayOptions(mArticleImageOptions);
        hodler.pageThumbView.setPictureUrl(item.getIcon());

        hodler.pageDescView.setText(item.getText());

        // The listener is set again on every bind so it captures this position's item, not the
        // item the recycled view showed before.
        hodler.pageeleteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                SpUtil.removeFavoriteWindowInfos(item.getSchema());
                removeItem(item);
            }
        });

        return NightModeHelper.getNightView(converView, mContext);
    }


    @Override
    public void setList(List<FloatWindowInfo> list) {
        // The reference is stored, not copied, so the sort below and later removals change the
        // list the caller passed in.
        this.mList = list;
        sortAllDataList(this.mList);
        notifyDataSetChanged();
    }


    private void removeItem(FloatWindowInfo item) {
        // contains and remove rely on FloatWindowInfo equality; if setList has since replaced the
        // list and the item is no longer in it, nothing happens and the listener is not called.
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

        // Orders by timestamp, descending, with null entries last; for timestamps 5, 9 and a null
        // entry the result is 9, 5, null. Collections.sort is stable, so entries with equal
        // timestamps keep their previous relative order.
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
        AHPictureView pageThumbView;
        TextView pageDescView;
        ImageView pageeleteView;
        String key;
    }

    /**
     * Called once for each row that is actually removed, after the adapter has already refreshed.
     */
    public interface RemoveListener {
        void onRemove();
    }
}
