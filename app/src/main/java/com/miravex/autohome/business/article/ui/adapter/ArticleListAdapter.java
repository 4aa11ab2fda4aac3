/*
 * Binds a list of NewsEntity items to list rows of six kinds: a default article row, two kinds
 * that share one picture layout, a topic row, a bulletin row and an in-feed advert row.
 * getItemViewType chooses the kind from each item's media type, type and ad type. getView inflates
 * the matching layout only when no recycled row is given, keeps the looked-up views in a
 * ViewHolder or InformationAdvertHolder stored as the row tag, and refills text, images, colours
 * and visibility from the item on every call. Colours and placeholder drawables are fetched from
 * SkinsUtil by name, and read state comes from FavoritesDb history lookups. Advert rows may host a
 * video view and a PhoneClick listener that posts analytics and offers to call a dealer.
 */
package com.miravex.autohome.business.article.ui.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.miravex.autohome.R;
import com.miravex.autohome.business.article.bean.NewsEntity;
import com.miravex.autohome.business.user.owner.bean.DBTypeEnum;
import com.miravex.autohome.business.user.owner.dataService.db.FavoritesDb;
import com.miravex.autohome.common.bean.VideoPlayerEntity;
import com.miravex.autohome.common.ums.UmsAnalytics;
import com.miravex.autohome.common.ums.UmsParams;
import com.miravex.autohome.common.util.LogUtil;
import com.miravex.autohome.common.util.ScreenUtils;
import com.miravex.autohome.common.util.SkinsUtil;
import com.miravex.autohome.common.view.AHDesignTextView;
import com.miravex.autohome.common.view.AHDrawableLeftCenterTextView;
import com.miravex.autohome.common.view.AdVideoLayout;
import com.miravex.autohome.common.view.EqualRatioImageView;
import com.miravex.autohome.common.view.FixedScaleRemoteImageView;
import com.miravex.autohome.common.view.RemoteImageView;
import com.miravex.autohome.common.view.adapter.ArrayListAdapter;
import com.miravex.autohome.common.view.adv.request.AdvertStatisticsRequest;
import com.miravex.autohome.play.AdSmallMediaController;

/**
 * Items live in the inherited mList and are read by index, so every position passed to the methods
 * below must lie inside that list. mContext is used through getLayoutInflater and startActivity,
 * so it is the Activity given to the constructor.
 */
public class ArticleListAdapter extends ArrayListAdapter<NewsEntity> {

    /**
     * Placeholder drawables, filled by resetDrawbleAndColor. mDefaultImage is shown in topic and
     * default rows before their remote image is set, and mDefaultImageBig goes into all three
     * picture slots in setPicText.
     */
    private Drawable mDefaultImage;
    private Drawable mDefaultImageBig;
    private Drawable mDefaultImage640_320;
    /**
     * Compared with "2" in getView. When it matches, ordinary rows hide their count unless a
     * headline or media-type-2 label turns it back on. It starts empty, so counts show until setId
     * is called.
     */
    private String id = "";
    private boolean getAppicon = false;
    private DisplayMetrics displayMetrics;
    /**
     * Usable row width in pixels: the display width minus 20dp. It sets the width of the bulletin
     * banner, whose height is half of it.
     */
    private int screenWidth;

    /**
     * Measures the screen first, because screenWidth must be ready before any bulletin row is
     * inflated. Placeholders are loaded before the first getView can use them.
     */
    public ArticleListAdapter(Activity context) {
        super(context);
        displayMetrics = context.getResources().getDisplayMetrics();
        screenWidth = displayMetrics.widthPixels;
        // For example, on a 1080px wide screen where 20dp converts to 60px, screenWidth becomes
        // 1020.
        screenWidth = screenWidth - ScreenUtils.dpToPxInt(context, 20);
        resetDrawbleAndColor();
        notifyDataSetChanged();
    }

    /**
     * Fetches the three placeholders again by skin name. Call it after a skin change. getView
     * reads these fields on every bind, so rows bound afterwards use the new drawables, while rows
     * already on screen keep the old ones until they are bound again.
     */
    public void resetDrawbleAndColor() {
        mDefaultImage = SkinsUtil.getDrawable(mContext, "logo_180_136");
        mDefaultImageBig = SkinsUtil.getDrawable(mContext, "logo_248_186");
        mDefaultImage640_320 = SkinsUtil.getDrawable(mContext, "logo_640_320");
    }

    /**
     * Maps an item to a row kind in the range 0–5. A non-empty media type decides alone: "6" gives
     * 1, "7" gives 3, "10" gives 4, and any other value, such as "1", gives 0. Only with an empty
     * media type are the item's type and ad type checked.
     */
    @Override
    public int getItemViewType(int position) {
        NewsEntity item = mList.get(position);
        if (!TextUtils.isEmpty(item.getMediaType())) {
            if (item.getMediaType().equals("6")) {
                return 1;
            } else if (item.getMediaType().equals("7")) {
                return 3;
            } else if (item.getMediaType().equals("10")) {
                return 4;
            }
        } else if (item.getType().equals("5")) {
            return 2;
        } else {
            // Example: an item with an empty media type, a type other than "5" and ad type 3
            // becomes kind 5. The same item with ad type 1 falls through to kind 0.
            if (item.getAdtype() > 1) {
                return 5;
            }
        }
        // This also covers non-empty media types other than "6", "7" and "10", so such items stay
        // kind 0 even when their ad type is above 1.
        return 0;
    }

    /**
     * Must exceed the largest kind returned above, which is 5. ListView only hands back a recycled
     * row of the same kind, and the tag casts in getView depend on that.
     */
    @Override
    public int getViewTypeCount() {
        return 6;
    }

    @SuppressLint("NewApi")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        NewsEntity item = mList.get(position);
        // Stays null at position 0. Advert rows and default rows marked as ads show this
        // neighbour's time instead of their own.
        NewsEntity previousItem = null;
        if (position > 0) {
            previousItem = mList.get(position - 1);
        }
        ViewHolder holder = null;
        InformationAdvertHolder informationHolder = null;
        // 图文类型
        int type = this.getItemViewType(position);
        // Inflating with a null parent means the root layout_ attributes in the XML are not
        // applied, and the list gives the row default params.
        if (row == null) {
            switch (type) {
                // Kinds 1 and 4 share the picture layout and the holder built by
                // getCommonListItem, which also sets the tag itself.
                case 1:
                    row = mContext.getLayoutInflater().inflate(
                            R.layout.article_list_pic_item, null);
                    holder = this.getCommonListItem(row);
                    break;
                // Topic row. It uses the same holder fields as the default row but takes its ids
                // from the topic layout.
                case 3:
                    row = mContext.getLayoutInflater().inflate(
                            R.layout.article_list_topic_item, null);
                    holder = new ViewHolder();
                    holder.image = (FixedScaleRemoteImageView) row
                            .findViewById(R.id.topic_item_img);
                    holder.title = (TextView) row
                            .findViewById(R.id.topic_item_title);
                    holder.date = (TextView) row
                            .findViewById(R.id.topic_item_date);
                    holder.label = (AHDesignTextView) row
                            .findViewById(R.id.topic_item_label);
                    holder.count = (TextView) row
                            .findViewById(R.id.topic_item_contsys);
                    row.setTag(holder);

                    break;
                // Bulletin row. It is the only kind that fills holder.type, and its image size is
                // set in code rather than taken from the layout.
                case 2: // 广播
                    row = mContext.getLayoutInflater().inflate(
                            R.layout.article_list_buletin_item, null);
                    holder = new ViewHolder();
                    holder.image = (RemoteImageView) row
                            .findViewById(R.id.item_img);

                    // 设置高宽
                    int margin = ScreenUtils.dpToPxInt(mContext, 10);
                    int marginTop = ScreenUtils.dpToPxInt(mContext, 12);
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(screenWidth,
                            screenWidth / 2);
                    // setLayoutParams replaces the view's params as a whole, so any position rule
                    // from the XML is lost. The rule placing the image below the title must be
                    // added again here.
                    params.addRule(RelativeLayout.BELOW, R.id.article_list_item_title);
                    params.setMargins(margin, marginTop, margin, 0);
                    holder.image.setLayoutParams(params);

                    holder.type = (TextView) row
                            .findViewById(R.id.bulletin_type);
                    holder.title = (TextView) row
                            .findViewById(R.id.article_list_item_title);
                    holder.label = (AHDesignTextView) row
                            .findViewById(R.id.article_list_item_label);
                    holder.date = (TextView) row
                            .findViewById(R.id.item_date);
                    holder.count = (TextView) row
                            .findViewById(R.id.item_contsys);
                    row.setTag(holder);
                    break;
                case 4:
                    row = mContext.getLayoutInflater().inflate(
                            R.layout.article_list_pic_item, null);
                    holder = this.getCommonListItem(row);
                    break;
                // Advert row. It uses its own holder class, so the recycled-row branch must cast
                // its tag to InformationAdvertHolder.
                case 5:
                    row = mContext.getLayoutInflater().inflate(
                            R.layout.article_list_information_adv, null);
                    informationHolder = new InformationAdvertHolder();
                    informationHolder.article_list_item_title = (TextView) row
                            .findViewById(R.id.article_list_item_title);
                    informationHolder.article_list_item_label = (AHDesignTextView) row
                            .findViewById(R.id.article_list_item_label);
                    informationHolder.article_list_item_video_img_container = (RelativeLayout) row
                            .findViewById(R.id.article_list_item_video_img_container);
                    informationHolder.article_list_item_img = (EqualRatioImageView) row
                            .findViewById(R.id.article_list_item_img);
                    informationHolder.article_list_item_tiem_container = (RelativeLayout) row
                            .findViewById(R.id.article_list_item_tiem_container);
                    informationHolder.article_list_item_time = (TextView) row
                            .findViewById(R.id.article_list_item_time);
                    informationHolder.article_list_item_series = (TextView) row
                            .findViewById(R.id.article_list_item_series);
                    informationHolder.article_list_item_play_count = (TextView) row
                            .findViewById(R.id.article_list_item_play_count);
                    informationHolder.article_list_item_video_icon = (ImageView) row
                            .findViewById(R.id.article_list_item_video_icon);
                    // The play-count icons are set only here at inflation. Later binds change
                    // their visibility but never their drawable.
                    informationHolder.article_list_item_video_icon
                            .setImageDrawable(SkinsUtil.getDrawable(mContext,
                                    "icon_video_playcount"));
                    informationHolder.article_list_item_tel_container = (LinearLayout) row
                            .findViewById(R.id.article_list_item_tel_container);
                    informationHolder.article_list_item_dealer = (TextView) row
                            .findViewById(R.id.article_list_item_dealer);
                    informationHolder.article_list_item_dealer_tel = (TextView) row
                            .findViewById(R.id.article_list_item_dealer_tel);
                    informationHolder.article_list_item_button_tel = (TextView) row
                            .findViewById(R.id.article_list_item_button_tel);
                    informationHolder.article_list_item_play_count_tel = (TextView) row
                            .findViewById(R.id.article_list_item_play_count_tel);
                    informationHolder.article_list_item_video_icon_tel = (ImageView) row
                            .findViewById(R.id.article_list_item_video_icon_tel);
                    informationHolder.article_list_item_video_icon_tel
                            .setImageDrawable(SkinsUtil.getDrawable(mContext,
                                    "icon_video_playcount"));
                    row.setTag(informationHolder);
                    break;
                // Kind 0, the default article row.
                default:
                    row = mContext.getLayoutInflater().inflate(
                            R.layout.article_list_item, null);
                    holder = new ViewHolder();
                    holder.image = (FixedScaleRemoteImageView) row
                            .findViewById(R.id.item_img);
                    holder.title = (TextView) row
                            .findViewById(R.id.article_list_item_title);
                    holder.date = (TextView) row
                            .findViewById(R.id.item_date);
                    holder.label = (AHDesignTextView) row
                            .findViewById(R.id.article_list_item_label);
                    holder.count = (TextView) row
                            .findViewById(R.id.item_contsys);
                    row.setTag(holder);
                    break;
            }

        } else {
            // The cast is only valid because the recycled row has the same kind as this position.
            // Changing the kind mapping without getViewTypeCount or the layouts can break it.
            if (type == 5) {
                informationHolder = (InformationAdvertHolder) row.getTag();
            } else {
                holder = (ViewHolder) row.getTag();
            }
        }
        // Set on every bind, not only at inflation, so recycled rows pick up the current skin's
        // background.
        row.setBackgroundDrawable(SkinsUtil.getDrawable(mContext,
                "bg_list_item"));
        switch (type) {
            // No break here, so kind 1 runs the kind 4 code. setPicText gets the real kind, and
            // that decides how image URLs are read and what the count shows.
            case 1:

            case 4:
                LogUtil.e("ArticleListAdapter", "--------------4.9.5----------------------setPic_text");
                setPicText(holder, item, type);

                break;
            // Topic rows. Each field is set on every bind because the row may be a recycled topic
            // row still showing another item's data.
            case 3:
                // 主题
                holder.image.setVisibility(View.VISIBLE);
                holder.image.setImageDrawable(mDefaultImage);
                holder.image.setImageUrl(item.getSmallpic());
                if (item.getTitle() != null)
                    holder.title.setText(item.getTitle().trim());
                else
                    holder.title.setText("");
                // 是否存在
                boolean isExistHistory = FavoritesDb.getInstance().isExistHistory(item.getId(), DBTypeEnum.LastedBulletin.value());
                LogUtil.d("AUTOHOME", "是否存在  ：  " + position + "   " + isExistHistory);
                holder.title.setTextColor(SkinsUtil.getColor(mContext, isExistHistory ? "textcolor01" : "textcolor06"));
                holder.date.setText(item.getTime());
                holder.date.setTextColor(SkinsUtil
                        .getColor(mContext, "textcolor01"));
                holder.count.setTextColor(SkinsUtil.getColor(mContext,
                        "textcolor01"));
                // For topic rows the count shows the item's type string, not a number of replies.
                holder.count.setText(item.getType());
                holder.label.setTextSize(10);
                holder.label.setTextColor(SkinsUtil
                        .getColor(mContext, "textcolor09"));
                // For topic rows the reply count holds a state code and must parse as an integer,
                // or parseInt throws NumberFormatException. Codes 0, 1 and 2 each set label text
                // and a background. Any other code leaves the label as the recycled row last had
                // it.
                switch (Integer.parseInt(item.getReplycount())) {
                    case 0:
                        holder.label.setText("即将播报");
                        holder.label.setTextColor(SkinsUtil.getColor(mContext,
                                "textcolor09"));
                        holder.label.setBackgroundColor(SkinsUtil.getColor(
                                mContext, "bgcolor21"));
                        break;
                    case 1:
                        holder.label.setText("播报中");
                        holder.label.setTextColor(SkinsUtil.getColor(mContext,
                                "textcolor09"));
                        holder.label.setBackgroundColor(SkinsUtil.getColor(
                                mContext, "bgcolor12"));
                        break;
                    case 2:
                        holder.label.setText("播报结束");
                        holder.label.setTextColor(SkinsUtil.getColor(mContext,
                                "textcolor09"));
                        holder.label.setBackgroundColor(SkinsUtil.getColor(
                                mContext, "bgcolor40"));
                        break;
                }
                break;
            case 2:
                // 广播
                String bgimage = item.getBulletinBgimage();
                // The wide placeholder is set even when the image is hidden just below, so a
                // banner from a recycled row never stays in place.
                holder.image.setImageDrawable(SkinsUtil.getDrawable(mContext, "logo_640_320"));

                // INVISIBLE, not GONE, keeps the banner's 2:1 space, so the bulletin row keeps the
                // same height with or without a background image.
                if (!TextUtils.isEmpty(bgimage)) {
                    holder.image.setVisibility(View.VISIBLE);
                    holder.image.setImageUrl(bgimage);
                } else {
                    holder.image.setVisibility(View.INVISIBLE);
                }
                // 设置内容
                String bulletinType = item.getBulletinTypeName();
                String bulletinTitle = item.getTitle();
                String bulletinCreateTime = item.getBulletinCreateTime();
                // Joins the review count and a fixed suffix. For example, a count of 12 gives "12"
                // followed by the suffix.
                String bulletinReviewCount = new StringBuilder().append(item.getBulletinReviewCount()).append("位观众").toString();

                if (!TextUtils.isEmpty(bulletinType)) {
                    holder.type.setText(bulletinType);
                } else {
                    holder.type.setText("");
                }

                if (bulletinTitle != null) {
                    holder.title.setText(bulletinTitle);
                } else {
                    holder.title.setText("");
                }
                if (bulletinCreateTime != null) {
                    holder.date.setText(bulletinCreateTime);
                } else {
                    holder.date.setText("");
                }

                if (bulletinReviewCount != null) {
                    holder.count.setText(bulletinReviewCount);
                } else {
                    holder.count.setText("");
                }

                // 设置颜色
                holder.type
                        .setTextColor(SkinsUtil.getColor(mContext, "textcolor02"));
                holder.title.setTextColor(SkinsUtil.getColor(mContext,
                        "textcolor06"));
                holder.date.setTextColor(SkinsUtil.getColor(mContext,
                        "textcolor01"));
                holder.count.setTextColor(SkinsUtil.getColor(mContext,
                        "textcolor01"));

                // 设置标签
                holder.label.setTextSize(10);
                holder.label.setTextColor(SkinsUtil.getColor(mContext,
                        "textcolor09"));
                // Visibility is restored on each bind in the same way as the text.
                holder.count.setVisibility(View.VISIBLE);
                holder.title.setVisibility(View.VISIBLE);
                holder.type.setVisibility(View.VISIBLE);
                holder.date.setVisibility(View.VISIBLE);

                // 设置广播状态
                switch (item.getBullentinState()) {
                    case 0:
                        holder.label.setText("即将播报");
                        holder.label.setTextColor(SkinsUtil.getColor(mContext,
                                "textcolor09"));
                        holder.label.setBackgroundColor(SkinsUtil.getColor(
                                mContext, "bgcolor21"));
                        holder.label.setVisibility(View.VISIBLE);
                        break;
                    case 1:
                        holder.label.setText("播报中");
                        holder.label.setTextColor(SkinsUtil.getColor(mContext,
                                "textcolor09"));
                        holder.label.setBackgroundColor(SkinsUtil.getColor(
                                mContext, "bgcolor12"));
                        holder.label.setVisibility(View.VISIBLE);
                        break;
                    case 2:
                        holder.label.setText("播报结束");
                        holder.label.setTextColor(SkinsUtil.getColor(mContext,
                                "textcolor09"));
                        holder.label.setBackgroundColor(SkinsUtil.getColor(
                                mContext, "bgcolor40"));
                        holder.label.setVisibility(View.VISIBLE);
                        break;
                    default:
                        break;
                }

                break;
            // Advert rows. The static image is always given the placeholder and URL, even when a
            // video layout later replaces it on screen.
            case 5:
                // 信息流广告
                informationHolder.article_list_item_img
                        .setImageDrawable(SkinsUtil.getDrawable(mContext,
                                "logo_600_200"));
                informationHolder.article_list_item_img.setImageUrl(item
                        .getSmallpic());
                informationHolder.article_list_item_title.setText(item.getTitle());
                // The history lookup uses the literal key 5 instead of a DBTypeEnum value. Read
                // adverts get the dimmer title colour.
                boolean isHistory = FavoritesDb.getInstance().isExistHistory(item.getId(), 5);
                informationHolder.article_list_item_title.setTextColor(SkinsUtil.getColor(mContext, isHistory ? "textcolor01" : "textcolor06"));
                informationHolder.article_list_item_label.setText("推广");
                informationHolder.article_list_item_label.setTextSize(10);
                informationHolder.article_list_item_label.setTextColor(SkinsUtil.getColor(mContext, "textcolor09"));
                informationHolder.article_list_item_label.setBackgroundColor(SkinsUtil.getColor(mContext, "textcolor07"));
                informationHolder.article_list_item_time.setTextColor(SkinsUtil.getColor(mContext, "textcolor01"));
                informationHolder.article_list_item_series.setTextColor(SkinsUtil.getColor(mContext, "textcolor01"));
                informationHolder.article_list_item_dealer.setTextColor(SkinsUtil.getColor(mContext, "textcolor01"));
                informationHolder.article_list_item_dealer_tel.setTextColor(SkinsUtil.getColor(mContext, "textcolor01"));
                informationHolder.article_list_item_button_tel.setTextColor(SkinsUtil.getColor(mContext, "textcolor01"));
                informationHolder.article_list_item_play_count.setTextColor(SkinsUtil.getColor(mContext, "textcolor01"));
                informationHolder.article_list_item_play_count_tel.setTextColor(SkinsUtil.getColor(mContext, "textcolor01"));
                informationHolder.article_list_item_button_tel.setBackgroundDrawable(SkinsUtil.getDrawable(mContext, "shape_article_aditem_button"));

                // 先清除再添加
                for (int i = informationHolder.article_list_item_video_img_container.getChildCount() - 1; i >= 0; i--) {
                    View childView = informationHolder.article_list_item_video_img_container.getChildAt(i);
                    if (childView instanceof AdVideoLayout) {
                        ((AdVideoLayout) childView).stopPlayVideo();
                        informationHolder.article_list_item_video_img_container.removeView(childView);
                    }
                }
                // Ad types 4 and 5 carry a video. The static image is hidden and a video layout
                // takes its place. Any other ad type shows the static image.
                if (item.getAdtype() == 4 || item.getAdtype() == 5) {
                    informationHolder.article_list_item_img
                            .setVisibility(View.GONE);
                    VideoPlayerEntity vpEntity = new VideoPlayerEntity();
                    vpEntity.setImgUrl(item.getSmallpic());
                    vpEntity.setVideoUrl(item.getVideourl());
                    vpEntity.setClickVideoUrl(item.getClickvideo());
                    Log.i("VideoPlayerEntity", item.getVideourl());
                    // A fresh AdVideoLayout is built on each bind. The loop above removes it when
                    // the row is bound again.
                    final AdVideoLayout adVideo = new AdVideoLayout(mContext);
                    adVideo.setData(vpEntity);
                    adVideo.setVisibility(View.VISIBLE);
                    // Only the start of playback is handled. It posts a play event, then calls
                    // registerObserver and stopRadio, so these run each time this video starts.
                    adVideo.setPlayStateObserve(new AdSmallMediaController.PlayStateObServe() {
                        @Override
                        public void startPlayState() {
                            //信息流视频广告播放事件
                            UmsParams params = new UmsParams();
                            // Ad type 4 is sent as "1" and type 5 as "2". The item is captured by
                            // the anonymous class, so the event always describes the item bound
                            // when the video was created.
                            params.put("adtype", item.getAdtype() == 4 ? "1" : "2", 1);//广告类型
                            params.put("materialid", item.getId() + "", 2);//广告素材id
                            params.put("pvid", item.getPvid(), 3);
                            params.put("splashid", item.getSplashid(), 4);
                            UmsAnalytics.postEventWithParams("ad_infolist_video_play", params);
                            adVideo.registerObserver();
                            adVideo.stopRadio();
                        }

                        @Override
                        public void pauseState() {
                        }

                        @Override
                        public void endPlayState() {
                        }
                    });
                    informationHolder.article_list_item_video_img_container
                            .addView(adVideo);
                } else {
                    informationHolder.article_list_item_img
                            .setVisibility(View.VISIBLE);
                }
                // Ad types 2 to 5 each set both containers. Kind 5 rows have an ad type above 1,
                // but a value above 5 matches no case and leaves the containers and icons as the
                // recycled row had them.
                switch (item.getAdtype()) {
                    case 2:
                        informationHolder.article_list_item_tiem_container
                                .setVisibility(View.VISIBLE);
                        informationHolder.article_list_item_tel_container
                                .setVisibility(View.GONE);
                        // Example: an advert at position 3 shows the time of the item at position
                        // 2, and at position 0 it shows its own time.
                        if (previousItem != null) {
                            informationHolder.article_list_item_time
                                    .setText(previousItem.getTime());
                        } else {
                            informationHolder.article_list_item_time
                                    .setText(item.getTime());
                        }
                        informationHolder.article_list_item_series.setText(item
                                .getSeriesname());
                        informationHolder.article_list_item_play_count
                                .setVisibility(View.GONE);
                        informationHolder.article_list_item_video_icon
                                .setVisibility(View.GONE);
                        informationHolder.article_list_item_video_icon_tel
                                .setVisibility(View.GONE);
                        break;
                    // Dealer-phone advert. The time container is hidden and the name, number and
                    // call button are shown.
                    case 3:
                        // 查询电话
                        informationHolder.article_list_item_tiem_container
                                .setVisibility(View.GONE);
                        informationHolder.article_list_item_tel_container
                                .setVisibility(View.VISIBLE);
                        informationHolder.article_list_item_play_count_tel
                                .setVisibility(View.GONE);
                        informationHolder.article_list_item_dealer.setText(item
                                .getDealername());
                        informationHolder.article_list_item_dealer_tel
                                .setText("电话：" + item.getDealertel());
                        // A new listener is attached on each bind, which replaces the old one, so
                        // the button always acts on the item now shown.
                        informationHolder.article_list_item_button_tel
                                .setOnClickListener(new PhoneClick(item));
                        informationHolder.article_list_item_video_icon_tel
                                .setVisibility(View.GONE);
                        break;
                    // Video advert with the time row. It shows the neighbour's time, the series
                    // name and the video count.
                    case 4:
                        // 视频广告
                        informationHolder.article_list_item_tiem_container
                                .setVisibility(View.VISIBLE);
                        informationHolder.article_list_item_tel_container
                                .setVisibility(View.GONE);
                        if (previousItem != null) {
                            informationHolder.article_list_item_time
                                    .setText(previousItem.getTime());
                        } else {
                            informationHolder.article_list_item_time
                                    .setText(item.getTime());
                        }
                        informationHolder.article_list_item_series.setText(item
                                .getSeriesname());
                        informationHolder.article_list_item_play_count
                                .setVisibility(View.VISIBLE);
                        informationHolder.article_list_item_video_icon
                                .setVisibility(View.VISIBLE);
                        informationHolder.article_list_item_play_count
                                .setText(item.getVideonumber() + "");
                        informationHolder.article_list_item_video_icon_tel
                                .setVisibility(View.VISIBLE);
                        break;
                    // Video advert with the phone row. It combines the dealer call button with the
                    // video count.
                    case 5:
                        informationHolder.article_list_item_tiem_container
                                .setVisibility(View.GONE);
                        informationHolder.article_list_item_tel_container
                                .setVisibility(View.VISIBLE);
                        informationHolder.article_list_item_dealer.setText(item
                                .getDealername());
                        informationHolder.article_list_item_dealer_tel
                                .setText("电话：" + item.getDealertel());
                        informationHolder.article_list_item_button_tel
                                .setOnClickListener(new PhoneClick(item));
                        informationHolder.article_list_item_play_count_tel
                                .setVisibility(View.VISIBLE);
                        informationHolder.article_list_item_play_count_tel
                                .setText(item.getVideonumber() + "");
                        informationHolder.article_list_item_video_icon_tel
                                .setVisibility(View.VISIBLE);
                        break;
                }
                break;
            // Kind 0 rows. These are articles whose media type is not one of the special values,
            // or whose media type is empty and whose ad type is at most 1.
            default:
                if (!getAppicon && item.getDataType() == 2) {
                    getAppicon = true;
                    RemoteImageView iv = new RemoteImageView(mContext);
                    iv.setImageUrl(item.getIconUrl());
                }
                // A non-empty media type must parse as an integer here, or parseInt throws
                // NumberFormatException. Values "6", "7" and "10" never reach this point because
                // they map to other kinds.
                if (!TextUtils.isEmpty(item.getMediaType())) {
                    int mediaType = Integer.parseInt(item.getMediaType());
                    // Starts as News, so unlisted codes such as "4" are looked up under the News
                    // history key.
                    DBTypeEnum mDBTypeEnum = DBTypeEnum.News;
                    switch (mediaType) {
                        case -1:
                            mDBTypeEnum = DBTypeEnum.Quotation;
                            break;
                        case 1:
                            mDBTypeEnum = DBTypeEnum.News;
                            break;
                        case 2:
                            mDBTypeEnum = DBTypeEnum.ShuoKe;
                            break;
                        case 3:
                            mDBTypeEnum = DBTypeEnum.Video;
                            break;
                        case 5:
                            mDBTypeEnum = DBTypeEnum.Topic;
                            break;
                        default:
                            break;
                    }
                    // Read items get textcolor01 for the title, unread ones textcolor06. With an
                    // empty media type no lookup is made and the title gets the unread colour.
                    boolean isRead = FavoritesDb.getInstance().isExistHistory(item.getId(), mDBTypeEnum.value());
                    LogUtil.d("AUTOHOME", "文章是否存在  ：  " + position + "   " + isRead);
                    holder.title.setTextColor(SkinsUtil.getColor(mContext, isRead ? "textcolor01" : "textcolor06"));
                } else {
                    holder.title.setTextColor(SkinsUtil.getColor(mContext, "textcolor06"));
                }
                // The image is made visible on every bind, and the placeholder is set before the
                // URL.
                holder.image.setVisibility(View.VISIBLE);
                holder.image.setImageDrawable(mDefaultImage);
                holder.image.setImageUrl(item.getSmallpic());

                if (item.getTitle() != null)
                    holder.title.setText(item.getTitle().trim());
                else
                    holder.title.setText("");

                // Ad rows show the previous item's time when there is one, the same rule the
                // advert kind uses.
                if (item.isAD() && previousItem != null) {
                    holder.date.setText(previousItem.getTime());
                } else {
                    holder.date.setText(item.getTime());
                }

                holder.date.setTextColor(SkinsUtil.getColor(mContext, "textcolor01"));
                holder.count.setTextColor(SkinsUtil.getColor(mContext, "textcolor01"));
                // Pinned (top) items skip the count and label rules below.
                if (!item.isTop()) {
                    // Videos show a play count and media type "5" shows a reply count. Other items
                    // show a comment count, unless the adapter id is "2", in which case the count
                    // is hidden.
                    if (item.isVideo()) {
                        holder.count.setText(item.getPlaycount() + "播放");
                    } else if (!TextUtils.isEmpty(item.getMediaType()) && item.getMediaType().equals("5")) {
                        holder.count.setText(item.getReplycount() + "回帖");
                    } else {
                        if ("2".equals(id)) {
                            holder.count.setVisibility(View.GONE);
                        } else {
                            holder.count.setVisibility(View.VISIBLE);
                            holder.count.setText(item.getReplycount() + "评论");
                        }
                    }
                    holder.label.setTextSize(10);
                    holder.label.setTextColor(SkinsUtil.getColor(mContext, "textcolor09"));
                    // Label order: headline first, then media type "2", then ads, then no label.
                    // The headline and media-type-2 branches make the count visible again, even
                    // after the id check hid it.
                    if (item.isIsheadline()) {
                        holder.label.setText("头条");
                        holder.label.setBackgroundColor(SkinsUtil.getColor(mContext, "textcolor02"));
                        holder.label.setVisibility(View.VISIBLE);
                        holder.count.setVisibility(View.VISIBLE);
                    } else if ("2".equals(item.getMediaType())) {
                        holder.label.setText("说客");
                        holder.label.setBackgroundColor(SkinsUtil.getColor(mContext, "bgcolor16"));
                        holder.label.setVisibility(View.VISIBLE);
                        holder.count.setVisibility(View.VISIBLE);
                    } else if (item.isAD()) {
                        // 用于推广页面的标识
                        holder.label.setText("推广");
                        holder.label.setBackgroundColor(SkinsUtil.getColor(mContext, "textcolor07"));
                        holder.label.setVisibility(View.VISIBLE);
                        holder.count.setVisibility(View.INVISIBLE);
                        holder.title.setTextColor(SkinsUtil.getColor(mContext, "textcolor06"));
                    } else {
                        holder.label.setVisibility(View.GONE);
                        holder.count.setVisibility(View.VISIBLE);
                    }
                } else {
                    // Top items show their type string as the count and never show a label.
                    holder.count.setVisibility(View.VISIBLE);
                    holder.count.setText(item.getType());
                    holder.label.setVisibility(View.GONE);
                }

                break;
        }
        return row;
    }

    /**
     * Does not refresh the list. The new id only affects rows bound after this call.
     */
    public void setId(String id) {
        this.id = id;
    }

    /**
     * View cache for advert rows. One group of views makes up the time row (time, series, play
     * count and its icon). The other makes up the phone row (dealer, number, call button, play
     * count and its icon). Binding shows one container and hides the other.
     */
    class InformationAdvertHolder {
        public TextView article_list_item_title;
        public AHDesignTextView article_list_item_label;
        public RelativeLayout article_list_item_video_img_container;
        public EqualRatioImageView article_list_item_img;

        public RelativeLayout article_list_item_tiem_container;
        public TextView article_list_item_time;
        public TextView article_list_item_series;
        public TextView article_list_item_play_count;
        public ImageView article_list_item_video_icon;

        public LinearLayout article_list_item_tel_container;
        public TextView article_list_item_dealer;
        public TextView article_list_item_dealer_tel;
        public TextView article_list_item_button_tel;
        public TextView article_list_item_play_count_tel;
        public ImageView article_list_item_video_icon_tel;
    }

    /**
     * Builds the holder for the shared picture layout, with three image slots and a type marker,
     * and stores it as the row tag. It leaves label and type unset, which setPicText never uses.
     */
    private ViewHolder getCommonListItem(View row) {
        ViewHolder holder = new ViewHolder();
        holder.title = (TextView) row
                .findViewById(R.id.article_list_item_title);
        holder.image = (FixedScaleRemoteImageView) row
                .findViewById(R.id.article_list_item_image);
        holder.image1 = (FixedScaleRemoteImageView) row
                .findViewById(R.id.article_topic_item_img1);
        holder.image2 = (FixedScaleRemoteImageView) row
                .findViewById(R.id.article_topic_item_img2);
        holder.pic_text_type = (AHDrawableLeftCenterTextView) row
                .findViewById(R.id.pic_text_type);
        holder.date = (TextView) row.findViewById(R.id.item_date);
        holder.count = (TextView) row.findViewById(R.id.item_contsys);
        row.setTag(holder);
        return holder;
    }

    /**
     * Binds kinds 1 and 4. Every image slot is reset to the big placeholder and gets a URL only
     * when the detail string gives exactly three, so a recycled row never keeps old pictures.
     */
    private void setPicText(ViewHolder holder, NewsEntity item, int type) {

        holder.title.setTextColor(SkinsUtil.getColor(mContext, "textcolor06"));

        holder.image.setVisibility(View.VISIBLE);

        holder.image.setImageDrawable(mDefaultImageBig);
        holder.image1.setImageDrawable(mDefaultImageBig);
        holder.image2.setImageDrawable(mDefaultImageBig);
        // getIndexdetail must not be null. String.split drops trailing empty parts, so a detail
        // ending with the separator yields fewer parts and no URLs are set.
        String[] data = item.getIndexdetail().split("\u32a3");
        LogUtil.e("Chents", "-------data-img=" + data.toString());
        if (item.getTitle() != null)
            holder.title.setText(item.getTitle().trim());
        else
            holder.title.setText("");
        holder.date.setText(item.getTime());
        holder.date.setTextColor(SkinsUtil.getColor(mContext, "textcolor01"));
        holder.count.setTextColor(SkinsUtil.getColor(mContext, "textcolor01"));

        // Kind 4 treats the three parts as three URLs. For example, parts "x", "y" and "u1,u2,u3"
        // load x, y and the whole string "u1,u2,u3" as one URL.
        if (type == 4) {
            if (data.length == 3) {
                holder.image.setImageUrl(data[0]);
                holder.image1.setImageUrl(data[1]);
                holder.image2.setImageUrl(data[2]);
            }
            holder.count.setText(item.getReplycount() + "评论");
            holder.pic_text_type.setVisibility(View.VISIBLE);
            holder.pic_text_type.setTextColor(SkinsUtil.getColor(mContext,
                    "textcolor01"));
        } else {
            // Kind 1 uses only the third part and splits it on commas. With the example above it
            // loads u1, u2 and u3. A third part with two or four URLs loads nothing.
            if (data.length == 3) {
                String[] pics = data[2].split(",");
                if (pics.length == 3) {
                    holder.image.setImageUrl(pics[0]);
                    holder.image1.setImageUrl(pics[1]);
                    holder.image2.setImageUrl(pics[2]);
                }
            }
            holder.pic_text_type.setVisibility(View.GONE);
            holder.count.setText(item.getReplycount() + "图片");
        }
    }

    /**
     * Click handler for the dealer call button of ad types 3 and 5. It reports a call event, asks
     * for confirmation in a dialog, and sends a click report.
     */
    class PhoneClick implements View.OnClickListener {

        String photoNumber = "";
        NewsEntity item;

        public PhoneClick(NewsEntity item) {
            // The number is read once here, so a later change to the item does not reach the
            // dialog.
            this.photoNumber = item.getDealertel();
            this.item = item;
        }

        @Override
        public void onClick(View v) {
            // With an empty number the tap does nothing: no event, no dialog and no report.
            if (!TextUtils.isEmpty(photoNumber)) {
                //查询电话广告点击事件
                UmsParams params = new UmsParams();
                // Ad type 3 is sent as "1" and anything else, in practice type 5, as "2".
                params.put("adtype", item.getAdtype() == 3 ? "1" : "2", 1);//广告类型
                params.put("materialid", item.getId() + "", 2);//广告素材id
                params.put("pvid", item.getPvid(), 3);
                params.put("splashid", item.getSplashid(), 4);
                UmsAnalytics.postEventWithParams("ad_infolist_call", params);
                final String callNumber = "tel:" + photoNumber;
                // The dialog shows the plain number. The tel: form is used only for the intent.
                // Cancel just closes it.
                new AlertDialog.Builder(mContext)
                        .setMessage(photoNumber)
                        .setPositiveButton("呼叫",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog,
                                                        int which) {
                                        // ACTION_CALL places the call directly and needs the call
                                        // permission. Without it the dialer opens with the number
                                        // filled in. Any other exception from starting it is only
                                        // printed, and the dialog still closes.
                                        try {
                                            Intent myIntentDial = new Intent(
                                                    Intent.ACTION_CALL);
                                            myIntentDial
                                                    .setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                            Uri data = Uri.parse(callNumber);
                                            myIntentDial.setData(data);
                                            mContext.startActivity(myIntentDial);
                                        } catch (SecurityException e) {
                                            mContext.startActivity(new Intent(
                                                    Intent.ACTION_DIAL, Uri.parse(callNumber)));
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }).setNegativeButton("取消", null).show();
                // 上传每次点击广告电话的事件
                AdvertStatisticsRequest statisticRequest = new AdvertStatisticsRequest();
                // show() does not wait for a choice, so this report is sent on every tap with a
                // number, whether or not the call is made.
                statisticRequest.executeReport(item.getClickphone());
            }
        }
    }

    /**
     * Shared view cache for kinds 0 to 4. Each kind fills only the fields its layout has: type
     * only for bulletins, and image1, image2 and pic_text_type only for the picture layout.
     */
    class ViewHolder {
        public RemoteImageView image;
        public AHDesignTextView label;
        public TextView title;
        public TextView type;
        public TextView date;
        public TextView count;
        public FixedScaleRemoteImageView image1;
        public FixedScaleRemoteImageView image2;
        public AHDrawableLeftCenterTextView pic_text_type;
    }
}
