/*
 * Dialog that drops from the top of the screen at full width and shows a caller-supplied view
 * inside an inflated container. The constructor inflates the layout, so setCustomeView works
 * before the dialog is shown. onCreate goes through PvTracer's around advice. It packs the dialog,
 * bundle and join point into a TopSheetDialogOnCreateClosure, whose run calls onCreateAroundBody0
 * to do the real creation. While shown, the dialog is registered for skin change notices.
 */
package com.calbedor.mainlib.common.view;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.calbedor.commonlib.view.alert.AHNightModeDialog;
import com.calbedor.mainlib.R;
import com.calbedor.mainlib.common.skin.ISkinUIObserver;
import com.calbedor.mainlib.common.util.ResUtil;
import com.calbedor.mainlib.core.AHBaseApplication;
import com.calbedor.statistics.pv.aspectj.PvTracer;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class TopSheetDialog extends AHNightModeDialog implements ISkinUIObserver {

    /**
     * Built once in the static initializer and reused by every onCreate call to make that call's
     * join point.
     */
    private static JoinPoint.StaticPart onCreateStaticPart = null;

    private View vTopSheetView;
    private LinearLayout vCustomContainer;

    static {
        initJoinPoints();
    }

    private static void initJoinPoints() {
        Factory factory = new Factory("TopSheetDialog.java", TopSheetDialog.class);
        onCreateStaticPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("4", "onCreate", "com.calbedor.mainlib.common.view.TopSheetDialog",
                        "android.os.Bundle", "savedInstanceState", "", "void"), 36);
    }

    public TopSheetDialog(Context context) {
        super(context, R.style.ahlib_style_bottomsheet);
        initView(context);
    }

    /**
     * Static, so it reaches Dialog.onCreate through superOnCreate. Content view and window
     * attributes are applied after super.onCreate, and only if the advice proceeds through the
     * closure.
     */
    static final void onCreateAroundBody0(TopSheetDialog dialog, Bundle savedInstanceState, JoinPoint point) {
        dialog.superOnCreate(savedInstanceState);
        dialog.setContentView(dialog.vTopSheetView);
        dialog.invalidateCustomWindowAttributes();
    }

    /**
     * onCreate runs through the page-view tracer's around advice
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            JoinPoint point = Factory.makeJP(onCreateStaticPart, this, this, savedInstanceState);
            PvTracer tracer = PvTracer.aspectOf();
            Object[] state = {this, savedInstanceState, point};
            // Creation happens only when the tracer's advice proceeds, which calls the closure's
            // run with the packed state.
            tracer.Pointcut_onCreate(new TopSheetDialogOnCreateClosure(state).linkClosureAndJoinPoint(69648));
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * 使自定义的dialog展示方向生效
     */
    public void invalidateCustomWindowAttributes() {
        Window window = this.getWindow();
        window.setWindowAnimations(R.style.ahlib_style_topsheet_anim);
        window.setGravity(Gravity.TOP);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);
    }

    @Override
    public void show() {
        super.show();
        // Registered here and removed in dismiss, so skin notices are tied to the time the dialog
        // is shown.
        AHBaseApplication.getInstance().getAtSkinObserable().registered(TopSheetDialog.this);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        AHBaseApplication.getInstance().getAtSkinObserable().unregistered(TopSheetDialog.this);
    }

    private void initView(Context context) {
        vTopSheetView = LayoutInflater.from(context).inflate(R.layout.ahlib_top_sheet_dialog, null);
        vCustomContainer = (LinearLayout) vTopSheetView
                .findViewById(R.id.ahlib_top_sheet_custom_container);
    }

    /**
     * 设置自定义的view到容器中
     */
    public void setCustomeView(View customeView) {
        if (vCustomContainer != null) {
            vCustomContainer.removeAllViews();
            if (customeView != null) {
                LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                vCustomContainer.addView(customeView, param);
            }
        }
    }

    @Override
    public void onSkinChanged() {
        // The skin is reapplied only when night mode is off.
        boolean isNightMode = ResUtil.isNightMode();
        if (!isNightMode) {
            skinChange();
        }
    }

    /**
     * Lets a checked Throwable escape without a throws clause: the cast to T is erased, and the
     * RuntimeException return type lets callers write throw rethrow(...).
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private void superOnCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
