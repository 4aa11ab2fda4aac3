/*
 * Collects permission requests from the web bridge in a static queue that maps each permission
 * name to its waiting listeners, and hosts a single activity that answers them. invoke runs on the
 * main thread and appends to the queue. It then starts the activity or, if one is already up, adds
 * the permission to its open dialog. onCreate picks one of two flows from the "onebyone" extra.
 * The first is a privacy statement dialog whose confirm or cancel answers the whole queue; the
 * second is a checklist dialog whose checked items go through AHPermission on Android M and later.
 * Each answer removes its entry, finish and onDestroy answer anything still queued with
 * userPermissionDenied, and onDestroy also resets the statics for the next invoke.
 */
package com.calbedor.mainlib.business.view.jsbridgewebview.protocol.permission;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;

import com.calbedor.business.permission.AHPermission;
import com.calbedor.business.permission.Action;
import com.calbedor.business.permission.Rationale;
import com.calbedor.business.permission.RequestExecutor;
import com.calbedor.mainlib.business.analysis.UmsAnalytics;
import com.calbedor.mainlib.business.analysis.UmsParams;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class PermissionApplyActivity extends AppCompatActivity {

    /**
     * Request code passed to the system by requestPermissions.
     */
    private final static int PERMISSION_REQUEST_CODE = 0x40;

    /**
     * Event name for the analytics show, agree and refuse events of the privacy flow.
     */
    private static final String APP_H5_PERMISSION_ACTIVITY = "app_h5_permission";

    /**
     * Live instance, set in onCreate and cleared in onDestroy; invoke uses it to add permissions
     * to a dialog that is already open.
     */
    private static PermissionApplyActivity permissionApplyActivity;

    /**
     * Shared queue of pending requests: key is the permission name, value the listeners waiting
     * for it, in the order invoke added them. Every answer path calls the listeners and then
     * removes the entry.
     */
    public static Map<String,ArrayList<PermissionListener>> permissionsGranted;

    PermissionApplyDialog permissionApplyDialog;

    PrivacyStatementDialog privacyStatementDialog;

    /**
     * True from the moment invoke starts the activity until onDestroy, so requests that arrive
     * meanwhile join the same activity instead of starting another.
     */
    private static boolean isCreate;

    /**
     * URL of the page that started the request, sent with each analytics event.
     */
    String webviewUrl;

    public PermissionApplyActivity() {
    }

    static{
        isCreate = false;
        PermissionApplyActivity.permissionsGranted = new HashMap<>();
    }

    /**
     * Queues permissionListener under permission and makes sure one activity is handling the
     * queue. title and webviewUrl go into the launch intent only on the call that starts the
     * activity; later calls pass their title to the open dialog. Example: invoke(location) and
     * then invoke(contacts) before any answer gives a queue with two keys and a single activity.
     */
    public static void invoke(final Context context, final String title, final String webviewUrl,
                              final PermissionListener permissionListener, @NonNull final String permission){
        // The queue and the flag are only touched on the UI thread.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            // Re-posts the whole call to the main thread and returns; the re-posted call then
            // takes the main-thread branch.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    invoke(context, title, webviewUrl, permissionListener, permission);
                }
            });
            return;
        }
        ArrayList<PermissionListener> permissionListeners = new ArrayList<PermissionListener>();
        // Reuses the existing list, so a second request for the same permission waits on the same
        // answer.
        if (PermissionApplyActivity.permissionsGranted.containsKey(permission)) {
            permissionListeners = PermissionApplyActivity.permissionsGranted.get(permission);
        }
        permissionListeners.add(permissionListener);
        PermissionApplyActivity.permissionsGranted.put(permission,permissionListeners);
        // The flag is set before the activity exists, so requests arriving before onCreate still
        // join this queue and are read when the dialog is built.
        if(!isCreate){
            isCreate = true;
            Intent intent = new Intent(context, PermissionApplyActivity.class);
            intent.putExtra("permission",permission);
            intent.putExtra("title",title);
            intent.putExtra("url", webviewUrl);
            // The "onebyone" extra carries PermissionApplyUtils' privacy-statement setting and
            // selects the flow in onCreate.
            intent.putExtra("onebyone",
                    PermissionApplyUtils.getInstance().isPrivacyStatement());
            context.startActivity(intent);
        }
        else {
            // Null until onCreate runs; in that case the entry is still queued and shows up when
            // the dialog fills itself from the queue.
            if(PermissionApplyActivity.permissionApplyActivity!= null) {
                PermissionApplyActivity.permissionApplyActivity.addSelection(title, permission);
            }
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without a permission extra the activity closes at once, and finish answers whatever is
        // queued.
        if(getIntent() == null || !getIntent().hasExtra("permission")){
            finish();
            return;
        }
        // Turns off the open animation; finish turns off the close animation the same way.
        overridePendingTransition(0, 0);
        permissionApplyActivity = this;
        final boolean isPrivacyStatement = getIntent().getBooleanExtra("onebyone", false);
        webviewUrl = getIntent().getStringExtra("url");
        if(isPrivacyStatement) {
            privacyStatementDialog = new PrivacyStatementDialog();
            privacyStatementDialog.setLifeCycle(new PrivacyStatementDialog.LifeCycle() {
                @Override
                public void confirm() {
                    UmsParams params = new UmsParams();
                    params.put("userid", String.valueOf(UmsAnalytics.getUserId()), 1);
                    params.put("url", webviewUrl, 2);
                    params.put("protocol", getProtocols(), 3);
                    params.put("agree", "true", 4);
                    UmsAnalytics.postEventWithParams(APP_H5_PERMISSION_ACTIVITY, params);
                    // Loops over an array copy of the entries, so removing from the map inside the
                    // loop does not disturb the iteration.
                    Object [] entrys = PermissionApplyActivity.permissionsGranted.entrySet().toArray();
                    for(Object object:entrys){
                        Map.Entry entry = (Map.Entry)object;
                        String permission = (String) entry.getKey();
                        ArrayList<PermissionListener> permissionListeners =
                                (ArrayList<PermissionListener>) entry.getValue();
                        // Every queued permission is reported as granted here; this flow makes no
                        // runtime request.
                        for(PermissionListener p:permissionListeners){
                            p.permissionGranted(permission);
                        }
                        PermissionApplyActivity.permissionsGranted.remove(permission);
                    }
                    finish();
                }

                @Override
                public void cancel() {
                    UmsParams params = new UmsParams();
                    params.put("userid", String.valueOf(UmsAnalytics.getUserId()), 1);
                    params.put("url", webviewUrl, 2);
                    params.put("protocol", getProtocols(), 3);
                    params.put("agree", "false", 4);
                    UmsAnalytics.postEventWithParams(APP_H5_PERMISSION_ACTIVITY, params);
                    Object [] entrys = PermissionApplyActivity.permissionsGranted.entrySet().toArray();
                    for(Object object:entrys){
                        Map.Entry entry = (Map.Entry)object;
                        String permission = (String) entry.getKey();
                        ArrayList<PermissionListener> permissionListeners =
                                (ArrayList<PermissionListener>) entry.getValue();
                        for(PermissionListener p:permissionListeners)
                            p.userPermissionDenied(permission);
                        PermissionApplyActivity.permissionsGranted.remove(permission);
                    }
                    finish();
                }
            });
            // Logs the show event before displaying; if showing throws, the error is printed and
            // the activity stays open with its queue untouched.
            try {
                UmsParams params = new UmsParams();
                params.put("userid", String.valueOf(UmsAnalytics.getUserId()), 1);
                params.put("url", webviewUrl, 2);
                params.put("protocol", getProtocols(), 3);
                UmsAnalytics.postEventWithShowParams(APP_H5_PERMISSION_ACTIVITY, params);
                privacyStatementDialog.show(getFragmentManager(), "privacyStatementDialog");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        else {
            oneByOnePermissionApply();
        }
    }

    /**
     * Joins the queued permission names with commas for analytics. Example: keys A and B build
     * "A,B," and the trailing comma is cut to give "A,B"; an empty queue gives "". The order
     * follows HashMap iteration and is not fixed.
     */
    public String getProtocols() {
        String permissions = "";
        try {
            Object [] entrys = PermissionApplyActivity.permissionsGranted.entrySet().toArray();
            for(Object object:entrys) {
                Map.Entry entry = (Map.Entry)object;
                String permission = (String) entry.getKey();
                permissions += permission+",";
            }
            if (!TextUtils.isEmpty(permissions)){
                permissions = permissions.substring(0, permissions.length() - 1);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return permissions;
    }

    /**
     * Checklist flow: builds the dialog, fills it from the queue once the dialog exists, and when
     * the button is pressed answers unchecked permissions and requests the checked ones.
     */
    private void oneByOnePermissionApply(){
        permissionApplyDialog = new PermissionApplyDialog();
        permissionApplyDialog.setLifeCycle(new PermissionApplyDialog.LifeCycle() {
            @Override
            public void onDestroy() {
                finish();
            }

            @Override
            public void onCreateDialog(Dialog dialog) {
                // Every row gets the title of the first request, read from the launch intent.
                Iterator<Map.Entry<String,ArrayList<PermissionListener>>> iterator =
                        PermissionApplyActivity.permissionsGranted.entrySet().iterator();
                while(iterator.hasNext()){
                    Map.Entry<String,ArrayList<PermissionListener>> entry = iterator.next();
                    String permission = entry.getKey();
                    permissionApplyDialog.addSelection(getIntent().getStringExtra("title"), permission);
                }
            }
        });
        permissionApplyDialog.setPermissionApplyClickListener(new PermissionApplyDialog.PermissionApplyClickListener() {
            @Override
            public void onClick(ArrayList<String> selectPermissions, ArrayList<String> unSelectPermissions) {
                // Unchecked permissions are answered with userPermissionDenied and dropped before
                // any system request.
                for (String permission : unSelectPermissions) {
                    ArrayList<PermissionListener> listeners =
                            PermissionApplyActivity.permissionsGranted.get(permission);
                    for(PermissionListener p:listeners)
                        p.userPermissionDenied(permission);
                    PermissionApplyActivity.permissionsGranted.remove(permission);
                }
                // Nothing left to request, so the dialog and the activity close.
                if(selectPermissions.size() <= 0) {
                    try {
                        permissionApplyDialog.dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    finish();
                }
                else {
                    String[] strings = selectPermissions.toArray(new String[0]);
                    // Runtime prompts exist only from Android M; older versions take the
                    // check-only branch below.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        AHPermission.with(PermissionApplyActivity.this,"h5")
                                .runtime()
                                .permission(strings)
                                .rationale(new Rationale<List<String>>() {
                                    @Override
                                    public void showRationale(Context context, List<String> data, final RequestExecutor executor) {
                                        // No rationale is shown; the request goes ahead at once.
                                        executor.execute();
                                    }
                                })
                                .onGranted(new Action<List<String>>() {
                                    @Override
                                    public void onAction(List<String> data) {
                                        // Only the names in data are reported as granted. Entries
                                        // queued later are answered by finish().
                                        Iterator<Map.Entry<String,ArrayList<PermissionListener>>> iterator =
                                                PermissionApplyActivity.permissionsGranted.entrySet().iterator();
                                        while(iterator.hasNext()){
                                            Map.Entry<String,ArrayList<PermissionListener>> entry = iterator.next();
                                            if (!data.contains(entry.getKey()))
                                                continue;
                                            ArrayList<PermissionListener> listeners = entry.getValue();
                                            for(PermissionListener p:listeners)
                                                p.permissionGranted(entry.getKey());
                                            iterator.remove();
                                        }
                                        finish();
                                    }
                                })
                                .onDenied(new Action<List<String>>() {
                                    @Override
                                    public void onAction(@NonNull List<String> data) {
                                        // Every entry still queued gets permissionDenied, not only
                                        // the names in data.
                                        Iterator<Map.Entry<String,ArrayList<PermissionListener>>> iterator =
                                                PermissionApplyActivity.permissionsGranted.entrySet().iterator();
                                        while(iterator.hasNext()){
                                            Map.Entry<String,ArrayList<PermissionListener>> entry = iterator.next();
                                            ArrayList<PermissionListener> listeners = entry.getValue();
                                            for(PermissionListener p:listeners)
                                                p.permissionDenied(entry.getKey());
                                            iterator.remove();
                                        }
                                        finish();
                                    }
                                })
                                .start();
                    } else {
                        // Below M, permissions are decided at install, so each remaining entry is
                        // only checked and answered as granted or denied.
                        Iterator<Map.Entry<String,ArrayList<PermissionListener>>> iterator =
                                PermissionApplyActivity.permissionsGranted.entrySet().iterator();
                        while(iterator.hasNext()){
                            Map.Entry<String,ArrayList<PermissionListener>> entry = iterator.next();
                            String permission = entry.getKey();
                            ArrayList<PermissionListener> listeners = entry.getValue();
                            for(PermissionListener p:listeners)
                                if (PermissionApplyUtils.hasPermission(PermissionApplyActivity.this, permission))
                                    p.permissionGranted(permission);
                                else
                                    p.permissionDenied(permission);
                            iterator.remove();
                        }
                        finish();
                    }
                }

            }
        });

        try {
            permissionApplyDialog.show(getFragmentManager(), "permissionApplyDialog");
        } catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Called from invoke when the activity already exists, and run on the UI thread because dialog
     * views may only change there. It does nothing in the privacy flow, where
     * permissionApplyDialog is null, and any exception is printed and dropped. In every case the
     * listener stays queued and is answered later by the active flow or by finish.
     */
    public void addSelection(final String title, final String permission){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    if(permissionApplyDialog != null)
                        permissionApplyDialog.addSelection(title,permission);
                } catch (Exception e){
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * Asks the system directly, tagging the request with PERMISSION_REQUEST_CODE.
     */
    private void requestPermissions(String[] permissions) {
        ActivityCompat.requestPermissions(PermissionApplyActivity.this,permissions, PERMISSION_REQUEST_CODE);
    }

    /**
     * Closes without animation, then answers each entry still queued with userPermissionDenied so
     * no listener is left waiting. The answer paths above remove their own entries first, so only
     * unanswered ones reach this loop.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, 0);
        Iterator<Map.Entry<String,ArrayList<PermissionListener>>> iterator =
                PermissionApplyActivity.permissionsGranted.entrySet().iterator();
        while(iterator.hasNext()){
            Map.Entry<String,ArrayList<PermissionListener>> entry = iterator.next();
            String permission = entry.getKey();
            ArrayList<PermissionListener> listeners = entry.getValue();
            for(PermissionListener p:listeners)
                p.userPermissionDenied(permission);

            iterator.remove();
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Reset the statics so the next invoke starts a new activity. Entries still queued are
        // answered with userPermissionDenied.
        permissionApplyActivity = null;
        isCreate = false;
        Iterator<Map.Entry<String,ArrayList<PermissionListener>>> iterator =
                PermissionApplyActivity.permissionsGranted.entrySet().iterator();
        while(iterator.hasNext()){
            Map.Entry<String,ArrayList<PermissionListener>> entry = iterator.next();
            for(PermissionListener p:entry.getValue())
                p.userPermissionDenied(entry.getKey());
            iterator.remove();
        }
    }

    /**
     * The three answers a caller can receive. permissionDenied comes from the system request or
     * the pre-M check. userPermissionDenied comes from a refusal in this screen's dialogs or from
     * the activity closing with the entry unanswered.
     */
    public interface PermissionListener{
        void permissionGranted(@NonNull String permission);
        void permissionDenied(@NonNull String permission);
        void userPermissionDenied(@NonNull String permission);
    }


}
