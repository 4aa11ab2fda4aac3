/*
 * Holds one audio item's metadata and playback state in public fields. The fields are filled from
 * JSON by updateFromJson and carried between components as a Parcelable, as AudioService does with
 * its audioEntity extra. Parcel values are positional, so the write order and the Parcel
 * constructor's read order must stay identical.
 */
package com.pingan.mini.pgmini.api.media.audio;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

public class AudioEntity implements Parcelable {
    public static final Creator<AudioEntity> CREATOR = new AudioEntityCreator();
    public String src;
    public double startTime;
    public String title;
    public String epname;
    public String singer;
    public String coverImgUrl;
    public String webUrl;
    public String protocol;
    public double duration;
    public double currentTime;
    public boolean paused;
    public double buffered;

    /**
     * Defaults are assigned and then reset() runs, so a new entity ends with paused false, not the
     * true set just above.
     */
    public AudioEntity() {
        src = "";
        startTime = 0;
        title = "";
        epname = "";
        singer = "";
        coverImgUrl = "";
        webUrl = "";
        protocol = "";
        duration = 0;
        currentTime = 0;
        paused = true;
        buffered = 0;
        reset();
    }

    /**
     * Clears the source and playback state but keeps title, epname, singer and coverImgUrl.
     */
    public void reset() {
        src = "";
        startTime = 0;
        webUrl = "";
        protocol = "";
        duration = 0;
        currentTime = 0;
        paused = false;
        buffered = 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order is src, title, coverImgUrl, startTime, epname, singer, webUrl, protocol,
        // duration, currentTime, paused, buffered; a field added or moved here must be read at the
        // same place in the Parcel constructor.
        dest.writeString(src);
        dest.writeString(title);
        dest.writeString(coverImgUrl);
        dest.writeDouble(startTime);
        dest.writeString(epname);
        dest.writeString(singer);
        dest.writeString(webUrl);
        dest.writeString(protocol);
        dest.writeDouble(duration);
        dest.writeDouble(currentTime);
        // The boolean is written as int 1 or 0, and the reader treats any non-zero value as true.
        dest.writeInt(paused ? 1 : 0);
        dest.writeDouble(buffered);
    }

    /**
     * Partial update: each key absent from item keeps its current value, and a null item changes
     * nothing.
     */
    public void updateFromJson(JSONObject item) {
        if (item == null) {
            return;
        }
        src = item.optString("src", src);
        title = item.optString("title", title);
        coverImgUrl = item.optString("coverImgUrl", coverImgUrl);
        startTime = item.optDouble("startTime", startTime);
        epname = item.optString("epname", epname);
        singer = item.optString("singer", singer);
        webUrl = item.optString("webUrl", webUrl);
        protocol = item.optString("protocol", protocol);
        duration = item.optDouble("duration", duration);
        currentTime = item.optDouble("currentTime", currentTime);
        paused = item.optBoolean("paused", paused);
        buffered = item.optDouble("buffered", buffered);
    }

    public AudioEntity(Parcel in) {
        paused = true;
        buffered = 0;
        src = in.readString();
        title = in.readString();
        coverImgUrl = in.readString();
        startTime = in.readDouble();
        epname = in.readString();
        singer = in.readString();
        webUrl = in.readString();
        protocol = in.readString();
        duration = in.readDouble();
        currentTime = in.readDouble();
        paused = in.readInt() != 0;
        buffered = in.readDouble();
    }
}
