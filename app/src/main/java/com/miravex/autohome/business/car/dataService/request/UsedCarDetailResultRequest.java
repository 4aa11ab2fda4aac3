/*
 * Requests the detail record of one used car by its numeric id and turns the JSON reply into a
 * single UsedCarDetailResultEntity. makeParams builds the call from the id given at construction.
 * getData forces cache reading on while passing the caller's addCache through. parseData fills the
 * entity section by section through the private init helpers, and each helper writes one part of
 * the same result object. A non-zero return code yields an entity holding only the code and the
 * server message, while any JSON problem on the success path surfaces as an ApiException.
 */
package com.miravex.autohome.business.car.dataService.request;

import android.content.Context;

import com.calbedor.mainlib.business.view.branddrawer.bean.ShareInfoEntity;
import com.miravex.autohome.business.car.bean.UsedCarDetailConfigInfoEntity;
import com.miravex.autohome.business.car.bean.UsedCarDetailPicEntity;
import com.miravex.autohome.business.car.bean.UsedCarDetailResultEntity;
import com.miravex.autohome.business.car.bean.UsedCarDetailSamePriceCarEntity;
import com.miravex.autohome.business.car.bean.UsedCarSellerInfoEntity;
import com.miravex.autohome.common.Exception.ApiException;
import com.miravex.autohome.common.constant.UrlConstant;
import com.miravex.autohome.common.net.AHDispenseRequest;
import com.miravex.autohome.common.net.IApiDataListener;
import com.miravex.autohome.common.net.RequestParams;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UsedCarDetailResultRequest extends AHDispenseRequest<UsedCarDetailResultEntity> {
    /**
     * Car id sent as the "cid" parameter; it is fixed at construction and never changed.
     */
    private int carId;

    public UsedCarDetailResultRequest(Context context, IApiDataListener mListener, int carId) {
        super(context, mListener);
        this.carId = carId;
    }

    /**
     * Ignores the caller's readCache and always asks the base request to read the cache, while
     * addCache is passed through unchanged.
     */
    @Override
    public UsedCarDetailResultEntity getData(boolean readCache, boolean addCache) throws ApiException {
        return super.getData(true, addCache);
    }

    @Override
    public RequestParams makeParams() throws ApiException {
        RequestParams reqParams = new RequestParams(8);
        List<NameValuePair> params = new LinkedList<NameValuePair>();
        // The int becomes its decimal text through string concatenation, so id 123 is sent as
        // "123".
        params.add(new BasicNameValuePair("cid", carId + ""));
        reqParams.setParams(params);
        reqParams.setUrl(UrlConstant.API_URL240_USED_CAR + "/2sc/2scinfo");
        return reqParams;
    }

    @Override
    public String getCachekey() {
        return null;
    }

    @Override
    public UsedCarDetailResultEntity parseData(String jsonTxt) throws ApiException {
        try {
            UsedCarDetailResultEntity resultEntity = new UsedCarDetailResultEntity();       //最外层

            JSONObject root = new JSONObject(jsonTxt);
            // The return code is stored whatever its value, so callers can tell a server-side
            // failure from a parsed success by reading it back from the entity.
            int returnCode = root.getInt("returncode");
            resultEntity.setReturnCode(returnCode);
            // Only a zero code leads to parsing the body, and every section read below is
            // required: a missing sellerinfo, piclist, samepricecars or configinfo key throws
            // JSONException, and the call fails with an ApiException instead of returning a partly
            // filled entity.
            if (returnCode == 0) {
                JSONObject result = root.getJSONObject("result");
                initSellerBaseInfoEntity(resultEntity, result);
                JSONObject sellerInfoObj = result.getJSONObject("sellerinfo");
                initSellerInfoEntity(resultEntity, sellerInfoObj);
                JSONArray picArray = result.getJSONArray("piclist");
                initPicList(resultEntity, picArray);
                JSONArray samePriceArray = result.getJSONArray("samepricecars");
                initSamePriceList(resultEntity, samePriceArray);
                JSONArray configInfoArray = result.getJSONArray("configinfo");
                initConfigInfoList(resultEntity, configInfoArray);
                // Share info is the one optional section. Without the key the entity's share info
                // is simply not set, but if the key exists its url, title and logo must all be
                // present.
                if (result.has("shareinfo")) {
                    JSONObject shareInfo = result.getJSONObject("shareinfo");
                    if (shareInfo != null) {
                        ShareInfoEntity shareEntity = new ShareInfoEntity();
                        shareEntity.url = shareInfo.getString("url");
                        shareEntity.title = shareInfo.getString("title");
                        shareEntity.logo = shareInfo.getString("logo");
                        resultEntity.setShareInfo(shareEntity);
                    }
                }
            } else {
                // On a non-zero code the reply must still carry a message string, or this lookup
                // throws and the call fails with the parse error instead.
                resultEntity.setMessage(root.getString("message"));
            }

            return resultEntity;
        } catch (JSONException e) {
            e.printStackTrace();
            // The JSONException is only printed here; the ApiException carries the code -20002 and
            // a fixed text but not the original exception as its cause.
            throw new ApiException(-20002, "解析Json异常");
        }
    }

    //bean中SellerBaseInfo 部分的解析
    private void initSellerBaseInfoEntity(UsedCarDetailResultEntity resultEntity, JSONObject resultNode) throws JSONException {
        // Reads the car's own fields straight from the result node. The int fields such as id,
        // state and specid and the string fields such as price and pubtime are all mandatory, so
        // one missing key aborts the whole parse.
        resultEntity.setId(resultNode.getInt("id"));
        resultEntity.setName(resultNode.getString("name"));
        resultEntity.setPrice(resultNode.getString("price"));
        resultEntity.setState(resultNode.getInt("state"));
        resultEntity.setSpecId(resultNode.getInt("specid"));
        resultEntity.setSpecName(resultNode.getString("specname"));
        resultEntity.setSeriesName(resultNode.getString("seriesname"));
        resultEntity.setPublishTime(resultNode.getString("pubtime"));
        resultEntity.setIsTransfer(resultNode.getInt("istransfer"));
        resultEntity.setIsIncludeTransferFee(resultNode.getInt("isincludetransferfee"));
        resultEntity.setPriceType(resultNode.getInt("pricetype"));
        resultEntity.setNewCarPrice(resultNode.getString("newcarprice"));
        resultEntity.setBuyTax(resultNode.getString("buytax"));
        resultEntity.setCarPrice(resultNode.getString("carprice"));
        resultEntity.setSavePrice(resultNode.getString("saveprice"));
        // marks is copied element by element into an array of the same length, keeping server
        // order. An empty JSON array gives a zero-length array, never null, and non-string
        // elements are turned into their text by getString.
        JSONArray markArray = resultNode.getJSONArray("marks");
        String[] marks = new String[markArray.length()];
        for (int i = 0; i < markArray.length(); i++) {
            String markJosnStr = markArray.getString(i);
            marks[i] = markJosnStr;
        }
        resultEntity.setMarks(marks);
    }

    //bean中SellerInfo 部分的解析
    private void initSellerInfoEntity(UsedCarDetailResultEntity resultEntity, JSONObject sellerEnity) throws
            JSONException {
        // The seller entity is created before the null check, so even a null node leaves a
        // non-null, empty seller entity on the result.
        UsedCarSellerInfoEntity sellerInfoEntity = new UsedCarSellerInfoEntity();
        if (sellerEnity != null) {
            JSONObject sellerJson = sellerEnity;
            sellerInfoEntity.setName(sellerJson.getString("name"));
            sellerInfoEntity.setDealerName(sellerJson.getString("dealername"));
            sellerInfoEntity.setPhone(sellerJson.getString("phone"));
            sellerInfoEntity.setContactTime(sellerJson.getString("linktime"));
            // isperson is the only seller field read as an int; all the others, lon and lat
            // included, are kept as strings.
            sellerInfoEntity.setIsPersonal(sellerJson.getInt("isperson"));
            sellerInfoEntity.setCityName(sellerJson.getString("cityname"));
            sellerInfoEntity.setLon(sellerJson.getString("lon"));
            sellerInfoEntity.setLat(sellerJson.getString("lat"));
            sellerInfoEntity.setAddress(sellerJson.getString("address"));
            // This "message" key is the seller's short message inside sellerinfo, separate from
            // the top-level message read when the return code is non-zero.
            sellerInfoEntity.setShortMsg(sellerJson.getString("message"));
            sellerInfoEntity.setSellerMsg(sellerJson.getString("sellermsg"));
        }
        resultEntity.setSellerInfoEntity(sellerInfoEntity);
    }

    //bean中PicList 部分的解析
    private void initPicList(UsedCarDetailResultEntity resultEntity, JSONArray picArray) throws JSONException {
        // Each element must be an object with both bigurl and smallurl. The list keeps server
        // order and is empty, not null, when piclist is an empty array.
        List<UsedCarDetailPicEntity> picList = new ArrayList<UsedCarDetailPicEntity>();
        for (int i = 0; i < picArray.length(); i++) {
            UsedCarDetailPicEntity picEntity = new UsedCarDetailPicEntity();
            JSONObject picJosn = picArray.getJSONObject(i);
            picEntity.setBigUrl(picJosn.getString("bigurl"));
            picEntity.setSmallUrl(picJosn.getString("smallurl"));

            picList.add(picEntity);
        }
        resultEntity.setPicList(picList);

    }

    //bean中SamePriceList 部分的解析
    private void initSamePriceList(UsedCarDetailResultEntity resultEntity, JSONArray samePriceArray) throws
            JSONException {
        // Every listed car needs all ten keys. id, seriesid and specid are read as ints and the
        // rest as strings, so a mileage sent as a number is still stored as its text.
        List<UsedCarDetailSamePriceCarEntity> samePriceCarList = new ArrayList<UsedCarDetailSamePriceCarEntity>();
        for (int i = 0; i < samePriceArray.length(); i++) {
            UsedCarDetailSamePriceCarEntity samePriceCarEntity = new UsedCarDetailSamePriceCarEntity();
            JSONObject carJson = samePriceArray.getJSONObject(i);
            samePriceCarEntity.setId(carJson.getInt("id"));
            samePriceCarEntity.setName(carJson.getString("name"));
            samePriceCarEntity.setImgUrl(carJson.getString("imgurl"));
            samePriceCarEntity.setSource(carJson.getString("source"));
            samePriceCarEntity.setPrice(carJson.getString("price"));
            samePriceCarEntity.setMileage(carJson.getString("mileage"));
            samePriceCarEntity.setBuyTime(carJson.getString("buytime"));
            samePriceCarEntity.setDealAddr(carJson.getString("dealaddr"));
            samePriceCarEntity.setSeriesId(carJson.getInt("seriesid"));
            samePriceCarEntity.setSpecId(carJson.getInt("specid"));

            samePriceCarList.add(samePriceCarEntity);
        }
        resultEntity.setSamePriceCarList(samePriceCarList);
    }

    //bean中ConfigInfoList 部分的解析
    private void initConfigInfoList(UsedCarDetailResultEntity resultEntity, JSONArray configInfoArray) throws
            JSONException {
        // Config entries are kept as ordered name/value string pairs exactly as the server lists
        // them, and repeated names are not merged.
        List<UsedCarDetailConfigInfoEntity> confiList = new ArrayList<UsedCarDetailConfigInfoEntity>();
        for (int i = 0; i < configInfoArray.length(); i++) {
            UsedCarDetailConfigInfoEntity configInfoEntity = new UsedCarDetailConfigInfoEntity();
            JSONObject confInfoJosn = configInfoArray.getJSONObject(i);
            configInfoEntity.setName(confInfoJosn.getString("name"));
            configInfoEntity.setValue(confInfoJosn.getString("value"));

            confiList.add(configInfoEntity);
        }
        resultEntity.setConfigInfoList(confiList);
    }
}
