/*
 * Shows a list of News in two row layouts and tracks a multi-selection of items for an edit mode.
 * getItemViewType picks the picture-group layout when an item's type id is 2 and the plain article
 * layout otherwise, and getView inflates or recycles the matching holder and binds it. getView
 * reads the isSelected list to check each row's radio button when its id is in the list, while
 * setSelectedRecord and clearSelect change that list and refresh the rows. Radio buttons appear
 * only while isShowRadio is true, and setShowRadio controls that flag.
 */
package com.miravex.autohome.business.user.owner.ui.adapter;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import com.miravex.autohome.R;
import com.miravex.autohome.business.user.owner.bean.News;
import com.miravex.autohome.common.util.SkinsUtil;
import com.miravex.autohome.common.view.AHDesignTextView;
import com.miravex.autohome.common.view.AHDrawableLeftCenterTextView;
import com.miravex.autohome.common.view.FixedScaleRemoteImageView;
import com.miravex.autohome.common.view.RemoteImageView;
import com.miravex.autohome.common.view.adapter.ArrayListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的文章
 */
public class OwnerArticleAdapter extends ArrayListAdapter<News> {

    /**
     * 是否显示单选按钮
     */
    private boolean isShowRadio = false;

    public OwnerArticleAdapter(Activity context) {
        super(context);
    }

    /**
     * Field initializers run after the superclass constructor returns, so this lookup uses
     * whatever mContext that constructor set. The same drawable object then serves as the
     * placeholder for all three images in every picture-group row.
     */
    private Drawable mDefaultImageBig = SkinsUtil.getDrawable(mContext, "logo_248_186");
    /**
     * Holds the chosen items, matched by equal getId() rather than by object identity;
     * setSelectedRecord never adds an id that is already present.
     */
    private List<News> isSelected = new ArrayList<News>();

    public boolean isShowRadio() {
        return isShowRadio;
    }

    /**
     * Only changes the flag; rows show or hide their radio buttons after the adapter is refreshed,
     * for example through clearSelect or notifyDataSetChanged.
     */
    public void setShowRadio(boolean isShowRadio) {
        this.isShowRadio = isShowRadio;
    }

    /**
     * An item with type id 2 maps to view type 1 (picture group), and ids 0, 1, 3 or any other map
     * to 0. The result must stay between 0 and getViewTypeCount() - 1.
     */
    @Override
    public int getItemViewType(int position) {
        News mNews = this.mList.get(position);
        if (mNews.getTypeId() == 2) {
            // 组图新闻
            return 1;
        } else {
            // 普通的列表新闻
            return 0;
        }

    }

    /**
     * Two view types make the list keep two recycle pools, so getView only receives a convertView
     * of the same type and the getTag casts below match the holder class.
     */
    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        ViewHolder mViewHolder = null;
        ViewPictextHolder mViewPicHolder = null;

        // This type selects the branch in all three switches below; the holder variable for the
        // other type stays null.
        int type = getItemViewType(position);

        // Inflate the layout for this row's type and cache its views in a new holder stored as the
        // tag.
        if (row == null) {
            switch (type) {
                case 0:
                    // 普通的列表新闻
                    mViewHolder = new ViewHolder();
                    row = LayoutInflater.from(mContext).inflate(R.layout.owner_article_item, null);
                    mViewHolder.radioButton = (RadioButton) row.findViewById(R.id.owner_article_item_radio);
                    mViewHolder.title = (TextView) row.findViewById(R.id.owner_article_item_title_textview);
                    mViewHolder.time = (TextView) row.findViewById(R.id.owner_article_item_time_textview);
                    mViewHolder.desc = (TextView) row.findViewById(R.id.owner_article_item_desc_textview);
                    mViewHolder.label = (AHDesignTextView) row.findViewById(R.id.owner_article_item_describe);
                    mViewHolder.img = (RemoteImageView) row.findViewById(R.id.owner_article_item_image);
                    row.setTag(mViewHolder);
                    break;
                case 1:
                    // 组图
                    mViewPicHolder = new ViewPictextHolder();
                    row = LayoutInflater.from(mContext).inflate(R.layout.common_picarticle_item, null);
                    mViewPicHolder.mTitle = (TextView) row.findViewById(R.id.picarticle_item_title);
                    mViewPicHolder.mImage1 = (FixedScaleRemoteImageView) row
                            .findViewById(R.id.picarticle_item_image1);
                    mViewPicHolder.mImage2 = (FixedScaleRemoteImageView) row
                            .findViewById(R.id.picarticle_item_image2);
                    mViewPicHolder.mImage3 = (FixedScaleRemoteImageView) row
                            .findViewById(R.id.picarticle_item_image3);
                    mViewPicHolder.mLabel = (AHDrawableLeftCenterTextView) row.findViewById(R.id.picarticle_item_label);
                    mViewPicHolder.mTime = (TextView) row.findViewById(R.id.picarticle_item_time);
                    mViewPicHolder.mReplycount = (TextView) row.findViewById(R.id.picarticle_item_replycount);
                    row.setTag(mViewPicHolder);
                    break;
                default:
                    break;
            }

        } else {
            // On the reuse path, the tag holds the holder that was created when this row was
            // inflated.
            switch (type) {
                case 0:
                    // 普通的列表新闻
                    mViewHolder = (ViewHolder) row.getTag();
                    break;
                case 1:
                    // 组图
                    mViewPicHolder = (ViewPictextHolder) row.getTag();
                    break;
                default:
                    break;
            }

        }

        News item = this.mList.get(position);

        switch (type) {
            case 0:
                // 普通的列表新闻
                row.setBackgroundDrawable(SkinsUtil.getDrawable(this.mContext, "bg_list_item"));
                mViewHolder.img.setDefaultImage(SkinsUtil.getDrawable(this.mContext, "carback"));
                mViewHolder.title.setTextColor(SkinsUtil.getColor(this.mContext, "textcolor06"));
                mViewHolder.time.setTextColor(SkinsUtil.getColor(this.mContext, "textcolor01"));
                mViewHolder.desc.setTextColor(SkinsUtil.getColor(this.mContext, "textcolor01"));
                // Skin resources are reapplied on every bind so recycled rows stay in step with
                // the current skin.
                mViewHolder.radioButton.setButtonDrawable(SkinsUtil.getDrawable(this.mContext,
                        "checkbox_selector"));
                mViewHolder.title.setText(item.getTitle());
                mViewHolder.time.setText(item.getPublishtime());
                mViewHolder.img.setImageUrl(item.getImgURL());

                // Plain rows never show the label view.
                mViewHolder.label.setVisibility(View.GONE);

                // Types 0 and 1 show the reply count as comments, and type 3 shows it as plays
                // (for example, 40 becomes "40播放"). Other type ids do not set desc.
                switch (item.getTypeId()) {
                    case 0:
                    case 1:
                        mViewHolder.desc.setText(item.getReplyCount() + "评论");
                        break;
                    case 3:
                        mViewHolder.desc.setText(item.getReplyCount() + "播放");
                        break;
                    default:
                        break;
                }

                // Visibility is reset first because a recycled row may still show the button from
                // an earlier bind.
                mViewHolder.radioButton.setVisibility(View.GONE);
                if (isShowRadio) {
                    mViewHolder.radioButton.setVisibility(View.VISIBLE);
                }
                // The check state is rebuilt from isSelected on each bind. For item id 8 with
                // selected ids 3 and 8, the loop checks the button; with no match it is unchecked
                // below, so a reused row never keeps another item's check.
                boolean contains = false;
                for (int i = 0; i < isSelected.size(); i++) {
                    News selectEntity = isSelected.get(i);
                    if (selectEntity.getId() == item.getId()) {
                        contains = true;
                        mViewHolder.radioButton.setChecked(true);
                    }
                }
                if (!contains) {
                    mViewHolder.radioButton.setChecked(false);
                }

                break;
            case 1:
                // 组图
                row.setBackgroundDrawable(SkinsUtil.getDrawable(this.mContext, "bg_list_item"));
                mViewPicHolder.mTitle.setTextColor(SkinsUtil.getColor(this.mContext, "textcolor06"));

                mViewPicHolder.mTime.setTextColor(SkinsUtil.getColor(this.mContext, "textcolor01"));
                mViewPicHolder.mReplycount.setTextColor(SkinsUtil.getColor(this.mContext, "textcolor01"));

                // Placeholders go in first, so if the URL string does not split into exactly three
                // parts, all three images keep the default picture and not images from an earlier
                // item.
                mViewPicHolder.mImage1.setImageDrawable(mDefaultImageBig);
                mViewPicHolder.mImage2.setImageDrawable(mDefaultImageBig);
                mViewPicHolder.mImage3.setImageDrawable(mDefaultImageBig);

                String indexdetail = item.getImgURL();

                // A null or empty title shows as empty text, and a non-empty title is trimmed of
                // surrounding whitespace.
                if (!TextUtils.isEmpty(item.getTitle())) {
                    mViewPicHolder.mTitle.setText(item.getTitle().trim());
                } else {
                    mViewPicHolder.mTitle.setText("");
                }

                mViewPicHolder.mTime.setText(item.getPublishtime());

                // The image field packs several URLs joined by a separator character. Images load
                // only when the split gives exactly three parts, so two or four parts leave every
                // placeholder in place.
                String data[] = indexdetail.split("\u32a3");
                if (data.length == 3) {
                    mViewPicHolder.mImage1.setImageUrl(data[0]);
                    mViewPicHolder.mImage2.setImageUrl(data[1]);
                    mViewPicHolder.mImage3.setImageUrl(data[2]);
                }

                mViewPicHolder.mReplycount.setText(item.getReplyCount() + "评论");

                // Picture-group rows always show the label, recolored for the current skin.
                mViewPicHolder.mLabel.setVisibility(View.VISIBLE);
                mViewPicHolder.mLabel.setTextColor(SkinsUtil.getColor(this.mContext, "textcolor01"));
                break;
            default:
                break;
        }

        return row;

    }

    /**
     * Returns the live selection list, not a copy, so a caller that changes it also changes what
     * getView checks.
     */
    public List<News> getIsSelected() {
        return isSelected;
    }

    public int getSelectedCount() {
        return isSelected.size();
    }

    /**
     * Toggles an item in the selection by id while radio buttons are shown. With selected ids [5],
     * passing id 5 leaves [] and passing id 7 gives [5, 7]. When isShowRadio is false, the call
     * changes nothing and does not refresh.
     */
    public void setSelectedRecord(News entity) {
        if (isShowRadio) {
            boolean isAdd = false;
            for (int i = 0; i < isSelected.size(); i++) {
                News selectEntity = isSelected.get(i);
                if (selectEntity.getId() == entity.getId()) {
                    isAdd = true;
                    isSelected.remove(selectEntity);
                }
            }

            if (!isAdd) {
                isSelected.add(entity);
            }

            notifyDataSetChanged();
        }
    }

    /**
     * Empties the selection whatever the value of isShowRadio, then refreshes so every visible
     * radio button becomes unchecked.
     */
    public void clearSelect() {
        isSelected.clear();
        notifyDataSetChanged();
    }

    /**
     * Holder for the plain row layout, filled once on inflate and reused through the view tag.
     */
    static class ViewHolder {
        /**
         * 单选框
         */
        RadioButton radioButton;
        /**
         * 标题
         */
        TextView title;
        /**
         * 发布时间
         */
        TextView time;
        /**
         * 描述
         */
        TextView desc;

        /**
         * 标签
         */
        AHDesignTextView label;

        /**
         * 图片
         */
        RemoteImageView img;
    }

    /**
     * Holder for the picture-group layout, whose three image slots take the three split URLs in
     * order.
     */
    static class ViewPictextHolder {
        TextView mTitle;
        FixedScaleRemoteImageView mImage1;
        FixedScaleRemoteImageView mImage2;
        FixedScaleRemoteImageView mImage3;

        AHDrawableLeftCenterTextView mLabel;
        TextView mTime;
        TextView mReplycount;
    }

}
