/*
 * Caches one subscription message row: its container, a type-name text and a message text.
 */
package com.calbedor.ahai.view;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calbedor.ahai.R;

public class AISubscribeItemView {
    public LinearLayout itemView;
    public TextView mAiSubscribeMessageTypename;
    public TextView mAiSubscribeMessageText;

    /**
     * view may be the row itself or any ancestor, since findViewById also matches the view it is
     * called on.
     */
    public AISubscribeItemView(View view) {
        itemView = (LinearLayout) view.findViewById(R.id.itemView);
        mAiSubscribeMessageTypename = (TextView) view.findViewById(R.id.ai_subscribe_message_typename);
        mAiSubscribeMessageText = (TextView) view.findViewById(R.id.ai_subscribe_message_text);
    }

}
