/*
 * Keeps "new feature" markers in preferences through SpHelper, under three separate keys.
 * "new_func" holds "#"-prefixed text labels that hasNewFunction searches;
 * "new_func_bubble_key"+key holds one integer bubble value per key; "new_func_key" holds a
 * "#"-separated list of integer keys that addNewFunction appends to after isNewFunction confirms a
 * key is absent. The two hasCommonNewFunctions overloads scan server results held elsewhere for
 * entries whose showbubble value asks for a bubble.
 */
package com.miravex.autohome.common.util;

import android.text.TextUtils;

import com.miravex.autohome.MyApplication;
import com.miravex.autohome.business.sale.bean.DiscoveryFunctionEntity;
import com.miravex.autohome.business.sale.bean.GroupFunctionEntity;
import com.miravex.autohome.business.user.owner.bean.CommonUseEntity;
import com.miravex.autohome.business.user.owner.bean.CommonUseResultEntityCompat;
import com.miravex.autohome.business.user.owner.dataService.db.UserManager;
import com.miravex.autohome.common.bean.Result;
import com.miravex.autohome.common.helper.storage.SpHelper;

import java.util.List;

public class NewFunctions {

	/**
	 * 新功能标签的初始值,标签以#区别
	 */
	private static final String INIT_NEW_FUNCTION_LABELS = "";

	// 新功能标识
	public static final String NEW_FUNCTION_LABEL_CAR_SHOP = "car_shop";
	public static final String NEW_FUNCTION_LABEL_SCORE_SHOP = "score_shop";
	public static final String NEW_FUNCTION_LABEL_ELECTROCAR = "electrocar";
	public static final String NEW_FUNCTION_LABEL_BYCAR = "bycar";
	public static final String NEW_FUNCTION_LABEL_REPAIR = "repair";

	/**
	 * 清除新功能
	 */
	public static void clearNewFunctions() {
		SpHelper.remove("new_func");
	}

	/**
	 * 初始化新功能
	 */
	public static void initNewFunctions() {
		// The stored value is cleared before the initial labels are written; while those labels
		// are empty, hasNewFunction returns false for every label.
		clearNewFunctions();
		SpHelper.commitString("new_func",
				INIT_NEW_FUNCTION_LABELS);
	}

	/**
	 * 判断是否含有新功能...
	 * 
	 * @param function
	 * @return
	 */
	public static boolean hasNewFunction(String function) {
		String labels = SpHelper.getString("new_func");
		// An empty stored value or an empty query always returns false.
		if (TextUtils.isEmpty(labels) || TextUtils.isEmpty(function))
			return false;

		// A substring test: stored "#car_shop#repair" with query "repair" gives true, and any
		// stored label that begins with the query also matches.
		return (labels.indexOf("#" + function) >= 0);
	}

	/**
	 * 获取新功能气泡值
	 * 
	 * @param key
	 * @return
	 */
	public static int getNewFunctionBubble(int key) {
		// Returns 0 when nothing has been stored for this key.
		return SpHelper
				.getInt("new_func_bubble_key" + key, 0);
	}

	/**
	 * 保存新功能气泡值
	 * 
	 * @param key
	 */
	public static void addNewFunctionBubble(int key, int value) {
		SpHelper.commitInt("new_func_bubble_key" + key, value);
	}

	/**
	 * 添加新功能
	 * 
	 * @param key
	 */
	public static void addNewFunction(int key) {
		// A key is appended only when it is not yet recorded, so the list holds no duplicates:
		// starting empty, adding 5 gives "5", adding 7 gives "5#7", and adding 5 again changes
		// nothing.
		if (isNewFunction(key)) {
			String newFunc = SpHelper.getString("new_func_key");
			if (!TextUtils.isEmpty(newFunc)) {
				newFunc += "#" + key;
				SpHelper.commitString("new_func_key", newFunc);
			} else {
				// The stored list is empty here, so the first key is written without a leading
				// "#".
				SpHelper.commitString("new_func_key", newFunc
						+ key);
			}
		}
	}

	/**
	 * 判断功能是否尚未记录
	 * 
	 * @param key
	 */
	public static boolean isNewFunction(int key) {
		String newFunc = SpHelper.getString("new_func_key");
		if (TextUtils.isEmpty(newFunc)) {
			return true;
		} else {
			// Splits on "#" and compares each trimmed entry with the key's decimal text; for
			// "5#7", key 7 returns false and key 9 returns true.
			String[] entries = newFunc.split("#");
			if (entries != null && entries.length != 0) {
				for (String s : entries) {
					if (s.trim().equals(key + "")) {
						return false;
					}
				}
			} else {
				return true;
			}
		}
		return true;
	}

	/**
	 * 功能入口气泡
	 * 
	 * @return
	 */
	public static boolean hasCommonNewFunctions() {
		// Reads the function groups held by MyApplication; a missing application, result or list,
		// or a nonzero returncode, gives false.
		boolean isHasNewFunction = false;
		if (null == MyApplication.getInstance()) {
			isHasNewFunction = false;
		} else {
			Result<List<GroupFunctionEntity>> mFunctionResult = MyApplication
					.getInstance().getmFunctionResult();
			if (null == mFunctionResult
					|| mFunctionResult.returncode != 0) {
				isHasNewFunction = false;
			} else {
				List<GroupFunctionEntity> mResults = mFunctionResult
						.getResult();
				if (null == mResults || mResults.size() == 0) {
					isHasNewFunction = false;
				} else {
					int size = mResults.size();
					for (int index = 0; index < size; index++) {
						GroupFunctionEntity mEntity = mResults.get(index);
						if (null == mEntity) {
						} else {
							List<DiscoveryFunctionEntity> entityList = mEntity
									.getEntity();
							int entitySize = entityList.size();
							for (int i = 0; i < entitySize; i++) {
								DiscoveryFunctionEntity mDiscoveryFunctionEntity = entityList
										.get(i);
								// A non-null entity counts when its showbubble is 1 or 2, or when
								// the application's isNewTuan flag is set; break leaves only the
								// inner loop, but the result is already true.
								if ((null != mDiscoveryFunctionEntity)
										&& (mDiscoveryFunctionEntity
												.getShowbubble() == 1
												|| 2 == mDiscoveryFunctionEntity
														.getShowbubble() || MyApplication
												.getInstance().isNewTuan)) {
									isHasNewFunction = true;
									break;
								}
							}
						}
					}
				}
			}
		}
		return isHasNewFunction;
	}

	/**
	 * Checks the common-use list after UserManager's filtrationCommonUsed; here only showbubble 1
	 * counts, and value 2 does not.
	 */
	public static boolean hasCommonNewFunctions(CommonUseResultEntityCompat mResult) {
		boolean isHasNewFunction = false;
		if (null == mResult
				|| mResult.getReturnCode() != 0) {
			isHasNewFunction = false;
		} else {
			List<CommonUseEntity> mLists = UserManager.getInstance()
					.filtrationCommonUsed(mResult.getCommonUseList());
			int size = mLists.size();
			for (int index = 0; index < size; index++) {
				CommonUseEntity cEntity = mLists.get(index);
				if (cEntity.getShowbubble() == 1) {
					isHasNewFunction = true;
					break;
				}
			}
		}
		// Emitted only in debug mode, through LogUtil.
		LogUtil.d("JIMMY", "是否有新功能："+isHasNewFunction);
		return isHasNewFunction;
	}
}
