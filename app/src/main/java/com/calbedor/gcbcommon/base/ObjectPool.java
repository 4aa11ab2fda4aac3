package com.calbedor.gcbcommon.base;

import android.util.SparseArray;

import java.util.ArrayList;
import java.util.List;

/**
 * Per-type LIFO pool. Each type keeps at most mMaxScrap objects, 5 by default.
 */
public class ObjectPool<T> {

    private static final int DEFAULT_MAX_SCRAP = 5;


    static class ScrapData<T> {
        ArrayList<T> mScrapHeap = new ArrayList<T>();
        int mMaxScrap = DEFAULT_MAX_SCRAP;
    }

    SparseArray<ScrapData> mScrap= new SparseArray();

    /**
     * Removes all available cached values.
     */
    public void clear() {
        for(int i=0;i<mScrap.size();i++){
            mScrap.valueAt(i).mScrapHeap.clear();
        }
        mScrap.clear();
    }



    /**
     * Sets the maximum number of objects kept for the given type and drops
     * any cached objects beyond that limit.
     *
     * @param viewType The object type
     * @param max The maximum number of objects to keep. Default value is 5.
     */
    public void setMaxObjects(int viewType, int max) {
        ScrapData scrapData = getScrapDataForType(viewType);
        scrapData.mMaxScrap = max;
        final ArrayList scrapHeap = scrapData.mScrapHeap;
        if (scrapHeap != null) {
            // Trims from the end, dropping the most recently added objects first.
            while (scrapHeap.size() > max) {
                scrapHeap.remove(scrapHeap.size() - 1);
            }
        }
    }

    /**
     * Returns the number of objects currently cached for the given type.
     *
     * @param viewType The object type to query
     *
     * @return The number of cached objects of that type.
     */
    public int getObjectCount(int viewType) {
        // Creates an empty entry for an unknown type, so the result is 0 rather than an error.
        return getScrapDataForType(viewType).mScrapHeap.size();
    }

    public T getObject(int viewType){
       // Uses get rather than getScrapDataForType, so a lookup does not create an entry.
       ScrapData scrapData=mScrap.get(viewType);
        if(scrapData==null||scrapData.mScrapHeap.isEmpty()){
            return null;
        }
        ArrayList<T> arrayList=scrapData.mScrapHeap;

        // LIFO: the object returned is the one most recently put.
        T object=arrayList.remove(arrayList.size()- 1);
        return object;

    }

    public boolean putObject(int viewType, T object){
        ArrayList<T> scrapHeap = getScrapDataForType(viewType).mScrapHeap;
        // contains uses equals. Adding the same object twice is rejected and returns false.
        if(scrapHeap.contains(object)){
            return false;
        }
        int cachedDataSize = scrapHeap.size();
        // The entry is never null here because getScrapDataForType has just created it.
        int maxDataCount=mScrap.get(viewType).mMaxScrap;

        // For example, max 5 with 5 cached returns false, and the object is not kept.
        if (maxDataCount > cachedDataSize) {
            scrapHeap.add(object);
            return true;
        } else {

            return false;
        }

    }

    public int size(){
        int size=0;
        ArrayList scrapHeap;
        for (int i=0;i<mScrap.size();i++){

            scrapHeap=mScrap.valueAt(i).mScrapHeap;
            if(scrapHeap!=null){
                size+=scrapHeap.size();

            }
        }
        return size;

    }

    /**
     * Returns a new list in SparseArray key order. Changing it does not affect the pool.
     */
    public List<T> getAllCacheDatas(){
        List<T> list=new ArrayList<>();

        ArrayList<T> scrapHeap;
        for(int i=0;i<mScrap.size();i++){
            scrapHeap=mScrap.valueAt(i).mScrapHeap;
            if(scrapHeap.isEmpty()){
                continue;
            }
            list.addAll(scrapHeap);
        }
        return list;
    }

    public List<T> getCacheDatasWithType(int type){
        List<T> list=new ArrayList<>();
        ScrapData scrapData=mScrap.get(type);
        if(scrapData==null||scrapData.mScrapHeap.isEmpty()){
            return list;
        }
        list.addAll(scrapData.mScrapHeap);

        return list;
    }

    private ScrapData getScrapDataForType(int viewType) {
        ScrapData scrapData = mScrap.get(viewType);
        if (scrapData == null) {
            scrapData = new ScrapData();
            mScrap.put(viewType, scrapData);
        }
        return scrapData;
    }


}
