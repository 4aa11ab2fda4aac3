/*
 * Shows the A/B test's recorded paths, grouped by version, in a pinned-header list and lets the
 * user define a comparison metric from two of them. On creation it takes the path list from
 * FloatManager's AB test manager, marks the newest path, adds version details to each entity,
 * renumbers it, and hands it to SelectTestPathListAdapter. The top-right button drives a staged
 * flow: pick a metric type in SelectNormPage, enter a description in a dialog, then upload the two
 * checked paths through NetWorkFetcher. mDatas and mABTestPaths hold the same list, so the
 * entities the adapter shows are the ones collected for upload and deduplicated in onDestroy.
 */
package com.calbedor.common.ahfloat.abtest.norm;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.calbedor.common.ahfloat.FloatManager;
import com.calbedor.common.ahfloat.R;
import com.calbedor.common.ahfloat.Widgets.AHPinnedHeaderListView;
import com.calbedor.common.ahfloat.Widgets.CommonDialog;
import com.calbedor.common.ahfloat.abtest.NetWorkFetcher;
import com.calbedor.common.ahfloat.entity.ABTestPathEntity;
import com.calbedor.common.ahfloat.entity.PathInfoEntity;
import com.calbedor.common.ahfloat.utils.CollectionUtils;
import com.calbedor.common.ahfloat.utils.FloatUtils;
import com.calbedor.common.ahfloat.utils.LogUtils;
import com.calbedor.common.ahfloat.utils.ToastUtils;
import com.calbedor.common.ahfloat.utils.ViewUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class SelectTestPathActivity extends Activity
{
  private static final String TAG = "Float.SelectPath";
  private static final String INTENT_PARAM = "TestPathEntity";
  /**
   * Set in parseIntent from the AB test manager; onFetchSuccess points mDatas at this same list
   * object.
   */
  List<ABTestPathEntity> mABTestPaths;
  TextView mRightTv;
  List<ABTestPathEntity> mDatas;
  SelectTestPathListAdapter mAdapter;
  private CommonDialog mCreateNormInfoDialog;
  private TextView mEmptyView;
  /**
   * Metric type chosen in SelectNormPage; while it or mNormName is empty, the right button reopens
   * the picker instead of uploading.
   */
  private String mNormType;
  /**
   * Holds the description text typed into the create dialog, not the picked metric name; only
   * onNormInfoCreated sets it.
   */
  private String mNormName;
  TextView mTopTitle;

  /**
   * Order matters: initViews must look up the title and empty-view widgets before requestData,
   * because onFetchSuccess may call showEmptyView and setData builds the adapter that later clicks
   * depend on.
   */
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.layout_select_test);
    parseIntent();
    initViews();
    requestData();
  }

  /**
   * Reads no intent extras; the path list comes straight from the singleton AB test manager.
   */
  private void parseIntent() {
    this.mABTestPaths = FloatManager.getInstance().getABTestManager().getABTestPaths();
  }

  private void initViews()
  {
    this.mEmptyView = ((TextView)findViewById(R.id.float_emtpy_text));

    this.mTopTitle = ((TextView)findViewById(R.id.topbar_title));
    this.mTopTitle.setText("指标设定");

    ((TextView)findViewById(R.id.topbar_left_tv)).setOnClickListener(new View.OnClickListener()
    {
      public void onClick(View v) {
        SelectTestPathActivity.this.finish();
      }

    });
    this.mRightTv = ((TextView)findViewById(R.id.topbar_right_tv));
    this.mRightTv.setText("创建对比指标");
    this.mRightTv.setOnClickListener(new View.OnClickListener()
    {
      public void onClick(View v) {
        SelectTestPathActivity.this.onRightTvClick();
      }

    });
  }

  /**
   * The adapter is created here after the data is prepared, and refreshLists uses it, so the norm
   * picker works only after this has run. The delete callback runs setMaxPathInfo again with
   * isInit false so that, after a path is removed, the newest remaining path is marked new.
   */
  private void setData() {
    AHPinnedHeaderListView lv = (AHPinnedHeaderListView)findViewById(R.id.select_test_lv);
    this.mAdapter = new SelectTestPathListAdapter(this);
    lv.setAdapter(this.mAdapter);

    this.mAdapter.setData(this.mDatas);
    this.mAdapter.setCallback(new SelectTestPathListAdapter.ICallback()
    {
      public void onPathSelected(int groupPosition, int childPosition, int pathPosition, String pathTitle) {}


      public void onPathNameSelected(int groupPosition, int childPosition, String pathname) {}


      public void onPathDeleted(int groupPosition, int childPosition, int pathPosition, String pathTitle)
      {
        SelectTestPathActivity.this.setMaxPathInfo(SelectTestPathActivity.this.mDatas, false);
      }
    });
  }

  /**
   * Both empty checks lead to the picker, so an upload starts only on a click after a type has
   * been picked and a description confirmed.
   */
  private void onRightTvClick() {
    if (TextUtils.isEmpty(this.mNormType)) {
      openSelectNormPage();
    } else if (TextUtils.isEmpty(this.mNormName)) {
      openSelectNormPage();
    } else {
      uploadNorm();
    }
  }

  private void openSelectNormPage() {
    SelectNormPage normPage = new SelectNormPage(this, R.style.float_style_menudialog);
    normPage.show();
    normPage.setCallback(new SelectNormPage.ICallback()
    {
      // Stores the type, shows the picked name as the title and passes it to the adapter's
      // refreshLists, then asks for a description at once; mNormName is left unchanged here.
      public void onNormClick(String normType, String normName) {
        LogUtils.i("Float.SelectPath", "onNormClick:" + normName);
        SelectTestPathActivity.this.mNormType = normType;
        SelectTestPathActivity.this.updateNormTitle(normName);
        SelectTestPathActivity.this.refreshLists(normName);

        SelectTestPathActivity.this.openCreateNormInfo();
      }
    });
  }

  private void openCreateNormInfo() {
    this.mCreateNormInfoDialog = CommonDialog.showOKAndCancelDialog(this, "创建指标", "描述指标用途", "确定", new View.OnClickListener()
    {
      public void onClick(View v) {
        // Empty text, or text that FloatUtils.isBlankSpace rejects, shows a toast and returns
        // before dismiss, so the dialog stays open for another try.
        if ((TextUtils.isEmpty(SelectTestPathActivity.this.mCreateNormInfoDialog.getEditText().getText())) || 
          (FloatUtils.isBlankSpace(SelectTestPathActivity.this.mCreateNormInfoDialog.getEditText().getText()))) {
          ToastUtils.show(SelectTestPathActivity.this, "请输入描述内容");
          return;
        }
        SelectTestPathActivity.this.onNormInfoCreated(String.valueOf(SelectTestPathActivity.this.mCreateNormInfoDialog.getEditText().getText()));
        SelectTestPathActivity.this.mCreateNormInfoDialog.dismiss();
      }

    }, "取消", new View.OnClickListener()
    {
      // Cancel does nothing here, so mNormName stays empty and the next right-button click opens
      // the picker again.
      public void onClick(View v) {}
    });
  }

  /**
   * The title becomes the description, a dot, then the current title; a description of "speed"
   * with the title "Search" gives "speed.Search". The button text switches to a save label, and
   * the next click uploads.
   */
  private void onNormInfoCreated(String normName)
  {
    this.mNormName = normName;
    updateNormTitle(normName + "." + String.valueOf(this.mTopTitle.getText()));
    this.mRightTv.setText("保存");
    LogUtils.d("Float.SelectPath", "onNormInfoCreated:" + normName);
  }

  private void refreshLists(String normName) {
    this.mAdapter.refreshLists(normName);
  }

  private void updateNormTitle(String normName) {
    this.mTopTitle.setText(normName);
  }

  /**
   * No request is made; the locally held list is passed in as the fetch result.
   */
  private void requestData() {
    onFetchSuccess(this.mABTestPaths);
  }

  private String getABTestId()
  {
    return FloatManager.getInstance().getABTestManager().getABTestEntity().getAbid();
  }

  /**
   * Marks the newest path across all versions first, then gives each version the current AB test
   * entity and a version name looked up by its version id, and renumbers its paths. setData runs
   * even when the list is empty, so the adapter always exists afterwards.
   */
  private void onFetchSuccess(List<ABTestPathEntity> datas) {
    this.mDatas = this.mABTestPaths;
    setMaxPathInfo(this.mDatas, true);
    if (!CollectionUtils.isEmpty(this.mDatas)) {
      for (ABTestPathEntity entity : this.mDatas) {
        entity.setABTestEntity(FloatManager.getInstance().getABTestManager().getABTestEntity());
        entity.setAbversionname(FloatManager.getInstance().getABTestManager().getABTestEntity().getAbversionNameBy(entity.getAbversionid()));
        sortPathName(entity);
      }
    } else {
      showEmptyView("暂无路径");
    }

    setData();
  }

  /**
   * Passes false to ViewUtils.setGone for both the text and the surrounding empty_layout
   * container.
   */
  private void showEmptyView(String title) {
    this.mEmptyView.setText(title);
    ViewUtils.setGone(this.mEmptyView, false);
    ViewUtils.setGone(findViewById(R.id.empty_layout), false);
    LogUtils.i("Float.SelectPath", "showEmptyView:" + title);
  }

  /**
   * An empty incoming list changes nothing; if the local list is empty, the incoming list replaces
   * it outright. Otherwise each incoming version whose id is not yet present is appended whole,
   * while a version that is present is merged path by path inside hasSameAbVersion.
   */
  private void mergeData(List<ABTestPathEntity> serverDatas) {
    if (CollectionUtils.isEmpty(serverDatas)) {
      return;
    }
    if (CollectionUtils.isEmpty(this.mDatas)) {
      this.mDatas = serverDatas;
      LogUtils.i("Float.SelectPath", "接口数据空, Use LocalLists");
    } else { for (ABTestPathEntity sAbTestPathEntity : serverDatas)
      {
        if (!hasSameAbVersion(this.mDatas, sAbTestPathEntity)) {
          this.mDatas.add(sAbTestPathEntity);
          LogUtils.i("Float.SelectPath", "Fill new LocalTest Version" + sAbTestPathEntity.getAbversionid());
        }
      }
    }
  }

  private void sortData(List<ABTestPathEntity> datas) {
    for (ABTestPathEntity entity : datas) {
      sortTestPathEntity(entity);
    }
  }

  /**
   * The comparator orders by create time ascending, oldest first, and Collections.sort is stable,
   * so equal times keep their order; times 30, 10, 20 become 10, 20, 30.
   */
  private void sortTestPathEntity(ABTestPathEntity entity) {
    if (CollectionUtils.isEmpty(entity.getItemlist())) {
      return;
    }

    Collections.sort(entity.getItemlist(), new Comparator<PathInfoEntity>() {
      public int compare(PathInfoEntity _1, PathInfoEntity _2) {
        if (_1.getCreatetime() > _2.getCreatetime()) {
          return 1;
        }
        if (_1.getCreatetime() < _2.getCreatetime()) {
          return -1;
        }
        return 0;
      }

    });
    printPathInfos(entity.getAbversionname(), entity.getItemlist());

    // After sorting by create time, the last entry is the newest path
    entity.getItemlist().get(entity.getItemlist().size() - 1).setNewPath(true);
  }


  private void printPathInfos(String title, List<PathInfoEntity> itemlist)
  {
    LogUtils.i("printPathInfos:" + title);
    for (PathInfoEntity infoEntity : itemlist) {
      LogUtils.d("Float.SelectPath", "getCreatetime:" + infoEntity.getCreatetime() + "; paths:" + infoEntity.getPathinfo());
    }
  }


  /**
   * First applies ABTestPathEntity.initData to each version, passing isInit as the first three
   * flags and true as the last. It then marks one path as new: the one with the latest create time
   * across the whole list. If no version has items, only an error is logged.
   */
  public void setMaxPathInfo(List<ABTestPathEntity> datas, boolean isInit)
  {
    PathInfoEntity maxPathInfoEntity = null;
    for (ABTestPathEntity testEntity : datas) {
      ABTestPathEntity.initData(testEntity, isInit, isInit, isInit, true);

      maxPathInfoEntity = getMaxTestPathEntity(testEntity, maxPathInfoEntity);
    }
    if (maxPathInfoEntity != null) {
      maxPathInfoEntity.setNewPath(true);
    } else {
      LogUtils.e("Can't find maxPathInfoEntity!!!");
    }
  }

  /**
   * Carries the running maximum from one version to the next. Only a strictly later time replaces
   * it, so on a tie the path seen first wins: times 5, 9, 9 keep the first 9. An empty item list
   * returns the incoming maximum unchanged.
   */
  private PathInfoEntity getMaxTestPathEntity(ABTestPathEntity testPathEntity, PathInfoEntity maxPathInfoEntity) {
    if (CollectionUtils.isEmpty(testPathEntity.getItemlist())) {
      return maxPathInfoEntity;
    }
    for (PathInfoEntity pathInfoEntity : testPathEntity.getItemlist()) {
      if ((maxPathInfoEntity == null) || (maxPathInfoEntity.getCreatetime() < pathInfoEntity.getCreatetime()))
      {

        maxPathInfoEntity = pathInfoEntity;
      }
    }
    LogUtils.i("Float.SelectPath", "getMaxTestPathEntity:" + maxPathInfoEntity);
    return maxPathInfoEntity;
  }

  /**
   * Only the first version with an equal id is merged. Incoming paths that match a local path are
   * removed from the incoming list, and the rest are appended to that local version's items.
   * Returning true tells mergeData not to add the incoming version as a new entry.
   */
  private boolean hasSameAbVersion(List<ABTestPathEntity> datas, ABTestPathEntity sAbTestPathEntity) {
    for (ABTestPathEntity abTestPathData : datas) {
      if (abTestPathData.getAbversionid().equals(sAbTestPathEntity.getAbversionid()))
      {

        LogUtils.i("Float.SelectPath", "hasSameAbVersion:" + sAbTestPathEntity.getAbversionname());
        Iterator<PathInfoEntity> iterator = sAbTestPathEntity.getItemlist().iterator();

        while (iterator.hasNext()) {
          PathInfoEntity pathInfo = iterator.next();
          if (hasSamePath(abTestPathData, pathInfo)) { iterator.remove(); LogUtils.w("Float.SelectPath", "hasSamePath, so DeleteLocalLists: " + pathInfo);
          } else {
            abTestPathData.getItemlist().add(pathInfo);
            LogUtils.d("Float.SelectPath", "new LocalPath, so FillRequestDatas: " + pathInfo);
          }
        }
        return true;
      } }
    return false;
  }

  /**
   * An empty local list is replaced by a new ArrayList, so the caller's append after a false
   * return has a list to add to. On a match, the local create time is raised if the incoming one
   * is later; local 100 with incoming 150 leaves local at 150. It is never lowered.
   */
  private boolean hasSamePath(ABTestPathEntity abTestPathData, PathInfoEntity pathInfo)
  {
    if (CollectionUtils.isEmpty(abTestPathData.getItemlist()))
    {
      abTestPathData.setItemlist(new ArrayList());
      return false;
    }

    for (PathInfoEntity testPathInfo : abTestPathData.getItemlist()) {
      if (pathInfo.hasSamePath(testPathInfo)) {
        if (pathInfo.getCreatetime() > testPathInfo.getCreatetime()) {
          testPathInfo.setCreatetime(pathInfo.getCreatetime());
          LogUtils.w("udpate ServerCreatetime" + testPathInfo.getCreatetime());
        }
        return true;
      } }
    return false;
  }

  /**
   * Numbers paths in their current list order starting at 1, so three items get the path label
   * followed by 1, 2 and 3; any existing names are overwritten.
   */
  private void sortPathName(ABTestPathEntity entity)
  {
    if (CollectionUtils.isEmpty(entity.getItemlist())) {
      return;
    }
    int index = 0;
    for (PathInfoEntity pathInfoEntity : entity.getItemlist()) {
      index++;
      pathInfoEntity.setPathname("路径" + index);
    }
    LogUtils.d("sortPathName() Abversionname: " + entity.getAbversionname() + "; index: " + index);
  }



  /**
   * The upload needs exactly two checked paths. collectSelectedData takes at most one per version,
   * so this means two versions, each with one checked path. A null result (no data) or any other
   * count shows a toast and stops. selectedDatas is final so the success callback can pass the
   * same list on.
   */
  private void uploadNorm()
  {
    final List<PathInfoEntity> selectedDatas = collectSelectedData();
    if ((CollectionUtils.isEmpty(selectedDatas)) || (2 != selectedDatas.size()))
    {
      LogUtils.i("Float.SelectPath", "uploadNorm: size:" + (selectedDatas == null ? 0 : selectedDatas.size()));

      ToastUtils.showLong(this, "您必须选择两个实验路径");
      return;
    }
    LogUtils.i("Float.SelectPath", "uploadNorm(): " + selectedDatas);

    ToastUtils.show(this, "开始上报指标数据，请稍后...");
    FloatManager.getInstance().getNetWorkFetcher().uploadNorm(getABTestId(), this.mNormType, this.mNormName, selectedDatas, new NetWorkFetcher.UploadNormCallback()
    {
      public void onSuccess(String response) {
        SelectTestPathActivity.this.onUploadSuccess(selectedDatas);
      }

      public void onFailed(int errorCode, String reason) { ToastUtils.showNetworkFetcherErr(SelectTestPathActivity.this, errorCode, reason);
      }
    });
  }

  /**
   * If the local list is empty, this returns without a toast and the screen stays open. Otherwise
   * finish is posted on the title view 2000 ms later, so the success toast shows first.
   */
  private void onUploadSuccess(List<PathInfoEntity> selectedDatas) {
    if (CollectionUtils.isEmpty(this.mABTestPaths)) {
      return;
    }
    ToastUtils.showLong(this, "指标上报成功.");

    this.mTopTitle.postDelayed(new Runnable()
    {
      public void run() {
        SelectTestPathActivity.this.finish();
      }

    }, 2000L);
  }

  /**
   * With currentVersions true, the first checked path of each version is taken out; otherwise
   * paths with an empty path list are dropped. A version left with no items is removed from
   * mABTestPaths, and the sizes before and after are logged.
   */
  private void syncLocalPaths(boolean currentVersions) {
    int orgSize = this.mABTestPaths.size();
    Iterator<ABTestPathEntity> iterator = this.mABTestPaths.iterator();
    while (iterator.hasNext()) {
      ABTestPathEntity entity = iterator.next();
      if (CollectionUtils.isEmpty(entity.getItemlist())) { iterator.remove();
        LogUtils.w("Float.SelectPath", "syncLocalPaths, remove ABTestPathEntity:" + entity);
      }

      if (currentVersions)
      {
        getCheckedPathInfo(entity, true); } else {
        deleteEmptyPathInfo(entity);
      }

      if (CollectionUtils.isEmpty(entity.getItemlist())) { iterator.remove();
        LogUtils.w("Float.SelectPath", "syncLocalPaths, remove ABTestPathEntity:" + entity);
      }
    }



    LogUtils.i("Float.SelectPath", "syncLocalPaths, mABTestPaths.size: From " + orgSize + " To " + this.mABTestPaths.size());
  }



  /**
   * For each path flagged as deleted, clears the flag, marks it new and adds it back through the
   * AB test manager. A path not yet flagged local is flagged local first.
   */
  private void checkDeletedItem_old()
  {
    if (CollectionUtils.isEmpty(this.mDatas)) {
      return;
    }
    for (ABTestPathEntity entity : this.mDatas) {
      for (PathInfoEntity pathInfoEntity : entity.getItemlist())
      {
        if (pathInfoEntity.isDeletedPath())
        {
          pathInfoEntity.setDeletedPath(false);
          pathInfoEntity.setNewPath(true);

          if (!pathInfoEntity.isLocalPath())
          {
            pathInfoEntity.setLocalPath(true);
            LogUtils.w("Float.SelectPath", entity.getAbversionname() + " add ServerDeletedPath: " + pathInfoEntity);

            addLocalPath(entity, pathInfoEntity, true);
          }
          else
          {
            LogUtils.w("Float.SelectPath", entity.getAbversionname() + " add LocalDeletedPath: " + pathInfoEntity);

            addLocalPath(entity, pathInfoEntity, false);
          }
        } } }
  }

  /**
   * Delegates to the manager's addTestPath; a null mABTestPaths is only logged and does not stop
   * the call.
   */
  private void addLocalPath(ABTestPathEntity entity, PathInfoEntity pathInfoEntity, boolean isServerPath) {
    if (this.mABTestPaths == null) {
      LogUtils.w("Float.SelectPath", "Null LocalTestPaths");
    }
    FloatManager.getInstance().getABTestManager().addTestPath(entity, pathInfoEntity);
  }

  private void deleteEmptyPathInfo(ABTestPathEntity entity)
  {
    Iterator<PathInfoEntity> iterator = entity.getItemlist().iterator();
    while (iterator.hasNext()) {
      PathInfoEntity pathInfo = iterator.next();
      if (CollectionUtils.isEmpty(pathInfo.getPathinfo())) {
        iterator.remove();
        LogUtils.w("Float.SelectPath", "deleteEmptyPathInfo, pathInfo:" + pathInfo);
      }
    }
  }

  /**
   * Returns null, not an empty list, when there is no data, and uploadNorm handles both cases.
   * Each version contributes at most its first checked path, stamped with that version's id before
   * it is added.
   */
  private List<PathInfoEntity> collectSelectedData()
  {
    List<PathInfoEntity> selectedDatas = new ArrayList();
    if (CollectionUtils.isEmpty(this.mDatas)) {
      return null;
    }
    for (ABTestPathEntity entity : this.mDatas) {
      PathInfoEntity checkedPathInfo = getCheckedPathInfo(entity, false);
      if (checkedPathInfo != null)
      {
        checkedPathInfo.setAbversionid(entity.getAbversionid());
        selectedDatas.add(checkedPathInfo);
      }
    }
    return selectedDatas;
  }

  /**
   * Stops at the first checked path, so later checked paths in the same version are ignored, and
   * returns null if none is checked. With removePathAtSameTime true, the path is also removed
   * through the iterator, which avoids a ConcurrentModificationException during the loop.
   */
  private PathInfoEntity getCheckedPathInfo(ABTestPathEntity entity, boolean removePathAtSameTime)
  {
    Iterator<PathInfoEntity> iterator = entity.getItemlist().iterator();
    while (iterator.hasNext()) {
      PathInfoEntity pathInfoEntity = iterator.next();
      if (pathInfoEntity.isChecked()) {
        if (removePathAtSameTime) {
          iterator.remove();
          LogUtils.w("Float.SelectPath", "onUploadSuccess, remove pathInfo" + pathInfoEntity);
        }
        return pathInfoEntity;
      }
    }
    return null;
  }

  /**
   * Versions with empty item lists are skipped before deduplication.
   */
  private void checkDeletedItem()
  {
    if (CollectionUtils.isEmpty(this.mDatas)) {
      return;
    }
    for (ABTestPathEntity entity : this.mDatas) {
      if (!CollectionUtils.isEmpty(entity.getItemlist()))
      {

        deleteDup(entity.getItemlist());
      }
    }
  }

  // Keeps one entry per identical path list, carrying over the latest create time
  private void deleteDup(List<PathInfoEntity> itemlist) {
    PathInfoEntity pathInfoEntity = null;
    Iterator<PathInfoEntity> iterator = itemlist.iterator();
    // Uses the path list itself as the key, relying on List equality comparing element by element,
    // so entries with paths [a, b] and [a, b] collide. The first occurrence stays in place and
    // later ones are removed through the iterator; A at time 10 and B at time 30 with equal paths
    // leave only A, now at time 30.
    Map<List<String>, PathInfoEntity> tmpMap = new HashMap();
    while (iterator.hasNext()) {
      pathInfoEntity = iterator.next();
      List<String> paths = pathInfoEntity.getPathinfo();
      if (tmpMap.get(paths) != null) {
        PathInfoEntity samePathEntity = tmpMap.get(paths);
        samePathEntity.setCreatetime(getMaxTime(pathInfoEntity, samePathEntity));
        iterator.remove();

        LogUtils.w("Float.SelectPath", "Delete The PathInfo : " + pathInfoEntity + "; Save SamePath: " + samePathEntity);
      } else {
        tmpMap.put(paths, pathInfoEntity);
      }
    }
  }

  private long getMaxTime(PathInfoEntity pathInfoEntity, PathInfoEntity samePathEntity)
  {
    return Math.max(samePathEntity.getCreatetime(), pathInfoEntity.getCreatetime());
  }

  /**
   * The dialog is dismissed so its window is not leaked when the activity is destroyed. Duplicate
   * paths are then merged before the manager's onUploadSuccess is called with null. Any Throwable
   * from these steps is caught and ignored, so super.onDestroy always runs.
   */
  protected void onDestroy()
  {
    try {
      if (this.mCreateNormInfoDialog != null) {
        this.mCreateNormInfoDialog.dismiss();
      }
      checkDeletedItem();
      FloatManager.getInstance().getABTestManager().onUploadSuccess(null);
    } catch (Throwable t) {
    }
    super.onDestroy();
  }


  /**
   * Starts the screen for a result with request code 0; the activity reads its paths from the AB
   * test manager in parseIntent, not from the intent.
   */
  public static void startSelectTestPathActivity(Activity activity, List<ABTestPathEntity> mABTestPaths)
  {
    Intent intent = new Intent();
    intent.setClass(activity, SelectTestPathActivity.class);
    activity.startActivityForResult(intent, 0);
  }
}
