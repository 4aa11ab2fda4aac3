/*
 * Base activity that keeps at most one loading dialog open at a time. Showing a dialog first
 * closes any earlier one. The dialog can be cancelled with the back key only when a cancel
 * listener is given.
 */
package com.pingan.mini.pgmini.base;

import android.app.Activity;
import android.content.DialogInterface;

import com.pingan.mini.pgmini.widget.LoadingDialog;

public class BaseActivity extends Activity {
    /**
     * Reference to the dialog now on screen, or null when none is shown; it is cleared on dismiss
     * so that a later show always builds a fresh dialog.
     */
    private LoadingDialog loadingDialog;


    /**
     * 关闭正在显示的加载弹框
     */
    protected final void dismissLoadingDialog(){
        if(loadingDialog!=null) {
            loadingDialog.dismiss();
            // Clearing the reference makes a second dismiss call do nothing.
            loadingDialog = null;
        }
    }

    /**
     * 显示加载弹框,不可取消
     */
    protected final void showLoadingDialog(){
        showLoadingDialog(null,null);
    }

    /**
     * 显示加载弹框
     * @param text 顶部提示文字,可为null
     * @param cancelListener 返回键事件监听,可为null(不可取消)
     */
    protected final void showLoadingDialog(String text, DialogInterface.OnCancelListener cancelListener){
        // Closes any dialog still showing, so repeated calls never stack dialogs or lose the
        // reference to an earlier one.
        dismissLoadingDialog();
        loadingDialog = new LoadingDialog(this);
        loadingDialog.setCancelable(cancelListener!=null);//当有返回事件监听时才可取消
        loadingDialog.setOnCancelListener(cancelListener);//设置事件监听
        loadingDialog.setText(text);//设置顶部提示文字
        loadingDialog.show();

    }

}
