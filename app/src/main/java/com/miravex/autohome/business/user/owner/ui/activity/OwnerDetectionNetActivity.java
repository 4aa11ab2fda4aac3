/*
 * Builds a network diagnosis report and lets the user submit it. The report starts with user,
 * device and network details, then pings and traces a fixed list of hosts on a background task.
 * Ping output is appended to the screen as each host finishes, and trace output is appended once
 * the whole task ends. The same text, without the header, goes into extraInfo. Submit works only
 * after the task has finished: it posts the entity with that text as JSON on a worker thread and
 * closes the screen through the handler on success. onDestroy cancels the task and drops the
 * handler, so late messages are ignored.
 */
package com.miravex.autohome.business.user.owner.ui.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.miravex.autohome.R;
import com.miravex.autohome.MyApplication;
import com.miravex.autohome.business.platform.common.bean.NetSpeedMonitorEntity;
import com.miravex.autohome.business.platform.common.dataService.NetSpeedMonitorRequest;
import com.miravex.autohome.business.platform.common.util.TraceInfoUtil;
import com.miravex.autohome.common.img.AsyncTask;
import com.miravex.autohome.common.util.DateTimeUtil;
import com.miravex.autohome.common.util.LogUtil;
import com.miravex.autohome.common.util.PhoneHelper;
import com.miravex.autohome.common.util.SkinsUtil;
import com.miravex.autohome.common.view.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 网络诊断扫描地址、获取extrainfo
 */
public class OwnerDetectionNetActivity extends BaseActivity implements View.OnClickListener {
    
    /**
     * Created in initData and cancelled in onDestroy.
     */
    private TraceInfoTask traceInfoTask;
    
    /**
     * Taken from the shared monitor request in initData; submit fills its extra info before
     * serialising it.
     */
    private NetSpeedMonitorEntity monitorEntity;
    
    /**
     * Set only in onPostExecute; until then the submit button does nothing.
     */
    private boolean isDataFinish = false;
    
    /** 该页面的内容的顶部标题栏 */
    private View navigationView;
    
    /** 返回 */
    private TextView returnView;
    
    /** 提交 */
    private TextView submitTv;
    
    /** 标题 */
    private TextView titleView;
    
    /** 内容 */
    private TextView contentTv;
    
    /**
     * Divider view; it takes only a skin colour.
     */
    private View line;
    
    /** 进度条 */
    private ProgressBar progressBar;
    
    /**
     * Full text shown on screen: the header, then each ping as it arrives, then all traces when
     * the task ends.
     */
    private static StringBuffer content;
    
    /**
     * Diagnostic text sent as the entity's extra info: pings in arrival order followed by traces,
     * without the user and device header.
     */
    private StringBuffer extraInfo;
    
    /**
     * Handler message carrying one host's ping text from the background loop.
     */
    private static final int UPDATA_EXTRAINFO = 0x1002;
    
    /**
     * Handler message sent from the upload thread after a successful submit.
     */
    private static final int FINISH_ACTIVITY = 0x1001;
    
    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_setup_detection);
    }
    
    @Override
    public void fillStaticUIData() {
        navigationView = findViewById(R.id.navigation_bar);
        returnView = (TextView) navigationView.findViewById(R.id.btn_back);
        returnView.setOnClickListener(this);
        titleView = (TextView) navigationView.findViewById(R.id.title_text);
        titleView.setText(getResources().getString(R.string.setup_net_detection));
        submitTv = (TextView) navigationView.findViewById(R.id.btn_submit);
        submitTv.setText(getResources().getString(R.string.setup_btn_submit));
        submitTv.setOnClickListener(this);
        navigationView.findViewById(R.id.btn_more).setVisibility(View.GONE);
        
        // Colour set here is overwritten by onSkinChangedActivity when onSkinChanged runs below.
        contentTv = (TextView) findViewById(R.id.detection_content);
        contentTv.setTextColor(getResources().getColor(R.color.activity_net_detection_text));
        
        line = findViewById(R.id.view_line);
        progressBar = (ProgressBar) findViewById(R.id.task_progressbar);
        
        onSkinChanged();
        // Must run after contentTv is looked up, because initData writes the header into it at
        // once.
        initData();
    }
    
    private void initData() {
        // Both buffers are recreated on every initData call, so text from an earlier run is not
        // carried over.
        monitorEntity = NetSpeedMonitorRequest.getInstance().getNetSpeedMonitorEntity();
        extraInfo = new StringBuffer();
        content = new StringBuffer();
        
        // Formats the entity's timestamp rather than the current clock, so the report shows when
        // the monitor data was taken.
        String date = DateTimeUtil.getCurrentTime(monitorEntity.getTimestamp(), "yyyy-MM-dd HH:mm");
        content.append("用户信息").append("\n")
            .append("用户ID：").append(String.valueOf(MyApplication.getInstance().getUser_2().getUserid())).append("\n").append("\n")
            .append("客户端").append("\n")
            .append("客户端版本：").append(monitorEntity.getAppversion()).append("\n")
            .append("硬件型号：").append(PhoneHelper.getDeviceMode()).append("\n")
            .append("操作系统版本：").append(monitorEntity.getOsversion()).append("\n")
            .append("运营商：").append(monitorEntity.getNetworkprovider()).append("\n")
            .append("网络类型：").append(monitorEntity.getNetwork()).append("\n")
            .append("城市：").append(monitorEntity.getCityname()).append("\n")
            .append("设备平台：").append("Android").append("\n")
            .append("渠道号：").append(monitorEntity.getChannel()).append("\n")
            .append("串号：").append(monitorEntity.getImei()).append("\n")
            .append("时间：").append(date).append("\n").append("\n");
        contentTv.setText(content.toString());
        
        //需要扫描的地址
        traceInfoTask = new TraceInfoTask();
        // The comma-separated list splits into 33 host names, one per ping and trace.
        traceInfoTask.execute(("app.api.carportal.example,ad.app.carportal.example,cont.app.carportal.example,forum.app.carportal.example," 
            + "x.carimg.example," + "www.carimg.example,www0.carimg.example,www1.carimg.example," + "car0.carimg.example,car1.carimg.example,"
                + "club0.carimg.example,club1.carimg.example," + "app0.carimg.example,app1.carimg.example," + "i0.carimg.example,i1.carimg.example,"
                + "img.carportal.example,img.carimg.example,img0.carimg.example,img1.carimg.example,yc1.carimg.example,2sc0.carimg.example,"
                + "2sc1.carimg.example," + "dealer0.carimg.example,dealer1.carimg.example," 
                + "k0.carimg.example,k1.carimg.example," + "mall0.carimg.example,mall1.carimg.example," 
                + "super0.carimg.example,super1.carimg.example," + "y0.carimg.example,y1.carimg.example").split(","));
    }
    
    /** 执行地址的后台任务 */
    class TraceInfoTask extends AsyncTask<String, Integer, List<String[]>> {
        
        /**
         * Single instance used for both ping and trace calls across the loop.
         */
        TraceInfoUtil traceInfo = TraceInfoUtil.getInstance();
        
        @Override
        protected void onPreExecute() {
            progressBar.setVisibility(View.VISIBLE);
        }
        
        @Override
        protected List<String[]> doInBackground(String... params) {
            int count = params.length;
            String[] values = null;
            List<String[]> traceList = new ArrayList<String[]>();
            int i = 0;
            // For each host the ping runs first and its progress is published, then the trace
            // runs. The bar therefore moves ahead of the trace of the same host. With 33 hosts,
            // host 1 gives (int)(1/33f*100) = 3 and host 33 gives 100.
            for (; i < count; i++) {
                String url = params[i];
                values = new String[2];
                values[0] = "ping " + url + "\n" + traceInfo.printPing(url) + "\n";
                publishProgress((int) ((i + 1) / (float) count * 100));
                values[1] = "" + traceInfo.printTrace(30, url);
                // Ping text reaches the UI through the handler at once; trace text waits in
                // traceList until onPostExecute.
                sendMessage(UPDATA_EXTRAINFO, values[0]);
                traceList.add(values);
                
                // Cancellation is checked only after a host's ping and trace are both done, so a
                // cancel takes effect at the next host boundary.
                if (isCancelled()) {
                    break;
                }
            }
            return traceList;
        }
        
        @Override
        protected void onProgressUpdate(Integer... values) {
            progressBar.setProgress(values[0]);
        }
        
        @Override
        protected void onPostExecute(List<String[]> result) {
            // Index 1 holds the trace; pings were already appended by the handler, so only traces
            // are added here.
            for (String[] arr : result) {
                content.append(arr[1]).append("\n");
                extraInfo.append(arr[1]).append("\n");
            }
            contentTv.setText(content.toString());
            progressBar.setVisibility(View.GONE);
            // Unlocks submit.
            isDataFinish = true;
        }
    }
    
    private void sendMessage(int id, String str) {
        Message msg = new Message();
        msg.what = id;
        msg.obj = str;
        // The handler is read into a local first because onDestroy can null mHandler on the main
        // thread while this runs on a worker thread; checking and using the same reference avoids
        // calling a field that was cleared in between.
        Handler handler = mHandler;
        // 页面销毁后Handler已置空
        if (handler != null) {
            handler.sendMessage(msg);
        }
    }
    
    /**
     * Runs on the thread that created the activity, so the background task and the upload thread
     * reach the views and buffers only through here.
     */
    private Handler mHandler = new Handler() {
        
        @Override
        public void handleMessage(Message msg) {
            
            switch (msg.what) {
                case UPDATA_EXTRAINFO:
                    
                    String logLine = (String) msg.obj;
                    // Writes ping text to both buffers, which keeps extraInfo in the same order as
                    // the on-screen text.
                    extraInfo.append(logLine).append("\n");
                    content.append(logLine).append("\n");
                    contentTv.setText(content.toString());
                    break;
                case FINISH_ACTIVITY:
                    finish();
                    break;
            }
        }
        
    };
    
    @Override
    public void onSkinChangedActivity() {
        navigationView.setBackgroundColor(SkinsUtil.getColor(this, "bgcolor05"));
        progressBar.setBackgroundColor(SkinsUtil.getColor(this, "bgcolor05"));
        line.setBackgroundColor(SkinsUtil.getColor(this, "bgcolor33"));
        returnView.setTextColor(SkinsUtil.getColor(this, "textcolor02"));
        submitTv.setTextColor(SkinsUtil.getColor(this, "textcolor02"));
        titleView.setTextColor(SkinsUtil.getColorStateList(this, "dir_primarybar_txt"));
        contentTv.setTextColor(SkinsUtil.getColor(this, "textcolor01"));
    }
    
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.btn_submit:
                // Before the scan finishes the tap is ignored; after that each tap starts one
                // upload thread.
                if (isDataFinish) {
                    monitorEntity.setExtrainfo(extraInfo.toString());
                    final String jsonString = NetSpeedMonitorRequest.getJsonString(monitorEntity);
                    LogUtil.d("OwnerDetectionNetActivity", "json: " + jsonString);
                    new Thread(new Runnable() {
                        
                        @Override
                        public void run() {
                            String url = "http://203.0.113.10" + "/app/1_0/analyze/rolling";
                            boolean isSuccess = NetSpeedMonitorRequest.getInstance().sendRequst(url, jsonString);
                            if (isSuccess) {
                                // On failure nothing is sent, so the screen stays open and the
                                // user can submit again.
                                sendMessage(FINISH_ACTIVITY, "");
                            }
                        }
                    }).start();
                }
                break;
        }
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels with interrupt; the loop also stops at its next isCancelled check.
        traceInfoTask.cancel(true);
        if (mHandler != null) {
            mHandler.removeMessages(UPDATA_EXTRAINFO);
            mHandler.removeMessages(FINISH_ACTIVITY);
            // Nulling the handler makes sendMessage drop any message posted later by the task or
            // the upload thread.
            mHandler = null;
        }
        // The buffers are cleared, not nulled.
        content.setLength(0);
        extraInfo.setLength(0);
        monitorEntity = null;
    }
}
