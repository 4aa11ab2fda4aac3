/*
 * Shows a list of ShareItemBean entries as clickable share buttons. Each row gets the item's label
 * and an icon: a drawable if one is set, otherwise a URI loaded asynchronously, otherwise a
 * resource id. A badge appears only when the red-tip text is non-empty. A click reports the bean
 * and its bound position to the listener. setShareListData copies the caller's items into the
 * adapter's own list and rebinds every row, and getItemCount counts zero until that first call.
 */
package com.calbedor.uikit.share;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calbedor.uikit.R;
import com.calbedor.uikit.picture.view.imageview.AHPictureHelper;
import com.calbedor.uikit.picture.view.imageview.BitmapLoadListener;
import com.calbedor.commonlib.tools.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 描    述：分享列表适配器
 */
public class AHShareAdapter extends RecyclerView.Adapter<AHShareAdapter.ViewHolder> {

    /**
     * Kept so onBindViewHolder can pass it to ScreenUtils.dpToPxInt when it sets margins.
     */
    private Context mContext;
    private List<ShareItemBean> shareBeans;
    private OnShareItemClickListener mShareItemClickListener;

    public AHShareAdapter(Context context) {
        this.mContext = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.ahshare_item_layout, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, @SuppressLint("RecyclerView") final int position) {

        // A bind that arrives while there is no data returns before shareBeans.get, so it never
        // indexes a null or empty list.
        if (isEmpty()) {
            return;
        }

        final ShareItemBean shareItemBean = shareBeans.get(position);

        viewHolder.shareText.setText(shareItemBean.getText());

        // The tag holds the URI only for URI-backed items and is null otherwise. When a recycled
        // holder is rebound to another item, the tag changes, so a late bitmap for the old URI
        // fails the check in onSuccess and does not overwrite the new icon.
        viewHolder.shareImage.setTag(R.id.share_icon, shareItemBean.icon == null ? shareItemBean.iconUri : null);
        if (shareItemBean.icon != null) {
            viewHolder.shareImage.setImageDrawable(shareItemBean.icon);
        } else if (!TextUtils.isEmpty(shareItemBean.iconUri)) {
            // Loads asynchronously into the holder captured at bind time, if it still shows this URI.
            // On failure the image view keeps whatever it showed before.
            AHPictureHelper.getInstance().loadBitmap(shareItemBean.iconUri, new BitmapLoadListener() {
                @Override
                public void onSuccess(String url, Bitmap bitmap) {
                    // The bitmap is applied only if it is non-null and the view's tag still equals
                    // this item's URI.
                    if (bitmap != null && shareItemBean.iconUri.equals(viewHolder.shareImage.getTag(R.id.share_icon))) {
                        viewHolder.shareImage.setImageBitmap(bitmap);
                    }
                }

                @Override
                public void onFailure(String url, Throwable cause) {

                }
            });
        } else {
            // This branch runs when there is no drawable and the URI is null or empty.
            viewHolder.shareImage.setImageResource(shareItemBean.getResIcon());
        }

        // An item with a null or empty red tip hides the badge and clears its text, so a recycled
        // badge never shows stale text.
        viewHolder.share_badge.setVisibility(TextUtils.isEmpty(shareItemBean.getRedTip()) ? View.GONE : View.VISIBLE);
        viewHolder.share_badge.setText(TextUtils.isEmpty(shareItemBean.getRedTip())?"":shareItemBean.getRedTip());

        viewHolder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read at click time, so one set after binding still receives
                // clicks. The position passed is the index captured at bind time.
                if (mShareItemClickListener != null) {
                    mShareItemClickListener.onShareItemClick(shareItemBean, position);
                }
            }
        });

        ViewGroup.LayoutParams layoutParams = viewHolder.itemLayout.getLayoutParams();
        ViewGroup.MarginLayoutParams marginLayoutParams;
        if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
            marginLayoutParams = (ViewGroup.MarginLayoutParams) layoutParams;
        } else {
            marginLayoutParams = new ViewGroup.MarginLayoutParams(layoutParams);
        }

        // The first item gets left 20 and right 0, the last gets left 30 and right 20, and all
        // others get left 30 and right 0. For example, three items give left 20/30/30 and right
        // 0/0/20. A single item matches position 0 first, so it gets left 20 and right 0.
        if (position == 0) {
            marginLayoutParams.leftMargin = ScreenUtils.dpToPxInt(mContext, 20);
            marginLayoutParams.rightMargin = 0;
        } else if (position == getItemCount() - 1) {
            marginLayoutParams.rightMargin = ScreenUtils.dpToPxInt(mContext, 20);
            marginLayoutParams.leftMargin = ScreenUtils.dpToPxInt(mContext, 30);
        } else {
            marginLayoutParams.leftMargin = ScreenUtils.dpToPxInt(mContext, 30);
            marginLayoutParams.rightMargin = 0;
        }
        viewHolder.itemLayout.setLayoutParams(marginLayoutParams);
    }

    private boolean isEmpty() {
        return getItemCount() == 0;
    }

    @Override
    public int getItemCount() {
        return shareBeans == null ? 0 : shareBeans.size();
    }

    public void setOnShareItemClickListener(OnShareItemClickListener listener) {
        this.mShareItemClickListener = listener;
    }

    public void setShareListData(List<ShareItemBean> shareList) {
        // The list is created on first use. Later calls clear and refill the same list, so edits
        // to the caller's list after this call do not change the rows. A null argument leaves the
        // adapter empty.
        if (shareBeans == null) {
            shareBeans = new ArrayList<>();
        }
        shareBeans.clear();
        if (shareList != null) {
            shareBeans.addAll(shareList);
        }
        notifyDataSetChanged();
    }

    /**
     * Looks up the label, icon, badge and container by id in ahshare_item_layout, and casts each
     * one to the type the bind code uses.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout itemLayout;
        ImageView shareImage;
        TextView shareText;
        TextView share_badge;

        public ViewHolder(View view) {
            super(view);
            itemLayout = (RelativeLayout) view.findViewById(R.id.item_layout);
            shareImage = (ImageView) view.findViewById(R.id.share_icon);
            shareText = (TextView) view.findViewById(R.id.share_text);
            share_badge = (TextView) view.findViewById(R.id.share_badge);
        }
    }
}
