/*
 * Fetches the image list of one news article and parses it into a NewsImageDataResult. makeParams
 * sends the article id as "n" and the href as "h" to the newsimgall endpoint. parseData copies the
 * position and total count into the result's newsImageEntity, plus one ImageEntity per list item.
 */
package com.miravex.autohome.business.article.dataService.request;

import android.content.Context;

import com.miravex.autohome.business.article.bean.NewsImageDataResult;
import com.miravex.autohome.business.club.bean.ImageEntity;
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

public class NewsImageRequest extends AHDispenseRequest<NewsImageDataResult> {

  private int mNewsId;
  private String mHref;

  public NewsImageRequest(Context context, int newsId, String href, IApiDataListener mListener) {
    super(context, mListener);
    mNewsId = newsId;
    mHref = href;
  }

  @Override
  public RequestParams makeParams() throws ApiException {
    RequestParams rqParams = new RequestParams(8);
    List<NameValuePair> htmlParams = new LinkedList<NameValuePair>();

    htmlParams.add(new BasicNameValuePair("n", String.valueOf(mNewsId)));
    htmlParams.add(new BasicNameValuePair("h", mHref));

    rqParams.setParams(htmlParams);
    rqParams.setUrl(UrlConstant.API_URL400_CONT + "/news/newsimgall");
    return rqParams;
  }

  @Override
  public String getCachekey() {
    return "NewsRequest";
  }

  @Override
  public NewsImageDataResult parseData(String jsonTxt) throws ApiException {
    NewsImageDataResult ret = new NewsImageDataResult();
    try {
      JSONObject root = new JSONObject(jsonTxt);

      // returncode is read through toString and parseInt, so a number 0 and a string "0" both give
      // 0. A missing returncode or message throws JSONException, which ends as an ApiException.
      ret.success = Integer.parseInt(root.get("returncode").toString());
      ret.message = root.get("message").toString();
      if (ret.success == 0) {
        if (root.has("result")) {
          JSONObject rootJsonObject = root.getJSONObject("result");
          // Within "result", index, rowcount and list are required. serializeorders is only copied
          // when present, so otherwise its field keeps the entity's default.
          ret.newsImageEntity.index = rootJsonObject.getInt("index");
          ret.newsImageEntity.total = rootJsonObject.getInt("rowcount");
          if (rootJsonObject.has("serializeorders")) {
            ret.newsImageEntity.serializeOrders = rootJsonObject.getInt("serializeorders");
          }
          JSONArray jsonArray_imageUrl = rootJsonObject.getJSONArray("list");
          for (int i = 0; i < jsonArray_imageUrl.length(); i++) {
            ImageEntity imageEntity = new ImageEntity();
            // Each item must carry "img" and "replycount", while "baseimg" is optional. Items are
            // appended in array order.
            imageEntity.setSmallPic(jsonArray_imageUrl.getJSONObject(i).getString("img"));
            if (jsonArray_imageUrl.getJSONObject(i).has("baseimg")) {
              imageEntity.setBaseImageUrl(jsonArray_imageUrl.getJSONObject(i).getString("baseimg"));
            }

            imageEntity.setReplyCount(jsonArray_imageUrl.getJSONObject(i).getInt("replycount"));
            ret.newsImageEntity.imageEnties.add(imageEntity);
          }
        }
      }
    } catch (JSONException e) {
      throw new ApiException(-20002, "解析Json异常", e);
    }
    return ret;
  }

}
