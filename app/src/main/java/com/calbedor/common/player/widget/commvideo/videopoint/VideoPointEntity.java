/*
 * Holds one video marker: its time in milliseconds, a formatted time label, a title, a selection
 * flag and an attached VideoInfo, and can be written to and read back from a Parcel. The
 * seconds-based constructor and setter recompute the label from the millisecond value, so the two
 * stay in step. The Parcel constructor restores the label exactly as it was written.
 */
package com.calbedor.common.player.widget.commvideo.videopoint;

import android.os.Parcel;
import android.os.Parcelable;

import com.calbedor.common.player.model.VideoInfo;

/**
 * 视频打点对象
 */
public class VideoPointEntity implements Parcelable {

    private int timePointMills; //打点毫秒
    private String timePointTxt; //打点显示：时间
    private String desc;  //打点显示：标题
    /**
     * Set and cleared by the holder and read by the adapter when binding a row.
     */
    public boolean isSelected; //标注当前点是否被选中
    public VideoInfo videoInfo;

    public VideoPointEntity() {

    }

    /**
     * @param timeSeconds //打点时间（单位：秒）
     * @param desc        //标题
     */
    public VideoPointEntity(int timeSeconds, String desc) {
        // Seconds are scaled to milliseconds before formatting. For example, 90 gives 90000 and
        // the label "01:30".
        timePointMills = timeSeconds * 1000;
        timePointTxt = timeToStr(timePointMills);
        this.desc = desc;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them. Changing one side without the
     * other misreads every later field.
     */
    protected VideoPointEntity(Parcel in) {
        timePointMills = in.readInt();
        timePointTxt = in.readString();
        desc = in.readString();
        isSelected = in.readByte() != 0;
        videoInfo = in.readParcelable(VideoInfo.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(timePointMills);
        dest.writeString(timePointTxt);
        dest.writeString(desc);
        dest.writeByte((byte) (isSelected ? 1 : 0));
        dest.writeParcelable(videoInfo, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<VideoPointEntity> CREATOR = new Creator<VideoPointEntity>() {
        @Override
        public VideoPointEntity createFromParcel(Parcel in) {
            return new VideoPointEntity(in);
        }

        @Override
        public VideoPointEntity[] newArray(int size) {
            return new VideoPointEntity[size];
        }
    };

    /**
     * 获取打点 毫秒单位
     */
    public int getTimePointMills() {
        return timePointMills;
    }

    /**
     * 获取打点 时间显示
     */
    public String getTimePointStr() {
        return timePointTxt;
    }

    /**
     * 设置打点（单位：秒）
     */
    public void setTimePoint(int timePoint) {
        int timeMills = timePoint * 1000;
        // The label is reformatted only when the time actually changes.
        if (timePointMills != timeMills) {
            timePointMills = timeMills;
            timePointTxt = timeToStr(timeMills);
        }
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    /**
     * 时间格式化
     */
    private String timeToStr(int timeMills) {
        // Gives mm:ss below one hour and hh:mm:ss from one hour up, capped at 99:59:59 once hours
        // exceed 99. Zero or negative times give 00:00. For example, 3725000 ms is 3725 s, so
        // m=62, h=1, m becomes 2 and s=3725-3600-120=5, giving 01:02:05.
        String str;
        int seconds = timeMills / 1000;
        if (seconds <= 0) {
            str = "00:00";
        } else {
            int m = seconds / 60;
            if (m < 60) {
                int s = seconds % 60;
                str = unitFormat(m) + ":" + unitFormat(s);
            } else {
                int h = m / 60;
                if (h > 99) {
                    str = "99:59:59";
                } else {
                    m = m % 60;
                    int s = (seconds - h * 3600) - m * 60;
                    str = unitFormat(h) + ":" + unitFormat(m) + ":" + unitFormat(s);
                }
            }
        }
        return str;
    }

    /**
     * Pads 0 to 9 with a leading zero and leaves other values as they are, so 7 gives "07" and 45
     * gives "45".
     */
    private String unitFormat(int i) {
        String retStr;
        if (i >= 0 && i < 10) {
            retStr = "0" + i;
        } else {
            retStr = "" + i;
        }
        return retStr;
    }

}
