/*
 * Drives a floating button that records A/B test paths: each click moves a three-state record
 * status, where STOP opens the menu, BEGIN starts playback through the recorder, and PLAY stops it
 * and offers the captured PV list. The shared state is the selected test and a map from each test
 * to its recorded path groups, one group per version. onCreate restores both from a file and from
 * settings, and saveLocalCache writes them back after most changes. Each dialog takes the float
 * view off the window while it shows, and it is re-added on dismiss or menu detach. setFloatView
 * must run before any dialog or status change, since those use the float view and its child views.
 */
package com.calbedor.common.ahfloat.abtest;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.calbedor.common.ahfloat.FloatManager;
import com.calbedor.common.ahfloat.FloatView;
import com.calbedor.common.ahfloat.R;
import com.calbedor.common.ahfloat.abtest.norm.SelectTestPathActivity;
import com.calbedor.common.ahfloat.abtest.pvlist.PvFetcher;
import com.calbedor.common.ahfloat.abtest.pvlist.PvListPage;
import com.calbedor.common.ahfloat.abtest.selecttest.SelectTestActivity;
import com.calbedor.common.ahfloat.abtest.selecttest.SwitchVersionPage;
import com.calbedor.common.ahfloat.entity.ABTestEntity;
import com.calbedor.common.ahfloat.entity.ABTestPathEntity;
import com.calbedor.common.ahfloat.entity.ABVersionEntity;
import com.calbedor.common.ahfloat.entity.PathInfoEntity;
import com.calbedor.common.ahfloat.entity.PvEntity;
import com.calbedor.common.ahfloat.utils.CollectionUtils;
import com.calbedor.common.ahfloat.utils.FileUtils;
import com.calbedor.common.ahfloat.utils.FloatSettings;
import com.calbedor.common.ahfloat.utils.FloatUtils;
import com.calbedor.common.ahfloat.utils.LogUtils;
import com.calbedor.common.ahfloat.utils.NetUtils;
import com.calbedor.common.ahfloat.utils.ToastUtils;
import com.calbedor.common.ahfloat.utils.ViewUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import junit.framework.Assert;

public class ABTestManager {

	private static final String TAG = "FloatView.ABTest";
	/**
	 * Start value of the playback countdown shown in floatTv, and the number of extra entries kept
	 * beyond the recorded seconds when the PV list is trimmed in stop.
	 */
	private static final int PV_MAX_NUM = 5;

	/**
	 * Countdown that is reset to PV_MAX_NUM whenever play starts, and lowered by one for each
	 * non-empty playback result until it reaches zero.
	 */
	private int mPvCount = PV_MAX_NUM;

	MenuPage mMenuDialog;

	private FloatView floatView;

	PvFetcher mPvFetcher;
	/**
	 * Set by closeFloat so that the menu's detach callback does not put the float view back while
	 * closing; onCreate clears it again.
	 */
	private boolean mExit;

	/**
	 * Currently selected test; readLocalCache points it at the matching map key so that map
	 * lookups by this object find the stored paths.
	 */
	private ABTestEntity mABTestEntity;
	/**
	 * Lookups rely on ABTestEntity equals/hashCode; each value list holds at most one
	 * ABTestPathEntity per version name, ordered by the version list. readLocalCache replaces the
	 * whole map.
	 */
	Map<ABTestEntity, List<ABTestPathEntity>> mABTestMap = new HashMap<ABTestEntity, List<ABTestPathEntity>>();
	ABTestingRecorder mABTestingRecorder;

	enum RecordStatus {
		BEGIN, PLAY, STOP,
	}

	/**
	 * Starts at STOP, so the first click on the float view opens the menu.
	 */
	private RecordStatus mRecordStatus = RecordStatus.STOP;

	public void requestPvLists(Activity activeActivity) {

		// The fetcher is created lazily on the first request and reused afterwards.
		if (mPvFetcher == null) {
			mPvFetcher = new PvFetcher();
		}
		mPvFetcher.requestData(activeActivity);
	}

	public void onCreate(Context context) {
		mExit = false;
		readLocalCache(context);
	}

	public boolean isMenuShow() {
		return mMenuDialog == null ? false : mMenuDialog.isShowing();
	}

	public List<PvEntity> getPvDatas() {
		// Returns null until requestPvLists has created a fetcher; after that it returns the data
		// held statically by PvFetcher.
		return mPvFetcher == null ? null : PvFetcher.getDatas();
	}

	TextView floatTv;
	private ImageView floatImage;

	public void setFloatView(FloatView floatView) {
		this.floatView = floatView;

		/* 倒计时TextView显示 */
		floatTv = (TextView) floatView.findViewById(R.id.float_tv);
		floatImage = (ImageView) floatView.findViewById(R.id.float_iv);
	}

	public void onFloatViewClick(Activity activeActivity) {
		switchState(activeActivity);
	}

	/**
	 * The cycle is STOP (menu) → Play in the menu calls enterRecord (BEGIN) → click starts play
	 * (PLAY) → click stops and shows the PV list (STOP).
	 */
	private void switchState(Activity activeActivity) {

		LogUtils.i(TAG, "switchState:" + getRecordStatus());

		switch (getRecordStatus()) {
		case BEGIN:
			play();
			break;
		case PLAY:
			stop(activeActivity);
			break;
		case STOP:
			openMenuDialog(activeActivity);
			break;
		}
	}

	/**
	 * Uses the activity that FloatManager reports as active, not one supplied by a caller.
	 */
	public void repenMenuDialog() {
		openMenuDialog(getActivity());
	}

	private void openMenuDialog(Activity activeActivity) {

		// Guard against opening a second menu over a visible one; onTestPathSeleted and the PV
		// list's dismiss listener both call this.
		if ((mMenuDialog != null) && mMenuDialog.isShowing()) {
			return;
		}

		Assert.assertNotNull(floatView);

		mMenuDialog = new MenuPage(activeActivity,
				R.style.float_style_menudialog);
		mMenuDialog.show();
		// The float view stays off the window while the menu is visible and is restored in
		// onDetachedFromWindow.
		floatView.removeFromWindow();

		mMenuDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {
			}
		});
		mMenuDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				LogUtils.d("MenuPage.onCancel");
			}
		});

		mMenuDialog.setCallback(new MenuPage.IMenuCallback() {

			@Override
			public void onSettingClick() {
				openSettinPage();
			}

			@Override
			public void onPlayClick() {

				// check() fails without network or authorization, and the click is then ignored.
				if (!check()) {
					return;
				}

				if (mABTestEntity == null) {
					ToastUtils.show(getActivity(), "请先选择一个实验版本");
					return;
				}

				mMenuDialog.dismiss();
				enterRecord();
			}

			@Override
			public void onCreateTargetClick() {
				openCreateNormPage();
			}

			@Override
			public void onSwitchVersionClick() {
				openSwitchVersionPage();
			}

			@Override
			public void onKeyLongPress() {
				openCloseDialog();
			}

			@Override
			public void onDetachedFromWindow(boolean fromClickEvent) {
				// A detach caused by a click re-adds the float view unless closeFloat has set
				// mExit; any other detach reopens the menu on the current active activity.
				if (fromClickEvent) {
					if (!mExit) {
						LogUtils.d("MenuPage.onDetachedFromWindow");
						floatView.addToWindow();
					}
				} else {
					repenMenuDialog();
				}
			}
		});

		// The menu shows the "test.version" label only when a test is selected and the user is
		// authorized; otherwise the label is cleared.
		if ((mABTestEntity != null)
				&& FloatSettings.isAuth(getActivity())) {
			updateTestVersion();
		} else {
			hideTestVersion(true);
		}

		LogUtils.v(TAG, "openMenuDialog:" + mMenuDialog + "; isAuth:"
				+ FloatSettings.isAuth(activeActivity) + "; Activity: "
				+ activeActivity);

	}

	private void openCloseDialog() {
		FloatCloseDialog dialog = new FloatCloseDialog(getActivity(),
				R.style.float_style_menudialog);
		dialog.setCallback(new FloatCloseDialog.ICallback() {

			@Override
			public void onClose() {
				closeFloat();
			}

			// closeFloat runs first so mExit is set before the menu goes away. Then the in-memory
			// map, the stored settings and, if one is registered, the external data listener are
			// cleared.
			@Override
			public void onClearData() {
				closeFloat();
				clearData();
				FloatSettings.clearData(FloatManager.getInstance()
						.getContext());
				
				if (FloatManager.getInstance().getDataListener() != null) {
					FloatManager.getInstance().getDataListener()
							.clearABTestData();
				}
			}
		});
		dialog.show();
	}

	private void closeFloat() {
		// Must be set before dismiss, because dismissing detaches the menu and its callback reads
		// mExit.
		mExit = true;
		mMenuDialog.dismiss();
		FloatSettings.setFloatFlag(getActivity(), false);
		LogUtils.v(TAG, "onKeyLongPress, disabel FlaotView");
	}

	private void openSettinPage() {

		if (!check()) {
			return;
		}

		SelectTestActivity.startSelectTestActivity(getActivity(),
				mABTestEntity);
	}

	private void openSwitchVersionPage() {

		Assert.assertNotNull(floatView);

		if (!check()) {
			return;
		}

		if (mABTestEntity == null) {
			ToastUtils.show(getActivity(), "请先设置实验");
			return;
		}

		final SwitchVersionPage dialog = new SwitchVersionPage(getActivity(),
				R.style.float_style_menudialog);
		dialog.setData(getActivity(), mABTestEntity);
		dialog.show();
		floatView.removeFromWindow();

		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {

				// If the menu is still showing, its own detach handling restores the float view,
				// so it is re-added here only when the menu has gone.
				if (!mMenuDialog.isShowing()) {
					floatView.addToWindow();
				}
			}
		});
		dialog.setCallback(new SwitchVersionPage.ICallback() {

			@Override
			public void onVersionClick(String version) {
				onVersionSwitch(version);

			}
		});
		LogUtils.w(TAG, "openSwitchVersionPage:" + dialog + "; Activity: "
				+ getActivity());
	}

	/**
	 * Creating an empty list for a new test makes sure getABTestPaths returns a list that
	 * addTestPath can append to.
	 */
	public void onABTestSelected(ABTestEntity entity) {

		if (entity == null) {
			return;
		}

		this.mABTestEntity = entity;

		if (mABTestMap.get(entity) == null) {
			mABTestMap.put(entity, new ArrayList<ABTestPathEntity>());
		}

		updateTestVersion();
		saveLocalCache();
	}

	/**
	 * Clears the newPath flag on every path of every test, so that afterwards only the path marked
	 * by the caller counts as new.
	 */
	private void resetAllTestPath() {

		Collection<List<ABTestPathEntity>> values = mABTestMap.values();

		for (List<ABTestPathEntity> pathList : values) {

			if (CollectionUtils.isEmpty(pathList)) {
				continue;
			}

			for (ABTestPathEntity pathEntity : pathList) {

				if (CollectionUtils.isEmpty(pathEntity.getItemlist())) {
					continue;
				}

				for (PathInfoEntity pathInfoEntity : pathEntity.getItemlist()) {
					pathInfoEntity.setNewPath(false);
				}
			}
		}

	}

	private void onVersionSwitch(String version) {

		LogUtils.d(TAG, "onVersionSwitch: " + version);

		if (mABTestEntity != null) {
			mABTestEntity.setCurrentVersion(version);
			saveLocalCache();
			updateTestVersion();
		}
	}

	/**
	 * A null restore leaves an empty map. The stored selection is only resolved when the map has
	 * entries; if no key matches it, the selection becomes null.
	 */
	private void readLocalCache(Context context) {
		mABTestMap = FileUtils.restore();
		ABTestEntity abTestEntity = FloatSettings.readABTestEntity(context);
		if (mABTestMap != null && mABTestMap.size() > 0 && abTestEntity != null) {
			mABTestEntity = getSeletedTestEntity(mABTestMap, abTestEntity);
		}

		if (mABTestMap == null) {
			mABTestMap = new HashMap<ABTestEntity, List<ABTestPathEntity>>();
		}

		LogUtils.d(TAG, "readLocalCache() Map.size:" + mABTestMap.size()
				+ "; ABTestEntity:" + mABTestEntity);
	}

	/**
	 * Matches on abvariable rather than equals, copies the stored current version name onto the
	 * map's own key, and returns that key, or null if none matches.
	 */
	private ABTestEntity getSeletedTestEntity(
			Map<ABTestEntity, List<ABTestPathEntity>> list, ABTestEntity entity) {

		for (Map.Entry<ABTestEntity, List<ABTestPathEntity>> entry : list.entrySet()) {
			if (entity.getAbvariable().equals(entry.getKey().getAbvariable())) {
				entry.getKey().setCurrentVersion(entity.getCurrentVersionName());
				return entry.getKey();
			}
		}

		return null;
	}

	/**
	 * After writing, the file is read back and compared with the in-memory map; a mismatch is only
	 * logged as a warning.
	 */
	private void saveLocalCache() {
		FloatSettings.saveABTestEntity(mABTestEntity);
		FileUtils.save(mABTestMap);
		LogUtils.d(TAG, "saveLocalCache.");

		if (!mABTestMap.equals(FileUtils.restore())) {
			LogUtils.w(TAG, "saveLocalCache!!");
		}
	}

	/**
	 * true clears the label; false shows abname plus version name, for example test "Home" at
	 * version "B" gives "Home.B".
	 */
	public void hideTestVersion(boolean isHide) {
		if (mMenuDialog != null) {

			if (isHide) {
				mMenuDialog.updateABTest(null);
			} else {
				mMenuDialog.updateABTest(mABTestEntity.getAbname() + "."
						+ mABTestEntity.getCurrentVersionName());
			}
		}
	}

	private void updateTestVersion() {
		if (mABTestEntity != null) {
			mMenuDialog.updateABTest(mABTestEntity.getAbname() + "."
					+ mABTestEntity.getCurrentVersionName());
		}
	}

	private void openCreateNormPage() {

		if (!check()) {
			return;
		}

		if (mABTestEntity == null) {
			ToastUtils.show(getActivity(), "请先选择一个实验");
			return;
		}

		SelectTestPathActivity.startSelectTestPathActivity(getActivity(), null);
	}

	/**
	 * Returns true only when NetUtils reports a network and FloatSettings reports authorization.
	 */
	private boolean check() {

		if (!NetUtils.checkNet(getActivity())) {
			return false;
		}

		if (!FloatSettings.isAuth(getActivity())) {
			return false;
		}

		return true;
	}

	private void openPvListPage(final Activity activeActivity, List<String> datas,
			int seconds) {

		Assert.assertNotNull(floatView);

		if (mABTestEntity == null) {
			ToastUtils.show(getActivity(), "请先选择一个实验版本");
			return;
		}

		final PvListPage dialog = new PvListPage(activeActivity,
				R.style.float_style_menudialog);
		dialog.setDatas(datas, seconds);
		dialog.show();
		floatView.removeFromWindow();

		// Dismissing the PV list always reopens the menu, whether or not a path was confirmed.
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {
				openMenuDialog(getActivity());
			}
		});
		dialog.setCallback(new PvListPage.ICallback() {

			@Override
			public void onConfirm(PathInfoEntity pathEntity) {
				onTestPathSeleted(pathEntity);
			}
		});
	}

	/**
	 * Marks the chosen path as local and new, stamps it with the system time, and files it under
	 * the current version. The menu is then reopened; the guard in openMenuDialog stops the
	 * dismiss listener from opening it twice.
	 */
	private void onTestPathSeleted(PathInfoEntity pathEntity) {

		LogUtils.i(TAG, "onTestPathSeleted: " + pathEntity.getPathinfo().size());
		resetAllTestPath();
		pathEntity.setLocalPath(true);
		pathEntity.setNewPath(true);
		pathEntity.setCreatetime(FloatUtils.getSystemTime());

		addTestPath(null, pathEntity);
		openMenuDialog(getActivity());
		ToastUtils.showLong(getActivity(), "您已经成功录制了一组实验路径;");
	}

	/**
	 * 
	 * @param abversionentity
	 *            版本，若为空，使用mABTestEntity.getCurrentVersion();
	 * @param pathInfoEntity
	 */
	public void addTestPath(ABTestPathEntity abversionentity,
			PathInfoEntity pathInfoEntity) {

		// Requires a selected test whose map entry exists. The version group is found by name,
		// using the current version unless abversionentity is given, in which case all newPath
		// flags are cleared first. A missing group is created with this path; an existing one
		// either gets the path appended or, if an equal path is already there, has that path's
		// time refreshed. The list is then sorted and saved.
		ABTestPathEntity entity = null;
		List<ABTestPathEntity> list = getABTestPaths();
		String versionName = mABTestEntity.getCurrentVersionName();

		if (abversionentity != null) {
			resetAllTestPath();
			versionName = abversionentity.getAbversionname();
		}

		entity = getABTestPathEntity(versionName, list);

		if (entity == null) {
			entity = createABTestPathEntity(mABTestEntity, abversionentity,
					pathInfoEntity);
			list.add(entity);
			LogUtils.w(TAG, "new Version ABTestPathEntity");

		} else {

			PathInfoEntity samePathInfo = getSamePathInfoEntity(entity,
					pathInfoEntity);

			if (samePathInfo != null) {
				LogUtils.i(TAG, "has same Version, And same Path : "
						+ samePathInfo + "; Update time to "
						+ pathInfoEntity.getCreatetime());
				// An equal path is not stored twice; only its creation time moves to the new
				// value.
				samePathInfo.setCreatetime(pathInfoEntity.getCreatetime());
			} else {
				entity.getItemlist().add(pathInfoEntity);
				LogUtils.d(TAG, "has Version, add Path : "
						+ entity.getItemlist().size());
			}
		}

		LogUtils.i(TAG, "size: " + list.size() + "; addTestPath:" + entity);

		// 按实验版本在版本列表中的顺序排列
		sortTestPath(list);

		saveLocalCache();
	}

	/**
	 * 按实验版本在版本列表中的顺序排列
	 */
	private void sortTestPath(List<ABTestPathEntity> list) {

		// Collections.sort is stable, so groups with the same version index keep their relative
		// order.
		Collections.sort(list, new Comparator<ABTestPathEntity>() {
			@Override
			public int compare(ABTestPathEntity lhs, ABTestPathEntity rhs) {
				int l = getVersionIndex(mABTestEntity,
						lhs.getAbversionname());
				int r = getVersionIndex(mABTestEntity,
						rhs.getAbversionname());

				if (l > r) {
					return 1;
				} else if (l < r) {
					return -1;
				}
				return 0;
			}
		});
	}

	/**
	 * Returns the position of the version name in the test's version list, or the list size when
	 * it is absent, so unknown versions sort last. With versions [A, B, C], "B" gives 1 and "D"
	 * gives 3.
	 */
	private int getVersionIndex(ABTestEntity entity, String versionName) {
		int index = 0;
		List<ABVersionEntity> versions = entity.getAbversionlist();

		for (ABVersionEntity version : versions) {
			if (versionName.equals(version.getAbversionname())) {
				return index;
			}

			index++;
		}

		return index;
	}

	/**
	 * Returns the first stored path for which hasSamePath is true, or null.
	 */
	private PathInfoEntity getSamePathInfoEntity(ABTestPathEntity entity,
			PathInfoEntity pathInfoEntity) {

		List<PathInfoEntity> list = entity.getItemlist();

		for (PathInfoEntity pathInfo : list) {
			if (pathInfo.hasSamePath(pathInfoEntity)) {
				return pathInfo;
			}
		}

		return null;
	}

	/**
	 * Matches on version name only; returns null for an empty list or when no name matches.
	 */
	private ABTestPathEntity getABTestPathEntity(String versionName,
			List<ABTestPathEntity> list) {

		if (CollectionUtils.isEmpty(list)) {
			return null;
		}

		for (ABTestPathEntity entity : list) {
			if (versionName.equals(entity.getAbversionname())) {
				return entity;
			}
		}

		return null;
	}

	/**
	 * 创建ABTestPathEntity
	 */
	private ABTestPathEntity createABTestPathEntity(ABTestEntity abTestEntity,
			ABTestPathEntity abVersionEntity, PathInfoEntity pathInfoEntity) {

		// The version comes from the test's current version, or is looked up by the id of the
		// given group. Its id, name and checked flag are copied, and a fresh item list starts with
		// the single path.
		ABTestPathEntity pathEntity = new ABTestPathEntity();
		pathEntity.setABTestEntity(abTestEntity);

		ABVersionEntity version = null;

		if (abVersionEntity == null) {
			version = abTestEntity.getCurrentVersion();
		} else {
			version = abTestEntity.getVersionEntityBy(abVersionEntity
					.getAbversionid());
		}

		pathEntity.setAbversionid(version.getAbversionid());
		pathEntity.setAbversionname(version.getAbversionname());
		pathEntity.setChecked(version.isChecked());

		List<PathInfoEntity> itemlist = new ArrayList<PathInfoEntity>();
		pathEntity.setItemlist(itemlist);

		itemlist.add(pathInfoEntity);
		LogUtils.d(TAG, "createABTestPathEntity:" + pathEntity);

		return pathEntity;

	}

	public ABTestEntity getABTestEntity() {
		return mABTestEntity;
	}

	public List<ABTestPathEntity> getABTestPaths() {
		// Null when no test is selected or the selected test has no map entry.
		return mABTestMap.get(mABTestEntity);
	}

	/**
	 * Drops every stored test that is not equal to some entry in the list, so a null or empty list
	 * drops them all. Iterator.remove allows removal during the loop. If the selected test is
	 * dropped, the selection and the menu label are cleared. The state is persisted only when
	 * something was removed.
	 */
	public void syncLocalData(List<ABTestEntity> list) {

		boolean isChange = false;

		Iterator<Map.Entry<ABTestEntity, List<ABTestPathEntity>>> iterator = mABTestMap
				.entrySet().iterator();

		while (iterator.hasNext()) {

			Map.Entry<ABTestEntity, List<ABTestPathEntity>> entry = iterator.next();

			if (!isMatch(list, entry.getKey())) {
				iterator.remove();
				isChange = true;

				if (mABTestEntity != null) {
					if (entry.getKey().equals(mABTestEntity)) {
						mMenuDialog.updateABTest(null);
						mABTestEntity = null;
					}
				}

				LogUtils.e("remove ABTestEntity:" + entry.getKey());
			}

		}

		if (isChange) {
			saveLocalCache();
		}
	}

	private boolean isMatch(List<ABTestEntity> list, ABTestEntity abTestEntity) {

		if (CollectionUtils.isEmpty(list)) {
			return false;
		}

		for (ABTestEntity entity : list) {
			if (abTestEntity.equals(entity)) {
				return true;
			}
		}

		return false;
	}

	/**
	 * Only persists the current map and selection.
	 */
	public void onUploadSuccess(List<PathInfoEntity> list) {
		saveLocalCache();
	}

	/**
	 * Only clears memory; persisting or clearing settings is left to the caller, as onClearData
	 * does.
	 */
	public void clearData() {
		mABTestEntity = null;
		mABTestMap.clear();
	}

	public RecordStatus getRecordStatus() {
		return mRecordStatus;
	}

	/**
	 * BEGIN shows the play icon; the next click on the float view calls play.
	 */
	public void enterRecord() {
		mRecordStatus = RecordStatus.BEGIN;
		updateFloatView(R.mipmap.float_play, true);
		LogUtils.d(TAG, "Enter RecordMode");
	}

	/**
	 * The countdown restarts at 5 and each non-empty result lowers it, 5 → 4 → … → 0, after which
	 * it stays at zero.
	 */
	public void play() {
		mRecordStatus = RecordStatus.PLAY;
		updateFloatView(R.mipmap.float_stop, false);
		LogUtils.d(TAG, "Enter play");
		if (mABTestingRecorder != null) {
			mABTestingRecorder.onPlay(mABTestEntity,
					new ABTestingRecorder.RecorderPlayCallback() {

						@Override
						public void onSuccess(String data) {
							if (!TextUtils.isEmpty(data)) {
								updatePvCount();
							}
						}

						@Override
						public void onFailed(int code, String message) {

						}

						private void updatePvCount() {
							if (mPvCount > 0) {
								mPvCount--;
								floatTv.setText("" + mPvCount);

								LogUtils.w(TAG, "mPvCount: " + mPvCount);
							}
						}
					});
		}
	}

	/**
	 * On success with a non-empty list, the trimmed list is shown in the PV list page; empty
	 * results and failures show nothing.
	 */
	public void stop(final Activity activeActivity) {
		mRecordStatus = RecordStatus.STOP;
		updateFloatView(R.mipmap.float_ic, true);
		LogUtils.d(TAG, "Enter stop");
		if (mABTestingRecorder != null) {
			mABTestingRecorder.onStop(mABTestEntity,
					new ABTestingRecorder.RecorderStopCallback() {

						@Override
						public void onSuccess(List<String> dataList, int seconds) {
							if (!CollectionUtils.isEmpty(dataList)) {
								openPvListPage(activeActivity,
										getMaxPvLists(dataList, seconds), seconds);
							}

						}

						@Override
						public void onFailed(int code, String message) {
						}

						private List<String> getMaxPvLists(List<String> list,
								int seconds) {

							// Keeps seconds + PV_MAX_NUM entries. For example, 3 seconds gives 8:
							// a list of 12 is cut to its first 8 (a subList view), and a list of 6
							// is returned whole.
							int size = seconds + PV_MAX_NUM;

							if (size >= list.size()) {
								return list;
							}

							return list.subList(0, size);
						}
					});
		}
	}

	/**
	 * The flag is passed to ViewUtils.setGone for floatTv. A false flag, as play passes, also
	 * resets the countdown to PV_MAX_NUM first.
	 */
	private void updateFloatView(int image, boolean visibility) {

		if (!visibility) {
			mPvCount = PV_MAX_NUM;
			floatTv.setText("" + mPvCount);
		}

		ViewUtils.setGone(floatTv, visibility);
		floatImage.setImageResource(image);
	}

	public ABTestingRecorder getABTestingRecorder() {
		return mABTestingRecorder;
	}

	public void setABTestingRecorder(ABTestingRecorder mABTestingRecorder) {
		this.mABTestingRecorder = mABTestingRecorder;
	}

	/**
	 * Resolved on each call from the FloatManager singleton, so it can differ from an activity a
	 * caller passed in.
	 */
	public Activity getActivity() {
		return FloatManager.getInstance().getActiveActivity();
	}
}
