/*
 * Turns a JSON array of plugin descriptions into ApkEntity objects, one per element and in order.
 * parse reads the scalar fields and the activity, provider, receiver and service name arrays,
 * which must be present. It then reads the optional fragments array through getFragments,
 * hasFragments and createFragmentEntity, and the optional first skin. Parsing stops at the first
 * JSONException, and the list built so far is returned.
 */
package com.calbedor.framework.data;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ApksParser {

	public ApksParser() {

	}

	/**
	 * Each component list stays null when its JSON array is empty, so callers get null rather than
	 * an empty list; for example "activities": [] leaves activities null. A missing required key
	 * or a wrong type ends parsing for that element and all later ones, while earlier elements are
	 * kept.
	 */
	public List<ApkEntity> parse(String jsonStr) {
		List<ApkEntity> apkList = new ArrayList<ApkEntity>();
		try {
			JSONArray arr = new JSONArray(jsonStr);
			for (int i = 0; i < arr.length(); i++) {
				JSONObject apkObj = arr.getJSONObject(i);
				ApkEntity apk = new ApkEntity();
				apk.setMd5(apkObj.getString("md5"));
				apk.setApkName(apkObj.getString("fileName"));
				apk.setPackageName(apkObj.getString("pkgName"));
				apk.setHasSo(apkObj.getBoolean("hasSO"));
				apk.setVersion(apkObj.getInt("version"));
				apk.setSize(apkObj.getLong("size"));
				JSONArray activitiesJO = apkObj.getJSONArray("activities");
				JSONArray contentProvidersJO = apkObj
						.getJSONArray("contentProviders");
				JSONArray receiversJO = apkObj.getJSONArray("receivers");
				JSONArray servicesJO = apkObj.getJSONArray("services");
				JSONArray fragmentsJO = getFragments(apkObj);
				List<String> activities = null;
				List<String> contentProviders = null;
				List<String> receivers = null;
				List<String> services = null;
				List<FragmentEntity> fragments = null;
				if (activitiesJO.length() > 0) {
					activities = new ArrayList<String>(activitiesJO.length());
				}
				if (contentProvidersJO.length() > 0) {
					contentProviders = new ArrayList<String>(
							contentProvidersJO.length());
				}
				if (receiversJO.length() > 0) {
					receivers = new ArrayList<String>(receiversJO.length());
				}
				if (servicesJO.length() > 0) {
					services = new ArrayList<String>(servicesJO.length());
				}
				if (hasFragments(fragmentsJO)) {
					fragments = new ArrayList<FragmentEntity>(
							fragmentsJO.length());
				}
				// These loops rely on the empty-means-null rule: a null list only goes with a
				// zero-length array, so add is never reached on it.
				for (int j = 0; j < activitiesJO.length(); j++) {
					activities.add(activitiesJO.getString(j));
				}
				for (int j = 0; j < contentProvidersJO.length(); j++) {
					contentProviders.add(contentProvidersJO.getString(j));
				}
				for (int j = 0; j < receiversJO.length(); j++) {
					receivers.add(receiversJO.getString(j));
				}
				for (int j = 0; j < servicesJO.length(); j++) {
					services.add(servicesJO.getString(j));
				}
				// The guard is needed because fragmentsJO is null when the key is absent, unlike
				// the other four arrays, which are read with getJSONArray and must exist.
				if (hasFragments(fragmentsJO)) {
					for (int j = 0; j < fragmentsJO.length(); j++) {
						fragments.add(createFragmentEntity(fragmentsJO
								.getJSONObject(j)));
					}
				}
				apk.setActivities(activities);
				apk.setContentProviders(contentProviders);
				apk.setReceivers(receivers);
				apk.setServices(services);
				apk.setFragments(fragments);

				// Only the first entry of skins is used; an absent or empty skins array leaves the
				// skin unset.
				if (apkObj.has("skins")) {
					JSONArray jsonArray = apkObj.getJSONArray("skins");
					if (jsonArray != null && jsonArray.length() > 0) {
						JSONObject joSkin = jsonArray.getJSONObject(0);
						SkinEntity skin = new SkinEntity();
						skin.setFileName(joSkin.getString("fileName"));
						skin.setMd5(joSkin.getString("md5"));
						skin.setSize(joSkin.getInt("size"));
						skin.setPackageName(joSkin.getString("pkgName"));
						skin.setVersion(joSkin.getInt("version"));
						apk.setSkin(skin);
					}
				}
				apkList.add(apk);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return apkList;
	}

	/**
	 * 获取fragment
	 */
	private JSONArray getFragments(JSONObject apkObj) {
		// Returns null when "fragments" is missing or is not an array, so a plugin without
		// fragments still parses.
		JSONArray fragmentsJO = null;
		try {
			fragmentsJO = apkObj.getJSONArray("fragments");
		} catch (JSONException e) {
		}
		return fragmentsJO;
	}

	/**
	 * 判断是否包含fragment
	 */
	private boolean hasFragments(JSONArray fragmentsJO) {
		return fragmentsJO != null && fragmentsJO.length() > 0;
	}

	/**
	 * 创建fragment对象
	 */
	private FragmentEntity createFragmentEntity(JSONObject fragmentJO) {
		// A bad fragment object still yields an entity with whatever was read before the failure:
		// a missing schemeLists gives a class name with no scheme list set, and a missing
		// className gives an empty entity.
		FragmentEntity entity = new FragmentEntity();
		try {
			entity.setClassName(fragmentJO.getString("className"));
			JSONArray schemArrayJO = fragmentJO.getJSONArray("schemeLists");
			ArrayList<String> schemList = new ArrayList<String>();
			for (int j = 0; j < schemArrayJO.length(); j++) {
				schemList.add(schemArrayJO.getString(j));
			}
			entity.setSchemeLists(schemList);
		} catch (JSONException e) {
		}
		return entity;
	}
}
