/*
 * Gives the radio screens one entry point for their server calls. Each method builds a fresh
 * request object with no listener and returns what that request's getData or postData returns.
 * ApiException propagates to the caller, except in statisticsData, which catches it. The manager
 * holds no state beyond its single instance.
 */
package com.miravex.autohome.business.radio.dataService;

import android.content.Context;

import com.miravex.autohome.business.article.bean.Comment;
import com.miravex.autohome.business.car.dataService.request.UpCommentRequest;
import com.miravex.autohome.business.radio.beans.RadioCommentBean;
import com.miravex.autohome.business.radio.beans.RadioMenuBean;
import com.miravex.autohome.business.radio.beans.RadioProgramBean;
import com.miravex.autohome.common.Exception.ApiException;
import com.miravex.autohome.common.bean.CommonResultEntity;
import com.miravex.autohome.common.bean.ListDataResult;
import com.miravex.autohome.common.net.IApiDataListener;

import java.util.List;

public class RadioRequestManager {

	/**
	 * Holder class: the instance is created when getInstance first touches RadioSingleton, and JVM
	 * class initialization makes that happen once, even across threads.
	 */
	private static class RadioSingleton {
		public static RadioRequestManager instance = new RadioRequestManager();
	}

	public static RadioRequestManager getInstance() {
		return RadioSingleton.instance;
	}

	/**
	 * Private, so getInstance is the only way to obtain the manager.
	 */
	private RadioRequestManager() {
	}

	/**
	 * 获取FM菜单列表请求
	 * 
	 * @param mContext
	 * @param readCache
	 * @param addCache
	 * @return
	 */
	public RadioMenuBean getFMMenuList(Context mContext, boolean readCache, boolean addCache) throws ApiException {
		// The cache flags go both to the constructor and to getData.
		FmMenuRequest mRequest = new FmMenuRequest(mContext, null, readCache, addCache);
		return mRequest.getData(readCache, addCache);
	}

	/**
	 * 当前推荐节目 FmBannerRequest
	 * 
	 * @param mContext
	 * @return
	 * @throws ApiException
	 */
	public RadioProgramBean getCurrentPrivateProgram(Context mContext) throws ApiException {
		FmBannerRequest mRequest = new FmBannerRequest(mContext, null);
		// Both cache flags are false here, as they are in the comment list, timestamp, program
		// list and program detail calls.
		return mRequest.getData(false, false);
	}

	/**
	 * 获得电台评论列表
	 * 
	 * @param mContext
	 * @return
	 * @throws ApiException
	 */
	public RadioCommentBean getRadioCommentList(Context mContext, int lastid, int radioid, int tp) throws ApiException {
		FmCommentListRequest mRequest = new FmCommentListRequest(mContext, lastid, radioid, tp, null);
		return mRequest.getData(false, false);
	}

	/**
	 * 发表评论回复
	 * 
	 * @param mContext
	 * @return
	 * @throws ApiException
	 */
	public ListDataResult<Comment> getCommentReplay(Context mContext, int appid, String objid, String content, String targetReplyId, int replytype) throws ApiException {
		UpCommentRequest mRequest = new UpCommentRequest(mContext, null, appid, objid, content, targetReplyId, "", replytype);
		// The result of postData is cast through the raw ListDataResult type, so its element type
		// is not checked here.
		ListDataResult<Comment> mLists = (ListDataResult) mRequest.postData();
		return mLists;
	}

	/**
	 * 服务器时间戳
	 * 
	 * @param mContext
	 * @return
	 * @throws ApiException
	 */
	public String getServerTimestamp(Context mContext) throws ApiException {
		GetServerTimeStamp mRequest = new GetServerTimeStamp(mContext, null);
		return mRequest.getData(false, false);
	}

	public void statisticsData(Context mContext, int playstate) {
		StatisticsRequest mRequest = new StatisticsRequest(mContext, playstate, null);
		// An ApiException is printed and swallowed, so the caller is not told whether the post
		// succeeded.
		try {
			mRequest.postData();
		} catch (ApiException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 获取专辑列表
	 *
	 * @param context
	 * @param type
	 * @param readCache 是否读取缓存
	 * @param addCache  是否写入缓存
	 * @return 专辑列表
	 */
	public List<AlbumEntity> getAlbumList(Context context, String type, boolean readCache, boolean addCache) throws ApiException {
		// Only addCache goes to the constructor, while readCache and addCache both go to getData.
		// The raw List cast leaves element types unchecked.
		AlbumlistRequest albumlistRequest = new AlbumlistRequest(context, null, type, addCache);
		return (List) albumlistRequest.getData(readCache, addCache);
	}

	/**
	 * 专辑内的节目列表
	 *
	 * @param context
	 * @param pageIndex 页码
	 * @param pageSize  每页条数
	 * @param orderBy   排序方式
	 * @return
	 */
	public AlbumEntity getProgramList(AlbumEntity outAlbumEntity, Context context, int pageIndex, int pageSize, int orderBy) throws ApiException {
		// The AlbumEntity passed in is filled in place and also returned; pages merge as
		// ProgramListRequest.parseData describes.
		ProgramListRequest request = new ProgramListRequest(outAlbumEntity, context, pageIndex, pageSize, orderBy);
		return request.getData(false, false);
	}

	/**
	 * 获取节目信息
	 *
	 * @param context
	 * @param programId 节目id
	 */
	public ProgramEntity getProgramDetail(Context context, String programId) throws ApiException {
		ProgramRequest request = new ProgramRequest(context, programId);
		return request.getData(false, false);
	}

	//添加/取消 点赞
	public CommonResultEntity AddFavorite(Context context, IApiDataListener mListener, int appid, int liketype, String objid, String secobj) throws ApiException {
		AddFavoriteRequest request = new AddFavoriteRequest(context, null, appid, liketype, objid, secobj);
		return request.postData();
	}

}
