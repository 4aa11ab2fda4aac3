/*
 * Maps detector status codes to Chinese prompt text for the tips line of the detection screen.
 * Codes without a case, such as DETECTION_TERMINATED, yield an empty description.
 */
package com.calbedor.mainlib.utils.facedetector;

public class Tips {

    public static String getDescription(int flag) {
        // Returned as is when no case matches; for example, getDescription(303) gives an empty
        // string.
        String des = "";

        switch (flag) {
            // Codes 101 to 112 cover lighting, distance, blur, multiple faces and framing. Codes
            // 201 and 202 ask the user to open the mouth or shake the head, and 301 reads as
            // success.
            case 101:
                des = "光线太暗";
                break;
            case 102:
                des = "光线太亮";
                break;
            case 103:
                des = "距离太远,请稍微靠近";
                break;
            case 104:
                des = "图像太模糊";
                break;
            case 105:
                des = "存在多张人脸";
                break;
            case 106:
                des = "检测中";
                break;
            case 107:
                des = "请保持正脸在采集框内";
                break;
            case 108:
                des = "请向左一点";
                break;
            case 109:
                des = "请向右一点";
                break;
            case 110:
                des = "请向下一点";
                break;
            case 111:
                des = "请向上一点";
                break;
            case 112:
                des = "请稍微后退";
                break;
            case 201:
                des = "请缓慢张嘴";
                break;
            case 202:
                des = "请缓慢摇头";
                break;
            case 301:
                des = "检测成功";
                break;
            // Shares the constant with FaceDetectorActivity rather than repeating its value.
            case FaceDetectorActivity.DETECT_FAILED_DISCONTINUITYATTACK:
                des = "非连续性攻击";
                break;
        }
        return des;
    }

}
