/*
 * Gives the private-letter screens one shared entry point for deleting sessions and messages,
 * fetching the letter and session lists from the server, reading them back from the local letter
 * and session tables, and sending replies. Sending takes two steps: sendLetterForDB first writes a
 * pending row under a caller-chosen id, then sendLetter posts the reply on an AsyncTask and, back
 * on the UI thread, rewrites that row's status and tells the send listener. Pull-to-refresh works
 * the same way through PullsessionDataTask, which reports to the pull listener and to a
 * caller-supplied Handler. Both listeners live on the singleton, so a later setter replaces the
 * earlier one for every task still running.
 */
package com.miravex.autohome.business.user.owner.dataService.request;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.miravex.autohome.MyApplication;
import com.miravex.autohome.business.user.owner.bean.PrivateLetterEntity;
import com.miravex.autohome.business.user.owner.bean.PrivateLetterListDBEntity;
import com.miravex.autohome.business.user.owner.bean.PrivateLetterListEntity;
import com.miravex.autohome.business.user.owner.bean.PrivateLetterSessionEntity;
import com.miravex.autohome.business.user.owner.bean.PrivateLetterSessionListDBEntity;
import com.miravex.autohome.business.user.owner.bean.PrivateLetterSessionListEntity;
import com.miravex.autohome.business.user.owner.bean.SessionListParamEntity;
import com.miravex.autohome.common.Exception.ApiException;
import com.miravex.autohome.common.bean.CommonResultEntity;
import com.miravex.autohome.common.helper.storage.PrivateLetterListDB;
import com.miravex.autohome.common.helper.storage.PrivateLetterSessionListDB;
import com.miravex.autohome.common.util.LogUtil;
import com.miravex.autohome.common.util.SysUtil;

import java.util.ArrayList;
import java.util.Date;

public class PrivateLetterRequestManager{
	/**
	 * Created lazily by getInstance; the synchronized getter keeps two threads from building
	 * separate instances.
	 */
	private static PrivateLetterRequestManager mInstance = null;
	/**
	 * Single slot read by SendletterTask only when it finishes, so the listener notified is
	 * whichever was set last, not the one set when the send began.
	 */
	private IprivateLetterSendListener mListener;
	private IprivateLetterPullDataListener mPullDataListener;
	public static synchronized PrivateLetterRequestManager getInstance(){
		if(mInstance == null)
			mInstance = new PrivateLetterRequestManager();
			return mInstance;
	}
	
	/**
	 * 删除一个私信会话
	 * @param targetUserId
	 * @return
	 * @throws ApiException
	 */
	public CommonResultEntity deleteSession(int targetUserId) throws ApiException{
		// Blocks until postData returns; no listener is passed, so the caller gets the result as
		// the return value or a thrown ApiException.
		PrivateLetterDeleteSession privateLetterDeleteSession = new PrivateLetterDeleteSession(MyApplication.getContext(), targetUserId, null);
		return privateLetterDeleteSession.postData();
	}
	/**
	 * 删除一条消息记录
	 * @param letterid
	 * @return
	 * @throws ApiException
	 */
	public CommonResultEntity deleteMsg(String letterid) throws ApiException{
		PrivateLetterDeleteMsg privateLetterDeleteMsg = new PrivateLetterDeleteMsg(MyApplication.getContext(), letterid, null);
		return privateLetterDeleteMsg.postData();
	}
	/**
	 * @param pageIndex
	 * @param pageSize
	 * @param updateCache
	 * @param readCache 是否读取cache
	 * @param addCache 是否写入缓存
	 * @return
	 * @throws ApiException
	 */
	public PrivateLetterListEntity getLetterList(int pageIndex,int pageSize,boolean updateCache,boolean readCache,boolean addCache) throws ApiException {
		// addCache is handed both to the request constructor and to getData, while readCache only
		// steers getData.
		PrivateLetterListRequest privateLetterListRequest = new PrivateLetterListRequest(MyApplication.getContext()
				, pageIndex, pageSize, updateCache, addCache);
		return privateLetterListRequest.getData(readCache, addCache);
	}
	/**
	 * Builds the query for PrivateLetterSessionListRequest: the auth key comes from the logged-in
	 * user, the sort order is fixed at 1, and letterId is sent as the message id.
	 */
	public SessionListParamEntity getSessionParam(int pageSize,int friendId,String username,int letterId,int type){
		SessionListParamEntity paramEntity = new SessionListParamEntity();
		paramEntity.setAuth(MyApplication.getInstance().getUser_2().getKey());
		paramEntity.setPageSize(pageSize);
		paramEntity.setType(type);
		paramEntity.setOrderby(1);
		paramEntity.setTargetId(friendId);
		paramEntity.setMesssageId(letterId);
		paramEntity.setUsername(username);
		return paramEntity;
	}
	/**
	 * 获取私信会话列表
	 * @param paramEntity 请求参数
	 * @return
	 * @throws ApiException
	 */
	public PrivateLetterSessionListEntity getSessionList(SessionListParamEntity paramEntity) throws ApiException {
		PrivateLetterSessionListRequest privateLetterSessionListRequest 
				= new PrivateLetterSessionListRequest(MyApplication.getContext(), paramEntity,null);
		// Both cache flags are false, so the list is fetched from the server on every call.
		return privateLetterSessionListRequest.getData(false, false);
	}
	/**
	 * 获取本地私信列表数据
	 * @return PrivateLetterListEntity
	 */
	public PrivateLetterListEntity getLocalData(){
		// Starting with an empty entity means an empty or missing table still yields a non-null
		// result, just with no list set.
		PrivateLetterListEntity plListEntity = new PrivateLetterListEntity();
		ArrayList<PrivateLetterListDBEntity> plDbEntities = PrivateLetterListDB.getInstance().displaylocalData();
		if(plDbEntities != null && plDbEntities.size() > 0){
			plListEntity = new PrivateLetterListEntity();
			PrivateLetterEntity pLetterEntity = null;
			PrivateLetterListDBEntity plDbEntity = null;
			ArrayList<PrivateLetterEntity> privateletterList = new ArrayList<PrivateLetterEntity>();
			int rowCount = plDbEntities.size();
			// Local rows are treated as a single page: three stored rows give pageCount 1 and
			// rowCount 3.
			plListEntity.setPageCount(1);
			plListEntity.setRowCount(rowCount);
			for(int i = 0;i < rowCount;i++){
				pLetterEntity = new PrivateLetterEntity();
				plDbEntity = plDbEntities.get(i);
				// The database's replyer fields become the friend fields of each list entry.
				pLetterEntity.setFriendId(plDbEntity.getReplyerId());
				pLetterEntity.setFriendName(plDbEntity.getReplyerName());
				pLetterEntity.setFriendAvatar(plDbEntity.getHeaderImg());
				pLetterEntity.setUnRead(plDbEntity.getUnRead());
				pLetterEntity.setLastMsg(plDbEntity.getLastReplyContent());
				pLetterEntity.setLastPostDate(plDbEntity.getLastReplyTime());
				pLetterEntity.setType(plDbEntity.getType());
				privateletterList.add(pLetterEntity);
			}
			plListEntity.setPrivateletterList(privateletterList);
			return plListEntity;
		}
		return plListEntity;
	}
	
	/**
	 * 获取本地私信会话列表数据
	 */
	public PrivateLetterSessionListEntity getSessionListLocalData(int replyerId){
		// Same shape as getLocalData: an empty or missing table returns a non-null entity with no
		// session list.
		PrivateLetterSessionListEntity plListEntity = new PrivateLetterSessionListEntity();
		ArrayList<PrivateLetterSessionListDBEntity> plDbEntities = PrivateLetterSessionListDB.getInstance().displaylocalData(replyerId);
		if(plDbEntities != null && plDbEntities.size() > 0){
			plListEntity = new PrivateLetterSessionListEntity();
			PrivateLetterSessionEntity pLetterEntity = null;
			PrivateLetterSessionListDBEntity plDbEntity = null;
			ArrayList<PrivateLetterSessionEntity> privateletterSessionList = new ArrayList<PrivateLetterSessionEntity>();
			int rowCount = plDbEntities.size();
			plListEntity.setRowCount(rowCount);
			for(int i = 0;i < rowCount;i++){
				pLetterEntity = new PrivateLetterSessionEntity();
				plDbEntity = plDbEntities.get(i);
				// Source 0 marks a message from the logged-in user, as in the parser and in
				// sendLetterForDB, so the row's own userId is kept; otherwise the replyer's id is
				// used as the sender.
				if(plDbEntity.getSource() == 0)
					pLetterEntity.setUserId(plDbEntity.getUserId());
				else
					pLetterEntity.setUserId(plDbEntity.getReplyerId());
				pLetterEntity.setSource(plDbEntity.getSource());
				pLetterEntity.setLetterId(plDbEntity.getMessageId());
				pLetterEntity.setLastPostDate(plDbEntity.getMsgTime());
				pLetterEntity.setContent(plDbEntity.getContent());
				pLetterEntity.setMsgStatus(plDbEntity.getMsgStatus());
				pLetterEntity.setMessagetype(plDbEntity.getMsgType());
				pLetterEntity.setIsinterest(plDbEntity.getIsinterest());
				privateletterSessionList.add(pLetterEntity);
			}
			plListEntity.setSessionList(privateletterSessionList);
			return plListEntity;
		}
		return plListEntity;
	}
	
	/**
	 * 设置私信发送监听事件
	 */
	public void setPrivateLetterSendListener(IprivateLetterSendListener listener){
		mListener = listener;
	}
	
	public interface IprivateLetterSendListener{
		public void onError(int letterId, String msgTime, int code, String msg);
		
		public void onComplete(int sessionId, int letterId, String msgTime);
	}
	 
	/**
	 * 设置私信会话列表下拉请求监听事件
	 */
	public void setPrivateLetterPullDataListener(IprivateLetterPullDataListener listener){
		mPullDataListener = listener;
	}
	
	public interface IprivateLetterPullDataListener{
		
		public void onComplete(PrivateLetterSessionListEntity sessionListEntity);
	}
	
	/**
	 * 写入数据库并返回该条记录
	 */
	public PrivateLetterSessionListDBEntity sendLetterForDB(int acceptMemberId, String acceptMemberName, String letterContent,int minMsgId){
		// The pending row gets status 2, type 0 and source 0; SendletterTask later sets its status
		// to 0 on success or 1 on failure.
		PrivateLetterSessionListDBEntity dbEntity = new PrivateLetterSessionListDBEntity();
		dbEntity.setUserId(MyApplication.getInstance().getUser_2().getUserid());
		dbEntity.setReplyerId(acceptMemberId);
		dbEntity.setMsgStatus(2);
		dbEntity.setMsgType(0);
		dbEntity.setSource(0);
		dbEntity.setContent(letterContent);
		dbEntity.setMsgTime(getFormatTime(System.currentTimeMillis()));
		// minMsgId is the caller's local id for this row; sendLetter should receive the same
		// value, since the task passes it to updateMsgStatus.
		dbEntity.setMessageId(minMsgId);
		PrivateLetterSessionListDB.getInstance().insert(acceptMemberId, dbEntity);
		return dbEntity;
	}
	/**
	 * Wraps one stored row in the same shape getSessionList returns, with pageCount and rowCount
	 * both 1; type, interest flag and replyer are not copied.
	 */
	public PrivateLetterSessionListEntity getObjForUI(PrivateLetterSessionListDBEntity dbEntity){
		PrivateLetterSessionListEntity sessionList = new PrivateLetterSessionListEntity();
		sessionList.setPageCount(1);
		sessionList.setRowCount(1);
		ArrayList<PrivateLetterSessionEntity> arrList = new ArrayList<PrivateLetterSessionEntity>();
		PrivateLetterSessionEntity plSessionEntity = new PrivateLetterSessionEntity();
		plSessionEntity.setUserId(dbEntity.getUserId());
		plSessionEntity.setSource(dbEntity.getSource());
		plSessionEntity.setMsgStatus(dbEntity.getMsgStatus());
		plSessionEntity.setLetterId(dbEntity.getMessageId());
		plSessionEntity.setLastPostDate(dbEntity.getMsgTime());
		plSessionEntity.setContent(dbEntity.getContent());
		arrList.add(plSessionEntity);
		sessionList.setSessionList(arrList);
		return sessionList;
	}
	
	/**
	 * 获取私信会话列表中私信消息最小id
	 */
	public int getMinMsgId(){
		return PrivateLetterSessionListDB.getInstance().getMinMsgId();
	}
	/**
	 * 回复私信
	 */
	public synchronized void sendLetter(int acceptMemberId, String acceptMemberName, String letterContent,int minMsgId) throws ApiException{
		// Returns at once; the outcome arrives later through the send listener on the UI thread.
		new SendletterTask(acceptMemberId, acceptMemberName, letterContent, minMsgId).execute();
	}
	
	private int sendLetterRequest(int acceptMemberId, String acceptMemberName, String letterContent) throws ApiException{
		ReplyPrivateLetterRequest replyPrivateLetterRequest = new ReplyPrivateLetterRequest(MyApplication.getContext(), acceptMemberId,
				acceptMemberName, letterContent, null);
		return replyPrivateLetterRequest.postData();
	}
	/**
	 * Posts the reply in doInBackground and treats a returned letter id of 0 as failure; an
	 * ApiException also leaves 0, with its code and message saved for the listener.
	 */
	private class SendletterTask extends AsyncTask<String,Void,Integer>{
		private int mId = 0;
		private String mName;
		private String mContent;
		private int mMsgId;
		private int mErrorCode = 0;
		private String mErrorMsg = "";
		public SendletterTask(int id, String name, String content,int msgId){
			mId = id;
			mName = name;
			mContent = content;
			mMsgId = msgId;
		}
		@Override
		protected Integer doInBackground(String... params) {
			int letterId = 0;
			try {
				letterId = sendLetterRequest(mId, mName, mContent);
			} catch (ApiException e) {
				mErrorCode = e.getCode();
				mErrorMsg = e.getMessage();
				e.printStackTrace();
			}
			return letterId;
		}
		
		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
			// Both branches stamp the row with the finish time, not the time the pending row was
			// written.
			String postTime = getFormatTime(System.currentTimeMillis());
			if(result != 0){
				PrivateLetterSessionListDBEntity dbEntity = new PrivateLetterSessionListDBEntity();
				dbEntity.setReplyerId(mId);
				dbEntity.setMsgTime(postTime);
				dbEntity.setMsgStatus(0);
				// The server's letter id is stored as the message id while mMsgId still keys
				// updateMsgStatus, and onComplete gets the server id first and the local id
				// second.
				dbEntity.setMessageId(result);
				PrivateLetterSessionListDB.getInstance().updateMsgStatus(dbEntity,mMsgId);
				if(mListener != null)
					mListener.onComplete(result,mMsgId,dbEntity.getMsgTime());
			}
			else{
				PrivateLetterSessionListDBEntity dbEntity = new PrivateLetterSessionListDBEntity();
				dbEntity.setReplyerId(mId);
				dbEntity.setMsgTime(postTime);
				dbEntity.setMsgStatus(1);
				// On failure the row keeps the local id and gets status 1; onError reports that id
				// with the saved code and message, which stay 0 and empty when the server just
				// returned 0.
				dbEntity.setMessageId(mMsgId);
				PrivateLetterSessionListDB.getInstance().updateMsgStatus(dbEntity,mMsgId);
				if(mListener != null){
					mListener.onError(mMsgId, dbEntity.getMsgTime(),mErrorCode,mErrorMsg);
				}
			}
		}
	}
	
	/**
	 * 下拉刷新
	 * @throws ApiException 
	 */
	public PrivateLetterSessionListEntity pullSessionData(int pageSize,int friendId,String username,int maxMsgId) throws ApiException{
		int type = 0;
		// Type is fixed at 0 and maxMsgId fills the message-id slot; the request runs on the
		// calling thread.
		return getSessionList(getInstance().getSessionParam(pageSize, friendId, username, maxMsgId, type));
	}
	
	/**
	 * 异步下拉刷新，结果通过监听和handler通知
	 */
	public void pullSessionListData(int pageSize,int friendId,String username,int maxMsgId,Handler handler){
		new PullsessionDataTask(pageSize, friendId, username, maxMsgId, handler).execute();
	}
	private class PullsessionDataTask extends AsyncTask<String, Void, Integer>
	{
		private int mPageSize;
		private int mFriendId;
		private String mFriendName;
		private int mMaxMsgId;
		private Handler mHandler;
		private PrivateLetterSessionListEntity mPlSessionListEntity = null;
		private int mRetCode;
		private String mErrorMsg;
		public PullsessionDataTask(int pageSize,int friendId,String username,int maxMsgId,Handler handler){
			mPageSize = pageSize;
			mFriendId = friendId;
			mFriendName = username;
			mMaxMsgId = maxMsgId;
			mHandler = handler;
		}
		
		@Override
		protected Integer doInBackground(String... params) {
			// Starts at 1 so a request that returns null without throwing still counts as a
			// failure; an ApiException swaps in its code, and a parsed entity swaps in its
			// returncode.
			int returnCode = 1;
			try {
				mPlSessionListEntity = pullSessionData(mPageSize, mFriendId, mFriendName, mMaxMsgId);
			} catch (ApiException e) {
				returnCode = e.getCode();
				mRetCode = returnCode;
				mErrorMsg = e.getMessage();
			}
			if(mPlSessionListEntity != null){
				returnCode = mPlSessionListEntity.getReturnCode();
			}
			return returnCode;
		}
		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
			LogUtil.d("privateLetter", "result:" + result);
			if(mPullDataListener != null){
				// Called on every outcome, with null after a failure, because mPlSessionListEntity
				// is set only when the request succeeds.
				mPullDataListener.onComplete(mPlSessionListEntity);
			}
			if(result != 0){
				// Return code 10002 sends message 117 carrying the exception code in arg1 and its
				// text in obj; any other nonzero code sends the bare message 113, and 0 sends
				// nothing.
				if(result == 10002)
				{
					Message msg = new Message();
					msg.what = 117;
					msg.arg1 = mRetCode;
					msg.obj = mErrorMsg;
					mHandler.sendMessage(msg);
				}
				else{
					mHandler.sendEmptyMessage(113);
				}
			}
		}
		
	}
	
	/**
	 * Formats the given time by handing SysUtil.getTime a time-only, a month-day and a full-date
	 * pattern; the choice among them is made there.
	 */
	private String getFormatTime(long ltime){
		Date date = new Date(ltime);
		String todaySDF = "HH:mm";
		String yesterDaySDF = "MM-dd HH:mm";
		String otherSDF = "yyyy-MM-dd HH:mm";
		return SysUtil.getTime(date,todaySDF,yesterDaySDF,otherSDF);
	}
	
}
