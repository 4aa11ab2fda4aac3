/*
 * Stand-in for the face detector's native engine (a JNI library that can't be had here). It
 * finds no face in any frame, so a detection never passes; brightness is measured for real.
 */
package com.pingan.paeauth.algorithm;

public class CallFaceDetect {

    /** 0: the engine is ready. */
    public int init(String modelPath) {
        return 0;
    }

    public void initial_Global() {
    }

    public void destroy() {
    }

    /** [count, x, y, w, h]: a count of 0 means no face. */
    public int[] LMS_GetFaceRect(float[] frame, int height, int width) {
        return new int[5];
    }

    /** [tracked, x, y, w, h]: 0 means the face was not tracked. */
    public int[] LMS_TrackFaceRect(float[] frame, int height, int width) {
        return new int[5];
    }

    /** Mean gray level inside the rectangle. */
    public float Brightness(float[] frame, int height, int width, int x, int y, int w, int h) {
        double sum = 0;
        int count = 0;
        for (int row = Math.max(0, y); row < Math.min(height, y + h); row++) {
            for (int col = Math.max(0, x); col < Math.min(width, x + w); col++) {
                sum += frame[row * width + col];
                count++;
            }
        }
        return count == 0 ? 0 : (float) (sum / count);
    }

    public float getMotionBlurness(float[] frame, int height, int width, int x, int y, int w, int h) {
        return 0;
    }

    public int EyesActiveDetector(float threshold, float[] eyeOpen) {
        eyeOpen[0] = 0;
        return 0;
    }

    public int MouthActiveDetector(float threshold, float[] diff) {
        return 0;
    }

    /** [status, yaw, pitch, roll] scaled by 100; a status other than 0 means no pose. */
    public int[] Get_Pose_Detect(float[] pose3d) {
        return new int[]{-1, 0, 0, 0};
    }

    public int HeadActiveDetector(float yaw, float rotate, float pitch) {
        return -1;
    }

    public double VelocityEstimate(int x, int y, int w, int h, float a, float b, float c, float d,
                                   int action, float e) {
        return 0;
    }

    public int NoncontinuityAttack(int registered) {
        return 0;
    }
}
