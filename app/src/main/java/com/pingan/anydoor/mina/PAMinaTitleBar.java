/*
 * Extends the SDK's navigation bar with a host-managed "more" menu. Construction obtains the
 * dialog from PAMiniMainTitleMoreDialog.getInstance and binds it to an adapter over a menu list
 * that addImageMenu and updateMoreMenus change. Tapping a menu bean passes it to the registered
 * OnMenuClickListener and closes the dialog. showMoreDialog opens the dialog and posts an event on
 * the mini-program EventBus, and setTitle keeps the last title for getMinaTitle.
 */
package com.pingan.anydoor.mina;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;

import com.pingan.mini.library.event.EventBus;
import com.pingan.anydoor.library.event.eventbus.PluginBusEvent;
import com.pingan.anydoor.sdk.PAAnydoorInternal;
import com.pingan.mini.pgmini.widget.PAMiniMainTitleMoreDialog;
import com.pingan.mini.pgmini.widget.PAMiniNavigationBar;

import java.util.ArrayList;
import java.util.List;

public class PAMinaTitleBar extends PAMiniNavigationBar {

    /**
     * Comes from getInstance rather than a constructor, and initViews sets its title, subtitle,
     * adapter and listeners each time a bar is built.
     */
    private PAMiniMainTitleMoreDialog mMoreDialog;
    /**
     * Backs the adapter; after a change notifyDataSetChanged must be called for the dialog to show
     * it.
     */
    private List<PAMinaTitleMenuBean> moreDialogMenus;
    private PAMinaTitleMoreMenuAdapter moreDialogMenusAdapter;
    private OnMenuClickListener menuClickListener;
    /**
     * Changed only by setTitle, so it holds whatever was last passed there, null included.
     */
    private String mCurTitle = "";

    public void setOnMenuClickListener(OnMenuClickListener menuClickListener) {
        this.menuClickListener = menuClickListener;
    }

    public PAMinaTitleBar(Context context) {
        this(context, null);
    }

    public PAMinaTitleBar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    /**
     * Falls back to an empty string when the host info is not set yet.
     */
    public String getHostAppId(){
        return PAAnydoorInternal.getInstance().getAnydoorInfo() != null
                ? PAAnydoorInternal.getInstance().getAnydoorInfo().appId
                : "";
    }

    private void initViews(Context context){

        mMoreDialog = PAMiniMainTitleMoreDialog.getInstance(context, isGJGStyle());
        mMoreDialog.setTitle("");
        mMoreDialog.setSubTitle("");
        mMoreDialog.setCloseOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mMoreDialog.dismiss();
            }
        });

        moreDialogMenus = new ArrayList<>();
        moreDialogMenusAdapter = new PAMinaTitleMoreMenuAdapter(moreDialogMenus);
        mMoreDialog.setAdapter(moreDialogMenusAdapter);
        mMoreDialog.setMenuOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The item is read from the dialog's adapter, and only PAMinaTitleMenuBean items
                // notify the listener and dismiss the dialog; any other item leaves it open.
                Adapter adapter = parent.getAdapter();
                if(adapter != null) {
                    Object object = adapter.getItem(position);
                    if (object instanceof PAMinaTitleMenuBean) {

                        PAMinaTitleMenuBean menuBean = (PAMinaTitleMenuBean) object;

                        if (menuClickListener != null) {
                            menuClickListener.onClick(menuBean);
                        }

                        mMoreDialog.dismiss();
                    }
                }
            }
        });
    }

    public void setMoreDialogTitle(String title, String subTitle) {
        mMoreDialog.setTitle(title == null ? "" : title);
        mMoreDialog.setSubTitle(subTitle == null ? "" : subTitle);
    }

    /**
     * Ignores null and any bean already in the list by equals; adding the same bean twice leaves
     * one entry.
     */
    public void addImageMenu(PAMinaTitleMenuBean paMinaTitleMenuBean) {
        if (paMinaTitleMenuBean == null) {
            return;
        }

        if (moreDialogMenus == null) {
            moreDialogMenus = new ArrayList<>();
        } else {
            if (moreDialogMenus.contains(paMinaTitleMenuBean)) {
                return;
            }
        }

        moreDialogMenus.add(paMinaTitleMenuBean);
        if (moreDialogMenusAdapter != null) {
            moreDialogMenusAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Clears and refills the same list instance that was handed to the adapter; a null or empty
     * menuList leaves the current menus as they are rather than clearing them.
     */
    public void updateMoreMenus(List<PAMinaTitleMenuBean> menuList) {
        if (menuList != null && !menuList.isEmpty()) {

            if(moreDialogMenus == null){
                moreDialogMenus = new ArrayList<>();
            }else{
                moreDialogMenus.clear();
            }

            moreDialogMenus.addAll(menuList);
            if(moreDialogMenusAdapter != null){
                moreDialogMenusAdapter.notifyDataSetChanged();
            }
        }
    }


    @Override
    public void setTitle(String title){
        // The parent applies the title first, then it is kept for getMinaTitle.
        super.setTitle(title);
        mCurTitle = title;
    }

    public String getMinaTitle(){
        return mCurTitle;
    }


    /**
     * Each call shows the dialog and then posts one bus event.
     */
    public void showMoreDialog(){
        if(mMoreDialog == null){
            return;
        }
        mMoreDialog.show();
        EventBus.getDefault().post(new PluginBusEvent(60, null));
    }





    /**
     * Receives the tapped bean before the dialog is dismissed.
     */
    public interface OnMenuClickListener{
        void onClick(PAMinaTitleMenuBean menuBean);
    }


}
