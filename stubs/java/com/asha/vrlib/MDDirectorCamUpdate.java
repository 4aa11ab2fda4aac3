/*
 * Stand-in for the 360-degree renderer's camera change: the angles the app sets.
 */
package com.asha.vrlib;

public class MDDirectorCamUpdate {
    private float yaw;
    private float roll;
    private float pitch;

    public MDDirectorCamUpdate setYaw(float yaw) {
        this.yaw = yaw;
        return this;
    }

    public MDDirectorCamUpdate setRoll(float roll) {
        this.roll = roll;
        return this;
    }

    public MDDirectorCamUpdate setPitch(float pitch) {
        this.pitch = pitch;
        return this;
    }
}
