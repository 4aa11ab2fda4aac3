/*
 * Builds a multi-type search request and turns the JSON reply into one flat, ordered list of
 * display entities, each tagged with a view type. getSearchMultiList stores the keyword and page
 * index in fields, assembles the query pairs, and passes the formatted URL with the caller's
 * listener to the inherited getData. parseData overrides the base servant's hook. When the
 * returncode is 0 and a result object exists, it walks the result's optional sections in a fixed
 * order and appends entities to the result's resource list. It relies on the two fields from the
 * latest getSearchMultiList call: the keyword is copied onto most entities, and page 1 alone gets
 * the natural-result headers. A running block position numbers the content items, and addDivider
 * places separator entities between sections.
 */
package com.miravex.autohome.business.search.dataservice;

import com.calbedor.net.core.AHBaseServant;
import com.calbedor.net.core.ResponseListener;
import com.miravex.autohome.business.article.bean.NewsEntity;
import com.miravex.autohome.business.car.bean.SeriesEntity;
import com.miravex.autohome.business.car.bean.SpecEntity;
import com.miravex.autohome.business.club.bean.ImageEntity;
import com.miravex.autohome.business.club.bean.TopicEntity;
import com.miravex.autohome.business.sale.bean.SaleDealerEntity;
import com.miravex.autohome.business.sale.bean.SaleSpecEntity;
import com.miravex.autohome.business.search.bean.ConditionEntity;
import com.miravex.autohome.business.search.bean.ImageStoreEntity;
import com.miravex.autohome.business.search.bean.MultiSearchResultEntity;
import com.miravex.autohome.business.search.bean.RecommendLabelEntity;
import com.miravex.autohome.business.search.bean.RecommendMoreEntity;
import com.miravex.autohome.business.search.bean.SearchHeaderEntity;
import com.miravex.autohome.business.search.bean.SearchMoreEntity;
import com.miravex.autohome.common.bean.BaseEntity;
import com.miravex.autohome.common.constant.UrlConstant;
import com.miravex.autohome.common.net.URLFormatter;
import com.miravex.autohome.common.util.PhoneHelper;
import com.miravex.autohome.common.util.StringHelper;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 搜索多类型 数据层
 */
public class SearchMulitServant extends AHBaseServant<MultiSearchResultEntity> {

	/**
	 * Search term of the latest request. parseData copies it onto the entities it builds, so a
	 * later getSearchMultiList call changes what the next parse writes.
	 */
	private String mKeyWord;
	/**
	 * Page number of the latest request. parseData adds the natural-result and jingxuan headers
	 * only when it equals 1.
	 */
	private int mPageIndex;

	/**
	 * 获取多类型搜索结果
	 */
	public void getSearchMultiList(String keyword, int pageIndex, int pageSize, String cityname, String cityId, ResponseListener<MultiSearchResultEntity> responseListener) {
		// Both fields must be set here before the reply is parsed, because parseData reads them
		// instead of taking them as arguments.
		mKeyWord = keyword;
		mPageIndex = pageIndex;
		// Pairs go in the order q, p, s, c, cn, deviceid: keyword, page index, page size, city id,
		// city name, and the value from PhoneHelper.getIMEI.
		List<NameValuePair> urlParams = new LinkedList<NameValuePair>();
		String key = mKeyWord;
		urlParams.add(new BasicNameValuePair("q", key));
		urlParams.add(new BasicNameValuePair("p", String.valueOf(mPageIndex)));
		urlParams.add(new BasicNameValuePair("s", String.valueOf(pageSize)));
		// String.valueOf on a String gives the same text, and a null cityId becomes the text
		// "null".
		urlParams.add(new BasicNameValuePair("c", String.valueOf(cityId)));
		String cityNameTemp = cityname;
		urlParams.add(new BasicNameValuePair("cn", cityNameTemp));
		urlParams.add(new BasicNameValuePair("deviceid", PhoneHelper.getIMEI()));
		// URLFormatter combines the pairs with the API_URL240 base plus the search path. Its
		// formatted URL and the caller's listener are then handed to the inherited getData.
		URLFormatter formatter = new URLFormatter(URLFormatter.EParamType.URL_PARAM, URLFormatter.EParamInfo.PM, urlParams, UrlConstant.API_URL240 + "/sou/search.ashx");
		getData(formatter.getFormatUrl(), responseListener);
	}

	/**
	 * Parses the reply text into a MultiSearchResultEntity. On org.json objects, every get* lookup
	 * throws JSONException when a key is missing or has the wrong type, so one absent required
	 * field aborts the whole parse with an exception. The opt* calls and has() checks mark the
	 * fields that may be absent. When returncode is not 0, or there is no result object, only the
	 * code and the optional message are set.
	 */
	@Override
	public MultiSearchResultEntity parseData(String data) throws Exception {
		MultiSearchResultEntity resultEntity = new MultiSearchResultEntity();
		// Starts at -1 and is incremented before each content item is numbered, so the first item
		// gets 0. Dividers, label entities and section headers do not advance it. Example:
		// seriesmodel gives 0, two serieslistmodel rows give 1 and 2, five speclistmodel rows give
		// 3, 4 and 5, and the spec more entry gets 6.
		int blockposition = -1;
		JSONObject root = new JSONObject(data);
		resultEntity.setReturnCode(root.getInt("returncode"));
		if (root.has("message")) {
			resultEntity.setMessage(root.getString("message"));
		}
		if (resultEntity.getReturnCode() == 0) {
			if (root.has("result")) {
				JSONObject jsonResult = root.getJSONObject("result");
				// rowcount and pagecount are required. rowcount is reused below as the text of the
				// natural-result header.
				resultEntity.setRowCount(jsonResult.getInt("rowcount"));
				resultEntity.setPageCount(jsonResult.getInt("pagecount"));
				// matchname is required. It is reused below as the series name of spec rows, the
				// parameter of the spec more entry, and the highlighted title of the image, dealer
				// and related-series sections.
				String matchname = jsonResult.getString("matchname");
				resultEntity.setMatchType(jsonResult.getInt("matchtype"));
				resultEntity.setMatchCode(jsonResult.getInt("matchcode"));

				// mSeriesEntity and seriesId stay null and 0 unless seriesmodel has an id. In that
				// case spec rows carry series id 0 and the spec more entry gets a null series.
				SeriesEntity mSeriesEntity = null;
				int seriesId = 0;
				// The section is skipped when seriesmodel lacks an id. Once it is entered, every
				// other field read with get* is required.
				if (jsonResult.has("seriesmodel") && (jsonResult.getJSONObject("seriesmodel").has("id"))) {
					JSONObject jsonObj = jsonResult.getJSONObject("seriesmodel");
					mSeriesEntity = new SeriesEntity();
					mSeriesEntity.setViewType(0);
					mSeriesEntity.setKeyword(mKeyWord);
					mSeriesEntity.setName(jsonObj.getString("name"));
					mSeriesEntity.setId(jsonObj.getInt("id"));
					seriesId = jsonObj.getInt("id");
					mSeriesEntity.setSeriesId(jsonObj.getInt("id"));
					mSeriesEntity.setPricebetween(jsonObj.getString("pricebetween"));
					mSeriesEntity.setImgUrl(jsonObj.getString("img"));
					mSeriesEntity.setImgCount(jsonObj.getInt("imgcount"));
					mSeriesEntity.setKoubeiScore(jsonObj.getString("koubeiscore"));
					mSeriesEntity.setKoubeiCount(jsonObj.getInt("koubeicount"));

					mSeriesEntity.setBbsId(jsonObj.getInt("bbsid"));
					mSeriesEntity.setHotspecid(jsonObj.getInt("hotspecid"));
					// hotspecname is optional: optString yields an empty string when it is absent.
					mSeriesEntity.setHotSpecName(jsonObj.optString("hotspecname"));
					// Any isshowkoubei value other than 0 counts as true.
					if (jsonObj.getInt("isshowkoubei") == 0) {
						mSeriesEntity.setIsshowkoubei(false);
					} else {
						mSeriesEntity.setIsshowkoubei(true);
					}
					blockposition++;
					mSeriesEntity.setBlockposition(blockposition);
					resultEntity.getResourceList().add(mSeriesEntity);
				}
				if (jsonResult.has("serieslistmodel")) {
					// An empty array adds nothing, not even a divider.
					if (jsonResult.getJSONArray("serieslistmodel").length() > 0) {
						addDivider(resultEntity);
						JSONArray seriesArray = jsonResult.getJSONArray("serieslistmodel");
						int seriesLength = seriesArray.length();
						// Each series row uses view type 10 and sets both id and seriesId from the
						// same JSON id.
						for ( int i = 0; i < seriesLength; i++) {
							blockposition++;
							SeriesEntity seriesEntity = new SeriesEntity();
							seriesEntity.setViewType(10);
							seriesEntity.setKeyword(mKeyWord);
							seriesEntity.setName(seriesArray.getJSONObject(i).getString("name"));
							seriesEntity.setSeriesId(seriesArray.getJSONObject(i).getInt("id"));
							seriesEntity.setId(seriesArray.getJSONObject(i).getInt("id"));
							seriesEntity.setPricebetween(seriesArray.getJSONObject(i).getString("pricebetween"));
							seriesEntity.setBlockposition(blockposition);
							resultEntity.getResourceList().add(seriesEntity);
						}
					}
				}
				if (jsonResult.has("speclistmodel")) {
					if (jsonResult.getJSONArray("speclistmodel").length() > 0) {
						addDivider(resultEntity);
						JSONArray specArray = jsonResult.getJSONArray("speclistmodel");
						int specSize = specArray.length();
						// need is min(specSize, 3). With 5 specs only the first three rows are
						// added; with 2, both are.
						int need = specSize;
						if (specSize > 3) {
							need = 3;
						}
						for ( int i = 0; i < need; i++) {
							blockposition++;
							SpecEntity specEntity = new SpecEntity();
							specEntity.setViewType(10);
							specEntity.setKeyword(mKeyWord);
							specEntity.setName(specArray.getJSONObject(i).getString("name"));
							specEntity.setSeriesName(matchname);
							specEntity.setSeriesId(seriesId);
							specEntity.setId(specArray.getJSONObject(i).getInt("id"));
							specEntity.setLowestPrice(specArray.getJSONObject(i).getString("lowprice"));
							specEntity.setBlockposition(blockposition);
							resultEntity.getResourceList().add(specEntity);
						}
						// A more entry (view type 3, jump type 5) follows only when more than
						// three specs came back. It takes its own block position after the shown
						// rows.
						if (specSize > 3) {
							SearchMoreEntity searchMore = new SearchMoreEntity();
							searchMore.setViewType(3);
							searchMore.setJumpViewType(5);
							searchMore.setParam(matchname);
							searchMore.setmSeriesEntity(mSeriesEntity);
							blockposition++;
							searchMore.setBlockposition(blockposition);
							resultEntity.getResourceList().add(searchMore);
						}
					}

				}
				if (jsonResult.has("findcarmodel")) {
					// The find-car section adds no divider before its rows. Its conditions array
					// becomes required once findserieslist is non-empty.
					if (jsonResult.getJSONObject("findcarmodel").has("findserieslist")) {
						if (jsonResult.getJSONObject("findcarmodel").getJSONArray("findserieslist").length() > 0) {
							JSONArray filterArray = jsonResult.getJSONObject("findcarmodel").getJSONArray("findserieslist");
							int filterlength = filterArray.length();
							JSONArray conditionArray = jsonResult.getJSONObject("findcarmodel").getJSONArray("conditions");
							// Conditions are parsed once, and addAll puts the same ConditionEntity
							// objects into every filtered series row, so the rows share them.
							List<ConditionEntity> conditions = new ArrayList<ConditionEntity>();
							for ( int i = 0; i < conditionArray.length(); i++) {
								JSONObject conditionObj = conditionArray.getJSONObject(i);
								ConditionEntity condition = new ConditionEntity();
								condition.setName(conditionObj.getString("name"));
								condition.setValue(conditionObj.getString("value"));
								condition.setType(conditionObj.getInt("type"));
								conditions.add(condition);
							}
							for ( int i = 0; i < filterlength; i++) {
								blockposition++;
								JSONObject seriesObj = filterArray.getJSONObject(i);
								SeriesEntity series = new SeriesEntity();
								series.setKeyword(mKeyWord);
								series.setId(seriesObj.getInt("id"));
								series.setSeriesId(seriesObj.getInt("id"));
								series.setName(seriesObj.getString("name"));
								series.setPricebetween(seriesObj.getString("pricebetween"));
								series.setLevel(seriesObj.getString("level"));
								series.setDisplacement(seriesObj.getString("displacement"));
								series.setViewType(10);
								// setFilter(true) tells these rows apart from the plain series
								// list rows, which also use view type 10.
								series.setFilter(true);
								series.setBlockposition(blockposition);
								series.getConditionList().addAll(conditions);
								resultEntity.getResourceList().add(series);
							}

						}
					}
				}

				if (jsonResult.has("imgmodel")) {
					if (jsonResult.getJSONObject("imgmodel").has("imglist")) {
						if (jsonResult.getJSONObject("imgmodel").getJSONArray("imglist").length() > 0) {
							addDivider(resultEntity);
							JSONObject imgObj = jsonResult.getJSONObject("imgmodel");
							JSONArray imgArray = imgObj.getJSONArray("imglist");
							// All images go into one ImageStoreEntity, which takes a single block
							// position however many images it holds. Each image gets the section's
							// seriesid.
							ImageStoreEntity imgStore = new ImageStoreEntity();
							int seriesid = imgObj.getInt("seriesid");
							String seriesname = imgObj.getString("seriesname");
							imgStore.setViewType(4);
							// The title is matchname wrapped in the same font markup this method
							// uses for highlighted text.
							imgStore.setTitleName("<font face='HelveticaNeue-CondensedBold' size=16 color='#e84f3c'>" + matchname + "</font>");
							for ( int i = 0; i < imgArray.length(); i++) {
								ImageEntity img = new ImageEntity();
								img.setId(imgArray.getJSONObject(i).getInt("id"));
								img.setSeriesId(seriesid);
								img.setSmallPic(imgArray.getJSONObject(i).getString("img"));
								imgStore.getImgs().add(img);
							}
							blockposition++;
							imgStore.setBlockposition(blockposition);
							resultEntity.getResourceList().add(imgStore);

							SearchMoreEntity searchMore = new SearchMoreEntity();
							blockposition++;
							searchMore.setBlockposition(blockposition);
							searchMore.setViewType(3);
							searchMore.setJumpViewType(7);
							searchMore.setParam(imgObj.getString("imgcount"));
							// 没有车系结果时用图片所属车系
							if (mSeriesEntity == null) {
								// The series created here carries only the seriesid and seriesname
								// read from imgmodel, so the more entry still has those two
								// values.
								mSeriesEntity = new SeriesEntity();
								mSeriesEntity.setSeriesId(seriesid);
								mSeriesEntity.setName(seriesname);
							}
							searchMore.setmSeriesEntity(mSeriesEntity);
							resultEntity.getResourceList().add(searchMore);
						}
					}
				}

				if (jsonResult.has("dealermodel")) {
					JSONObject jsonObjet = jsonResult.getJSONObject("dealermodel");
					if (jsonObjet.has("dealers")) {
						JSONArray dealerArray = jsonObjet.getJSONArray("dealers");
						if (dealerArray != null) {
							if (dealerArray.length() > 0) {
								// The dealer header is added with no preceding divider and no
								// block position. Its param is matchname in highlight markup.
								SearchHeaderEntity headerEntity = new SearchHeaderEntity();
								headerEntity.setViewType(5);
								headerEntity.setJumpViewType(8);
								headerEntity.setParam("<font face='HelveticaNeue-CondensedBold' size=16 color='#e84f3c'>" + matchname + "</font>");
								resultEntity.getResourceList().add(headerEntity);
								// Dealer rows use view type 11 and take name, address and tel, all
								// required.
								for ( int i = 0; i < dealerArray.length(); i++) {
									blockposition++;
									SaleDealerEntity dealerEntity = new SaleDealerEntity();
									dealerEntity.setViewType(11);
									dealerEntity.setKeyword(mKeyWord);
									dealerEntity.setName(dealerArray.getJSONObject(i).getString("name"));
									dealerEntity.setAddress(dealerArray.getJSONObject(i).getString("address"));
									dealerEntity.setPhone(dealerArray.getJSONObject(i).getString("tel"));
									dealerEntity.setBlockposition(blockposition);
									resultEntity.getResourceList().add(dealerEntity);
								}
							}
						}
					}

				}

				if (jsonResult.has("articlesmodel")) {
					if (jsonResult.getJSONArray("articlesmodel").length() > 0) {
						// Articles appear in this order: a divider, a label of type 1 with no
						// block position, the rows, then a more entry of more type 1.
						addDivider(resultEntity);
						RecommendLabelEntity labelEntity = new RecommendLabelEntity();
						labelEntity.setViewType(14);
						labelEntity.setLabelType(1);
						labelEntity.setKeyword(mKeyWord);
						resultEntity.getResourceList().add(labelEntity);
						JSONArray jsonArray = jsonResult.getJSONArray("articlesmodel");
						for ( int i = 0; i < jsonArray.length(); i++) {
							blockposition++;
							JSONObject object = jsonArray.getJSONObject(i);
							NewsEntity newsEntity = new NewsEntity();
							newsEntity.setKeyword(mKeyWord);
							newsEntity.setId(object.getInt("id"));
							String title = object.getString("title");
							// Bold markers in the title become font tags before
							// StringHelper.StringFilter is applied. For example, "<B>X</B> test"
							// becomes X inside the font tag followed by " test", and that string
							// is then filtered.
							newsEntity.setTitle(StringHelper.StringFilter(title.replace("<B>", "<font face='HelveticaNeue-CondensedBold' size=16 color='#e84f3c'>").replace("</B>", "</font>")));
							newsEntity.setMediaType(object.getString("mediatype"));
							newsEntity.setType(object.getString("type"));
							newsEntity.setTime(object.getString("createtime"));
							// Only the first article gets view type 15 and its optional smallpic.
							// The rest use view type 19 and get no picture.
							if (i == 0) {
								newsEntity.setSmallpic(object.optString("smallpic"));
								newsEntity.setViewType(15);
							} else {
								newsEntity.setViewType(19);
							}
							newsEntity.setReplycount(object.getString("replycount"));
							newsEntity.setJumpPage(object.getInt("jumppage"));
							// newstype and updatetime are optional and keep the entity defaults
							// when absent.
							if (object.has("newstype")) {
								newsEntity.setNewstype(object.getInt("newstype"));
							}
							if (object.has("updatetime")) {
								newsEntity.setUpdateTime(object.getString("updatetime"));
							}
							newsEntity.setBlockposition(blockposition);
							resultEntity.getResourceList().add(newsEntity);
						}
						// 查看更多
						RecommendMoreEntity moreEntity = new RecommendMoreEntity();
						// The more entry counts as an item and takes the next block position.
						blockposition++;
						moreEntity.setBlockposition(blockposition);
						moreEntity.setViewType(18);
						moreEntity.setMoreType(1);
						moreEntity.setKeyword(mKeyWord);
						resultEntity.getResourceList().add(moreEntity);
					}
				}

				if (jsonResult.has("topicsmodel")) {
					// topicsmodel must be an object, but its topics array is optional, and an
					// empty one adds nothing. The layout mirrors the article section, with label
					// and more types of 2.
					JSONObject jsonObj = jsonResult.getJSONObject("topicsmodel");
					if (jsonObj.has("topics")) {
						JSONArray jsonArray = jsonObj.getJSONArray("topics");
						if (jsonArray.length() > 0) {
							addDivider(resultEntity);
							RecommendLabelEntity labelEntity = new RecommendLabelEntity();
							labelEntity.setViewType(14);
							labelEntity.setLabelType(2);
							labelEntity.setKeyword(mKeyWord);
							resultEntity.getResourceList().add(labelEntity);
							for ( int i = 0; i < jsonArray.length(); i++) {
								blockposition++;
								JSONObject object = jsonArray.getJSONObject(i);
								TopicEntity topicEntity = new TopicEntity();
								topicEntity.setViewType(16);
								topicEntity.setKeyword(mKeyWord);
								topicEntity.setTopicId(object.getInt("id"));
								String title = object.getString("title");
								// Unlike article titles, topic titles are highlighted but not
								// passed through StringHelper.StringFilter.
								topicEntity.setTitle(title.replace("<B>", "<font face='HelveticaNeue-CondensedBold' size=16 color='#e84f3c'>").replace("</B>", "</font>"));
								topicEntity.setPostTopicDate(object.getString("createtime"));
								topicEntity.setImgUrl(object.getString("smallpic"));
								topicEntity.setReplyCounts(object.getInt("replycount"));
								topicEntity.setTopicType(object.getString("topictype"));
								topicEntity.setBbsId(object.getInt("bbsid"));
								topicEntity.setBbsType(object.getString("bbstype"));
								topicEntity.setBbsName(object.getString("bbsname"));
								topicEntity.setBlockposition(blockposition);
								resultEntity.getResourceList().add(topicEntity);
							}
							// 查看更多
							RecommendMoreEntity moreEntity = new RecommendMoreEntity();
							blockposition++;
							moreEntity.setBlockposition(blockposition);
							moreEntity.setViewType(18);
							moreEntity.setMoreType(2);
							moreEntity.setKeyword(mKeyWord);
							resultEntity.getResourceList().add(moreEntity);
						}
					}
				}

				if (jsonResult.has("downpricemodel")) {
					JSONObject jsonObject = jsonResult.getJSONObject("downpricemodel");
					// Both conditions are checked together, so a missing or empty list skips the
					// section.
					if (jsonObject.has("list") && (jsonObject.getJSONArray("list").length() > 0)) {
						addDivider(resultEntity);
						RecommendLabelEntity labelEntity = new RecommendLabelEntity();
						labelEntity.setViewType(14);
						labelEntity.setLabelType(3);
						labelEntity.setKeyword(mKeyWord);
						resultEntity.getResourceList().add(labelEntity);
						JSONArray jsonArray = jsonObject.getJSONArray("list");
						for ( int i = 0; i < jsonArray.length(); i++) {
							JSONObject carObject = jsonArray.getJSONObject(i);
							blockposition++;
							SaleSpecEntity saleSeriesEntity = new SaleSpecEntity();
							saleSeriesEntity.setViewType(17);
							saleSeriesEntity.setKeyword(mKeyWord);
							saleSeriesEntity.setPicUrl(carObject.getString("specpic"));
							saleSeriesEntity.setSpecId(carObject.getString("specid"));
							saleSeriesEntity.setName(carObject.getString("specname"));
							// Series id and name come from the outer downpricemodel object, so
							// every row in the list shares them. Spec, price and dealer fields
							// come from each row.
							saleSeriesEntity.setSeriesId(jsonObject.getString("seriesid"));
							saleSeriesEntity.setSeriesName(jsonObject.getString("seriesname"));
							saleSeriesEntity.setArticleId(carObject.getString("articleid"));
							saleSeriesEntity.setArticleType(carObject.getString("articletype"));
							saleSeriesEntity.setSuggestPrice(carObject.getString("manufacturerprice"));
							saleSeriesEntity.setDealerPrice(carObject.getString("dealerprice"));
							saleSeriesEntity.setOrderrange(carObject.getString("orderrange"));
							// Each row needs a nested object under the key dealermodle. Its fields
							// fill a separate SaleDealerEntity attached to the row.
							JSONObject dealerObject = carObject.getJSONObject("dealermodle");
							SaleDealerEntity dealerEntity = new SaleDealerEntity();
							dealerEntity.setDealerId(dealerObject.getString("id"));
							dealerEntity.setShortName(dealerObject.getString("name"));
							dealerEntity.setCity(dealerObject.getString("city"));
							dealerEntity.setPhone(dealerObject.getString("phone"));
							dealerEntity.setAddress(dealerObject.getString("dealeraddress"));
							// isauth and is24hour map to true only when equal to 1; 0 or any other
							// value gives false.
							dealerEntity.setAuth(dealerObject.getInt("isauth") == 1);
							dealerEntity.setIs24hr(dealerObject.getInt("is24hour") == 1);
							dealerEntity.setTeltext(dealerObject.getString("teltext"));
							saleSeriesEntity.setDealer(dealerEntity);
							saleSeriesEntity.setBlockposition(blockposition);
							resultEntity.getResourceList().add(saleSeriesEntity);
						}
						// 查看更多
						RecommendMoreEntity moreEntity = new RecommendMoreEntity();
						blockposition++;
						moreEntity.setBlockposition(blockposition);
						moreEntity.setViewType(18);
						moreEntity.setMoreType(3);
						moreEntity.setKeyword(mKeyWord);
						// This more entry (type 3) also needs seriesid, seriesname, cityid,
						// cityname, brandid and brandname at the downpricemodel level, and all are
						// required.
						moreEntity.setSeriesId(jsonObject.getString("seriesid"));
						moreEntity.setSeriesName(jsonObject.getString("seriesname"));
						moreEntity.setCityId(jsonObject.getString("cityid"));
						moreEntity.setCityName(jsonObject.getString("cityname"));
						moreEntity.setBrandId(jsonObject.getString("brandid"));
						moreEntity.setBrandName(jsonObject.getString("brandname"));
						resultEntity.getResourceList().add(moreEntity);
					}
				}
				// 自然结果
				if (jsonResult.has("naturemodel")) {
					if (jsonResult.getJSONArray("naturemodel").length() > 0) {
						// The divider and the header (jump type 9, param set to rowcount as text)
						// appear only on page 1, so later pages append bare rows. For example,
						// rowcount 57 gives the param "57".
						if (mPageIndex == 1) {
							addDivider(resultEntity);
							SearchHeaderEntity newsheader = new SearchHeaderEntity();
							newsheader.setViewType(5);
							newsheader.setParam(String.valueOf(resultEntity.getRowCount()));
							newsheader.setJumpViewType(9);// 搜索全部正常自然结果分页
							resultEntity.getResourceList().add(newsheader);
						}
						JSONArray jsonArray = jsonResult.getJSONArray("naturemodel");
						int size = jsonArray.length();
						for ( int i = 0; i < size; i++) {
							blockposition++;
							JSONObject jsonObject = jsonArray.getJSONObject(i);
							int mediatype = jsonObject.getInt("mediatype");
							NewsEntity news = new NewsEntity();
							// Media types 1, 2 and 5 give view type 6 and a reply count. Type 3
							// gives view type 7 and stores the same replycount field as a play
							// count. Any other type sets neither, leaving the entity's default
							// view type, and replycount is not read.
							switch (mediatype) {
							case 1://新闻
								news.setViewType(6);
								news.setReplycount(String.valueOf(jsonObject.getInt("replycount")));
								break;
							case 2://车模K图
								news.setViewType(6);
								news.setReplycount(String.valueOf(jsonObject.getInt("replycount")));
								break;
							case 3://视频
								news.setViewType(7);
								news.setPlaycount(String.valueOf(jsonObject.getInt("replycount")));
								break;
							case 5://白皮书、步骤
								news.setViewType(6);
								news.setReplycount(String.valueOf(jsonObject.getInt("replycount")));
								break;
							default:
								break;
							}
							String title = jsonObject.getString("title");
							news.setId(jsonObject.getInt("id"));
							// Two versions of the title are kept: setTitle gets it with the bold
							// markers removed, and setRedTitle gets it with them turned into font
							// tags. indexdetail gets only the font-tag version.
							news.setTitle(title.replace("<B>", "").replace("</B>", ""));
							news.setRedTitle(title.replace("<B>", "<font face='HelveticaNeue-CondensedBold' size=16 color='#e84f3c'>").replace("</B>", "</font>"));
							news.setMediaType(String.valueOf(jsonObject.getInt("mediatype")));
							news.setType(jsonObject.getString("type"));
							news.setTime(jsonObject.getString("time"));
							String content = jsonObject.getString("indexdetail");
							news.setIndexdetail(content.replace("<B>", "<font face='HelveticaNeue-CondensedBold' size=16 color='#e84f3c'>").replace("</B>", "</font>"));
							news.setSmallpic(jsonObject.getString("smallpic"));
							news.setJumpPage(jsonObject.getInt("jumppage"));
							news.setBlockposition(blockposition);
							resultEntity.getResourceList().add(news);
						}
					}
				}
				if (jsonResult.has("jingxuanmodel")) {
					if (jsonResult.getJSONArray("jingxuanmodel").length() > 0) {
						// On page 1 this header is added without a divider. If naturemodel also
						// had rows, the list then holds two headers with jump type 9.
						if (mPageIndex == 1) {
							SearchHeaderEntity newsheader = new SearchHeaderEntity();
							newsheader.setViewType(5);
							newsheader.setParam(String.valueOf(resultEntity.getRowCount()));
							newsheader.setJumpViewType(9);
							resultEntity.getResourceList().add(newsheader);
						}
						JSONArray jsonArray = jsonResult.getJSONArray("jingxuanmodel");
						int size = jsonArray.length();
						for ( int i = 0; i < size; i++) {
							JSONObject jsonObject = jsonArray.getJSONObject(i);
							blockposition++;
							TopicEntity topic = new TopicEntity();
							// Jingxuan topics use view type 7 and are flagged by
							// setSearchJingXuan(true). Their keys differ from the topicsmodel
							// section: the id is under topicid, and the counts come from
							// replycounts and views.
							topic.setViewType(7);
							topic.setTopicId(jsonObject.getInt("topicid"));
							String title = jsonObject.getString("title");
							topic.setTitle(title.replace("<B>", "").replace("</B>", ""));
							topic.setRedtitle(title.replace("<B>", "<font face='HelveticaNeue-CondensedBold' size=16 color='#e84f3c'>").replace("</B>", "</font>"));
							topic.setLastReplyDate(jsonObject.getString("lastreplydate"));
							topic.setPostUserName(jsonObject.getString("postusername"));
							topic.setReplyCounts(jsonObject.getInt("replycounts"));
							topic.setImgUrl(jsonObject.getString("smallpic"));
							topic.setTopicType(jsonObject.getString("topictype"));
							topic.setViewCounts(jsonObject.getInt("views"));
							topic.setSearchJingXuan(true);
							topic.setBbsId(jsonObject.getInt("bbsid"));
							topic.setBbsType(jsonObject.getString("bbstype"));
							topic.setBbsName(jsonObject.getString("bbsname"));
							topic.setBlockposition(blockposition);
							resultEntity.getResourceList().add(topic);
						}
					}
				}
				if (jsonResult.has("relatedseriesmodel")) {
					if (jsonResult.getJSONArray("relatedseriesmodel").length() > 0) {
						addDivider(resultEntity);
						JSONArray imgArray = jsonResult.getJSONArray("relatedseriesmodel");
						// Related series are gathered into one ImageStoreEntity of view type 8,
						// which takes one block position. Each image's series id comes from the
						// entry's id.
						ImageStoreEntity imgStore = new ImageStoreEntity();
						imgStore.setTitleName("<font face='HelveticaNeue-CondensedBold' size=16 color='#e84f3c'>" + matchname + "</font>");
						imgStore.setViewType(8);
						for ( int i = 0; i < imgArray.length(); i++) {
							ImageEntity img = new ImageEntity();
							img.setSeriesId(imgArray.getJSONObject(i).getInt("id"));
							img.setSmallPic(imgArray.getJSONObject(i).getString("img"));
							img.setSeriesname(imgArray.getJSONObject(i).getString("name"));
							img.setLowPrice(imgArray.getJSONObject(i).getString("lowprice"));
							imgStore.getImgs().add(img);
						}
						blockposition++;
						imgStore.setBlockposition(blockposition);
						resultEntity.getResourceList().add(imgStore);
					}
				}

			}
		}
		// The entity is returned even when no section matched, carrying whatever header fields
		// were set.
		return resultEntity;
	}

	/**
	 * Appends a divider entity (view type 1) only when the list already holds something, so a
	 * section that starts the list gets no separator above it.
	 */
	private void addDivider(MultiSearchResultEntity resultEntity) {
		if (resultEntity.getResourceList().size() != 0) {
			BaseEntity divider = new BaseEntity();
			divider.setViewType(1);
			resultEntity.getResourceList().add(divider);
		}
	}
}
