/*
 * Fetches one owner-reported car price by its id and turns the JSON reply into a single detail
 * entity. The constructor stores the id, makeParams posts it as "p" to the owner-price info
 * endpoint, and parseData fills the entity. parseData first reads returncode and the flat member
 * and car fields. It then fills three nested sections, price, purchase and dealer, and only fills
 * each one when its key field is present. A JSON error does not throw: the entity is returned
 * holding whatever was parsed before the failing key.
 */
package com.miravex.autohome.business.car.dataService.request;

import android.content.Context;

import com.miravex.autohome.business.car.bean.OwnersPricesDetailDetailfeeEntity;
import com.miravex.autohome.business.car.bean.OwnersPricesDetailResultEntity;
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

public class OwnersPricesDetailRequest extends AHDispenseRequest<OwnersPricesDetailResultEntity>{
	
	/**
	 * The id is stored only after super returns, so the base constructor cannot see it. The field
	 * initializer on mPriceId runs before this assignment, so the value passed in is what remains.
	 */
	public OwnersPricesDetailRequest(Context context, int pricesid,IApiDataListener listener){
		super(context, listener);
		this.mPriceId = pricesid;
	}
	
	private int mPriceId = 0;

	@Override
	public RequestParams makeParams() throws ApiException{
		RequestParams rqParams = new RequestParams(8);
		List<NameValuePair> postParams = new LinkedList<NameValuePair>();
		postParams.add(new BasicNameValuePair("p", String.valueOf(mPriceId)));
		rqParams.setParams(postParams);
		// The endpoint is the shared owner-price base URL plus a fixed path, and "p" is its only
		// parameter.
		rqParams.setUrl(UrlConstant.API_URL_OWNERS_PRICES_SPECLIST + "/ownerpricecinfo");
		return rqParams;
	}

	@Override
	public String getCachekey() {
        // The key is the simple class name, so it is the same for every price id.
        return OwnersPricesDetailRequest.class.getSimpleName();
    }

	@Override
	public OwnersPricesDetailResultEntity parseData(String jsonTxt) throws ApiException {
		OwnersPricesDetailResultEntity priceResultEntity = new OwnersPricesDetailResultEntity();
		
		try {
			JSONObject object = new JSONObject(jsonTxt);
			// getInt throws when returncode is missing or not numeric, and the catch below then
			// returns an empty entity.
			int returnCode = object.getInt("returncode");
			priceResultEntity.setReturnCode(returnCode);
			// For any non-zero code only returnCode is set, and every other field keeps the
			// entity's defaults.
			if(returnCode ==0){
				JSONObject jsonArray = object.getJSONObject("result");
				// The id is copied from the request, not read from the response.
				priceResultEntity.setId(mPriceId);
				priceResultEntity.setMemberid(jsonArray.getInt("memberid"));
				priceResultEntity.setMembername(jsonArray.getString("membername"));
				priceResultEntity.setMembericon(jsonArray.getString("membericon"));
				priceResultEntity.setIsauth(jsonArray.getInt("isauth"));
				priceResultEntity.setCarname(jsonArray.getString("carname"));
				priceResultEntity.setPosttime(jsonArray.getString("posttime"));
				priceResultEntity.setHaveinvoice(jsonArray.getInt("haveinvoice"));
				
				// getJSONObject throws when pricemessage is absent. When specid is absent or JSON
				// null, the whole price block is skipped.
				JSONObject pricemessageObj = jsonArray.getJSONObject("pricemessage");
				if(pricemessageObj != null && !pricemessageObj.isNull("specid")){
					priceResultEntity.getPricemessage().setSpecid(pricemessageObj.getInt("specid"));
					priceResultEntity.getPricemessage().setSpecname(pricemessageObj.getString("specname"));
					priceResultEntity.getPricemessage().setSpecstate(pricemessageObj.getInt("specstate"));
					priceResultEntity.getPricemessage().setNakedprice(pricemessageObj.getString("nakedprice"));
					priceResultEntity.getPricemessage().setFctprice(pricemessageObj.getString("fctprice"));
					priceResultEntity.getPricemessage().setFullprice(pricemessageObj.getString("fullprice"));
					priceResultEntity.getPricemessage().setPromotionplan(pricemessageObj.getString("promotionplan"));
					// Each detailfee item becomes one name/fee entity, appended to the price
					// section's list in array order.
					JSONArray detailfeeArray = pricemessageObj.getJSONArray("detailfee");
					for (int i = 0; i < detailfeeArray.length(); i++) {
						JSONObject detailfeeObj = detailfeeArray.getJSONObject(i);
						OwnersPricesDetailDetailfeeEntity detailfeeEntity = new OwnersPricesDetailDetailfeeEntity();
						detailfeeEntity.setName(detailfeeObj.getString("name"));
						detailfeeEntity.setFee(detailfeeObj.getString("fee"));
						priceResultEntity.getPricemessage().getDetailfee().add(detailfeeEntity);
					}
				}
				
				// optJSONObject returns null when boughtmessage is missing or not an object, so
				// this section is optional.
				JSONObject boughtmessageObj = jsonArray.optJSONObject("boughtmessage");
				if(boughtmessageObj != null && !boughtmessageObj.isNull("boughtdate")){
					priceResultEntity.getBoughtmessage().setBoughtdate(boughtmessageObj.getString("boughtdate"));
					priceResultEntity.getBoughtmessage().setBoughtaddress(boughtmessageObj.getString("boughtaddress"));
					priceResultEntity.getBoughtmessage().setBoughtevaluate(boughtmessageObj.getInt("boughtevaluate"));
					priceResultEntity.getBoughtmessage().setBoughtfeel(boughtmessageObj.getString("boughtfeel"));
				}
				
				// The has() check makes dealermessage optional. If it is present but not an
				// object, getJSONObject still throws.
				if(jsonArray.has("dealermessage")){
					JSONObject dealermessageObj = jsonArray.getJSONObject("dealermessage");
					if(dealermessageObj != null && !dealermessageObj.isNull("dealereid")){
						priceResultEntity.getDealermessage().setDealereid(dealermessageObj.getInt("dealereid"));
						priceResultEntity.getDealermessage().setDealername(dealermessageObj.getString("dealername"));
						priceResultEntity.getDealermessage().setDealersite(dealermessageObj.getString("dealersite"));
						priceResultEntity.getDealermessage().setDealerlat(dealermessageObj.getString("dealerlat"));
						priceResultEntity.getDealermessage().setDealerlon(dealermessageObj.getString("dealerlon"));
						priceResultEntity.getDealermessage().setIssalespromotion(dealermessageObj.getInt("issalespromotion"));
						priceResultEntity.getDealermessage().setSellingrange(dealermessageObj.getInt("sellingrange"));
						priceResultEntity.getDealermessage().setSellingrangename(dealermessageObj.getString("sellingrangename"));
						priceResultEntity.getDealermessage().setDealertelephone(dealermessageObj.getString("dealertelephone"));
					}
				}
				
			}
			
		} catch (JSONException e) {
			// A failure here leaves the fields already set, such as returnCode, and the caller
			// gets the partly filled entity.
			e.printStackTrace();
		}
		return priceResultEntity;
	}
}
