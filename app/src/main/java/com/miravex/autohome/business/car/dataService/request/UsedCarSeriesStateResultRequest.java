/*
 * Asks the server for the current sale state of one or more used cars and returns them as a list
 * inside UsedCarSeriesStateResultEntity. The car id string from the constructor is posted
 * unchanged, and getData always turns off both cache reading and cache writing. parseData stores
 * the return code, then adds the state list on success or the server message otherwise.
 */
package com.miravex.autohome.business.car.dataService.request;

import android.content.Context;

import com.miravex.autohome.business.car.bean.UsedCarSeriesStateEntity;
import com.miravex.autohome.business.car.bean.UsedCarSeriesStateResultEntity;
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
import org.json.JSONObject;

public class UsedCarSeriesStateResultRequest extends AHDispenseRequest<UsedCarSeriesStateResultEntity> {

    /**
     * Posted as given under "carids"; no formatting or validation is applied here.
     */
    private String carIds;

    public UsedCarSeriesStateResultRequest(Context context, IApiDataListener mListener, String carids) {
        super(context, mListener);
        carIds = carids;
    }

    @Override
    public RequestParams makeParams() throws ApiException {
        RequestParams reqParams = new RequestParams(1);
        List<NameValuePair> params = new LinkedList<NameValuePair>();
        params.add(new BasicNameValuePair("carids", carIds));
        reqParams.setParams(params);
        reqParams.setUrl(UrlConstant.API_URL240_USED_CAR + "/2sc/2scstate.ashx");
        return reqParams;
    }

    @Override
    public UsedCarSeriesStateResultEntity getData(boolean readCache, boolean addCache) throws ApiException {
        // Both cache flags are forced to false whatever the caller passes.
        return super.getData(false, false);
    }

    @Override
    public String getCachekey() {
        return null;
    }

    @Override
    public UsedCarSeriesStateResultEntity parseData(String jsonTxt) throws ApiException {
        UsedCarSeriesStateResultEntity stateEntity = new UsedCarSeriesStateResultEntity();
        try {
            JSONObject root = new JSONObject(jsonTxt);
            int returncode = root.getInt("returncode");
            stateEntity.setReturnCode(returncode);
            // On success, each list item needs carid, state and statename. The state list is set
            // only on this path, so after a non-zero code it stays unset on the entity.
            if (returncode == 0) {
                JSONObject json = root.getJSONObject("result");
                JSONArray jsonArray = json.getJSONArray("list");
                List<UsedCarSeriesStateEntity> stateList = new ArrayList<UsedCarSeriesStateEntity>();
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject json1 = jsonArray.getJSONObject(i);
                    UsedCarSeriesStateEntity state = new UsedCarSeriesStateEntity();
                    state.setCarId(json1.getInt("carid"));
                    state.setState(json1.getInt("state"));
                    state.setStateName(json1.getString("statename"));
                    stateList.add(state);
                }
                stateEntity.setSeriesStateList(stateList);
                return stateEntity;
            } else {
                // A non-zero code still needs a message key, or the lookup throws and becomes the
                // parse error below.
                stateEntity.setMessage(root.getString("message"));
            }
        } catch (Exception e) {
            // The catch covers every Exception, not only JSON errors, and each one becomes an
            // ApiException with code -20002 and no cause attached.
            e.printStackTrace();
            throw new ApiException(-20002, "解析Json异常");
        }
        // Reached only after a non-zero return code; the entity then holds just the code and the
        // message.
        return stateEntity;
    }
}
