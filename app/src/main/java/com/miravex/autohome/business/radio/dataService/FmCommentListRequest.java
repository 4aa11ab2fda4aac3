/*
 * Requests one page of comments for a radio item and maps them into a RadioCommentBean holding a
 * paging flag, a page id and a list of Comment objects. The constructor fixes the radio id, the
 * last comment id and tp. makeParams sends them with s fixed at 20. parseData fills the bean and
 * never throws, so failure shows only through the return code or through fields left unset.
 */
package com.miravex.autohome.business.radio.dataService;

import android.content.Context;

import com.miravex.autohome.business.article.bean.Comment;
import com.miravex.autohome.business.radio.beans.RadioCommentBean;
import com.miravex.autohome.common.Exception.ApiException;
import com.miravex.autohome.common.constant.UrlConstant;
import com.miravex.autohome.common.net.AHDispenseRequest;
import com.miravex.autohome.common.net.IApiDataListener;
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

/**
 * 电台用户评论列表接口数据
 */
public class FmCommentListRequest extends AHDispenseRequest<RadioCommentBean>{
	
	/**
	 * 电台id
	 */
	private int n=-1;
	
	/**
	 * 分页用的评论记录id
	 */
	private int lastid=0;
	
	/**
	 * Sent as tp. The default 1 is always replaced, because the constructor is the only place that
	 * sets this field.
	 */
	private int tp=1;
	
	/**
	 * The argument order differs from the other requests here: the listener comes last and lastid
	 * comes before radioid. Swapped int arguments still compile, so check each call site.
	 */
	public FmCommentListRequest(Context context,int lastid,int radioid,int tp,IApiDataListener mListener) {
		super(context, mListener);
		this.n=radioid;
		this.lastid=lastid;
		this.tp=tp;
	}

	@Override
	public RequestParams makeParams() throws ApiException {
		RequestParams rqParams = new RequestParams(8);
		
		List<NameValuePair> htmlParams = new LinkedList<NameValuePair>();
		// Values go out as text. For example, n=35, lastid=0 and tp=1 become p=35, lastid=0 and
		// tp=1, with s=20.
		htmlParams.add(new BasicNameValuePair("p", String.valueOf(n)));
		htmlParams.add(new BasicNameValuePair("s", "20"));
		htmlParams.add(new BasicNameValuePair("lastid", new StringBuilder().append(lastid).toString()));
		htmlParams.add(new BasicNameValuePair("tp", new StringBuilder().append(tp).toString()));
		
		rqParams.setParams(htmlParams);
		rqParams.setUrl(new StringBuilder().append(UrlConstant.API_URL240).append("/news/radiocomments").toString());
		return rqParams;
	}

	@Override
	public String getCachekey() {
		return "FmCommentListRequest";
	}
	
	@Override
	public RadioCommentBean parseData(String jsontxt) throws ApiException {
		LogUtil.d("JIMMY", "电台评论列表结果 : "+jsontxt);
		RadioCommentBean mBean=new RadioCommentBean();
		try {
			JSONObject mJsonObject=new JSONObject(jsontxt);
			int returncode=mJsonObject.getInt("returncode");
			String message=mJsonObject.getString("message");
			mBean.setReturncode(returncode);
			mBean.setMessage(message);
			// The paging fields and the list are filled only on code 0. Otherwise the bean has
			// just returncode and message.
			if(returncode==0){
				mJsonObject=mJsonObject.getJSONObject("result");
				
				//是否有下一页
				boolean isloadmore=mJsonObject.getBoolean("isloadmore");
				//当前页
				int pageid=mJsonObject.getInt("pageid");
				
				mBean.setIsloadmore(isloadmore);
				mBean.setPageid(pageid);
				
				JSONArray mJsonArray=mJsonObject.getJSONArray("list");
				int size=mJsonArray.length();
				// The list is built locally and attached only after the loop, so one bad item
				// drops the whole page rather than returning part of it.
				List<Comment> mLists=new ArrayList<Comment>();
				for(int index=0;index<size;index++){
					JSONObject mJsonObject1=mJsonArray.getJSONObject(index);
					//评论ID
					int id=mJsonObject1.getInt("id");
					//楼层
					int floor=mJsonObject1.getInt("floor");
					//用户ID
					int nameid=mJsonObject1.getInt("nameid");
					//用户名
					String name=mJsonObject1.getString("name");
					
					//头像
					String namepic=mJsonObject1.getString("namepic");
					//评论/回复时间
					String time=mJsonObject1.getString("time");
					//评论/回复内容
					String content=mJsonObject1.getString("content");

					//是否为用户添加
					boolean isadd=mJsonObject1.getBoolean("isadd");

					//被回复的用户名
					String sourcename=mJsonObject1.getString("sourcename");
					//被回复用户评论内容 
					String sourcecontent=mJsonObject1.getString("sourcecontent");
					
					
					//社区类型
					int issocialize=mJsonObject1.getInt("issocialize");
					
					//车主认证类型
					int iscarowner=mJsonObject1.getInt("iscarowner");
					//车主车名
					String carname=mJsonObject1.getString("carname");
					
					//小图片
					String smallimageurl=mJsonObject1.getString("smallimageurl");
					//大图片
					String bigimageurl=mJsonObject1.getString("bigimageurl");
					
					//赞人数
					int upcount=mJsonObject1.getInt("upcount");
					//被回复的评论点赞数量
					int sourceupcount=mJsonObject1.getInt("sourceupcount");
					
					//是否商家认证
					int isbusinessauth=mJsonObject1.getInt("isbusinessauth");
					
					//是否主播
					int isanchor=mJsonObject1.getInt("isanchor");
					//被回复是否为主播
					int sourceisanchor=mJsonObject1.getInt("sourceisanchor");
					
					
					// Several keys map to differently named setters: nameid to setUserId, namepic
					// to setUserHead and iscarowner to setIsCarAuth. Check both sides when adding
					// a field.
					Comment mItemBean=new Comment();
					
					mItemBean.setId(id);
					mItemBean.setFloor(floor);
					mItemBean.setUserId(nameid);
					mItemBean.setUsername(name);
					mItemBean.setUserHead(namepic);
					mItemBean.setReplytime(time);
					mItemBean.setReplycontent(content);
					mItemBean.setIsadd(isadd);
					mItemBean.setSourcename(sourcename);
					mItemBean.setSourcecontent(sourcecontent);
					mItemBean.setIsSocialize(issocialize);
					mItemBean.setIsCarAuth(iscarowner);
					mItemBean.setCarName(carname);
					mItemBean.setSmallPicUrl(smallimageurl);
					mItemBean.setBigPicUrl(bigimageurl);
					mItemBean.setUpCount(upcount);
					mItemBean.setSourceUpCount(sourceupcount);
					mItemBean.setIsBusinessAuth(isbusinessauth);
					mItemBean.setIsanchor(isanchor);
					mItemBean.setSourceisanchor(sourceisanchor);
					
					mLists.add(mItemBean);
				}
				mBean.setmLists(mLists);
				
			}
		} catch (JSONException e) {
			// Parse errors are logged and swallowed, and the partly filled bean is still returned.
			// For example, a missing isloadmore leaves the paging fields and the list unset, while
			// returncode and message are kept.
			LogUtil.d("JIMMY", "电台评论列表解析失败 ："+e.getMessage());
			e.printStackTrace();
		}
		
		return mBean;
	}
	
}
