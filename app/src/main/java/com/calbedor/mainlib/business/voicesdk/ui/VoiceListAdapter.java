/*
 * Backs the voice list with its own copy of the items passed to setData, binding each item to a
 * recycled row whose icon and title color follow the item's play state. Speaking rows get a
 * looping animated icon, paused rows a static frame, and other rows no icon. A tap on a row's
 * arrow is routed through the shared onClick to the listener from setPlayStateListener, and it is
 * dropped while that listener is null.
 */
package com.calbedor.mainlib.business.voicesdk.ui;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calbedor.commonlib.view.refreshableview.CustomAnimationDrawable;
import com.calbedor.mainlib.R;
import com.calbedor.mainlib.business.voicesdk.VoiceResourceManager;
import com.calbedor.mainlib.business.voicesdk.base.IVoicePlayStateListener;
import com.calbedor.mainlib.business.voicesdk.base.VoicePlayState;

import java.util.ArrayList;
import java.util.List;

public class VoiceListAdapter extends BaseAdapter implements View.OnClickListener {
    private Context mContext;
    /**
     * The adapter owns this list; setData copies elements into it, so later changes to the
     * caller's list are not shown until setData runs again, while getData hands out this same
     * list, so edits to it change the rows without a notify.
     */
    private List<VoiceResourceManager.VoiceBean> mVoiceBeans = new ArrayList<>();
    private IVoicePlayStateListener mPlayStateListener;

    public VoiceListAdapter(Context context) {
        mContext = context;
    }

    @Override
    public int getCount() {
        return mVoiceBeans.size();
    }

    @Override
    public Object getItem(int position) {
        return mVoiceBeans.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids do not follow an item when setData reorders or
        // replaces the data.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A row is inflated only when no recycled view is offered; its holder is kept in the
        // view's tag so later binds skip the findViewById lookups.
        if (null == convertView) {
            holder = new ViewHolder();
            // Inflating with a null root means the layout params declared on the item's root
            // element are not applied.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_voice_item, null, false);
            holder.itemLayout = (RelativeLayout) convertView.findViewById(R.id.item_layout);
            holder.stateIcon = (ImageView) convertView.findViewById(R.id.state_icon);
            holder.title = (TextView) convertView.findViewById(R.id.title);
            holder.arrowRightUp = (ImageView) convertView.findViewById(R.id.arrow_right_up);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        VoiceResourceManager.VoiceBean entity = mVoiceBeans.get(position);
        holder.title.setText(entity.title);
        if (entity.playState == VoicePlayState.SPEAKING) {
            // Every bind of a speaking row builds and starts a fresh drawable, which
            // setOneShot(false) makes loop.
            CustomAnimationDrawable progressAnimation = new CustomAnimationDrawable((AnimationDrawable)
                    mContext.getResources().getDrawable(R.drawable.playing_blue_progress));
            progressAnimation.setOneShot(false);
            holder.stateIcon.setImageDrawable(progressAnimation);
            progressAnimation.start();
            holder.stateIcon.setVisibility(View.VISIBLE);
            holder.title.setTextColor(mContext.getResources().getColor(R.color.color20));
        } else if (entity.playState == VoicePlayState.SPEAKPAUSE) {
            holder.stateIcon.setImageDrawable(mContext.getResources().getDrawable(R.drawable.playing_00001));
            holder.stateIcon.setVisibility(View.VISIBLE);
            holder.title.setTextColor(mContext.getResources().getColor(R.color.color20));
        } else {
            holder.stateIcon.setVisibility(View.GONE);
            holder.title.setTextColor(mContext.getResources().getColor(R.color.color09));
        }
        // The bean rides in the arrow's tag so the one shared click handler can tell which item
        // was tapped.
        holder.arrowRightUp.setTag(entity);
        holder.arrowRightUp.setOnClickListener(this);
        return convertView;
    }

    @Override
    public void onClick(View v) {
        // A click is ignored if the arrow has no bean yet or no listener has been set.
        if(null != v.getTag() && mPlayStateListener != null){
            mPlayStateListener.onItemJumpClick((VoiceResourceManager.VoiceBean) v.getTag());
        }
    }

    public static class ViewHolder {
        RelativeLayout itemLayout;
        ImageView stateIcon;
        TextView title;
        ImageView arrowRightUp;
    }

    public void setData(List<VoiceResourceManager.VoiceBean> news) {
        mVoiceBeans.clear();
        mVoiceBeans.addAll(news);
        notifyDataSetChanged();
    }
    public List<VoiceResourceManager.VoiceBean> getData() {
        return mVoiceBeans;
    }

    public void setPlayStateListener(IVoicePlayStateListener playStateListener) {
        mPlayStateListener = playStateListener;
    }
}
