/*
 * Checks at most once per local calendar day whether a logged-in user has new violations, and
 * records the result for the UI. queryNewViolations reads the cached list into a static field,
 * then fetches a fresh list and marks each car whose pair of carid and latest violation id is
 * absent from the cached list. The marked car ids are stored as a comma-joined string, a flag is
 * set and a broadcast announces the change. getNewVioCarIdList and notifyHotPointStatus read and
 * rewrite that same stored string and flag.
 */
package com.miravex.autohome.business.platform.common.util;

import android.content.Intent;
import android.text.TextUtils;

import com.calbedor.net.core.EDataFrom;
import com.calbedor.net.core.ResponseListener;
import com.miravex.autohome.MyApplication;
import com.miravex.autohome.common.util.LogUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

/**
 * 违章信息热点提示
 */
public class VioHotPointService {
    
    /**
     * Holds the cached list from the local read so the network callback can compare against it.
     * This works because the local branch of get calls its listener before returning.
     */
    private static List<VioHotPoint> localVioHotPointData;
    
    private static boolean isSameDayOfMillis(final long ms1, final long ms2) {
        // Two times count as the same day only if they are less than 24 hours apart and map to the
        // same local day number.
        final long interval = ms1 - ms2;
        return interval < 86400000 && interval > -86400000 && toDay(ms1) == toDay(ms2);
    }

    //从一个随机的日期换算到天
    private static long toDay(long millis) {
        // Adds the zone offset before whole-day division, so days break at local midnight. With an
        // offset of +8 hours, 16:00 UTC on day 0 (57600000 ms) becomes 86400000 and maps to day 1.
        return (millis + TimeZone.getDefault().getOffset(millis)) / (1000 * 60 * 60 * 24);
    }
    
    /**
     * condition: 1.用户已登录 2.上次查询时间和当前时间不在同一天
     */
    public static void queryNewViolations() {
        if(MyApplication.getInstance().getIsLogin()) {
            Long lastQueryTime = Ah2SPCache.getNewViolationsTime();
            Long nowTime = System.currentTimeMillis();
            if(!isSameDayOfMillis(lastQueryTime, nowTime)) {
                LogUtil.d("VioHotPointService, time rule is ok, request ...");
                // The query time is saved before the request is sent, so a failed or empty request
                // still blocks another attempt until the next local day.
                Ah2SPCache.setNewViolationsTime(nowTime);
                // The local read passes saveCache false and the network read passes true, so only
                // the fresh response replaces the cache, after the baseline for the comparison has
                // been taken.
                new VioHotPointServant().get(true, false, new ResponseListener<List<VioHotPoint>>() {

					@Override
					public void onReceiveData(List<VioHotPoint> result,
							EDataFrom from, Object msg) {
						localVioHotPointData = result;
					}
				});
                new VioHotPointServant().get(false, true, new ResponseListener<List<VioHotPoint>>() {

                    @Override
                    public void onReceiveData(List<VioHotPoint> result, EDataFrom from, Object msg) {
                    	// No fresh data, or a failed parse, leaves the stored list and flag as
                    	// they were.
                    	if(null == result || result.isEmpty()) {
                    		return;
                    	}
                    	
                    	String cidList = "";
                    	for (int i = 0; i < result.size(); i++) {
                    		VioHotPoint newVioPoint = result.get(i);
                    		
                        	boolean isNoNew = false;
                        	// With no cached list, every fetched car counts as new.
                        	if (null != localVioHotPointData && !localVioHotPointData.isEmpty()) {
                        		for (VioHotPoint vioPoint : localVioHotPointData) {
                        			//已有的违章
                        			if (newVioPoint.carid == vioPoint.carid && newVioPoint.lastedviolationid == vioPoint.lastedviolationid) {
                        				isNoNew = true;
                        				break;
                        			}
                        		}
                        	}
                        	
                        	//新违章处理
                        	if (!isNoNew) {
                        		if (TextUtils.isEmpty(cidList)) {
                        			cidList = cidList + newVioPoint.carid;
                        		} else {
                        			cidList = cidList + "," + newVioPoint.carid;
                        		}
                        	}
						}
                    	
                    	// Only a non-empty result sets the flag and broadcasts. This path never
                    	// clears an earlier flag.
                    	if (!TextUtils.isEmpty(cidList)) {
                        	LogUtil.d("VioHotPointService, compare result :" + cidList);
                        	//记录
                        	Ah2SPCache.setNewViolationsCaridList(cidList);
                        	Ah2SPCache.setNewViolations(true);
                        	//通知
                        	MyApplication.getContext().sendBroadcast(new Intent("com.miravex.autohome.ACTION_NEW_VIOLATIONS_HOTPOINT_PROMPT"));
                    	}
                    }
                });
            } else {
                LogUtil.d("VioHotPointService, time rule is forbade ,no request.");
            }
        }
    }
    
    /**
     * 获取有新违章车辆的id列表
     */
    public List<Integer> getNewVioCarIdList() {
    	List<Integer> newVioCarIdList = new ArrayList<Integer>();
    	// A malformed entry stops parsing at that point and the ids read so far are returned, so
    	// 3,x,7 gives just 3.
    	try {
    		String cidList = Ah2SPCache.getNewViolationsCaridList();
        	if (!TextUtils.isEmpty(cidList)) {
        		String[] cidStr = cidList.split(",");
        		for (String carid : cidStr) {
        			newVioCarIdList.add(Integer.parseInt(carid));
				}
        	}
    	} catch (Exception e) {
			e.printStackTrace();
		}
    	return newVioCarIdList;
    }
    
    /**
     * 更新有新违章的车辆id列表，并发广播通知
     */
    public void notifyHotPointStatus(List<Integer> ids) {
    	String cidList = "";

    	// Joins the ids with commas, with none before the first, so 3 and 7 become 3,7.
    	for (int i = 0; i < ids.size(); i++) {
    		if (i == 0) {
    			cidList = cidList + ids.get(i);
    		} else {
    			cidList = cidList + "," + ids.get(i);
    		}
		}
    	// An empty id list clears both the stored string and the flag. The broadcast below is sent
    	// in either case.
    	if (!TextUtils.isEmpty(cidList)) {
    		Ah2SPCache.setNewViolationsCaridList(cidList);
    		//还有未查看的新违章
    		Ah2SPCache.setNewViolations(true);
    	} else {
    		//存起来的caridlist是空串
    		Ah2SPCache.setNewViolationsCaridList("");
    		Ah2SPCache.setNewViolations(false);
    	}
    	
    	//发广播hot point 变了，更新ui
    	MyApplication.getContext().sendBroadcast(new Intent("com.miravex.autohome.ACTION_NEW_VIOLATIONS_HOTPOINT_PROMPT"));
    }
    
}
