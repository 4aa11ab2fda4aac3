/*
 * Binds a list of VoiceBean items to rows that show a title, a secondary text line, a divider and
 * a play-state icon. getView reuses rows through TtsViewHolder and recolours every row on every
 * call, so a recycled row never keeps the look of the item it showed before. The play state is an
 * int on the bean, compared against PlayState indexes. The currently playing item gets a looping
 * Lottie animation and a highlight colour. Items that are started, buffering, paused, stopped, or
 * finished while chosen get a static icon and the same highlight.
 */
package com.calbedor.mainlib.business.ttssdk.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.calbedor.commontools.android.LogUtils;
import com.calbedor.mainlib.R;
import com.calbedor.mainlib.business.ttssdk.VoiceBean;
import com.calbedor.mainlib.business.ttssdk.base.PlayState;
import com.calbedor.mainlib.business.ui.selectimg.adapter.ArrayListAdapter;
import com.calbedor.mainlib.utils.CheckUtil;

/**
 * TTs播放Adapter
 */
public class AHTTSListAdapter extends ArrayListAdapter<VoiceBean>{

    /**
     * Taken from the Activity in the constructor; the constructor takes an Activity because a
     * plain Context has no getLayoutInflater.
     */
    private LayoutInflater layoutInflater;
    private Context context;
    private static final String TAG = "AHTTSListAdapter";

    public AHTTSListAdapter(final Activity context) {
        super(context);
        this.context = context;
        layoutInflater = context.getLayoutInflater();
    }

    @SuppressLint("SetTextI18n")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // An empty or null list, or a null bean at this position, makes the adapter return no view
        // rather than throw.
        if (CheckUtil.isEmpty(mList)){
            return null;
        }
        VoiceBean bean = mList.get(position);
        if (bean == null) return null;
        TtsViewHolder holder = null;
        // A new row is inflated only when there is nothing to recycle; the holder is stored as the
        // view's tag, so later calls skip the findViewById lookups.
        if (convertView == null) {
            // Inflated with a null parent, so the root layout params from the XML are not applied
            // against the list.
            convertView = layoutInflater.inflate(R.layout.item_tts_list, null);
            holder = new TtsViewHolder();
            holder.tv_title = convertView.findViewById(R.id.tv_title);
            holder.tv_date = convertView.findViewById(R.id.tv_date);
            holder.v_divide = convertView.findViewById(R.id.v_divide);
            holder.lottie_tts = convertView.findViewById(R.id.lottie_tts);
            holder.lottie_tts_static = convertView.findViewById(R.id.lottie_tts_static);
            convertView.setTag(holder);
        } else {
            holder = (TtsViewHolder) convertView.getTag();
        }
        holder.tv_title.setText(bean.getTitle());
        // The secondary line shows the date only, the play count only, or "count  /  date" when
        // both are set, e.g. count "120" gives "120  /  " followed by the date. When both are
        // empty, the text is cleared so a recycled row shows nothing.
        if (TextUtils.isEmpty(bean.getPlayCount()) && !TextUtils.isEmpty(bean.getTtsDate())){
            holder.tv_date.setText(bean.getTtsDate());
        }else if (TextUtils.isEmpty(bean.getTtsDate()) && !TextUtils.isEmpty(bean.getPlayCount())){
            holder.tv_date.setText(bean.getPlayCount());
        }else if (!TextUtils.isEmpty(bean.getPlayCount()) && !TextUtils.isEmpty(bean.getTtsDate())){
            holder.tv_date.setText(bean.getPlayCount()+"  /  "+bean.getTtsDate());
        }else {
            holder.tv_date.setText("");
        }
        // Hides the divider under the last row only. For example, with 5 items, position 4 gets
        // INVISIBLE and positions 0 to 3 get VISIBLE; INVISIBLE keeps the row height unchanged.
        holder.v_divide.setVisibility(position == getCount()-1 ? View.INVISIBLE :View.VISIBLE);

        // 控制选中朗读文章的样式
        if (LogUtils.isDebug){
            LogUtils.d(TAG,"--》Pos:"+position+"-->title:"+bean.getTitle()+"--->isChoose:"+bean.isChoose()+"---->state:"+bean.getPlayState());
        }
        // PLAYING (index 3) is the only state that shows and loops the animation; the static icon
        // is hidden so only one indicator shows.
        if (bean.getPlayState() == PlayState.PLAYING.getStateIndex()){
            holder.lottie_tts_static.setVisibility(View.GONE);
            holder.lottie_tts.setVisibility(View.VISIBLE);
            holder.lottie_tts.setAnimation("tts_list_blue.json", LottieAnimationView.CacheStrategy.Weak);
            holder.lottie_tts.loop(true);
            holder.lottie_tts.playAnimation();
            holder.tv_title.setTextColor(mContext.getResources().getColor(R.color.ahlib_color_0055ff));
            holder.tv_date.setTextColor(mContext.getResources().getColor(R.color.ahlib_color_0055ff));
        }else if (bean.getPlayState() == PlayState.START.getStateIndex()
                || bean.getPlayState() == PlayState.BUFFER.getStateIndex()
                || bean.getPlayState() == PlayState.PAUSE.getStateIndex()
                || bean.getPlayState() == PlayState.STOP.getStateIndex()
                || (bean.getPlayState() == PlayState.END.getStateIndex() && bean.isChoose())
        ){
            // A finished item (END, index 6) counts as active only while it is the chosen item;
            // otherwise it falls to the plain style below.
            holder.lottie_tts_static.setVisibility(View.VISIBLE);
            holder.lottie_tts.setVisibility(View.GONE);
            // A recycled row may still be running the animation from a playing item, so it is
            // paused here as well as hidden.
            holder.lottie_tts.pauseAnimation();
            holder.tv_title.setTextColor(mContext.getResources().getColor(R.color.ahlib_color_0055ff));
            holder.tv_date.setTextColor(mContext.getResources().getColor(R.color.ahlib_color_0055ff));
        }else {
            // Covers ERROR, END on an item that is not chosen, and any index outside the PlayState
            // range: both icons are hidden and the default text colours come back.
            holder.lottie_tts.setVisibility(View.GONE);
            holder.lottie_tts_static.setVisibility(View.GONE);
            holder.tv_title.setTextColor(mContext.getResources().getColor(R.color.ahlib_color_111E36));
            holder.tv_date.setTextColor(mContext.getResources().getColor(R.color.ahlib_color_666d7f));
        }

        return convertView;
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    /**
     * There is one row layout, so every convertView handed back carries a TtsViewHolder tag and
     * the cast in getView holds.
     */
    @Override
    public int getViewTypeCount() {
        return 1;
    }

    static class TtsViewHolder {
        TextView tv_title;
        TextView tv_date;
        View v_divide;

        LottieAnimationView lottie_tts;
        ImageView lottie_tts_static;
    }
}
