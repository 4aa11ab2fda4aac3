/*
 * Holds the list's footer row and shows one of two states at a time: the content container with
 * the tip hidden, or the tip text with the container hidden.
 */
package com.calbedor.ivideo.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calbedor.common.player.R;

public class ImmersiveFooterHolder extends RecyclerView.ViewHolder {

    private RelativeLayout mFooterContentLayout;

    private TextView mFooterTipText;

    /**
     * Both views are looked up once here, so the item view must contain the footer_container and
     * footer_tip_text ids, or the show methods hit a null view.
     */
    public ImmersiveFooterHolder(@NonNull View itemView) {
        super(itemView);
        mFooterContentLayout = itemView.findViewById(R.id.footer_container);
        mFooterTipText = itemView.findViewById(R.id.footer_tip_text);
    }

    //显示内容布局
    public void showFooterView() {
        mFooterTipText.setVisibility(View.GONE);
        mFooterContentLayout.setVisibility(View.VISIBLE);
    }

    //显示提示文案
    public void showFooterTip(String tips) {
        mFooterContentLayout.setVisibility(View.GONE);
        mFooterTipText.setVisibility(View.VISIBLE);
        mFooterTipText.setText(tips);
    }
}
