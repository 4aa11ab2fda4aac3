/*
 * Shows a list of app configuration rows and lets the user change the online-H5 switch and the
 * SS_ENV and PAF_ENV environments. The rows are two tips, the plugin version, one version row per
 * stored module, the online switch and the two environments. onCreate prepares config, title bar,
 * click listeners and then data, so every row is built with a listener that already exists. A
 * tapped row goes to its ConfigDetailedItem; the choice dialog stores the picked index in
 * selectedItemIndex until the user confirms. The confirmed value is then saved and the matching
 * rows are refreshed, unless PaemConfigMgr reports production.
 */
package com.quanora.iloanlib.platform.components.EnvConfig;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.quanora.framework.basiclibrary.utils.SharedPreferencesUtil;
import com.quanora.framework.pahybrid.AppGlobal;
import com.quanora.framework.pahybrid.PAConfig;
import com.quanora.framework.pahybrid.cfg.PaemConfigMgr;
import com.quanora.framework.pahybrid.db.FinanceDBController;
import com.quanora.framework.pahybrid.entity.ModuleInfo;
import com.quanora.iloanlib.R;
import com.quanora.iloanlib.platform.activity.BaseHeaderActiivity;
import com.quanora.iloanlib.platform.components.EnvConfig.ConfigDetailedItem.onItemClickedListener;
import com.quanora.iloanlib.platform.utils.IloanLibFactory;
import com.quanora.iloanlib.platform.utils.ToastUtil;
import com.quanora.iloanlib.platform.view.HeadView;

import java.util.ArrayList;

public class EnvCofigActivity extends BaseHeaderActiivity {
    private ListView lv;

    private EnvConfigAdapter adapter;

    private ArrayList<ConfigDetailedItem> defaultItems;

    /**
     * -1 means no option has been tapped in the open dialog; it is static but not final.
     */
    private static int DEFAULT_SELECTED_INDEX = -1;
    /**
     * Shared by the two callbacks in showSingleChoiceItems, and reset each time a dialog opens.
     */
    private int selectedItemIndex = DEFAULT_SELECTED_INDEX;

    /**
     * The three listeners are assigned in initListeners and handed to items in initDefaultItems,
     * so they must be set first or the items would get null.
     */
    private onItemClickedListener onH5VersionItemClickedListener;
    private onItemClickedListener onOnlineItemClickedListener;
    private onItemClickedListener onEnvItemClickedListener;

    public EnvCofigActivity(){
        // Created here so the add helpers can append to it while onCreate runs.
        defaultItems = new ArrayList<>();
    }

    @Override
    protected int getLayoutResID() {
        return R.layout.activity_env_config;
    }

    @Override
    protected int getHeadViewID() {
        return R.id.headView;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // initEnvConfig has to run before initData, because addSDKVersionInfo reads the
        // AppGlobal.versionCode set here; initListeners must also run before initData.
        initEnvConfig();
        initTitleBar();
        initListeners();
        initData();
    }

    private void initEnvConfig(){
        //初始化自己的版本号配置
        AppGlobal.versionCode="301";
        int resID;
        Context app = this.getApplicationContext();
        //获取配置xml的资源ID
        if (IloanLibFactory.selfResources.isSdkResource()) {
            resID = IloanLibFactory.selfResources.getIdentifier(PaemConfigMgr.configName, "xml", "com.quanora.iloanlib");
        } else {
            resID = IloanLibFactory.selfResources.getIdentifier(PaemConfigMgr.configName, "xml", getPackageName());
        }
        PAConfig.init(app, IloanLibFactory.selfResources.getResources(), resID);
    }

    private void initTitleBar(){
        setHeaderTitle("APP配置信息");

        // Only the left button does anything, and it closes this screen; the title and
        // right-button handlers are left empty.
        headView.setRightInvisiable();
        headView.setOnTitleBarClickListener(new HeadView.OnTitleBarClickListener() {
            @Override
            public void onClickTitleText() {

            }

            @Override
            public void onClickRightButton(String rightCallback) {

            }

            @Override
            public void onClickLeftButton(String leftCallback) {
                EnvCofigActivity.this.finish();
            }
        });
    }


    private void initListeners(){
        // The empty handler makes the plugin and module version rows do nothing when tapped.
        onH5VersionItemClickedListener = new onItemClickedListener() {
            @Override
            public void onItemClicked(ConfigDetailedItem item) {

            }
        };

        onOnlineItemClickedListener = new onItemClickedListener() {
            @Override
            public void onItemClicked(ConfigDetailedItem item) {
                // In production this toasts and returns before any dialog opens, so nothing can be
                // changed.
                if(PaemConfigMgr.isPrdEnv()){
                    ToastUtil.show(EnvCofigActivity.this, "生产环境禁止修改环境配置");
                    return;
                }

                // If the row value is neither "true" nor "false", getIndexInArray gives -1 and the
                // dialog opens with no option checked.
                final String[] offline_online = {"true", "false"};

                showSingleChoiceItems("亲，请选择是否使用在线资源",
                        offline_online,
                        getIndexInArray(offline_online, item.getValue()),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                                // which is the confirmed index into offline_online: 0 gives "true"
                                // and 1 gives "false".
                                final String env = offline_online[which].toString();
                                // The toast only appears when IS_INIT is set, but the value is
                                // saved and the row refreshed either way.
                                if(PaemConfigMgr.IS_INIT){
                                    ToastUtil.show(EnvCofigActivity.this, "访问在线资源开关设为"+env+"，杀进程重启app后生效");
                                }
                                PaemConfigMgr.resetOnlineH5(EnvCofigActivity.this, env);
                                // This label must match the row name given in addOnlineInfo, or
                                // updateList changes no row.
                                updateList("是否加载在线H5资源", env);
                            }
                        });

            }
        };

        onEnvItemClickedListener = new onItemClickedListener() {
            @Override
            public void onItemClicked(final ConfigDetailedItem item) {

                // name is the row name, "SS_ENV" or "PAF_ENV" from addEnvInfo. It selects the
                // option list and also serves as the preference key.
                final String name = item.getName();

                if (PaemConfigMgr.isPrdEnv()) {
                    ToastUtil.show(EnvCofigActivity.this, "生产环境禁止修改环境配置");
                } else {
                    // The preselected option comes from getConfig(name), even though the row's own
                    // value came from getSsEnv or getPafEnv.
                    final String[] envs = PaemConfigMgr.getEnvironments(name);
                    showSingleChoiceItems("亲，请选择" + name + "的环境配置",
                            envs,
                            getIndexInArray(envs, PaemConfigMgr.getConfig(name)),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                    String env = envs[which].toString();
                                    if (PaemConfigMgr.IS_INIT) {
                                        ToastUtil.show(EnvCofigActivity.this, "修改" + name + "的环境为" + env + ",杀进程重启app后生效");
                                    }
                                    // Only these two names are saved to "kepler_env.preferences",
                                    // under a key equal to the name; any other name would update
                                    // only the shown row.
                                    if ("SS_ENV".equals(name)) {
                                        SharedPreferencesUtil.setValue(EnvCofigActivity.this,
                                                "kepler_env.preferences", "SS_ENV",
                                                env);
                                    } else if ("PAF_ENV".equals(name)) {
                                        SharedPreferencesUtil.setValue(EnvCofigActivity.this,
                                                "kepler_env.preferences", "PAF_ENV",
                                                env);
                                    }
                                    updateList(name, env);
                                }
                            });
                }

            }
        };
    }

    private void initData(){
        // The list and adapter are created before the rows. setData copies the list, so rows added
        // to defaultItems later would not appear, but value changes to the shared item objects
        // still do.
        initListView();
        initDefaultItems();
        adapter.setData(defaultItems);
        adapter.notifyDataSetChanged();
    }

    private void initListView(){
        lv = (ListView)findViewById(R.id.lv);
        adapter = new EnvConfigAdapter(this);
        lv.setOverScrollMode(View.OVER_SCROLL_NEVER);
        lv.setAdapter(adapter);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The click is dispatched by position; the adapter's item IDs are all 0.
                ConfigDetailedItem item = adapter.getItem(position);
                item.onClicked();
            }
        });
    }

    private void initDefaultItems(){
        // This fixes the row order: tips, plugin version, module versions, online switch, SS_ENV,
        // then PAF_ENV.
        addTips();
        addSDKVersionInfo();
        addVersionInfo();
        addOnlineInfo();
        addEnvInfo();
    }

    private void addTips(){
        addToDefaultItems(new ConfigDetailedItem("提示1：点击在线配置，可访问本地或在线资源"));
        addToDefaultItems(new ConfigDetailedItem("提示2：点击环境配置，可修改对应环境配置"));
    }

    private void addSDKVersionInfo(){
        addToDefaultItems(new ConfigDetailedItem("开普勒插件版本号", ""+ AppGlobal.versionCode, onH5VersionItemClickedListener));

    }

    private void addVersionInfo(){
        // The query result may be null, in which case no module rows are added.
        ArrayList<ModuleInfo> list = FinanceDBController.getInstance().getModuleDao().queryModule();

        if(list != null){
            for(ModuleInfo moduleInfo : list){
                // Modules with a null or empty mid get no row.
                if(moduleInfo.getMid() == null || "".equals(moduleInfo.getMid())) continue;

                addToDefaultItems(new ConfigDetailedItem(""+moduleInfo.getMid(), moduleInfo.getMid()+"资源包版本号", moduleInfo.getVersion(),onH5VersionItemClickedListener));
            }
        }
    }

    private void addOnlineInfo(){
        // The value is read under the key "IS_ONLINE_FOR_H5", while the row is named by its
        // display label; updateList matches on that label.
        String value = PaemConfigMgr.getConfig("IS_ONLINE_FOR_H5");
        addToDefaultItems(new ConfigDetailedItem("是否加载在线H5资源", value, onOnlineItemClickedListener));
    }

    private void addEnvInfo(){
        String env = PaemConfigMgr.getSsEnv();
        addToDefaultItems(new ConfigDetailedItem("SS_ENV", env, onEnvItemClickedListener));

        env = PaemConfigMgr.getPafEnv();
        addToDefaultItems(new ConfigDetailedItem("PAF_ENV", env, onEnvItemClickedListener));
    }

    private void addToDefaultItems(ConfigDetailedItem item){
        defaultItems.add(item);
    }

    public void showSingleChoiceItems(String title, CharSequence[] items, int checkedItem,
                                      final DialogInterface.OnClickListener listener) {

        // Each dialog starts with no tapped option, even when checkedItem preselects one.
        selectedItemIndex = DEFAULT_SELECTED_INDEX;
        Dialog dialog = new AlertDialog.Builder(this).setTitle(title)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Example: the dialog opens with option 1 checked and the user presses
                        // confirm without tapping; selectedItemIndex is still -1, so the listener
                        // is not called and nothing changes.
                        if (DEFAULT_SELECTED_INDEX == selectedItemIndex) {
                            return;
                        }

                        if (null != listener) {
                            // The listener gets the tapped option index, not the positive button's
                            // which value.
                            listener.onClick(dialog, selectedItemIndex);
                        }
                    }
                })
                .setSingleChoiceItems(items, checkedItem, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        selectedItemIndex = which;
                    }
                }).setNegativeButton("取消", null).create();
        dialog.show();
    }

    private void updateList(String name , String value){
        // An empty or null name changes nothing and does not refresh the list.
        if(TextUtils.isEmpty(name))
            return;

        // Every row whose name matches is updated, not just the first one.
        for(ConfigDetailedItem item: defaultItems){
            if(name.equals(item.getName())) {
                item.setValue(value);
            }
        }
        // The adapter holds the same item objects, so a refresh shows the new values.
        adapter.notifyDataSetChanged();
    }

    private int getIndexInArray(String[] envs,String env) {
        // Returns the first matching index, or -1 for a null input or no match; as the dialog's
        // checkedItem, -1 leaves every option unchecked.
        if (envs == null || env == null) return -1;

        for (int i = 0; i < envs.length; i++) {
            if (env.equals(envs[i])) return i;
        }

        return -1;
    }

    @Override
    public void onBackPressed() {
        // Back behaves exactly like the default.
        super.onBackPressed();
    }

}
