/*
 * Binds the parts of a post being composed, held as a list of PublishEntity objects, into rows of
 * a LinearList: picture rows (type 1), text rows (type 2) and video rows (types 3 and 4). getView
 * picks a layout by type, loads the thumbnail from a local path or a URL, copies edits typed in
 * each row's EditText back into its entity, and wires a confirm dialog that removes the entity and
 * asks the LinearList to rebuild. Tapping a loaded picture records its position in editPosition
 * and starts PicRotateActivity for a result. The host activity has to pass that result on to
 * onActivityResult here, which rewrites the entity and reloads that row's thumbnail in place.
 * Focus on any row's text box is reported through OnEditClickListener.
 */
package com.miravex.autohome.common.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.miravex.autohome.R;
import com.miravex.autohome.business.club.bean.PublishEntity;
import com.miravex.autohome.business.club.ui.activity.PicRotateActivity;
import com.miravex.autohome.business.club.ui.activity.PublishTopicActivity;
import com.miravex.autohome.common.util.ImageUtils;
import com.miravex.autohome.common.util.SkinsUtil;
import com.miravex.autohome.common.view.commonBrowser.BuiltinActivity;

import java.io.File;
import java.util.ArrayList;

/**
 * 发帖 图片、文字、视频适配器
 */
public class LinearListSimpleAdapter extends LinearListBaseAdapter {

    /**
     * Told whenever a row's text box gains focus; it may stay null, and every use checks for null
     * first.
     */
    private OnEditClickListener mListener;
    /**
     * Must be set before any delete is confirmed, because the delete handlers call
     * notifyDataSetChanged on it without a null check. onActivityResult also reaches rows through
     * getChildAt on it.
     */
    private LinearList mLinearList;
    // 发帖的内容区
    private ArrayList<PublishEntity> mList = new ArrayList<PublishEntity>();
    /**
     * While false, typing in any row's text box is not copied into its entity. It is read on each
     * keystroke, not when the watcher is added, so changing it also affects rows already bound.
     */
    private boolean isAddTextListenerEnable = true;
    /**
     * Position of the picture last tapped for editing, read back in onActivityResult; it stays -1
     * until the first tap.
     */
    private int editPosition = -1;
    // 小图的路径
    private String imagesmallPath = "";
    // 编辑图片的请求码
    private final int CHANGE_PIC = 1000;

    public LinearListSimpleAdapter(PublishTopicActivity activity) {
        super(activity);
    }

    public void setOnEditListener(OnEditClickListener listener) {
        mListener = listener;
    }

    public void setAddTextListenerEnable(boolean isAddTextListenerEnable) {
        this.isAddTextListenerEnable = isAddTextListenerEnable;
    }

    /**
     * Returns the live list, not a copy, so the caller sees deletions made from the rows and text
     * typed into them.
     */
    public ArrayList<PublishEntity> getList() {
        return mList;
    }

    /**
     * Keeps the caller's list by reference. Changes the caller makes later appear at the next
     * getView, but the LinearList is not told to rebuild here.
     */
    public void setList(ArrayList<PublishEntity> mList) {
        this.mList = mList;
    }

    public void setLinearList(LinearList linearList) {
        this.mLinearList = linearList;
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    public void setDraftID(String id) {

    }

    @Override
    public int getCount() {
        return mList.size();
    }

    /**
     * Returns null for any type other than 1 to 4, since row is only assigned inside the matching
     * cases. A recycled convertView is reused as is, so it has to come from the layout of the same
     * type for the findViewById lookups to succeed.
     */
    @Override
    public View getView(int position, View convertView) {
        View row = null;
        // Captured as final so every listener below acts on this entity object rather than on a
        // position that may have shifted by the time it fires.
        final PublishEntity entity = mList.get(position);
        switch (entity.getType()) {
            case 1: { // 图片

                if (convertView != null) {
                    row = convertView;
                } else {
                    row = View.inflate(mContext, R.layout.publishtopic_image_item, null);
                }

                View backlayout = row.findViewById(R.id.ll_image_backcolor);

                final TextView edit_tv = (TextView) row.findViewById(R.id.edit_icon);
                final EditText tv1 = (EditText) row.findViewById(R.id.et_item);
                edit_tv.setVisibility(View.GONE);
                tv1.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View v, boolean hasFocus) {
                        if (mListener != null) {
                            if (hasFocus) {
                                mListener.enableAddFace();
                            }
                        }

                    }
                });
                final NativeImageView image = (NativeImageView) row.findViewById(R.id.image);
                final RemoteImageView OnLineView = (RemoteImageView) row.findViewById(R.id.ologimage);//从后台返回的在线图片
                ImageView ivDelete = (ImageView) row.findViewById(R.id.iv_delete);

                // Picks the thumbnail source: the small image, else the full image, else the
                // server return URL. The field is overwritten for every picture row, so its value
                // only holds for the row being bound.
                imagesmallPath = entity.getSmallImg();
                if (TextUtils.isEmpty(imagesmallPath)) {
                    if (!TextUtils.isEmpty(entity.getImage()))
                        imagesmallPath = entity.getImage();
                    else
                        imagesmallPath = entity.getReturnUrl();
                }

                //大图的路径
                String imagebigPath = entity.getImage();
                // The tag joins the path with the rotate count. For example, /a.jpg rotated twice
                // is tagged /a.jpg2, which differs from its unrotated tag /a.jpg0.
                if (TextUtils.isEmpty(imagesmallPath))
                    image.setTag(imagebigPath + entity.getRotateCount());
                else
                    image.setTag(imagesmallPath + entity.getRotateCount());

                // Reached only when the small image, full image and return URL are all empty.
                if (TextUtils.isEmpty(imagesmallPath)) {
                    image.setVisibility(View.VISIBLE);
                    OnLineView.setVisibility(View.GONE);
                    image.setRotateNativeImagePathForPublish(imagebigPath, entity.getRotateCount(), 90, position, entity);
                } else {
                    //判断是在线图片还是本地图片
                    if (imagesmallPath.startsWith("http") || imagesmallPath.startsWith("https")) {
                        // Remote picture: the edit badge stays hidden and the view has no click
                        // handler until the download completes, so the picture cannot be opened
                        // for editing before then.
                        edit_tv.setVisibility(View.GONE);
                        image.setVisibility(View.GONE);
                        OnLineView.setVisibility(View.VISIBLE);
                        OnLineView.setLoadImageCompleted(new RemoteImageView.LoadImageCompletedListener() {
                            @Override
                            public void onLoadCompleted(Bitmap bitmap) {

                                // Turns the return URL into localUrl through ImageUtils and writes
                                // it into both the small and full image paths. If localUrl is
                                // empty, both are cleared and the next bind falls back to the
                                // return URL again.
                                String localUrl = ImageUtils.checkDownLoadUrl(entity.getReturnUrl(), mContext);

                                entity.setSmallImg(localUrl);
                                entity.setImage(localUrl);

                                // The edit badge appears only when that lookup produced a path.
                                if (!TextUtils.isEmpty(localUrl))
                                    edit_tv.setVisibility(View.VISIBLE);

                                OnLineView.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // Records which row is being edited; onActivityResult uses
                                        // it to find both the entity and its child view.
                                        editPosition = position;
                                        Intent intent = new Intent();
                                        intent.setClass(mContext, PicRotateActivity.class);
                                        intent.putExtra("url", entity.getImage());
                                        intent.putExtra("smallUrl", entity.getSmallImg());
                                        intent.putExtra("returnUrl", entity.getReturnUrl());
                                        // CHANGE_PIC is the request code that onActivityResult
                                        // below checks for.
                                        if (mContext != null) {
                                            ((Activity)mContext).startActivityForResult(intent, CHANGE_PIC);
                                        }
                                    }
                                });
                            }
                        });
                        // The load starts only after the completion listener is in place, so that
                        // listener is already set when the image arrives.
                        OnLineView.setImageUrl(imagesmallPath);
                    } else {
                        // Local picture: as in the remote case, the edit badge and click handler
                        // are attached only once NativeImageView reports that loading is complete.
                        OnLineView.setVisibility(View.GONE);
                        image.setVisibility(View.VISIBLE);
                        image.setmLoadStateListener(new NativeImageView.LoadStateListener() {
                            @Override
                            public void LoadComplete() {
                                edit_tv.setVisibility(View.VISIBLE);

                                image.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        editPosition = position;
                                        Intent intent = new Intent();
                                        intent.setClass(mContext, PicRotateActivity.class);
                                        intent.putExtra("url", entity.getImage());
                                        intent.putExtra("smallUrl", entity.getSmallImg());
                                        intent.putExtra("returnUrl", entity.getReturnUrl());
                                        if (mContext != null) {
                                            ((Activity)mContext).startActivityForResult(intent, CHANGE_PIC);
                                        }
                                    }
                                });
                            }
                        });
                        image.setRotateNativeImagePathForPublish(imagesmallPath, entity.getRotateCount(), 90, position, entity);
                    }

                }
                ivDelete.setBackgroundDrawable(SkinsUtil.getDrawable(mContext, "publish_icon_delete"));
                ivDelete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        new AlertDialog.Builder(mContext).setMessage("是否确认删除？").setNegativeButton("否", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).setPositiveButton("是", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The path is read before the entity is removed, so the file at
                                // that path can be deleted once the row is gone.
                                String imagePath = entity.getImage();
                                // Removes the captured entity rather than an index, because
                                // indexes shift once earlier rows are deleted.
                                mList.remove(entity);
                                mLinearList.notifyDataSetChanged();
                                File file = new File(imagePath);
                                if (file != null && file.exists()) {
                                    file.delete();
                                }
                                dialog.dismiss();

                            }
                        }).show();
                    }
                });
                row.setBackgroundColor(SkinsUtil.getColor(mContext, "bgcolor01"));
                backlayout.setBackgroundColor(SkinsUtil.getColor(mContext, "bgcolor03"));
                tv1.setTextColor(SkinsUtil.getColor(mContext, "textcolor04"));
                tv1.setHintTextColor(SkinsUtil.getColor(mContext, "textcolor05"));
                // The saved caption is set before this call adds its watcher, so loading it does
                // not pass through that watcher.
                tv1.setText(entity.getContent());
                tv1.addTextChangedListener(new TextWatcher() {

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        if (isAddTextListenerEnable) {
                            // Stored trimmed, so spaces the user types at either end never reach
                            // the entity; video rows keep their text untrimmed.
                            entity.setContent(s.toString().trim());
                        }
                    }

                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {

                    }
                });


                row.setTag(entity);
                break;
            }
            // Text block: one EditText, an optional autosave stamp and a delete button.
            case 2: { // 文字

                if (convertView != null) {
                    row = convertView;
                } else {
                    row = View.inflate(mContext, R.layout.publishtopic_bar_item, null);
                }

                EditText tvContent = (EditText) row.findViewById(R.id.et_item);
                tvContent.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View v, boolean hasFocus) {
                        if (mListener != null) {
                            if (hasFocus) {
                                mListener.enableAddFace();
                            }
                        }
                    }
                });
                row.setTag(entity);

                // The content is trimmed for display, and getContent must not return null here.
                tvContent.setText(entity.getContent().trim());

                TextView countTime = (TextView) row.findViewById(R.id.txt_editor_time);
                // Shows the autosave stamp only on the last row; for example, with three items
                // only position 2 can show it. Any other row clears the entity's save time, so
                // once a text block is no longer last, its stamp is gone for good.
                if (!TextUtils.isEmpty(entity.getSaveTime()) && position == getCount() - 1) {
                    countTime.setText(entity.getSaveTime() + " 已自动保存");
                    countTime.setVisibility(View.VISIBLE);
                } else {
                    entity.setSaveTime("");
                    countTime.setVisibility(View.GONE);
                }
                ImageView ivDelete = (ImageView) row.findViewById(R.id.iv_delete);
                ivDelete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        new AlertDialog.Builder(mContext).setMessage("是否确认删除？").setNegativeButton("否", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).setPositiveButton("是", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                mList.remove(entity);
                                mLinearList.notifyDataSetChanged();
                                dialog.dismiss();
                            }
                        }).show();
                    }
                });
                ivDelete.setBackgroundDrawable(SkinsUtil.getDrawable(mContext, "publish_icon_delete"));
                // A text row that is last in the list has its delete button hidden, so it cannot
                // be removed from its own row.
                if (position == mList.size() - 1) {
                    ivDelete.setVisibility(View.GONE);
                } else {
                    ivDelete.setVisibility(View.VISIBLE);
                }
                tvContent.addTextChangedListener(new TextWatcher() {

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        if (isAddTextListenerEnable) {
                            entity.setContent(s.toString().trim());
                        }
                    }

                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {

                    }
                });
                row.setBackgroundColor(SkinsUtil.getColor(mContext, "bgcolor01"));
                tvContent.setBackgroundColor(SkinsUtil.getColor(mContext, "bgcolor03"));
                tvContent.setTextColor(SkinsUtil.getColor(mContext, "textcolor04"));
                countTime.setTextColor(SkinsUtil.getColor(mContext, "textcolor01"));
                tvContent.setHintTextColor(SkinsUtil.getColor(mContext, "textcolor05"));
                break;
            }
            // Types 3 and 4 share the video layout and behaviour.
            case 3:
            case 4: { // 视频
                if (convertView != null) {
                    row = convertView;
                } else {
                    row = View.inflate(mContext, R.layout.publishtopic_video_item, null);
                }
                row.setTag(entity);

                View videoBacklayout = row.findViewById(R.id.ll_image_backcolor);
                EditText videoTv1 = (EditText) row.findViewById(R.id.et_item);
                videoTv1.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View v, boolean hasFocus) {
                        if (mListener != null) {
                            if (hasFocus) {
                                mListener.enableAddFace();
                            }
                        }

                    }
                });
                NativeImageView videoImage = (NativeImageView) row.findViewById(R.id.image);
                ImageView ivVideoDelete = (ImageView) row.findViewById(R.id.iv_delete);
                ProgressBar bar = (ProgressBar) row.findViewById(R.id.video_progress);

                // The tag is set again just below from the small path when there is one.
                videoImage.setTag(entity.getImage() + entity.getRotateCount());
                String videoImagesmallPath = entity.getSmallImg();
                String videoImagebigPath = entity.getImage();
                if (TextUtils.isEmpty(videoImagesmallPath))
                    videoImage.setTag(videoImagebigPath + entity.getRotateCount());
                else
                    videoImage.setTag(videoImagesmallPath + entity.getRotateCount());

                // Unlike picture rows, video thumbnails never take the remote branch; whichever
                // path is present goes to the native loader.
                if (TextUtils.isEmpty(videoImagesmallPath))
                    videoImage.setRotateNativeImagePathForPublish(videoImagebigPath, entity.getRotateCount(), 90, position, entity);
                else
                    videoImage.setRotateNativeImagePathForPublish(videoImagesmallPath, entity.getRotateCount(), 90, position, entity);

                ivVideoDelete.setBackgroundDrawable(SkinsUtil.getDrawable(mContext, "publish_icon_delete"));
                ivVideoDelete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        new AlertDialog.Builder(mContext).setMessage("是否确认删除？").setNegativeButton("否", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).setPositiveButton("是", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Deleting a video removes only the entity; no file is deleted,
                                // unlike the picture case.
                                mList.remove(entity);
                                mLinearList.notifyDataSetChanged();
                                dialog.dismiss();
                            }
                        }).show();
                    }
                });
                row.setBackgroundColor(SkinsUtil.getColor(mContext, "bgcolor01"));
                videoBacklayout.setBackgroundColor(SkinsUtil.getColor(mContext, "bgcolor03"));
                videoTv1.setTextColor(SkinsUtil.getColor(mContext, "textcolor04"));
                // Tapping the thumbnail opens the return URL in BuiltinActivity; if there is no
                // return URL, the tap does nothing.
                videoImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String returnUrl = entity.getReturnUrl();
                        if (!TextUtils.isEmpty(returnUrl)) {
                            BuiltinActivity.invoke(mContext, returnUrl);
                        }
                    }
                });
                videoTv1.setText(entity.getContent());
                videoTv1.addTextChangedListener(new TextWatcher() {

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        if (isAddTextListenerEnable) {
                            // Kept as typed, without trimming.
                            entity.setContent(s.toString());
                        }
                    }

                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {

                    }
                });

            }
        }
        // Null if the entity type matched no case.
        return row;
    }

    /**
     * 编辑图片返回后更新对应项
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Ignores cancelled results and other request codes. editPosition must still index the
        // tapped entity; it is -1 until a picture has been tapped.
        if (resultCode == Activity.RESULT_OK && requestCode == CHANGE_PIC) {
            // Width and height default to 0 when the editor does not send them.
            final String url = data.getStringExtra("url");
            int width = data.getIntExtra("urlWidth", 0);
            int height = data.getIntExtra("urlHeight", 0);
            final String smallUrl = data.getStringExtra("smallUrl");
            //更新要编辑图片的属性
            mList.get(editPosition).setImage(url);
            // Clearing the return URL and storing the new small path means the next getView takes
            // the thumbnail from smallUrl, or from url if smallUrl is empty.
            mList.get(editPosition).setReturnUrl("");
            mList.get(editPosition).setHeight(height);
            mList.get(editPosition).setWidth(width);
            mList.get(editPosition).setSmallImg(smallUrl);
            if (mLinearList != null) {

                // Updates the visible row in place instead of rebuilding the list. This relies on
                // the LinearList child at editPosition being that entity's row.
                View view = mLinearList.getChildAt(editPosition).findViewById(R.id.image);
                NativeImageView niv = (NativeImageView) view;
                RemoteImageView OnLineView = (RemoteImageView) mLinearList.getChildAt(editPosition).findViewById(R.id.ologimage);
                view.setVisibility(View.VISIBLE);
                OnLineView.setVisibility(View.GONE);

                // The tag and the load both use rotate count 0; for example, url /b.jpg gives the
                // tag /b.jpg0. The entity's own rotate count is left unchanged.
                niv.setTag(url + 0);
                // Placeholder shown until the new picture loads.
                niv.setImageResource(R.drawable.pic_loading_defult_bg);
                niv.setRotateNativeImagePathForPublish(url, 0, 90, editPosition, mList.get(editPosition));
            }
        }
    }

    /**
     * EditText获取焦点时回调
     */
    public interface OnEditClickListener {
        /**
         * Called each time a row's text box gains focus; nothing is reported when focus is lost.
         */
        public abstract void enableAddFace();
    }


}
