/*
 * Sends a topic PK vote and reports the outcome to a listener. processVoteLogic creates a fresh
 * TopicPkVoteServantAH for each vote, posts the chosen side with the first point's id, and
 * registers this object as its network listener. The servant tags the request with a map holding
 * the vote choice and id, and that map comes back as extra in onResponse or onFailed. Both
 * callbacks read the map and forward it to OnTopicResponseListener when the result counts as
 * accepted.
 */
package com.calbedor.main.article.servant;

import com.calbedor.main.article.bean.result.BaseResultAH;
import com.calbedor.main.article.inteface.iterface.AbsBaseServantAH;
import com.calbedor.main.article.model.TopicPkCardModel;
import com.calbedor.net.core.EDataFrom;
import com.calbedor.net.error.AHError;

import java.util.Map;

/**
 * 社区话题pk卡片数据 跨库数据请求处理方法
 */
public class TopicPKVoteDataProcessorAH implements AbsBaseServantAH.NetResponseListener{


    /**
     * 接口返回结果监听器(1:成功 网络数据返回，2: 失败  )
     */
    public interface OnTopicResponseListener{
        void onResponse(boolean isSuccess, String votePKId);
    }


    private TopicPkVoteServantAH mServant;

    private OnTopicResponseListener mOnTopicResponseListener;

    public void setOnTopicResponseListener(OnTopicResponseListener onTopicResponseListener) {
        this.mOnTopicResponseListener = onTopicResponseListener;
    }


    /**
     * 执行跨库数据请求逻辑
     * @param isVoteFavor  投票点击项
     * @param topicPkCardModel  数据源
     */
    public void processVoteLogic(boolean isVoteFavor, TopicPkCardModel topicPkCardModel){
        // Nothing is sent unless there is at least one point, because only points.get(0) supplies
        // the vote id.
        if (topicPkCardModel == null || topicPkCardModel.points == null || topicPkCardModel.points.size() <= 0) return;
        // mServant is replaced on every call, so onResponse only compares keys against this most
        // recent servant.
        mServant = new TopicPkVoteServantAH();
        mServant.postData(isVoteFavor,String.valueOf(topicPkCardModel.points.get(0).id));
        mServant.setNetResponseListener(this);
    }


    @Override
    public void onResponse(int key, Object data, EDataFrom from, Object extra) {
        if (mServant != null && key == mServant.getMojorKey()) {
            if (data != null){
                BaseResultAH resultData = (BaseResultAH) data;
                // Return codes 0, -3 and -4 are all treated as accepted; any other code, or null
                // data, ends here without calling the listener.
                if (resultData.getReturncode() == 0
                        ||(resultData.getReturncode() == -3)
                        || (resultData.getReturncode() == -4)
                        ){
                    if (extra != null && extra instanceof Map){
                        Map<String, Object> extraInfo = ((Map) extra);
                        Boolean isVoteFavor = (Boolean)extraInfo.get("isVoteFavor");
                        String votePkId = (String)extraInfo.get("votePkId");
                        if (mOnTopicResponseListener != null){
                            // The first argument receives the stored vote choice, for example true
                            // when the favor side was posted.
                            mOnTopicResponseListener.onResponse(isVoteFavor,votePkId);
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onFailed(int key, AHError error, Object extra) {
        // Only error codes -3 and -4 reach the listener, reported the same way as an accepted
        // response; every other failure is dropped.
        if (error.errorcode == -3 || ( error.errorcode == -4)){
            if (extra != null && extra instanceof Map) {
                Map<String, Object> extraInfo = ((Map) extra);
                Boolean isVoteFavor = (Boolean)extraInfo.get("isVoteFavor");
                String votePkId = (String)extraInfo.get("votePkId");
                if (mOnTopicResponseListener != null){
                    mOnTopicResponseListener.onResponse(isVoteFavor,votePkId);
                }
            }
        }
    }
}
