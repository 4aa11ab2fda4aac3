package com.calbedor.mainlib.business.voicesdk;

import com.calbedor.commontools.java.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

public class VoicePlayListManager {

    /**
     * Each inner list is one page of voice items.
     */
    private List<List<VoiceResourceManager.VoiceBean>> mLists = new ArrayList<>();
    private int mCurrentPage;
    private List<VoiceResourceManager.VoiceBean> mArticleBeans;
    /**
     * Replaces all pages with the given list as a single page, then caches the page at
     * mCurrentPage, which is never reassigned here and so stays 0, as the current items.
     */
    public void init(List<VoiceResourceManager.VoiceBean> list){
        buildVoiceList(list);
        mArticleBeans = mLists.get(mCurrentPage);
    }
    private void buildVoiceList(List list){
        mLists.clear();
        mLists.add(list);
    }
    public List<VoiceResourceManager.VoiceBean> getVoiceBeans(){
        return mArticleBeans;
    }
    public int getPageCount(){
        // Returns 0 before any init and 1 after it, because init always leaves exactly one page,
        // even when the list passed in is null.
        if(CollectionUtils.isEmpty(mLists)){
            return 0;
        }
        return mLists.size();
    }
}
