/*
 * Holds one key point of a video: a start time, the same time as text, a description, an attached
 * VideoInfo and a selection flag. The stored time is the constructor or setter argument multiplied
 * by 1000. The text is rebuilt whenever that stored value changes. The text uses mm:ss below one
 * hour and hh:mm:ss from one hour on, and stops at "99:59:59" beyond 99 hours.
 */
package com.calbedor.mainlib.business.view.videoplayer.widget.videopoint;

import com.calbedor.mainlib.business.view.videoplayer.model.VideoInfo;

public class VideoPointEntity {
    private int timePointMills;           //开始播放时间点,单位毫秒
    private String timePointTxt;          //转换为 格式化的string，如：mm:ss
    private String desc;                //描述
    public VideoInfo videoInfo;           //视频信息
    public boolean isSelected;            //是否选中

    /**
     * Leaves the time at 0 and the text null. A later setTimePoint(0) does not fill in the text,
     * because the stored value is already 0.
     */
    public VideoPointEntity(){

    }
    public VideoPointEntity(int startPlayMillisecond,String desc) {
        // Example: an argument of 75 stores 75000 and the text "01:15".
        this.timePointMills = startPlayMillisecond * 1000;
        this.timePointTxt = timeToStr(timePointMills);
        this.desc = desc;
    }

    public int getTimePointMills() {
        return this.timePointMills;
    }

    public String getTimePointStr() {
        return this.timePointTxt;
    }

    public void setTimePoint(int startPlayMillisecond) {
        int curr = startPlayMillisecond * 1000;
        // Reformats only when the stored value actually changes.
        if(timePointMills != curr) {
            timePointMills = curr;
            timePointTxt = timeToStr(timePointMills);
        }
    }

    @Deprecated
    public void setTimePointMills(int startPlayMillisecond) {
        int curr = startPlayMillisecond * 1000;
        if(timePointMills != curr) {
            timePointMills = curr;
            timePointTxt = timeToStr(timePointMills);
        }
    }

    public String getDesc() {
        return this.desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    /**
     * Example: 3725000 gives 3725 seconds and 62 minutes, so the hour branch runs with hour 1,
     * minute 2 and second 5, giving "01:02:05". Zero or negative input gives "00:00".
     */
    private String timeToStr(int mills) {
        String formatTime = "";
        int timeSec = mills / 1000;
        if (timeSec <= 0) {
            return "00:00";
        }
        int minute = timeSec / 60;
        if (minute < 60) {
            int sec = timeSec % 60;
            formatTime = unitFormat(minute) + ":" + unitFormat(sec);
        } else {

            int hour = minute / 60;
            if (hour > 99)
                return "99:59:59";
            minute = minute % 60;
            int second = timeSec - hour * 3600 - minute * 60;
            formatTime = unitFormat(hour) + ":" + unitFormat(minute) + ":" + unitFormat(second);
        }
        return formatTime;
    }

    /**
     * 格式化单位
     */
    private String unitFormat(int i) {
        String retStr = null;
        // Values from 0 to 9 get a leading zero; negative values and values of 10 or more are
        // printed unchanged.
        if (i >= 0 && i < 10)
            retStr = "0" + i;
        else
            retStr = "" + i;
        return retStr;
    }

}
