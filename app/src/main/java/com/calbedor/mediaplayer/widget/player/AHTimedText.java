package com.calbedor.mediaplayer.widget.player;

/**
 * A subtitle text the player shows at a time of the video.
 */
public class AHTimedText {

    private final String mText;

    public AHTimedText(String text) {
        mText = text;
    }

    @Override
    public String toString() {
        return String.valueOf(mText);
    }
}
