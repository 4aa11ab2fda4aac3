/*
 * Shows the device's videos in a four-column grid and checks a tapped video before opening the
 * pre-processing editor. loadVideoList scans on a worker thread through the shared editor manager.
 * It posts either the list or a failure to mHandler, which swaps the error layout for the grid and
 * installs a fresh adapter whose clicks go to doSelect. doSelect runs a chain of checks (damage,
 * existence, free space, minimum length, aspect ratio) and stops at the first failure with a
 * toast. The host activity, captured in onAttach, supplies the extras and URI query parameters
 * forwarded to the editor.
 */
package com.calbedor.video.choose;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calbedor.commonlib.view.alert.AHCustomToast;
import com.calbedor.commontools.java.UriUtils;
import com.calbedor.mainlib.common.view.AHErrorLayout;
import com.calbedor.mainlib.utils.DiskUtil;
import com.calbedor.video.R;
import com.calbedor.video.common.widget.BaseRecyclerAdapter;
import com.calbedor.video.editor.activity.AHVideoPreProcessActivity;
import com.calbedor.video.record.AHVideoRecordActivity;
import com.calbedor.video.utils.AHVideoLog;
import com.tencent.liteav.basic.log.TXCLog;

import java.io.File;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AHVideoChooseFragment extends Fragment implements View.OnClickListener, ActivityCompat.OnRequestPermissionsResultCallback{

    private static final String TAG = AHVideoChooseActivity.class.getSimpleName();

    /**操作类型：单选**/
    public static final int TYPE_SINGLE_CHOOSE = 0;
    /**操作类型：多选**/
    public static final int TYPE_MULTI_CHOOSE = 1;

    private RelativeLayout mTopContainer;
    private ImageView backLL;
    private RecyclerView mRecyclerView;

    private TextView mRecord;
    private int mType = TYPE_SINGLE_CHOOSE;
    /**
     * Obtained in onCreate, so loadVideoList must not run before the fragment has been created.
     */
    private AHVideoEditerMgr mAHVideoEditerMgr;
    /**
     * Null until the first successful load; once it holds items, later loadVideoList calls return
     * without rescanning.
     */
    private AHVideoChoseListAdapter mAdapter;
    private AHErrorLayout mAHErrorLayout;

    public static final int MSG_LOAD_SUCCESS = 0;
    public static final int MSG_LOAD_FAIL = 1;

    /**
     * Set in onAttach; onCreate, the view setup in onCreateView and every click path rely on it
     * being non-null.
     */
    private Activity mActivity;

    /**
     * Created without an explicit Looper, so it delivers on the thread that constructs the
     * fragment; the scan posts here so view updates happen on that thread rather than on the
     * worker.
     */
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case MSG_LOAD_SUCCESS:
                    mAHErrorLayout.setVisibility(View.GONE);
                    mRecyclerView.setVisibility(View.VISIBLE);
                    // msg.obj is a non-empty list here, because loadVideoList sends
                    // MSG_LOAD_SUCCESS only for such lists.
                    ArrayList<AHVideoFileInfo> fileInfoArrayList = (ArrayList<AHVideoFileInfo>) msg.obj;
                    // A new adapter is built on each success, so the click listener below reads
                    // positions from the adapter just installed.
                    mAdapter = new AHVideoChoseListAdapter(mActivity);
                    mAdapter.addAll(fileInfoArrayList);
                    mRecyclerView.setAdapter(mAdapter);
                    mAdapter.notifyDataSetChanged();
                    mAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener(){
                        @Override
                        public void onItemClick(View v, int position) {
                            AHVideoFileInfo info = mAdapter.getItem(position);
                            doSelect(info);
                        }
                    });
                    break;
                case MSG_LOAD_FAIL:
                    mAHErrorLayout.setVisibility(View.VISIBLE);
                    // Replaces the error type 4 set in onCreateView once the scan finds no videos.
                    mAHErrorLayout.setErrorType(3);
                    mRecyclerView.setVisibility(View.GONE);
                    break;
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_choose_ugc_video_list, container, false);
        backLL = (ImageView) view.findViewById(R.id.tv_back);
        mTopContainer = (RelativeLayout) view.findViewById(R.id.subject_title_lay);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        mRecord = view.findViewById(R.id.start_record);
        mAHErrorLayout = (AHErrorLayout)view.findViewById(R.id.choose_errorlayout);
        mRecord.setOnClickListener(this);
        init();
        // The error layout with type 4 stays visible until the scan result reaches mHandler.
        mAHErrorLayout.setVisibility(View.VISIBLE);
        mAHErrorLayout.setErrorType(4);
        return view;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mActivity = activity;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);

        /**
         * 进入和退出Activity的动画
         */
        if(defaultAnimationEnable) onCreateAnim();

        // mActivity is already set here because onAttach precedes onCreate; the transition above
        // relies on it too.
        mAHVideoEditerMgr = AHVideoEditerMgr.getInstance(mActivity);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public void loadVideoList() {
        int permissionWriteResult = ContextCompat.checkSelfPermission(mActivity, Manifest.permission.READ_EXTERNAL_STORAGE);
        // Items already in the adapter mean videos are shown, so the scan is skipped; without the
        // read permission nothing is posted and the error layout stays as onCreateView left it.
        if (permissionWriteResult == PackageManager.PERMISSION_GRANTED && (mAdapter == null || mAdapter.getItemCount() <= 0)) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    ArrayList<AHVideoFileInfo> fileInfoArrayList = mAHVideoEditerMgr.getAllVideo();
                    // A null or empty scan is reported as a failure rather than as an empty grid.
                    if (fileInfoArrayList != null && fileInfoArrayList.size() != 0){
                        AHVideoLog.d(TAG,"has video file");
                        Message msg = mHandler.obtainMessage(MSG_LOAD_SUCCESS);
                        msg.obj = fileInfoArrayList;
                        mHandler.sendMessage(msg);
                    }else{
                        AHVideoLog.d(TAG,"no video file");
                        mHandler.sendEmptyMessage(MSG_LOAD_FAIL);
                    }
                }
            }).start();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Below API 23 permissions are not requested at runtime, so results are ignored.
        if (mActivity == null || Build.VERSION.SDK_INT < 23) {
            return;
        }
        // Only a grant of the first permission is forwarded to the host activity; denials end
        // here.
        if (grantResults == null || grantResults.length == 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
        } else {
            mActivity.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    private void init() {
        backLL.setOnClickListener(this);
        mRecyclerView.setLayoutManager(new GridLayoutManager(mActivity,4));
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if(id == R.id.tv_back){
            mActivity.finish();
        }else if(id == R.id.start_record){
            // The record button assumes the host is an AHVideoRecordActivity; any other host fails
            // this cast with a ClassCastException.
            AHVideoRecordActivity activity = (AHVideoRecordActivity) mActivity;
            activity.record(v);
        }
    }

    /**
     * 选中回调
     */
    private void doSelect(AHVideoFileInfo fileInfo) {
        // Checks run in order, and the first failing one shows a toast and returns, so a video
        // must pass every one before the editor opens.
        if(fileInfo == null){
            TXCLog.d(TAG,"select file null");
            return;
        }
        // Runs before the existence check; for a zero-duration entry this reads metadata straight
        // from the path.
        if (isVideoDamaged(fileInfo)) {
            AHCustomToast.makeTextShow(mActivity, AHCustomToast.TOAST_TYPE_FAIL, "该视频文件已经损坏");
            return;
        }
        File file = new File(fileInfo.getFilePath());
        if(!file.exists()){
            AHCustomToast.makeTextShow(mActivity, AHCustomToast.TOAST_TYPE_FAIL, "文件不存在");
            return;
        }
        long availableSpace = DiskUtil.getSDCardAvailableSpace();
        // The threshold is in whatever unit DiskUtil.getSDCardAvailableSpace returns; below it
        // editing is refused.
        if (availableSpace < 51200L) {
            AHCustomToast.makeTextShow(mActivity, AHCustomToast.TOAST_TYPE_PLAIN_TEXT, "储存空间不足，无法编辑");
            return;
        }

        // Duration is in the same unit as the 15 * 1000 cut threshold below; anything under 3000
        // is rejected.
        if(fileInfo.getDuration() < 3000L){
            AHCustomToast.makeTextShow(mActivity, AHCustomToast.TOAST_TYPE_PLAIN_TEXT, "视频过短不能选择");
            return;
        }

        String resolution = fileInfo.getResolution();
        if(TextUtils.isEmpty(resolution)){
            AHCustomToast.makeTextShow(mActivity, AHCustomToast.TOAST_TYPE_PLAIN_TEXT, "暂不支持该比例视频，请重新选择");
            return;
        }

        // The resolution is expected as two integers joined by "x", e.g. "1920x1080" gives res =
        // {"1920", "1080"}.
        String[] res = resolution.split("x");
        Log.d(TAG,res[0]);
        Log.d(TAG,res[1]);
        int[] resArray = new int[2];
        resArray[0] = Integer.parseInt(res[0]);
        resArray[1] = Integer.parseInt(res[1]);


        float width = -1;
        float height = -1;
        // The longer side becomes width, so the ratio is at least 1 whatever the orientation:
        // 1080x1920 and 1920x1080 both give 1920/1080.
        if(resArray[0] > resArray[1]){
            width = resArray[0];
            height = resArray[1];
        }else{
            width = resArray[1];
            height = resArray[0];
        }

        Log.d(TAG,"width/height:"+width/height);

        float original = width/height;

        // Rounding half-up to two places makes near ratios match float literals: 1920/1080 =
        // 1.7777… becomes 1.78 and 640/480 = 1.3333… becomes 1.33, both accepted, while 720x480
        // gives 1.5 and is refused.
        float bigDimal = new BigDecimal(original).setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();

        if(bigDimal == 1.78F || bigDimal == 1.33F
                || bigDimal == 0.56F || bigDimal == 0.75F){
        }else{
            AHCustomToast.makeTextShow(mActivity, AHCustomToast.TOAST_TYPE_PLAIN_TEXT, "暂不支持该比例视频，请重新选择");
            return;
        }

        // The host's data URI query parameters are forwarded only when the host has an Intent;
        // otherwise map stays null and the extra is left out.
        HashMap<String, String> map = null;
        if(mActivity != null && mActivity.getIntent() != null){
            Uri uri = mActivity.getIntent().getData();
            map = (HashMap<String, String>) UriUtils.getQueryParametersMap(uri);
        }
        Intent intent = new Intent(mActivity, AHVideoPreProcessActivity.class);
        intent.putExtra("type", 4);
        intent.putExtra("key_video_editor_path", fileInfo.getFilePath());
        // Videos longer than 15 * 1000 are flagged for cutting; a duration of 20000 sets true,
        // 12000 sets false.
        intent.putExtra("key_video_if_need_cut", fileInfo.getDuration() > 15 * 1000);
        intent.putExtra("targetpage", mActivity.getIntent().getStringExtra("targetpage"));
        intent.putExtra("source", mActivity.getIntent().getStringExtra("source"));
        intent.putExtra("topicid", mActivity.getIntent().getStringExtra("topicid"));
        intent.putExtra("detail_source", mActivity.getIntent().getStringExtra("detail_source"));
        if(map != null){
            intent.putExtra("target_request_parameter", map);
        }
        startActivity(intent);
    }

    /**
     * Only entries whose recorded duration is 0 are probed; others count as intact without opening
     * the file. A probed entry is damaged when the retriever cannot open the path or reports an
     * empty or zero duration.
     */
    private boolean isVideoDamaged(AHVideoFileInfo info) {
        boolean isInvalid = false;
        //对于主动扫描进来的视频，会存在duration为0的情况，此时获取真实的视频长度
        if(info.getDuration() == 0) {
            MediaMetadataRetriever retr = new MediaMetadataRetriever();
            try {
                retr.setDataSource(info.getFilePath());
            } catch (Exception e) {
                // The retriever is released on both the failure and the success path, so it does
                // not outlive the check.
                releaseRetriever(retr);
                isInvalid = true;
                return isInvalid;
            }
            String duration = retr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            releaseRetriever(retr);
            if (TextUtils.isEmpty(duration) || Integer.valueOf(duration) == 0) {
                isInvalid = true;
            }
        }
        return isInvalid;
    }

    /**
     * Logs and swallows release errors so a failing release cannot turn a check result into an
     * exception.
     */
    static void releaseRetriever(MediaMetadataRetriever retr) {
        try {
            retr.release();
        } catch (Exception e) {
            AHVideoLog.d(TAG, "retriever release failed");
        }
    }

    private boolean isVideoDamaged(List<AHVideoFileInfo> infolist) {
        for (AHVideoFileInfo info : infolist) {
            if (isVideoDamaged(info)) {
                return true;
            }
        }

        return false;
    }

    private boolean hasPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ) {
            // check permission
            List<String> permissions = new ArrayList<String>();
            if (ActivityCompat.checkSelfPermission(mActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }
            if (permissions.size() != 0) {
                ActivityCompat.requestPermissions(mActivity,
                        permissions.toArray(new String[0]),100);
                return false;
            }
        }
        return true;
    }
    //================================================================================
    // 进入与退出动画
    //================================================================================

    protected int activityAnimationStyle = ActivityAnimationStyle.LEFT_RIGHT_DEFAULT_STYLE;
    /**
     * Both fields are read when onCreate runs, so a different style or disabling must be set
     * before then.
     */
    protected boolean defaultAnimationEnable = true;

    /**
     * Applies the host activity's enter transition; NONE or any other value matches no case and
     * leaves the default transition.
     */
    protected void onCreateAnim() {
        switch (activityAnimationStyle){
            case ActivityAnimationStyle.BOTTOM_TOP_DEFAULT_STYLE:
                mActivity.overridePendingTransition(R.anim.in_from_bottom, R.anim.stack_push);
                break;
            case ActivityAnimationStyle.LEFT_RIGHT_DEFAULT_STYLE:
                mActivity.overridePendingTransition(R.anim.slide_in, R.anim.stack_push);
                break;
        }
    }


    /**
     * Counterpart of onCreateAnim, applying the exit transition for the same style.
     */
    protected void finishAnim() {
        switch (activityAnimationStyle){
            case ActivityAnimationStyle.BOTTOM_TOP_DEFAULT_STYLE:
                mActivity.overridePendingTransition(R.anim.stack_pop, R.anim.out_from_bottom);
                break;
            case ActivityAnimationStyle.LEFT_RIGHT_DEFAULT_STYLE:
                mActivity.overridePendingTransition(R.anim.stack_pop, R.anim.slide_out);
                break;
        }
    }

    /**
     * Not a Fragment callback, so the host must call it; it finishes the host only while attached.
     */
    public void onBackPressed() {
        if(mActivity != null){
            mActivity.finish();
        }
    }




}
