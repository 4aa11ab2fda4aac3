/*
 * Supplies rows for the music list from the list object the caller passes in. The adapter keeps
 * that reference, so the caller's additions appear after notifyDataSetChanged. Each row is an
 * inflated item_music layout whose MusicPlayView is bound to the Music at its position. Recycled
 * rows reuse the holder stored in the view tag, which BGMListFragment also reads on item clicks.
 */
package com.calbedor.video.bgm;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.calbedor.video.R;
import com.calbedor.video.bgm.view.MusicPlayView;

import java.util.List;

/**
 * 背景音乐列表adapter
 *
 * package:com.calbedor.video.bgm
 *
 */
public class BGMediaListAdapter extends BaseAdapter {

    private List<Music> mMusics;
    private Context mContext;

    public BGMediaListAdapter(Context context, List<Music> musics) {
        mMusics = musics;
        mContext = context;

    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list view shows no rows.
        return mMusics != null ? mMusics.size() : 0;
    }

    @Override
    public Music getItem(int position) {
        return mMusics != null ? mMusics.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        BGMListViewHolder viewHolder;
        if (null == convertView) {
            viewHolder = new BGMListViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_music, null);
            viewHolder.mMusicPlayView = (MusicPlayView) convertView.findViewById(R.id.music_play_view);

            convertView.setTag(viewHolder);

        }else {
            viewHolder = (BGMListViewHolder) convertView.getTag();
        }
        final Music music = getItem(position);
        viewHolder.mMusicPlayView.setMusicMediaInfo(music);
        return convertView;
    }

    /**
     * Public so the fragment's click handler can cast the row tag to it and reach the play view.
     */
    public static class BGMListViewHolder{
        public MusicPlayView mMusicPlayView;
    }

}
