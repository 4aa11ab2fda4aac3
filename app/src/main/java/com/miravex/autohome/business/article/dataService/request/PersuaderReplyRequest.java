/*
 * Fetches the summary of one item by its id and maps the result object into a NewsEntity.
 * makeParams sends the id as the single query parameter, and parseData fills the entity. The
 * return code is always stored, and the other fields are filled only when the code is "0" and a
 * result object exists. No cache key is supplied.
 */
package com.miravex.autohome.business.article.dataService.request;

import android.content.Context;

import com.miravex.autohome.business.article.bean.NewsEntity;
import com.miravex.autohome.common.Exception.ApiException;
import com.miravex.autohome.common.constant.UrlConstant;
import com.miravex.autohome.common.net.AHDispenseRequest;
import com.miravex.autohome.common.net.IApiDataListener;
import com.miravex.autohome.common.net.RequestParams;

import java.util.LinkedList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 说客内容
 *
 */
public class PersuaderReplyRequest extends AHDispenseRequest<NewsEntity> {

	//资讯编号
	private String mPersuaderId;

	public PersuaderReplyRequest(Context context, String persuaderId, IApiDataListener mListener) {
		super(context, mListener);
		this.mPersuaderId = persuaderId;
	}

	@Override
    public RequestParams makeParams() throws ApiException {
        RequestParams rqParams = new RequestParams(8);
        List<NameValuePair> htmlParams = new LinkedList<NameValuePair>();
        // String.valueOf turns a null id into the text "null" rather than throwing.
        htmlParams.add(new BasicNameValuePair("n",String.valueOf(mPersuaderId)));
        rqParams.setParams(htmlParams);
        rqParams.setUrl(UrlConstant.API_URL240
                + "/news/shuokeinfo");
        return rqParams;
    }

    @Override
    public String getCachekey() {
        return null;
    }

    @Override
    public NewsEntity parseData(String jsonTxt) throws ApiException {
    	NewsEntity newsEntity=new NewsEntity();
    	 try {
 			JSONObject root = new JSONObject(jsonTxt);
 			// The code is stored as an int but compared as the string "0". A different code or a
 			// missing result leaves every other field unset.
 			newsEntity.setReturnCode(root.getInt("returncode"));
 			if (root.getString("returncode").equals("0")&&root.has("result")) {
 				JSONObject resultJSon = root.getJSONObject("result");
 				// The integer reply count is stored as text by appending an empty string.
 				newsEntity.setReplycount(resultJSon.getInt("replycount")+"");
                newsEntity.setSmallpic(resultJSon.getString("imageurl"));
                newsEntity.setImgLogoUrl(resultJSon.getString("logo"));
                newsEntity.setTitle(resultJSon.getString("title"));
                newsEntity.setType(resultJSon.getString("type"));
                newsEntity.setTime(resultJSon.getString("time"));
                newsEntity.setNotallowcomment(resultJSon.getInt("notallowcomment"));
 			}
 		} catch (JSONException e) {
 			// A missing key or wrongly typed value becomes an ApiException with code -20002.
 			throw new ApiException(-20002, "解析Json异常", e);
 		}
        return newsEntity;
    }

}
