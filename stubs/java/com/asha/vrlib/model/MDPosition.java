/*
 * Stand-in for the 360-degree renderer's position of a view in the scene.
 */
package com.asha.vrlib.model;

public class MDPosition {
    private float x;
    private float y;
    private float z;
    private float angleX;
    private float angleY;
    private float angleZ;
    private float pitch;
    private float roll;
    private float yaw;

    public static MDPosition newInstance() {
        return new MDPosition();
    }

    public MDPosition setX(float x) {
        this.x = x;
        return this;
    }

    public MDPosition setY(float y) {
        this.y = y;
        return this;
    }

    public MDPosition setZ(float z) {
        this.z = z;
        return this;
    }

    public MDPosition setAngleX(float angleX) {
        this.angleX = angleX;
        return this;
    }

    public MDPosition setAngleY(float angleY) {
        this.angleY = angleY;
        return this;
    }

    public MDPosition setAngleZ(float angleZ) {
        this.angleZ = angleZ;
        return this;
    }

    public MDPosition setPitch(float pitch) {
        this.pitch = pitch;
        return this;
    }

    public MDPosition setRoll(float roll) {
        this.roll = roll;
        return this;
    }

    public MDPosition setYaw(float yaw) {
        this.yaw = yaw;
        return this;
    }
}
