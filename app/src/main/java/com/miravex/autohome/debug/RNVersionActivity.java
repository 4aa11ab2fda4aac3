/*
 * Lists the installed JS bundle modules, one row per entry showing module name and version.
 * initData loads the list once from AHRNDirManager.getAllModuleInfo. initView then creates the
 * inflater and adapter, so both are ready when the RecyclerView first asks for rows. The inner
 * adapter and view holder read the activity's list and inflater directly, and the list is not
 * reloaded while the screen is open.
 */
package com.miravex.autohome.debug;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calbedor.business.rnupdate.entity.JSBundleEntity;
import com.calbedor.business.rnupdate.manager.AHRNDirManager;
import com.miravex.autohome.R;

import java.util.List;

public class RNVersionActivity extends Activity {
    private RecyclerView mRNVersionListView;
    private RNVersionListViewAdapter mRNVersionListViewAdapter;
    private List<JSBundleEntity> mRNVersions;

    private LayoutInflater mInflater;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // initData must run first because the adapter reads mRNVersions as soon as it is attached
        // in initView.
        initData();
        initView();
    }

    private void initData() {
        mRNVersions = AHRNDirManager.getAllModuleInfo(this);
    }

    private void initView() {
        setContentView(R.layout.rn_version_activity);

        mInflater = LayoutInflater.from(this);
        mRNVersionListViewAdapter = new RNVersionListViewAdapter();
        mRNVersionListView = findViewById(R.id.rn_version_list);
        mRNVersionListView.setLayoutManager(new LinearLayoutManager(this));
        mRNVersionListView.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL));
        mRNVersionListView.setAdapter(mRNVersionListViewAdapter);
        mRNVersionListViewAdapter.notifyDataSetChanged();
    }

    private class RNVersionListViewAdapter extends RecyclerView.Adapter<RNVersionItemViewHolder> {
        @Override
        public int getItemCount() {
            // The row count follows the list returned by getAllModuleInfo; an empty list shows no
            // rows.
            return mRNVersions.size();
        }

        @NonNull
        @Override
        public RNVersionItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Inflated against the parent for its layout params but not attached, since
            // RecyclerView attaches the row itself.
            return new RNVersionItemViewHolder(mInflater.inflate(R.layout.rn_version_list_item, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull RNVersionItemViewHolder holder, final int position) {
            JSBundleEntity lRN = mRNVersions.get(position);
            // 显示模块名和版本号
            holder.rnVersionTextView.setText(lRN.moduleName + " " + lRN.version);
        }
    }

    private class RNVersionItemViewHolder extends RecyclerView.ViewHolder {
        private TextView rnVersionTextView;

        public RNVersionItemViewHolder(@NonNull View itemView) {
            super(itemView);

            initItemViewHolder(itemView);
        }

        private void initItemViewHolder(View itemView) {
            // Looked up once per holder and reused on every rebind.
            rnVersionTextView = itemView.findViewById(R.id.rn_version_text);
        }
    }
}
