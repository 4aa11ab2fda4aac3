/*
 * Wraps AHVideoView with named calls for card code: play, resume, pause and stop delegate to the
 * inherited player methods, and the two setThumbPic overloads set the thumbnail from a drawable or
 * from a URL.
 */
package com.calbedor.mainlib.business.cardbox.nonoperate.video;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.calbedor.videoplayer.widget.videoplayer.AHVideoView;

public class CardVideoView extends AHVideoView {



    public CardVideoView(Context context){
        super(context);
    }

    public CardVideoView(Context context, AttributeSet attrs){
        super(context, attrs);
    }

    public CardVideoView(Context context, AttributeSet attrs, int defStyleAttr){
        super(context, attrs, defStyleAttr);
    }

    public void startPlayVideo(){
        this.startToPlayNoWifi();
    }

    public void resumePlayVideo(){
        this.resume();
    }

    public void pausePlayVideo(){
        this.pause();
    }

    public void stopPlayVideo(){
        this.stop();
    }

    public void setThumbPic(Drawable drawable){
        thumbImageView.setImageDrawable(drawable);
    }

    public void setThumbPic(String url){
        super.setThumbImageUrl(url);
    }

    /**
     * Same call as startPlayVideo; both begin playback through startToPlayNoWifi.
     */
    public void startPlayWithMobileNet(){
        this.startToPlayNoWifi();
    }
}
