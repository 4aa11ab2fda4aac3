/*
 * Hands out one shared instance and fetches search suggestions by building a SearchSuggestWordsReq
 * per call and returning the result of its getData(false, false).
 */
package com.miravex.autohome.business.search.dataservice;

import android.content.Context;

import com.miravex.autohome.business.search.bean.SuggestEntity;
import com.miravex.autohome.common.Exception.ApiException;
import com.miravex.autohome.common.bean.ListDataResult;

public class SearchReqManger {

	private static SearchReqManger mSearChReqManger = new SearchReqManger();
	
	public static synchronized SearchReqManger getInstance(){
		if (mSearChReqManger == null) {
			mSearChReqManger = new SearchReqManger();
		}
		return mSearChReqManger;
	} 
	
	public ListDataResult<SuggestEntity> getSuggestEntity(final Context context,String keyword,int type) throws ApiException {
		SearchSuggestWordsReq newsRq = new SearchSuggestWordsReq(context,null, keyword,type);
		// The cast is unchecked, and any ApiException from the request propagates to the caller.
		return (ListDataResult<SuggestEntity>) newsRq.getData(false, false);
	}
}
