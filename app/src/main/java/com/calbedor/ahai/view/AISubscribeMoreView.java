/*
 * Caches the container and the single 'more' text of a subscription list entry, looked up once
 * under the given root view.
 */
package com.calbedor.ahai.view;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calbedor.ahai.R;

public class AISubscribeMoreView {

    public LinearLayout itemView;
    public TextView mAiSubscribeMessageMore;

    public AISubscribeMoreView(View view) {
        itemView = (LinearLayout) view.findViewById(R.id.itemView);
        mAiSubscribeMessageMore = (TextView) view.findViewById(R.id.ai_subscribe_message_more);
    }

}
