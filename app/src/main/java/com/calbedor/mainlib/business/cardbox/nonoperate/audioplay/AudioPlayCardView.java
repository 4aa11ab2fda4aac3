/*
 * Card view for an audio item whose holder ties a play button to the shared AudioPlayerController
 * singleton. The card fills its body and footer from layouts and keeps one AudioPlayCardViewHolder
 * in its view tag. The holder's setAudioId restores the button's selected state from the
 * controller's audioTags map, which links each media id to the button showing it. On click, the
 * holder installs itself as the controller's only listener before pausing or starting playback.
 * Playback events then update buttons through audioTags and are passed on to an optional
 * AudioPlayStateListener.
 */
package com.calbedor.mainlib.business.cardbox.nonoperate.audioplay;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.calbedor.mainlib.R;
import com.calbedor.mainlib.business.cardbox.nonoperate.BaseCardView;
import com.calbedor.mainlib.business.cardbox.nonoperate.BaseCardViewHolder;
import com.calbedor.mainlib.business.cardbox.nonoperate.ICardViewHolder;
import com.calbedor.mainlib.business.cardbox.nonoperate.videoplay.VideoUIStateObserable;
import com.calbedor.mainlib.business.cardbox.nonoperate.videoplay.VideoUIStateObserver;
import com.calbedor.mainlib.business.cardbox.nonoperate.view.AHTextView;
import com.calbedor.mainlib.business.cardbox.nonoperate.view.EqualRatioImageView;
import com.calbedor.mainlib.common.util.LogUtil;
import com.calbedor.mainlib.core.AHBaseApplication;

import java.util.Map;

public class AudioPlayCardView extends BaseCardView implements ICardViewHolder<AudioPlayCardView.AudioPlayCardViewHolder> {

    /**
     * 在代码中初始化时使用
     *
     * @param context
     */
    public AudioPlayCardView(Context context) {
        super(context);
    }

    /**
     * 在xml中声明时使用
     *
     * @param context
     * @param attrs
     */
    public AudioPlayCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 在xml中声明同时有style配置时使用
     *
     * @param context
     * @param attrs
     * @param defStyle
     */
    public AudioPlayCardView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * This card adds nothing to the header container.
     */
    @Override
    public void initHeaderView(ViewGroup headerView) {
    }

    @Override
    public void initBodyView(ViewGroup contentView) {
        // The non-null root makes the inflated views attach to contentView, so the holder's
        // findViewById calls on the card can reach them.
        View.inflate(getContext(), R.layout.ahlib_card_audio_content_layout, contentView);
    }

    @Override
    public void initFooterView(ViewGroup footerView) {
        LayoutInflater.from(getContext()).inflate(R.layout.ahlib_common_footer, footerView);
    }

    @Override
    public AudioPlayCardViewHolder getViewHolder() {
        // The holder is stored in the view tag so repeated binds reuse one holder and its
        // looked-up views. Only the first call creates and stores it.
        AudioPlayCardViewHolder holder = (AudioPlayCardViewHolder) getTag();
        if (holder == null) {
            holder = new AudioPlayCardViewHolder(this);
            setTag(holder);
        }
        return holder;

    }

    public static class AudioPlayCardViewHolder extends BaseCardViewHolder {
        private static String TAG = "AudioPlayCardViewHolder ";
        protected AHTextView title; //标题
        protected AHTextView intro; //简介
        private TextView tvPlayTime; //播放时长
        private ImageView imgPlay;  //播放按钮
        private EqualRatioImageView imgContent;  //内容图片
        private TextView tvContent;  //内容

        /**
         * Every holder gets the same controller instance, so they all share one MediaPlayer and
         * one listener slot.
         */
        private AudioPlayerController audioController = AudioPlayerController.getInstance(AHBaseApplication.getContext());
        private Map<String, View> mAudioTags;

        public EqualRatioImageView getImgContent() {
            return imgContent;
        }

        public TextView getTvPlayTime() {
            return tvPlayTime;
        }

        @Override
        public AHTextView getTitle() {
            showView(title);
            return title;
        }

        public AHTextView getIntro() {
            showView(intro);
            return intro;
        }

        public AudioPlayCardViewHolder(View v) {
            super(v);
            title = (AHTextView) v.findViewById(R.id.tv_cardbox_articletitle);
            intro = (AHTextView) v.findViewById(R.id.tv_cardbox_articleintro);
            imgPlay = (ImageView) v.findViewById(R.id.platform_card_audio_play);
            tvPlayTime = (TextView) v.findViewById(R.id.platform_card_audio_time);
            imgContent = (EqualRatioImageView) v.findViewById(R.id.platform_card_img);
            // This is a reference to the controller's map, not a copy, so changes made by any
            // holder, or by release() on the controller, are seen here.
            mAudioTags = audioController.audioTags;
        }

        public void setAudioId(final String audioId) {
            // Sets the button state when a recycled holder is bound to a new id: it is selected
            // only if the shared map currently has an entry for this id.
            if (mAudioTags != null && mAudioTags.containsKey(audioId)) {
                imgPlay.setSelected(true);
            } else {
                imgPlay.setSelected(false);
            }
            imgPlay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each click replaces the controller's single listener with one tied to this
                    // holder's imgPlay, so only the most recently clicked card receives later
                    // events. Other cards' buttons change only through the views stored in
                    // mAudioTags.
                    audioController.setAudioPlayerListener(new AudioPlayerController.AudioPlayerListener() {

                        @Override
                        public void onPrepared(String mediaId) {

                        }

                        @Override
                        public void onCompletion(String mediaId) {
                            // Completion, pause and stop clear the button stored for that id,
                            // which may belong to another card. They then drop the entry, so a
                            // later setAudioId for that id shows it unselected.
                            if (mAudioTags.containsKey(mediaId)) {
                                mAudioTags.get(mediaId).setSelected(false);
                                mAudioTags.remove(mediaId);
                                if (audioPlayStateListener != null) {
                                    audioPlayStateListener.onCompletion(mediaId);
                                }
                                LogUtil.d(TAG, "onCompletion");
                            }
                        }

                        @Override
                        public boolean onError(String mediaId, String errorMsg) {
                            // On error, this card's own button is unselected even when the id has
                            // no entry in the map.
                            imgPlay.setSelected(false);
                            LogUtil.d(TAG, "onError---" + errorMsg);
                            if (mAudioTags.containsKey(mediaId)) {
                                mAudioTags.get(mediaId).setSelected(false);
                                mAudioTags.remove(mediaId);
                                LogUtil.d(TAG, "onError");
                            }
                            return false;
                        }

                        @Override
                        public void onBufferingUpdate(String mediaId, int percent) {

                        }

                        @Override
                        public void onPause(String mediaId) {
                            if (mAudioTags.containsKey(mediaId)) {
                                mAudioTags.get(mediaId).setSelected(false);
                                mAudioTags.remove(mediaId);
                                if (audioPlayStateListener != null) {
                                    audioPlayStateListener.onPause(mediaId);
                                }
                                LogUtil.d(TAG, "onPause");
                            }
                        }

                        @Override
                        public void onResume(String mediaId) {
                            LogUtil.d(TAG, "onResume");
                            // Only an id already in the map is marked again, and its entry is
                            // pointed at this card's button, replacing whatever view was stored.
                            if (mAudioTags.containsKey(mediaId)) {
                                mAudioTags.get(mediaId).setSelected(true);
                                mAudioTags.put(mediaId, imgPlay);
                                if (audioPlayStateListener != null) {
                                    audioPlayStateListener.onResume(mediaId);
                                }
                            }
                        }

                        @Override
                        public void onPlay(String mediaId) {
                            imgPlay.setSelected(true);
                            // Adds or overwrites the id's entry with this card's button, which is
                            // the view the later pause, stop and completion callbacks look up.
                            mAudioTags.put(mediaId, imgPlay);
                            if (audioPlayStateListener != null) {
                                audioPlayStateListener.onPlay(mediaId);
                            }
                            LogUtil.d(TAG, "onPlay");
                        }

                        @Override
                        public void onStop(String mediaId) {
                            LogUtil.d(TAG, "onStop(mediaId)" + mediaId);
                            if (mAudioTags.containsKey(mediaId)) {
                                mAudioTags.get(mediaId).setSelected(false);
                                mAudioTags.remove(mediaId);
                                if (audioPlayStateListener != null) {
                                    audioPlayStateListener.onStop(mediaId);
                                }
                                LogUtil.d(TAG, "onStop");
                            } else {
                                // When the id has no entry, this card's button is cleared directly
                                // so it does not stay selected.
                                imgPlay.setSelected(false);
                            }
                        }

                        @Override
                        public void onCancel(String mediaId) {
                            LogUtil.d(TAG, "onCancel(mediaId)" + "--------" + mediaId);
                            if (mAudioTags.containsKey(mediaId)) {
                                mAudioTags.get(mediaId).setSelected(false);
                                mAudioTags.remove(mediaId);
                                LogUtil.d(TAG, "onCancel");
                            } else {
                                imgPlay.setSelected(false);
                            }
                            // Unlike the other events, cancel is passed on whether or not the id
                            // had an entry.
                            if (audioPlayStateListener != null) {
                                audioPlayStateListener.onCancel(mediaId);
                            }
                        }
                    });

                    String videoId = audioId;
                    // A selected button makes the click pause, and pause() does nothing unless the
                    // MediaPlayer is actually playing. Otherwise the button is selected at once,
                    // before the stream address is fetched, and the id is stored so callbacks can
                    // find the button. Example: a first click on id "a" selects the button, maps
                    // "a" to it and calls playById("a"); a second click while playing pauses, and
                    // onPause removes "a" and unselects.
                    if (imgPlay.isSelected()) {
                        imgPlay.setSelected(false);
                        audioController.pause();
                    } else {
                        imgPlay.setSelected(true);
                        mAudioTags.put(videoId, imgPlay);
                        audioController.playById(videoId);
                        VideoUIStateObserable.getInstance().notifyUISateChange(VideoUIStateObserver.UIStateType.ONDESTORY);
                        stopRadio();
                    }
                }
            });
        }

        private void stopRadio() {
            // The type returned by getType is ignored; the call is made only so that the content
            // provider registered for this authority receives the request.
            String uriStartAuth = "content://com.calbedor.main.radio.data.messages/pausemessage";
            Uri uri = Uri.parse(uriStartAuth).buildUpon().build();
            AHBaseApplication.getContext().getContentResolver().getType(uri);
        }

        /**
         * Optional; with null, playback events only update buttons and are not passed on.
         */
        public void setAudioPlayStateListener(AudioPlayStateListener listener) {
            audioPlayStateListener = listener;
        }

        private AudioPlayStateListener audioPlayStateListener;

        /**
         * Mirrors the controller's callbacks except prepared and buffering updates, which the
         * holder does not pass on; onError is declared here, but the holder never calls it.
         */
        public interface AudioPlayStateListener {
            void onCompletion(String mediaId);

            boolean onError(String mediaId, String errorMsg);

            void onPause(String mediaId);

            void onResume(String mediaId);

            void onPlay(String mediaId);

            void onStop(String mediaId);

            void onCancel(String mediaId);
        }
    }
}
