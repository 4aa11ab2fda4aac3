/*
 * Dialog fragment that shows a checklist of up to four permissions (location, phone state,
 * contacts, call log) and reports which of them the user kept checked. The host fills it through
 * addSelection after onCreateDialog has built the views, normally from the
 * LifeCycle.onCreateDialog callback, because addSelection touches those views. For the first two
 * seconds after creation the confirm button stays disabled and the back key is swallowed. Pressing
 * the button passes the two lists to PermissionApplyClickListener, and destroying the fragment
 * calls LifeCycle.onDestroy.
 */
package com.calbedor.mainlib.business.view.jsbridgewebview.protocol.permission;

import android.Manifest;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.calbedor.mainlib.R;

import java.util.ArrayList;

public class PermissionApplyDialog extends DialogFragment implements View.OnClickListener {

    public static final String SIM_PERMISSION = "sim_permission";

    private Button mImmediateUseButton;

    /**
     * Every permission passed to addSelection, duplicates included; onClick reports only the four
     * known ones found here.
     */
    ArrayList<String> selectionPermission = new ArrayList<>();

    public TextView titleView;
    /**
     * Host callbacks; both are optional and checked for null before use.
     */
    private LifeCycle mLifeCycle;
    private PermissionApplyClickListener mPermissionApplyClickListener;

    CheckBox locationCheckBox;
    View locationView;
    TextView locationTextView;

    CheckBox simCheckBox;
    View simView;
    TextView simTextView;

    CheckBox contactlistCheckBox;
    View contactlistView;
    TextView contactlistTextView;

    CheckBox callrecorCheckBox;
    View callrecordView;
    TextView callrecordTextView;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_permission_apply, null);
        initView(view);
        final Dialog dialog = new Dialog(getActivity(), R.style.permission_apply_dialog);
        dialog.setContentView(view);

        // Touching outside the dialog never closes it.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Back is consumed while the button is still disabled and passed on afterwards;
                // the repeat-count check ignores repeats from a held key.
                if (keyCode == KeyEvent.KEYCODE_BACK
                        && event.getRepeatCount() == 0){
                    return !mImmediateUseButton.isEnabled();
                }
                return false;
            }
        });

        // The button starts disabled in ahlib_color_cb4. After 2000 ms it is enabled, recoloured
        // and the dialog made cancelable, unless the fragment has been detached by then.
        mImmediateUseButton.setEnabled(false);
        mImmediateUseButton.setTextColor(getResources().getColor(R.color.ahlib_color_cb4));
        mImmediateUseButton.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    if(!isDetached()){
                        mImmediateUseButton.setEnabled(true);
                        mImmediateUseButton.setTextColor(getResources().getColor(R.color.contents_text));
                        dialog.setCancelable(true);
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        },2000);

        // Runs after initView, so the host can call addSelection on views that already exist.
        if (mLifeCycle != null) {
            mLifeCycle.onCreateDialog(dialog);
        }
        return dialog;
    }

    /**
     * Looks up the button, the title and the four permission rows. Each checkbox sets its row's
     * text to ahlib_common_snackbar_blue when checked and to ahlib_common_textcolor04 when
     * unchecked.
     */
    private void initView(View view) {
        mImmediateUseButton = (Button) view.findViewById(R.id.bt_immediate_use);
        mImmediateUseButton.setOnClickListener(this);
        titleView = (TextView) view.findViewById(R.id.tv_title);

        locationView = view.findViewById(R.id.ll_location);
        locationCheckBox = (CheckBox) view.findViewById(R.id.cb_location);
        locationCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                locationTextView.setTextColor(getResources().getColor(isChecked?R.color.ahlib_common_snackbar_blue:R.color.ahlib_common_textcolor04));
            }
        });
        locationTextView = (TextView) view.findViewById(R.id.tv_location);

        simView = view.findViewById(R.id.ll_sim);
        simCheckBox = (CheckBox) view.findViewById(R.id.cb_sim);
        simCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                simTextView.setTextColor(getResources().getColor(isChecked?R.color.ahlib_common_snackbar_blue:R.color.ahlib_common_textcolor04));
            }
        });
        simTextView = (TextView) view.findViewById(R.id.tv_sim);

        contactlistView = view.findViewById(R.id.ll_contactlist);
        contactlistCheckBox = (CheckBox) view.findViewById(R.id.cb_contactlist);
        contactlistCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                contactlistTextView.setTextColor(getResources().getColor(isChecked?R.color.ahlib_common_snackbar_blue:R.color.ahlib_common_textcolor04));
            }
        });
        contactlistTextView = (TextView) view.findViewById(R.id.tv_contactlist);

        callrecordView = view.findViewById(R.id.ll_callrecord);
        callrecorCheckBox = (CheckBox) view.findViewById(R.id.cb_callrecord);
        callrecorCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                callrecordTextView.setTextColor(getResources().getColor(isChecked?R.color.ahlib_common_snackbar_blue:R.color.ahlib_common_textcolor04));
            }
        });
        callrecordTextView = (TextView) view.findViewById(R.id.tv_callrecord);

    }

    /**
     * The title is overwritten on each call, so the last one passed is shown. A known permission
     * makes its row visible; any other name is only recorded and never appears in onClick's lists.
     * Example: ACCESS_FINE_LOCATION shows ll_location.
     */
    public void addSelection(String title, String permission){
        titleView.setText(title);
        selectionPermission.add(permission);
        switch (permission){
            case Manifest.permission.ACCESS_FINE_LOCATION:
                locationView.setVisibility(View.VISIBLE);
                break;
            case Manifest.permission.READ_PHONE_STATE:
                simView.setVisibility(View.VISIBLE);
                break;
            case Manifest.permission.READ_CONTACTS:
                contactlistView.setVisibility(View.VISIBLE);
                break;
            case Manifest.permission.READ_CALL_LOG:
                callrecordView.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * Only the confirm button is handled, and only when a listener is set.
     */
    @Override
    public void onClick(View v) {
        if (v.getId()  ==  R.id.bt_immediate_use){
            if(mPermissionApplyClickListener != null){
                ArrayList<String> selectPermissions = new ArrayList<>();
                ArrayList<String> unSelectPermissions = new ArrayList<>();
                // Each known permission that was added goes into exactly one list according to its
                // checkbox, tested in the order call log, contacts, location, phone state.
                // Example: with location and contacts added and contacts unchecked, select is
                // [location] and unselect is [contacts].
                if (isSelectPermissions(Manifest.permission.READ_CALL_LOG)) {
                    if(callrecorCheckBox.isChecked()) {
                        selectPermissions.add(Manifest.permission.READ_CALL_LOG);
                    }
                    else {
                        unSelectPermissions.add(Manifest.permission.READ_CALL_LOG);
                    }
                }
                if (isSelectPermissions(Manifest.permission.READ_CONTACTS)) {
                    if(contactlistCheckBox.isChecked()) {
                        selectPermissions.add(Manifest.permission.READ_CONTACTS);
                    }
                    else {
                        unSelectPermissions.add(Manifest.permission.READ_CONTACTS);
                    }

                }
                if (isSelectPermissions(Manifest.permission.ACCESS_FINE_LOCATION)) {
                    if(locationCheckBox.isChecked()) {
                        selectPermissions.add(Manifest.permission.ACCESS_FINE_LOCATION);
                    }
                    else {
                        unSelectPermissions.add(Manifest.permission.ACCESS_FINE_LOCATION);
                    }
                }
                if (isSelectPermissions(Manifest.permission.READ_PHONE_STATE)) {
                    if(simCheckBox.isChecked()) {
                        selectPermissions.add(Manifest.permission.READ_PHONE_STATE);
                    }
                    else {
                        unSelectPermissions.add(Manifest.permission.READ_PHONE_STATE);
                    }
                }
                mPermissionApplyClickListener.onClick(selectPermissions, unSelectPermissions);
            }
        }
    }

    /**
     * Linear search over the added names; duplicates make no difference.
     */
    private boolean isSelectPermissions(String permissionItem) {
        for (String permission : selectionPermission) {
            if (permission.equals(permissionItem)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Tells the host after the fragment is destroyed; the activity uses this to finish.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mLifeCycle != null) {
            mLifeCycle.onDestroy();
        }
    }

    public LifeCycle getLifeCycle() {
        return mLifeCycle;
    }

    public void setLifeCycle(LifeCycle lifeCycle) {
        this.mLifeCycle = lifeCycle;
    }

    public PermissionApplyClickListener getPermissionApplyClickListener() {
        return mPermissionApplyClickListener;
    }

    public void setPermissionApplyClickListener(PermissionApplyClickListener permissionApplyClickListener) {
        this.mPermissionApplyClickListener = permissionApplyClickListener;
    }


    public interface LifeCycle {
        void onDestroy();

        void onCreateDialog(Dialog dialog);
    }

    /**
     * Receives the checked and the unchecked known permissions as new lists on each click; either
     * list may be empty.
     */
    public interface PermissionApplyClickListener {
        void onClick(ArrayList<String> selectPermissions, ArrayList<String> unSelectPermissions);
    }
}
