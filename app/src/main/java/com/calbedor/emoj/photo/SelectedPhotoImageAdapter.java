/*
 * Holds the photos picked for a reply and shows each one in a RecyclerView as a 50dp rounded
 * thumbnail with a delete button. The adapter keeps the caller's own list instance and changes it
 * in place through its add, update, remove, move and dismiss methods, so the caller sees the same
 * edits. ItemTouchHelper callbacks reach this adapter through onItemMove and onItemDismiss.
 * Tapping a photo either hands the list to an IPhotoClickListener or opens the rotate screen for a
 * result. Tapping delete removes the entry and has the optional SmileyInputHeaderView relayout.
 */
package com.calbedor.emoj.photo;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.calbedor.comment.bean.PhotoBean;
import com.calbedor.comment.edit.AHCommentPhotoRotateActivity;
import com.calbedor.commonlib.view.imageview.AHDisplayOptions;
import com.calbedor.commonlib.view.imageview.AHPictureView;
import com.calbedor.commonlib.view.imageview.AHRoundingParams;
import com.calbedor.commontools.android.LogUtils;
import com.calbedor.commontools.android.ScreenUtils;
import com.calbedor.emoj.input.SmileyInputHeaderView;
import com.calbedor.emoj.utils.KeyboardUtil;
import com.calbedor.mainlib.R;
import com.calbedor.mainlib.common.user.UserHelper;
import com.calbedor.mainlib.common.util.LogUtil;

import java.util.List;

public class SelectedPhotoImageAdapter extends RecyclerView.Adapter<SelectedPhotoImageAdapter.ItemViewHolder> implements ItemTouchHelperAdapter {
    private List<PhotoBean> list;
    private AdapterDataListener mDataListener;
    private Activity mActivity;
    /**
     * Thumbnail width and height in pixels, converted once from 50dp with whatever activity is
     * current when the adapter is built; at a density of 3 this is 150 px.
     */
    private int wh = ScreenUtils.dpToPxInt(UserHelper.getCurrentActivity(), 50);
    /**
     * Starts at -1, meaning no selection, and is what getSelectedPos returns.
     */
    private int mSelectedPos = -1;
    /**
     * Adapter position of the photo last opened in the rotate screen; it stays -1 until a photo is
     * tapped while no IPhotoClickListener is set.
     */
    private int editPosition = -1;
    /**
     * When set, photo taps go to this listener instead of opening the rotate screen.
     */
    private IPhotoClickListener mIPhotoClickListener;
    private OnRecyclerViewListener onRecyclerViewListener;
    private SmileyInputHeaderView mSmileyInputHeaderView;

    /**
     * Keeps the given list itself, not a copy, so edits made here and by the caller affect the
     * same entries.
     */
    public SelectedPhotoImageAdapter(Activity activity, List<PhotoBean> list) {
        mActivity = activity;
        this.list = list;
        init();
    }

    public void setSmileyInputHeaderView(SmileyInputHeaderView smileyInputHeaderView) {
        mSmileyInputHeaderView = smileyInputHeaderView;
    }

    public void setOnRecyclerViewListener(OnRecyclerViewListener onRecyclerViewListener) {
        this.onRecyclerViewListener = onRecyclerViewListener;
    }

    public List<PhotoBean> getList() {
        return list;
    }

    /**
     * Empties the list in place without any notify call, so the RecyclerView keeps showing the old
     * rows until it is next notified.
     */
    public void clearData() {
        if (list != null && list.size() > 0) {
            list.clear();
        }
    }

    /**
     * Throws IndexOutOfBoundsException when position is outside 0 to getItemCount()-1, as List.get
     * does.
     */
    public PhotoBean getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return super.getItemId(position);
    }

    public void addList(PhotoBean entity) {
        list.add(entity);
        this.notifyDataSetChanged();
    }

    /**
     * Replaces the entry at pos; pos must already exist, because List.set does not grow the list.
     */
    public void updateList(int pos, PhotoBean entity) {
        list.set(pos, entity);
        this.notifyDataSetChanged();
    }

    /**
     * 增加
     */
    public void addList(int pos, PhotoBean entity) {
        // Inserts at pos and shifts later entries right; pos may equal the size, which appends.
        list.add(pos, entity);
        this.notifyDataSetChanged();
    }


    /**
     * Replaces all entries with those of the given list while keeping this adapter's own list
     * instance.
     */
    public void addList(List<PhotoBean> list) {
        this.list.clear();
        this.list.addAll(list);
        this.notifyDataSetChanged();
    }

    private void init() {
    }

    public int getSelectedPos() {
        return mSelectedPos;
    }

    /**
     * Called after a swipe; removes the entry and animates only that row away instead of rebinding
     * every row.
     */
    @Override
    public void onItemDismiss(int position) {
        list.remove(position);
        notifyItemRemoved(position);
    }

    /**
     * Worked example: with A,B,C and a move from 0 to 2, removing index 0 gives B,C, and inserting
     * at 2 gives B,C,A, which is what notifyItemMoved(0, 2) shows.
     */
    @Override
    public void onItemMove(int fromPosition, int toPosition) {
        // Moves the entry so the data order matches the move shown by the view.
        list.add(toPosition, list.remove(fromPosition));
        notifyItemMoved(fromPosition, toPosition);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public void setDataListener(AdapterDataListener dataListener) {
        mDataListener = dataListener;
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // The inflated layout params are replaced, so each item is as wide as its content and as
        // tall as the list.
        final View view = LayoutInflater.from(viewGroup.getContext()).inflate(
                R.layout.ahlib_reply_coment_image_item, viewGroup, false);
        ViewGroup.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        view.setLayoutParams(params);
        return new ItemViewHolder(view);
    }

    /**
     * Returns false here, so SimpleItemTouchHelperCallback allows drag whenever the count is not
     * exactly one.
     */
    public boolean isAddImageItem() {
        return false;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void onBindViewHolder(final ItemViewHolder holder, @SuppressLint("RecyclerView") final int position) {
        // Bind-time index, read by the holder's onClick and onLongClick and by the delete log; it
        // is refreshed only when the row is bound again.
        holder.position = position;
        final PhotoBean entity = list.get(position);
        // Delete removes by this object rather than by index, so it finds the right entry even
        // after drags have shifted positions.
        holder.entity = entity;
        // Visibility is reset on each bind because a recycled holder can carry state from another
        // row.
        holder.del.setVisibility(View.VISIBLE);
        holder.pgb.setVisibility(View.GONE);
        String path = TextUtils.isEmpty(entity.getEditedUrl()) ? ("file://" + entity.getImageUrl()) :
                ("file://" + entity.getEditedUrl());
        LogUtils.d("gaierlin-photo", "getImageUrl:" + path);
        // Fresh options are built for each view: centre crop, the logo as background while
        // loading, and 4dp corners.
        holder.photo.setDisplayOptions(getAHDisplayOptions());
        holder.selected.setDisplayOptions(getAHDisplayOptions());
        // Both pictures load the same image at wh by wh; the selected one is visible only while
        // the item is dragged or swiped.
        holder.photo.setPictureUrl(path, wh, wh);
        holder.selected.setPictureUrl(path, wh, wh);
        holder.photo.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Without a listener, this opens the rotate screen for a result with request code
                // 2002; the result goes to the current activity's onActivityResult, not to this
                // adapter.
                if (mIPhotoClickListener == null) {
                    String imageUrl = entity.getImageUrl();
                    String smallurl = entity.getEditedUrl();
                    // Read at tap time, so it reflects any moves made since the row was bound.
                    editPosition = holder.getAdapterPosition();
                    Activity activity = UserHelper.getCurrentActivity();
                    if (activity != null) {
                        Intent intent = new Intent(activity, AHCommentPhotoRotateActivity.class);
                        intent.putExtra("url", imageUrl);
                        intent.putExtra("smallUrl", smallurl);
                        activity.startActivityForResult(intent, 2002);
                    }
                } else {
                    // Passes the live list, not a copy, together with the position from the last
                    // layout.
                    mIPhotoClickListener.onClick(holder.getLayoutPosition(), getList());
                }
                // Runs in both branches, so the keyboard is hidden whenever a photo is tapped.
                KeyboardUtil.hideKeyboard(UserHelper.getCurrentActivity());
            }
        });
        holder.photo.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Returning false leaves the event unconsumed, so the view's normal click handling
                // still runs.
                return false;
            }
        });
        holder.del.setOnClickListener(new View.OnClickListener() {

            /**
             * 删除图片，彻底删除
             */
            @Override
            public void onClick(View v) {
                // NO_POSITION means the row is gone or the data changed since the last layout, so
                // a repeated tap in that window does nothing.
                if (holder.getAdapterPosition() == RecyclerView.NO_POSITION) {
                    return;
                }
                // Drops the image at once, so the thumbnail disappears before the list is rebuilt.
                holder.photo.setImageDrawable(null);
                LogUtil.d("AUTOHOME", "DEL--editPosition= " + holder.position);
                remove(holder);
            }

        });
    }

    /**
     * Removes the holder's entry by equality, and List.remove takes the first match if an equal
     * entry appears twice. notifyDataSetChanged then rebinds every row, which also refreshes each
     * holder's stored position, and the optional header view relayouts and gets hasNoData.
     */
    public void remove(ItemViewHolder holder) {
        List<PhotoBean> list = getList();
        if (list != null && !list.isEmpty()) {
            list.remove(holder.entity);
        }
        notifyDataSetChanged();

        if (null != mSmileyInputHeaderView) {
            mSmileyInputHeaderView.getReplyImageView().forceLayout();
            mSmileyInputHeaderView.hasNoData();
        }
        if (null != mSmileyInputHeaderView) {
            mSmileyInputHeaderView.forceLayout();
        }
    }

    public void setPhotoClickListener(IPhotoClickListener listener) {
        mIPhotoClickListener = listener;
    }

    private AHDisplayOptions getAHDisplayOptions() {
        // Uses the current activity's resources, so an activity must be current whenever rows are
        // bound.
        AHDisplayOptions options = AHDisplayOptions.newInstance(UserHelper.getCurrentActivity().getResources(), ImageView.ScaleType.CENTER_CROP);
        options.setBackgroundImageResource(R.drawable.ahlib_logo_120_120);
        options.setRoundingParams(AHRoundingParams.fromCornersRadius(ScreenUtils.dpToPx(UserHelper.getCurrentActivity(), 4)));
        return options;
    }

    /**
     * Holds one item's views plus the entity and position from its last bind; the touch-helper
     * callback toggles the selected overlay through onItemSelected and onItemClear.
     */
    public class ItemViewHolder extends RecyclerView.ViewHolder implements
            ItemTouchHelperViewHolder, View.OnClickListener, View.OnLongClickListener {
        public int position;
        public PhotoBean entity;
        public AHPictureView photo, selected;
        public ImageView del;
        public ProgressBar pgb;
        public RelativeLayout layoutImage;

        public ItemViewHolder(View itemView) {
            super(itemView);
            layoutImage = (RelativeLayout) itemView.findViewById(R.id.layout_image);
            selected = (AHPictureView) itemView.findViewById(R.id.img_selected);
            photo = (AHPictureView) itemView.findViewById(R.id.img_photo);
            del = (ImageView) itemView.findViewById(R.id.img_del);
            pgb = (ProgressBar) itemView.findViewById(R.id.pgb);
            del.setOnClickListener(this);
            photo.setOnClickListener(this);
        }

        @Override
        public void onItemSelected() {
            LogUtil.d("gaierlin", "*****onItemSelected");
            selected.setVisibility(View.VISIBLE);
        }

        @Override
        public void onItemClear() {
            LogUtil.d("gaierlin", "*****onItemClear");
            selected.setVisibility(View.GONE);
        }

        @Override
        public void onClick(View v) {
            if (onRecyclerViewListener != null) {
                onRecyclerViewListener.onItemClick(v, position);
            }
        }

        @Override
        public boolean onLongClick(View v) {
            if (onRecyclerViewListener != null) {
                return onRecyclerViewListener.onItemLongClick(v, position);
            }
            return false;
        }

    }

    public interface AdapterDataListener {
        public void hasNoData();
    }

    /**
     * Callbacks for item taps and long presses; the value from onItemLongClick becomes the
     * long-click consumed flag.
     */
    public interface OnRecyclerViewListener {
        void onItemClick(View view, int position);

        boolean onItemLongClick(View view, int position);
    }

}
