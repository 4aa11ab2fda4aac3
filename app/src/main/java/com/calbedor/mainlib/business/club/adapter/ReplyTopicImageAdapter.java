/*
 * Backs a RecyclerView of images picked for a topic reply, keeping a PublishEntity list that is
 * shared by reference with the caller and edited in place by the add, remove, drag and dismiss
 * methods. Each type 1 entry loads a local thumbnail or full image asynchronously. A tap goes
 * either to a ReplyTopicImageClickListener or, once the entry counts as compressed, to an external
 * rotate activity launched with request code 2002. The host must forward its onActivityResult here
 * so the edited paths and size are written back to the entry at the remembered editPosition.
 */
package com.calbedor.mainlib.business.club.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.app.Fragment;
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
import android.widget.Toast;

import com.calbedor.commonlib.view.imageview.AHPictureHelper;
import com.calbedor.commonlib.view.imageview.AHResizeOptions;
import com.calbedor.commonlib.view.imageview.BitmapLoadListener;
import com.calbedor.mainlib.R;
import com.calbedor.mainlib.business.club.recyclerViewHelper.ItemTouchHelperAdapter;
import com.calbedor.mainlib.business.club.recyclerViewHelper.ItemTouchHelperViewHolder;
import com.calbedor.mainlib.business.club.view.AHNativeImageView;
import com.calbedor.mainlib.business.ui.selectimg.bean.PublishEntity;
import com.calbedor.mainlib.common.util.IntentHelper;
import com.calbedor.mainlib.common.util.LogUtil;
import com.calbedor.uikit.toast.AHUIToast;

import java.util.ArrayList;
import java.util.List;

/**
 * 话题图片adapter
 */
public class ReplyTopicImageAdapter extends RecyclerView.Adapter<ReplyTopicImageAdapter.ItemViewHolder> implements ItemTouchHelperAdapter {
    private static final String TAG = ReplyTopicImageAdapter.class.getSimpleName();
    /**
     * Held by reference, not copied: changes made by the caller or through getList show up here
     * without any notify call.
     */
    private List<PublishEntity> list;
    private AdapterDataListener mDataListener;
    private Activity mActivity;
    /**
     * Only one of mActivity and mFragment is set, depending on the constructor used; toasts and
     * the editor launch prefer the fragment.
     */
    private Fragment mFragment;
    // 点击事件
    private OnRecyclerViewListener onRecyclerViewListener;

    private int mSelectedPos = -1;
    /**
     * Adapter position of the entry sent to the editor, read back by onActivityResult; -1 until a
     * photo has been opened.
     */
    private int editPosition = -1;
    /**
     * Overwritten on every bind with that entry's small image path and read only within the same
     * bind.
     */
    private String imagesmallPath = "";
    private ArrayList<String> tmpImages = new ArrayList<>();

    public ReplyTopicImageAdapter(Activity activity, List<PublishEntity> list) {
        this.mActivity = activity;
        this.list = list;
    }

    public ReplyTopicImageAdapter(Fragment fragment, List<PublishEntity> list) {
        this.mFragment = fragment;
        this.list = list;
    }

    public void setOnRecyclerViewListener(OnRecyclerViewListener onRecyclerViewListener) {
        this.onRecyclerViewListener = onRecyclerViewListener;
    }

    public List<PublishEntity> getList() {
        return list;
    }


    /**
     * Empties the list but sends no notify to the RecyclerView.
     */
    public void clearData() {
        if (list != null && list.size() > 0) {
            list.clear();
        }
    }

    /**
     * Throws IndexOutOfBoundsException for a position outside the list.
     */
    public PublishEntity getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return super.getItemId(position);
    }

    public void addList(PublishEntity data) {
        list.add(data);
        notifyDataSetChanged();
    }

    public void addList(int pos, PublishEntity data) {
        list.add(pos, data);
        notifyDataSetChanged();
    }


    /**
     * Clears before copying, so the argument must be a different object from the list returned by
     * getList, or nothing would be copied.
     */
    public void addList(List<PublishEntity> list) {
        this.list.clear();
        this.list.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * 删除某一项
     */
    public void remove(final ItemViewHolder holder) {
            // The entry is removed by equals rather than by index. The adapter position read
            // afterwards is still the old one, because RecyclerView updates it only once
            // notifyItemRemoved is posted.
            LogUtil.d("AUTOHOME","position="+holder.getAdapterPosition());
            list.remove(holder.entity);
            if (list.size() == 0) {
                if (mDataListener != null) {
                    mDataListener.hasNoData();
                }
            }
            notifyItemRemoved(holder.getAdapterPosition());
    }

    public int getSelectedPos() {
        return mSelectedPos;
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        final View view = inflater.inflate(R.layout.ahlib_reply_topic_image_item, parent, false);
        final ItemViewHolder holder = new ItemViewHolder(view);
        // Replaces the inflated layout params so each cell wraps its content horizontally and
        // fills the list's height.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        view.setLayoutParams(params);
        return holder;
    }

    @Override
    public void onBindViewHolder(final ItemViewHolder holder, @SuppressLint("RecyclerView") final int position) {
        // Bind-time position used by the holder's own click callbacks; unlike getAdapterPosition,
        // it is not refreshed when items move.
        holder.position = position;
        final PublishEntity entity = list.get(position);
        holder.entity = entity;
        holder.del.setVisibility(View.VISIBLE);
        holder.pgb.setVisibility(View.GONE);
        imagesmallPath = entity.getSmallImg();

            final int entityType = entity.getType();
            // Only type 1 entries get an image load and a photo click handler; other types get
            // just the touch and delete listeners below.
            if (entityType == 1) {
                // The progress bar is shown while the entry has no full-size image path.
                if (TextUtils.isEmpty(entity.getImage())) {
                    holder.pgb.setVisibility(View.VISIBLE);
                }
                holder.photo.setVisibility(View.VISIBLE);
                final String imagePath = entity.getImage(); // 显示原图

                LogUtil.d("hh", "position:" + position + " " + entity.toString());
                LogUtil.d("zq", "position=" + position + ";;imagesmallPath=" + imagesmallPath + ";;imagebigPath=" + imagePath);

                if(!TextUtils.isEmpty(imagesmallPath)){
                    // An entry with a small image is marked as status 2, and that status is what
                    // lets a tap open the editor.
                    entity.compressedStatus=2; //不需要压缩  imagesmallPath
                    holder.photo.setImageResource(R.drawable.ahlib_logo_120_120);
                    AHPictureHelper.getInstance().loadBitmap("file://" + imagesmallPath, new BitmapLoadListener() {
                        @Override
                        public void onSuccess(String uri, Bitmap bitmap) {
                            // The holder may be rebound to another entry before the load finishes;
                            // the identity check keeps a late bitmap off the wrong row.
                            if (holder.entity == entity) {
                                holder.photo.setImageBitmap(bitmap);
                            }
                        }

                        @Override
                        public void onFailure(String uri, Throwable throwable) { }
                    });
                }else if(!TextUtils.isEmpty(imagePath)){
                    holder.photo.setImageResource(R.drawable.ahlib_logo_120_120);
                    // Without a thumbnail, the full image is decoded at half the view's current
                    // measured width and height, starting from the placeholder logo.
                    AHPictureHelper.getInstance().loadBitmap("file://" + imagePath, new AHResizeOptions(holder.photo.getMeasuredWidth() / 2, holder.photo.getMeasuredHeight() / 2), new BitmapLoadListener() {
                        @Override
                        public void onSuccess(String uri, Bitmap bitmap) {
                            holder.photo.setImageBitmap(bitmap);
                        }

                        @Override
                        public void onFailure(String uri, Throwable throwable) {

                        }
                    });
                }

                // This replaces the holder itself, which the constructor installed as the photo
                // listener, so OnRecyclerViewListener.onItemClick no longer fires for this photo.
                holder.photo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A registered ReplyTopicImageClickListener takes over the tap entirely,
                        // so the compression check and the editor launch are skipped.
                        if (mReplyTopicImageClickListener != null) {
                            mReplyTopicImageClickListener.imageClickListener(holder.getLayoutPosition(), entity);
                        } else {
                            LogUtil.d("zq", "smallImg= " + entity.getSmallImg() + "  entity.compressedStatus= " + entity.compressedStatus);
                            // Example: an entry whose status is not 2 only shows the wait toast
                            // and returns, leaving editPosition unchanged.
                            if (entity.compressedStatus != 2) {
                                if(mFragment == null) {
                                   if(mActivity != null){
                                       AHUIToast.makeNormalText(mActivity, "压缩中…请稍后再试", Toast.LENGTH_SHORT);
                                   }
                                }else{
                                    AHUIToast.makeNormalText(mFragment.getActivity(), "压缩中…请稍后再试", Toast.LENGTH_SHORT);
                                }
                                return;
                            }
                            // The editor result comes back identified only by its request code, so
                            // the position is kept to match it to this entry.
                            editPosition = holder.getAdapterPosition();

                                // The editor is opened by intent action and receives the full,
                                // small and return URLs; 2002 must match the check in
                                // onActivityResult.
                                Intent intent = new Intent();
                                intent.setAction("com.calbedor.main.club.pic.rotate");
                                intent.putExtra("url", entity.getImage());
                                intent.putExtra("smallUrl", entity.getSmallImg());
                                intent.putExtra("returnUrl", entity.getReturnUrl());
                                if (mFragment != null) {
                                    IntentHelper.startActivityForResult(mFragment, intent, 2002);
                                } else {
                                    if(mActivity != null){
                                        IntentHelper.startActivityForResult(mActivity, intent, 2002);
                                    }
                                }

                        }
                    }
                });
            }

            // Returning false leaves the touch unconsumed, so the click listener still fires.
            holder.photo.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return false;
                }
            });
            // Likewise replaces the holder as the delete button's listener, so delete taps never
            // reach OnRecyclerViewListener.
            holder.del.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // NO_POSITION (-1) means the holder is being removed or is not yet laid out,
                    // so a repeated tap is ignored.
                    if (holder.getAdapterPosition() == -1) {
                        return;
                    }
                    holder.photo.setImageDrawable(null);
                    LogUtil.d("AUTOHOME","DEL--editPosition= "+holder.position);

                    remove(holder);
                }
            });
    }

    public boolean isAddImageItem() {
        return false;
    }

    private ReplyTopicImageClickListener mReplyTopicImageClickListener;

    public void setReplyTopicImageClickListener(ReplyTopicImageClickListener replyTopicImageClickListener) {
        this.mReplyTopicImageClickListener = replyTopicImageClickListener;
    }

    public interface ReplyTopicImageClickListener {
        void imageClickListener(int pos, PublishEntity entity);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }


    /********************* 编辑后在更新集合数据*******************/
    //编辑图片 编辑后返回的集合数据
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // An OK result for request 2002 is expected to carry an intent with url, urlWidth,
        // urlHeight and smallUrl; missing sizes default to 0.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 2002) {
                String bigImagUrl = data.getStringExtra("url");
                int bigImgWidth = data.getIntExtra("urlWidth", 0);
                int bigImgHeight = data.getIntExtra("urlHeight", 0);
                String smallImgUrl = data.getStringExtra("smallUrl");

                // The new paths and size replace the old ones, returnUrl is reset to empty, and
                // only the edited row is rebound.
                list.get(editPosition).setImage(bigImagUrl);
                list.get(editPosition).setReturnUrl("");
                list.get(editPosition).setHeight(bigImgHeight);
                list.get(editPosition).setWidth(bigImgWidth);
                list.get(editPosition).setSmallImg(smallImgUrl);

                notifyItemChanged(editPosition);
            }
        }
    }
    /********************* 编辑后在更新集合数据*******************/

    @Override
    public void onItemDismiss(int position) {
        // Swipe-dismiss removes by index and, unlike remove, does not call
        // AdapterDataListener.hasNoData.
        list.remove(position);
        notifyItemRemoved(position);
    }

    /**
     * Example: list [A, B, C] with a move from 0 to 2 first removes A, giving [B, C], then inserts
     * it at 2, giving [B, C, A].
     */
    @Override
    public void onItemMove(int fromPosition, int toPosition) {
        // Moves the entry so the data order matches the move shown by the view.
        list.add(toPosition, list.remove(fromPosition));
        notifyItemMoved(fromPosition, toPosition);
    }

    /**
     * ************************************** 内部类ItemViewHolder **************************************************
     */
    public class ItemViewHolder extends RecyclerView.ViewHolder implements ItemTouchHelperViewHolder, View.OnClickListener, View.OnLongClickListener {

        public RelativeLayout layoutImage;
        public ImageView selected;
        public AHNativeImageView photo;
        public ImageView del;
        public ProgressBar pgb;
        /**
         * Set in onBindViewHolder and reported by onClick and onLongClick.
         */
        public int position;
        /**
         * Entity currently bound to this holder; the thumbnail callback compares it by identity
         * and remove() deletes it from the list.
         */
        public PublishEntity entity;

        public ItemViewHolder(View itemView) {
            super(itemView);
            layoutImage = itemView.findViewById(R.id.layout_image);
            selected = itemView.findViewById(R.id.img_selected);
            photo = itemView.findViewById(R.id.img_photo);
            del = itemView.findViewById(R.id.img_del);
            pgb = itemView.findViewById(R.id.pgb);

            // onBindViewHolder replaces these defaults: always for the delete button, and for the
            // photo on type 1 entries.
            del.setOnClickListener(this);
            photo.setOnClickListener(this);
        }

        /**
         * Called through ItemTouchHelperViewHolder to show, and in onItemClear hide, the selection
         * marker around a drag or swipe.
         */
        @Override
        public void onItemSelected() {
            selected.setVisibility(View.VISIBLE);
        }

        @Override
        public void onItemClear() {
            selected.setVisibility(View.GONE);
        }

        @Override
        public void onClick(View v) {
            if (onRecyclerViewListener != null) {
                onRecyclerViewListener.onItemClick(v, position);
            }
        }

        /**
         * Returns the listener's answer, or false when none is set so the long press is not
         * consumed.
         */
        @Override
        public boolean onLongClick(View v) {
            if (onRecyclerViewListener != null) {
                return onRecyclerViewListener.onItemLongClick(v, position);
            }
            return false;
        }
    }

    // 点击事件
    public interface OnRecyclerViewListener {
        void onItemClick(View view, int position);

        boolean onItemLongClick(View view, int position);
    }

    public void setDataListener(AdapterDataListener dataListener) {
        this.mDataListener = dataListener;
    }

    /**
     * Notified only from remove(), right after the last entry has been deleted.
     */
    public interface AdapterDataListener {
        void hasNoData();
    }
}
