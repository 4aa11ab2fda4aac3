/*
 * Shows the car series linked to a bulletin page, each row with an image, name, price, a forum
 * button and a price-inquiry button. Skin colors are cached in fields by resetDrawbleAndColor and
 * applied on every bind. isSingleCount limits the list to its first entity until
 * setSingleCount(false) expands it. Each recycled row view keeps one CommonOnclickListener whose
 * stored position is refreshed on each bind. The row background and both buttons share that
 * listener, which picks the screen to open from the clicked view's id. Rows themselves are not
 * selectable, so taps reach only these per-view listeners.
 */
package com.miravex.autohome.business.article.ui.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.miravex.autohome.R;
import com.miravex.autohome.business.article.bean.BulletinPageArticleCarSeriesEntity;
import com.miravex.autohome.business.car.bean.SeriesEntity;
import com.miravex.autohome.business.car.ui.activity.CarTransitActivity;
import com.miravex.autohome.business.club.bean.ClubEntity;
import com.miravex.autohome.business.sale.ui.activity.SaleSubActivity;
import com.miravex.autohome.car.ui.SeriesMainActivity;
import com.miravex.autohome.common.constant.UMengConstants;
import com.miravex.autohome.common.ums.UmsAnalytics;
import com.miravex.autohome.common.util.SkinsUtil;
import com.miravex.autohome.common.view.RemoteImageView;
import com.miravex.autohome.common.view.adapter.ArrayListAdapter;

/**
 * 快报单页面底部关联车系列表
 * 
 */
public class BulletinPageSeriesAdapter extends ArrayListAdapter<BulletinPageArticleCarSeriesEntity> {
    private static String TAG = BulletinPageSeriesAdapter.class.getSimpleName();

    /**
     * Skin colors cached by resetDrawbleAndColor. They are read on each getView call, so they keep
     * the values of the last refresh.
     */
    private int mBgColor29;
    private int mBgColor32;
    private int mBgColor33;

    private int mtxtColor02;
    private int mtxtColor06;
    private int mtxtColor07;
    private int mtxtColor10;
    /**
     * True by default, which makes getCount report one row. Position 0 is then read in getView, so
     * the list must hold at least one entity while this is set.
     */
    public boolean isSingleCount = true;

    public BulletinPageSeriesAdapter(Activity context) {
        super(context);
        this.mContext = context;

        resetDrawbleAndColor();
    }

    /**
     * Called from the constructor after mContext is assigned, because SkinsUtil needs the context.
     * Calling it again refreshes the cached colors, which apply to rows bound after that.
     */
    public void resetDrawbleAndColor() {
        mtxtColor02 = SkinsUtil.getColor(mContext, "textcolor02");
        mtxtColor10 = SkinsUtil.getColor(mContext, "textcolor10");
        mtxtColor06 = SkinsUtil.getColor(mContext, "textcolor06");
        mtxtColor07 = SkinsUtil.getColor(mContext, "textcolor07");

        mBgColor29 = SkinsUtil.getColor(mContext, "bgcolor29");
        mBgColor32 = SkinsUtil.getColor(mContext, "bgcolor32");
        mBgColor33 = SkinsUtil.getColor(mContext, "bgcolor33");
    }

    /**
     * Example: with five entities, this gives 1 while collapsed and 5 once isSingleCount is false.
     */
    @Override
    public int getCount() {
        int count = isSingleCount ? 1 : mList.size();
        return count;
    }

    /**
     * notifyDataSetChanged makes the list call getCount again, so the change of row count shows at
     * once.
     */
    public void setSingleCount(boolean isSingleCount) {
        this.isSingleCount = isSingleCount;
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder seriesHolder = null;
        CommonOnclickListener mOnclickListener = null;
        // On first use the holder and a new listener are attached to the row: the holder as the
        // default tag and the listener under the llSeriesContent id key. A recycled row gets both
        // back from the same two tags.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.bulletin_news_series_item, null);
            seriesHolder = new ViewHolder();
            seriesHolder.llSeriesContent = (RelativeLayout)convertView.findViewById(R.id.llSeriesContent);
            seriesHolder.seriesImage = (RemoteImageView)convertView.findViewById(R.id.seriesImage);
            seriesHolder.seriesName = (TextView)convertView.findViewById(R.id.seriesName);
            seriesHolder.seriesPrice = (TextView)convertView.findViewById(R.id.seriesPrice);
            seriesHolder.btnSeriesForum = (TextView)convertView.findViewById(R.id.btnSeriesForum);
            seriesHolder.btnSeriesParams = (TextView)convertView.findViewById(R.id.btnSeriesParams);
            seriesHolder.seriesLineDevier = (ImageView)convertView.findViewById(R.id.seriesLineDevier);
            seriesHolder.seriesLineDevier3 = (ImageView)convertView.findViewById(R.id.seriesLineDevier3);
            seriesHolder.seriesLineDevier4 = convertView.findViewById(R.id.seriesLineDevier4);
            mOnclickListener = new CommonOnclickListener();
            convertView.setTag(seriesHolder);
            convertView.setTag(R.id.llSeriesContent, mOnclickListener);
        } else {
            mOnclickListener = (CommonOnclickListener)convertView.getTag(R.id.llSeriesContent);
            seriesHolder = (ViewHolder)convertView.getTag();
        }
        BulletinPageArticleCarSeriesEntity seriesModel = mList.get(position);
        // Colors and button backgrounds are applied on every bind rather than only at inflation,
        // so a recycled row also picks up the current skin.
        seriesHolder.llSeriesContent.setBackgroundColor(mBgColor29);
        seriesHolder.seriesName.setTextColor(mtxtColor06);
        seriesHolder.seriesPrice.setTextColor(mtxtColor07);
        seriesHolder.seriesLineDevier.setBackgroundColor(mBgColor33);
        seriesHolder.seriesLineDevier3.setBackgroundColor(mBgColor33);
        seriesHolder.seriesLineDevier4.setBackgroundColor(mBgColor32);
        seriesHolder.btnSeriesForum.setBackgroundDrawable(SkinsUtil.getDrawable(mContext,
                "bulletin_series_btn_selector"));
        seriesHolder.btnSeriesParams.setBackgroundDrawable(SkinsUtil.getDrawable(mContext,
                "bulletin_series_btn_selector"));

        seriesHolder.seriesImage.setImageUrl(seriesModel.image);
        seriesHolder.seriesName.setText(seriesModel.name);
        seriesHolder.seriesPrice.setText(seriesModel.fctprice);

        // A clubid of 0 greys the forum button with the textcolor10 color and the "no" icon, and
        // disables it so it ignores clicks. Any other value restores the active look. Both
        // branches set every property, so a recycled row never keeps the previous series' state.
        if (seriesModel.clubid == 0) {
            seriesHolder.btnSeriesForum.setTextColor(mtxtColor10);
            seriesHolder.btnSeriesForum.setCompoundDrawablesWithIntrinsicBounds(
                mContext.getResources().getDrawable(R.drawable.page_icon_bbs_no), null, null, null);
            seriesHolder.btnSeriesForum.setEnabled(false);
        } else {
            seriesHolder.btnSeriesForum.setTextColor(mtxtColor02);
            seriesHolder.btnSeriesForum.setCompoundDrawablesWithIntrinsicBounds(
                mContext.getResources().getDrawable(R.drawable.page_icon_bbs), null, null, null);
            seriesHolder.btnSeriesForum.setEnabled(true);
        }
        // The inquiry button follows the same rule as the forum button, keyed on hassalespec: 0
        // disables it, any other value enables it.
        if (seriesModel.hassalespec == 0) {
            seriesHolder.btnSeriesParams.setTextColor(mtxtColor10);
            seriesHolder.btnSeriesParams.setCompoundDrawablesWithIntrinsicBounds(
                mContext.getResources().getDrawable(R.drawable.page_icon_param_no), null, null,
                null);
            seriesHolder.btnSeriesParams.setEnabled(false);
        } else {
            seriesHolder.btnSeriesParams.setTextColor(mtxtColor02);
            seriesHolder.btnSeriesParams.setCompoundDrawablesWithIntrinsicBounds(
                mContext.getResources().getDrawable(R.drawable.page_icon_param), null, null, null);
            seriesHolder.btnSeriesParams.setEnabled(true);
        }

        seriesHolder.llSeriesContent.setOnClickListener(mOnclickListener);
        seriesHolder.btnSeriesForum.setOnClickListener(mOnclickListener);
        seriesHolder.btnSeriesParams.setOnClickListener(mOnclickListener);
        // The position is stored after the listeners are attached, and is read back only when a
        // click arrives. A recycled row that moves from position 3 to position 7 therefore opens
        // entity 7.
        mOnclickListener.setPosition(position);
        return convertView;
    }

    /**
     * One instance per row view, shared by the row background and both buttons. It reads the
     * entity from mList at click time using the last position set by getView.
     */
    private class CommonOnclickListener implements View.OnClickListener {
        int position;

        public void setPosition(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            BulletinPageArticleCarSeriesEntity bulletinSeriesEntity = mList.get(position);
            if (bulletinSeriesEntity == null) {
                return;
            }
            // Dispatches on the clicked view's id. Ids other than the three handled ones fall to
            // default and do nothing.
            switch (v.getId()) {
                case R.id.llSeriesContent:// 车系--跳转到车系主页
                    // The series entity handed to SeriesMainActivity under the "seriesentity"
                    // extra carries the series id, name and club id from the bulletin entity.
                    SeriesEntity seriesEntity = new SeriesEntity();
                    seriesEntity.setSeriesId(bulletinSeriesEntity.seriesid);
                    seriesEntity.setName(bulletinSeriesEntity.name);
                    seriesEntity.setBbsId(bulletinSeriesEntity.clubid);
                    Intent intent = new Intent();
                    intent.setClass(mContext, SeriesMainActivity.class);
                    intent.putExtra("seriesentity", seriesEntity);
                    mContext.startActivity(intent);
                    UMengConstants.addUMengCount("v460_article_bulletinPage", "文章-快报最终页-关联车系");
                    break;

                case R.id.btnSeriesForum: // 车系--跳转到车系论坛页面
                    Intent mIntent = new Intent(mContext,
                        com.miravex.autohome.business.car.ui.activity.CarTransitActivity.class);
                    mIntent.putExtra("TRANSIT_FROM", 3);
                    mIntent.putExtra("M_FROM_TOPICLIST_KEY", 2);
                    // The club entity's bbs id is filled from the entity's seriesid, not its
                    // clubid, with bbs type "c". It is passed under "clubinfo" together with the
                    // two integer transit extras.
                    ClubEntity club = new ClubEntity();
                    club.setBbsId(bulletinSeriesEntity.seriesid);
                    club.setBbsName(bulletinSeriesEntity.name);
                    club.setBbsType("c");
                    mIntent.putExtra("clubinfo", club);
                    mContext.startActivity(mIntent);
                    UMengConstants.addUMengCount("v460_article_bulletinPage", "文章-快报最终页-关联车系-论坛");
                    break;
                case R.id.btnSeriesParams: {
                    // The series and spec ids are turned into strings by concatenating them with
                    // "". The remaining constant arguments are passed to SaleSubActivity.invoke
                    // unchanged.
                    SaleSubActivity.invoke(mContext, bulletinSeriesEntity.seriesid + "",
                        bulletinSeriesEntity.specid + "", bulletinSeriesEntity.name,
                        bulletinSeriesEntity.specname, "", 13,
                        1,
                        13,
                        "3|1412001|526|2994|200074|300000");

                    UMengConstants.addUMengCount("v400_other_saleKey", "询价来源-快报关联车系");
                    UmsAnalytics.postEventWithUserIdParams("market_clue_enquiry_root_express_detail");
                }
                    break;
                default:
                    break;
            }
        }
    }

    static class ViewHolder {
        public RelativeLayout llSeriesContent;
        public RemoteImageView seriesImage;
        public TextView seriesName;
        public TextView seriesPrice;
        public TextView btnSeriesForum;
        public TextView btnSeriesParams;
        public ImageView seriesLineDevier;
        public View seriesLineDevier3;
        public View seriesLineDevier4;
    }

    /**
     * Returning false here and in areAllItemsEnabled keeps the list from handling row taps itself,
     * so only the listeners set in getView respond.
     */
    @Override
    public boolean isEnabled(int position) {
        return false;
    }

    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

}
