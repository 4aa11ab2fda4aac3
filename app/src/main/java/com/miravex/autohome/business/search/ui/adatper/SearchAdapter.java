/*
 * Binds a mixed list of search results to ListView rows, choosing each row's layout from the view
 * type the entity itself reports. The list includes car series, specs, picture sets, articles,
 * videos, topics, forums, dealers, headers, "more" links and price-drop offers. getView either
 * inflates a layout and caches its child views in a holder stored as the row's tag, or recovers
 * that holder from a recycled row, and then fills it from the entity at that position. Skin colors
 * are loaded by notifySkinChange and reapplied on every bind, so the refresh it triggers recolors
 * rows already on screen. Most taps go to ClickUtil.onSearchItemClick with the club-search flag,
 * search type and match type. The price-drop row's three buttons share one listener that dials the
 * dealer, opens a purchase calculator or opens an inquiry page.
 */
package com.miravex.autohome.business.search.ui.adatper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.miravex.autohome.business.article.bean.NewsEntity;
import com.miravex.autohome.business.car.bean.SeriesEntity;
import com.miravex.autohome.business.car.bean.SpecEntity;
import com.miravex.autohome.business.club.bean.ClubEntity;
import com.miravex.autohome.business.club.bean.ImageEntity;
import com.miravex.autohome.business.club.bean.TopicEntity;
import com.miravex.autohome.business.sale.bean.SaleDealerEntity;
import com.miravex.autohome.business.sale.bean.SaleSpecEntity;
import com.miravex.autohome.business.sale.ui.activity.SaleSubActivity;
import com.miravex.autohome.business.search.bean.ImageStoreEntity;
import com.miravex.autohome.business.search.bean.RecommendLabelEntity;
import com.miravex.autohome.business.search.bean.RecommendMoreEntity;
import com.miravex.autohome.business.search.bean.SearchHeaderEntity;
import com.miravex.autohome.business.search.bean.SearchMoreEntity;
import com.miravex.autohome.business.user.owner.ui.activity.OwnerSubDetailActivity;
import com.miravex.autohome.common.bean.BaseEntity;
import com.miravex.autohome.common.cache.DataCache;
import com.miravex.autohome.common.constant.UMengConstants;
import com.miravex.autohome.common.ums.UmsAnalytics;
import com.miravex.autohome.common.ums.UmsParams;
import com.miravex.autohome.common.util.ClickUtil;
import com.miravex.autohome.common.util.SkinsUtil;
import com.miravex.autohome.common.util.ViewUtils;
import com.miravex.autohome.common.view.AHDesignTextView;
import com.miravex.autohome.common.view.RemoteImageView;
import com.miravex.autohome.common.view.StarsLayout;
import com.miravex.autohome.common.view.adapter.BaseListDataAdapter;

import java.util.List;

public class SearchAdapter extends BaseListDataAdapter<BaseEntity> {

	/**
	 * Row view types that each entity returns from getViewType. ListView needs every value to be
	 * distinct and below getViewTypeCount, which is 20. The largest value here is 19, and 2 and 9
	 * are unused, so a new type must take a free value under 20 or the count must be raised.
	 */
	private static final int VIEW_TYPE_JUMP = 1;
	private static final int VIEW_TYPE_CARNAME_1 = 0;
	private static final int VIEW_TYPE_MORE = 3;
	private static final int VIEW_TYPE_SEARCHHEADER_1 = 5;

	private static final int VIEW_TYPE_IMGSERIES_1 = 10;
	private static final int VIEW_TYPE_IMGSERIES_2 = 8;
	private static final int VIEW_TYPE_IMGSERIES_3 = 4;

	private static final int VIEW_TYPE_NEWS = 6;
	private static final int VIEW_TYPE_VIDEO = 7;

	private static final int VIEW_TYPE_DEALER = 11;
	private static final int VIEW_TYPE_CLUB = 12;
	private static final int VIEW_TYPE_SERIES = 13;
	private static final int VIEW_TYPE_SPECIAL_LABEL = 14;// 相关信息类型：文章，帖子，降价
	private static final int VIEW_TYPE_RECOMMEND_ARTICLE = 15;// 相关文章
	private static final int VIEW_TYPE_RECOMMEND_TOPIC = 16;// 相关帖子
	private static final int VIEW_TYPE_RECOMMEND_SALE = 17;// 降价
	private static final int VIEW_TYPE_RECOMMEND_MORE = 18;// 查看更多
	private static final int VIEW_TYPE_RECOMMEND_SEERIES = 19;// 在售车型

	/**
	 * Read inside the click listeners when a tap happens, not when the row is bound, so changing
	 * it affects later taps on rows already shown. It is only forwarded to ClickUtil.
	 */
	private boolean clubSearchSource;// 表示是否是论坛搜索的结果
	/**
	 * These skin colors are filled by notifySkinChange and stay 0 until it runs with a non-null
	 * context.
	 */
	private int textColor01;// 字体-配置等颜色
	private int textColor02;
	private int textColor03;
	private int textColor04;// 字体-降价
	private int textColor06;// 字体-车名等颜色
	private int textColor07;// 字体-价格颜色
	private int textColor08;// 字体-口碑颜色
	private int textColor10;// 字体-禁用状态

	private int bgColor01;
	private int bgcolor03;// 背景色，标签背景色
	private int bgColor04;// 背景色，分隔条
	private int bgColor10;

	/**
	 * Like clubSearchSource, this is forwarded to ClickUtil and read at tap time.
	 */
	private int matchType;
	private Context mContext;
	/**
	 * One placeholder drawable shared by every remote-image row. It is set before each setImageUrl
	 * call so a recycled row drops its previous picture. It is loaded once here and is not
	 * reloaded by notifySkinChange.
	 */
	private Drawable defaultDrawable;
	/**
	 * Stays -1 until setSearchType is called. getView compares it with 2 to decide whether video
	 * rows show their label, and the click handlers forward it through getSearchType.
	 */
	private int mSearchType = -1;
	private LayoutInflater mLayoutInflater;

	/**
	 * mContext must be assigned before notifySkinChange runs, because that method skips all color
	 * loading when the context is null. Calling it last fills every color field and refreshes the
	 * list.
	 */
	public SearchAdapter(Context context) {
		super(context);
		mContext = context;
		defaultDrawable = SkinsUtil.getDrawable(mContext, "logo_180_136");
		mLayoutInflater = LayoutInflater.from(context);
		notifySkinChange();
	}

	/**
	 * Reloads every cached skin color from SkinsUtil and then notifies the list, which rebinds the
	 * visible rows. getView sets colors on each bind rather than only at inflation, so the new
	 * colors reach rows already on screen. Row background drawables are fetched fresh in getView
	 * anyway. With a null context the colors keep their old values, but the refresh still happens.
	 */
	public void notifySkinChange() {
		if (mContext != null) {
			textColor01 = SkinsUtil.getColor(mContext, "textcolor01");
			textColor02 = SkinsUtil.getColor(mContext, "textcolor02");
			textColor03 = SkinsUtil.getColor(mContext, "textcolor03");
			textColor04 = SkinsUtil.getColor(mContext, "textcolor04");
			textColor06 = SkinsUtil.getColor(mContext, "textcolor06");
			textColor07 = SkinsUtil.getColor(mContext, "textcolor07");
			textColor08 = SkinsUtil.getColor(mContext, "textcolor08");
			textColor10 = SkinsUtil.getColor(mContext, "textcolor10");

			bgColor01 = SkinsUtil.getColor(mContext, "bgcolor01");
			bgcolor03 = SkinsUtil.getColor(mContext, "bgcolor03");
			bgColor04 = SkinsUtil.getColor(mContext, "bgcolor04");
			bgColor10 = SkinsUtil.getColor(mContext, "bgcolor10");
		}
		notifyDataSetChanged();
	}

	public void setSourceForClubSearch(boolean clubSearchSource) {
		this.clubSearchSource = clubSearchSource;
	}

	public void setMatchType(int matchType) {
		this.matchType = matchType;
	}

	/**
	 * 标记搜索结果源
	 * 
	 * @param searchType
	 */
	public void setSearchType(int searchType) {
		this.mSearchType = searchType;
	}

	public int getSearchType() {
		return this.mSearchType;
	}

	/**
	 * Size of the inherited mList. getItem, getItemViewType and getView all index the same list,
	 * so every position they receive must lie within it.
	 */
	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	/**
	 * Uses the position as the id, so a row's id changes whenever items are inserted or removed
	 * ahead of it.
	 */
	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Delegates to the entity, since each BaseEntity carries its own row type. The value must
	 * match one of the constants above for getView to inflate and bind the row.
	 */
	@Override
	public int getItemViewType(int position) {
		return mList.get(position).getViewType();
	}

	/**
	 * ListView uses the view type as an index into its recycling pools, so this count must exceed
	 * the largest type returned by getItemViewType. A count of 20 covers types 0 to 19.
	 */
	@Override
	public int getViewTypeCount() {
		return 20;
	}

	/**
	 * Spacer rows (VIEW_TYPE_JUMP), search headers and recommendation labels are neither clickable
	 * nor selectable; every other type is. Each comparison calls getItemViewType again, which
	 * reads the entity again.
	 */
	@Override
	public boolean isEnabled(int position) {
		return getItemViewType(position) != VIEW_TYPE_JUMP
				&& getItemViewType(position) != VIEW_TYPE_SEARCHHEADER_1
				&& getItemViewType(position) != VIEW_TYPE_SPECIAL_LABEL;
	}

	/**
	 * Runs in three stages: inflate and cache the child views, or recover the cache from a
	 * recycled row; then bind according to the same view type. ListView hands back a convertView
	 * only for the same type, so the tag cast in the second switch matches the holder created in
	 * the first. After these switches only the holder for the current type is non-null.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		HeadFootHolder holderHeadFoot = null;
		NewsHolder holderNews = null;
		SeriesHolder holderSeries = null;
		SeriesListHolder holderSeriesList = null;
		PicHolder holderPic = null;
		DealerHolder holderDealer = null;
		ClubHolder holderClub = null;
		RecommendLabelHolder recommendLabelHolder = null;
		RecommendArticleHolder recommendArticleHolder = null;
		RecommendTopicHolder recommendTopicHolder = null;
		RecommendSaleHolder recommendSaleHolder = null;
		RecommendMoreHolder recommendMoreHolder = null;

		// For a fresh row, the layout for this type is inflated and its child views are looked up
		// once. They are stored in a holder set as the row's tag, so later binds skip
		// findViewById.
		if (view == null) {
			switch (getItemViewType(position)) {
			case VIEW_TYPE_CARNAME_1:
				view = mLayoutInflater.inflate(2130903529,
						parent, false);
				holderSeries = new SeriesHolder();
				holderSeries.img = (RemoteImageView) view
						.findViewById(2131364790);
				holderSeries.seriesName = (TextView) view
						.findViewById(2131364792);
				holderSeries.price = (TextView) view
						.findViewById(2131364796);
				holderSeries.stars = (StarsLayout) view
						.findViewById(2131364793);
				holderSeries.koubeiScore = (TextView) view
						.findViewById(2131364794);
				holderSeries.koubeiCount = (TextView) view
						.findViewById(2131364795);
				holderSeries.configTv = (TextView) view
						.findViewById(2131364798);
				holderSeries.clubTv = (TextView) view
						.findViewById(2131364799);
				holderSeries.tvDealer = (TextView) view
						.findViewById(2131364800);
				holderSeries.imgCount = (TextView) view
						.findViewById(2131364791);
				view.setTag(holderSeries);
				break;
			case VIEW_TYPE_MORE:
				view = mLayoutInflater.inflate(2130903514,
						parent, false);
				holderHeadFoot = new HeadFootHolder();
				holderHeadFoot.txt = (TextView) view
						.findViewById(2131364737);
				view.setTag(holderHeadFoot);
				break;
			case VIEW_TYPE_SEARCHHEADER_1:
				view = mLayoutInflater.inflate(2130903513,
						parent, false);
				holderHeadFoot = new HeadFootHolder();
				holderHeadFoot.txt = (TextView) view
						.findViewById(2131364736);
				view.setTag(holderHeadFoot);
				break;
			case VIEW_TYPE_IMGSERIES_1:
				view = mLayoutInflater.inflate(2130903532,
						parent, false);
				holderSeriesList = new SeriesListHolder();
				holderSeriesList.name = (TextView) view
						.findViewById(2131364819);
				holderSeriesList.subName = (TextView) view
						.findViewById(2131364820);
				holderSeriesList.price = (TextView) view
						.findViewById(2131364818);
				view.setTag(holderSeriesList);
				break;
			case VIEW_TYPE_IMGSERIES_2:
				view = mLayoutInflater.inflate(2130903531, parent,
						false);
				holderPic = new PicHolder();
				holderPic.img1 = (RemoteImageView) view.findViewById(2131364807);
				holderPic.img2 = (RemoteImageView) view.findViewById(2131364811);
				holderPic.img3 = (RemoteImageView) view.findViewById(2131364815);
				holderPic.seriesName1 = (TextView) view
						.findViewById(2131364808);
				holderPic.price1 = (TextView) view.findViewById(2131364809);
				holderPic.seriesName2 = (TextView) view
						.findViewById(2131364812);
				holderPic.price2 = (TextView) view.findViewById(2131364813);
				holderPic.seriesName3 = (TextView) view
						.findViewById(2131364816);
				holderPic.price3 = (TextView) view.findViewById(2131364817);
				holderPic.title = (TextView) view.findViewById(2131364805);
				holderPic.layout1 = view.findViewById(2131364806);
				holderPic.layout2 = view.findViewById(2131364810);
				holderPic.layout3 = view.findViewById(2131364814);
				view.setTag(holderPic);
				break;
			case VIEW_TYPE_IMGSERIES_3:
				view = mLayoutInflater.inflate(2130903530,
						parent, false);
				holderPic = new PicHolder();
				holderPic.img1 = (RemoteImageView) view.findViewById(2131364802);
				holderPic.img2 = (RemoteImageView) view.findViewById(2131364803);
				holderPic.img3 = (RemoteImageView) view.findViewById(2131364804);
				holderPic.title = (TextView) view.findViewById(2131364801);
				view.setTag(holderPic);
				break;
			case VIEW_TYPE_NEWS:
				view = mLayoutInflater.inflate(2130903521,
						parent, false);
				holderNews = new NewsHolder();
				holderNews.title = (TextView) view.findViewById(2131364742);
				holderNews.subTitle = (TextView) view
						.findViewById(2131364743);
				holderNews.type = (TextView) view
						.findViewById(2131364750);
				holderNews.date = (TextView) view
						.findViewById(2131364751);
				holderNews.label = (AHDesignTextView) view.findViewById(2131364753);
				holderNews.count = (TextView) view.findViewById(2131364754);
				holderNews.imgType = (ImageView) view.findViewById(2131364749);
				holderNews.hasPic = (ImageView) view.findViewById(2131364752);
				view.setTag(holderNews);
				break;
			case VIEW_TYPE_VIDEO:
				view = mLayoutInflater.inflate(2130903536, parent,
						false);
				holderNews = new NewsHolder();
				holderNews.img = (RemoteImageView) view
						.findViewById(2131364822);
				holderNews.title = (TextView) view
						.findViewById(2131364823);
				holderNews.date = (TextView) view
						.findViewById(2131364824);
				holderNews.label = (AHDesignTextView) view
						.findViewById(2131364825);
				holderNews.count = (TextView) view.findViewById(2131362088);
				view.setTag(holderNews);
				break;
			case VIEW_TYPE_SERIES:
				view = mLayoutInflater.inflate(2130903528,
						parent, false);
				holderSeriesList = new SeriesListHolder();
				holderSeriesList.name = (TextView) view
						.findViewById(2131364786);
				holderSeriesList.subName = (TextView) view
						.findViewById(2131364787);
				holderSeriesList.price = (TextView) view
						.findViewById(2131364788);
				holderSeriesList.img = (RemoteImageView) view
						.findViewById(2131364785);
				view.setTag(holderSeriesList);
				break;
			case VIEW_TYPE_DEALER:
				view = LayoutInflater.from(mContext).inflate(
						2130903516, parent, false);
				holderDealer = new DealerHolder();
				holderDealer.name = (TextView) view.findViewById(2131364742);
				holderDealer.address = (TextView) view
						.findViewById(2131364743);
				holderDealer.phone400 = (TextView) view
						.findViewById(2131364741);
				view.setTag(holderDealer);
				break;
			case VIEW_TYPE_CLUB:
				view = LayoutInflater.from(mContext).inflate(
						2130903515, parent, false);
				holderClub = new ClubHolder();
				holderClub.title = (TextView) view.findViewById(2131364739);
				holderClub.subTitle = (TextView) view
						.findViewById(2131364740);
				holderClub.img = (RemoteImageView) view.findViewById(2131364738);
				view.setTag(holderClub);
				break;
			// The spacer row has no child views to cache, so no tag is set. The recycled-row
			// switch has no case for it either.
			case VIEW_TYPE_JUMP:
				view = mLayoutInflater.inflate(2130903517, parent, false);
				break;
			case VIEW_TYPE_SPECIAL_LABEL:
				view = LayoutInflater.from(mContext).inflate(
						2130903524, parent, false);
				recommendLabelHolder = new RecommendLabelHolder();
				recommendLabelHolder.textView = (TextView) view
						.findViewById(2131364759);
				view.setTag(recommendLabelHolder);
				break;
			case VIEW_TYPE_RECOMMEND_ARTICLE:
				view = LayoutInflater.from(mContext).inflate(
						2130903522, parent, false);
				recommendArticleHolder = new RecommendArticleHolder();
				recommendArticleHolder.img = (RemoteImageView) view
						.findViewById(2131364755);
				recommendArticleHolder.title = (TextView) view
						.findViewById(2131364756);
				recommendArticleHolder.type = (TextView) view
						.findViewById(2131364757);
				recommendArticleHolder.date = (TextView) view
						.findViewById(2131364758);
				view.setTag(recommendArticleHolder);
				break;
			case VIEW_TYPE_RECOMMEND_TOPIC:
				view = LayoutInflater.from(mContext).inflate(
						2130903527, parent, false);
				recommendTopicHolder = new RecommendTopicHolder();
				recommendTopicHolder.title = (TextView) view
						.findViewById(2131364780);
				recommendTopicHolder.clubType = (TextView) view
						.findViewById(2131364781);
				recommendTopicHolder.date = (TextView) view
						.findViewById(2131364782);
				recommendTopicHolder.replyCount = (TextView) view
						.findViewById(2131364783);
				recommendTopicHolder.label = (TextView) view
						.findViewById(2131364784);
				view.setTag(recommendTopicHolder);
				break;
			case VIEW_TYPE_RECOMMEND_SALE:
				view = LayoutInflater.from(mContext).inflate(
						2130903526, parent, false);
				recommendSaleHolder = new RecommendSaleHolder();
				recommendSaleHolder.topContainer = view
						.findViewById(2131364764);
				recommendSaleHolder.seg1 = view.findViewById(2131364773);
				recommendSaleHolder.seg2 = view.findViewById(2131364776);
				recommendSaleHolder.seg3 = view.findViewById(2131364778);

				recommendSaleHolder.img = (RemoteImageView) view
						.findViewById(2131364765);
				recommendSaleHolder.txtCarName = (TextView) view
						.findViewById(2131364766);
				recommendSaleHolder.txtCurrentPrice = (TextView) view
						.findViewById(2131364768);
				recommendSaleHolder.txtDropPrice = (TextView) view
						.findViewById(2131364767);

				recommendSaleHolder.txtDealerCity = (TextView) view
						.findViewById(2131364769);
				recommendSaleHolder.txtDealerName = (TextView) view
						.findViewById(2131364770);
				recommendSaleHolder.txtRange = (TextView) view
						.findViewById(2131364771);
				recommendSaleHolder.txtInventoryState = (TextView) view
						.findViewById(2131364772);

				recommendSaleHolder.btnPhone = (TextView) view
						.findViewById(2131364777);
				// Saves the button's text from the layout before any bind changes it. The 24-hour
				// branch later replaces that text with a span. This saved value restores it when
				// the same view is recycled for a dealer without 24-hour service.
				recommendSaleHolder.phoneText = recommendSaleHolder.btnPhone.getText();
				recommendSaleHolder.btnBuyCar = (TextView) view
						.findViewById(2131364775);
				recommendSaleHolder.btnInquiry = (TextView) view
						.findViewById(2131364779);

				view.setTag(recommendSaleHolder);
				break;
			case VIEW_TYPE_RECOMMEND_MORE:
				view = LayoutInflater.from(mContext).inflate(
						2130903525, parent, false);
				recommendMoreHolder = new RecommendMoreHolder();
				recommendMoreHolder.view = view
						.findViewById(2131364760);
				recommendMoreHolder.textView = (TextView) view
						.findViewById(2131364761);
				view.setTag(recommendMoreHolder);
				break;
			case VIEW_TYPE_RECOMMEND_SEERIES:
				view = LayoutInflater.from(mContext).inflate(
						2130903523, parent, false);
				// Reuses RecommendArticleHolder but looks up no image, so img stays null for this
				// type and binding must not touch it.
				recommendArticleHolder = new RecommendArticleHolder();
				recommendArticleHolder.title = (TextView) view
						.findViewById(2131364756);
				recommendArticleHolder.type = (TextView) view
						.findViewById(2131364757);
				recommendArticleHolder.date = (TextView) view
						.findViewById(2131364758);
				view.setTag(recommendArticleHolder);
				break;
			}
		} else {
			// For a recycled row, the holder created at inflation is read back from the tag.
			switch (getItemViewType(position)) {
			case VIEW_TYPE_CARNAME_1:
				holderSeries = (SeriesHolder) view.getTag();
				break;
			case VIEW_TYPE_MORE:
				holderHeadFoot = (HeadFootHolder) view.getTag();
				break;
			case VIEW_TYPE_SEARCHHEADER_1:
				holderHeadFoot = (HeadFootHolder) view.getTag();
				break;
			case VIEW_TYPE_IMGSERIES_1:
				holderSeriesList = (SeriesListHolder) view.getTag();
				break;
			case VIEW_TYPE_IMGSERIES_2:
				holderPic = (PicHolder) view.getTag();
				break;
			case VIEW_TYPE_IMGSERIES_3:
				holderPic = (PicHolder) view.getTag();
				break;
			case VIEW_TYPE_NEWS:
				holderNews = (NewsHolder) view.getTag();
				break;
			case VIEW_TYPE_VIDEO:
				holderNews = (NewsHolder) view.getTag();
				break;
			case VIEW_TYPE_SERIES:
				holderSeriesList = (SeriesListHolder) view.getTag();
				break;
			case VIEW_TYPE_DEALER:
				holderDealer = (DealerHolder) view.getTag();
				break;
			case VIEW_TYPE_CLUB:
				holderClub = (ClubHolder) view.getTag();
				break;
			case VIEW_TYPE_SPECIAL_LABEL:
				recommendLabelHolder = (RecommendLabelHolder) view.getTag();
				break;
			case VIEW_TYPE_RECOMMEND_ARTICLE:
				recommendArticleHolder = (RecommendArticleHolder) view.getTag();
				break;
			case VIEW_TYPE_RECOMMEND_TOPIC:
				recommendTopicHolder = (RecommendTopicHolder) view.getTag();
				break;
			case VIEW_TYPE_RECOMMEND_SALE:
				recommendSaleHolder = (RecommendSaleHolder) view.getTag();
				break;
			case VIEW_TYPE_RECOMMEND_MORE:
				recommendMoreHolder = (RecommendMoreHolder) view.getTag();
				break;
			case VIEW_TYPE_RECOMMEND_SEERIES:
				recommendArticleHolder = (RecommendArticleHolder) view.getTag();
				break;
			}
		}
		// Binding switch. Every visible attribute is set again on each bind, because a recycled
		// row still shows the values of the entity it held before.
		final BaseEntity base = mList.get(position);
		switch (getItemViewType(position)) {
		case VIEW_TYPE_CARNAME_1:
			holderSeries.clubTv.setTextColor(textColor02);
			holderSeries.configTv.setTextColor(textColor02);
			holderSeries.koubeiCount.setTextColor(textColor01);
			holderSeries.koubeiScore.setTextColor(textColor08);
			holderSeries.price.setTextColor(textColor07);
			holderSeries.seriesName.setTextColor(textColor06);
			view.setBackgroundColor(bgColor01);
			holderSeries.tvDealer.setTextColor(textColor02);
			// The cast assumes entities of this view type are SeriesEntity. The listeners below
			// capture it, and they are replaced on every bind, so each tap reports the entity most
			// recently bound to this row.
			final SeriesEntity seriesEntity = (SeriesEntity) base;
			// The placeholder logo is set as the background, which ImageView draws beneath the
			// picture. FIT_XY stretches the picture to the view's bounds.
			holderSeries.img.setBackgroundDrawable(SkinsUtil.getDrawable(
					mContext, "logo_180_136"));
			holderSeries.img.setScaleType(ImageView.ScaleType.FIT_XY);
			// 左侧车型图片
			holderSeries.img.setImageUrl(seriesEntity.getImgUrl());
			// 车型名称
			holderSeries.seriesName.setText(seriesEntity.getName());
			// 车型价格区间
			holderSeries.price.setText(seriesEntity.getPricebetween());
			// 车型图片数量
			holderSeries.imgCount.setText("共" + seriesEntity.getImgCount()
					+ "张图");

			// 口碑分数
			String score = seriesEntity.getKoubeiScore();
			// Trims the score to two decimals when the fractional tail is long enough. For "4.567"
			// the dot is at index 1 and the tail ".567" has length 4, which is greater than 3, so
			// "4" + ".56" shows "4.56". "4.5" has a tail of length 2 and is shown as it is. A
			// score with no dot, or with the dot first, is shown unchanged, and a null score shows
			// "0".
			if (score != null) {
				int index = score.indexOf(".");
				if (index > 0) {
					if (score.substring(index).length() > index + 2) {
						holderSeries.koubeiScore.setText(score.substring(0,
								index)
								+ score.substring(index, index + 3));
					} else {
						holderSeries.koubeiScore.setText(score);
					}
				} else {
					holderSeries.koubeiScore.setText(score);
				}
			} else {
				holderSeries.koubeiScore.setText("0");
			}
			// 星星显示
			if (!TextUtils.isEmpty(seriesEntity.getKoubeiScore())) {
				holderSeries.stars.setCounts(Float.parseFloat(seriesEntity
						.getKoubeiScore()));
			}
			// The cast requires the adapter's context to be an Activity; any other Context throws
			// ClassCastException here.
			holderSeries.stars.setColorAndDrawable((Activity) mContext);
			// 口碑数
			holderSeries.koubeiCount.setText(seriesEntity.getKoubeiCount()
					+ "条口碑");

			// 查看配置
			if (seriesEntity.getHotspecid() == 0) {
				holderSeries.configTv.setEnabled(false);
				holderSeries.configTv.setTextColor(textColor10);
			} else {
				holderSeries.configTv.setEnabled(true);
				holderSeries.configTv.setTextColor(textColor02);
			}
			// 论坛和经销商
			if (seriesEntity.isIsshowkoubei()) {
				holderSeries.tvDealer.setEnabled(true);
				holderSeries.tvDealer.setTextColor(textColor02);
			} else {
				holderSeries.tvDealer.setEnabled(false);
				holderSeries.tvDealer.setTextColor(textColor10);
			}
			// 车型、配置、论坛、经销商点击处理
			holderSeries.configTv.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					ClickUtil.onSearchItemClick(mContext, seriesEntity, 1,
							clubSearchSource, getSearchType(), matchType);
				}
			});

			holderSeries.clubTv.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					ClickUtil.onSearchItemClick(mContext, seriesEntity, 2,
							clubSearchSource, getSearchType(), matchType);
				}
			});

			holderSeries.tvDealer.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					ClickUtil.onSearchItemClick(mContext, seriesEntity, 3,
							clubSearchSource, getSearchType(), matchType);
				}
			});
			break;
		// Spacer row: only its background is set, using the separator color bgColor04.
		case VIEW_TYPE_JUMP:
			view.setBackgroundColor(bgColor04);
			break;
		case VIEW_TYPE_MORE:
			view.setBackgroundDrawable(SkinsUtil.getDrawable(mContext,
					"bg_list_item"));
			holderHeadFoot.txt.setTextColor(textColor02);
			final SearchMoreEntity moreEntity = (SearchMoreEntity) base;
			// The text depends on the jump type. Type 7 builds "查看所有" + param + "张图片", so param
			// "120" gives "查看所有120张图片". Type 5 builds the series variant, and type 6 is fixed
			// text. Any other type leaves the text empty.
			StringBuilder str = new StringBuilder("");
			if (moreEntity.getJumpViewType() == 7) {
				str.append("查看所有");
				str.append(moreEntity.getParam());
				str.append("张图片");
			} else if (moreEntity.getJumpViewType() == 5) {
				str.append("查看更多");
				str.append(moreEntity.getParam());
				str.append("车型");
			} else if (moreEntity.getJumpViewType() == 6) {
				str.append("查看更多符合条件的车型");
			}
			holderHeadFoot.txt.setText(str.toString());
			// The listener is attached to the text view, not the row, and passes 0 as its index.
			holderHeadFoot.txt.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					ClickUtil.onSearchItemClick(mContext, moreEntity, 0,
							clubSearchSource, getSearchType(), matchType);
				}
			});
			break;
		case VIEW_TYPE_SEARCHHEADER_1:
			view.setBackgroundColor(bgColor10);
			holderHeadFoot.txt.setTextColor(textColor03);
			SearchHeaderEntity headerEntity = (SearchHeaderEntity) base;
			StringBuilder sb = new StringBuilder();
			String txt = null;
			// The header text depends on the jump type. Type 8 joins the cached city name, the
			// param and "经销商". Types 9, 10, 4, 1 and 2 wrap the param as a count; for example,
			// type 9 with "35" gives "找到35条相关搜索". Any other type shows the param alone.
			if (headerEntity.getJumpViewType() == 8) {
				txt = sb.append(DataCache.getMycityname())
						.append(headerEntity.getParam()).append("经销商")
						.toString();
			} else if (headerEntity.getJumpViewType() == 9) {
				txt = "找到" + headerEntity.getParam() + "条相关搜索";
			} else if (headerEntity.getJumpViewType() == 9) {
				txt = "找到" + headerEntity.getParam() + "条相关搜索";
			} else if (headerEntity.getJumpViewType() == 10) {
				txt = "找到" + headerEntity.getParam() + "个相关论坛";
			} else if (headerEntity.getJumpViewType() == 4) {
				txt = "找到" + headerEntity.getParam() + "篇相关帖子";
			} else if (headerEntity.getJumpViewType() == 1) {
				txt = "找到" + headerEntity.getParam() + "篇相关文章";
			} else if (headerEntity.getJumpViewType() == 2) {
				txt = "找到" + headerEntity.getParam() + "个相关视频";
			} else {
				txt = headerEntity.getParam();
			}
			// Html.fromHtml parses the header as HTML, so tags inside the param are rendered as
			// styling rather than shown as text.
			holderHeadFoot.txt.setText(Html.fromHtml(txt));
			break;
		case VIEW_TYPE_IMGSERIES_1:
			holderSeriesList.subName.setTextColor(textColor01);
			holderSeriesList.name.setTextColor(textColor06);
			view.setBackgroundColor(bgColor01);
			holderSeriesList.price.setTextColor(textColor07);
			// This type is shared by series and spec entities. A series shows its price range and
			// "level/displacement" in the subtitle; level "SUV" with displacement "2.0" gives
			// "SUV/2.0", and the subtitle is hidden when the level is empty. A spec shows its
			// lowest price and always hides the subtitle.
			if (base instanceof SeriesEntity) {
				SeriesEntity seriesListEntity = (SeriesEntity) base;
				holderSeriesList.name.setText(seriesListEntity.getName());
				holderSeriesList.price.setText(seriesListEntity
						.getPricebetween());
				if (TextUtils.isEmpty(seriesListEntity.getLevel())) {
					holderSeriesList.subName.setVisibility(View.GONE);
				} else {
					holderSeriesList.subName.setVisibility(View.VISIBLE);
					holderSeriesList
							.subName
							.setText(seriesListEntity.getLevel()
									+ "/"
									+ seriesListEntity.getDisplacement());
				}
			} else if (base instanceof SpecEntity) {
				SpecEntity specEntity = (SpecEntity) base;
				holderSeriesList.name.setText(specEntity.getName());
				holderSeriesList.price.setText(specEntity.getLowestPrice());
				holderSeriesList.subName.setVisibility(View.GONE);
			}
			break;
		case VIEW_TYPE_IMGSERIES_3:
			view.setBackgroundDrawable(SkinsUtil.getDrawable(mContext,
					"bg_list_item"));
			holderPic.title.setTextColor(textColor06);
			final ImageStoreEntity picStore = (ImageStoreEntity) base;
			final List<ImageEntity> imgs = picStore.getImgs();
			holderPic.title.setText(Html.fromHtml(picStore.getTitleName()
					+ "图片"));
			// All three slots are hidden first, then one is shown for each image. Two images leave
			// the third slot invisible, and an empty list shows none. Images past the third have
			// no case and are ignored. INVISIBLE keeps each slot's space in the layout.
			holderPic.img1.setVisibility(View.INVISIBLE);
			holderPic.img2.setVisibility(View.INVISIBLE);
			holderPic.img3.setVisibility(View.INVISIBLE);
			for (int i = 0; i < imgs.size(); i++) {
				switch (i) {
				case 0:
					holderPic.img1.setImageDrawable(defaultDrawable);
					holderPic.img1.setImageUrl(imgs.get(i).getSmallPic());
					holderPic.img1.setVisibility(View.VISIBLE);
					// Each slot reports the whole picture set together with its 1-based slot
					// number.
					holderPic.img1.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							ClickUtil.onSearchItemClick(mContext, picStore, 1,
									clubSearchSource, getSearchType(), matchType);
						}
					});
					break;
				case 1:
					holderPic.img2.setImageDrawable(defaultDrawable);
					holderPic.img2.setImageUrl(imgs.get(i).getSmallPic());
					holderPic.img2.setVisibility(View.VISIBLE);
					holderPic.img2.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							ClickUtil.onSearchItemClick(mContext, picStore, 2,
									clubSearchSource, getSearchType(), matchType);
						}
					});
					break;
				case 2:
					holderPic.img3.setImageDrawable(defaultDrawable);
					holderPic.img3.setImageUrl(imgs.get(i).getSmallPic());
					holderPic.img3.setVisibility(View.VISIBLE);
					holderPic.img3.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							ClickUtil.onSearchItemClick(mContext, picStore, 3,
									clubSearchSource, getSearchType(), matchType);
						}
					});
					break;
				}
			}
			break;
		case VIEW_TYPE_IMGSERIES_2:
			holderPic.seriesName3.setTextColor(textColor06);
			holderPic.seriesName2.setTextColor(textColor06);
			holderPic.seriesName1.setTextColor(textColor06);
			holderPic.price3.setTextColor(textColor07);
			holderPic.price2.setTextColor(textColor07);
			holderPic.price1.setTextColor(textColor07);
			view.setBackgroundDrawable(SkinsUtil.getDrawable(mContext,
					"bg_list_item"));
			holderPic.title.setTextColor(textColor06);
			final ImageStoreEntity picRecommend = (ImageStoreEntity) base;
			final List<ImageEntity> commendimgs = picRecommend.getImgs();
			holderPic.title.setText(Html.fromHtml(picRecommend.getTitleName()
					+ "相关推荐"));
			// Only the second and third tiles are reset to invisible here; each is shown again
			// when the list has an entry for it. With a single recommendation, tiles two and three
			// stay hidden. Entries past the third are ignored.
			holderPic.layout2.setVisibility(View.INVISIBLE);
			holderPic.layout3.setVisibility(View.INVISIBLE);
			for (int i = 0; i < commendimgs.size(); i++) {
				ImageEntity entity = commendimgs.get(i);
				switch (i) {
				case 0:
					holderPic.img1.setImageDrawable(defaultDrawable);
					holderPic.img1.setImageUrl(entity.getSmallPic());
					holderPic.seriesName1.setText(entity.getSeriesname());
					holderPic.price1.setText(entity.getLowPrice());
					// The listeners are attached to the tile layouts, so a tap on a tile reports
					// the set and the tile's 1-based number.
					holderPic.layout1.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							ClickUtil.onSearchItemClick(mContext,
									picRecommend, 1, clubSearchSource,
									getSearchType(), matchType);
						}
					});
					break;
				case 1:
					holderPic.img2.setImageDrawable(defaultDrawable);
					holderPic.img2.setImageUrl(entity.getSmallPic());
					holderPic.seriesName2.setText(entity.getSeriesname());
					holderPic.price2.setText(entity.getLowPrice());
					holderPic.layout2.setVisibility(View.VISIBLE);
					holderPic.layout2.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							ClickUtil.onSearchItemClick(mContext,
									picRecommend, 2, clubSearchSource,
									getSearchType(), matchType);
						}
					});
					break;
				case 2:
					holderPic.img3.setImageDrawable(defaultDrawable);
					holderPic.img3.setImageUrl(entity.getSmallPic());
					holderPic.seriesName3.setText(entity.getSeriesname());
					holderPic.layout3.setVisibility(View.VISIBLE);
					holderPic.price3.setText(entity.getLowPrice());
					holderPic.layout3.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							ClickUtil.onSearchItemClick(mContext,
									picRecommend, 3, clubSearchSource,
									getSearchType(), matchType);
						}
					});
					break;
				}
			}
			break;
		case VIEW_TYPE_NEWS:

			// The elite and picture icons are hidden on every bind; only the topic branch below
			// can show them again.
			holderNews.imgType.setVisibility(View.GONE);
			holderNews.hasPic.setVisibility(View.GONE);
			holderNews.label.setTextColor(textColor01);
			holderNews.date.setTextColor(textColor01);
			holderNews.type.setTextColor(textColor01);
			holderNews.subTitle.setTextColor(textColor01);
			holderNews.title.setTextColor(textColor06);
			holderNews.count.setTextColor(textColor01);

			holderNews.hasPic.setBackgroundDrawable(SkinsUtil.getDrawable(
					mContext, "listview_icon_pic"));
			view.setBackgroundDrawable(SkinsUtil.getDrawable(mContext,
					"bg_list_item"));

			if (base instanceof NewsEntity) {
				final NewsEntity newsEntity = (NewsEntity) base;
				// The media type must be a numeric string, or Integer.parseInt throws
				// NumberFormatException. Type 5 is laid out as a forum post with a two-line title
				// and a reply count. Type 1 is an article with a comment count and no label, and
				// type 2 is an article with a fixed label on a skin background. Any other value
				// shows the type label and does not set the count.
				switch (Integer.parseInt(newsEntity.getMediaType())) {
				case 5: // 论坛搜索
					holderNews.title.setSingleLine(false);
					holderNews.title.setMaxLines(2);
					holderNews.title.setEllipsize(TextUtils.TruncateAt.END);
					holderNews.title.setText(Html.fromHtml(newsEntity
							.getRedTitle()));
					holderNews.subTitle.setVisibility(View.GONE);
					holderNews.type.setVisibility(View.VISIBLE);
					holderNews.type.setText(newsEntity.getIndexdetail()); // 板块
					holderNews.date.setText(newsEntity.getTime()); // 时间
					holderNews.count.setText(newsEntity.getReplycount() + "回帖");
					holderNews.label.setText("");
					holderNews.label.setVisibility(View.GONE);
					break;
				case 1:// 文章
					holderNews.count.setText(newsEntity.getReplycount() + "评论");
					holderNews.title.setText(Html.fromHtml(newsEntity
							.getRedTitle())); // 文章标题
					holderNews.subTitle.setVisibility(View.VISIBLE); // 副标题
					holderNews.subTitle.setText(Html.fromHtml(newsEntity
							.getIndexdetail()));
					holderNews.type.setVisibility(View.VISIBLE);
					holderNews.type.setText(newsEntity.getType()); // 板块
					holderNews.date.setText(newsEntity.getTime()); // 时间
					holderNews.label.setText(newsEntity.getType()); // 新闻类型
					holderNews.label.setVisibility(View.GONE);
					break;
				case 2:// 说客
					holderNews.count.setText(newsEntity.getReplycount() + "评论");
					holderNews.title.setText(Html.fromHtml(newsEntity
							.getRedTitle())); // 文章标题
					holderNews.subTitle.setVisibility(View.VISIBLE); // 副标题
					holderNews.subTitle.setText(Html.fromHtml(newsEntity
							.getIndexdetail()));
					holderNews.type.setVisibility(View.VISIBLE);
					holderNews.type.setText(newsEntity.getType()); // 板块
					holderNews.date.setText(newsEntity.getTime()); // 时间
					holderNews.label.setText(newsEntity.getType()); // 新闻类型
					holderNews.label.setVisibility(View.VISIBLE);
					// setTextSize takes scaled pixels, so the label is 10sp. Its color and
					// background are read from the skin on each bind rather than from the cached
					// fields.
					holderNews.label.setTextSize(10);
					holderNews.label.setTextColor(SkinsUtil.getColor(mContext,
							"textcolor09"));
					holderNews.label.setText("说客");
					holderNews.label.setBackgroundColor(SkinsUtil.getColor(
							mContext, "bgcolor16"));
					break;
				default:
					holderNews.title.setText(Html.fromHtml(newsEntity
							.getRedTitle()));
					holderNews.subTitle.setVisibility(View.VISIBLE);
					holderNews.subTitle.setText(Html.fromHtml(newsEntity
							.getIndexdetail()));
					holderNews.type.setVisibility(View.VISIBLE);
					holderNews.type.setText(newsEntity.getType());
					holderNews.date.setText(newsEntity.getTime());
					holderNews.label.setText(newsEntity.getType());
					holderNews.label.setVisibility(View.VISIBLE);
					break;

				}
			} else {
				// 相关帖子
				final TopicEntity topicEntity = (TopicEntity) base;
				// Any entity that is not a NewsEntity is treated as a TopicEntity, and the cast
				// above throws for other classes.
				holderNews.title.setText(Html.fromHtml(topicEntity.getRedtitle()));
				holderNews.subTitle.setVisibility(View.GONE);
				holderNews.type.setText(topicEntity.getBbsName());
				holderNews.date.setText(topicEntity.getLastReplyDate());
				holderNews.count.setText(topicEntity.getReplyCounts() + "回帖");
				holderNews.label.setText("");
				holderNews.label.setVisibility(View.GONE);
				// Icons appear only for topics from the forum search. imgType is shown when the
				// topic type equals "精", and hasPic when the topic has pictures. getTopicType must
				// not be null for the equals call.
				if (topicEntity.isSearchClub()) {
					// 如果是论坛搜索的话，显示图标
					if (topicEntity.getTopicType().equals("精")) {
						holderNews.imgType.setVisibility(View.VISIBLE);
					} else {
						holderNews.imgType.setVisibility(View.GONE);
					}
					if (topicEntity.isHasPic()) {
						holderNews.hasPic.setVisibility(View.VISIBLE);
					} else {
						holderNews.hasPic.setVisibility(View.GONE);
					}
				} else {
					// 如果不是论坛搜索页的话，隐藏图标
					holderNews.imgType.setVisibility(View.GONE);
					holderNews.hasPic.setVisibility(View.GONE);
				}
			}

			break;
		case VIEW_TYPE_VIDEO:
			holderNews.date.setTextColor(textColor01);
			holderNews.title.setTextColor(textColor06);
			view.setBackgroundDrawable(SkinsUtil.getDrawable(mContext,
					"bg_list_item"));
			holderNews.count.setTextColor(textColor01);
			// News entities show a play count and, unless the search type is 2, a fixed label on a
			// skin background. Topic entities reuse the same row, with the forum name in the date
			// slot and a reply count.
			if (base instanceof NewsEntity) {
				final NewsEntity video = (NewsEntity) base;
				holderNews.img.setImageDrawable(defaultDrawable);
				holderNews.img.setImageUrl(video.getSmallpic());
				holderNews.title.setText(Html.fromHtml(video.getRedTitle()));
				holderNews.date.setText(video.getTime());
				holderNews.count.setText(video.getPlaycount() + "播放");
				if (mSearchType != 2) {
					holderNews.label.setVisibility(View.VISIBLE);
					holderNews.label.setTextSize(10);
					holderNews.label.setTextColor(SkinsUtil.getColor(mContext,
							"textcolor09"));
					holderNews.label.setText("视频");
					holderNews.label.setBackgroundColor(SkinsUtil.getColor(
							mContext, "textcolor02"));
				} else {
					holderNews.label.setVisibility(View.GONE);
				}
			} else {
				final TopicEntity topicEntity = (TopicEntity) base;
				holderNews.img.setImageDrawable(defaultDrawable);
				holderNews.img.setImageUrl(topicEntity.getImgUrl());
				holderNews.title.setText(Html.fromHtml(topicEntity.getRedtitle()));
				holderNews.date.setText(topicEntity.getBbsName());
				holderNews.count.setText(topicEntity.getReplyCounts() + "回帖");
				holderNews.label.setText("");
				holderNews.label.setVisibility(View.GONE);
			}
			break;

		case VIEW_TYPE_SERIES:
			view.setBackgroundDrawable(SkinsUtil.getDrawable(mContext,
					"bg_list_item"));
			// The title joins the factory and series names with a hyphen, so factory "A" and
			// series "B" give "A-B".
			final SeriesEntity seriesfindCar = (SeriesEntity) base;
			holderSeriesList.name.setText(seriesfindCar.getFactoryName() + "-"
					+ seriesfindCar.getName());
			holderSeriesList.subName.setText(seriesfindCar.getLevel());
			holderSeriesList.name.setTextColor(textColor06);
			holderSeriesList.subName.setTextColor(textColor01);
			holderSeriesList.img.setImageDrawable(defaultDrawable);
			holderSeriesList.img.setImageUrl(seriesfindCar.getImgUrl());
			holderSeriesList.price.setText(seriesfindCar.getPricebetween());
			break;
		case VIEW_TYPE_DEALER:
			view.setBackgroundDrawable(SkinsUtil.getDrawable(mContext,
					"bg_list_item"));
			holderDealer.address.setTextColor(textColor01);
			holderDealer.name.setTextColor(textColor06);
			holderDealer.phone400.setTextColor(textColor02);
			final SaleDealerEntity dealerEntity = (SaleDealerEntity) base;
			holderDealer.name.setText(dealerEntity.getName());
			holderDealer.address.setText(dealerEntity.getAddress());
			// In a dealer row only the phone text is tappable; it passes index 1.
			holderDealer.phone400.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					ClickUtil.onSearchItemClick(mContext, dealerEntity, 1,
							clubSearchSource, getSearchType(), matchType);
				}
			});
			break;
		case VIEW_TYPE_CLUB:
			view.setBackgroundDrawable(SkinsUtil.getDrawable(mContext,
					"bg_list_item"));
			final ClubEntity club = (ClubEntity) base;
			holderClub.title.setText(club.getBbsName());
			holderClub.title.setTextColor(textColor06);
			holderClub.subTitle.setTextColor(textColor01);
			// The topic count is wrapped as "共" + count + "条帖子", so 35 gives "共35条帖子".
			holderClub.subTitle.setText("共" + club.getTopicCount() + "条帖子");
			holderClub.img.setImageDrawable(defaultDrawable);
			holderClub.img.setImageUrl(club.getImgUrl());
			break;
		case VIEW_TYPE_SPECIAL_LABEL:
			// Label colors are read from SkinsUtil on each bind rather than from the cached
			// fields. Label types 1, 2 and 3 append the article, topic or price-drop suffix to the
			// keyword; any other type sets no text.
			RecommendLabelEntity labelEntity = (RecommendLabelEntity) base;
			recommendLabelHolder.textView.setBackgroundColor(SkinsUtil.getColor(
					mContext, "bgcolor10"));
			recommendLabelHolder.textView.setTextColor(SkinsUtil.getColor(
					mContext, "textcolor03"));
			if (labelEntity.getLabelType() == 1) {
				recommendLabelHolder.textView.setText(labelEntity.getKeyword()
						+ "的相关文章");
			} else if (labelEntity.getLabelType() == 2) {
				recommendLabelHolder.textView.setText(labelEntity.getKeyword()
						+ "的相关帖子");
			} else if (labelEntity.getLabelType() == 3) {
				recommendLabelHolder.textView.setText(labelEntity.getKeyword()
						+ "降价信息");
			}
			break;
		case VIEW_TYPE_RECOMMEND_ARTICLE:
			view.setBackgroundDrawable(SkinsUtil.getDrawable(mContext,
					"bg_list_item"));
			final NewsEntity newsEntity = (NewsEntity) base;
			// Without a small picture the image is hidden with GONE, so it takes no space.
			// Otherwise the placeholder is set before the remote address.
			if (!TextUtils.isEmpty(newsEntity.getSmallpic())) {
				recommendArticleHolder.img.setVisibility(View.VISIBLE);
				recommendArticleHolder.img.setImageDrawable(defaultDrawable);
				recommendArticleHolder.img.setImageUrl(newsEntity.getSmallpic());
			} else {
				recommendArticleHolder.img.setVisibility(View.GONE);
			}
			recommendArticleHolder.title.setTextColor(textColor06);
			recommendArticleHolder.title.setText(Html.fromHtml(newsEntity
					.getTitle().trim()));
			recommendArticleHolder.date.setTextColor(textColor01);
			recommendArticleHolder.date.setText(newsEntity.getTime());
			recommendArticleHolder.type.setTextColor(textColor01);
			recommendArticleHolder.type.setText(newsEntity.getType());
			break;
		case VIEW_TYPE_RECOMMEND_TOPIC:
			view.setBackgroundDrawable(SkinsUtil.getDrawable(mContext,
					"bg_list_item"));
			final TopicEntity topicEntity = (TopicEntity) base;
			recommendTopicHolder.title.setTextColor(textColor06);
			recommendTopicHolder.title.setText(Html.fromHtml(topicEntity.getTitle()));
			recommendTopicHolder.clubType.setTextColor(textColor01);
			recommendTopicHolder.clubType.setText(topicEntity.getBbsName());
			recommendTopicHolder.date.setTextColor(textColor01);
			recommendTopicHolder.date.setText(topicEntity.getPostTopicDate());
			recommendTopicHolder.replyCount.setTextColor(textColor01);
			recommendTopicHolder.replyCount.setText(topicEntity.getReplyCounts()
					+ "回贴");
			// The elite label uses INVISIBLE rather than GONE, so it keeps its space whether or
			// not the topic is elite.
			if (topicEntity.getTopicType().equals("精")) {
				recommendTopicHolder.label.setVisibility(View.VISIBLE);
			} else {
				recommendTopicHolder.label.setVisibility(View.INVISIBLE);
			}
			break;
		case VIEW_TYPE_RECOMMEND_SALE:
			view.setBackgroundDrawable(SkinsUtil.getDrawable(mContext,
					"bg_list_item"));

			final SaleSpecEntity saleSeriesEntity = (SaleSpecEntity) base;

			recommendSaleHolder.topContainer.setBackgroundDrawable(SkinsUtil
					.getDrawable(mContext, "bg_list_item"));
			recommendSaleHolder.btnPhone.setBackgroundDrawable(SkinsUtil
					.getDrawable(mContext, "bg_list_item"));
			recommendSaleHolder.btnBuyCar.setBackgroundDrawable(SkinsUtil
					.getDrawable(mContext, "bg_list_item"));
			recommendSaleHolder.btnInquiry.setBackgroundDrawable(SkinsUtil
					.getDrawable(mContext, "bg_list_item"));

			// 车图片
			recommendSaleHolder.img.setImageDrawable(defaultDrawable);

			// 车名称颜色
			recommendSaleHolder.txtCarName.setTextColor(textColor06);
			// 车辆优惠后Money
			recommendSaleHolder.txtCurrentPrice.setTextColor(textColor07);
			// 车降多少钱
			recommendSaleHolder.txtDropPrice.setTextColor(textColor04);
			// 城市
			recommendSaleHolder.txtDealerCity.setTextColor(textColor03);
			// 经销商
			recommendSaleHolder.txtDealerName.setTextColor(textColor03);
			// 交货范围
			recommendSaleHolder.txtRange.setTextColor(textColor03);
			// 库存信息
			recommendSaleHolder.txtInventoryState.setTextColor(textColor03);
			// 城市背景颜色
			recommendSaleHolder.txtDealerCity.setBackgroundColor(bgcolor03);
			// 经销商背景颜色
			recommendSaleHolder.txtDealerName.setBackgroundColor(bgcolor03);
			// 交货范围背景颜色
			recommendSaleHolder.txtRange.setBackgroundColor(bgcolor03);
			// 库存信息背景颜色
			recommendSaleHolder.txtInventoryState.setBackgroundColor(bgcolor03);

			// 电话、立即购车、询价文字颜色
			recommendSaleHolder.btnPhone.setTextColor(textColor02);
			recommendSaleHolder.btnBuyCar.setTextColor(textColor02);
			recommendSaleHolder.btnInquiry.setTextColor(textColor02);

			// 分隔栏背景颜色
			recommendSaleHolder.seg1.setBackgroundColor(bgColor04);
			recommendSaleHolder.seg2.setBackgroundColor(bgColor04);
			recommendSaleHolder.seg3.setBackgroundColor(bgColor04);

			// All three buttons share saleOnClickListener, and the offer travels in each button's
			// tag. The tag is reset on every bind, so a recycled row reports its current offer.
			recommendSaleHolder.btnPhone.setTag(saleSeriesEntity);
			recommendSaleHolder.btnPhone
					.setOnClickListener(saleOnClickListener);
			recommendSaleHolder.btnBuyCar.setTag(saleSeriesEntity);
			recommendSaleHolder.btnBuyCar
					.setOnClickListener(saleOnClickListener);
			recommendSaleHolder.btnInquiry.setTag(saleSeriesEntity);
			recommendSaleHolder.btnInquiry
					.setOnClickListener(saleOnClickListener);

			recommendSaleHolder.img.setImageUrl(saleSeriesEntity.getPicUrl());

			// The drop is the suggested price minus the dealer price: "15.98" and "14.50" give
			// 1.48, shown as "降1.48万". An empty or non-numeric price is caught and leaves 0.0,
			// shown as "降0.00万". The dealer price text is still shown with "万" appended either
			// way.
			String dealerPrice = saleSeriesEntity.getDealerPrice();
			String suggestPrice = saleSeriesEntity.getSuggestPrice();
			double reducePrice = 0.0;
			try {
				reducePrice = Double.parseDouble(suggestPrice)
						- Double.parseDouble(dealerPrice);
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
			String result = String.format("%.2f", reducePrice);

			recommendSaleHolder.txtCarName.setText(saleSeriesEntity
					.getSeriesName() + " " + saleSeriesEntity.getName());
			recommendSaleHolder.txtCurrentPrice.setText(dealerPrice + "万");
			recommendSaleHolder.txtDropPrice.setText("降" + result + "万");

			// With a dealer price, the buy button is enabled with one color and icon; without one,
			// it is disabled with textcolor01 and a different icon. The click handler checks the
			// same emptiness before acting.
			if (!TextUtils.isEmpty(dealerPrice)) {
				recommendSaleHolder.btnBuyCar.setEnabled(true);
				recommendSaleHolder.btnBuyCar.setTextColor(mContext
						.getResources().getColor(2131099688));
				recommendSaleHolder.btnBuyCar
						.setCompoundDrawablesWithIntrinsicBounds(mContext
								.getResources().getDrawable(2130837688),
								null, null, null);
			} else {
				recommendSaleHolder.btnBuyCar.setEnabled(false);
				recommendSaleHolder.btnBuyCar.setTextColor(SkinsUtil.getColor(
						mContext, "textcolor01"));
				recommendSaleHolder.btnBuyCar
						.setCompoundDrawablesWithIntrinsicBounds(mContext
								.getResources().getDrawable(2130837689),
								null, null, null);
			}

			// getDealer must return a dealer, whose city and short name fill the two tag views
			// below.
			final SaleDealerEntity saleDealerEntity = saleSeriesEntity
					.getDealer();

			final String dealerCity = saleDealerEntity.getCity();
			String dealerName = saleDealerEntity.getShortName();

			recommendSaleHolder.txtDealerCity.setText(dealerCity);
			recommendSaleHolder.txtDealerName.setText(dealerName);

			// The delivery range is shown only when present and is hidden with GONE otherwise.
			if (!TextUtils.isEmpty(saleSeriesEntity.getOrderrange())) {
				recommendSaleHolder.txtRange.setText(saleSeriesEntity
						.getOrderrange());
				recommendSaleHolder.txtRange.setVisibility(View.VISIBLE);
			} else {
				recommendSaleHolder.txtRange.setVisibility(View.GONE);
			}

			// For 24-hour dealers the button reads "立即拨打24h". The span shrinks characters 4 to 6,
			// "24h", to 8dp: end index 7 is exclusive, and true selects dip units. Other dealers
			// get back the layout's original text saved in phoneText.
			if (saleDealerEntity.isIs24hr()) {
				SpannableString msp = new SpannableString("立即拨打24h");
				msp.setSpan(new AbsoluteSizeSpan(8, true), 4, 7,
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				recommendSaleHolder.btnPhone.setText(msp);
			} else {
				recommendSaleHolder.btnPhone.setText(recommendSaleHolder.phoneText);
			}
			break;
		case VIEW_TYPE_RECOMMEND_MORE:
			RecommendMoreEntity recommendMoreEntity = (RecommendMoreEntity) base;
			// Types 1, 2 and 3 choose the article, topic or price-drop wording. The background is
			// set on the inner view found at inflation, not on the row root.
			if (recommendMoreEntity.getMoreType() == 1) {
				recommendMoreHolder.textView.setText("查看更多相关文章");
			} else if (recommendMoreEntity.getMoreType() == 2) {
				recommendMoreHolder.textView.setText("查看更多相关帖子");
			} else if (recommendMoreEntity.getMoreType() == 3) {
				recommendMoreHolder.textView.setText("查看更多相关降价");
			}
			recommendMoreHolder.view.setBackgroundDrawable(SkinsUtil
					.getDrawable(mContext, "bg_list_item"));
			break;
		case VIEW_TYPE_RECOMMEND_SEERIES:
			view.setBackgroundDrawable(SkinsUtil.getDrawable(mContext,
					"bg_list_item"));
			// Binds like the recommended article row but without the image, which this type's
			// holder does not have.
			final NewsEntity newsEntity2 = (NewsEntity) base;
			recommendArticleHolder.title.setTextColor(textColor06);
			recommendArticleHolder.title.setText(Html.fromHtml(newsEntity2
					.getTitle().trim()));
			recommendArticleHolder.date.setTextColor(textColor01);
			recommendArticleHolder.date.setText(newsEntity2.getTime());
			recommendArticleHolder.type.setTextColor(textColor01);
			recommendArticleHolder.type.setText(newsEntity2.getType());
			break;
		}
		return view;
	}

	/**
	 * Shared by the phone, buy and inquiry buttons of every price-drop row. It reads the offer
	 * from the clicked view's tag, so it depends on getView having set that tag first.
	 */
	private View.OnClickListener saleOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			final SaleSpecEntity saleSeriesEntity = (SaleSpecEntity) v.getTag();

			// The case ids are the same ones used to find btnPhone, btnBuyCar and btnInquiry in
			// getView; changing a button's id means changing it in both places.
			switch (v.getId()) {
			case 2131364777:
				// The dealer number becomes a tel URI for the call intent, while the confirmation
				// dialog shows the plain number.
				final String phoneNumber = "tel://"
						+ saleSeriesEntity.getDealer().getPhone();
				/* 立即拨打 */
				// 电话ums
				UmsParams umsParams = generatePVEventForCall(phoneNumber,
						saleSeriesEntity.getDealer().getDealerId(),
						saleSeriesEntity.getSeriesId(),
						saleSeriesEntity.getSpecId());
				// This first event is posted as soon as the phone button is tapped, before the
				// user confirms the call.
				UmsAnalytics.postEventWithParams(
						"market_clue_phone_root_composite_search_result",
						umsParams);

				// Confirmation dialog with "取消" on one side and "呼叫" on the other. Only the RITHT
				// choice places the call; any other choice does nothing.
				ViewUtils
						.showDialogPrompt(mContext, saleSeriesEntity
								.getDealer().getPhone(), "取消", "呼叫",
								new ViewUtils.PromptListener() {
									@Override
									public void onClick(ViewUtils.CLICK_LISTENER which) {
										switch (which) {
										case RITHT:
											try {
												// ACTION_CALL dials directly. Without the call
												// permission the dialer opens with the number; any
												// other failure is printed. Either way the second
												// event is skipped.
												Intent phoneIntent = new Intent(
														Intent.ACTION_CALL);
												// With FLAG_ACTIVITY_SINGLE_TOP, an instance of the
												// target activity already at the top of the task
												// receives the intent instead of a new one being
												// created.
												phoneIntent
														.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
												phoneIntent.setData(Uri
														.parse(phoneNumber));

												mContext.startActivity(phoneIntent);

												String phone = phoneNumber;
												String dealId = saleSeriesEntity
														.getDealer()
														.getDealerId();
												String seriesId = saleSeriesEntity
														.getSeriesId();
												String specId = saleSeriesEntity
														.getSpecId();

												// 电话ums
												UmsParams umsParams = generatePVEventForCall(
														phone, dealId,
														seriesId, specId);
												UmsAnalytics
														.postEventWithParams(
																"market_clue_phone_twice_root_composite_search_result",
																umsParams);
											} catch (SecurityException e) {
												mContext.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse(phoneNumber)));
											} catch (Exception e) {
												e.printStackTrace();
											}
											break;
										default:
											break;
										}
									}
								}).show();
				break;
			case 2131364775:
				// 购车计算器
				if (!TextUtils.isEmpty(saleSeriesEntity.getDealerPrice())) {
					double dealerPrice = Double.parseDouble(saleSeriesEntity
							.getDealerPrice()) * 10000;
					long inputPrice = (long) dealerPrice;
					if (inputPrice != 0) {
						// Page selector 7 and the extras below are passed to
						// OwnerSubDetailActivity. The spec name repeats the "series spec" text
						// shown on the row, and inputPrice carries the converted whole-unit price.
						Intent intent = new Intent(mContext,
								OwnerSubDetailActivity.class);
						intent.putExtra("pageTo", 7);
						intent.putExtra("specName",
								saleSeriesEntity.getSeriesName() + " "
										+ saleSeriesEntity.getName()); // 车型名称
						intent.putExtra("specId", saleSeriesEntity.getSpecId()); // 车款id
						intent.putExtra("seriesId",
								saleSeriesEntity.getSeriesId());
						intent.putExtra("inputPrice", inputPrice); // 车商报价
						mContext.startActivity(intent);
					}
					UMengConstants
							.addUMengCount(
									"v405_calculator_source",
									"购车计算器来源-综合搜索降价内容");

				}
				break;
			case 2131364779:
				// Opens the inquiry page with page selector 3 and fixed source extras. The series
				// name and dealer id are sent as empty strings, while the series and spec ids come
				// from the offer. It then adds a count through UMengConstants and posts a UMS
				// event.
				Intent intent = new Intent(mContext, SaleSubActivity.class);
				intent.putExtra("pageTo", 3);
				intent.putExtra("EID", "3|1412009|58|0|200075|300000");
				intent.putExtra("inquiry_from", 7);
				intent.putExtra("inquiry_type", 2); // 询价类型
				intent.putExtra("series_id", saleSeriesEntity.getSeriesId()); // 车型id
				intent.putExtra("series_name", ""); // 车型名称
				intent.putExtra("spec_id", saleSeriesEntity.getSpecId()); // 车款id
				intent.putExtra("spec_name", saleSeriesEntity.getName()); // 车款名称
				intent.putExtra("dealer_id", ""); // 经销商id
				mContext.startActivity(intent);
				UMengConstants
						.addUMengCount(
								"v400_other_saleKey",
								"询价来源-综合搜索降价内容");
				UmsAnalytics
						.postEventWithUserIdParams("market_clue_enquiry_root_composite_search");
				break;
			}
		}

		/**
		 * 封装电话搜索events
		 */
		private UmsParams generatePVEventForCall(String phone400,
				String dealerid, String seriesid, String specid) {
			// Builds the four-field parameter set used by both call events. Each put also passes
			// the numbers 1, 2, 4 and 5 unchanged.
			UmsParams umsParams = new UmsParams();
			umsParams.put("phone400", phone400, 1);
			umsParams.put("dealerid", dealerid, 2);
			umsParams.put("seriesid", seriesid, 4);
			umsParams.put("specid", specid, 5);
			return umsParams;
		}
	};

	/*********************************
	 * holder
	 *******************************/
	static class HeadFootHolder {
		/**
		 * Shared by the "more" rows and the search header rows, whose two layouts place the text
		 * under different ids.
		 */
		public TextView txt;
	}

	static class NewsHolder {
		/**
		 * Used by news and video rows. Only video rows fill img, and only news rows fill imgType,
		 * hasPic, type and subTitle, so these fields stay null for the other type.
		 */
		public AHDesignTextView label;
		public ImageView imgType;
		public ImageView hasPic;
		public TextView count;
		public TextView type;
		public TextView title;
		public TextView subTitle;
		public TextView date;
		public RemoteImageView img;
	}

	static class SeriesHolder {
		/**
		 * Views of the full series card; every field is looked up at inflation.
		 */
		public RemoteImageView img;
		public TextView seriesName;
		public TextView imgCount;
		public TextView price;
		public StarsLayout stars;
		public TextView koubeiScore;
		public TextView koubeiCount;
		public TextView tvDealer;
		public TextView configTv;
		public TextView clubTv;
	}

	static class SeriesListHolder {
		/**
		 * Shared by the image-series list type, which leaves img null, and the series type, which
		 * finds all four views.
		 */
		public RemoteImageView img;
		public TextView subName;
		public TextView name;
		public TextView price;
	}

	static class DealerHolder {
		/**
		 * Cached views of a dealer row. These holders are nested in the adapter, so getView can
		 * reach their private fields.
		 */
		private TextView phone400;
		private TextView address;
		private TextView name;
	}

	static class ClubHolder {
		/**
		 * Forum row: name, topic count and icon.
		 */
		private TextView title;
		private TextView subTitle;
		private RemoteImageView img;
	}

	static class PicHolder {
		/**
		 * Serves two layouts. The recommendation layout fills every field, while the picture-set
		 * layout fills only img1 to img3 and title, leaving the names, prices and layouts null.
		 */
		public RemoteImageView img1;
		public TextView seriesName1;
		public TextView price1;
		public RemoteImageView img2;
		public TextView seriesName2;
		public TextView price2;
		public RemoteImageView img3;
		public TextView seriesName3;
		public TextView price3;
		public TextView title;
		public View layout1;
		public View layout2;
		public View layout3;
	}

	// 相关信息类型：文章，帖子，降价

	static class RecommendLabelHolder {
		/**
		 * Label text for the article, topic or price-drop sections.
		 */
		private TextView textView;
	}

	// 相关文章
	static class RecommendArticleHolder {
		/**
		 * Used by recommended article rows and recommended series rows; img is looked up only for
		 * articles.
		 */
		private RemoteImageView img;
		private TextView title;
		private TextView type;
		private TextView date;
	}

	// 相关帖子
	static class RecommendTopicHolder {
		private TextView title;
		private TextView clubType;
		private TextView date;
		private TextView replyCount;
		/**
		 * The elite marker, made visible or invisible for each topic.
		 */
		private TextView label;
	}

	// 相关降价
	static class RecommendSaleHolder {

		/**
		 * The container and the three separators are recolored on each bind.
		 */
		private View topContainer;

		private View seg1;
		private View seg2;
		private View seg3;

		private RemoteImageView img;
		private TextView txtCarName;
		private TextView txtCurrentPrice;
		private TextView txtDropPrice;
		private TextView txtDealerCity;
		private TextView txtDealerName;
		private TextView txtRange;
		private TextView txtInventoryState;

		private TextView btnPhone;
		/**
		 * The layout's original phone text, used to undo the 24-hour span when the row is rebound.
		 */
		private CharSequence phoneText;
		private TextView btnBuyCar;
		private TextView btnInquiry;

	}

	// 查看更多
	static class RecommendMoreHolder {
		private TextView textView;
		/**
		 * The inner container that receives the list background; textView carries the "more"
		 * wording.
		 */
		private View view;
	}

}
