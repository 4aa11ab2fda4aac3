/*
 * Submits an owner's car price report as a signed POST and reads back a code and message. The
 * constructor copies the report from a PricePublishEntity, turns the naked price into a number
 * multiplied by 10000, and URL-encodes the sales pack and feel text. getPostParams adds the app
 * id, user key, user agent and a timestamp to the report fields. It signs all of them with an MD5
 * over the key-sorted pairs wrapped in the app key, appends the signature, and flattens the list
 * into a map. MeDataChecker only checks that the reply has a returncode, and parseData then reads
 * the message and code with lenient defaults.
 */
package com.miravex.autohome.business.car.dataService.request;

import android.text.TextUtils;

import com.calbedor.net.core.AHBaseServant;
import com.calbedor.net.core.ResponseListener;
import com.calbedor.net.datachecker.CheckerResult;
import com.calbedor.net.datachecker.IDataChecker;
import com.miravex.autohome.MyApplication;
import com.miravex.autohome.business.car.bean.PricePublishEntity;
import com.miravex.autohome.common.Exception.ApiException;
import com.miravex.autohome.common.bean.CommonResultEntity;
import com.miravex.autohome.common.constant.NetConstant;
import com.miravex.autohome.common.dataservice.CommRequestManager;
import com.miravex.autohome.common.util.StringUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class PublishPriceServant extends AHBaseServant<CommonResultEntity>{
	
	private int brandId;
	private int SeriesId;
	private int SpecId;
	private double nakedPrice;//裸车价格
	private String purchaseTax = "";//购置税
	private String insurer = "";//保险费
	private String useTax = "";//车船使用税
	private String trafficInsurance = "";//交强险
	private String licenseFee = "";//上牌费
	private String others = "";//其它费用
	private String fullprice = "";//全款价
	private String salesPack = "";//销售套餐
	private String buycartime = "";//购车时间
	private int provinceId;
	private int cityId;
	private int dealerId;
	private int feellevel;
	private String feelContent = "";//购车感受
	private String invoiceUrl = "";//发票图片地址
	
	/**
	 * 初始化数据
	 */
	public PublishPriceServant(PricePublishEntity priceEntity){
		this.brandId = priceEntity.getBrandId();
		this.SeriesId = priceEntity.getSeriesid();
		this.SpecId = priceEntity.getSpecid();
		// Example: "12.5" becomes 125000.0, which is later sent as the text "125000.0". Text that
		// is not numeric makes Double.valueOf throw, so the constructor fails.
		this.nakedPrice = Double.valueOf(priceEntity.getNakedprice()) * 10000;
		this.buycartime = priceEntity.getBuycartime();
		this.provinceId = priceEntity.getProvinceId();
		this.cityId = priceEntity.getCityid();
		this.dealerId = priceEntity.getDealerid();
		this.feellevel = priceEntity.getFeellevel();
		this.purchaseTax = priceEntity.getPurchasetax();
		this.insurer = priceEntity.getInsurer();
		this.useTax = priceEntity.getUsetax();
		this.trafficInsurance = priceEntity.getTrafficinsurance();
		this.licenseFee = priceEntity.getLicensefee();
		this.fullprice = priceEntity.getFullprice();
		this.salesPack = priceEntity.getSalespack();
		this.feelContent = priceEntity.getFeelcontent();
		// Empty or null feel text becomes "", so it is never null when it reaches URLEncoder.
		if(TextUtils.isEmpty(feelContent)){
			feelContent = "";
		}
		this.invoiceUrl = priceEntity.getInvoicePath();
		if(TextUtils.isEmpty(invoiceUrl)){
			invoiceUrl = "";
		}
		// Encoding happens here, before signing, so the signature covers the encoded form. With
		// UTF-8, spaces become "+" and non-ASCII text becomes %XX bytes.
		try {
			salesPack = URLEncoder.encode(salesPack,"UTF-8");
			feelContent = URLEncoder.encode(feelContent,"UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// others is assigned after the encoding step and is sent exactly as given.
		this.others = priceEntity.getOthers();
	}
	
	public void excutePublishPrice(ResponseListener<CommonResultEntity> responseListener){
		// The reply goes through getDataChecker and parseData before it reaches the listener.
		getData("http://price-api.example/api/carprice/SavePrice", responseListener);
	}

	@Override
	public int getMethod() {
		return 1;
	}
	@Override
	public Map<String, String> getPostParams() {
		List<BasicNameValuePair> postParams = new LinkedList<BasicNameValuePair>();
		postParams.add(new BasicNameValuePair("_appid", "app.android"));
		postParams.add(new BasicNameValuePair("uc_ticket", MyApplication.getInstance().getUser_2().getKey()));
		postParams.add(new BasicNameValuePair("autohomeua", NetConstant.USER_AGENT));
		// The fallback is whole seconds since the epoch. It is kept whenever CommRequestManager
		// throws, and the same value is both sent and signed.
		String _timestamp = System.currentTimeMillis() / 1000 + "";
		try {
			_timestamp = CommRequestManager.getInstance().getTimeStamp("app.android");
		} catch (Exception e) {
			e.printStackTrace();
		}
		postParams.add(new BasicNameValuePair("_timestamp", _timestamp));
		postParams.add(new BasicNameValuePair("brandId", String.valueOf(brandId)));
		postParams.add(new BasicNameValuePair("SeriesId", String.valueOf(SeriesId)));
		postParams.add(new BasicNameValuePair("SpecId", String.valueOf(SpecId)));
		postParams.add(new BasicNameValuePair("nakedPrice", nakedPrice + ""));
		postParams.add(new BasicNameValuePair("purchaseTax", purchaseTax));
		postParams.add(new BasicNameValuePair("insurer", insurer));
		postParams.add(new BasicNameValuePair("useTax", useTax));
		postParams.add(new BasicNameValuePair("trafficInsurance", trafficInsurance));
		postParams.add(new BasicNameValuePair("licenseFee", licenseFee));
		postParams.add(new BasicNameValuePair("others", others));
		postParams.add(new BasicNameValuePair("salesPack", salesPack));
		postParams.add(new BasicNameValuePair("buycartime", buycartime));
		postParams.add(new BasicNameValuePair("provinceId", String.valueOf(provinceId)));
		postParams.add(new BasicNameValuePair("cityId", String.valueOf(cityId)));
		postParams.add(new BasicNameValuePair("dealerId", String.valueOf(dealerId)));
		postParams.add(new BasicNameValuePair("feellevel", String.valueOf(feellevel)));
		postParams.add(new BasicNameValuePair("feelContent", feelContent));
		postParams.add(new BasicNameValuePair("invoiceUrl", invoiceUrl));
		// The signature is computed after every business field and before _sign and _debugsign, so
		// those two are not signed. Any parameter added after this line would be sent unsigned.
		String _sign = getInterfaceSign(postParams, "YOUR_APP_KEY", _timestamp);
		postParams.add(new BasicNameValuePair("_sign", _sign));
		postParams.add(new BasicNameValuePair("_debugsign", "1"));
		return toMapParams(postParams);
	}
	
	private Map<String, String> toMapParams(List<BasicNameValuePair> postParams){
		// The map does not keep order, which is fine because the signature was already built from
		// the list. A repeated name keeps its last value.
		Map<String, String> params = new HashMap<String, String>(postParams.size());
		for(BasicNameValuePair valuePair:postParams){
			params.put(valuePair.getName(), valuePair.getValue());
		}
		return params;
	}
	
	/**
	 * 获取接口数字签名
	 */
	private String getInterfaceSign(List<BasicNameValuePair> params,String appkey,String timeStamp){
		// TreeMap sorts names in case-sensitive String order, so uppercase names such as SeriesId
		// come before lowercase ones. A repeated name keeps only its last value.
		Map<String,String> map = new TreeMap<String,String>();
        for(int i = 0; i < params.size(); i++){
               map.put(params.get(i).getName(), params.get(i).getValue());
        }
        StringBuffer sb = new StringBuffer();
        // Example: pairs b=2 and a=1 with app key K give the string "Ka1b2K", which is then
        // hashed.
        sb.append(appkey);
        for (Map.Entry<String, String> entry : map.entrySet()) {
               sb.append(entry.getKey());
               sb.append(entry.getValue());
        }
        sb.append(appkey);
        // The hash from StringUtil.md5s is upper-cased before it is sent as _sign.
        return StringUtil.md5s(sb.toString()).toUpperCase();
	}


	@Override
	public CommonResultEntity parseData(String data) throws Exception {
		CommonResultEntity entity = new CommonResultEntity();
		try {
			JSONObject object = new JSONObject(data);
			// optString returns "" and optInt returns 0 for missing keys, so a reply without
			// returncode reads as code 0. Only text that is not a JSON object throws here.
			entity.setMessage(object.optString("message"));
			int returncode = object.optInt("returncode");
			entity.setReturnCode(returncode);
		} catch (JSONException e) {
			throw new ApiException(-20002, "解析Json异常", e);
		}
		return entity;
	}

	@Override
	public IDataChecker getDataChecker() {
		// A new checker is built on each call, which costs little because it holds no state.
		return new MeDataChecker();
	}
	
	static  class MeDataChecker implements IDataChecker{

		@Override
		public CheckerResult checkData(String data) {
			CheckerResult result = null;
			try {
				JSONObject obj = new JSONObject(data);
				if(!obj.has("returncode")){
					result = new CheckerResult(false, -1,"data has no 'returncode' param!");
				}else{
					int returncode = obj.getInt("returncode");
					result = new CheckerResult(true, returncode,"");
				}
			} catch (JSONException e) {
				e.printStackTrace();
				result = new CheckerResult(false, -1,e.getMessage());
			}
			return result;
		}
		
	} 
}
