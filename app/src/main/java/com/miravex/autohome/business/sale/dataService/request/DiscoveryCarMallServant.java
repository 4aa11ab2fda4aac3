/*
 * Fetches the car-mall goods list for the user's current city and turns the JSON reply into two
 * PriceEntity groups: the fixed-price group and the discount-coupon group. getCarMallList builds
 * the request URL and passes it to the base class's getData. parseData parses a response body and
 * refreshes one cache entry with the raw text. getCacheDb rebuilds a result from that entry, or
 * from a built-in response when the entry is empty. Both parseData and getCacheDb go through the
 * static parseResult, so the live and cached paths yield the same list shape.
 */
package com.miravex.autohome.business.sale.dataService.request;

import android.text.TextUtils;

import com.calbedor.net.core.ResponseListener;
import com.calbedor.net.datachecker.IDataChecker;
import com.miravex.autohome.MyApplication;
import com.miravex.autohome.business.platform.common.dataService.BaseServent;
import com.miravex.autohome.business.platform.common.util.DebugServantDataChecker;
import com.miravex.autohome.business.sale.bean.CarEntity;
import com.miravex.autohome.business.sale.bean.PriceEntity;
import com.miravex.autohome.common.bean.Result;
import com.miravex.autohome.common.cache.HttpCacheDb;
import com.miravex.autohome.common.constant.UrlConstant;
import com.miravex.autohome.common.net.URLFormatter;
import com.miravex.autohome.common.util.LogUtil;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发现->车商城接口
 * 
 */
public class DiscoveryCarMallServant extends BaseServent<Result<List<PriceEntity>>> {

	/**
	 * Shared cache instance; parseData and getCacheDb both use the same "DiscoveryCarMallServant"
	 * key with it.
	 */
	private HttpCacheDb httpCacheDb = HttpCacheDb.getInstance();

	/**
	 * 获取车商城接口
	 */
	public void getCarMallList(ResponseListener<Result<List<PriceEntity>>> responseListener) {
		// Parameters are appended in insertion order; the city id makes the URL, and so the
		// server's list, depend on the city selected when this is called.
		List<NameValuePair> paramsList = new LinkedList<NameValuePair>();
		paramsList.add(new BasicNameValuePair("pm","2"));
		paramsList.add(new BasicNameValuePair("c", MyApplication.getInstance().getmCurrentCityId()));
		paramsList.add(new BasicNameValuePair("a", "2"));
		String carShopUrl = URLFormatter.getLineListsReqURL(
				UrlConstant.API_URL240 + "/mall/goods", paramsList);
		LogUtil.d("DiscoveryCarMallServant", carShopUrl);
		// The method must be set before getData, which sends the request for this URL.
		setMethod(0);
		getData(carShopUrl, responseListener);
	}

	public Result<List<PriceEntity>> getCacheDb() {
		// Only index 1, the stored response text, is read; it is empty when nothing has been
		// cached for this key.
		String str[] = httpCacheDb.search("DiscoveryCarMallServant");
		if (TextUtils.isEmpty(str[1])) {
			str[1] = "{\"returncode\":0,\"message\":\"\",\"result\":{\"postiontype\":0,\"apricebuycar\":{\"iconurl\":\"http://x.autoimg.cn/app/image/apriceicon.png\",\"title\":\"一口价购车\",\"carsurl\":\"http://m.mall.calbedor.com.cn/list/2-0-0-0-0-0-0-0-0-1.html?isapp=1\",\"list\":[{\"id\":40829,\"productid\":0,\"title\":\"奇瑞 瑞虎5 2016款 1.5T 手动家悦版\",\"shorttitle\":\"瑞虎5 2016款 1.5T 手动家悦版\",\"logo\":\"http://car3.autoimg.cn/cardfs/product/g12/M09/A5/69/tp_autohomecar__wKgH01YZ5XKAWhI2AAGAevY1eGQ140.jpg\",\"price\":\"10.69万\",\"fctprice\":\"10.69万\",\"adinfo\":\"限时抢购价10.69万，现在抢购1000元的购车现金返还，送价值5000元的延保服务+3M车膜+1000元购车现金返还+汽车之家环保大礼包\",\"murl\":\"http://m.mall.calbedor.com.cn/detail/40829-110100-0.html?isapp=1#pvareaid=110002\",\"carlable\":\"独家\",\"state\":\"现货充足\",\"brandid\":26,\"seriesid\":3195,\"specid\":23999,\"count\":0},{\"id\":33835,\"productid\":0,\"title\":\"马自达 马自达CX-7 2014款 2.3T 智能四驱运动版\",\"shorttitle\":\"马自达CX-7 2014款 2.3T 智能四驱运动版\",\"logo\":\"http://car0.autoimg.cn/upload/2014/10/24/tp_2014102416482632426411.jpg\",\"price\":\"18.98万\",\"fctprice\":\"25.98万\",\"adinfo\":\"直降7万元，限时送购物卡，送交强险，分期1年免息，置换最高补贴6000元！\",\"murl\":\"http://m.mall.calbedor.com.cn/detail/33835-110100-0.html?isapp=1#pvareaid=110002\",\"carlable\":\"特价\",\"state\":\"现货充足\",\"brandid\":58,\"seriesid\":3066,\"specid\":19531,\"count\":0},{\"id\":9271,\"productid\":0,\"title\":\"丰田 兰德酷路泽(进口) 2015款 4.0L中东版底挂低配自动挡\",\"shorttitle\":\"【平行进口车】兰德酷路泽2015款 4.0L中东丐版底挂低配自动挡\",\"logo\":\"http://car0.autoimg.cn/car/upload/2015/3/30/tp_20150330200230592-1110.jpg\",\"price\":\"49.90万\",\"fctprice\":\"52.00万\",\"adinfo\":\"全国（内蒙古因政策原因除外）均可协助上牌，可提供3年或6万公里整车质保，4S店支持维修保养。订金金额：4999元\",\"murl\":\"http://m.mall.calbedor.com.cn/detail/9271-110100-0.html?isapp=1#pvareaid=110002\",\"carlable\":\"爆款\",\"state\":\"现货充足\",\"brandid\":3,\"seriesid\":550,\"specid\":11000010,\"count\":0},{\"id\":32049,\"productid\":0,\"title\":\"奇瑞 瑞虎5 2015款 1.5T 手动家悦版\",\"shorttitle\":\"瑞虎5 2015款 1.5T 手动家悦版\",\"logo\":\"http://car0.autoimg.cn/car/upload/2015/6/18/tp_20150618093108819-1112.jpg\",\"price\":\"10.39万\",\"fctprice\":\"10.99万\",\"adinfo\":\"直降6000元，免全额购置税，置换或办理分期贷款，还可享受3000元补贴\",\"murl\":\"http://m.mall.calbedor.com.cn/detail/32049-110100-0.html?isapp=1#pvareaid=110002\",\"carlable\":\"爆款\",\"state\":\"现货充足\",\"brandid\":26,\"seriesid\":3195,\"specid\":22511,\"count\":0}]},\"discountbuycar\":{\"iconurl\":\"http://x.autoimg.cn/app/image/discounticon.png\",\"title\":\"抵扣券购车\",\"carsurl\":\"http://m.mall.calbedor.com.cn/list/1-0-0-0-0-0-0-0-0-1.html?isapp=1\",\"list\":[]}}}";
		}
		// The cached text goes through the same parser as a live response, so the caller cannot
		// tell which source was used.
		return parseResult(str[1]);
	}

	@Override
	public Result<List<PriceEntity>> parseData(String data) throws Exception {
		LogUtil.d("HH","DiscoveryCarMallServant--parseData---data=length="+
				data.length()+"-data="+data);
		LogUtil.d("DiscoveryCarMallServant",data);
		Result<List<PriceEntity>> result = parseResult(data);
		// The old entry is dropped on every parse, but a new one is stored only when returncode is
		// 0 and the list was parsed. After a failed response the cache is empty and getCacheDb
		// falls back to the built-in response.
		httpCacheDb.delete("DiscoveryCarMallServant");
		// parseResult returns a non-null object, but getResult stays unset after a non-zero
		// returncode or a JSON error, so neither case is cached.
		if(null != result && result.returncode==0 && null != result.getResult()){
			// The raw body is stored rather than the parsed object, together with the current time
			// as a decimal string.
			httpCacheDb.add("DiscoveryCarMallServant", data, System.currentTimeMillis() + "");
		}
		return result;
	}

	public static Result<List<PriceEntity>> parseResult(String data) {
		Result<List<PriceEntity>> resultFunctionEntity = new Result<List<PriceEntity>>();
		try {
			List<PriceEntity> groupFunction = new ArrayList<PriceEntity>();
			JSONObject object = new JSONObject(data);
			// getInt throws when returncode is missing or not numeric; the catch below then
			// returns the object with nothing set.
			int returncode = object.getInt("returncode");
			resultFunctionEntity.returncode = returncode;
			resultFunctionEntity.message = object.optString("message");
			// With a non-zero returncode only returncode and message are filled in and the list is
			// left unset.
			if(0 == returncode && object.has("result")){
				JSONObject resultobj=object.optJSONObject("result");
				// postiontype is required: a missing value throws here and skips all further
				// parsing.
				int positiontype=resultobj.getInt("postiontype");
				JSONObject apricebuycarobj=resultobj.optJSONObject("apricebuycar");
				PriceEntity apricePriceEntity=new PriceEntity();
				// iconurl is read with getString and must be present, while title and carsurl fall
				// back to empty strings.
				apricePriceEntity.setPriceImgUrl(apricebuycarobj.getString("iconurl"));
				apricePriceEntity.setPriceTitle(apricebuycarobj.optString("title"));
				apricePriceEntity.setPriceUrl(apricebuycarobj.optString("carsurl"));
				// The fixed-price group gets 0 only when postiontype is 0 and 1 for any other
				// value; for example, postiontype 2 gives this group 1.
				if (0 == positiontype) {
					apricePriceEntity.setPostiontype(positiontype);
				}else{
					apricePriceEntity.setPostiontype(1);
				}
				JSONArray yikoujiaobjarray = apricebuycarobj.optJSONArray("list");
				List<CarEntity> yikoujiaList = new ArrayList<CarEntity>();
				// Each list item becomes one CarEntity in server order; optInt and optString fill
				// in defaults for missing fields.
				for (int k = 0; k < yikoujiaobjarray.length(); k++) {
					JSONObject carsobj = yikoujiaobjarray.getJSONObject(k);
					CarEntity menuAreaShop = new CarEntity();
					menuAreaShop.setCarId(carsobj.optInt("id"));
					// optString turns numeric JSON values into text, so productid 0 is stored as
					// "0"; specid, seriesid and count are read the same way.
					menuAreaShop.setProductId(carsobj.optString("productid"));
					menuAreaShop.setCarTitle(carsobj.optString("title"));
					menuAreaShop.setShortTitle(carsobj.optString("shorttitle"));
					menuAreaShop.setCarImgUrl(carsobj.optString("logo"));
					menuAreaShop.setCarFactoryPrice(carsobj.optString("fctprice"));
					menuAreaShop.setCarActualPrice(carsobj.optString("price"));
					menuAreaShop.setCarInfo(carsobj.optString("adinfo"));
					menuAreaShop.setCarUrl(carsobj.optString("murl"));
					menuAreaShop.setCarTag(carsobj.optString("carlable"));
					menuAreaShop.setCarState(carsobj.optString("state"));
					menuAreaShop.setBrandId(carsobj.optInt("brandid"));
					menuAreaShop.setCarSecId(carsobj.optString("specid"));
					menuAreaShop.setCarseriesid(carsobj.optString("seriesid"));
					menuAreaShop.setCarBuyCount(carsobj.optString("count"));
					yikoujiaList.add(menuAreaShop);
				}
				apricePriceEntity.setCarEntities(yikoujiaList);

				// The discount group is read the same way as the fixed-price group, and its
				// iconurl is likewise required.
				JSONObject discountbuycarobj=resultobj.optJSONObject("discountbuycar");
				PriceEntity discountPriceEntity=new PriceEntity();
				discountPriceEntity.setPriceImgUrl(discountbuycarobj.getString("iconurl"));
				discountPriceEntity.setPriceTitle(discountbuycarobj.optString("title"));
				discountPriceEntity.setPriceUrl(discountbuycarobj.optString("carsurl"));
				// The discount group gets 1 only when postiontype is exactly 1 and 0 otherwise;
				// with postiontype 2 both groups differ from the raw value, 1 and 0.
				if(1==positiontype){
					discountPriceEntity.setPostiontype(positiontype);
				}else{
					discountPriceEntity.setPostiontype(0);
				}
				JSONArray dikouquanobjarray = discountbuycarobj.optJSONArray("list");
				List<CarEntity> dikouquanList = new ArrayList<CarEntity>();
				// An empty list, like the discount list in the built-in response, gives an empty
				// carEntities list, not null.
				for (int k = 0; k < dikouquanobjarray.length(); k++) {
					JSONObject carsobj = dikouquanobjarray.getJSONObject(k);
					CarEntity menuAreaShop = new CarEntity();
					menuAreaShop.setCarId(carsobj.optInt("id"));
					menuAreaShop.setProductId(carsobj.optString("productid"));
					menuAreaShop.setCarTitle(carsobj.optString("title"));
					menuAreaShop.setShortTitle(carsobj.optString("shorttitle"));
					menuAreaShop.setCarImgUrl(carsobj.optString("logo"));
					menuAreaShop.setCarFactoryPrice(carsobj.optString("fctprice"));
					menuAreaShop.setCarActualPrice(carsobj.optString("price"));
					menuAreaShop.setCarInfo(carsobj.optString("adinfo"));
					menuAreaShop.setCarUrl(carsobj.optString("murl"));
					menuAreaShop.setCarTag(carsobj.optString("carlable"));
					menuAreaShop.setCarState(carsobj.optString("state"));
					menuAreaShop.setBrandId(carsobj.optInt("brandid"));
					menuAreaShop.setCarSecId(carsobj.optString("specid"));
					menuAreaShop.setCarseriesid(carsobj.optString("seriesid"));
					menuAreaShop.setCarBuyCount(carsobj.optString("count"));
					dikouquanList.add(menuAreaShop);
				}
				discountPriceEntity.setCarEntities(dikouquanList);
				// postiontype为0时一口价在前，否则抵扣券在前
				if (0 == positiontype) {
					// Both branches set the same entityType tags; the branches differ only in
					// which group is added first.
					apricePriceEntity.entityType = "yikoujia";
					discountPriceEntity.entityType = "sale";
					groupFunction.add(apricePriceEntity);
					groupFunction.add(discountPriceEntity);
				}else{
					apricePriceEntity.entityType = "yikoujia";
					discountPriceEntity.entityType = "sale";
					groupFunction.add(discountPriceEntity);
					groupFunction.add(apricePriceEntity);
				}
				// The list is set only after both groups parse fully, so a JSON error anywhere
				// above leaves the result unset.
				resultFunctionEntity.setResult(groupFunction);
			}
		} catch (JSONException e) {
			// The JSONException is logged and swallowed rather than rethrown, so callers must
			// check getResult for null.
			e.printStackTrace();
		}
		return resultFunctionEntity;
	}

	@Override
	public IDataChecker getDataChecker() {
		// A new checker is created on each call; none is kept by this class.
		return new DebugServantDataChecker();
	}

}
