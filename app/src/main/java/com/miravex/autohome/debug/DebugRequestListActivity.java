/*
 * Shows a live, filterable list of recorded network requests for debugging and lets the user
 * change what is recorded and shown. On creation the activity registers itself with the
 * DebugRequestMonitor singleton, reads the saved filter keywords and switches from
 * SharedPreferencesHelper, and builds mReqList (a list of request UUIDs) before any view exists.
 * Each checkbox or button listener saves the new choice to preferences and then calls reFullData,
 * which rebuilds the list from those same preferences; monitor callbacks go through the same
 * method. Each row looks up its UUID's request and response info when bound, and tapping it opens
 * DebugRequestDetailActivity for that UUID.
 */
package com.miravex.autohome.debug;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.miravex.autohome.R;

import java.net.URI;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class DebugRequestListActivity extends Activity implements DebugRequestMonitor.DebugRequestNotify {

    private Button mClearReqRecord;
    private EditText mFilterReqRecordText;
    private Button mFilterReqRecord;

    private CheckBox mRecordBusReq;
    private CheckBox mRecordImgReq;
    private CheckBox mShowErrReq;

    private CheckBox mRecordRNReq;

    private RecyclerView mReqListView;
    private ReqListViewAdapter mReqListViewAdapter;
    /**
     * Holds request UUIDs, not request data. generateReqList replaces it as a whole, and the
     * adapter reads its size and entries directly.
     */
    private List<String> mReqList;

    private LayoutInflater mInflater;
    private SimpleDateFormat mDateFormat;

    /**
     * Matches the saved preference: it is loaded in initData and overwritten only when the filter
     * button is pressed.
     */
    private String mFilterKeywords;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DebugRequestMonitor.getInstance().addDebugRequestNotify(this);
        mInflater = LayoutInflater.from(this);
        // Shows minutes, seconds and milliseconds with no hour, so a request at 12:34:56.789
        // appears as "34:56:789".
        mDateFormat = new SimpleDateFormat("mm:ss:SSS");

        // mReqList must be set before initView, because the adapter attached there reads it for
        // its item count.
        initData();

        initView();
    }

    private void initData() {
        mFilterKeywords = SharedPreferencesHelper.getRecordReqFilterKeywords();
        generateReqList();
    }

    /**
     * Two saved switches choose one of four monitor lists, each filtered by mFilterKeywords. For
     * example, show-errors on and RN off gives getErrReqList, and both on gives getErrRNReqList.
     */
    private void generateReqList() {
        if(!SharedPreferencesHelper.getShowErrReq()) {
            if(!SharedPreferencesHelper.getRecordRNReq()) {
                mReqList = DebugRequestMonitor.getInstance().getReqList(mFilterKeywords);
            } else {
                mReqList = DebugRequestMonitor.getInstance().getRNReqList(mFilterKeywords);
            }
        } else {
            if(!SharedPreferencesHelper.getRecordRNReq()) {
                mReqList = DebugRequestMonitor.getInstance().getErrReqList(mFilterKeywords);
            } else {
                mReqList = DebugRequestMonitor.getInstance().getErrRNReqList(mFilterKeywords);
            }
        }

    }

    private void initView() {
        setContentView(R.layout.debug_req_list_activity);
        mReqListView = (RecyclerView) findViewById(R.id.req_list);
        mReqListView.setLayoutManager(new LinearLayoutManager(this));
        mReqListViewAdapter = new ReqListViewAdapter();
        mReqListViewAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Object tag = view.getTag();
                if(tag == null) {
                    return;
                }

                // The tag is the row's UUID, set only when its request info was bound. The
                // position argument is not used.
                String uuid = (String) tag;
                Intent intent = new Intent();
                intent.setComponent(new ComponentName(DebugRequestListActivity.this, DebugRequestDetailActivity.class));
                // The UUID is passed under the extra key "UUID".
                intent.putExtra("UUID", uuid);
                startActivity(intent);
            }
        });

        mReqListView.setAdapter(mReqListViewAdapter);
        mReqListView.addItemDecoration(new DividerItemDecoration(this, LinearLayout.VERTICAL));
         mRecordBusReq = (CheckBox) findViewById(R.id.record_bus_req);
        // The saved state is applied before the listener is attached, so restoring it does not
        // start or stop recording.
        mRecordBusReq.setChecked(SharedPreferencesHelper.getRecordBusReq());
        mRecordBusReq.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked) {
                    SharedPreferencesHelper.setRecordBusReq(true);
                    DebugRequestMonitor.getInstance().starDebugRecordBusReq(getApplicationContext());
                } else {
                    SharedPreferencesHelper.setRecordBusReq(false);
                    DebugRequestMonitor.getInstance().stopDebugRecordBusReq(getApplicationContext());
                }
            }
        });

        mRecordImgReq = (CheckBox) findViewById(R.id.record_img_req);
        mRecordImgReq.setChecked(SharedPreferencesHelper.getRecordImgReq());
        mRecordImgReq.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked) {
                    SharedPreferencesHelper.setRecordImgReq(true);
                    DebugRequestMonitor.getInstance().starDebugRecordImgReq(getApplicationContext());
                } else {
                    SharedPreferencesHelper.setRecordImgReq(false);
                    DebugRequestMonitor.getInstance().stopDebugRecordImgReq(getApplicationContext());
                }
            }
        });

        mShowErrReq = (CheckBox) findViewById(R.id.show_err_req);
        mShowErrReq.setChecked(SharedPreferencesHelper.getShowErrReq());
        mShowErrReq.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked) {
                    // Showing errors only changes which list is displayed, so this branch saves
                    // the flag and refreshes without touching recording.
                    SharedPreferencesHelper.setShowErrReq(true);
                } else {
                    SharedPreferencesHelper.setShowErrReq(false);
                }
                reFullData();
            }
        });

        mClearReqRecord = (Button) findViewById(R.id.clear_req_record);
        mClearReqRecord.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // reFullData is not called here. The list refreshes only if the monitor reports
                // the clear through notifyClear.
                DebugRequestMonitor.getInstance().cleaDebugRecordReq();
            }
        });


        mRecordRNReq = (CheckBox) findViewById(R.id.record_rn_req);
        mRecordRNReq.setChecked(SharedPreferencesHelper.getRecordRNReq());
        mRecordRNReq.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked) {
                    SharedPreferencesHelper.setRecordRNReq(true);
                    // Turning on RN recording also turns on bus recording. Calling setChecked on
                    // an unchecked box fires its listener, which saves the flag and starts bus
                    // recording.
                    if(!mRecordBusReq.isChecked()) {
                        mRecordBusReq.setChecked(true);
                    }
                    reFullData();
                } else {
                    SharedPreferencesHelper.setRecordRNReq(false);
                    reFullData();
                }
            }
        });

        mFilterReqRecordText = (EditText) findViewById(R.id.filter_req_record_text);
        // Only the saved text is restored. Filtering does not change until the button is pressed.
        mFilterReqRecordText.setText(SharedPreferencesHelper.getRecordReqFilterKeywords());
        mFilterReqRecord = (Button)findViewById(R.id.filter_req_record);
        mFilterReqRecord.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Surrounding whitespace is removed before the keywords are saved and used.
                mFilterKeywords = mFilterReqRecordText.getText().toString().trim();
                SharedPreferencesHelper.setRecordReqFilterKeywords(mFilterKeywords);
                reFullData();
            }
        });

    }

    /**
     * The UUID is ignored, and each request, response or clear notification rebuilds the whole
     * list.
     */
    @Override
    public void notifyOnReq(String uuid) {
        reFullData();
    }

    @Override
    public void notifyOnRes(String uuid) {
        reFullData();
    }

    @Override
    public void notifyClear() {
        reFullData();
    }

    private class ReqListViewAdapter extends RecyclerView.Adapter<ReqItemViewHolder> {

        private OnItemClickListener mOnItemClickListener;

        /**
         * Counts UUIDs in the current list, including any whose info the monitor can no longer
         * find.
         */
        @Override
        public int getItemCount() {
            return mReqList.size();
        }

        @Override
        public void onBindViewHolder(final ReqItemViewHolder holder, int position) {
            final String uuid = mReqList.get(position);
            DebugRequestMonitor.DebugReqInfo reqInfo = DebugRequestMonitor.getInstance().getReqInfoByReqUUID(uuid);
            // Holders are recycled, so every field, the tag and the background are reset first.
            // Otherwise a row with no info would show an earlier request.
            holder.reqItemLayout.setTag(null);
            holder.reqTimeView.setText("");
            holder.reqMethodView.setText("");
            holder.reqHostView.setText("");
            holder.reqPathView.setText("");
            holder.reqItemLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.debug_req_list_item_selector));
            if(reqInfo != null) {
                try{
                    holder.reqTimeView.setText(mDateFormat.format(new Date(reqInfo.time())));
                    holder.reqMethodView.setText(reqInfo.method());
                    // Host and path are taken from the original URL, so the scheme, port and query
                    // string do not appear in the row.
                    URI uri = new URL(reqInfo.orgUrl()).toURI();
                    holder.reqHostView.setText(uri.getHost());
                    holder.reqPathView.setText(uri.getPath());
                    holder.reqItemLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.debug_req_list_item_selector));
                    // The tag is set only after every field is filled, so a row whose URL fails to
                    // parse keeps a null tag, and the click handler in initView ignores it.
                    holder.reqItemLayout.setTag(uuid);
                    holder.reqItemLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if(mOnItemClickListener != null) {
                                // getLayoutPosition gives the row's current position at click
                                // time, not the position it was bound with.
                                mOnItemClickListener.onItemClick(holder.reqItemLayout, holder.getLayoutPosition());
                            }
                        }
                    });
                }catch (Exception e) {
                }
            }

            // The background depends on the response. It stays the default when there is no
            // response yet, and otherwise shows success or error.
            DebugRequestMonitor.DebugResInfo resInfo = DebugRequestMonitor.getInstance().getResInfoByReqUUID(uuid);
            if(resInfo != null) {
                // an error of "NULL" marks a successful response
                if("NULL".equals(resInfo.error())) {
                    holder.reqItemLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.debug_req_list_item_right_selector));
                } else {
                    holder.reqItemLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.debug_req_list_item_error_selector));
                }
            }
        }

        @Override
        public ReqItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Passing the parent with attach set to false lets the row use the RecyclerView's
            // layout params without being added twice.
            return new ReqItemViewHolder(mInflater.inflate(R.layout.debug_req_list_item, parent, false));
        }

        public void setOnItemClickListener(OnItemClickListener listener) {
            mOnItemClickListener = listener;
        }
    }

    /**
     * Caches the row's views once per inflation so binding does not look them up again.
     */
    private class ReqItemViewHolder extends RecyclerView.ViewHolder {
        TextView reqTimeView;
        TextView reqMethodView;
        TextView reqHostView;
        TextView reqPathView;
        LinearLayout reqItemLayout;
        public ReqItemViewHolder(View itemView) {
            super(itemView);
            reqItemLayout = (LinearLayout) itemView.findViewById(R.id.req_item);
            reqTimeView = (TextView) itemView.findViewById(R.id.req_time);
            reqMethodView = (TextView) itemView.findViewById(R.id.req_method);
            reqHostView = (TextView) itemView.findViewById(R.id.req_host);
            reqPathView = (TextView) itemView.findViewById(R.id.req_path);
        }
    };

    /**
     * Receives the clicked row view and its layout position.
     */
    interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    /**
     * The list is rebuilt and the adapter notified together on the UI thread. Monitor callbacks
     * use this path.
     */
    private void reFullData() {
        // runOnUiThread runs at once when called on the UI thread, as from the checkbox listeners,
        // and otherwise queues the update for the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                generateReqList();
                mReqListViewAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering stops the monitor from sending notifications to a destroyed activity and
        // from keeping a reference to it.
        DebugRequestMonitor.getInstance().remDebugRequestNotify(this);
    }
}
