/*
 * Holds one local push as sent by the server, and also serves as the response wrapper whose data
 * list holds the pushes and whose cancle list holds id prefixes to cancel. getIntervalTime turns
 * the server date into a delay relative to the stored local time, and getIntervalDay converts that
 * delay to days. toString builds the value that LocalPushManager stores in preferences for each
 * registered push.
 */
package com.calbedor.push.bean;

import com.calbedor.push.util.DateUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述： 本地推送
 *
 */
public class LocalPushEntity extends BaseEntity {

    /**
     * Only the wrapper object fills this list.
     */
    public List<LocalPushEntity> data = new ArrayList<>();

    public List<String> cancle = new ArrayList<>();

    public String pushId;
    /**
     * 服务端下发时间
     */
    public String date;
    /**
     * 本地推送标题
     */
    public String title;

    /**
     * 本地推送内容
     */
    public String content;

    /**
     * 是否须要open该推送
     */
    public int isshow;

    /**
     * 点击内容打开的跳转链接地址
     */
    public String url;

    /**
     * 本地时间戳
     */
    public long currentTimeMillis;

    /**
     * 大图地址
     */
    public String imgurl;

    /**
     * 下发时间戳换算的天数
     */
    public int day;

    public long getIntervalTime() {

        // The result is the server date converted by DateUtil minus the stored local time, so a
        // date later than the local time gives a positive delay. For example, a converted date of
        // 1,000,000 and currentTimeMillis of 400,000 give 600,000. getIntervalDay and the
        // scheduler both treat the result as milliseconds.
        return DateUtil.dateToUnixTimestamp(date) - currentTimeMillis;

    }

    /**
     * 间隔天数
     */
    public int getIntervalDay() {
        return DateUtil.millisecondsToDays(getIntervalTime());
    }

    @Override
    public String toString() {
        // The fields are joined with commas, with a trailing comma, and nothing is escaped. Commas
        // inside the content or url therefore cannot be told apart from the separators.
        StringBuffer sb = new StringBuffer(pushId);
        sb.append(",")
                .append(date)
                .append(",")
                .append(content)
                .append(",")
                .append(isshow)
                .append(",")
                .append(url)
                .append(",")
                .append(currentTimeMillis)
                .append(",")
                .append(imgurl)
                .append(",")
                .append(title)
                .append(",")
                .append(day)
                .append(",");

        return sb.toString();
    }
}
