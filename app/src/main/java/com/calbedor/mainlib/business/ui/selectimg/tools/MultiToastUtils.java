/*
 * Shows a short toast in the middle of the screen, built from a custom layout and the application
 * context, and does nothing when that context is not yet available.
 */
package com.calbedor.mainlib.business.ui.selectimg.tools;

import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.calbedor.mainlib.R;
import com.calbedor.mainlib.core.AHBaseApplication;

public class MultiToastUtils {

    public static void showShort(String msg){
        // Returns early so that inflating the layout and creating the Toast never receive a null
        // context.
        if (AHBaseApplication.getContext() == null){
            return;
        }

        View toastRoot = LayoutInflater.from(AHBaseApplication.getContext()).inflate(R.layout.ahlib_toast_view, null);
        TextView message = (TextView) toastRoot.findViewById(R.id.text);
        message.setText(msg);
        Toast toast = new Toast(AHBaseApplication.getContext());
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);//设置Toast居中
        toast.setView(toastRoot);
        toast.show();
    }
}
