/*
 * Loads one page of owner-reported prices, either for a single spec or for a whole series. Which
 * mode is used depends on mSpecId being positive. That same test picks the endpoint in makeParams
 * and, in parseData, decides whether the average and chart fields are read. Both modes send the
 * city, order, invoice flag and paging values, and both parse the shared "list" of price entries.
 * The page index and size are copied into the result from the request rather than from the reply.
 * Malformed JSON is rethrown as ApiException -20002.
 */
package com.miravex.autohome.business.car.dataService.request;

import android.content.Context;

import com.miravex.autohome.business.car.bean.OwnersPricesChartPriceEntity;
import com.miravex.autohome.business.car.bean.OwnersPricesListEntity;
import com.miravex.autohome.business.car.bean.OwnersPricesResultEntity;
import com.miravex.autohome.common.Exception.ApiException;
import com.miravex.autohome.common.constant.UrlConstant;
import com.miravex.autohome.common.net.AHDispenseRequest;
import com.miravex.autohome.common.net.IApiDataListener;
import com.miravex.autohome.common.net.RequestParams;

import java.util.LinkedList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OwnersPricesRequest extends AHDispenseRequest<OwnersPricesResultEntity>{
	
	private String mSeriesName;
	private String mSpecName;
	private int mPageIndex;
	private int mPageSize;
	private int mOrder;
	private int mHaveInvoice;
	private int mSpecId;
	private int mCityId;
	private int mSeriesId;
	
	public OwnersPricesRequest(Context context, int seriesid,String seriesname,int specid,String specname,int cityid,int order,int haveInvoice,int pageindex,int pagesize,IApiDataListener listener){
		super(context, listener);
		this.mSeriesId = seriesid;
		this.mSeriesName = seriesname;
		this.mSpecId = specid;
		this.mSpecName = specname;
		this.mPageIndex = pageindex;
		this.mPageSize = pagesize;
		this.mCityId = cityid;
		this.mOrder = order;
		this.mHaveInvoice = haveInvoice;
	}

	@Override
	public RequestParams makeParams() throws ApiException{
		RequestParams rqParams = new RequestParams(8);
		List<NameValuePair> postParams = new LinkedList<NameValuePair>();
		// Example: with mSpecId 0 and mSeriesId 42, the request goes to seriespricelist with
		// ss=42. With mSpecId 7, it goes to specpricelist with sp=7 and the series id is not sent.
		if(mSpecId > 0){
			rqParams.setUrl(UrlConstant.API_URL_OWNERS_PRICES_SPECLIST+"/specpricelist");
			postParams.add(new BasicNameValuePair("sp", String.valueOf(mSpecId)));
		}else{
			rqParams.setUrl(UrlConstant.API_URL_OWNERS_PRICES_SPECLIST+"/seriespricelist");
			postParams.add(new BasicNameValuePair("ss", String.valueOf(mSeriesId)));
		}
		// These five parameters are sent in both modes, converted with String.valueOf.
		postParams.add(new BasicNameValuePair("c", String.valueOf(mCityId)));
		postParams.add(new BasicNameValuePair("o", String.valueOf(mOrder)));
		postParams.add(new BasicNameValuePair("i", String.valueOf(mHaveInvoice)));
		postParams.add(new BasicNameValuePair("s", String.valueOf(mPageSize)));
		postParams.add(new BasicNameValuePair("p", String.valueOf(mPageIndex)));
		rqParams.setParams(postParams);
		return rqParams;
	}

	@Override
	public String getCachekey() {
        // The key is the simple class name and does not vary with spec, city or page.
        return OwnersPricesRequest.class.getSimpleName();
    }

	@Override
	public OwnersPricesResultEntity parseData(String jsonTxt) throws ApiException {
		OwnersPricesResultEntity ownersPricesResultEntity = new OwnersPricesResultEntity();
		try {
			JSONObject object = new JSONObject(jsonTxt);
			int returnCode = object.getInt("returncode");
			// The return code is recorded before it is tested, so callers can tell a server
			// refusal from an empty page.
			ownersPricesResultEntity.setReturnCode(returnCode);
			if(returnCode ==0){
				JSONObject jsonArray = object.optJSONObject("result");
				if(jsonArray != null){
					// Paging values come from the request, so a caller can get the next page by
					// passing mPageIndex + 1.
					ownersPricesResultEntity.setPageIndex(mPageIndex);
					ownersPricesResultEntity.setPageSize(mPageSize);
					ownersPricesResultEntity.setIsloadmore(jsonArray.getInt("isloadmore"));
					// This repeats the mode test from makeParams, so spec-mode replies must
					// contain averagenum, averageprice, specprice and chartprice, or parsing
					// throws.
					if(mSpecId > 0){
						ownersPricesResultEntity.setAveragenum(jsonArray.getInt("averagenum"));
						ownersPricesResultEntity.setAverageprice(jsonArray.getString("averageprice"));
						ownersPricesResultEntity.setSpecprice(jsonArray.getString("specprice"));
						// Each chart entry becomes one bucket holding the scope, percent and
						// count, in response order.
						JSONArray chartprice = jsonArray.getJSONArray("chartprice");
						for (int j = 0; j < chartprice.length(); j++) {
							JSONObject chartpriceObj = chartprice.getJSONObject(j);
							OwnersPricesChartPriceEntity chartPriceEntity = new OwnersPricesChartPriceEntity();
							chartPriceEntity.setPricescope(chartpriceObj.getString("pricescope"));
							chartPriceEntity.setPercent(chartpriceObj.getString("percent"));
							chartPriceEntity.setPricenum(chartpriceObj.getInt("pricenum"));
							ownersPricesResultEntity.getChartprice().add(chartPriceEntity);
						}
					}
					
					// The list array is required in both modes. An empty array gives a result with
					// no entries but with isloadmore still set.
					JSONArray priceList = jsonArray.getJSONArray("list");
					for (int j = 0; j < priceList.length(); j++) {
						JSONObject listObj = priceList.getJSONObject(j);
						OwnersPricesListEntity priceListEntity = new OwnersPricesListEntity();
						priceListEntity.setId(listObj.getInt("Id"));//报价ID
						priceListEntity.setUserid(listObj.getInt("userid"));//用户ID
						priceListEntity.setUserName(listObj.getString("username"));//用户昵称
						priceListEntity.setUserImage(listObj.getString("userimage"));//用户头像
						priceListEntity.setIsauth(listObj.getInt("isauth"));//是否认证
						priceListEntity.setCarname(listObj.getString("carname"));//车辆名称
						priceListEntity.setPosttime(listObj.getString("posttime"));//发帖时间
						priceListEntity.setHaveinvoice(listObj.getInt("haveinvoice"));//是否带有发票
						priceListEntity.setSpecId(listObj.getInt("specid"));//车款ID
						priceListEntity.setSpecName(listObj.getString("specname"));//车款名称
						priceListEntity.setNakedPrice(listObj.getString("nakedprice"));//裸车价
						priceListEntity.setFctPrice(listObj.getString("fctprice"));//厂商指导价
						priceListEntity.setFullPrice(listObj.getString("fullprice"));//全款价
						priceListEntity.setBoughtDate(listObj.getString("boughtdate"));//购车时间
						priceListEntity.setBoughtAddress(listObj.getString("boughtaddress"));//购车地点
						ownersPricesResultEntity.getList().add(priceListEntity);
					}
				}
			}
		} catch (JSONException e) {
			// A missing key in any single entry throws away the whole page rather than skipping
			// that entry.
			throw new ApiException(-20002, "解析Json异常", e);
		}
		return ownersPricesResultEntity;
	}
}
