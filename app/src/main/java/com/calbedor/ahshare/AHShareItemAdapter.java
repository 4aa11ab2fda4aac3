/*
 * Fills a RecyclerView of share targets from one of two lists: built-in platforms or externally
 * supplied ones. Setting either list nulls the other, so only one list is active at a time. Each
 * row shows an icon and a label, and a click goes to the listener for the active list with the
 * item and its bound position. Built-in rows can also show badge text from a map, but only when an
 * SDK A/B value read at construction is "B". External icons come from a drawable or from an async
 * bitmap load that the image view's tag guards.
 */
package com.calbedor.ahshare;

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

import com.calbedor.ahshare.bean.ExSharePlatform;
import com.calbedor.ahshare.util.Util;
import com.calbedor.commonlib.view.imageview.AHPictureHelper;
import com.calbedor.commonlib.view.imageview.BitmapLoadListener;
import com.calbedor.mainlib.business.sdk.SdkUtil;
import com.calbedor.mainlib.common.util.LogUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AHShareItemAdapter extends RecyclerView.Adapter<AHShareItemAdapter.ViewHolder> {

    private static final String TAG = "AHShareItemAdapter";

    /**
     * 外部引入的分享平台的基数
     */
    public static final int BASE_EXTERNAL_SHARE_PLATFORM_VALUE = 20;

    private Context mContext;
    /**
     * At most one of this and mExPlatforms is non-null after either setter runs; getItemCount
     * checks this list first.
     */
    private List<AHBaseShareDrawer.SharePlatform> mPlatforms;
    private List<ExSharePlatform> mExPlatforms;
    private OnItemClickListener mOnItemClickListener;
    private OnExItemClickListener mOnExItemClickListener;
    /**
     * Stays null until setPlatformBadge gets a non-null map; a later null call keeps the earlier
     * map.
     */
    private Map<AHBaseShareDrawer.SharePlatform,String> mBadgeMap;
	/**
	 * Fixed for the adapter's lifetime; when false, binding never touches the badge view, so it
	 * keeps whatever the layout sets.
	 */
	private boolean mABSwitch = false;
    public static class ViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout itemLayout;
        ImageView shareImage;
        TextView shareText;
        TextView share_badge;
        public ViewHolder(View view) {
            super(view);
            itemLayout = (RelativeLayout)view.findViewById(R.id.item_layout);
            shareImage = (ImageView)view.findViewById(R.id.share_icon);
            shareText = (TextView)view.findViewById(R.id.share_text);
            share_badge = (TextView) view.findViewById(R.id.share_badge);
        }
    }


    public AHShareItemAdapter(Context context) {
        mContext = context;
		// The constant goes first so a null SDK result compares as false instead of throwing.
		mABSwitch = "B".equals(SdkUtil.getSdkABVersion("share_show_badge_view_switch"));
    }

    /**
     * The list is reused rather than replaced, so the caller's list is copied in; a null argument
     * makes addAll throw.
     */
    public void setSharePlatformList(List<AHBaseShareDrawer.SharePlatform> items) {
        if (mPlatforms == null) {
            mPlatforms = new ArrayList<>();
        }
        mPlatforms.clear();
        mPlatforms.addAll(items);
        // Nulling the external list makes getItemCount and onBindViewHolder read only the built-in
        // list.
        mExPlatforms = null;
        notifyDataSetChanged();
    }

    public void setExtSharePlatformList(List<ExSharePlatform> exItems) {
        if (mExPlatforms == null) {
            mExPlatforms = new ArrayList<>();
        }
        mExPlatforms.clear();
        mExPlatforms.addAll(exItems);
        // The mirror of setSharePlatformList: the built-in list is dropped so the external list
        // drives the rows.
        mPlatforms = null;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.ahshare_item_layout, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, final int position) {
        if (getItemCount() == 0) {
            return;
        }
        if (mPlatforms != null) {
            final AHBaseShareDrawer.SharePlatform platform = mPlatforms.get(position);
            LogUtil.i(TAG, "onBindViewHolder " + platform + " " + platform.isShow() + " " + mPlatforms.size() + " position:" + position);
            // Clearing the tag makes a pending bitmap load from an earlier external bind fail its
            // tag check, so it cannot replace this built-in icon.
            viewHolder.shareImage.setTag(null);
            viewHolder.shareImage.setImageDrawable(mContext.getResources().getDrawable(platform.icon()));
            viewHolder.shareText.setText(platform.text());
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnItemClickListener != null) {
                        LogUtil.i(TAG, "itemView setOnItemClick :" + platform);
                        // The position is captured at bind time, so it is the index in the list as
                        // it was when the row was last bound.
                        mOnItemClickListener.onItemClick(platform, position);
                    }
                }
            });
			if (mABSwitch) {
                // A null map is passed through as is, so Util must handle it while no badge map
                // has been set.
                final String badgeText = Util.getPlatformBadgeText(mBadgeMap,platform);
                if (!TextUtils.isEmpty(badgeText)) {
                    viewHolder.share_badge.setText(badgeText);
                    viewHolder.share_badge.setVisibility(View.VISIBLE);
                }else {
                    // GONE is needed because holders are recycled; a holder that showed a badge
                    // would otherwise keep it on a platform without one.
                    viewHolder.share_badge.setVisibility(View.GONE);
                }
            }


        } else if (mExPlatforms != null && mExPlatforms.size() > 0) {
            final ExSharePlatform exPlatform = mExPlatforms.get(position);
            // The tag records which item this holder shows, so the async callback can check it
            // before setting the bitmap.
            viewHolder.shareImage.setTag(exPlatform);

            if (exPlatform.icon != null) {
                viewHolder.shareImage.setImageDrawable(exPlatform.icon);
            } else {
                // Async load used when no drawable is given. On failure or a null bitmap, the
                // image view stays empty.
                viewHolder.shareImage.setImageDrawable(null);
                AHPictureHelper.getInstance().loadBitmap(exPlatform.iconUri, new BitmapLoadListener() {
                    @Override
                    public void onSuccess(String imageUri, Bitmap bitmap) {
                        // The identity check drops a late bitmap: if the holder was rebound to
                        // another item before the load finished, its tag no longer equals
                        // exPlatform.
                        if (bitmap != null && viewHolder.shareImage.getTag() == exPlatform) {
                            viewHolder.shareImage.setImageBitmap(bitmap);
                        }
                    }

                    @Override
                    public void onFailure(String imageUri, Throwable e) {}
                });
            }
            viewHolder.shareText.setText(exPlatform.text);
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnExItemClickListener != null) {
                        LogUtil.i(TAG, "itemView setOnExItemClick :" + exPlatform);
                        mOnExItemClickListener.onItemClick(exPlatform, position);
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // For example, with 5 built-in platforms the count is 5; with the built-in list null and 3
        // external ones it is 3; with both null it is 0.
        return mPlatforms != null ? mPlatforms.size() : (mExPlatforms != null ? mExPlatforms.size() : 0);
    }


    /**
     * 此方法只更新分享社区
     *
     * @param items
     */
    public void updatePlatform(List<AHBaseShareDrawer.SharePlatform> items) {
        setSharePlatformList(items);
    }

    /**
     * 此方法只更新外部引入的分享社区
     *
     * @param items
     */
    public void updatePlatformExt(List<ExSharePlatform> items) {
        setExtSharePlatformList(items);
    }

    /**
     * setExtSharePlatformList runs second and nulls the built-in list, so afterwards only exItems
     * are shown.
     */
    public void updatePlatform(List<AHBaseShareDrawer.SharePlatform> items, List<ExSharePlatform> exItems) {
        setSharePlatformList(items);
        setExtSharePlatformList(exItems);
    }

    /**
     * In both branches the rows are rebound; a null map only leaves the previous badges in place.
     */
    public void setPlatformBadge(Map<AHBaseShareDrawer.SharePlatform, String> badgeMap) {
        if (badgeMap == null) {
            LogUtil.e(TAG, "setPlatformBadge badgeMap is null");
            notifyDataSetChanged();
        } else {
            LogUtil.i(TAG, "setPlatformBadge:" + badgeMap.size());
            mBadgeMap = badgeMap;
            notifyDataSetChanged();
        }

    }

    public void setShareItemTextColor(int textColor) {
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    public void setOnExItemClickListener(OnExItemClickListener listener) {
        mOnExItemClickListener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick(AHBaseShareDrawer.SharePlatform itemPlatform, int position);
    }

    public interface OnExItemClickListener {
        void onItemClick(ExSharePlatform itemPlatform, int position);
    }

    public interface ItemClickInterceptor {
        boolean onInterceptShare(AHBaseShareDrawer.SharePlatform platform, int position);
        void doInterceptShare(AHBaseShare iShare, ShareInfoBean shareInfoBean, AHBaseShareDrawer.SharePlatform platform);
    }
}
