/*
 * Tracks, per badge, the timestamp, label and clicked flag, keyed by "cardType_bubbleId" with
 * value "time_label_flag". A map serves lookups, while an ordered list keeps the full "key_value"
 * strings for saving. showBubble registers or refreshes entries in memory only; bubbleClick flips
 * the flag and saves the list through CardBoxSpHelper, and the constructor parses that saved
 * string back.
 */
package com.calbedor.mainlib.business.cardbox.operate.redhot;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class CardRedDotCache {

	private HashMap<String, String> mCache;
	/**
	 * Newest or most recently updated entries sit at index 0; toString joins them in this order.
	 */
	private ArrayList<String> list ;

	public static final String FLAG_CLICKED = "1";
	public static final String FLAG_UNCLICKED = "0";

	//===============================================

	/*** 分隔符*/
	private static final String SPLITER_ITEM = ";";

	private static final String SPLIT_PROPERTY = "_";


	private static final String ITEM_FORMATER = "%s_%s_%s_%s_%s";

	private static final String PROPERTY_FORMATER = "%s_%s_%s";


	//角标状态
	public static final String TYPE_HOT = "1";
	public static final String TYPE_RED = "2";
	public static final String TYPE_NEW = "3";

	/**
	 * dataFromSP is the string written by bubbleClick through toString, or "" when none exists.
	 */
	public CardRedDotCache(String dataFromSP) {

		mCache = new HashMap<>();
		list =new ArrayList<>();
		init(dataFromSP);
	}

	private void init(String dataFromSP){

		//为空时不解析
		if (TextUtils.isEmpty(dataFromSP)) {
			return;
		}

		// The key ends at the second "_", so cardType and bubbleId must not contain "_". Example:
		// "100_7_55_2_0" has its first "_" at 3, next is "7_55_2_0" with secondIndex 1, split at 1
		// + 3 + 1 = 5, giving key "100_7" and value "55_2_0".
		String[] itemArray = dataFromSP.split(SPLITER_ITEM); //按;分割取出每个单项

		for (String item : itemArray) {
			int startIndex = 0;
			int fistIndex = item.indexOf(SPLIT_PROPERTY,startIndex);

			String next = item.substring(fistIndex+1); //去除第一段

			int secondIndex =  next.indexOf(SPLIT_PROPERTY);
			startIndex = secondIndex + fistIndex + 1 ; //第二个分隔符在原字串中的位置

			int splitCharIndex = startIndex;//key 与 value 之间分隔符的位置

			//拼接出 key 的字串
			String key = item.substring(0, splitCharIndex).toString().trim();
			String value = item.substring(splitCharIndex + 1);
			//保存原始数据
			list.add(item.trim());
			//保存 hashmap 数据
			mCache.put(key, value);
		}
	}

	/**
	 * Returns true, showing the badge, for an unseen key or a changed timestamp; both reset the
	 * entry to unclicked. With an unchanged timestamp, it shows only if the saved flag is still
	 * "0". Changes are not saved here.
	 */
	public boolean showBubble(String cardType, String bubbleId,String newTime,String cardLabel) {
		String key = String.format("%s_%s", cardType, bubbleId);
		boolean canShow = true;
		if (mCache.containsKey(key)) {
				//存在且id相同，取value判断是否未点击过
			String cacheData = mCache.get(key);
			int valueTime = cacheData.indexOf("_");
			String cacheTime = cacheData.substring(0,valueTime);
			String clicked = cacheData.substring(cacheData.lastIndexOf("_") + 1);
			// Example: cached "55_2_1" with newTime "55" yields cacheTime "55" and clicked "1", so
			// canShow becomes false.
			if (TextUtils.equals(newTime,cacheTime)){
				canShow = TextUtils.equals(clicked,FLAG_UNCLICKED);

			}
			else{ //更新缓存
				String updateValue = String.format(PROPERTY_FORMATER, newTime,cardLabel,FLAG_UNCLICKED);
				mCache.put(key, updateValue);
				updateList(key, newTime,cardLabel,FLAG_UNCLICKED);
			}
		}
		else {
			String newvalue = String.format(PROPERTY_FORMATER, newTime,cardLabel,FLAG_UNCLICKED);
			//不存在，视为当前item未被点击过，加入到缓存
			list.add(0,String.format(ITEM_FORMATER,cardType, bubbleId,newTime,cardLabel,FLAG_UNCLICKED));
			mCache.put(key,newvalue);
		}
		//是否在缓存中未点击过
		return canShow;
	}

	/**
	 * Formats a fresh "time_label_flag" value and hands it to the two-argument updateList.
	 */
	private void updateList(String key,String newTime,String cardLabel,String flag){
		//重新更新
		String newValue = String.format(PROPERTY_FORMATER,newTime,cardLabel,flag);
		updateList(key,newValue);
	}

	/**
	 * Moves the key's entry to the front: drops the first list string starting with key + "_",
	 * updates the map only if the key is present, and prepends the new string.
	 */
	private void updateList(String key,String newValue){
		int index=-1;
		for(int i=0;i<list.size();i++){
			if(list.get(i).startsWith(key+"_")){
				index=i;
				break;
			}
		}
		if(index!=-1){
			list.remove(index);
		}
		if (mCache.containsKey(key)) {
			mCache.put(key, newValue);
		}
		//更新list
		list.add(0,key+SPLIT_PROPERTY+newValue);
	}

	/**
	 * Example: "55_2_0" becomes "55_2_1". The whole list is saved even when the key is unknown or
	 * already clicked.
	 */
	public void bubbleClick(String cardType, String bubbleId) {
		String key = String.format("%s_%s", cardType, bubbleId);
		if (mCache.containsKey(key)){
			String cacheData = mCache.get(key);
			int startIndex = cacheData.lastIndexOf("_");
			String clicked = cacheData.substring(startIndex + 1);
			if(!TextUtils.equals(clicked,FLAG_CLICKED)){
				String newValue = cacheData.substring(0,startIndex)+"_" + FLAG_CLICKED;
				updateList(key,newValue);
			}
		}
		CardBoxSpHelper.saveBubbleData(toString());
	}

	/**
	 * Serializes the list for saving; "" when empty.
	 */
	@Override
	public String toString() {
		if (list != null && list.size() > 0) {
			String string = list.toString();
			// List.toString gives "[a, b]", which becomes "a; b" after the brackets are trimmed
			// and commas are replaced; init trims the leftover spaces. A comma inside an entry
			// would also become ";".
			String result = string.substring(1, string.length() - 1).replaceAll(",", SPLITER_ITEM);
			return result;
		} else {
			return "";
		}
	}
}
