/*
 * Fetches the car series linked to a bulletin and parses them into a list of
 * BulletinPageArticleCarSeriesEntity. makeParams sends only the bulletin id as "n". parseData
 * reads each item of "result.list" into an entity whose twelve fields are all required, then flags
 * the final entity as the last item. It returns the list, which is empty for an empty server list
 * or a nonzero return code, while malformed JSON or a missing field throws ApiException -20002.
 */
package com.miravex.autohome.business.article.dataService.request;

import android.content.Context;

import com.miravex.autohome.business.article.bean.BulletinPageArticleCarSeriesEntity;
import com.miravex.autohome.common.Exception.ApiException;
import com.miravex.autohome.common.constant.UrlConstant;
import com.miravex.autohome.common.net.AHDispenseRequest;
import com.miravex.autohome.common.net.RequestParams;
import com.miravex.autohome.common.util.LogUtil;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BulletinPageSeriesRequest extends
		AHDispenseRequest<List<BulletinPageArticleCarSeriesEntity>> {
	private String mBulletinId;
	private boolean isReadCache, isAddCache;
	private String Tag = "BulletinPageSeriesRequest";

	public BulletinPageSeriesRequest(Context context, String bulletinId,
			boolean isReadCache, boolean isAddCache) {
		super(context, null);
		this.mBulletinId = bulletinId;
		this.isReadCache = isReadCache;
		this.isAddCache = isAddCache;
	}

	@Override
	public RequestParams makeParams() throws ApiException {
		RequestParams rqParams = new RequestParams(8);
		List<NameValuePair> urlParams = new LinkedList<NameValuePair>();
		urlParams.add(new BasicNameValuePair("n", mBulletinId));
		rqParams.setParams(urlParams);
		String url = UrlConstant.API_URL240 + "/news/fastnewseries";
		rqParams.setUrl(url);
		return rqParams;
	}

	/**
	 * Tag + 1 concatenates as text, so bulletin "123" gives the key
	 * "BulletinPageSeriesRequest1_123".
	 */
	@Override
	public String getCachekey() {
		// The key includes the bulletin id, so each bulletin maps to its own key.
		return Tag + 1 + "_" + mBulletinId;
	}

	@Override
	public List<BulletinPageArticleCarSeriesEntity> parseData(String jsonTxt)
			throws ApiException {
		LogUtil.d(Tag, jsonTxt);
		ArrayList<BulletinPageArticleCarSeriesEntity> mlist = new ArrayList<BulletinPageArticleCarSeriesEntity>();
		try {
			JSONObject root = new JSONObject(jsonTxt);
			// Unlike BulletinPageRequest, the server message is not read and a nonzero code raises
			// nothing, so the caller gets the same empty list as for a series-less bulletin.
			int resultCode = Integer.parseInt(root.get("returncode").toString());
			// "result" is required only when the return code is 0. An error response may omit it,
			// and then gives the empty list like any other error.
			JSONObject resultJson = resultCode == 0 ? root.getJSONObject("result")
					: root.optJSONObject("result");

			if (resultCode == 0 && resultJson != null) {
				// "list" is required once result is present; a missing key fails the parse as
				// -20002.
				JSONArray messageListJsonArr = resultJson.getJSONArray("list");
				if (messageListJsonArr != null
						&& messageListJsonArr.length() > 0) {
					int messageSize = messageListJsonArr.length();
					for (int i = 0; i < messageSize; i++) {
						JSONObject seriesModeJSon = messageListJsonArr.getJSONObject(i);
						BulletinPageArticleCarSeriesEntity seriesModel = new BulletinPageArticleCarSeriesEntity();
						seriesModel.seriesid = seriesModeJSon.getInt("seriesid");
						seriesModel.name = seriesModeJSon.getString("name");
						seriesModel.image = seriesModeJSon.getString("image");
						seriesModel.specid = seriesModeJSon.getInt("specid");
						seriesModel.specname = seriesModeJSon.getString("specname");
						seriesModel.fctprice = seriesModeJSon.getString("fctprice");
						seriesModel.levelname = seriesModeJSon.getString("levelname");
						seriesModel.engine = seriesModeJSon.getString("engine");
						seriesModel.clubid = seriesModeJSon.getInt("clubid");
						seriesModel.hassalespec = seriesModeJSon.getInt("hassalespec");
						seriesModel.isshowparam = seriesModeJSon.getInt("isshowparam");
						seriesModel.canaskprice = seriesModeJSon.getInt("canaskprice");
						// Only the final entity gets isLastItem: with three items, index 2 is
						// flagged and indices 0 and 1 keep the entity's default.
						if(i == messageSize-1){
							seriesModel.isLastItem = true;
						}
						mlist.add(seriesModel);
					}
				}
			}
		} catch (JSONException e) {
			// Any bad item aborts the whole list; no partial list is returned.
			throw new ApiException(-20002, "解析Json异常", e);
		}
		return mlist;
	}
}
