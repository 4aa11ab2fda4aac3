/*
 * Shows the shake-triggered assistant popup as a dialog with a use button, a close icon and four
 * equal-width tags. The host supplies a GoToAssistantClickListener, which receives both button
 * taps and can stop the close icon's default dismissal by returning true. The host can also supply
 * a LifeCycle callback, which is told when the fragment is destroyed. Both are optional: with
 * neither set, the use button does nothing and the close icon just dismisses.
 */
package com.miravex.autohome.business.popup.view;

import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calbedor.commontools.android.ScreenUtils;
import com.miravex.autohome.R;

public class AutoAssistantShakeDialogFragment extends DialogFragment implements View.OnClickListener {
    private ImageView ivClose;
    private Button mImmediateUseButton;
    /**
     * Optional hook called from onDestroy; while null, destruction is not reported to anyone.
     */
    private LifeCycle mLifeCycle;
    /**
     * Optional; while null, the use button has no effect and the close icon always dismisses.
     */
    private GoToAssistantClickListener mGoToAssistantClickListener;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Inflated with a null parent because the view becomes the dialog's own content view
        // rather than a child of the activity's layout.
        View rootView = getActivity().getLayoutInflater().inflate(R.layout.dialog_assistant_shake, null);
        initView(rootView);
        Dialog dialog = new Dialog(getActivity(), R.style.shake_dialog);
        dialog.setContentView(rootView);
        // Taps outside the dialog are ignored, so closing goes through the close icon, which
        // consults the listener first.
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    private void initView(View rootView) {
        mImmediateUseButton = (Button) rootView.findViewById(R.id.bt_immediate_use);
        mImmediateUseButton.setOnClickListener(this);
        ivClose = ((ImageView) rootView.findViewById(R.id.iv_close));
        ivClose.setOnClickListener(this);

        TextView tagView4 = (TextView) rootView.findViewById(R.id.tv_tag4);
        View tagView1 = rootView.findViewById(R.id.tv_tag1);
        View tagView2 = rootView.findViewById(R.id.tv_tag2);
        View tagView3 = rootView.findViewById(R.id.tv_tag3);

        // UNSPECIFIED specs let tagView4 report its natural width with no parent limit; the size
        // argument of 0 is ignored in this mode.
        int wMeasurespc = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int hMeasurespc = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        tagView4.measure(wMeasurespc, hMeasurespc);
        // Every tag takes tagView4's natural width plus 10dp in pixels, so all four line up at the
        // same width; for example, a measured 120px with 10dp converting to 20px gives 140px.
        int tag1Width = tagView4.getMeasuredWidth() + ScreenUtils.dpToPxInt(getActivity(), 10);
        LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(tag1Width, LinearLayout.LayoutParams.WRAP_CONTENT);
        // One LayoutParams object is shared by all four tags, so a later change to it affects
        // every tag; margins are 5dp on the left and right only.
        linearParams.setMargins(ScreenUtils.dpToPxInt(getActivity(), 5), 0, ScreenUtils.dpToPxInt(getActivity(), 5), 0);
        tagView1.setLayoutParams(linearParams);
        tagView2.setLayoutParams(linearParams);
        tagView3.setLayoutParams(linearParams);
        tagView4.setLayoutParams(linearParams);
        // Each tag gets the same padding: 2dp left and right, 4dp top and bottom.
        tagView1.setPadding(
                ScreenUtils.dpToPxInt(getActivity(), 2),
                ScreenUtils.dpToPxInt(getActivity(), 4),
                ScreenUtils.dpToPxInt(getActivity(), 2),
                ScreenUtils.dpToPxInt(getActivity(), 4)
        );
        tagView2.setPadding(
                ScreenUtils.dpToPxInt(getActivity(), 2),
                ScreenUtils.dpToPxInt(getActivity(), 4),
                ScreenUtils.dpToPxInt(getActivity(), 2),
                ScreenUtils.dpToPxInt(getActivity(), 4)
        );
        tagView3.setPadding(
                ScreenUtils.dpToPxInt(getActivity(), 2),
                ScreenUtils.dpToPxInt(getActivity(), 4),
                ScreenUtils.dpToPxInt(getActivity(), 2),
                ScreenUtils.dpToPxInt(getActivity(), 4)
        );
        tagView4.setPadding(
                ScreenUtils.dpToPxInt(getActivity(), 2),
                ScreenUtils.dpToPxInt(getActivity(), 4),
                ScreenUtils.dpToPxInt(getActivity(), 2),
                ScreenUtils.dpToPxInt(getActivity(), 4)
        );

    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // The use button only notifies the listener; dismissing the dialog is left to the
        // listener.
        if (id == R.id.bt_immediate_use) {
            if (mGoToAssistantClickListener != null) {
                mGoToAssistantClickListener.onClick();
            }
        } else if (id == R.id.iv_close) {
            // A listener that returns true consumes the close tap and leaves the dialog in place;
            // a false result, or no listener, falls through to dismiss.
            if (mGoToAssistantClickListener != null && mGoToAssistantClickListener.onCloseClick()) {
                return;
            }
            dismiss();
        }
    }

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
        mLifeCycle = lifeCycle;
    }

    public interface LifeCycle {
        void onDestroy();
    }

    public GoToAssistantClickListener getGoToAssistantClickListener() {
        return mGoToAssistantClickListener;
    }

    public void setGoToAssistantClickListener(GoToAssistantClickListener goToAssistantClickListener) {
        mGoToAssistantClickListener = goToAssistantClickListener;
    }

    /**
     * onClick handles the use button; onCloseClick returns true to cancel the close icon's default
     * dismiss.
     */
    public interface GoToAssistantClickListener {
        void onClick();

        boolean onCloseClick();
    }

}
