package com.miravex.autohome.business.user.owner.dataService.request;

import android.content.Context;

import com.miravex.autohome.business.article.bean.Comment;
import com.miravex.autohome.business.article.bean.MyNewsReplyEntity;
import com.miravex.autohome.business.car.dataService.request.UpCommentRequest;
import com.miravex.autohome.business.club.bean.ClubReplyEntity;
import com.miravex.autohome.business.club.bean.TopicEntity;
import com.miravex.autohome.business.user.owner.bean.AppRecommandEntity;
import com.miravex.autohome.business.user.owner.bean.FeedbackEntity;
import com.miravex.autohome.business.user.owner.bean.FeedbackImageEntity;
import com.miravex.autohome.business.user.owner.bean.GetCountriesResultEntity;
import com.miravex.autohome.business.user.owner.bean.KoubeiResultEntity;
import com.miravex.autohome.business.user.owner.bean.PictureVerificationCodeEntity;
import com.miravex.autohome.business.user.owner.bean.PriceResultEntity;
import com.miravex.autohome.business.user.owner.bean.PushEntity;
import com.miravex.autohome.business.user.owner.bean.SettingParamsEntity;
import com.miravex.autohome.business.user.owner.bean.SystemMessage;
import com.miravex.autohome.business.user.owner.bean.ThirdPlatResultEntity;
import com.miravex.autohome.business.user.owner.bean.UserInfo;
import com.miravex.autohome.business.user.owner.bean.UserIntegrationEntity;
import com.miravex.autohome.business.user.owner.bean.UserRegistResultEntity;
import com.miravex.autohome.common.Exception.ApiException;
import com.miravex.autohome.common.bean.CommonResultEntity;
import com.miravex.autohome.common.bean.ListDataResult;
import com.miravex.autohome.common.bean.Page;
import com.miravex.autohome.common.bean.Result;
import com.miravex.autohome.common.net.IApiDataListener;
import com.miravex.autohome.common.push.GenxinSettingEntity;
import com.miravex.autohome.common.push.UnReadMsgListEntity;

import java.util.ArrayList;

/**
 * Thin facade over the request classes: every method builds a new request object per call and
 * hands back the parsed result as its return value, not through a callback.
 */
public class OwnerRequestManager {
    private static OwnerRequestManager mOwnerRequestManager = new OwnerRequestManager();

    /**
     * Returns the shared instance. The manager keeps no per-call state, so sharing it between
     * threads only serializes this accessor.
     */
    synchronized public static OwnerRequestManager getInstance() {
        if (mOwnerRequestManager == null) {
            mOwnerRequestManager = new OwnerRequestManager();
        }
        return mOwnerRequestManager;
    }

    /**
     * 获取个人基本信息
     * @param context 上下文
     * @param userId 用户ID
     * @param userAuth 登录后的身份认证ID
     * @param readCache 是否读缓存，true：读缓存，false:不读缓存
     * @param addCache 是否添加新缓存，true：添加，false:不添加
     * @param mListener 数据异常监听
     * @throws ApiException
     */
    public UserInfo getUserInfo(Context context, int userId, int tId, String userAuth,int pageindex,int pagesize,
            boolean readCache, boolean addCache, IApiDataListener mListener) throws ApiException {
    	// addCache is passed both to the request constructor and to getData, as in the list
    	// requests below. Keep the two values equal.
    	MyInfoRequest myInfoRequest = new MyInfoRequest(context, userId, tId, userAuth,  pageindex, pagesize, mListener,addCache);
        return myInfoRequest.getData(readCache, addCache);
    }

    /**
     * 获取用户回帖列表
     * @param context 上下文
     * @param userId 用户ID
     * @param auth 登录后的身份认证ID
     * @param pageindex 页索引
     * @param pagesize 页面大小
     * @param addCache 是否添加缓存
     * @throws ApiException
     */
    public ListDataResult<MyNewsReplyEntity> getOwnerReviewList(Context context, int userId, String auth, int pageindex,
            int pagesize, boolean readCache, boolean addCache) throws ApiException {
        // The addCache given to the constructor is what makes parseData replace the HttpCacheDb
        // entry. The one given to getData is a separate argument, so keep both the same value.
        OwnerReviewListRequest ownerReviewListRequest = new OwnerReviewListRequest(context, userId, auth, pageindex,
                pagesize,addCache);
        ListDataResult<MyNewsReplyEntity> ownerReviewList = ownerReviewListRequest.getData(readCache, addCache);
        return ownerReviewList;
    }
    
    /**
     * 获取用户回帖列表
     * @param context 上下文
     * @param userId 用户ID
     * @param auth 登录后的身份认证ID
     * @param pageindex 页索引
     * @param pagesize 页面大小
     * @param addCache 是否添加缓存
     * @throws ApiException
     */
    public ListDataResult<ClubReplyEntity> getOwnerClubReplyList(Context context,int userId,String auth,int pageindex,int pagesize,boolean readCache,boolean addCache) throws ApiException{
        // Same pattern as the review list: addCache goes to both the constructor and getData.
        OwnerClubReplyListRequest ownerClubReplyListRequest = new OwnerClubReplyListRequest(context,userId,auth,pageindex,pagesize,addCache);
        ListDataResult<ClubReplyEntity> ownerClubReplyList = ownerClubReplyListRequest.getData(readCache, addCache);
        return ownerClubReplyList;
    }
    /**
     * 获取个人话题列表
     * @param context 上下文
     * @param userId 用户ID
     * @param auth 登录后的身份认证ID
     * @param pageindex 页索引
     * @param pagesize 页面大小
     * @param addCache 是否添加缓存
     * @throws ApiException
     */
    public ListDataResult<TopicEntity> getOwnerTopicList(Context context,int userId,String auth,int pageindex,int pagesize,boolean readCache,boolean addCache) throws ApiException{
        // Same pattern as the review list: addCache goes to both the constructor and getData.
        OwnerTopicListRequest ownerTopicListRequest = new OwnerTopicListRequest(context,userId,auth,pageindex,pagesize,addCache);
        ListDataResult<TopicEntity> ownerTopicList = ownerTopicListRequest.getData(readCache,addCache);
        return ownerTopicList;
    }
    /**
     * 获取个人口碑列表
     * @param context 上下文
     * @param userId 用户ID
     * @param addCache 是否添加缓存
     * @throws ApiException
     */
    public KoubeiResultEntity getOwnerKoubeiList(Context context, int userId, boolean readCache, boolean addCache)
            throws ApiException {
        OwnerKoubeiRequest koubeiRequest = new OwnerKoubeiRequest(context, userId, addCache);
        return koubeiRequest.getData(readCache, addCache);
    }

    /**
     * 获取降价车辆列表
     * @param context 上下文
     * @param addCache 是否添加缓存
     * @throws ApiException
     */
    public PriceResultEntity getOwnerPriceList(Context context, boolean readCache, boolean addCache) throws ApiException {
        OwnerPriceRequest priceRequest = new OwnerPriceRequest(context, addCache);
        return priceRequest.getData(readCache, addCache);
    }

    /**
     * 获取推荐APP
     * @param context 上下文
     * @param readCache 是否读缓存，true，读缓存，false，不读缓存
     * @param addCache 是否添加缓存，true，添加缓存，false，不添加缓存
     * @param listener 监听器
     * @throws ApiException
     */
    public ListDataResult<AppRecommandEntity> getOwnerApps(Context context, boolean readCache, boolean addCache, IApiDataListener listener) throws ApiException {
        // The listener is handed to this request, unlike the list requests above, which are built
        // without one.
        return new OwnerAppsRequest(context, listener).getData(readCache, addCache);
    }
    
    /**
     * 添加询价车系，无本地车系数据时直接返回成功结果
     * @param context 上下文
     * @param mListener 监听器
     * @throws ApiException
     */
	public PushEntity pushSeriesSpec(Context context, IApiDataListener mListener) throws ApiException {
		PushSeriesSpecRequest pushSeriesSpecRequest = new PushSeriesSpecRequest(context, mListener);
		// Preset a success result (returncode 0, empty message) so that with no local car series
		// data the call returns success without sending anything.
		PushEntity pushEntity = new PushEntity();
		pushEntity.setReturncode(0);
		pushEntity.setMessage("");
		// Only posts when local data exists. The server's entity then replaces the preset
		// entirely, so its returncode and message are returned as given.
		if(pushSeriesSpecRequest.isHaveCarsData()){
			pushEntity = pushSeriesSpecRequest.postData();
		}
		return pushEntity;
	}

	/**
	  * 添加询问帖子车系，无本地数据时直接返回成功结果
	  * @param context 上下文
	  * @param mListener 监听器
	  * @return PushEntity
	  * @throws ApiException
	  */
    public PushEntity pushClubNewsPosts(Context context, IApiDataListener mListener) throws ApiException {
        PushClubNewsPostsRequest pushClubNewsPostsRequest = new PushClubNewsPostsRequest(context, mListener);
        // Same preset success as pushSeriesSpec. With no local post data the call returns
        // returncode 0 and sends nothing.
        PushEntity pushEntity = new PushEntity();
		pushEntity.setReturncode(0);
		pushEntity.setMessage("");
        if(pushClubNewsPostsRequest.isHaveLocalData()){
            pushEntity = pushClubNewsPostsRequest.postData();
        }
        return pushEntity;
    }

    /**
     * 拉取收藏列表
     * @param context 上下文
     * @param retdatatype 返回数据类型
     * @param auth 通用登录令牌
     * @param pageIndex 页索引
     * @param pageSize  页大小
     * @param mListener 数据接收监听器
     * @throws ApiException
     */
    public Object getFavoritesList(Context context, int retdatatype, String auth, int pageIndex, int pageSize, IApiDataListener mListener) throws ApiException {
    	PullFavoritesListRequest pullFavoritesListRequest = new PullFavoritesListRequest(context, retdatatype, auth, pageIndex, pageSize, mListener);
    	// The return type is Object, so callers cast the result themselves. Both cache flags are
    	// false, so favorites are never read from or added to cache here.
    	return pullFavoritesListRequest.getData(false, false);
    }

    /**
     * 注册设备
     * @param context 上下文
     * @return GenxinSettingEntity
     * @throws ApiException
     */
    public GenxinSettingEntity registDevice(Context context, int userId) throws  ApiException{
    	// Built with a null listener and both cache flags false, so every call goes to the server.
    	RegisterDeviceRequest registerDeviceRequest = new RegisterDeviceRequest(context, userId, null);
    	return registerDeviceRequest.getData(false, false);
    }
    
    /**
     * 反注册设备
     * @param context 上下文
     * @return CommonResultEntity
     * @throws ApiException
     */
    public CommonResultEntity unregistDevice(Context context,int userId) throws  ApiException{
    	// Built with a null listener and both cache flags false, so every call goes to the server.
    	UnregisterDeviceRequest unregisterDeviceRequest = new UnregisterDeviceRequest(context, userId, null);
    	return unregisterDeviceRequest.getData(false, false);
    }

    
    /**
     * 保存设置
     * @param context 上下文
     * @return CommonResultEntity
     * @throws ApiException
     */
    public CommonResultEntity saveSetting(Context context,int userId, SettingParamsEntity settingParams) throws  ApiException{
    	// settingParams is passed as is; both cache flags are false.
    	SaveSettingRequest saveSettingRequest = new SaveSettingRequest(context,userId, settingParams, null);
    	return saveSettingRequest.getData(false, false);
    }
    
    
    /**
     * 获取未读信息数
     * @param context 上下文
     * @return UnReadMsgListEntity
     * @throws ApiException
     */
    public UnReadMsgListEntity getUnreadCount(Context context) throws  ApiException{
    	// Unread counts are never taken from cache, since both flags are false.
    	GetUnreadCountRequest getUnreadCountRequest = new GetUnreadCountRequest(context, null);
    	return getUnreadCountRequest.getData(false, false);
    }

    /**
     * 用户登录
     * @param context 上下文
     * @param username 用户名
     * @param password 密码
     * @param accesscode 验证码
     * @param mListener 数据异常监听
     * @throws ApiException
     */
    public UserRegistResultEntity userLogin(Context context,String username,String password,String accesscode,int infoexpand,int infoclub, IApiDataListener mListener)throws ApiException{
    	LoginRequest mUserLoginRequest = new LoginRequest(context,username, password,accesscode,infoexpand,infoclub,mListener);
    	// Login is sent with postData, so no cache flags apply.
    	return mUserLoginRequest.postData();
    }

    /**
     * 创建图片验证码
     * @param context 上下文
     * @return PictureVerificationCodeEntity
     * @throws ApiException
     */
    public PictureVerificationCodeEntity getPictureVerificationCode(Context context, IApiDataListener mListener) throws ApiException {
    	PictureVerificationCodeRequest pictureVerificationCodeRequest = new PictureVerificationCodeRequest(context, mListener);
        return pictureVerificationCodeRequest.postData();
    }
    /**
     * 获取找回密码的图片验证码
     * @param context 上下文
     * @param mListener 数据异常监听
     * @throws ApiException
     */
    public PictureVerificationCodeEntity getPwdImgCode(Context context, IApiDataListener mListener) throws ApiException {
        return new CreatePwdImgCodeRequest(context, mListener).postData();
    }
    /**
     * These password reset calls return the Integer from postData unchanged. What each value means
     * is decided by the request classes.
     */
    public Integer getPwdMobileCodeCode(Context context,String mobileNum, IApiDataListener mListener) throws ApiException {
        return new CreatePwdMobileCodeRequest(context, mobileNum, mListener).postData();
    }
    public Integer CheckValidCode(Context context,String mobileNum,String imgCode,String mobileCode, IApiDataListener mListener) throws ApiException {
        return new CheckValidCodeRequest(context, mobileNum, imgCode, mobileCode, mListener).postData();
    }
    public Integer setNewPwd(Context context,String mobileNum,String mobileCode,String pwd32Md5, IApiDataListener mListener) throws ApiException {
        // pwd32Md5 is passed on exactly as given; this method does no hashing.
        return new NewPwdRequest(context, mobileNum, mobileCode, pwd32Md5, mListener).postData();
    }

    /**
     * 发布评论
     * @param context 上下文
     * @param appId  客户端标识
     * @param targetReplyId 回复目标
     * @param topicId 要回复的帖子id
     * @param articleContent 回复的文章内容
     * @param picUrl 图片地址
     * @return ListDataResult<Comment>
     * @throws ApiException
     */
    public ListDataResult<Comment> publishCommment(Context context, String appId, String targetReplyId, String topicId,
            String articleContent, String picUrl) throws ApiException {
        // appId must be decimal integer text. Integer.parseInt throws NumberFormatException for
        // null, empty or non-numeric input, and that is not an ApiException. Note also that
        // targetReplyId goes after articleContent in the constructor, which is not the order of
        // this method's parameters.
        UpCommentRequest mReq = new UpCommentRequest(context, null, Integer.parseInt(appId), topicId, articleContent,
                targetReplyId, picUrl);
        return mReq.postData();
    }

    /**
     * 获取我的反馈(建议)记录
     * @param context 上下文
     * @param deviceid 设备标识
     * @param pageIndex 页索引
     * @param pageSize 页面大小
     * @param readCache 是否读缓存
     * @param addCache 是否添加缓存
     * @throws ApiException
     */
    public ListDataResult<FeedbackEntity> getFeedbackList(Context context, String deviceid, int pageIndex, int pageSize, boolean readCache, boolean addCache)
            throws ApiException {
        FeedbackListRequest feedbackListRequest = new FeedbackListRequest(context, deviceid, pageIndex, pageSize, addCache, null);
        return feedbackListRequest.getData(readCache, addCache);
    }

    /**
     * 上传客户反馈
     * @param context 上下文
     * @param content 内容
     * @param phone 联系方式
     * @param images 图片
     * @throws ApiException
     */
    public CommonResultEntity uploadFeedback(Context context, String content, String phone, ArrayList<FeedbackImageEntity> images) throws ApiException {
    	FeedbackRequest feedbackRequest=new FeedbackRequest(context, content, phone,images);
    	return feedbackRequest.postData();
    }
    
    
    /**
     * 获取国家信息
     * @param context 上下文
     * @param readCache 是否读缓存
     * @param addCache 是否添加缓存
     */
    public GetCountriesResultEntity getCountries(Context context, boolean readCache, boolean addCache, IApiDataListener listener) throws ApiException {
       return new GetCountiesRequest(context, listener).getData(readCache, addCache);
    }
    
    /**
     * 短信验证码
     * @param context 上下文
     * @param mobile 手机号
     * @param areacode 国家码
     * @param phonelength 手机号长度
     * @param type 类型
     */
    public CommonResultEntity getSMSVerificationCode(Context context, String mobile, int areacode, int phonelength, int type, IApiDataListener listener) throws ApiException {
       // phonelength and areacode are passed through; mobile is not checked against phonelength
       // here.
       return new SMSVerificationCodeRequest(context, mobile, areacode, phonelength, type, listener).postData();
    }
    
    
    /**
     * 注册
     * @param context 上下文
     * @param name  用户名
     * @param pwd  密码
     * @param mobile 手机
     * @param validCode 验证码
     */
    public UserRegistResultEntity register(Context context, String name, String pwd, String mobile, String validCode, IApiDataListener listener) throws ApiException {
       return new RegisterRequest(context, name, pwd, mobile, validCode,listener).postData();
    }
    
    /**
     * 帐号激活
     * @param context 上下文
     * @param userid  用户ID
     * @param phoneNum 电话
     * @param vd  验证码
     * @param cCode 国家码
     */
	public CommonResultEntity activate(Context context,int userid, String phoneNum,
			String vd, String cCode, IApiDataListener listener) throws ApiException {
		// Activation goes through getData with both cache flags false, not postData like the other
		// account calls.
		return new ActivateRequest(context,listener,userid, phoneNum,vd,cCode).getData(false,false);
	}
    
    /**
     * 第三方登录
     * @param context 上下文
     * @param openId ID
     * @param plantFormId  平台ID
     * @param accessToken  令牌
     * @param position  位置
     */
    public UserRegistResultEntity thirdLogin(Context context, String openId, int plantFormId, String accessToken, int position, IApiDataListener listener) throws ApiException {
       return new ThirdLoginRequest(context, openId, plantFormId, accessToken, position, listener).postData();
    }
    
    
    /**
     * 第三方注册
     * @param context 上下文
     * @param accessToken 令牌
     * @param openId
     * @param userName  用户名
     * @param validCode  验证码
     * @param mobile 手机号
     * @param platformId  平台ID
     * @param expires
     */
    public UserRegistResultEntity thirdRegister(Context context, String accessToken, String openId, String userName, String validCode, String mobile, int platformId, String expires, IApiDataListener listener) throws ApiException {
       return new ThirdRegisterRequest(context, accessToken, openId, userName, validCode, mobile, platformId, expires,listener).postData();
    }
    
    /**
     * 获取第三方绑定状态
     * @param context 上下文
     * @param auth  通用登录令牌
     * @param platformIds  平台ids
     */
    public ThirdPlatResultEntity getBindState(Context context, String auth, String platformIds, IApiDataListener listener) throws ApiException {
       return new GetThirdBindStateRequest(context,auth, platformIds, listener).postData();
    }
    
    /**
     * 第三方登录绑定账号
     * @param context 上下文
     * @param userName  用户名称
     * @param pwd  密码
     * @param platformId 平台ID
     * @param secret
     * @param accessToken  令牌
     * @param originalname
     * @param openid
     */
    public UserRegistResultEntity bindAccount(Context context, String userName, String pwd, String platformId, String secret, String accessToken, String originalname, String openid, IApiDataListener listener) throws ApiException {
       return new ThirdBindRequest(context, userName, pwd, platformId, secret, accessToken, originalname, openid, listener).postData();
    }
    
    /**
     * Overload for an already logged-in user: it identifies the account by auth instead of
     * userName and pwd, and builds the request with no listener.
     */
    public UserRegistResultEntity bindAccount(Context context, String auth, String platformid, String secret, String accessToken, String originalname,String openid) throws ApiException {
       return new ThirdBindRequest(context, auth, platformid, secret, accessToken, originalname, openid, null).postData();
    }

    
    /**
     * 重绑定用户
     * @param context 上下文
     * @param platformId 平台ID
     * @param accessToken 令牌
     * @param openId  ID
     */
    public CommonResultEntity rebindAccount(Context context, String platformId, String accessToken, String openId) throws ApiException {
       return new ThirdRebindRequest(context, platformId, accessToken, openId, null).postData();
    }
    
    /**
     * 用户积分
     * @param context 上下文
     * @param objType 对象类型
     * @param objId 对象ID
     */
	public UserIntegrationEntity userIntegration(Context context, String objType,
			String objId, IApiDataListener listener) throws ApiException {
		return new UserIntegrationRequest(context,objType,objId,null).getData(false,false);
	}
    
	 /**
     * 获取朋友列表
     * @param userId 需要获取朋友列表的用户UserId
     * @param auth  通用登录令牌
     * @param pageIndex 页索引
     * @param pageSize
     * @param readCache
     * @param addCache
     * @param listener
     * @throws ApiException
     */
    public Result<Page<UserInfo>> getOwnerFriendsList(Context context,int userId, String auth, int pageIndex, int pageSize, boolean readCache, boolean addCache, IApiDataListener listener) throws ApiException {
		 // addCache goes to both the constructor and getData, as in the review list.
		 OwnerFriendsListRequest mReq = new OwnerFriendsListRequest(context,userId, auth, pageIndex, pageSize, addCache);
		 return mReq.getData(readCache, addCache);
    }
    
    
    /**
     * 获取好友申请列表
     * @param context 上下文
     * @param auth  通用登录令牌
     * @param pageIndex 页索引
     * @param pageSize
     * @param readCache
     * @param addCache
     * @param listener
     * @throws ApiException
     */
    public Result<Page<UserInfo>> getOwnerFriendsApplyList(Context context, String auth, int pageIndex, int pageSize, boolean readCache, boolean addCache, IApiDataListener listener) throws ApiException {
		 OwnerFriendsApplyListRequest mReq = new OwnerFriendsApplyListRequest(context, auth, pageIndex, pageSize, addCache);
		 return mReq.getData(readCache, addCache);
    }
    
    /**
     * 获取用户系统消息
     * @param context 上下文
     * @param auth  通用登录令牌
     * @param pageIndex 页索引
     * @param pageSize
     * @param readCache
     * @param addCache
     * @param listener
     * @throws ApiException
     */
    public Result<Page<SystemMessage>> getOwnerSystemMessageList(Context context, String auth, int pageIndex , int pageSize,  boolean readCache, boolean addCache, IApiDataListener listener) throws ApiException {
		 // The request writes its cache only for returncode 0 with a result object present.
		 OwnerSystemMessageListRequest mReq = new OwnerSystemMessageListRequest(context, auth, pageIndex, pageSize, addCache);
		 return mReq.getData(readCache, addCache);
    }
    
    /**
     * 查找朋友
     * @param context 上下文
     * @param auth 通用登录令牌
     * @param pageIndex 页索引
     * @param pageSize 页大小
     * @param keyword 要查找用户的用户名、邮箱、手机号码等
     * @param listener 数据接收监听器
     * @throws ApiException
     */
    public Result<Page<UserInfo>> getSearchUserInfoList(Context context, String auth, int pageIndex, int pageSize, String keyword, IApiDataListener listener) throws ApiException {
    	// Search always bypasses cache. keyword is sent exactly as given.
    	SearchFriendsRequest mReq = new SearchFriendsRequest(context, auth, pageIndex, pageSize, keyword);
		 return mReq.getData(false, false);
    }
    
    /**
     * 申请好友
     * @param context 上下文
     * @param otherUserId 其他用户ID
     * @param listener 数据接收监听器
     * @throws ApiException
     */
    public CommonResultEntity ApplyFollowFriends(Context context, int otherUserId, IApiDataListener listener) throws ApiException {
    	ApplyFollowFriendsRequest mReq = new ApplyFollowFriendsRequest(context, otherUserId, listener);
		 return mReq.postData();
    }
    
    /**
     * 删除关注
     * @param context 上下文
     * @param otherUserId 其他用户ID
     * @param listener 数据接收监听器
     * @throws ApiException
     */
    public CommonResultEntity RemoveFansFriends(Context context,  int otherUserId,IApiDataListener listener) throws ApiException {
    	RemoveFansRequest mReq = new RemoveFansRequest(context, otherUserId, listener);
		 return mReq.postData();
    }
    
    /**
     * 取消关注
     * @param context 上下文
     * @param otherUserId 其他用户ID
     * @param listener 数据接收监听器
     * @throws ApiException
     */
    public CommonResultEntity unFollowFriends(Context context,  int otherUserId,IApiDataListener listener) throws ApiException {
    	UnFollowsFriendsRequest mReq = new UnFollowsFriendsRequest(context, otherUserId, listener);
		 return mReq.postData();
    }
 }
