/*
 * Holds speech synthesis settings as mutable static ints. These are five speed levels from -2 to
 * 2, seven voice types numbered 0 to 6 and two language codes. The current TTS_SPEED, TTS_VOICE
 * and TTS_LANGUAGE start as normal speed, affinity female and Chinese.
 */
package com.calbedor.mainlib.business.ttssdk;

/**
 * 语音合成参数配置类
 */
public class TencentTTSConfiguration {


    /**
     * With no initializer this stays 0 until some code assigns it.
     */
    public static int PROJECT_ID; //腾讯的projectID

    public static int VOICE_SPEED_VERY_SLOW=-2;         //很慢
    public static int VOICE_SPEED_SLOWDOWN=-1;          //慢
    public static int VOICE_SPEED_NORMAL=0;             //普通
    public static int VOICE_SPEED_ACCELERATE=1;         //快
    public static int VOICE_SPEED_VERY_FAST=2;         //很快

    public static int VOICE_TYPE_AFFNITY_FEMALE=0;         //亲切女声
    public static int VOICE_TYPE_AFFNITY_MALE=1;           //亲切男声
    public static int VOICE_TYPE_MATURE_MALE=2;            //成熟男声
    public static int VOICE_TYPE_VIBRANT_MALE=3;           //活泼男声
    public static int VOICE_TYPE_WARM_FEMALE=4;            //温暖女声
    public static int VOICE_TYPE_Emotional_FEMALE=5;            //多情感女声
    public static int VOICE_TYPE_Emotional_MALE=6;            //多情感男声

    public static int VOICE_LANGUAGE_CHINESE = 1;  //中文
    public static int VOICE_LANGUAGE_ENGLISH=2;    //英文

    /**
     * These copy the constant values once at class initialization, so later reassigning, say,
     * VOICE_SPEED_NORMAL does not change TTS_SPEED.
     */
    public static int TTS_SPEED = VOICE_SPEED_NORMAL;
    public static int TTS_VOICE =VOICE_TYPE_AFFNITY_FEMALE;
    public static int TTS_LANGUAGE=VOICE_LANGUAGE_CHINESE;;
}
