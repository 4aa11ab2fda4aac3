/*
 * Holds one emoticon: its image path, made from Smiley.SMILEY_PATH, the name and ".png", and its
 * escape code. It also keeps the "name,escapeCode" string that CommEmotionView joins with '|' when
 * it saves the quick-pick list.
 */
package com.calbedor.emoj.input;

import android.util.Pair;

import com.calbedor.commontools.android.LogUtils;

public class Emotion {
    /**
     * first is the full image path and second is the escape code. Equality checks in
     * CommEmotionView compare only second.
     */
    private Pair<String, String> pair;
    private String mSmileyMapString;
    private String mFilePath;

  public Emotion(String emojiName,String escapeCode) {
      // Keeps the bare name; getFilePath returns the full path from pair, not this field.
      this.mFilePath=emojiName;
      setSmileyMapString(emojiName,escapeCode);
  }
    public void setSmileyMapString(String emojiName, String escapeCode) {
        pair = new Pair<String, String>(Smiley.SMILEY_PATH + emojiName + ".png",escapeCode);
        LogUtils.d("CommEmotionView", ",setSmileyMapString(emojiName):"+escapeCode);
        LogUtils.d("imageDecode（path）:", Smiley.SMILEY_PATH + emojiName + ".png");
        // The saved list is split on '|' and ',', so neither name nor escape code may contain
        // those characters.
        mSmileyMapString = emojiName+","+escapeCode;

    }

    public String getSmileyMapString() {
        return mSmileyMapString;
    }
    public String getFilePath() {
        return pair.first;
    }

    public String getEscapeCode() {
        return pair.second;
    }

    @Override
    public String toString() {
        return "Emotion{" +
                "pair=" + pair +
                ", mSmileyMapString='" + mSmileyMapString + '\'' +
                ", mFilePath='" + mFilePath + '\'' +
                '}';
    }
}
