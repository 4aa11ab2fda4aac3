/*
 * Binds each received red packet entry to a row from adapter_red_packet_user_item. Each row shows
 * a round avatar, the nickname, the receive time, and the amount followed by 元.
 */
package com.calbedor.gcbcommon.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.calbedor.commonlib.view.imageview.AHDisplayOptions;
import com.calbedor.commonlib.view.imageview.AHPictureView;
import com.calbedor.commonlib.view.imageview.AHRoundingParams;
import com.calbedor.gcbcommon.R;
import com.calbedor.gcbcommon.bean.RedPacketInfoResponseBean;

import java.util.List;

/**
 * 红包
 */
public class RedPacketInfoAdapter
    extends BaseRecyclerViewAdapter<RedPacketInfoResponseBean.Result.ReceiveListItem> {

    private Context context;
    private AHDisplayOptions options;

    /**
     * The raw List is passed to the base class unchecked. Its elements must be ReceiveListItem, or
     * bindData fails with a cast error.
     */
    public RedPacketInfoAdapter(Context context,
        List datas) {
        super(context, datas);
        this.context = context;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.adapter_red_packet_user_item;
    }

    @Override
    protected void bindData(BaseViewHolder holder, RedPacketInfoResponseBean.Result.ReceiveListItem model,
        int position) {
        AHPictureView getterImg = holder.getView(R.id.ah_getter_img);
        // Display options are built again on every bind. They give a circular crop and use the
        // default avatar as the image shown when loading fails.
        options = AHDisplayOptions.newInstance(context.getResources());
        options.setRoundingParams(AHRoundingParams.asCircle());
        options.setFailureImage(R.drawable.user_avatar_default);
        getterImg.setDisplayOptions(options);

        TextView getterName = holder.getView(R.id.tv_getter_name);
        TextView getter_time = holder.getView(R.id.tv_getter_time);
        TextView getter_amount = holder.getView(R.id.tv_getter_amount);
        String img = model.headimage;
        // A null or empty headimage shows the default avatar directly instead of loading a URL.
        if (TextUtils.isEmpty(img)) {
            getterImg.setImageResource(R.drawable.user_avatar_default);
        } else {
            getterImg.setPictureUrl(img);
        }
        getterName.setText(model.nickname);
        getter_time.setText(model.receivetime);
        // The amount is joined with 元 by string concatenation. For example, a receiveamount of 5.2
        // shows as 5.2元.
        getter_amount.setText(model.receiveamount + "元");
        // Only position 0 sets view_top visible. Other rows hide that view.
        if (position == 0) {
            holder.getView(R.id.view_top).setVisibility(View.VISIBLE);
        } else {
            holder.getView(R.id.view_top).setVisibility(View.GONE);
        }
    }
}
