package com.calbedor.advertsdk.common.util;

import java.util.ArrayList;
import java.util.List;

public class ReportUrlHelper {
	
	/**
	 * Collects strings over several append calls; merge returns them as one array and resets the
	 * merger.
	 */
	public static class ArrayMerger{
		private List<String> result;
		
		/**
		 * append array.
		 * @param array
		 * @return return merger object self to support chained calls.
		 */
		public ArrayMerger append(String[] array){
			if(result ==null){
				result = new ArrayList<String>();
			}
			if(array!=null && array.length>0){
				for(String item : array){
					// Null or empty array items are dropped. List items are added as given,
					// including null or empty ones.
					if(item!=null && !"".equals(item)){
						result.add(item);
					}
				}
			}
			return this;
		}
		
		/**
		 * append list items.
		 * @param list
		 * @return return merger object self to support chained calls.
		 */
		public ArrayMerger append(List<String> list){
			if(result ==null){
				result = new ArrayList<String>();
			}
			if(list!=null){
				result.addAll(list);
			}
			return this;
		}
		
		/**
		 * all the appended array items would be merged into an new array object.
		 * @return 
		 */
		public String[] merge(){
			// Returns null only if append was never called. Appending only null input still gives
			// an empty array.
			if(result == null){
				return null;
			}
			String[] ret = new String[result.size()];
			result.toArray(ret);
			result.clear();
			// After merge the next append starts a new list.
			result = null;
			return ret;
		}
		
		/**
		 * clear appened items.
		 */
		public void clear(){
			if(result!=null){
				result.clear();
			}
		}
	}
	
	/**
	 * convert a string list into string array.
	 * @param list
	 * @return
	 */
	public static String[] listToArray(List<String> list){
		// An empty list gives null, not a zero-length array.
		if(list ==null || list.size()<=0){
			return null;
		}
		return list.toArray(new String[list.size()]);
	}
}
