/*
 * Routes taps on search-result list items to the matching screen, records analytics for them, and
 * holds a few small click helpers. onSearchItemClick reads the item's view type, casts it to the
 * matching entity class, and starts an activity through an Intent or a screen's invoke method.
 * When fromType is 0 it then posts a composite_search_result_item event whose parameters come from
 * generatePVEventForSearchMulti. Picture taps go through picSelect, which fetches the series'
 * pictures on an AsyncTask and opens the viewer via skipPicContentActivity; the static
 * threadIsRunning flag blocks new fetches while one is pending. Phone taps pass through a confirm
 * dialog before dialing, and isFastDoubleClick keeps one shared last-click timestamp.
 */
package com.miravex.autohome.common.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.miravex.autohome.business.PictureContentActivity;
import com.miravex.autohome.business.article.bean.ImgCate;
import com.miravex.autohome.business.article.bean.NewsEntity;
import com.miravex.autohome.business.article.ui.activity.ArticlePageActivity;
import com.miravex.autohome.business.car.bean.CarPicsResultEntity;
import com.miravex.autohome.business.car.bean.SeriesEntity;
import com.miravex.autohome.business.car.bean.SpecEntity;
import com.miravex.autohome.business.car.dataService.request.CarRequestManager;
import com.miravex.autohome.business.car.ui.activity.CarFilterListActivity;
import com.miravex.autohome.business.car.ui.activity.CarTransitActivity;
import com.miravex.autohome.business.car.ui.activity.SpecMainActivity;
import com.miravex.autohome.business.club.bean.ClubEntity;
import com.miravex.autohome.business.club.bean.ImageEntity;
import com.miravex.autohome.business.club.bean.TopicEntity;
import com.miravex.autohome.business.club.ui.activity.TopicPageActivity;
import com.miravex.autohome.business.sale.bean.SaleDealerEntity;
import com.miravex.autohome.business.sale.bean.SaleSpecEntity;
import com.miravex.autohome.business.sale.ui.activity.SaleSubActivity;
import com.miravex.autohome.business.search.bean.ConditionEntity;
import com.miravex.autohome.business.search.bean.ImageStoreEntity;
import com.miravex.autohome.business.search.bean.RecommendMoreEntity;
import com.miravex.autohome.business.search.bean.SearchMoreEntity;
import com.miravex.autohome.business.search.ui.activity.SearchActivity;
import com.miravex.autohome.car.ui.SeriesMainActivity;
import com.miravex.autohome.common.Exception.ApiException;
import com.miravex.autohome.common.bean.BaseEntity;
import com.miravex.autohome.common.constant.UMengConstants;
import com.miravex.autohome.common.ums.UmsAnalytics;
import com.miravex.autohome.common.ums.UmsParams;
import com.miravex.autohome.common.view.commonBrowser.BuiltinActivity;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * 各种点击处理
 */
public class ClickUtil {
	
	/**
	 * Set in onPreExecute and cleared in onPostExecute. While it is true, picSelect ignores taps.
	 * It is static, so it is shared by every screen using this class.
	 */
	public static boolean threadIsRunning = false;//图片请求线程是否在执行
	
	/**
	 * 点击的子类型默认为浏览     
	 */
	public final static int SEARCH_CLICK_SUBTYPE_BROWER = 100;
	/**
	 * 点击的子类型为联系      
	 */
	public final static int SEARCH_CLICK_SUBTYPE_CALL = 101;
	/**
	 * 点击的子类型为车系详情      
	 */
	public final static int SEARCH_CLICK_SUBTYPE_SERIES_DETAIL = 102;
	/**
	 * 点击的子类型为帖子      
	 */
	public final static int SEARCH_CLICK_SUBTYPE_TOPIC = 103;
	public final static int SEARCH_CLICK_SUBTYP_REPUTATION = 104;
	
	/**
	 * 对搜索列表点击进行处理，并做统计处理
	 * 
	 * @param context
	 * @param entity 被点击的列表项
	 * @param subType 点击的子类型
	 * @param source 决定帖子页的来源类型
	 * @param fromType 为0时上报综合搜索统计
	 * @param boxId 统计中的boxid
	 */
	public static void onSearchItemClick(Context context, Object entity, int subType, boolean source , int fromType , int boxId) {
		// Throws ClassCastException if the item is not a BaseEntity. Each case casts again to a
		// concrete class, so an item's view type and class must agree or the cast fails.
		BaseEntity base = (BaseEntity)entity;
		switch (base.getViewType()) {
			case 0:
				SeriesEntity series = (SeriesEntity)base;
				// subType picks the tapped area of a series card: 0 opens the overview, 1 the
				// parameters, 2 the forum, 3 the series info. Other values do nothing.
				switch (subType) {
				case 0://点击车系跳转
					UMengConstants.addUMengCount("v420_multiSearch", 
							"综合搜索-车系内容-进车系综述页");
					SeriesMainActivity.invoke(context, series, false, "");
					// In this card only the overview tap posts the search event, with the series
					// id as objectid.
					if(fromType == 0){
						SeriesEntity seriesItem = series;
						UmsAnalytics.postEventWithParams("composite_search_result_item", generatePVEventForSearchMulti(String.valueOf(UmsAnalytics.getUserId()),
								 String.valueOf(boxId), String.valueOf(base.getBlockposition()), String.valueOf(seriesItem.getSeriesId()),seriesItem.getKeyword()));
					}
					break;
				case 1://点击参配跳转
					UMengConstants.addUMengCount("v420_multiSearch", 
							"综合搜索-车系内容-参数配置");
					CarTransitActivity.invoke(context, series.getSeriesId(), series.getHotspecid(), series.getHotSpecName(), series.getName());
					break;
				case 2://点击论坛入口跳转
					UMengConstants.addUMengCount("v420_multiSearch", 
							"综合搜索-车系内容-论坛");
					// Forum entry: transit mode 3 with topic-list key 0 and a ClubEntity built
					// from the series, typed "c".
					Intent intentCar = new Intent(context, CarTransitActivity.class);
					intentCar.putExtra("TRANSIT_FROM", 3);
					intentCar.putExtra("M_FROM_TOPICLIST_KEY", 0);
					ClubEntity clubEntity = new ClubEntity();
					// The bbs id is copied as is, so 0 stays 0. The name falls back to "" when
					// null or empty, so the club never carries a null name.
					if(series.getBbsId() != 0){
						clubEntity.setBbsId(series.getBbsId());
					}else{
						clubEntity.setBbsId(0);
					}
					if(!TextUtils.isEmpty(series.getName())){
						clubEntity.setBbsName(series.getName());
					}else{
						clubEntity.setBbsName("");
					}
					clubEntity.setBbsType("c");
					clubEntity.setFirstLetter(null);
					clubEntity.setId(0);
					clubEntity.setType(0);
					intentCar.putExtra("clubinfo", clubEntity);
					context.startActivity(intentCar);
					break;
				case 3://点击车系信息跳转
					// Mode 1 hands the whole series to the transit screen.
					Intent mIntent = new Intent(context, CarTransitActivity.class);
					mIntent.putExtra("TRANSIT_FROM", 1);
					mIntent.putExtra("M_FROM_OVERVER_DATA_KEY", series);
					context.startActivity(mIntent);
					break;
				default:
					break;
				}
				break;
			case 3:
				SearchMoreEntity more = (SearchMoreEntity)base;
				// jumpViewType picks the target: 7 opens the picture list, 5 opens the series
				// overview, 6 opens the filter list with the item's conditions. Any other value
				// opens nothing, but the event below is still posted.
				if (more.getJumpViewType() == 7) {
					//图片项查看更多，点击进入车系图片列表
					UMengConstants.addUMengCount("v420_multiSearch", 
							"综合搜索-车图片-查看更多");
					SeriesEntity seriesItem = more.getmSeriesEntity();
					Intent carPicsIntent = new Intent(context, CarTransitActivity.class);
					carPicsIntent.putExtra("TRANSIT_FROM", 8);
					carPicsIntent.putExtra("M_FROM_KEY", 0);
					carPicsIntent.putExtra("M_FROM_OVERVIEW_DATA", seriesItem);
					// The title is the series name plus "图片"; for a name "X" it becomes "X图片".
					String title = new StringBuilder(String.valueOf(seriesItem.getName())).append("图片").toString();
					carPicsIntent.putExtra("M_FROM_TITLE_KEY", title);
					context.startActivity(carPicsIntent); 
				} else if (more.getJumpViewType() == 5) {
					//车型内容点击查看更多，点击进入车系综述页
					UMengConstants.addUMengCount("v420_multiSearch", 
							"综合搜索-车型内容-查看更多");
					SeriesEntity seriesItem = more.getmSeriesEntity();
					SeriesMainActivity.invoke(context, seriesItem, false, "");
				} else if (more.getJumpViewType() == 6) {
					List<ConditionEntity> conditions = more.getConditionList();
					CarFilterListActivity.invoke(context, conditions);
				}
				if(fromType == 0){
					// Branch 6 need not carry a series, so the keyword is read only when the
					// series exists and falls back to "". No objectid is sent.
					SeriesEntity seriesItem = more.getmSeriesEntity();
					 UmsAnalytics.postEventWithParams("composite_search_result_item", generatePVEventForSearchMulti(String.valueOf(UmsAnalytics.getUserId()),
							 String.valueOf(boxId), String.valueOf(base.getBlockposition()), null, (seriesItem!=null && !TextUtils.isEmpty(seriesItem.getKeyword()))?seriesItem.getKeyword():""));
				}
				break;
			case 4:
				ImageStoreEntity imgStore = (ImageStoreEntity)base;
				// subType 1, 2 and 3 are the left, middle and right pictures and map to viewer
				// positions 0, 1 and 2. Counters are recorded even if picSelect ignores the tap.
				switch (subType) {
				case 1://左侧图片点击，进入大图
					picSelect(context, subType, imgStore, 0);
					UMengConstants.addUMengCount("v420_multiSearch", 
							"综合搜索-车图片-进入读图模式");
					break;
				case 2://中间图片点击，进入大图
					picSelect(context, subType, imgStore, 1);
					UMengConstants.addUMengCount("v420_multiSearch", 
							"综合搜索-车图片-进入读图模式");
					break;
				case 3://右侧图片点击，进入大图
					picSelect(context, subType, imgStore, 2);
					UMengConstants.addUMengCount("v420_multiSearch", 
							"综合搜索-车图片-进入读图模式");
					break;
				default:
					break;
				}
				break;
			case 6:
				if(base instanceof NewsEntity){
					addUmengForSearchComposite(fromType);
					NewsEntity news = (NewsEntity)base;
					// mediaType must be non-null. "1" opens an article, "2" a commentary page, "5"
					// a topic. Any other value opens nothing, though the counters above still
					// count.
					if(news.getMediaType().equals("1")) {//看要闻页面
						if (fromType == 0) {
							UMengConstants.addUMengCount("v420_multiSearch",
									"综合搜索-文章点击");
						}
						UMengConstants.addUMengCount("v425_article_articlePageFrom",
								"文章-来源-搜索");
						ArticlePageActivity.invork(context, 1, news, 0);
					} else if (news.getMediaType().equals("2")) {//看说客页面
						if (fromType == 0) {
							UMengConstants.addUMengCount("v420_multiSearch", "综合搜索-说客点击");
						}
						ArticlePageActivity.invork(context, 2, news, 0);
					} else if(news.getMediaType().equals("5")){//开始一个帖子页面
						topicPageForUmeng(fromType);
						// A TopicEntity is built from the news fields. The news id serves as both
						// id and topicId, and jumpPage serves as the bbs id.
						TopicEntity topicEntity = new TopicEntity();
						topicEntity.setId(news.getId());
						topicEntity.setTitle(news.getTitle());
						topicEntity.setImgUrl(news.getSmallpic());
						topicEntity.setLastReplyDate(news.getTime());
						topicEntity.setTopicId(news.getId());
						topicEntity.setBbsType(news.getType());
						topicEntity.setBbsName(news.getIndexdetail());
						topicEntity.setPostUserName("");
						// parseInt throws NumberFormatException on a null or non-numeric reply
						// count, which stops the method before the topic page opens.
						topicEntity.setReplyCounts(Integer.parseInt(news.getReplycount()));
						topicEntity.setBbsId(news.getJumpPage());
						// source true passes 3 and false passes 8 as the topic page's origin.
						TopicPageActivity.invoke(context, topicEntity, source?3:8, false);
					}
				} else if (base instanceof TopicEntity) {//开始一个帖子页面
					topicPageForUmeng(fromType);
					addUmengForSearchComposite(fromType);
					TopicEntity topicEntity = (TopicEntity)base;
					TopicPageActivity.invoke(context, topicEntity, source?3:8, false);
				}
				// In this case, and in case 7, the event is posted without the parameter set the
				// other cases attach.
				if (fromType == 0) {
					UmsAnalytics.postEvent("composite_search_result_item");
				}
				break;
			case 7:
				// Any item that is not a NewsEntity is treated as a TopicEntity here.
				if(base instanceof NewsEntity){
					videoPageForUmeng(fromType);
					addUmengForSearchComposite(fromType);
					NewsEntity news= (NewsEntity)base;
					ArticlePageActivity.invork(context, 3, news, 0);
				}else{
					topicPageForUmeng(fromType);
					addUmengForSearchComposite(fromType);
					TopicEntity topicE = (TopicEntity)base;
					TopicPageActivity.invoke(context, topicE, source?3:8, false);
				}
				if (fromType == 0) {
					UmsAnalytics.postEvent("composite_search_result_item");
				}
				break;
			case 8:
				UMengConstants.addUMengCount("v420_multiSearch", "综合搜索-相关推荐");
				ImageStoreEntity imgstore = (ImageStoreEntity)base;
				// subType 1 to 3 selects image subType - 1 and must not exceed the list size. With
				// 2 images and subType 3 nothing opens and no event is posted, though the counter
				// above was already recorded.
				if (subType >= 1 && subType <=3 && subType <= imgstore.getImgs().size()){
					ImageEntity imgEntity = imgstore.getImgs().get(subType - 1);
					// Only id, name and low price are copied into a fresh SeriesEntity for the
					// overview screen.
					SeriesEntity seriesEntity = new SeriesEntity();
					seriesEntity.setSeriesId(imgEntity.getSeriesId());
					seriesEntity.setName(imgEntity.getSeriesname());
					seriesEntity.setPricebetween(imgEntity.getLowPrice());
					SeriesMainActivity.invoke(context, seriesEntity, false, "");
					if(fromType == 0){
						 UmsAnalytics.postEventWithParams("composite_search_result_item", generatePVEventForSearchMulti(String.valueOf(UmsAnalytics.getUserId()),
								 String.valueOf(boxId), String.valueOf(base.getBlockposition()), null, seriesEntity.getKeyword()));
					}
				}
				break;
			case 9:
				topicPageForUmeng(fromType);
				addUmengForSearchComposite(fromType);
				TopicEntity entityTopic = (TopicEntity)base;
				TopicPageActivity.invoke(context, entityTopic, source?3:8, false);
				if(fromType == 0){
					 UmsAnalytics.postEventWithParams("composite_search_result_item", generatePVEventForSearchMulti(String.valueOf(UmsAnalytics.getUserId()),
							 String.valueOf(boxId), String.valueOf(base.getBlockposition()), String.valueOf(entityTopic.getTopicId()), entityTopic.getKeyword()));
				}
				break;
			case 10:
				// View type 10 serves both series and spec items. For a series, the counter label
				// depends on isFilter.
				if(base instanceof SeriesEntity){
					SeriesEntity seriesItem = ((SeriesEntity) base);
					String keyword = seriesItem.getKeyword();
					SeriesMainActivity.invoke(context, seriesItem, false, "");
					if(seriesItem.isFilter()){
						UMengConstants.addUMengCount("v420_multiSearch", 
								"综合搜索-找车搜索词-进车系综述页");
					}else{
						UMengConstants.addUMengCount("v420_multiSearch", 
								"综合搜索-品牌内容-进车系综述页");
					}
					if(fromType == 0){
						 UmsAnalytics.postEventWithParams("composite_search_result_item", generatePVEventForSearchMulti(String.valueOf(UmsAnalytics.getUserId()),
								 String.valueOf(boxId), String.valueOf(base.getBlockposition()), null, keyword));
					}
				}
				else if(base instanceof SpecEntity){
					SpecEntity spec = (SpecEntity)base;
					String keyword = spec.getKeyword();
					UMengConstants.addUMengCount("v420_multiSearch", 
							"综合搜索-车型内容-进车型页");
					SpecMainActivity.invoke(context, spec, false, 0);
					if(fromType == 0){
						 UmsAnalytics.postEventWithParams("composite_search_result_item", generatePVEventForSearchMulti(String.valueOf(UmsAnalytics.getUserId()),
								 String.valueOf(boxId), String.valueOf(base.getBlockposition()), null, keyword));
					}
				}
				break;
			case 11:
				// Only subType 1 dials, through the confirm dialog. The event below is posted for
				// any subType.
				switch (subType) {
				case 1:
					UMengConstants.addUMengCount("v400_other_saleKey", "电话来源-综合搜索结果");
					SaleDealerEntity salFinActAroundDeterEntity = (SaleDealerEntity)base;
					// false keeps the current page open after the call starts.
					openCaller(context,salFinActAroundDeterEntity.getPhone(), false);
					break;

				default:
					break;
				}
				if(fromType == 0){
					SaleDealerEntity dealerEntity = (SaleDealerEntity)base;
					 UmsAnalytics.postEventWithParams("composite_search_result_item", generatePVEventForSearchMulti(String.valueOf(UmsAnalytics.getUserId()),
							 String.valueOf(boxId), String.valueOf(base.getBlockposition()), null, dealerEntity.getKeyword()));
				}
				break;
			case 12:
				UMengConstants.addUMengCount("v420_clubSearch", 
						"论坛搜索-相关论坛-点击进论坛");
				ClubEntity clubEntity = (ClubEntity)base;
				// Forum search uses transit mode 3 like the series forum entry, but with
				// topic-list key 1 and the tapped club itself.
				Intent mIntent = new Intent(context, CarTransitActivity.class);
				mIntent.putExtra("TRANSIT_FROM", 3);
				mIntent.putExtra("M_FROM_TOPICLIST_KEY", 1);
				mIntent.putExtra("clubinfo", clubEntity);
				context.startActivity(mIntent);
				break;
			case 13:
				SeriesEntity findCarSeries = (SeriesEntity) base;
				SeriesMainActivity.invoke(context, findCarSeries, false, "");
				break;
			// Types 15 and 19 share handling. Only mediaType "1" and "2" open a page, and the
			// event is posted in either case.
			case 15:
			case 19:
				NewsEntity news = (NewsEntity)base;
				if (news.getMediaType().equals("1")) {// 看要闻页面
					ArticlePageActivity.invork(context, 1, news, 0);
				} else if (news.getMediaType().equals("2")) {// 看说客页面
					ArticlePageActivity.invork(context, 2, news, 0);
				}
				if(fromType == 0){
					 UmsAnalytics.postEventWithParams("composite_search_result_item", generatePVEventForSearchMulti(String.valueOf(UmsAnalytics.getUserId()),
							 String.valueOf(boxId), String.valueOf(base.getBlockposition()), String.valueOf(news.getId()), news.getKeyword()));
				}
				break;
			case 16: 
				TopicPageActivity.invoke(context, (TopicEntity)base, source?3:8, false);
				if(fromType == 0){
					 UmsAnalytics.postEventWithParams("composite_search_result_item", generatePVEventForSearchMulti(String.valueOf(UmsAnalytics.getUserId()),
							 String.valueOf(boxId), String.valueOf(base.getBlockposition()), String.valueOf(((TopicEntity)base).getTopicId()), ((TopicEntity)base).getKeyword()));
				}
				break;
			case 17: // 降价快讯子页面
				SaleSpecEntity seriesEntity = (SaleSpecEntity) base;
				// A null item casts without error and is skipped here, so neither the page nor the
				// event happens.
				if (seriesEntity != null) {
					Intent intent = new Intent(context, SaleSubActivity.class);
					intent.putExtra("pageTo", 1);
					intent.putExtra("SALE_INFO_FROM", "3");
					Bundle bundle = new Bundle();
					bundle.putSerializable("mCurrentSaleSeries", seriesEntity);
					intent.putExtras(bundle);
					context.startActivity(intent);
					if(fromType == 0){
						 UmsAnalytics.postEventWithParams("composite_search_result_item", generatePVEventForSearchMulti(String.valueOf(UmsAnalytics.getUserId()),
								 String.valueOf(boxId), String.valueOf(base.getBlockposition()), null, seriesEntity.getKeyword()));
					}
				}
				break;
			case 18://查看更多
				RecommendMoreEntity recommendMoreEntity = (RecommendMoreEntity) base;
				// moreType 1 opens search tab 1 for articles and 2 opens tab 3 for posts. Type 3
				// opens the price-cut list with brand and spec ids fixed at "0" and the numeric
				// ids sent as strings.
				if(recommendMoreEntity.getMoreType() == 1){//文章
					SearchActivity.invoke(context, false, 1, recommendMoreEntity.getKeyword(),null, 0, false);
					UMengConstants.addUMengCount("v420_multiSearch", 
							"综合搜索-文章内容-查看更多");
				}else if(recommendMoreEntity.getMoreType() == 2){//帖子
					SearchActivity.invoke(context, false, 3, recommendMoreEntity.getKeyword(),null, 0, false); 
					UMengConstants.addUMengCount("v420_multiSearch", 
							"综合搜索-帖子内容-查看更多");
				}else if (recommendMoreEntity.getMoreType() == 3) {//降价快讯
					Intent intentSale = new Intent();
					intentSale.setClass(context, SaleSubActivity.class);
					intentSale.putExtra("pageTo", 4);
					intentSale.putExtra("brand_id", "0");
					intentSale.putExtra("brand_name", recommendMoreEntity.getBrandName());
					intentSale.putExtra("series_id", recommendMoreEntity.getSeriesId()+"");
					intentSale.putExtra("series_name", recommendMoreEntity.getSeriesName());
					intentSale.putExtra("spec_id", "0");
					intentSale.putExtra("city_id", recommendMoreEntity.getCityId()+"");
					intentSale.putExtra("city_name", recommendMoreEntity.getCityName());
					context.startActivity(intentSale);
					UMengConstants.addUMengCount("v420_multiSearch", 
							"综合搜索-降价内容-查看更多");
				}else{
					// This break leaves the outer switch, so an unknown moreType also skips the
					// event below.
					break;
				}
				if(fromType == 0){
					 UmsAnalytics.postEventWithParams("composite_search_result_item", generatePVEventForSearchMulti(String.valueOf(UmsAnalytics.getUserId()),
							 String.valueOf(boxId), String.valueOf(base.getBlockposition()), null, recommendMoreEntity.getKeyword()));
				}
				break;
			default:
				break;
		}
	}

	/**
	 * Counts the related-search label only for the composite search.
	 */
	private static void addUmengForSearchComposite(int fromType) {
		if(fromType == 0){
			UMengConstants.addUMengCount("v420_multiSearch", 
					"综合搜索-相关搜索");
		}
	}

	/**
	 * Fetches the tapped series' pictures off the main thread and then opens the viewer. A tap
	 * made while a fetch is pending is dropped.
	 */
	private static void picSelect(final Context context, final int subType, final ImageStoreEntity imgStore, final int position) {
		if(!threadIsRunning){
			new AsyncTask<String, String, String>() {
				// These fields carry the fetch result from the background thread to onPostExecute.
				CarPicsResultEntity resultEntity = null;
				int seriesId = 0;
				@Override 
				protected void onPreExecute() {
					threadIsRunning = true;
				}

				@Override
				protected String doInBackground(String[] result) {
					// subType - 1 picks the tapped picture only to learn its series id. The list
					// must hold at least subType entries.
					ImageEntity img = imgStore.getImgs().get(subType - 1);
					seriesId = img.getSeriesId();

					try {
						// Only ApiException is caught and printed, which leaves resultEntity null
						// for the failure message.
						resultEntity = CarRequestManager.getInstance().getCarPics(context, null, seriesId,0,0,0,1
								,60,3,0,0);
					} catch (ApiException e) {
						e.printStackTrace();
					}
					return null;
				}

				@Override
				protected void onPostExecute(String result) {
					// The flag is cleared before branching, so a failed fetch still allows the
					// next tap to retry.
					threadIsRunning = false;
					if(resultEntity!=null){
						// position (0 to 2) indexes the freshly fetched picture list, not the
						// tapped store. If the request threw ApiException, resultEntity stays null
						// and nothing opens; a short message is shown instead.
						skipPicContentActivity(resultEntity, position,context);
					} else {
						Toast.makeText(context, "图片加载失败，请稍后重试", Toast.LENGTH_SHORT).show();
					}
				}

			}.execute("");

		}
	}

	/**
	 * Opens the picture viewer on one entry of the fetched list, passing that picture's ids,
	 * prefixes and the page count as extras.
	 */
	private static void skipPicContentActivity(CarPicsResultEntity imgStore, int position,Context context){
			
			// position must be below the fetched list's size, or get throws
			// IndexOutOfBoundsException.
			ImageEntity imageEntity = imgStore.getPicList().get(position);
			Intent intent = new Intent();
			intent.putExtra("reload", false);
			intent.putExtra("index",  position);
			intent.putExtra("pageindex", 0);
			intent.putExtra("specid", imageEntity.getSpecId());
			intent.putExtra("seriesid", imageEntity.getSeriesId());
			intent.putExtra("categoryid", imageEntity.getCategoryId());
			intent.putExtra("colorid", imageEntity.getColorId());
			intent.putExtra("carFromSix", false);
			intent.putExtra("smallprefix", imageEntity.getSmallPicPrefix());
			intent.putExtra("bigprefix", imageEntity.getBigPicPrefix());
			intent.putExtra("pagecount", imgStore.getPagecount());
			intent.putExtra("fromType", 4);
			intent.putExtra("categoryIndex", 0);
			intent.putExtra("carType", 2);
			intent.setClass(context,PictureContentActivity.class);
			context.startActivity(intent);
			UMengConstants.addUMengCount("v400_car_spec",
					"找车-车型页-图片-看大图");
		
	}

	/**
	 * Collects each image category's count, skipping index 0. For counts [10, 4, 6] it returns [4,
	 * 6].
	 */
	private static List<Integer> getPages(CarPicsResultEntity imgStore) {
		List<Integer> pages = new ArrayList<Integer>();
		List<ImgCate> imgCates = imgStore.getImgCates();
		for (int x = 1; x < imgCates.size(); x++) {
			ImgCate imgCate = imgCates.get(x);
			pages.add(imgCate.getCount());
		}
		return pages;
	}

	/**
	 * 打开内置浏览器
	 * 
	 * @param context
	 * @param url
	 * @param finishTop 是否关闭当前页
	 */
	public static void openInterBrower(Context context, String url, boolean finishTop){
		// finishTop casts context to Activity, so it may only be true when called from an
		// Activity.
		BuiltinActivity.invoke(context, url);
		if(finishTop){
			((Activity)context).finish();
		}
	}
	
	/**
	 * 直接拨打电话
	 * 
	 * @param context
	 * @param phoneNum
	 */
	public static void openCaller(Context context, String phoneNum){
		// ACTION_CALL dials at once without the dialer screen. On Android this needs the
		// CALL_PHONE permission, or startActivity throws SecurityException.
		Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+phoneNum));
		context.startActivity(intent);
	}
	
	/**
	 * 确认后拨打电话
	 * 
	 * @param context
	 * @param phoneNum
	 * @param finishTop 是否关闭当前页
	 */
	private static void openCaller(final Context context, final String phoneNum, final boolean finishTop){
		// Shows the number as the dialog message. Only the positive button dials; the negative
		// button has no listener and just dismisses.
		new AlertDialog.Builder(context)
				.setMessage(phoneNum)
				.setPositiveButton("呼叫", new DialogInterface.OnClickListener() { 
						@Override
						public void onClick(DialogInterface dialog, int which) { 
							// The two-argument overload is called here, so the dial itself skips
							// the dialog.
							openCaller(context, phoneNum);
							if(finishTop){
								((Activity)context).finish();
							}
							UMengConstants.addUMengCount("v400_other_saleKey", "电话二次确认来源-综合搜索结果");
						} 
					}).setNegativeButton("取消", null).show();
	}
	
	private static void topicPageForUmeng(int fromType) {
		if(fromType == 0){
			UMengConstants.addUMengCount("v420_multiSearch", 
					"综合搜索-帖子点击");
		}
	}
	
	private static void videoPageForUmeng(int fromType) {
		if (fromType == 0) {
			UMengConstants.addUMengCount("v420_multiSearch",
					"综合搜索-视频点击");
		}
	}
	
    /**
     * 显示链接拦截弹窗信息。
     *
     * @param context
     */
    public static void showLinkInterceptInfoDialog(Context context) {

        // A null context does nothing. Message, button and title are string resources looked up by
        // numeric id.
        if (context != null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            // With setCancelable(false) the back key cannot close the dialog. The empty listener
            // leaves the button's default dismiss as the only way out.
            builder.setMessage(context.getResources().getString(2131230946)).setCancelable(false)
                    .setPositiveButton(context.getResources().getString(2131230947), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {

                        }
                    });
            AlertDialog alert = builder.create();
            // The title is set on the created dialog rather than on the builder.
            alert.setTitle(context.getResources().getString(2131230945));
            alert.show();
        }

    }

    /**
     * 以Toast显示链接拦截信息。
     *
     * @param context
     */
    public static void showLinkInterceptInfoToast(Context context) {

        if (context != null) {
            Toast.makeText(context, 2131230948, Toast.LENGTH_SHORT).show();
        }

    }

    // 综合搜索结果点击的统计参数
    private static UmsParams generatePVEventForSearchMulti(String userid,
            String boxid, String rowid, String objectid, String keyword) {
        // Each value is put with a fixed position from 1 to 5.
        UmsParams params = new UmsParams();
        params.put("userid", userid, 1);
        params.put("boxid", boxid, 2);
        params.put("rowid", rowid, 3);
        // A null or empty objectid is left out, so several callers pass null on purpose.
        if (!TextUtils.isEmpty(objectid)) {
            params.put("objectid", objectid, 4);
        }
        if (!TextUtils.isEmpty(keyword)) {
            try {
                // The keyword is URL-encoded, so "a b" becomes "a+b". A null or empty keyword
                // leaves out Q. UTF-8 is a required charset on every Java platform, so the catch
                // only prints.
                params.put("Q", URLEncoder.encode(keyword, "utf-8"), 5);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        return params;
    }
    
    /**
     * Time of the last accepted click. It starts at 0, so the first call is accepted.
     */
    private static long lastClickTime;
    
    // 距上次点击不足1秒视为快速重复点击
    public static boolean isFastDoubleClick(){
    	long time = System.currentTimeMillis();
    	long timeD = time - lastClickTime;
    	// Last accepted click at 5000 and now 5600 gives 600, which counts as fast and keeps 5000.
    	// At 6100 the gap is 1100, so the click is accepted and stored. A gap of 0 or less is also
    	// accepted.
    	if ( 0 < timeD && timeD < 1000 ) {
    		return true;
    	}
    	lastClickTime = time;
    	return false;    
    }

}
